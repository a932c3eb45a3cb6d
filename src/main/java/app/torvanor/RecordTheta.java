package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Theta detail record.
 */
public class RecordTheta extends BinaryStruct {

	/**
	 * Number of detail records. (3 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(3);

	/**
	 * Total detail amounts. (23 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(23);

	/**
	 * Undocumented 300-byte field.
	 */
	public final UTF8String text4 = new UTF8String(300);

	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// There is no header; the fields total 3 + 23 + 300 = 326 bytes.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// Absolute get(i) ignores this position.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
