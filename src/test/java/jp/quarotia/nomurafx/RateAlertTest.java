/*
 * Drives the rate-alert screen from end to end through the AppRun rule. Each test starts the
 * server with its own data and opens the alert list from the menu through alerts(). It then works
 * the screen's view flipper (child 0 the list, 1 the form, 2 the pair list) and checks both what
 * the screen shows and the alerts the server holds for the demo user. Rows are read by position
 * and view id through row(), so each assertion names a slot by its place in the list.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ui.AppUtils;
import jp.quarotia.nomurafx.shadows.ShadowLocalActivityManager;
import jp.quarotia.nomurafx.shadows.ShadowRealTabHost;
import jp.quarotia.nomurafx.shadows.ShadowRealTabSpec;

/**
 * Rate alerts: Define_Sise_Set from the menu's tile lists the account's alerts (TR8102), sets one in the
 * first free slot for a pair picked through the form's pair row, with that pair's live quote on the form (TR8103,
 * 2809) and cancels one (TR8104), ending with the change in the server's alerts; a full list offers no new alert,
 * and a rate the server refuses is shown in the app's error dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class RateAlertTest {
    @Rule
    public final AppRun run = new AppRun();

    /** The menu's rate-alert tile: the alert list once the account's alerts have come. */
    private Define_Sise_Set alerts() throws Exception {
        Main_Menu menu = AlertSteps.menu(run);
        Define_Sise_Set screen = (Define_Sise_Set) LoginSteps.tapAndFollow(run, menu.findViewById(R.id.main_menu_img_8));
        // waitFor polls the condition until it holds or the time runs out, and returns which of
        // the two happened. Every test depends on the list reaching ten rows, filled or empty,
        // before it acts.
        assertTrue("the list has loaded", run.waitFor(() -> screen.appInfo.visibleFlag && screen.settingList.getCount() == 10, 8000));
        return screen;
    }

    private static String row(Define_Sise_Set screen, int position, int id) {
        return AlertSteps.rowText(screen.settingList, position, id);
    }

    @Test
    public void newAlertTakesTheFirstFreeSlot() throws Exception {
        // An hour between ticks means no quote changes during the test, so any new quote on screen
        // can only come from setBid.
        run.startServer(AlertSteps.data("tick.millis=3600000"));   // rates move only when set
        Define_Sise_Set screen = alerts();
        // The default data fills only the first slot (155.000, above), so the second row is the
        // first free slot and is where the new alert must land.
        assertEquals("155.000", row(screen, 0, R.id.define_sise_set_item_condition));
        assertEquals("以上", row(screen, 0, R.id.define_sise_set_item_up_down));
        assertEquals("", row(screen, 1, R.id.define_sise_set_item_condition));

        // The second nav button opens the empty form, flipper child 1.
        run.tap(screen.navButtons[1]);
        assertEquals(1, screen.viewFlipper.getDisplayedChild());
        run.tap(screen.findViewById(R.id.define_sise_set_vf2_curno));
        assertEquals("the pair row opens the pair list", 2, screen.viewFlipper.getDisplayedChild());
        // A condition that is never true makes waitFor sit out the full 1100 ms, giving the pair
        // list time to fill before a row is tapped.
        run.waitFor(() -> false, 1100);
        // The pair's index in the app's branch-name list is used as its row position in curnoList,
        // so the two must list pairs in the same order.
        int eur = AppUtils.getBranchNames(screen, false).indexOf("EUR/JPY");
        run.tap(run.row(screen.curnoList, eur));
        assertEquals(1, screen.viewFlipper.getDisplayedChild());
        assertEquals("EUR/JPY", screen.curnoText.getText().toString());
        // The bid is set only after the pair is picked, so 150.321 on the form proves a quote for
        // the picked pair arrived afterwards.
        run.server.setBid("EUR/JPY", "150.321");
        assertTrue("the picked pair's quote is shown", run.waitFor(() -> "150.321".equals(screen.bidPriceText.getText().toString()), 8000));
        screen.rateInput.setText("149.500");
        run.tap(screen.findViewById(R.id.define_sise_set_vf2_segment_btn_ask));
        run.tap(screen.findViewById(R.id.define_sise_set_vf2_segment_btn_down));
        // ASK together with "down" is stored on the server as side "2" and condition "2", and is
        // shown on the list as ASK and 以下.
        run.tap(screen.setButton);

        assertTrue("back on the list with the new alert", run.waitFor(() -> screen.viewFlipper.getDisplayedChild() == 0
                && "149.500".equals(row(screen, 1, R.id.define_sise_set_item_condition)), 8000));
        assertEquals("ASK", row(screen, 1, R.id.define_sise_set_item_target));
        assertEquals("以下", row(screen, 1, R.id.define_sise_set_item_up_down));
        assertEquals("未配信", row(screen, 1, R.id.define_sise_set_item_status));
        TextView status = run.row(screen.settingList, 1).findViewById(R.id.define_sise_set_item_status);
        assertEquals("an undelivered alert is shown in black", Color.BLACK, status.getCurrentTextColor());
        // There are two entries: the seeded one and the new one, numbered "2" because slot 1 was
        // taken.
        List<Map<String, String>> onServer = run.server.getRateAlerts(AlertSteps.USER);
        assertEquals(2, onServer.size());
        Map<String, String> added = onServer.get(1);
        assertEquals("2", added.get("no"));
        assertEquals("EUR/JPY", added.get("pair"));
        assertEquals("2", added.get("side"));
        assertEquals("149.500", added.get("rate"));
        assertEquals("2", added.get("condition"));
    }

    @Test
    public void cancelClearsTheAlert() throws Exception {
        run.startServer();
        Define_Sise_Set screen = alerts();
        // Tapping a filled row opens the form with that alert's values, together with a cancel
        // button.
        run.tap(run.row(screen.settingList, 0));
        assertEquals("155.000", screen.rateInput.getText().toString());
        assertEquals(View.VISIBLE, screen.cancelButton.getVisibility());

        run.tap(screen.cancelButton);
        Dialog confirm = LoginSteps.shownDialog(run);
        assertEquals("設定を取り消しますか?", LoginSteps.message(confirm));
        // The second button carries the cancel through; the wait below then proves that the slot
        // was emptied.
        LoginSteps.tapSecond(run, confirm);

        assertTrue("the slot is empty again", run.waitFor(() -> screen.viewFlipper.getDisplayedChild() == 0
                && "".equals(row(screen, 0, R.id.define_sise_set_item_condition)), 8000));
        assertTrue(run.server.getRateAlerts(AlertSteps.USER).isEmpty());
    }

    @Test
    public void fullListOffersNoNewAlertAndARefusedRateIsShown() throws Exception {
        // Nine seeds fill slots 2 to 10 with EUR/JPY ask alerts at 170.000 up to 178.000 (i=0
        // gives "1"+"70"+".000"). With the default alert in slot 1, all ten slots are taken.
        String[] seeds = new String[9];
        for (int i = 0; i < seeds.length; i++) seeds[i] = "alert.demo01." + (i + 2) + "=EUR/JPY|ask|1" + (70 + i) + ".000|above";
        run.startServer(AlertSteps.data(seeds));
        Define_Sise_Set screen = alerts();
        // The new button is made INVISIBLE rather than GONE, which is why the assertion checks for
        // that exact value.
        assertEquals("every slot is taken: no new button", View.INVISIBLE, screen.navButtons[1].getVisibility());

        run.tap(run.row(screen.settingList, 0));
        // The test waits for the quote so that the set is not tapped while the form is still
        // loading.
        assertTrue(run.waitFor(() -> screen.bidPriceText.getText().length() > 0, 5000));
        screen.rateInput.setText("");
        run.tap(screen.setButton);
        Dialog refused = LoginSteps.shownDialog(run);
        assertEquals("設定の内容が正しくありません。", LoginSteps.message(refused));
        assertEquals("the form stays", 1, screen.viewFlipper.getDisplayedChild());
        // The refused set leaves slot 1's stored rate as it was.
        assertEquals("155.000", run.server.getRateAlerts(AlertSteps.USER).get(0).get("rate"));
    }
}
