/*
 * Draws one outlined dot for each page of the bound ViewPager's adapter, plus a filled dot that
 * marks the current position. setViewPager registers this view as the pager's page-change listener
 * and sets the starting page. After that, onPageScrolled and onPageSelected update the shared page
 * state and trigger a redraw. onDraw places the filled dot at currentPage when snap is on, and at
 * scrollPage + pageOffset otherwise. Every size is derived from radius.
 */
package jp.quarotia.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one a page of the bound ViewPager, with the current page filled. With snap the
 * filled dot jumps to a page when it is selected; without it the dot follows the scroll.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /** Told of each page selected through the pager or setCurrentItem. */
    public interface PageSelectedListener {
        void onPageSelected(int position);
    }

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private PageSelectedListener pageSelectedListener;
    /**
     * Page drawn in snap mode; scrollPage and pageOffset hold the latest scroll callback and are
     * drawn when snap is off.
     */
    private int currentPage;
    private int scrollPage;
    private float pageOffset;
    private boolean snap;
    private float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius is 3 dp and the stroke below is 1 dp, so at density 2 the radius is 6 px and the
        // stroke is 2 px.
        radius = 3 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.GRAY);
    }

    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Both pages are set here so the first draw, before any scroll callback, already shows the
        // pager's current page.
        currentPage = viewPager.getCurrentItem();
        scrollPage = currentPage;
        requestLayout();
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    public boolean isSnap() {
        return snap;
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setPageSelectedListener(PageSelectedListener listener) {
        pageSelectedListener = listener;
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Dots are 2·radius wide with a gap of one radius. Five dots at radius 6 need 60 + 24 = 84
        // px, plus 1 px so truncation never cuts the last dot.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
        // The stroke is centred on the circle edge, so half its width extends past the diameter on
        // each side.
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float spacing = radius * 3;
        float total = count * 2 * radius + (count - 1) * radius;
        // This is the centre of the first dot, with the row centred horizontally. A width of 185
        // and a total of 84 give 50.5 + 6 = 56.5.
        float left = (getWidth() - total) / 2f + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, radius, strokePaint);
        }
        // Scrolling halfway from page 1 to page 2 gives 1.5, which puts the filled dot midway
        // between those two outlines.
        float position = snap ? currentPage : scrollPage + pageOffset;
        canvas.drawCircle(left + position * spacing, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, reselecting the same page leaves the scroll state untouched. The listener
        // is still told.
        if (snap || currentPage != position) {
            currentPage = position;
            scrollPage = position;
            // Clearing the offset lands the dot exactly on the selected page until the next scroll
            // callback arrives.
            pageOffset = 0;
            invalidate();
        }
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
