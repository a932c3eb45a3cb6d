package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Epsilon detail record.
 */
public class RecordEpsilon extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * Remitting bank code. (2 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(2);

	/**
	 * Remitting bank branch code. (3 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(3);

	/**
	 * The payer's account number. (30 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(30);

	/**
	 * The payer account's name. (20 bytes.)
	 */
	public final UTF8String text5 = new UTF8String(20);
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// The text fields total 2 + 3 + 30 + 20 = 55 bytes besides the header, the same widths as
		// Iota.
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
