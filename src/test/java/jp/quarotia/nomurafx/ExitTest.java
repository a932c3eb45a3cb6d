/*
 * Ends the app in two ways and checks one end state through assertAppEnded. In the first, back on
 * the guest home brings up the application's exit dialog. In the second, ShutDown shows the
 * server's message and then asks again on back. setUp gives consent first so that StartSteps.board
 * can reach the home directly.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.SocketClient;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Exit: the exit dialog (INFORMATION.showExitDialog) and the shutdown screen end the app: every screen closes
 * down to the launcher, which drops the line and stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
        StartSteps.consentGiven(run);
    }

    /**
     * The screens must be gone first; only then are the launcher flag, the SocketClient line and
     * the server's connection count checked. The service read last from the application's shadow
     * must be MrgServ.
     */
    private void assertAppEnded() {
        assertTrue("every screen closes", run.waitFor(() -> run.top() == null, 5000));
        assertFalse(LauncherActivity.ready);
        assertFalse(SocketClient.getInstance().isOpen());
        assertTrue("the server sees the line closed", run.waitFor(() -> run.server.getConnectionCount() == 0, 2000));
        Intent stopped = shadowOf(run.app).getNextStoppedService();
        assertEquals(MrgServ.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void exitDialogEndsTheApp() throws Exception {
        Before_Main_Sise home = StartSteps.board(run);
        // The condition never holds, so this only lets half a second pass before the back press.
        run.waitFor(() -> false, 500);
        home.onBackPressed();
        Dialog exit = ((INFORMATION) run.app).exitDialog;
        assertTrue(exit.isShowing());
        run.tap(exit.findViewById(R.id.custom_dialog_btn2)); // "yes"
        assertAppEnded();
    }

    @Test
    public void shutDownScreenShowsItsMessageThenEndsTheApp() throws Exception {
        StartSteps.board(run);
        ShutDown shutDown = (ShutDown) run.start(new Intent(run.app, ShutDown.class)
                .putExtra("jp.quarotia.shoutdown_msg", "<MESSAGE>本日の取引は終了しました</MESSAGE>"));
        // The extra wraps the text in MESSAGE tags; the dialog must show only the inner text, as
        // the next assertion checks.
        assertTrue(run.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertEquals("本日の取引は終了しました",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        shutDown.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Back on ShutDown asks again with the end_txt string in the custom dialog before anything
        // ends.
        assertEquals(shutDown.getString(R.string.end_txt),
                ((TextView) confirm.findViewById(R.id.custom_dialog_message_tv)).getText().toString());
        run.tap(confirm.findViewById(R.id.custom_dialog_btn1)); // "yes"
        assertAppEnded();
    }
}
