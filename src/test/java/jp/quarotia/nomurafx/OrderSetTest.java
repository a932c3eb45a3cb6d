/*
 * Drives the order-settings screen through login, the menu's settings tab and its first row. It
 * checks that chosen values land in the SPF_ORDER_SET preferences and come back when the screen is
 * reopened. It also checks that bad lot or slippage input is refused with a dialog and leaves the
 * preferences untouched. setUp starts the server before open() logs in, and choose() relies on the
 * list dialog that the tap just before it raised.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Order settings (Order_Set), opened from the main menu's settings list: the defaults the order and chart screens
 * read from SPF_ORDER_SET (new/close, lot, time in force, side), checked before they are stored.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSetTest {
    /**
     * The rule supplies run, which every step below uses for taps, idling, activity starts and the
     * server.
     */
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        // Login in open() needs the server, so the server starts before each test.
        run.startServer();
    }

    /** Board, menu tab, settings entry, first line of the settings list. */
    private Order_Set open() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_Menu menu = (Main_Menu) LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        // The view tagged "10" is tapped first so that the settings list is on screen before its
        // first row is tapped.
        run.tap(menu.getWindow().getDecorView().findViewWithTag("10"));
        run.tap(run.row(menu.settingsList, 0));
        // Waits up to 3000 ms for the intent that the row tap starts; null means nothing was
        // started, and the assert turns that into a failure.
        Intent next = run.nextStarted(3000);
        assertNotNull(next);
        return (Order_Set) run.start(next);
    }

    private void choose(int index) {
        // Takes the most recently created AlertDialog, so this must run right after the tap that
        // opens the list.
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(list.isShowing());
        run.tap(run.row(list.getListView(), index));
        // Idling lets the click handler write the chosen text and close the list before the next
        // step.
        run.idle();
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return run.app.getSharedPreferences("SPF_ORDER_SET", 0);
    }

    @Test
    public void chosenDefaultsAreStoredForTheOrderScreens() throws Exception {
        Order_Set settings = open();
        String[] newClose = settings.getResources().getStringArray(R.array.arrNewClose);
        String[] expiry = settings.getResources().getStringArray(R.array.arrExpirationDate);
        // Unsaved: what the order screens fall back to.
        assertEquals(newClose[0], settings.openCloseText.getText().toString());
        assertEquals("1", settings.lotEdit.getText().toString());
        assertEquals(expiry[2], settings.timeInForceText.getText().toString());
        assertTrue("the order screens start on the ask side", settings.askButton.isChecked());

        run.tap(settings.openCloseText);
        // Index 1 of arrNewClose, checked below as newClose[1] both on screen and in storage.
        choose(1);
        run.tap(settings.timeInForceText);
        // Index 0 of arrExpirationDate replaces the unsaved value expiry[2].
        choose(0);
        settings.lotEdit.setText("3");
        run.tap(settings.bidButton);
        run.tap(settings.saveButton);
        Dialog saved = LoginSteps.shownDialog(run);
        assertEquals(settings.getString(R.string.order_set_msg_saved), LoginSteps.message(saved));
        LoginSteps.tapFirst(run, saved);

        assertEquals(newClose[1], prefs().getString("OPEN_CLOSE", null));
        assertEquals("3", prefs().getString("LOT", null));
        assertEquals(expiry[0], prefs().getString("TIME_IN_FORCE", null));
        // With the bid button chosen, SIDE is stored as the string "true".
        assertEquals("true", prefs().getString("SIDE", null));

        // Back to the menu's settings list; the screen shows the stored values next time.
        run.tap(settings.backButton);
        Main_Menu menu = (Main_Menu) run.start(run.nextStarted(3000));
        // Back returns to the menu with its flipper on child 1, so row 0 of the settings list can
        // be tapped without the tag tap.
        assertEquals(1, menu.viewFlipper.getDisplayedChild());
        run.tap(run.row(menu.settingsList, 0));
        Order_Set again = (Order_Set) run.start(run.nextStarted(3000));
        assertEquals(newClose[1], again.openCloseText.getText().toString());
        assertEquals("3", again.lotEdit.getText().toString());
        assertEquals(expiry[0], again.timeInForceText.getText().toString());
        assertTrue(again.bidButton.isChecked());
    }

    @Test
    public void lotAndSlippageAreCheckedBeforeStoring() throws Exception {
        Order_Set settings = open();
        // Lot 0 is refused by the lot check, so the save goes no further.
        settings.lotEdit.setText("0");
        run.tap(settings.saveButton);
        Dialog refused = LoginSteps.shownDialog(run);
        assertEquals(settings.getString(R.string.order_set_msg_lot), LoginSteps.message(refused));
        LoginSteps.tapFirst(run, refused);

        settings.lotEdit.setText("2");
        // With a valid lot, a non-numeric slippage is refused by the next check.
        settings.slippageEdit.setText("x");
        run.tap(settings.saveButton);
        refused = LoginSteps.shownDialog(run);
        assertEquals(settings.getString(R.string.order_set_msg_slippage), LoginSteps.message(refused));
        // Neither refused save wrote anything, so the LOT key is absent.
        assertFalse("nothing stored", prefs().contains("LOT"));
    }
}
