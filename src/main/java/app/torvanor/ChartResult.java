package app.torvanor;

/**
 * TR6101 reply head: the number of ChartResultEntry rows that follow it.
 */
public class ChartResult extends BinaryStruct
{
    public final Signed32 count = new Signed32();

    /**
     * One tick row: date (yyyymmdd), time (hhmmss), open, high, low and price, then the change sign,
     * change and change rate. Prices are integers scaled by the pair's digits.
     */
    public static class ChartResultEntry extends BinaryStruct
    {
        public final Signed32 date = new Signed32();
        public final Signed32 time = new Signed32();
        public final Signed32 open = new Signed32();
        public final Signed32 high = new Signed32();
        public final Signed32 low = new Signed32();
        public final Signed32 price = new Signed32();
        public final Signed8 justSign = new Signed8();
        public final Signed32 justPrice = new Signed32();
        public final Signed32 justRate = new Signed32();
    }
}
