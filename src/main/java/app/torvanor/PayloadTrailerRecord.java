/*
 * Pairs a ShortRecord2 with a NumericRecord, both added through inner() in declaration order.
 * toBytes returns size() bytes copied from buffer index 0.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class PayloadTrailerRecord extends BinaryStruct
{
    public final ShortRecord2 payload = inner(new ShortRecord2());
    /**
     * Follows payload because field initialisers run top to bottom.
     */
    public final NumericRecord footer = inner(new NumericRecord());

    @Override
    public byte[] toBytes()
    {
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
