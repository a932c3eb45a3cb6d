package app.torvanor;

/**
 * TR8108 request: header, market code, kind ("05"), code and value.
 */
public class PriceAlertUpdateRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(2);
    public final UTF8String text4 = new UTF8String(3);
    public final UTF8String text5 = new UTF8String(30);
    public final UTF8String text6 = new UTF8String(20);
}
