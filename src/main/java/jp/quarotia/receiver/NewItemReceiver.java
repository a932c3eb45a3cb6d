package jp.quarotia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import jp.quarotia.nomurafx.MainActivity;
import jp.quarotia.nomurafx.MainActivity2;

/**
 * Receives the three badge broadcasts (push notice unread count, customer notice unread count and
 * last login notice date) for the screen that registered it and hands each one to that screen on
 * the main thread. The screen registers and unregisters it with the Context itself; unregister()
 * only detaches the screen, so broadcasts that still arrive are dropped.
 */
public class NewItemReceiver extends BroadcastReceiver {

    public static final String ACTION_NOTICE_LAST_DATE_LOGIN = "jp.quarotia.nomurafx.action.notice_last_date_login";
    public static final String ACTION_CUSTOMER_NOTICE_NOT_READ = "jp.quarotia.nomurafx.action.customer_notice_not_read";
    public static final String ACTION_PUSH_NOTICE_NOT_READ = "jp.quarotia.nomurafx.action.push_notice_not_read";
    public static final String KEY_UPDATE_DATA = "key_push_notice_update_data";
    public static final String KEY_UPDATE_DATE = "key_push_notice_update_date";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile MainActivity mainActivity;
    private volatile MainActivity2 mainActivity2;

    public NewItemReceiver(MainActivity activity) {
        this.mainActivity = activity;
    }

    public NewItemReceiver(MainActivity2 activity) {
        this.mainActivity2 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        final int count = intent.getIntExtra(KEY_UPDATE_DATA, 0);
        final String date = intent.getStringExtra(KEY_UPDATE_DATE);

        // Posted with this receiver as token, so cancelPendingMessages drops what has not run yet.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                deliver(action, count, date);
            }
        }, this, SystemClock.uptimeMillis());
    }

    private void deliver(String action, int count, String date) {
        MainActivity first = mainActivity;
        MainActivity2 second = mainActivity2;

        if (ACTION_PUSH_NOTICE_NOT_READ.equals(action)) {
            if (first != null) first.setNoticeCount(count);
            if (second != null) second.setPushCount(count);
        } else if (ACTION_CUSTOMER_NOTICE_NOT_READ.equals(action)) {
            if (first != null) first.setPushCount(count);
            if (second != null) second.setUnreadCount(count);
        } else if (ACTION_NOTICE_LAST_DATE_LOGIN.equals(action)) {
            if (date == null) {
                return;
            }
            if (first != null) first.setLastLoginDate(date);
            if (second != null) second.setNoticeFlag(date);
        }
    }

    /**
     * Drops the broadcasts received but not yet handed to the screen.
     */
    public void cancelPendingMessages() {
        handler.removeCallbacksAndMessages(this);
    }

    /**
     * Detaches the screen. The Context registration is left to the screen's onDestroy.
     */
    public void unregister() {
        cancelPendingMessages();
        mainActivity = null;
        mainActivity2 = null;
    }
}
