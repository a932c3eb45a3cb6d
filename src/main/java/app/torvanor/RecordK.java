/*
 * Defines an eleven-field fixed-width UTF-8 record with no nested header, serialised by toBytes.
 * Its first six widths (9,16,16,2,10,65 = 118 bytes) are followed by 15,17,3,41,10, for 204 bytes
 * in all.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordK extends BinaryStruct
{
    public final Struct.UTF8String textField1 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField2 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField6 = new Struct.UTF8String(65);
    public final Struct.UTF8String textField7 = new Struct.UTF8String(15);
    public final Struct.UTF8String textField8 = new Struct.UTF8String(17);
    public final Struct.UTF8String textField9 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField10 = new Struct.UTF8String(41);
    public final Struct.UTF8String textField11 = new Struct.UTF8String(10);

    @Override
    public byte[] toBytes()
    {
        // Sized by size(), so the copy always spans every declared field.
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Absolute get(i) from index 0 relies on the struct sitting at buffer position 0.
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }
}
