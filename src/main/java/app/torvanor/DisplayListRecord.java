package app.torvanor;

/**
 * TR8605 request: header, then filter, date, filter, page, page size, sort key and sort
 * direction (7 texts).
 */
public class DisplayListRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(20);
    public final UTF8String text5 = new UTF8String(12);
    public final UTF8String text6 = new UTF8String(5);
    public final UTF8String text7 = new UTF8String(5);
    public final UTF8String text8 = new UTF8String(50);
    public final UTF8String text9 = new UTF8String(10);
}
