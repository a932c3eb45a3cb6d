package app.core;

import android.os.Handler;

/**
 * Watches one request: if the request with this serial is still waiting for its reply after
 * TIMEOUT_MS, its callback gets onError(trCode, serial) (the screens then offer to reconnect).
 * The request stays registered, so a late reply still reaches it.
 */
public class ResponseTimer implements Runnable {
	public static final long TIMEOUT_MS = 30000L;

	private final int serial;

	public ResponseTimer(int serial, Handler handler) {
		this.serial = serial;
		if (handler != null) {
			handler.postDelayed(this, TIMEOUT_MS);
		}
	}

	@Override
	public void run() {
		SocketClient client = SocketClient.getInstance();
		if (client.hasRequest(serial)) {
			PendingRequest request = client.getRequestByKey(serial);
			if (request != null && request.getCallback() != null) {
				request.getCallback().onError(request.trCode, serial);
			}
		}
	}
}
