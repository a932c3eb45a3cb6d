/*
 * Draws an outline effect over a LinearLayout's children, configured from the MultiOutline XML
 * attributes. Each constructor reads the attributes once, builds one OutLineEffect of the chosen
 * kind and stores it with a separate enable flag. onLayout keeps a rect matching the view's size,
 * and dispatchDraw passes that rect to the effect after the children are drawn. The public setters
 * can replace the effect or the flag later.
 */
package jp.quarotia.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.quarotia.nomurafx.R;

import outline.OutLineEffect;
import outline.StrokeOutLine;
import outline.MultiColorOutLine;
import outline.SimpleOutLine;
import outline.BlurOutLine;

public class MultiOutLineLinearLayout extends LinearLayout {
	/**
	 * Null means no outline; drawing needs both this and outLineEnable.
	 */
	private OutLineEffect outLine;
	private boolean outLineEnable;

	@SuppressLint("NewApi")
	public MultiOutLineLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		applyAttributes(attrs);
	}

	public MultiOutLineLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		applyAttributes(attrs);
	}

	private void init() {
	}

	private void applyAttributes(AttributeSet attrs) {
		// When attrs is null, no effect is created and the flag stays false, so nothing is drawn
		// until the setters are called.
		if (attrs != null) {
			// Indices into the MultiOutline styleable
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiOutline);
			// Unset colors fall back to opaque black for the first color and opaque white for the
			// others.
			int colorA = typedArray.getColor(2, 0xFF000000);
			int colorB = typedArray.getColor(6, 0xFFFFFFFF);
			int colorC = typedArray.getColor(11, 0xFFFFFFFF);
			int colorD = typedArray.getColor(9, 0xFFFFFFFF);
			int colorE = typedArray.getColor(0, 0xFFFFFFFF);
			int blur = typedArray.getInteger(8, 6);
			int type = typedArray.getInt(4, 0);
			// getDimension already returns pixels; the fallback is 4dp converted the same way,
			// e.g. 8px at densityDpi 320.
			float width = typedArray.getDimension(3, toPx(4));
			boolean useTiming = typedArray.getBoolean(5, false);
			boolean drawLeft = typedArray.getBoolean(7, false);
			boolean drawTop = typedArray.getBoolean(12, false);
			boolean drawRight = typedArray.getBoolean(10, false);
			boolean drawBottom = typedArray.getBoolean(1, false);
			// Recycle only after every value has been read; the TypedArray must not be touched
			// afterwards.
			typedArray.recycle();

			// The blur is read as a plain integer, so it is scaled here as dp: the default 6
			// becomes 12px at densityDpi 320, and the cast truncates toward zero.
			blur = (int)toPx(blur);

			OutLineEffect outLine = null;
			// The flag is set even when type 0 leaves the effect null; the null check in
			// dispatchDraw still skips drawing then.
			outLineEnable = useTiming;
			// The outline type selects the implementation; unknown types leave no outline
			switch(type) {
				case 0:
				break;
				case 1:
					// Only the stroke and multi-color kinds take the four side flags; kinds 3 and
					// 4 ignore them.
					StrokeOutLine strokeOutLine = new StrokeOutLine(colorA, width);
					strokeOutLine.setLeftEnabled(drawLeft);
					strokeOutLine.setTopEnabled(drawTop);
					strokeOutLine.setRightEnabled(drawRight);
					strokeOutLine.setBottomEnabled(drawBottom);
					outLine = strokeOutLine;
				break;
				case 2:
					MultiColorOutLine multiStrokeOutLine = new MultiColorOutLine(colorA, width, colorB, colorC, colorD, colorE);
					multiStrokeOutLine.setLeftEnabled(drawLeft);
					multiStrokeOutLine.setTopEnabled(drawTop);
					multiStrokeOutLine.setRightEnabled(drawRight);
					multiStrokeOutLine.setBottomEnabled(drawBottom);
					outLine = multiStrokeOutLine;
				break;
				case 3:
					outLine = new SimpleOutLine(colorA, width);
				break;
				case 4:
					outLine = new BlurOutLine(colorA, width, blur);
				break;
				default:
			}
			setOutLine(outLine);
		}
	}

	/**
	 * Scales by densityDpi over 160, the baseline density, e.g. 4dp at 480 dpi gives 12px.
	 */
	private float toPx(float dp) {
		return (dp * (getResources().getDisplayMetrics().densityDpi / 160f));
	}

	/**
	 * In the view's own coordinates with origin 0,0; it stays empty until the first layout.
	 */
	private Rect bounds = new Rect();

	@Override
	protected void dispatchDraw(android.graphics.Canvas canvas) {
		// Children are drawn first so the outline lands on top of them.
		super.dispatchDraw(canvas);
		if (outLine != null && outLineEnable) {
			outLine.draw(canvas, bounds);
		}
	};

    /**
     * レイアウトが決まるタイミングでフレームサイズも更新
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
		bounds.left = 0;
		bounds.right = getWidth();
		bounds.top = 0;
		bounds.bottom = getHeight();
    	// Schedules a redraw so dispatchDraw uses the resized bounds.
    	invalidate();
    }

    public OutLineEffect getOutLine() {
		return outLine;
	}

    public boolean getOutLineEnable() {
		return outLineEnable;
	}

    /**
     * Does not invalidate; the new effect shows on the next redraw.
     */
    public void setOutLine(OutLineEffect outLine) {
		this.outLine = outLine;
	}

    /**
     * Also does not invalidate, so toggling takes effect only on the next draw.
     */
    public void setOutLineEnable(boolean outLineEnable) {
		this.outLineEnable = outLineEnable;
	}
}
