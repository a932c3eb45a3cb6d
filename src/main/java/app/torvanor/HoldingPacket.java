/*
 * Fixes the byte layout of the order-list reply: an 82-byte head (8+5+5+50+10+4) and 266-byte
 * HoldingEntry rows, all fixed-width UTF-8 text with no padding, since BinaryStruct packs its
 * fields.
 */
package app.torvanor;

/**
 * TR8810 reply head: result code, four status texts and the number of HoldingEntry rows that
 * follow it.
 */
public class HoldingPacket extends BinaryStruct
{
    public final UTF8String header = new UTF8String(8);
    public final UTF8String field2 = new UTF8String(5);
    public final UTF8String field3 = new UTF8String(5);
    public final UTF8String field4 = new UTF8String(50);
    public final UTF8String field5 = new UTF8String(10);
    /**
     * The row count is four characters of text, not a binary int, so it must be parsed before rows
     * are read; with rows back to back, row i starts at byte 82 + 266 * i.
     */
    public final UTF8String count = new UTF8String(4);

    /**
     * One order row.
     */
    public static class HoldingEntry extends BinaryStruct
    {
        /**
         * The field widths sum to 266 bytes; changing any width moves every later field and row.
         */
        public final UTF8String orderNumber = new UTF8String(12);
        public final UTF8String orderDate = new UTF8String(20);
        public final UTF8String symbolCode = new UTF8String(10);
        public final UTF8String trade = new UTF8String(20);
        public final UTF8String askBid = new UTF8String(20);
        public final UTF8String state = new UTF8String(20);
        public final UTF8String orderMethod = new UTF8String(20);
        public final UTF8String orderType1 = new UTF8String(20);
        public final UTF8String orderPrice1 = new UTF8String(20);
        public final UTF8String orderType2 = new UTF8String(20);
        public final UTF8String orderPrice2 = new UTF8String(20);
        public final UTF8String orderQuantity = new UTF8String(10);
        public final UTF8String agreementPrice = new UTF8String(20);
        public final UTF8String agreementQuantity = new UTF8String(10);
        public final UTF8String expire = new UTF8String(20);
        public final UTF8String fifoMark = new UTF8String(4);
    }
}
