package app.torvanor;

/**
 * TR8077 request: the common header, then one code text.
 */
public class AccountStatusRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
}
