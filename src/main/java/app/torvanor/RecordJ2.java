/*
 * Describes a header-prefixed record of eleven fixed-width UTF-8 string fields and copies it out
 * with toBytes. After the header, the widths are four 11-byte fields, then 2,3,2,5,5,50,10, for
 * 121 bytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordJ2 extends BinaryStruct {
    /**
     * Embedded first by inner(), so the header's bytes lead the output of toBytes.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(11);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(11);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(11);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(11);
    public final Struct.UTF8String textField6 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField7 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField8 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField9 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField10 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField11 = new Struct.UTF8String(50);
    public final Struct.UTF8String textField12 = new Struct.UTF8String(10);

    @Override
    public byte[] toBytes()
    {
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Anchors the struct at index 0 to match the absolute reads below.
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
