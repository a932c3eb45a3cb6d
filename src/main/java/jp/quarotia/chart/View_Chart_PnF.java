/*
 * Registers its layout bounds in the shared ChartSession layout under its own class name but draws
 * nothing; point-and-figure frames are drawn by View_Chart's drawPnF call.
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

@SuppressLint("DrawAllocation")
public class View_Chart_PnF extends View implements ChartConstants
{
	private ChartSession chartHost;
	public View_Chart_PnF(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		chartHost = ChartSession.getInstance();
	}
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right,bottom);
		chartHost.chartView.chartLayout.setRect(new Rect(left,top,right,bottom), this.getClass().getSimpleName());
	}
	
	/**
	 * Left empty, so this view only takes up space and reports its rectangle.
	 */
	@Override
	public void onDraw(Canvas canvas) {}
}
