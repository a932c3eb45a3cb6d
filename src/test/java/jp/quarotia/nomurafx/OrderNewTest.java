/*
 * Robolectric tests that drive the new-order screen by taps, keypad presses, list picks and touch
 * drags, then check the account's orders and positions as the server holds them. Before each test,
 * setUp sets the JVM time zone and a zero frame delay and starts the server held by the `run`
 * rule; tearDown puts the zone back. Every test begins with openOrderNew, which logs in and waits
 * for the pair's quote. Tests that book orders take an orderIds snapshot before ordering and
 * compare it with newOrders afterwards. Most helpers wait through run.waitFor with a timeout and
 * fail through assertTrue or assertNotNull when the screen never reaches the expected state.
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
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import app.ui.NumericKeyboardDialog;
import jp.quarotia.util.CustomLocker;
import jp.quarotia.util.CustomViewPager;

/**
 * New orders: a quote-board row opens Order_New on its pair; each of its five tabs places its order
 * against the stand-in server (check, confirm dialog, order, complete dialog) and the order ends in the server's
 * book. Also the amount page (TR8201), the currency picker with live quotes, the checks made before an order is
 * sent, and a refusal from the server shown as the app's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderNewTest {
    /**
     * Used to log in and also as the account whose orders and positions are read from the server,
     * so both sides concern the same user.
     */
    private static final String USER = "demo01";
    /**
     * openOrderNew asserts that the tapped quote-board row opens this pair; bid() and lots() read
     * the server by the same name.
     */
    private static final String PAIR = "USD/JPY";

    /**
     * Each test's app, server and UI actions (tap, waitFor, follow, row) come from this rule, and
     * every helper below goes through it.
     */
    @Rule
    public final AppRun run = new AppRun();
    /**
     * Holds the default zone found before the test so tearDown can restore it; setting a default
     * zone affects the whole JVM, not just this test.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        // The app's user and its server are in Japan: dates typed on the screen (GTD) are Tokyo time.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // A frame comes before a reply from the (local, instant) server, as on a device.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        // Started last in setUp so each test begins with a running server; tests read and change
        // its book and quotes through run.server.
        run.startServer();
    }

    @After
    public void tearDown() {
        // Restored so later tests in the same JVM do not inherit Tokyo time.
        TimeZone.setDefault(zone);
    }

    /** The user's quote update setting (Main_Sise_Set): "0" streaming quotes, else polling (default "4": 5 s). */
    private void quoteUpdate(String code) {
        // commit() writes synchronously, so the setting is stored before openOrderNew starts the
        // app; both callers write it first.
        RuntimeEnvironment.getApplication().getSharedPreferences("SPF_AUTO_UPDATE", Context.MODE_PRIVATE).edit()
                .putString("AUTO_UPDATE_TIME", code).commit();
    }

    /** Starts the app, logs in as the user does and taps the quote board's first pair: the order screen. */
    private Order_New openOrderNew() throws Exception {
        ActivityGroup board = LoginSteps.login(run, USER, "pass01");
        // The quote board's rate list lives in the local activity registered as "tab0".
        Activity rates = board.getLocalActivityManager().getActivity("tab0");
        ListView rows = ((PullToRefreshListView) rates.findViewById(R.id.main_sise_rate_list)).getRefreshableView();
        // Waits until the adapter has rows and the list has also laid out child views, because
        // run.row(rows, 1) needs row 1 as a view on screen.
        assertTrue(run.waitFor(() -> rows.getCount() > 1 && rows.getChildCount() > 1, 8000));
        run.tap(run.row(rows, 1));
        // Fails at the next line if no Order_New activity appears within 8 s.
        Order_New order = (Order_New) run.follow(Order_New.class, 8000);
        assertNotNull(order);
        assertEquals(PAIR, text(order, R.id.order_new_txt_curno));
        // taps count once the pair's quote (2809) has come; its price shows
        TextView bid = order.findViewById(R.id.order_new_txt_bid_price);
        assertTrue(run.waitFor(() -> order.info.visibleFlag && bid.getText().length() > 0, 8000));
        return order;
    }

    /**
     * Two overloads are needed because Activity and Dialog share no type that declares
     * findViewById; the text comes back as a String so it compares with assertEquals.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps a tab of the order screen and returns its activity once its order page is laid out. */
    private Activity openTab(Order_New order, int tabTextId, int index, int pageViewId) {
        run.tap(order.findViewById(tabTextId));
        // A one-element array because the lambda may only capture effectively final locals; it
        // stores the activity the wait found.
        Activity[] tab = new Activity[1];
        // Tabs are registered as "tab" plus their index. The wait also requires the page view to
        // exist and be shown with all its ancestors, so the tab is ready to take taps.
        assertTrue("tab " + index, run.waitFor(() -> (tab[0] = order.getLocalActivityManager().getActivity("tab" + index)) != null
                && tab[0].findViewById(pageViewId) != null && tab[0].findViewById(pageViewId).isShown(), 5000));
        assertEquals(index, order.getSelectedTab());
        return tab[0];
    }

    /** Taps a field and types on the app's numeric keypad, then its enter key. */
    private void type(Order_New order, View field, String value) {
        run.tap(field);
        // A single keypad dialog held by the order screen serves the fields of every tab.
        NumericKeyboardDialog pad = order.keyboardDialog;
        assertTrue("keypad", run.waitFor(pad::isShowing, 2000));
        // Emptied first so the typed value replaces the field's content instead of adding to it;
        // for example, a lot field that holds "1" would otherwise become "12" after typing "2".
        clear(pad);
        for (char c : value.toCharArray()) {
            // Only digits and '.' are handled. A digit maps to a generated id name, for example
            // '7' to "keyboard_pad_7_btn", and '.' maps to the comma key.
            run.tap(pad.findViewById(c == '.' ? R.id.keyboard_func_comma_btn
                    : NumericKeyboardDialog.resourceId(order, "keyboard_pad_", String.valueOf(c), "_btn")));
        }
        run.tap(pad.findViewById(R.id.keyboard_func_enter_btn));
        // A condition that is never true makes waitFor a plain 50 ms pause whose result is
        // ignored; it lets the keypad close before the checks below.
        run.waitFor(() -> false, 50);
        assertFalse(pad.isShowing());
        // The field must show exactly the typed string, so callers pass prices already formatted
        // by price() with three decimals.
        assertEquals(value, ((TextView) field).getText().toString());
    }

    /** Deletes what the keypad holds, key by key. */
    private void clear(NumericKeyboardDialog pad) {
        TextView content = pad.findViewById(R.id.keyboard_content_tv);
        // The length is read once and one delete is tapped per character; for example, "12" takes
        // two taps.
        for (int i = content.getText().length(); i > 0; i--) run.tap(pad.findViewById(R.id.keyboard_func_delete_btn));
    }

    /** Taps a row that opens the fragment's choice list, then picks the entry (after the screen's 1 s tap guard). */
    private void choose(Activity tab, int rowId, int listId, int position) {
        // Pauses before the row tap and again before the list tap, since both taps fall under the
        // guard.
        run.waitFor(() -> false, 1100);
        run.tap(tab.findViewById(rowId));
        ListView list = tab.findViewById(listId);
        // The wanted position must be laid out as a child view before run.row can tap it.
        assertTrue(run.waitFor(() -> list.isShown() && list.getChildCount() > position, 3000));
        run.waitFor(() -> false, 1100);
        run.tap(run.row(list, position));
        run.waitFor(() -> false, 50);
    }

    /** The dialog on screen that holds a view with the id, within the time. */
    private Dialog dialogWith(int id, long millis) {
        // The array lets the lambda hand back what it found. The loop does not break, so the last
        // matching dialog wins. On timeout the result is null rather than a failure, so callers
        // either assert non-null or, as in the refusal checks, assertNull.
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs can still list dialogs that were dismissed later, so isShowing
                // keeps only those on screen now.
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** The app's title-only dialog (CustomDialog) on screen with this title, within the time. */
    private Dialog dialogTitled(String title, long millis) {
        // Matches the whole message text exactly, so a title that only contains the string is not
        // found; returns null on timeout.
        Dialog[] found = new Dialog[1];
        run.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView msg = d.isShowing() ? d.findViewById(R.id.custom_dialog_message_tv) : null;
                if (msg != null && msg.getText().toString().equals(title)) found[0] = d;
            }
            return found[0] != null;
        }, millis);
        return found[0];
    }

    /** Presses a dialog button once it takes taps (the confirm dialogs hold them off for 700 ms). */
    private void press(Dialog dialog, int id) {
        View button = dialog.findViewById(id);
        // Waits up to 2 s for the button to enable, so the 700 ms hold is covered with room to
        // spare.
        assertTrue(run.waitFor(button::isEnabled, 2000));
        run.tap(button);
    }

    /** Taps the tab's confirm button, then the confirm dialog's order button; the complete dialog comes. */
    private void confirmAndOrder(View confirmButton, int orderButton, int completeButton) {
        run.tap(confirmButton);
        // dialogWith returns null on timeout, so the assertNotNull below gives the failure a
        // readable name.
        Dialog confirm = dialogWith(orderButton, 8000);
        assertNotNull("confirm dialog", confirm);
        press(confirm, orderButton);
        assertNotNull("complete dialog", dialogWith(completeButton, 8000));
    }

    /**
     * Sends one gesture straight to v, so the coordinates are in v's own space. The DOWN is
     * followed by four evenly spaced MOVEs 20 ms apart and an UP at 100 ms, all sharing one down
     * time. For example, x from 0 to 100 moves through 25, 50, 75 and 100.
     */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 4, fromY + (toY - fromY) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Parses the server's bid string exactly with no binary rounding; tests derive their order
     * prices from it.
     */
    private BigDecimal bid() {
        return new BigDecimal(run.server.getBid(PAIR));
    }

    /**
     * A set of ids taken before ordering so newOrders can tell which orders are new; duplicate ids
     * collapse.
     */
    private Set<String> orderIds() {
        Set<String> ids = new HashSet<>();
        for (Map<String, String> o : run.server.getOrders(USER)) ids.add(o.get("id"));
        return ids;
    }

    /** The orders the server booked since the ids were taken, oldest first. */
    private List<Map<String, String>> newOrders(Set<String> before) {
        // Keeps the order getOrders returns; passing an empty set returns every order the user
        // has.
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> o : run.server.getOrders(USER)) if (!before.contains(o.get("id"))) out.add(o);
        return out;
    }

    /**
     * Adds the qty of every position on this pair and side, then divides by 10000 in integer
     * arithmetic. For example, positions of 20000 and 10000 give 3, and any remainder below 10000
     * is dropped.
     */
    private long lots(String pair, String side) {
        long qty = 0;
        for (Map<String, String> p : run.server.getPositions(USER)) {
            if (p.get("pair").equals(pair) && p.get("side").equals(side)) qty += Long.parseLong(p.get("qty"));
        }
        return qty / 10000;
    }

    /**
     * HALF_UP to three decimals, for example 150.1235 becomes "150.124". toPlainString avoids
     * exponent notation, so the result matches the keypad input and the server fields asserted
     * below.
     */
    private static String price(BigDecimal v) {
        return v.setScale(3, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    // ------------------------------------------------------------------ the five order kinds

    @Test
    public void streamingOrderFillsAtTheLivePriceAfterTheLock() throws Exception {
        quoteUpdate("0");   // streaming quotes (7432)
        Order_New order = openOrderNew();
        // The streaming page is tab0, the tab shown first, so no openTab call is needed.
        Activity streaming = order.getLocalActivityManager().getActivity("tab0");
        TextView askPrice = streaming.findViewById(R.id.order_new_streaming_txt_ask_price);
        assertTrue("live price", run.waitFor(() -> askPrice.getText().length() > 0, 8000));
        type(order, streaming.findViewById(R.id.order_new_streaming_input_edit_pips), "5");
        // The buy-side lot count before ordering; the assertion after the fill expects exactly one
        // more.
        long before = lots(PAIR, "1");

        // locked: no order until the slider is pulled across and the notice agreed to
        CustomLocker locker = streaming.findViewById(R.id.order_new_streaming_customlocker);
        View buy = streaming.findViewById(R.id.order_new_streaming_rl_red);
        assertFalse(buy.isEnabled());
        // Drags the locker's third child 500 px past the locker's right edge so the slide surely
        // reaches its end.
        drag(locker.getChildAt(2), 0, 5, locker.getWidth() + 500, 5);
        Dialog lock = dialogWith(R.id.order_new_streaming_dlg_rock_toggle, 3000);
        assertNotNull("lock notice", lock);
        // custom_dialog_btn2 is the agree button of the app's two-button dialog; the buy button is
        // enabled only after this tap.
        run.tap(lock.findViewById(R.id.custom_dialog_btn2));
        assertTrue(run.waitFor(() -> locker.getVisibility() == View.INVISIBLE && buy.isEnabled(), 2000));

        run.tap(buy);
        assertNotNull("complete dialog", dialogWith(R.id.order_new_streaming_dlg_complete_btn_order_select, 8000));
        // One lot more on side "1" means 10000 more in quantity, going by lots().
        assertEquals(before + 1, lots(PAIR, "1"));
        // An empty set makes newOrders return every order of the user; the first one with method
        // "2" is taken as the streaming fill.
        Map<String, String> filled = newOrders(new HashSet<>()).stream()
                .filter(o -> o.get("method").equals("2")).findFirst().orElse(null);
        assertNotNull(filled);
        assertEquals("4", filled.get("state"));
        // at the live price: within the 5 pips the user allowed of the ask shown
        assertTrue(new BigDecimal(filled.get("fillRate")).subtract(new BigDecimal(askPrice.getText().toString()))
                .abs().compareTo(new BigDecimal("0.05")) <= 0);
    }

    @Test
    public void usualLimitOrderRestsInTheBook() throws Exception {
        Order_New order = openOrderNew();
        // The usual-order page is tab index 1.
        Activity usual = openTab(order, R.id.order_new_tv_middle, 1, R.id.order_new_usally_input_btn_confirm);
        Set<String> before = orderIds();
        choose(usual, R.id.order_new_usally_input_ll_order_type, R.id.order_new_usally_lv_order_type, 1);   // 指値
        assertEquals("指値", text(usual, R.id.order_new_usally_input_txt_order_type));
        assertTrue(usual.findViewById(R.id.order_new_usally_input_ll_price).isShown());
        run.tap(usual.findViewById(R.id.order_new_usally_input_segment_btn_ask));   // buy
        // Half a yen below the bid, for example 150.123 gives "149.623": a buy limit under the
        // market, so it waits in the book rather than filling.
        String limit = price(bid().subtract(new BigDecimal("0.5")));
        type(order, usual.findViewById(R.id.order_new_usally_input_edit_price), limit);
        type(order, usual.findViewById(R.id.order_new_usally_input_edit_lot), "2");

        run.tap(usual.findViewById(R.id.order_new_usally_input_btn_confirm));
        Dialog confirm = dialogWith(R.id.order_new_usally_dlg_confirm_btn_order, 8000);
        assertNotNull("confirm dialog", confirm);
        assertEquals(limit, text(confirm, R.id.order_new_usally_dlg_confirm_tv_price));
        // Two lots show as 20,000 on the confirm dialog and as qty 20000 on the server, the same
        // 10000 per lot that lots() divides by.
        assertEquals("20,000", text(confirm, R.id.order_new_usally_dlg_confirm_tv_lot));
        // Nothing reaches the server while only the confirm dialog is showing; the order is sent
        // by the order button.
        assertTrue(newOrders(before).isEmpty());
        press(confirm, R.id.order_new_usally_dlg_confirm_btn_order);
        assertNotNull("complete dialog", dialogWith(R.id.order_new_usally_dlg_complete_btn_order_select, 8000));

        List<Map<String, String>> booked = newOrders(before);
        assertEquals(1, booked.size());
        Map<String, String> o = booked.get(0);
        assertEquals(PAIR, o.get("pair"));
        assertEquals("1", o.get("side"));
        assertEquals("2", o.get("type"));
        assertEquals(limit, o.get("limit"));
        assertEquals("20000", o.get("qty"));
        assertEquals("3", o.get("expiry"));
        assertEquals("2", o.get("state"));
    }

    @Test
    public void ifdOrderBooksBothLegs() throws Exception {
        Order_New order = openOrderNew();
        Activity ifd = openTab(order, R.id.order_new_tv_ifd, 2, R.id.order_new_ifd_input_btn_confirm);
        Set<String> before = orderIds();
        choose(ifd, R.id.order_new_ifd_input_ll_order_type_1, R.id.order_new_ifd_lv_order_type_1, 1);   // 指値
        // The second leg's type is picked at position 0 of its list after the first leg was picked
        // at position 1.
        choose(ifd, R.id.order_new_ifd_input_ll_order_type_2, R.id.order_new_ifd_lv_order_type_1, 0);   // 指値
        run.tap(ifd.findViewById(R.id.order_new_ifd_input_segment_btn_ask));   // buy, then sell
        // The first leg buys half a yen under the bid and the second sells one yen above that
        // price; for example, a bid of 150.000 gives 149.500 and 150.500.
        BigDecimal first = bid().subtract(new BigDecimal("0.5"));
        type(order, ifd.findViewById(R.id.order_new_ifd_input_edit_price_1), price(first));
        type(order, ifd.findViewById(R.id.order_new_ifd_input_edit_price_2), price(first.add(BigDecimal.ONE)));

        confirmAndOrder(ifd.findViewById(R.id.order_new_ifd_input_btn_confirm), R.id.order_new_ifd_dlg_confirm_btn_order,
                R.id.order_new_ifd_dlg_complete_btn_order_select);

        List<Map<String, String>> booked = newOrders(before);
        // Both legs are booked as separate orders; the parent comes first in the server's order.
        assertEquals(2, booked.size());
        Map<String, String> parent = booked.get(0), child = booked.get(1);
        assertEquals("4", parent.get("method"));
        assertEquals("1", parent.get("side"));
        assertEquals(price(first), parent.get("limit"));
        assertEquals("2", parent.get("state"));
        // The parent's child field holds the second leg's id, tying the two orders together.
        assertEquals(child.get("id"), parent.get("child"));
        assertEquals("2", child.get("side"));
        assertEquals("2", child.get("type"));
        assertEquals(price(first.add(BigDecimal.ONE)), child.get("limit"));
        assertEquals("10", child.get("state"));
    }

    @Test
    public void ifoOrderBooksAnOcoSecondLeg() throws Exception {
        Order_New order = openOrderNew();
        Activity ifo = openTab(order, R.id.order_new_tv_ifo, 3, R.id.order_new_ifo_input_btn_confirm);
        Set<String> before = orderIds();
        choose(ifo, R.id.order_new_ifo_input_ll_order_type_1, R.id.order_new_ifo_lv_order_type_1, 1);   // 指値
        run.tap(ifo.findViewById(R.id.order_new_ifo_input_segment_btn_ask));   // buy, then sell
        // For example, a bid of 150.000 gives a buy at 149.500, then a second-leg limit of 150.500
        // and a stop of 149.000.
        BigDecimal first = bid().subtract(new BigDecimal("0.5"));
        type(order, ifo.findViewById(R.id.order_new_ifo_input_edit_price_1), price(first));
        type(order, ifo.findViewById(R.id.order_new_ifo_input_edit_limit_price_2), price(first.add(BigDecimal.ONE)));
        type(order, ifo.findViewById(R.id.order_new_ifo_input_edit_stop_price_2), price(first.subtract(new BigDecimal("0.5"))));

        confirmAndOrder(ifo.findViewById(R.id.order_new_ifo_input_btn_confirm), R.id.order_new_ifo_dlg_confirm_btn_order,
                R.id.order_new_ifo_dlg_complete_btn_order_select);

        List<Map<String, String>> booked = newOrders(before);
        assertEquals(2, booked.size());
        Map<String, String> parent = booked.get(0), child = booked.get(1);
        assertEquals("5", parent.get("method"));
        assertEquals(price(first), parent.get("limit"));
        assertEquals(child.get("id"), parent.get("child"));
        assertEquals("10", child.get("type"));
        assertEquals("2", child.get("side"));
        assertEquals(price(first.add(BigDecimal.ONE)), child.get("limit"));
        assertEquals(price(first.subtract(new BigDecimal("0.5"))), child.get("stop"));
        assertEquals("10", child.get("state"));
    }

    @Test
    public void ocoOrderWithAChosenExpiryDate() throws Exception {
        Order_New order = openOrderNew();
        Activity oco = openTab(order, R.id.order_new_tv_oco, 4, R.id.order_new_oco_input_btn_confirm);
        Set<String> before = orderIds();
        run.tap(oco.findViewById(R.id.order_new_oco_input_segment_btn_ask));   // buy
        // The bid is read once so the typed prices and the later assertions use the same base even
        // if the quote moves in between.
        BigDecimal rate = bid();
        type(order, oco.findViewById(R.id.order_new_oco_input_edit_limit_price), price(rate.subtract(new BigDecimal("0.5"))));
        type(order, oco.findViewById(R.id.order_new_oco_input_edit_stop_price), price(rate.add(new BigDecimal("0.5"))));

        // expiry: 期日指定 shows the date row; its picker moves the day on by one
        choose(oco, R.id.order_new_oco_input_ll_expiration_date, R.id.order_new_oco_lv_new_close, 3);
        assertEquals("期日指定", text(oco, R.id.order_new_oco_input_txt_expiration_date));
        View gtdRow = oco.findViewById(R.id.order_new_oco_input_ll_expiration_date_gtd);
        assertTrue(gtdRow.isShown());
        // Taken before the picker changes it; its first 10 characters are read as a yyyy/MM/dd
        // date below.
        String shown = text(oco, R.id.order_new_oco_input_txt_expiration_date_gtd);
        run.waitFor(() -> false, 1100);
        run.tap(gtdRow);
        // The picker's first child is treated as the day wheel, and its first child gives the row
        // height.
        View day = ((android.view.ViewGroup) oco.findViewById(R.id.order_new_oco_picker)).getChildAt(0);
        assertTrue(run.waitFor(day::isShown, 3000));
        int row = ((android.view.ViewGroup) day).getChildAt(0).getHeight();
        // Drags up by one row height plus 2 px, starting two rows down; for example, rows of 40 px
        // move the finger from 80 to 38, one row forward.
        drag(day, 10, row * 2, 10, row * 2 - row - 2);
        run.waitFor(() -> false, 1100);
        run.tap(oco.findViewById(R.id.order_new_oco_picker_btn_confirm));
        String chosen = text(oco, R.id.order_new_oco_input_txt_expiration_date_gtd);
        // Slashes become dashes so LocalDate.parse reads the ISO form; plusDays carries across
        // month and year ends.
        java.time.LocalDate shownDay = java.time.LocalDate.parse(shown.substring(0, 10).replace('/', '-'));
        assertEquals(shownDay.plusDays(1).toString().replace('-', '/'), chosen.substring(0, 10));

        confirmAndOrder(oco.findViewById(R.id.order_new_oco_input_btn_confirm), R.id.order_new_oco_dlg_confirm_btn_order,
                R.id.order_new_oco_dlg_complete_btn_order_select);

        List<Map<String, String>> booked = newOrders(before);
        assertEquals(1, booked.size());
        Map<String, String> o = booked.get(0);
        assertEquals("3", o.get("method"));
        assertEquals("10", o.get("type"));
        assertEquals(price(rate.subtract(new BigDecimal("0.5"))), o.get("limit"));
        assertEquals(price(rate.add(new BigDecimal("0.5"))), o.get("stop"));
        assertEquals("6", o.get("expiry"));
        assertEquals("2", o.get("state"));

        // from the complete dialog to the order list; the OCO's change confirm shows each price beside its label
        press(dialogWith(R.id.order_new_oco_dlg_complete_btn_order_select, 0), R.id.order_new_oco_dlg_complete_btn_order_select);
        Order_Select list = (Order_Select) run.follow(Order_Select.class, 8000);
        assertTrue(run.waitFor(() -> OrderBookTest.loaded(list), 10000));
        // The order is found in the list by its limit price, which this test chose.
        OrderBookTest.openDetail(run, list, o.get("limit"));
        Order_Change change = (Order_Change) LoginSteps.tapAndFollow(run,
                OrderBookTest.detailButton(list, R.id.item_change_btn));
        assertTrue(run.waitFor(() -> OrderBookTest.loaded(change), 10000));
        run.tap(change.findViewById(R.id.order_change_complete));
        Dialog confirm = dialogWith(R.id.order_change_dlg_confirm_btn_order, 8000);
        assertEquals("OCO指値価格 " + o.get("limit"),
                OrderBookTest.row(confirm.findViewById(R.id.order_change_dlg_confirm_tv_stop_price)));
        assertEquals("OCO逆指値価格 " + o.get("stop"),
                OrderBookTest.row(confirm.findViewById(R.id.order_change_dlg_confirm_tv_limit_price)));
    }

    // ------------------------------------------------------------------ amount page, picker and quotes

    @Test
    public void amountPageShowsTheLotsTheAccountCanTrade() throws Exception {
        Order_New order = openOrderNew();
        Activity streaming = order.getLocalActivityManager().getActivity("tab0");
        CustomViewPager pager = streaming.findViewById(R.id.order_new_streaming_pager);
        // A leftward swipe across almost the whole pager width, at y 100, to reach the amount
        // page.
        drag(pager, pager.getWidth() - 20, 100, 20, 100);   // swipe to the second page
        TextView closeBid = streaming.findViewById(R.id.order_new_quantity_close_bid);
        assertTrue("8201 answer", run.waitFor(() -> closeBid.isShown() && closeBid.getText().length() > 0, 8000));
        // The close columns match the server's lot totals: the bid column against side "1" and the
        // ask column against side "2".
        assertEquals(String.valueOf(lots(PAIR, "1")), closeBid.getText().toString());
        assertEquals(String.valueOf(lots(PAIR, "2")), text(streaming, R.id.order_new_quantity_close_ask));
        String open = text(streaming, R.id.order_new_quantity_open_ask);
        // The tradeable amount must be a positive whole number and the same on both sides.
        assertTrue(Long.parseLong(open) > 0);
        assertEquals(open, text(streaming, R.id.order_new_quantity_open_bid));
    }

    @Test
    public void currencyPickerSwitchesThePairAndItsLiveQuote() throws Exception {
        quoteUpdate("0");   // streaming quotes (7432)
        Order_New order = openOrderNew();
        // Waits out the screen's 1 s tap guard before opening the currency list, and again before
        // picking from it.
        run.waitFor(() -> false, 1100);
        run.tap(order.findViewById(R.id.order_new_curno));
        ListView pairs = order.findViewById(R.id.order_new_lv_curno);
        assertTrue(run.waitFor(() -> pairs.isShown() && pairs.getChildCount() > 1, 3000));
        run.waitFor(() -> false, 1100);
        run.tap(run.row(pairs, 1));   // EUR/JPY
        assertTrue(run.waitFor(() -> "EUR/JPY".equals(text(order, R.id.order_new_txt_curno)), 3000));
        TextView bid = order.findViewById(R.id.order_new_txt_bid_price);
        // Waits for the app to show the server's current EUR/JPY bid string exactly.
        assertTrue(run.waitFor(() -> bid.getText().toString().equals(run.server.getBid("EUR/JPY")), 8000));

        run.server.setBid("EUR/JPY", "163.777");   // pushed to the registered pair
        assertTrue("pushed quote", run.waitFor(() -> bid.getText().toString().equals("163.777"), 5000));
        Activity streaming = order.getLocalActivityManager().getActivity("tab0");
        // The streaming tab shows the same pushed price, so the quote reaches the tab's page as
        // well as the screen header.
        assertEquals("163.777", text(streaming, R.id.order_new_streaming_txt_bid_price));
    }

    // ------------------------------------------------------------------ checks before sending, refusals

    @Test
    public void checkWarningAsksBeforeSendingAndNoSendsNothing() throws Exception {
        Order_New order = openOrderNew();
        Activity usual = openTab(order, R.id.order_new_tv_middle, 1, R.id.order_new_usally_input_btn_confirm);
        Set<String> before = orderIds();
        choose(usual, R.id.order_new_usally_input_ll_order_type, R.id.order_new_usally_lv_order_type, 1);   // 指値
        run.tap(usual.findViewById(R.id.order_new_usally_input_segment_btn_ask));   // buy
        // a buy limit above the market would fill at once: the check (8171) warns
        type(order, usual.findViewById(R.id.order_new_usally_input_edit_price), price(bid().add(BigDecimal.ONE)));
        View confirmButton = usual.findViewById(R.id.order_new_usally_input_btn_confirm);
        run.tap(confirmButton);
        // The confirm button is disabled right after the tap while the check runs, which blocks a
        // second send.
        assertFalse(confirmButton.isEnabled());
        // The warning text comes from the app's own string resource, so the match does not depend
        // on its wording.
        Dialog warning = dialogTitled(usual.getString(R.string.MSG_4006), 8000);
        assertNotNull("warning", warning);
        run.tap(warning.findViewById(R.id.custom_dialog_btn1));   // いいえ
        run.waitFor(() -> false, 200);
        // Answering no enables the button again after a 200 ms pause, and no confirm dialog
        // follows.
        assertTrue(confirmButton.isEnabled());
        // Waits 500 ms; dialogWith returns null when no confirm dialog appears.
        assertNull(dialogWith(R.id.order_new_usally_dlg_confirm_btn_order, 500));
        assertTrue(newOrders(before).isEmpty());
    }

    @Test
    public void serverRefusalShowsTheErrorDialogAndBooksNothing() throws Exception {
        Order_New order = openOrderNew();
        Activity usual = openTab(order, R.id.order_new_tv_middle, 1, R.id.order_new_usally_input_btn_confirm);
        Set<String> before = orderIds();
        // Position 0 is chosen, so no price has to be typed before confirming.
        choose(usual, R.id.order_new_usally_input_ll_order_type, R.id.order_new_usally_lv_order_type, 0);   // 成行
        // 9999 lots is 99,990,000 in quantity at 10000 per lot.
        type(order, usual.findViewById(R.id.order_new_usally_input_edit_lot), "9999");   // far beyond the margin
        View confirmButton = usual.findViewById(R.id.order_new_usally_input_btn_confirm);
        run.tap(confirmButton);
        // Waits for the exact message text the server's refusal produces.
        Dialog error = dialogTitled("証拠金が不足しています。", 8000);
        assertNotNull("error dialog", error);
        // The confirm button enables again after the refusal, so the user can retry.
        assertTrue(run.waitFor(confirmButton::isEnabled, 2000));
        assertTrue(newOrders(before).isEmpty());
    }

    @Test
    public void keypadKeepsTheLotWithinItsRules() throws Exception {
        Order_New order = openOrderNew();
        Activity usual = openTab(order, R.id.order_new_tv_middle, 1, R.id.order_new_usally_input_btn_confirm);
        EditText lot = usual.findViewById(R.id.order_new_usally_input_edit_lot);
        run.tap(lot);
        NumericKeyboardDialog pad = order.keyboardDialog;
        assertTrue(run.waitFor(pad::isShowing, 2000));
        // Emptied first, since the lot field opens holding "1", as the last assertion shows.
        clear(pad);
        // empty: no enter, no leading zero, no point in a lot
        assertFalse(pad.findViewById(R.id.keyboard_func_enter_btn).isEnabled());
        assertFalse(pad.findViewById(R.id.keyboard_pad_0_btn).isEnabled());
        assertFalse(pad.findViewById(R.id.keyboard_func_comma_btn).isEnabled());
        for (int d : new int[] {1, 2, 3, 4}) {
            run.tap(pad.findViewById(NumericKeyboardDialog.resourceId(order, "keyboard_pad_", String.valueOf(d), "_btn")));
        }
        // four digits at most
        assertFalse(pad.findViewById(R.id.keyboard_pad_5_btn).isEnabled());
        assertEquals("1234", text(pad, R.id.keyboard_content_tv));
        run.tap(pad.findViewById(R.id.keyboard_func_cancel_btn));   // cancel keeps the field
        // Cancel leaves the "1" the field held before the keypad opened, not the typed "1234".
        assertEquals("1", lot.getText().toString());
    }
}
