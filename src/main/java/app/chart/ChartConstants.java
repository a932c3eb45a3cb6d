/*
 * Shared constants for the chart code. The screen and view names are the simple class names that
 * ChartLayout and ChartSession compare against, so renaming a class keeps them matching. The
 * preference key arrays hold one key per chart slot in CHARTSETTING_4.
 */
package app.chart;

import jp.quarotia.chart.TextViewCustom;
import jp.quarotia.chart.View_Chart;
import jp.quarotia.chart.View_Chart_PnF;
import jp.quarotia.chart.View_Jipyo;
import jp.quarotia.chart.View_Time;
import jp.quarotia.nomurafx.Chart;
import jp.quarotia.nomurafx.Main_Chart;

public interface ChartConstants {

    String chartScreenName = Chart.class.getSimpleName();
    String mainChartScreenName = Main_Chart.class.getSimpleName();
    String chartViewName = View_Chart.class.getSimpleName();
    String pnfViewName = View_Chart_PnF.class.getSimpleName();
    String jipyoViewName = View_Jipyo.class.getSimpleName();
    String timeViewName = View_Time.class.getSimpleName();
    String textViewName = TextViewCustom.class.getSimpleName();

    String[] quoteFieldNames =
            {"date", "open", "high", "low", "nPrice", "cJust_sign", "nJust_price", "nJust_rate"};

    /* CHARTSETTING_4 Preferences*/
    String[] currentNoKEY = {"CurNo_0", "CurNo_1", "CurNo_2", "CurNo_3"};
    /**
     * OrderSettings reads only index 0 of currentNoKEY and timeKEY.
     */
    String[] timeKEY = {"Time_0", "Time_1", "Time_2", "Time_3"};

}
