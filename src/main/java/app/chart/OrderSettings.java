/*
 * Holds the order and chart-period state used by the chart screens. loadChartSettings first seeds
 * defaults from the first saved branch name. It then overrides them from values cached in the
 * INFORMATION application, or from the CHARTSETTING_4 slot 0 preferences, checks the symbol
 * against ChartSession.codes, and loads the lot, time-in-force and order labels from SPF_ORDER_SET
 * and the resources. setTime maps a period label from the chart_tick array to quantityMode,
 * quantityText, unitSuffix and chartType, saves non-6101 choices back to the application, and
 * switches the chart view between realtime and non-realtime. ChartSession.initialize must run
 * first, because context, app, codes and the preferences come from it.
 */
package app.chart;

import android.content.res.Resources;

import java.util.ArrayList;

import app.ui.AppUtils;
import app.ui.DebugLog;
import jp.quarotia.nomurafx.R;

public class OrderSettings implements ChartConstants {

  // Настрочные функции, для выставления ордера
  public String lotLabel = "";

  public String symbol = "";
  public String resolvedSymbol = "";
  public String intervalLabel = "";
  public String chartCode = "";

  /**
   * Chart type codes are assigned in setTime: the first tick label maps to 6101, labels 1 to 4 to
   * 6102, and labels 5 to 8 to 6103 through 6106.
   */
  public int chartType = 6102;
  public int quantityMode = 0;
  public int barCount = 300;

  public byte orderSide = 1;

  public int rangeStart = 0;
  public int rangeEnd = 0;

  public String sideLabel = "";
  public String extraLabel = "";
  public int extraCount = 0;

  public String quantityText = "1";
  public String unitSuffix = "\u5206\u8db3";

  public String lotValue = "1";
  public String price = "";
  public String expirationLabel = "";

  public String timeInForce = "GTC";
  /** Parameters of the order being placed from the chart (see app.model.OrderRequest). */
  public ArrayList<String> orderInfo;
  /** "true" when the chart order sells (bid side), "false" when it buys. */
  public String sellFlag = "";
  /** The price under the search line, as last drawn by ChartPainter.drawSearchText. */
  public String priceValue = "";
  /** Lot unit label shown after the lot (thousand or ten-thousand units). */
  public String unitLabel = "";
  /** The pair's price step with its dot removed, read as an integer (for example 0.01 gives 1). */
  public int priceUnit = 1;
  public String lotText = "";
  public String extraText;

  public int expirationIndex = 0;

  public String openClose;
  public String[] closeTypes;
  public String[] orderTypes;
  public int selectedIndex = 1;
  public int quantity;

  public ArrayList<String> history = new ArrayList<String>();
  // текущий чарт
  private ChartSession chart = ChartSession.getInstance();
  private ChartUtil helper = ChartUtil.getInstance();

  /*
   * Подгрузить или  присвоить данные, которые требуются по умолчанию
   */
  public void loadChartSettings() {
    // получаем текущий экран
    if (chart.screenName.equals(ChartConstants.chartScreenName)) {
      // Needs at least one saved branch name; an empty list makes get(0) throw.
      symbol = AppUtils.getBranchNames(chart.context, false).get(0);

      this.chartType = 6102;
      quantityMode = 1;
      quantityText = "1";
      barCount = 300;

      orderSide = 1;

      unitSuffix = "\u5206\u8db3";
      lotLabel = chart.context.getString(R.string.chart_mesu);

      // With chartType set to 6102 just above, both ranges start at 99999999 here; setTime sets
      // them again later.
      if (this.chartType == 6101) {
        this.rangeStart = 0;
        this.rangeEnd = 0;
      } else {
        this.rangeStart = 99999999;
        this.rangeEnd = 99999999;
      }

      // заполнение данных
      if (chart.app.busyFlag) {
        // An empty cached key keeps the default symbol.
        symbol =
            chart.app.getCachedKey().equals("") ? symbol
                : chart.app.getCachedKey();
        // These getters return what setTime stored through the matching setters: quantityMode,
        // quantityText, unitSuffix, and chartType through setConnectTimeout.
        quantityMode = chart.app.getColorScheme();
        quantityText = chart.app.getVersionCode();
        unitSuffix = chart.app.getLabelText();

        // A stored value of 0 means no type was saved, so 6102 stays.
        this.chartType =
            (chart.app.getConnectTimeout() == 0) ? this.chartType
                : chart.app.getConnectTimeout();
      }

      else if (chart.app.visibleFlag) {
        symbol =
            chart.app.getCachedKey().equals("") ? symbol
                : chart.app.getCachedKey();
        // The saved period index (default 0) becomes a label and goes through setTime, which also
        // updates the chart view. The busyFlag branch skips this.
        this.chartCode =
            helper.getTimeLabel(chart.context, chart.chartSettings4Prefs.getInt(
                timeKEY[0], 0));
        setTime(chartCode);

      } else {
        // The saved slot 0 symbol is used, falling back to the default branch name.
        symbol = chart.chartSettings4Prefs.getString(currentNoKEY[0], symbol);
        this.chartCode = helper.getTimeLabel(chart.context, chart.chartSettings4Prefs.getInt(
            timeKEY[0], 0));
        setTime(chartCode);
      }

      // Проверяем код по списку сохраненных кодов
      this.symbol = helper.getSelectedItem(chart.codes, symbol);
      // resolvedSymbol is taken after getSelectedItem has matched the symbol against the saved
      // codes.
      this.resolvedSymbol = symbol;
      // параметры отображения в ордеровке
      intervalLabel = quantityText + unitSuffix;

      // This overrides the default side of 1. sideLabel below is set only for 1 or 2; any other
      // value leaves the previous label.
      orderSide = chart.app.getByteFlag();

      // Инструмент котоый будет заведен
      chart.app.setCachedKey(symbol);

      // On first use openClose is still null, so that is the default passed.
      openClose = chart.orderSettingsPrefs.getString("OPEN_CLOSE", openClose);

      // загрузка данных
      lotText = chart.context.getString(R.string.lot); // Лот
      lotValue = chart.orderSettingsPrefs.getString("LOT", lotValue);
      // An empty or "0" stored lot falls back to "1".
      if (lotValue.length() == 0 || lotValue.equals("0")) {
        lotValue = "1";
      }
      timeInForce = chart.orderSettingsPrefs.getString("TIME_IN_FORCE", timeInForce);
      // Finds the stored time-in-force in arrExpirationDate. With no match, expirationIndex keeps
      // its prior value (0 at first). A match on the GTD label forces index 2 wherever it sits in
      // the array.
      for (int i = 0; i < chart.context.getResources().getStringArray(R.array.arrExpirationDate).length;
          i++) {
        if (timeInForce.equals(chart.context.getResources().getStringArray(R.array.arrExpirationDate)[i])) {

          this.expirationIndex = i;

          if (timeInForce.equals(chart.context.getString(R.string.chart_gtd))) {
            this.expirationIndex = 2;
          }
          break;
        }
      }
      closeTypes = chart.context.getResources().getStringArray(R.array.arrNewClose);

      orderTypes = chart.context.getResources().getStringArray(R.array.ordertype);

      // Для остальных типов чарта сбрасываем режим
      if (this.chartType != 6102
          && this.chartType != 6103
          && this.chartType != 6101) {
        // Chart types other than 6101, 6102 and 6103 reset quantityMode to 0.
        quantityMode = 0;
      }

      if (orderSide == 1) {
        sideLabel = chart.context.getString(R.string.chart_ask);
      } else if (orderSide == 2) {
        sideLabel = chart.context.getString(R.string.chart_bid);
      }
    } else if (chart.screenName.equals(ChartConstants.mainChartScreenName)) {


      // The main chart screen only seeds defaults, with 50 bars, and loads no preferences or
      // labels.
      this.symbol = AppUtils.getBranchNames(chart.context, false).get(0);

      this.chartType = 6102;
      this.quantityMode = 1;
      this.quantityText = "1";
      this.barCount = 50;

      this.orderSide = 1;

      this.unitSuffix = "\u5206\u8db3";
      this.lotLabel = chart.context.getString(R.string.chart_mesu);

    }

  }

  /*
   * Установка периода чарта
   */
  public void setTime(String time) {

    // Any exception, such as a label missing the suffix, is logged and swallowed, so fields may be
    // left partly updated.
    try {
      // Without a chart view the call does nothing.
      if (chart != null && chart.chartView != null) {

        String st = "";

        Resources res = chart.context.getResources();
        String[] timeMode = res.getStringArray(R.array.chart_tick); //Time
        // Every period except the first tick label leaves both ranges at 99999999.
        rangeStart = 99999999;
        rangeEnd = 99999999;

        if (time.equals(timeMode[0])) {
          quantityMode = 1;
          st = time;
          unitSuffix = st;
          chartType = 6101;
          quantityText = "";
          rangeStart = 0;
          rangeEnd = 0;

          // With equlFlag set, the visible window of chartLayout2 moves back by shiftBars before
          // the shift state is cleared. For example, startIndex 10 and shiftBars 4 move the window
          // to start at 6, with endIndex lowered by 4 as well. With startIndex 2, shiftBars 4 and
          // more bars than are visible, the window becomes 0 to visibleCount.
          if (chart.chartView.chartSettings.equlFlag) {

            if (chart.chartView.chartLayout2.startIndex > 0
                && chart.chartView.chartLayout2.startIndex >= chart.chartView.chartLayout2.shiftBars) {
              chart.chartView.chartLayout2.startIndex -= chart.chartView.chartLayout2.shiftBars;
              chart.chartView.chartLayout2.endIndex -= chart.chartView.chartLayout2.shiftBars;
            } else if (chart.chartView.chartLayout2.totalCount >
                chart.chartView.chartLayout2.visibleCount) {
              if (chart.chartView.chartLayout2.startIndex > chart.chartView.chartLayout2.shiftBars) {
                chart.chartView.chartLayout2.startIndex -= chart.chartView.chartLayout2.shiftBars;
                chart.chartView.chartLayout2.endIndex -= chart.chartView.chartLayout2.shiftBars;
              }
              else {
                chart.chartView.chartLayout2.startIndex = 0;
                chart.chartView.chartLayout2.endIndex = chart.chartView.chartLayout2.visibleCount;
              }
            } else {
              chart.chartView.chartLayout2.startIndex -= chart.chartView.chartLayout2.shiftBars;
              chart.chartView.chartLayout2.endIndex -= chart.chartView.chartLayout2.shiftBars;
            }

            chart.chartView.chartSettings.equlSecond = 0;
            chart.chartView.chartLayout2.shiftBars = 0;
            chart.chartView.chartLayout2.shiftState = 0;
          }
        } else if (time.equals(timeMode[1])
            || time.equals(timeMode[2])
            || time.equals(timeMode[3])
            || time.equals(timeMode[4])) {
          // The number before the suffix string becomes the quantity. For example, "5" followed by
          // the suffix gives quantityMode 5 and quantityText "5".
          st = time.substring(0, time.indexOf("\u5206\u8db3"));
          quantityMode = Integer.valueOf(st).intValue();
          quantityText = String.valueOf(quantityMode);
          st = "\u5206\u8db3";
          unitSuffix = st;
          chartType = 6102;
        } else if (time.equals(timeMode[5])) {
          quantityMode = 1;
          quantityText = "";
          unitSuffix = time;
          chartType = 6103;
        } else if (time.equals(timeMode[6])) {
          quantityMode = 0;
          quantityText = "";
          unitSuffix = time;
          chartType = 6104;
        } else if (time.equals(timeMode[7])) {
          quantityMode = 0;
          quantityText = "";
          unitSuffix = time;
          chartType = 6105;
        } else if (time.equals(timeMode[8])) {
          quantityMode = 0;
          quantityText = "";
          unitSuffix = time;
          chartType = 6106;
        }

        // The tick type is never saved to the application, so loadChartSettings cannot restore
        // 6101 from there.
        if (chartType != 6101) {
          chart.app.setColorScheme(quantityMode);
          chart.app.setVersionCode(quantityText);
          chart.app.setLabelText(unitSuffix);
          chart.app.setConnectTimeout(chartType);
        }

        // If the chart was realtime before the switch, visibility and the search bar are refreshed
        // first.
        if (chart.chartView.chartState.realtime) {
          chart.chartView.updateVisibility();
          chart.chartView.setSearchBarVisibility(true);
        }
        // Entering tick mode turns off the pnf and equl flags and sets realtime. searchPending is
        // set only when coming from a non-realtime chart; likewise, leaving realtime sets
        // searchPending.
        if (chartType == 6101) {
          if (!chart.chartView.chartState.realtime) {
            chart.chartView.chartState.searchPending = true;
          }
          chart.chartView.chartState.realtime = true;

          chart.chartView.chartSettings.pnfFlag = false;
          chart.chartView.chartSettings.equlFlag = false;

          if (chart.chartView.chartState.cleared) {
            chart.chartView.chartState.cleared = false;
          }

          chart.chartView.invalidateViews();
          chart.chartView.setSearchBarVisibility(true);
          chart.chartView.updateVisibility();
        } else {
          if (chart.chartView.chartState.realtime) {
            chart.chartView.chartState.searchPending = true;
          }
          chart.chartView.chartState.realtime = false;
        }


      }
    } catch (Exception e) {
      DebugLog.error("CHART_CATCH", "Chart_Comms-setTime : " + e);
    }
  }

  /**
   * Установка количества
   */
  public void setQuantity(int quantity) {
    // The value is only stored; nothing is recomputed.
    this.quantity = quantity;
  }
}
