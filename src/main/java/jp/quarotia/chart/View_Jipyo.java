/*
 * Draws the indicator pane from the same ChartSession singleton the other chart views use. Each
 * frame first passes every enabled indicator (RSI, fast and slow stochastics, MACD, MACD
 * oscillator, RCI) to calcMaxMin. It then sets the ratio and scale, optionally draws the right
 * axis, and draws each enabled indicator as lines. In equl mode every call gets its series number
 * from equlSecond. onLayout records the pane's bounds and, when they change, resets centerY and
 * lays out the search bar.
 */
package jp.quarotia.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.chart.ChartConstants;
import app.chart.ChartSession;

public class View_Jipyo extends View implements ChartConstants
{
	/**
	 * Shared session fetched in the constructor; every step below reads through its chartView.
	 */
	private ChartSession chartHost = null;
	//均等線表示時の系列番号
	private int seriesIndex = 0;
	//コンストラクタ
	public View_Jipyo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		chartHost = ChartSession.getInstance();
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is laid out or drawn without bars, matching the early return in the price pane.
		if(chartHost.chartView.chartData.bars.size()==0)
		{
			return;
		}
		// Refreshes the shared layout under this class's simple name, the key onLayout uses with
		// setRect.
		chartHost.chartView.chartLayout.updateLayout(this.getClass().getSimpleName());
		// seriesIndex is recomputed every frame: with equlFlag on and equlSecond = 2, every call
		// below gets 2, and with equlFlag off it falls back to 0, so a value from an earlier equl
		// frame is never reused.
		if(chartHost.chartView.chartSettings.equlFlag)
		{
			seriesIndex = chartHost.chartView.chartSettings.equlSecond;
		}
		else
		{
			seriesIndex = 0;
		}
		// With indicatorVisible false the pane stays empty after updateLayout; the price pane
		// checks the same flag for chartType 6101.
		if(chartHost.chartView.chartState.indicatorVisible)
		{
			// The range calls are separate ifs, not else-if, so every enabled indicator is passed
			// to calcMaxMin in turn before the scale is set; RSI contributes macdFastLine alone,
			// with rsiPeriod as its only period.
			if(chartHost.chartView.chartSettings.rsiFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					chartHost.chartView.chartData.macdFastLine,
					null,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.rsiFlag,
					chartHost.chartView.chartSettings.rsiEnabled0,
					false,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.rsiPeriod,
					1,
					1,
					seriesIndex);
			}
			// Fast stochastic passes macdFastLine and macdSignalLine with stoFastPeriod and
			// stoFastSmoothing, one enable flag per line.
			if(chartHost.chartView.chartSettings.stoFastFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					chartHost.chartView.chartData.macdFastLine,
					chartHost.chartView.chartData.macdSignalLine,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.stoFastFlag,
					chartHost.chartView.chartSettings.stoFastEnabled0,
					chartHost.chartView.chartSettings.stoFastEnabled1,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.stoFastPeriod,
					chartHost.chartView.chartSettings.stoFastSmoothing,
					1,
					seriesIndex);
			}
			// Slow stochastic reads macdSignalLine and percRSlow, gated by stoSlowEnabled1 and
			// stoSlowEnabled2, with three period settings.
			if(chartHost.chartView.chartSettings.stoSlowFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					chartHost.chartView.chartData.macdSignalLine,
					chartHost.chartView.chartData.percRSlow,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.stoSlowFlag,
					chartHost.chartView.chartSettings.stoSlowEnabled1,
					chartHost.chartView.chartSettings.stoSlowEnabled2,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.stoSlowFirst,
					chartHost.chartView.chartSettings.stoSlowSecond,
					chartHost.chartView.chartSettings.stoSlowThird,
					seriesIndex);
			}
			// MACD forces its first line on with true and gates the second with macdEnabled2.
			if(chartHost.chartView.chartSettings.macdFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					chartHost.chartView.chartData.macdFastLine,
					chartHost.chartView.chartData.macdSignalLine ,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.macdFlag,
					true,
					chartHost.chartView.chartSettings.macdEnabled2,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.macdFirst,
					chartHost.chartView.chartSettings.macdSecond,
					chartHost.chartView.chartSettings.macdThird,
					seriesIndex);
			}
			// The oscillator passes no first array and forces its first flag off, so only
			// percRSlow, gated by macdOscEnabled2, is offered to the range.
			if(chartHost.chartView.chartSettings.macdOscFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					null,
					chartHost.chartView.chartData.percRSlow ,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.macdOscFlag,
					false,
					chartHost.chartView.chartSettings.macdOscEnabled2,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.macdOscFirst,
					chartHost.chartView.chartSettings.macdOscSecond,
					chartHost.chartView.chartSettings.macdOscThird,
					seriesIndex);
			}
			// RCI supplies macdFastLine with rciFirst as its one period.
			if(chartHost.chartView.chartSettings.rciFlag){
				//各指標を整理する
				chartHost.chartView.indicatorDrawer.calcMaxMin(
					chartHost.chartView.chartData.macdFastLine,
					null,
					null,
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.rciFlag,
					chartHost.chartView.chartSettings.rciEnabled0,
					false,
					false,
					chartHost.chartView.chartSettings.equlFlag,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartSettings.rciFirst,
					1,
					1,
					seriesIndex);
			}
			
			// Ratio and scale are set only after all range calls, from innerWidth and
			// visibleCount, so the axis and every line below share one scale for the frame.
			chartHost.chartView.indicatorDrawer.computeRatio(
				chartHost.chartView.chartLayout.innerWidth,
				chartHost.chartView.chartLayout2.visibleCount);
			chartHost.chartView.indicatorDrawer.updateScale();
			// The right axis is drawn only while indicatorActive is set; the lines below are drawn
			// either way.
			if(chartHost.chartView.chartState.indicatorActive)
			{
				// Flags go in this order: rsi, macd, macdOsc, then reserved flags 1, 3, 6, 2, 4,
				// 5, 7, 8 and 9.
				chartHost.chartView.indicatorDrawer.drawRightAxis(
					chartHost.chartView.chartSettings.rsiFlag,
					chartHost.chartView.chartSettings.macdFlag,
					chartHost.chartView.chartSettings.macdOscFlag,
					chartHost.chartView.chartSettings.reservedFlag1 ,
					chartHost.chartView.chartSettings.reservedFlag3 ,
					chartHost.chartView.chartSettings.reservedFlag6
					,chartHost.chartView.chartSettings.reservedFlag2 , 
					chartHost.chartView.chartSettings.reservedFlag4 ,
					chartHost.chartView.chartSettings.reservedFlag5 ,
					chartHost.chartView.chartSettings.reservedFlag7 ,
					chartHost.chartView.chartSettings.reservedFlag8,
					chartHost.chartView.chartSettings.reservedFlag9,
					canvas);
			}
			// Each enabled indicator is drawn with the same arrays and enable flags its calcMaxMin
			// call used, plus seriesIndex and yOffset for its vertical placement.
			if(chartHost.chartView.chartSettings.rsiFlag){
				chartHost.chartView.indicatorDrawer.drawLineIndicators(
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.equlFlag,
					seriesIndex,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartSettings.rsiPeriod,
					1,
					1,
					chartHost.chartView.chartData.macdFastLine,
					null,
					null,
					chartHost.chartView.chartSettings.rsiFlag,
					chartHost.chartView.chartSettings.rsiEnabled0,
					false,
					false,
					canvas);
			}
			if(chartHost.chartView.chartSettings.stoFastFlag){
				chartHost.chartView.indicatorDrawer.drawLineIndicators(
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.equlFlag,
					seriesIndex,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartSettings.stoFastPeriod,
					chartHost.chartView.chartSettings.stoFastSmoothing,
					1,
					chartHost.chartView.chartData.macdFastLine,
					chartHost.chartView.chartData.macdSignalLine,
					null,
					chartHost.chartView.chartSettings.stoFastFlag,
					chartHost.chartView.chartSettings.stoFastEnabled0,
					chartHost.chartView.chartSettings.stoFastEnabled1,
					false,
					canvas);
			}
			if(chartHost.chartView.chartSettings.stoSlowFlag){
				chartHost.chartView.indicatorDrawer.drawLineIndicators(
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.equlFlag,
					seriesIndex,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartSettings.stoSlowFirst,
					chartHost.chartView.chartSettings.stoSlowSecond,
					chartHost.chartView.chartSettings.stoSlowThird,
					chartHost.chartView.chartData.macdSignalLine,
					chartHost.chartView.chartData.percRSlow,
					null,
					chartHost.chartView.chartSettings.stoSlowFlag,
					chartHost.chartView.chartSettings.stoSlowEnabled1,
					chartHost.chartView.chartSettings.stoSlowEnabled2,
					false,
					canvas);
			}
			// MACD draws macdFastLine and macdSignalLine with the first line forced on, as in its
			// range call.
			if(chartHost.chartView.chartSettings.macdFlag){
				chartHost.chartView.indicatorDrawer.drawLineIndicators(
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.equlFlag,
					seriesIndex,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					1,
					chartHost.chartView.chartSettings.macdSecond,
					chartHost.chartView.chartSettings.macdThird,
					chartHost.chartView.chartData.macdFastLine,
					chartHost.chartView.chartData.macdSignalLine,
					null,
					chartHost.chartView.chartSettings.macdFlag ,
					true,
					chartHost.chartView.chartSettings.macdEnabled2,
					false,
					canvas);
			}
			// RCI is drawn last, so on the canvas it sits above the other indicator lines.
			if(chartHost.chartView.chartSettings.rciFlag){
				chartHost.chartView.indicatorDrawer.drawLineIndicators(
					chartHost.chartView.chartSettings.jipyoChecks,
					chartHost.chartView.chartSettings.equlFlag,
					seriesIndex,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartSettings.rciFirst,
					1,
					1,
					chartHost.chartView.chartData.macdFastLine,
					null,
					null,
					chartHost.chartView.chartSettings.rciFlag,
					chartHost.chartView.chartSettings.rciEnabled0,
					false,
					false,
					canvas);
			}
		}
	}
	
	/**
	 * DrawAllocation is suppressed here for the Rect created on every layout pass.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right,bottom);
		chartHost.chartView.chartLayout.setRect(new Rect(left,top,right,bottom), this.getClass().getSimpleName());
		// Only a change in size or position resets the search bar, so repeated layouts with
		// unchanged bounds leave centerY alone.
		if(changed)
		{
			// centerY is set from xyView's current top before layoutSearchBar is called.
			chartHost.chartView.chartLayout.centerY = chartHost.chartView.xyView.getTop();
			chartHost.chartView.layoutSearchBar();
		}
	}
}
