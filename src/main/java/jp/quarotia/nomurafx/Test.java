/*
 * Builds a placeholder screen entirely in code: a full-screen white TextView with centred black
 * text saying the feature is available after login, with no layout resource. onResume finishes it
 * when LauncherActivity.ready is false, back opens the shared exit dialog, and onPause asks for
 * garbage collection.
 */
package jp.quarotia.nomurafx;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Test extends BaseActivity {

    // ---------------------------------------------------------------------- //
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep screen always on (the screen will never automatically turn off.)
        if (INFORMATION.networkConnected)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TextView textView = new TextView(this);
        textView.setBackgroundColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setText("로그인 후 이용 가능합니다.");
        textView.setTextColor(Color.BLACK);
        // setTextSize(float) takes scaled pixels, so the text follows the user's font scale.
        textView.setTextSize(20);

        setContentView(textView);
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onPause() {
        super.onPause();

        // System.gc() is only a request, and the VM may ignore it.
        System.gc();
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onResume() {
        super.onResume();

        if (!LauncherActivity.ready) {
            finish();
        }
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onBackPressed() {
        // The false argument is passed through to the shared exit dialog unchanged.
        appInfo.showExitDialog(this, false);
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

} // class end
