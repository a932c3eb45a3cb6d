// Stand-in for kankan.wheel.widget.WheelView of the kankan wheel widget, which no Maven
// repository serves: a vertical wheel that shows the adapter's rows around the current item and
// steps through them on a vertical drag.
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Shows visibleItems rows of its adapter with the current item in the middle. A vertical drag of
 * one row height moves the current item by one (wrapping when cyclic). Changing listeners hear
 * every change of the current item, scrolling listeners the start and the end of a drag.
 */
public class WheelView extends LinearLayout {
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ROW_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private Interpolator interpolator;
    private boolean isScrollingPerformed = false;
    private float lastTouchY;
    private float scrollingOffset;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean cyclic) {
        isCyclic = cyclic;
        rebuildItems();
    }

    /** Kept for the settle motion; this wheel moves row by row, so it only stores it. */
    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * Moves to index. An index out of range wraps on a cyclic wheel and is ignored otherwise.
     * The changing listeners hear the change; the move itself is immediate.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index %= count;
            if (index < 0) {
                index += count;
            }
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        rebuildItems();
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, currentItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    /** Ends a drag in progress; the scrolling listeners hear its end. */
    public void stopScrolling() {
        if (isScrollingPerformed) {
            finishScrolling();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scrollingOffset = 0;
                if (!isScrollingPerformed) {
                    isScrollingPerformed = true;
                    for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                        listener.onScrollingStarted(this);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int rowHeight = rowHeight();
                // Dragging down brings earlier rows in, dragging up later ones.
                while (scrollingOffset >= rowHeight) {
                    scrollingOffset -= rowHeight;
                    setCurrentItem(currentItem - 1, false);
                }
                while (scrollingOffset <= -rowHeight) {
                    scrollingOffset += rowHeight;
                    setCurrentItem(currentItem + 1, false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScrollingPerformed) {
                    finishScrolling();
                }
                break;
        }
        return true;
    }

    private void finishScrolling() {
        isScrollingPerformed = false;
        scrollingOffset = 0;
        for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
            listener.onScrollingFinished(this);
        }
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getCount();
    }

    private int rowHeight() {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        if (first != null && first.getHeight() > 0) {
            return first.getHeight();
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEF_ROW_HEIGHT_DP,
                getResources().getDisplayMetrics());
    }

    /** Lays out visibleItems rows with the current item in the middle. */
    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        int half = visibleItems / 2;
        for (int offset = -half; offset < visibleItems - half; offset++) {
            int index = currentItem + offset;
            if (isCyclic) {
                index %= count;
                if (index < 0) {
                    index += count;
                }
            }
            View row = (index >= 0 && index < count) ? viewAdapter.getView(index, null, this) : null;
            if (row == null) {
                row = new TextView(getContext());
            }
            row.setAlpha(offset == 0 ? 1f : 0.5f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
