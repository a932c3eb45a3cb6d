/*
 * Lays out a HeaderRecord followed by twenty-one text fields, plus a nested ExtendedDetail that
 * holds a single text field of width 20. Field initializers run in source order, so the order of
 * the declarations below is the order in which the fields are created. Each toBytes copies indexes
 * 0 to size()-1 of the buffer from getByteBuffer() into a new array, and later writes to the
 * fields don't change that array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ExtendedRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());
    /**
     * The twenty-one text widths add up to 169, not counting the header.
     */
    public final UTF8String text1 = new UTF8String(12);
    public final UTF8String text2 = new UTF8String(12);
    public final UTF8String text3 = new UTF8String(3);
    public final UTF8String text4 = new UTF8String(2);
    public final UTF8String text5 = new UTF8String(10);
    public final UTF8String text6 = new UTF8String(10);
    public final UTF8String text7 = new UTF8String(3);
    public final UTF8String text8 = new UTF8String(2);
    public final UTF8String text9 = new UTF8String(2);
    public final UTF8String text10 = new UTF8String(20);
    public final UTF8String text11 = new UTF8String(3);
    public final UTF8String text12 = new UTF8String(3);
    public final UTF8String text13 = new UTF8String(3);
    public final UTF8String text14 = new UTF8String(3);
    public final UTF8String text15 = new UTF8String(20);
    public final UTF8String text16 = new UTF8String(20);
    public final UTF8String text17 = new UTF8String(2);
    public final UTF8String text18 = new UTF8String(9);
    public final UTF8String text19 = new UTF8String(5);
    public final UTF8String text20 = new UTF8String(20);
    public final UTF8String text21 = new UTF8String(5);

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }

    public static class ExtendedDetail extends BinaryStruct {

        /**
         * The type is reached through ExtendedDetail, which declares no UTF8String of its own, so
         * this is the member type inherited from BinaryStruct.
         */
        public final ExtendedDetail.UTF8String text1 = new ExtendedDetail.UTF8String(20);

        @Override
        public byte[] toBytes() {
            byte[] arr = new byte[size()];
            ByteBuffer byteBuffer = getByteBuffer();
            setByteBufferPosition(0);
            for (int i = 0; i < this.size(); i++) {
                arr[i] = byteBuffer.get(i);
            }
            return arr;
        }
    }
}
