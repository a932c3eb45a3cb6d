/*
 * Defines a header-prefixed record and, separately, a repeating item record, each serialised by
 * its own toBytes. The main record holds 78 bytes of fields (8,5,5,50,10) and then four more
 * (20,20,20,4), for 142 bytes after the header. RecordK2Item is 243 bytes of UTF-8 fields. No
 * field of RecordK2 holds an item, so items are never inside RecordK2's bytes and must be
 * serialised one by one.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordK2 extends BinaryStruct {
    /**
     * Embedded at offset 0 by inner(), so textField2 starts right after the header.
     */
    public final HeaderRecord header = inner(new HeaderRecord());
    public final Struct.UTF8String textField2 = new Struct.UTF8String(8);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField4 = new Struct.UTF8String(5);
    public final Struct.UTF8String textField5 = new Struct.UTF8String(50);
    public final Struct.UTF8String textField6 = new Struct.UTF8String(10);

    public final Struct.UTF8String textField7 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField8 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField9 = new Struct.UTF8String(20);
    public final Struct.UTF8String textField10 = new Struct.UTF8String(4);


    @Override
    public byte[] toBytes()
    {
        // Covers only the header and textField2 to textField10; item records are not included.
        byte[] rec = new byte[this.size()];

        ByteBuffer byteBuffer = getByteBuffer();
        // Anchors the struct at buffer index 0 to match the absolute get(i) calls.
        this.setByteBufferPosition(0);

        for (int i = 0; i < this.size(); i++)
        {
            rec[i] = byteBuffer.get(i);
        }

        return rec;
    }

    /**
     * A standalone struct with its own buffer and size. Its widths
     * 20,20,20,20,40,20,22,20,15,10,3,20,11,2 sum to 243 bytes, so each call to toBytes returns a
     * 243-byte array.
     */
    public static class RecordK2Item extends BinaryStruct
    {
        public final Struct.UTF8String textField1 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField2 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField3 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField4 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField5 = new Struct.UTF8String(40);
        public final Struct.UTF8String textField6 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField7 = new Struct.UTF8String(22);
        public final Struct.UTF8String textField8 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField9 = new Struct.UTF8String(15);
        public final Struct.UTF8String textField10 = new Struct.UTF8String(10);
        public final Struct.UTF8String textField11 = new Struct.UTF8String(3);
        public final Struct.UTF8String textField12 = new Struct.UTF8String(20);
        public final Struct.UTF8String textField13 = new Struct.UTF8String(11);
        public final Struct.UTF8String textField14 = new Struct.UTF8String(2);

        @Override
        public byte[] toBytes()
        {
            byte[] rec = new byte[this.size()];

            ByteBuffer byteBuffer = getByteBuffer();
            // The item is also anchored at index 0 before being copied out.
            this.setByteBufferPosition(0);

            for (int i = 0; i < this.size(); i++)
            {
                rec[i] = byteBuffer.get(i);
            }
            return rec;

        }
    }

}
