/*
 * Stand-in for outline.SimpleOutLine (outside outline helper, see OutLineEffect): a rectangle of
 * one colour all round.
 */
package outline;

import android.graphics.Canvas;
import android.graphics.Rect;

public class SimpleOutLine extends OutLineEffect {

	public SimpleOutLine(int color, float width) {
		super(color, width);
	}

	@Override
	public void draw(Canvas canvas, Rect bounds) {
		float half = width / 2f;
		canvas.drawRect(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half, paint);
	}
}
