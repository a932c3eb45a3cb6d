package jp.quarotia.nomurafx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.NotificationHelper;
import jp.quarotia.push.data.PushData;

/**
 * Push-tap routing (ParserActivity, the target of the app's notifications): a guest is taken to the login screen,
 * whose login then opens the notices; a logged-in user is taken to the notices.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapTest {
    @Rule
    public final AppRun run = new AppRun();

    @Before
    public void setUp() {
        run.startServer();
        StartSteps.consentGiven(run);
    }

    /** The app posts a push notification; the user taps it. */
    private void tapPush() throws Exception {
        PushData push = new PushData(new Intent().putExtra("notification_type", "information"));
        NotificationHelper.showNotification(run.app, "お知らせ", "新しいお知らせがあります", push, new Bundle());
        List<Notification> posted = shadowOf((NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        posted.get(posted.size() - 1).contentIntent.send();
    }

    @Test
    public void tapTakesGuestToLoginAndUserToNotices() throws Exception {
        StartSteps.board(run);
        tapPush();
        Before_Main_Login login = (Before_Main_Login) run.follow(Before_Main_Login.class, 5000);
        assertNotNull("a guest's tap opens the login screen", login);
        assertTrue("with the push", login.getIntent().hasExtra("pushData"));
        assertTrue(run.screens.stream().anyMatch(s -> s instanceof ParserActivity && s.isDestroyed()));

        run.waitFor(() -> false, 400);
        run.tap(login.userIdRadio);
        login.idEdit.setText("demo01");
        login.pwEdit.setText("pass01");
        run.tap(login.loginButton);
        Intent afterLogin = run.nextStarted(15000);
        assertNotNull(afterLogin);
        assertEquals("the login opens the notices the push was about", Notice.class.getName(),
                afterLogin.getComponent().getClassName());
        run.start(afterLogin);
        run.waitFor(() -> false, 1500); // the notices load (a tap meanwhile would close the screen under its reply)

        tapPush();
        Activity notices = run.follow(Notice.class, 5000);
        assertNotNull("a logged-in user's tap opens the notices", notices);
        assertEquals(2, notices.getIntent().getIntExtra("strReadStatus", 0));
        assertTrue(notices.getIntent().hasExtra("pushData"));
        run.waitFor(() -> false, 1500); // the notices load before the test leaves them
    }
}
