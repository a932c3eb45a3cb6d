package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by seven strings of 5+3+10+30+20+10+20 = 98 bytes, the same widths and order
 * as FixedRecordU0.
 */
public class FixedRecordV0 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(5); 				// data type: string, len: 5
	public final Struct.UTF8String text2 = new Struct.UTF8String(3); 				// data type: string, len: 3
	public final Struct.UTF8String text3 = new Struct.UTF8String(10); 				// data type: string, len: 10
	public final Struct.UTF8String text4 = new Struct.UTF8String(30); 				// data type: string, len: 30
	public final Struct.UTF8String text5 = new Struct.UTF8String(20); 				// data type: string, len: 20
	public final Struct.UTF8String text6 = new Struct.UTF8String(10); 				// data type: string, len: 10
	public final Struct.UTF8String text7 = new Struct.UTF8String(20); 				// data type: string, len: 20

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
