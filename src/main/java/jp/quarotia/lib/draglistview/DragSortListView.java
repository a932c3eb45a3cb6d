package jp.quarotia.lib.draglistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by dragging. A drag starts when a row is touched in its
 * drag handle area (the right-hand fifth of the row) or when a row is long-pressed; a copy of the
 * row from the FloatViewProvider follows the finger, and on release the DropListener is told the
 * row's old and new positions (adapter positions, headers not counted).
 */
public class DragSortListView extends ListView {

	/** Told where a dragged row was dropped. */
	public interface DropListener {
		void drop(int from, int to);
	}

	/** Supplies the view drawn under the finger while a row is dragged. */
	public interface FloatViewProvider {
		View onCreateFloatView(int position);

		void onDestroyFloatView(View floatView);
	}

	private static final float HANDLE_FRACTION = 0.2f;

	private DropListener dropListener;
	private FloatViewProvider floatViewProvider;

	private View floatView;
	private int dragFrom = -1;
	private int floatY;
	private int touchOffsetY;
	private int lastX;
	private int lastY;

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		floatViewProvider = new FloatViewManager(this);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				return startDrag(lastX, lastY, true);
			}
		});
	}

	public void setDropListener(DropListener listener) {
		this.dropListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragFrom >= 0) {
			return true;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(lastX, lastY, false)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		lastX = (int) ev.getX();
		lastY = (int) ev.getY();
		if (dragFrom < 0) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(lastX, lastY, false)) {
				return true;
			}
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				floatY = (int) ev.getY() - touchOffsetY;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				endDrag((int) ev.getY(), ev.getActionMasked() == MotionEvent.ACTION_UP);
				// The list's own gesture (a press or long press) ends here too.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				break;
		}
		return true;
	}

	/** Starts a drag of the data row at (x, y); unless forced, only from the row's handle area. */
	private boolean startDrag(int x, int y, boolean force) {
		if (dropListener == null || dragFrom >= 0 || getWidth() == 0
				|| (!force && x < getWidth() * (1 - HANDLE_FRACTION))) {
			return false;
		}
		int listPosition = pointToPosition(x, y);
		int position = listPosition - getHeaderViewsCount();
		if (listPosition == INVALID_POSITION || position < 0 || getAdapter() == null
				|| position >= getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
			return false;
		}
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		// A touch on a button of the row (e.g. its toggle) is left to that button.
		if (!force && row != null && hitsClickable(row, x - row.getLeft(), y - row.getTop())) {
			return false;
		}
		View view = null;
		try {
			view = floatViewProvider.onCreateFloatView(position);
		} catch (RuntimeException e) {
			// No copy of the row could be made: the drag goes on without a floating image.
		}
		floatView = view;
		if (floatView != null && row != null) {
			floatView.measure(MeasureSpec.makeMeasureSpec(row.getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(row.getHeight(), MeasureSpec.EXACTLY));
			floatView.layout(0, 0, row.getWidth(), row.getHeight());
		}
		touchOffsetY = row == null ? 0 : y - row.getTop();
		floatY = y - touchOffsetY;
		dragFrom = position;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	/** Whether (x, y), in view's coordinates, lies on a clickable view inside view. */
	private static boolean hitsClickable(View view, int x, int y) {
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
						&& y >= child.getTop() && y < child.getBottom()) {
					if (child.isClickable() || hitsClickable(child, x - child.getLeft(), y - child.getTop())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void endDrag(int y, boolean drop) {
		int from = dragFrom;
		dragFrom = -1;
		if (floatView != null) {
			floatViewProvider.onDestroyFloatView(floatView);
			floatView = null;
		}
		invalidate();
		if (!drop || dropListener == null) {
			return;
		}
		int count = getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
		int listPosition = pointToPosition(getWidth() / 2, y);
		int to;
		if (listPosition == INVALID_POSITION) {
			// Released above or below the rows: the first or the last place.
			to = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop()) ? 0 : count - 1;
		} else {
			to = listPosition - getHeaderViewsCount();
		}
		to = Math.max(0, Math.min(count - 1, to));
		if (to != from) {
			dropListener.drop(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragFrom >= 0 && floatView != null) {
			canvas.save();
			canvas.translate(0, floatY);
			floatView.draw(canvas);
			canvas.restore();
		}
	}
}
