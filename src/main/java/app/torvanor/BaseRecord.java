package app.torvanor;

/**
 * Chart query (TR6101-6106): the index block (type, code, length and fill bytes), then the
 * query values: a byte, row and utf ints, the price side, the rate type, two constant ints and
 * the page count.
 */
public class BaseRecord extends BinaryStruct
{
    public final ShortRecord2 header = inner(new ShortRecord2());
    public final Signed8 text3 = new Signed8();
    public final Signed32 text4 = new Signed32();
    public final Signed32 text5 = new Signed32();
    public final Signed16 text6 = new Signed16();
    public final Signed32 text7 = new Signed32();
    public final Signed32 text8 = new Signed32();
    public final Signed32 text9 = new Signed32();
    public final Signed32 text10 = new Signed32();
}
