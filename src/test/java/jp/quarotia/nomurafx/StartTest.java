/*
 * Checks the first start against the server's own values, not fixed numbers. The one exception is
 * the USD/JPY swaps, which stillMarket sets. setUp runs in a fixed order before launch: it starts
 * the server, stores the consent so the terms screen is skipped, and picks real-time updates so
 * the board follows pushed ticks. The test then reads the rate tab, moves one rate, switches to
 * the high/low tab and reads the swaps. It reads the screen through StartSteps.shown, which
 * collects only visible views.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AutoUpdateSettings;
import app.model.QuoteFormatter;

/**
 * The start: Intro connects, passes the version check, gets the key, logs in as guest and loads the instrument
 * list; the rates home shows the server's rates, follows its pushes, and its high/low tab the server's figures.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() throws Exception {
        run.startServer(StartSteps.stillMarket());
        StartSteps.consentGiven(run);
        // the rate settings' "real time" choice (the default polls every 5 s)
        AutoUpdateSettings.saveSettings(run.app, AutoUpdateSettings.loadSettings(run.app), "0");
    }

    @Test
    public void homeShowsTheServersRatesAndFollowsItsPushes() throws Exception {
        Before_Main_Sise home = StartSteps.board(run);
        Main_Sise_Rate rates = (Main_Sise_Rate) StartSteps.tab(home, "tab0");
        assertTrue("the rate board fills", run.waitFor(
                () -> !StartSteps.shown(rates, R.id.main_sise_rate_item_bid).isEmpty(), 10000));
        // The server's data holds eleven instruments, and each gets one row in the model even if
        // not all are on screen.
        assertEquals("a row for each instrument", 11, rates.rows.size());
        List<String> shown = StartSteps.shown(rates, R.id.main_sise_rate_item_bid);
        List<String> expected = new ArrayList<>();
        // shown() returns only the rows laid out on screen, so the model is cut to that many. This
        // assumes the visible rows are the first ones, in model order.
        for (QuoteFormatter row : rates.rows.subList(0, shown.size())) expected.add(run.server.getBid(row.currencyPair));
        assertEquals("each row on screen shows its instrument's bid as the server has it", expected, shown);
        assertEquals("USD/JPY", rates.rows.get(0).currencyPair);

        // With ticks an hour apart, this setBid is the only move, so the row's change can only
        // come from a pushed tick.
        run.server.setBid("USD/JPY", "150.005");
        assertTrue("a pushed tick moves the row", run.waitFor(
                () -> StartSteps.shown(rates, R.id.main_sise_rate_item_bid).get(0).equals("150.005"), 5000));

        // Tapping the high/low label switches the home to tab1.
        run.tap(home.findViewById(R.id.before_main_sise_tv_ohlow));
        Activity ohlow = StartSteps.tab(home, "tab1");
        assertTrue(ohlow instanceof Main_Sise_OHLow);
        assertTrue("the second tab fills from the server", run.waitFor(
                () -> !StartSteps.shown(ohlow, R.id.main_sise_ohlow_item_swap_sell).isEmpty(), 5000));
        assertEquals("a row for each instrument", 11, ((Main_Sise_OHLow) ohlow).itemList.size());
        // The first row is USD/JPY, whose swaps stillMarket sets to -123 for sell and 121 for buy.
        assertEquals("-123", StartSteps.shown(ohlow, R.id.main_sise_ohlow_item_swap_sell).get(0));
        assertEquals("121", StartSteps.shown(ohlow, R.id.main_sise_ohlow_item_swap_buy).get(0));
        // shown() skips any view that is not VISIBLE, so an empty result across the whole home
        // means the rate tab's rows are hidden.
        assertTrue("the rate tab is put away", StartSteps.shown(home, R.id.main_sise_rate_item_bid).isEmpty());
    }
}
