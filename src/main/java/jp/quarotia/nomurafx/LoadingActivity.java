/*
 * Screen shown while the socket connection is re-established. onCreate saves the orientation state
 * and, unless the shared session is already open, starts NetworkCheckTask, which polls the network
 * type and tries to connect in the background. With an open session it registers itself and sends
 * the app-version request. Otherwise retryRunnable feeds the network type to mainHandler, which
 * reconnects on the main thread. Status 400 closes the screen, status 300 drops the connection and
 * schedules a reconnect, and finish restores the saved orientation.
 */
package jp.quarotia.nomurafx;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import app.core.NoResponseCallback;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.DebugLog;
import simplex.genova.macaron.app.front.LauncherActivity;

public class LoadingActivity extends MainActivity {

    /**
     * Cancelled by finish and replaced by onNewIntent.
     */
    NetworkCheckTask checkTask;
    Dialog errorDialog;
    SocketClient session;
    Handler mainHandler;
    Handler delayHandler;
    /**
     * Acts only while the session is closed. The message code is the network type, and mainHandler
     * acts only on 0, 1 and 2.
     */
    Runnable retryRunnable = new Runnable() {
        public void run() {
            int iNetworkType = SocketClient.NetworkUtil.getNetworkType(LoadingActivity.this);
            if (!LoadingActivity.this.session.isOpen()) {
                LoadingActivity.this.mainHandler.sendEmptyMessage(iNetworkType);
            }
        }
    };
    boolean savedFlag = false;
    int savedOrientation = 0;

    /**
     * Messages 0, 1 and 2 are removed from the inherited handler, which is a different Handler
     * from mainHandler.
     */
    public void cancelPendingChecks() {
        delayHandler.removeCallbacks(retryRunnable);
        handler.removeMessages(0);
        handler.removeMessages(2);
        handler.removeMessages(1);
    }

    @Override
    public void finish() {
        // Cancelling with interruption cuts short the sleeps, and the connect loop stops on
        // isCancelled.
        if (checkTask != null && checkTask.getStatus() == AsyncTask.Status.RUNNING) {
            checkTask.cancel(true);
        }
        newItemReceiver.unregister();
        super.finish();
        // finish also runs from onCreate when the session is already open, which is why savedFlag
        // and savedOrientation are read before that check.
        appInfo.sensorActivity = savedFlag;
        setRequestedOrientation(savedOrientation);
    }

    @Override
    public void onStatus(final int i) {
        super.onStatus(i);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This runs on mainHandler. Status 400 clears the session's connecting flag before
                // closing the screen.
                if (i == 400) {
                    SocketClient socketClient = LoadingActivity.this.session;
                    socketClient.connecting = false;
                    LoadingActivity.this.finish();
                } else if (i == 300) {
                    Log.e("KSM", "NET_CHANGE_EVENT!");
                    // Pending checks go first so that only one reconnect follows. Message 1 after
                    // 1000 ms leads to a connect about 100 ms later.
                    LoadingActivity.this.cancelPendingChecks();
                    LoadingActivity.this.session.disconnect();
                    LoadingActivity.this.mainHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        });
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.loading_activity);
        DebugLog.error("KSM", "onCreate");
        // Orientation and the sensor flag are saved before applySensorOrientation changes them, so finish can
        // restore them.
        savedOrientation = appInfo.getDisplayRotation(this);
        savedFlag = appInfo.sensorActivity;
        appInfo.applySensorOrientation(this, false);
        final Intent intent = getIntent();
        SocketClient instance = SocketClient.getInstance();
        session = instance;
        // An open session is left as it is: the screen closes before its check task could disconnect it.
        if (instance.isOpen()) {
            finish();
            return;
        }
        intent.getIntExtra("Timer", 7);
        intent.getBooleanExtra("Sock", false);
        delayHandler = new Handler();
        // Codes 0, 1 and 2 each lead to one disconnect and connect on the main thread 100 ms
        // later, and the app-version request is sent if the connect succeeds. Any other code is
        // ignored.
        mainHandler = new Handler() {
            public void handleMessage(Message message) {
                int i = message.what;
                if (i == 0 || i == 1 || i == 2) {
                    LoadingActivity.this.mainHandler.postDelayed(new Runnable() {
                        public void run() {
                            SocketClient socketClient = SocketClient.getInstance();
                            socketClient.disconnect();
                            socketClient.setListener(LoadingActivity.this);
                            if (socketClient.connect2(SocketClient.serverIp, SocketClient.serverPort)) {
                                RequestBuilder.OrderRequests.sendAppVersion(false, LoadingActivity.this);
                            }
                        }
                    }, 100);
                }
            }
        };
        NetworkCheckTask networkCheckTask = new NetworkCheckTask();
        checkTask = networkCheckTask;
        networkCheckTask.execute(new Void[0]);
    }

    class NetworkCheckTask extends AsyncTask<Void, Integer, Integer> {

        NetworkCheckTask() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // count ends as the last network type read, and conn counts passes that saw type 1 or
            // 2. With types 1, 1, 1, conn reaches 3 on the third pass and breaks before the final
            // sleep. The result is 1, so the connect loop is skipped.
            int count = 0;
            int conn = 0;

            for (int i = 0; i < 3; i++) {
                DebugLog.error("KSM", "NetChk Process..." + count);
                count = SocketClient.NetworkUtil.getNetworkType(context);
                if (count == 2 || count == 1) {
                    conn++;
                    if (conn > 2) {
                        break;
                    }
                }
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    DebugLog.printStackTrace(e);
                }
            }
            // For type 2 or 0, it tries up to 10 connects 500 ms apart, about 5 s, and returns 2
            // on the first success. A cancelled task (finish, onNewIntent) stops trying.
            if (count == 2 || count == 0) {
                // NoResponseCallback is the listener during these attempts. onPostExecute sets
                // this activity back only once the session is open.
                session.setListener(new NoResponseCallback());
                int n = 0;
                while (n < 10 && !isCancelled()) {
                    if (session.connect2(SocketClient.serverIp, SocketClient.serverPort)) {
                        return 2;
                    }
                    n++;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        DebugLog.printStackTrace(e);
                    }
                }
            }
            // A return of 2 can also mean type 2 with all ten attempts failed. This is why
            // onPostExecute checks isOpen and tries one more connect.
            return count;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            DebugLog.error("KSM", "RESULT : " + result);
            if (result == 2) {
                if (session.isOpen()) {
                    session.setListener(LoadingActivity.this);
                    RequestBuilder.OrderRequests.sendAppVersion(false, LoadingActivity.this);
                    return;
                }
                session.setListener(new NoResponseCallback());
                if (session.connect2(SocketClient.serverIp, SocketClient.serverPort)) {
                    session.setListener(LoadingActivity.this);
                    RequestBuilder.OrderRequests.sendAppVersion(false, LoadingActivity.this);
                    return;
                }
            }
            // Every other outcome, including a failed final connect, hands over to retryRunnable.
            if (delayHandler != null) {
                delayHandler.post(retryRunnable);
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread so each check starts from a closed session.
            session.disconnect();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }
            if (errorDialog != null && errorDialog.isShowing()) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
        }
        DebugLog.error("KSM", "onNewIntent");
        SocketClient instance = SocketClient.getInstance();
        session = instance;
        instance.disconnect();
        intent.getIntExtra("Timer", 7);
        intent.getBooleanExtra("Sock", false);
        cancelPendingChecks();
        if (checkTask != null) {
            checkTask.cancel(true);
            NetworkCheckTask networkCheckTask = new NetworkCheckTask();
            checkTask = networkCheckTask;
            networkCheckTask.execute(new Void[0]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When LauncherActivity.ready is false the screen closes, and finish restores the saved
        // orientation.
        if (!LauncherActivity.ready) {
            finish();
        }
    }

    @Override
    public void onPacket(int i, int i2, byte[] bArr) {
        super.onPacket(i, i2, bArr);
    }

    public void onBackPressed() {
        // Back shows the exit dialog instead of the default finish.
        this.appInfo.showExitDialog(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
