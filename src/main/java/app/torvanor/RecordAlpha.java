package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Alpha detail record.
 */
public class RecordAlpha extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * Contract code. (20 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(20);

	/**
	 * Blocked account number. (30 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(30);

	/**
	 * Used for file-less interface. (30 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(30);

	/**
	 * Used for file-less interface. (30 bytes.)
	 */
	public final UTF8String text5 = new UTF8String(30);
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// The text fields declared here total 20 + 30 + 30 + 30 = 110 bytes, besides the header.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// Absolute get(i) ignores this position, so copying always starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
