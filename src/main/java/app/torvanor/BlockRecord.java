/*
 * Defines two fixed-layout records on BinaryStruct: BlockRecord, a HeaderRecord followed by five
 * text fields, and its nested BlockDetail, fourteen text fields with no header. Java runs field
 * initializers in source order, so the order of the declarations here is the order in which the
 * fields are created. Both toBytes overrides copy the struct's bytes into a new array in the same
 * way.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class BlockRecord extends BinaryStruct {

    /**
     * Created through inner() before any text field, because it is the first initializer.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    /**
     * The five text widths are 8, 5, 5, 20 and 5, which add up to 43 after the header.
     */
    public final UTF8String text1 = new UTF8String(8);
    public final UTF8String text2 = new UTF8String(5);
    public final UTF8String text3 = new UTF8String(5);
    public final UTF8String text4 = new UTF8String(20);
    public final UTF8String text5 = new UTF8String(5);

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

    public static class BlockDetail extends BinaryStruct {
        /**
         * BlockDetail widths total 305: the first seven add up to 85, text8 to text13 add 120 at
         * 20 each, and text14 adds 100.
         */
        public final UTF8String text1 = new UTF8String(20);
        public final UTF8String text2 = new UTF8String(10);
        public final UTF8String text3 = new UTF8String(10);
        public final UTF8String text4 = new UTF8String(5);
        public final UTF8String text5 = new UTF8String(20);
        public final UTF8String text6 = new UTF8String(10);
        public final UTF8String text7 = new UTF8String(10);
        public final UTF8String text8 = new UTF8String(20);
        public final UTF8String text9 = new UTF8String(20);
        public final UTF8String text10 = new UTF8String(20);
        public final UTF8String text11 = new UTF8String(20);
        public final UTF8String text12 = new UTF8String(20);
        public final UTF8String text13 = new UTF8String(20);
        public final UTF8String text14 = new UTF8String(100);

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
