/*
 * Checks the four-panel chart screen reached from the guest home's chart tab. FRAMES, PAIRS and
 * TIMES line up by index, so entry i of each is the chart view, pair label and timeframe label of
 * frame i+1. fourPanels brings the screen up and waits until every frame has bars and a label.
 * Each test goes on from there: reading the defaults, taking one frame full-screen through
 * ChartTest's helpers, or saving new options.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensorManager;

import app.ui.AppUtils;
import jp.quarotia.chart.Chart_ViewSet;

/**
 * The four-panel chart (Main_Chart, from the chart tab button): four frames, each with its pair and timeframe from
 * CHARTSETTING_4, loaded one after the other; a frame tapped alone and turned to landscape full-screen; and the
 * frames' options (Main_Chart_Option) saved to CHARTSETTING_4.
 */
@RunWith(RobolectricTestRunner.class)
public class MainChartTest {
    private static final int[] FRAMES = {R.id.main_chart_1, R.id.main_chart_2, R.id.main_chart_3, R.id.main_chart_4};
    private static final int[] PAIRS = {R.id.main_chart_tv_curno_1, R.id.main_chart_tv_curno_2,
            R.id.main_chart_tv_curno_3, R.id.main_chart_tv_curno_4};
    private static final int[] TIMES = {R.id.main_chart_tv_time_1, R.id.main_chart_tv_time_2,
            R.id.main_chart_tv_time_3, R.id.main_chart_tv_time_4};

    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    static Chart_ViewSet frame(Activity screen, int i) {
        return (Chart_ViewSet) screen.findViewById(FRAMES[i]);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True only when all four frames hold at least one bar and show a timeframe label; any frame
     * still loading makes it false.
     */
    private static boolean loaded(Activity screen) {
        for (int i = 0; i < 4; i++) {
            if (frame(screen, i).chartData.bars.isEmpty() || text(screen, TIMES[i]).isEmpty()) return false;
        }
        return true;
    }

    /**
     * Parses both dates as yyyyMMddHHmmss and returns b minus a in seconds, so two bars five
     * minutes apart give 300.
     */
    private static long seconds(HashMap<String, Object> a, HashMap<String, Object> b) {
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        return java.time.Duration.between(java.time.LocalDateTime.parse(a.get("date").toString(), f),
                java.time.LocalDateTime.parse(b.get("date").toString(), f)).getSeconds();
    }

    private Main_Chart fourPanels() throws Exception {
        Before_Main_Sise home = LoginSteps.guestHome(run);
        Activity screen = LoginSteps.tapAndFollow(run, home.findViewById(R.id.before_main_sise_tab_bar_btn_chart));
        assertTrue(screen instanceof Main_Chart);
        assertTrue("the four frames load", run.waitFor(() -> loaded(screen), 15000));
        // The condition never holds; this adds half a second after loading.
        run.waitFor(() -> false, 500);
        return (Main_Chart) screen;
    }

    @Test
    public void chartTabShowsFourFramesOfTheFirstPairInFourTimeframes() throws Exception {
        Main_Chart screen = fourPanels();
        String[] labels = {"1分足", "5分足", "15分足", "30分足"};
        int[] minutes = {1, 5, 15, 30};
        for (int i = 0; i < 4; i++) {
            assertEquals("USD/JPY", text(screen, PAIRS[i]));
            assertEquals(labels[i], text(screen, TIMES[i]));
            List<HashMap<String, Object>> bars = frame(screen, i).chartData.bars;
            assertEquals("a frame asks for 50 bars", 50, bars.size());
            // The last two bars are compared, so the 15-minute frame must show a gap of 15 × 60 =
            // 900 seconds.
            assertEquals("frame " + (i + 1) + " holds " + labels[i] + " bars", minutes[i] * 60L,
                    seconds(bars.get(bars.size() - 2), bars.get(bars.size() - 1)));
        }
    }

    @Test
    public void aFrameTurnedToLandscapeOpensFullScreenAndKeepsTheTimeframeChosenThere() throws Exception {
        // The accelerometer shadow is taken before the screen starts, so the chart can later be
        // turned back through it.
        ShadowSensorManager sensors = ChartTest.accelerometer(run);
        Main_Chart screen = fourPanels();
        run.tap(screen.findViewById(R.id.main_chart_3));
        // Tapping frame 3 reloads it, so the wait is on its bars coming back.
        assertTrue("the third frame alone, reloaded", run.waitFor(() -> !frame(screen, 2).chartData.bars.isEmpty(), 8000));
        run.waitFor(() -> false, 500);

        Chart chart = ChartTest.chartFrom(run, screen);
        Chart_ViewSet view = ChartTest.view(chart);
        assertEquals("15分足", view.jongmokTexts[1].getText().toString());
        // jongmokTexts[1] is the full-screen view's timeframe label. Row 2 of its dateList is the
        // 5-minute choice, proved by a 300-second gap between the first two bars.
        run.tap(view.jongmokTexts[1]);
        run.tap(run.row(view.dateList, 2));   // 5分足
        assertTrue(run.waitFor(() -> view.chartData.bars.size() > 1 && seconds(view.chartData.bars.get(0),
                view.chartData.bars.get(1)) == 300, 8000));

        ChartTest.turnBack(run, sensors, chart);
        assertSame(screen, run.top());
        assertEquals("the frame keeps the timeframe chosen full-screen", 1,
                run.app.getSharedPreferences("CHARTSETTING_4", 0).getInt("Time_2", -1));
        assertTrue(run.waitFor(() -> "5分足".equals(text(screen, TIMES[2])), 8000));
    }

    @Test
    public void optionsSetAFramesPairAndTimeframeAndTheFramesLoadThem() throws Exception {
        Main_Chart screen = fourPanels();
        Activity options = LoginSteps.tapAndFollow(run, screen.findViewById(R.id.main_chart_btn_set));
        assertTrue(options instanceof Main_Chart_Option);
        assertEquals("USD/JPY", text(options, R.id.main_chart_option_curno_2));
        assertEquals("5分足", text(options, R.id.main_chart_option_time_2));

        run.tap(options.findViewById(R.id.main_chart_option_ll_curno_2));
        ListView pairs = options.findViewById(R.id.main_chart_lv_curno);
        // The pair list must have one row per name from AppUtils.getBranchNames, and EUR/JPY's
        // index in that list is the row tapped.
        List<String> codes = AppUtils.getBranchNames(run.app, false);
        int eur = codes.indexOf("EUR/JPY");
        assertEquals(codes.size(), pairs.getAdapter().getCount());
        run.waitFor(() -> false, 1100);   // a row's list takes taps after a second
        run.tap(run.row(pairs, eur));
        assertEquals("EUR/JPY", text(options, R.id.main_chart_option_curno_2));

        // The same one-second pause before the next list takes a tap.
        run.waitFor(() -> false, 1100);
        run.tap(options.findViewById(R.id.main_chart_option_ll_time_2));
        ListView times = options.findViewById(R.id.main_chart_lv_normal);
        assertEquals("eight timeframes, no ticks", 8, times.getAdapter().getCount());
        run.waitFor(() -> false, 1100);
        // Row 5 of the eight timeframes is 日足, and 5 is also the value saved under Time_1.
        run.tap(run.row(times, 5));
        assertEquals("日足", text(options, R.id.main_chart_option_time_2));

        Activity back = LoginSteps.tapAndFollow(run, options.findViewById(R.id.main_chart_option_save));
        assertNotNull(back);
        // The second frame is stored under CurNo_1 and Time_1, keys counting from 0.
        assertEquals("EUR/JPY", run.app.getSharedPreferences("CHARTSETTING_4", 0).getString("CurNo_1", ""));
        assertEquals(5, run.app.getSharedPreferences("CHARTSETTING_4", 0).getInt("Time_1", -1));
        assertTrue(back instanceof Main_Chart);
        assertTrue("the frames load again", run.waitFor(() -> loaded(back), 15000));
        assertEquals("EUR/JPY", text(back, PAIRS[1]));
        assertEquals("日足", text(back, TIMES[1]));
        List<HashMap<String, Object>> bars = frame(back, 1).chartData.bars;
        // A floor of 157000 for a price around 163.5 reads the close as the price times 1000.
        assertTrue("daily EUR/JPY bars (around 163.5)", Long.parseLong(bars.get(0).get("close").toString()) > 157000);
        // Daily bar dates end in 000000, so the date modulo 1000000 is 0; an intraday bar would
        // leave its time there.
        assertEquals(0, Long.parseLong(bars.get(0).get("date").toString()) % 1000000);
    }
}
