package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chart.ChartSession;
import app.ui.NumericKeyboardDialog;
import jp.quarotia.chart.Chart_ViewSet;

/**
 * An order from the full-screen chart (logged in): the order panel with the defaults of the order settings
 * (SPF_ORDER_SET), the order type from its list, the price line let go at a price, the check (TR8171), the
 * confirmation and the order (TR8071), ending with the order in the server's book.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartOrderTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    /** A finger on the price line's arrow, moved and let go. */
    private static void drag(View arrow) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t + 10, action, 5, action == MotionEvent.ACTION_DOWN ? 5 : -40, 0);
            arrow.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private Dialog waitForDialog(int viewId) {
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            found[0] = d != null && d.isShowing() && d.findViewById(viewId) != null ? d : null;
            return found[0] != null;
        }, 8000);
        assertNotNull("the dialog shows", found[0]);
        return found[0];
    }

    /**
     * Logged in with the order settings' choices (saved as the order settings screen saves them), the chart's order
     * panel, a limit order type, the price line let go and the price typed in the price dialog, then its order
     * button (the check, TR8171). Returns the price dialog.
     */
    private Dialog orderFromChart(String lot, String price) throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        run.app.getSharedPreferences("SPF_ORDER_SET", 0).edit().putString("OPEN_CLOSE", "新規").putString("LOT", lot)
                .putString("TIME_IN_FORCE", "無期限").commit();
        Chart chart = ChartTest.chartFrom(run, board);
        Chart_ViewSet view = ChartTest.view(chart);
        assertEquals("注文", view.jongmokTexts[4].getText().toString());
        run.tap(view.jongmokTexts[4]);
        assertEquals("the order panel", 1, view.orderFlipper.getDisplayedChild());
        assertEquals("新規", view.orderTexts[1].getText().toString());
        assertEquals(lot + "万", view.orderChoiceEdit.getText().toString());
        assertEquals("買", view.orderTexts[3].getText().toString());
        // the lot is a whole number of units: its pad offers no point (a 1.5 would fail the order)
        run.tap(view.orderChoiceEdit);
        NumericKeyboardDialog pad = ChartSession.getInstance().helper;
        assertTrue("the lot pad opens", run.waitFor(pad::isShowing, 2000));
        run.tap(pad.findViewById(R.id.keyboard_pad_1_btn));
        assertFalse(pad.findViewById(R.id.keyboard_func_comma_btn).isEnabled());
        run.tap(pad.findViewById(R.id.keyboard_func_cancel_btn));
        assertEquals(lot + "万", view.orderChoiceEdit.getText().toString());

        run.tap(view.orderTexts[4]);
        ListView types = view.popupWindow.getContentView().findViewById(R.id.chart_lv_normal_order_type);
        assertEquals(3, types.getAdapter().getCount());
        run.tap(run.row(types, 1));
        assertEquals("指値", view.orderTexts[4].getText().toString());

        AppRun.screenshot(chart, "chart_order");   // the chart drawn, with its price line
        drag(view.searchTexts[2]);
        String shown = view.orderSettings.priceValue;   // the price the line's box draws where it was let go
        assertTrue("the price line shows a price: " + shown, shown.matches("\\d+\\.\\d{3}"));
        Dialog edit = waitForDialog(R.id.chart_dlg_confirm_ed_price);
        assertEquals("USD/JPY", ((TextView) edit.findViewById(R.id.chart_dlg_confirm_tv_curno)).getText().toString());
        assertTrue("the expiry of the order settings", ((RadioButton) edit.findViewById(R.id.chart_segment_gtc)).isChecked());
        EditText priceEdit = edit.findViewById(R.id.chart_dlg_confirm_ed_price);
        assertEquals("the dialog opens with the line's price", shown, priceEdit.getText().toString());
        priceEdit.setText(price);
        priceEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        run.tap(edit.findViewById(R.id.chart_dlg_confirm_btn_order));
        return edit;
    }

    private String belowBid() {
        return new BigDecimal(run.server.getBid("USD/JPY")).subtract(BigDecimal.ONE).setScale(3).toPlainString();
    }

    @Test
    public void limitOrderFromThePriceLineIsCheckedConfirmedAndBooked() throws Exception {
        int booked = run.server.getOrders("demo01").size();
        String limit = belowBid();
        Dialog edit = orderFromChart("2", limit);
        assertEquals("20,000", ((TextView) edit.findViewById(R.id.chart_dlg_confirm_tv_lot)).getText().toString());

        // the check (8171) passed: the confirmation
        Dialog confirm = waitForDialog(R.id.chart_dlg_confirm_tv_price);
        assertTrue(confirm != edit);
        assertEquals(limit, ((TextView) confirm.findViewById(R.id.chart_dlg_confirm_tv_price)).getText().toString());
        assertEquals("無期限", ((TextView) confirm.findViewById(R.id.chart_dlg_confirm_tv_expiration_date)).getText().toString());
        run.tap(confirm.findViewById(R.id.chart_dlg_confirm_btn_order));

        Dialog done = waitForDialog(R.id.chart_dlg_complete_btn_ok);
        List<Map<String, String>> orders = run.server.getOrders("demo01");
        assertEquals(booked + 1, orders.size());
        Map<String, String> order = orders.get(orders.size() - 1);
        assertEquals("USD/JPY", order.get("pair"));
        assertEquals("1", order.get("side"));       // buy
        assertEquals("1", order.get("newClose"));   // new
        assertEquals("2", order.get("type"));       // limit
        assertEquals(limit, order.get("limit"));
        assertEquals("20000", order.get("qty"));
        assertEquals("3", order.get("expiry"));     // good till cancelled
        assertEquals("2", order.get("state"));      // working
        run.tap(done.findViewById(R.id.chart_dlg_complete_btn_ok));
        run.idle();
        assertTrue(!done.isShowing());
        Chart_ViewSet view = ChartTest.view(run.top());
        assertEquals("戻る", view.orderTexts[5].getText().toString());
        run.tap(view.orderTexts[5]);
        assertEquals("back to the title panel", 0, view.orderFlipper.getDisplayedChild());
    }

    @Test
    public void checkRefusedForWantOfMarginShowsTheServersMessageAndBooksNothing() throws Exception {
        int booked = run.server.getOrders("demo01").size();
        orderFromChart("9999", belowBid());
        Dialog refused = LoginSteps.shownDialog(run);
        assertTrue(LoginSteps.message(refused), LoginSteps.message(refused).contains("証拠金が不足しています"));
        run.waitFor(() -> false, 500);
        assertEquals(booked, run.server.getOrders("demo01").size());
    }
}
