package app.torvanor;

/**
 * TR8814 request: header, account number, page, status, sort key and sort direction.
 */
public class TargetDateRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text5 = new UTF8String(5);
    public final UTF8String text6 = new UTF8String(5);
    public final UTF8String text7 = new UTF8String(50);
    public final UTF8String text8 = new UTF8String(10);
}
