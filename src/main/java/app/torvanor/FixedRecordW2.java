package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by a 20-byte text1 and four 5-byte strings, 40 bytes in all.
 */
public class FixedRecordW2 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(20); 				// data type: char, len: 20
	public final Struct.UTF8String text2 = new Struct.UTF8String(5); 				// data type: char, len: 5
	public final Struct.UTF8String text3 = new Struct.UTF8String(5); 				// data type: char, len: 5
	public final Struct.UTF8String text4 = new Struct.UTF8String(5); 				// data type: char, len: 5
	public final Struct.UTF8String text5 = new Struct.UTF8String(5); 				// data type: char, len: 5
	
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
