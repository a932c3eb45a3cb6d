/*
 * Defines a record layout made of an embedded HeaderRecord followed by forty UTF8String fields,
 * each built with its own numeric argument. toBytes copies the struct's backing bytes into a new
 * array. The header is registered through inner(), while the text fields are created directly. The
 * forty fields form two runs of twenty that use the same argument sequence, and VendorRecord
 * declares an identical field list.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class AddressRecord extends BinaryStruct
{
    /**
     * Declared first because Java runs field initialisers in textual order, so moving this line
     * changes when the header is created relative to the text fields.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(12);
    public final UTF8String text5 = new UTF8String(3);
    public final UTF8String text6 = new UTF8String(2);
    public final UTF8String text7 = new UTF8String(10);
    public final UTF8String text8 = new UTF8String(10);
    public final UTF8String text9 = new UTF8String(3);
    public final UTF8String text10 = new UTF8String(2);
    public final UTF8String text11 = new UTF8String(2);
    public final UTF8String text12 = new UTF8String(20);
    public final UTF8String text13 = new UTF8String(3);
    public final UTF8String text14 = new UTF8String(3);
    public final UTF8String text15 = new UTF8String(3);
    public final UTF8String text16 = new UTF8String(3);
    public final UTF8String text17 = new UTF8String(20);
    public final UTF8String text18 = new UTF8String(20);
    public final UTF8String text19 = new UTF8String(2);
    public final UTF8String text20 = new UTF8String(20);
    public final UTF8String text21 = new UTF8String(9);
    public final UTF8String text22 = new UTF8String(5);

    /**
     * Starts the second run of twenty fields, which repeats the argument sequence of text3 through
     * text22 one for one (12, 12, 3, 2, 10, 10, ... 9, 5) and continues through textA to textP.
     */
    public final UTF8String text23 = new UTF8String(12);
    public final UTF8String text24 = new UTF8String(12);
    public final UTF8String text25 = new UTF8String(3);
    public final UTF8String text26 = new UTF8String(2);
    public final UTF8String textA = new UTF8String(10);
    public final UTF8String textB = new UTF8String(10);
    public final UTF8String textC = new UTF8String(3);
    public final UTF8String textD = new UTF8String(2);
    public final UTF8String textE = new UTF8String(2);
    public final UTF8String textF = new UTF8String(20);
    public final UTF8String textG = new UTF8String(3);
    public final UTF8String textH = new UTF8String(3);
    public final UTF8String textI = new UTF8String(3);
    public final UTF8String textJ = new UTF8String(3);
    public final UTF8String textK = new UTF8String(20);
    public final UTF8String textL = new UTF8String(20);
    public final UTF8String textM = new UTF8String(2);
    public final UTF8String textN = new UTF8String(20);
    public final UTF8String textO = new UTF8String(9);
    public final UTF8String textP = new UTF8String(5);

    /**
     * Returns a new array of size() bytes copied one at a time from the backing buffer. When
     * size() is 0 the result is an empty array. An index at or beyond the buffer's limit makes
     * ByteBuffer.get(int) throw IndexOutOfBoundsException.
     */
    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        // The absolute get(i) reads below neither consult nor advance the buffer position, so the
        // copy starts at buffer index 0 whatever position is set here.
        setByteBufferPosition(0);

        // size() is evaluated on every pass. For a size of 5, indices 0 through 4 are copied.
        for(int i=0; i<size(); ++i)
        {
            result[i]=buffer.get(i);
        }

        return result;
    }
}
