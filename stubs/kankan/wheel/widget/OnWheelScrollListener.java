// Stand-in for kankan.wheel.widget.OnWheelScrollListener of the kankan wheel widget, which no
// Maven repository serves: told when a drag on the wheel starts and when it ends.
package kankan.wheel.widget;

/**
 * Receives the start and the end of a drag on the wheel.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
