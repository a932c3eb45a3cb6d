/*
 * Fans chart UI events out to the registered ChartListener objects through one shared dispatcher.
 * The onClick, onTouch and onSelect methods store the event data in fields and then call dispatch,
 * and dispatch calls the matching callback on each listener with the stored values. The stored
 * fields are never reset, so a callback sees whatever the most recent setter left in them.
 * Selection, check and dialog events have no setter here; callers pass those ids straight to
 * notifyEvent.
 */
package app.chart;

import android.content.DialogInterface;
import android.view.View;

import app.ui.DebugLog;

import java.util.ArrayList;

public class ChartEventDispatcher {
	
	/**
	 * Created on the first getInstance call. The public constructor can still build separate
	 * dispatchers, each with its own listener list.
	 */
	static ChartEventDispatcher instance;
	public static ChartEventDispatcher getInstance() {
		if (instance == null) {
			instance = new ChartEventDispatcher();
		}
		return instance;
	}

	final int INDEX_CLICK_CHART 			= 0;
	final int INDEX_SELECTION_CHANGED  		= 1;
	final int INDEX_ITEM_TOUCHED 	 		= 2;
	final int INDEX_ITEM_SELECTED 	 		= 3;
	final int INDEX_DATA_UPDATE 	 		= 4;
	final int INDEX_CHECK_CHANGED 	 		= 5;
	final int INDEX_DIALOG_DISMISS 	 		= 6;
	
	private ArrayList<ChartListener> listeners = null;
	/**
	 * Each id equals its own index, so dispatch compares evt against 0 to 6. Any other value
	 * matches no branch and no listener is called.
	 */
	private int[] eventIds = { INDEX_CLICK_CHART, INDEX_SELECTION_CHANGED, INDEX_ITEM_TOUCHED, INDEX_ITEM_SELECTED
						, INDEX_DATA_UPDATE, INDEX_CHECK_CHANGED, INDEX_DIALOG_DISMISS } ;
	
	/**
	 * Payload read by dispatch. onClick replaces only view, so it leaves the earlier position,
	 * value and text in place.
	 */
	private View view;
	private int index = 0;
	private int position = 0;
	private int value = 0;
	private String text = "";
	private DialogInterface dialog;

	public ChartEventDispatcher() {
	}

	public void dispatch(int evt) {
		if (listeners == null || listeners.size() == 0) {
			return;
		}
		
		// Listeners are called in the order they were added. The size is read again on every pass,
		// so a listener added during dispatch is also called in the same round.
		for (int i = 0; i < listeners.size(); i++) {
			ChartListener bv = listeners.get(i);
			
			if (evt == eventIds[INDEX_CLICK_CHART]) {
				bv.OnClickChart(view);
			} else if (evt == eventIds[INDEX_SELECTION_CHANGED]) {
				bv.onSelectionChanged(index);	
			} else if (evt == eventIds[INDEX_ITEM_TOUCHED]) {
				bv.onItemTouched(view, position);
			} else if (evt == eventIds[INDEX_ITEM_SELECTED]) {
				bv.onItemSelected(view, position, value, text);
			} else if (evt == eventIds[INDEX_DATA_UPDATE]) {
				bv.onDataUpdated();
			} else if (evt == eventIds[INDEX_CHECK_CHANGED]) {
				bv.onCheckChanged(view, position);
			} else if (evt == eventIds[INDEX_DIALOG_DISMISS]) {
				bv.onDialogDismissed(dialog);
			}
		}
	}

	public void addListener(ChartListener bv) {
		if (listeners == null) {
			listeners = new ArrayList<ChartListener>();
		}
		
		listeners.add(bv);
		DebugLog.error("view", "registerObserver : " + listeners.size() + "|" + bv.getClass().getSimpleName());
	}

	/**
	 * Clears and drops the whole list, whichever bv is passed. The next addListener then starts a
	 * new list.
	 */
	public void removeListener(ChartListener bv) {
		if (listeners != null) {
			listeners.clear();
			
			DebugLog.error("view", "removerObserver : " + listeners.size());
			listeners = null;
		}
	}

	public void onClick(View v) {
		view = v;
		notifyEvent(eventIds[INDEX_CLICK_CHART]);
	}

	public void onTouch(View v, int pos) {
		view = v;
		position = pos;
		
		notifyEvent(eventIds[INDEX_ITEM_TOUCHED]);
	}
	
	public void onSelect(View v, int pos, int res, String str) {
		view = v;
		position = pos;
		value = res;
		text = str;
		
		notifyEvent(eventIds[INDEX_ITEM_SELECTED]);
	}
	
	public void notifyEvent(int evt) {
		dispatch(evt);
	}

	public void onRefresh() {
		notifyEvent(eventIds[INDEX_DATA_UPDATE]);
	}
}
