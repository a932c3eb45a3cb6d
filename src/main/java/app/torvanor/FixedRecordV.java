package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * indexBlock followed by eight strings of 8+16+8+16+8+16+8+8 = 88 bytes. text2 starts 8 bytes
 * after indexBlock, and text4 starts 32 bytes after it. A closing byte makes 109 in all.
 */
public class FixedRecordV extends BinaryStruct
{
	public final ShortRecord2 indexBlock = inner(new ShortRecord2());
	public final Struct.UTF8String text1 = new Struct.UTF8String(8); 				// data type: string, len: 8
	public final Struct.UTF8String text2 = new Struct.UTF8String(16); 				// data type: string, len: 16
	public final Struct.UTF8String text3 = new Struct.UTF8String(8); 				// data type: string, len: 8
	public final Struct.UTF8String text4 = new Struct.UTF8String(16); 				// data type: string, len: 16
	public final Struct.UTF8String text5 = new Struct.UTF8String(8); 			// data type: string, len: 8
	public final Struct.UTF8String text6 = new Struct.UTF8String(16); 				// data type: string, len: 16
	public final Struct.UTF8String text7 = new Struct.UTF8String(8); 				// data type: string, len: 8
	public final Struct.UTF8String text8 = new Struct.UTF8String(8); 				// data type: string, len: 8
	public final Signed8 terminator = new Signed8(); 				// one closing byte: the master reply strides 109 bytes a record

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
