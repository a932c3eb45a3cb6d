package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Beta detail record.
 */
public class RecordBeta extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());
	
	/**
	 * The transaction account name. (2 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(2);

	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// Besides the header, this record adds one 2-byte field.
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
