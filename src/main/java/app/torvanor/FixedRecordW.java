package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * No nested block. Four 3-byte strings make 12 bytes, and text4 starts at offset 9.
 */
public class FixedRecordW extends BinaryStruct
{
	public final Struct.UTF8String text1 = new Struct.UTF8String(3); 				// data type: char, len: 3
	public final Struct.UTF8String text2 = new Struct.UTF8String(3); 				// data type: char, len: 3
	public final Struct.UTF8String text3 = new Struct.UTF8String(3); 				// data type: char, len: 3
	public final Struct.UTF8String text4 = new Struct.UTF8String(3); 				// data type: char, len: 3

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
