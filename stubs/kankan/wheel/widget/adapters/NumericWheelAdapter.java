// Stand-in for kankan.wheel.widget.adapters.NumericWheelAdapter of the kankan wheel widget, which
// no Maven repository serves: rows of the numbers minValue..maxValue, step apart.
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Numbers from minValue to maxValue, step apart (1 by default), each formatted with format
 * (for example "%02d" gives "05").
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;
    private int step = 1;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** Distance between two rows; with 0..59 and step 5 the rows are 0, 5, ... 55. */
    public void setStep(int step) {
        this.step = step < 1 ? 1 : step;
        notifyDataChangedEvent();
    }

    @Override
    protected CharSequence getTitle(int index) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        int value = minValue + index * step;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getCount() {
        return (maxValue - minValue) / step + 1;
    }
}
