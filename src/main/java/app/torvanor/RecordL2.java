/*
 * Defines a record of a nested SummaryRecord followed by one 17-byte UTF-8 field, serialised by
 * toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordL2 extends BinaryStruct {
    /**
     * inner() places the SummaryRecord bytes at offset 0, so textField2 follows them.
     */
    public final SummaryRecord trailerHeader = inner(new SummaryRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(17);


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
