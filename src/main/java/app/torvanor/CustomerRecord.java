/*
 * Declares an embedded HeaderRecord plus twenty UTF8String fields whose arguments match
 * ShortRecord and the first run in AddressRecord exactly. toBytes returns size() bytes copied from
 * the backing buffer.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class CustomerRecord extends BinaryStruct
{
    /**
     * The header is created through inner() before any text field, because initialisers run in
     * declaration order.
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
     * Copies the struct into a new byte array. The copy holds no link to the buffer, so later
     * changes to the struct are not reflected in an array already returned.
     */
    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        // Reads by absolute index 0 to size()-1, so the buffer's own position is irrelevant to
        // which bytes are taken.
        for(int i=0; i<size(); ++i)
        {
            result[i]=buffer.get(i);
        }

        return result;
    }
}
