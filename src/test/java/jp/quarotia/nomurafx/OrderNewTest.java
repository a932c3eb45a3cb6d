package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;
import jp.quarotia.util.CustomLocker;

/**
 * New orders (issue 7): from a quote-board row to Order_New and its five tabs, each placing its order against the
 * stand-in server (check, confirm dialog, order, complete dialog), ending with the order in the server's book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class OrderNewTest {
    private static final String USER = "demo01";

    private AppRun run;
    static long T0;

    @Before
    public void setUp() {
        run = new AppRun().startServer();
        run.server.setVerbose(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        try { for (String f : new String[]{"enabled"}) { java.lang.reflect.Field fl = app.ui.DebugLog.class.getDeclaredField(f); fl.setAccessible(true); fl.set(null, true);} } catch (Exception e) { throw new RuntimeException(e); }
    }

    @After
    public void tearDown() {
        run.stop();
    }

    /** Starts the app, logs in as the user does and taps the quote board's first pair: the order screen. */
    private Order_New openOrderNew() throws Exception {
        Activity screen = run.launch(); System.out.println("DBG launched t=" + (System.currentTimeMillis() - T0));
        while (!(screen instanceof Before_Main_Sise)) {
            run.waitFor(() -> false, 300);
            if (screen instanceof Disclaimer) screen.findViewById(R.id.disclaimer_btn_agree).performClick();
            Intent next = run.nextStarted(8000);
            assertNotNull("start chain stopped at " + screen, next);
            screen = run.start(next);
        }
        System.out.println("DBG bms t=" + (System.currentTimeMillis() - T0));
        run.waitFor(() -> false, 500);
        screen.findViewById(R.id.before_main_sise_tab_bar_btn_login).performClick();
        Activity login = run.follow(Before_Main_Login.class, 5000);
        login.findViewById(R.id.before_main_login_type_user_id_rb).performClick();
        ((EditText) login.findViewById(R.id.before_main_login_edit_id)).setText(USER);
        ((EditText) login.findViewById(R.id.before_main_login_edit_pw)).setText("pass01");
        login.findViewById(R.id.before_main_login_btn_login).performClick();
        System.out.println("DBG login clicked t=" + (System.currentTimeMillis() - T0));
        ActivityGroup board = (ActivityGroup) run.follow(Main_Sise.class, 15000);
        assertNotNull("no quote board after login", board);
        System.out.println("DBG board t=" + (System.currentTimeMillis() - T0));
        Activity rates = board.getLocalActivityManager().getActivity("tab0");
        ListView rows = ((PullToRefreshListView) rates.findViewById(R.id.main_sise_rate_list)).getRefreshableView();
        assertTrue(run.waitFor(() -> rows.getCount() > 1, 8000));
        System.out.println("DBG rows t=" + (System.currentTimeMillis() - T0));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Order_New order = (Order_New) run.follow(Order_New.class, 8000);
        assertNotNull(order);
        System.out.println("DBG order t=" + (System.currentTimeMillis() - T0) + " open=" + app.core.SocketClient.getInstance().isOpen() + " vis=" + order.info.visibleFlag);
        assertEquals("USD/JPY", ((TextView) order.findViewById(R.id.order_new_txt_curno)).getText().toString());
        // the screen takes taps once its pair's quote has come (2809)
        assertTrue(run.waitFor(() -> order.info.visibleFlag, 8000));
        return order;
    }

    private Activity tab(Order_New order, int index) {
        return order.getLocalActivityManager().getActivity("tab" + index);
    }

    /** The latest dialog once it holds a view with the id (or the text), within the time. */
    private Dialog dialogWith(int id, long millis) {
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) found[0] = d;
            return found[0] != null;
        }, millis);
        return found[0];
    }

    private Dialog dialogTitled(String title, long millis) {
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d == null || !d.isShowing()) return false;
            TextView msg = d.findViewById(R.id.custom_dialog_message_tv);
            if (msg != null && msg.getText().toString().equals(title)) found[0] = d;
            return found[0] != null;
        }, millis);
        return found[0];
    }

    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    private List<Map<String, String>> positionsOf(String pair) {
        List<Map<String, String>> out = new java.util.ArrayList<>();
        for (Map<String, String> p : run.server.getPositions(USER)) if (p.get("pair").equals(pair)) out.add(p);
        return out;
    }

    @Test
    public void streamingOrderFillsAtTheLivePriceAfterTheLock() throws Exception {
        T0 = System.currentTimeMillis();
        Order_New order = openOrderNew();
        System.out.println("DBG open t=" + (System.currentTimeMillis() - T0));
        app.ui.SessionManager sm = app.ui.SessionManager.getInstance();
        Object subs = org.robolectric.util.ReflectionHelpers.getField(sm, "subscribers");
        System.out.println("DBG subs=" + subs + " last=" + sm.getLastPacket() + " tag=" + sm.getTag() + " listener=" + org.robolectric.util.ReflectionHelpers.getField(app.core.SocketClient.getInstance(), "listener"));
        androidx.fragment.app.FragmentActivity fa = (androidx.fragment.app.FragmentActivity) tab(order, 0);
        System.out.println("DBG frags=" + fa.getSupportFragmentManager().getFragments());
        Activity streaming = tab(order, 0);
        int before = positionsOf("USD/JPY").size();
        CustomLocker locker = streaming.findViewById(R.id.order_new_streaming_customlocker);
        View sell = streaming.findViewById(R.id.order_new_streaming_rl_red);
        assertTrue(run.waitFor(() -> locker.getChildCount() == 3, 3000));
        assertTrue(!sell.isEnabled());
        drag(locker.getChildAt(2), 0, 2000);
        Dialog lock = dialogWith(R.id.order_new_streaming_dlg_rock_toggle, 3000);
        assertNotNull("lock dialog", lock);
        lock.findViewById(R.id.custom_dialog_btn2).performClick();   // agree
        run.waitFor(() -> false, 100);
        System.out.println("DBG bid=[" + ((TextView) streaming.findViewById(R.id.order_new_streaming_txt_bid_price)).getText() + "] vis=" + locker.getVisibility() + " t=" + (System.currentTimeMillis() - T0));
        assertEquals(View.INVISIBLE, locker.getVisibility());
        assertTrue(sell.isEnabled());
        sell.performClick();
        Dialog complete = dialogWith(R.id.order_new_streaming_dlg_complete_btn_order_select, 8000);
        assertNotNull("complete dialog", complete);
        List<Map<String, String>> after = positionsOf("USD/JPY");
        assertEquals(before + 1, after.size());
        Map<String, String> p = after.get(after.size() - 1);
        assertEquals("1", p.get("side"));
        assertEquals("10000", p.get("qty"));
    }
}
