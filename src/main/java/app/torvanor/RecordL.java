/*
 * Defines a 32-field fixed-width UTF-8 record with no header, serialised by toBytes. Its first 26
 * fields have the same widths as RecordJ's and total 230 bytes. textField27 to textField32
 * (2,2,2,5,9,10) add 30 more, for 260 bytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordL extends BinaryStruct
{
    public final Struct.UTF8String textField1 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField2 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(16);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(10);
    /**
     * The widest field, at offset 9+16+16+2+10 = 53, so it occupies bytes 53 to 117.
     */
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
    /**
     * Starts the six fields past the 230-byte prefix, at offset 230.
     */
    public final Struct.UTF8String textField27 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField28 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField29 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField30 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField31 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField32 = new Struct.UTF8String(10);

    @Override
    public byte[] toBytes()
    {

        // With the fields declared here, this array is 260 bytes long.
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Places the struct at buffer index 0 so that reads of indices 0 to 259 are its own bytes.
        this.setByteBufferPosition(0);

        // Absolute reads do not change the buffer position, so toBytes can be called again with
        // the same result.
        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
