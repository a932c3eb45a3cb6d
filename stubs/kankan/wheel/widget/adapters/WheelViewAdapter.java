// Stand-in for kankan.wheel.widget.adapters.WheelViewAdapter of the kankan wheel widget, which no
// Maven repository serves: the rows a WheelView shows.
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a WheelView its row count and the view of each row.
 */
public interface WheelViewAdapter {
    int getCount();

    View getView(int index, View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
