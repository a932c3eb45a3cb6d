/*
 * Drives the board settings screen under Robolectric against a local server that is started before
 * each test. Each test logs in, opens the settings from the board, changes rows with touch events
 * and taps, then checks what the board shows and what SPF_AUTO_UPDATE holds afterwards. The
 * helpers read rows through the drag list's child views, so they need every row laid out at once,
 * which the tall screen qualifier gives. Order matters: openSettings waits for the board's rates
 * before tapping, and each gesture helper idles the main looper so the next read sees the updated
 * list.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.quarotia.lib.draglistview.DragSortListView;

/**
 * Board settings (Main_Sise_Set), opened from the logged-in board's right navigation button: order by drag,
 * currencies on/off, update interval, saved to SPF_AUTO_UPDATE and used by the board it returns to. A tall screen
 * shows every currency row at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MainSiseSetTest {
    /**
     * The rule supplies the app, the server and the tap, wait and idle helpers that the steps here
     * go through.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        // Login in each test talks to this server, so it has to be up before any test body runs.
        run.startServer();
    }

    /**
     * Waits for the board's rates before tapping the right navigation button, since the settings
     * are opened from a loaded board.
     */
    private Main_Sise_Set openSettings(Main_Sise board) throws Exception {
        LoginSteps.ratesShown(run, board);
        Main_Sise_Set settings = (Main_Sise_Set) LoginSteps.tapAndFollow(run,
                board.findViewById(R.id.main_sise_navi_bar_btn_right));
        // The condition is never true, so this simply lets 300 ms pass while the settings screen
        // settles.
        run.waitFor(() -> false, 300);
        return settings;
    }

    /**
     * Turns a list position into a child view: children are counted from the first visible
     * position and header rows take positions, so item 0 with one header and no scrolling is child
     * 1.
     */
    private static View row(Main_Sise_Set settings, int index) {
        DragSortListView list = settings.dragListView;
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The currency rows as shown: code, and "-" in front when turned off. */
    private static List<String> rows(Main_Sise_Set settings) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < settings.dragListView.getCount(); i++) {
            View row = row(settings, i);
            String code = ((TextView) row.findViewById(R.id.main_sise_set_item_txt_curno)).getText().toString();
            // A checked toggle adds nothing in front, so a row reads "USD/JPY" when on and
            // "-USD/JPY" when off.
            shown.add((((ToggleButton) row.findViewById(R.id.main_sise_set_item_btn_toggle)).isChecked() ? "" : "-") + code);
        }
        return shown;
    }

    /** Drags a row by its handle (the right end of the row) and drops it on another row. */
    private void drag(Main_Sise_Set settings, int from, int to) {
        DragSortListView list = settings.dragListView;
        // The touch lands 5 px inside the right edge, where the handle is, and 5 px below each
        // row's top so it falls inside that row.
        int x = list.getWidth() - 5;
        int y0 = row(settings, from).getTop() + 5;
        int y1 = row(settings, to).getTop() + 5;
        // All four events share one down time so the list reads them as one gesture; the moves
        // through the midpoint and then onto the target row, 50 ms apart, give the drag a path
        // before the up drops it.
        long t = SystemClock.uptimeMillis();
        for (MotionEvent e : new MotionEvent[] {MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0),
                MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y1, 0),
                MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y1, 0)}) {
            list.dispatchTouchEvent(e);
            // Each obtained event goes back to the shared pool once dispatched.
            e.recycle();
        }
        // Idling lets the list's posted drop and reorder run before any row is read.
        run.idle();
    }

    private void toggle(Main_Sise_Set settings, int index) {
        run.tap(row(settings, index).findViewById(R.id.main_sise_set_item_btn_toggle));
        run.idle();
    }

    /** Opens the interval page and picks an entry (the screen takes one tap a second). */
    private void chooseInterval(Main_Sise_Set settings, int index) {
        // Tapping the interval row flips to child 1, the picker page.
        run.tap(settings.autoUpdateLayout);
        assertEquals(1, settings.viewFlipper.getDisplayedChild());
        // The screen ignores taps until clickEnabled turns true, so the pick has to wait up to
        // 2000 ms; picking flips back to child 0.
        run.waitFor(() -> settings.clickEnabled, 2000);
        run.tap(run.row(settings.selectListView, index));
        assertEquals(0, settings.viewFlipper.getDisplayedChild());
    }

    @Test
    public void draggedOrderHiddenCurrencyAndIntervalReachTheBoard() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_Sise_Set settings = openSettings(board);
        // Before any change, the rows match the server's instruments in order, all on.
        assertEquals(MainSiseTest.INSTRUMENTS, rows(settings));

        // Dragging row 0 (USD/JPY) onto row 2 moves EUR/JPY and GBP/JPY up one, giving EUR/JPY,
        // GBP/JPY, USD/JPY; toggling row 0 then turns EUR/JPY off.
        drag(settings, 0, 2);
        toggle(settings, 0);
        chooseInterval(settings, 2);
        assertEquals(Arrays.asList("-EUR/JPY", "GBP/JPY", "USD/JPY", "AUD/JPY"), rows(settings).subList(0, 4));
        // The shown text must be the array's third entry, the same index that was picked.
        String interval = settings.getResources().getStringArray(R.array.arrAutoUpdate)[2];
        assertEquals(interval, settings.autoUpdateTimeText.getText().toString());

        // The set button saves and returns to the board, which leaves out the turned-off EUR/JPY:
        // one row fewer than the instruments, starting GBP/JPY.
        Main_Sise after = (Main_Sise) LoginSteps.tapAndFollow(run, settings.setButton);
        LoginSteps.ratesShown(run, after);
        assertEquals(Arrays.asList("GBP/JPY", "USD/JPY", "AUD/JPY", "NZD/JPY"),
                MainSiseTest.rateRows(after).subList(0, 4));
        assertEquals(MainSiseTest.INSTRUMENTS.size() - 1, MainSiseTest.rateRows(after).size());

        // Reopening reads back the saved order, the off state and the interval.
        Main_Sise_Set again = openSettings(after);
        assertEquals(Arrays.asList("-EUR/JPY", "GBP/JPY", "USD/JPY", "AUD/JPY"), rows(again).subList(0, 4));
        assertEquals(interval, again.autoUpdateTimeText.getText().toString());
    }

    @Test
    public void theLastCurrencyCannotBeTurnedOff() throws Exception {
        Main_Sise_Set settings = openSettings(LoginSteps.login(run, "demo01", "pass01"));
        int last = MainSiseTest.INSTRUMENTS.size() - 1;
        // Turns off every row but the last: with the 11 instruments that is rows 0 to 9, and no
        // message appears on the way.
        for (int i = 0; i < last; i++) toggle(settings, i);
        assertFalse(LoginSteps.messageDialog() != null);

        // Turning off the only row still on shows MSG_4001; row 3 (AUD/JPY, unmoved since nothing
        // was dragged) stays off, while the last row, AUD/USD, reads as on again.
        toggle(settings, last);
        Dialog notice = LoginSteps.shownDialog(run);
        assertEquals(settings.getString(R.string.MSG_4001), LoginSteps.message(notice));
        assertEquals("-AUD/JPY", rows(settings).get(3));
        assertEquals("the last one is on again", "AUD/USD", rows(settings).get(last));
    }

    @Test
    public void defaultsClearTheSavedSettings() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_Sise_Set settings = openSettings(board);
        // A drag and a toggle followed by a save leave a COUNT entry in SPF_AUTO_UPDATE, the sign
        // checked here that settings were kept.
        drag(settings, 0, 3);
        toggle(settings, 1);
        board = (Main_Sise) LoginSteps.tapAndFollow(run, settings.setButton);
        assertTrue(run.app.getSharedPreferences("SPF_AUTO_UPDATE", 0).contains("COUNT"));

        settings = openSettings(board);
        // The default button restores the server's order with every row on, and the interval to
        // the array's fifth entry.
        run.tap(settings.findViewById(R.id.main_sise_set_navi_btn_default));
        run.idle();
        assertEquals(MainSiseTest.INSTRUMENTS, rows(settings));
        assertEquals(settings.getResources().getStringArray(R.array.arrAutoUpdate)[4],
                settings.autoUpdateTimeText.getText().toString());
        Main_Sise after = (Main_Sise) LoginSteps.tapAndFollow(run, settings.setButton);
        // Saving the defaults leaves SPF_AUTO_UPDATE with no entries at all, and the board lists
        // every instrument in server order.
        assertTrue("nothing is kept", run.app.getSharedPreferences("SPF_AUTO_UPDATE", 0).getAll().isEmpty());
        LoginSteps.ratesShown(run, after);
        assertEquals(MainSiseTest.INSTRUMENTS, MainSiseTest.rateRows(after));
    }
}
