package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock's bytes come first, followed by the 5-byte text1. FixedRecordR2Entry is not a member
 * field, so it is not part of size() or toBytes().
 */
public class FixedRecordR2 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(5); 				// data type text, len: 5
	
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

	/**
	 * A separate struct with no header block. Its twenty strings sum to
	 * 20+10+10+5+20+20+10+10+20+20+20+20+15+15+15+15+15+10+10+20 = 300 bytes.
	 */
	public static class FixedRecordR2Entry extends BinaryStruct
	{
		public final Struct.UTF8String text1 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text2 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text3 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text4 = new Struct.UTF8String(5); 				// data type text, len: 5
		public final Struct.UTF8String text5 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text6 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text7 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text8 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text9 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text10 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text11 = new Struct.UTF8String(20); 				// data type text, len: 20
		public final Struct.UTF8String text12 = new Struct.UTF8String(20); 				// data type text, len: 20
		/**
		 * text13 to text17 are each 15 bytes and start at offset 185 of the entry.
		 */
		public final Struct.UTF8String text13 = new Struct.UTF8String(15); 				// data type text, len: 15
		public final Struct.UTF8String text14 = new Struct.UTF8String(15); 				// data type text, len: 15
		public final Struct.UTF8String text15 = new Struct.UTF8String(15); 				// data type text, len: 15
		public final Struct.UTF8String text16 = new Struct.UTF8String(15); 				// data type text, len: 15
		public final Struct.UTF8String text17 = new Struct.UTF8String(15); 				// data type text, len: 15
		public final Struct.UTF8String text18 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text19 = new Struct.UTF8String(10); 				// data type text, len: 10
		public final Struct.UTF8String text20 = new Struct.UTF8String(20); 				// data type text, len: 20
		
		@Override
		public byte[] toBytes() {
			// The array length comes from size(), so adding or widening a field changes the output
			// length.
			final byte[] bytes = new byte[size()];
			final ByteBuffer buffer = getByteBuffer();
			setByteBufferPosition(0);

			for (int i=0; i < size(); i++) {
				bytes[i] = buffer.get(i);
			}

			return bytes;
		}
	}
}
