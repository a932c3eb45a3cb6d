/*
 * Draws one circle per ViewFlow page, filled white for the flow's currentScreen and outlined grey
 * for the rest; it reads the page count and current page from the flow at each measure and draw.
 */
package jp.quarotia.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewFlow: one dot a page, the page on screen filled. The flow redraws it
 * whenever it shows another page.
 */
public class CircleFlowIndicator extends View {
	private static final float RADIUS_DP = 4f;

	private ViewFlow viewFlow;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 4 dp to pixels once, e.g. 8 px at density 2; every size below derives from it.
		radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.WHITE);
		inactivePaint.setStyle(Paint.Style.STROKE);
		inactivePaint.setColor(Color.GRAY);
	}

	void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		// Each dot takes 2r with a gap of r between dots: three dots at r = 8 need 48 + 16 = 64
		// px, plus padding.
		int wanted = (int) (getPaddingLeft() + getPaddingRight() + count * radius * 2 + Math.max(count - 1, 0) * radius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(wanted, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewFlow == null) {
			return;
		}
		int count = viewFlow.getViewsCount();
		float spacing = radius * 3;
		float total = count * radius * 2 + Math.max(count - 1, 0) * radius;
		// Centres the row in the full width, ignoring padding: a width of 100 with a total of 64
		// puts the first centre at 26, then 50 and 74.
		float left = (getWidth() - total) / 2f + radius;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, cy, radius, i == viewFlow.currentScreen ? activePaint : inactivePaint);
		}
	}
}
