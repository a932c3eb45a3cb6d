package app.torvanor;

/**
 * TR8073 and TR8176 request: the order fields in the ShortRecord layout (text3 to text22),
 * then text23, the number of position ids. The ids follow the record as Entry structs, one per
 * id (one empty Entry when there are none).
 */
public class SettlementOrderRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(12);
    public final UTF8String text5 = new UTF8String(3);
    public final UTF8String text6 = new UTF8String(2);
    public final UTF8String text7 = new UTF8String(10);
    public final UTF8String text8 = new UTF8String(10);
    public final UTF8String text9 = new UTF8String(3);
    public final UTF8String text10 = new UTF8String(2);
    public final UTF8String text11 = new UTF8String(2);
    public final UTF8String text12 = new UTF8String(20);
    public final UTF8String text13 = new UTF8String(3);
    public final UTF8String text14 = new UTF8String(3);
    public final UTF8String text15 = new UTF8String(3);
    public final UTF8String text16 = new UTF8String(3);
    public final UTF8String text17 = new UTF8String(20);
    public final UTF8String text18 = new UTF8String(20);
    public final UTF8String text19 = new UTF8String(2);
    public final UTF8String text20 = new UTF8String(20);
    public final UTF8String text21 = new UTF8String(9);
    public final UTF8String text22 = new UTF8String(5);
    public final UTF8String text23 = new UTF8String(3);

    /**
     * One position id.
     */
    public static class Entry extends BinaryStruct
    {
        public final UTF8String text1 = new UTF8String(20);
    }
}
