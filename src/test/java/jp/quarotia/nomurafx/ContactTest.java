/*
 * Goes from a logged-in board through the menu entry tagged "12" to Contact and checks the
 * phone-number dialog. Its message shows the number with dashes turned into spaces. The first
 * button starts nothing, and the second starts an ACTION_DIAL Intent for the number.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contact (Contact), the main menu's contact entry: the number opens a dialog that hands it to the dialer. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    @Test
    public void numberOpensTheDialerOnlyWhenTheUserCalls() throws Exception {
        Main_Sise board = LoginSteps.login(run, "demo01", "pass01");
        Main_Menu menu = (Main_Menu) LoginSteps.tapAndFollow(run, board.findViewById(R.id.main_sise_tab_bar_btn_menu));
        Contact contact = (Contact) LoginSteps.tapAndFollow(run, menu.getWindow().getDecorView().findViewWithTag("12"));
        String number = contact.telNumberView.getText().toString();

        run.tap(contact.telNumberView);
        Dialog dial = LoginSteps.shownDialog(run);
        // The dialog text swaps dashes for spaces, so a number shown as 12-34 must read 12 34
        // here.
        assertEquals(number.replace("-", " "), LoginSteps.message(dial));
        LoginSteps.tapFirst(run, dial);
        // The first button acts as cancel, so a 300 ms wait for a started Intent must come back
        // null.
        assertNull("cancel dials nothing", run.nextStarted(300));

        run.tap(contact.telNumberView);
        LoginSteps.tapSecond(run, LoginSteps.shownDialog(run));
        Intent dialer = run.nextStarted(1000);
        assertNotNull(dialer);
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        // The tel: URI keeps the dashes; only the dialog text replaces them.
        assertEquals("tel:" + number, dialer.getDataString());
    }
}
