package jp.quarotia.nomurafx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;


/**
 * Steps the login, board and menu tests share: the app's start up to the guest home (consent given on the way),
 * the login screen reached from its tab, a user's login through that screen, and reading / answering the app's
 * dialogs (app.ui.CustomDialog: message, button 1 = positive, button 2 = negative).
 */
final class LoginSteps {
    private LoginSteps() {
    }

    /** Starts the app from its launcher and follows it to the pre-login rates home. */
    static Before_Main_Sise guestHome(AppRun run) throws Exception {
        run.launch();
        Activity disclaimer = run.follow(Disclaimer.class, 15000);
        assertNotNull("the first start asks for consent", disclaimer);
        run.tap(disclaimer.findViewById(R.id.disclaimer_btn_agree));
        Before_Main_Sise home = (Before_Main_Sise) run.follow(Before_Main_Sise.class, 15000);
        assertNotNull("the start ends on the guest home", home);
        ratesShown(run, home);
        return home;
    }

    /** The guest home's login tab: the login screen, once its start-up wait has ended. */
    static Before_Main_Login loginScreen(AppRun run) throws Exception {
        Before_Main_Sise home = guestHome(run);
        run.tap(home.findViewById(R.id.before_main_sise_tab_bar_btn_login));
        Before_Main_Login login = (Before_Main_Login) run.follow(Before_Main_Login.class, 5000);
        assertNotNull(login);
        settle(run, login);
        return login;
    }

    /** Lets the screen's start-up work end (its loading dialog closes). */
    static void settle(AppRun run, MainActivity screen) {
        run.waitFor(() -> screen.loadingDialog == null || !screen.loadingDialog.isShowing(), 5000);
    }

    /** Logs in with a user id and password as the user does, and follows the app to its logged-in board. */
    static Main_Sise login(AppRun run, String id, String password) throws Exception {
        Before_Main_Login login = loginScreen(run);
        run.tap(login.userIdRadio);
        login.idEdit.setText(id);
        login.pwEdit.setText(password);
        run.tap(login.loginButton);
        Main_Sise board = (Main_Sise) run.follow(Main_Sise.class, 15000);
        assertNotNull("login opens the logged-in board", board);
        ratesShown(run, board);
        return board;
    }

    /**
     * Waits until a quote board (the guest or the logged-in one) shows its Rate tab's rates and has closed its
     * loading dialog: until then the board ignores taps.
     */
    static void ratesShown(AppRun run, ActivityGroup board) {
        INFORMATION app = (INFORMATION) board.getApplicationContext();
        assertTrue("the board shows its rates", run.waitFor(() -> {
            Activity tab = board.getLocalActivityManager().getActivity("tab0");
            if (!(tab instanceof Main_Sise_Rate)) return false;
            Main_Sise_Rate rate = (Main_Sise_Rate) tab;
            return rate.rows != null && !rate.rows.isEmpty() && app.visibleFlag
                    && (rate.loadingDialog == null || !rate.loadingDialog.isShowing());
        }, 15000));
    }

    /** Taps a view and brings up the screen the app starts for it. */
    static Activity tapAndFollow(AppRun run, View view) throws Exception {
        run.tap(view);
        Intent next = run.nextStarted(5000);
        assertNotNull("a screen is started", next);
        return run.start(next);
    }

    /**
     * The message dialog on screen (the latest shown one with a message), waiting for one that comes late (the app
     * shows several 200 ms after building them).
     */
    static Dialog shownDialog(AppRun run) {
        Dialog[] shown = new Dialog[1];
        run.waitFor(() -> (shown[0] = messageDialog()) != null, 5000);
        assertNotNull("a dialog is shown", shown[0]);
        return shown[0];
    }

    /** The latest shown message dialog still on screen, or null. */
    static Dialog messageDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(R.id.custom_dialog_message_tv) != null) return d;
        }
        return null;
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.custom_dialog_message_tv)).getText().toString();
    }

    /** Taps the dialog's first (positive) button. */
    static void tapFirst(AppRun run, Dialog dialog) {
        run.tap(dialog.findViewById(R.id.custom_dialog_btn1));
        run.idle();
    }

    /** Taps the dialog's second (negative) button. */
    static void tapSecond(AppRun run, Dialog dialog) {
        run.tap(dialog.findViewById(R.id.custom_dialog_btn2));
        run.idle();
    }
}
