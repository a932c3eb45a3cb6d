package app.torvanor;

/**
 * TR8076 request: header, a filter and the number of position ids. The ids follow the record
 * as Entry structs, one per id (one empty Entry when there are none).
 */
public class PositionQueryRecord extends BinaryStruct
{
    public final HeaderRecord header = inner(new HeaderRecord());
    public final UTF8String text3 = new UTF8String(12);
    public final UTF8String text4 = new UTF8String(5);

    /**
     * One position id.
     */
    public static class Entry extends BinaryStruct
    {
        public final UTF8String text1 = new UTF8String(20);
    }
}
