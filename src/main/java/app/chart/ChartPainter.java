/*
 * Computes chart indicators and draws a price chart onto an Android Canvas: candlesticks,
 * indicator lines, span lines with a filled band between them, parabolic SAR dots,
 * point-and-figure boxes, the right-hand value axis and the time axis. The calc* methods fill
 * caller-supplied lists or set the shared range fields maxValue, minValue, maxPrice and minPrice.
 * updateScale (or drawPnF) turns that range into pixelsPerUnit, and computeBarWidth sets barWidth.
 * Every draw method maps a value v to y = innerHeight + topSpace - (v - minValue) * pixelsPerUnit
 * using the layout held by the ChartSession singleton, so the range and scale must be computed
 * before drawing. drawRightAxis leaves the axis range in rangeBounds for drawSearchText, and most
 * public calc and draw methods catch exceptions and log them through DebugLog instead of passing
 * them on.
 */
package app.chart;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.ui.DebugLog;
import jp.quarotia.nomurafx.Chart;
import jp.quarotia.nomurafx.Main_Chart;
import jp.quarotia.nomurafx.R;

/**
 * Extends ChartPaints for its paints, textBounds and initPaints. The public fields below are state
 * shared between calls, so one instance keeps the last computed range, scale and point-and-figure
 * window.
 */
public class ChartPainter extends ChartPaints {
    /**
     * Top and bottom of the plotted value range, covering prices and any included indicator
     * values; every y mapping subtracts minValue and scales by pixelsPerUnit. Each calcMaxMin*
     * method resets both to 0 before computing.
     */
    public float maxValue = 0;
    public float minValue = 0;
    /**
     * Extremes of the price data alone, kept apart from maxValue and minValue; drawCandle writes a
     * high or low label on the candle whose high or low equals these.
     */
    public float maxPrice = 0;
    public float minPrice = 0;
    /**
     * Horizontal pixels per bar, set by computeBarWidth; line points sit at column * barWidth +
     * leftSpace + barWidth / 2, the bar centre.
     */
    public float barWidth = 0;
    /**
     * Vertical pixels per unit of value, set by updateScale or by drawPnF.
     */
    public float pixelsPerUnit = 0;

    /**
     * Text of the last high and low labels drawn by drawCandle.
     */
    public String highLabel = null;
    public String lowLabel = null;

    /**
     * Reused from candle to candle: the candle drawing methods set it to the one-pixel-wide
     * high-to-low rectangle at the bar centre, and drawCandle both paints it and uses its right
     * edge to place labels.
     */
    public RectF bodyRect = new RectF();
    /**
     * Written by drawRightAxis: index 0 holds the top of the axis range (maxValue, or maxValue +
     * 10 when the range is flat) and index 1 holds minValue; drawSearchText reads both.
     */
    float[] rangeBounds = new float[3];
    /**
     * Value under the touch point computed by the last drawSearchText call, never below 0.
     */
    public float searchValue = 0;

    /**
     * Point-and-figure turning points found by drawPnF on a first pass: boxValues holds the
     * extreme value before each confirmed reversal and boxIndices the priceData index where that
     * reversal was confirmed, so both lists grow together.
     */
    List<Integer> boxValues = new ArrayList<Integer>();
    List<Integer> boxIndices = new ArrayList<Integer>();
    /**
     * Point-and-figure window kept across drawPnF calls. With 15 or more turning points
     * visibleStart and visibleEnd are positions in boxIndices and rangeStart and rangeEnd the
     * priceData indexes they map to; shiftCount widens or narrows the window in scroll mode 2.
     */
    public int visibleStart = 0;
    public int visibleEnd = 0;
    public int shiftCount = 0;
    public int firstIndex = 0;
    public int lastIndex = 0;
    public int rangeStart = 0;
    public int rangeEnd = 0;
    /**
     * Number of point-and-figure columns shown, capped at 15 on a first pass and at the number of
     * turning points.
     */
    int boxCount = 0;

    /**
     * Number of equal columns across the time axis, chosen once in the constructor; it stays 0 for
     * any other screen name, and then the time-axis loops draw nothing.
     */
    private int divisionCount = 0;
    /**
     * Make drawCandle label only the first candle that reaches maxPrice and minPrice in one pass;
     * the candle drawing methods clear them around their loops.
     */
    boolean highLabelDrawn = false;
    boolean lowLabelDrawn = false;
    /**
     * Singletons: session supplies the screen name, layout, text views and order settings;
     * formatter formats numbers and fits text to a width.
     */
    private ChartSession session = ChartSession.getInstance();
    private ChartUtil formatter = ChartUtil.getInstance();

    /**
     * Reads screenName once, so a later screen change does not alter divisionCount; screenName
     * must not be null here, since equals is called on it. initPaints comes from ChartPaints and
     * prepares the paints used below.
     */
    public ChartPainter() {
        if (session.screenName.equals(ChartConstants.chartScreenName)) {
            divisionCount = 6;
        } else if (session.screenName.equals(ChartConstants.mainChartScreenName)) {
            divisionCount = 3;
        }
        initPaints();
    }

    /**
     * Draws the scroll indicator: a 5-pixel tall rounded bar between 7 and 2 pixels above
     * bottomBound. The width is split into visibleCount + totalCount units; the bar starts
     * scrollOffset units right of leftSpace and is startIndex units long. Example: innerWidth
     * 1000, visibleCount 50 and totalCount 150 give unit 5, so scrollOffset 20 shifts the bar 100
     * px and startIndex 50 makes it 250 px wide.
     */
    public void drawScroll(float startIndex, float visibleCount, float scrollOffset, int totalCount, Canvas canvas) {
        RectF rect = new RectF();
        try {
            ChartLayout layout = session.chartView.chartLayout;
            float unit = layout.innerWidth / (visibleCount + totalCount);
            float left = layout.leftSpace;
            float offsetX = scrollOffset * unit;
            float bottom = layout.bottomBound;
            rect.set(left + offsetX, bottom - 7.0F, left + startIndex * unit + offsetX, bottom - 2.0F);
            canvas.drawRoundRect(rect, 2.0F, 2.0F, redThickLinePaint);
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-drawScroll : " + e); }
    }

    /**
     * Turns the touched y (selectedValue) back into a value using the axis range that
     * drawRightAxis stored in rangeBounds, then draws it formatted and centred at (x, y), shrunk
     * to fit width.
     */
    public void drawSearchText(float selectedValue, int x, int y, int width, boolean withLowText, Canvas canvas) {
        try {
            float[] bounds = rangeBounds;
            // A stored bound of 0 is replaced by 1 before use, and because bounds is the
            // rangeBounds array itself, the replacement is written back.
            if (bounds[0] == 0.0F) bounds[0] = 1.0F;
            if (bounds[1] == 0.0F) bounds[1] = 1.0F;
            float upperValue = bounds[0];
            float lowerValue = bounds[1];
            ChartLayout layout = session.chartView.chartLayout;
            // yStart and yEnd are the screen y of the upper and lower bound, both pushed down by
            // half the text view height. Their difference is (lowerValue - upperValue) *
            // pixelsPerUnit, so valuePerPixel comes out as 1 / pixelsPerUnit.
            float yStart = layout.innerHeight + layout.topSpace + session.chartView.searchTexts[1].getHeight() / 2
                    + (minValue - upperValue) * pixelsPerUnit;
            float yEnd = layout.innerHeight + layout.topSpace + session.chartView.searchTexts[1].getHeight() / 2
                    - (lowerValue - minValue) * pixelsPerUnit;
            float valuePerPixel = (lowerValue - upperValue) / (yStart - yEnd);
            // Worked example: innerHeight + topSpace 500, text height 20, pixelsPerUnit 2, bounds
            // 200 and 100 with minValue 100 give yStart 310, yEnd 510 and valuePerPixel 0.5; a
            // selectedValue of 300 gives 200 + (310 - 320) * 0.5 = 195.
            searchValue = upperValue + (yStart - (selectedValue + session.chartView.searchTexts[1].getHeight())) * valuePerPixel;
            if (searchValue <= 0) searchValue = 0;

            // The formatted text is also stored in orderSettings.priceValue, so the shared order
            // settings hold exactly the text that is drawn.
            String text = formatter.formatNumber(searchValue, session.chartView.orderSettings.quantity, 1, false);
            session.chartView.orderSettings.priceValue = text;
            formatter.fitTextSize(width, text, blackCenterTextPaint);
            // getTextBounds fills the inherited textBounds; half its height is added to y so the
            // text is centred vertically on y.
            blackCenterTextPaint.getTextBounds(text, 0, text.length(), textBounds);
            canvas.drawText(text, x, y + textBounds.height() / 2, blackCenterTextPaint);
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-drawSearchText : " + e); }
    }

    /**
     * Draws one time-axis label at x = index * pricePerPixel (callers pass the column width): a
     * first row at timeX and, depending on mode, a second row at timeX + space9. Mode 6101 shows
     * fields 3-5 as hh:mm:ss with yyyy/MM/dd below, 6102 and 6103 show fields 3-4, 6104 and 6105
     * show MM/dd with the year below, and 6106 shows the month with the year below. Any other mode
     * draws nothing.
     */
    public void drawTimeLabel(long[] timeArray, int timeMode, float index,
            float pricePerPixel, int prevYear, int prevMonth, int prevDay,
            Canvas canvas) {
        String label;
        float x;
        ChartLayout layout;
        if (timeMode == 6101) {
            label = String.format("%02d:%02d:%02d", timeArray[3], timeArray[4], timeArray[5]);
            x = index * pricePerPixel;
            canvas.drawText(label, x, session.chartView.chartLayout.timeX, xAxisLabelPaint);
            // The date row appears only when the year, month or day differs from the previous
            // label's, so a run of labels on the same day shows the date once.
            if (prevYear != timeArray[0] || prevMonth != timeArray[1] || prevDay != timeArray[2]) {
                label = String.format("%04d/%02d/%02d", timeArray[0], timeArray[1], timeArray[2]);
                layout = session.chartView.chartLayout;
                canvas.drawText(label, x, layout.timeX + layout.space9, yAxisLabelPaint);
            }
        } else if (timeMode == 6102 || timeMode == 6103) {
            label = String.format("%02d:%02d", timeArray[3], timeArray[4]);
            x = index * pricePerPixel;
            canvas.drawText(label, x, session.chartView.chartLayout.timeX, xAxisLabelPaint);
            // only the full chart screen shows the date line under the time
            if (session.screenName.equals(ChartConstants.chartScreenName)) {
                if (prevYear != timeArray[0] || prevMonth != timeArray[1] || prevDay != timeArray[2]) {
                    label = String.format("%04d/%02d/%02d", timeArray[0], timeArray[1], timeArray[2]);
                    layout = session.chartView.chartLayout;
                    canvas.drawText(label, x, layout.timeX + layout.space9, yAxisLabelPaint);
                }
            }
        } else if (timeMode == 6104 || timeMode == 6105) {
            label = String.format("%02d/%02d", timeArray[1], timeArray[2]);
            x = index * pricePerPixel;
            canvas.drawText(label, x, session.chartView.chartLayout.timeX, xAxisLabelPaint);
            // The day is compared too, so the year row appears whenever the day changes, not only
            // the year; drawTimeAxisEqualDivided passes day 0 for these modes.
            if (prevYear != timeArray[0] || prevMonth != timeArray[1] || prevDay != timeArray[2]) {
                label = String.format("%04d", timeArray[0]);
                layout = session.chartView.chartLayout;
                canvas.drawText(label, x, layout.timeX + layout.space9, yAxisLabelPaint);
            }
        } else if (timeMode == 6106) {
            // Mode 6106 always draws the year row, with no comparison against the previous label.
            label = String.format("%02d", timeArray[1]);
            x = index * pricePerPixel;
            canvas.drawText(label, x, session.chartView.chartLayout.timeX, xAxisLabelPaint);
            label = String.format("%04d", timeArray[0]);
            layout = session.chartView.chartLayout;
            canvas.drawText(label, x, layout.timeX + layout.space9, yAxisLabelPaint);
        }
    }

    /**
     * Rolling bands over the typical value (low + open + high) / 3, keeping a running sum and sum
     * of squares so each bar costs constant work. Output starts once period values are in the
     * window, so each filled list gets size - period + 1 entries. upperBandBuf always gets middle
     * + multiplier * deviation, while lowerBandBuf and the middle value in outerBandBuf are filled
     * only when isPriceChart is true.
     */
    public void calcBollingerBands(List<Float> highPrices, List<Float> lowPrices,
            List<Float> openPrices, List<Float> outerBandBuf,
            List<Float> upperBandBuf, List<Float> lowerBandBuf,
            int period, int multiplier, boolean isPriceChart) {
        outerBandBuf.clear();
        upperBandBuf.clear();
        lowerBandBuf.clear();
        // No output for empty input, period 0, or a series not longer than period; the three
        // buffers were cleared first, so callers see empty lists.
        if (highPrices.size() == 0 || period == 0 || highPrices.size() <= period) {
            return;
        }
        int sampleCount = highPrices.size();
        // Index of the first bar whose window is full; bars before it only feed the running sums.
        int warmupOffset = period - 1;
        // avgPrice is a running sum over the window, not an average; it is divided by period
        // below.
        double avgPrice = 0.0; double sumSquare = 0.0;
        int bufIdx = 0; double tempPrice = 0.0; double standardDeviation = 0.0;
        double middleBand; double stdDev;
        try {
            for (int dataIdx = 0; dataIdx < sampleCount; dataIdx++) {
                if (dataIdx < warmupOffset) {
                    tempPrice = lowPrices.get(dataIdx) + openPrices.get(dataIdx) + highPrices.get(dataIdx);
                    tempPrice = tempPrice / 3;
                    avgPrice = avgPrice + tempPrice;
                    sumSquare = sumSquare + tempPrice * tempPrice;
                } else {
                    tempPrice = lowPrices.get(dataIdx) + openPrices.get(dataIdx) + highPrices.get(dataIdx);
                    tempPrice = tempPrice / 3;
                    avgPrice = avgPrice + tempPrice;
                    sumSquare = sumSquare + tempPrice * tempPrice;

                    // Population deviation from the running sums: variance = (sumSquare - sum^2 /
                    // period) / period. Example, period 3 with typical values 10, 12, 14: sum 36,
                    // sumSquare 440, middle 12, 440 - 432 = 8, deviation sqrt(8 / 3) ≈ 1.633, so
                    // multiplier 2 gives upper ≈ 15.27 and lower ≈ 8.73.
                    middleBand = avgPrice / period;
                    standardDeviation = sumSquare - avgPrice * avgPrice / period;
                    stdDev = Math.sqrt(standardDeviation / period);
                    // Floating-point cancellation can leave the variance slightly below 0; sqrt
                    // then returns NaN, which is replaced by 0 so the bands collapse onto the
                    // middle.
                    if (Double.isNaN(stdDev) || Double.isInfinite(stdDev)) stdDev = 0;

                    double bandWidth = stdDev * multiplier;
                    double upperBand = middleBand + bandWidth;
                    upperBandBuf.add((float) upperBand);
                    if (isPriceChart) {
                        double lowerBand = middleBand - bandWidth;
                        lowerBandBuf.add((float) lowerBand);
                        outerBandBuf.add((float) middleBand);
                    }

                    // drop the oldest value out of the window
                    bufIdx = dataIdx - warmupOffset;
                    // bufIdx is the first bar of the window just used; removing it leaves period -
                    // 1 values, and the next iteration adds the new bar before computing again.
                    double oldPrice = highPrices.get(bufIdx);
                    oldPrice += lowPrices.get(bufIdx);
                    oldPrice += openPrices.get(bufIdx);
                    oldPrice = oldPrice / 3;
                    avgPrice = avgPrice - oldPrice;
                    sumSquare = sumSquare - oldPrice * oldPrice;
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getBollingerBands : " + e); }
    }

    /**
     * Envelope bands around a simple moving average: upper = avg * (1 + rate / 100) and lower =
     * avg * (1 - rate / 100), each list filled only when its flag is set. Example: avg 1000 with
     * rate 2.5 gives 1025 and 975. periodF is truncated to int, so 25.9 behaves as 25.
     */
    public void calcEnvelope(List<Float> closePrices, List<Float> avgPrices, List<Float> upperEnvelope, List<Float> lowerEnvelope, float periodF, float rate, boolean upperEnvelopeEnabled, boolean lowerEnvelopeEnabled) {
        avgPrices.clear();
        upperEnvelope.clear();
        lowerEnvelope.clear();
        int period = (int) periodF;
        // Only empty input returns here; a series no longer than period reaches calcSimpleAverage,
        // which leaves avgPrices empty, so both envelopes stay empty as well.
        if (closePrices.size() == 0) return;
        int elementCount;
        double smaVal; double offsetVal;
        try {
            calcSimpleAverage(closePrices, avgPrices, period);
            for (elementCount = 0; elementCount < avgPrices.size(); elementCount++) {
                if (upperEnvelopeEnabled) {
                    smaVal = avgPrices.get(elementCount) + (avgPrices.get(elementCount) * (rate * 0.01));
                    upperEnvelope.add((float) smaVal);
                }
                if (lowerEnvelopeEnabled) {
                    offsetVal = avgPrices.get(elementCount) - (avgPrices.get(elementCount) * (rate * 0.01));
                    lowerEnvelope.add((float) offsetVal);
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getEnvelope : " + e); }
    }

    /**
     * Computes midpoint lines, each value being round((highest high + lowest low) / 2) over a
     * trailing window: one for resistancePeriod, one for supportPeriod and, only when isPSAR is
     * true, their averaged midLine plus a line for thresholdPeriod. A line for period p gets size
     * - p + 1 values in time order. Example: a window with highest high 105 and lowest low 98
     * gives 101.5, rounded to 102.
     */
    public void calcEqualDividedChart(List<Float> highPrices, List<Float> lowPrices,
            List<Float> closePrices, List<Float> resistanceBuf,
            List<Float> supportBuf, List<Float> midLineBuf,
            List<Float> thresholdBuf, int supportPeriod,
            int resistancePeriod, int thresholdPeriod, boolean isPSAR) {
        resistanceBuf.clear();
        supportBuf.clear();
        midLineBuf.clear();
        thresholdBuf.clear();

        List<Float> resistance = new ArrayList<Float>();
        List<Float> support = new ArrayList<Float>();
        // Returns with all four buffers cleared when there are no closes or not more closes than
        // resistancePeriod; the windows read highPrices and lowPrices at the same indexes as the
        // closes.
        if (closePrices.size() == 0 || closePrices.size() <= resistancePeriod) {
            return;
        }
        int priceCount = closePrices.size();
        long highMax; long lowMin; double ptAvg;

        try {
            for (int idx = resistancePeriod - 1; idx < priceCount; idx++) {
                int periodStart = idx - resistancePeriod + 1;
                // windowMax and windowMin return longs, so fractional highs and lows are truncated
                // toward zero before the midpoint is rounded.
                highMax = windowMax(highPrices, resistancePeriod, periodStart);
                lowMin = windowMin(lowPrices, resistancePeriod, periodStart);
                ptAvg = (double) (highMax + lowMin) / 2.0;
                resistanceBuf.add(Float.valueOf((float) Math.round(ptAvg)));
            }

            for (int idx = supportPeriod - 1; idx < priceCount; idx++) {
                int periodStart = idx - supportPeriod + 1;
                highMax = windowMax(highPrices, supportPeriod, periodStart);
                lowMin = windowMin(lowPrices, supportPeriod, periodStart);
                ptAvg = (double) (highMax + lowMin) / 2.0;
                supportBuf.add(Float.valueOf((float) Math.round(ptAvg)));
            }

            // The reversed copies put the latest value first, so index i in both lists refers to
            // the same bar counted back from the end even when the two lines have different
            // lengths.
            if (resistanceBuf.size() != 0) {
                resistance.addAll(resistanceBuf);
                Collections.reverse(resistance);
            }
            if (supportBuf.size() != 0) {
                support.addAll(supportBuf);
                Collections.reverse(support);
            }
            // Without isPSAR the method stops here, leaving midLineBuf and thresholdBuf empty.
            if (!isPSAR || resistance.size() == 0 || support.size() == 0) {
                return;
            }
            // The averaged line is as long as the shorter of the two; it is built latest-first and
            // then reversed back to time order. Example: resistance 102 and support 98 at the same
            // bar give 100.
            int minSize = resistance.size() > support.size() ? support.size() : resistance.size();
            for (int idx = 0; idx < minSize; idx++) {
                midLineBuf.add(Float.valueOf(Math.round((resistance.get(idx) + support.get(idx)) / 2.0F)));
            }
            if (midLineBuf.size() != 0) {
                Collections.reverse(midLineBuf);
            }

            for (int idx = thresholdPeriod - 1; idx < priceCount; idx++) {
                int periodStart = idx - thresholdPeriod + 1;
                highMax = windowMax(highPrices, thresholdPeriod, periodStart);
                lowMin = windowMin(lowPrices, thresholdPeriod, periodStart);
                ptAvg = (double) (highMax + lowMin) / 2.0;
                thresholdBuf.add(Float.valueOf((float) Math.round(ptAvg)));
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getEqulDividedChart : " + e); }
    }

    /**
     * Sliding-window mean: sums the first period values, then for each step adds the entering
     * value and subtracts the leaving one. Output has size - period + 1 values; data 1, 2, 3, 4
     * with period 2 gives 1.5, 2.5, 3.5. Empty input, or input not longer than period, gives an
     * empty list.
     */
    public void calcSimpleAverage(List<Float> sourceData, List<Float> targetBuf, int period) {
        targetBuf.clear();
        // Number of window moves after the first window, so the second loop adds count more
        // values.
        int count = sourceData.size() - period;
        float total = 0;
        int idx;
        if (sourceData.size() == 0 || sourceData.size() <= period) return;
        try {
            for (idx = 0; idx < period; idx++) {
                total += sourceData.get(idx);
            }
            // A period of 0 makes every output 0 instead of dividing by zero; with count equal to
            // the size, the method then emits size + 1 zeros.
            if (period > 0) {
                targetBuf.add(total / period);
            } else {
                targetBuf.add(0.0f);
            }
            for (idx = 1; idx <= count; idx++) {
                int newIdx = idx + period - 1; int prevIdx = idx - 1;
                // newIdx is the value entering the window and prevIdx the one leaving it; with
                // period 3, idx 1 adds index 3 and removes index 0.
                total = total + sourceData.get(newIdx) - sourceData.get(prevIdx);
                if (period > 0) {
                    targetBuf.add(total / period);
                } else {
                    targetBuf.add(0.0f);
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getEverg : " + e); }
    }

    /**
     * Same sliding-window mean as calcSimpleAverage, with the same output length and the same
     * zeros for period 0; here the emptiness checks come before count is computed.
     */
    public void calcMovingAverage(List<Float> sourceData, List<Float> targetBuf, int period) {
        targetBuf.clear();
        float movingTotal = 0;
        if (sourceData.size() == 0) return;
        if (sourceData.size() <= period) return;
        int count = sourceData.size() - period;
        try {
            for (int idx = 0; idx < period; idx++) {
                movingTotal = movingTotal + sourceData.get(idx);
            }
            if (period > 0) {
                targetBuf.add(movingTotal / period);
            } else {
                targetBuf.add(0.0f);
            }
            for (int idx = 1; idx <= count; idx++) {
                int newIdx = idx + period - 1; int prevIdx = idx - 1;
                movingTotal = movingTotal + sourceData.get(newIdx) - sourceData.get(prevIdx);
                if (period > 0) {
                    targetBuf.add(movingTotal / period);
                } else {
                    targetBuf.add(0.0f);
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getMoveEverg : " + e); }
    }

    /**
     * Parabolic stop-and-reverse series. The trend is seeded from the first two closes and the
     * first value comes from bar 1, so with at least two bars psarBuf ends with highPrices.size()
     * - 1 values whose entry k belongs to bar k + 1. Each later bar either moves the SAR toward
     * the extreme point by accelFactor, or reverses when price crosses the SAR.
     */
    public void calcParabolicSar(List<Float> closePrices, List<Float> highPrices, List<Float> lowPrices, List<Float> psarBuf, float acceleration, float maxAccel) {
        // Returns before clearing when closePrices is empty, so psarBuf keeps whatever it held.
        if (closePrices.size() == 0) return;
        psarBuf.clear();

        boolean isBullish;
        boolean isBearish;
        double sar; double accelFactor; double extremePoint;

        try {
            if (1 < highPrices.size()) {
                // A close at bar 1 not above bar 0 seeds a falling trend with the SAR at bar 1's
                // high and the extreme point at its low; otherwise a rising trend with the SAR at
                // the low and the extreme at the high.
                if (!(closePrices.get(1) > closePrices.get(0))) {
                    extremePoint = lowPrices.get(1);
                    psarBuf.add(highPrices.get(1));
                    sar = highPrices.get(1);
                    isBullish = false;
                    isBearish = true;
                } else {
                    extremePoint = highPrices.get(1);
                    psarBuf.add(lowPrices.get(1));
                    sar = lowPrices.get(1);
                    isBullish = true;
                    isBearish = false;
                }
            } else {
                extremePoint = 0.0;
                sar = 0.0;
                isBullish = false;
                isBearish = false;
            }
            // The first trend starts with acceleration as its factor. The first reversal resets the
            // factor to acceleration.
            accelFactor = acceleration;

            for (int idx = 2; idx < highPrices.size(); idx++) {
                // prevExtreme is the extreme before this bar; both the reversal and the normal
                // step use it, so a new extreme from this bar only affects the next bar's SAR.
                double prevExtreme = extremePoint;
                if (isBullish && sar > lowPrices.get(idx)) {
                    // trend reversal: the previous extreme becomes the new SAR
                    extremePoint = lowPrices.get(idx);
                    accelFactor = acceleration;
                    sar = prevExtreme;
                    isBullish = false;
                    isBearish = true;
                } else if (isBearish && sar < highPrices.get(idx)) {
                    extremePoint = highPrices.get(idx);
                    accelFactor = acceleration;
                    sar = prevExtreme;
                    isBullish = true;
                    isBearish = false;
                } else {
                    // Normal step: the SAR moves the fraction accelFactor of the way to the
                    // extreme, for example SAR 100, extreme 110 and factor 0.02 give 100.2. A new
                    // extreme in the trend direction then raises the factor by acceleration, up to
                    // maxAccel.
                    sar += (prevExtreme - sar) * accelFactor;
                    if (isBullish) {
                        if (prevExtreme < highPrices.get(idx)) {
                            extremePoint = highPrices.get(idx);
                            accelFactor += acceleration;
                        }
                    } else if (isBearish && prevExtreme > lowPrices.get(idx)) {
                        extremePoint = lowPrices.get(idx);
                        accelFactor += acceleration;
                    }
                    if (accelFactor > maxAccel) {
                        accelFactor = maxAccel;
                    }
                }
                psarBuf.add((float) sar);
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getParabolic_SAR : " + e); }
    }

    /**
     * Splits the row's "date" string by fixed positions: characters 0-3 year, 4-5 month, 6-7 day,
     * 8-9 hour, 10-11 minute, 12-13 second. How many fields are filled depends on mode: six for
     * 6101, five for 6102 and 6103, three for 6104 and 6105, two for 6106. Unfilled fields stay 0,
     * and any other mode returns all zeros.
     */
    public long[] parseTimeValues(List<HashMap<String, Object>> priceDataList, int timeMode, int index) {
        long[] timeBreakdown = new long[6];
        String dateString;
        try {
            if (timeMode == 6101) {
                dateString = priceDataList.get(index).get("date").toString();
                timeBreakdown[0] = Long.parseLong(dateString.substring(0, 4));
                timeBreakdown[1] = Long.parseLong(dateString.substring(4, 6));
                timeBreakdown[2] = Long.parseLong(dateString.substring(6, 8));
                timeBreakdown[3] = Long.parseLong(dateString.substring(8, 10));
                timeBreakdown[4] = Long.parseLong(dateString.substring(10, 12));
                timeBreakdown[5] = Long.parseLong(dateString.substring(12, 14));
            } else if (timeMode == 6102 || timeMode == 6103) {
                dateString = priceDataList.get(index).get("date").toString();
                timeBreakdown[0] = Long.parseLong(dateString.substring(0, 4));
                timeBreakdown[1] = Long.parseLong(dateString.substring(4, 6));
                timeBreakdown[2] = Long.parseLong(dateString.substring(6, 8));
                timeBreakdown[3] = Long.parseLong(dateString.substring(8, 10));
                timeBreakdown[4] = Long.parseLong(dateString.substring(10, 12));
            } else if (timeMode == 6104 || timeMode == 6105) {
                dateString = priceDataList.get(index).get("date").toString();
                timeBreakdown[0] = Long.parseLong(dateString.substring(0, 4));
                timeBreakdown[1] = Long.parseLong(dateString.substring(4, 6));
                timeBreakdown[2] = Long.parseLong(dateString.substring(6, 8));
            } else if (timeMode == 6106) {
                dateString = priceDataList.get(index).get("date").toString();
                timeBreakdown[0] = Long.parseLong(dateString.substring(0, 4));
                timeBreakdown[1] = Long.parseLong(dateString.substring(4, 6));
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getTimeValues : " + e); }
        // A short string, a missing key or an index past the list end is logged and the array is
        // returned as filled so far, so callers always get six entries.
        return timeBreakdown;
    }

    /**
     * Exponential average seeded with a simple average: the first period values build their mean,
     * which is the first output, then each later value moves the average by weight = 2 / (period +
     * 1) of the gap. Output has size - period + 1 values, and enabled false gives an empty list.
     * Example: period 9 gives weight 0.2, so average 100 and new value 110 give 102.
     */
    public void calcExponentialAverage(List<Float> sourceData, List<Float> targetBuf, int period, boolean enabled) {
        final double weight = 2.0 / (double) (period + 1);
        targetBuf.clear();

        double smaPrev = 0;
        float sum = 0;
        int idx;
        if (sourceData.size() == 0) return;
        if (sourceData.size() <= period) return;
        if (!enabled) return;
        try {
            for (idx = 0; idx <= sourceData.size() - 1; idx++) {
                if (idx < period) {
                    sum += sourceData.get(idx);
                    // smaPrev is recomputed from the partial sum on every warm-up step, but only
                    // the value at idx == period - 1, the full-window mean, is emitted and kept as
                    // the seed.
                    smaPrev = sum / period;
                    if (idx == period - 1) {
                        targetBuf.add((float) smaPrev);
                    }
                } else {
                    double curVal = sourceData.get(idx);
                    smaPrev += (curVal - smaPrev) * weight;
                    targetBuf.add((float) smaPrev);
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-getjisuEverg : " + e); }
    }

    /**
     * Month is 1-based and February gets 29 in a leap year. A month outside 1-12 throws
     * ArrayIndexOutOfBoundsException, which the time-axis caller catches and logs.
     */
    public int daysInMonth(int year, int month) {
        boolean isLeap = isLeapYear(year);
        int[] monthLengths = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        return (isLeap && month == 2) ? 29 : monthLengths[month - 1];
    }

    /**
     * Picks the axis step: the value range is divided by how many label rows fit in innerHeight,
     * each row being the text size plus the font's top-to-bottom height plus a dimension resource,
     * and the quotient is rounded by niceStep. Example: range 1000, innerHeight 600 and 60 px per
     * row give 10 rows, step 100, which niceStep keeps as 100. Returns 0 if anything throws.
     */
    public long calcRightTitleBaseValue(boolean isCandlestick) {
        long step = 0;
        try {
            // A flat range, where max equals min, is widened by 10 so the division has something
            // to split.
            float effective = maxValue == minValue ? (maxValue + 10.0f) : maxValue;
            long rangeTotal = (long) (effective - minValue);
            float textSize = sampleTextPaint.getTextSize();
            float labelHeight = Math.abs(sampleTextPaint.getFontMetrics().top) - sampleTextPaint.getFontMetrics().bottom
                    + session.resources.getDimensionPixelSize(R.dimen.Chart_RightText_Height);
            // A negative sum of metrics and dimension is flipped to positive.
            if (labelHeight <= 0) labelHeight = Math.abs(labelHeight);

            // (int) innerHeight / (textSize + labelHeight) is float division giving the number of
            // rows; the step is truncated to long before rounding.
            step = (long) (rangeTotal / ((int) session.chartView.chartLayout.innerHeight / (textSize + labelHeight)));
            step = niceStep((int) step);
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-rightTieleBaseValue : " + e); }
        return step;
    }

    /**
     * Offset between an indicator list and the bar list, passed to subListRange and calcLineRange;
     * index 0-4 selects MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1 or PSAR_Count_1. With a
     * null policy array each gives count - 1. When any of policy flags 1, 2, 3, 4 or 7 is set only
     * indexes 0-2 give count - 1 and 3-4 give 0; otherwise indexes 0-2 give the count itself.
     * Example: MA_Count_1 25 gives 24 or 25. A non-null array needs at least 8 entries.
     */
    public int calcOffset(boolean checkRangePolicy[], int index, int MA_Count_1,
            int MA_Count_2, int BB_Count_1, int Env_Count_1, int PSAR_Count_1) {
        int offset = 0;
        if (checkRangePolicy == null) {
            if (index == 0) { offset = MA_Count_1 - 1; }
            else if (index == 1) { offset = MA_Count_2 - 1; }
            else if (index == 2) { offset = BB_Count_1 - 1; }
            else if (index == 3) { offset = Env_Count_1 - 1; }
            else if (index == 4) { offset = PSAR_Count_1 - 1; }
        } else if (checkRangePolicy[1] || checkRangePolicy[2] || checkRangePolicy[3]
                || checkRangePolicy[4] || checkRangePolicy[7]) {
            if (index == 0) { offset = MA_Count_1 - 1; }
            else if (index == 1) { offset = MA_Count_2 - 1; }
            else if (index == 2) { offset = BB_Count_1 - 1; }
        } else {
            if (index == 0) { offset = MA_Count_1; }
            else if (index == 1) { offset = MA_Count_2; }
            else if (index == 2) { offset = BB_Count_1; }
        }
        return offset;
    }

    /**
     * Builds a candle body rectangle: horizontally the slot barIndex * barSpacing right of
     * leftSpace, narrowed to 0.94 of its width around the slot centre; vertically from the higher
     * to the lower of yOpen and yClose. Example: leftSpace 10, spacing 20, index 3 give slot
     * 70-90, centre 80 and body 70.6-89.4. The rect passed in is filled and returned.
     */
    public RectF computeBarRect(RectF rect, double yOpen, double yClose, double barSpacing, int barIndex, int priceCount) {
        rect.left = session.chartView.chartLayout.leftSpace;
        if (barIndex == 0) {
            rect.right = (float) (rect.left + barSpacing);
        } else {
            rect.left = (float) (rect.left + barIndex * barSpacing);
            rect.right = (float) (((double) rect.left) + barSpacing);
        }
        // Both edges are first moved to the slot centre, then spread out by
        // scaleHeight(barSpacing), 0.47 of the spacing, on each side.
        float leftAtX = rect.left + ((float) (barSpacing / 2));
        rect.left = leftAtX;
        rect.right = rect.right - (float) (barSpacing / 2);
        rect.left = (float) (leftAtX - scaleHeight(barSpacing));
        rect.right = (float) (((double) rect.right) + scaleHeight(barSpacing));
        // Equal open and close would give a zero-height rectangle, so it is drawn 1 px tall around
        // that y; bodies shorter than 1 px are also grown by 0.5 px on each side.
        if (yOpen == yClose) {
            rect.top = ((float) yOpen) - 0.5f;
            rect.bottom = ((float) yClose) + 0.5f;
        } else {
            if (yOpen > yClose) {
                rect.top = (float) yClose;
                rect.bottom = (float) yOpen;
            } else {
                rect.top = (float) yOpen;
                rect.bottom = (float) yClose;
            }
            if (Math.abs(yOpen - yClose) < 1.0d) {
                rect.top -= 0.5f;
                rect.bottom += 0.5f;
            }
        }
        return rect;
    }

    /**
     * Draws up to two value tags in the right margin between rightBound and rightBound +
     * rightSpace: a red one for the value parsed from tickIndex when drawCandleLow is set and a
     * blue one for tickCount when drawPriceLow is set. Each tag is a rounded rectangle at the
     * value's y on the current scale, with the formatted value centred in white text fitted to its
     * width.
     */
    public void drawTickText(String tickIndex, String tickCount, boolean drawCandleLow, boolean drawPriceLow, List<HashMap<String, Object>> closeData, List<Integer> lowData, List<Integer> highData, int rangeStart, Canvas canvas) {
        float candleCenterY;
        RectF tickHigh = new RectF();
        RectF tickLow = new RectF();
        float priceCenterY = 0;
        try {
            float candleCenterX = !drawCandleLow ? 0 : Float.valueOf(tickIndex).floatValue();
            float priceCenterX = !drawPriceLow ? 0 : Float.valueOf(tickCount).floatValue();
            // When rangeStart is 1 or less the tag y comes from the last entry of lowData and
            // highData instead of the parsed strings, while the text still shows the parsed value.
            if (rangeStart <= 1) {
                candleCenterY = drawCandleLow ? session.chartView.chartLayout.innerHeight + session.chartView.chartLayout.topSpace - (((float) lowData.get(lowData.size() - 1).intValue()) - minValue) * pixelsPerUnit : 0;
                if (drawPriceLow) {
                    priceCenterY = session.chartView.chartLayout.innerHeight + session.chartView.chartLayout.topSpace - (((float) highData.get(highData.size() - 1).intValue()) - minValue) * pixelsPerUnit;
                }
            } else {
                candleCenterY = drawCandleLow ? session.chartView.chartLayout.innerHeight + session.chartView.chartLayout.topSpace - (candleCenterX - minValue) * pixelsPerUnit : 0;
                if (drawPriceLow) {
                    priceCenterY = session.chartView.chartLayout.innerHeight + session.chartView.chartLayout.topSpace - (priceCenterX - minValue) * pixelsPerUnit;
                }
            }
            // Each tag spans Chart_Tick_TopSpace above the value's y and Chart_Tick_BottomSpace
            // below it; the text baseline sits 5 px below that y.
            float tickYOffset = (float) session.resources.getDimensionPixelSize(R.dimen.Chart_Tick_TopSpace);
            float tickYSize = session.resources.getDimensionPixelSize(R.dimen.Chart_Tick_BottomSpace);
            if (drawCandleLow) {
                tickHigh.set(session.chartView.chartLayout.rightBound + 3, candleCenterY - tickYOffset, (session.chartView.chartLayout.rightBound + session.chartView.chartLayout.rightSpace) - 3, candleCenterY + tickYSize);
                canvas.drawRoundRect(tickHigh, 3, 3, redLinePaint2);
                float centerXForText = (session.chartView.chartLayout.rightBound + 3) + (tickHigh.width() / 2);
                String candleLabel = formatter.formatNumber(candleCenterX, session.chartView.orderSettings.quantity, 1, false);
                formatter.fitTextSize((int) tickHigh.width(), candleLabel, whiteCenterTextPaint);
                canvas.drawText(candleLabel, centerXForText, candleCenterY + 5, whiteCenterTextPaint);
            }
            if (drawPriceLow) {
                tickLow.set(session.chartView.chartLayout.rightBound + 3, priceCenterY - tickYOffset, (session.chartView.chartLayout.rightBound + session.chartView.chartLayout.rightSpace) - 3, tickYSize + priceCenterY);
                canvas.drawRoundRect(tickLow, 3, 3, blueLinePaint);
                float centerXForText2 = (session.chartView.chartLayout.rightBound + 3) + (tickLow.width() / 2);
                String priceLabel = formatter.formatNumber(priceCenterX, session.chartView.orderSettings.quantity, 1, false);
                formatter.fitTextSize((int) tickLow.width(), priceLabel, whiteCenterTextPaint);
                canvas.drawText(priceLabel, centerXForText2, priceCenterY + 5, whiteCenterTextPaint);
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-tickText : " + e); }
    }

    /**
     * Cuts the visible part out of an indicator list whose first value lines up exclusiveEnd bars
     * into the bar data. If the view starts at or before that point, the slice starts at 0 and
     * ends at clampedEnd - (exclusiveEnd - currentStart); otherwise both view ends are shifted
     * back by exclusiveEnd. Example: exclusiveEnd 24 and view 30-80 give 6-56. The result is a
     * List.subList view backed by sourceList, not a copy.
     */
    public List<Float> subListRange(int currentStart, int currentEnd, int clampedEnd, int startIndex,
            int exclusiveEnd, List<Float> sourceList) {
        int endIndex;
        int beginIndex;
        List<Float> segment = new ArrayList<Float>();
        if (sourceList.size() == 0) {
            return segment;
        }

        if (currentStart <= exclusiveEnd) {
            endIndex = clampedEnd - (exclusiveEnd - currentStart);
            beginIndex = 0;
        } else {
            beginIndex = currentStart - exclusiveEnd;
            endIndex = currentEnd - exclusiveEnd;
        }

        // An end below 0 with the view ending before the indicator begins means nothing is
        // visible; other out-of-range pairs make subList throw, which the caller's catch logs.
        if (endIndex < 0 && clampedEnd < exclusiveEnd) {
            segment.clear();
        } else {
            segment = sourceList.subList(beginIndex, endIndex);
        }

        return segment;
    }

    /**
     * Sets maxPrice and maxValue to the highest "high" and minPrice and minValue to the lowest
     * "low" over all rows, parsed as integers. Both value fields are zeroed first, so an empty
     * list or a failed parse leaves them at 0; a parse failure also leaves maxPrice and minPrice
     * as they were.
     */
    public void calcMaxMinPrice(List<HashMap<String, Object>> chartData) {
        List<Integer> highValues = new ArrayList<Integer>();
        List<Integer> lowValues = new ArrayList<Integer>();
        maxValue = 0;
        minValue = 0;
        try {
            // The size check sits in its own try, so a null list returns quietly without a log
            // entry.
            if (chartData.size() == 0) return;
        } catch (Exception e) {
            return;
        }
        try {
            for (HashMap<String, Object> data : chartData) {
                // Values are parsed as Integer, so a decimal string fails the parse and is logged.
                highValues.add(Integer.valueOf((String) data.get("high")));
                lowValues.add(Integer.valueOf((String) data.get("low")));
            }
            maxPrice = Collections.max(highValues).intValue();
            minPrice = Collections.min(lowValues).intValue();
            maxValue = (int) maxPrice;
            minValue = (int) minPrice;
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuMaxMin : " + e); }
    }

    /**
     * Vertical range for a chart with overlay lines: maxPrice and minPrice come from every row's
     * high and low, and on candlestick charts each enabled overlay's visible slice, aligned by
     * calcOffset and subListRange, adds its own max and min. maxValue and minValue are the
     * extremes of all candidates, so visible overlay values fall inside the plotted range, while
     * maxPrice and minPrice stay price-only for the candle labels. Example: prices 100-120 and a
     * visible MA slice 95-118 give maxValue 120 and minValue 95.
     */
    public void calcMaxMinMulti(List<HashMap<String, Object>> chartData,
            List<Float> maBuf1, List<Float> maBuf2, List<Float> bbBuf,
            List<Float> envelopeBuf, List<Float> psarBuf,
            boolean[] checkRangePolicy, boolean isCandlestick, boolean checkMA1,
            boolean checkMA2, boolean checkBB, boolean checkEnvelope,
            boolean checkPSAR, int clampedEnd, int startIndex,
            int currentStart, int currentEnd, int MA_Count_1, int MA_Count_2,
            int BB_Count_1, int Env_Count_1, int PSAR_Count_1) {

        List<Float> resHighVals = new ArrayList<Float>();
        List<Float> resLowVals = new ArrayList<Float>();
        List<Float> subMA1 = new ArrayList<Float>();
        List<Float> subMA2 = new ArrayList<Float>();
        List<Float> subBB = new ArrayList<Float>();
        List<Float> subEnvelope = new ArrayList<Float>();
        List<Float> subPSAR = new ArrayList<Float>();
        List<Float> maxCandidates = new ArrayList<Float>();
        List<Float> minCandidates = new ArrayList<Float>();

        maxValue = 0;
        minValue = 0;

        try {
            if (chartData.size() == 0) return;
        } catch (Exception e) { return; }

        try {
            for (HashMap<String, Object> data : chartData) {
                // Parsed as Float here, unlike calcMaxMinPrice, so decimal prices are accepted.
                resHighVals.add(Float.valueOf((String) data.get("high")));
                resLowVals.add(Float.valueOf((String) data.get("low")));
            }
            maxPrice = Collections.max(resHighVals);
            minPrice = Collections.min(resLowVals);

            // Overlays only widen the range on candlestick charts; for other charts the sub lists
            // stay empty.
            if (isCandlestick) {
                int offset;
                if (checkMA1 && (maBuf1 != null)) {
                    offset = calcOffset(checkRangePolicy, 0, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                    subMA1 = subListRange(currentStart, currentEnd, clampedEnd, startIndex, offset, maBuf1);
                }
                if (checkMA2 && (maBuf2 != null)) {
                    offset = calcOffset(checkRangePolicy, 1, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                    subMA2 = subListRange(currentStart, currentEnd, clampedEnd, startIndex, offset, maBuf2);
                }
                if (checkBB && (bbBuf != null)) {
                    offset = calcOffset(checkRangePolicy, 2, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                    subBB = subListRange(currentStart, currentEnd, clampedEnd, startIndex, offset, bbBuf);
                }
                if (checkEnvelope && (envelopeBuf != null)) {
                    offset = calcOffset(checkRangePolicy, 3, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                    subEnvelope = subListRange(currentStart, currentEnd, clampedEnd, startIndex, offset, envelopeBuf);
                }
                if (checkPSAR && (psarBuf != null)) {
                    offset = calcOffset(checkRangePolicy, 4, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                    subPSAR = subListRange(currentStart, currentEnd, clampedEnd, startIndex, offset, psarBuf);
                }
            }
            if (subMA1.size() != 0) {
                maxCandidates.add(Collections.max(subMA1).floatValue());
                minCandidates.add(Collections.min(subMA1).floatValue());
            }
            if (subMA2.size() != 0) {
                maxCandidates.add(Collections.max(subMA2).floatValue());
                minCandidates.add(Collections.min(subMA2).floatValue());
            }
            if (subBB.size() != 0) {
                maxCandidates.add(Collections.max(subBB).floatValue());
                minCandidates.add(Collections.min(subBB).floatValue());
            }
            if (subEnvelope.size() != 0) {
                maxCandidates.add(Collections.max(subEnvelope).floatValue());
                minCandidates.add(Collections.min(subEnvelope).floatValue());
            }
            if (subPSAR.size() != 0) {
                maxCandidates.add(Collections.max(subPSAR).floatValue());
                minCandidates.add(Collections.min(subPSAR).floatValue());
            }

            // The price extremes always join the candidates, so both lists hold at least one value
            // when Collections.max and min run.
            maxCandidates.add(maxPrice);
            minCandidates.add(minPrice);

            maxValue = Collections.max(maxCandidates);
            minValue = Collections.min(minCandidates);
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuMaxMin : " + e); }
    }

    /**
     * Vertical range for the span chart: takes highs and lows from the candle rows shown for the
     * current scroll position, then visible slices of up to five line lists, and sets maxValue and
     * minValue to the extremes of everything collected. tickHighData and trendData are used when
     * isPivotChart is set, tickLowData when isMainChart is set, and pivotHighData and pivotLowData
     * when isCandlestick is set.
     */
    public void calcMaxMinEqualDivided(List<HashMap<String, Object>> chartData,
            List<Float> tickHighData, List<Float> tickLowData,
            List<Float> trendData, List<Float> pivotHighData,
            List<Float> pivotLowData, int currentStart, float currentEnd,
            int currentCount, int clampedEnd, int startIndex, int maxCount,
            int dataCount, int minCount, int avgCount, boolean isMainChart,
            boolean isPivotChart, boolean isCandlestick) {

        List<Float> resHighVals = new ArrayList<Float>();
        List<Float> resLowVals = new ArrayList<Float>();
        List<Float> subTickHigh = new ArrayList<Float>();
        List<Float> subTickLow = new ArrayList<Float>();
        List<Float> subTrend = new ArrayList<Float>();
        List<Float> subPivotHigh = new ArrayList<Float>();
        List<Float> subPivotLow = new ArrayList<Float>();

        List<Float> allValues = new ArrayList<Float>();
        List<Float> sliceResults = new ArrayList<Float>();

        int startOffset;
        int endOffset;

        maxValue = 0;
        minValue = 0;

        try {
            if (chartData.size() == 0) return;
            // startOffset and endOffset are the view's first and last positions measured back from
            // maxCount; every slice below is derived from them.
            startOffset = currentCount - maxCount;
            endOffset = clampedEnd - maxCount;
        } catch (Exception e) { return; }

        try {
            int candleCount;
            int dataIndex;
            // Chooses how many candle rows to read (candleCount) and from which row (dataIndex).
            // With more rows than maxCount the count depends on where the view end lies; otherwise
            // either none are read or size - maxCount - startOffset rows from currentCount.
            if (chartData.size() > maxCount) {
                if (endOffset == currentEnd) {
                    candleCount = currentStart - maxCount;
                } else if (endOffset > currentEnd - maxCount) {
                    candleCount = minCount - (endOffset - maxCount) + (currentStart - maxCount);
                } else {
                    candleCount = currentStart;
                }
                dataIndex = currentCount;
            } else if (startOffset > chartData.size() - maxCount) {
                dataIndex = chartData.size();
                candleCount = 0;
            } else {
                candleCount = chartData.size() - maxCount - startOffset;
                dataIndex = currentCount;
            }

            // A negative start row would make get throw, so it is clamped to the first row.
            if (dataIndex < 0) dataIndex = 0;

            for (int idx = 0; idx < candleCount; idx++) {
                // Highs and lows are parsed as Integer, then widened to float.
                float highVal = Integer.valueOf(chartData.get(dataIndex).get("high").toString()).intValue();
                float lowVal = Integer.valueOf(chartData.get(dataIndex).get("low").toString()).intValue();
                resHighVals.add(Float.valueOf(highVal));
                resLowVals.add(Float.valueOf(lowVal));
                dataIndex++;
            }

            // Collections.max throws on an empty list, so price extremes are only taken when rows
            // were read.
            if (resHighVals.size() != 0 || resLowVals.size() != 0) {
                maxPrice = Collections.max(resHighVals);
                minPrice = Collections.min(resLowVals);
            }

            if (isPivotChart) {
                int sliceStart;
                int sliceEnd;
                // Slice bounds for tickHighData depend on whether the view end equals currentEnd
                // or lies within maxCount of it; they are then clamped to the list, and the slice
                // is taken only when it starts before the last element and ends above 0.
                if (startOffset >= 0) {
                    if (endOffset == currentEnd) {
                        sliceStart = startOffset;
                        sliceEnd = endOffset - maxCount;
                    } else if (!(endOffset > currentEnd - maxCount)) {
                        sliceStart = startOffset;
                        sliceEnd = endOffset;
                    } else {
                        sliceStart = startOffset;
                        sliceEnd = (int) (currentEnd - maxCount);
                    }
                } else {
                    sliceStart = startOffset;
                    sliceEnd = endOffset;
                }
                if (sliceStart < 0) sliceStart = 0;
                if (sliceEnd > tickHighData.size()) sliceEnd = tickHighData.size();
                if (tickHighData.size() != 0 && sliceStart < tickHighData.size() - 1 && sliceStart >= 0 && sliceEnd > 0) {
                    subTickHigh = tickHighData.subList(sliceStart, sliceEnd);
                }
            }

            if (isMainChart) {
                // tickLowData is sliced relative to startIndex, with the same three end cases and
                // the same clamping and guards.
                int sliceStart = startOffset - startIndex + maxCount;
                int sliceEnd;
                if (endOffset == currentEnd) {
                    sliceEnd = endOffset - startIndex;
                } else if (endOffset > currentEnd - maxCount) {
                    sliceEnd = (int) (currentEnd - startIndex);
                } else {
                    sliceEnd = endOffset - startIndex + maxCount;
                }
                if (sliceStart < 0) sliceStart = 0;
                if (sliceEnd > tickLowData.size()) sliceEnd = tickLowData.size();
                if (tickLowData.size() != 0 && sliceStart < tickLowData.size() - 1 && sliceStart >= 0 && sliceEnd > 0) {
                    subTickLow = tickLowData.subList(sliceStart, sliceEnd);
                }
            }

            if (isPivotChart) {
                // trendData is offset by two maxCount windows, so its slice starts doubleCount
                // later, or only maxCount later while currentStart is below doubleCount.
                int doubleCount = maxCount + maxCount;
                float endPosition = endOffset;
                int sliceStart;
                int sliceEnd;
                if (endPosition == currentEnd) {
                    sliceStart = currentStart < doubleCount ? startOffset + maxCount : startOffset + doubleCount;
                    sliceEnd = endOffset;
                } else if (endPosition > currentEnd - doubleCount) {
                    sliceStart = currentStart < doubleCount ? startOffset + maxCount : startOffset + doubleCount;
                    sliceEnd = (int) currentEnd;
                } else {
                    sliceStart = startOffset + doubleCount;
                    sliceEnd = endOffset + doubleCount;
                }
                if (trendData.size() != 0 && sliceStart < trendData.size() - 1 && sliceStart >= 0) {
                    if (startOffset >= 0 && startOffset < doubleCount + avgCount && currentEnd >= endPosition) {
                        subTrend = trendData.subList(sliceStart, sliceEnd);
                    } else if (sliceEnd > 0) {
                        subTrend = trendData.subList(sliceStart, sliceEnd);
                    }
                }
            }

            if (isCandlestick) {
                // startIndex is raised to at least maxCount and pivotHighData is sliced relative
                // to it; pivotLowData below is sliced relative to dataCount the same way, and
                // either slice needs an end above 1.
                if (maxCount > startIndex) startIndex = maxCount;
                int sliceEnd;
                int sliceStart;
                if (startOffset <= startIndex && endOffset != currentEnd) {
                    sliceEnd = currentStart - (startIndex - startOffset - 1);
                    sliceStart = 0;
                } else {
                    int lastIdx = startIndex - 1;
                    sliceStart = startOffset - lastIdx;
                    sliceEnd = endOffset - lastIdx;
                }
                if (sliceStart < 0) sliceStart = 0;
                if (sliceEnd > pivotHighData.size()) sliceEnd = pivotHighData.size();
                if (pivotHighData.size() != 0 && sliceStart >= 0 && sliceStart < pivotHighData.size() - 1) {
                    if (startOffset <= startIndex && currentStart <= startIndex && sliceEnd > 1) {
                        subPivotHigh = pivotHighData.subList(sliceStart, sliceEnd);
                    } else if ((startOffset >= startIndex || currentStart >= startIndex) && sliceEnd > 1) {
                        subPivotHigh = pivotHighData.subList(sliceStart, sliceEnd);
                    }
                }

                int lowEnd;
                int lowStart;
                if (startOffset <= dataCount && endOffset != currentEnd) {
                    lowEnd = currentStart - (dataCount - startOffset - 1);
                    lowStart = 0;
                } else {
                    int lastIdx = dataCount - 1;
                    lowStart = startOffset - lastIdx;
                    lowEnd = endOffset - lastIdx;
                }
                // Unlike the other slices, an out-of-range start here is reset to 0 rather than
                // causing the slice to be skipped.
                if (lowStart < 0 || lowStart >= pivotLowData.size()) lowStart = 0;
                if (lowEnd > pivotLowData.size()) lowEnd = pivotLowData.size();
                if (pivotLowData.size() != 0 && lowStart < pivotLowData.size() - 1 && lowStart >= 0) {
                    if (startOffset <= maxCount && currentStart <= maxCount && lowEnd > 1) {
                        subPivotLow = pivotLowData.subList(lowStart, lowEnd);
                    } else if ((startOffset >= maxCount || currentStart >= maxCount) && lowEnd > 1) {
                        subPivotLow = pivotLowData.subList(lowStart, lowEnd);
                    }
                }
            }

            // allValues gathers each source's maximum and sliceResults each source's minimum.
            if (resHighVals.size() != 0 || resLowVals.size() != 0) {
                allValues.add(maxPrice);
                sliceResults.add(minPrice);
            }

            if (subTickHigh.size() != 0) {
                allValues.add(Float.valueOf(Collections.max(subTickHigh).floatValue()));
                sliceResults.add(Float.valueOf(Collections.min(subTickHigh).floatValue()));
            }

            if (subTickLow.size() != 0) {
                allValues.add(Float.valueOf(Collections.max(subTickLow).floatValue()));
                sliceResults.add(Float.valueOf(Collections.min(subTickLow).floatValue()));
            }

            if (subTrend.size() != 0) {
                allValues.add(Float.valueOf(Collections.max(subTrend).floatValue()));
                sliceResults.add(Float.valueOf(Collections.min(subTrend).floatValue()));
            }

            if (subPivotHigh.size() != 0) {
                allValues.add(Float.valueOf(Collections.max(subPivotHigh).floatValue()));
                sliceResults.add(Float.valueOf(Collections.min(subPivotHigh).floatValue()));
            }

            if (subPivotLow.size() != 0) {
                allValues.add(Float.valueOf(Collections.max(subPivotLow).floatValue()));
                sliceResults.add(Float.valueOf(Collections.min(subPivotLow).floatValue()));
            }

            if (allValues.size() != 0 && sliceResults.size() != 0) {
                maxValue = Collections.max(allValues);
                minValue = Collections.min(sliceResults);

                // If no candle rows were read, maxPrice and minPrice are set to the line range
                // too, replacing their earlier values.
                if (resHighVals.size() == 0 || resLowVals.size() == 0) {
                    maxPrice = maxValue;
                    minPrice = minValue;
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuMaxMinEqualDivided : " + e); }
    }

    /**
     * Range for the point-and-figure chart: max and min of chartData from visibleStart up to but
     * excluding visibleEnd, together with basePrice, so the base value always lies inside the
     * range. Example: values 120, 135, 128 with base 100 give max 135 and min 100.
     */
    public void calcMaxMinPnF(List<Integer> chartData, int basePrice, int visibleStart, int visibleEnd) {
        List<Integer> resHighVals = new ArrayList<Integer>();
        List<Integer> resLowVals = new ArrayList<Integer>();
        List<Integer> valueRange = new ArrayList<Integer>();

        maxValue = 0;
        minValue = 0;

        try {
            if (chartData.size() == 0) return;
            // Equal bounds would give an empty sublist and make Collections.max throw, so the end
            // is moved on by one and a single value is used.
            if (visibleStart == visibleEnd) visibleEnd = visibleEnd + 1;
        } catch (Exception e) { return; }

        try {
            if (chartData.size() != 0) {
                List<Integer> sub = chartData.subList(visibleStart, visibleEnd);
                resHighVals.addAll(sub);
                resLowVals.addAll(sub);

                resHighVals.add(basePrice);
                resLowVals.add(basePrice);

                maxPrice = Collections.max(resHighVals).intValue();
                minPrice = Collections.min(resLowVals).intValue();

                maxValue = (int) maxPrice;
                minValue = (int) minPrice;
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuMaxMinPnF : " + e); }
    }

    /**
     * Range for tick data, computed only in mode 6101: if tickHighData holds barCount entries
     * every row's "nPrice" is used, otherwise the slice sliceStart..sliceEnd of tickHighData
     * (isMainChart) and tickLowData (isTrendChart). maxPrice and minPrice come from those values,
     * and maxValue and minValue also take in the slice extremes. In other modes the lists stay
     * empty, so maxValue and minValue come from maxPrice and minPrice as they stood before the
     * call.
     */
    public void calcMaxMinTick(List<HashMap<String, Object>> chartData,
            List<Integer> tickHighData, List<Integer> tickLowData,
            int currentStart, float currentEnd, int sliceStart,
            int sliceEnd, int timeMode, boolean isMainChart,
            boolean isTrendChart) {

        List<Integer> resHighVals = new ArrayList<Integer>();
        List<Integer> resLowVals = new ArrayList<Integer>();
        List<Integer> subTickHigh = new ArrayList<Integer>();
        List<Integer> subTickLow = new ArrayList<Integer>();

        List<Integer> allValues = new ArrayList<Integer>();
        List<Integer> sliceResults = new ArrayList<Integer>();

        maxValue = 0;
        minValue = 0;

        try {
            if (chartData.size() == 0) return;
        } catch (Exception e) { return; }

        try {
            if (timeMode == 6101) {
                // With both flags set each row's "nPrice" is added twice, which does not change
                // the extremes.
                if (tickHighData.size() == session.chartView.orderSettings.barCount) {
                    for (HashMap<String, Object> data : chartData) {
                        if (isMainChart) {
                            resHighVals.add(Integer.valueOf((String) data.get("nPrice")));
                            resLowVals.add(Integer.valueOf((String) data.get("nPrice")));
                        }
                        if (isTrendChart) {
                            resHighVals.add(Integer.valueOf((String) data.get("nPrice")));
                            resLowVals.add(Integer.valueOf((String) data.get("nPrice")));
                        }
                    }
                } else {
                    if (isMainChart) {
                        subTickHigh = tickHighData.subList(sliceStart, sliceEnd);
                        resHighVals.addAll(subTickHigh);
                        resLowVals.addAll(subTickHigh);
                    }
                    if (isTrendChart) {
                        subTickLow = tickLowData.subList(sliceStart, sliceEnd);
                        resHighVals.addAll(subTickLow);
                        resLowVals.addAll(subTickLow);
                    }
                }

                // With both flags off the lists are empty and Collections.max throws, which is
                // logged and leaves maxValue and minValue at 0.
                maxPrice = Collections.max(resHighVals).intValue();
                minPrice = Collections.min(resLowVals).intValue();

                if (isMainChart) {
                    subTickHigh = tickHighData.subList(sliceStart, sliceEnd);
                    int tickMax1 = Collections.max(subTickHigh).intValue();
                    int tickMin1 = Collections.min(subTickHigh).intValue();
                    allValues.add(Integer.valueOf(tickMax1));
                    sliceResults.add(Integer.valueOf(tickMin1));
                }
                if (isTrendChart) {
                    subTickLow = tickLowData.subList(sliceStart, sliceEnd);
                    int tickMax2 = Collections.max(subTickLow).intValue();
                    int tickMin2 = Collections.min(subTickLow).intValue();
                    allValues.add(Integer.valueOf(tickMax2));
                    sliceResults.add(Integer.valueOf(tickMin2));
                }

                allValues.add(Integer.valueOf((int) maxPrice));
                sliceResults.add(Integer.valueOf((int) minPrice));

                maxValue = Collections.max(allValues).intValue();
                minValue = Collections.min(sliceResults).intValue();
            }

            // Runs in every mode; in mode 6101 it only repeats values already in the lists, so the
            // result is unchanged.
            if (subTickHigh.size() != 0) {
                allValues.add(Integer.valueOf(Collections.max(subTickHigh).intValue()));
                sliceResults.add(Integer.valueOf(Collections.min(subTickHigh).intValue()));
            }
            if (subTickLow.size() != 0) {
                allValues.add(Integer.valueOf(Collections.max(subTickLow).intValue()));
                sliceResults.add(Integer.valueOf(Collections.min(subTickLow).intValue()));
            }

            allValues.add(Integer.valueOf((int) maxPrice));
            sliceResults.add(Integer.valueOf((int) minPrice));

            maxValue = Collections.max(allValues).intValue();
            minValue = Collections.min(sliceResults).intValue();
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-calcuMaxMinTick : " + e);
        }
    }

    /**
     * Draws the value labels and horizontal gridlines from leftSpace to textX at multiples of the
     * step from calcRightTitleBaseValue, starting one step below the lowest multiple under
     * minValue. It ends by storing the axis range in rangeBounds for drawSearchText.
     */
    public void drawRightAxis(boolean setRectEmpty, boolean isLineChart, boolean isMa20, boolean isMainChart, boolean isCandle, Canvas canvas) {
        try {
            String label;
            long baseValue = calcRightTitleBaseValue(isCandle);
            float maxMinGap = maxValue == minValue ? maxValue + 10.0f : maxValue;
            long maxMinDiff = (long) (maxMinGap - minValue);
            // A step of 0 would divide by zero, so it becomes 1.
            long rightValue = baseValue == 0 ? 1 : baseValue;
            int lineCount = (int) (maxMinDiff / rightValue);
            float step = rightValue;
            // Example: minValue 1234 and step 100 give 1234 % 100 = 34 and a start of 1234 - 134 =
            // 1100; that value lies below the plot, so labels begin at 1200.
            long minGap = (long) (minValue - (step + minValue % step));

            // Nothing is drawn when the start value and the range are both 0 or less, if
            // setRectEmpty is set or none of the three chart flags is set.
            if (setRectEmpty && minGap <= 0 && maxMinDiff <= 0) {
                return;
            }
            if (!(isLineChart || isMa20 || isMainChart) && minGap <= 0 && maxMinDiff <= 0) return;

            ChartLayout layout = session.chartView.chartLayout;
            // Labels are shrunk to fit the width between textX and yStart.
            int maxWidth = (int) (layout.yStart - layout.textX);
            int visibleLines = 0;

            for (int drawCount = 0; drawCount < lineCount + 1; drawCount++) {
                ChartSession chartSession = session;
                ChartLayout layout2 = chartSession.chartView.chartLayout;
                float chartTopSpace = layout2.topSpace;
                float chartInnerHeight = layout2.innerHeight;
                // minGap is the axis value for this pass and yPos its screen y on the current
                // scale.
                float yPos = chartTopSpace + chartInnerHeight - (minGap - minValue) * pixelsPerUnit;
                // A label is drawn only when its y lies inside the plot, strictly below the top
                // edge, and fewer than lineCount labels are drawn so far.
                if (yPos <= chartInnerHeight + chartTopSpace && yPos > chartTopSpace && visibleLines < lineCount) {
                    // When screenName equals Chart's simple class name the label is formatted with
                    // last argument false, for Main_Chart's name with true; any other name gets
                    // the gridline without a label.
                    if (chartSession.screenName.equals(Chart.class.getSimpleName())) {
                        label = formatter.formatNumber(minGap, session.chartView.orderSettings.quantity, 1, false);
                        session.chartView.chartUtil.fitTextSize(maxWidth, label, sampleTextPaint);
                        canvas.drawText(label, session.chartView.chartLayout.textX, yPos + 5, sampleTextPaint);
                    } else if (session.screenName.equals(Main_Chart.class.getSimpleName())) {
                        label = formatter.formatNumber(minGap, session.chartView.orderSettings.quantity, 1, true);
                        session.chartView.chartUtil.fitTextSize(maxWidth, label, sampleTextPaint);
                        canvas.drawText(label, session.chartView.chartLayout.textX, yPos + 5, sampleTextPaint);
                    }
                    ChartLayout layout3 = session.chartView.chartLayout;
                    float lineY = yPos / (float) drawCount * (float) drawCount;
                    canvas.drawLine(layout3.leftSpace, lineY, layout3.textX, lineY, grayLinePaint);
                    visibleLines++;
                } else if (yPos > chartTopSpace) {
                    // a value below the visible area: allow one more step
                    lineCount += 1;
                }
                minGap += rightValue;
            }
            // rangeBounds[0] keeps the flat-range widening, so drawSearchText works from the same
            // top value as the axis.
            rangeBounds[0] = maxMinGap;
            rangeBounds[1] = minValue;
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuRight : " + e); }
    }

    /**
     * Draws the inner vertical gridlines and their time labels, divisionCount - 1 of them at
     * multiples of innerWidth / divisionCount. The row for gridline n is (int)(n * labelSpacing /
     * scrollableRange). Example: innerWidth 600, scrollableRange 10 and divisionCount 6 give
     * labelSpacing ≈ 99.2, so rows 9, 19, 29, 39 and 49.
     */
    public void drawTimeAxis(List<HashMap<String, Object>> chartData,
            double scrollableRange, int timeMode, int visibleCount,
            boolean isCandleChart, boolean isLineChart, Canvas canvas) {
        try {
            int year = 0; int month = 0; int day = 0;
            double drawableWidth = session.chartView.chartLayout.innerWidth - scaleHeight(scrollableRange);
            // labelSpacing only picks the data row; the gridlines and labels themselves sit at
            // multiples of drawColumnWidth, which uses the full innerWidth.
            float labelSpacing = (float) (drawableWidth / divisionCount);
            float drawColumnWidth = session.chartView.chartLayout.innerWidth / divisionCount;

            for (int drawCount = 1; drawCount < divisionCount; drawCount++) {
                double ratio = labelSpacing / scrollableRange;
                double drawX = (double) (ratio * drawCount);
                drawGridLine(drawCount, drawColumnWidth, isCandleChart, isLineChart, canvas);
                long[] timeParts = parseTimeValues(chartData, timeMode, (int) (drawX));
                drawTimeLabel(timeParts, timeMode, drawCount, drawColumnWidth, year, month, day, canvas);
                // The previous label's date is kept for modes 6101 to 6105 so drawTimeLabel shows
                // the date row only when it changes; it starts at 0 for the first label.
                if (timeMode == 6101 || timeMode == 6102 || timeMode == 6103
                        || timeMode == 6104 || timeMode == 6105) {
                    year = (int) timeParts[0];
                    month = (int) timeParts[1];
                    day = (int) timeParts[2];
                }
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-calcuTime : " + e);
        }
    }

    /**
     * Like drawTimeAxis, but rows are counted from firstIndex, and gridlines past the last row
     * show a time moved forward from the last row's time. The extension adds minutes times the
     * tickIndex step for 6102, hours for 6103, days for 6104, weeks for 6105 and months for 6106,
     * carrying into larger fields; 6101 and any other mode repeat the last row's time.
     */
    public void drawTimeAxisEqualDivided(List<HashMap<String, Object>> chartData, int rangeStart, int currentStart, double scrollableRange, int timeMode, int firstIndex,
            int prevYear, int prevMonth, int prevDay, String tickIndex, boolean isCandleChart, boolean isLineChart, Canvas canvas) {
        // An empty tickIndex means a step of 1; a non-numeric one throws here, before the try, so
        // the exception reaches the caller.
        int skip = tickIndex.equals("") ? 1 : Integer.valueOf(tickIndex).intValue();
        try {
            int year = 0; int month = 0; int day = 0;
            int monthCarry = 1;
            double drawableWidth = session.chartView.chartLayout.innerWidth - scaleHeight(scrollableRange);
            float labelSpacing = (float) (drawableWidth / divisionCount);
            float drawColumnWidth = session.chartView.chartLayout.innerWidth / divisionCount;
            for (int drawIndex = 1; drawIndex < divisionCount; drawIndex++) {
                double ratio = labelSpacing / scrollableRange;
                double posOffset = (double) (ratio * drawIndex);
                int dataOffset = firstIndex + (int) (posOffset);
                // Rows past the end are read as the last row, which is the base for the extension
                // below.
                int dataIndex = dataOffset < chartData.size() ? dataOffset : chartData.size() - 1;
                drawGridLine(drawIndex, drawColumnWidth, isLineChart, isCandleChart, canvas);
                long[] timeParts = parseTimeValues(chartData, timeMode, dataIndex);
                // past the last data point: extrapolate the label time
                if (dataOffset >= chartData.size()) {
                    // overflow counts bars past the last row, starting at 1 for the first missing
                    // one.
                    int overflow = (dataOffset - chartData.size()) + 1;
                    if (timeMode == 6102) {
                        // Example: last row 23:50, overflow 3 and step 5 give minutes 65, which
                        // become 5 with hours 24, which become 0 and advance the day; month and
                        // year carry through daysInMonth. One 24-hour rollover is applied.
                        long minutes = timeParts[4] + overflow * skip;
                        timeParts[4] = minutes;
                        if (minutes > 59) {
                            timeParts[4] = minutes % 60;
                            long hours = timeParts[3] + minutes / 60;
                            timeParts[3] = hours;
                            if (hours > 23) {
                                timeParts[3] = hours - 24;
                                timeParts[2] += 1;
                                int mLen = daysInMonth((int) timeParts[0], (int) timeParts[1]);
                                if (timeParts[2] > mLen) {
                                    timeParts[2] = timeParts[2] - mLen;
                                    timeParts[1] += 1;
                                    if (timeParts[1] > 12) {
                                        timeParts[1] = timeParts[1] - 12;
                                        timeParts[0] += 1;
                                    }
                                }
                            }
                        }
                    } else if (timeMode == 6103) {
                        // Hours carry into the day, month and year the same way as minutes do
                        // above.
                        long hours = timeParts[3] + overflow;
                        timeParts[3] = hours;
                        if (hours > 23) {
                            timeParts[3] = hours - 24;
                            timeParts[2] += 1;
                            int mLen = daysInMonth((int) timeParts[0], (int) timeParts[1]);
                            if (timeParts[2] > mLen) {
                                timeParts[2] = timeParts[2] - mLen;
                                timeParts[1] += 1;
                                if (timeParts[1] > 12) {
                                    timeParts[1] = timeParts[1] - 12;
                                    timeParts[0] += 1;
                                }
                            }
                        }
                    } else if (timeMode == 6106) {
                        // Months above 12 carry into the year, with monthCarry counting the years.
                        // Example: 27 becomes 15 after the first subtraction and then 3 with
                        // monthCarry 2, so the year rises by 2; monthCarry is reset to 1 for the
                        // next gridline.
                        long months = timeParts[1] + overflow;
                        timeParts[1] = months;
                        if (months > 12) {
                            timeParts[1] = months - 12;
                            while (timeParts[1] > 12) {
                                timeParts[1] = timeParts[1] - 12;
                                monthCarry++;
                            }
                            timeParts[0] += monthCarry;
                            monthCarry = 1;
                        }
                    } else if (timeMode == 6104 || timeMode == 6105) {
                        // Days are extended from the row's day, one per bar for 6104 and seven for
                        // 6105. Each time the day passes the month length it is reduced by that
                        // length and the month advances, with monthCarry counting the months
                        // added. Example: day 30 of a 30-day month plus 3 gives day 3 of the next
                        // month.
                        long dayValue = Long.parseLong(chartData.get(dataIndex).get("date").toString().substring(6, 8));
                        timeParts[2] = dayValue;
                        if (timeMode == 6104) {
                            timeParts[2] = dayValue + overflow;
                        } else if (timeMode == 6105) {
                            timeParts[2] = dayValue + overflow * 7;
                        }
                        int mLen = daysInMonth((int) timeParts[0], (int) timeParts[1]);
                        int curMonth = (int) timeParts[1];
                        if (timeParts[2] > mLen) {
                            timeParts[2] = timeParts[2] - mLen;
                            if (curMonth == 12) { curMonth = 1; }
                            else { curMonth++; }
                            mLen = daysInMonth((int) timeParts[0], curMonth);
                            while (timeParts[2] > mLen) {
                                timeParts[2] = timeParts[2] - mLen;
                                monthCarry++;
                                if (curMonth == 12) { curMonth = 1; }
                                else { curMonth++; }
                                mLen = daysInMonth((int) timeParts[0], curMonth);
                            }
                            timeParts[1] += monthCarry;
                            // Months past 12 wrap into the following years, one year per 12
                            // months.
                            if (timeParts[1] > 12) {
                                timeParts[1] = timeParts[1] - 12;
                                timeParts[0]++;
                                while (timeParts[1] > 12) {
                                    timeParts[1] = timeParts[1] - 12;
                                    timeParts[0]++;
                                }
                            }
                            monthCarry = 1;
                        }
                    }
                }
                drawTimeLabel(timeParts, timeMode, drawIndex, drawColumnWidth, year, month, day, canvas);
                // For 6104 and 6105 only year and month are kept, so the day passed to
                // drawTimeLabel stays 0.
                if (timeMode == 6101 || timeMode == 6102 || timeMode == 6103) {
                    year = (int) timeParts[0];
                    month = (int) timeParts[1];
                    day = (int) timeParts[2];
                } else if (timeMode == 6104 || timeMode == 6105) {
                    year = (int) timeParts[0];
                    month = (int) timeParts[1];
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-calcuTimeEqualDivided : " + e); }
    }

    /**
     * Pixels per unit of value for the current maxValue and minValue; call after a calcMaxMin*
     * method and before drawing. Example: innerHeight 400, max 1200 and min 1000 give 2. A flat
     * range is treated as 2 units, so innerHeight 400 gives 200.
     */
    public void updateScale() {
        if (maxValue == minValue) {
            pixelsPerUnit = session.chartView.chartLayout.innerHeight / (maxValue + 1.0f - (minValue - 1.0f));
        } else {
            pixelsPerUnit = session.chartView.chartLayout.innerHeight / (maxValue - minValue);
        }
    }

    /**
     * Rounds a step to 1, 2 or 5 times a power of ten. The loop finds the leading digit and the
     * digit count; the leading digit is rounded up when the next digit is 5 or more and then
     * mapped to 1, 2 or 5, while 5 and above move to the next power of ten. Examples: 37 becomes
     * 50, 12 becomes 10, 250 becomes 500, 95 becomes 100, 7 becomes 10.
     */
    public int niceStep(int input) {
        if (input == 0.0)
            return 0;
        int digitCount = 0;
        int reduced = input;
        int leadDigit = 0;
        while (reduced != 0) {
            leadDigit = reduced;
            reduced /= 10;
            digitCount++;
        }

        digitCount -= 1;
        if (digitCount > 0) {
            // Adds 1 to the leading digit when the second digit is 5 or more: for 37, (37 % 10) /
            // 1 = 7, so 3 becomes 4.
            leadDigit += (input % ((int) Math.pow(10, digitCount))) / ((int) Math.pow(10, digitCount - 1)) >= 5 ? 1 : 0;
        }
        int niceValue;
        if (leadDigit == 1) {
            niceValue = 1;
        } else if (leadDigit > 1 && leadDigit <= 2) {
            niceValue = 2;
        } else if (leadDigit > 2 && leadDigit < 5) {
            niceValue = 5;
        } else {
            // A leading digit of 5 or more becomes 10 of its power, written as 10 times the power
            // one below after digitCount is raised; a leading 9 in the tens place gives 100.
            digitCount = digitCount + 1;
            niceValue = 10;
        }
        if (niceValue != 10) {
            return Double.valueOf(niceValue * Math.pow(10, digitCount)).intValue();
        }
        return Double.valueOf(niceValue * Math.pow(10, digitCount - 1)).intValue();
    }

    /**
     * Largest of windowSize entries from startIndex, skipping entries equal to (float)
     * Long.MAX_VALUE; the result is cast to long, dropping fractions. If every entry is skipped it
     * returns Long.MIN_VALUE, and a window past the list end throws IndexOutOfBoundsException.
     */
    public long windowMax(List<Float> data, int windowSize, int startIndex) {
        long localMax = Long.MIN_VALUE;
        for (int offset = 0; offset < windowSize; offset++) {
            if (data.get(startIndex).floatValue() != (float) Long.MAX_VALUE) {
                localMax = (long) (data.get(startIndex).floatValue() > localMax ? data.get(startIndex).floatValue() : localMax);
            }
            startIndex++;
        }
        return localMax;
    }

    /**
     * Smallest of windowSize entries from startIndex with the same skipping and truncation as
     * windowMax; returns Long.MAX_VALUE when every entry is skipped.
     */
    public long windowMin(List<Float> data, int windowSize, int startIndex) {
        long localMin = Long.MAX_VALUE;
        for (int offset = 0; offset < windowSize; offset++) {
            if (data.get(startIndex).floatValue() != (float) Long.MAX_VALUE) {
                localMin = (long) (data.get(startIndex).floatValue() < localMin ? data.get(startIndex).floatValue() : localMin);
            }
            startIndex++;
        }
        return localMin;
    }

    /**
     * Draws totalCount candles from candleData in order, column idx starting at leftSpace + idx *
     * barWidth. barWidth, pixelsPerUnit and minValue must be set first; each price maps to y =
     * innerHeight + topSpace - (price - minValue) * pixelsPerUnit, for example 1100 with minValue
     * 1000, pixelsPerUnit 0.5 and base 420 maps to 370.
     */
    public void drawCandlestickChart(List<HashMap<String, Object>> candleData,
            int totalCount, Canvas canvas) {
        double yOpen; double yClose; double yHigh; double yLow;
        long openPrice; long highPrice; long lowPrice; long closePrice;
        RectF candleRect = new RectF();

        if (candleData == null) return;
        try {
            // Label flags are cleared before the loop so the first candle matching maxPrice or
            // minPrice gets the label, and again after it for the next drawing pass.
            highLabelDrawn = false;
            lowLabelDrawn = false;
            for (int idx = 0; idx < totalCount; idx++) {
                openPrice = Long.valueOf(candleData.get(idx).get("open").toString());
                highPrice = Long.valueOf(candleData.get(idx).get("high").toString());
                lowPrice = Long.valueOf(candleData.get(idx).get("low").toString());
                closePrice = Long.valueOf(candleData.get(idx).get("close").toString());

                ChartLayout layout = session.chartView.chartLayout;
                double layoutOffset = layout.innerHeight + layout.topSpace;
                yOpen = layoutOffset - ((double) openPrice - minValue) * pixelsPerUnit;
                yHigh = layoutOffset - ((double) highPrice - minValue) * pixelsPerUnit;
                yLow = layoutOffset - ((double) lowPrice - minValue) * pixelsPerUnit;
                yClose = layoutOffset - ((double) closePrice - minValue) * pixelsPerUnit;

                // candleRect is the open-close body; bodyRect below is the high-low wick centred
                // in the slot.
                candleRect = computeBarRect(candleRect, yOpen, yClose, barWidth, idx, totalCount);
                // gapWidth is negative (left minus right), so subtracting half of it from the left
                // edge gives the body centre, and the wick spans 0.5 px on each side of it.
                float gapWidth = candleRect.left - candleRect.right;
                float candleWidth = (gapWidth) / 2;
                bodyRect.left = candleRect.left - candleWidth - 0.5f;
                bodyRect.top = (float) yHigh;
                bodyRect.right = candleRect.left - candleWidth + 0.5f;
                bodyRect.bottom = (float) yLow;

                float left = bodyRect.left;
                float right = bodyRect.right;
                float widthDiff = Math.abs(left - right);
                // keep the wick at least one pixel wide
                if (widthDiff <= 0.5) {
                    candleWidth = (1 - widthDiff) / 2f;
                    bodyRect.left = (bodyRect.left - candleWidth);
                    bodyRect.right = (bodyRect.right + candleWidth);
                }

                drawCandle(openPrice, highPrice, lowPrice, closePrice, yOpen, yHigh, yLow, yClose, idx, candleRect, canvas);
            }
            highLabelDrawn = false;
            lowLabelDrawn = false;
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawBongChart : " + e);
        }
    }

    /**
     * Variant of drawCandlestickChart for the span chart: chooses how many candles to draw from
     * the scroll values and reads rows from index maxVal, placing row maxVal + idx in column idx.
     * With isLine false it returns at the first candle without drawing.
     */
    public void drawCandlestickEqualDividedChart(List<HashMap<String, Object>> candleData,
            int totalCount, int currentStart, boolean isLine, boolean isLow,
            int minVal, int maxVal, int barCount, int rangeOffset,
            int lineRange, Canvas canvas) {

        double yOpen; double yClose; float yHigh; float yLow;
        float openPrice; float highPrice; float lowPrice; float closePrice;
        RectF candleRect = new RectF();

        int candleCount;
        int gap = maxVal - minVal;
        int appliedVal = barCount - minVal;
        int size;

        try {
            size = candleData.size();
        } catch (Exception e) {
            return;
        }
        // Returns on a null list, caught above, or an empty one without touching the label flags.
        if (size == 0) return;

        try {
            // With more rows than minVal the count depends on how barCount - minVal compares with
            // currentStart; otherwise it is the rows beyond minVal and the gap, or none with
            // maxVal reset to 0.
            if (candleData.size() > minVal) {
                if (appliedVal == currentStart) {
                    candleCount = totalCount - minVal;
                } else if (appliedVal > currentStart - minVal) {
                    candleCount = totalCount - minVal + (rangeOffset - (appliedVal - minVal));
                } else {
                    candleCount = totalCount;
                }
            } else if (gap <= candleData.size() - minVal) {
                candleCount = candleData.size() - minVal - gap;
            } else {
                maxVal = 0;
                candleCount = 0;
            }

            for (int idx = 0; idx < candleCount; idx++) {
                if (!isLine) return;
                // Rows are read at the cursor maxVal, not at idx; idx only sets the column.
                openPrice = Integer.valueOf(candleData.get(maxVal).get("open").toString()).intValue();
                highPrice = Integer.valueOf(candleData.get(maxVal).get("high").toString()).intValue();
                lowPrice = Integer.valueOf(candleData.get(maxVal).get("low").toString()).intValue();
                closePrice = Integer.valueOf(candleData.get(maxVal).get("close").toString()).intValue();

                ChartLayout layout = session.chartView.chartLayout;
                float innerHeight = layout.innerHeight;
                float topSpace = layout.topSpace;
                yLow = innerHeight + topSpace - (lowPrice - minValue) * pixelsPerUnit;
                yClose = innerHeight + topSpace - (closePrice - minValue) * pixelsPerUnit;
                yOpen = innerHeight + topSpace - (openPrice - minValue) * pixelsPerUnit;
                yHigh = innerHeight + topSpace - (highPrice - minValue) * pixelsPerUnit;

                candleRect = computeBarRect(candleRect, yOpen, yClose, barWidth, idx, totalCount);
                float gapWidth = candleRect.left - candleRect.right;
                float candleWidth = (gapWidth) / 2;
                bodyRect.left = candleRect.left - candleWidth - 0.5f;
                bodyRect.top = yHigh;
                bodyRect.right = candleRect.left - candleWidth + 0.5f;
                bodyRect.bottom = yLow;

                float left = bodyRect.left;
                float right = bodyRect.right;
                float widthDiff = Math.abs(left - right);
                if (widthDiff <= 0.5) {
                    candleWidth = (1 - widthDiff) / 2f;
                    bodyRect.left = (bodyRect.left - candleWidth);
                    bodyRect.right = (bodyRect.right + candleWidth);
                }

                drawCandle(openPrice, highPrice, lowPrice, closePrice, yOpen, yHigh, yLow, yClose, idx, candleRect, canvas);
                // maxVal is the row cursor and advances one row per drawn candle.
                maxVal++;
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawBongEqualDividedChart : " + e);
        }
        // Flags are cleared only after drawing; this method does not clear them first.
        highLabelDrawn = false;
        lowLabelDrawn = false;
    }

    /**
     * Paints one candle and, once per pass, the high and low labels. Screen y grows downward, so
     * yOpen greater than yClose means the close is the higher price: those candles use red paints,
     * the opposite case blue paints. When open and close fall in the same whole pixel row,
     * redAntiAliasPaint or darkBluePaint replaces the bold paint, and when they map to the same y
     * every remaining branch ends in redAntiAliasPaint and redStrokePaint.
     */
    public void drawCandle(double openPrice, double highPrice, double lowPrice,
            double closePrice, double yOpen, double yHigh, double yLow,
            double yClose, int index, RectF rect, Canvas canvas) {
        float highest = maxPrice;
        // The high label is drawn left-aligned from the body's left edge when the text fits before
        // innerWidth, otherwise right-aligned from its right edge; setTextAlign changes the shared
        // paint for later calls.
        if (highest == highPrice && !highLabelDrawn) {
            highLabel = formatter.formatNumber(highest, session.chartView.orderSettings.quantity, 1, false);
            float labelY = (float) yHigh - 1;
            float textwidth = leftLabelPaint.measureText(highLabel);
            float right = bodyRect.right;
            float innerWidth = session.chartView.chartLayout.innerWidth;
            if ((right + textwidth) < innerWidth) {
                leftLabelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(highLabel, rect.left, labelY, leftLabelPaint);
            } else if ((right + textwidth) > innerWidth) {
                leftLabelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(highLabel, rect.right, labelY, leftLabelPaint);
            }
            highLabelDrawn = true;
        }
        float lowest = minPrice;
        if (lowest == lowPrice && !lowLabelDrawn) {
            lowLabel = formatter.formatNumber(lowest, session.chartView.orderSettings.quantity, 1, false);
            float textwidth = rightLabelPaint.measureText(lowLabel);
            rightLabelPaint.getTextBounds(lowLabel, 0, lowLabel.length(), textBounds);
            // The low label's baseline is one text height below the low, so it sits under the
            // wick.
            float labelY = (float) (yLow + textBounds.height());
            float right = bodyRect.right;
            float innerWidth = session.chartView.chartLayout.innerWidth;
            if ((right + textwidth) < innerWidth) {
                rightLabelPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(lowLabel, rect.left, labelY, rightLabelPaint);
            } else if ((right + textwidth) > innerWidth) {
                rightLabelPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(lowLabel, rect.right, labelY, rightLabelPaint);
            }
            lowLabelDrawn = true;
        }
        if (yOpen > yClose) {
            if ((int) yOpen == (int) yClose) {
                canvas.drawRect(rect, redAntiAliasPaint);
                canvas.drawRect(bodyRect, redFillPaint);
            } else {
                canvas.drawRect(rect, redBoldTextPaint);
                canvas.drawRect(bodyRect, redFillPaint);
            }
        } else if (yOpen < yClose) {
            if ((int) yOpen == (int) yClose) {
                canvas.drawRect(rect, darkBluePaint);
                canvas.drawRect(bodyRect, blueFillPaint);
            } else {
                canvas.drawRect(rect, blueBoldTextPaint);
                canvas.drawRect(bodyRect, blueFillPaint);
            }
        } else if (yOpen == yClose && yOpen == yHigh && yOpen == yLow) {
            if (yOpen > yClose) {
                if ((int) yOpen == (int) yClose) {
                    canvas.drawRect(rect, redAntiAliasPaint);
                    canvas.drawRect(bodyRect, redFillPaint);
                } else {
                    canvas.drawRect(rect, redBoldTextPaint);
                    canvas.drawRect(bodyRect, redFillPaint);
                }
            } else if (yOpen < yClose) {
                if ((int) yOpen == (int) yClose) {
                    canvas.drawRect(rect, darkBluePaint);
                    canvas.drawRect(bodyRect, blueFillPaint);
                } else {
                    canvas.drawRect(rect, blueBoldTextPaint);
                    canvas.drawRect(bodyRect, blueFillPaint);
                }
            } else {
                canvas.drawRect(rect, redAntiAliasPaint);
                canvas.drawRect(bodyRect, redStrokePaint);
            }
        } else {
            canvas.drawRect(rect, redAntiAliasPaint);
            canvas.drawRect(bodyRect, redStrokePaint);
        }
    }

    /**
     * Fills six indicator text views: colours come from getBarColor for positions 0-5, then the
     * first set flag among 1 to 7 picks names from the text_name string array and values from
     * indicatorParams, and unused views are cleared. Needs at least six views and eight flags.
     */
    public void drawChartText(boolean[] checkActiveIndicator,
            String[] indicatorParams, TextView[] indicatorViews,
            Resources resources) {
        String[] displayNames = resources
                .getStringArray(R.array.text_name);
        String baseText;
        try {
            indicatorViews[0]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 0));
            indicatorViews[1]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 1));
            indicatorViews[2]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 2));
            indicatorViews[3]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 3));
            indicatorViews[4]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 4));
            indicatorViews[5]
                    .setTextColor(formatter
                            .getBarColor(checkActiveIndicator, 5));
            // Flags 1 and 2 show the same three labels, each name followed by its parameter in
            // brackets.
            if (checkActiveIndicator[1]) {
                baseText = displayNames[28] + "(" + indicatorParams[0] + ")";
                indicatorViews[0].setText(baseText);
                baseText = displayNames[29] + "(" + indicatorParams[1] + ")";
                indicatorViews[1].setText(baseText);
                baseText = displayNames[30] + "(" + indicatorParams[2] + ")";
                indicatorViews[2].setText(baseText);
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[2]) {
                baseText = displayNames[28] + "(" + indicatorParams[0] + ")";
                indicatorViews[0].setText(baseText);
                baseText = displayNames[29] + "(" + indicatorParams[1] + ")";
                indicatorViews[1].setText(baseText);
                baseText = displayNames[30] + "(" + indicatorParams[2] + ")";
                indicatorViews[2].setText(baseText);
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[3]) {
                // For flags 3 and 4 the first two views take swapped colours, positions 1 and 0,
                // before the two-parameter label is set.
                indicatorViews[0]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 1));
                indicatorViews[1]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 0));
                indicatorViews[2]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 2));
                baseText = displayNames[51] + "(" + indicatorParams[0] + ","
                        + indicatorParams[1] + ")";
                indicatorViews[0].setText(baseText);
                baseText = displayNames[52];
                indicatorViews[1].setText(baseText);
                baseText = displayNames[53];
                indicatorViews[2].setText(baseText);
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[4]) {
                indicatorViews[0]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 1));
                indicatorViews[1]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 0));
                indicatorViews[2]
                        .setTextColor(formatter
                                .getBarColor(checkActiveIndicator, 2));
                baseText = displayNames[54] + "(" + indicatorParams[0] + ","
                        + indicatorParams[1] + ")";
                indicatorViews[0].setText(baseText);
                baseText = displayNames[55];
                indicatorViews[1].setText(baseText);
                baseText = displayNames[56];
                indicatorViews[2].setText(baseText);
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[5]) {
                baseText = displayNames[57] + "(" + indicatorParams[0] + ","
                        + indicatorParams[1] + ")";
                indicatorViews[0].setText(baseText);
                indicatorViews[1].setText("");
                indicatorViews[2].setText("");
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[6]) {
                // Only the first character of the second parameter is shown; an empty second
                // parameter throws and is logged.
                baseText = displayNames[59] + "(" + indicatorParams[0] + ","
                        + indicatorParams[1].substring(0, 1) + ")";
                indicatorViews[0].setText(baseText);
                indicatorViews[1].setText("");
                indicatorViews[2].setText("");
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            } else if (checkActiveIndicator[7]) {
                // Flag 7 fills five views, three of them with a parameter in brackets.
                baseText = displayNames[43] + "(" + indicatorParams[0] + ")";
                indicatorViews[0].setText(baseText);
                baseText = displayNames[44] + "(" + indicatorParams[1] + ")";
                indicatorViews[1].setText(baseText);
                baseText = displayNames[45];
                indicatorViews[2].setText(baseText);
                baseText = displayNames[46];
                indicatorViews[3].setText(baseText);
                baseText = displayNames[47] + "(" + indicatorParams[2] + ")";
                indicatorViews[4].setText(baseText);
                indicatorViews[5].setText("");
            } else {
                indicatorViews[0].setText("");
                indicatorViews[1].setText("");
                indicatorViews[2].setText("");
                indicatorViews[3].setText("");
                indicatorViews[4].setText("");
                indicatorViews[5].setText("");
            }
        } catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawChartText : " + e);
        }

    }

    /**
     * Works out where an indicator line with offset nEndPoint starts on screen: [0] is the first
     * column, [1] the number of segments and [2] the first data index, with [3] left unchanged.
     * When the view starts before the offset the line starts at column nEndPoint - rangeStart from
     * data 0; otherwise at column 0 from data rangeStart - nEndPoint. Example: 60 bars and
     * nEndPoint 24: rangeStart 10 gives column 14, 45 segments, index 0; rangeStart 30 gives
     * column 0, 59 segments, index 6.
     */
    public int[] calcLineRange(int rangeStart, int rangeEnd, int nPointOfMA, int currentStart, int nEndPoint, int[] RangeArray, Canvas canvas) {
        int borbValues = 0;
        int currentEnd = nPointOfMA - 1;

        RangeArray[0] = nEndPoint - rangeStart;
        if (rangeStart < nEndPoint) {
            RangeArray[1] = currentEnd - (RangeArray[0]);
            RangeArray[2] = 0;
        } else {
            if (rangeEnd == currentStart) {
                RangeArray[0] = 0;
                RangeArray[1] = currentEnd;
                RangeArray[2] = rangeStart - nEndPoint;
            } else {
                RangeArray[0] = 0;
                RangeArray[1] = currentEnd;
                borbValues = rangeStart - nEndPoint;
                RangeArray[2] = borbValues;
            }
        }
        // A negative data index is clamped to 0; the array passed in is filled and returned.
        if (RangeArray[2] < 0) {
            RangeArray[2] = 0;
        }
        return RangeArray;
    }

    /**
     * Draws segmentCount line pieces from maData, each joining entry dataIndex to dataIndex + 1 at
     * consecutive bar centres, shifted right by |startColumn| columns. Example: barWidth 10,
     * leftSpace 5 and startColumn 14 make the first piece run from x 150 to 160.
     */
    public void drawLineSegments(boolean checkRangePolicy[], List<Float> maData, int startColumn, int segmentCount, int dataIndex, int colorType, Canvas canvas) {
        if (maData == null) return;
        // colorType 0-4 sets whiteLinePaint's colour; any other value keeps the colour set by the
        // previous call.
        if (colorType == 0) {
            whiteLinePaint.setColor(formatter.getBarColor(
                    checkRangePolicy, colorType));
        } else if (colorType == 1) {
            whiteLinePaint.setColor(formatter.getBarColor(
                    checkRangePolicy, colorType));
        } else if (colorType == 2) {
            whiteLinePaint.setColor(formatter.getBarColor(
                    checkRangePolicy, colorType));
        } else if (colorType == 3) {
            whiteLinePaint.setColor(formatter.getBarColor(
                    checkRangePolicy, colorType));
        } else if (colorType == 4) {
            whiteLinePaint.setColor(formatter.getBarColor(
                    checkRangePolicy, colorType));
        }

        for (int iCountMA = 0; iCountMA < segmentCount; iCountMA++) {
            // Pieces are drawn only while a next point exists, so a list shorter than the range
            // ends the line early instead of throwing.
            if (maData.size() - 1 > dataIndex) {
                ChartLayout layout = session.chartView.chartLayout;
                float startX = iCountMA * barWidth + (barWidth * Math.abs(startColumn) + layout.leftSpace) + barWidth / 2;
                float startY = layout.innerHeight + layout.topSpace
                        - (maData.get(dataIndex) - minValue) * pixelsPerUnit;
                float endX = (iCountMA + 1) * barWidth
                        + (barWidth * Math.abs(startColumn) + layout.leftSpace) + barWidth / 2;
                float baseY = layout.innerHeight + layout.topSpace;
                dataIndex++;
                // dataIndex is advanced before the end point is read, so each piece ends where the
                // next begins.
                canvas.drawLine(startX, startY, endX, baseY - (maData.get(dataIndex) - minValue) * pixelsPerUnit, whiteLinePaint);
            }
        }
    }

    /**
     * Draws each enabled overlay list (maData1, maData2, bbData, envData, psarData) on candlestick
     * charts only: calcOffset gives its offset, calcLineRange its start column, segment count and
     * data index, and drawLineSegments draws it with the colour type 0-4 carried in RangeArray[3].
     * Only IndexOutOfBoundsException is caught, so other exceptions reach the caller.
     */
    public void drawLineChart(boolean checkRangePolicy[], int rangeStart, int rangeEnd, int totalCount, int currentStart, int MA_Count_1, int MA_Count_2, int BB_Count_1, int Env_Count_1, int PSAR_Count_1, List<Float> maData1, List<Float> maData2, List<Float> bbData, List<Float> envData, List<Float> psarData, boolean isCandle, boolean checkMA1, boolean checkMA2, boolean checkBB, boolean checkEnvelope, boolean checkPSAR, Canvas canvas) {
        int[] RangeArray = new int[4];
        try {
            if (!isCandle) return;
            if (checkMA1) {
                // RangeArray[0] is overwritten by calcLineRange, so only RangeArray[3] set here
                // reaches drawLineSegments unchanged.
                RangeArray[0] = MA_Count_1 - rangeStart;
                RangeArray[3] = 0;
                int Offset = calcOffset(checkRangePolicy, 0, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                RangeArray = calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, Offset, RangeArray, canvas);
                drawLineSegments(checkRangePolicy, maData1, RangeArray[0], RangeArray[1], RangeArray[2], RangeArray[3], canvas);
            }
            if (checkMA2) {
                RangeArray[0] = MA_Count_2 - rangeStart;
                RangeArray[3] = 1;
                int Offset = calcOffset(checkRangePolicy, 1, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                RangeArray = calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, Offset, RangeArray, canvas);
                drawLineSegments(checkRangePolicy, maData2, RangeArray[0], RangeArray[1], RangeArray[2], RangeArray[3], canvas);
            }
            if (checkBB) {
                RangeArray[0] = BB_Count_1 - rangeStart;
                RangeArray[3] = 2;
                int Offset = calcOffset(checkRangePolicy, 2, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                RangeArray = calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, Offset, RangeArray, canvas);
                drawLineSegments(checkRangePolicy, bbData, RangeArray[0], RangeArray[1], RangeArray[2], RangeArray[3], canvas);
            }
            if (checkEnvelope) {
                RangeArray[0] = Env_Count_1 - rangeStart;
                RangeArray[3] = 3;
                int Offset = calcOffset(checkRangePolicy, 3, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                RangeArray = calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, Offset, RangeArray, canvas);
                drawLineSegments(checkRangePolicy, envData, RangeArray[0], RangeArray[1], RangeArray[2], RangeArray[3], canvas);
            }
            if (checkPSAR) {
                RangeArray[0] = PSAR_Count_1 - rangeStart;
                RangeArray[3] = 4;
                int Offset = calcOffset(checkRangePolicy, 4, MA_Count_1, MA_Count_2, BB_Count_1, Env_Count_1, PSAR_Count_1);
                RangeArray = calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, Offset, RangeArray, canvas);
                drawLineSegments(checkRangePolicy, psarData, RangeArray[0], RangeArray[1], RangeArray[2], RangeArray[3], canvas);
            }
        } catch (IndexOutOfBoundsException e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawLineChart : " + e); }
    }

    /**
     * Draws up to five parts in order: vertical fill lines between spanA and spanB, ichimokuLine,
     * laggingSpan, conversionLine, then spanA and spanB themselves. Each part picks a start
     * column, a first data index and a segment count from the scroll offsets, then joins
     * consecutive values at bar centres; the line parts shift by |column - 1| bars, so column 1
     * means no shift. Nothing is drawn if conversionLine is empty, and an
     * IndexOutOfBoundsException in any part ends the method, so later parts are skipped.
     */
    public void drawLineEqualDividedChart(int MA_Count_1, int MA_Count_2,
            int totalCount, int currentStart, List<Float> ichimokuLine,
            List<Float> laggingSpan, List<Float> conversionLine,
            List<Float> spanA, List<Float> spanB, int maxVale, int planVale,
            int laggVale, int convVale, int borbValue, boolean checkMA1,
            boolean checkMA2, boolean borbLine, boolean haranLine, Canvas canvas) {
        // startOffset and endOffset are the view's start and end measured from planVale; every
        // part below uses them.
        int startOffset = MA_Count_1 - planVale;
        try {
            int endOffset = MA_Count_2 - planVale;
            if (conversionLine.size() == 0) return;

            // vertical fill lines between the two spans
            if (haranLine && (spanB.size() != 0 || spanA.size() != 0)) {
                int sizeGap;
                int column;
                int dataIndex;
                int segmentCount;
                // The longer span decides the start: max(planVale, maxVale) for a longer spanB,
                // laggVale otherwise. Example: planVale 26, maxVale 52 and startOffset 10 give
                // column 42, period decremented to 51 and totalCount - 41 segments from data index
                // 0; a view starting later begins at column 1 with data index startOffset - 51.
                if (spanB.size() > spanA.size()) {
                    int period = planVale > maxVale ? planVale : maxVale;
                    sizeGap = spanB.size() - spanA.size();
                    column = period - startOffset;
                    if (startOffset <= period) {
                        period--;
                        segmentCount = totalCount - (period - startOffset);
                        dataIndex = 0;
                    } else {
                        period--;
                        dataIndex = startOffset - period;
                        segmentCount = totalCount;
                        column = 1;
                    }
                } else {
                    sizeGap = spanA.size() - spanB.size();
                    column = laggVale - startOffset;
                    if (startOffset <= laggVale) {
                        segmentCount = totalCount - (laggVale - 1 - startOffset);
                        dataIndex = 0;
                    } else {
                        dataIndex = startOffset - (laggVale - 1);
                        segmentCount = totalCount;
                        column = 1;
                    }
                }
                int index = dataIndex < 0 ? 0 : dataIndex;
                for (int idx = 0; idx < segmentCount; idx++) {
                    ChartLayout layout = session.chartView.chartLayout;
                    // x is the bar centre of the column; this part shifts by column - 1 bars
                    // without taking an absolute value.
                    int x = (int) (idx * barWidth + ((column - 1) * barWidth + layout.leftSpace) + barWidth / 2.0F);
                    // When the spans differ in length, the longer one is read sizeGap ahead so
                    // both lists line up at their latest end. yellowDotPaint fills
                    // where B is below A, yellowPaint where B is above, and equal
                    // values draw nothing.
                    if (sizeGap == 0) {
                        if (spanB.get(index) < spanA.get(index)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanB.get(index) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowDotPaint);
                        } else if (spanB.get(index) > spanA.get(index)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanB.get(index) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowPaint);
                        }
                    } else if (spanB.size() > spanA.size()) {
                        int shifted = index + sizeGap;
                        if (spanB.get(shifted) < spanA.get(index)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanB.get(shifted) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowDotPaint);
                        } else if (spanB.get(shifted) > spanA.get(index)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanB.get(shifted) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowPaint);
                        }
                    } else {
                        float bValue = spanB.get(index);
                        int shifted = index + sizeGap;
                        if (bValue < spanA.get(shifted)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanB.get(index) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanA.get(shifted) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowDotPaint);
                        } else if (spanB.get(index) > spanA.get(shifted)) {
                            int yTop = (int) (layout.innerHeight + layout.topSpace - (spanA.get(shifted) - minValue) * pixelsPerUnit);
                            int yBottom = (int) (layout.innerHeight + layout.topSpace - (spanB.get(index) - minValue) * pixelsPerUnit);
                            canvas.drawLine(x, yTop, x, yBottom, yellowPaint);
                        } else {
                            index++;
                            continue;
                        }
                        // In this branch the loop stops once idx passes spanA's size.
                        if (idx > spanA.size()) return;
                    }
                    index++;
                }
            }

            if (borbLine && ichimokuLine.size() != 0) {
                int segmentCount;
                int dataIndex;
                int column;
                // A negative startOffset means the line begins inside the view at column
                // -startOffset, with the segment count capped by the list size; otherwise it
                // starts at column 1 with data index startOffset + 1, since startOffset -
                // (planVale - 1) + planVale simplifies to that.
                if (startOffset < 0) {
                    column = 0 - startOffset;
                    if (ichimokuLine.size() < totalCount) {
                        if (startOffset < -convVale) {
                            segmentCount = totalCount + startOffset;
                            if (segmentCount >= ichimokuLine.size()) {
                                segmentCount = ichimokuLine.size() - 1;
                            }
                        } else {
                            segmentCount = ichimokuLine.size() - 1;
                            if (ichimokuLine.size() > endOffset) {
                                segmentCount = totalCount + startOffset;
                            }
                        }
                    } else {
                        segmentCount = totalCount - column;
                    }
                    dataIndex = 0;
                } else {
                    if (endOffset == currentStart) {
                        segmentCount = totalCount - 1 - planVale;
                    } else {
                        segmentCount = endOffset > currentStart - planVale ? totalCount - 1 - planVale + (convVale - (endOffset - planVale)) : totalCount - 1;
                    }
                    dataIndex = startOffset - (planVale - 1) + planVale;
                    column = 1;
                }
                int index = dataIndex < 0 ? 0 : dataIndex;
                int idx = 0;
                // Each pass draws from entry index to index + 1, so segmentCount pieces read
                // segmentCount + 1 entries.
                while (idx < segmentCount) {
                    ChartLayout layout = session.chartView.chartLayout;
                    float shift = barWidth * Math.abs(column - 1);
                    float startX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                    float startY = layout.innerHeight + layout.topSpace - (ichimokuLine.get(index) - minValue) * pixelsPerUnit;
                    idx++;
                    float endX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                    index++;
                    canvas.drawLine(startX, startY, endX, layout.innerHeight + layout.topSpace - (ichimokuLine.get(index) - minValue) * pixelsPerUnit, orangeTextPaint);
                }
            }

            if (checkMA2) {
                // gap = maxVale - planVale. The branches choose between starting at column gap -
                // startOffset from an early data index and starting at column 1 from data index
                // startOffset - (maxVale - 1) + planVale, capping counts by the list size. Example
                // for startOffset below gap with the view end well before currentStart: maxVale
                // 52, planVale 26, startOffset 10 give gap 26, column 16, totalCount - 16 segments
                // and data index 10 - 52 + 26 + 16 = 0.
                int gap = maxVale - planVale;
                if (laggingSpan.size() != 0) {
                    int dataIndex;
                    int column;
                    int segmentCount;
                    if (planVale <= maxVale) {
                        if (endOffset == currentStart) {
                            if (totalCount - laggingSpan.size() < planVale) {
                                segmentCount = totalCount - 1 - planVale;
                                dataIndex = startOffset - (maxVale - 1) + planVale;
                                column = 1;
                            } else {
                                column = gap - startOffset;
                                segmentCount = laggingSpan.size() - 1 - (convVale - (endOffset - planVale));
                                dataIndex = 0;
                            }
                        } else if (endOffset <= currentStart - planVale) {
                            if (startOffset < gap) {
                                column = gap - startOffset;
                                segmentCount = totalCount - column;
                                dataIndex = startOffset - maxVale + (planVale + column);
                            } else {
                                segmentCount = totalCount - 1;
                                dataIndex = startOffset - (maxVale - 1) + planVale;
                                column = 1;
                            }
                        } else if (totalCount - laggingSpan.size() >= planVale) {
                            column = gap - startOffset;
                            segmentCount = laggingSpan.size() - 1;
                            dataIndex = 0;
                        } else {
                            segmentCount = totalCount - 1 - planVale + (convVale - (endOffset - planVale));
                            dataIndex = startOffset - (maxVale - 1) + planVale;
                            if (dataIndex >= 0 && segmentCount <= laggingSpan.size()) {
                                column = 1;
                            } else {
                                column = gap - startOffset;
                                segmentCount = laggingSpan.size() - 1 - Math.abs(borbValue + 1 - startOffset);
                                dataIndex = 0;
                            }
                        }
                    } else if (startOffset < gap) {
                        column = gap - startOffset;
                        segmentCount = totalCount - column;
                        dataIndex = startOffset - maxVale + (planVale + column);
                        if (segmentCount >= laggingSpan.size()) {
                            segmentCount = laggingSpan.size() - 1;
                        }
                    } else {
                        if (endOffset != currentStart) {
                            if (endOffset > currentStart - planVale) {
                                segmentCount = convVale - (endOffset - planVale) + (totalCount - 1 - planVale);
                            } else {
                                segmentCount = totalCount - 1;
                            }
                        } else {
                            segmentCount = totalCount - 1 - planVale;
                        }
                        dataIndex = startOffset - (maxVale - 1) + planVale;
                        column = 1;
                    }
                    int index = dataIndex < 0 ? 0 : dataIndex;
                    int idx = 0;
                    while (idx < segmentCount) {
                        ChartLayout layout = session.chartView.chartLayout;
                        float shift = barWidth * Math.abs(column - 1);
                        float startX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                        float startY = layout.innerHeight + layout.topSpace - (laggingSpan.get(index) - minValue) * pixelsPerUnit;
                        idx++;
                        float endX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                        index++;
                        canvas.drawLine(startX, startY, endX, layout.innerHeight + layout.topSpace - (laggingSpan.get(index) - minValue) * pixelsPerUnit, magentaTextPaint);
                    }
                }
            }

            // conversionLine is read from lead = 2 * planVale - 1 entries past startOffset and
            // drawn with no column shift. Example: planVale 26 and startOffset 10 give lead 51 and
            // first index 61.
            if (borbLine && conversionLine.size() > planVale) {
                int lead = planVale + planVale - 1;
                int segmentCount = endOffset == currentStart ? totalCount - 1 - lead
                        : endOffset > currentStart - lead ? totalCount - 1 - lead + (convVale - (endOffset - planVale)) : totalCount - 1;
                int index = lead + startOffset;
                int idx = 0;
                while (idx < segmentCount) {
                    ChartLayout layout = session.chartView.chartLayout;
                    float shift = barWidth * Math.abs(0);
                    float startX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                    float startY = layout.innerHeight + layout.topSpace - (conversionLine.get(index) - minValue) * pixelsPerUnit;
                    idx++;
                    float endX = idx * barWidth + (shift + layout.leftSpace) + barWidth / 2.0F;
                    index++;
                    canvas.drawLine(startX, startY, endX, layout.innerHeight + layout.topSpace - (conversionLine.get(index) - minValue) * pixelsPerUnit, lightBlueTextPaint);
                }
            }

            if (haranLine) {
                if (spanA.size() != 0) {
                    // maxVale is raised to planVale and then decremented in the test, so a start
                    // at or before maxVale - 1 places spanA at column maxVale - startOffset from
                    // data 0. Example: maxVale 52 and startOffset 10 give column 42 and totalCount
                    // - 42 segments.
                    if (planVale > maxVale) {
                        maxVale = planVale;
                    }
                    int column = maxVale - startOffset;
                    int segmentCount;
                    int dataIndex;
                    if (startOffset <= --maxVale) {
                        segmentCount = totalCount - column;
                        dataIndex = 0;
                    } else {
                        dataIndex = startOffset - maxVale;
                        segmentCount = totalCount - 1;
                        column = 1;
                    }
                    int index = dataIndex < 0 ? 0 : dataIndex;
                    int idx = 0;
                    while (idx < segmentCount) {
                        ChartLayout layout = session.chartView.chartLayout;
                        float shift = barWidth * Math.abs(column - 1);
                        float startX = barWidth / 2.0F + (idx * barWidth + (shift + layout.leftSpace));
                        float startY = layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit;
                        idx++;
                        float endX = barWidth / 2.0F + (idx * barWidth + (shift + layout.leftSpace));
                        index++;
                        canvas.drawLine(startX, startY, endX, layout.innerHeight + layout.topSpace - (spanA.get(index) - minValue) * pixelsPerUnit, yellowDotPaint);
                    }
                }
                // spanB uses laggVale the same way: column laggVale - startOffset from data 0, or
                // column 1 from data startOffset - (laggVale - 1) when the view starts later.
                int column = laggVale - startOffset;
                if (spanB.size() != 0) {
                    int lastIdx = laggVale - 1;
                    int segmentCount;
                    int dataIndex;
                    if (startOffset <= lastIdx) {
                        segmentCount = totalCount - column;
                        dataIndex = 0;
                    } else {
                        segmentCount = totalCount - 1;
                        dataIndex = startOffset - lastIdx;
                        column = 1;
                    }
                    if (dataIndex < 0) {
                        dataIndex = 0;
                    }
                    int idx = 0;
                    while (idx < segmentCount) {
                        ChartLayout layout = session.chartView.chartLayout;
                        float shift = barWidth * Math.abs(column - 1);
                        float startX = barWidth / 2.0F + (idx * barWidth + (shift + layout.leftSpace));
                        float startY = layout.innerHeight + layout.topSpace - (spanB.get(dataIndex) - minValue) * pixelsPerUnit;
                        idx++;
                        float endX = barWidth / 2.0F + (idx * barWidth + (shift + layout.leftSpace));
                        dataIndex++;
                        canvas.drawLine(startX, startY, endX, layout.innerHeight + layout.topSpace - (spanB.get(dataIndex) - minValue) * pixelsPerUnit, yellowPaint);
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) { DebugLog.error("CHART_CATCH", "Draw_Chart-drawLineEqualDividedChart : " + e); }
    }

    /**
     * Draws the askPriceData line (checkMain, redLinePaint) and the bidPriceData line (checkTrend,
     * redLinePaint3), each pointCount - 1 pieces joining consecutive entries from startIndex at
     * consecutive bar centres from the first column. A list ending early throws and is logged,
     * leaving the pieces already drawn.
     */
    public void drawLineTick(int startIndex, int totalCount, int pointCount, int borbVale, List<Integer> askPriceData, List<Integer> bidPriceData, boolean checkMain, boolean checkTrend, Canvas canvas) {
        try {
            if (checkMain) {
                int count = 0;
                // count stays 0, so no column shift is applied.
                int borbValue = startIndex;
                for (int idx = 0; idx < (pointCount - 1); idx++) {
                    ChartLayout layout = session.chartView.chartLayout;
                    float startX = idx * barWidth + (barWidth * Math.abs(count) + layout.leftSpace) + barWidth / 2;
                    float startY = layout.innerHeight + layout.topSpace - (askPriceData.get(borbValue) - minValue) * pixelsPerUnit;
                    float endX = (idx + 1) * barWidth + (barWidth * Math.abs(count) + layout.leftSpace) + barWidth / 2;
                    float endY = layout.innerHeight + layout.topSpace - (askPriceData.get((borbValue + 1)) - minValue) * pixelsPerUnit;
                    canvas.drawLine(startX, startY, endX, endY, redLinePaint);
                    borbValue++;
                }
            }
            if (checkTrend) {
                int count = 0;
                int borbValue = startIndex;
                for (int idx = 0; idx < (pointCount - 1); idx++) {
                    ChartLayout layout = session.chartView.chartLayout;
                    float startX = idx * barWidth + (barWidth * Math.abs(count) + layout.leftSpace) + barWidth / 2;
                    float startY = layout.innerHeight + layout.topSpace - (bidPriceData.get(borbValue) - minValue) * pixelsPerUnit;
                    float endX = (idx + 1) * barWidth + (barWidth * Math.abs(count) + layout.leftSpace) + barWidth / 2;
                    float endY = layout.innerHeight + layout.topSpace - (bidPriceData.get((borbValue + 1)) - minValue) * pixelsPerUnit;
                    canvas.drawLine(startX, startY, endX, endY, redLinePaint3);
                    borbValue = borbValue + 1;
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-drawLineTick : " + e); }
    }

    /**
     * Draws one dot per visible bar for the PSARv values, radius 0.47 of barWidth, coloured by
     * where the value lies against the candle: above the high or the upper end of the body in
     * light blue, below the low or the lower end of the body in red, otherwise light blue. The
     * candle row read is one after the value's index, matching calcParabolicSar, whose first value
     * comes from bar 1.
     */
    public void drawParabolicSar(boolean checkRangePolicy[], int rangeStart, int rangeEnd, int totalCount, int currentStart, float MA_Count_1, float MA_Count_2, List<Float> PSARv, List<HashMap<String, Object>> PSAR_Data, Canvas canvas) {
        int[] RangeArray = new int[4];
        try {
            if (PSAR_Data.size() == 0) return;
        } catch (Exception e) { return; }
        try {
            float wideth = barWidth * 0.47F;
            // The offset is currentStart minus the SAR list size, and the array is filled in
            // place. The loop runs RangeArray[1] + 1 times because dots, unlike line pieces, are
            // one per bar.
            calcLineRange(rangeStart, rangeEnd, totalCount, currentStart, currentStart - PSARv.size(), RangeArray, canvas);
            for (int idx = 0; idx <= RangeArray[1]; idx++) {
                ChartLayout layout = session.chartView.chartLayout;
                float X = idx * barWidth + (barWidth * Math.abs(RangeArray[0]) + layout.leftSpace) + barWidth / 2;
                // PSARv is read at RangeArray[2], which advances by one per dot. Only index and
                // null errors are caught below, so a non-numeric price string reaches the caller.
                float Y = layout.innerHeight + layout.topSpace - (PSARv.get(RangeArray[2]) - minValue) * pixelsPerUnit;
                int open = Integer.valueOf(PSAR_Data.get(RangeArray[2] + 1).get("open").toString());
                int high = Integer.valueOf(PSAR_Data.get(RangeArray[2] + 1).get("high").toString());
                int low = Integer.valueOf(PSAR_Data.get(RangeArray[2] + 1).get("low").toString());
                int close = Integer.valueOf(PSAR_Data.get(RangeArray[2] + 1).get("close").toString());
                float point = PSARv.get(RangeArray[2]);

                if (open < close) {
                    if (point > high || point > close) {
                        canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                    } else if (point < low || point < open) {
                        canvas.drawCircle(X, Y, wideth, redTextPaint);
                    } else {
                        canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                    }
                } else if (open > close) {
                    if (point > high || point > open) {
                        canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                    } else if (point < low || point < close) {
                        canvas.drawCircle(X, Y, wideth, redTextPaint);
                    } else {
                        canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                    }
                } else if (point > high) {
                    canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                } else if (point < low) {
                    canvas.drawCircle(X, Y, wideth, redTextPaint);
                } else {
                    canvas.drawCircle(X, Y, wideth, lightBlueTextPaint2);
                }
                RangeArray[2] = RangeArray[2] + 1;
            }
        } catch (IndexOutOfBoundsException e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawParabolicSAR 1: " + e);
        } catch (NullPointerException e) {
            DebugLog.error("CHART_CATCH", "Draw_Chart-drawParabolicSAR 2: " + e); }
    }

    /**
     * Point-and-figure chart. On a first pass it scans priceData for reversals of at least
     * boxPrice * reversal and records the turning points, then picks or scrolls the visible window
     * of turning points, draws the indicator bar if asked, computes the range with calcMaxMinPnF
     * and sets pixelsPerUnit and the right axis. Finally it replays prices from rangeStart to
     * rangeEnd, drawing X boxes (crossed lines) upward and O boxes (circles) downward, one column
     * per reversal.
     */
    public void drawPnF(List<Float> boxValueChart, List<Integer> priceData, float boxSizeRatio, float reversalAmount, float scrollDelta, float currentScroll,
                        float nextScroll, int currentPosition, int previousPosition, boolean isFirst,
                        int scrollMode, boolean checkIndicator, boolean isTouchScroll, boolean checkOption, Canvas canvas) {
        // boxPrice is ten times boxSizeRatio, truncated; reversal is the number of boxes needed to
        // turn a column.
        int boxPrice = (int) (10.0F * boxSizeRatio);
        int reversal = (int) reversalAmount;
        RectF circle = new RectF();
        if (boxValueChart.size() == 0) return;
        try {
            long priceRange = (long) this.maxValue - (long) this.minValue;
            // A zero box size is derived from the range of the current maxValue and minValue as
            // ((range * 10) / 54) / 10 in integer arithmetic, so a range of 5400 gives 100; it is
            // never below 1.
            if (boxPrice == 0) boxPrice = (int) ((priceRange * 10) / 54) / 10;
            if (boxPrice < 1) boxPrice = 1;
            // collect the turning points of the columns
            if (isFirst) {
                boxValues.clear();
                boxIndices.clear();

                long currentMax = 0;
                int direction = 1; boolean isNewBox = true;
                for (int idx = 0; idx < priceData.size(); idx++) {
                    // Entries of 0 or less, 99999999 and Long.MAX_VALUE are skipped.
                    if (priceData.get(idx) > 0 && priceData.get(idx) != 99999999 && priceData.get(idx) != Long.MAX_VALUE) {
                        if (isNewBox) {
                            currentMax = priceData.get(idx);
                            isNewBox = false;
                        } else {
                            long newMax = priceData.get(idx);
                            // Following the trend, currentMax tracks the latest value; a move
                            // against the trend is recorded only when it reaches boxPrice *
                            // reversal. Example: box 10, reversal 3, prices 100, 120, 140, 115,
                            // 105: 115 is only 25 below 140, but 105 is 35 below, so 140 is
                            // recorded at 105's index and the direction turns down from 105.
                            int newDirection = newMax > currentMax ? 1 : -1;
                            long movement = Math.abs(newMax - currentMax);
                            if (newDirection == direction) {
                                currentMax = newMax;
                            } else {
                                if (direction == 1 && currentMax < newMax) {
                                    currentMax = newMax;
                                } else if (direction == -1 && currentMax > newMax) {
                                    currentMax = newMax;
                                }
                                if (newDirection != direction && Math.abs(movement) >= (boxPrice * reversal)) {
                                    boxValues.add((int) currentMax);
                                    boxIndices.add(idx);
                                    if (isFirst) boxCount++;
                                    direction = newDirection;
                                    currentMax = newMax;
                                }
                            }
                        }
                    }
                }
            }
            if (boxIndices.size() == 0) return;
            // boxCount counts reversals; it is capped at 15 on a first pass and at the number of
            // turning points.
            if (boxCount >= 15 && isFirst) boxCount = 15;
            if (boxCount > boxIndices.size() - 1) boxCount = boxIndices.size();
            // Scroll state is reset on a first pass so the window below starts fresh.
            if (isFirst) {
                shiftCount = 0;
                firstIndex = 0;
                lastIndex = 0;
                rangeStart = 0;
                rangeEnd = 0;
            }

            // With 15 or more turning points the window covers the last 15; otherwise visibleStart
            // and visibleEnd take the first and last priceData indexes directly.
            if (boxIndices.size() != 0 && boxIndices.size() >= 15 && isFirst) {
                visibleStart = boxIndices.size() - 15;
                visibleEnd = boxIndices.size() - 1;
                rangeStart = boxIndices.get(visibleStart);
                rangeEnd = boxIndices.get(visibleEnd);
                firstIndex = visibleStart;
                lastIndex = visibleEnd;
            } else if (isFirst) {
                visibleStart = boxIndices.get(0);
                visibleEnd = boxIndices.get(boxIndices.size() - 1);
                rangeStart = visibleStart;
                rangeEnd = visibleEnd;
                firstIndex = visibleStart;
                lastIndex = visibleEnd;
            }

            float distance = 0;

            // Step scrolling: a positive scrollDelta moves the 15-point window one turning point
            // later and a negative one earlier, each only when the window is not already at that
            // end.
            if (scrollMode != 2 && !isTouchScroll && boxIndices.size() != 0 && boxIndices.size() > 15) {
                if (scrollDelta > 0) {
                    if (visibleEnd != (boxIndices.size() - 1)) {
                        if (firstIndex != visibleStart && firstIndex >= visibleStart && lastIndex >= visibleEnd) {
                            visibleStart = visibleStart + 1;
                            visibleEnd = visibleEnd + 1;
                            rangeStart = boxIndices.get(visibleStart);
                            rangeEnd = boxIndices.get(visibleEnd);
                        }
                    }
                } else if (scrollDelta < 0) {
                    if (visibleStart != 0) {
                        if ((lastIndex - firstIndex) != visibleEnd && firstIndex >= visibleStart && visibleStart > 0) {
                            visibleStart = visibleStart - 1;
                            visibleEnd = visibleEnd - 1;
                            rangeStart = boxIndices.get(visibleStart);
                            rangeEnd = boxIndices.get(visibleEnd);
                        }
                    }
                }
            }
            // Scroll mode 2 changes the window size instead when the scroll position moves more
            // than 20: forward drops the first turning point with shiftCount - 1, backward adds an
            // earlier or a later one with shiftCount + 1.
            if (!isTouchScroll && scrollMode == 2) {
                if (boxIndices.size() - 1 > boxCount) {
                    if ((nextScroll - currentScroll) > 20) {
                        if ((boxCount + shiftCount) != 15) {
                            if ((firstIndex != visibleStart || shiftCount != 0) && (boxCount + shiftCount >= 15) && (firstIndex >= visibleStart)) {
                                visibleStart = visibleStart + 1;
                                shiftCount = shiftCount - 1;
                                rangeStart = boxIndices.get(visibleStart);
                                rangeEnd = boxIndices.get(visibleEnd);
                            }
                        }
                    } else if ((currentScroll - nextScroll) > 20) {
                        if (((lastIndex - firstIndex) != visibleEnd) && (((boxCount + firstIndex) != boxIndices.size()) || (visibleStart != 0))) {
                            if ((boxCount + shiftCount) >= 15 && visibleStart > 0) {
                                visibleStart = visibleStart - 1;
                                shiftCount = shiftCount + 1;
                            }
                        } else if (visibleEnd != (boxIndices.size() - 1)) {
                            if (visibleStart == 0) {
                                visibleEnd = visibleEnd + 1;
                                shiftCount = shiftCount + 1;
                            } else if (lastIndex == visibleEnd) {
                                visibleStart = visibleStart - 1;
                                shiftCount = shiftCount + 1;
                            }
                        }
                        rangeStart = boxIndices.get(visibleStart);
                        rangeEnd = boxIndices.get(visibleEnd);
                    }
                }
            }
            // Touch scrolling moves the window like step scrolling: a position below the previous
            // moves it later, a larger one earlier.
            if (isTouchScroll && boxIndices.size() != 0 && boxIndices.size() > 15) {
                if (currentPosition < previousPosition) {
                    if (visibleEnd != (boxIndices.size() - 1)) {
                        if (firstIndex != visibleStart && firstIndex >= visibleStart && lastIndex >= visibleEnd) {
                            visibleStart = visibleStart + 1;
                            visibleEnd = visibleEnd + 1;
                            rangeStart = boxIndices.get(visibleStart);
                            rangeEnd = boxIndices.get(visibleEnd);
                        }
                    }
                } else if (currentPosition > previousPosition) {
                    if (visibleStart != 0) {
                        if ((lastIndex - firstIndex) != visibleEnd && firstIndex >= visibleStart && visibleStart > 0) {
                            visibleStart = visibleStart - 1;
                            visibleEnd = visibleEnd - 1;
                            rangeStart = boxIndices.get(visibleStart);
                            rangeEnd = boxIndices.get(visibleEnd);
                        }
                    }
                }
            }
            if (checkIndicator) {
                RectF rect = new RectF();
                // Indicator bar: the full width is split into one unit per turning point; the bar
                // is (boxCount + shiftCount) units plus 6 px wide and, with more than 15 points,
                // starts visibleStart units in.
                float unit = session.chartView.chartLayout.innerWidth / boxIndices.size();
                float left = session.chartView.chartLayout.leftSpace;
                float xPos = (boxCount + shiftCount) * unit + left + 6.0F;
                if (boxIndices.size() > 15) distance = visibleStart * unit;
                float startX = left + distance;
                float top = session.chartView.chartLayout.bottomBound - session.chartView.chartTextLayout.getHeight() - 7.0F;
                rect.set(startX, top, xPos + distance, session.chartView.chartLayout.bottomBound - session.chartView.chartTextLayout.getHeight() - 2.0F);
                canvas.drawRoundRect(rect, 2, 2, redThickLinePaint);
            }
            long boxStandard;
            // boxStandard is the value the first column is drawn from; it is also passed to
            // calcMaxMinPnF so it lies inside the plotted range.
            if (boxCount >= 15) {
                boxStandard = boxValues.get(visibleStart);
            } else {
                boxStandard = boxValues.get(0);
            }
            // rangeEnd + 1 because calcMaxMinPnF excludes its end index.
            calcMaxMinPnF(priceData, (int) boxStandard, rangeStart, rangeEnd + 1);
            long maxLong = (long) this.maxValue;
            long minLong = (long) this.minValue;
            priceRange = maxLong - minLong;
            // A flat or negative range would divide by zero below, so nothing more is drawn.
            if (priceRange == 0 || priceRange < 0) return;

            ChartLayout layout = session.chartView.chartLayout;
            // Column width splits innerWidth over the shown columns, and tempHight is one box in
            // pixels. Example: innerHeight 500, range 1000 and box 10 give 5 px per box.
            float width = layout.innerWidth / (boxCount + shiftCount);
            float chartHeight = layout.innerHeight;
            float v = boxPrice;
            float range1 = priceRange;
            float tempHight = chartHeight * v / range1;
            pixelsPerUnit = chartHeight / range1;
            // Draws the value axis from the fields just set, with every flag false.
            drawRightAxis(false, false, false, false, false, canvas);
            ChartLayout drawLayout = session.chartView.chartLayout;
            float highValue = drawLayout.leftSpace;
            // range is the baseline y, innerHeight + timeSpace; a value p is drawn at range - (p -
            // min) * innerHeight / priceRange.
            float range = drawLayout.innerHeight + drawLayout.timeSpace;
            float startX = highValue;
            int dirRight = 1;
            boolean columnUsed = false;
            long lastDirectedMax = boxStandard;

            for (int idx = rangeStart; idx <= rangeEnd; idx++) {
                if (priceData.get(idx) > 0) {
                    long newBoxPrice = priceData.get(idx);
                    if (newBoxPrice != 99999999L && newBoxPrice != Long.MAX_VALUE) {
                        long step = boxPrice;
                        // newRange is the y of the new price's box, its value rounded down to a
                        // multiple of the box size.
                        long rangeStartValue = newBoxPrice / step;
                        float minF = minLong;
                        float newRange = range - Math.abs((rangeStartValue * step - minF) * session.chartView.chartLayout.innerHeight / range1);
                        int newDirection = newBoxPrice > lastDirectedMax ? 1 : -1;
                        long newRange1 = Math.abs(newBoxPrice - lastDirectedMax);
                        if (newDirection == dirRight) {
                            if (newDirection == 1 && newBoxPrice > lastDirectedMax) {
                                // Integer division rounds lastDirectedMax down to its box, so with
                                // box 10, 147 becomes 140. Boxes are stacked one box height at a
                                // time until the next box would pass the new price's box y.
                                float boxValue = lastDirectedMax / step * step;
                                float prevRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                float endRange = prevRange - tempHight;
                                float startRange = prevRange;
                                boolean firstDraw = true;
                                while (true) {
                                    // The first box is always drawn; later ones only when the y
                                    // has moved.
                                    if (firstDraw || prevRange != startRange) {
                                        float rightX = highValue + width;
                                        canvas.drawLine(highValue, startRange, rightX, endRange, orangeRedLinePaint);
                                        canvas.drawLine(highValue, endRange, rightX, startRange, orangeRedLinePaint);
                                        firstDraw = false;
                                    }
                                    boxValue += v;
                                    float nextRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                    endRange = nextRange - tempHight;
                                    if (!(nextRange > newRange)) break;
                                    prevRange = startRange;
                                    startRange = nextRange;
                                }
                            }
                            if (newDirection == -1 && newBoxPrice < lastDirectedMax) {
                                float boxValue = lastDirectedMax / step * step;
                                float prevRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                float endRange = prevRange + tempHight;
                                float startRange = prevRange;
                                boolean firstDraw = true;
                                while (true) {
                                    if (firstDraw || prevRange != startRange) {
                                        circle.left = highValue;
                                        circle.right = highValue + width;
                                        if (startRange > endRange) {
                                            circle.bottom = endRange;
                                            circle.top = startRange;
                                        } else {
                                            circle.bottom = endRange;
                                            circle.top = startRange;
                                        }
                                        // drawArc over 360 degrees draws a full circle for each O
                                        // box.
                                        canvas.drawArc(circle, 0, 360, true, blueStrokePaint);
                                        firstDraw = false;
                                    }
                                    boxValue -= v;
                                    float nextRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                    endRange = nextRange + tempHight;
                                    if (!(nextRange < newRange)) break;
                                    prevRange = startRange;
                                    startRange = nextRange;
                                }
                            }
                            // The column now extends to the new price and is marked as used.
                            lastDirectedMax = newBoxPrice;
                            columnUsed = true;
                        } else {
                            if (dirRight == 1) {
                                if (lastDirectedMax < newBoxPrice) {
                                    lastDirectedMax = newBoxPrice;
                                }
                            } else if (lastDirectedMax > newBoxPrice) {
                                lastDirectedMax = newBoxPrice;
                            }

                            // reversal: start a new column
                            if (newDirection != dirRight && Math.abs(newRange1) >= (boxPrice * reversal)) {
                                // The move to the next column happens only when the current column
                                // has something drawn; drawing then starts from the old extreme
                                // toward the new price, and the direction switches.
                                if (columnUsed) {
                                    startX = startX + width;
                                    highValue = startX;
                                }
                                if (newDirection == 1 && newBoxPrice > lastDirectedMax) {
                                    float boxValue = lastDirectedMax / step * step;
                                    float prevRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                    float endRange = prevRange - tempHight;
                                    float startRange = prevRange;
                                    boolean firstDraw = true;
                                    while (true) {
                                        if (firstDraw || prevRange != startRange) {
                                            float rightX = highValue + width;
                                            canvas.drawLine(highValue, startRange, rightX, endRange, orangeRedLinePaint);
                                            canvas.drawLine(highValue, endRange, rightX, startRange, orangeRedLinePaint);
                                            firstDraw = false;
                                        }
                                        boxValue += v;
                                        float nextRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                        endRange = nextRange - tempHight;
                                        if (!(nextRange > newRange)) {
                                            columnUsed = true;
                                            break;
                                        }
                                        prevRange = startRange;
                                        startRange = nextRange;
                                    }
                                }
                                if (newDirection == -1 && newBoxPrice < lastDirectedMax) {
                                    float boxValue = lastDirectedMax / step * step;
                                    float prevRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                    float endRange = prevRange + tempHight;
                                    float startRange = prevRange;
                                    boolean firstDraw = true;
                                    while (true) {
                                        if (firstDraw || prevRange != startRange) {
                                            circle.left = highValue;
                                            circle.right = highValue + width;
                                            if (startRange > endRange) {
                                                circle.bottom = startRange;
                                                circle.top = endRange;
                                            } else {
                                                circle.bottom = endRange;
                                                circle.top = startRange;
                                            }
                                            canvas.drawArc(circle, 0, 360, true, blueStrokePaint);
                                            firstDraw = false;
                                        }
                                        boxValue -= v;
                                        float nextRange = range - (boxValue - minF) * session.chartView.chartLayout.innerHeight / range1;
                                        endRange = nextRange + tempHight;
                                        if (!(nextRange < newRange)) {
                                            columnUsed = true;
                                            break;
                                        }
                                        prevRange = startRange;
                                        startRange = nextRange;
                                    }
                                }
                                lastDirectedMax = newBoxPrice;
                                dirRight = newDirection;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) { DebugLog.error("CHART_CATCH", "Draw_Chart-drawPnF : " + e); }
    }

    /**
     * Vertical gridline at originX + count * barAmount, from originY to bottomY, in grayLinePaint.
     */
    public void drawGridLine(int count, float barAmount, boolean isCandle, boolean isLine, Canvas canvas) {
        float startAtX = count * barAmount;
        canvas.drawLine(startAtX + session.chartView.chartLayout.originX, session.chartView.chartLayout.originY, startAtX + session.chartView.chartLayout.originX, session.chartView.chartLayout.bottomY, grayLinePaint);
    }

    /**
     * Gregorian rule: years divisible by 4 are leap years, except centuries not divisible by 400.
     */
    boolean isLeapYear(int year) {
        return (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
    }

    /**
     * Multiplies by about 0.47; computeBarRect uses it for half a candle body, so bodies fill
     * about 94% of their slot.
     */
    public double scaleHeight(double barAmount) {
        return barAmount * 0.4699999988079071;
    }

    /**
     * Stores and returns the pixel width per bar; the drawing methods read barWidth, so call this
     * before them. Example: width 1000 over 50 bars gives 20.
     */
    public float computeBarWidth(float canvasWidth, float barCount) {
        this.barWidth = canvasWidth / barCount;
        return barWidth;
    }
}
