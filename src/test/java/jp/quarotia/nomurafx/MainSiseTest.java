package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.model.QuoteFormatter;

/**
 * The logged-in quote board (Main_Sise) that login opens: its Rate and High/Low tabs, the order screen a row opens,
 * and the watch-list icon (TR8417 asks whether a service message waits for the account, TR8418 confirms it).
 */
@RunWith(RobolectricTestRunner.class)
public class MainSiseTest {
    /** The server's instruments (its data file), in its order. */
    static final List<String> INSTRUMENTS = Arrays.asList("USD/JPY", "EUR/JPY", "GBP/JPY", "AUD/JPY", "NZD/JPY",
            "CAD/JPY", "CHF/JPY", "ZAR/JPY", "EUR/USD", "GBP/USD", "AUD/USD");

    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    /** The instruments the Rate tab lists, top down. */
    static List<String> rateRows(Main_Sise board) {
        Main_Sise_Rate rate = (Main_Sise_Rate) board.getLocalActivityManager().getActivity("tab0");
        List<String> codes = new ArrayList<>();
        for (QuoteFormatter row : rate.rows) codes.add(row.currencyPair);
        return codes;
    }

    /**
     * Opens the board settings with the right navigation button and leaves them with back; the board that comes
     * back asks for its tab's list, whose reply comes in late, on the dispatcher's thread; then the user touches the
     * screen, which puts the window in touch mode and lays its lists out: a list changed off the main thread throws.
     */
    private Main_Sise settingsAndBack(Main_Sise board) throws Exception {
        Main_Sise_Set settings = (Main_Sise_Set) LoginSteps.tapAndFollow(run,
                board.findViewById(R.id.main_sise_navi_bar_btn_right));
        run.server.setReplyDelay(1500);
        Main_Sise back = (Main_Sise) LoginSteps.tapAndFollow(run,
                settings.findViewById(R.id.main_sise_set_navi_btn_back));
        run.waitFor(() -> false, 300);   // the request goes out
        Activity tab = back.getLocalActivityManager().getCurrentActivity();
        List<?> rows = tab instanceof Main_Sise_Rate ? ((Main_Sise_Rate) tab).rows : ((Main_Sise_OHLow) tab).itemList;
        for (long end = System.currentTimeMillis() + 4000; rows.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        ReflectionHelpers.callInstanceMethod(back.getWindow().getDecorView().getViewRootImpl(), "ensureTouchMode",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        run.server.setReplyDelay(0);
        return back;
    }

    @Test
    public void boardListsEveryInstrumentInBothTabsAndARowOpensTheOrderScreen() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        assertEquals(0, board.tabHost.getCurrentTab());
        assertEquals(INSTRUMENTS, rateRows(board));

        run.tap(board.findViewById(R.id.main_sise_tv_ohlow));
        assertEquals(1, board.tabHost.getCurrentTab());
        Main_Sise_OHLow highLow = (Main_Sise_OHLow) board.getLocalActivityManager().getCurrentActivity();
        assertTrue("the High/Low tab fills its list",
                run.waitFor(() -> highLow.itemList != null && highLow.itemList.size() == INSTRUMENTS.size(), 5000));
        assertEquals(View.VISIBLE, highLow.getWindow().getDecorView().getVisibility());
        assertTrue(run.waitFor(() -> board.app.visibleFlag, 5000));

        // the settings opened from either tab and left with back bring the board back on that tab, its list refilled
        Main_Sise back = settingsAndBack(board);
        assertEquals(1, back.tabHost.getCurrentTab());
        Main_Sise_OHLow again = (Main_Sise_OHLow) back.getLocalActivityManager().getCurrentActivity();
        assertTrue(run.waitFor(() -> again.itemList.size() == INSTRUMENTS.size() && back.app.visibleFlag, 5000));

        run.tap(back.findViewById(R.id.main_sise_tv_rate));
        assertEquals(0, back.tabHost.getCurrentTab());
        run.waitFor(() -> back.app.visibleFlag, 5000);
        Main_Sise onRate = settingsAndBack(back);
        assertEquals(0, onRate.tabHost.getCurrentTab());
        Main_Sise_Rate rate = (Main_Sise_Rate) onRate.getLocalActivityManager().getCurrentActivity();
        assertTrue(run.waitFor(() -> rate.rows.size() == INSTRUMENTS.size() && onRate.app.visibleFlag, 5000));
        ListView list = rate.refreshList.getRefreshableView();
        // List row 0 is the pull-to-refresh header; EUR/JPY is the second instrument.
        run.tap(run.row(list, 2));
        Intent order = run.nextStarted(3000);
        assertNotNull(order);
        assertEquals(Order_New.class.getName(), order.getComponent().getClassName());
        assertEquals("EUR/JPY", order.getStringExtra("Order_CurNo"));
    }

    @Test
    public void watchListIconStaysUntilTheAccountConfirmsTheMessage() throws Exception {
        // demo01 has a service message waiting (server data notice.service.demo01=1).
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        assertTrue(run.waitFor(() -> board.leftIcon.getVisibility() == View.VISIBLE, 5000));

        run.tap(board.leftIcon);
        assertTrue(board.app.permissionDialog.isShowing());
        run.tap(board.app.permissionDialog.findViewById(R.id.view_btn_ok));
        assertTrue(run.waitFor(() -> board.leftIcon.getVisibility() == View.INVISIBLE, 5000));

        // The board asks again each time it comes up: the server has kept the confirmation.
        Main_Sise again = (Main_Sise) LoginSteps.tapAndFollow(run,
                board.findViewById(R.id.main_sise_tab_bar_btn_sise_new));
        LoginSteps.ratesShown(run, again);
        run.waitFor(() -> false, 1000);
        assertEquals(View.INVISIBLE, again.leftIcon.getVisibility());
    }
}
