package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Delta detail record.
 */
public class RecordDelta extends BinaryStruct {

	/**
	 * Remitting bank code. (3 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(3);

	/**
	 * Remitting bank branch code. (3 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(3);

	/**
	 * Collection counter-bank code. (3 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(3);

	/**
	 * Batch number. (8 bytes.)
	 */
	public final UTF8String text5 = new UTF8String(8);

	/**
	 * Undocumented 256-byte field, the widest in this record.
	 */
	public final UTF8String text6 = new UTF8String(256);

	/**
	 * Total entries. (2 bytes.)
	 */
	public final UTF8String text7 = new UTF8String(2);

	/**
	 * Total entry amount. (2 bytes.)
	 */
	public final UTF8String text8 = new UTF8String(2);

	/**
	 * Undocumented 150-byte field.
	 */
	public final UTF8String text9 = new UTF8String(150);

	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// There is no header; the fields total 3 + 3 + 3 + 8 + 256 + 2 + 2 + 150 = 427 bytes.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// get(i) is absolute and ignores this position.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
