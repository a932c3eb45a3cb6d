/*
 * Pairs a header layout, a HeaderRecord block plus a 5-byte text field, with a nested entry layout
 * of one 20-byte text field; each one turns itself into bytes through its own toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class FixedRecordU2 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(5); 				// data type char, len: 5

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
	 * Standalone layout with no header block; its size() is the 20 bytes of its single text field.
	 */
	public static class FixedRecordU2Entry extends BinaryStruct
	{
		public final Struct.UTF8String text1 = new Struct.UTF8String(20); 				// data type char, len: 20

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
