/*
 * Text view that, after normal text drawing, asks the shared session's chart view to lay out and
 * then paint search text onto the same canvas. It draws nothing extra while the chart has no bars.
 */
package jp.quarotia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import app.chart.ChartSession;

@SuppressWarnings({"ALL","unused"})
public class TextViewCustom
        extends TextView {
    // Shared session; its chartView, with chartData, chartLayout, chartPainter, searchFrame and
    // searchTexts, must already be set before the first draw or onDraw throws.
    private ChartSession appState = ChartSession.getInstance();

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipping when the bar list is empty avoids layout and painting with nothing to show.
        if (this.appState.chartView.chartData.bars.size() == 0) {
            return;
        }
        // The layout is refreshed with this class's simple name before drawing, so topSpace below
        // reflects it.
        this.appState.chartView.chartLayout.updateLayout(getClass().getSimpleName());
        // The vertical position is searchFrame's centre less chartLayout.topSpace and half of searchTexts[1]'s height. Example:
        // top 100, height 40, topSpace 10 and E[1] height 20 give 100 + 20 - 10 - 10 = 100.
        this.appState.chartView.chartPainter.drawSearchText(this.appState.chartView.searchFrame.getTop() + this.appState.chartView.searchFrame.getHeight() / 2.0F - this.appState.chartView.chartLayout.topSpace - this.appState.chartView.searchTexts[1].getHeight() / 2, getWidth() / 2, getHeight() / 2, getWidth(), this.appState.chartView.chartState.searchDragging, canvas);
    }
}
