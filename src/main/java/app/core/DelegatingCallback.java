/*
 * Lets the receiver of socket-layer reports change while requests are in flight: each of the eight
 * report methods reads the current delegate once and forwards the call to that copy.
 */
package app.core;

import java.util.ArrayList;

/**
 * Passes every report on to the callback last set with setDelegate (none: dropped).
 */
public class DelegatingCallback implements ResponseCallback {
	/**
	 * Volatile so that a delegate set on one thread is seen by reports arriving on another; null
	 * drops reports.
	 */
	private volatile ResponseCallback delegate = null;

	public void setDelegate(ResponseCallback delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onPacket(int trCode, int errorCode, byte[] data) {
		// Reading the field once means a setDelegate(null) on another thread between the check and
		// the call cannot throw; every method below follows this pattern.
		ResponseCallback d = delegate;
		if (d != null) d.onPacket(trCode, errorCode, data);
	}

	@Override
	public void onResponse(int trCode, byte[] data, Object result) {
		ResponseCallback d = delegate;
		if (d != null) d.onResponse(trCode, data, result);
	}

	@Override
	public void onEvent(int trCode, byte[] data, Object result) {
		ResponseCallback d = delegate;
		if (d != null) d.onEvent(trCode, data, result);
	}

	@Override
	public void onNotify(int trCode, byte[] data, Object result) {
		ResponseCallback d = delegate;
		if (d != null) d.onNotify(trCode, data, result);
	}

	@Override
	public void onStatus(int status) {
		ResponseCallback d = delegate;
		if (d != null) d.onStatus(status);
	}

	@Override
	public void onError(int trCode, int serial) {
		ResponseCallback d = delegate;
		if (d != null) d.onError(trCode, serial);
	}

	@Override
	public void onList(ArrayList<Integer> trCodes) {
		ResponseCallback d = delegate;
		if (d != null) d.onList(trCodes);
	}

	@Override
	public void onMessage2(String message) {
		ResponseCallback d = delegate;
		if (d != null) d.onMessage2(message);
	}
}
