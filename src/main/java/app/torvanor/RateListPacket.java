/*
 * Fixes the contract-list reply's byte layout: the same 82-byte head as the other list replies,
 * then 248-byte RateListEntry rows of fixed-width UTF-8 text with no padding.
 */
package app.torvanor;

/**
 * TR8601 reply head: result code, four status texts and the number of RateListEntry rows that
 * follow it.
 */
public class RateListPacket extends BinaryStruct
{
    public final UTF8String header = new UTF8String(8);
    public final UTF8String field2 = new UTF8String(5);
    public final UTF8String field3 = new UTF8String(5);
    public final UTF8String field4 = new UTF8String(50);
    public final UTF8String field5 = new UTF8String(10);
    /**
     * Four characters of text hold the row count; parse it, then read row i from byte 82 + 248 *
     * i, so the second row starts at 330.
     */
    public final UTF8String count = new UTF8String(4);

    /**
     * One contract row.
     */
    public static class RateListEntry extends BinaryStruct
    {
        /**
         * Sixteen fields summing to 248 bytes; market is 2 bytes and currencyPair 10, so widening
         * either shifts every field after it.
         */
        public final UTF8String flag = new UTF8String(2);
        public final UTF8String contractNo = new UTF8String(12);
        public final UTF8String orderNo = new UTF8String(12);
        public final UTF8String contractDate = new UTF8String(20);
        public final UTF8String cancelDate = new UTF8String(20);
        public final UTF8String orderDate = new UTF8String(20);
        public final UTF8String market = new UTF8String(2);
        public final UTF8String currencyPair = new UTF8String(10);
        public final UTF8String tradeType = new UTF8String(20);
        public final UTF8String askBid = new UTF8String(20);
        public final UTF8String state = new UTF8String(20);
        public final UTF8String quantity = new UTF8String(10);
        public final UTF8String price = new UTF8String(20);
        public final UTF8String tradeProfit = new UTF8String(20);
        public final UTF8String swapProfit = new UTF8String(20);
        public final UTF8String fee = new UTF8String(20);
    }
}
