package jp.quarotia.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import app.chart.ChartSession;

@SuppressWarnings({"ALL","unused"})
public class TextViewCustom
        extends TextView {
    private ChartSession appState = ChartSession.getInstance();

    public TextViewCustom(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        // Requires ChartSession.chartView to be set before the first draw. With no bars, only the
        // normal text drawing happens.
        if (this.appState.chartView.W.bars.size() == 0) {
            return;
        }
        this.appState.chartView.d0.updateLayout(getClass().getSimpleName());
        // The vertical position is G's centre less d0.topSpace and half of E[1]'s height. Example:
        // top 100, height 40, topSpace 10 and E[1] height 20 give 100 + 20 - 10 - 10 = 100.
        this.appState.chartView.f0.drawSearchText(this.appState.chartView.G.getTop() + this.appState.chartView.G.getHeight() / 2.0F - this.appState.chartView.d0.topSpace - this.appState.chartView.E[1].getHeight() / 2, getWidth() / 2, getHeight() / 2, getWidth(), this.appState.chartView.e0.searchActive, paramCanvas);
    }
}
