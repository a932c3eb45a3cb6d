package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by strings of 2+3+30+20 = 55 bytes. text3 starts 5 bytes after valueBlock.
 */
public class FixedRecordW0 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(2); 				// data type: char, len: 2
	public final Struct.UTF8String text2 = new Struct.UTF8String(3); 				// data type: char, len: 3
	public final Struct.UTF8String text3 = new Struct.UTF8String(30); 				// data type: char, len: 30
	public final Struct.UTF8String text4 = new Struct.UTF8String(20); 				// data type: char, len: 20
	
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
