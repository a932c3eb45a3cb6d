package app.torvanor;

import java.nio.ByteBuffer;

/**
 * The Lambda detail record.
 */
public class RecordLambda extends BinaryStruct {

	/**
	 * RMB call member branch number, operator and sequence number.
	 */
	public final HeaderRecord header = inner(new HeaderRecord());

	/**
	 * Return countdown number. (2 bytes.)
	 */
	public final UTF8String text2 = new UTF8String(2);

	/**
	 * Return countdown money. (15 bytes.)
	 */
	public final UTF8String text3 = new UTF8String(15);

	/**
	 * Reserved. (5 bytes.)
	 */
	public final UTF8String text4 = new UTF8String(5);
	
	/**
	 * Serialise the record.
	 */
	@Override
	public byte[] toByteArray() {
		// The text fields total 2 + 15 + 5 = 22 bytes besides the header.
		final byte[] array = new byte[size()];
		final ByteBuffer buffer = getByteBuffer();
		// get(i) is absolute, so copying starts at index 0.
		setByteBufferPosition(0);
		for (int i = 0; i < size(); i++) {
			array[i] = buffer.get(i);
		}
		return array;
	}


	/**
	 * The Lambda detail item record.
	 */
	public static class RecordLambdaDetail extends BinaryStruct {

		/**
		 * Date of issue. (10 bytes.)
		 */
		public final UTF8String text2 = new UTF8String(10);

		/**
		 * Contract reference number. (20 bytes.)
		 */
		public final UTF8String text3 = new UTF8String(20);

		/**
		 * Date of payment. (10 bytes.)
		 */
		public final UTF8String text4 = new UTF8String(10);

		/**
		 * Type of coverage. (2 bytes.)
		 */
		public final UTF8String text5 = new UTF8String(2);
		
		/**
		 * The payer's name. (20 bytes.)
		 */
		public final UTF8String text6 = new UTF8String(20);

		/**
		 * Undocumented 20-byte field; text7 to text10 are four such fields after the payer's name.
		 */
		public final UTF8String text7 = new UTF8String(20);
		
		public final UTF8String text8 = new UTF8String(20);

		public final UTF8String text9 = new UTF8String(20);

		public final UTF8String text10 = new UTF8String(20);

		/**
		 * Accommodation contract amount. (15 bytes.)
		 */
		public final UTF8String text11 = new UTF8String(15);

		/**
		 * Amount limit. (15 bytes.)
		 */
		public final UTF8String text12 = new UTF8String(15);
		
		/**
		 * Two undocumented 15-byte fields, matching the width of the amount fields around them.
		 */
		public final UTF8String text13 = new UTF8String(15);
		public final UTF8String text14 = new UTF8String(15);
		
		/**
		 * Used for draft. (15 bytes.)
		 */
		public final UTF8String text15 = new UTF8String(15);

		/**
		 * Coverage currency. (2 bytes.)
		 */
		public final UTF8String text16 = new UTF8String(2);

		/**
		 * Purchase contract number. (20 bytes.)
		 */
		public final UTF8String text17 = new UTF8String(20);

		/**
		 * Undocumented 20-byte field, the last one in the detail item.
		 */
		public final UTF8String text18 = new UTF8String(20);
		/**
		 * Serialise the record.
		 */
		@Override
		public byte[] toByteArray() {
			// There is no header; text2 to text18 are seventeen fields totalling 259 bytes.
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
}
