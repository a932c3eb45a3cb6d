package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * One Signed32 field: four bytes, read and written as a Java int in the buffer's byte order.
 */
public class FixedRecordS extends BinaryStruct
{
	public final Struct.Signed32 int1 = new Struct.Signed32(); 						// data type: long int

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
	 * Separate struct that starts with indexBlock. Its field data totals 14 × 8 + 11 × 4 + 5 × 1 =
	 * 161 bytes.
	 */
	public static class FixedRecordSEntry extends BinaryStruct
	{
		public final ShortRecord2 indexBlock = inner(new ShortRecord2());
		public final Struct.Signed64 long1 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int2 = new Struct.Signed32(); 						// data type: integer
		public final Struct.Signed32 int3 = new Struct.Signed32(); 						// data type: integer
		/**
		 * Signed8 holds -128 to 127. Larger values do not fit the one byte.
		 */
		public final Struct.Signed8 byte4 = new Struct.Signed8(); 						// data type: byte
		public final Struct.Signed8 byte5 = new Struct.Signed8(); 						// data type: byte
		public final Struct.Signed64 long6 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int7 = new Struct.Signed32(); 						// data type: integer
		public final Struct.Signed8 byte8 = new Struct.Signed8(); 						// data type: byte
		public final Struct.Signed64 long9 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int10 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed64 long11 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int12 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed32 int13 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed64 long14 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int15 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed32 int16 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed64 long17 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int18 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed32 int19 = new Struct.Signed32(); 					// data type: integer
		public final Struct.Signed64 long20 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed8 byte21 = new Struct.Signed8(); 						// data type: byte
		public final Struct.Signed64 long22 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed64 long23 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed8 byte24 = new Struct.Signed8(); 						// data type: byte
		public final Struct.Signed64 long25 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed64 long26 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed64 long27 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed64 long28 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed64 long29 = new Struct.Signed64(); 					// data type: long integer
		public final Struct.Signed32 int30 = new Struct.Signed32(); 					// data type: integer

		/**
		 * Copies size() bytes, including any alignment padding, so the output matches the
		 * in-buffer layout.
		 */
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
