/*
 * Stand-in for outline.StrokeOutLine (outside outline helper, see OutLineEffect): a line of one
 * colour along each side that is switched on.
 */
package outline;

import android.graphics.Canvas;
import android.graphics.Rect;

public class StrokeOutLine extends OutLineEffect {
	protected final boolean[] sides = new boolean[4];

	public StrokeOutLine(int color, float width) {
		super(color, width);
	}

	public void setLeftEnabled(boolean enabled) {
		sides[0] = enabled;
	}

	public void setTopEnabled(boolean enabled) {
		sides[1] = enabled;
	}

	public void setRightEnabled(boolean enabled) {
		sides[2] = enabled;
	}

	public void setBottomEnabled(boolean enabled) {
		sides[3] = enabled;
	}

	@Override
	public void draw(Canvas canvas, Rect bounds) {
		for (int side = 0; side < 4; side++) {
			if (sides[side]) {
				drawSide(canvas, bounds, side, paint);
			}
		}
	}
}
