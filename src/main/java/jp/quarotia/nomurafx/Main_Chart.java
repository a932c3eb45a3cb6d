/*
 * Runs a chart screen that shows four chart frames in a grid, or one of them enlarged when
 * chartState.isMainChart is set. Each frame pairs a Chart_ViewSet holding data, layout and painter
 * with an inner canvas View whose onDraw calls drawChart. onResume restores each frame's symbol
 * and timeframe from SharedPreferences and sends a request. Replies reach onResponse and pushes
 * reach onEvent; both feed the current set's chartData and post a createPullRunnable runnable that
 * attaches the canvas and schedules the next request. In the grid, chartState.chartType indexes
 * the frame being loaded, so requests run in turn for frames 0 to 3.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.ChartConstants;
import app.chart.ChartListener;
import app.chart.ChartSession;
import app.core.RequestBuilder;
import app.model.AutoUpdateSettings;
import app.model.EventData;
import app.ui.AppUtils;
import app.ui.DebugLog;
import jp.quarotia.chart.Chart_ViewSet;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * メインチャート画面を管理するクラスです。
 * 4分割チャート表示・時間足選択・リアルタイム更新を担います。
 */
public class Main_Chart extends MainActivity implements View.OnClickListener, ChartConstants, ChartListener {

	/** 更新処理の対象外とするサービスID */
	private static final int ROUTINE_SVC_ID = 6101;

	/**
	 * Main-thread handler used only for pendingLayoutTask. onPause, onDestroy, resetViews and the
	 * settings button cancel that task through it, so it cannot run after the frames have been
	 * reset or the screen left.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set in onCreate when the launching intent carries the "1Chart" extra. onResume then shades
	 * the selected frame and schedules its removal, and the settings button passes "isPush" to the
	 * option screen. Cleared on a landscape switch and in onDestroy.
	 */
	private boolean fromOneChartIntent = false;
	
	/** 4分割チャート表示用カスタムビューセットの配列 */
	private Chart_ViewSet[] chartViewSets = null;
	
	/** 4分割チャートの背景フレームを保持する配列 */
	private RelativeLayout[] chartFrames = null;

	/**
	 * Set by onStatus when status 510 arrives while visible, and cleared by any other status.
	 * While it is true, the post-load runnables in createPullRunnable skip applyOrientationLock.
	 */
	boolean optionOpen;
	/**
	 * Inner canvas views, one per frame. switchTab attaches each to its view set only after that
	 * frame's data has arrived, and clearCharts removes them again.
	 */
	ChartCanvasOne canvasOne;
	ChartCanvasTwo canvasTwo;
	ChartCanvasThree canvasThree;
	ChartCanvasFour canvasFour;
	/**
	 * Marks that a load has completed. It is set when a TR reply is processed or onPacket sees an
	 * open client, and cleared by requestChartData and resetViews. selectChart posts the
	 * highlight-clearing runnable for the chosen frame only while it is set.
	 */
	private boolean needsRefresh;
	/**
	 * Per-frame guards, set by selectChart and cleared by delayedActions[0] to [3] or resetViews.
	 * onClick ignores a tap on a frame whose flag is still set.
	 */
	private boolean firstSelected;
	private boolean secondSelected;
	private boolean thirdSelected;
	private boolean fourthSelected;
	/**
	 * Shows the time string from app.getDateString(3) after each completed load or push;
	 * resetViews blanks it.
	 */
	private TextView lastTimeView;
	/**
	 * Index 0 toggles priceSide and shows rate_ask or rate_bid, index 1 opens the option screen,
	 * and index 2 is the back button, shown only in the one-chart launch.
	 */
	private Button[] toolbarButtons;
	/**
	 * Nine navigation buttons spread over both tab bars; every one routes to onClick.
	 */
	private Button[] tabBarButtons;
	/**
	 * Labels for the first and second moving-average periods, filled once in onCreate from view
	 * set 0's chartSettings.
	 */
	private TextView[] averageTexts;
	/**
	 * Per-frame overlay text, shown together with the darker frame background while a frame is
	 * highlighted after selection.
	 */
	private TextView[] chartTexts;
	/**
	 * Per-frame header that switchTab fills with the frame's symbol code (frameOne to frameFour).
	 * selectChart sets the enlarged frame's header to layout weight 0.4.
	 */
	private TextView[] currentPriceTexts;
	/**
	 * Per-frame header that switchTab fills with the frame's timeframe label.
	 */
	private TextView[] currentTimeTexts;
	/**
	 * Two tab bars. onResume shows setTabBarBefore when logged in and setTabBar otherwise, never
	 * both at once.
	 */
	private LinearLayout setTabBar;
	private LinearLayout setTabBarBefore;
	/**
	 * Four grid divider lines. clearCharts hides them all, and switchTab shows them again in the
	 * grid as frames 0 to 2 finish loading, with frame 0 showing two.
	 */
	private View[] dividerLines;
	/**
	 * The two grid rows. selectChart hides row 1 when frame 0 or 1 is enlarged and row 0 for frame
	 * 2 or 3, then gives the remaining row weight 10.
	 */
	private LinearLayout[] chartRows;
	/**
	 * Symbol code sent by every sendCustomRequest here. refreshTimeframe sets it to the frame
	 * about to load, and switchTab moves it on to the next frame.
	 */
	private String symbol = "USD/JPY";
	/**
	 * Request type sent with each request and stored in a view set's orderSettings.chartType.
	 * parseTimeframe derives it from the timeframe label, and onEvent compares it with incoming
	 * message codes in the enlarged view.
	 */
	private int timeframeCode = 6102;
	/**
	 * Set by parseTimeframe: the minute count for minute labels, such as 15 for the label 15分足,
	 * otherwise 1 or 0. applyTimeframe copies it to quantityMode.
	 */
	private int rateType = 0;
	/**
	 * Price side, 1 or 2, sent with each request and mirrored in chartState.app. A value of 1
	 * shows rate_ask on toolbarButtons[0]; any other value shows rate_bid.
	 */
	private byte priceSide = 1;
	/**
	 * Holds the minute count as text for minute labels and is empty otherwise. Through
	 * syncOptions, saveSettings later joins it with periodUnit to look up the timeframe index.
	 */
	private String periodValue = "1";
	private String periodUnit = "分足";
	/**
	 * Passed unchanged to every sendCustomRequest; nothing in this class modifies pageCount,
	 * fromRate or toRate.
	 */
	private int pageCount = 50;
	private int fromRate = 99999999;
	private int toRate = 99999999;
	/**
	 * One-hot flags written by setSelectedIndex. saveSettings writes the preference keys of the
	 * first flagged frame only.
	 */
	private boolean[] chartSelectionFlags = new boolean[4];
	/**
	 * Set when the device turns to landscape. The next onResume saves the selected frame's
	 * settings from chartState.app before reloading them, then clears it.
	 */
	private boolean orientationChanged = false;
	/**
	 * Cleared when a TR reply is handled and set again 300 ms later by the dialog-closing
	 * runnable. It is also set at once when handling a reply or push throws.
	 */
	private boolean trRetryFlag = false;
	/**
	 * Index 0 to 3 of the enlarged frame, or -1 in the grid. onCreate restores it from
	 * app.getChartTabState when the session is in enlarged mode, and saveSettings resets it to -1
	 * outside that mode.
	 */
	private int selectedChart = -1;
	/**
	 * While false, onClick ignores every tap. requestChartData clears it; it is set again 300 ms
	 * after a load finishes, when handling throws, when onPacket sees an open client, or once the
	 * grid chain reaches frame 3. In the grid, createPullRunnable reads false as a sign that the
	 * initial chain is still running.
	 */
	private boolean clickEnabled = true;
	/**
	 * Chooses the branch of the price-side toggle in onClick. It is cleared on its first use or
	 * 300 ms after a load.
	 */
	private boolean firstRequest = true;
	/**
	 * Symbol code per frame. onCreate sets each one to chartState.codes.get(0), and loadSettings
	 * replaces them with saved values matched against chartState.codes.
	 */
	private String frameOne = "";
	private String frameTwo = "";
	private String frameThree = "";
	private String frameFour = "";
	/**
	 * Timeframe label per frame. loadSettings and applyTimeframe replace them with the label for
	 * the saved index, whose default is the frame's own index, 0 to 3.
	 */
	private String labelOne = "1分足";
	private String labelTwo = "5分足";
	private String labelThree = "15分足";
	private String labelFour = "30分足";
	/**
	 * Slots 0 to 3 each clear one frame's highlight, slot 4 sends the periodic refresh, and slot 5
	 * holds the latest createPullRunnable result. All are posted on chartState.handlers[1], so
	 * onPause and resetViews can remove them there.
	 */
	private Runnable[] delayedActions = new Runnable[6];
	/**
	 * Delay in ms before selectChart's highlight-clearing runnable for the chosen frame runs.
	 */
	private int pullDelayMs = 2000;
	/**
	 * onEvent drops pushes while this is false. It is set when the periodic refresh is scheduled
	 * after a TR reply, and cleared by selectChart and onPause.
	 */
	private boolean pullPending;
	/**
	 * True from onResume to onPause. onPacket, onEvent, onResponse, onStatus and the canvases'
	 * onDraw skip their own work while it is false.
	 */
	boolean visible = false;
	/**
	 * Runs schedulePostedUpdates 1700 ms after onResume in the one-chart launch. It is cancelled
	 * on mainHandler wherever the screen is reset or left.
	 */
	private Runnable pendingLayoutTask;
	/**
	 * Session singleton shared across screens. Its chartView field is repointed by onDraw, the
	 * reply callbacks and onResume, so many calls here act on whichever set was pointed at last.
	 */
	private ChartSession chartState = ChartSession.getInstance();
	/**
	 * Refresh interval in seconds from onResume's mapping of autoUpdateTime. A value of -1 turns
	 * periodic refresh off; any other value is multiplied by 1000 to give the delay of
	 * delayedActions[4].
	 */
	private int refreshSeconds;
	/**
	 * Preferences file "CHARTSETTING_4". It holds each frame's symbol under currentNoKEY[i] and
	 * its timeframe index under timeKEY[i].
	 */
	private SharedPreferences settingsPrefs;

	/**
	 * Loads frame tabCode's saved symbol and timeframe, falling back to the frame's field values,
	 * and writes them into chartState.chartView.orderSettings. The symbol passes through
	 * getSelectedItem against chartState.codes. parseTimeframe sets the four fields that the last
	 * lines copy. A tabCode outside 0 to 3, such as -1, skips the switch, so only the copy of the
	 * current fields runs.
	 */
	public void applyTimeframe(int tabCode) {
		if(chartState == null || chartState.chartView == null) return;
		switch(tabCode) {
		case 0:
			chartState.chartView.orderSettings.symbol = settingsPrefs.getString(currentNoKEY[0], frameOne);
			chartState.chartView.orderSettings.symbol = chartViewSets[0].chartUtil.getSelectedItem(chartState.codes, chartState.chartView.orderSettings.symbol);
			labelOne = chartViewSets[0].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[0], 0));
			parseTimeframe(labelOne);
			break;
		case 1:
			chartState.chartView.orderSettings.symbol = settingsPrefs.getString(currentNoKEY[1], frameTwo);
			chartState.chartView.orderSettings.symbol = chartViewSets[1].chartUtil.getSelectedItem(chartState.codes, chartState.chartView.orderSettings.symbol);
			labelTwo = chartViewSets[1].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[1], 1));
			parseTimeframe(labelTwo);
			break;
		case 2:
			chartState.chartView.orderSettings.symbol = settingsPrefs.getString(currentNoKEY[2], frameThree);
			chartState.chartView.orderSettings.symbol = chartViewSets[2].chartUtil.getSelectedItem(chartState.codes, chartState.chartView.orderSettings.symbol);
			labelThree = chartViewSets[2].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[2], 2));
			parseTimeframe(labelThree);
			break;
		case 3:
			chartState.chartView.orderSettings.symbol = settingsPrefs.getString(currentNoKEY[3], frameFour);
			chartState.chartView.orderSettings.symbol = chartViewSets[3].chartUtil.getSelectedItem(chartState.codes, chartState.chartView.orderSettings.symbol);
			labelFour = chartViewSets[3].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[3], 3));
			parseTimeframe(labelFour);
			break;
		}
		chartState.chartView.orderSettings.quantityMode = rateType;
		chartState.chartView.orderSettings.unitSuffix = periodUnit;
		chartState.chartView.orderSettings.chartType = timeframeCode;
		chartState.chartView.orderSettings.quantityText = periodValue;
	}

	/**
	 * Copies the selected frame's settings into chartState.app so that saveSettings can read them
	 * back with the matching getters. symbol goes through setCachedKey, chartType through
	 * setConnectTimeout, quantityMode through setColorScheme, quantityText through setVersionCode,
	 * unitSuffix through setLabelText, and priceSide through both byte setters.
	 */
	public void syncOptions() {
		if(chartState == null || chartState.chartView == null) return;
		applyTimeframe(selectedChart);
		chartState.app.setCachedKey(chartState.chartView.orderSettings.symbol);
		chartState.app.setConnectTimeout(chartState.chartView.orderSettings.chartType);
		chartState.app.setColorScheme(chartState.chartView.orderSettings.quantityMode);
		chartState.app.setVersionCode(chartState.chartView.orderSettings.quantityText);
		chartState.app.setLabelText(chartState.chartView.orderSettings.unitSuffix);
		chartState.app.setByteMode(priceSide);
		chartState.app.setByteFlag(priceSide);
	}

	/**
	 * Persists only the first flagged frame, because the branches form an else-if chain. The
	 * timeframe index comes from indexOfTime applied to getVersionCode plus getLabelText: "5" and
	 * "分足" give "5分足", while "" plus a non-minute label gives that label. With no flag set, an
	 * empty edit is committed. commit writes synchronously, so a loadSettings call right after
	 * sees the values.
	 */
	public void saveSettings(boolean[] chartFlags) {
		if(chartState == null) return;
		SharedPreferences.Editor edit = settingsPrefs.edit();
		if(chartFlags[0] == true) {
			edit.putString(currentNoKEY[0], chartState.app.getCachedKey());
			edit.putInt(timeKEY[0], chartViewSets[0].chartUtil.indexOfTime(this, chartState.app.getVersionCode() + chartState.app.getLabelText()));
		} else if(chartFlags[1] == true) {
			edit.putString(currentNoKEY[1], chartState.app.getCachedKey());
			edit.putInt(timeKEY[1], chartViewSets[1].chartUtil.indexOfTime(this, chartState.app.getVersionCode() + chartState.app.getLabelText()));
		} else if(chartFlags[2] == true) {
			edit.putString(currentNoKEY[2], chartState.app.getCachedKey());
			edit.putInt(timeKEY[2], chartViewSets[2].chartUtil.indexOfTime(this, chartState.app.getVersionCode() + chartState.app.getLabelText()));
		} else if(chartFlags[3] == true) {
			edit.putString(currentNoKEY[3], chartState.app.getCachedKey());
			edit.putInt(timeKEY[3], chartViewSets[3].chartUtil.indexOfTime(this, chartState.app.getVersionCode() + chartState.app.getLabelText()));
		}
		edit.commit();
		// Outside the enlarged view, the selection drops back to -1 after saving.
		if(chartState.isMainChart == false)
			selectedChart = -1;
	}

	/**
	 * Makes chartSelectionFlags one-hot at idx. An idx of -1 or out of range clears every flag,
	 * and app.busyFlag is set only when a flag is set.
	 */
	public void setSelectedIndex(int idx) {
		if(chartState == null) return;
		for(int s = 0; s < chartSelectionFlags.length; s++) {
			if(s == idx){
				chartSelectionFlags[s] = true;
				chartState.app.busyFlag = true;
			} else
				chartSelectionFlags[s] = false;
		}
	}

	/**
	 * Reads all four frames' symbols and labels into the fields. The default timeframe index
	 * equals the frame index, so with nothing saved, frame i gets the label at index i. Needs
	 * chartViewSets and settingsPrefs from onCreate.
	 */
	public void loadSettings() {
		frameOne = settingsPrefs.getString(currentNoKEY[0], frameOne);
		frameOne = chartViewSets[0].chartUtil.getSelectedItem(chartState.codes, frameOne);
		labelOne = chartViewSets[0].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[0], 0));
		frameTwo = settingsPrefs.getString(currentNoKEY[1], frameTwo);
		frameTwo = chartViewSets[1].chartUtil.getSelectedItem(chartState.codes, frameTwo);
		labelTwo = chartViewSets[1].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[1], 1));
		frameThree = settingsPrefs.getString(currentNoKEY[2], frameThree);
		frameThree = chartViewSets[2].chartUtil.getSelectedItem(chartState.codes, frameThree);
		labelThree = chartViewSets[2].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[2], 2));
		frameFour = settingsPrefs.getString(currentNoKEY[3], frameFour);
		frameFour = chartViewSets[3].chartUtil.getSelectedItem(chartState.codes, frameFour);
		labelFour = chartViewSets[3].chartUtil.getTimeLabel(this, settingsPrefs.getInt(timeKEY[3], 3));
	}

	/** 指定チャート枠の描画処理 */
	public void drawChart(int idx, Canvas canvasContext) {
		// Draws frame idx onto canvasContext, and returns at once once chartViewSets is null, as
		// after onDestroy. The layout switch calls go through chartState.chartView, which the
		// canvas's onDraw points at chartViewSets[idx] just before calling, so both refer to the
		// same set.
		if(chartState == null || chartViewSets == null) return;
		if(chartViewSets[idx].chartData.bars.size() != 0) {
			// With bars present, the time-axis region is laid out and drawn first, then the price
			// region. computeBarWidth runs again after each updateLayout call, reading innerWidth
			// after the switch.
			chartState.chartView.chartLayout.updateLayout(timeViewName); {
				// 時間軸
				chartViewSets[idx].chartPainter.computeBarWidth(chartViewSets[idx].chartLayout.innerWidth, chartViewSets[idx].chartLayout2.visibleCount);
				// Draws the bottom edge from leftSpace to rightBound, then a line from xEnd,
				// yStart to rightBound, bottomBound, both with the gray stroke.
				canvasContext.drawLine(chartViewSets[idx].chartLayout.leftSpace, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartLayout.rightBound, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartPainter.grayStrokePaint);
				canvasContext.drawLine(chartViewSets[idx].chartLayout.xEnd, chartViewSets[idx].chartLayout.yStart, chartViewSets[idx].chartLayout.rightBound, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartPainter.grayStrokePaint);
				chartViewSets[idx].chartPainter.drawTimeAxis(chartViewSets[idx].chartData.orderItems, chartViewSets[idx].chartPainter.barWidth, chartViewSets[idx].orderSettings.chartType, chartViewSets[idx].chartLayout2.startIndex, chartViewSets[idx].chartState.showBars, chartViewSets[idx].chartState.showLines, canvasContext);
			}
			chartState.chartView.chartLayout.updateLayout(chartViewName); {
				chartViewSets[idx].chartPainter.computeBarWidth(chartViewSets[idx].chartLayout.innerWidth, chartViewSets[idx].chartLayout2.visibleCount);
				// Finds the visible range over the candles and three moving-average series between
				// startIndex and endIndex; the two remaining series are passed as null and
				// switched off. updateScale runs after it and before the axis, candle and line
				// drawing.
				chartViewSets[idx].chartPainter.calcMaxMinMulti(chartViewSets[idx].chartData.orderItems, chartViewSets[idx].chartData.sma1Values, chartViewSets[idx].chartData.sma2Values, chartViewSets[idx].chartData.sma3Values, null, null, chartViewSets[idx].chartSettings.chartChecks, true, true, true, false, false, false, chartViewSets[idx].chartLayout2.visibleCount, chartViewSets[idx].chartLayout2.totalCount, chartViewSets[idx].chartLayout2.startIndex, chartViewSets[idx].chartLayout2.endIndex, chartViewSets[idx].chartSettings.evergFirst, chartViewSets[idx].chartSettings.evergSecond, chartViewSets[idx].chartSettings.evergThird, 1, 1);
				chartViewSets[idx].chartPainter.updateScale();
				chartViewSets[idx].chartPainter.drawRightAxis(false, false, false, false, false, canvasContext);
				chartViewSets[idx].chartPainter.drawCandlestickChart(chartViewSets[idx].chartData.orderItems, chartViewSets[idx].chartLayout2.visibleCount, canvasContext);
				// Passes the same three average series, flags and periods as calcMaxMinMulti
				// above. Keep the arguments of the two calls in step.
				chartViewSets[idx].chartPainter.drawLineChart(chartViewSets[idx].chartSettings.chartChecks, chartViewSets[idx].chartLayout2.startIndex, chartViewSets[idx].chartLayout2.endIndex, chartViewSets[idx].chartLayout2.visibleCount, chartViewSets[idx].chartLayout2.totalCount, chartViewSets[idx].chartSettings.evergFirst, chartViewSets[idx].chartSettings.evergSecond, chartViewSets[idx].chartSettings.evergThird, 1, 1, chartViewSets[idx].chartData.sma1Values, chartViewSets[idx].chartData.sma2Values, chartViewSets[idx].chartData.sma3Values, null, null, true, true, true, false, false, false, canvasContext);
			}
		} else {
			// With no bars, output appears only when the set's searchVisible flag is set. On the
			// chart screen the message text is shown and the other layers hidden; on this main
			// chart screen the empty frame edges are drawn and nullText shown.
			if(chartViewSets[idx].chartState.searchVisible == true) {
				chartViewSets[idx].setSearchBarVisibility(true);
				if(chartState.screenName.equals(chartScreenName) == true) {
					chartViewSets[idx].msgText.setVisibility(View.VISIBLE);
					chartViewSets[idx].chartTextLayout.setVisibility(View.INVISIBLE);
					chartViewSets[idx].jipyoViewLayout.setVisibility(View.GONE);
					chartViewSets[idx].xyView.setVisibility(View.GONE);
				} else if(chartState.screenName.equals(mainChartScreenName) == true) {
					canvasContext.drawLine(chartViewSets[idx].chartLayout.leftSpace, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartLayout.rightBound, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartPainter.grayStrokePaint);
					canvasContext.drawLine(chartViewSets[idx].chartLayout.xEnd, chartViewSets[idx].chartLayout.yStart, chartViewSets[idx].chartLayout.rightBound, chartViewSets[idx].chartLayout.bottomBound, chartViewSets[idx].chartPainter.grayStrokePaint);
					chartViewSets[idx].nullText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Returns the screen to an unselected, empty state. It clears the four selection guards and
	 * needsRefresh, cancels every delayed action on handlers[1] and the pending layout task,
	 * empties all view sets, removes frame shading and overlay texts, and blanks the headers and
	 * the last-update time. Cancelling first keeps a queued refresh from firing against the
	 * emptied sets.
	 */
	public void resetViews() {
		firstSelected = false;
		secondSelected = false;
		thirdSelected = false;
		fourthSelected = false;
		needsRefresh = false;
		if(delayedActions != null) {
			for(int k = 0; k < delayedActions.length; k++) {
				if(delayedActions[k] != null)
					chartState.handlers[1].removeCallbacks(delayedActions[k]);
			}
		}
		if(pendingLayoutTask != null) {
			mainHandler.removeCallbacks(pendingLayoutTask);
		}
		clearCharts();
		if(chartTexts != null) {
			for(int k = 0; k < chartTexts.length; k++)
				chartTexts[k].setVisibility(View.GONE);
		}
		if(chartFrames != null && chartTexts != null) {
			for(int k = 0; k < chartFrames.length; k++) {
				chartFrames[k].setBackgroundColor(Color.argb(0, 0, 0, 0));
				chartTexts[k].setVisibility(View.GONE);
			}
		}
		if(currentPriceTexts != null && currentTimeTexts != null) {
			for(int k = 0; k < currentPriceTexts.length; k++) {
				currentPriceTexts[k].setText("");
				currentTimeTexts[k].setText("");
			}
		}
		for(int k = 0; k < chartViewSets.length; k++) {
			if(chartViewSets[k].nullText != null)
				chartViewSets[k].nullText.setVisibility(View.INVISIBLE);
		}
		if(lastTimeView != null) lastTimeView.setText("");
	}

	/**
	 * Sets symbol and timeframeCode for the next request. In the enlarged view they come from the
	 * selected frame through applyTimeframe. In the grid the cursor chartState.chartType is reset
	 * to 0 and frame 0's label and symbol are used, so every grid refresh restarts the chain at
	 * frame 0. The target set's chartType is updated so incoming messages can be matched against
	 * it.
	 */
	public void refreshTimeframe() {
		if(chartState == null || chartViewSets == null) return;
		if(chartState.isMainChart) {
			applyTimeframe(selectedChart);
			symbol = chartState.chartView.orderSettings.symbol;
			chartViewSets[selectedChart].orderSettings.chartType = timeframeCode;
		} else {
			chartState.chartType = 0;
			parseTimeframe(labelOne);
			symbol = frameOne;
			chartViewSets[0].orderSettings.chartType = timeframeCode;
		}
	}

	// リアルタイムデータストリームを処理する
	@Override
	public void onPacket(int messageId, int payloadSize, byte[] rawData) {
		// The superclass handles the packet first; the code below is skipped while the screen is
		// hidden, and any exception is logged.
		super.onPacket(messageId, payloadSize, rawData);

		try {
			if(visible == true) {
				if(payloadSize > 99) {
					// An open client re-enables taps and marks the screen as loaded.
					if(client.isOpen()) {
						clickEnabled = true;
						needsRefresh = true;
					}
					// In the grid, chartState.chartType works as a cursor over frames 0 to 3. Each
					// packet with a payload over 99 bytes sends one request and moves the cursor
					// on, so this chain stops once the cursor reaches 3.
					if(chartState.chartType < 3) {
						requestChartData();
						chartState.chartType++;
					}
				}
			}
		} catch(Exception fault) {
			DebugLog.error("CHART_CATCH", "Main_Chart-onMessage : " + fault);
		}
	}

	// プッシュデータによるチャート更新処理
	@Override
	public void onEvent(int messageTypeCode, byte[] payloadData, Object parsedBody) {
		// Handles pushed updates. While visible on the main chart screen, work is posted to
		// chartState.handlers[0]. The runnable drops the message when no periodic refresh is
		// pending or its code is ROUTINE_SVC_ID. In the enlarged view only the selected set
		// receives it, and only when its chartType equals the code; in the grid the set at the
		// cursor index receives it. Each accepted message posts a "PULL" runnable on handlers[1].
		super.onEvent(messageTypeCode, payloadData, parsedBody);

		if(visible == true) {
			if(chartState == null) {
				return;
			}
			if(chartState.screenName.equals(mainChartScreenName) == true) {
				chartState.handlers[0].post(new Runnable() {
					@Override
					@SuppressLint("WrongCall")
					public void run() {
						try {
							if(!pullPending || messageTypeCode == ROUTINE_SVC_ID)
								return;
							if(chartState.isMainChart) {
								chartState.chartView = chartViewSets[selectedChart];
								// only process if this view's configured service type matches incoming
								if(chartViewSets[selectedChart].orderSettings.chartType == messageTypeCode){
									chartState.chartView.chartData.onPacket(messageTypeCode, payloadData, parsedBody);
									chartState.handlers[1].post(createPullRunnable("PULL", messageTypeCode, payloadData, parsedBody));
								}
							} else {
								chartState.chartView = chartViewSets[chartState.chartType];
								chartState.chartView.chartData.onPacket(messageTypeCode, payloadData, parsedBody);
								chartState.handlers[1].post(createPullRunnable("PULL", messageTypeCode, payloadData, parsedBody));
							}
						} catch(Exception fault) {
							// When handling fails, taps are re-enabled, the retry flag is set and
							// the loading dialog of whichever set chartView points at is closed.
							clickEnabled = true;
							trRetryFlag = true;
							chartState.chartView.chartUtil.onEndDialog();
							DebugLog.error("CHART_CATCH", "Main_Chart.onPullData(...).new Runnable() {...}-run : " + fault);
						}
					}
				});
			}
		}
	}
	
	// TRデータ到着時の処理
	@Override
	public void onResponse(int messageTypeCode, byte[] dataBuffer, Object extraInfo) {
		// Handles request replies the same way as onEvent, but without the pending check or the
		// code match. Any code other than ROUTINE_SVC_ID is fed into the selected set, or in the
		// grid into the set at the cursor, and a "TR" runnable is posted on handlers[1].
		super.onResponse(messageTypeCode, dataBuffer, extraInfo);

		if(visible == true) {
			if(chartState == null) {
				return;
			}
			if(chartState.screenName.equals(mainChartScreenName) == true) {
				chartState.handlers[0].post(new Runnable() {
					@Override
					@SuppressLint("WrongCall")
					public void run() {
						try {
							if(messageTypeCode == ROUTINE_SVC_ID)
								return;
							// 表示中のチャートが1つか複数かを意識してどのビューセットを使うか決定します
							if(chartState.isMainChart) {
								chartState.chartView = chartViewSets[selectedChart];
							} else {
								chartState.chartView = chartViewSets[chartState.chartType];
							}

							// TRデータを解析してチャートデータを更新
							chartState.chartView.chartData.onPacket(messageTypeCode, dataBuffer, extraInfo);
							chartState.handlers[1].post(createPullRunnable("TR", messageTypeCode, dataBuffer, extraInfo));
						} catch(Exception fault) {
							clickEnabled = true;
							trRetryFlag = true;
							chartState.chartView.chartUtil.onEndDialog();
							DebugLog.error("CHART_CATCH", "Main_Chart-onTrData : " + fault);
						}
					}
				});
			}
		}
	}

	/**
	 * Errors are passed to the superclass only; no state here changes.
	 */
	@Override
	public void onError(int messageTypeCode, int errorCode) {
		super.onError(messageTypeCode, errorCode);
	}

	@Override
	public void onStatus(int statusCode) {
		// Status 510 while visible locks landscape, cancels the periodic refresh and sets
		// optionOpen; any other status clears optionOpen.
		super.onStatus(statusCode);
		if(visible) {
			optionOpen = false;
			if(statusCode == 510) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				if(chartState != null)
					chartState.handlers[1].removeCallbacks(delayedActions[4]);
				optionOpen = true;
			}
		}
	}
	
	// リアルタイム／一定間隔でのチャート更新処理を定義する
	public Runnable createPullRunnable(final String action, final int messageTypeCode, final byte[] dataBuffer, final Object extraInfo) {
		// Builds the follow-up step for a reply ("TR") or a push ("PULL") and stores it in
		// delayedActions[5], replacing the previous one, so onPause can remove the latest. It
		// starts by calling switchTab for the frame just fed, which attaches its canvas and loads
		// the next frame's symbol and timeframe into the fields.
		final String command = action;
		final int msgType = messageTypeCode;
		
		delayedActions[5] = new Runnable() {
			@Override
			public void run() {
				if(chartState.isMainChart) {
					switchTab(selectedChart);
				} else {
					switchTab(chartState.chartType);
				}
				
				// A TR reply redraws the set. In the enlarged view it also closes the dialog after
				// 300 ms, schedules delayedActions[4] after refreshSeconds unless refresh is off,
				// and after 300 ms re-enables taps and calls applyOrientationLock unless
				// optionOpen is set.
				if(command.equals("TR") == true) {
					chartState.chartView.invalidateViews();
					trRetryFlag = false;
					needsRefresh = true;
					if(chartState.isMainChart == true) {
						chartState.handlers[1].postDelayed(new Runnable() {
							@Override
							public void run() {
								trRetryFlag = true;
								chartState.chartView.chartUtil.onEndDialog();
							}
						}, 300);
						if(refreshSeconds != -1) {
							pullPending = true;
							chartState.handlers[1].postDelayed(delayedActions[4], refreshSeconds * 1000);
						}
						if(trRetryFlag == false)
							chartState.handlers[1].postDelayed(new Runnable() {
								@Override
								public void run() {
									clickEnabled = true;
									firstRequest = false;
									if(!optionOpen) chartState.app.applyOrientationLock(Main_Chart.this, 1);
								}
							}, 300);
						lastTimeView.setText(chartState.app.getDateString(3));
					} else if(chartState.chartType < 3 && clickEnabled == false) {
						RequestBuilder.OrderRequests.sendCustomRequest(false, false, Main_Chart.this, timeframeCode, AppUtils.fromMiniFormat(symbol), fromRate, toRate, priceSide, rateType, pageCount);
						chartState.chartType++;
					} else {
						chartState.handlers[1].postDelayed(new Runnable() {
							@Override
							public void run() {
								trRetryFlag = true;
								chartState.chartView.chartUtil.onEndDialog();
							}
						}, 300);
						// The refresh is scheduled only once the chain has reached frame 3, so a
						// grid refresh starts after all four frames have loaded.
						if(refreshSeconds != -1 && chartState.chartType == 3) {
							pullPending = true;
							chartState.handlers[1].postDelayed(delayedActions[4], refreshSeconds * 1000);
						}
						if(trRetryFlag == false)
							chartState.handlers[1].postDelayed(new Runnable() {
								@Override
								public void run() {
									clickEnabled = true;
									firstRequest = false;
									if(!optionOpen) chartState.app.applyOrientationLock(Main_Chart.this, 1);
								}
							}, 300);
					}
				} else if(command.equals("PULL") == true) {
					// A push only updates the time in the enlarged view. In the grid, while taps
					// are enabled, each push for a cursor below 3 sends a refresh request (second
					// argument true) for the next frame prepared by switchTab and advances the
					// cursor. A refresh cycle started by delayedActions[4] therefore walks through
					// the frames.
					if(chartState.isMainChart == true) {
						lastTimeView.setText(chartState.app.getDateString(3));
					} else {
						if(chartState.chartType < 3) {
							if(clickEnabled) {
								if(client.isOpen()) {
									RequestBuilder.OrderRequests.sendCustomRequest(false, true, Main_Chart.this, timeframeCode, AppUtils.fromMiniFormat(symbol), fromRate, toRate, priceSide, rateType, pageCount);
								}
								chartState.chartType++;
							}
						}
						if(chartState.chartType >= 3 && clickEnabled == false) {
							clickEnabled = true;
						}
						if(resumed == false) {
							// pauseされている場合は定期更新コールバックを抹消して即リターン
							chartState.handlers[1].removeCallbacks(delayedActions[4]);
							return;
						}
					}
					// The refresh is rescheduled when an interval is set or the message code is
					// not ROUTINE_SVC_ID. Removing it first leaves a single queued copy.
					if((refreshSeconds != 0 && refreshSeconds != -1) || msgType != ROUTINE_SVC_ID) {
						chartState.handlers[1].removeCallbacks(delayedActions[4]);
						chartState.handlers[1].postDelayed(delayedActions[4], refreshSeconds * 1000);
					}
				}
			}
		};
		return delayedActions[5];
	}
	
	/**
	 * ChartListener callbacks this screen does not use; each one is left empty.
	 */
	@Override
	public void onCheckChanged(View radioGroup, int checkedId) {
	}
	
	@Override
	public void onSelectionChanged(int which) {
	}
	
	@Override
	public void OnClickChart(View rootView) {
	}
	
	@Override
	public void onItemSelected(View listView, int selectedPosition, int width, String height) {
	}
	
	@Override
	public void onDialogDismissed(DialogInterface dialog) {
	}
	
	@Override
	public void onItemTouched(View targetView, int elapsedMs) {
	}
	
	@Override
	public void onDataUpdated() {
	}

	/**
	 * Called from createPullRunnable after a frame's data arrives. It replaces the frame's
	 * children with its canvas, shows its grid dividers and writes its symbol and label into the
	 * headers. For frames 0 to 2 it also parses the next frame's label and sets symbol and the
	 * next set's chartType, so the following request targets frame tabIndex + 1. Frame 3 instead
	 * posts the last-update time on handlers[2].
	 */
	public void switchTab(int tabIndex) {
		switch(tabIndex) {
		case 0:
			chartViewSets[0].removeAllViewsInLayout();
			chartViewSets[0].addView(canvasOne);
			if(chartState.isMainChart == false) {
				dividerLines[0].setVisibility(View.VISIBLE);
				dividerLines[1].setVisibility(View.VISIBLE);
			}
			parseTimeframe(labelTwo);
			currentPriceTexts[0].setText(frameOne);
			currentTimeTexts[0].setText(labelOne);
			symbol = frameTwo;
			chartViewSets[1].orderSettings.chartType = timeframeCode;
			break;
		case 1:
			chartViewSets[1].removeAllViewsInLayout();
			chartViewSets[1].addView(canvasTwo);
			if(chartState.isMainChart == false) dividerLines[2].setVisibility(View.VISIBLE);
			parseTimeframe(labelThree);
			currentPriceTexts[1].setText(frameTwo);
			currentTimeTexts[1].setText(labelTwo);
			symbol = frameThree;
			chartViewSets[2].orderSettings.chartType = timeframeCode;
			break;
		case 2:
			chartViewSets[2].removeAllViewsInLayout();
			chartViewSets[2].addView(canvasThree);
			if(chartState.isMainChart == false) dividerLines[3].setVisibility(View.VISIBLE);
			parseTimeframe(labelFour);
			currentPriceTexts[2].setText(frameThree);
			currentTimeTexts[2].setText(labelThree);
			symbol = frameFour;
			chartViewSets[3].orderSettings.chartType = timeframeCode;
			break;
		case 3:
			chartViewSets[3].removeAllViewsInLayout();
			chartViewSets[3].addView(canvasFour);
			currentPriceTexts[3].setText(frameFour);
			currentTimeTexts[3].setText(labelFour);
			if(chartState != null)
				chartState.handlers[2].post(new Runnable() {
					@Override
					public void run() {
						lastTimeView.setText(chartState.app.getDateString(3));
					}
				});
			break;
		}
	}
	
	/**
	 * Empties every set's data, resets its state, removes its canvas and hides all dividers. Does
	 * nothing before onCreate assigns chartViewSets.
	 */
	public void clearCharts() {
		if(chartViewSets != null) {
			for(int m = 0; m < chartViewSets.length; m++) {
				chartViewSets[m].chartData.clearAll();
				chartViewSets[m].chartData.resetState();
				chartViewSets[m].removeAllViews();
			}
			if(dividerLines != null)
			for(int n = 0; n < dividerLines.length; n++)
				dividerLines[n].setVisibility(View.INVISIBLE);
		}
	}

	/** 指定されたチャート枠を拡大表示し、残りの枠を非表示にします */
	public void selectChart(int chartIndex) {
		// Enlarges frame chartIndex; -1 leaves the grid as it is. Callers set selectedChart to
		// chartIndex first, because syncOptions and refreshTimeframe read selectedChart. The
		// method stops pending pushes, marks the selection, syncs options, switches the session to
		// the enlarged view, hides the other frames, then clears data and requests the frame anew.
		if(chartIndex != -1) {
			pullPending = false;
			setSelectedIndex(chartIndex);
			syncOptions();
			// チャート切り替え時の画面Viewの設定
			styleNullText(chartViewSets[chartIndex].nullText);
			styleRotationText(chartTexts[chartIndex]);
			// The shading and overlay text appear only when leaving the grid. The selection guard
			// set below stops a repeat tap until delayedActions[chartIndex] clears it.
			if(chartState.isMainChart == false) {
				chartTexts[chartIndex].setVisibility(View.VISIBLE);
				chartFrames[chartIndex].setBackgroundColor(Color.argb(70, 0, 0, 0));
			}
			// 選択状態の設定
			chartState.isMainChart = true;
			chartState.app.setDebugMode(true);
			// Frames 0 and 1 sit in row 0 and frames 2 and 3 in row 1. The other row is hidden and
			// the remaining one gets weight 10.
			if(chartIndex == 0) {
				firstSelected = true;
				chartFrames[1].setVisibility(View.GONE);
				chartFrames[2].setVisibility(View.GONE);
				chartFrames[3].setVisibility(View.GONE);
				chartRows[1].setVisibility(View.GONE);
				LinearLayout.LayoutParams chartRow1Params = (LinearLayout.LayoutParams) chartRows[0].getLayoutParams();
				chartRow1Params.weight = 10.0f;
				chartRows[0].setLayoutParams(chartRow1Params);
				LinearLayout.LayoutParams chart1Params = (LinearLayout.LayoutParams) currentPriceTexts[0].getLayoutParams();
				chart1Params.weight = 0.4f;
				currentPriceTexts[0].setLayoutParams(chart1Params);
			} else if(chartIndex == 1) {
				secondSelected = true;
				chartFrames[0].setVisibility(View.GONE);
				chartFrames[2].setVisibility(View.GONE);
				chartFrames[3].setVisibility(View.GONE);
				chartRows[1].setVisibility(View.GONE);
				LinearLayout.LayoutParams chartRow1Params = (LinearLayout.LayoutParams) chartRows[0].getLayoutParams();
				chartRow1Params.weight = 10.0f;
				chartRows[0].setLayoutParams(chartRow1Params);
				LinearLayout.LayoutParams chart2Params = (LinearLayout.LayoutParams) currentPriceTexts[1].getLayoutParams();
				chart2Params.weight = 0.4f;
				currentPriceTexts[1].setLayoutParams(chart2Params);
			} else if(chartIndex == 2) {
				thirdSelected = true;
				chartFrames[1].setVisibility(View.GONE);
				chartFrames[0].setVisibility(View.GONE);
				chartFrames[3].setVisibility(View.GONE);
				chartRows[0].setVisibility(View.GONE);
				LinearLayout.LayoutParams chartRow2Params = (LinearLayout.LayoutParams) chartRows[1].getLayoutParams();
				chartRow2Params.weight = 10.0f;
				chartRows[1].setLayoutParams(chartRow2Params);
				LinearLayout.LayoutParams chart3Params = (LinearLayout.LayoutParams) currentPriceTexts[2].getLayoutParams();
				chart3Params.weight = 0.4f;
				currentPriceTexts[2].setLayoutParams(chart3Params);
			} else if(chartIndex == 3) {
				fourthSelected = true;
				chartFrames[1].setVisibility(View.GONE);
				chartFrames[2].setVisibility(View.GONE);
				chartFrames[0].setVisibility(View.GONE);
				chartRows[0].setVisibility(View.GONE);
				LinearLayout.LayoutParams chartRow2Params = (LinearLayout.LayoutParams) chartRows[1].getLayoutParams();
				chartRow2Params.weight = 10.0f;
				chartRows[1].setLayoutParams(chartRow2Params);
				LinearLayout.LayoutParams chart4Params = (LinearLayout.LayoutParams) currentPriceTexts[3].getLayoutParams();
				chart4Params.weight = 0.4f;
				currentPriceTexts[3].setLayoutParams(chart4Params);
			}
			chartViewSets[chartIndex].chartPainter.initPaints();
			// The guard and shading of this frame are cleared after pullDelayMs only when a load
			// has completed since the last request; otherwise the guard stays until resetViews.
			if(needsRefresh)
				chartState.handlers[1].postDelayed(delayedActions[chartIndex], pullDelayMs);
			// Data is cleared before the timeframe is set and the request sent, so the reply fills
			// an empty set.
			clearCharts();
			refreshTimeframe();
			requestChartData();
		}
	}

	// 各種イベントのリスナ

	@Override
	public void onBackPressed() {
		// Back shows the app's exit dialog instead of closing the screen. Nothing happens when the
		// session or its app is missing.
		if(chartState != null)
		if(chartState.app != null)
		chartState.app.showExitDialog(this, false);
	}

	@Override
	public void onClick(View source) {
		// Routes all taps, ignoring them while chartState is null or clickEnabled is false, and
		// logs any exception. Buttons that leave the screen clear isMainChart and debug mode
		// first, so a later Main_Chart starts in the grid, because onCreate reads the mode back
		// from isDebugMode.
		try {
			if(chartState != null && clickEnabled) {
				switch(source.getId()) {
				case R.id.activity_back_btn: //one chart back button
					Intent intent = new Intent(this, Notice.class);
					intent.putExtra("strReadStatus", 2);
					if(chartState.isMainChart) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
					}
					resetViews();
					refreshTimeframe();
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_chart_btn_mesudo:
					// Both branches swap 1 and 2. They differ only for other values, which become
					// 1 here and 2 in the else branch.
					if(firstRequest) {
						firstRequest = false;
						priceSide = priceSide == 1 ? (byte)2 : (byte)1;
					} else {
						firstRequest = false;
						priceSide = priceSide == 2 ? (byte)1 : (byte)2;
					}
					chartState.app.setByteMode(priceSide);
					chartState.app.setByteFlag(priceSide);
					if(priceSide == 1) {
						toolbarButtons[0].setText(getString(R.string.rate_ask));
					} else {
						toolbarButtons[0].setText(getString(R.string.rate_bid));
					}
					// After a side change the frames are emptied and the current target is
					// requested again with the new side.
					resetViews();
					refreshTimeframe();
					requestChartData();
					break;
				case R.id.main_chart_btn_set:
					Intent optionIntent = new Intent(this, Main_Chart_Option.class);
					if(fromOneChartIntent) optionIntent.putExtra("isPush", true);
					if(pendingLayoutTask != null) {
						mainHandler.removeCallbacks(pendingLayoutTask);
					}
					startActivity(optionIntent);
					overridePendingTransition(R.anim.chart_slide_in_right, R.anim.chart_slide_out_left);
					overridePendingTransition(0, 0);
					finish();
					break;
				// Frame taps work only from the grid and while that frame's guard is clear. The
				// index is stored in the app as the tab state before the frame is enlarged.
				case R.id.main_chart_1:
					if(!firstSelected) {
						if(!chartState.isMainChart) {
							selectedChart = 0;
							chartState.app.setChartTabState(selectedChart);
							selectChart(selectedChart);
						}
					}
					break;
				case R.id.main_chart_2:
					if(!secondSelected) {
						if(!chartState.isMainChart) {
							selectedChart = 1;
							chartState.app.setChartTabState(selectedChart);
							selectChart(selectedChart);
						}
					}
					break;
				case R.id.main_chart_3:
					if(!thirdSelected) {
						if(!chartState.isMainChart) {
							selectedChart = 2;
							chartState.app.setChartTabState(selectedChart);
							selectChart(selectedChart);
						}
					}
					break;
				case R.id.main_chart_4:
					if(!fourthSelected) {
						if(!chartState.isMainChart) {
							selectedChart = 3;
							chartState.app.setChartTabState(selectedChart);
							selectChart(selectedChart);
						}
					}
					break;
				// Returning to the grid restarts this activity, which reads the mode back in
				// onCreate.
				case R.id.main_chart_tab_bar_btn_chart:
					if(chartState.isMainChart) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
						startActivity(new Intent(this, Main_Chart.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_set_tab_bar_5_btn_chart_before:
					if(chartState.app.isLoggedIn() == true) {
						if(chartState.isMainChart) {
							chartState.isMainChart = false;
							chartState.app.setDebugMode(false);
							startActivity(new Intent(this, Main_Chart.class));
							overridePendingTransition(0, 0);
							finish();
						}
					}
					break;
				// The logged-out bar's buttons act whatever the login state, choosing a logged-out
				// screen where one exists. The set_tab_bar_5 buttons act only when logged in.
				case R.id.main_chart_tab_bar_btn_sise:
					chartState.isMainChart = false;
					chartState.app.setDebugMode(false);
					if(chartState.app.isLoggedIn() == true) {
						startActivity(new Intent(this, Main_Sise.class));
						overridePendingTransition(0, 0);
						finish();
					} else {
						startActivity(new Intent(this, Before_Main_Sise.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_set_tab_bar_5_btn_sise_new_before:
					if(chartState.app.isLoggedIn() == true) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
						startActivity(new Intent(this, Main_Sise.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_tab_bar_btn_news:
					chartState.isMainChart = false;
					chartState.app.setDebugMode(false);
					if(chartState.app.isLoggedIn() == true) {
						startActivity(new Intent(this, Main_News.class));
						overridePendingTransition(0, 0);
						finish();
					} else {
						startActivity(new Intent(this, Main_News.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_set_tab_bar_5_btn_news_before:
					if(chartState.app.isLoggedIn() == true) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
						startActivity(new Intent(this, Main_News.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_set_tab_bar_5_btn_menu_before:
					if(chartState.app.isLoggedIn() == true) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
						startActivity(new Intent(this, Main_Menu.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				case R.id.main_chart_tab_bar_btn_login:
					chartState.isMainChart = false;
					chartState.app.setDebugMode(false);
					startActivity(new Intent(this, Before_Main_Login.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_chart_set_tab_bar_5_btn_close_open_before:
					if(chartState.app.isLoggedIn() == true) {
						chartState.isMainChart = false;
						chartState.app.setDebugMode(false);
						startActivity(new Intent(this, Position_Select.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
				default:
					break;
				}
			}
		} catch(Exception fault) {
			DebugLog.error("CHART_CATCH", "Main_Chart-onClick : " + fault);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			syncOptions();
			orientationChanged = true;
			LinearLayout.LayoutParams toolbarBtnParams = (LinearLayout.LayoutParams) toolbarButtons[0].getLayoutParams();
			toolbarBtnParams.weight = 1.8f;
			toolbarButtons[0].setLayoutParams(toolbarBtnParams);
			toolbarButtons[0].setVisibility(View.VISIBLE);
			toolbarButtons[2].setVisibility(View.GONE);
			fromOneChartIntent = false;
			startActivity(new Intent(this, Chart.class));
		}
	}

	// 画面生成時の初期化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the screen once. The session is initialized with this activity, the title bar is
		// dropped before setContentView as Android requires, and the screen is kept on when
		// connected; then all views are looked up and click listeners wired. The frames start on
		// the first code in chartState.codes, which must therefore be non-empty.
		super.onCreate(savedInstanceState);
		chartState.initialize(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.main_chart);
		chartState.app.applySensorOrientation(this, true);
		chartState.app.busyFlag = false;

		// 各種Viewの設定
		chartViewSets = new Chart_ViewSet[4];
		chartViewSets[0] = findViewById(R.id.main_chart_1);
		chartViewSets[1] = findViewById(R.id.main_chart_2);
		chartViewSets[2] = findViewById(R.id.main_chart_3);
		chartViewSets[3] = findViewById(R.id.main_chart_4);
		for(int i = 0; i < chartViewSets.length; i++) {
			chartViewSets[i].setOnClickListener(this);
		}
		canvasOne = new ChartCanvasOne(this);
		canvasTwo = new ChartCanvasTwo(this);
		canvasThree = new ChartCanvasThree(this);
		canvasFour = new ChartCanvasFour(this);
		
		// データなし表示用テキスト
		chartViewSets[0].nullText = findViewById(R.id.main_chart_tv_null_1);
		chartViewSets[1].nullText = findViewById(R.id.main_chart_tv_null_2);
		chartViewSets[2].nullText = findViewById(R.id.main_chart_tv_null_3);
		chartViewSets[3].nullText = findViewById(R.id.main_chart_tv_null_4);
		
		// 4分割チャートの背景枠を設定
		chartFrames = new RelativeLayout[4];
		chartFrames[0] = findViewById(R.id.main_chart_fr_1);
		chartFrames[1] = findViewById(R.id.main_chart_fr_2);
		chartFrames[2] = findViewById(R.id.main_chart_fr_3);
		chartFrames[3] = findViewById(R.id.main_chart_fr_4);
		dividerLines = new View[4];
		dividerLines[0] = findViewById(R.id.main_chart_line_0_right);
		dividerLines[1] = findViewById(R.id.main_chart_line_0_bottom);
		dividerLines[2] = findViewById(R.id.main_chart_line_1_bottom);
		dividerLines[3] = findViewById(R.id.main_chart_line_2_right);
		chartRows = new LinearLayout[2];
		chartRows[0] = findViewById(R.id.main_chart_ll_top);
		chartRows[1] = findViewById(R.id.main_chart_ll_bottom);
		lastTimeView = findViewById(R.id.main_chart_lastTime);
		toolbarButtons = new Button[3];
		tabBarButtons = new Button[9];
		averageTexts = new TextView[2];
		setTabBar = findViewById(R.id.main_chart_set_tab_bar);
		setTabBarBefore = findViewById(R.id.main_chart_set_tab_bar_before);
		toolbarButtons[0] = findViewById(R.id.main_chart_btn_mesudo);
		toolbarButtons[1] = findViewById(R.id.main_chart_btn_set);
		toolbarButtons[2] = findViewById(R.id.activity_back_btn);
		for(int i = 0; i < toolbarButtons.length; i++){
			toolbarButtons[i].setOnClickListener(this);
		}
		// The toolbar text follows the side stored in the app, so it matches the side sent by the
		// next request.
		priceSide = chartState.app.getByteFlag();
		if(priceSide == 1) {
			toolbarButtons[0].setText(getString(R.string.rate_ask));
		} else {
			toolbarButtons[0].setText(getString(R.string.rate_bid));
		}
		averageTexts[0] = findViewById(R.id.main_chart_everg_tv_1);
		averageTexts[1] = findViewById(R.id.main_chart_everg_tv_2);
		averageTexts[0].setText(getString(R.string.everg_short) + "(" + chartViewSets[0].chartSettings.evergFirst + ")");
		averageTexts[1].setText(getString(R.string.everg_middle) + "(" + chartViewSets[0].chartSettings.evergSecond + ")");
		chartTexts = new TextView[4];
		chartTexts[0] = findViewById(R.id.main_chart_tv_1);
		chartTexts[1] = findViewById(R.id.main_chart_tv_2);
		chartTexts[2] = findViewById(R.id.main_chart_tv_3);
		chartTexts[3] = findViewById(R.id.main_chart_tv_4);
		tabBarButtons[0] = findViewById(R.id.main_chart_set_tab_bar_5_btn_sise_new_before);
		tabBarButtons[1] = findViewById(R.id.main_chart_set_tab_bar_5_btn_chart_before);
		tabBarButtons[2] = findViewById(R.id.main_chart_set_tab_bar_5_btn_close_open_before);
		tabBarButtons[3] = findViewById(R.id.main_chart_set_tab_bar_5_btn_news_before);
		tabBarButtons[4] = findViewById(R.id.main_chart_set_tab_bar_5_btn_menu_before);
		tabBarButtons[5] = findViewById(R.id.main_chart_tab_bar_btn_sise);
		tabBarButtons[6] = findViewById(R.id.main_chart_tab_bar_btn_chart);
		tabBarButtons[7] = findViewById(R.id.main_chart_tab_bar_btn_login);
		tabBarButtons[8] = findViewById(R.id.main_chart_tab_bar_btn_news);
		for (int i = 0; i < tabBarButtons.length;i++) {
			tabBarButtons[i].setOnClickListener(this);
		}
		currentPriceTexts = new TextView[4];
		currentPriceTexts[0] = findViewById(R.id.main_chart_tv_curno_1);
		currentPriceTexts[1] = findViewById(R.id.main_chart_tv_curno_2);
		currentPriceTexts[2] = findViewById(R.id.main_chart_tv_curno_3);
		currentPriceTexts[3] = findViewById(R.id.main_chart_tv_curno_4);
		currentTimeTexts = new TextView[4];
		currentTimeTexts[0] = findViewById(R.id.main_chart_tv_time_1);
		currentTimeTexts[1] = findViewById(R.id.main_chart_tv_time_2);
		currentTimeTexts[2] = findViewById(R.id.main_chart_tv_time_3);
		currentTimeTexts[3] = findViewById(R.id.main_chart_tv_time_4);
		frameOne = chartState.codes.get(0);
		frameTwo = chartState.codes.get(0);
		frameThree = chartState.codes.get(0);
		frameFour = chartState.codes.get(0);
		settingsPrefs = getSharedPreferences("CHARTSETTING_4", MODE_PRIVATE);
		// The enlarged or grid mode survives activity restarts through app.isDebugMode, and the
		// enlarged frame index through getChartTabState.
		chartState.isMainChart = chartState.app.isDebugMode();
		if(chartState.isMainChart) {
			selectedChart = chartState.app.getChartTabState();
		}
		AppUtils.hasPushData(this);
		Bundle receivedData;
		if(getIntent() != null) {
			receivedData = getIntent().getExtras();
		} else
			receivedData = null;
		if(receivedData != null && receivedData.getBoolean("1Chart", false)) {
			View singleChartView = findViewById(R.id.main_chart_1);
			if(singleChartView != null) {
				toolbarButtons[2].setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams buttonLayout = (LinearLayout.LayoutParams) toolbarButtons[0].getLayoutParams();
				buttonLayout.weight = 1.5f;
				toolbarButtons[0].setLayoutParams(buttonLayout);
				fromOneChartIntent = true;
				// The pushChartDetail extra turns off the highlight sequence in onResume.
				if(receivedData.getBoolean("pushChartDetail", false)) pushDetailMode = true;
				// The one-chart launch always starts on side 1, overriding the stored side.
				priceSide = 1;
				chartState.app.setByteMode(priceSide);
				chartState.app.setByteFlag(priceSide);
				if(priceSide == 1) {
					toolbarButtons[0].setText(getString(R.string.rate_ask));
				} else {
					toolbarButtons[0].setText(getString(R.string.rate_bid));
				}
				// performClick goes through onClick with the main_chart_1 id, so it enlarges frame
				// 0 only when the session is in the grid and taps are enabled.
				singleChartView.performClick();
			}
		} else {
			toolbarButtons[2].setVisibility(View.GONE);
			LinearLayout.LayoutParams buttonLayout = (LinearLayout.LayoutParams) toolbarButtons[0].getLayoutParams();
			buttonLayout.weight = 1.8f;
			toolbarButtons[0].setLayoutParams(buttonLayout);
			fromOneChartIntent = false;
		}
	}

	/** チャート枠1の描画用View */
	public class ChartCanvasOne extends View {
		public ChartCanvasOne(Context viewContext) {
			super(viewContext);
		}

		/**
		 * Points the session's chartView at set 0, sets its pip-based quantity for frameOne and
		 * draws it; nothing is drawn while the screen is hidden. The other three canvases differ
		 * only in index and symbol field.
		 */
		@Override
		public void onDraw(Canvas drawingCanvas) {
			if(visible) {
				chartState.chartView = chartViewSets[0];
				chartViewSets[0].orderSettings.setQuantity(EventData.getPipByCurNo(Main_Chart.this, AppUtils.fromMiniFormat(frameOne)));
				drawChart(0, drawingCanvas);
			}
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Stores the view's bounds as the rectangle of both the time-axis region and the chart
			// region of set 0, which drawChart later lays out.
			super.onLayout(changed, left, top, right, bottom);
			if(chartViewSets != null) {
				chartViewSets[0].chartLayout.setRect(new Rect(left, top, right, bottom), timeViewName);
				chartViewSets[0].chartLayout.setRect(new Rect(left, top, right, bottom), chartViewName);
			}
		}
	}

	/** チャート枠2の描画用View */
	public class ChartCanvasTwo extends View {
		public ChartCanvasTwo(Context viewContext) {
			super(viewContext);
		}

		/**
		 * Same steps as ChartCanvasOne.onDraw, for set 1 and frameTwo.
		 */
		@Override
		public void onDraw(Canvas drawingCanvas) {
			if(visible) {
				chartState.chartView = chartViewSets[1];
				chartViewSets[1].orderSettings.setQuantity(EventData.getPipByCurNo(Main_Chart.this, AppUtils.fromMiniFormat(frameTwo)));
				drawChart(1, drawingCanvas);
			}
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Stores this view's bounds for both regions of set 1.
			super.onLayout(changed, left, top, right, bottom);
			if(chartViewSets != null) {
				chartViewSets[1].chartLayout.setRect(new Rect(left, top, right, bottom), timeViewName);
				chartViewSets[1].chartLayout.setRect(new Rect(left, top, right, bottom), chartViewName);
			}
		}
	}

	/** チャート枠3の描画用View */
	public class ChartCanvasThree extends View {
		public ChartCanvasThree(Context viewContext) {
			super(viewContext);
		}

		/**
		 * Same steps as ChartCanvasOne.onDraw, for set 2 and frameThree.
		 */
		@Override
		public void onDraw(Canvas drawingCanvas) {
			if(visible) {
				chartState.chartView = chartViewSets[2];
				chartViewSets[2].orderSettings.setQuantity(EventData.getPipByCurNo(Main_Chart.this, AppUtils.fromMiniFormat(frameThree)));
				drawChart(2, drawingCanvas);
			}
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Stores this view's bounds for both regions of set 2.
			super.onLayout(changed, left, top, right, bottom);
			if(chartViewSets != null) {
				chartViewSets[2].chartLayout.setRect(new Rect(left, top, right, bottom), timeViewName);
				chartViewSets[2].chartLayout.setRect(new Rect(left, top, right, bottom), chartViewName);
			}
		}
	}

	/** チャート枠4の描画用View */
	public class ChartCanvasFour extends View {
		public ChartCanvasFour(Context viewContext) {
			super(viewContext);
		}

		/**
		 * Same steps as ChartCanvasOne.onDraw, for set 3 and frameFour.
		 */
		@Override
		public void onDraw(Canvas drawingCanvas) {
			if(visible) {
				chartState.chartView = chartViewSets[3];
				chartViewSets[3].orderSettings.setQuantity(EventData.getPipByCurNo(Main_Chart.this, AppUtils.fromMiniFormat(frameFour)));
				drawChart(3, drawingCanvas);
			}
		}

		@Override
		@SuppressLint("DrawAllocation")
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			// Stores this view's bounds for both regions of set 3.
			super.onLayout(changed, left, top, right, bottom);
			if(chartViewSets != null) {
				chartViewSets[3].chartLayout.setRect(new Rect(left, top, right, bottom), timeViewName);
				chartViewSets[3].chartLayout.setRect(new Rect(left, top, right, bottom), chartViewName);
			}
		}
	}

	// 終了時の後始末
	@Override
	public void onDestroy() {
		// Clears the session's busy flag and enlarged mode, cancels the layout task, recycles the
		// root view tree and nulls the view arrays. The highlight and refresh actions check
		// chartViewSets for null, so one that still runs afterwards leaves the views alone.
		super.onDestroy();
		if(chartState != null) {
			chartState.app.busyFlag = false;
			chartState.isMainChart = false;
		}
		if(mainHandler != null && pendingLayoutTask != null) {
			mainHandler.removeCallbacks(pendingLayoutTask);
		}
		AppUtils.recycleView(findViewById(R.id.main_chart_rl));
		
		chartViewSets = null;
		toolbarButtons = null;
		tabBarButtons = null;
		averageTexts = null;
		chartTexts = null;
		setTabBar = null;
		setTabBarBefore = null;
		fromOneChartIntent = false;
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		visible = false;
		pullPending = false;
		System.gc();
		// サービスを切断し、未実行コールバックを削除する
		chartState.handlers[1].removeCallbacks(delayedActions[5]);
		if(delayedActions != null) {
			for(int k = 0; k < delayedActions.length; k++) {
				if(delayedActions[k] != null)
					chartState.handlers[1].removeCallbacks(delayedActions[k]);
			}
		}
		if(mainHandler != null && pendingLayoutTask != null) {
			mainHandler.removeCallbacks(pendingLayoutTask);
		}
		// Drops the pending requests (all but the realtime registrations) when any are left, as
		// Chart.onPause does; the shared socket stays open for the next screen.
		if(client.getRequestCount() != 0)
			client.retainRealRequests();
	}
	
	// 銘柄と更新間隔等の設定情報を読み込む
	@Override
	public void onResume() {
		// Does nothing when chartState is null and closes the screen when LauncherActivity.ready
		// is false. Otherwise it maps autoUpdateTime to refreshSeconds ("1" turns it off as -1,
		// "5" gives 10 s, "6" 30 s, "7" 60 s, anything else 5 s). It then points chartView at the
		// selected or first set, resets the views, saves settings after a landscape visit, reloads
		// all frames and requests data.
		super.onResume();
		if(chartState != null) {
		if(LauncherActivity.ready == false) {
			finish();
		} else {
			String refreshMode = ((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
			if(refreshMode.equals("1")) refreshSeconds = -1;
			else if(refreshMode.equals("5")) refreshSeconds = 10;
			else if(refreshMode.equals("6")) refreshSeconds = 30;
			else if(refreshMode.equals("7")) refreshSeconds = 60;
			else refreshSeconds = 5;
			chartState.initialize(this);
			// selectedChart must be 0 to 3 whenever isMainChart is set, since it indexes the array
			// directly.
			if(chartState.isMainChart) {
				chartState.chartView = chartViewSets[selectedChart];
			} else {
				chartState.chartView = chartViewSets[0];
			}
			if(chartState.app.isLoggedIn() == true) {
				setTabBar.setVisibility(View.GONE);
				setTabBarBefore.setVisibility(View.VISIBLE);
			} else {
				setTabBar.setVisibility(View.VISIBLE);
				setTabBarBefore.setVisibility(View.GONE);
			}
			visible = true;
			resetViews();
			chartState.app.busyFlag = false;
			setSelectedIndex(selectedChart);
			// Saving before loadSettings persists the values chartState.app holds for the selected
			// frame, written by syncOptions on turning to landscape, so loadSettings reads them
			// back into the fields.
			if(orientationChanged) {
				saveSettings(chartSelectionFlags);
				orientationChanged = false;
			}
			priceSide = chartState.app.getByteFlag();
			loadSettings();
			refreshTimeframe();
			// selectChart does nothing for -1, so in the grid only the request below runs, aimed
			// at frame 0 by refreshTimeframe.
			selectChart(selectedChart);
			requestChartData();
			// In the one-chart launch, the selected frame is shaded and its overlay shown; 1700 ms
			// later schedulePostedUpdates removes frame 0's shading and the selected frame's
			// overlay.
			if(fromOneChartIntent && !pushDetailMode) {
				chartTexts[selectedChart].setVisibility(View.VISIBLE);
				chartFrames[selectedChart].setBackgroundColor(Color.argb(70, 0, 0, 0));
				pendingLayoutTask = new Runnable() {
					@Override
					public void run() {
						schedulePostedUpdates();
			}
				};
				mainHandler.postDelayed(pendingLayoutTask, 1700);
			}
			// The actions are rebuilt on each resume. Slots 0 to 3 each clear one frame's guard,
			// shading and overlay.
			if(delayedActions != null) {
				delayedActions[0] = new Runnable() {
					@Override
					public void run() {
						firstSelected = false;
						if(chartViewSets != null) {
							chartFrames[0].setBackgroundColor(Color.argb(0, 0, 0, 0));
							chartTexts[0].setVisibility(View.GONE);
						}
					}
				};
				delayedActions[1] = new Runnable() {
					@Override
					public void run() {
						secondSelected = false;
						if(chartViewSets != null) {
							chartFrames[1].setBackgroundColor(Color.argb(0, 0, 0, 0));
							chartTexts[1].setVisibility(View.GONE);
						}
					}
				};
				delayedActions[2] = new Runnable() {
					@Override
					public void run() {
						thirdSelected = false;
						if(chartViewSets != null) {
							chartFrames[2].setBackgroundColor(Color.argb(0, 0, 0, 0));
							chartTexts[2].setVisibility(View.GONE);
						}
					}
				};
				delayedActions[3] = new Runnable() {
					@Override
					public void run() {
						fourthSelected = false;
						if(chartViewSets != null) {
							chartFrames[3].setBackgroundColor(Color.argb(0, 0, 0, 0));
							chartTexts[3].setVisibility(View.GONE);
						}
					}
				};
				// Periodic refresh: re-aims the fields, in the grid back to frame 0 with the
				// cursor reset, and sends a refresh request. Replies and pushes then continue the
				// cycle through createPullRunnable.
				delayedActions[4] = new Runnable() {
					@Override
					public void run() {
						if(chartViewSets != null) {
							refreshTimeframe();
							RequestBuilder.OrderRequests.sendCustomRequest(false, true, Main_Chart.this, timeframeCode, AppUtils.fromMiniFormat(symbol), fromRate, toRate, priceSide, rateType, pageCount);
						}
					}
				};
			}
		}
		}
	}

	// チャートデータ読み込みリクエスト
	public void requestChartData() {
		// Sends a load for the current symbol and timeframe, only while chartState.preferenceStore
		// is open. It first disables taps and cancels the periodic refresh, so only the reply path
		// reschedules it; if the screen is not resumed it stops there. It then records the display
		// rotation, opens the set's loading dialog, locks portrait and sends the request with the
		// fields set by refreshTimeframe or switchTab.
		try {
			if(chartState.preferenceStore.isOpen()) {
				clickEnabled = false;
				needsRefresh = false;
				chartState.handlers[1].removeCallbacks(delayedActions[4]);
				if(resumed == false) return;
				chartState.mode = chartState.app.getDisplayRotation(this);
				chartState.chartView.chartUtil.onStartDialog();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				RequestBuilder.OrderRequests.sendCustomRequest(false, false, Main_Chart.this, timeframeCode, AppUtils.fromMiniFormat(symbol), fromRate, toRate, priceSide, rateType, pageCount);
			}
		} catch(Exception fault) {
			DebugLog.error("CHART_CATCH", "Main_Chart-onChartTR : " + fault);
		}
	}
	
	// 指定時間足分の解析
	public void parseTimeframe(String label) {
		// Maps a label to request fields by comparing it with the chart_tick string array. Index 0
		// sets ROUTINE_SVC_ID. Indexes 1 to 4 are minute labels whose number before 分足 becomes
		// rateType and periodValue, so 30分足 gives 30 and "30". Indexes 5 to 8 set 6103 to 6106
		// with an empty periodValue. A label matching none, or a null chartView, leaves the fields
		// as they were; an array shorter than nine entries throws and is logged.
		try {
			if(chartState == null || chartState.chartView == null) return;
			String[] timeframes = chartState.context.getResources().getStringArray(R.array.chart_tick);
			if(label.equals(timeframes[0]) == true) {
				rateType = 1;
				periodUnit = label;
				// onEvent and onResponse drop messages with this code.
				timeframeCode = ROUTINE_SVC_ID;
				periodValue = "";
			} else if(label.equals(timeframes[1]) == true || label.equals(timeframes[2]) == true || label.equals(timeframes[3]) == true || label.equals(timeframes[4]) == true) {
				rateType = Integer.valueOf(label.substring(0, label.indexOf("分足"))).intValue();
				periodValue = String.valueOf(rateType);
				periodUnit = "分足";
				timeframeCode = 6102;
			} else if(label.equals(timeframes[5]) == true) {
				rateType = 1;
				periodValue = "";
				periodUnit = label;
				timeframeCode = 6103;
			} else if(label.equals(timeframes[6]) == true) {
				rateType = 0;
				periodValue = "";
				periodUnit = label;
				timeframeCode = 6104;
			} else if(label.equals(timeframes[7]) == true) {
				rateType = 0;
				periodValue = "";
				periodUnit = label;
				timeframeCode = 6105;
			} else if(label.equals(timeframes[8]) == true) {
				rateType = 0;
				periodValue = "";
				periodUnit = label;
				timeframeCode = 6106;
			}
		} catch(Exception fault) {
			DebugLog.error("CHART_CATCH", "Main_Chart-setTime : " + fault);
		}
	}

	/**
	 * Set from the "pushChartDetail" extra; while true, onResume skips the one-chart highlight
	 * sequence.
	 */
	private boolean pushDetailMode = false;

	/**
	 * Posts two hides onto the views' queues unless the activity is finishing or destroyed. Frame
	 * 0's background is always posted; the selected frame's overlay is posted only when
	 * selectedChart is a valid index.
	 */
	private void schedulePostedUpdates() {
		if(isFinishing() || isDestroyed())
			return;
		if(chartFrames != null && chartFrames[0] != null) {
			chartFrames[0].post(this::hideFirstBackground);
		}
		if(chartTexts != null && selectedChart >= 0 && selectedChart < chartTexts.length && chartTexts[selectedChart] != null) {
			chartTexts[selectedChart].post(this::hideHighlight);
		}
	}

	/**
	 * Removes frame 0's shading, whichever frame is selected.
	 */
	private void hideFirstBackground() {
		chartFrames[0].setBackgroundColor(Color.argb(0, 0, 0, 0));
	}

	/**
	 * Reads selectedChart when it runs, not when it was posted; the bounds check was made at
	 * posting time.
	 */
	private void hideHighlight() {
		chartTexts[selectedChart].setVisibility(View.GONE);
	}
	
	/**
	 * Applies the no-data text style and a left padding of the Outdent_60 dimension. selectChart
	 * uses it for the enlarged frame's nullText.
	 */
	public void styleNullText(TextView nullText) {
		nullText.setTextAppearance(this, R.style.MainChart_Null_TextView_13_Detail);
		nullText.setPadding(getResources().getDimensionPixelSize(R.dimen.Outdent_60), 0, 0, 0);
	}
	
	/**
	 * Applies the same left padding with the rotation text style. selectChart uses it on the
	 * enlarged frame's overlay text.
	 */
	public void styleRotationText(TextView rotateText) {
		rotateText.setTextAppearance(this, R.style.MainChart_Rotation_TextView_14_Detail);
		rotateText.setPadding(getResources().getDimensionPixelSize(R.dimen.Outdent_60), 0, 0, 0);
	}
}
