/*
 * Defines a fixed-width text record as 26 Javolution UTF-8 string fields, laid out back to back in
 * declaration order, and copies its bytes out with toBytes. Callers set the fields through the
 * struct and then call toBytes to get a detached copy of the record. The declared widths add up to
 * 230 bytes: 9+16+16+2+10+65+12+2+2+2+30+9+20, then eight 2-byte fields, then 5+5+5+2+2.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordJ extends BinaryStruct {

    /**
     * Each field's offset is the sum of the widths declared before it, so resizing or reordering
     * one field moves every later field.
     */
    public final Struct.UTF8String textField1 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField2 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField6 = new Struct.UTF8String(65);
    public final Struct.UTF8String textField7 = new Struct.UTF8String(12);
    public final Struct.UTF8String textField8 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField9 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField10 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField11 = new Struct.UTF8String(30);
    public final Struct.UTF8String textField12 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField13 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField14 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField15 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField16 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField17 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField18 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField19 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField20 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField21 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField22 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField23 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField24 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField25 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField26 = new Struct.UTF8String(2);


    @Override
    public byte[] toBytes()
    {

        // The array is sized from size(), so a change to a field width changes the output length
        // without any edit here.
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Places the struct at index 0 of its buffer, which is where the absolute get(i) reads
        // below begin. Those reads do not move the buffer's own position.
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
