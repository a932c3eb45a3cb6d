/*
 * Receives the socket client's callbacks and turns them into dialogs and tab-badge updates on the
 * UI thread. onCreate binds the client to this activity and its handler, and onResume binds it
 * again. Callbacks post small runnables (TrErrorRunnable, FailedTrRunnable, SockBrokenRunnable or
 * inline ones) that dismiss the current dialog and show the next one after a short delay. Dialogs
 * are built by id in onCreateDialog and shared through the dialog and loadingDialog fields, which
 * those runnables read and replace. The resumed flag and deferredStart decide whether
 * LoadingActivity starts at once or later.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.fragment.app.FragmentActivity;

import app.core.ResponseCallback;
import app.core.SocketClient;
import app.torvanor.RecordTheta;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NumericKeyboardDialog;
import jp.quarotia.receiver.NewItemReceiver;

public class MainActivity extends FragmentActivity implements ResponseCallback {
    /**
     * Application object cast from getApplication; it holds the login state, the unread notice
     * counts and the shared dialogs that finish dismisses.
     */
    INFORMATION appInfo;

    NewItemReceiver newItemReceiver;
    ArrayList<Object> items;
    /**
     * Created in onCreate on the UI thread, so every runnable posted to it, including those from
     * socket callbacks, runs on that thread.
     */
    Handler handler;
    /**
     * Removed from the handler in onPause; its run body does nothing.
     */
    Runnable idleTask;
    Toast toast;
    NumericKeyboardDialog progressDialog;
    Context context;
    SocketClient client = SocketClient.getInstance();
    CustomDialog dialog;
    /**
     * True only between onResume and onPause; isForeground returns it, and it decides whether
     * LoadingActivity starts now or is deferred.
     */
    boolean resumed = false;
    /**
     * Set to true when LoadingActivity should start while the activity is not in the foreground;
     * StatusPollTask reads it, and onResume passes it to AppUtils.launchLoadingIfPending.
     */
    AtomicBoolean deferredStart = new AtomicBoolean(false);

    /**
     * Set in onResume and cleared only in onDestroy, so unlike resumed it stays true while the
     * activity is paused.
     */
    boolean active = false;
    ImageView badgeView;
    View childView;
    Dialog loadingDialog;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Permits every operation on this thread, including disk and network access, without
        // StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        context = this;

        // App 정보 Activity List 에 추가
        appInfo = (INFORMATION) this.getApplication();
        appInfo.addActivity(this);

        // 이벤트 처리하는 핸들러 생성
        handler = new Handler();

        // Kept for the activity's lifetime; onPause dismisses it if it is showing, and onDestroy
        // dismisses it and then drops it.
        progressDialog = new NumericKeyboardDialog(this);

        // SocketClient 에서 UI Thread 에서 실행시키기 위한 handler 전달.
        client.setContext(this);
        client.setCallbackHandler(handler);
        client.setListener(this);
        client.setInfo(appInfo);

        toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_SHORT);

        idleTask = new Runnable() {
            public void run() {
            }
        };

        items = new ArrayList<Object>();

        badgeView = null;

        // 데이터 수신 시 처리하는 부분
        newItemReceiver = new NewItemReceiver(this);
        // Registered for the three notice actions below; onDestroy unregisters it, so registration
        // here and unregistration there must stay paired.
        IntentFilter Filters = new IntentFilter("jp.quarotia.nomurafx.action.notice_last_date_login");
        Filters.addAction("jp.quarotia.nomurafx.action.customer_notice_not_read");
        Filters.addAction("jp.quarotia.nomurafx.action.push_notice_not_read");

        // From API level 26 the receiver is registered as not exported, so broadcasts from other
        // apps are not delivered to it; older levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(newItemReceiver, Filters, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newItemReceiver, Filters);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        resumed = true;

        // Repeats the onCreate registration so the client is pointed at this instance each time it
        // resumes, not only when it is created.
        client.setContext(this);
        client.setCallbackHandler(handler);
        client.setListener(this);

        // A request flag found set while logged in is cleared first, so the id 920 dialog from
        // showSsoDialog is scheduled once per flag, 100 ms later, by DelayedDialogTask.
        if (appInfo.isLoggedIn() && client.requesting) {
            client.requesting = false;
            new DelayedDialogTask().execute();
        }

        // The interrupted flag is not cleared here, so every resume while it stays set shows the
        // id 510 dialog again after 200 ms.
        if (client.interrupted) {
            new LoadingDialogTask().execute();
        }

        // 탭 메뉴 뱃지 뷰 찾기
        if (badgeView == null) {
            try {
                @SuppressWarnings("deprecation")
                ViewGroup root = this.findViewById(android.R.id.content);
                childView = (View) root.getChildAt(0);

                badgeView = (ImageView) childView.findViewWithTag("badge_tab_menu");
            } catch (Exception ex) {
            }
        }

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The badge is hidden only when there is no new login notice and both unread
                    // counts are zero or less; for example, counts of 0 and 2 keep it visible.
                    if (!appInfo.hasNewLoginNotice() && (appInfo.getCustomerNoticeNotReadCount() <= 0) && (appInfo.getPushNoticeNotReadCount() <= 0)) {
                        badgeView.setVisibility(View.INVISIBLE);
                    } else {
                        badgeView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                }
            }
        });

        // Receives the flag set by the background branches of StatusPollTask and
        // SockBrokenDialogRunnable, and is called after resumed has been set true above.
        AppUtils.launchLoadingIfPending(this, deferredStart);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so isForeground is false for callbacks that arrive after this point.
        resumed = false;
        handler.removeCallbacks(idleTask);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Compares the runtime class's simple name, so an instance whose class is LoadingActivity
        // leaves the shared application dialogs open across finish.
        if (!this.getClass().getSimpleName().equals("LoadingActivity")) {

            // Each dialog is dismissed only if it is showing, and its field is cleared only after
            // the dismiss succeeds. A failed dismiss leaves the field set, and a dialog that
            // exists but is hidden is neither dismissed nor cleared.
            if (appInfo.noticeDialog != null && appInfo.noticeDialog.isShowing()) {
                try {
                    appInfo.noticeDialog.dismiss();
                    appInfo.noticeDialog = null;
                } catch (Exception ex) {
                }
            }

            if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) {
                try {
                    appInfo.alertDialog.dismiss();
                    appInfo.alertDialog = null;
                } catch (Exception ex) {
                }
            }

            if (appInfo.exitDialog != null && appInfo.exitDialog.isShowing()) {
                try {
                    appInfo.exitDialog.dismiss();
                    appInfo.exitDialog = null;
                } catch (Exception ex) {
                }
            }

            if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                try {
                    appInfo.loginDialog.dismiss();
                    appInfo.loginDialog = null;
                } catch (Exception ex) {
                }
            }

            if (appInfo.permissionDialog != null && appInfo.permissionDialog.isShowing()) {
                try {
                    appInfo.permissionDialog.dismiss();
                    appInfo.permissionDialog = null;
                } catch (Exception ex) {
                }
            }

            if (appInfo.errorDialog != null && appInfo.errorDialog.isShowing()) {
                try {
                    appInfo.errorDialog.dismiss();
                    appInfo.errorDialog = null;
                } catch (Exception ex) {
                }
            }

            if (loadingDialog != null && loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                } catch (Exception ex) {
                }
            }

            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    dialog = null;
                } catch (Exception ex) {
                }
            }
        }

        // Reached whatever the dismissals above did.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        active = false;
        appInfo.removeActivity(this);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        if (newItemReceiver != null) newItemReceiver.cancelPendingMessages();
        // Undoes the registration made in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(newItemReceiver);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Swallows IllegalStateException so that an orientation request the platform rejects does
        // not crash the activity.
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException ex) {
        }
    }

    @Override
    public void onList(ArrayList<Integer> arTrCode) {
        // 재접속 수신
        DebugLog.debug("KSM", "onRetry(ArrayList<Integer> arTrCode)");

    }

    @Override
    public void onNotify(final int trCode, final byte[] dataBytes, Object oObject) {
        // 실시간 데이터 수신
        DebugLog.debug("KSM", "onRealData nTrCode : " + String.valueOf(trCode));

        // All parsing and UI work for pushed data runs here on the handler's thread. Every branch
        // needs non-null data, and the last two also need a logged-in user.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dataBytes != null && trCode == 503) {
                    RecordTheta aTheta = new RecordTheta();
                    // Wraps the first aTheta.size() bytes in a buffer with the byte order in
                    // SocketClient.littleEndian, and the record reads its text fields from offset
                    // 0.
                    aTheta.setByteBuffer(ByteBuffer.wrap(dataBytes, 0, aTheta.size()).order(SocketClient.littleEndian), 0);

                    @SuppressWarnings("unused")
                    String pageNo = aTheta.text2.get();

                    @SuppressWarnings("unused")
                    String dateTime = aTheta.text3.get();

                    String messageFull = aTheta.text4.get();

                    // The current dialog is dismissed before the field is replaced, so the message
                    // dialog does not stack on top of it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    dialog = DialogHelper.showMessageDialog(context, handler, messageFull);

                    // The runnable reads the dialog field when it runs 200 ms later, so it shows
                    // whatever dialog the field holds at that moment.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.show();
                        }
                    }, 200);
                } else if ((dataBytes != null) && (trCode == 504) && appInfo.isLoggedIn()) {
                    // The type is the first three bytes, trimmed; for example, '1' followed by two
                    // spaces gives "1". Only type "1" is handled.
                    String receivedType = new String(dataBytes, 0, 3).trim();

                    if (receivedType.equals("1")) {
                        // Bytes 53 to 77 hold the date text; it is trimmed of surrounding spaces
                        // before it is stored for all notices.
                        String lastLoginDate = new String(dataBytes, 53, 25).trim();
                        appInfo.setAllNoticeLastDateLogin(lastLoginDate);

                        // 로그인 날자가 바뀌면 다시 보여준다.
                        if (appInfo.hasNewLoginNotice()) {
                            try {
                                badgeView.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }
                    }
                } else if ((dataBytes != null) && (trCode == 8956) && appInfo.isLoggedIn()) {
                    // Here the type is bytes 11 to 13. Type "1" adds one to the customer notice
                    // unread count, so a count of 0 becomes 1 and the badge is shown.
                    String pushType = new String(dataBytes, 11, 3).trim();

                    if (pushType.equals("1")) {
                        appInfo.setCustomerNoticeNotReadCount(appInfo.getCustomerNoticeNotReadCount() + 1);

                        if (appInfo.getCustomerNoticeNotReadCount() > 0) {
                            try {
                                badgeView.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onResponse(int nTrCode, final byte[] dataBytes, Object oObject) {
        // 신규 수신
        DebugLog.debug("KSM", "onTrData nTrCode : " + String.valueOf(nTrCode));
    }

    @Override
    public void onEvent(int nTrCode, final byte[] dataBytes, Object oObject) {
        // 신규 수신
        DebugLog.debug("KSM", "onPullData nTrCode : " + String.valueOf(nTrCode));

    }

    @Override
    public void onPacket(final int nTrCode, final int errCode, final byte[] dataBytes) {
        DebugLog.debug("KSM", "onMessage( TRCODE : " + String.valueOf(nTrCode) + " ERRCODE : " + String.valueOf(errCode));
        // A trCode of 100 with an error code of 100 or more clears the login state at once, before
        // the delayed error handling runs.
        if (nTrCode == 100 && errCode >= 100) {
            appInfo.setLoggedIn(false);
        }
        // Arguments follow the constructor's order, with the error code before trCode.
        // TrErrorRunnable runs 100 ms later and does nothing for error codes below 100.
        handler.postDelayed(new TrErrorRunnable(this, errCode, nTrCode, dataBytes), 100L);
    }

    @Override
    public void onError(final int nTrCode, final int reCode) {
        DebugLog.debug("KSM", "onFailedTr(int nTrCode)");
        // Posted without delay; FailedTrRunnable dismisses the current dialog and then schedules
        // the reconnect dialog.
        handler.post(new FailedTrRunnable(this, nTrCode, reCode));
    }

    @Override
    public void onMessage2(final String msg) {
    }

    @Override
    public void onStatus(final int status) {
        DebugLog.debug("KSM", "onSockBloken(int nStatus)" + String.valueOf(status));
        // Recorded on the client at once, before the posted SockBrokenRunnable runs.
        client.lastError = status;
        handler.post(new SockBrokenRunnable(this, status));
    }

    /**
     * Builds a managed dialog by id the first time showDialog asks for it, or after removeDialog;
     * the platform reuses the returned dialog for later showDialog calls with the same id. Most
     * ids store the dialog in the dialog field; id 9 uses loadingDialog and id 920 uses the
     * application's errorDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 9:
                loadingDialog = DialogHelper.showLoadingDialog(context, null);
                return loadingDialog;
            case 100:
                dialog = DialogHelper.showConnectionErrorDialog(context, handler, this);
                return dialog;
            case 110:
                dialog = DialogHelper.showRetryDialog(context, handler, this);
                return dialog;
            case 200:
                dialog = DialogHelper.showNetworkStatusDialog(context, handler, this);
                return dialog;
            // Ids 300, 400 and 520 build nothing and return whatever the dialog field already
            // holds, which may be null.
            case 300:

                return dialog;
            case 400:

                return dialog;
            case 510:
                // These calls run only when the dialog is built, which is on the first
                // showDialog(510) or after a removeDialog(510), not on every show.
                client.disconnect();
                client.retainRealRequests();
                dialog = DialogHelper.showSessionEndDialog(context, handler);
                return dialog;
            case 520:

                return dialog;
            case 600:
                dialog = DialogHelper.showVersionErrorDialog(context);
                return dialog;
            case 620:
                dialog = DialogHelper.showMinorUpdateDialog(context);
                return dialog;
            case 800:
                dialog = DialogHelper.showInfoDialog(context);
                return dialog;
            case 900:
                dialog = DialogHelper.showNoticeDialog(context, handler, this);
                return dialog;
            case 910:
                dialog = DialogHelper.showGuestLoginDialog(context, handler, this);
                return dialog;
            case 920:
                appInfo.errorDialog = DialogHelper.showSsoDialog(context, handler);
                return appInfo.errorDialog;
            default:
                break;
        }

        return null;
    }

    /**
     * Shows the id 920 dialog about 100 ms after it is started. onPreExecute runs first on the UI
     * thread and removes the cached dialog, so showDialog builds a fresh one.
     */
    class DelayedDialogTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... unused) {
            try {
                // A failed or interrupted sleep only shortens the delay.
                Thread.sleep(100);
            } catch (Exception ex) {
            }
            ;
            return null;
        }

        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            showDialog(920);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            removeDialog(920);
        }
    }

    /**
     * Waits 200 ms off the UI thread, then on the UI thread replaces any showing loading dialog
     * with the id 510 dialog.
     */
    class LoadingDialogTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(200);
            } catch (Exception ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                // Dialog가 있다면 dismiss
                loadingDialog.dismiss();
            }

            showDialog(510);

            // Repeats the check 200 ms later and dismisses a loading dialog if one is showing by
            // then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        // Dialog가 있다면 dismiss
                        loadingDialog.dismiss();
                    }
                }
            }, 200);
        }
    }

    /**
     * Used for socket status 200: it shows the loading dialog, watches for a network type change
     * for about five seconds, then starts LoadingActivity or defers the start.
     */
    class StatusPollTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The id 9 loading dialog is skipped when a start is already deferred or the activity
            // is finishing.
            if (!deferredStart.get() && !isFinishing()) {
                showDialog(9);
            }
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            // params[0] is the network type the caller passed; SockBrokenDialogRunnable passes
            // client.networkType.
            int prevType = params[0];
            boolean isChanged = false;

            DebugLog.error("KSM", "LAST STATUS : " + params[0]);
            // Checks up to five times, one second apart, and stops at the first change. For
            // example, a change seen on the third check ends the loop after about two seconds with
            // isChanged true. An interrupted sleep is logged, and the loop moves on to the next
            // check.
            for (int i = 0; i < 5; ++i) {
                try {
                    if (prevType != SocketClient.NetworkUtil.getNetworkType(MainActivity.this.context)) {
                        isChanged = true;
                        break;
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    DebugLog.printStackTrace(ex);
                }
            }

            // 300 means the type changed and 200 means it did not; onPostExecute only logs this
            // value.
            return isChanged ? 300 : 200;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DebugLog.error("KSM", "result : " + result);
            // Removes the id 9 dialog so the next showDialog(9) builds a new one.
            removeDialog(9);

            // Both results lead here. In the foreground, LoadingActivity is started with flags
            // that clear the activities above an existing instance and reuse it if it is on top;
            // otherwise the start is recorded in deferredStart.
            if (isForeground()) {
                Intent pIntent = new Intent((Activity) context, LoadingActivity.class);
                pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(pIntent);
            } else {
                deferredStart.set(true);
            }
        }
    }

    /**
     * Stores count as the push notice unread count and shows the badge only when the count is
     * positive; it never hides the badge, even for zero. The update is posted so the view is
     * touched on the handler's thread, whichever thread calls this.
     */
    public void setNoticeCount(int count) {
        appInfo.setPushNoticeNotReadCount(count);

        if (appInfo.getPushNoticeNotReadCount() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        badgeView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * Works like setNoticeCount, but stores the customer notice unread count.
     */
    public void setPushCount(int count) {
        appInfo.setCustomerNoticeNotReadCount(count);

        if (appInfo.getCustomerNoticeNotReadCount() > 0) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        badgeView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    /**
     * Stores the login date for all notices; the badge is shown only if the application then
     * reports a new login notice.
     */
    public void setLastLoginDate(String lastLoginDate) {
        appInfo.setAllNoticeLastDateLogin(lastLoginDate);

        if (appInfo.hasNewLoginNotice()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        badgeView.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Mirrors resumed, so it is true only between onResume and onPause.
     */
    public boolean isForeground() {
        return resumed;
    }

}
