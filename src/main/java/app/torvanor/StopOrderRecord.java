package app.torvanor;

/**
 * TR8806 request: the common header, then the item (contract) code.
 */
public class StopOrderRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(10);
}
