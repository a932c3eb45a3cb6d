/*
 * Logs demo01 in, opens the positions screen and then the close screen, and checks what they show
 * against the server's own records. It then closes positions through the streaming, usual and OCO
 * tabs and checks the server's executions and cash. The helpers find tab activities through each
 * ActivityGroup's LocalActivityManager by the ids the hosts give them. They read list rows by
 * asking the adapter to draw them, and they poll with run.waitFor for lists, rates and dialogs
 * that arrive asynchronously. Every close test ends on assertClosedAndBooked, which recomputes the
 * profit from the recorded close rate. The tab-host and activity-manager shadows in @Config let
 * the ActivityGroup tabs run under Robolectric.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.model.PositionItem;
import app.model.PositionView;
import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;
import jp.quarotia.util.CustomLocker;

/**
 * Positions (Position_Select, from the logged-in board's tab bar, with its list and summary tabs) and closing them
 * (Order_Close with its streaming, usual and OCO tabs) against the stand-in server: demo01 holds USD/JPY buy 20,000
 * at 150.480, EUR/JPY sell 10,000 at 164.120 and AUD/JPY buy 30,000 at 99.200.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class PositionCloseTest {
    // The login and every server lookup below use this account.
    private static final String USER = "demo01";
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        // positions() logs in, so the server must be up before each test.
        run.startServer();
    }

    // ------------------------------------------------------------------ steps

    /** Logs in and opens the positions from the board's tab bar, once the list shows its rows with live rates. */
    private Position_Select positions() throws Exception {
        Main_Sise board = LoginSteps.login(run, USER, "pass01");
        Position_Select ps = (Position_Select) LoginSteps.tapAndFollow(run,
                board.findViewById(R.id.main_sise_tab_bar_btn_close_open));
        // The count includes the header row, so 4 means three positions; a non-empty live rate in
        // row 1 shows that the rates have come, not just the rows.
        boolean ok = run.waitFor(() -> {
            ListView list = list(tab(ps, 0), R.id.position_select_view_viewflow_list);
            return list != null && list.getCount() == 4
                    && !text(row(list, 1), R.id.position_select_view_item_quantity1).isEmpty();
        }, 10000);
        assertTrue("the list tab shows the three positions with live rates", ok);
        return ps;
    }

    /** A tab's activity (position_tab_N, close_tab_N as the hosts name them), or null before it is started. */
    private static Activity tab(Activity host, int index) {
        // Order_Close names its tabs close_tab_N; every other host gets position_tab_N.
        String id = (host instanceof Order_Close ? "close_tab_" : "position_tab_") + index;
        // Both hosts are cast to ActivityGroup; getActivity gives null for a tab id not yet
        // started, and the pollers rely on that.
        return ((ActivityGroup) host).getLocalActivityManager().getActivity(id);
    }

    private static int currentTab(Activity host) {
        // The tab host id is chosen by host class, with the same split as tab().
        return ((android.widget.TabHost) host.findViewById(host instanceof Order_Close
                ? R.id.order_close_tabhost : R.id.position_select_tabhost)).getCurrentTab();
    }

    private static ListView list(Activity tab, int id) {
        if (tab == null) return null;
        PullToRefreshListView list = tab.findViewById(id);
        // A null at either step (no tab yet, no list view) is passed on, so callers can keep
        // polling until the list exists.
        return list == null ? null : list.getRefreshableView();
    }

    /** A list row as the list draws it (the lists here are laid out too small to hold every row). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so rows outside the undersized
        // list can still be read.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the list row (below the list's header row) whose item satisfies the test, and idles. */
    private void tapRow(ListView list, java.util.function.Predicate<Object> which) {
        // Starts at 1 to skip the header row; the first match wins, and a list with no match fails
        // the test.
        for (int i = 1; i < list.getCount(); i++) {
            if (which.test(list.getItemAtPosition(i))) {
                run.tap(run.row(list, i));
                run.idle();
                return;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The close screen the app opens for the position(s) on the detail page, its rates in. */
    private Order_Close closeScreen(View closeButton) throws Exception {
        // The close button shows only once the tapped row's detail is up, so it is awaited before
        // the tap.
        assertTrue("the detail page offers the close", run.waitFor(closeButton::isShown, 5000));
        run.tap(closeButton);
        // Waits up to 8000 ms for Order_Close to be started and created.
        Order_Close close = (Order_Close) run.follow(Order_Close.class, 8000);
        assertNotNull("the close screen opens", close);
        // The app object's visibleFlag plus a non-empty bid price show that the close screen is
        // live before any tab is used.
        assertTrue("its rates come in", run.waitFor(() -> ((INFORMATION) run.app).visibleFlag
                && !close.bidPriceText.getText().toString().isEmpty(), 8000));
        return close;
    }

    /** Logs in, opens the positions and the close screen of the pair's position from the positions tab. */
    private Order_Close closeOf(String pair) throws Exception {
        Position_Select ps = positions();
        tapRow(list(tab(ps, 0), R.id.position_select_view_viewflow_list),
                item -> ((PositionView) item).curNo.equals(pair));
        // The close button is read from a static field of Position_Select after the row tap, not
        // from the ps instance.
        return closeScreen(Position_Select.quantityInputButton);
    }

    /** Chooses a close tab by its label, as the user does, and returns it once its rates show. */
    private Activity closeTab(Order_Close close, int label, int index) {
        run.tap(close.findViewById(label));
        run.idle();
        // If the label tap left the tab host on another index, the wrong tab would be driven, so
        // the index is checked first.
        assertEquals(index, currentTab(close));
        Activity tab = tab(close, index);
        assertNotNull(tab);
        // A condition that is never true makes waitFor spend its full 1100 ms, giving the tab time
        // for its rates to show; the same wait appears wherever a screen needs to settle.
        run.waitFor(() -> false, 1100);
        return tab;
    }

    /** The shown dialog that holds the view, waiting for it. */
    private Dialog dialogWith(int id, long millis) {
        // The one-element array lets the lambda hand back the dialog it found.
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The dialog must still be showing and must hold the view; the view id picks out
                // which of several shown dialogs is meant.
                if (d.isShowing() && d.findViewById(id) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, millis);
        // Null if no such dialog appeared in time; callers assert on that.
        return found[0];
    }

    private Map<String, String> position(String pair) {
        for (Map<String, String> p : run.server.getPositions(USER)) {
            // Null once the pair's position has been closed on the server.
            if (p.get("pair").equals(pair)) return p;
        }
        return null;
    }

    private Map<String, String> lastClose(String pair) {
        Map<String, String> last = null;
        for (Map<String, String> e : run.server.getExecutions(USER)) {
            // newClose "1" marks an opening execution; anything else counts as a close, and the
            // loop keeps the last one for the pair.
            if (e.get("pair").equals(pair) && !"1".equals(e.get("newClose"))) last = e;
        }
        return last;
    }

    /** The position is gone, one close execution settled it and its profit and swap went to the cash. */
    private void assertClosedAndBooked(String pair, int side, long qty, String openRate, long cashBefore) {
        assertNull(pair + " is closed", position(pair));
        Map<String, String> e = lastClose(pair);
        assertNotNull("the close is recorded", e);
        assertEquals(String.valueOf(qty), e.get("qty"));
        // Sides are 1 and 2, so 3 - side is the other one: a buy (1) closes with side 2 and a sell
        // (2) with side 1.
        assertEquals("the close takes the other side", String.valueOf(3 - side), e.get("side"));
        BigDecimal move = new BigDecimal(e.get("rate")).subtract(new BigDecimal(openRate));
        // Profit is (close - open) x qty for a buy and the reverse for a sell. For example,
        // EUR/JPY sold at 164.120 and closed at 164.000 gives -0.120 x -10,000 = 1,200; longValue
        // drops any fraction.
        long profit = move.multiply(BigDecimal.valueOf(side == 1 ? qty : -qty)).longValue();
        assertEquals("profit at the close rate", profit, Long.parseLong(e.get("profit")));
        // The cash must grow by exactly the profit plus the recorded swap from its value just
        // before the order.
        assertEquals("profit and swap are booked to the cash",
                cashBefore + profit + Long.parseLong(e.get("swap")), run.server.getCash(USER));
    }

    private static void drag(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // A down, two moves and an up, 50 ms apart and all at y 5, make one horizontal drag from
        // fromX to toX.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    /** The usual tab: order type from its list, then the complete button (the server's check follows). */
    private void usualClose(Activity middle, int typeIndex) {
        // Opens the order-type list; the fixed wait below lets it fill.
        run.tap(middle.findViewById(R.id.order_close_middle_ll_type));
        run.waitFor(() -> false, 1100);
        ListView types = middle.findViewById(R.id.order_close_middle_lv_type);
        // Waits until the list has the wanted index, so the row tap cannot go past its end.
        assertTrue(run.waitFor(() -> types.getCount() > typeIndex, 3000));
        run.tap(run.row(types, typeIndex));
        run.idle();
        run.tap(middle.findViewById(R.id.order_close_middle_complete));
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void positionTabsShowEachPositionAndEachPairsTotalsWithTheirProfit() throws Exception {
        Position_Select ps = positions();
        ListView rows = list(tab(ps, 0), R.id.position_select_view_viewflow_list);
        // Index 0 is the header row, so the loop starts at 1.
        for (int i = 1; i < rows.getCount(); i++) {
            PositionView p = (PositionView) rows.getItemAtPosition(i);
            View row = row(rows, i);
            // The server's record of the pair gives the expected rate, qty and side.
            Map<String, String> held = position(p.curNo);
            assertEquals(held.get("rate"), text(row, R.id.position_select_view_item_quantity2));
            assertEquals(held.get("qty"), text(row, R.id.position_select_view_item_quantity5));
            // profit/loss at the live rate shown in the row: (rate - open) x amount, the other way for a sale
            BigDecimal live = new BigDecimal(text(row, R.id.position_select_view_item_quantity1));
            BigDecimal move = live.subtract(new BigDecimal(held.get("rate")));
            long qty = Long.parseLong(held.get("qty"));
            // For example, AUD/JPY bought 30,000 at 99.200 with a live rate of 99.250 gives 0.050
            // x 30,000 = 1,500; a sale multiplies by -qty instead.
            long profit = move.multiply(BigDecimal.valueOf("1".equals(held.get("side")) ? qty : -qty)).longValue();
            long shown = Long.parseLong(text(row, R.id.position_select_view_item_quantity3).replace(",", ""));
            assertEquals(p.curNo, profit, shown);
            long swap = Long.parseLong(text(row, R.id.position_select_view_item_quantity4).replace(",", ""));
            // The total column must equal the shown profit plus the shown swap.
            assertEquals(shown + swap, Long.parseLong(text(row, R.id.position_select_view_item_quantity6).replace(",", "")));
        }

        // Switches to the summary tab, which polls into being below.
        run.tap(ps.findViewById(R.id.position_select_tv_summary));
        assertTrue(run.waitFor(() -> {
            ListView groups = list(tab(ps, 1), R.id.position_select_position_viewflow_list);
            // Four rows means the header plus one group per pair.
            return groups != null && groups.getCount() == 4;
        }, 8000));
        ListView groups = list(tab(ps, 1), R.id.position_select_position_viewflow_list);
        AppRun.screenshot(ps, "position_select");
        for (int i = 1; i < groups.getCount(); i++) {
            PositionItem g = (PositionItem) groups.getItemAtPosition(i);
            Map<String, String> held = position(g.currencyPairCode);
            // Each pair holds a single position here, so the group's total and average equal that
            // position's qty and rate.
            assertEquals(held.get("qty"), g.totalQuantity);
            assertEquals(held.get("rate"), g.averagePrice);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")   // a phone: the position detail, whose 数量 button closeOf taps
    public void streamingCloseSettlesAtTheLiveRateAndBooksTheProfit() throws Exception {
        Order_Close close = closeOf("AUD/JPY");
        // quantity3Text is static; the first child of its parent row is the label.
        ViewGroup row = (ViewGroup) Position_Select.quantity3Text.getParent();
        assertEquals("the detail's row: label, then value", "約定価格 99.200",
                ((TextView) row.getChildAt(0)).getText() + " " + Position_Select.quantity3Text.getText());
        Activity streaming = tab(close, 0);
        // 30,000 / 10,000 = 3.
        assertEquals("the lot is the position's 30,000 in units of 10,000", "3",
                text(streaming, R.id.order_close_streaming_input_edit_order_lot));
        View sell = streaming.findViewById(R.id.order_close_streaming_rl_blue);
        assertEquals("a bought position closes by selling only", View.INVISIBLE,
                streaming.findViewById(R.id.order_close_streaming_rl_red).getVisibility());

        CustomLocker locker = streaming.findViewById(R.id.order_close_streaming_customlocker);
        // Waits for the locker to build its three children; the third is dragged across to release
        // the lock.
        assertTrue(run.waitFor(() -> locker.getChildCount() == 3, 3000));
        drag(locker.getChildAt(2), 0, 2000);
        Dialog lock = dialogWith(R.id.order_new_streaming_dlg_rock_toggle, 3000);
        assertNotNull("the lock asks for consent", lock);
        // Tapping btn2 of the consent dialog agrees, and only after that is the sell button
        // checked as enabled.
        run.tap(lock.findViewById(R.id.custom_dialog_btn2));
        run.idle();
        assertTrue(sell.isEnabled());
        ((EditText) streaming.findViewById(R.id.order_close_streaming_input_edit_pips)).setText("50");

        // Cash is read just before the order, so the booked profit and swap can be checked as the
        // change.
        long cash = run.server.getCash(USER);
        run.tap(sell);
        assertNotNull("the close completes",
                dialogWith(R.id.order_new_streaming_dlg_complete_btn_order_select, 8000));
        assertClosedAndBooked("AUD/JPY", 1, 30000, "99.200", cash);
    }

    @Test
    public void usualCloseOfAPairsPositionsConfirmsThenSettles() throws Exception {
        Position_Select ps = positions();
        run.tap(ps.findViewById(R.id.position_select_tv_summary));
        assertTrue(run.waitFor(() -> {
            ListView groups = list(tab(ps, 1), R.id.position_select_position_viewflow_list);
            return groups != null && groups.getCount() == 4;
        }, 8000));
        // A fixed 1100 ms wait lets the summary rows settle before one is tapped.
        run.waitFor(() -> false, 1100);
        tapRow(list(tab(ps, 1), R.id.position_select_position_viewflow_list),
                item -> ((PositionItem) item).currencyPairCode.equals("EUR/JPY"));
        // The close button comes from the summary tab's detail, so the close covers the pair's
        // positions.
        Order_Close close = closeScreen(ps.findViewById(R.id.position_select_position_quantity_input_btn));
        Activity middle = closeTab(close, R.id.order_close_tv_middle, 1);
        // The 10,000 held is shown as lot 1.
        assertEquals("1", text(middle, R.id.order_close_middle_quantity));
        assertEquals("区分", "決済", text(middle, R.id.order_close_middle_new_close));
        AppRun.screenshot(close, "order_close_middle");
        // the user empties 調整幅, which a market close doesn't use
        ((EditText) middle.findViewById(R.id.order_close_middle_adj_price)).setText("");

        // Index 0 is a market order, which does not use the emptied adjustment field.
        usualClose(middle, 0);   // 成行 (market)
        Dialog confirm = dialogWith(R.id.order_close_middle_dlg_confirm_complete_btn, 8000);
        assertNotNull("the server's check shows the confirm dialog", confirm);
        // With the adjustment field emptied, only the unit is shown, with no number before it.
        assertEquals(" pips", text(confirm.getWindow().getDecorView(), R.id.order_close_middle_dlg_confirm_adj_price_tv));
        assertEquals("10,000", text(confirm.getWindow().getDecorView(), R.id.order_close_middle_dlg_confirm_quantity_tv));
        assertEquals("決済", text(confirm.getWindow().getDecorView(), R.id.order_close_middle_dlg_confirm_new_close_tv));
        // The server's check alone closes nothing; only the order tap does.
        assertNotNull("nothing is closed before the order", position("EUR/JPY"));
        View order = confirm.findViewById(R.id.order_close_middle_dlg_confirm_complete_btn);
        // The order button may become enabled after a delay, so it is awaited.
        assertTrue(run.waitFor(order::isEnabled, 3000));

        long cash = run.server.getCash(USER);
        run.tap(order);
        assertNotNull("the close completes", dialogWith(R.id.order_close_middle_dlg_complete_btn_order_select, 8000));
        // Side 2: EUR/JPY is a sell position.
        assertClosedAndBooked("EUR/JPY", 2, 10000, "164.120", cash);
    }

    @Test
    public void ocoCloseRestsUntilTheRateReachesItsLimit() throws Exception {
        Order_Close close = closeOf("USD/JPY");
        Activity oco = closeTab(close, R.id.order_close_tv_oco, 2);
        BigDecimal bid = new BigDecimal(run.server.getBid("USD/JPY"));
        // The limit sits 0.500 above the current bid and the stop 0.500 below it, so neither
        // triggers at once.
        String limit = bid.add(new BigDecimal("0.500")).toPlainString();
        ((EditText) oco.findViewById(R.id.order_close_oco_input_limit_price)).setText(limit);
        ((EditText) oco.findViewById(R.id.order_close_oco_input_stop_price))
                .setText(bid.subtract(new BigDecimal("0.500")).toPlainString());
        run.tap(oco.findViewById(R.id.order_close_oco_input_complete));
        Dialog confirm = dialogWith(R.id.order_close_oco_dlg_confirm_btn_order, 8000);
        assertNotNull("the server's check shows the confirm dialog", confirm);
        View shown = confirm.getWindow().getDecorView();
        long atLimit = Long.parseLong(text(shown,
                R.id.order_close_middle_dlg_confirm_anticipatory_profit_n_loss_limit_tv).replace(",", ""));
        long atStop = Long.parseLong(text(shown,
                R.id.order_close_middle_dlg_confirm_anticipatory_profit_n_loss_stop_tv).replace(",", ""));
        // Limit and stop are 1.000 apart, and 1.000 x 20,000 = 20,000 between the two anticipated
        // outcomes.
        assertEquals("the two outcomes differ by the 1.000 between limit and stop on 20,000", 20000, atLimit - atStop);
        View order = confirm.findViewById(R.id.order_close_oco_dlg_confirm_btn_order);
        assertTrue(run.waitFor(order::isEnabled, 3000));
        run.tap(order);
        assertNotNull("the order is taken", dialogWith(R.id.order_close_oco_dlg_complete_btn_order_select, 8000));
        // The OCO order rests on the server, so the position is still listed.
        assertNotNull("an OCO close rests; the position is still open", position("USD/JPY"));

        long cash = run.server.getCash(USER);
        // Raising the bid by 0.600 passes the 0.500 limit; the checks that follow run with no
        // wait, so the fill must already be recorded.
        run.server.setBid("USD/JPY", bid.add(new BigDecimal("0.600")).toPlainString());
        assertClosedAndBooked("USD/JPY", 1, 20000, "150.480", cash);
        // The fill rate must be at or above the limit, compared as BigDecimal.
        assertTrue("it fills at its limit or better",
                new BigDecimal(lastClose("USD/JPY").get("rate")).compareTo(new BigDecimal(limit)) >= 0);
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void closeOfMoreThanThePositionIsRefusedWithTheServersMessage() throws Exception {
        Order_Close close = closeOf("EUR/JPY");
        Activity middle = closeTab(close, R.id.order_close_tv_middle, 1);
        ((EditText) middle.findViewById(R.id.order_close_middle_quantity)).setText("5");

        // 5 lots is 50,000 against the 10,000 held, so the server refuses the order.
        usualClose(middle, 0);
        // The refusal comes as a message dialog carrying the server's text.
        Dialog error = LoginSteps.shownDialog(run);
        assertEquals("決済できる建玉がありません。", LoginSteps.message(error));
        // A short 300 ms poll is enough to show that no confirm dialog came.
        assertFalse("no confirm dialog", dialogWith(R.id.order_close_middle_dlg_confirm_complete_btn, 300) != null);
        View complete = middle.findViewById(R.id.order_close_middle_complete);
        assertTrue("the complete button works again", run.waitFor(complete::isEnabled, 2000));
        // The tab's loadingDialog must be either null or closed.
        assertFalse("the tab's loading dialog is gone",
                ((Order_Close_Middle) middle).loadingDialog != null && ((Order_Close_Middle) middle).loadingDialog.isShowing());
        // The refusal left the position and its quantity unchanged.
        assertEquals("10000", position("EUR/JPY").get("qty"));
        // No close execution exists for the pair.
        assertNull(lastClose("EUR/JPY"));
    }
}
