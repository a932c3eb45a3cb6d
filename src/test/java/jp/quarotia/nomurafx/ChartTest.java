package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import app.model.AutoUpdateSettings;
import app.ui.AppUtils;

import jp.quarotia.chart.Chart_ViewSet;

/**
 * The full-screen chart (Chart), opened by turning the phone to landscape on a screen that allows it: bars of the
 * chosen pair and timeframe from the stand-in server (TR6101-6106), the pair and timeframe lists, real-time ticks
 * (7432 after the 2815 session time), panning and pinching, and the pair kept for the next time when the phone
 * turns back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        // Every test needs the server running before the first screen opens, since the home screen
        // and the chart load their data from it.
        run.startServer();
    }

    /** The screen the user is on turned to landscape: the chart screen, once its first bars are drawn. */
    static Chart chartFrom(AppRun run, Activity from) throws Exception {
        // Rotating acts on the top activity, so the caller's screen must be on top or the chart
        // would open from another screen.
        assertSame(from, run.top());
        run.rotate(true);
        Chart chart = (Chart) run.follow(Chart.class, 5000);
        assertNotNull("landscape opens the chart", chart);
        Chart_ViewSet view = view(chart);
        // Bars come from the server asynchronously; until this list is non-empty the chart has
        // nothing to show.
        assertTrue("the bars arrive", run.waitFor(() -> view.chartData.bars.size() > 0, 8000));
        // The condition is never true, so this is a fixed 300 ms pause that lets queued drawing
        // and layout finish before the caller inspects views.
        run.waitFor(() -> false, 300);
        return chart;
    }

    /** The phone's accelerometer, which the chart screen listens to while it is up. */
    static ShadowSensorManager accelerometer(AppRun run) {
        // Adds the sensor to Robolectric's shadow sensor manager so getDefaultSensor can return it
        // to the chart and to turnBack.
        ShadowSensorManager sensors = shadowOf((SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors;
    }

    /** The phone turned back upright: the configuration change, then the accelerometer's report. */
    static void turnBack(AppRun run, ShadowSensorManager sensors, Chart chart) {
        // The configuration change comes first. The reading of 9.8 on the y axis (gravity along
        // the screen's height, an upright phone) is what makes the chart finish.
        run.rotate(false);
        Sensor sensor = ((SensorManager) run.app.getSystemService(Context.SENSOR_SERVICE))
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{0f, 9.8f, 0f}).build());
        assertTrue("the chart closes", run.waitFor(chart::isFinishing, 3000));
        run.waitFor(() -> false, 300);
    }

    static Chart_ViewSet view(Activity chart) {
        // The chart screen's root view is the Chart_ViewSet; the cast fails for any other
        // activity.
        return (Chart_ViewSet) chart.findViewById(R.id.chart_view);
    }

    private static long date(HashMap<String, Object> bar) {
        // A bar's date is a yyyyMMddHHmmss number (the format secondsBetween parses), so its last
        // six digits are the time of day and % 1000000 is 0 at midnight.
        return Long.parseLong(bar.get("date").toString());
    }

    @Test
    public void landscapeOpensChartOfFirstPairAndTimeframeListLoadsDailyBars() throws Exception {
        Chart chart = chartFrom(run, LoginSteps.guestHome(run));
        Chart_ViewSet view = view(chart);
        assertEquals("USD/JPY", view.jongmokTexts[0].getText().toString());
        assertEquals("1分足", view.jongmokTexts[1].getText().toString());
        List<HashMap<String, Object>> bars = view.chartData.bars;
        assertEquals("the chart asks for 300 bars", 300, bars.size());
        for (int i = 1; i < bars.size(); i++) {
            // Consecutive one-minute bars differ by exactly 60 seconds, which also checks they are
            // sorted oldest first.
            assertEquals("one-minute bars, oldest first", 60, secondsBetween(date(bars.get(i - 1)), date(bars.get(i))), 0);
        }

        // the timeframe list, and its daily entry
        run.tap(view.jongmokTexts[1]);
        // The flipper shows the titles as child 0, the pair list as child 1 and the timeframe list
        // as child 2.
        assertEquals(2, view.settingFlipper.getDisplayedChild());
        ListView list = view.dateList;
        assertEquals(9, list.getAdapter().getCount());
        run.tap(run.row(list, 6));
        // Waits until the first bar falls at midnight, a sign that daily bars have replaced the
        // minute bars. The timeout is not asserted here; the checks below fail instead.
        run.waitFor(() -> view.chartData.bars.size() > 0 && date(view.chartData.bars.get(0)) % 1000000 == 0, 8000);
        assertEquals("日足", view.jongmokTexts[1].getText().toString());
        assertEquals(0, view.settingFlipper.getDisplayedChild());
        bars = view.chartData.bars;
        assertTrue(bars.size() > 20);
        for (int i = 1; i < bars.size(); i++) {
            assertEquals("daily bars at midnight", 0, date(bars.get(i)) % 1000000);
            assertTrue("one bar a day, oldest first", date(bars.get(i)) > date(bars.get(i - 1)));
        }
    }

    @Test
    public void realTimeUpdatesRegisterThePairAndItsTicksMoveTheLastBar() throws Exception {
        // the quotes settings' "real time" choice, saved as that screen saves it
        AutoUpdateSettings.saveSettings(run.app, AutoUpdateSettings.loadSettings(run.app), "0");
        Chart chart = chartFrom(run, LoginSteps.guestHome(run));
        Chart_ViewSet view = view(chart);
        // Registration for pushes happens after the chart opens, so the flag is polled rather than
        // read once.
        assertTrue("the pair is registered for pushes", run.waitFor(() -> view.chartState.realtimeOn, 3000));
        List<HashMap<String, Object>> bars = view.chartData.bars;
        int count = bars.size();
        long lastDate = date(bars.get(count - 1));

        // Prices in bars are integers in thousandths: a bid of 155.000 is compared as 155000.
        run.server.setBid("USD/JPY", "155.000");
        assertTrue("the pushed ask reaches the newest bar", run.waitFor(
                () -> Long.parseLong(bars.get(bars.size() - 1).get("high").toString()) >= 155000, 6000));
        HashMap<String, Object> last = bars.get(bars.size() - 1);
        // A tick either updates the current minute's bar, or opens one more bar with a later date
        // if the minute rolled over.
        assertTrue("the tick updates the current minute or opens the next one",
                bars.size() == count && date(last) == lastDate || bars.size() == count + 1 && date(last) > lastDate);
        long close = Long.parseLong(last.get("close").toString());
        // The close stays within 0.100 (100 in thousandths) of the bid that was set.
        assertTrue(close > 154900 && close < 155100);
    }

    @Test
    public void pairListLoadsAnotherPairAndTurningBackKeepsItForNextTime() throws Exception {
        ShadowSensorManager sensors = accelerometer(run);
        Before_Main_Sise home = LoginSteps.guestHome(run);
        Chart chart = chartFrom(run, home);
        Chart_ViewSet view = view(chart);

        run.tap(view.jongmokTexts[0]);
        assertEquals(1, view.settingFlipper.getDisplayedChild());
        List<String> codes = AppUtils.getBranchNames(run.app, false);
        int eur = codes.indexOf("EUR/JPY");
        // A positive index means EUR/JPY is not the first entry (USD/JPY), so choosing it changes
        // the pair.
        assertTrue(eur > 0);
        assertEquals(codes.size(), view.curnoList.getAdapter().getCount());
        run.tap(run.row(view.curnoList, eur));
        assertEquals(0, view.settingFlipper.getDisplayedChild());
        assertEquals("EUR/JPY", view.jongmokTexts[0].getText().toString());
        // 157000 lies between USD/JPY's level (about 151000) and EUR/JPY's (about 163500), so the
        // first bar's close tells which pair is loaded.
        assertTrue("EUR/JPY bars (around 163.5) replace USD/JPY's (around 151)", run.waitFor(() ->
                view.chartData.bars.size() > 0 && Long.parseLong(view.chartData.bars.get(0).get("close").toString()) > 157000, 8000));

        // the phone turns back: the chart closes and keeps the pair for the next time
        turnBack(run, sensors, chart);
        // The chosen pair is saved under these preference keys when the chart closes; the reopened
        // chart reads it back below.
        assertEquals("EUR/JPY", run.app.getSharedPreferences("CHARTSETTING_4", 0).getString("CurNo_0", ""));
        assertSame(home, run.top());

        run.rotate(true);
        Chart again = (Chart) run.follow(Chart.class, 5000);
        assertEquals("EUR/JPY", view(again).jongmokTexts[0].getText().toString());
    }

    /**
     * Builds one event for all fingers, each pointer's id matching its index. The caller passes
     * the same down time for every event of a gesture so they read as one gesture.
     */
    private static MotionEvent touch(long down, int action, float[][] fingers) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[fingers.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers.length];
        for (int i = 0; i < fingers.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[i][0];
            coords[i].y = fingers[i][1];
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, fingers.length, props, coords, 0, 0, 1f, 1f,
                0, 0, 0, 0);
    }

    @Test
    public void dragAlongTheTimeAxisShowsOlderBarsAndSpreadingTwoFingersZoomsIn() throws Exception {
        Chart chart = chartFrom(run, LoginSteps.guestHome(run));
        Chart_ViewSet view = view(chart);
        View axis = view.timeView;
        // orderItems are the bars on screen; at first they end at the newest bar.
        int shown = view.chartData.orderItems.size();
        long firstShown = date(view.chartData.orderItems.get(0));
        assertEquals("the newest bars are shown", date(view.chartData.bars.get(view.chartData.bars.size() - 1)),
                date(view.chartData.orderItems.get(shown - 1)));

        long down = SystemClock.uptimeMillis();
        axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{300, 10}}));
        // Drags right from x 300 to 450 in five 30 px moves, which should shift the window toward
        // older bars while keeping the same number of bars.
        for (int x = 330; x <= 450; x += 30) {
            axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][]{{x, 10}}));
        }
        axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{450, 10}}));
        run.waitFor(() -> false, 500);
        assertTrue("older bars come into view", date(view.chartData.orderItems.get(0)) < firstShown);
        assertEquals(shown, view.chartData.orderItems.size());

        down = SystemClock.uptimeMillis();
        axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, new float[][]{{300, 10}}));
        // The second finger's down event carries its pointer index (1) in the action's index bits.
        axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                new float[][]{{300, 10}, {400, 10}}));
        // For d = 140, 180, 220, 260 and 300, the two fingers stay centred on x 350 and spread
        // from 100 px apart at the second finger's down to 300 px apart.
        for (int d = 140; d <= 300; d += 40) {
            axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, new float[][]{{350 - d / 2f, 10}, {350 + d / 2f, 10}}));
        }
        axis.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, new float[][]{{200, 10}}));
        run.waitFor(() -> false, 500);
        assertTrue("fewer, wider bars", view.chartData.orderItems.size() < shown);
    }

    private static long secondsBetween(long a, long b) {
        // Parses both bar dates and returns their difference in seconds; two consecutive minute
        // bars give 60.
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        return java.time.Duration.between(java.time.LocalDateTime.parse(String.valueOf(a), f),
                java.time.LocalDateTime.parse(String.valueOf(b), f)).getSeconds();
    }
}
