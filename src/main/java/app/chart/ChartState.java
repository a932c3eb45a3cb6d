package app.chart;

/**
 * Flags of one chart view: what is selected and shown, what the touch and the lists are doing,
 * and what the chart screen is waiting for. Chart_View creates one per view; the screen, the
 * views and ChartData read and write it directly.
 */
public class ChartState {

    // Side picked with the ask/bid toggle (buy = ask, sell = bid).
    public boolean buyEnabled = false;
    public boolean sellEnabled = false;
    /** Realtime pushes (7432, 511) are registered for the chart's pair. */
    public boolean realtimeOn = false;
    /** The tick chart (6101) is shown: ticks only, no indicators. */
    public boolean realtime = false;
    /** The indicator pane (jipyo) is shown. */
    public boolean indicatorVisible = false;
    public boolean prevIndicatorVisible = false;
    /** At least one line of the current indicator is switched on. */
    public boolean indicatorActive = false;
    /** The price line's arrow is being dragged. */
    public boolean searchDragging = false;
    /** Shows the axis and the "no data" text when there are no bars. */
    public boolean searchVisible = true;
    /** layoutSearchBar records the price line's place, so it is put back after a relayout. */
    public boolean keepSearchRect = true;
    /** List and popup picks are taken; each pick blocks the next one for a second. */
    public boolean itemClickEnabled = true;
    public boolean clickLocked = false;

    // Drawing options of the time axis and the right axis.
    public boolean showBars = false;
    public boolean showLines = false;
    public boolean rightAxisVisible = false;
    public boolean dataReady = false;

    // Set while data arrives and is drawn.
    public boolean redrawNeeded = false;
    public boolean repaintNeeded = false;
    public boolean needsRefresh = false;
    public boolean pendingRequest = false;
    public boolean windowShifted = false;
    public boolean noData = false;
    /**
     * The point-and-figure columns are rebuilt on the next draw: set when chart data arrives and
     * when the settings are applied, cleared by that draw and on pause.
     */
    public boolean pnfActive = false;
    public boolean layoutDirty = false;
    public boolean dataDirty = false;
    public boolean cleared = false;
    public boolean searchPending = false;

    // Touch and list state.
    public boolean clicked = false;
    public boolean touched = false;
    public boolean selecting = false;
    public boolean listOpen = false;

    // State of the chart screen.
    public boolean disconnected = false;
    public boolean firstResume = false;
    public boolean layoutPending = false;
    public boolean positionReceived = false;
    public boolean redrawRequested = false;
}
