/*
 * Shows a text message passed in the Intent extra "jp.quarotia.shoutdown_msg", whether the Intent
 * arrives at creation or through onNewIntent. ShutdownMessageTask extracts the text between
 * <MESSAGE> and </MESSAGE> on a background thread and then shows it in a dialog that cannot be
 * cancelled. Pressing back asks for confirmation, then clears LauncherActivity.ready and the
 * logged-in flag and finishes. onResume finishes the screen whenever ready is false.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class ShutDown extends Activity {

    Intent intent;
    String shutdownMessage = "";

    // ---------------------------------------------------------------------- //
    // 뒤로 가기 버튼 이벤트 리스너
    @Override
    public void onBackPressed() {
        // Yes clears the ready flag and the logged-in state and then finishes; No has a null
        // listener, so it only closes the dialog.
        new CustomDialog.Builder(ShutDown.this).setTitle(getString(R.string.end_txt)).setCancelable(false).setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting this to false makes the onResume checks on this and the other
                        // shown screens finish them.
                        LauncherActivity.ready = false;

                        INFORMATION app = (INFORMATION)getApplication();
                        app.setLoggedIn(false);

                        finish();
                    }
                }).setNegativeButton(getString(R.string.no), null).create().show();
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep screen always on (the screen will never automatically turn off.)
        if (INFORMATION.networkConnected)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.shutdown);

        AppUtils.applyScreenOrientation(this);

        intent = getIntent();

        // The assignment inside the condition stores the extra in shutdownMessage; if the extra is
        // absent, no task runs and no dialog appears.
        if (intent != null && (shutdownMessage = intent.getStringExtra("jp.quarotia.shoutdown_msg")) != null) {
            ShutdownMessageTask task = new ShutdownMessageTask();
            task.execute(shutdownMessage);
        }
    }

    // ---------------------------------------------------------------------- //
    // onNewIntent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // set a new Intent
        this.intent = intent;

        // The same extraction runs for an Intent delivered to an activity that already exists, so
        // each new message opens its own dialog.
        if (intent != null && (shutdownMessage = intent.getStringExtra("jp.quarotia.shoutdown_msg")) != null) {
            ShutdownMessageTask task = new ShutdownMessageTask();
            task.execute(shutdownMessage);
        }
    }

    // ---------------------------------------------------------------------- //
    @Override
    protected void onResume() {
        super.onResume();

        // Finishes the screen once LauncherActivity.ready is false.
        if (!LauncherActivity.ready) {
            finish();

            return;
        }
    }

    // ---------------------------------------------------------------------- //
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------------------------------------- //
    @Override
    protected void onPause() {
        super.onPause();
    }

    // ---------------------------------------------------------------------- //
    // AsyncTask
    // ---
    class ShutdownMessageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            String shutDownMessage = new String(strings[0]);
            String msg = "";

            // If either tag is missing, msg stays empty and the dialog shows an empty message.
            if (shutDownMessage.indexOf("<MESSAGE>") != -1 && shutDownMessage.indexOf("</MESSAGE>") != -1) {
                int n = shutDownMessage.indexOf("<MESSAGE>");
                int m = shutDownMessage.indexOf("</MESSAGE>");

                // n + 9 skips the nine characters of "<MESSAGE>"; in "x<MESSAGE>Hi</MESSAGE>", n
                // is 1 and m is 12, so substring(10, 12) gives "Hi".
                msg = shutDownMessage.substring(n + 9, m);
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);

            // Runs on the UI thread; the dialog cannot be cancelled, and its OK button only closes
            // it.
            Dialog dlg = new AlertDialog.Builder(ShutDown.this).setMessage(msg).setCancelable(false).setPositiveButton("OK", null).create();
            dlg.setOnKeyListener(DialogHelper.createKeyListener());
            dlg.show();
        }
    }

} // class end
