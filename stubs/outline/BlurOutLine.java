/*
 * Stand-in for outline.BlurOutLine (outside outline helper, see OutLineEffect): a rectangle all
 * round whose line is blurred outwards by the given radius, a soft glow.
 */
package outline;

import android.graphics.BlurMaskFilter;

public class BlurOutLine extends SimpleOutLine {

	public BlurOutLine(int color, float width, int blur) {
		super(color, width);
		if (blur > 0) {
			paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
		}
	}
}
