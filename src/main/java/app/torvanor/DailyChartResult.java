package app.torvanor;

/**
 * TR6102-6106 reply head: the number of TickChartResult.TickChartEntry rows that follow it.
 */
public class DailyChartResult extends BinaryStruct
{
    public final Signed32 count = new Signed32();
}
