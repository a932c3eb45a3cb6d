package app.torvanor;

/**
 * TR8810 request: header, account number, price date and time, two filters, market, deal
 * date, order kind, start date, message id, a filter, page, page size, sort key and direction.
 */
public class OrderReceiveRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(10);
    public final UTF8String text5 = new UTF8String(10);
    public final UTF8String text6 = new UTF8String(12);
    public final UTF8String text7 = new UTF8String(12);
    public final UTF8String text8 = new UTF8String(2);
    public final UTF8String text9 = new UTF8String(10);
    public final UTF8String text10 = new UTF8String(3);
    public final UTF8String text11 = new UTF8String(10);
    public final UTF8String text12 = new UTF8String(20);
    public final UTF8String text13 = new UTF8String(12);
    public final UTF8String text14 = new UTF8String(5);
    public final UTF8String text15 = new UTF8String(5);
    public final UTF8String text16 = new UTF8String(50);
    public final UTF8String text17 = new UTF8String(10);
}
