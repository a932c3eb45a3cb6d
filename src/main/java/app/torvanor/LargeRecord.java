/*
 * Lays out a HeaderRecord followed by thirty-four text fields whose numeric suffixes do not follow
 * declaration order. Java runs field initializers top to bottom, so the sequence that matters is
 * the one written here: text3 through text26, then text1 and text2, then text27 through text34.
 * toBytes then copies indexes 0 to size()-1 of the buffer into a fresh array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class LargeRecord extends BinaryStruct {

    public final HeaderRecord header = inner(new HeaderRecord());

    /**
     * The change request (TR8174/8074) sets text3 to text26 for the first order and text1, text2
     * and text27 to text34 for the second, in that order on the wire: the same widths as the
     * RecordJ1 reply (12, 2, 3, 2, 10, 10, 3, 2, 2, 20, 20, 20, 4, 20, 3, 10, 9, 5 for the first
     * order's 18 fields, then 3, 2, 10, 10, 3, 2, 2, 20, 20, 20, 4, 20, 3, 10, 9, 5), 300 in all.
     */
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(2);
    public final UTF8String text5 = new UTF8String(3);
    public final UTF8String text6 = new UTF8String(2);
    public final UTF8String text7 = new UTF8String(10);
    public final UTF8String text8 = new UTF8String(10);
    public final UTF8String text9 = new UTF8String(3);
    public final UTF8String text10 = new UTF8String(2);
    public final UTF8String text11 = new UTF8String(2);
    public final UTF8String text12 = new UTF8String(20);
    public final UTF8String text13 = new UTF8String(20);
    public final UTF8String text14 = new UTF8String(20);
    public final UTF8String text15 = new UTF8String(4);
    public final UTF8String text16 = new UTF8String(20);
    public final UTF8String text17 = new UTF8String(3);
    public final UTF8String text18 = new UTF8String(10);
    public final UTF8String text19 = new UTF8String(9);
    public final UTF8String text20 = new UTF8String(5);
    /**
     * The first eighteen widths, text3 to text20, add up to 157, which leaves 143 for the sixteen
     * fields from text21 on.
     */
    public final UTF8String text21 = new UTF8String(3);
    public final UTF8String text22 = new UTF8String(2);
    public final UTF8String text23 = new UTF8String(10);
    public final UTF8String text24 = new UTF8String(10);
    public final UTF8String text25 = new UTF8String(3);
    public final UTF8String text26 = new UTF8String(2);
    /**
     * text1 and text2 come after text26 and take the seventh and eighth widths of that second run
     * of sixteen (2 and 20), so moving them changes the position of every field that follows.
     */
    public final UTF8String text1 = new UTF8String(2);
    public final UTF8String text2 = new UTF8String(20);
    public final UTF8String text27 = new UTF8String(20);
    public final UTF8String text28 = new UTF8String(20);
    public final UTF8String text29 = new UTF8String(4);
    public final UTF8String text30 = new UTF8String(20);
    public final UTF8String text31 = new UTF8String(3);
    public final UTF8String text32 = new UTF8String(10);
    public final UTF8String text33 = new UTF8String(9);
    public final UTF8String text34 = new UTF8String(5);

    @Override
    public byte[] toBytes() {
        byte[] arr = new byte[size()];
        ByteBuffer byteBuffer = getByteBuffer();
        setByteBufferPosition(0);
        // The loop reads absolute indexes 0 up to size()-1 of the buffer, so the result does not
        // depend on where the buffer's position was left.
        for (int i = 0; i < this.size(); i++) {
            arr[i] = byteBuffer.get(i);
        }
        return arr;
    }
}
