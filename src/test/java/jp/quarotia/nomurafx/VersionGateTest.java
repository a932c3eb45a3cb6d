/*
 * Each test sets the server's version before launching, because updateDialog() is what launches
 * the app. The app's own version is 4.0.0: 4.0.1 differs only in the patch number, and 4.1.0 in
 * the minor. updateDialog() waits for whichever comes first, a dialog showing on
 * INFORMATION.alertDialog or a started activity, and returns the dialog only if one is showing.
 * The tests then read the dialog's message, its buttons and the next started intent.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * The version gate at the start (TR351 against the app's versionName 4.0.0): the same version goes on; a newer
 * patch offers the update and lets the user go on; a newer minor version only lets the user update.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionGateTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
        StartSteps.consentGiven(run);
    }

    /** The update dialog Intro shows, or null when none comes. */
    private Dialog updateDialog() throws Exception {
        run.launch();
        run.follow(Intro.class, 5000);
        // && binds tighter than ||, so the wait ends either on a showing dialog or on any started
        // activity. Without the second half, the no-dialog path would sit out the full 15 s.
        run.waitFor(() -> ((INFORMATION) run.app).alertDialog != null && ((INFORMATION) run.app).alertDialog.isShowing()
                || shadowNext() != null, 15000);
        Dialog d = ((INFORMATION) run.app).alertDialog;
        return d != null && d.isShowing() ? d : null;
    }

    private Intent shadowNext() {
        // peekNextStartedActivity leaves the intent in place, so a test can read it again after
        // the wait.
        return org.robolectric.Shadows.shadowOf(run.app).peekNextStartedActivity();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.custom_dialog_message_tv)).getText().toString();
    }

    @Test
    public void sameVersionGoesOn() throws Exception {
        run.server.setServerVersion("4.0.0");
        assertNull(updateDialog());
        // The first activity started after Intro is the home, which shows that the start went on
        // without asking.
        assertEquals(Before_Main_Sise.class.getName(), shadowNext().getComponent().getClassName());
    }

    @Test
    public void newerPatchOffersTheUpdateAndLetsTheUserGoOn() throws Exception {
        run.server.setServerVersion("4.0.1");
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        // With 4.0.1, the message is the minor-update text, and button 1 lets the start go on.
        assertEquals(run.app.getString(R.string.socket_msg_ver_minor), message(dialog));
        run.tap(dialog.findViewById(R.id.custom_dialog_btn1)); // "next"
        assertNotNull("the start goes on to the home", run.follow(Before_Main_Sise.class, 10000));
    }

    @Test
    public void newerMinorVersionOnlyLetsTheUserUpdate() throws Exception {
        run.server.setServerVersion("4.1.0");
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        assertEquals(run.app.getString(R.string.socket_msg_ver_err), message(dialog));
        // With 4.1.0, the second button is not shown, so the only way out is the update.
        assertFalse("no way on but the update", dialog.findViewById(R.id.custom_dialog_btn2).isShown());
        run.tap(dialog.findViewById(R.id.custom_dialog_btn1)); // "update"
        Intent store = run.nextStarted(2000);
        // The update button opens the store with an ACTION_VIEW intent and then ends the app.
        // top() turning null means no activity is left.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertFalse(LauncherActivity.ready);
        assertTrue("the app ends", run.waitFor(() -> run.top() == null, 5000));
    }
}
