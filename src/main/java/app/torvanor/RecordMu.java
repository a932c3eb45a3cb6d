package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Mu detail record.
 */
public class RecordMu extends BinaryStruct {

	/**
	 * Number of detail incomes. (32-bit signed int.)
	 */
	public final Signed32 number2 = new Signed32();
	
	/**
	 * Number of detail costs. (32-bit signed int.)
	 */
	public final Signed32 number3 = new Signed32();
	
	/**
	 * Number of detail manage fees. (32-bit signed int.)
	 */
	public final Signed32 number4 = new Signed32();
	
	/**
	 * Total detail income. (32-bit signed int.)
	 */
	public final Signed32 number5 = new Signed32();

	/**
	 * Total detail cost. (32-bit signed int.)
	 */
	public final Signed32 number6 = new Signed32();

	/**
	 * Total detail manage fee. (32-bit signed int.)
	 */
	public final Signed32 number7 = new Signed32();
	
	/**
	 * Number of detail user defined key items. (16-bit signed int.)
	 */
	public final Signed16 number8 = new Signed16();
	
	/**
	 * Number of detail user defined key point items. (16-bit signed int.)
	 */
	public final Signed16 number9 = new Signed16();
	
	/**
	 * Total number of detail user defined key items. (8 bytes.)
	 */
	public final UTF8String text10 = new UTF8String(8);

	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// There is no header; six 4-byte and two 2-byte integers plus 8 text bytes give 24 + 4 + 8
		// = 36 bytes.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// Absolute get(i) neither reads nor moves this position, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			// This is a plain byte copy, so the integer fields keep whatever byte order the buffer
			// holds.
			array[i] = buffer.get(i);
		}
		return array;
	}
}
