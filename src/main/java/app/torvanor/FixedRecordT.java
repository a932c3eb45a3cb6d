package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

/**
 * Six Signed32 fields and no nested block. They occupy 6 × 4 = 24 bytes in declaration order.
 */
public class FixedRecordT extends BinaryStruct
{
	public final Struct.Signed32 int1 = new Struct.Signed32(); 						// data type: integer
	public final Struct.Signed32 int2 = new Struct.Signed32(); 						// data type: integer
	public final Struct.Signed32 int3 = new Struct.Signed32(); 						// data type: integer
	public final Struct.Signed32 int4 = new Struct.Signed32(); 						// data type: integer
	public final Struct.Signed32 int5 = new Struct.Signed32(); 						// data type: integer
	public final Struct.Signed32 int6 = new Struct.Signed32(); 						// data type: integer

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
