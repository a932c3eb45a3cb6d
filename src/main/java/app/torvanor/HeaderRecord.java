/*
 * Six UTF8String fields with arguments 11, 16, 16, 2, 10 and 85. Many records in this package
 * embed an instance of it through inner() as their first field, and SummaryRecord repeats the same
 * list.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class HeaderRecord extends BinaryStruct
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
        // Sized by size(), so the array length follows whatever total the base class computes for
        // these six fields.
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        for(int i=0; i<size(); ++i)
        {
            result[i]=buffer.get(i);
        }

        return result;
    }
}
