package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * valueBlock followed by a 4-byte text1. FixedRecordT0Entry is a separate struct and is not
 * included here.
 */
public class FixedRecordT0 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(4); 				// data type text, len: 4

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
	 * No header block. Seven strings total 5+3+10+30+20+10+20 = 98 bytes, with the same widths and
	 * order as the strings of FixedRecordU0 and FixedRecordV0.
	 */
	public static class FixedRecordT0Entry extends BinaryStruct
	{
		public final Struct.UTF8String text1 = new Struct.UTF8String(5); 	// data type: string, len: 5
		public final Struct.UTF8String text2 = new Struct.UTF8String(3); 	// data type: string, len: 3
		public final Struct.UTF8String text3 = new Struct.UTF8String(10); 	// data type: string, len: 10
		public final Struct.UTF8String text4 = new Struct.UTF8String(30); 	// data type: string, len: 30
		public final Struct.UTF8String text5 = new Struct.UTF8String(20); 	// data type: string, len: 20
		public final Struct.UTF8String text6 = new Struct.UTF8String(10); 	// data type: string, len: 10
		public final Struct.UTF8String text7 = new Struct.UTF8String(20); 	// data type: string, len: 20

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
