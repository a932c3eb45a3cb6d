/*
 * Fixed-layout record of a HeaderRecord block followed by a 2-byte text field, turned into a byte
 * array by toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class FixedRecordS0 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(2); 				// data type text, len: 2
	
	@Override
	public byte[] toBytes() {
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		// The absolute get(i) ignores the buffer's position.
		for (int i=0; i < size(); i++) {
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
