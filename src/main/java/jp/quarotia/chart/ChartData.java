/*
 * Holds a chart's bar history, the float price series built from it and the indicator outputs, and
 * keeps them current as history packets and live price records arrive. onPacket is the entry
 * point. History codes replace the bar list through resetState, clearAll and setDataList, then
 * rebuild the price series and call updateIndicators. Live records fill the timing fields and pass
 * a request array to onRealDraw, which rewrites the newest bar, adds one bar, or adds several
 * through appendBar. setDataList, applyLargeWindow and applySmallWindow turn the list size and the
 * ChartLayout2 indexes into the visible sublist orderItems. All of them share layout, settings and
 * state through the ChartSession singleton's chartView.
 */
package jp.quarotia.chart;

import android.graphics.Color;
import android.view.View;

import app.torvanor.PayloadFooterRecord;
import app.torvanor.RecordMu;
import app.chart.ChartConstants;
import app.chart.ChartLayout2;
import app.chart.ChartSession;
import app.chart.ChartSettings;
import app.chart.ChartState;
import app.chart.ChartUtil;
import app.chart.OrderSettings;
import app.core.SocketClient;
import app.ui.DebugLog;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the order dialog's click callback and takes its constants from ChartConstants.
 * onRealDraw and appendBar add, set or drop a closePrices, highPrices and lowPrices entry with
 * each bar they touch, so these lists stay index-aligned with bars.
 */
public class ChartData implements ChartConstants, ChartOrderDialog.ClickListener {
    /**
     * year through second hold substrings of the last parsed 14-digit yyyyMMddHHmmss value; they
     * are parsed back to ints to set calendar.
     */
    String year;
    String month;
    String day;
    String hour;
    String minute;
    String second;
    /**
     * Set by the non-tick 7432 path when it derives currentTime and lastDate, and cleared by
     * resetState and by onRealDraw after it adds bars. While it is set, later records reuse the
     * stored currentTime and lastDate.
     */
    boolean fetchPending;
    /**
     * date * 1000000 + time key of the latest tick, stored as the date entry of each tick bar.
     */
    String lastTickKey;
    String buyPrice;
    String sellPrice;
    /**
     * Gate for 7432 records, which are processed only while this is true. A 2815 packet sets it
     * from the sign of dateParts[5], and a 511 record sets it true or false from its own fields.
     */
    boolean negativeVolume;
    /**
     * Set true at the start of onPacket. If it is still true at the end, the last-update text is
     * refreshed; the 511 path clears it for records it does not apply.
     */
    boolean invalidateVisible;
    /**
     * Bar cap: once count, or tickBarCount in tick mode, exceeds it, each new bar drops the oldest
     * one first.
     */
    int maxBars;
    public int tickCount;
    /**
     * Bars added by onRealDraw's one-bar path since the last resetState. setDataList subtracts it
     * from the list size when it compares the list with barCount.
     */
    int count;
    long lastVolume;
    /**
     * Date of the newest bar as a 14-digit number, read just before each realtime request is
     * computed.
     */
    long lastDate;
    /**
     * Timestamp of the latest trade in date * 1000000 + time form, passed to onRealDraw as the
     * time of new bars.
     */
    long currentTick;
    /**
     * Latest trade price. onRealDraw writes it into the newest bar's close and into all four
     * prices of a new bar.
     */
    long lastPrice;
    /**
     * Clock value built from dateParts and cut down to the start of its bar according to the chart
     * type.
     */
    long currentTime;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    /**
     * Three-slot array passed to onRealDraw as requestInfo. Slot 0 selects the path: -2 ignores
     * the record, values up to 1 update the newest bar, 2 adds one bar and larger values add that
     * many bars. Slots 1 and 2 pick the time of day and which appended bar carries the live price.
     */
    int[] requestParams;
    int updateCount;
    /**
     * Scratch buffers reused for every bar. Values are written by index in barKeys order and
     * copied into barMap; barMap is then cloned into the list and cleared.
     */
    String[] barKeys;
    String[] barValues;
    HashMap<String, Object> barMap;
    /**
     * Scratch buffers for tick bars, used like barKeys, barValues and barMap but with the date,
     * buy and sell slots.
     */
    String[] tickKeys;
    String[] tickValues;
    HashMap<String, Object> tickMap;
    /**
     * List received with code 2815. A 511 record overwrites indexes 1, 2 and 5; index 1 is
     * multiplied by 1000000 and combined with index 2 or 5 to build currentTime.
     */
    ArrayList<Long> dateParts;
    /**
     * Per-bar integers that run alongside bars in the 6101 and tick paths, filled from each bar's
     * nPrice, buy and sell entries.
     */
    List<Integer> buyCounts;
    List<Integer> sellCounts;
    /**
     * Tick bars added since the last 6101 load; it is compared with maxBars to drop the oldest
     * tick.
     */
    int tickBarCount;
    int seqCount;
    /**
     * After setDataList this refers to the same list object as bars, so an add through either name
     * shows in both. orderItems is a subList view of it covering the visible window.
     */
    public List<HashMap<String, Object>> fullBars;
    public List<HashMap<String, Object>> orderItems;
    public List<HashMap<String, Object>> bars;
    /**
     * Float copies of each bar's close, high and low. The indicator calculations read these lists
     * rather than the bar maps.
     */
    public List<Float> closePrices;
    public List<Float> highPrices;
    public List<Float> lowPrices;
    /**
     * Shared output lists for the main-pane overlays computed in updateIndicators. Each enabled
     * overlay writes into them, so they hold the last one computed.
     */
    public List<Float> sma1Values;
    public List<Float> sma2Values;
    public List<Float> sma3Values;
    /**
     * Extra output list that is passed only to calcEqualDividedChart.
     */
    public List<Float> rsiData;
    /**
     * Sub-pane outputs shared by every sub-pane indicator in updateIndicators.
     */
    public List<Float> macdSlowLine;
    public List<Float> macdFastLine;
    public List<Float> macdSignalLine;
    public List<Float> percRSlow;
    /**
     * Three switches copied from the settings of the last computed sub-pane indicator and passed
     * to ChartUtil.isActive.
     */
    public boolean[] flags;
    public List<Double> ratioA;
    public List<Double> ratioB;
    public List<Integer> intValues;
    /**
     * Close prices cut to ints for the point-and-figure setting.
     */
    public List<Integer> pnfValues;
    /**
     * ChartSession singleton. Every layout index, setting and state flag used here is reached
     * through its chartView.
     */
    private ChartSession context;
    private ChartUtil calculator;

    /**
     * Recomputes the overlay and sub-pane series from closePrices, highPrices and lowPrices, and
     * sets the label texts that go with them. On the chart screen it does nothing while
     * chartState.realtime is true, so tick mode leaves the series untouched. On the main chart
     * screen it computes only the first two moving averages. An exception is logged, and any
     * series computed before it keep their new values.
     */
    public void updateIndicators() {
        try {
            if (this.context.screenName.equals(ChartConstants.chartScreenName)) {
                if (!this.context.chartView.chartState.realtime) {
                    // i is the count passed to isActive. It stays 0 when RSI is enabled and
                    // otherwise takes the final i1.
                    int i = 0;
                    // Each enabled overlay block writes into sma1Values to sma3Values and
                    // chartLabels[0..2]. When several are enabled, the later block's labels
                    // overwrite the earlier ones.
                    if (this.context.chartView.chartSettings.evergFlag) {
                        if (this.context.chartView.chartSettings.evergEnabled0) {
                            this.context.chartView.chartPainter.calcMovingAverage(this.closePrices, this.sma1Values, this.context.chartView.chartSettings.evergFirst);
                        }
                        if (this.context.chartView.chartSettings.evergEnabled1) {
                            this.context.chartView.chartPainter.calcMovingAverage(this.closePrices, this.sma2Values, this.context.chartView.chartSettings.evergSecond);
                        }
                        if (this.context.chartView.chartSettings.evergEnabled2) {
                            this.context.chartView.chartPainter.calcMovingAverage(this.closePrices, this.sma3Values, this.context.chartView.chartSettings.evergThird);
                        }
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.evergFirst);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.evergSecond);
                        this.context.chartView.chartSettings.chartLabels[2] = String.valueOf(this.context.chartView.chartSettings.evergThird);
                    }
                    if (this.context.chartView.chartSettings.jisuEvergFlag) {
                        if (this.context.chartView.chartSettings.jisuEvergEnabled0) {
                            this.context.chartView.chartPainter.calcExponentialAverage(this.closePrices, this.sma1Values, this.context.chartView.chartSettings.jisuEvergFirst, this.context.chartView.chartSettings.jisuEvergEnabled0);
                        }
                        if (this.context.chartView.chartSettings.jisuEvergEnabled1) {
                            this.context.chartView.chartPainter.calcExponentialAverage(this.closePrices, this.sma2Values, this.context.chartView.chartSettings.jisuEvergSecond, this.context.chartView.chartSettings.jisuEvergEnabled1);
                        }
                        if (this.context.chartView.chartSettings.jisuEvergEnabled2) {
                            this.context.chartView.chartPainter.calcExponentialAverage(this.closePrices, this.sma3Values, this.context.chartView.chartSettings.jisuEvergThird, this.context.chartView.chartSettings.jisuEvergEnabled2);
                        }
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.jisuEvergFirst);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.jisuEvergSecond);
                        this.context.chartView.chartSettings.chartLabels[2] = String.valueOf(this.context.chartView.chartSettings.jisuEvergThird);
                    }
                    if (this.context.chartView.chartSettings.envelopeFlag) {
                        // A first parameter of 0.0f skips the envelope calculation, but the labels
                        // are still set; the int cast makes 2.5f show as "2".
                        if (this.context.chartView.chartSettings.envelopeFirst != 0.0f) {
                            this.context.chartView.chartPainter.calcEnvelope(this.closePrices, this.sma1Values, this.sma2Values, this.sma3Values, this.context.chartView.chartSettings.envelopeFirst, this.context.chartView.chartSettings.envelopeSecond, this.context.chartView.chartSettings.envelopeEnabled0, this.context.chartView.chartSettings.envelopeEnabled2);
                        }
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf((int) this.context.chartView.chartSettings.envelopeFirst);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.envelopeSecond);
                        this.context.chartView.chartSettings.chartLabels[2] = "";
                    }
                    if (this.context.chartView.chartSettings.bollingerFlag) {
                        if (this.context.chartView.chartSettings.bollingerFlag) {
                            if (this.context.chartView.chartSettings.bollingerPeriod != 0) {
                                this.context.chartView.chartPainter.calcBollingerBands(this.closePrices, this.highPrices, this.lowPrices, this.sma1Values, this.sma2Values, this.sma3Values, this.context.chartView.chartSettings.bollingerPeriod, this.context.chartView.chartSettings.bollingerDeviation, this.context.chartView.chartSettings.bollingerEnabled0);
                            }
                        }
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.bollingerPeriod);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.bollingerDeviation);
                        this.context.chartView.chartSettings.chartLabels[2] = "";
                    }
                    if (this.context.chartView.chartSettings.paraFlag) {
                        this.context.chartView.chartPainter.calcParabolicSar(this.closePrices, this.highPrices, this.lowPrices, this.sma1Values, this.context.chartView.chartSettings.paraMin, this.context.chartView.chartSettings.paraMax);
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.paraMin);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.paraMax);
                        this.context.chartView.chartSettings.chartLabels[2] = "";
                    }
                    // The point-and-figure values are the closes cut to ints, so 1234.7f is stored
                    // as 1234. The labels and pnfValues are rebuilt before redrawNeeded is
                    // cleared.
                    if (this.context.chartView.chartSettings.pnfFlag) {
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.pnfBoxSize);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.pnfReversal);
                        this.context.chartView.chartSettings.chartLabels[2] = "";
                        this.pnfValues.clear();
                        if (this.closePrices.size() != 0) {
                            for (int i2 = 0; i2 < this.closePrices.size(); i2++) {
                                float f = this.closePrices.get(i2).floatValue();
                                this.pnfValues.add(Integer.valueOf((int) f));
                            }
                        }
                        this.context.chartView.chartState.redrawNeeded = false;
                    }
                    if (this.context.chartView.chartSettings.equlFlag) {
                        this.context.chartView.chartPainter.calcEqualDividedChart(this.highPrices, this.lowPrices, this.closePrices, this.sma1Values, this.sma2Values, this.sma3Values, this.rsiData, this.context.chartView.chartSettings.equlFirst, this.context.chartView.chartSettings.equlSecond, this.context.chartView.chartSettings.equlThird, this.context.chartView.chartSettings.equlEnabled2);
                        this.context.chartView.chartSettings.chartLabels[0] = String.valueOf(this.context.chartView.chartSettings.equlFirst);
                        this.context.chartView.chartSettings.chartLabels[1] = String.valueOf(this.context.chartView.chartSettings.equlSecond);
                        this.context.chartView.chartSettings.chartLabels[2] = String.valueOf(this.context.chartView.chartSettings.equlThird);
                    }
                    // Every sub-pane indicator writes into macdFastLine, macdSignalLine and
                    // percRSlow, and into flags and chartTexts. When several are enabled, the
                    // last one computed here wins.
                    if (this.context.chartView.chartState.indicatorVisible) {
                        // i1 becomes 1 after MACD, the MACD oscillator or either stochastic, and 0
                        // after RCI. The value left by the last enabled block is the one used.
                        int i1;
                        if (this.context.chartView.chartSettings.macdFlag) {
                            this.context.chartView.indicatorDrawer.computeMacdSignal(this.closePrices, this.macdFastLine, this.macdSignalLine, this.context.chartView.chartSettings.macdFirst, this.context.chartView.chartSettings.macdSecond, this.context.chartView.chartSettings.macdThird, this.context.chartView.chartLayout2.visibleCount, this.context.chartView.chartSettings.macdEnabled2);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.macdFirst);
                            this.context.chartView.chartSettings.chartTexts[1] = String.valueOf(this.context.chartView.chartSettings.macdSecond);
                            this.context.chartView.chartSettings.chartTexts[2] = String.valueOf(this.context.chartView.chartSettings.macdThird);
                            this.flags[0] = this.context.chartView.chartSettings.macdEnabled0;
                            this.flags[1] = this.context.chartView.chartSettings.macdEnabled2;
                            i1 = 1;
                        } else {
                            i1 = 0;
                        }
                        if (this.context.chartView.chartSettings.macdOscFlag) {
                            this.context.chartView.indicatorDrawer.computeMacdSignal(this.closePrices, this.macdFastLine, this.macdSignalLine, this.context.chartView.chartSettings.macdOscFirst, this.context.chartView.chartSettings.macdOscSecond, this.context.chartView.chartSettings.macdOscThird, this.context.chartView.chartLayout2.visibleCount, this.context.chartView.chartSettings.macdEnabled2);
                            // The oscillator reuses the MACD and signal lines computed just above
                            // and writes its own result into percRSlow.
                            this.context.chartView.indicatorDrawer.computeMacdOscillator(this.macdFastLine, this.macdSignalLine, this.percRSlow, this.context.chartView.chartSettings.macdOscThird);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.macdOscFirst);
                            this.context.chartView.chartSettings.chartTexts[1] = String.valueOf(this.context.chartView.chartSettings.macdOscSecond);
                            this.context.chartView.chartSettings.chartTexts[2] = String.valueOf(this.context.chartView.chartSettings.macdOscThird);
                            this.flags[0] = this.context.chartView.chartSettings.macdOscEnabled0;
                            this.flags[1] = this.context.chartView.chartSettings.macdOscEnabled2;
                            i1 = 1;
                        }
                        if (this.context.chartView.chartSettings.stoFastFlag) {
                            // The K line goes into macdFastLine, and an EMA of it with
                            // stoFastSmoothing goes into macdSignalLine.
                            this.context.chartView.indicatorDrawer.computeStochasticK(this.highPrices, this.lowPrices, this.closePrices, this.macdFastLine, this.context.chartView.chartSettings.stoFastPeriod, this.context.chartView.chartLayout2.visibleCount);
                            this.context.chartView.indicatorDrawer.computeEma(this.macdFastLine, this.macdSignalLine, this.context.chartView.chartSettings.stoFastSmoothing, this.context.chartView.chartSettings.stoFastEnabled1);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.stoFastPeriod);
                            this.context.chartView.chartSettings.chartTexts[1] = String.valueOf(this.context.chartView.chartSettings.stoFastSmoothing);
                            this.context.chartView.chartSettings.chartTexts[2] = "";
                            this.flags[0] = this.context.chartView.chartSettings.stoFastEnabled0;
                            this.flags[1] = this.context.chartView.chartSettings.stoFastEnabled1;
                            i1 = 1;
                        }
                        if (this.context.chartView.chartSettings.stoSlowFlag) {
                            // The slow stochastic chains two EMAs: K into macdFastLine, its EMA
                            // into macdSignalLine, and that line's EMA into percRSlow. flags[0] is
                            // forced false here.
                            this.context.chartView.indicatorDrawer.computeStochasticK(this.highPrices, this.lowPrices, this.closePrices, this.macdFastLine, this.context.chartView.chartSettings.stoSlowFirst, this.context.chartView.chartLayout2.visibleCount);
                            this.context.chartView.indicatorDrawer.computeEma(this.macdFastLine, this.macdSignalLine, this.context.chartView.chartSettings.stoSlowSecond, true);
                            this.context.chartView.indicatorDrawer.computeEma(this.macdSignalLine, this.percRSlow, this.context.chartView.chartSettings.stoSlowThird, this.context.chartView.chartSettings.stoSlowEnabled2);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.stoSlowFirst);
                            this.context.chartView.chartSettings.chartTexts[1] = String.valueOf(this.context.chartView.chartSettings.stoSlowSecond);
                            this.context.chartView.chartSettings.chartTexts[2] = String.valueOf(this.context.chartView.chartSettings.stoSlowThird);
                            this.flags[0] = false;
                            this.flags[1] = this.context.chartView.chartSettings.stoSlowEnabled1;
                            this.flags[2] = this.context.chartView.chartSettings.stoSlowEnabled2;
                            i1 = 1;
                        }
                        if (this.context.chartView.chartSettings.rciFlag) {
                            this.context.chartView.indicatorDrawer.computeRci(this.closePrices, this.macdFastLine, this.context.chartView.chartSettings.rciFirst, this.context.chartView.chartSettings.rciEnabled0);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.rciFirst);
                            this.context.chartView.chartSettings.chartTexts[1] = String.valueOf(this.context.chartView.chartSettings.rciSecond);
                            this.context.chartView.chartSettings.chartTexts[2] = String.valueOf(this.context.chartView.chartSettings.rciThird);
                            this.flags[0] = this.context.chartView.chartSettings.rciEnabled0;
                            i1 = 0;
                        }
                        // RSI leaves i at 0, so isActive receives 0 whenever RSI is enabled,
                        // whatever ran before it.
                        if (this.context.chartView.chartSettings.rsiFlag) {
                            this.context.chartView.indicatorDrawer.computeRsi(this.closePrices, this.macdFastLine, this.context.chartView.chartLayout2.visibleCount, this.context.chartView.chartSettings.rsiPeriod, this.context.chartView.chartSettings.rsiEnabled0);
                            this.context.chartView.chartSettings.chartTexts[0] = String.valueOf(this.context.chartView.chartSettings.rsiPeriod);
                            this.context.chartView.chartSettings.chartTexts[1] = "";
                            this.context.chartView.chartSettings.chartTexts[2] = "";
                            this.flags[0] = this.context.chartView.chartSettings.rsiEnabled0;
                        } else {
                            i = i1;
                        }
                        this.context.chartView.chartState.indicatorActive = this.calculator.isActive(this.flags, i);
                    }
                    // Both panes' label texts are drawn even when no indicator is enabled, using
                    // whatever chartLabels and chartTexts hold.
                    this.context.chartView.chartPainter.drawChartText(this.context.chartView.chartSettings.chartChecks, this.context.chartView.chartSettings.chartLabels, this.context.chartView.curnoNameTexts, this.context.resources);
                    this.context.chartView.indicatorDrawer.drawIndicatorText(this.context.chartView.chartSettings.jipyoChecks, this.context.chartView.chartSettings.chartTexts, this.context.chartView.jipyoNameTexts, this.context.resources);
                }
            } else if (this.context.screenName.equals(ChartConstants.mainChartScreenName)) {
                // The main chart screen computes only two simple averages, with the evergFirst and
                // evergSecond periods, whatever the flags say.
                this.context.chartView.chartPainter.calcMovingAverage(this.closePrices, this.sma1Values, this.context.chartView.chartSettings.evergFirst);
                this.context.chartView.chartPainter.calcMovingAverage(this.closePrices, this.sma2Values, this.context.chartView.chartSettings.evergSecond);
            }
        } catch (Exception exception) {
            DebugLog.error("CHART_CATCH", "Chart_Data-getChart : " + exception);
        }
    }

    /**
     * Applies one live price to the bar list according to requestInfo[0]. The value -2 does
     * nothing, other values up to 1 rewrite the newest bar, 2 adds one bar, and larger values add
     * that many bars through appendBar. time is the trade timestamp given to new bars. Every path
     * with requestInfo[0] up to 2 clears redrawNeeded and returns before the multi-bar code.
     * Exceptions are logged.
     */
    public void onRealDraw(int[] requestInfo, long time) {
        try {
            long date;
            long open;
            long high;
            long low;
            long close;
            // The newest bar's values, or zeros for an empty list. With an empty list only the
            // add-one path gets through; the update path throws at bars.set and the exception is
            // logged.
            if (this.bars.size() != 0) {
                date = Long.valueOf(this.bars.get(this.bars.size() - 1).get("date").toString());
                open = Long.valueOf(this.bars.get(this.bars.size() - 1).get("open").toString());
                high = Long.valueOf(this.bars.get(this.bars.size() - 1).get("high").toString());
                low = Long.valueOf(this.bars.get(this.bars.size() - 1).get("low").toString());
                close = Long.valueOf(this.bars.get(this.bars.size() - 1).get("close").toString());
            } else {
                date = 0L;
                open = 0L;
                high = 0L;
                low = 0L;
                close = 0L;
            }
            int requestType = requestInfo[0];
            if (requestType <= 1) {
                if (requestType == -2) {
                    return;
                }
                long highValue;
                long lowValue;
                long price = this.lastPrice;
                // The newest bar widens to include lastPrice. High 105, low 98 and a price of 107
                // give high 107, low 98 and close 107, with the date and open kept.
                if (price > high) {
                    highValue = price;
                } else {
                    highValue = high;
                }
                long lastPrice = this.lastPrice;
                if (lastPrice < low) {
                    lowValue = lastPrice;
                } else {
                    lowValue = low;
                }
                this.barValues[2] = String.valueOf(highValue);
                this.barValues[3] = String.valueOf(lowValue);
                this.barValues[0] = String.valueOf(date);
                this.barValues[1] = String.valueOf(open);
                this.barValues[4] = String.valueOf(this.lastPrice);
                for (int entryIndex = 0; entryIndex < this.barKeys.length; ++entryIndex) {
                    this.barMap.put(this.barKeys[entryIndex], this.barValues[entryIndex]);
                }
                // barMap is reused and cleared, so a clone is stored; storing barMap itself would
                // leave the bar empty after the clear.
                this.bars.set(this.bars.size() - 1, (HashMap<String, Object>) this.barMap.clone());
                this.barMap.clear();
                // The price lists are set at the same last index so they stay aligned with bars
                // before the indicators are recomputed.
                this.closePrices.set(this.closePrices.size() - 1, (float) this.lastPrice);
                this.highPrices.set(this.highPrices.size() - 1, Float.valueOf(this.bars.get(this.bars.size() - 1).get("high").toString()));
                this.lowPrices.set(this.lowPrices.size() - 1, Float.valueOf(this.bars.get(this.bars.size() - 1).get("low").toString()));
                this.updateIndicators();
            }
            if (requestInfo[0] == 2) {
                // Past maxBars, the oldest bar and its prices are dropped, and startIndex and
                // endIndex step back one so the same bars stay in the window.
                if (this.count > this.maxBars) {
                    this.bars.remove(0);
                    this.closePrices.remove(0);
                    this.highPrices.remove(0);
                    this.lowPrices.remove(0);
                    ChartLayout2 layout = this.context.chartView.chartLayout2;
                    int start = layout.startIndex;
                    if (start > 0) {
                        layout.startIndex = start - 1;
                        layout.endIndex--;
                    }
                }
                // Truncate the timestamp to the start of the bar period
                String source = String.valueOf(time);
                // For a yyyyMMddHHmmss time, 6102 zeroes the last two digits, 6103 the last four,
                // 6104 and 6105 the last six, and 6106 the last eight. Other chart types keep time
                // unchanged.
                int chartType = this.context.chartView.orderSettings.chartType;
                if (chartType == 6102) {
                    String prefix = source.substring(0, 12);
                    time = Long.parseLong(prefix + "00");
                } else if (chartType == 6103) {
                    String prefix = source.substring(0, 10);
                    time = Long.parseLong(prefix + "0000");
                } else if (chartType == 6104) {
                    String prefix = source.substring(0, 8);
                    time = Long.parseLong(prefix + "000000");
                } else if (chartType == 6105) {
                    String prefix = source.substring(0, 8);
                    time = Long.parseLong(prefix + "000000");
                } else if (chartType == 6106) {
                    String prefix = source.substring(0, 6);
                    time = Long.parseLong(prefix + "00000000");
                }
                // The new bar opens flat: open, high, low and close all equal lastPrice.
                this.barValues[0] = String.valueOf(time);
                this.barValues[1] = String.valueOf(this.lastPrice);
                this.barValues[2] = String.valueOf(this.lastPrice);
                this.barValues[3] = String.valueOf(this.lastPrice);
                this.barValues[4] = String.valueOf(this.lastPrice);
                for (int entryIndex = 0; entryIndex < this.barKeys.length; ++entryIndex) {
                    this.barMap.put(this.barKeys[entryIndex], this.barValues[entryIndex]);
                }
                this.bars.add((HashMap<String, Object>) this.barMap.clone());
                this.barMap.clear();
                // fullBars is pointed at bars itself, so totalCount already counts the new bar.
                this.fullBars = this.bars;
                this.context.chartView.chartLayout2.totalCount = this.fullBars.size();
                if (this.bars.size() != 0) {
                    // With equlFlag, start and end move by one minus equlSecond here, and
                    // equlSecond is added back below, for a net step of one. The shifted indices
                    // choose orderItems. Start 40, end 110 and equlSecond 26 give 15 and 85,
                    // orderItems [15, 85) and a stored window of 41 to 111.
                    if (this.context.chartView.chartSettings.equlFlag) {
                        this.context.chartView.chartState.windowShifted = true;
                        int newStart = this.context.chartView.chartLayout2.startIndex + 1;
                        int shift = this.context.chartView.chartSettings.equlSecond;
                        this.context.chartView.chartLayout2.startIndex = newStart - shift;
                        this.context.chartView.chartLayout2.endIndex = this.context.chartView.chartLayout2.endIndex + 1 - shift;
                    } else {
                        // Without equlFlag, a list within barLimit is shown whole, and a longer
                        // one slides the window one bar right.
                        if (this.bars.size() <= this.context.chartView.chartLayout2.barLimit) {
                            this.context.chartView.chartLayout2.startIndex = 0;
                            this.context.chartView.chartLayout2.endIndex = this.bars.size();
                        } else {
                            this.context.chartView.chartLayout2.startIndex++;
                            this.context.chartView.chartLayout2.endIndex++;
                        }
                    }
                } else {
                    this.context.chartView.chartLayout2.startIndex = 0;
                    this.context.chartView.chartLayout2.endIndex = this.bars.size();
                }
                int endIndex = this.context.chartView.chartLayout2.endIndex;
                int startIndex = this.context.chartView.chartLayout2.startIndex;
                this.context.chartView.chartLayout2.visibleCount = endIndex - startIndex;
                // On the equlFlag path, a negative start has equlSecond added back before the
                // sublist is taken. Start -15, end 55 and equlSecond 26 take [11, 81).
                if (startIndex < 0) {
                    if (this.context.chartView.chartSettings.equlFlag) {
                        int shift = this.context.chartView.chartSettings.equlSecond;
                        this.orderItems = this.fullBars.subList(startIndex + shift, endIndex + shift);
                    } else {
                        this.orderItems = this.fullBars.subList(startIndex, endIndex);
                    }
                } else {
                    this.orderItems = this.fullBars.subList(startIndex, endIndex);
                }
                // scrollRange, xOffset and yOffset use the formulas from setDataList. With
                // equlSecond 26 and 300 bars, scrollRange is 274, xOffset equals visibleCount and
                // yOffset is the distance from startIndex to 26.
                if (this.context.chartView.chartSettings.equlFlag) {
                    int shift = this.context.chartView.chartSettings.equlSecond;
                    this.context.chartView.chartLayout2.startIndex = this.context.chartView.chartLayout2.startIndex + shift;
                    this.context.chartView.chartLayout2.endIndex += shift;
                    this.context.chartView.chartLayout2.scrollRange = Math.abs(shift - this.context.chartView.chartLayout2.totalCount);
                    int shift2 = this.context.chartView.chartSettings.equlSecond;
                    this.context.chartView.chartLayout2.xOffset = this.context.chartView.chartLayout2.visibleCount - (shift2 - shift2);
                    this.context.chartView.chartLayout2.yOffset = Math.abs(this.context.chartView.chartLayout2.startIndex - shift2);
                }
                // The new bar's prices are appended before updateIndicators so the calculations
                // include it.
                this.closePrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("close").toString()));
                this.highPrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("high").toString()));
                this.lowPrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("low").toString()));
                this.updateIndicators();
                ChartState state = this.context.chartView.chartState;
                state.redrawNeeded = true;
                state.repaintNeeded = true;
                // Clearing fetchPending lets the next 7432 record derive currentTime and lastDate
                // again; count moves toward maxBars.
                this.fetchPending = false;
                this.updateCount = 0;
                ++this.count;
            }
            // Requests up to 2 end here, so only larger counts reach the gap fill below.
            if (requestInfo[0] <= 2) {
                this.context.chartView.chartState.redrawNeeded = false;
                return;
            }
            // Digits 8 to 14 of currentTime give the tick's time of day, which replaces the
            // calendar's time when requestInfo[1] is 1.
            String tickStr = String.valueOf(this.currentTime);
            String tickHour = tickStr.substring(8, 10);
            String tickMinute = tickStr.substring(10, 12);
            String tickSecond = tickStr.substring(12, 14);
            long dateKey = Long.valueOf(this.bars.get(this.bars.size() - 1).get("date").toString().substring(0, 8));
            int interval;
            // An empty quantityText counts as an interval of 1.
            if (!this.context.chartView.orderSettings.quantityText.equals("")) {
                interval = Integer.valueOf(this.context.chartView.orderSettings.quantityText);
            } else {
                interval = 1;
            }
            int intervalSeconds;
            // Step between filler bars in seconds. With quantityText "5", 6102 gives 300, 6103
            // gives 18000 and 6104 gives 432000. Other chart types give 0, so the calendar does
            // not advance between filler bars.
            int chartType = this.context.chartView.orderSettings.chartType;
            if (chartType == 6102) {
                intervalSeconds = interval * 60;
            } else if (chartType == 6103) {
                interval *= 60;
                intervalSeconds = interval * 60;
            } else {
                intervalSeconds = chartType == 6104 ? interval * 60 * 60 * 24 : 0;
            }
            // The calendar starts at the newest bar's date, with the month lowered by one because
            // Calendar months count from 0. appendBar stamps its first bar with this value and
            // advances the calendar by intervalSeconds after each bar.
            this.year = this.bars.get(this.bars.size() - 1).get("date").toString().substring(0, 4);
            this.month = this.bars.get(this.bars.size() - 1).get("date").toString().substring(4, 6);
            this.day = this.bars.get(this.bars.size() - 1).get("date").toString().substring(6, 8);
            this.hour = this.bars.get(this.bars.size() - 1).get("date").toString().substring(8, 10);
            this.minute = this.bars.get(this.bars.size() - 1).get("date").toString().substring(10, 12);
            this.second = this.bars.get(this.bars.size() - 1).get("date").toString().substring(12, 14);
            this.calendar.set(Integer.valueOf(this.year), Integer.valueOf(this.month) - 1, Integer.valueOf(this.day), Integer.valueOf(this.hour), Integer.valueOf(this.minute), Integer.valueOf(this.second));
            if (requestInfo[1] == 1) {
                this.calendar.set(Integer.valueOf(this.year), Integer.valueOf(this.month) - 1, Integer.valueOf(this.day), Integer.valueOf(tickHour), Integer.valueOf(tickMinute), Integer.valueOf(tickSecond));
            }
            // Each appended bar receives the newest bar's open, high, low and close; appendBar
            // uses the close as its filler price.
            for (int index = 0; index < requestInfo[0]; ++index) {
                appendBar(intervalSeconds, 0, requestInfo, index, dateKey, open, high, low, close, time);
            }
            // Indicators are recomputed once, after all filler bars are in.
            this.updateIndicators();
            this.fetchPending = false;
            this.context.chartView.chartState.redrawNeeded = false;
        } catch (Exception ex) {
            DebugLog.error("CHART_CATCH", "Chart_Data-onRealDraw : " + ex);
        }
    }

    /**
     * Dispatches one incoming packet by code. History codes replace the bars, 6101 loads a list
     * with per-bar counts, 2815 stores dateParts, and 7432 and 511 carry live records that feed
     * onRealDraw or, in tick mode, append tick bars. data holds the raw record bytes for 7432 and
     * 511, and payload holds the parsed list for the others. Unless a branch returns early, the
     * chart screen is invalidated at the end.
     */
    public void onPacket(int code, byte[] data, Object payload) {
        this.invalidateVisible = true;
        // 6106 history is handled here only while tick mode is off.
        if ((code == 6102 || code == 6103 || code == 6104 || code == 6105 || (code == 6106 && (!this.context.chartView.chartState.realtime)))) {
            if (payload != null && payload instanceof List) {
                List<HashMap<String, Object>> dataList = (List<HashMap<String, Object>>) payload;
                this.context.chartView.chartState.noData = false;
                // resetState and clearAll run before bars is reassigned, so they empty the
                // previous lists, not the new payload.
                resetState();
                clearAll();
                // Collections.reverse reorders the caller's list in place. bars and fullBars then
                // refer to that same list, so later live bars are added to it.
                Collections.reverse(dataList);
                this.bars = dataList;
                setDataList(dataList);
                if (code != 6101) {
                    if (this.closePrices != null) {
                        this.closePrices.clear();
                    }
                    if (this.highPrices != null) {
                        this.highPrices.clear();
                    }
                    if (this.lowPrices != null) {
                        this.lowPrices.clear();
                    }
                    // The float series are rebuilt from the new bars so they line up with them
                    // index by index.
                    if (this.bars != null && this.bars.size() != 0) {
                        for (int index = 0; index < this.bars.size(); ++index) {
                            if (this.closePrices != null) {
                                this.closePrices.add(Float.valueOf(this.bars.get(index).get("close").toString()));
                            }
                            if (this.highPrices != null) {
                                this.highPrices.add(Float.valueOf(this.bars.get(index).get("high").toString()));
                            }
                            if (this.lowPrices != null) {
                                this.lowPrices.add(Float.valueOf(this.bars.get(index).get("low").toString()));
                            }
                        }
                    }
                    updateIndicators();
                }
            } else {
                // noData is set after resetState, because resetState sets it back to false.
                resetState();
                clearAll();
                this.context.chartView.chartState.noData = true;
            }
        } else if (code == 6101) {
            if (payload != null && payload instanceof List) {
                List<HashMap<String, Object>> buyData = (List<HashMap<String, Object>>) payload;
                resetState();
                clearAll();
                Collections.reverse(buyData);
                this.bars = buyData;
                setDataList(buyData);
                // buyCounts and sellCounts both take each bar's nPrice, and buyPrice and sellPrice
                // end up as the value of the last element.
                this.buyCounts.clear();
                this.sellCounts.clear();
                for (int index = 0; index < this.bars.size(); ++index) {
                    this.buyCounts.add(Integer.valueOf(this.bars.get(index).get("nPrice").toString()));
                    this.buyPrice = String.valueOf(this.buyCounts.get(index));
                    this.sellCounts.add(Integer.valueOf(this.bars.get(index).get("nPrice").toString()));
                    this.sellPrice = String.valueOf(this.sellCounts.get(index));
                }
                ++this.tickBarCount;
            } else {
                resetState();
                clearAll();
            }
        } else if (code == 2815) {
            if (payload != null && payload instanceof List) {
                // The old dateParts list is emptied and then replaced by the payload list itself.
                // The list needs at least six entries, and a negative value at index 5 sets
                // negativeVolume.
                this.dateParts.clear();
                this.dateParts = (ArrayList<Long>) payload;
                if (this.dateParts.get(5) < 0L) {
                    this.negativeVolume = true;
                } else {
                    this.negativeVolume = false;
                }
            }
        } else if (this.context != null && code == 7432) {
            if (this.context.chartView.chartState.realtimeOn) {
                if (this.context.chartView.orderSettings.extraCount == 3) {
                    // The fixed-size footer record is read from the start of data in little-endian
                    // order.
                    PayloadFooterRecord footer = new PayloadFooterRecord();
                    footer.setByteBuffer(ByteBuffer.wrap(data, 0, footer.size()).order(SocketClient.littleEndian), 0);
                    long buyPrice = footer.footer.number4.get();
                    long sellPrice = footer.footer.number16.get();
                    long buyDate = footer.footer.number6.get();
                    long buyTime = footer.footer.number7.get();
                    long sellDate = footer.footer.number18.get();
                    long sellTime = footer.footer.number19.get();
                    byte sellDigit = footer.footer.number22.get();
                    byte buyDigit = footer.footer.number10.get();
                    // When negativeVolume is false the method returns here and skips the view
                    // refresh at the end.
                    if (!this.negativeVolume) {
                        return;
                    }
                    ChartState state = this.context.chartView.chartState;
                    // In tick mode each record becomes a new tick bar keyed date * 1000000 + time.
                    // A date D with time 93015 gives the digits of D followed by 093015.
                    if (state.realtime) {
                        if (this.tickBarCount > this.maxBars) {
                            this.buyCounts.remove(0);
                            this.sellCounts.remove(0);
                            this.bars.remove(0);
                            ChartLayout2 layout = this.context.chartView.chartLayout2;
                            int start = layout.startIndex;
                            if (start > 0) {
                                layout.startIndex = start - 1;
                                layout.endIndex--;
                            }
                        }
                        if (this.context.chartView.chartState.realtime) {
                            // When both sides are enabled, the sell timestamp is assigned last and
                            // is the one kept.
                            if (this.context.chartView.chartState.buyEnabled) {
                                this.lastTickKey = String.valueOf(buyDate * 1000000L + buyTime);
                            }
                            if (this.context.chartView.chartState.sellEnabled) {
                                this.lastTickKey = String.valueOf(sellDate * 1000000L + sellTime);
                            }
                            this.buyPrice = String.valueOf(buyPrice);
                            this.sellPrice = String.valueOf(sellPrice);
                            this.tickValues[0] = this.lastTickKey;
                            this.tickValues[1] = this.buyPrice;
                            this.tickValues[2] = this.sellPrice;
                            for (int index = 0; index < this.tickKeys.length; ++index) {
                                this.tickMap.put(this.tickKeys[index], this.tickValues[index]);
                            }
                            // The tick map is cloned for the same reason as barMap: it is cleared
                            // and reused for the next tick.
                            this.bars.add((HashMap<String, Object>) this.tickMap.clone());
                            this.tickMap.clear();
                            setDataList(this.bars);
                            // An endIndex of 0 left by resetState starts the window at barCount.
                            if (this.context.chartView.chartLayout2.endIndex == 0) {
                                this.context.chartView.chartLayout2.endIndex = this.context.chartView.orderSettings.barCount;
                            }
                            if (this.bars.size() > this.context.chartView.chartLayout2.barLimit) {
                                ChartLayout2 layout = this.context.chartView.chartLayout2;
                                layout.startIndex++;
                                layout.endIndex++;
                            }
                            // With equlFlag, the sublist is taken only when startIndex exceeds
                            // equlSecond; otherwise orderItems keeps its previous value.
                            if (!this.context.chartView.chartSettings.equlFlag) {
                                this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                            } else if (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartSettings.equlSecond > 0) {
                                this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartSettings.equlSecond, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartSettings.equlSecond);
                            }
                            // The counts come from the tick just added, read back through
                            // fullBars, which setDataList pointed at bars.
                            this.buyCounts.add(Integer.valueOf(this.fullBars.get(this.fullBars.size() - 1).get("buy").toString()));
                            this.sellCounts.add(Integer.valueOf(this.fullBars.get(this.fullBars.size() - 1).get("sell").toString()));
                            // The line colour follows the side's digit byte: 49 or 50 gives red,
                            // 51 black and anything else blue.
                            if (this.context.chartView.chartState.buyEnabled) {
                                if (buyDigit == 49 || buyDigit == 50) {
                                    this.context.chartView.chartPainter.redLinePaint.setColor(Color.rgb(255, 0, 0));
                                } else if (buyDigit == 51) {
                                    this.context.chartView.chartPainter.redLinePaint.setColor(Color.rgb(0, 0, 0));
                                } else {
                                    this.context.chartView.chartPainter.redLinePaint.setColor(Color.rgb(0, 0, 255));
                                }
                            }
                            if (this.context.chartView.chartState.sellEnabled) {
                                if (sellDigit == 49 || sellDigit == 50) {
                                    this.context.chartView.chartPainter.redLinePaint3.setColor(Color.rgb(255, 0, 0));
                                } else if (sellDigit == 51) {
                                    this.context.chartView.chartPainter.redLinePaint3.setColor(Color.rgb(0, 0, 0));
                                } else {
                                    this.context.chartView.chartPainter.redLinePaint3.setColor(Color.rgb(0, 0, 255));
                                }
                            }
                        }
                        ++this.tickBarCount;
                    } else {
                        // Outside tick mode the record's price and time become lastPrice and
                        // currentTick, with sell taking priority when both sides are enabled; the
                        // bar work is left to onRealDraw.
                        if (state.buyEnabled) {
                            this.currentTick = buyDate * 1000000L + buyTime;
                            this.lastPrice = buyPrice;
                        }
                        if (state.sellEnabled) {
                            this.currentTick = sellDate * 1000000L + sellTime;
                            this.lastPrice = sellPrice;
                        }
                        state.needsRefresh = true;
                        // Only the first record after a bar is added derives currentTime and
                        // lastDate. Later records reuse them until onRealDraw clears fetchPending.
                        if (!this.fetchPending) {
                            this.fetchPending = true;
                            this.currentTime = this.dateParts.get(1).longValue() * 1000000L + this.dateParts.get(2).longValue();
                            this.year = String.valueOf(this.currentTime).substring(0, 4);
                            this.month = String.valueOf(this.currentTime).substring(4, 6);
                            this.day = String.valueOf(this.currentTime).substring(6, 8);
                            this.hour = String.valueOf(this.currentTime).substring(8, 10);
                            this.minute = String.valueOf(this.currentTime).substring(10, 12);
                            this.second = String.valueOf(this.currentTime).substring(12, 14);
                            // quantityMode is added to the minute. Calendar's default lenient mode
                            // carries the overflow, so minute 58 plus 5 becomes minute 3 of the
                            // next hour.
                            this.calendar.set(Integer.valueOf(this.year), Integer.valueOf(this.month) - 1, Integer.valueOf(this.day), Integer.valueOf(this.hour), Integer.valueOf(this.minute) + this.context.chartView.orderSettings.quantityMode, Integer.valueOf(this.second));
                            // With no bars yet, a one-bar request seeds the list so the lastDate
                            // read below has a bar to use.
                            if (this.bars.size() == 0) {
                                int[] params = this.requestParams;
                                params[0] = 2;
                                params[1] = 0;
                                this.onRealDraw(params, this.currentTick);
                            }
                            // currentTime is cut to the start of its bar with the same digit rules
                            // that onRealDraw uses.
                            String tickStr = String.valueOf(this.currentTime);
                            if (this.context.chartView.orderSettings.chartType == 6102) {
                                String prefix = tickStr.substring(0, 12);
                                this.currentTime = Long.parseLong(prefix + "00");
                            } else if (this.context.chartView.orderSettings.chartType == 6103) {
                                String prefix = tickStr.substring(0, 10);
                                this.currentTime = Long.parseLong(prefix + "0000");
                            } else if (this.context.chartView.orderSettings.chartType == 6104) {
                                String prefix = tickStr.substring(0, 8);
                                this.currentTime = Long.parseLong(prefix + "000000");
                            } else if (this.context.chartView.orderSettings.chartType == 6105) {
                                String prefix = tickStr.substring(0, 8);
                                this.currentTime = Long.parseLong(prefix + "000000");
                            } else if (this.context.chartView.orderSettings.chartType == 6106) {
                                String prefix = tickStr.substring(0, 6);
                                this.currentTime = Long.parseLong(prefix + "00000000");
                            }
                            this.lastDate = Long.valueOf(this.bars.get(this.bars.size() - 1).get("date").toString());
                        }
                        OrderSettings orderSettings = this.context.chartView.orderSettings;
                        // The array returned by computeRealtimeState becomes requestInfo for
                        // onRealDraw and replaces the array that was edited in place above.
                        this.requestParams = this.calculator.computeRealtimeState(this.currentTick, this.lastDate, orderSettings.quantityText, orderSettings.chartType, this.negativeVolume, this.currentTime);
                        this.onRealDraw(this.requestParams, this.currentTick);
                    }
                }
            }
        } else if (code == 511 && this.context.chartView.chartState.realtimeOn) {
            if (this.context.chartView.orderSettings.extraCount == 3) {
                try {
                    // Any parse or index failure in this record is caught and logged below.
                    RecordMu recordMu = new RecordMu();
                    recordMu.setByteBuffer(ByteBuffer.wrap(data, 0, recordMu.size()).order(SocketClient.littleEndian), 0);
                    // Only records whose number2 is 8 or 9 are used.
                    if (recordMu.number2.get() == 8 || recordMu.number2.get() == 9) {
                        long priceTime = recordMu.number8.get();
                        long endTime = recordMu.number9.get();
                        long baseDate = recordMu.number4.get();
                        long altDate = recordMu.number5.get();
                        // Values under five digits are multiplied by 100, so 930 becomes 93000.
                        if (String.valueOf(priceTime).length() < 5) {
                            priceTime *= 100L;
                        }
                        if (String.valueOf(endTime).length() < 5) {
                            endTime *= 100L;
                        }
                        this.dateParts.set(1, baseDate);
                        // An endTime at or above 240000 is reduced by 240000 and switches
                        // dateParts[1] to altDate, so 243000 becomes 3000 with the alternate date.
                        if (endTime >= 240000L) {
                            endTime -= 240000L;
                            this.dateParts.set(1, altDate);
                        }
                        this.dateParts.set(2, priceTime);
                        this.dateParts.set(5, endTime);
                        // number9 is tested as read, before the scaling and wrap above. A passing
                        // record turns negativeVolume off, so 7432 records are skipped until a
                        // later 511 or 2815 packet turns it back on.
                        if (recordMu.number7.get() != 2 && recordMu.number9.get() >= 0) {
                            this.negativeVolume = false;
                            // For 6104, 6105 and 6106 the record only updates dateParts and
                            // returns without redrawing.
                            if (this.context.chartView.orderSettings.chartType == 6104 || this.context.chartView.orderSettings.chartType == 6105 || this.context.chartView.orderSettings.chartType == 6106) {
                                this.invalidateVisible = false;
                                return;
                            }
                            // currentTime combines the date with the wrapped endTime, and
                            // lastPrice is taken from the newest bar's close, so the request
                            // carries that close forward.
                            this.currentTime = this.dateParts.get(1).longValue() * 1000000L + this.dateParts.get(5).longValue();
                            this.currentTick = this.currentTime;
                            this.lastPrice = Long.valueOf(this.bars.get(this.bars.size() - 1).get("close").toString());
                            this.lastDate = Long.valueOf(this.bars.get(this.bars.size() - 1).get("date").toString());
                            OrderSettings orderSettings = this.context.chartView.orderSettings;
                            this.requestParams = this.calculator.computeRealtimeState(this.currentTick, this.lastDate, orderSettings.quantityText, orderSettings.chartType, this.negativeVolume, this.currentTime);
                            this.onRealDraw(this.requestParams, this.currentTick);
                        } else {
                            this.negativeVolume = true;
                            this.invalidateVisible = false;
                        }
                    }
                } catch (Exception exception) {
                    DebugLog.error("CHART_CATCH", "Chart_Data-onPacket : " + exception);
                }
            }
        }
        // On the chart screen, every packet that reaches this point invalidates the views; the
        // last-update text changes only while invalidateVisible is still true.
        if (this.context.screenName.equals(ChartConstants.chartScreenName)) {
            if (this.invalidateVisible) {
                this.context.chartView.lastUpdateText.setText(this.context.app.getDateString(3));
            }
            this.context.chartView.invalidateViews();
        }
    }

    /**
     * Resets the counters and flags that onRealDraw and onPacket rely on. The layout indexes are
     * zeroed only when the layout is not locked, so a locked window keeps its position across a
     * reload. count, tickCount, fetchPending, windowShifted and noData are cleared either way.
     */
    public void resetState() {
        Chart_View chartView = this.context.chartView;
        ChartState state = chartView.chartState;
        if (!chartView.chartLayout2.locked) {
            ChartLayout2 layout = chartView.chartLayout2;
            layout.startIndex = 0;
            layout.endIndex = 0;
            layout.offsetA = 0;
            layout.offsetB = 0;
            layout.offsetC = 0;
            layout.visibleCount = 0;
            layout.totalCount = 0;
            state.needsRefresh = true;
        }
        state.needsRefresh = true;
        state.pendingRequest = false;
        this.count = 0;
        this.fetchPending = false;
        state.windowShifted = false;
        state.noData = false;
        this.tickCount = 0;
    }

    /**
     * Makes dataList the full bar list and recomputes the visible window, orderItems and the
     * scroll values from its size. The chart screen picks between the equlFlag layout, which
     * offsets indexes by shiftBars, and the plain layout; the main chart screen shows at most 28
     * bars. The method is synchronized with applyLargeWindow and applySmallWindow on this
     * instance. Exceptions such as an out-of-range subList are logged, and fields set before the
     * failure keep their new values.
     */
    public synchronized void setDataList(List<HashMap<String, Object>> dataList) {
        try {
            this.fullBars = dataList;
            this.context.chartView.chartLayout2.totalCount = dataList.size();
            if (this.context.screenName.equals(ChartConstants.chartScreenName)) {
                // defaultBars drops to the list size only when the list is shorter than both
                // equlSecond and the current defaultBars. With equlSecond 26, 10 bars give 10; 100
                // bars, or 20 bars after that, give 70.
                if (dataList.size() < this.context.chartView.chartSettings.equlSecond) {
                    if (dataList.size() >= this.context.chartView.chartLayout2.defaultBars) {
                        this.context.chartView.chartLayout2.defaultBars = 70;
                    } else {
                        this.context.chartView.chartLayout2.defaultBars = dataList.size();
                    }
                } else {
                    this.context.chartView.chartLayout2.defaultBars = 70;
                }
                if (!this.context.chartView.chartLayout2.locked) {
                    // count bars were added live since the reset, so subtracting them compares the
                    // loaded history with barCount.
                    if (dataList.size() - this.count <= this.context.chartView.orderSettings.barCount) {
                        if (this.context.chartView.chartSettings.equlFlag) {
                            // shiftBars offsets both indexes by equlSecond, while orderItems is
                            // taken at the unshifted range. With 300 bars, defaultBars 70 and
                            // equlSecond 26, the window is 256 to 326, orderItems is [230, 300)
                            // and visibleCount is 70.
                            this.context.chartView.chartLayout2.shiftBars = this.context.chartView.chartSettings.equlSecond;
                            this.context.chartView.chartLayout2.leftPad = this.context.chartView.chartLayout2.shiftBars;
                            if (dataList.size() >= this.context.chartView.chartLayout2.defaultBars) {
                                if (this.context.chartView.orderSettings.chartType == 6101) {
                                    this.context.chartView.chartLayout2.startIndex = 0;
                                    this.context.chartView.chartLayout2.endIndex = dataList.size();
                                    this.context.chartView.chartLayout2.prevSize = dataList.size();
                                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                                    this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                                } else {
                                    this.context.chartView.chartLayout2.startIndex = dataList.size() - this.context.chartView.chartLayout2.defaultBars + this.context.chartView.chartLayout2.shiftBars;
                                    this.context.chartView.chartLayout2.endIndex = dataList.size() + this.context.chartView.chartLayout2.shiftBars;
                                    ChartLayout2 layout2 = this.context.chartView.chartLayout2;
                                    layout2.gapBefore = dataList.size() - this.context.chartView.chartLayout2.defaultBars;
                                    this.context.chartView.chartLayout2.lastCount = dataList.size();
                                    this.context.chartView.chartLayout2.prevSize = dataList.size();
                                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars);
                                    layout2.visibleCount = layout2.endIndex - this.context.chartView.chartLayout2.shiftBars - (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars);
                                }
                            } else {
                                this.applyLargeWindow(dataList);
                            }
                            // xOffset works out to visibleCount. In the example above, scrollRange
                            // is 274 and yOffset is 230.
                            this.context.chartView.chartLayout2.scrollOffset = 0;
                            this.context.chartView.chartLayout2.scrollRange = Math.abs(this.context.chartView.chartSettings.equlSecond - this.context.chartView.chartLayout2.totalCount);
                            this.context.chartView.chartLayout2.xOffset = this.context.chartView.chartLayout2.visibleCount - (this.context.chartView.chartSettings.equlSecond - this.context.chartView.chartSettings.equlSecond);
                            this.context.chartView.chartLayout2.yOffset = Math.abs(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartSettings.equlSecond);
                        } else {
                            this.applySmallWindow(dataList);
                        }
                    } else {
                        // With more history than barCount, 6101 keeps its current start and end
                        // and only takes the sublist again; other types show the last defaultBars,
                        // offset by shiftBars.
                        int chartType = this.context.chartView.orderSettings.chartType;
                        if (chartType == 6101) {
                            this.context.chartView.chartLayout2.prevSize = dataList.size();
                            this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                            this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                        } else if (chartType == 6101) {
                            this.context.chartView.chartLayout2.startIndex = 0;
                            this.context.chartView.chartLayout2.endIndex = dataList.size();
                            this.context.chartView.chartLayout2.prevSize = dataList.size();
                            this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                            this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                        } else {
                            this.context.chartView.chartLayout2.startIndex = dataList.size() - this.context.chartView.chartLayout2.defaultBars + this.context.chartView.chartLayout2.shiftBars;
                            this.context.chartView.chartLayout2.endIndex = dataList.size() + this.context.chartView.chartLayout2.shiftBars;
                            this.context.chartView.chartLayout2.gapBefore = dataList.size() - this.context.chartView.chartLayout2.defaultBars;
                            this.context.chartView.chartLayout2.lastCount = dataList.size();
                            this.context.chartView.chartLayout2.prevSize = dataList.size();
                            this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars);
                            this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars - (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars);
                        }
                    }
                } else if (this.context.chartView.chartSettings.equlFlag) {
                    // With a locked layout and equlFlag, the window is kept where the user left it
                    // and only checked against scrollRange and shiftBars.
                    this.context.chartView.chartLayout2.shiftBars = this.context.chartView.chartSettings.equlSecond;
                    this.context.chartView.chartLayout2.leftPad = this.context.chartView.chartLayout2.shiftBars;
                    if (dataList.size() > this.context.chartView.orderSettings.barCount) {
                        // Here startIndex is at most scrollRange. orderItems takes the whole list,
                        // and applyLargeWindow then recomputes the window and, unless the list
                        // fits in defaultBars, orderItems as well.
                        if (this.context.chartView.chartLayout2.startIndex <= this.context.chartView.chartLayout2.scrollRange) {
                            this.orderItems = dataList.subList(0, dataList.size());
                            if (this.context.chartView.chartLayout2.startIndex > this.context.chartView.chartLayout2.scrollRange) {
                                this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                            } else {
                                this.applyLargeWindow(dataList);
                            }
                        } else if (this.context.chartView.chartLayout2.startIndex < this.context.chartView.chartLayout2.shiftBars) {
                            // Below shiftBars, the sublist moves left by visibleCount -
                            // scrollRange and is clamped at 0. visibleCount becomes endIndex -
                            // startIndex in both cases, because the scrollRange terms cancel.
                            if (this.context.chartView.chartLayout2.startIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange) < 0) {
                                this.orderItems = dataList.subList(0, this.context.chartView.chartLayout2.endIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange));
                                this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex + this.context.chartView.chartLayout2.scrollRange - (this.context.chartView.chartLayout2.startIndex + this.context.chartView.chartLayout2.scrollRange);
                            } else {
                                this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange), this.context.chartView.chartLayout2.endIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange));
                                this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                            }
                        } else {
                            this.applyLargeWindow(dataList);
                        }
                    } else {
                        this.applyLargeWindow(dataList);
                    }
                } else {
                    this.applySmallWindow(dataList);
                }
            } else if (this.context.screenName.equals(ChartConstants.mainChartScreenName)) {
                // The main chart screen caps its window at 28 bars.
                this.context.chartView.chartLayout2.barLimit = 28;
                // Lists longer than barCount are shown whole; otherwise the last 28 bars are
                // shown, so 50 bars give [22, 50) with visibleCount 28.
                if (dataList.size() > this.context.chartView.orderSettings.barCount) {
                    this.orderItems = dataList;
                    this.context.chartView.chartLayout2.visibleCount = dataList.size();
                } else {
                    if (dataList.size() > this.context.chartView.chartLayout2.barLimit) {
                        this.context.chartView.chartLayout2.startIndex = dataList.size() - this.context.chartView.chartLayout2.barLimit;
                        this.context.chartView.chartLayout2.endIndex = dataList.size();
                    } else {
                        this.context.chartView.chartLayout2.startIndex = 0;
                        this.context.chartView.chartLayout2.endIndex = dataList.size();
                    }
                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                    this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                }
            }
        } catch (Exception ex) {
            DebugLog.error("CHART_CATCH", "Chart_Data-setDataList : " + ex);
        }
    }

    /**
     * Places the window for the equlFlag layout, where startIndex and endIndex are offset by
     * shiftBars from the bar positions. Short lists are shown from shiftBars. Mid-size lists keep
     * the window on the same bars by moving it by the growth since prevSize. Lists of barCount or
     * more take the sublist at the current indexes. The scroll offsets are recomputed at the end
     * in every case.
     */
    public synchronized void applyLargeWindow(List<HashMap<String, Object>> dataList) {
        // In this branch orderItems is left as the caller set it, and visibleCount works out to
        // the list size.
        if (dataList.size() <= this.context.chartView.chartLayout2.defaultBars) {
            this.context.chartView.chartLayout2.startIndex = this.context.chartView.chartLayout2.shiftBars + 0;
            this.context.chartView.chartLayout2.endIndex = dataList.size() + this.context.chartView.chartLayout2.shiftBars;
            ChartLayout2 layout2 = this.context.chartView.chartLayout2;
            layout2.gapBefore = 0;
            this.context.chartView.chartLayout2.lastCount = dataList.size();
            this.context.chartView.chartLayout2.prevSize = dataList.size();
            layout2.visibleCount = layout2.endIndex - this.context.chartView.chartLayout2.shiftBars - (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars);
        } else {
            if (dataList.size() < this.context.chartView.orderSettings.barCount) {
                // Example: prevSize 100, size 103, start 60, end 130, shiftBars 26. The shift
                // gives 63 and 133; that passes 103 + 26 = 129, so both move back 4, to 59 and
                // 129.
                this.context.chartView.chartLayout2.startIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
                this.context.chartView.chartLayout2.endIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
                if (dataList.size() + this.context.chartView.chartLayout2.shiftBars < this.context.chartView.chartLayout2.endIndex) {
                    this.context.chartView.chartLayout2.startIndex -= this.context.chartView.chartLayout2.endIndex - (dataList.size() + this.context.chartView.chartLayout2.shiftBars);
                    this.context.chartView.chartLayout2.endIndex = dataList.size() + this.context.chartView.chartLayout2.shiftBars;
                }
                // Below scrollRange the whole list is used, and visibleCount becomes endIndex -
                // startIndex on either inner branch.
                if (this.context.chartView.chartLayout2.startIndex < this.context.chartView.chartLayout2.scrollRange) {
                    this.orderItems = dataList.subList(0, dataList.size());
                    if (this.context.chartView.chartLayout2.startIndex >= this.context.chartView.chartLayout2.scrollRange) {
                        this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                    } else {
                        this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex + this.context.chartView.chartLayout2.scrollRange - (this.context.chartView.chartLayout2.startIndex + this.context.chartView.chartLayout2.scrollRange);
                    }
                } else if (this.context.chartView.chartLayout2.startIndex < this.context.chartView.chartLayout2.shiftBars) {
                    if (this.context.chartView.chartLayout2.startIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange) < 0) {
                        this.orderItems = dataList.subList(0, this.context.chartView.chartLayout2.endIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange));
                        this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex + this.context.chartView.chartLayout2.scrollRange - (this.context.chartView.chartLayout2.startIndex + this.context.chartView.chartLayout2.scrollRange);
                    } else {
                        this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange), this.context.chartView.chartLayout2.endIndex - (this.context.chartView.chartLayout2.visibleCount - this.context.chartView.chartLayout2.scrollRange));
                        this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
                    }
                } else {
                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars);
                    this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars - (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars);
                }
            } else {
                // When startIndex does not exceed shiftBars, the sublist is taken at the raw
                // indexes; otherwise shiftBars is subtracted from both ends.
                if (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars <= 0) {
                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
                } else {
                    this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars);
                }
                this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.shiftBars - (this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartLayout2.shiftBars);
            }
            // prevSize records this size so the next call can measure how much the list grew.
            this.context.chartView.chartLayout2.prevSize = dataList.size();
        }
        // scrollRange is the distance between equlSecond and totalCount, xOffset equals
        // visibleCount, and yOffset is the distance from startIndex to equlSecond.
        this.context.chartView.chartLayout2.scrollRange = Math.abs(this.context.chartView.chartSettings.equlSecond - this.context.chartView.chartLayout2.totalCount);
        this.context.chartView.chartLayout2.xOffset = this.context.chartView.chartLayout2.visibleCount - (this.context.chartView.chartSettings.equlSecond - this.context.chartView.chartSettings.equlSecond);
        this.context.chartView.chartLayout2.yOffset = Math.abs(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartSettings.equlSecond);
    }

    /**
     * Places the window for layouts without the shift. A list within defaultBars is shown whole. A
     * longer one shows the last defaultBars when unlocked, moves with the growth since prevSize
     * when locked and realtimeOn is off, and stays where it is when locked with realtimeOn on.
     */
    public synchronized void applySmallWindow(List<HashMap<String, Object>> dataList) {
        if (dataList.size() <= this.context.chartView.chartLayout2.defaultBars) {
            this.context.chartView.chartLayout2.startIndex = 0;
            this.context.chartView.chartLayout2.endIndex = dataList.size();
            this.context.chartView.chartLayout2.prevSize = dataList.size();
        } else if (dataList.size() < this.context.chartView.orderSettings.barCount) {
            if (!this.context.chartView.chartLayout2.locked) {
                this.context.chartView.chartLayout2.startIndex = dataList.size() - this.context.chartView.chartLayout2.defaultBars;
                this.context.chartView.chartLayout2.endIndex = dataList.size();
            } else if (!this.context.chartView.chartState.realtimeOn) {
                // Example: prevSize 200, size 205 and a window of 100 to 170 becomes 105 to 175,
                // keeping the same bars on screen.
                this.context.chartView.chartLayout2.startIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
                this.context.chartView.chartLayout2.endIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
            }
            this.context.chartView.chartLayout2.prevSize = dataList.size();
        } else {
            if (!this.context.chartView.chartLayout2.locked) {
                this.context.chartView.chartLayout2.startIndex = dataList.size() - this.context.chartView.chartLayout2.defaultBars;
                this.context.chartView.chartLayout2.endIndex = dataList.size();
            } else if (!this.context.chartView.chartState.realtimeOn) {
                this.context.chartView.chartLayout2.startIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
                this.context.chartView.chartLayout2.endIndex += dataList.size() - this.context.chartView.chartLayout2.prevSize;
            }
            this.context.chartView.chartLayout2.prevSize = dataList.size();
        }
        this.context.chartView.chartLayout2.scrollOffset = 0;
        // orderItems is a subList view of dataList, so it is taken again after each structural
        // change to the list. Indexes outside 0 to size throw, and setDataList catches the
        // exception.
        this.orderItems = dataList.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
        this.context.chartView.chartLayout2.visibleCount = this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartLayout2.startIndex;
    }

    /**
     * Empties the counts, the bar lists and the price and main indicator series in place. bars and
     * fullBars can be the same list object, including a list handed in by an earlier packet, so
     * every holder of that list sees it empty. pnfValues is rebuilt by updateIndicators.
     */
    public void clearAll() {
        this.buyCounts.clear();
        this.sellCounts.clear();
        this.fullBars.clear();
        this.bars.clear();
        this.closePrices.clear();
        this.highPrices.clear();
        this.lowPrices.clear();
        this.sma1Values.clear();
        this.sma2Values.clear();
        this.sma3Values.clear();
        this.rsiData.clear();
        this.macdSlowLine.clear();
        this.macdFastLine.clear();
        this.macdSignalLine.clear();
        this.percRSlow.clear();
    }

    /**
     * Adds one bar at the calendar's current time and advances the calendar; onRealDraw calls it
     * to fill the gap between the newest bar and the live price. Filler bars are flat at close,
     * and the bar chosen by requestInfo carries time and lastPrice. With requestInfo {3, 0, 0},
     * three bars are added: the first two flat at the old close, the third at time with lastPrice.
     * The window and price series then grow by one bar.
     */
    public void appendBar(int seconds, int type, int[] requestInfo, int index, long dayDate, long open, long high, long low, long close, long time) {
        long currentDate = Long.valueOf(this.dateFormat.format(this.calendar.getTime()));
        this.barValues[0] = String.valueOf(currentDate);
        this.barValues[1] = String.valueOf(close);
        this.barValues[2] = String.valueOf(close);
        this.barValues[3] = String.valueOf(close);
        this.barValues[4] = String.valueOf(close);
        // The calendar moves forward by the given number of seconds. The formatted value taken
        // above is the time before this move.
        this.calendar.add(Calendar.SECOND, seconds);
        // When requestInfo[1] is 2, requestInfo[2], counted from 1, picks the bar that carries the
        // live price; otherwise the last bar carries it.
        if (requestInfo[1] == 2) {
            if (index == requestInfo[2] - 1) {
                this.barValues[0] = String.valueOf(time);
                this.barValues[1] = String.valueOf(this.lastPrice);
                this.barValues[2] = String.valueOf(this.lastPrice);
                this.barValues[3] = String.valueOf(this.lastPrice);
                this.barValues[4] = String.valueOf(this.lastPrice);
            }
        } else if (index == requestInfo[0] - 1) {
            this.barValues[0] = String.valueOf(time);
            this.barValues[1] = String.valueOf(this.lastPrice);
            this.barValues[2] = String.valueOf(this.lastPrice);
            this.barValues[3] = String.valueOf(this.lastPrice);
            this.barValues[4] = String.valueOf(this.lastPrice);
        }
        for (int entryIndex = 0; entryIndex < this.barKeys.length; ++entryIndex) {
            this.barMap.put(this.barKeys[entryIndex], this.barValues[entryIndex]);
        }
        this.bars.add((HashMap<String, Object>) this.barMap.clone());
        this.barMap.clear();
        // setDataList recomputes the window from the new size before the one-bar slide below.
        setDataList(this.bars);
        // On the first appended bar after a reset, windowShifted is false and the equlFlag window
        // moves by one minus equlSecond; later bars move it by one.
        if (this.context.chartView.chartSettings.equlFlag) {
            if (!this.context.chartView.chartState.windowShifted) {
                this.context.chartView.chartState.windowShifted = true;
                int startIndex = this.context.chartView.chartLayout2.startIndex + 1;
                int shift = this.context.chartView.chartSettings.equlSecond;
                this.context.chartView.chartLayout2.startIndex = startIndex - shift;
                this.context.chartView.chartLayout2.endIndex = this.context.chartView.chartLayout2.endIndex + 1 - shift;
            } else {
                this.context.chartView.chartLayout2.startIndex++;
                this.context.chartView.chartLayout2.endIndex++;
            }
        } else {
            this.context.chartView.chartLayout2.startIndex++;
            this.context.chartView.chartLayout2.endIndex++;
        }
        // If the slid window falls outside the list, subList throws and the window is retried one
        // bar left, then shifted by equlSecond or one bar left again. A third failure propagates
        // to onRealDraw, which logs it.
        try {
            this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex, this.context.chartView.chartLayout2.endIndex);
        } catch (Exception ex5) {
            try {
                this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex - 1, this.context.chartView.chartLayout2.endIndex - 1);
            } catch (Exception ex6) {
                if (this.context.chartView.chartSettings.equlFlag) {
                    this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex - this.context.chartView.chartSettings.equlSecond, this.context.chartView.chartLayout2.endIndex - this.context.chartView.chartSettings.equlSecond);
                } else {
                    this.orderItems = this.fullBars.subList(this.context.chartView.chartLayout2.startIndex - 1, this.context.chartView.chartLayout2.endIndex - 1);
                }
            }
        }
        // The price series grow with the bar just added so they stay aligned with bars.
        this.closePrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("close").toString()));
        this.highPrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("high").toString()));
        this.lowPrices.add(Float.valueOf(this.bars.get(this.bars.size() - 1).get("low").toString()));
    }

    /**
     * Order dialog clicks have no effect on the chart data.
     */
    @Override
    public void OnClick(View view) {
    }

    /**
     * Sets maxBars to 2000 and creates the empty lists and scratch buffers. dateFormat's
     * yyyyMMddHHmmss pattern matches the 14-digit date keys parsed elsewhere. barKeys fixes the
     * barValues indexes as 0 date, 1 open, 2 high, 3 low and 4 close, and tickKeys does the same
     * for tickValues. bars, fullBars and orderItems start as synchronized lists; later assignments
     * replace them with the lists handed in.
     */
    public ChartData() {
        this.maxBars = 2000;
        this.tickCount = 0;
        this.count = 0;
        this.lastVolume = 0L;
        this.lastDate = 0L;
        this.currentTick = 0L;
        this.lastPrice = 0L;
        this.currentTime = 0L;
        this.calendar = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.requestParams = new int[3];
        this.updateCount = 0;
        this.barKeys = new String[] { "date", "open", "high", "low", "close", "volume" };
        this.barValues = new String[this.barKeys.length];
        this.barMap = new HashMap<String, Object>();
        this.tickKeys = new String[] { "date", "buy", "sell", "close" };
        this.tickValues = new String[this.tickKeys.length];
        this.tickMap = new HashMap<String, Object>();
        this.dateParts = new ArrayList<Long>();
        this.buyCounts = new ArrayList<Integer>();
        this.sellCounts = new ArrayList<Integer>();
        this.tickBarCount = 0;
        this.seqCount = 0;
        this.fullBars = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
        this.orderItems = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
        this.bars = Collections.synchronizedList(new ArrayList<HashMap<String, Object>>());
        this.closePrices = new ArrayList<Float>();
        this.highPrices = new ArrayList<Float>();
        this.lowPrices = new ArrayList<Float>();
        this.sma1Values = new ArrayList<Float>();
        this.sma2Values = new ArrayList<Float>();
        this.sma3Values = new ArrayList<Float>();
        this.rsiData = new ArrayList<Float>();
        this.macdSlowLine = new ArrayList<Float>();
        this.macdFastLine = new ArrayList<Float>();
        this.macdSignalLine = new ArrayList<Float>();
        this.percRSlow = new ArrayList<Float>();
        this.flags = new boolean[3];
        this.ratioA = new ArrayList<Double>();
        this.ratioB = new ArrayList<Double>();
        this.intValues = new ArrayList<Integer>();
        this.pnfValues = new ArrayList<Integer>();
        this.context = ChartSession.getInstance();
        this.calculator = ChartUtil.getInstance();
    }
}
