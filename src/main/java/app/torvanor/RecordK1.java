/*
 * Defines a short header-prefixed record of four UTF-8 fields (2, 3, 30 and 20 bytes, 55 in all)
 * and serialises it with toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordK1 extends BinaryStruct {
    /**
     * Declared before the text fields, so inner() places the header's bytes first in the output.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(30);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(20);


    @Override
    public byte[] toBytes()
    {
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Anchors the struct at index 0 for the absolute reads below.
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
