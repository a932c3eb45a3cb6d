/*
 * Record with a single signed byte field, so size() is 1 and toBytes returns a one-element array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class FixedRecordU extends BinaryStruct
{
	public final Struct.Signed8 byte1 = new Struct.Signed8(); 						// data type: byte

	@Override
	public byte[] toBytes() {
		final byte[] bytes = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		setByteBufferPosition(0);

		for (int i=0; i < size(); i++) {
			// Copies by absolute index.
			bytes[i] = buffer.get(i);
		}

		return bytes;
	}
}
