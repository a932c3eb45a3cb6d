package app.core;

/**
 * Request callback of a screen that takes only replies and end-of-packet reports:
 * onResponse goes to the DataListener, onPacket to the PacketListener, the rest is dropped.
 */
public class DispatchCallback extends NoResponseCallback {

	public interface DataListener {
		void onResponse(int trCode, byte[] data, Object result);
	}

	public interface PacketListener {
		void onPacket(int trCode, int errorCode, byte[] data);
	}

	private DataListener dataListener = null;
	private PacketListener statusListener = null;

	public void setDataListener(DataListener listener) {
		this.dataListener = listener;
	}

	public void setStatusListener(PacketListener listener) {
		this.statusListener = listener;
	}

	@Override
	public void onResponse(int trCode, byte[] data, Object result) {
		if (dataListener != null) dataListener.onResponse(trCode, data, result);
	}

	@Override
	public void onPacket(int trCode, int errorCode, byte[] data) {
		if (statusListener != null) statusListener.onPacket(trCode, errorCode, data);
	}
}
