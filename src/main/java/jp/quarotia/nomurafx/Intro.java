/*
 * Startup screen that connects the shared SocketClient and routes the user onward. onCreate wires
 * the client to this activity and runs LoadTask, which reconnects, shows a loading dialog and asks
 * for the app version. An 8611 response then dismisses the loading dialog and, after an optional
 * urgent notice, opens the disclaimer, login or main screen depending on stored state. Status
 * callbacks are stored in client.lastError and dispatched through DelayedStartRunnable, and
 * onResume replays status 400.
 */
package jp.quarotia.nomurafx;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.WindowManager;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.PermissionHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Intro extends MainActivity {

    /**
     * Holds the urgent-notice dialog so that a later 8611 response and onDestroy can dismiss it.
     */
    private Dialog pendingDialog = null;
    /**
     * Created in onCreate only when LauncherActivity.ready is true.
     */
    PermissionHelper permissionHelper = null;

    @Override
    public void onResponse(int i, byte[] bArr, Object obj) {
        super.onResponse(i, bArr, obj);
        if (obj != null) {
            switch (i) {
                // Only 8611 with a non-null payload is acted on. Every other code, and 8611 while
                // finishing, falls to the return.
                case 8611:
                    if(!isFinishing()) {
                        // The work runs 100 ms later on handler. isFinishing is checked when
                        // posting, not when the runnable executes.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                if (i == 8611) {
                                    if (obj == null) {
                                        return;
                                    }
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        removeDialog(400);
                                    }
                                    // An earlier notice is dismissed before the next screen or
                                    // notice replaces it.
                                    if (pendingDialog != null) {
                                        pendingDialog.dismiss();
                                    }

                                    // The payload is cast unchecked, so any other type throws
                                    // ClassCastException inside the runnable. first is the flag
                                    // tested against "1" and second is the notice text.
                                    Pair<String, String> pair = (Pair<String, String>) obj;
                                    String noticeFlag = pair.first;
                                    String noticeText = pair.second;
                                    // "1": a notice must be acknowledged before moving on
                                    if (noticeFlag.equals("1")) {
                                        // Navigation waits for the click. Only this path also
                                        // applies orientation lock 2 and sets visibleFlag.
                                        pendingDialog = DialogHelper.showUrgentNotice(Intro.this, noticeText, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                Intent intent;
                                                // With the disclaimer accepted, pending push data
                                                // leads to Before_Main_Login carrying the push
                                                // extras, otherwise to Before_Main_Sise, both with
                                                // request code 1. Without acceptance, Disclaimer is
                                                // started with the push extras.
                                                if (AppUtils.isDisclaimerAccepted(Intro.this)) {
                                                    if (AppUtils.hasPushData(Intro.this)) {
                                                        intent = AppUtils.copyPushExtras(Intro.this, new Intent(Intro.this, Before_Main_Login.class));
                                                        Intro.this.startActivityForResult(intent, 1);
                                                    } else {
                                                        intent = new Intent(Intro.this, Before_Main_Sise.class);
                                                        Intro.this.startActivityForResult(intent, 1);
                                                    }
                                                    Intro.this.overridePendingTransition(0, 0);
                                                }
                                                else {
                                                    intent = AppUtils.copyPushExtras(Intro.this, new Intent(Intro.this, Disclaimer.class));
                                                    Intro.this.startActivity(intent);
                                                    Intro.this.overridePendingTransition(0, 0);
                                                }
                                                client.info.applyOrientationLock(context, 2);
                                                client.info.visibleFlag = true;
                                            }
                                        });
                                        pendingDialog.show();
                                    } else {
                                        // The same routing as the notice click, run at once when
                                        // the flag is not "1".
                                        Intent intent;
                                        if (AppUtils.isDisclaimerAccepted(Intro.this)) {
                                            if (AppUtils.hasPushData(Intro.this)) {
                                                intent = AppUtils.copyPushExtras(Intro.this, new Intent(Intro.this, Before_Main_Login.class));
                                                Intro.this.startActivityForResult(intent, 1);
                                            } else {
                                                intent = new Intent(Intro.this, Before_Main_Sise.class);
                                                Intro.this.startActivityForResult(intent, 1);
                                            }
                                            Intro.this.overridePendingTransition(0, 0);
                                        }
                                        else {
                                            intent = AppUtils.copyPushExtras(Intro.this, new Intent(Intro.this, Disclaimer.class));
                                            Intro.this.startActivity(intent);
                                            Intro.this.overridePendingTransition(0, 0);
                                        }
                                    }
                                    return;
                                }
                            }
                        }, 100);
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void onStatus(int status) {
        // lastError keeps the latest status so that onResume can replay status 400 when the
        // activity returns.
        client.lastError = status;

        // The status is handled as a posted message on handler, not inside this callback.
        handler.post(new DelayedStartRunnable(Intro.this, status));
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.intro);
        appInfo.applySensorOrientation(this, false);
        // When LauncherActivity.ready is false the activity finishes and none of the client wiring
        // or permissionHelper is set up.
        if (LauncherActivity.ready) {
            // The shared client gets this activity as its context, callback handler target and
            // listener before LoadTask connects, so its callbacks arrive here.
            client = SocketClient.getInstance();
            client.setContext(this);
            client.setCallbackHandler(handler);
            client.setListener(this);
            new LoadTask().execute(new Void[0]);
            permissionHelper = new PermissionHelper(this);
            return;
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notice dialog is dismissed and released so it does not outlive the activity.
        if (pendingDialog != null) {
            if (pendingDialog.isShowing()) {
                pendingDialog.dismiss();
            }
            pendingDialog = null;
        }
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent starts another LoadTask, which disconnects and reconnects the client.
        new LoadTask().execute(new Void[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LauncherActivity.ready) {
            // Nothing is replayed while a permission request is in progress. After it ends, a
            // stored 400 reruns onStatus(400), which asks for permissions again.
            if (permissionHelper.isRequesting()) {
                return;
            }
            int i = client.lastError;
            if (i == 400) {
                onStatus(400);
                return;
            }
            return;
        }
        finish();
    }

    @Override
    public void onList(final ArrayList<Integer> arrayList) {
        super.onList(arrayList);
        // Dialog 9 is removed and then shown 100 ms later, so the managed dialog is rebuilt
        // instead of reused from its cached state.
        handler.post(new Runnable() {
            public void run() {
                Intro.this.removeDialog(9);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        Intro.this.showDialog(9);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void onPacket(int i, int i2, byte[] bArr) {
        super.onPacket(i, i2, bArr);
    }

    @Override
    public void onError(int i, int i2) {
        super.onError(i, i2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back shows the exit dialog instead of the default finish.
        appInfo.showExitDialog(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * onPreExecute disconnects and re-registers this activity on the main thread, and
     * doInBackground connects off it. On success, onPostExecute shows a fresh loading dialog,
     * sends the app-version request and starts MrgServ. A failed connect does nothing more here.
     */
    class LoadTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // A loading dialog from an earlier run is cancelled first, so only the new one is
                // shown until a response or status dismisses it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                    Intro.this.removeDialog(9);
                }
                loadingDialog = DialogHelper.showLoadingDialog(Intro.this, "");
                loadingDialog.show();
                RequestBuilder.OrderRequests.sendAppVersion(true, Intro.this);
                Intro.this.startService(new Intent(Intro.this, MrgServ.class));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            client.disconnect();
            client.setListener(Intro.this);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return client.connect2(SocketClient.serverIp, SocketClient.serverPort);
        }
    }

}
