/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase of the outside pull-to-refresh
 * library (the fork this app was written against; no served package has its members). Only what
 * the app calls: the refreshable view, completion, and the refresh and touch-state listeners.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface PullToRefreshBase<T extends View> {

	/** The list the user scrolls and taps. */
	T getRefreshableView();

	/** Ends the refreshing state and hides the pull header. */
	void onRefreshComplete();

	/** Told when the user has pulled the header far enough and let go. */
	interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told true when a pull of the header starts and false when the finger lifts. */
	interface OnTouchStateListener {
		void OnTouchState(boolean touching);
	}
}
