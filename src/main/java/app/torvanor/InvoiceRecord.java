/*
 * Describes an invoice layout: an embedded HeaderRecord followed by eleven UTF8String fields, and
 * a nested SubInvoiceRecord with twenty more. The outer record holds no field of the nested type,
 * so the two are built and serialised independently. Each one's toBytes copies size() bytes from
 * the start of its own backing buffer. The arguments of text8 through text13 (8, 5, 5, 50, 10, 4)
 * match NoteRecord's six fields.
 */
package app.torvanor;

import java.nio.ByteBuffer;

public class InvoiceRecord extends BinaryStruct
{
    /**
     * Created first through inner(), so the header precedes the text fields in initialisation
     * order.
     */
    public final HeaderRecord header = inner(new HeaderRecord());

    public final UTF8String text3 = new UTF8String(2);
    public final UTF8String text4 = new UTF8String(2);
    public final UTF8String text5 = new UTF8String(2);

    /**
     * Four consecutive fields, text3 through text6, each take argument 2.
     */
    public final UTF8String text6 = new UTF8String(2);
    public final UTF8String text7 = new UTF8String(20);
    public final UTF8String text8 = new UTF8String(8);
    public final UTF8String text9 = new UTF8String(5);
    public final UTF8String text10 = new UTF8String(5);
    public final UTF8String text11 = new UTF8String(50);
    public final UTF8String text12 = new UTF8String(10);
    public final UTF8String text13 = new UTF8String(4);

    @Override
    public byte[] toBytes()
    {
        // Copies index 0 through size()-1. A struct of size 0 gives an empty array.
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
     * Static nested class, so an instance needs no enclosing InvoiceRecord. It has no header
     * field; its layout is only the twenty UTF8String fields text2 through text21.
     */
    public static class SubInvoiceRecord extends BinaryStruct
    {
        public final UTF8String text2 = new UTF8String(2);
        public final UTF8String text3 = new UTF8String(20);
        public final UTF8String text4 = new UTF8String(10);
        public final UTF8String text5 = new UTF8String(10);
        public final UTF8String text6 = new UTF8String(5);
        public final UTF8String text7 = new UTF8String(20);
        public final UTF8String text8 = new UTF8String(20);
        public final UTF8String text9 = new UTF8String(10);
        public final UTF8String text10 = new UTF8String(10);
        public final UTF8String text11 = new UTF8String(20);
        public final UTF8String text12 = new UTF8String(20);
        public final UTF8String text13 = new UTF8String(20);
        public final UTF8String text14 = new UTF8String(20);
        public final UTF8String text15 = new UTF8String(15);
        public final UTF8String text16 = new UTF8String(15);
        public final UTF8String text17 = new UTF8String(15);
        public final UTF8String text18 = new UTF8String(15);
        public final UTF8String text19 = new UTF8String(15);
        public final UTF8String text20 = new UTF8String(2);
        public final UTF8String text21 = new UTF8String(2);

        @Override
        public byte[] toBytes()
        {
            // Its size() covers only the nested fields, so this array is unrelated in length to
            // the outer record's toBytes result.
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
