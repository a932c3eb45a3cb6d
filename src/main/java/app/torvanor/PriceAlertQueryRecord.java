package app.torvanor;

/**
 * TR8107 request: header, market code, kind ("05") and code.
 */
public class PriceAlertQueryRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(2);
    public final UTF8String text4 = new UTF8String(3);
    public final UTF8String text5 = new UTF8String(30);
}
