/*
 * Wraps a nested header as a record of its own; toBytes copies out the bytes of the header alone.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class RecordM2 extends BinaryStruct {
    /**
     * The only field declared here, so size() counts just the header's bytes.
     */
    public final HeaderRecord header = inner(new HeaderRecord());


    @Override
    public byte[] toBytes()
    {
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
