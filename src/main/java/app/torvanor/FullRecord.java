/*
 * Lays out a HeaderRecord followed by forty text fields in two blocks of twenty, and copies the
 * struct's bytes out through toBytes. text21 to text40 repeat the widths of text1 to text20 one
 * for one, so each block spans 164 characters and the body spans 328. A field added or moved in
 * one block must be mirrored in the other for the two blocks to stay alike.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class FullRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

    /**
     * First block: 12, 12, 3, 2, 10, 10, 3, 2, 2 and 20 add up to 76; 3, 3, 3, 3, 20, 20 and 2 add
     * 54, making 130; text18 to text20 add 20, 9 and 5, making 164.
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
    public final UTF8String text18 = new UTF8String(20);
    public final UTF8String text19 = new UTF8String(9);
    public final UTF8String text20 = new UTF8String(5);

    /**
     * The second block starts here and uses the same width sequence as text1 onward.
     */
    public final UTF8String text21 = new UTF8String(12);
    public final UTF8String text22 = new UTF8String(12);
    public final UTF8String text23 = new UTF8String(3);
    public final UTF8String text24 = new UTF8String(2);
    public final UTF8String text25 = new UTF8String(10);
    public final UTF8String text26 = new UTF8String(10);
    public final UTF8String text27 = new UTF8String(3);
    public final UTF8String text28 = new UTF8String(2);
    public final UTF8String text29 = new UTF8String(2);
    public final UTF8String text30 = new UTF8String(20);
    public final UTF8String text31 = new UTF8String(3);
    public final UTF8String text32 = new UTF8String(3);
    public final UTF8String text33 = new UTF8String(3);
    public final UTF8String text34 = new UTF8String(3);
    public final UTF8String text35 = new UTF8String(20);
    public final UTF8String text36 = new UTF8String(20);
    public final UTF8String text37 = new UTF8String(2);
    public final UTF8String text38 = new UTF8String(20);
    public final UTF8String text39 = new UTF8String(9);
    public final UTF8String text40 = new UTF8String(5);

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        // Absolute get(i) reads by index and leaves the position unchanged; an index at or past
        // the buffer's limit would throw IndexOutOfBoundsException.
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
