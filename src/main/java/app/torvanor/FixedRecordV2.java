package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by a 4-byte text1. FixedRecordV2Entry is a separate struct and is not
 * included here.
 */
public class FixedRecordV2 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(4); 				// data type: string, len: 4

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
	 * A separate struct with no header. Its eighteen strings sum to 338 bytes.
	 */
	public static class FixedRecordV2Entry extends BinaryStruct
	{
		public final Struct.UTF8String text1 = new Struct.UTF8String(5); 				// data type: string, len: 5
		public final Struct.UTF8String text2 = new Struct.UTF8String(10); 				// data type: string, len: 10
		public final Struct.UTF8String text3 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text4 = new Struct.UTF8String(10); 				// data type: string, len: 10
		public final Struct.UTF8String text5 = new Struct.UTF8String(3); 				// data type: string, len: 3
		public final Struct.UTF8String text6 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text7 = new Struct.UTF8String(10); 				// data type: string, len: 10
		public final Struct.UTF8String text8 = new Struct.UTF8String(10); 				// data type: string, len: 10
		public final Struct.UTF8String text9 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text10 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text11 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text12 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text13 = new Struct.UTF8String(20); 				// data type: string, len: 20
		public final Struct.UTF8String text14 = new Struct.UTF8String(20); 				// data type: string, len: 20
		/**
		 * text15 and text16 are the widest fields at 50 bytes each, starting at entry offsets 208
		 * and 258.
		 */
		public final Struct.UTF8String text15 = new Struct.UTF8String(50); 				// data type: string, len: 50
		public final Struct.UTF8String text16 = new Struct.UTF8String(50); 				// data type: string, len: 50
		public final Struct.UTF8String text17 = new Struct.UTF8String(10); 				// data type: string, len: 10
		public final Struct.UTF8String text18 = new Struct.UTF8String(20); 				// data type: string, len: 20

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
}
