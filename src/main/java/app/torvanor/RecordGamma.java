package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Gamma detail record.
 */
public class RecordGamma extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * Remitting bank code. (8 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(8);

	/**
	 * Remitting bank branch code. (5 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(5);

	/**
	 * Payment date. (5 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(5);

	/**
	 * The payer's account number. (20 bytes.)
	 */
	public final UTF8String text5 = new UTF8String(20);

	/**
	 * Currency code. (5 bytes.)
	 */
	public final UTF8String text6 = new UTF8String(5);

	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// The text fields here total 8 + 5 + 5 + 20 + 5 = 43 bytes, besides the header.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// get(i) is absolute and ignores this position, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}
	
	/**
	 * The Gamma detail item record.
	 */
	public static class RecordGammaDetail extends BinaryStruct {
		/**
		 * Batch number. (20 bytes.)
		 */
		public final UTF8String text2 = new UTF8String(20);
				
		/**
		 * Beneficiary account number. (20 bytes.)
		 */
		public final UTF8String text3 = new UTF8String(20);
				
		/**
		 * Undocumented 20-byte field, as are text5, text6 and text9.
		 */
		public final UTF8String text4 = new UTF8String(20);
				
		public final UTF8String text5 = new UTF8String(20);
				
		public final UTF8String text6 = new UTF8String(20);
				
		/**
		 * Undocumented 10-byte field, like text8.
		 */
		public final UTF8String text7 = new UTF8String(10);
				
		public final UTF8String text8 = new UTF8String(10);
				
		public final UTF8String text9 = new UTF8String(20);
				
		public final UTF8String text10 = new UTF8String(5);
				
		public final UTF8String text11 = new UTF8String(20);
				
		public final UTF8String text12 = new UTF8String(10);
				
		public final UTF8String text13 = new UTF8String(10);
				
		public final UTF8String text14 = new UTF8String(10);
				
		public final UTF8String text15 = new UTF8String(25);
				
		/**
		 * Undocumented 50-byte field, one of the two widest in the detail item.
		 */
		public final UTF8String text16 = new UTF8String(50);
				
		public final UTF8String text17 = new UTF8String(20);
				
		public final UTF8String text18 = new UTF8String(50);
				
		public final UTF8String text19 = new UTF8String(20);
				
		public final UTF8String text20 = new UTF8String(20);
				
		public final UTF8String text21 = new UTF8String(20);
				
		public final UTF8String text22 = new UTF8String(10);
				
		/**
		 * Undocumented 3-byte field.
		 */
		public final UTF8String text23 = new UTF8String(3);
				
		public final UTF8String text24 = new UTF8String(20);
				
		/**
		 * Undocumented 2-byte field, as is text26.
		 */
		public final UTF8String text25 = new UTF8String(2);
				
		public final UTF8String text26 = new UTF8String(2);
				
		/**
		 * Number of detail records. (2 bytes.)
		 */
		public final UTF8String text27 = new UTF8String(2);
				
		/**
		 * Total details amount. (2 bytes.)
		 */
		public final UTF8String text28 = new UTF8String(2);
				
		/**
		 * Undocumented 10-byte field following the two 2-byte totals.
		 */
		public final UTF8String text29 = new UTF8String(10);
				
		public final UTF8String text30 = new UTF8String(20);
				
		public final UTF8String text31 = new UTF8String(30);
				
		/**
		 * Serialise the record.
		 */
		@Override
		public byte[] toByteArray() {
			// There is no header here; text2 to text31 are thirty fields totalling 501 bytes.
			final byte[] array = new byte[size()];
			final ByteBuffer buffer = getByteBuffer();
			// The absolute reads below do not depend on this position.
			setByteBufferPosition(0);
			for (int i = 0; i < size(); i++) {
				array[i] = buffer.get(i);
			}
			return array;
		}
	}
	
	/**
	 * The Gamma summary record.
	 */
	public static class RecordGammaSummary extends BinaryStruct {

		/**
		 * Remitting bank code. (8 bytes.)
		 */
		public final UTF8String text2 = new UTF8String(8);

		/**
		 * Remitting bank branch code. (5 bytes.)
		 */
		public final UTF8String text3 = new UTF8String(5);

		/**
		 * Payment date. (5 bytes.)
		 */
		public final UTF8String text4 = new UTF8String(5);

		/**
		 * The payer's account number. (20 bytes.)
		 */
		public final UTF8String text5 = new UTF8String(20);

		/**
		 * Transaction currency. (5 bytes.)
		 */
		public final UTF8String text6 = new UTF8String(5);

		/**
		 * Serialise the record.
		 */
		@Override
		public byte[] toByteArray() {
			// Same widths as the Gamma record, 43 bytes in all, but with no header field.
			final byte[] array = new byte[size()];
			final ByteBuffer buffer = getByteBuffer();
			// get(i) is absolute, so copying starts at index 0 whatever the position.
			setByteBufferPosition(0);
			for (int i = 0; i < size(); i++) {
				array[i] = buffer.get(i);
			}
			return array;
		}
	}
}
