/*
 * Fixed-layout record of a HeaderRecord block followed by a 20-byte string; toBytes copies size()
 * bytes into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class FixedRecordV1 extends BinaryStruct
{
	public final HeaderRecord valueBlock = inner(new HeaderRecord());
	public final Struct.UTF8String text1 = new Struct.UTF8String(20); 				// data type: string, len: 20

	@Override
	public byte[] toBytes() {
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		// The loop reads absolute indices 0 to size()-1.
		for (int i=0; i < size(); i++) {
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
