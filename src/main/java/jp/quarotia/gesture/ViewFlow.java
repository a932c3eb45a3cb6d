package jp.quarotia.gesture;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Horizontal pager over an Adapter: one adapter view is shown at a time, filling the flow. A
 * horizontal swipe (or setSelection) moves to the neighbouring page. The page is built by the
 * adapter's getView when it is shown, so the view built last is always the page on screen.
 */
public class ViewFlow extends ViewGroup {

	/** Index of the adapter page on screen. */
	public int currentScreen = 0;

	private Adapter adapter;
	private View currentView;
	private CircleFlowIndicator indicator;
	private OnViewSwitchListener viewSwitchListener;
	private OnViewFlowChangeListener viewFlowChangeListener;
	/** True while paging by touch is blocked (a load or a list pull is in progress). */
	private boolean touchState = false;

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean dragging = false;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Keeps the shown page when it still exists, otherwise falls back to the last one.
			int count = getViewsCount();
			if (currentScreen >= count) {
				currentScreen = Math.max(count - 1, 0);
			}
			showPage(currentScreen);
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	/**
	 * Told when a page has been shown, with the page view and its adapter position.
	 */
	public interface OnViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Told when the flow starts moving to another page, before that page is built.
	 */
	public interface OnViewFlowChangeListener {
		void onFlowChanged(int position);
	}

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataSetObserver);
		}
		currentScreen = 0;
		showPage(0);
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		this.indicator = indicator;
		if (indicator != null) {
			indicator.setViewFlow(this);
		}
	}

	public void setOnViewSwitchListener(OnViewSwitchListener listener) {
		this.viewSwitchListener = listener;
	}

	public void setViewFlowOnChageListener(OnViewFlowChangeListener listener) {
		this.viewFlowChangeListener = listener;
	}

	/** Number of pages the adapter holds. */
	public int getViewsCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	/**
	 * true blocks paging by swipe (buttons and setSelection still move), false allows it again.
	 */
	public void setTouchState(boolean touchState) {
		this.touchState = touchState;
	}

	/**
	 * Moves to the page at position. A position outside the adapter is ignored.
	 */
	public void setSelection(int position) {
		if (adapter == null || position < 0 || position >= getViewsCount()) {
			return;
		}
		if (viewFlowChangeListener != null) {
			viewFlowChangeListener.onFlowChanged(position);
		}
		currentScreen = position;
		showPage(position);
	}

	/** Drops the page views and the adapter, for onDestroy. */
	public void release() {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataSetObserver);
		}
		adapter = null;
		currentView = null;
		viewSwitchListener = null;
		viewFlowChangeListener = null;
		indicator = null;
		removeAllViews();
	}

	private void showPage(int position) {
		removeAllViews();
		currentView = null;
		if (adapter == null || position < 0 || position >= adapter.getCount()) {
			if (indicator != null) {
				indicator.requestLayout();
				indicator.invalidate();
			}
			return;
		}
		View view = adapter.getView(position, null, this);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		addView(view, params);
		currentView = view;
		if (indicator != null) {
			indicator.requestLayout();
			indicator.invalidate();
		}
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(view, position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// Only a mainly horizontal move past the slop takes the gesture from the page.
				if (!touchState && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) * 2) {
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!touchState && currentView != null) {
					currentView.setTranslationX(ev.getX() - downX);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				float dx = ev.getX() - downX;
				if (currentView != null) {
					currentView.setTranslationX(0);
				}
				dragging = false;
				// A swipe over a quarter of the width turns the page: leftwards to the next one.
				if (!touchState && ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f) {
					setSelection(dx < 0 ? currentScreen + 1 : currentScreen - 1);
				}
				return true;
		}
		return super.onTouchEvent(ev);
	}
}
