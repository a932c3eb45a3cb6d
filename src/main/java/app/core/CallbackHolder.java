package app.core;

/**
 * Holds the current screen's callback. Pushes and connection states go to it.
 * With no screen callback set, reports go to a NoResponseCallback.
 */
public class CallbackHolder {
	private final ResponseCallback callback;

	public CallbackHolder(ResponseCallback callback) {
		this.callback = callback;
	}

	public ResponseCallback getCallback() {
		return callback != null ? callback : new NoResponseCallback();
	}
}
