/*
 * Gives every ResponseCallback method an empty body, so it works both as a do-nothing receiver and
 * as a base class whose subclasses override only the reports they need.
 */
package app.core;

import java.util.ArrayList;

/**
 * Callback for requests and replies nobody waits for: every report is dropped.
 */
public class NoResponseCallback implements ResponseCallback {
	@Override public void onPacket(int trCode, int errorCode, byte[] data) { }
	@Override public void onResponse(int trCode, byte[] data, Object result) { }
	@Override public void onEvent(int trCode, byte[] data, Object result) { }
	@Override public void onNotify(int trCode, byte[] data, Object result) { }
	/**
	 * Connection states and timeouts are ignored too.
	 */
	@Override public void onStatus(int status) { }
	@Override public void onError(int trCode, int serial) { }
	@Override public void onList(ArrayList<Integer> trCodes) { }
	@Override public void onMessage2(String message) { }
}
