/*
 * Draws the main price pane of a chart screen, reading every input from the shared ChartSession
 * singleton's chartView, so this view, the point-and-figure view and the Jipyo view all read and
 * update the same layout, settings, data and state objects. Each onDraw first refreshes the layout
 * and bar width. It then either hands the whole frame to drawPnF, or picks one price-range
 * calculation, updates the scale, draws the right axis, and draws the candles and each enabled
 * overlay. onLayout feeds the view's bounds into the shared layout under this class's simple name.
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
import app.chart.ChartSettings;

@SuppressLint("DrawAllocation")
public class View_Chart extends View implements ChartConstants
{
	/**
	 * Shared session fetched once in the constructor; every read and write in this class goes
	 * through its chartView, so state changed here is seen by the other chart views.
	 */
	private ChartSession chartHost = null;
	
	public View_Chart(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		chartHost = ChartSession.getInstance();
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		// No bars means nothing to scale or draw, so the frame is left blank before any layout or
		// state is touched.
		if(chartHost.chartView.chartData.bars.size()==0)
		{
			return;
		}
		// A search frame whose top no longer matches the saved tempRect.top means the layout has
		// moved; the rectangle is restored and both dirty flags are raised so the shared layout
		// and data are rebuilt rather than drawn from stale positions.
		if(chartHost.chartView.searchFrame.getTop() != chartHost.chartView.tempRect.top)
		{
			//レイアウトの更新
			chartHost.chartView.restoreSearchRect();
			chartHost.chartView.chartState.layoutDirty = true;
			chartHost.chartView.chartState.dataDirty = true;
		}
		// The layout is refreshed under this class's simple name, the same key onLayout passes to
		// setRect. The bar width is computed right after from innerWidth and visibleCount, before
		// the screen-name test, so it stays current even when this pane draws nothing else.
		chartHost.chartView.chartLayout.updateLayout(this.getClass().getSimpleName());
		//バーの描画幅を求める
		chartHost.chartView.chartPainter.computeBarWidth(chartHost.chartView.chartLayout.innerWidth, chartHost.chartView.chartLayout2.visibleCount);
		//ローソク足画面の場合のみ描画する
		if(!chartHost.screenName.equals(ChartConstants.chartScreenName))
		{
			// Any screen other than ChartConstants.chartScreenName stops here, after layout and
			// bar width have been updated but before any range, axis or drawing step.
			return;
		}
		// Local alias for the shared settings; the later reads through
		// chartHost.chartView.chartSettings reach the same object.
		ChartSettings setting = chartHost.chartView.chartSettings;
		// Point-and-figure mode takes over the whole frame: close prices and pnf values are drawn
		// with the box size and reversal setting, and none of the range, axis or candle steps
		// below run.
		if(setting.pnfFlag)
		{
			chartHost.chartView.chartPainter.drawPnF(
					chartHost.chartView.chartData.closePrices,
					chartHost.chartView.chartData.pnfValues,
					setting.pnfBoxSize,
					setting.pnfReversal,
					chartHost.chartView.chartLayout2.scrollDelta,
					chartHost.chartView.chartLayout2.prevSpread,
					chartHost.chartView.chartLayout2.spread,
					chartHost.chartView.chartLayout2.firstX,
					chartHost.chartView.chartLayout2.lastX,
					chartHost.chartView.chartState.pnfActive,
					chartHost.chartView.chartLayout2.pointerCount,
					chartHost.chartView.chartLayout2.redraw,
					chartHost.chartView.chartLayout2.stopping,
					setting.pnfFlag,
					canvas);
			
			// pnfActive reaches drawPnF as true for at most one frame: after a frame where it was
			// true, the next frame passes false unless something else sets it again.
			chartHost.chartView.chartState.pnfActive = false;//アクティブは一度だけ.
			return;
		}
		
		//コード6101は板とティックの範囲を計算する
		int code = chartHost.chartView.orderSettings.chartType;
		// Only one range calculation runs per frame, chosen by this else-if order: chartType 6101,
		// then everg, jisuEverg, equl, envelope, bollinger, para, and price-only last. If both
		// everg and bollinger are on, for example, the range comes from the everg branch alone,
		// even though both overlays are drawn later.
		if(code == 6101)
		{
			chartHost.chartView.chartPainter.calcMaxMinTick(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.buyCounts,
					chartHost.chartView.chartData.sellCounts,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					code,
					chartHost.chartView.chartState.buyEnabled,
					chartHost.chartView.chartState.sellEnabled);
		}
		else if(setting.evergFlag)
		{
			// The everg range takes the three sma arrays, with evergFirst, evergSecond and
			// evergThird as the periods and one enable flag per series; the two null arrays, the
			// false flags and the trailing 1s fill slots this overlay does not use.
			chartHost.chartView.chartPainter.calcMaxMinMulti(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.sma1Values,
					chartHost.chartView.chartData.sma2Values,
					chartHost.chartView.chartData.sma3Values,
					null,
					null,
					setting.chartChecks,
					setting.evergFlag,
					setting.evergEnabled0,
					setting.evergEnabled1,
					setting.evergEnabled2,
					false,
					false,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					setting.evergFirst,
					setting.evergSecond,
					setting.evergThird,
					1,
					1);
		}
		else if(setting.jisuEvergFlag)
		{
			// Same call shape as the everg branch, fed from the jisuEverg settings while reading
			// the same three sma arrays.
			chartHost.chartView.chartPainter.calcMaxMinMulti(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.sma1Values,
					chartHost.chartView.chartData.sma2Values,
					chartHost.chartView.chartData.sma3Values,
					null,
					null,
					setting.chartChecks,
					setting.jisuEvergFlag,
					setting.jisuEvergEnabled0,
					setting.jisuEvergEnabled1,
					setting.jisuEvergEnabled2,
					false,
					false,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					setting.jisuEvergFirst,
					setting.jisuEvergSecond,
					setting.jisuEvergThird,
					1,
					1);
		}
		else if(setting.equlFlag)
		{
			// The equl range reads the raw bars, sma1, sma2, close prices, sma3 and RSI data
			// together with yOffset and scrollRange, so the scale here depends on the vertical
			// scroll state as well as on the visible window.
			chartHost.chartView.chartPainter.calcMaxMinEqualDivided(
					chartHost.chartView.chartData.bars,
					chartHost.chartView.chartData.sma1Values,
					chartHost.chartView.chartData.sma2Values,
					chartHost.chartView.chartData.closePrices,
					chartHost.chartView.chartData.sma3Values,
					chartHost.chartView.chartData.rsiData,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					setting.equlFirst,
					setting.equlSecond,
					setting.equlThird,
					chartHost.chartView.chartLayout2.yOffset,
					chartHost.chartView.chartLayout2.scrollRange,
					setting.equlEnabled0,
					setting.equlEnabled1,
					setting.equlEnabled2
			);
		}
		else if(setting.envelopeFlag && setting.envelopeFirst != 0)
		{
			// envelopeFirst is passed as an int in all three period slots; envelopeEnabled1 gates
			// the first series and envelopeEnabled0 the second and third, the same order used when
			// the envelope is drawn.
			chartHost.chartView.chartPainter.calcMaxMinMulti(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.sma1Values,
					chartHost.chartView.chartData.sma2Values,
					chartHost.chartView.chartData.sma3Values,
					null,
					null,
					setting.chartChecks,
					setting.envelopeFlag,
					setting.envelopeEnabled1,
					setting.envelopeEnabled0,
					setting.envelopeEnabled0,
					false,
					false,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					(int)setting.envelopeFirst,
					(int)setting.envelopeFirst,
					(int)setting.envelopeFirst,
					1,
					1);
		}
		else if(setting.bollingerFlag && setting.bollingerPeriod != 0)
		{
			// Bollinger uses one period and one enable flag for all three series slots; a zero
			// period skips both this range branch and the matching draw.
			chartHost.chartView.chartPainter.calcMaxMinMulti(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.sma1Values,
					chartHost.chartView.chartData.sma2Values,
					chartHost.chartView.chartData.sma3Values,
					null,
					null,
					setting.chartChecks,
					setting.bollingerFlag,
					setting.bollingerEnabled0,
					setting.bollingerEnabled0,
					setting.bollingerEnabled0,
					false,
					false,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					setting.bollingerPeriod,
					setting.bollingerPeriod,
					setting.bollingerPeriod,
					1,
					1);
		}
		else if(setting.paraFlag)
		{
			// Parabolic SAR contributes only sma1Values to the range, with its first series forced
			// on and every period set to 1.
			chartHost.chartView.chartPainter.calcMaxMinMulti(
					chartHost.chartView.chartData.orderItems,
					chartHost.chartView.chartData.sma1Values,
					null,
					null,
					null,
					null,
					setting.chartChecks,
					setting.paraFlag,
					true,
					false,
					false,
					false,
					false,
					chartHost.chartView.chartLayout2.visibleCount,
					chartHost.chartView.chartLayout2.totalCount,
					chartHost.chartView.chartLayout2.startIndex,
					chartHost.chartView.chartLayout2.endIndex,
					1,
					1,
					1,
					1,
					1);
		}
		else if(!setting.pnfFlag)
		{
			// pnfFlag is already false here because its branch returned, so this acts as the
			// default when no overlay is on, and the range comes from orderItems alone.
			chartHost.chartView.chartPainter.calcMaxMinPrice(chartHost.chartView.chartData.orderItems);
		}
		// The scale is updated after whichever range was chosen and before the right axis and
		// every draw call, so all of them use this frame's range.
		chartHost.chartView.chartPainter.updateScale();
		//右側のメモリを表示
		chartHost.chartView.chartPainter.drawRightAxis(
			setting.equlFlag,
			setting.equlEnabled0,
			setting.equlEnabled1,
			setting.equlEnabled2,
			chartHost.chartView.chartState.rightAxisVisible,
			canvas
		);
		//コード6101で指標が無効の場合は板情報とティックのみ描画する
		if(chartHost.chartView.orderSettings.chartType == 6101 && !chartHost.chartView.chartState.indicatorVisible)
		{
			//板情報とティックを描画
			chartHost.chartView.chartPainter.drawTickText(
				chartHost.chartView.chartData.buyPrice,
				chartHost.chartView.chartData.sellPrice,
				chartHost.chartView.chartState.buyEnabled,
				chartHost.chartView.chartState.sellEnabled,
				chartHost.chartView.chartData.orderItems,
				chartHost.chartView.chartData.buyCounts,
				chartHost.chartView.chartData.sellCounts,
				chartHost.chartView.chartData.updateCount,
				canvas);
			//ライン目盛を描画
			chartHost.chartView.chartPainter.drawLineTick(
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				chartHost.chartView.chartData.buyCounts,
				chartHost.chartView.chartData.sellCounts,
				chartHost.chartView.chartState.buyEnabled,
				chartHost.chartView.chartState.sellEnabled,
				canvas);
			// With chartType 6101 and indicators hidden, the pane shows only the order-book text
			// and line ticks; candles and overlays are not drawn.
			return;
		}
		//ローソク足を描画
		// 均等線表示 の場合ローソク足を非表示にする
		if(!chartHost.chartView.chartSettings.equlFlag)
		{
			// Candles are skipped in equl mode because drawCandlestickEqualDividedChart draws that
			// mode's bars further down.
			chartHost.chartView.chartPainter.drawCandlestickChart(
				chartHost.chartView.chartData.orderItems,
				chartHost.chartView.chartLayout2.visibleCount,
				canvas);
		}
		//エバーグリーンを描画
		if(setting.evergFlag)
		{
			// Unlike the range step, each overlay below is drawn whenever its own flag is set, so
			// several can appear together, and later calls paint over earlier ones on the canvas.
			chartHost.chartView.chartPainter.drawLineChart(
				setting.chartChecks,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				setting.evergFirst,
				setting.evergSecond,
				setting.evergThird,
				1,
				1,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.sma2Values,
				chartHost.chartView.chartData.sma3Values,
				null,
				null,
				setting.evergFlag,
				setting.evergEnabled0,
				setting.evergEnabled1,
				setting.evergEnabled2,
				false,
				false,
				canvas);
		}
		
		//時勢エバーグリーンを描画
		if(setting.jisuEvergFlag)
		{
			// Draws with the jisuEverg periods and flags over the same sma arrays the everg
			// overlay uses.
			chartHost.chartView.chartPainter.drawLineChart(
				setting.chartChecks,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				setting.jisuEvergFirst,
				setting.jisuEvergSecond,
				setting.jisuEvergThird,
				1,
				1,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.sma2Values,
				chartHost.chartView.chartData.sma3Values,
				null,
				null,
				setting.jisuEvergFlag,
				setting.jisuEvergEnabled0,
				setting.jisuEvergEnabled1,
				setting.jisuEvergEnabled2,
				false,
				false,
				canvas);
		}
		//均等線を描画
		if(setting.equlFlag)
		{
			// Equl mode draws its bars with equlEnabled1 and equlSecond, then its line series,
			// both placed with the same yOffset and scrollRange as the equl range step.
			chartHost.chartView.chartPainter.drawCandlestickEqualDividedChart(
				chartHost.chartView.chartData.bars,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				setting.equlFlag,
				setting.equlEnabled1,
				setting.equlSecond,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.yOffset,
				chartHost.chartView.chartLayout2.scrollRange,
				canvas);
			chartHost.chartView.chartPainter.drawLineEqualDividedChart(
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.sma2Values,
				chartHost.chartView.chartData.closePrices,
				chartHost.chartView.chartData.sma3Values,
				chartHost.chartView.chartData.rsiData,
				chartHost.chartView.chartSettings.equlFirst,
				chartHost.chartView.chartSettings.equlSecond,
				chartHost.chartView.chartSettings.equlThird,
				chartHost.chartView.chartLayout2.yOffset,
				chartHost.chartView.chartLayout2.scrollRange,
				chartHost.chartView.chartSettings.equlFlag,
				chartHost.chartView.chartSettings.equlEnabled0,
				chartHost.chartView.chartSettings.equlEnabled1,
				chartHost.chartView.chartSettings.equlEnabled2,
				canvas);
		}
		// Enveropeの描画
		if(setting.envelopeFlag && setting.envelopeFirst != 0)
		{
			// Uses the same int period and flag order as the envelope range call.
			chartHost.chartView.chartPainter.drawLineChart(
				setting.chartChecks,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				(int)setting.envelopeFirst,
				(int)setting.envelopeFirst,
				(int)setting.envelopeFirst,
				1,
				1,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.sma2Values,
				chartHost.chartView.chartData.sma3Values,
				null,
				null,
				setting.envelopeFlag,
				setting.envelopeEnabled1,
				setting.envelopeEnabled0,
				setting.envelopeEnabled0,
				false,
				false,
				canvas);
		}
		//ボリンジャーバンドの描画
		if(setting.bollingerFlag && setting.bollingerPeriod != 0)
		{
			// Same zero-period guard as the bollinger range branch.
			chartHost.chartView.chartPainter.drawLineChart(
				setting.chartChecks,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				setting.bollingerPeriod,
				setting.bollingerPeriod,
				setting.bollingerPeriod,
				1,
				1,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.sma2Values,
				chartHost.chartView.chartData.sma3Values,
				null,
				null,
				setting.bollingerFlag,
				setting.bollingerEnabled0,
				setting.bollingerEnabled0,
				setting.bollingerEnabled0,
				false,
				false,
				canvas);
		}
		//パラボリックSARの描画
		if(setting.paraFlag)
		{
			// Drawn last, on top of every other overlay. It reads paraMin and paraMax from the
			// settings, together with sma1Values and bars.
			chartHost.chartView.chartPainter.drawParabolicSar(
				setting.chartChecks,
				chartHost.chartView.chartLayout2.startIndex,
				chartHost.chartView.chartLayout2.endIndex,
				chartHost.chartView.chartLayout2.visibleCount,
				chartHost.chartView.chartLayout2.totalCount,
				chartHost.chartView.chartSettings.paraMin,
				chartHost.chartView.chartSettings.paraMax,
				chartHost.chartView.chartData.sma1Values,
				chartHost.chartView.chartData.bars,
				canvas);
		}
	}

	/**
	 * The new Rect made on each layout pass is covered by the class-level DrawAllocation
	 * suppression.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right,bottom);
		// Stores this view's bounds in the shared layout under its class name, the key onDraw
		// later passes to updateLayout.
		chartHost.chartView.chartLayout.setRect(new Rect(left,top,right,bottom), this.getClass().getSimpleName());
	}
}
