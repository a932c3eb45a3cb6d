/*
 * Six UTF8String fields with the same arguments as HeaderRecord (11, 16, 16, 2, 10, 85), declared
 * as a standalone struct rather than by embedding or extending HeaderRecord. toBytes returns a
 * copy of size() bytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class SummaryRecord extends BinaryStruct
{
    public final UTF8String text2 = new UTF8String(11);
    public final UTF8String text3 = new UTF8String(16);
    public final UTF8String text4 = new UTF8String(16);
    public final UTF8String text5 = new UTF8String(2);
    public final UTF8String text6 = new UTF8String(10);
    public final UTF8String text7 = new UTF8String(85);

    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        for(int i=0; i<size(); ++i)
        {
            // Absolute get(i) reads index i directly, leaving the buffer position as set above.
            result[i]=buffer.get(i);
        }

        return result;
    }
}
