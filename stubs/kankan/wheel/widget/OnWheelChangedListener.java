// Stand-in for kankan.wheel.widget.OnWheelChangedListener of the kankan wheel widget, which no
// Maven repository serves: told each time the wheel's current item changes.
package kankan.wheel.widget;

/**
 * Receives the wheel's current item each time it changes, by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
