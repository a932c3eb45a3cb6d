/*
 * Record made only of a nested SummaryRecord block; toBytes returns a copy of its size() bytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class FixedRecordT1 extends BinaryStruct
{
	public final SummaryRecord nameBlock = inner(new SummaryRecord());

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
