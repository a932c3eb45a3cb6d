/*
 * Defines a header-prefixed record of four UTF-8 fields (20, 30, 30, 30 bytes, 110 in all) and
 * copies it out through toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordL1 extends BinaryStruct {
    /**
     * Embedded first by inner(), so the header's bytes precede textField2.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(30);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(30);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(30);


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
