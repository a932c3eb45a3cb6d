/*
 * Routes incoming push-notification intents to the right screen. Routing runs on onCreate, on
 * onNewIntent, and 300 ms after LoadingActivity returns a result. handleIntent takes PushData from
 * the intent, or builds it from the extras, and then branches. A logged-in session with
 * LauncherActivity.ready set goes to Notice, unless a tracked dialog or the Chart screen is in
 * front; every other case goes to Before_Main_Login. When the app is active but SocketClient is
 * closed, it starts LoadingActivity for a result and returns early without finishing, and
 * onActivityResult later replays the stored intent.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.core.SocketClient;
import app.ui.ActivityTracker;
import app.ui.DebugLog;
import app.ui.PushUtils;
import jp.quarotia.push.data.PushData;

import simplex.genova.macaron.app.front.LauncherActivity;

public class ParserActivity extends Activity {

    /**
     * Posts to the main thread; used only for the delayed retry in onActivityResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Every path ends in finish() except the two socket-closed branches. Those return early, so
     * this activity stays alive to receive the LoadingActivity result. Any exception is logged and
     * also finishes the activity.
     */
    private void handleIntent(Intent intent) {
        final String TAG = "[handleIntent]";
        DebugLog.debug("ParserActivity", TAG);
        PushUtils.dumpIntent(intent);
        try {
            INFORMATION application = (INFORMATION) getApplication();
            boolean isMacaronLogin = application.isLoggedIn();
            // A parcelled PushData extra wins. The intent itself is parsed only when that extra is
            // missing and notification_type is present; otherwise pushData stays null.
            PushData pushData = intent.getParcelableExtra("pushData");
            if (pushData == null && intent.hasExtra("notification_type")) {
                pushData = new PushData(intent);
            }

            // Cleared on every pass, whichever branch follows.
            LauncherActivity.introStarted = false;

            application.visibleFlag = true;
            // Both a session and ready are needed. A logged-in user who arrives before the
            // launcher is ready takes the guest branch below, which then sets ready to true.
            if (isMacaronLogin && LauncherActivity.ready) {
                DebugLog.debug("ParserActivity", TAG + "USER LOGIN[" + application.getLoginId() + "]");
                LauncherActivity.ready = true;

                // When the app is not in the foreground, there is no socket check or dialog
                // removal, and control goes straight to the Notice routing below.
                if (!ActivityTracker.getInstance().isAppActive()) {
                    DebugLog.debug("ParserActivity", TAG + "USER LOGIN[" + application.getLoginId() + "]222222");

                } else {
                    DebugLog.debug("ParserActivity", TAG + "USER LOGIN[" + application.getLoginId() + "]111111");

                    boolean isSockOpened = SocketClient.getInstance().isOpen();
                    // Returning here skips finish(), so onActivityResult can rerun handleIntent
                    // once loading completes.
                    if (!isSockOpened) {
                        this.startLoadingActivity();
                        DebugLog.debug("ParserActivity", TAG + "USER LOGIN[" + application.getLoginId() + "]999999");

                        return;
                    }

                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();

                    if (activity != null) {
                        // Removes managed dialog id 9 from whichever activity ActivityTracker
                        // reports as current.
                        activity.removeDialog(9);
                    }
                }

                // With no payload there is nothing to show, so the activity closes without
                // navigating.
                if (pushData == null) {
                    finish();
                    return;
                }
                String notificationType = pushData.getNotificationType();
                switch (notificationType) {

                }
                // The chart screen is treated like a showing dialog: the notice is not opened over it
                Boolean boolDialog = true;
                if(!"Chart".equals(ActivityTracker.getInstance().getCurrentActivity().getClass().getSimpleName())){
                    // Because && binds tighter than ||, each dialog is checked as its own
                    // non-null-and-showing pair. boolDialog is false only if none of the six is
                    // showing.
                    boolDialog = application.exitDialog != null && application.exitDialog.isShowing()
                            || application.noticeDialog != null && application.noticeDialog.isShowing()
                            || application.alertDialog != null && application.alertDialog.isShowing()
                            || application.loginDialog != null && application.loginDialog.isShowing()
                            || application.permissionDialog != null
                            && application.permissionDialog.isShowing()
                            || application.errorDialog != null && application.errorDialog.isShowing();
                }

                Boolean boolReady = false;
                if("Notice_Push_Notice".equals(ActivityTracker.getInstance().getCurrentActivity().getClass().getSimpleName())){
                    boolReady=true;
                }

                if (!boolDialog) {
                    // Notice receives the payload, the original pushBundle and strReadStatus 2.
                    // The chart index is set to 0, and the current front activity is finished
                    // before Notice starts with NEW_TASK and CLEAR_TOP.
                    Intent mainLoginIntent = new Intent(ParserActivity.this, Notice.class);
                    mainLoginIntent.putExtra("pushData", pushData);
                    mainLoginIntent.putExtra("pushBundle", intent.getBundleExtra("pushBundle"));
                    mainLoginIntent.putExtra("strReadStatus",2);
                    application.setChartIndex(0);
                    mainLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (ActivityTracker.getInstance().getCurrentActivity() != null) {
                        ActivityTracker.getInstance().getCurrentActivity().finish();
                    }
                    ParserActivity.this.startActivity(mainLoginIntent);

                }
                // Runs whether or not Notice was started, for example when a dialog was showing.
                finish();
            } else {
                DebugLog.debug("ParserActivity", TAG + "GUEST LOGIN");
                // The guest branch marks the launcher ready before routing, so a later push can
                // qualify for the logged-in branch.
                LauncherActivity.ready = true;
                if (!ActivityTracker.getInstance().isAppActive()) {
                    DebugLog.debug("ParserActivity", TAG + "GUEST LOGIN 222222");

                    Intent guestHomeIntent = new Intent(ParserActivity.this, Before_Main_Login.class);
                    guestHomeIntent.putExtra("pushData", pushData);
                    guestHomeIntent.putExtra("pushBundle", intent.getBundleExtra("pushBundle"));
                    // finishAffinity closes this task's activities first. Before_Main_Login then
                    // starts without extra flags, with the no-change animation on both sides of
                    // the transition.
                    finishAffinity();
                    ParserActivity.this.startActivity(guestHomeIntent);
                    overridePendingTransition(R.anim.anim_no_change, R.anim.anim_no_change);
                    finish();
                } else {


                    boolean isSockOpened = SocketClient.getInstance().isOpen();
                    if (!isSockOpened) {
                        DebugLog.debug("ParserActivity", TAG + "GUEST LOGIN 999999");

                        this.startLoadingActivity();
                        return;
                    }
                    Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity != null) {
                        activity.removeDialog(9);
                    }
                    DebugLog.debug("ParserActivity", TAG + "GUEST LOGIN 111111");

                    Intent guestHomeIntent = new Intent(ParserActivity.this, Before_Main_Login.class);
                    guestHomeIntent.putExtra("pushData", pushData);
                    guestHomeIntent.putExtra("pushBundle", intent.getBundleExtra("pushBundle"));
                    // SINGLE_TOP with CLEAR_TOP lets an existing Before_Main_Login in the task
                    // take the intent instead of a new instance being stacked.
                    guestHomeIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ParserActivity.this.startActivity(guestHomeIntent);
                    finish();
                }
            }
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
            finish();
        }
    }

    private void startLoadingActivity() {
        // The Sock extra is set to true. Request code 0x03E3 is used, but onActivityResult below
        // does not check the request or result code.
        Intent loadingIntent = new Intent(ParserActivity.this, LoadingActivity.class);
        loadingIntent.putExtra("Sock", true);
        loadingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        ParserActivity.this.startActivityForResult(loadingIntent, 0x03E3);
        overridePendingTransition(R.anim.anim_no_change, R.anim.anim_no_change);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String TAG = "ParserActivity";
        DebugLog.debug(TAG, "onActivityResult");
        // The replay uses getIntent(), which is the last intent stored by onCreate or onNewIntent,
        // after a 300 ms delay.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                ParserActivity.this.handleIntent(ParserActivity.this.getIntent());
            }
        }, 300L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String TAG = "ParserActivity";
        DebugLog.debug(TAG, "onCreate");

        // On a launch from recents, the action and extras are wiped so an old push is not
        // replayed. handleIntent then finds no pushData and no notification_type: the logged-in
        // branch stops at the null check, and the guest branch still opens Before_Main_Login with
        // null pushData.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {

            DebugLog.debug(TAG, "onCreate(history");
            getIntent().setAction("");
            getIntent().replaceExtras(new Bundle());
            this.handleIntent(this.getIntent());

        } else {
            this.handleIntent(this.getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String TAG = "ParserActivity";
        DebugLog.debug(TAG, "onNewIntent");
        // setIntent stores the newest push, so the delayed retry in onActivityResult handles it
        // rather than the launch intent.
        setIntent(intent);
        this.handleIntent(this.getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
