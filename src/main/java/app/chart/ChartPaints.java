/*
 * Builds and holds the chart's shared Android Paint objects for lines, fills and text, plus the
 * measured height of a sample label. The Paint fields stay null until initPaints runs. initPaints
 * reads pixel sizes from the session's resources, so the session must already hold them when it is
 * called. It creates every paint, sets default sizes for the label and axis text, and then, on the
 * main chart screen only, overrides those sizes and measures textHeight again. Every Paint is a
 * public field, so callers read them directly rather than through accessors.
 */
package app.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import jp.quarotia.nomurafx.R;

/**
 * Implements ChartConstants so that mainChartScreenName can be used without qualification.
 */
public class ChartPaints implements ChartConstants {
	/**
	 * Public offsets that start at zero; nothing in this class assigns or reads them.
	 */
	public float marginLeft = 0, marginTop = 0;

	/**
	 * Scratch rectangle reused by every getTextBounds call; textHeight is read from it right after
	 * each measurement.
	 */
	Rect textBounds = new Rect();

	/**
	 * Measured with sampleTextPaint to derive textHeight, so changing this string changes the
	 * height, for example adding glyphs with descenders makes it taller.
	 */
	String sampleText = "0.00000";

	/**
	 * Session singleton fetched when this object is constructed; initPaints reads its resources,
	 * screenName and isMainChart.
	 */
	private ChartSession config = ChartSession.getInstance();

	public Paint whiteLinePaint;

	public Paint whiteDashedLinePaint;

	public Paint redLinePaint3;

	public Paint redLinePaint2;

	public Paint blueLinePaint;

	public Paint whiteCenterTextPaint;

	public Paint orangeRedLinePaint;

	public Paint blueStrokePaint;

	public Paint magentaTextPaint2;

	public Paint orangeTextPaint2;

	public Paint pinkRedTextPaint;

	public Paint pinkTextPaint;

	public Paint periwinkleTextPaint;

	public Paint greenTextPaint;

	public Paint orangeTextPaint3;

	public Paint blueTextPaint;

	public Paint redTextPaint;

	/**
	 * Pixel height of the tight bounding box around sampleText at sampleTextPaint's final size; it
	 * stays zero until initPaints runs.
	 */
	public float textHeight;

	public Paint redLinePaint;

	public Paint grayBoldTextPaint;

	public Paint rightLabelPaint;

	public Paint leftLabelPaint;

	public Paint sampleTextPaint;

	public Paint yAxisLabelPaint;

	public Paint xAxisLabelPaint;

	public Paint grayLinePaint;

	public Paint grayStrokePaint;

	public Paint blueBoldTextPaint;

	public Paint redBoldTextPaint;

	public Paint blueFillPaint;

	public Paint redFillPaint;

	public Paint blueTextPaint2;

	public Paint redAntiAliasPaint;

	public Paint redStrokePaint;

	public Paint darkBluePaint;

	public Paint lightBlueTextPaint2;

	public Paint orangeTextPaint4;

	public Paint greenTextPaint2;

	public Paint blueTextPaint3;

	public Paint orangeTextPaint;

	public Paint magentaTextPaint;

	public Paint lightBlueTextPaint;

	public Paint yellowLinePaint;

	public Paint blackCenterTextPaint;

	public Paint redThickLinePaint;

	public Paint blackTextPaint;

	public Paint yellowPaint;

	public Paint yellowDotPaint;

	/**
	 * Creates every Paint and assigns it to its field, replacing earlier instances, so a caller
	 * holding an old reference keeps using the old object. Text sizes come from dimension
	 * resources through getDimensionPixelSize, which returns whole pixels. A null resources or
	 * screenName in the session throws NullPointerException.
	 */
	public void initPaints() {
		// Fill paints without ANTI_ALIAS_FLAG draw hard edges; FILL_AND_STROKE paints both the
		// interior and the outline of a shape.
		redFillPaint = new Paint();
		redFillPaint.setColor(Color.rgb(254, 32, 9));
		redFillPaint.setStyle(Style.FILL_AND_STROKE);

		blueFillPaint = new Paint();
		blueFillPaint.setColor(Color.rgb(8, 40, 154));
		blueFillPaint.setStyle(Style.FILL_AND_STROKE);

		// No text size is set for this paint or for blueBoldTextPaint, so both keep Paint's
		// default size unless a caller changes it.
		redBoldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redBoldTextPaint.setColor(Color.rgb(254, 32, 9));
		redBoldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		blueBoldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueBoldTextPaint.setColor(Color.rgb(8, 40, 154));
		blueBoldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		redStrokePaint = new Paint(); 
		redStrokePaint.setColor(Color.rgb(254, 32, 9));
		redStrokePaint.setStyle(Style.FILL_AND_STROKE);

		redAntiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		redAntiAliasPaint.setColor(Color.rgb(254, 32, 9));
		redAntiAliasPaint.setStyle(Style.FILL_AND_STROKE);

		darkBluePaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		darkBluePaint.setColor(Color.rgb(28, 40, 154));
		darkBluePaint.setStyle(Style.FILL_AND_STROKE);

		// No style is set, so this paint keeps Paint's default FILL style; the stroke width of 2
		// sets the thickness of lines drawn with it.
		grayStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		grayStrokePaint.setColor(Color.DKGRAY);
		grayStrokePaint.setTypeface(Typeface.DEFAULT_BOLD);
		grayStrokePaint.setStrokeWidth(2f);

		grayLinePaint = new Paint();
		grayLinePaint.setColor(Color.rgb(190, 190, 190));
		grayLinePaint.setStrokeWidth(1f);

		// Text paints in this run share the Char_TextSzie_10 size; their stroke width of 1 matters
		// only when they are used for lines.
		orangeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeTextPaint.setColor(Color.rgb(250, 75, 17));
		orangeTextPaint.setStrokeWidth(1f);
		orangeTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));

		magentaTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		magentaTextPaint.setColor(Color.rgb(217, 1, 209));
		magentaTextPaint.setStrokeWidth(1f);
		magentaTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));

		lightBlueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightBlueTextPaint.setColor(Color.rgb(63, 159, 210));
		lightBlueTextPaint.setStrokeWidth(1f);
		lightBlueTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));

		// Axis label paints are centered, so the x passed to drawText is the label's midpoint;
		// their sizes are set further down, after all paints exist.
		xAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		xAxisLabelPaint.setColor(Color.DKGRAY);
		xAxisLabelPaint.setTextAlign(Align.CENTER);
		xAxisLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);

		yAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yAxisLabelPaint.setColor(Color.DKGRAY);
		yAxisLabelPaint.setTextAlign(Align.CENTER);
		yAxisLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);

		sampleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		sampleTextPaint.setColor(Color.DKGRAY);
		sampleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// Sizes for the left and right label paints are assigned later, together with the axis
		// defaults.
		leftLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		leftLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		leftLabelPaint.setColor(Color.DKGRAY);

		rightLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rightLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		rightLabelPaint.setColor(Color.DKGRAY);

		grayBoldTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		grayBoldTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		grayBoldTextPaint.setColor(Color.DKGRAY);

		// redLinePaint, redLinePaint3 and redLinePaint2 get identical settings but are separate
		// objects, so changing one at draw time leaves the others unchanged.
		redLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redLinePaint.setColor(Color.rgb(255, 0, 0));
		redLinePaint.setStrokeWidth(2f);

		redLinePaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		redLinePaint3.setColor(Color.rgb(255, 0, 0));
		redLinePaint3.setStrokeWidth(2f);

		redLinePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		redLinePaint2.setColor(Color.rgb(255, 0, 0));
		redLinePaint2.setStrokeWidth(2f);

		blueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueLinePaint.setColor(Color.rgb(0, 0, 255));
		blueLinePaint.setStrokeWidth(2f);

		// Centered alignment makes drawText's x the center of the text.
		whiteCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		whiteCenterTextPaint.setColor(Color.WHITE);
		whiteCenterTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		whiteCenterTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
		whiteCenterTextPaint.setTextAlign(Align.CENTER);

		orangeRedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeRedLinePaint.setColor(Color.rgb(203, 37, 28));
		orangeRedLinePaint.setStrokeWidth(1f);

		// STROKE style draws only the outlines of rectangles and circles. The second setColor
		// replaces the first, so this paint ends up Color.BLUE.
		blueStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueStrokePaint.setColor(Color.rgb(9, 135, 188));
		blueStrokePaint.setColor(Color.BLUE);
		blueStrokePaint.setStyle(Paint.Style.STROKE);
		blueStrokePaint.setStrokeWidth(1);

		magentaTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		magentaTextPaint2.setColor(Color.rgb(255, 0, 255));
		magentaTextPaint2.setStrokeWidth(1f);
		magentaTextPaint2.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		magentaTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);

		orangeTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeTextPaint2.setColor(Color.rgb(255, 102, 31));
		orangeTextPaint2.setStrokeWidth(1f);
		orangeTextPaint2.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		orangeTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);

		pinkRedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinkRedTextPaint.setColor(Color.rgb(255, 51, 51));
		pinkRedTextPaint.setStrokeWidth(1f);
		pinkRedTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		pinkRedTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		pinkTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinkTextPaint.setColor(Color.rgb(242, 96, 169));
		pinkTextPaint.setStrokeWidth(1f);
		pinkTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		pinkTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		periwinkleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		periwinkleTextPaint.setColor(Color.rgb(88, 109, 197));
		periwinkleTextPaint.setStrokeWidth(1f);
		periwinkleTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		periwinkleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		greenTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenTextPaint.setColor(Color.rgb(0, 156, 74));
		greenTextPaint.setStrokeWidth(1f);
		greenTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		greenTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		orangeTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeTextPaint3.setColor(Color.rgb(255, 102, 31));
		orangeTextPaint3.setStrokeWidth(1f);
		orangeTextPaint3.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		orangeTextPaint3.setTypeface(Typeface.DEFAULT_BOLD);

		blueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueTextPaint.setColor(Color.rgb(48, 107, 248));
		blueTextPaint.setStrokeWidth(1f);
		blueTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		blueTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		redTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redTextPaint.setColor(Color.rgb(203, 37, 28));
		redTextPaint.setStrokeWidth(1f);
		redTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		redTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		lightBlueTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		lightBlueTextPaint2.setColor(Color.rgb(9, 135, 188));
		lightBlueTextPaint2.setStrokeWidth(1f);
		lightBlueTextPaint2.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		lightBlueTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);

		orangeTextPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
		orangeTextPaint4.setColor(Color.rgb(255, 102, 31));
		orangeTextPaint4.setTypeface(Typeface.DEFAULT_BOLD);
		orangeTextPaint4.setStrokeWidth(1f);
		orangeTextPaint4.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		orangeTextPaint4.setTypeface(Typeface.DEFAULT_BOLD);

		greenTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		greenTextPaint2.setColor(Color.rgb(0, 156, 74));
		greenTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);
		greenTextPaint2.setStrokeWidth(1f);
		greenTextPaint2.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		greenTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);

		blueTextPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueTextPaint2.setColor(Color.rgb(48, 107, 248));
		blueTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);
		blueTextPaint2.setStrokeWidth(1f);
		blueTextPaint2.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		blueTextPaint2.setTypeface(Typeface.DEFAULT_BOLD);

		blueTextPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
		blueTextPaint3.setColor(Color.rgb(48, 107, 248));
		blueTextPaint3.setTypeface(Typeface.DEFAULT_BOLD);
		blueTextPaint3.setStrokeWidth(1f);
		blueTextPaint3.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
		blueTextPaint3.setTypeface(Typeface.DEFAULT_BOLD);

		// Default sizes for the axis, sample and side-label paints; the main chart screen branch
		// below may replace them.
		xAxisLabelPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_13));
		yAxisLabelPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
		sampleTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));

		// Must follow the setTextSize call on sampleTextPaint so the measurement uses the new
		// size; the height is the bottom minus the top of the tight box around the glyphs.
		sampleTextPaint.getTextBounds(sampleText, 0, sampleText.length(),
				textBounds);
		textHeight = textBounds.height();

		leftLabelPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
		rightLabelPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));

		// Created without the anti-alias flag; an alpha of 255 makes it fully opaque, the same as
		// Color.rgb.
		yellowLinePaint = new Paint();
		yellowLinePaint.setColor(Color.argb(255, 240, 204, 0));
		yellowLinePaint.setStrokeWidth(2f);

		blackCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackCenterTextPaint.setColor(Color.BLACK);
		blackCenterTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_14));
		blackCenterTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		blackCenterTextPaint.setTextAlign(Align.CENTER);

		redThickLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		redThickLinePaint.setColor(Color.RED);
		redThickLinePaint.setStrokeWidth(3f);

		whiteLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteLinePaint.setColor(Color.WHITE);
		whiteLinePaint.setStrokeWidth(2f);

		whiteDashedLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		whiteDashedLinePaint.setColor(Color.WHITE);
		whiteDashedLinePaint.setStrokeWidth(2f);
		// Dash pattern of 10 pixels drawn and 10 skipped, starting at phase 0; it shapes only
		// lines and paths stroked with this paint.
		whiteDashedLinePaint.setPathEffect(new DashPathEffect(new float[] { 10,
				10 }, 0));

		blackTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		blackTextPaint.setColor(Color.BLACK);
		blackTextPaint.setTextSize(config.resources
				.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
		blackTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

		// yellowPaint and yellowDotPaint share the same color and flags but are distinct objects.
		yellowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowPaint.setColor(Color.rgb(250, 222, 0));

		yellowDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		yellowDotPaint.setColor(Color.rgb(250, 222, 0));

		// Only on the main chart screen are the sizes replaced and textHeight measured again; on
		// any other screen the defaults above stand.
		if (config.screenName.equals(mainChartScreenName)) {
			// The main chart keeps the label and sample sizes at Char_TextSzie_11 but sets the
			// x-axis labels to Char_TextSzie_12 instead of the default Char_TextSzie_13.
			if (config.isMainChart) {
				leftLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
				rightLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
				sampleTextPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_11));

				// Measured again so that textHeight always matches sampleTextPaint's final size.
				sampleTextPaint.getTextBounds(sampleText, 0, sampleText.length(),
						textBounds);
				textHeight = textBounds.height();

				xAxisLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_12));
				yAxisLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
			} else {
				// Outside the main chart, on this screen, the labels and sample drop to
				// Char_TextSzie_10, the x axis to Char_TextSzie_11 and the y axis to
				// Char_TextSzie_10.
				leftLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
				rightLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
				sampleTextPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_10));

				// Runs after the size change above, so textHeight reflects Char_TextSzie_10.
				sampleTextPaint.getTextBounds(sampleText, 0, sampleText.length(),
						textBounds);
				textHeight = textBounds.height();

				xAxisLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_11));
				yAxisLabelPaint.setTextSize(config.resources
						.getDimensionPixelSize(R.dimen.Char_TextSzie_10));
			}
		}
	}
}
