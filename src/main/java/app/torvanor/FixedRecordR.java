/*
 * Maps a record made only of a nested ShortRecord2 block, and returns its size() bytes as a new
 * array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class FixedRecordR extends BinaryStruct
{
	public final ShortRecord2 indexBlock = inner(new ShortRecord2());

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
