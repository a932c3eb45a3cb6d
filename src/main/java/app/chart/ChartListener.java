/*
 * Callbacks that ChartEventDispatcher calls on each registered listener, one per event id,
 * carrying the payload it stored.
 */
package app.chart;

import android.content.DialogInterface;
import android.view.View;

public interface ChartListener {
	void onItemSelected(View view, int position, int resource, String selected);
	void onItemTouched(View view, int position);
	void onDialogDismissed(DialogInterface dialog);
	void onDataUpdated();
	void OnClickChart(View v);
	void onCheckChanged(View view, int viewId);
	void onSelectionChanged(int sort);
}
