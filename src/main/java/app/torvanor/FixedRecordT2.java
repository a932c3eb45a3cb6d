package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by 32 fixed strings. Each one's offset depends on the widths of all earlier
 * ones.
 */
public class FixedRecordT2 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	/**
	 * Offsets after valueBlock: text1 at 0, text6 at 70, text15 at 181, text32 at 499. The strings
	 * total 509 bytes.
	 */
	public final Struct.UTF8String text1 = new Struct.UTF8String(10); 				// data type char, len: 10
	public final Struct.UTF8String text2 = new Struct.UTF8String(10); 				// data type char, len: 10
	public final Struct.UTF8String text3 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text4 = new Struct.UTF8String(10); 				// data type char, len: 10
	public final Struct.UTF8String text5 = new Struct.UTF8String(20); 				// data type char, len: 20
	/**
	 * text6, text7 and text31 are only 3 bytes wide. A non-ASCII UTF-8 character uses 2 to 4 of
	 * those bytes.
	 */
	public final Struct.UTF8String text6 = new Struct.UTF8String(3); 				// data type char, len: 3
	public final Struct.UTF8String text7 = new Struct.UTF8String(3); 				// data type char, len: 3
	public final Struct.UTF8String text8 = new Struct.UTF8String(10); 				// data type char, len: 10
	public final Struct.UTF8String text9 = new Struct.UTF8String(10); 				// data type char, len: 10
	public final Struct.UTF8String text10 = new Struct.UTF8String(5); 				// data type char, len: 5
	public final Struct.UTF8String text11 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text12 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text13 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text14 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text15 = new Struct.UTF8String(30); 				// data type char, len: 30
	public final Struct.UTF8String text16 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text17 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text18 = new Struct.UTF8String(30); 				// data type char, len: 30
	public final Struct.UTF8String text19 = new Struct.UTF8String(5); 				// data type char, len: 5
	public final Struct.UTF8String text20 = new Struct.UTF8String(5); 				// data type char, len: 5
	public final Struct.UTF8String text21 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text22 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text23 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text24 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text25 = new Struct.UTF8String(30); 				// data type char, len: 30
	public final Struct.UTF8String text26 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text27 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text28 = new Struct.UTF8String(30); 				// data type char, len: 30
	public final Struct.UTF8String text29 = new Struct.UTF8String(5); 				// data type char, len: 5
	public final Struct.UTF8String text30 = new Struct.UTF8String(20); 				// data type char, len: 20
	public final Struct.UTF8String text31 = new Struct.UTF8String(3); 				// data type char, len: 3
	public final Struct.UTF8String text32 = new Struct.UTF8String(10); 				// data type char, len: 10

	@Override
	public byte[] toBytes() {
		// The array length comes from size(), so the output always covers valueBlock plus all 509
		// string bytes.
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		for (int i=0; i < size(); i++) {
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
