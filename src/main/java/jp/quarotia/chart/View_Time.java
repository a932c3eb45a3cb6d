/*
 * Draws the chart's time-axis strip from state held by the shared ChartSession singleton. onLayout
 * records this view's bounds in the chart layout. onDraw then refreshes the layout and recomputes
 * bar width from the inner width and visible count. On the chart screen it draws two gray lines,
 * the time labels and the scroll bar. When there are no bars, it instead may show the search bar
 * and message text and still draw the two lines.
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

public class View_Time extends View implements ChartConstants {

	private ChartSession chartHolder;


	public View_Time(Context context, AttributeSet attrs) {
		super(context, attrs);
		chartHolder = ChartSession.getInstance();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The bar count selects the path: any bars mean a normal draw, while zero bars lead to the
		// empty-data branch.
		if(chartHolder.chartView.chartData.bars.size() != 0){
			// The same simple class name is given to setRect in onLayout, so both calls identify
			// this view the same way.
			chartHolder.chartView.chartLayout.updateLayout(this.getClass().getSimpleName());
			Chart_ViewSet chart = chartHolder.chartView;
			// Must run before the axis calls below, since both read chartPainter.barWidth.
			chart.chartPainter.computeBarWidth(chart.chartLayout.innerWidth, chart.chartLayout2.visibleCount);

			if(chartHolder.screenName.equals(ChartConstants.chartScreenName)){
				chart = chartHolder.chartView;
				// Horizontal line along bottomBound, from leftSpace to rightBound.
				canvas.drawLine(chart.chartLayout.leftSpace, chart.chartLayout.bottomBound, chart.chartLayout.rightBound, chart.chartLayout.bottomBound, chart.chartPainter.grayStrokePaint);
				chart = chartHolder.chartView;
				// Line from (xEnd, yStart) to (rightBound, bottomBound); it is vertical only when
				// xEnd equals rightBound.
				canvas.drawLine(chart.chartLayout.xEnd, chart.chartLayout.yStart, chart.chartLayout.rightBound, chart.chartLayout.bottomBound, chart.chartPainter.grayStrokePaint);

				chart = chartHolder.chartView;
				// The equal-divided axis is used only when equlFlag is set and dataReady is false.
				if (chart.chartSettings.equlFlag && !chart.chartState.dataReady){
					chart.chartPainter.drawTimeAxisEqualDivided(chart.chartData.bars, chart.chartLayout2.visibleCount, chart.chartLayout2.shiftBars, chart.chartPainter.barWidth, chart.orderSettings.chartType, chart.chartLayout2.startIndex, chart.chartLayout2.yOffset, chart.chartSettings.equlSecond, chart.chartLayout2.xOffset, chart.orderSettings.quantityText, chart.chartState.showLines, chart.chartState.showLines, canvas);
				}else if(!chart.chartSettings.pnfFlag){
					chart.chartPainter.drawTimeAxis(chart.chartData.orderItems, chart.chartPainter.barWidth, chart.orderSettings.chartType, chart.chartLayout2.startIndex, chart.chartState.showBars, chart.chartState.showLines, canvas);
				}
				//スクロールバーの表示
				chart = chartHolder.chartView;
				// The scroll bar needs both the redraw flag and a cleared pnfFlag.
				if(chart.chartLayout2.redraw && !chart.chartSettings.pnfFlag){
					chart = chartHolder.chartView;
					chart.chartPainter.drawScroll(chart.chartLayout2.visibleCount, chart.chartLayout2.shiftBars, chart.chartLayout2.startIndex, chart.chartLayout2.totalCount, canvas);
				}
			}
		}else{
			if(chartHolder.screenName.equals(ChartConstants.chartScreenName)){
				Chart_ViewSet chart = chartHolder.chartView;
				// With no data, nothing is changed or drawn unless searchVisible is set.
				if(chart.chartState.searchVisible){
					chart.setSearchBarVisibility(true);
					if(chartHolder.screenName.equals(ChartConstants.chartScreenName)){
						// Shows the message text and hides the chart text layout, the indicator
						// layout and the xy view, so only the message occupies the chart area.
						chartHolder.chartView.msgText.setVisibility(View.VISIBLE);
						chartHolder.chartView.chartTextLayout.setVisibility(View.INVISIBLE);
						chartHolder.chartView.jipyoViewLayout.setVisibility(View.GONE);
						chartHolder.chartView.xyView.setVisibility(View.GONE);
					}
					else if(chartHolder.screenName.equals(ChartConstants.mainChartScreenName)){
						chartHolder.chartView.nullText.setVisibility(View.VISIBLE);
					}
					chart = chartHolder.chartView;
					canvas.drawLine(chart.chartLayout.leftSpace, chart.chartLayout.bottomBound, chart.chartLayout.rightBound, chart.chartLayout.bottomBound, chart.chartPainter.grayStrokePaint);
					chart = chartHolder.chartView;
					canvas.drawLine(chart.chartLayout.xEnd, chart.chartLayout.yStart, chart.chartLayout.rightBound, chart.chartLayout.bottomBound, chart.chartPainter.grayStrokePaint);
				}
			}
		}
	}

	/**
	 * Suppressed because onLayout allocates a new Rect on every layout pass.
	 */
	@SuppressLint("DrawAllocation")
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		chartHolder.chartView.chartLayout.setRect(new Rect(left, top, right, bottom), this.getClass().getSimpleName());
	}


}
