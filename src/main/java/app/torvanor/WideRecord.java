/*
 * Lays out a HeaderRecord followed by twenty-four text fields and copies the struct's bytes into a
 * fresh array through toBytes. Its first nineteen fields repeat the widths of text1 to text19 in
 * StandardRecord and ExtendedRecord. After those, it replaces their closing 20 and 5 with 20, 20,
 * 20, 5 and 20.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class WideRecord extends BinaryStruct {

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
    /**
     * From here the widths 20, 20, 20, 5 and 20 add 85 to the 144 before them, giving 229 in all.
     */
    public final UTF8String text20 = new UTF8String(20);
    public final UTF8String text21 = new UTF8String(20);
    public final UTF8String text22 = new UTF8String(20);
    public final UTF8String text23 = new UTF8String(5);
    public final UTF8String text24 = new UTF8String(20);

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        // Absolute get(i) ignores the buffer's position when choosing which byte to read.
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
