/*
 * Record made only of a nested HeaderRecord block; toBytes returns a copy of its size() bytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class FixedRecordW1 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	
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
