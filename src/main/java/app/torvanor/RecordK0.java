/*
 * Lays out a record as a nested header plus 34 fixed-width UTF-8 string fields, and returns its
 * bytes from toBytes. After the header come 12- and 2-byte fields. Then come two runs of sixteen
 * fields, each with the widths 3,2,10,10,3,2,2,20,20,20,4,20,3,10,9,5. Each run is 143 bytes, so
 * the record is 300 bytes past the header. Values written to the fields land in the struct's
 * buffer, and toBytes snapshots that buffer into a new array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordK0 extends BinaryStruct {
    /**
     * inner() places the header at offset 0 of this record, so its length shifts every later field
     * and is included in size().
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(12);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(2);
    /**
     * First 143-byte run, starting at header + 14 (12 + 2).
     */
    public final Struct.UTF8String textField4 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField6 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField7 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField8 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField9 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField10 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField11 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField12 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField13 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField14 = new Struct.UTF8String(4);
    public final Struct.UTF8String textField15 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField16 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField17 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField18 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField19 = new Struct.UTF8String(5);
    /**
     * Second run, starting at header + 157 (14 + 143), with the same widths as the first.
     */
    public final Struct.UTF8String textField20 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField21 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField22 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField23 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField24 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField25 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField26 = new Struct.UTF8String(2);
    public final Struct.UTF8String textField27 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField28 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField29 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField30 = new Struct.UTF8String(4);
    public final Struct.UTF8String textField31 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField32 = new Struct.UTF8String(3);
    public final Struct.UTF8String textField33 = new Struct.UTF8String(10);
    public final Struct.UTF8String textField34 = new Struct.UTF8String(9);
    public final Struct.UTF8String textField35 = new Struct.UTF8String(5);

    @Override
    public byte[] toBytes()
    {
        // Holds the header bytes followed by the 300 bytes of fields.
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Sets the struct's start to buffer index 0, the index where the loop's absolute reads
        // begin.
        this.setByteBufferPosition(0);

        // Each get(i) is absolute: the buffer position is unchanged, and an
        // IndexOutOfBoundsException results if the buffer's limit is under size().
        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

}
