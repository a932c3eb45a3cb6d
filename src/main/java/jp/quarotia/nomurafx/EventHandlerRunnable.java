/*
 * Carries out Intro's reaction to a connection status after DelayedStartRunnable has cleared the
 * dialogs. Most codes show the managed dialog with the same id. Status 300 brings LoadingActivity
 * forward, or only records a deferred start while in the background. Status 400 runs a permission
 * request whose completion creates the notification channel and requests the news list. All state
 * is reached through the DelayedStartRunnable that posted it.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.ui.DebugLog;
import app.ui.NotificationHelper;

class EventHandlerRunnable implements Runnable {

    final DelayedStartRunnable delayed;

    EventHandlerRunnable(DelayedStartRunnable delayed) {
        this.delayed = delayed;
    }

    /**
     * Both arguments are ignored, so the channel and news request happen whether or not
     * permissions were granted. A failure creating the channel is logged and does not stop the
     * request.
     */
    private void handleResult(boolean requestResult, ArrayList<String> list) {
        try {
            NotificationHelper.createChannel(delayed.intro);
        } catch (Exception e){
            DebugLog.printStackTrace(e);
        }
        RequestBuilder.OrderRequests.sendNewsList(false, delayed.intro);
    }

    public void run() {
        if (delayed.status == 100) {
            // Dialogs appear only while the activity is not finishing. The logged-in flag is
            // cleared for 100 and 200 either way.
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(100);
            }
            if (delayed.intro.appInfo != null) {
                delayed.intro.appInfo.setLoggedIn(false);
            }
        }
        else if (delayed.status == 110) {
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(110);
            }
        }
        else if (delayed.status == 200) {
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(200);
            }
            if (delayed.intro.appInfo != null) {
                delayed.intro.appInfo.setLoggedIn(false);
            }
        }
        else if (delayed.status == 300) {
            if (delayed.intro.isForeground()) {
                // CLEAR_TOP with SINGLE_TOP reuses a LoadingActivity already on top, which then
                // gets onNewIntent instead of onCreate.
                Intent intent = new Intent((Activity)delayed.intro.context, LoadingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                delayed.intro.startActivity(intent);
            }
            else {
                delayed.intro.deferredStart.set(true);
            }
        }
        else if (delayed.status == 400) {
            // A request in progress is not restarted. After it ends, Intro.onResume replays status
            // 400 into this branch.
            if (delayed.intro.permissionHelper.isRequesting()) {
                return;
            }
            final EventHandlerRunnable self = this;
            delayed.intro.permissionHelper.setListener((requestResult, list) -> {
                self.handleResult(requestResult, list);
            });
            delayed.intro.permissionHelper.requestPermissions();
        }
        else if (delayed.status == 600) {
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(600);
            }
        }
        else if (delayed.status == 620) {
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(620);
            }
        }
        else if (delayed.status == 800) {
            if (!delayed.intro.isFinishing()) {
                delayed.intro.showDialog(800);
            }
        }
    }

}
