/*
 * Exercises the login screen reached through LoginSteps.loginScreen. Account-number and user-id
 * logins must open Main_Sise, and a new Before_Main_Login must fill back in only the values chosen
 * to be kept. The screen checks its fields before sending, and a refused password brings the
 * server's error dialog. A login asked for by a push tap goes on to Notice.
 */
package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.quarotia.push.data.PushData;

/**
 * Login (Before_Main_Login), reached from the guest home's login tab: account-number and user-id logins against the
 * stand-in server, the "remember" choices filled in next time, the screen's own input checks, the server's refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
    }

    /** A touch on a toggle, as the finger gives it (the password toggles ask before they turn on). */
    private static void touch(android.view.View view) {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, not a click, because the password toggles ask on touch;
        // the event is recycled since MotionEvent.obtain takes it from a pool.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    @Test
    public void accountNumberLoginOpensBoardAndIsFilledInNextTime() throws Exception {
        Before_Main_Login login = LoginSteps.loginScreen(run);
        assertTrue("account-number login is the first choice", login.accountNoRadio.isChecked());
        login.branchEdit.setText("001");
        login.accountEdit.setText("0000001");
        login.accountPwEdit.setText("pass01");
        run.tap(login.saveBranchAccountToggle);
        // The account toggle takes a plain tap, but the password toggle goes through touch so the
        // MSG_4033 question appears; it is checked only after the positive button.
        touch(login.saveBranchPwToggle);
        Dialog confirm = LoginSteps.shownDialog(run);
        assertEquals(login.getString(R.string.MSG_4033), LoginSteps.message(confirm));
        LoginSteps.tapFirst(run, confirm);
        assertTrue(login.saveBranchPwToggle.isChecked());

        run.tap(login.loginButton);
        assertNotNull("branch 001 / account 0000001 is demo01's account", run.follow(Main_Sise.class, 15000));

        // The saved values are stored encrypted, never as typed.
        for (Object value : run.app.getSharedPreferences("Before_Main_Login", 0).getAll().values()) {
            // Each stored value is turned into a string, so neither the typed password nor the
            // account number may appear in any entry, whatever its type.
            assertFalse(String.valueOf(value).contains("pass01") || String.valueOf(value).contains("0000001"));
        }
        // A login screen started directly reads the kept choices back, and its fields must hold
        // the plain typed values again.
        Before_Main_Login next = (Before_Main_Login) run.start(new Intent(run.app, Before_Main_Login.class));
        assertTrue(next.accountNoRadio.isChecked());
        assertEquals("001", next.branchEdit.getText().toString());
        assertEquals("0000001", next.accountEdit.getText().toString());
        assertEquals("pass01", next.accountPwEdit.getText().toString());
        assertTrue(next.saveBranchAccountToggle.isChecked() && next.saveBranchPwToggle.isChecked());
    }

    @Test
    public void userIdLoginRemembersOnlyWhatWasChosen() throws Exception {
        Before_Main_Login login = LoginSteps.loginScreen(run);
        run.tap(login.userIdRadio);
        login.idEdit.setText("demo02");
        login.pwEdit.setText("pass02");
        // Only saveIdToggle is set, so the id comes back while the password field stays empty and
        // savePwToggle stays off.
        run.tap(login.saveIdToggle);
        run.tap(login.loginButton);
        assertNotNull(run.follow(Main_Sise.class, 15000));

        Before_Main_Login next = (Before_Main_Login) run.start(new Intent(run.app, Before_Main_Login.class));
        assertTrue("the user-id form comes back", next.userIdRadio.isChecked());
        assertEquals("demo02", next.idEdit.getText().toString());
        assertEquals("the password was not to be kept", "", next.pwEdit.getText().toString());
        assertFalse(next.savePwToggle.isChecked());
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndLetsTheUserTryAgain() throws Exception {
        Before_Main_Login login = LoginSteps.loginScreen(run);
        run.tap(login.userIdRadio);
        login.idEdit.setText("demo01");
        login.pwEdit.setText("wrong");
        run.tap(login.loginButton);

        Dialog error = LoginSteps.shownDialog(run);
        assertEquals("ログインIDまたはパスワードが正しくありません。", LoginSteps.message(error));
        LoginSteps.tapFirst(run, error);
        // The button comes back only after the error is answered, so the wait must run before the
        // assertion.
        run.waitFor(() -> login.loginButton.isEnabled(), 3000);
        assertTrue("the login button works again", login.loginButton.isEnabled());
        assertFalse(login.appInfo.isLoggedIn());
        Intent next = run.nextStarted(1000);
        // Some other screen may be started here; only the board is ruled out.
        assertTrue("no board opens", next == null || !Main_Sise.class.getName().equals(next.getComponent().getClassName()));
    }

    /** Shows the check's message for the typed values, answers it, and checks nothing was sent. */
    private void expectMessage(Before_Main_Login login, int message) {
        // While the dialog is open the button must be disabled, and it must be enabled again after
        // the positive button. A 300 ms wait for a started Intent must then return null.
        run.tap(login.loginButton);
        Dialog dialog = LoginSteps.shownDialog(run);
        assertEquals(login.getString(message), LoginSteps.message(dialog));
        assertFalse(login.loginButton.isEnabled());
        LoginSteps.tapFirst(run, dialog);
        assertTrue(login.loginButton.isEnabled());
        assertNull("nothing is sent, no screen opens", run.nextStarted(300));
        assertFalse(login.appInfo.isLoggedIn());
    }

    @Test
    public void userIdFormChecksItsFieldsBeforeSending() throws Exception {
        Before_Main_Login login = LoginSteps.loginScreen(run);
        run.tap(login.userIdRadio);
        // An empty form gives MSG_4018, and a password alone gives MSG_4019. The id GUESTSMT gets
        // the same MSG_4019 as an empty id. An empty password gives MSG_4020, and one holding ä
        // gives MSG_4032.
        expectMessage(login, R.string.MSG_4018);
        login.pwEdit.setText("pass01");
        expectMessage(login, R.string.MSG_4019);
        login.idEdit.setText("GUESTSMT");
        expectMessage(login, R.string.MSG_4019);
        login.idEdit.setText("demo01");
        login.pwEdit.setText("");
        expectMessage(login, R.string.MSG_4020);
        login.pwEdit.setText("pässword");
        expectMessage(login, R.string.MSG_4032);
    }

    @Test
    public void accountNumberFormChecksItsFieldsBeforeSending() throws Exception {
        Before_Main_Login login = LoginSteps.loginScreen(run);
        // Each mix of empty branch, account and password has its own message, stepping from all
        // three empty down to only the branch missing. With branch and account filled, an empty
        // password falls to MSG_4020 and one holding ä to the confirm message.
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_BRANCH_ACC_PWD);
        login.accountPwEdit.setText("pass01");
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_BRANCH_ACC);
        login.accountPwEdit.setText("");
        login.accountEdit.setText("0000001");
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_BRANCH_PWD);
        login.accountEdit.setText("");
        login.branchEdit.setText("001");
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_ACC_PWD);
        login.accountPwEdit.setText("pass01");
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_ACC);
        login.branchEdit.setText("");
        login.accountEdit.setText("0000001");
        expectMessage(login, R.string.MSG_LOGIN_INPUT_CHK_BRANCH);
        login.branchEdit.setText("001");
        login.accountPwEdit.setText("");
        expectMessage(login, R.string.MSG_4020);
        login.accountPwEdit.setText("pässword");
        expectMessage(login, R.string.MSg_LOGIN_INPUT_CHK_BRANCH_ACC_PWD_CONFIRM);
    }

    @Test
    public void loginFromAPushOpensTheNotices() throws Exception {
        LoginSteps.guestHome(run);
        // The tap on a push notification, as NotificationHelper builds it.
        Intent push = new Intent(run.app, ParserActivity.class).putExtra("notification_type", "information");
        // PushData is built from this same Intent after its type extra is set, with an empty
        // Bundle alongside.
        push.putExtra("pushData", new PushData(push)).putExtra("pushBundle", new Bundle());
        run.start(push);
        // The app is at the guest home, so the push leads to the login screen before the notices.
        Before_Main_Login login = (Before_Main_Login) run.follow(Before_Main_Login.class, 5000);
        assertNotNull("a guest is asked to log in first", login);
        LoginSteps.settle(run, login);
        run.tap(login.userIdRadio);
        login.idEdit.setText("demo01");
        login.pwEdit.setText("pass01");
        run.tap(login.loginButton);

        Intent next = run.nextStarted(15000);
        assertNotNull(next);
        assertEquals(Notice.class.getName(), next.getComponent().getClassName());
        // A push-led login passes read status 2, where the menu's notice entry in MainMenuTest
        // passes 1.
        assertEquals(2, next.getIntExtra("strReadStatus", -1));
        assertTrue(login.appInfo.isLoggedIn());
    }
}
