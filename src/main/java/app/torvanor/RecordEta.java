package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Eta detail record, consisting of the header only.
 */
public class RecordEta extends BankDetailItemAdapter {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final AuthHelper header = inner(new AuthHelper());
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// As in Zeta, the header is the only field declared.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// get(i) is absolute, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
