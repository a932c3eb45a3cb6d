package app.chart;

/**
 * The bar window of a chart view and the touch state that moves it. Unlike ChartLayout, which
 * holds pixel geometry, this holds indexes into ChartData's bar list: the visible window
 * startIndex..endIndex, the counts it is measured against, the shift applied in the
 * equal-divided (Ichimoku) mode, and the pointer, pinch, pan and fling values of
 * Chart_ViewSet's touch handling. Chart_View creates one per view; ChartData, ChartSettings,
 * OrderSettings and the views read and write it directly.
 */
public class ChartLayout2 {

    // Visible window over the bars. In the equal-divided mode both ends are shifted right by
    // shiftBars, so the bars shown are startIndex - shiftBars .. endIndex - shiftBars.
    public int startIndex = 0;
    public int endIndex = 0;
    public int visibleCount = 0;
    public int totalCount = 0;
    public int shiftBars = 0;
    public int leftPad = 0;

    // Equal-divided bookkeeping: |equlSecond - totalCount|, visibleCount, |startIndex - equlSecond|.
    public int scrollRange = 0;
    public int xOffset = 0;
    public int yOffset = 0;
    /** The equlSecond last applied as shift, and whether it is applied (0 no, 1 yes, 2 changed). */
    public int appliedShift = 0;
    public int shiftState = 0;

    /** Bars shown when a new list arrives, and how many bars are shown before the window slides. */
    public int defaultBars = 70;
    public int barLimit = 70;

    // Written as the window is rebuilt from a new list.
    public int gapBefore = 0;
    public int lastCount = 0;
    public int offsetA = 0;
    public int offsetB = 0;
    public int offsetC = 0;
    public int scrollOffset = 0;
    public int prevSize = 0;

    // Touch state.
    public int pointerCount = 0;
    public int eventX = 0;
    public int eventY = 0;
    public int rawX = 0;
    public int rawY = 0;
    public int lastX = 0;
    public int lastY = 0;
    public int firstX = 0;
    public int firstY = 0;
    public int moveX = 0;
    public int moveY = 0;
    /** Fling steps done so far. */
    public int stepCount = 0;
    public boolean flinging = false;
    /** Horizontal speed of the last move, in px per ms. */
    public float velocity = 0.0F;
    /** Distance between two fingers now and at the last zoom step. */
    public float spread = 0.0F;
    public float prevSpread = 0.0F;
    public int pixelSpan = 0;
    public int clampEnd = 0;
    public int newStart = 0;
    public int newEnd = 0;
    public boolean longPressed = false;
    /** True while the window is being panned or flung, until shortly after the finger lifts. */
    public boolean redraw = false;
    /** True while fling steps move the window; a new list then keeps the window where it is. */
    public boolean locked = false;
    public boolean stopping = false;
    public int scrollDelta = 0;
    /** Counts move events; near the smallest zoom a pan moves only every tickStep-th event. */
    public int tickCounter = 0;
    public int tickStep = 2;

    // Zoom and pan limits: the window holds minVisible..maxVisible bars and never starts before
    // minStart. lastSpan is how far before the last bar the window ends when every bar is visible.
    public int minVisible = 20;
    public int maxVisible = 300;
    public int minStart = 0;
    public int lastSpan = 0;
}
