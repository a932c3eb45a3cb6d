package app.core;

/**
 * Marks a callback whose pending requests survive SocketClient.retainRealRequests().
 */
public interface NoticeReceiver extends ResponseCallback {
}
