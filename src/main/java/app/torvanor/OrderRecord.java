/*
 * Describes an order layout: a HeaderRecord, thirteen UTF8String fields and a static nested
 * DetailRecord. The argument sequence of DetailRecord (12, 10, 11, 15, 15, 15, 15) repeats that of
 * text8 through text14 here. The outer class holds no DetailRecord field, so the two are built
 * separately, and each toBytes copies its own buffer from index 0.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class OrderRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());

    /**
     * These five fields carry the same arguments as NoteRecord's first five.
     */
    public final UTF8String text3 = new UTF8String(8);
    public final UTF8String text4 = new UTF8String(5);
    public final UTF8String text5 = new UTF8String(5);
    public final UTF8String text6 = new UTF8String(50);
    public final UTF8String text7 = new UTF8String(10);
    public final UTF8String text8 = new UTF8String(12);
    public final UTF8String text9 = new UTF8String(10);
    public final UTF8String text10 = new UTF8String(11);
    public final UTF8String text11 = new UTF8String(15);
    public final UTF8String text12 = new UTF8String(15);
    public final UTF8String text13 = new UTF8String(15);
    public final UTF8String text14 = new UTF8String(15);

    /**
     * Last field, declared after the four argument-15 fields, so it is initialised after them.
     */
    public final UTF8String text15 = new UTF8String(4);


    @Override
    public byte[] toBytes()
    {
        // Reads size() on each call, so the array always matches the struct's current total.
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
     * Static nested layout with no header. Its seven fields mirror text8 through text14 of the
     * outer record argument for argument.
     */
    public static class DetailRecord extends BinaryStruct
    {
        public final UTF8String text2 = new UTF8String(12);
        public final UTF8String text3 = new UTF8String(10);
        public final UTF8String text4 = new UTF8String(11);
        public final UTF8String text5 = new UTF8String(15);
        public final UTF8String text6 = new UTF8String(15);
        public final UTF8String text7 = new UTF8String(15);
        public final UTF8String text8 = new UTF8String(15);

        @Override
        public byte[] toBytes()
        {
            // Copies this nested struct alone, indices 0 to size()-1 of its own buffer.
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
