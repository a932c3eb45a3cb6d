package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Zeta detail record, consisting of the header only.
 */
public class RecordZeta extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// No field is declared here except the header.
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
