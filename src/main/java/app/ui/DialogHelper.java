/*
 * Builds the app's modal dialogs around the shared SocketClient singleton. Most builders first pin
 * the screen orientation to the current rotation, then create a CustomDialog, attach the common
 * key listener and return it. Button handlers drive the connection lifecycle: they disconnect and
 * reset login state, reconnect with connect2 and resend the app version, relaunch an entry
 * activity, or finish the current activity with LauncherActivity.ready cleared. Much of this work
 * is posted to the caller's Handler with a short delay, so a non-null Handler is required wherever
 * a listener posts to it. Server error payloads arrive as bytes and are searched for <MESSAGE> and
 * <CODE> tags and a RaptorSystemException marker, which set the title and choose the buttons.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.core.Config;
import app.core.RequestBuilder;
import app.core.ResponseCallback;
import app.core.ResponseTimer;
import app.core.SocketClient;
import app.model.HtmlFormatter;

import jp.quarotia.nomurafx.Before_Main_Login;
import jp.quarotia.nomurafx.Intro;
import jp.quarotia.nomurafx.LoadingActivity;
import jp.quarotia.nomurafx.MainActivity;
import jp.quarotia.nomurafx.MainActivity2;
import jp.quarotia.nomurafx.R;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Static builders for app-wide dialogs. Most store the result in client.info.alertDialog, so
 * each new dialog replaces the reference to the previous one.
 */
public class DialogHelper {

    /**
     * Posts its work 200 ms after the click and takes one of two paths based on the code given at
     * construction. A retry code tears down the session and restarts login; any other code goes
     * through applyOrientationLock. showMessageDialog and showNoticeDialog pass 99999, so their OK
     * button always takes the retry path. showServerErrorDialog passes the server's code.
     */
    private static class RetryListener implements DialogInterface.OnClickListener {

        Context context;
        /**
         * Event code tested by isRetryCode when the button is clicked; it is fixed for the
         * listener's lifetime.
         */
        int code;
        Handler handler;

        public RetryListener(Context context, Handler handler, int code) {
            this.context = context;
            this.handler = handler;
            this.code = code;
        }

        /*
         * 이벤트 코드 중 재접속이 필요한 코드 여부
         */
        public boolean isRetryCode(int eventCode) {
            // Only 105, 106, 108 and 99999 return true; every other value, including 0 and
            // negatives, falls through to false. For example, code 108 from showServerErrorDialog
            // leads to a logout, while 107 does not.
            switch (eventCode) {
                case 105:
                case 106:
                    return true;
                case 108:
                    return true;
                case 99999:
                    return true;
            }

            return false;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // postDelayed is called on the handler directly, so this listener needs a non-null
            // handler, whereas FinishListener accepts null.
            handler.postDelayed(new Runnable() {
                public void run() {

                    SocketClient client = SocketClient.getInstance();

                    if (isRetryCode(code)) {

                        // Disconnects first, then clears the logged-in flag and sets both the
                        // login id and the session user id to the guest id "GUESTSMT".
                        client.disconnect();
                        client.info.setLoggedIn(false);
                        client.info.setLoginId("GUESTSMT");
                        client.info.setSessionUserId("GUESTSMT");

                        // autoLogin is cleared before the login screen opens, so a later retry
                        // through this listener takes the else branch unless something sets the
                        // flag again.
                        if (client.info.autoLogin == true) {
                            client.info.autoLogin = false;

                            // The cast on the next line requires the context to be an Activity,
                            // and passing 0, 0 to overridePendingTransition suppresses the
                            // transition animation.
                            context.startActivity(new Intent(context, Before_Main_Login.class));
                            ((Activity) context).overridePendingTransition(0, 0);

                        } else {

                            // Only MainActivity and MainActivity2 receive onStatus(300); for any
                            // other context this branch only writes the log line.
                            if (context instanceof MainActivity) ((MainActivity) context).onStatus(300);
                            else if (context instanceof MainActivity2) ((MainActivity2) context).onStatus(300);
                            DebugLog.error("KSM", "Lunch LoadingActivity!");
                        }
                    } else {
                        // Codes that are not retry codes exit via applyOrientationLock(context, 2), and
                        // needsRetry is set only after that call returns.
                        client.info.applyOrientationLock(context, 2);
                        client.info.needsRetry = true;
                    }
                }
            }, 200L);
        }
    }


    /**
     * Finishes the current activity and clears LauncherActivity.ready. With a null handler, as
     * from showInfoDialog, this happens at once and client.interrupted is left alone. With a
     * handler, finishing is delayed 100 ms, while client.interrupted is cleared immediately,
     * before the delayed run.
     */
    private static class FinishListener implements DialogInterface.OnClickListener {

        Context context;
        Handler handler;

        public FinishListener(Context context, Handler handler) {
            this.context = context;
            this.handler = handler;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (handler == null) {

                LauncherActivity.ready = false;
                // The instanceof check lets a non-Activity context pass through without finishing
                // anything.
                if (context instanceof Activity) ((Activity) context).finish();

            } else {

                handler.postDelayed(new Runnable() {

                    public void run() {
                        LauncherActivity.ready = false;
                        if (context instanceof Activity) ((Activity) context).finish();
                    }
                }, 100L);

                SocketClient client = SocketClient.getInstance();
                client.interrupted = false;
            }
        }
    }


    /**
     * Opens the address held in client.info.getSessionId() with an ACTION_VIEW intent and then
     * finishes the activity. The socket is closed before the intent is launched. The context must
     * be an Activity because of the casts.
     */
    private static class UpdateListener implements DialogInterface.OnClickListener {

        Context context;

        public UpdateListener(Context context) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            SocketClient client = SocketClient.getInstance();

            // disconnect socket...
            client.disconnect();

            // goto update
            Uri uri = Uri.parse(client.info.getSessionId());
            ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, uri));

            // finish
            LauncherActivity.ready = false;
            ((Activity) context).finish();
        }
    }


    /**
     * Pins the activity's requested orientation to match its current rotation; the cast requires
     * an Activity context. getScreenOrientation is called again in each else-if, so the rotation
     * can be read up to four times.
     */
    public static void applyOrientation(Context context) {

        SocketClient client = SocketClient.getInstance();

        // Rotation 0 gives portrait, 180 reverse portrait, 90 landscape. 270 gives reverse
        // landscape only from API level 9 on. Any other value leaves the current orientation
        // unchanged.
        if (client.info.getScreenOrientation(context) == Surface.ROTATION_0) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else if (client.info.getScreenOrientation(context) == Surface.ROTATION_180) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

        } else if (client.info.getScreenOrientation(context) == Surface.ROTATION_90) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        } else if (client.info.getScreenOrientation(context) == Surface.ROTATION_270) {

            if (client.info.getSdkVersion() > Build.VERSION_CODES.FROYO) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }
    }


    /**
     * Disconnects before building, so the socket is already closed whatever the user chooses. The
     * OK button uses RetryListener with 99999, which always takes the logout-and-relogin path.
     */
    public static CustomDialog showMessageDialog(Context context, Handler handler, String message) {

        SocketClient client = SocketClient.getInstance();

        // disconnect socket...
        client.disconnect();

        applyOrientation(context);

        // build
        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(message).setCancelable(false).setPositiveButton(R.string.ok, new RetryListener(context, handler, 99999)).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }


    /**
     * Stores the result in client.info.loadingDialog, separate from alertDialog, so a loading
     * dialog and a message dialog can both be referenced at the same time.
     */
    public static Dialog showLoadingDialog(Context context, String message) {

        SocketClient client = SocketClient.getInstance();

        // build
        if (message == null || message.equals("")) message = context.getString(R.string.MSG_4008);
        // By this point a null or empty message has been replaced with R.string.MSG_4008, so
        // showLoadingDialog(ctx, null) and showLoadingDialog(ctx, "") produce the same text.
        client.info.loadingDialog = LoadingDialog.create(context, null, message);

        // set key listener
        client.info.loadingDialog.setOnKeyListener(createKeyListener());

        return client.info.loadingDialog;
    }

    /**
     * Both paths build the same two-button dialog. The connection button retries the socket after
     * 200 ms, and the end button finishes through FinishListener. Unlike most builders here, it
     * does not call applyOrientation.
     */
    public static CustomDialog showConnectionErrorDialog(final Context context, final Handler handler, final ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        String className = context.getClass().getSimpleName();

        // Compares the simple class name, not the type. Only a class named exactly
        // "LoadingActivity" takes the second path, where the dialog is returned but not stored, so
        // client.info.alertDialog keeps its previous value.
        if (!className.equals("LoadingActivity")) {
            client.info.alertDialog = new CustomDialog.Builder(context).setTitle(R.string.socket_msg_001).setCancelable(false)

                    .setNegativeButton(R.string.connection, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // After 200 ms it closes any open socket. It then rebinds the client's
                            // context and listener when the dialog's context is MainActivity or
                            // MainActivity2, and reconnects to the static SocketClient.serverIp
                            // and serverPort.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    SocketClient client = SocketClient.getInstance();

                                    if (client.isOpen()) client.disconnect();

                                    if (context instanceof MainActivity) {
                                        client.setContext(context); client.setListener((MainActivity) context);
                                    }

                                    if (context instanceof MainActivity2) {
                                        client.setContext(context); client.setListener((MainActivity2) context);
                                    }

                                    // connect2 returns whether the connection opened. On success
                                    // the app version is sent and listener.onList(null) runs if a
                                    // listener was given; on failure the listener gets
                                    // onStatus(100).
                                    boolean bIsConnect = client.connect2(SocketClient.serverIp, SocketClient.serverPort);
                                    if (bIsConnect) {
                                        RequestBuilder.OrderRequests.sendAppVersion(false, listener);

                                        if (listener != null) listener.onList(null);

                                    } else {
                                        listener.onStatus(100);
                                    }
                                }

                            }, 200L);
                        }

                    }).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

            // set key listener
            client.info.alertDialog.setOnKeyListener(createKeyListener());

            return client.info.alertDialog;
        }

        // Same buttons and behaviour as the branch above; this dialog is held only by the returned
        // reference.
        CustomDialog connectionDialog = new CustomDialog.Builder(context).setTitle(R.string.socket_msg_001).setCancelable(false)

                .setNegativeButton(R.string.connection, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                SocketClient client = SocketClient.getInstance();

                                if (client.isOpen()) client.disconnect();

                                if (context instanceof MainActivity) {
                                    client.setContext(context); client.setListener((MainActivity) context);
                                }

                                if (context instanceof MainActivity2) {
                                    client.setContext(context); client.setListener((MainActivity2) context);
                                }

                                boolean bIsConnect = client.connect2(SocketClient.serverIp, SocketClient.serverPort);
                                if (bIsConnect) {
                                    RequestBuilder.OrderRequests.sendAppVersion(false, listener);

                                    if (listener != null) listener.onList(null);

                                } else {
                                    listener.onStatus(100);
                                }
                            }

                        }, 200L);
                    }

                }).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

        // set key listener
        connectionDialog.setOnKeyListener(createKeyListener());

        return connectionDialog;
    }


    /**
     * Chooses among three layouts. A payload containing RaptorSystemException gets a single end
     * button. Code 108 with request 2506 gets two buttons. Everything else gets one OK button that
     * runs RetryListener with the server's code.
     */
    public static CustomDialog showServerErrorDialog(final Context context, final Handler handler, final int code, final int rq, final byte[] binMessage) {

        SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // get server message
        String strMessage = extractErrorMessage(context, rq, binMessage);


        // build
        client.info.alertDialog = null;

        // In this case extractErrorMessage has already substituted
        // R.string.msg_raptor_system_exception unless rq is 111. So a payload containing
        // RaptorSystemException and <CODE>E01</CODE> gets the title "[E01] " followed by that
        // resource text.
        if (isRaptorException(binMessage)) {
            String strCode = extractErrorCode(binMessage);

            // The socket is closed as soon as this case is detected, before the user responds; the
            // end button then only finishes the activity.
            client.disconnect();

            client.info.alertDialog = new CustomDialog.Builder(context).
                    setCancelable(false).
                    setTitle("[" + strCode + "] " + strMessage).
                    setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

        } else if (code == 108 && rq == 2506) {
            // The positive button shows R.string.msg_common_cancel and runs RetryListener
            // directly. Because 108 is a retry code, both buttons end in the same logout and
            // relogin path.
            client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle(strMessage)

                    .setPositiveButton(R.string.msg_common_cancel, new RetryListener(context, handler, code))

                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens Config.agreementWebsite in a new task, then runs the same
                            // RetryListener by hand. This button differs from the other only in
                            // launching the page first. Any exception is swallowed; if
                            // startActivity throws, the retry call after it is skipped.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(Config.agreementWebsite));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                // A non-Activity context skips the page launch but still reaches
                                // the retry call.
                                if (context != null && context instanceof Activity) {
                                    ((Activity) context).startActivity(intent);
                                }

                                (new RetryListener(context, handler, code)).onClick(dialog, which);

                            } catch (Exception e) {
                            }
                        }
                    }).create();

        } else {
            // Single OK button; whether it logs out or calls applyOrientationLock depends on
            // isRetryCode(code).
            client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle(strMessage)
                    .setPositiveButton(R.string.ok, new RetryListener(context, handler, code)).create();
        }


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * Single end button. FinishListener finishes the activity after 100 ms, because the handler
     * passed here is used for the delay.
     */
    public static CustomDialog showSessionEndDialog(final Context context, final Handler handler) {

        SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4002).setCancelable(false).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * Handles Raptor payloads as showServerErrorDialog does. Any other error resets the account
     * instead of retrying: login id, session user id and accountNo become empty strings rather
     * than the guest id used elsewhere, and the app restarts at Intro.
     */
    public static CustomDialog showErrorAndResetDialog(final Context context, final Handler handler, int code, int rq, final byte[] binMessage, final ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // get server message
        String strMessage = extractErrorMessage(context, rq, binMessage);

        // build
        client.info.alertDialog = null;

        if (isRaptorException(binMessage)) {

            String strCode = extractErrorCode(binMessage);
            client.disconnect();

            client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle("[" + strCode + "] " + strMessage)
                    .setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

            // Creates a fresh loading dialog, which replaces client.info.loadingDialog, and
            // dismisses it immediately; both branches do this after building the error dialog.
            showLoadingDialog(context, null).dismiss();

            // set key listener
            client.info.alertDialog.setOnKeyListener(createKeyListener());

        } else {
            client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle(strMessage)

                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    client.info.setLoggedIn(false);
                                    client.info.setLoginId("");
                                    client.info.accountNo = "";
                                    client.info.setSessionUserId("");

                                    // relaunch...
                                    ((Activity) context).finish();
                                    // finish() is called before Intro starts. CLEAR_TOP with
                                    // SINGLE_TOP and NEW_TASK reuses an Intro already on the back
                                    // stack and removes the activities above it.
                                    Intent intent = new Intent((Activity) context, Intro.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            }, 200L);
                        }
                    }).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

            showLoadingDialog(context, null).dismiss();

            // set key listener
            client.info.alertDialog.setOnKeyListener(createKeyListener());
        }

        return client.info.alertDialog;
    }


    /**
     * Not stored in client.info.alertDialog and not marked non-cancelable. Its OK button uses
     * FinishListener with a null handler, so the activity finishes at once and client.interrupted
     * is untouched.
     */
    public static CustomDialog showInfoDialog(Context context) {

        CustomDialog infoDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4012).setPositiveButton(R.string.ok, new FinishListener(context, null)).create();


        // set key listener
        infoDialog.setOnKeyListener(createKeyListener());

        return infoDialog;
    }

    /**
     * Reconnects like the connection-error dialog but only sends the app version on success; no
     * listener callback runs on success or failure. The cancel button has no click listener, and
     * the dialog is not marked non-cancelable.
     */
    public static CustomDialog showRetryDialog(final Context context, final Handler handler, final ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4009).setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                handler.postDelayed(new Runnable() {
                    public void run() {
                        SocketClient client = SocketClient.getInstance();

                        // disconnect socket...
                        client.disconnect();

                        // MainActivity and MainActivity2 become the client's context and listener
                        // before connect2; other contexts leave the previous binding in place.
                        if (context instanceof MainActivity) {
                            client.setContext(context); client.setListener((MainActivity) context);
                        }

                        if (context instanceof MainActivity2) {
                            client.setContext(context); client.setListener((MainActivity2) context);
                        }

                        // goto reconnect
                        boolean bIsConnect = client.connect2(SocketClient.serverIp, SocketClient.serverPort);
                        if (bIsConnect) RequestBuilder.OrderRequests.sendAppVersion(false, listener);
                    }
                }, 200L);
            }
        }).setPositiveButton(R.string.cancel, null).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    public static CustomDialog showNoticeDialog(Context context, final Handler handler, ResponseCallback listener) {

        SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // Shares the title R.string.MSG_4030 with showGuestLoginDialog. Through RetryListener with
        // 99999, it disconnects and follows autoLogin instead of always opening the login screen.
        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4030).setPositiveButton(R.string.ok, new RetryListener(context, handler, 99999)).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    //게스트로 로그인
    public static CustomDialog showGuestLoginDialog(final Context context, final Handler handler, ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // After 200 ms it switches to the guest id without disconnecting, opens Before_Main_Login
        // with no transition and finishes the current activity. Unlike RetryListener, it ignores
        // autoLogin.
        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4030).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                handler.postDelayed(new Runnable() {
                    public void run() {

                        client.info.setLoggedIn(false);
                        client.info.setLoginId("GUESTSMT");
                        client.info.setSessionUserId("GUESTSMT");

                        // goto login
                        context.startActivity(new Intent(context, Before_Main_Login.class));
                        ((Activity) context).overridePendingTransition(0, 0);
                        ((Activity) context).finish();
                    }
                }, 200L);
            }
        }).create();

        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * Picks the title by comparing the type stored in client.networkType with the type read now.
     * It uses R.string.MSG_4029 only when the stored type is 1 and the current type is neither 0
     * nor 1; otherwise it uses R.string.MSG_4010.
     */
    public static CustomDialog showNetworkStatusDialog(final Context context, final Handler handler, ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        int nCurNetStatus = client.networkType;                               // 인터넷이 끊어질때 상태 값.
        int nLastNetStatus = SocketClient.NetworkUtil.getNetworkType(context);  // 인터넷이 다시 연결될때 값.

        DebugLog.debug("KSM", "CurrentNetStatus : " + nLastNetStatus + " / nLastNetStatus : " + nCurNetStatus);

        int strresId = R.string.MSG_4010;

        // For example, stored 1 and current 2 gives MSG_4029. Stored 1 and current 0 gives
        // MSG_4010 because this outer test fails. Stored 2 and current 1 gives MSG_4010.
        if (nLastNetStatus != 0) {
            if (nCurNetStatus == 1 && nLastNetStatus != 1)
                strresId = R.string.MSG_4029;
            else strresId = R.string.MSG_4010;
        }

        client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle(strresId)


                .setNegativeButton(R.string.reconnection, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handler.postDelayed(new Runnable() {
                            public void run() {

                                // Reconnection goes through LoadingActivity rather than connect2:
                                // the socket is closed here, and the new activity receives the
                                // boolean extra "Sock" set to true.
                                SocketClient.getInstance().disconnect();

                                // goto reconnect
                                Intent intent = new Intent((Activity) context, LoadingActivity.class);
                                intent.putExtra("Sock", true);
                                // CLEAR_TOP with SINGLE_TOP brings back an existing
                                // LoadingActivity and removes the activities above it instead of
                                // stacking a new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }, 200L);
                    }
                }).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();

        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    public static CustomDialog showSsoDialog(final Context context, final Handler handler) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // Stored in ssoDialog, not alertDialog, so it does not replace the reference to a
        // pending message dialog.
        client.info.ssoDialog = new CustomDialog.Builder(context).setTitle(R.string.socket_msg_sso_contain_msg).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only calls applyOrientationLock with 5; the ssoDialog reference is left as it
                // is.
                client.info.applyOrientationLock(context, 5);
            }
        }).setCancelable(false).create();


        // set key listener
        client.info.ssoDialog.setOnKeyListener(createKeyListener());

        return client.info.ssoDialog;
    }

    public static CustomDialog showReconnectDialog(final Context context, final int code, final int sendIndex, final Handler handler) {

        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // build
        client.info.alertDialog = new CustomDialog.Builder(context).setCancelable(false).setTitle(R.string.MSG_4031).setNegativeButton(R.string.connection, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                client.info.applyOrientationLock(context, 2);

                // The timer instance is not kept; any effect comes from its constructor.
                // applyOrientationLock(context, 2) runs before it.
                new ResponseTimer(sendIndex, handler);
            }
        }).setPositiveButton(R.string.end, new FinishListener(context, handler)).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    // 긴급공지 dialog 생성
    public static CustomDialog showUrgentNotice(Context context, final String notice, DialogInterface.OnClickListener pListener) {
        final SocketClient client = SocketClient.getInstance();

        applyOrientation(context);

        // Inflated with a null parent, so the layout params are set by hand below; the notice text
        // is loaded only after the first layout pass.
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_urgent_notice_webview_layout, null, false);

        // The OK button runs the caller's pListener, so what happens after the notice is
        // acknowledged is up to the caller.
        client.info.alertDialog = new CustomDialog.Builder(context).setContentView(view).setCancelable(false).setPositiveButton(R.string.ok, pListener).create();

        final WebView webView = view.findViewById(R.id.urgent_notice_webview);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // load the notice once the layout is ready
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Removes itself on the first callback, so later layout passes do not reload the
                // WebView.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Each newline character becomes <BR> before formatting, so a notice of two lines
                // joined by a newline becomes the two lines joined by <BR>. A carriage return
                // before a newline is kept.
                String tmpStr = HtmlFormatter.format(notice.replaceAll("\n", "<BR>"));
                // Empty base URL and history URL; the formatted string is loaded as UTF-8 HTML.
                webView.loadDataWithBaseURL("", tmpStr, "text/html", "UTF-8", "");
            }
        });

        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * Reads the server version through AppUtils and the installed versionName through the package
     * manager of client.getContext(), not of the passed context. A missing package only logs the
     * stack trace and leaves the client version empty. The single non-cancelable button runs
     * UpdateListener.
     */
    public static CustomDialog showVersionErrorDialog(final Context activity) {

        final SocketClient client = SocketClient.getInstance();

        //현재버전
        PackageManager pm = client.getContext().getPackageManager();
        final String strVer = AppUtils.getServerVersion(activity);
        String strVer_clnt = "";

        try {
            PackageInfo pi = pm.getPackageInfo(client.getContext().getPackageName(), 0);
            strVer_clnt = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.printStackTrace(e);
        }

        applyOrientation(activity);

        // Create the dialog
        client.info.alertDialog = new CustomDialog.Builder(activity).setTitle(R.string.socket_msg_ver_err).setCancelable(false).setPositiveButton(R.string.msg_update, new UpdateListener(activity)).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * The OK button's work splits on bLogout. When true, it drops the session to the guest id and
     * finishes the activity without sending a logout request. When false, it always sends a logout
     * request after setting client.ready, from client.closing or from the version comparison.
     */
    public static CustomDialog showLoginResultDialog(final Context context, final String strMessage, final String strVersionCode, final String strVersionName, final boolean bLogout, final ResponseCallback listener) {

        final SocketClient client = SocketClient.getInstance();

        // build
        client.info.alertDialog = new CustomDialog.Builder(context).setTitle(strMessage).setCancelable(false).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bLogout) {

                            client.disconnect();

                            client.info.setLoggedIn(false);
                            client.info.setLoginId("GUESTSMT");
                            client.info.setSessionUserId("GUESTSMT");

                            LauncherActivity.ready = false;
                            if (context instanceof Activity) ((Activity) context).finish();
                        } else {
                            // When the client is closing, ready is set to true and the version
                            // comparison is skipped.
                            if (client.closing) {
                                client.ready = true;

                                RequestBuilder.OrderRequests.sendLogout(false, listener);
                            } else {
                                // A result of 1000 clears ready; 2000 clears ready and sets
                                // paused; any other value sets ready. For example, a result of 0
                                // sets ready to true and leaves paused as it was.
                                int nResult = AppUtils.compareAppVersion(strVersionCode, strVersionName);

                                if (nResult == 1000) {
                                    client.ready = false;
                                } else if (nResult == 2000) {
                                    client.ready = false;
                                    client.paused = true;
                                } else {
                                    client.ready = true;
                                }

                                RequestBuilder.OrderRequests.sendLogout(false, listener);
                            }
                        }
                    }
                }
        ).create();

        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * The update button opens the address through UpdateListener and finishes; the next button
     * reports to the dispatcher's current callback.
     */
    public static CustomDialog showMinorUpdateDialog(final Context activity) {

        final SocketClient client = SocketClient.getInstance();

        //현재버전.
        PackageManager pm = client.getContext().getPackageManager();
        final String strVer = AppUtils.getServerVersion(activity);
        String strVer_clnt = "";

        try {
            PackageInfo pi = pm.getPackageInfo(client.getContext().getPackageName(), 0);
            strVer_clnt = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.printStackTrace(e);
        }

        applyOrientation(activity);

        // Create the dialog
        client.info.alertDialog = new CustomDialog.Builder(activity).setTitle(R.string.socket_msg_ver_minor).setCancelable(false).setNegativeButton(R.string.msg_update, new UpdateListener(activity)).setPositiveButton(R.string.msg_next,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The callback is taken from client.dispatcher at click time, not build
                        // time. It always gets onStatus(400), followed by onStatus(520) only when
                        // the user is logged in.
                        ResponseCallback callback = client.dispatcher.getCallback();
                        callback.onStatus(400);

                        if (client.info.isLoggedIn()) callback.onStatus(520);
                    }
                }
        ).create();


        // set key listener
        client.info.alertDialog.setOnKeyListener(createKeyListener());

        return client.info.alertDialog;
    }

    /**
     * Decodes the bytes with the platform default charset and searches for the marker text. A null
     * array makes the String constructor throw NullPointerException, which is caught and yields
     * false.
     */
    public static boolean isRaptorException(byte[] binMessage) {
        try {
            String strMessage = new String(binMessage);
            if (strMessage.contains("RaptorSystemException")) return true;

        } catch (NullPointerException e) {
        }

        return false;
    }


    /**
     * Takes the text between the first <MESSAGE> and the first </MESSAGE>, then lets the finally
     * block override it.
     */
    public static String extractErrorMessage(Context context, int rq, byte[] binMessage) {
        String strMessage = "";

        try {
            String strBody = new String(binMessage);

            if (strBody.indexOf("<MESSAGE>") != -1 && strBody.indexOf("</MESSAGE>") != -1) {
                // 9 is the length of <MESSAGE>, so a body of <MESSAGE>Busy</MESSAGE> gives Busy.
                // If the closing tag comes first, substring throws IndexOutOfBoundsException,
                // which is caught, and the message stays empty.
                strMessage = strBody.substring(strBody.indexOf("<MESSAGE>") + 9, strBody.indexOf("</MESSAGE>"));
            }

        } catch (NullPointerException e) {
        } catch (IndexOutOfBoundsException e) {
        } finally {
            // The finally block runs even after a caught exception, so a null payload still gets a
            // result. rq 111 is checked last and wins over both the parsed text and the Raptor
            // message.
            if (isRaptorException(binMessage)) strMessage = context.getString(R.string.msg_raptor_system_exception);

            if (rq == 111) strMessage = context.getString(R.string.msg_throw_error) + " (111)";
        }

        return strMessage;
    }


    /**
     * Returns an empty string for a null or empty payload, or when either tag is missing.
     */
    public static String extractErrorCode(byte[] binMessage) {
        String strCode = "";
        String strMessage = "";

        try {
            strMessage = new String(binMessage);

        } catch (NullPointerException e) {
        }

        if (strMessage.equals("")) return strCode;

        if (strMessage.indexOf("<CODE>") != -1 && strMessage.indexOf("</CODE>") != -1) {
            // 6 is the length of <CODE>, so <CODE>E01</CODE> yields E01.
            strCode = strMessage.substring(strMessage.indexOf("<CODE>") + 6, strMessage.indexOf("</CODE>"));
        }
        return strCode;
    }

    /**
     * Each call returns a new listener. Returning true for KEYCODE_SEARCH consumes that key; every
     * other key returns false and gets the dialog's usual handling.
     */
    public static DialogInterface.OnKeyListener createKeyListener() {
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // search key 비활성화
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                }
                return false;

            }
        };
    }

}
