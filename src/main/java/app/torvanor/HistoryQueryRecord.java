package app.torvanor;

/**
 * TR8601 request: header, account number, two filters, market, start and end date, status
 * code, page, page size, sort key and item code.
 */
public class HistoryQueryRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text2 = new UTF8String(12);
    public final UTF8String text3 = new UTF8String(11);
    public final UTF8String text4 = new UTF8String(11);
    public final UTF8String text5 = new UTF8String(2);
    public final UTF8String text6 = new UTF8String(11);
    public final UTF8String text7 = new UTF8String(11);
    public final UTF8String text8 = new UTF8String(3);
    public final UTF8String text9 = new UTF8String(5);
    public final UTF8String text10 = new UTF8String(5);
    public final UTF8String text11 = new UTF8String(50);
    public final UTF8String text12 = new UTF8String(10);
}
