/*
 * Each test starts the server with its own seeded alert data, opens the price-change alert screen
 * from push settings and drives its list, form and pair picker. These are flipper children 0, 1
 * and 2. The tests check both the rows shown and the alerts stored on the server. The last test
 * feeds keystrokes and step-button presses into the rate field to check how it filters and clamps
 * input.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
 * Price-change alerts: PushSiseChangeSet from the push settings lists the account's alerts (TR8302),
 * saves a new one with the pair's live quote on the form (TR8303) and deletes one (TR8304), ending with the change
 * in the server's alerts; with ten alerts no new one is offered, and the rate of change keeps its format and
 * bounds as it is typed or stepped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabSpec.class, ShadowLocalActivityManager.class})
public class PriceChangeAlertTest {
    // There is no @Before; each test starts the server itself because each seeds different data.
    @Rule
    public final AppRun run = new AppRun();

    /** Push settings, then its price-change row: the alert list once the account's alerts have come. */
    private PushSiseChangeSet alerts() throws Exception {
        PushAlarmSet settings = AlertSteps.settings(run, 2, PushAlarmSet.class);
        run.tap(settings.findViewById(R.id.llNotification));
        PushSiseChangeSet screen = (PushSiseChangeSet) run.follow(PushSiseChangeSet.class, 5000);
        assertNotNull(screen);
        // dataLoaded together with ten rows means the list has been filled from the server; the
        // list holds ten rows, whether filled or empty.
        assertTrue("the list has loaded", run.waitFor(() -> screen.appInfo.dataLoaded && screen.rowList.getCount() == 10, 8000));
        return screen;
    }

    private static String row(PushSiseChangeSet screen, int position, int id) {
        return AlertSteps.rowText(screen.rowList, position, id);
    }

    @Test
    public void newAlertIsSaved() throws Exception {
        // A tick of an hour keeps rates still unless setBid moves them.
        run.startServer(AlertSteps.data("tick.millis=3600000"));   // rates move only when set
        PushSiseChangeSet screen = alerts();
        // With no seeded alerts, row 0 is empty.
        assertEquals("", row(screen, 0, R.id.push_sisechange_set_item_curno));

        // navButtons[1] opens the form on flipper child 1, with 0.75 as the default rate.
        run.tap(screen.navButtons[1]);
        assertEquals(1, screen.flipper.getDisplayedChild());
        assertEquals("0.75", screen.variationEdit.getText().toString());
        assertTrue("the pair's quote is shown", run.waitFor(() -> screen.bidPriceText.getText().length() > 0, 5000));
        run.server.setBid("USD/JPY", "150.321");
        // The form's bid must follow the server's new rate, not just show the first one.
        assertTrue("and follows the market", run.waitFor(() -> "150.321".equals(screen.bidPriceText.getText().toString()), 8000));
        run.tap(screen.findViewById(R.id.push_sisechange_set_vf2_curno));
        assertEquals(2, screen.flipper.getDisplayedChild());
        // A fixed 1100 ms wait lets the pair picker fill before a row is tapped.
        run.waitFor(() -> false, 1100);
        // The row index comes from the same branch-name list, so the tap does not rely on a fixed
        // position.
        int eur = AppUtils.getBranchNames(screen, false).indexOf("EUR/JPY");
        run.tap(run.row(screen.curnoList, eur));
        assertEquals("EUR/JPY", screen.currencyText.getText().toString());
        // Spinner position 2 shows as 10分間 and is stored as period "3"; likewise the seeded period
        // 2 appears as position 1, 5分間.
        screen.variationSpinner.setSelection(2);
        // The down radio is stored as direction "0".
        run.tap(screen.downRadio);
        screen.variationEdit.setText("1.5");
        run.tap(screen.setButton);

        assertTrue("back on the list with the new alert", run.waitFor(() -> screen.flipper.getDisplayedChild() == 0
                && "EUR/JPY".equals(row(screen, 0, R.id.push_sisechange_set_item_curno)), 8000));
        assertEquals("10分間", row(screen, 0, R.id.push_sisechange_set_item_tiem));
        // The rate 1.5 is shown with two decimals and a percent sign.
        assertEquals("1.50%", row(screen, 0, R.id.push_sisechange_set_item_vol));
        assertEquals("無効", row(screen, 0, R.id.push_sisechange_set_item_flag));
        List<Map<String, String>> onServer = run.server.getChangeAlerts(AlertSteps.USER);
        assertEquals(1, onServer.size());
        assertEquals("EUR/JPY", onServer.get(0).get("pair"));
        assertEquals("3", onServer.get(0).get("period"));
        assertEquals("1.5", onServer.get(0).get("rate"));
        assertEquals("0", onServer.get(0).get("direction"));
    }

    @Test
    public void deleteRemovesTheAlert() throws Exception {
        // Seeds one alert whose pair, period 2 and rate 0.50 come back on the list and the form.
        run.startServer(AlertSteps.data("change.demo01.1=GBP/JPY|2|0.50|1"));
        PushSiseChangeSet screen = alerts();
        assertEquals("GBP/JPY", row(screen, 0, R.id.push_sisechange_set_item_curno));
        assertEquals("有効", row(screen, 0, R.id.push_sisechange_set_item_flag));

        run.tap(run.row(screen.rowList, 0));
        assertEquals("0.50", screen.variationEdit.getText().toString());
        assertEquals("5分間", screen.variationSpinner.getSelectedItem());
        run.tap(screen.cancelButton);
        Dialog confirm = LoginSteps.shownDialog(run);
        assertEquals("設定を取り消しますか?", LoginSteps.message(confirm));
        // The second button of the confirm dialog goes on with the deletion.
        LoginSteps.tapSecond(run, confirm);

        assertTrue("the row is empty again", run.waitFor(() -> screen.flipper.getDisplayedChild() == 0
                && "".equals(row(screen, 0, R.id.push_sisechange_set_item_curno)), 8000));
        // The deletion reached the server, not just the list.
        assertTrue(run.server.getChangeAlerts(AlertSteps.USER).isEmpty());
    }

    private static void type(EditText field, String keys) {
        // Appends char by char, so each keystroke is checked against the text typed so far.
        for (char c : keys.toCharArray()) field.getText().append(c);
    }

    /** One press of a step button (its first step runs; releasing stops the repeat). */
    private static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling the main looper between down and up lets the first step run before the release
        // stops the repeat.
        shadowOf(Looper.getMainLooper()).idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void tenAlertsOfferNoNewOneAndTheRateKeepsItsFormat() throws Exception {
        String[] pairs = {"USD/JPY", "EUR/JPY", "GBP/JPY", "AUD/JPY", "NZD/JPY", "CAD/JPY", "CHF/JPY", "ZAR/JPY",
            "EUR/USD", "GBP/USD"};
        String[] seeds = new String[pairs.length];
        // Seed keys run from 1 to 10, one alert per pair, filling all ten rows.
        for (int i = 0; i < pairs.length; i++) seeds[i] = "change.demo01." + (i + 1) + "=" + pairs[i] + "|1|0.25|1";
        run.startServer(AlertSteps.data(seeds));
        PushSiseChangeSet screen = alerts();
        // With ten alerts the new button is hidden, not just disabled.
        assertEquals("ten alerts: no new button", View.INVISIBLE, screen.navButtons[1].getVisibility());

        run.tap(run.row(screen.rowList, 0));
        EditText rate = screen.variationEdit;
        rate.setText("");
        type(rate, "123.456");
        // The third integer digit and the third decimal are dropped, so 123.456 becomes 12.45.
        assertEquals("two digits before and after the point", "12.45", rate.getText().toString());
        rate.setText("");
        type(rate, "0.5.5");
        assertEquals("one point", "0.55", rate.getText().toString());
        rate.setText("");
        type(rate, "..");
        // The second point is refused even with no digits around it.
        assertEquals("one point", ".", rate.getText().toString());

        View down = screen.findViewById(R.id.push_sisechange_set_variation_d2);
        View up = screen.findViewById(R.id.push_sisechange_set_variation_u2);
        rate.setText("0.73");
        press(down);
        // Steps snap to multiples of 0.05: 0.73 goes down to 0.70, not 0.68.
        assertEquals("down to the step below", "0.70", rate.getText().toString());
        rate.setText("0.05");
        press(down);
        // 0.05 is the floor, so a step down leaves it unchanged.
        assertEquals("not below 0.05", "0.05", rate.getText().toString());
        rate.setText("9.93");
        press(up);
        assertEquals("up to the step above", "9.95", rate.getText().toString());
        rate.setText("10.00");
        press(up);
        // 10.00 is the ceiling, so a step up leaves it unchanged.
        assertEquals("not above 10.00", "10.00", rate.getText().toString());
        rate.setText("5");
        press(down);
        // A whole number steps like any other value and comes back with two decimals: 5 becomes
        // 4.95.
        assertEquals("a whole number steps too", "4.95", rate.getText().toString());
        rate.setText("5");
        press(up);
        assertEquals("a whole number steps too", "5.05", rate.getText().toString());
    }
}
