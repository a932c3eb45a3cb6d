/*
 * Declares a note layout: an embedded HeaderRecord with six UTF8String fields, plus a static
 * nested SubNoteRecord of seven fields that carries no header. The outer class holds no reference
 * to the nested one. Each toBytes copies its own struct's bytes from buffer index 0 into a fresh
 * array.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class NoteRecord extends BinaryStruct
{
    /**
     * Initialised before text3 because field initialisers run top to bottom.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    /**
     * The first five arguments (8, 5, 5, 50, 10) also open OrderRecord's text fields.
     */
    public final UTF8String text3 = new UTF8String(8);
    public final UTF8String text4 = new UTF8String(5);
    public final UTF8String text5 = new UTF8String(5);
    public final UTF8String text6 = new UTF8String(50);
    public final UTF8String text7 = new UTF8String(10);
    public final UTF8String text8 = new UTF8String(4);

    @Override
    public byte[] toBytes()
    {
        byte[] result=new byte[size()];

        final ByteBuffer buffer=getByteBuffer();
        setByteBufferPosition(0);

        for(int i=0; i<size(); ++i)
        {
            result[i]=buffer.get(i);
        }

        return result;
    }

    /**
     * Needs no enclosing NoteRecord instance. Its last field uses argument 151, the largest in
     * this file.
     */
    public static class SubNoteRecord extends BinaryStruct
    {
        public final UTF8String text2 = new UTF8String(2);
        public final UTF8String text3 = new UTF8String(5);
        public final UTF8String text4 = new UTF8String(20);
        public final UTF8String text5 = new UTF8String(20);
        public final UTF8String text6 = new UTF8String(30);
        public final UTF8String text7 = new UTF8String(30);
        public final UTF8String text8 = new UTF8String(151);

        @Override
        public byte[] toBytes()
        {
            // The length comes from this nested struct's own size(), not from the outer record.
            byte[] result=new byte[size()];

            final ByteBuffer buffer=getByteBuffer();
            setByteBufferPosition(0);

            for(int i=0; i<size(); ++i)
            {
                result[i]=buffer.get(i);
            }

            return result;
        }
    }

}
