// Stand-in for kankan.wheel.widget.adapters.AbstractWheelTextAdapter of the kankan wheel widget,
// which no Maven repository serves: rows inflated from a layout whose text view shows getTitle.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text rows for a WheelView. Each row is inflated from itemResource (or is a plain TextView when
 * it is 0), and the TextView with id itemTextResource (or the row itself when that id is 0)
 * shows getTitle(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, 0, 0);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** Text of the row at index. */
    protected abstract CharSequence getTitle(int index);

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getCount()) {
            return null;
        }
        View row = convertView;
        if (row == null) {
            if (itemResource == 0) {
                TextView text = new TextView(context);
                text.setGravity(Gravity.CENTER);
                text.setTextSize(18);
                row = text;
            } else {
                row = inflater.inflate(itemResource, parent, false);
            }
        }
        TextView text = null;
        if (itemTextResource == 0 && row instanceof TextView) {
            text = (TextView) row;
        } else if (itemTextResource != 0) {
            text = (TextView) row.findViewById(itemTextResource);
        }
        if (text != null) {
            CharSequence title = getTitle(index);
            text.setText(title == null ? "" : title);
        }
        return row;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (observers == null) {
            observers = new ArrayList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** Tells the wheels showing this adapter to rebuild their rows. */
    protected void notifyDataChangedEvent() {
        if (observers != null) {
            for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
                observer.onChanged();
            }
        }
    }
}
