package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private AppRun run;

    @Before
    public void setUp() {
        run = new AppRun().startServer();
    }

    @After
    public void tearDown() {
        LoginSteps.stop(run);
    }

    /** The instruments the Rate tab lists, top down. */
    static List<String> rateRows(Main_Sise board) {
        Main_Sise_Rate rate = (Main_Sise_Rate) board.getLocalActivityManager().getActivity("tab0");
        List<String> codes = new ArrayList<>();
        for (QuoteFormatter row : rate.rows) codes.add(row.c);
        return codes;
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

        run.tap(board.findViewById(R.id.main_sise_tv_rate));
        Main_Sise_Rate rate = (Main_Sise_Rate) board.getLocalActivityManager().getCurrentActivity();
        assertEquals(0, board.tabHost.getCurrentTab());
        run.waitFor(() -> board.app.visibleFlag, 5000);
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
