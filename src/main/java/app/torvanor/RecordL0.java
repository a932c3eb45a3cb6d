/*
 * Defines a header-prefixed record of two UTF-8 fields (12 + 4 bytes) and a separate 20-byte item
 * record, each with its own toBytes.
 */
package app.torvanor;

import java.nio.ByteBuffer;

import javolution.io.Struct;

public class RecordL0 extends BinaryStruct {
    /**
     * inner() places the header at offset 0, ahead of textField2.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final Struct.UTF8String textField2 = new Struct.UTF8String(12);
    public final Struct.UTF8String textField3 = new Struct.UTF8String(4);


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

    /**
     * No field of RecordL0 holds this item, so each item is a separate 20-byte struct serialised
     * on its own.
     */
    public static class RecordL0Item extends BinaryStruct
    {
        public final Struct.UTF8String textField1 = new Struct.UTF8String(20);


        @Override
        public byte[] toBytes()
        {
            byte[] rec = new byte[this.size()];

            ByteBuffer byteBuffer = getByteBuffer();
            // Anchored at index 0 so the absolute reads copy exactly the item's 20 bytes.
            this.setByteBufferPosition(0);

            for (int i = 0; i < this.size(); i++)
            {
                rec[i] = byteBuffer.get(i);
            }
            return rec;
        }
    }


}
