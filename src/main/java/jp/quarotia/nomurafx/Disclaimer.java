/*
 * Shows a disclaimer with agree and not-agree buttons and stores the choice through AppUtils.
 * Agreeing moves on, to Before_Main_Login with the push extras copied when push data is present,
 * otherwise to Before_Main_Sise, and finishes this screen. Refusing stores the refusal and shows a
 * dialog with one button. clickEnabled lets only one click through at a time, and only that
 * dialog's OK button turns clicks back on.
 */
package jp.quarotia.nomurafx;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import simplex.genova.macaron.app.front.LauncherActivity;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;

public class Disclaimer extends MainActivity implements View.OnClickListener {
	Button agreeButton, notAgreeButton;

	TextView disclaimerText;
	TextView dateView;
	ScrollView scrollView;
	/**
	 * Turned off by every handled click; only the not-agree dialog's OK turns it back on.
	 */
	boolean clickEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(INFORMATION.networkConnected)
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.disclaimer);

		// Screen lock
		this.appInfo.applySensorOrientation(this, false);

		this.scrollView 	= findViewById(R.id.disclaimer_sv);
		this.disclaimerText = findViewById(R.id.disclaimer_tv);
		this.dateView 		= findViewById(R.id.disclaimer_tv_date);
		this.agreeButton 	= findViewById(R.id.disclaimer_btn_agree);
		this.notAgreeButton = findViewById(R.id.disclaimer_btn_not_agree);

		this.agreeButton.setOnClickListener(this);
		this.notAgreeButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Repeated taps are dropped while a click is being handled, for example a second tap
		// before the activity finishes.
		if (!this.clickEnabled) return;

		this.clickEnabled = false;

		switch (v.getId()) {
		case R.id.disclaimer_btn_agree:
			// 동의 상태 저장
			AppUtils.saveDisclaimerState(this.context, true);

			if(AppUtils.hasPushData(this)) {
				Intent intent = new Intent(this, Before_Main_Login.class);
				// copyPushExtras returns the intent to start, and that result replaces the local
				// one.
				intent = AppUtils.copyPushExtras(this, intent);
				this.startActivity(intent);
			}
			else {
				this.startActivity(new Intent(this, Before_Main_Sise.class));
			}
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.disclaimer_btn_not_agree:
			// 비동의 상태 저장 후 다이얼로그 표시
			AppUtils.saveDisclaimerState(this.context, false);
			this.appInfo.applySensorOrientation(this, false);

			// An old dialog that is still showing in the shared slot is cancelled before the slot
			// is replaced.
			if (this.appInfo.loginDialog != null && this.appInfo.loginDialog.isShowing()) {
				this.appInfo.loginDialog.cancel();
			}
			this.appInfo.loginDialog = new CustomDialog.Builder(this)
						.setTitle(getString(R.string.disclaimer_dlg_msg))
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Turning clicks back on lets the user choose again after
								// refusing.
								clickEnabled = true;
							}
						})
						.create();

			this.appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

			// Shown after 200 ms through appInfo.loginDialog, which is read when the runnable
			// runs.
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appInfo.loginDialog.show();
				}
			}, 200);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The back key opens the shared exit dialog instead of closing the screen.
		this.appInfo.showExitDialog(this, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		this.client.isOpen();

		if (LauncherActivity.ready == false) {
			this.finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The layout tree is recycled from its root after the superclass teardown.
		AppUtils.recycleView(this.findViewById(R.id.disclaimer_ll));
		System.gc();
	}
}
