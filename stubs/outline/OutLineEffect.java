/*
 * Stand-in for outline.OutLineEffect, an outside outline-drawing helper used by the app's
 * MultiOutLine* widgets (no served package has it). An effect paints a border inside the bounds
 * it is given.
 */
package outline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class OutLineEffect {
	protected final int color;
	protected final float width;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected OutLineEffect(int color, float width) {
		this.color = color;
		this.width = width;
		paint.setColor(color);
		paint.setStrokeWidth(width);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Paints the outline inside bounds. */
	public abstract void draw(Canvas canvas, Rect bounds);

	/** Draws one side of bounds, inset by half the line width so the whole line is visible. */
	protected void drawSide(Canvas canvas, Rect bounds, int side, Paint sidePaint) {
		float half = sidePaint.getStrokeWidth() / 2f;
		switch (side) {
			case 0: // left
				canvas.drawLine(bounds.left + half, bounds.top, bounds.left + half, bounds.bottom, sidePaint);
				break;
			case 1: // top
				canvas.drawLine(bounds.left, bounds.top + half, bounds.right, bounds.top + half, sidePaint);
				break;
			case 2: // right
				canvas.drawLine(bounds.right - half, bounds.top, bounds.right - half, bounds.bottom, sidePaint);
				break;
			default: // bottom
				canvas.drawLine(bounds.left, bounds.bottom - half, bounds.right, bounds.bottom - half, sidePaint);
				break;
		}
	}
}
