package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Eta detail record: the header, then the id of the selected notice.
 */
public class RecordEta extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * The selected notice id. (20 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(20);
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// get(i) is absolute, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
