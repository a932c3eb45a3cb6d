/*
 * Holds pixel geometry for the candle, indicator and time panes, shared with the chart views
 * through public fields. setRect copies the rectangle for a view name and refreshes the display
 * from the window service. It then calls updateLayout, which takes the width and height from that
 * pane's rectangle and calls computeMargins. computeMargins loads margins from dimension
 * resources, picking them by view name, screen name and ChartSession state, and derives the inner
 * sizes and bounds. The PnF and text views read chartRect, but setRect fills it only for the chart
 * view name, so that rectangle must be set first.
 */
package app.chart;

import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import jp.quarotia.nomurafx.R;

/**
 * Установка координат и связей между столбцом индикаторов и столбцом свечек...
 */
public class ChartLayout implements ChartConstants {

  // Прямоугольник из свечек
  public Rect chartRect = null;
  // Прямоугольник из индикаторов
  public Rect jipyoRect = null;
  // Прямоугольник шкалы времени
  public Rect timeRect = null;
  /**
   * Rect Variable
   */
  public float viewWidth = 0.0F;
  public float viewHeight = 0.0F;
  public float leftSpace = 0.0F;
  public float topSpace = 0.0F;
  public float rightSpace = 0.0F;
  public float timeSpace = 0.0F;
  public float bottomSpace = 0.0F;
  public float innerWidth = 0.0F;
  public float innerHeight = 0.0F;
  public float xEnd = 0.0F;
  public float yStart = 0.0F;
  public float rightBound = 0.0F;
  public float bottomBound = 0.0F;
  public float timeX = 0.0F;
  public float originX = 0.0F;
  public float originY = 0.0F;
  public float bottomY = 0.0F;
  public float space9 = 0.0F;
  public float textX = 0.0F;
  public float textEndX = 0.0F;
  public float maxScreen = 0.0F; //larger screen dimension
  public float minScreen = 0.0F; //smaller screen dimension
  public float unused = 0.0F;
  public int pageIndex = 0;
  public float jipyoHeight = 0.0F;
  // Range the price line's arrow may be dragged in, in the coordinates of the chart view's parent:
  // the top and bottom of the chart's plot area. centerY is the top of the separator above the
  // indicator pane (View_Jipyo records it), where the line rests while that pane is shown.
  public float topLimit = 0.0F;
  public float bottomLimit = 0.0F;
  public int centerY = 0;
  public int mode = 0;

  private ChartSession chart = ChartSession.getInstance();

  /**
   * Функция обновления параметра координат в соответсвии от типа
   */
  public void updateLayout(String name) {

    // Using max and min makes these values independent of orientation: a 1080x1920 display gives
    // 1920 and 1080 either way. chart.display must already be set, which setRect does.
    maxScreen = Math.max(chart.display.getWidth(), chart.display.getHeight());
    minScreen = Math.min(chart.display.getWidth(), chart.display.getHeight());

    // For a name matching no pane, viewWidth and viewHeight keep the values from the previous
    // call.
    if (name.equals(ChartConstants.chartViewName) || name.equals(
        ChartConstants.pnfViewName)
        || name.equals(ChartConstants.textViewName)) {
      viewWidth = chartRect.width();
      viewHeight = chartRect.height();
    } else if (name.equals(ChartConstants.jipyoViewName)) {
      viewWidth = jipyoRect.width();
      viewHeight = jipyoRect.height();
    } else if (name.equals(ChartConstants.timeViewName)) {
      viewWidth = timeRect.width();
      viewHeight = timeRect.height();
    }
    computeMargins(name);
  }
  /**
   * Вычисление отступов в зависимости от типа
   */

  public void computeMargins(String name) {
    leftSpace = chart.resources.getDimensionPixelSize(
        R.dimen.Chart_LeftSpace);
    topSpace = chart.resources.getDimensionPixelSize(
        R.dimen.Chart_TopSpace);
    // If the screen name matches neither chart screen, rightSpace keeps its previous value.
    if (chart.screenName.equals(ChartConstants.chartScreenName)) {
      rightSpace = chart.resources.getDimensionPixelSize(
          R.dimen.Chart_RightSpace);
    } else if (chart.screenName.equals(ChartConstants.mainChartScreenName)) {
      if (chart.isMainChart) {
        rightSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_RightSpace);
      } else {
        rightSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_4_RightSpace);
      }
    }

    if (name.equals(ChartConstants.chartViewName) || name.equals(
        ChartConstants.pnfViewName)
        || name.equals(ChartConstants.textViewName)) {
      // Once the chart state is cleared, the Jipyo spacing dimensions are used instead of the
      // plain chart ones.
      if (chart.chartView.chartState.cleared) {
        bottomSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_JipyoBottomSpace);
        timeSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_JipyoTimeSpace);
      } else {
        bottomSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_BottomSpace);
        timeSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Chart_TimeSpace);
      }

      // For example, viewHeight 800 with top 10, bottom 20 and time 30 gives a plot height of 740.
      // topLimit is chartRect.top + 10, so both limits are in the parent's coordinates.
      jipyoHeight = viewHeight - (topSpace + bottomSpace + timeSpace);
      topLimit = chartRect.top + topSpace;
      bottomLimit = topLimit + jipyoHeight;
    } else if (name.equals(ChartConstants.jipyoViewName)) {
      // The indicator pane replaces topSpace too, so its inner sizes below use its own margins.
      topSpace = chart.resources.getDimensionPixelSize(
          R.dimen.Jipyo_TopSpace);
      bottomSpace = chart.resources.getDimensionPixelSize(
          R.dimen.Jipyo_BottomSpace);
      timeSpace = chart.resources.getDimensionPixelSize(
          R.dimen.Jipyo_TimeSpace);
    } else if (name.equals(ChartConstants.timeViewName)) {


      if (chart.screenName.equals(ChartConstants.chartScreenName)) {
        bottomSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Time_BottomSpace);
        timeSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Time_TimeSpace);
      } else if (chart.screenName.equals(ChartConstants.mainChartScreenName)) {
        // On the main chart screen the time pane has no top margin.
        topSpace = 0.0F;
        bottomSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Time_4_BottomSpace);
        timeSpace = chart.resources.getDimensionPixelSize(
            R.dimen.Time_4_TimeSpace);
      }

      xEnd = viewWidth - rightSpace;
      yStart = topSpace;
      rightBound = viewWidth - rightSpace;
      bottomBound = viewHeight - bottomSpace;
      // timeX is measured down from viewHeight. The main chart pushes it further down by
      // Chart_Space_1.
      if (chart.isMainChart) {
        timeX = viewHeight - timeSpace + chart.resources.getDimensionPixelSize(R.dimen.Chart_Space_1);
      } else {
        timeX = viewHeight - timeSpace;
      }

      originX = 0.0F;
      originY = yStart;
      bottomY = viewHeight - bottomSpace;
      space9 = chart.resources.getDimensionPixelSize(R.dimen.Chart_Space_9);

    }

    // The extra 5 pixels leave a gap before the right-hand text. For example, width 500, left 40
    // and right 60 give innerWidth 395, textX 440 and textEndX 445.
    innerWidth = viewWidth - (leftSpace + rightSpace + 5.0F);
    innerHeight = viewHeight - (topSpace + bottomSpace + timeSpace);
    textX = viewWidth - rightSpace;
    textEndX = viewWidth - rightSpace + 5.0F;
  }

  /**
   * Установка прямоугольника в зависимости от типа
   */
  public void setRect(Rect rect, String name) {
    if (name.equals(ChartConstants.chartViewName)) {
      // The rectangle is copied, so later changes to the caller's Rect do not move the layout.
      chartRect = new Rect(rect);
    } else if (name.equals(ChartConstants.jipyoViewName)) {
      jipyoRect = new Rect(rect);
    } else if (name.equals(ChartConstants.timeViewName)) {
      timeRect = new Rect(rect);
    }
    // Reading the display again on each call lets maxScreen and minScreen reflect the current
    // display.
    chart.display = ((WindowManager) (chart.context.getSystemService(
        Context.WINDOW_SERVICE))).getDefaultDisplay();
    maxScreen = Math.max(chart.display.getWidth(), chart.display.getHeight());
    minScreen = Math.min(chart.display.getWidth(), chart.display.getHeight());
    updateLayout(name);
  }
}
