/*
 * Lays out a HeaderRecord and twenty-one text fields, along with a nested StandardDetail that
 * holds one text field of width 20. The body widths match ExtendedRecord field for field, so a
 * change made to only one of the two layouts leaves them different. Both toBytes methods build a
 * new array by reading indexes 0 to size()-1 of getByteBuffer().
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class StandardRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text1 = new UTF8String(12);
    public final UTF8String text2 = new UTF8String(12);
    public final UTF8String text3 = new UTF8String(3);
    public final UTF8String text4 = new UTF8String(2);
    public final UTF8String text5 = new UTF8String(10);
    public final UTF8String text6 = new UTF8String(10);
    public final UTF8String text7 = new UTF8String(3);
    public final UTF8String text8 = new UTF8String(2);
    public final UTF8String text9 = new UTF8String(2);
    /**
     * The widths up to text10 add up to 76, and text11 to text21 add 93, for 169 in all.
     */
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

    public static class StandardDetail extends BinaryStruct {

        /**
         * The qualified StandardDetail.UTF8String names the member type inherited from
         * BinaryStruct, because StandardDetail declares none of its own.
         */
        public final StandardDetail.UTF8String text1 = new StandardDetail.UTF8String(20);

        @Override
        public byte[] toBytes() {
            byte[] arr = new byte[size()];
            ByteBuffer byteBuffer = getByteBuffer();
            setByteBufferPosition(0);
            // If size() is 0 the loop doesn't run and an empty array is returned.
            for (int i = 0; i < this.size(); i++) {
                arr[i] = byteBuffer.get(i);
            }
            return arr;
        }
    }
}
