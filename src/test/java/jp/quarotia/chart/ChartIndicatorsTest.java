package jp.quarotia.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chart.ChartSettings;
import app.model.EventData;
import jp.quarotia.nomurafx.Chart;
import jp.quarotia.nomurafx.R;

/**
 * The chart's indicator computations on twelve daily bars whose values are worked out by hand, through the app's
 * own path: the bars arrive in ChartData as a TR6104 reply does (newest first), the settings pick an indicator and
 * ChartData.updateIndicators computes it with ChartPainter / ChartIndicatorDrawer, as after the settings popup.
 *
 * Closes: 1000 1020 1050 1040 1010 990 1000 1030 1060 1050 1080 1070; highs = close + 5, lows = close - 5, so the
 * typical price (high + low + close) / 3 is the close.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartIndicatorsTest {
    private static final int[] CLOSES = {1000, 1020, 1050, 1040, 1010, 990, 1000, 1030, 1060, 1050, 1080, 1070};
    private static final double EPS = 0.01;

    private Chart_ViewSet view;
    private ChartSettings settings;
    private ChartData data;

    @Before
    public void setUp() {
        // the instrument master as the app keeps it after its start (TR301), then the chart screen as created
        // (session, views, settings), without its requests
        EventData pair = new EventData();
        pair.setVersion("1");
        pair.item.setCurNo("USD/JPY");
        pair.item.setPip(3);
        pair.setTradingUnit("10000");
        EventData.saveEvents(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(pair)));
        Chart chart = Robolectric.buildActivity(Chart.class).create().start().visible().get();
        view = (Chart_ViewSet) chart.findViewById(R.id.chart_view);
        settings = view.chartSettings;
        data = view.chartData;
        List<HashMap<String, Object>> reply = new ArrayList<>();
        for (int i = CLOSES.length - 1; i >= 0; i--) {
            HashMap<String, Object> bar = new HashMap<>();
            bar.put("date", String.valueOf((20240101L + i) * 1000000L));
            bar.put("open", String.valueOf(i == 0 ? CLOSES[0] : CLOSES[i - 1]));
            bar.put("high", String.valueOf(CLOSES[i] + 5));
            bar.put("low", String.valueOf(CLOSES[i] - 5));
            bar.put("close", String.valueOf(CLOSES[i]));
            reply.add(bar);
        }
        data.onPacket(6104, null, reply);
        assertEquals(12, data.closePrices.size());
        assertEquals(1070f, data.closePrices.get(11), 0f);
    }

    private static void assertSeries(double[] expected, List<Float> actual) {
        assertEquals("length", expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals("value " + i, expected[i], actual.get(i), EPS);
        }
    }

    @Test
    public void simpleMovingAverageOfThreeCloses() {
        settings.evergFlag = true;
        settings.evergFirst = 3;
        settings.evergEnabled0 = true;
        settings.evergEnabled1 = false;
        settings.evergEnabled2 = false;
        data.updateIndicators();
        // (1000+1020+1050)/3, (1020+1050+1040)/3, ... one value per bar from the third on
        assertSeries(new double[]{1023.333, 1036.667, 1033.333, 1013.333, 1000, 1006.667, 1030, 1046.667, 1063.333,
                1066.667}, data.sma1Values);
    }

    @Test
    public void bollingerBandsAreTheMeanPlusMinusTwoPopulationDeviations() {
        settings.bollingerFlag = true;
        settings.bollingerPeriod = 3;
        settings.bollingerDeviation = 2;
        settings.bollingerEnabled0 = true;
        data.updateIndicators();
        // window 1000 1020 1050: mean 1023.333, deviation sqrt(1266.667 / 3) = 20.548
        // window 1010 990 1000: mean 1000, deviation sqrt(200 / 3) = 8.165
        assertSeries(new double[]{1023.333, 1036.667, 1033.333, 1013.333, 1000, 1006.667, 1030, 1046.667, 1063.333,
                1066.667}, data.sma1Values);
        assertSeries(new double[]{1064.429, 1061.611, 1067.327, 1054.429, 1016.330, 1040.660, 1078.990, 1071.611,
                1088.278, 1091.611}, data.sma2Values);
        assertSeries(new double[]{982.237, 1011.722, 999.340, 972.237, 983.670, 972.673, 981.010, 1021.722, 1038.389,
                1041.722}, data.sma3Values);
    }

    @Test
    public void rsiIsTheShareOfRisesInTheLastThreeMoves() {
        view.chartState.indicatorVisible = true;
        settings.rsiFlag = true;
        settings.rsiPeriod = 3;
        settings.rsiEnabled0 = true;
        data.updateIndicators();
        // moves +20 +30 -10 -30 -20 +10 +30 +30 -10 +30 -10: 50/(50+10), 30/(30+40), 0/60, 30/(30+30)... x 100
        assertSeries(new double[]{83.333, 42.857, 0, 16.667, 66.667, 100, 85.714, 85.714, 60}, data.macdFastLine);
    }

    @Test
    public void stochasticKIsTheCloseWithinTheLastThreeBarsRange() {
        view.chartState.indicatorVisible = true;
        settings.stoFastFlag = true;
        settings.stoFastPeriod = 3;
        settings.stoFastEnabled0 = true;
        data.updateIndicators();
        // (C - L) / (H - L) x 100 over three bars, H and L the highest high and lowest low: 1000 1020 1050 gives
        // (1050 - 995) / (1055 - 995) = 91.667, 1020 1050 1040 gives (1040 - 1015) / (1055 - 1015) = 62.5, ...
        assertSeries(new double[]{91.667, 62.5, 10, 8.333, 50, 90, 92.857, 62.5, 87.5, 62.5}, data.macdFastLine);
    }

    @Test
    public void macdIsFastEmaMinusSlowEmaWithItsSignal() {
        view.chartState.indicatorVisible = true;
        settings.macdFlag = true;
        settings.macdFirst = 2;
        settings.macdSecond = 3;
        settings.macdThird = 2;
        data.updateIndicators();
        // seeds at the third bar: fast (1020+1050)/2 = 1035, slow (1000+1020+1050)/3 = 1023.333;
        // then fast += (c - fast) * 2/3, slow += (c - slow) * 1/2: 1038.333 - 1031.667 = 6.667 at 1040, ...
        assertSeries(new double[]{6.667, -1.389, -5.602, -2.770, 3.625, 8.483, 4.798, 7.585, 3.854},
                data.macdFastLine);
        // signal seeded with the mean of the first two MACD values, then += (macd - signal) * 2/3
        assertSeries(new double[]{2.639, -2.855, -2.798, 1.484, 6.150, 5.249, 6.806, 4.838}, data.macdSignalLine);
    }

    @Test
    public void parabolicSarStartsAtItsAccelerationAndTurnsAtEachReversal() {
        settings.paraFlag = true;
        settings.paraMin = 0.02f;
        settings.paraMax = 0.2f;
        data.updateIndicators();
        // rising from low 1015 with the extreme 1025: 1015 + 10 x 0.02, then + (1055 - 1015.2) x 0.04; the low 1005
        // reverses it to the extreme 1055, falling by 0.02 then 0.04; the high 1065 turns it to 985, and so on
        assertSeries(new double[]{1015, 1015.2, 1016.792, 1055, 1054, 1051.24, 1048.59, 985, 986.6, 988.168,
                992.041}, data.sma1Values);
    }

    /** Records the boxes the point-and-figure chart draws: an X is two crossing lines, an O a circle. */
    private static final class BoxCanvas extends Canvas {
        final Paint xPaint;
        final Paint oPaint;
        final TreeMap<Float, Integer> xColumns = new TreeMap<>();
        final TreeMap<Float, Integer> oColumns = new TreeMap<>();

        BoxCanvas(Paint xPaint, Paint oPaint) {
            super(Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888));
            this.xPaint = xPaint;
            this.oPaint = oPaint;
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            if (paint == xPaint) {
                xColumns.merge(startX, 1, Integer::sum);
            }
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            if (paint == oPaint) {
                oColumns.merge(oval.left, 1, Integer::sum);
            }
        }
    }

    @Test
    public void pointAndFigureDrawsAColumnOfOsThenAColumnOfXs() {
        settings.pnfFlag = true;
        settings.pnfBoxSize = 1.0f;   // a box of 10
        settings.pnfReversal = 3f;    // a reversal of 3 boxes (30)
        data.updateIndicators();
        assertEquals(12, data.pnfValues.size());

        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
        BoxCanvas canvas = new BoxCanvas(view.chartPainter.orangeRedLinePaint, view.chartPainter.blueStrokePaint);
        view.chartState.pnfActive = true;   // as a chart reply sets it
        view.bongChart.draw(canvas);

        // 1000 up to 1050; 1010 reverses (40 >= 30): Os from 1050 down to 990 (6 boxes); 1030 reverses (40):
        // Xs from 990 up to 1030 (4 boxes, two lines each), in the next column
        assertEquals(1, canvas.oColumns.size());
        assertEquals(Integer.valueOf(6), canvas.oColumns.firstEntry().getValue());
        assertEquals(1, canvas.xColumns.size());
        assertEquals(Integer.valueOf(8), canvas.xColumns.firstEntry().getValue());
        assertEquals("the Xs stand right of the Os", true, canvas.xColumns.firstKey() > canvas.oColumns.firstKey());
    }
}
