package app.core;

import java.util.ArrayList;

/**
 * Receives what the socket layer reports for a request or for the current screen.
 * ResponseDispatcher calls onResponse (op "100"), onEvent ("PULL") or onNotify (pushes) with the
 * parsed result, then onPacket with the error code. SocketClient, NetworkMonitor and the
 * dispatcher report connection states through onStatus, and ResponseTimer reports a request
 * left unanswered through onError.
 */
public interface ResponseCallback {
	/** Every reply ends here: TR code, the header's error code and the raw body (may be null). */
	void onPacket(int trCode, int errorCode, byte[] data);

	/** Reply to a plain request, with the object its parser built (or null). */
	void onResponse(int trCode, byte[] data, Object result);

	/** Reply to a "PULL" request. */
	void onEvent(int trCode, byte[] data, Object result);

	/** Push from the server (a reply with no serial). */
	void onNotify(int trCode, byte[] data, Object result);

	/** Connection state: 100, 300, 400, 510, 520, 600, 620, 700, 800, 900. */
	void onStatus(int status);

	/** The request with this serial got no reply in time. */
	void onError(int trCode, int serial);

	void onList(ArrayList<Integer> trCodes);

	/** Message code of a quote registration reply. */
	void onMessage2(String message);
}
