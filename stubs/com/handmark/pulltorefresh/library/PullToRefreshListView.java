/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView of the outside
 * pull-to-refresh library. It is the app's own jp.quarotia.util.PullToRefreshListView (header at
 * row 0, so callers offset positions by one) with the library's listener types.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
