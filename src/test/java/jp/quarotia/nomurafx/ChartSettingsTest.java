package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSensorManager;

import app.ui.NumericKeyboardDialog;
import jp.quarotia.chart.ChartSettingPopup;
import jp.quarotia.chart.Chart_ViewSet;

/**
 * The chart's indicator settings (ChartSettingPopup, opened from the chart's settings button): the chart kind and
 * the sub-pane indicator with their parameters (typed on the app's number pad, checked against their ranges), the
 * defaults button, the save to the CHARTSETTING preferences, and the settings read back by the next chart screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")   // a phone, turned to landscape for the chart
public class ChartSettingsTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    private ChartSettingPopup open(Chart_ViewSet view) {
        assertEquals("設定", view.jongmokTexts[3].getText().toString());
        run.tap(view.jongmokTexts[3]);
        assertTrue("the settings popup opens", run.waitFor(view.settingPopup::isShowing, 2000));
        run.idle();
        return view.settingPopup;
    }

    private static View find(ChartSettingPopup popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    /** Taps a parameter field and types the value on the app's number pad, then its enter key. */
    private void type(ChartSettingPopup popup, int field, String value) {
        run.tap(find(popup, field));
        NumericKeyboardDialog pad = popup.keypad;
        assertTrue("the number pad opens", pad.isShowing());
        for (int i = 0; i < 8; i++) {
            run.tap(pad.findViewById(R.id.keyboard_func_delete_btn));   // the pad takes 8 characters at most
        }
        for (char c : value.toCharArray()) {
            int key = pad.getContext().getResources().getIdentifier("keyboard_pad_" + c + "_btn", "id",
                    pad.getContext().getPackageName());
            run.tap(pad.findViewById(key));
        }
        run.tap(pad.findViewById(R.id.keyboard_func_enter_btn));
        run.idle();
    }

    /**
     * The sub-pane is drawn with a usable height: a tenth of the chart area (candles and sub-pane) or more. (Here
     * each text row is about 41 px, twice a phone's, which leaves the panes less than on a phone.)
     */
    private static void assertSubPaneHasHeight(Chart_ViewSet view) {
        int pane = view.jipyoChart.getHeight();
        int area = view.bongChart.getHeight() + pane;
        assertTrue("sub-pane " + pane + " px of " + area, pane > 0 && pane * 10 >= area);
    }

    private static String text(ChartSettingPopup popup, int id) {
        return ((TextView) find(popup, id)).getText().toString();
    }

    @Test
    public void bollingerChosenAndSetIsDrawnSavedAndReadBackByTheNextChart() throws Exception {
        ShadowSensorManager sensors = ChartTest.accelerometer(run);
        Before_Main_Sise home = LoginSteps.guestHome(run);
        Chart chart = ChartTest.chartFrom(run, home);
        Chart_ViewSet view = ChartTest.view(chart);
        ChartSettingPopup popup = open(view);
        ListView kinds = (ListView) find(popup, R.id.chart_lv_list);
        assertEquals("none and seven chart kinds", 8, kinds.getAdapter().getCount());
        run.tap(run.row(kinds, 4));
        assertEquals("20", text(popup, R.id.chart_setting_chart_et1));
        assertEquals("2", text(popup, R.id.chart_setting_chart_et2));

        type(popup, R.id.chart_setting_chart_et1, "10");
        type(popup, R.id.chart_setting_chart_et2, "3");
        run.tap(find(popup, R.id.chart_setting_save_tv));
        run.idle();
        assertFalse(popup.isShowing());

        // drawn: the bands' label, and a band value per bar from the tenth on
        assertEquals("ボリンジャー(10,3)", view.curnoNameTexts[0].getText().toString());
        assertEquals(view.chartData.bars.size() - 9, view.chartData.sma2Values.size());
        SharedPreferences prefs = run.app.getSharedPreferences("CHARTSETTING", 0);
        assertTrue(prefs.getBoolean("bBollingerFlag", false));
        assertEquals(10, prefs.getInt("bollinger_0", 0));
        assertEquals(3, prefs.getInt("bollinger_1", 0));

        // the next chart screen reads them back
        ChartTest.turnBack(run, sensors, chart);
        Chart again = ChartTest.chartFrom(run, home);
        Chart_ViewSet next = ChartTest.view(again);
        assertEquals("ボリンジャー(10,3)", next.curnoNameTexts[0].getText().toString());
        ChartSettingPopup reopened = open(next);
        assertEquals("10", text(reopened, R.id.chart_setting_chart_et1));
    }

    @Test
    public void outOfRangeParameterIsNotTakenAndDefaultsButtonRestoresTheDefaults() throws Exception {
        Chart chart = ChartTest.chartFrom(run, LoginSteps.guestHome(run));
        Chart_ViewSet view = ChartTest.view(chart);
        ChartSettingPopup popup = open(view);
        run.tap(run.row((ListView) find(popup, R.id.chart_lv_list), 1));   // moving averages
        type(popup, R.id.chart_setting_chart_et1, "8");
        type(popup, R.id.chart_setting_chart_et3, "301");   // the long average takes 1 to 300
        run.tap(find(popup, R.id.chart_setting_save_tv));
        run.idle();
        SharedPreferences prefs = run.app.getSharedPreferences("CHARTSETTING", 0);
        assertEquals(8, prefs.getInt("everg_0", 0));
        assertEquals("the refused value leaves the long average as it was", 75, prefs.getInt("everg_2", 0));
        assertEquals("SMA短期(8)", view.curnoNameTexts[0].getText().toString());

        popup = open(view);
        assertEquals("8", text(popup, R.id.chart_setting_chart_et1));
        run.tap(find(popup, R.id.chart_setting_chart_default_bt));
        assertEquals("5", text(popup, R.id.chart_setting_chart_et1));
        assertEquals("25", text(popup, R.id.chart_setting_chart_et2));
        assertEquals("75", text(popup, R.id.chart_setting_chart_et3));
    }

    @Test
    public void rsiChosenShowsTheSubPaneWithItsPeriodOnTheNextChartAndPointAndFigureDrawsItsBoxes() throws Exception {
        ShadowSensorManager sensors = ChartTest.accelerometer(run);
        Before_Main_Sise home = LoginSteps.guestHome(run);
        Chart chart = ChartTest.chartFrom(run, home);
        Chart_ViewSet view = ChartTest.view(chart);
        ChartSettingPopup popup = open(view);
        assertEquals(View.GONE, view.jipyoViewLayout.getVisibility());
        run.tap(find(popup, R.id.chart_setting_jipyo_tv));
        ListView indicators = (ListView) find(popup, R.id.jipyo_lv_list);
        assertEquals("none and five indicators", 6, indicators.getAdapter().getCount());
        run.tap(run.row(indicators, 1));
        type(popup, R.id.chart_setting_jipyo_et1, "7");
        run.tap(find(popup, R.id.chart_setting_save_tv));
        run.idle();

        assertEquals(View.VISIBLE, view.jipyoViewLayout.getVisibility());
        assertEquals("RSI(7)", view.jipyoNameTexts[0].getText().toString());
        assertEquals(view.chartData.bars.size() - 7, view.chartData.macdFastLine.size());
        run.idle();
        assertSubPaneHasHeight(view);
        SharedPreferences prefs = run.app.getSharedPreferences("CHARTSETTING", 0);
        assertTrue(prefs.getBoolean("bRsiFlag", false));
        assertEquals(7, prefs.getInt("rsi_0", 0));
        assertTrue(prefs.contains("bRsi_1"));
        assertTrue(prefs.contains("bRci_1") && prefs.contains("bRci_2"));

        // the next chart shows the saved sub-pane indicator with its values
        ChartTest.turnBack(run, sensors, chart);
        chart = ChartTest.chartFrom(run, home);
        view = ChartTest.view(chart);
        assertEquals(View.VISIBLE, view.jipyoViewLayout.getVisibility());
        assertEquals("RSI(7)", view.jipyoNameTexts[0].getText().toString());
        assertEquals(view.chartData.bars.size() - 7, view.chartData.macdFastLine.size());
        assertSubPaneHasHeight(view);

        // point and figure: the chart shows its boxes once the setting is applied
        popup = open(view);
        run.tap(find(popup, R.id.chart_setting_chart_tv));
        run.tap(run.row((ListView) find(popup, R.id.chart_lv_list), 6));
        run.tap(find(popup, R.id.chart_setting_save_tv));
        run.idle();
        assertEquals(view.chartData.bars.size(), view.chartData.pnfValues.size());
        assertEquals("P&F(" + view.chartSettings.pnfBoxSize + ",3)", view.curnoNameTexts[0].getText().toString());
        assertEquals("no sub-pane with point and figure", View.GONE, view.jipyoViewLayout.getVisibility());
        AppRun.screenshot(chart, "chart_pnf");
        assertTrue("the boxes are drawn", view.chartPainter.rangeEnd > view.chartPainter.rangeStart);
    }
}
