package app.torvanor;

/**
 * The rows of a TR6102-6106 reply; DailyChartResult is the head that counts them.
 */
public final class TickChartResult
{
    /**
     * One bar: date (yyyymmdd), time (hhmmss), open, high, low and close, as scaled integers.
     */
    public static class TickChartEntry extends BinaryStruct
    {
        public final Signed32 date = new Signed32();
        public final Signed32 time = new Signed32();
        public final Signed32 open = new Signed32();
        public final Signed32 high = new Signed32();
        public final Signed32 low = new Signed32();
        public final Signed32 close = new Signed32();
    }
}
