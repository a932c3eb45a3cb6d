/*
 * Stand-in for outline.MultiColorOutLine (outside outline helper, see OutLineEffect): the
 * switched-on sides get an outer line in the main colour and, inside it, a thinner line in that
 * side's own colour (left, top, right, bottom), which gives a bevelled edge.
 */
package outline;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class MultiColorOutLine extends StrokeOutLine {
	private final Paint[] sidePaints = new Paint[4];

	public MultiColorOutLine(int color, float width, int leftColor, int topColor, int rightColor, int bottomColor) {
		super(color, width);
		int[] colors = {leftColor, topColor, rightColor, bottomColor};
		for (int i = 0; i < 4; i++) {
			sidePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			sidePaints[i].setStyle(Paint.Style.STROKE);
			sidePaints[i].setColor(colors[i]);
			sidePaints[i].setStrokeWidth(Math.max(1f, width / 2f));
		}
	}

	@Override
	public void draw(Canvas canvas, Rect bounds) {
		super.draw(canvas, bounds);
		Rect inner = new Rect(bounds);
		int inset = (int) Math.ceil(width);
		inner.inset(inset, inset);
		for (int side = 0; side < 4; side++) {
			if (sides[side]) {
				drawSide(canvas, inner, side, sidePaints[side]);
			}
		}
	}
}
