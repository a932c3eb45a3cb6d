/*
 * Lays out an embedded HeaderRecord plus eight UTF8String fields with arguments 11, 11, 5, 5, 5,
 * 5, 50 and 10. toBytes snapshots size() bytes from the backing buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class ItemRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text3 = new UTF8String(11);
    public final UTF8String text4 = new UTF8String(11);
    public final UTF8String text5 = new UTF8String(5);
    public final UTF8String text6 = new UTF8String(5);
    public final UTF8String text7 = new UTF8String(5);
    public final UTF8String text8 = new UTF8String(5);
    public final UTF8String text9 = new UTF8String(50);
    public final UTF8String text10 = new UTF8String(10);

    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        for(int i=0; i<size(); ++i)
        {
            // Absolute reads keep the buffer position untouched; an index past the limit throws
            // IndexOutOfBoundsException.
            result[i]=buffer.get(i);
        }

        return result;
    }
}
