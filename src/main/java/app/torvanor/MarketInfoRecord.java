package app.torvanor;

/**
 * TR8100 request: the common header, then the 2-character market code.
 */
public class MarketInfoRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(2);
}
