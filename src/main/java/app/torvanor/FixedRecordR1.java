package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * Fixed-width record. nameBlock's bytes come first, then the strings in declaration order. That
 * order fixes every byte offset, so moving a field moves every later one.
 */
public class FixedRecordR1 extends BinaryStruct
{
	public final SummaryRecord nameBlock = inner(new SummaryRecord());
	/**
	 * The strings take 256 + 11 × 2 + 3 = 281 bytes after nameBlock. Each length counts bytes, not
	 * characters.
	 */
	public final Struct.UTF8String text1 = new Struct.UTF8String(256); 				// data type: char[], len: 256
	public final Struct.UTF8String text2 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text3 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text4 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text5 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text6 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text7 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text8 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text9 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text10 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text11 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text12 = new Struct.UTF8String(2); 				// data type: char[], len: 2
	public final Struct.UTF8String text13 = new Struct.UTF8String(3); 				// data type: char[], len: 3
	
	@Override
	public byte[] toBytes() {
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		// Absolute get(i) copies from buffer index 0 and leaves the buffer position unchanged.
		for (int i=0; i < size(); i++) {
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
