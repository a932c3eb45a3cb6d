/*
 * Fixed-layout record of a SummaryRecord block followed by two 5-byte text fields; toBytes copies
 * the laid-out bytes into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class FixedRecordS1 extends BinaryStruct
{
	public final SummaryRecord nameBlock = inner(new SummaryRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(5); 				// data type char, len: 5
	/**
	 * Starts 5 bytes after text1, so size() is the SummaryRecord size plus 10.
	 */
	public final Struct.UTF8String text2 = new Struct.UTF8String(5); 				// data type char, len: 5
	
	@Override
	public byte[] toBytes() {
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		for (int i=0; i < size(); i++) {
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
