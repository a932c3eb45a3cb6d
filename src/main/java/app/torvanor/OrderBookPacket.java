/*
 * Fixes the cash-flow reply's byte layout: an 82-byte head of fixed-width UTF-8 texts, then
 * 243-byte OrderBookEntry rows, packed without padding.
 */
package app.torvanor;

/**
 * Cash-flow reply head (TR8612, TR8074): result code, four status texts and the number of
 * OrderBookEntry rows that follow it.
 */
public class OrderBookPacket extends BinaryStruct
{
    public final UTF8String header = new UTF8String(8);
    public final UTF8String field2 = new UTF8String(5);
    public final UTF8String field3 = new UTF8String(5);
    public final UTF8String field4 = new UTF8String(50);
    public final UTF8String field5 = new UTF8String(10);
    /**
     * The row count arrives as four text characters and needs parsing; with rows back to back, the
     * third row (i = 2) starts at byte 82 + 243 * 2 = 568.
     */
    public final UTF8String count = new UTF8String(4);

    /**
     * One cash-flow row, with RecordK2Item's widths.
     */
    public static class OrderBookEntry extends BinaryStruct
    {
        /**
         * The widths add up to 243 bytes; a change to any of them shifts every later field and
         * row.
         */
        public final UTF8String name = new UTF8String(20);
        public final UTF8String code = new UTF8String(20);
        public final UTF8String reserved1 = new UTF8String(20);
        public final UTF8String date = new UTF8String(20);
        public final UTF8String account = new UTF8String(40);
        public final UTF8String branch = new UTF8String(20);
        public final UTF8String bankName = new UTF8String(22);
        public final UTF8String reserved2 = new UTF8String(20);
        public final UTF8String reserved3 = new UTF8String(15);
        public final UTF8String reserved4 = new UTF8String(10);
        public final UTF8String reserved5 = new UTF8String(3);
        public final UTF8String number = new UTF8String(20);
        public final UTF8String holder = new UTF8String(11);
        public final UTF8String reserved6 = new UTF8String(2);
    }
}
