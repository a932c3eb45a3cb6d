/*
 * Wraps a single ShortRecord2 registered through inner(). toBytes copies size() bytes from the
 * start of the backing buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class PayloadRecord extends BinaryStruct
{
    public final ShortRecord2 payload = inner(new ShortRecord2());

    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        for(int i=0; i<size(); ++i)
        {
            // Absolute get(i) leaves the buffer position unchanged.
            result[i]=buffer.get(i);
        }

        return result;
    }
}
