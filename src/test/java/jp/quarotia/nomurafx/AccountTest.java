/*
 * Runs the app under Robolectric against a test server held by the AppRun rule. Each test logs the
 * user in through LoginSteps, opens an account screen from the main menu and checks what the
 * screen shows against the server's own records of cash, cash moves and executions. Each test
 * starts the server itself, either from its default data file or from that file plus extra seed
 * lines. setUp moves the default time zone to Tokyo and tearDown puts it back; today() formats in
 * that zone. Taps go through run.tap and run.idle, and later loads are awaited with run.waitFor
 * and a time-out.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import jp.quarotia.gesture.ViewFlow;
import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;

/**
 * The account screens, each reached from its main-menu entry after the user's login, against the
 * stand-in server: margin status (8801), withdrawal (8175, 8105 check, 8106 order; refusals), cash-flow history
 * (8612 with totals, search conditions, date picker, pages), monthly profit and loss (8814) and executions (8601,
 * re-queried on push 8951).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp",   // a phone: the cash-flow page shows its rows below the totals
        shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class AccountTest {
    // The login name, and also the key under which the server's getCash, getCashMoves and
    // getExecutions look up this user; the seed lines use it as cash.demo01.N.
    private static final String USER = "demo01";

    // JUnit requires a field annotated @Rule to be public; the rule supplies the server and the
    // tap, idle, wait, row and follow helpers used throughout.
    @Rule
    public final AppRun run = new AppRun();
    // Read when JUnit constructs the instance, before setUp changes it; JUnit builds a new
    // instance for each test, so each test restores the zone that was the default before it ran.
    private final java.util.TimeZone zone = java.util.TimeZone.getDefault();

    /** The phone's clock runs on the server's (Japanese) time, as the app's users' do. */
    @org.junit.Before
    public void setUp() {
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Tokyo"));
    }

    @After
    public void tearDown() {
        // The default zone is global to the JVM, so without this restore, later tests would run on
        // Tokyo time.
        java.util.TimeZone.setDefault(zone);
    }

    /** The server seeded from its own data file plus the given lines. */
    private void startServer(String... extra) throws Exception {
        // Without extra lines the server runs from its default data and no temporary file is
        // written.
        if (extra.length == 0) {
            run.startServer();
            return;
        }
        Path file = Files.createTempFile("account-data", ".properties");
        // The file is deleted only when the JVM exits, so each seeded test leaves one file behind
        // until then.
        file.toFile().deleteOnExit();
        // The path is relative to the working directory; from any other directory readAllBytes
        // throws NoSuchFileException.
        String data = new String(Files.readAllBytes(Paths.get("stubs/stubserver/server-data.properties")),
                StandardCharsets.UTF_8);
        // The newline before the extra lines keeps the first of them off the data file's last line
        // when that file does not end in a newline.
        Files.write(file, (data + "\n" + String.join("\n", extra) + "\n").getBytes(StandardCharsets.UTF_8));
        run.startServer(file);
    }

    /** Logs in as the user does and taps the menu entry (main_menu_img_N): the screen it opens, once loaded. */
    private <T extends MainActivity> T fromMenu(int entry, Class<T> screen) throws Exception {
        // Each call performs a full login before it opens the menu.
        Main_Sise board = LoginSteps.login(run, USER, "pass01");
        Activity menu = LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        // Menu entries are looked up by resource name at run time; getIdentifier returns 0 for a
        // name with no such id.
        int id = menu.getResources().getIdentifier("main_menu_img_" + entry, "id", menu.getPackageName());
        Activity opened = LoginSteps.tapAndFollow(run, menu.findViewById(id));
        assertTrue(screen.isInstance(opened));
        T s = screen.cast(opened);
        // Loaded means the screen reports itself visible and its loading dialog either was never
        // created or is no longer showing.
        assertTrue("the screen has loaded", run.waitFor(() -> s.appInfo.visibleFlag
                && (s.loadingDialog == null || !s.loadingDialog.isShowing()), 8000));
        return s;
    }

    /** The texts of a view tree in order, joined with "|" (empty ones left out). */
    private static String texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return String.join("|", out);
    }

    private static void collect(View v, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children, so invisible and gone
        // labels never reach the joined text.
        if (v.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts are collected as well.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The rows of a pull-to-refresh list as the user sees them (the pull header left out). */
    private static List<String> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter a = lv.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
        // views, such as the pull header; the wrapped adapter counts items from 0 without them.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> out = new ArrayList<>();
        // getView with no view to recycle builds every row fresh, so rows outside the visible area
        // are included.
        for (int i = 0; i < a.getCount(); i++) out.add(texts(a.getView(i, null, lv)));
        return out;
    }

    /** The rows of the page a ViewFlow shows. */
    private static List<String> pageRows(ViewFlow flow, int listId) {
        // An empty ViewFlow yields no rows; otherwise only its first child is read.
        if (flow.getChildCount() == 0) return new ArrayList<>();
        return rows((PullToRefreshListView) flow.getChildAt(0).findViewById(listId));
    }

    /** Taps row i (0 = first item) of the page a ViewFlow shows. */
    private void tapRow(ViewFlow flow, int listId, int i) {
        ListView lv = ((PullToRefreshListView) flow.getChildAt(0).findViewById(listId)).getRefreshableView();
        // Position 0 of the refreshable ListView is the pull header, so item i sits at position i
        // + 1.
        run.tap(run.row(lv, i + 1));
        run.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void tap(Activity a, int id) {
        run.tap(a.findViewById(id));
        run.idle();
    }

    /** Lets the screen's one-second guard against repeated taps run out. */
    private void pause() {
        // A condition that is never true makes waitFor simply pass 1100, a little over the
        // one-second guard; its false result is ignored.
        run.waitFor(() -> false, 1100);
    }

    private static String today() {
        // SimpleDateFormat uses the default zone, which is Tokyo under setUp, so from 16:00 UTC
        // on, this already gives the next day.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    // ------------------------------------------------------------------ margin status

    @Test
    public void marginStatusShowsTheAccountsState() throws Exception {
        startServer();
        Margin_Status_Select screen = fromMenu(2, Margin_Status_Select.class);

        List<String> rows = rows(screen.listView);
        assertEquals(8, rows.size());
        assertEquals("口座ステータス|適正", rows.get(0));
        // Leverage and the margin ratio are matched only by pattern, since they move with the
        // rates; the cash balance is checked exactly.
        assertTrue(rows.get(1), rows.get(1).matches("リアルレバレッジ\\|[0-9.]+倍"));
        assertTrue(rows.get(2), rows.get(2).matches("証拠金維持率\\|[0-9.]+%"));
        // The same 3,000,000 that getCash reports for this user in the withdrawal tests before
        // anything is booked.
        assertEquals("現金残高|3,000,000円", rows.get(3));
        assertTrue(rows.get(7), rows.get(7).matches("振替出金可能額\\|[0-9,]+円"));
        // the status row carries the badge of its state
        ListView lv = screen.listView.getRefreshableView();
        View status = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
        View badge = status.findViewById(R.id.margin_status_select_item_body);
        // The badge's background must have been created from this drawable resource, which is read
        // through its shadow.
        assertEquals(R.drawable.bg_radius_skyblue, shadowOf(badge.getBackground()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ withdrawal

    @Test
    public void withdrawalIsBookedToCash() throws Exception {
        startServer();
        Account_Transfer screen = fromMenu(9, Account_Transfer.class);
        // The withdrawable amount must be a comma-grouped number and the date yyyy/MM/dd, whatever
        // their values.
        String free = text(screen, R.id.account_transfer_tv_price);
        assertTrue(free, free.matches("[0-9,]+"));
        assertTrue(text(screen, R.id.account_transfer_tv_date).matches("\\d{4}/\\d{2}/\\d{2}"));

        // The amount is set directly on the field; the confirm tap should then bring up a dialog
        // showing it comma-grouped.
        screen.priceInput.setText("100000");
        tap(screen, R.id.account_transfer_btn_confirm);
        Dialog confirm = dialogWith(R.id.account_transfer_confirm_btn_confirm);
        assertEquals("100,000", ((TextView) confirm.findViewById(R.id.account_transfer_confirm_ed_price)).getText().toString());
        // Nothing is booked while the confirmation is only being shown.
        assertEquals(3_000_000L, run.server.getCash(USER));

        run.tap(confirm.findViewById(R.id.account_transfer_confirm_btn_confirm));
        Dialog complete = dialogWith(R.id.account_transfer_complete_btn_bank_detail);
        run.tap(complete.findViewById(R.id.account_transfer_complete_btn_bank_detail));
        // The completion dialog's button leads to the cash-flow history screen, awaited for up to
        // 5000.
        Bank_Detail history = (Bank_Detail) run.follow(Bank_Detail.class, 5000);
        assertNotNull(history);
        // One row means only this withdrawal: the history opens on today's accepted moves, and the
        // default data has none from today.
        assertTrue(run.waitFor(() -> pageRows(history.viewFlow, R.id.bank_detail_viewflow_list).size() == 1, 8000));

        assertTrue(pageRows(history.viewFlow, R.id.bank_detail_viewflow_list).get(0).startsWith("出金|-100,000|"));
        assertEquals("-100,000", text(history, R.id.bank_detail_withdraw_total_money));
        // Cash drops by exactly the amount: 3,000,000 - 100,000 = 2,900,000.
        assertEquals(2_900_000L, run.server.getCash(USER));
        List<Map<String, String>> moves = run.server.getCashMoves(USER);
        // The newest move, last in the server's list, is this withdrawal, booked with kind "2" and
        // a negative amount.
        assertEquals("2", moves.get(moves.size() - 1).get("kind"));
        assertEquals("-100000", moves.get(moves.size() - 1).get("amount"));
    }

    /**
     * The server's refusals come up as the app's error dialog: a wrong amount leaves the button as it was, an amount
     * over what can be withdrawn (2495) disables it. Nothing is booked.
     */
    @Test
    public void withdrawalRefusalsShowTheServersMessage() throws Exception {
        startServer();
        Account_Transfer screen = fromMenu(9, Account_Transfer.class);

        // An empty amount is the first refusal; its dialog is dismissed with its first button
        // before the next try.
        screen.priceInput.setText("");
        tap(screen, R.id.account_transfer_btn_confirm);
        Dialog wrong = LoginSteps.shownDialog(run);
        assertEquals("振替の内容が正しくありません。", LoginSteps.message(wrong));
        LoginSteps.tapFirst(run, wrong);
        // This refusal leaves the button enabled, so the same screen can go on to try the second
        // amount.
        assertTrue(screen.confirmButton.isEnabled());

        screen.priceInput.setText("99999999");
        tap(screen, R.id.account_transfer_btn_confirm);
        Dialog over = LoginSteps.shownDialog(run);
        assertEquals("出金可能額を超えています。", LoginSteps.message(over));
        LoginSteps.tapFirst(run, over);
        // Neither refusal booked anything: cash stays at 3,000,000 and the two moves of the
        // default data are still the only ones.
        assertFalse("code 2495 disables the withdrawal button", screen.confirmButton.isEnabled());
        assertEquals(3_000_000L, run.server.getCash(USER));
        assertEquals(2, run.server.getCashMoves(USER).size());
    }

    private Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        // Polls the dialogs Robolectric has shown and keeps the last one that is still showing and
        // contains the id; dialogs from earlier steps that are closed are passed over.
        run.waitFor(() -> {
            for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null) found[0] = d;
            }
            return found[0] != null;
        }, 5000);
        // On time-out found stays null, and the test fails here with a message rather than later
        // on a NullPointerException.
        assertNotNull("a dialog with the button is shown", found[0]);
        return found[0];
    }

    // ------------------------------------------------------------------ cash-flow history

    /**
     * The history opens on today's accepted moves (none); with the search screen's accepted-from date cleared in the
     * picker (cancel) and accepted-to confirmed as today finds all fourteen, in pages of ten with the period's
     * totals; a row opens its detail.
     */
    @Test
    public void cashFlowHistorySearchAndPages() throws Exception {
        List<String> seeds = new ArrayList<>();
        // i runs from 3 to 14, so twelve extra moves of 10,000 each join the two default ones,
        // fourteen in all.
        for (int i = 3; i <= 14; i++) seeds.add("cash.demo01." + i + "=-" + i + "d|deposit|10000|振込入金");
        startServer(seeds.toArray(new String[0]));
        Bank_Detail screen = fromMenu(3, Bank_Detail.class);
        ViewFlow flow = screen.viewFlow;
        int list = R.id.bank_detail_viewflow_list;
        // nothing was accepted today
        assertEquals(0, pageRows(flow, list).size());
        // The none label is shown only while the list is empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bank_detail_tv_none).getVisibility());

        tap(screen, R.id.bank_detail_navi_btn_search);
        // Child 2 of the flipper is the search page and child 4 the date picker; the list is child
        // 0 and a row's detail child 1.
        assertEquals(2, screen.viewFlipper.getDisplayedChild());
        assertEquals(today(), text(screen, R.id.bank_detail_rec_date_from));
        tap(screen, R.id.bank_detail_ll_rec_date_from);
        assertEquals(4, screen.viewFlipper.getDisplayedChild());
        // Cancel in the picker clears the accepted-from date, which leaves the search open at its
        // start.
        tap(screen, R.id.bank_detail_btn_cancel);
        assertEquals("", text(screen, R.id.bank_detail_rec_date_from));
        // Waits out the tap guard so that the next tap, on the to-date, counts.
        pause();
        tap(screen, R.id.bank_detail_ll_rec_date_to);
        tap(screen, R.id.bank_detail_btn_confirm);
        assertEquals(today(), text(screen, R.id.bank_detail_rec_date_to));
        tap(screen, R.id.bank_detail_search_btn);
        // The search returns to the list page, and its first page fills with ten rows.
        assertTrue(run.waitFor(() -> screen.viewFlipper.getDisplayedChild() == 0 && screen.appInfo.visibleFlag
                && pageRows(flow, list).size() == 10, 8000));

        // Twelve seeded deposits make 120,000, so the default moves supply the other 3,000,000 of
        // the period's deposit total.
        assertEquals("+3,120,000", text(screen, R.id.bank_detail_deposit_total_money));
        // Fourteen rows in pages of ten make two pages: ten rows, then four.
        assertEquals(2, flow.getViewsCount());
        assertTrue(pageRows(flow, list).get(0).startsWith("入金|+10,000|"));
        tap(screen, R.id.bank_detail_indicator_btn_right);
        assertEquals(1, flow.currentScreen);
        List<String> last = pageRows(flow, list);
        assertEquals(4, last.size());
        // The 2,000,000 deposit from the default data sorts last, on the fourth row of the second
        // page.
        assertTrue(last.get(3).startsWith("入金|+2,000,000|"));

        tapRow(flow, list, 3);
        assertEquals(1, screen.viewFlipper.getDisplayedChild());
        assertEquals("入金", text(screen, R.id.bank_detail_division));
        assertEquals("+2,000,000", text(screen, R.id.bank_detail_price));
        assertEquals("振込入金", text(screen, R.id.bank_detail_reason));
    }

    // ------------------------------------------------------------------ monthly profit and loss

    @Test
    public void monthlyProfitShowsTheMonthsClose() throws Exception {
        // a resting order that closes the USD/JPY buy, filled when the rate reaches it
        startServer("order.demo01.3=USD/JPY|sell|10000|limit|160.000|gtc|close");
        // A bid of 160.500 is above the limit, and the executions are read right after it with no
        // wait; the loop keeps the last execution marked newClose "2".
        run.server.setBid("USD/JPY", "160.500");
        Map<String, String> close = null;
        for (Map<String, String> e : run.server.getExecutions(USER)) if (e.get("newClose").equals("2")) close = e;
        assertNotNull("the close was executed", close);

        Month_Income screen = fromMonthIncome();
        // The month label uses Tokyo explicitly, so it matches the server's month whatever the
        // default zone is.
        String month = LocalDate.now(ZoneId.of("Asia/Tokyo")).format(DateTimeFormatter.ofPattern("yyyy/MM"));
        List<String> rows = pageRows((ViewFlow) screen.findViewById(R.id.month_income_viewflow), R.id.bank_detail_viewflow_list);
        assertEquals(1, rows.size());
        // The single row is this month's, with the profit and swap the server computed for the
        // close, followed by further columns.
        assertTrue(rows.get(0), rows.get(0).startsWith(month + "|" + close.get("profit") + "|" + close.get("swap") + "|"));
        assertEquals(close.get("profit"), text(screen, R.id.month_income_txt_agreement_close));
    }

    // Waits for the loading dialog to exist and be hidden, rather than for visibleFlag as fromMenu
    // does; while the dialog is still null the wait runs on until its time-out.
    private Month_Income fromMonthIncome() throws Exception {
        Main_Sise board = LoginSteps.login(run, USER, "pass01");
        Activity menu = LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        Month_Income screen = (Month_Income) LoginSteps.tapAndFollow(run, menu.findViewById(R.id.main_menu_img_4));
        assertTrue(run.waitFor(() -> screen.loadingDialog != null && !screen.loadingDialog.isShowing(), 8000));
        return screen;
    }

    // ------------------------------------------------------------------ executions

    /** The executions, newest first; a fill on the server (push 8951) makes the screen query again. */
    @Test
    public void executionsAreQueriedAgainOnAFill() throws Exception {
        startServer();
        Agreement_Select screen = fromMenu(1, Agreement_Select.class);
        ViewFlow flow = (ViewFlow) screen.findViewById(R.id.agreement_select_viewflow);
        int list = R.id.agreement_select_viewflow_list;
        List<String> rows = pageRows(flow, list);
        // The default data holds three executions, and the one listed first is 30000 at 99.200.
        assertEquals(3, rows.size());
        assertEquals("新規|30000|99.200|-", rows.get(0));

        // the resting USD/JPY sell limit at 153.500 fills
        run.server.setBid("USD/JPY", "153.600");
        assertTrue(run.waitFor(() -> pageRows(flow, list).size() == 4, 8000));
        List<Map<String, String>> executions = run.server.getExecutions(USER);
        assertEquals(4, executions.size());
        // The server lists the new fill last while the screen shows it first; its rate is taken
        // from the server's own execution.
        String rate = executions.get(3).get("rate");
        assertEquals("新規|10000|" + rate + "|-", pageRows(flow, list).get(0));

        tapRow(flow, list, 0);
        assertEquals(1, screen.viewFlipper.getDisplayedChild());
        assertEquals("新規", text(screen, R.id.agreement_select_trade));
        assertEquals(rate, text(screen, R.id.agreement_select_price));
    }

    /** The search screen's currency list narrows the executions to one pair. */
    @Test
    public void executionsFilteredByCurrency() throws Exception {
        startServer();
        Agreement_Select screen = fromMenu(1, Agreement_Select.class);
        ViewFlow flow = (ViewFlow) screen.findViewById(R.id.agreement_select_viewflow);
        int list = R.id.agreement_select_viewflow_list;
        assertEquals(3, pageRows(flow, list).size());

        tap(screen, R.id.agreement_select_navi_btn_search);
        assertEquals(2, screen.viewFlipper.getDisplayedChild());
        // Waits out the tap guard before a tap that follows another.
        pause();
        tap(screen, R.id.agreement_select_ll_curno);
        assertEquals(3, screen.viewFlipper.getDisplayedChild());
        ListView currencies = screen.findViewById(R.id.agreement_select_lv_curno);
        int usdJpy = -1;
        for (int i = 0; i < currencies.getAdapter().getCount(); i++) {
            String row = texts(currencies.getAdapter().getView(i, null, currencies));
            // Any row naming both currencies matches, and the last such row wins.
            if (row.contains("USD") && row.contains("JPY")) usdJpy = i;
        }
        // Index 0 is rejected as well as -1, so a match found only at row 0 fails.
        assertTrue("the list offers USD/JPY", usdJpy > 0);
        pause();
        // The currency list is a plain ListView with no pull header, so the row index is used as
        // it is.
        run.tap(run.row(currencies, usdJpy));
        run.idle();
        // Choosing a currency returns to the search page.
        assertEquals(2, screen.viewFlipper.getDisplayedChild());
        pause();
        tap(screen, R.id.agreement_select_search_btn);
        assertTrue(run.waitFor(() -> screen.viewFlipper.getDisplayedChild() == 0 && screen.appInfo.visibleFlag
                && pageRows(flow, list).size() == 1, 8000));
        // After filtering, only the 20000 USD/JPY execution at 150.480 remains.
        assertEquals("新規|20000|150.480|-", pageRows(flow, list).get(0));
    }
}
