/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase of the outside
 * pull-to-refresh library (fork-only members included). Built on the app's own
 * jp.quarotia.util.PullToRefreshListView, which supplies the pull header as list row 0.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase extends jp.quarotia.util.PullToRefreshListView
		implements PullToRefreshBase<ListView> {

	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;

	private PullToRefreshBase.OnTouchStateListener touchStateListener;
	private boolean pulling = false;

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public ListView getRefreshableView() {
		// In this stub the refreshable view is this list itself, with the pull header as its row
		// 0; in the library, PullToRefreshBase is a LinearLayout, and getRefreshableView returns a
		// separate ListView held inside it.
		return this;
	}

	public void setOnRefreshListener(final PullToRefreshBase.OnRefreshListener<ListView> listener) {
		if (listener == null) {
			setOnRefreshListener((jp.quarotia.util.PullToRefreshListView.OnRefreshListener) null);
			return;
		}
		setOnRefreshListener(new jp.quarotia.util.PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(PullToRefreshAdapterViewBase.this);
			}
		});
	}

	public void setOnTouchStateListener(PullToRefreshBase.OnTouchStateListener listener) {
		this.touchStateListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		int action = event.getActionMasked();
		boolean nowPulling = pulling;
		if (action == MotionEvent.ACTION_MOVE) {
			int state = getRefreshState();
			nowPulling = state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			nowPulling = false;
		}
		if (nowPulling != pulling) {
			pulling = nowPulling;
			if (touchStateListener != null) {
				touchStateListener.OnTouchState(nowPulling);
			}
		}
		return handled;
	}

	/**
	 * Re-binds, on the handler's thread, the visible row that shows item, leaving the other rows
	 * as they are. Nothing happens when the item is not on screen.
	 */
	public static void notifyDatasetRow(final ListView listView, final Object item, Handler handler) {
		if (listView == null || handler == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				ListAdapter adapter = listView.getAdapter();
				if (adapter == null) {
					return;
				}
				int first = listView.getFirstVisiblePosition();
				for (int i = 0; i < listView.getChildCount(); i++) {
					int position = first + i;
					if (position < adapter.getCount() && adapter.getItem(position) == item) {
						View row = listView.getChildAt(i);
						adapter.getView(position, row, listView);
					}
				}
			}
		});
	}
}
