package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Kappa detail record.
 */
public class RecordKappa extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * RMB receiving branch/operator number, and submit batch number. (12 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(12);

	/**
	 * Date information of currency settlement. (11 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(11);

	/**
	 * In payment service, revoke/stop original settlement number. (11 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(11);

	/**
	 * Transaction type. (2 bytes.)
	 */
	public final UTF8String text5 = new UTF8String(2);
	
	/**
	 * Undocumented 10-byte field.
	 */
	public final UTF8String text6 = new UTF8String(10);

	/**
	 * Undocumented 2-byte field, as is text8.
	 */
	public final UTF8String text7 = new UTF8String(2);
	
	public final UTF8String text8 = new UTF8String(2);

	/**
	 * Returned entrust's bank code. (5 bytes.)
	 */
	public final UTF8String text9 = new UTF8String(5);

	/**
	 * Returned entrust's bank branch code. (5 bytes.)
	 */
	public final UTF8String text10 = new UTF8String(5);

	/**
	 * Revoked cover contract reference number. (50 bytes.)
	 */
	public final UTF8String text11 = new UTF8String(50);
	
	/**
	 * Undocumented 10-byte field after the contract reference.
	 */
	public final UTF8String text12 = new UTF8String(10);
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// The text fields total 12 + 11 + 11 + 2 + 10 + 2 + 2 + 5 + 5 + 50 + 10 = 120 bytes
		// besides the header.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// Absolute get(i) neither reads nor moves this position, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
}
