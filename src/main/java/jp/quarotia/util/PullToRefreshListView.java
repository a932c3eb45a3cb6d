/*
 * Extends ListView with a header row at position 0 that the user drags down to request a refresh.
 * The view registers itself as its own scroll listener and forwards each callback to any listener
 * set through setOnScrollListener. While the finger scrolls, onScroll moves refreshState between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH by comparing the header's bottom with its measured
 * height. On finger release, onTouchEvent either enters REFRESHING and calls the OnRefreshListener
 * or resets the header, and the client ends a refresh with onRefreshComplete. Delayed
 * setSelection(1) calls scroll past the header whenever the list settles. Each touch clears the
 * shared touchIdle flag until 600 ms after release.
 */
package jp.quarotia.util;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.SocketClient;
import app.ui.DebugLog;

import jp.quarotia.nomurafx.R;

/**
 * ListView with a pull-to-refresh header view.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final String TAG = "PullToRefreshListView";

	/**
	 * Header states; TAP_TO_REFRESH is the resting state, and resetHeader does nothing when
	 * already in it.
	 */
	private static final int TAP_TO_REFRESH = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;

	private OnRefreshListener refreshListener;

	/**
	 * When false, tapping the header does not start a refresh; set through
	 * setRefreshViewOnClickYn.
	 */
	private boolean clickRefreshEnabled = true;

	/**
	 * Header top padding as inflated, restored whenever the drag offset is undone.
	 */
	private int headerPaddingTop;

	/**
	 * Measured once in initViews; the header's bottom must pass it to reach RELEASE_TO_REFRESH.
	 * touchStartY holds the Y of the last ACTION_DOWN.
	 */
	private int headerHeight;
	private int touchStartY;

	private OnScrollListener scrollListener;

	private LinearLayout headerView;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView lastUpdatedText;
	private TextView statusText;
	/**
	 * Latest scroll state from onScrollStateChanged, read by onScroll and by the delayed
	 * runnables.
	 */
	private int scrollState;

	private RotateAnimation releaseAnimation;
	private RotateAnimation resetAnimation;
	private int refreshState;

	private boolean refreshPending;

	private LayoutInflater inflater;

	private Handler handler;

	/**
	 * Shared singleton whose info.touchIdle flag this view clears on every touch.
	 */
	private SocketClient appSettings = SocketClient.getInstance();

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public int getRefreshState() {
		return refreshState;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setRefreshViewOnClickYn(boolean yn) {
		clickRefreshEnabled = yn;
	}

	private void updateHeaderPadding(MotionEvent event) {
		int historySize = event.getHistorySize();

		for (int i = 0; i < historySize; i++) {
			if (this.refreshState == RELEASE_TO_REFRESH) {
				// The scroll bar is hidden while the header is stretched and turned back on at
				// ACTION_UP.
				if (this.isVerticalFadingEdgeEnabled()) {
					this.setVerticalScrollBarEnabled(false);
				}

				int historicalY = (int) event.getHistoricalY(i);
				// Each historical sample taken in RELEASE_TO_REFRESH overwrites the top padding,
				// so the last one wins. For example, start 100, sample 300 and headerHeight 60
				// give (200 - 60) / 1.7 ≈ 82 px, so the header moves less than the finger.
				double padding = (historicalY - touchStartY) - headerHeight;
				padding /= 1.7;
				headerView.setPadding(headerView.getPaddingLeft(), (int) padding, headerView.getPaddingRight(),
						headerView.getPaddingBottom());
			}
		}
	}

	private void initViews(Context context) {
		// Both animations turn the arrow 180 degrees about its centre in 250 ms and keep the final
		// angle, so the arrow stays flipped until the opposite animation runs.
		releaseAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		releaseAnimation.setInterpolator(new LinearInterpolator());
		releaseAnimation.setDuration(250);
		releaseAnimation.setFillAfter(true);

		resetAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		resetAnimation.setInterpolator(new LinearInterpolator());
		resetAnimation.setDuration(250);
		resetAnimation.setFillAfter(true);

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);

		arrowImage = headerView.findViewById(R.id.pull_to_refresh_image);
		arrowImage.setMinimumHeight(50);
		progressBar = headerView.findViewById(R.id.pull_to_refresh_progress);
		lastUpdatedText = headerView.findViewById(R.id.pull_to_refresh_updated_at);
		statusText = headerView.findViewById(R.id.pull_to_refresh_text);

		progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_small));
		headerView.setOnClickListener(new HeaderClickListener());
		headerPaddingTop = headerView.getPaddingTop();

		refreshState = TAP_TO_REFRESH;

		// Added in the constructor, so the header precedes any setAdapter call and sits at
		// position 0.
		addHeaderView(headerView);
		super.setOnScrollListener(this);

		handler = new Handler();
		// The header has not been laid out yet, so it is measured by hand to get a usable height.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is applied exactly; wrap or match values are measured
		// unconstrained so the header takes its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void resetHeader() {
		// Returns the header to the tap state: original padding, tap label, and arrow and spinner
		// hidden.
		if (refreshState != TAP_TO_REFRESH) {
			refreshState = TAP_TO_REFRESH;
			restoreHeaderPadding();
			statusText.setText(R.string.pull_to_refresh_tap_label);
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void restoreHeaderPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	/**
	 * Notifies the {@link OnRefreshListener}, if one is set, that the list
	 * should be refreshed.
	 */
	public void onRefresh() {
		DebugLog.debug(TAG, "onRefresh");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Call this when your refresh is done and you want to hide the Pull to
	 * Refresh view and reclaim the space.
	 */
	public void onRefreshComplete() {
		DebugLog.debug(TAG, "onRefreshComplete");
		resetHeader();

		// Only when the header still shows on screen is the list scrolled to position 1, 100 ms
		// later, to hide it.
		if (headerView.getBottom() > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidateViews();
					setSelection(1);
				}
			}, 100);
		}
	}

	/**
	 * Switches the header to the spinner and REFRESHING without notifying the listener; callers
	 * follow it with onRefresh.
	 */
	public void showRefreshing() {
		restoreHeaderPadding();

		arrowImage.setVisibility(View.GONE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);

		statusText.setText(R.string.pull_to_refresh_refreshing_label);

		refreshState = REFRESHING;

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Hides the header 100 ms after attach by selecting the first row below it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setSelection(1);
			}
		}, 100);
	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {
		// Only finger-driven scrolling changes the pull state, and never while a refresh runs.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && refreshState != REFRESHING) {
			if (firstVisibleItem == 0) {
				arrowImage.setVisibility(View.VISIBLE);

				// This is the part that pushes the content back down if they
				// try to scroll beyond the top of the first item.
				if (((headerView.getBottom() + 20) > (headerHeight + 20) || headerView.getTop() >= 0)
						&& refreshState != RELEASE_TO_REFRESH) {
					statusText.setText(R.string.pull_to_refresh_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(releaseAnimation);
					refreshState = RELEASE_TO_REFRESH;

				} else if (((headerView.getBottom() + 20) < (headerHeight + 20)) && refreshState != PULL_TO_REFRESH) {
					statusText.setText(R.string.pull_to_refresh_pull_label);

					// The arrow flips back only when leaving RELEASE_TO_REFRESH; in the tap state
					// it was never turned.
					if (refreshState != TAP_TO_REFRESH) {
						arrowImage.clearAnimation();
						arrowImage.startAnimation(resetAnimation);
					}
					refreshState = PULL_TO_REFRESH;
				}
			} else {
				// Once the header scrolls out of view, the pull is abandoned.
				arrowImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (scrollState == SCROLL_STATE_FLING && firstVisibleItem == 0 && refreshState != REFRESHING) {
			// A fling that reaches the top hides the header 300 ms later, if the list has come to
			// rest there.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (scrollState == SCROLL_STATE_IDLE && getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
						setSelection(1);
					}
				}
			}, 300);
			refreshPending = true;
		}
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before forwarding, so onScroll and pending runnables see the new state.
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			refreshPending = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
						setSelection(1);
					}
				}
			}, 100);
		}
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * タッチ中は通知フラグを下ろし、指を離した時点のヘッダ位置によって
	 * リフレッシュを開始するかヘッダを戻す
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Cleared on every touch event and set again 500 ms after the release check runs.
		appSettings.info.touchIdle = false;

		final int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}

			// The decision waits 100 ms after the finger lifts. With headerHeight 60, a header
			// bottom of 80 starts a refresh, while a bottom of 40 resets the header and hides it
			// 100 ms later.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getFirstVisiblePosition() == 0 && refreshState != REFRESHING) {
						if (headerView.getBottom() > headerHeight
								|| (headerView.getTop() >= 0 && refreshState == RELEASE_TO_REFRESH)) {
							refreshState = REFRESHING;
							showRefreshing();
							onRefresh();
						} else if (headerView.getBottom() < headerHeight || headerView.getTop() <= 0) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									resetHeader();
									setSelection(1);
								}
							}, 100);
						}
					}

					// touchイベント通知のクリア
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							appSettings.info.touchIdle = true;
						}
					}, 500);
				}
			}, 100);
			break;

		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			updateHeaderPadding(event);
			break;
		}
		// Always passes the event to ListView, so normal scrolling and selection continue.
		return super.onTouchEvent(event);
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		// A null value hides the last-updated line.
		if (lastUpdated != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(lastUpdated);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);

		// リストが変更されるたびにスクロールを強制する
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				setSelection(1);
			}
		}, 100);
	}

	/**
	 * Interface definition for a callback to be invoked when list should be
	 * refreshed.
	 */
	public interface OnRefreshListener {
		/**
		 * Called when the list should be refreshed.
		 * <p>
		 * A call to {@link PullToRefreshListView#onRefreshComplete()} is
		 * expected to indicate that the refresh has completed.
		 */
		public void onRefresh();
	}

	/**
	 * Tapping the header starts a refresh when tap refresh is enabled and no refresh is running.
	 */
	private class HeaderClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (clickRefreshEnabled && refreshState != REFRESHING) {
				showRefreshing();
				onRefresh();
			}
		}
	}
}
