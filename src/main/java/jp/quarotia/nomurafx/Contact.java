/*
 * Shows a contact phone number under a back button and a five-button tab bar. Each navigation
 * button starts its target screen with no transition animation and finishes this one. Tapping the
 * number opens a call dialog through showCallDialog, which keeps the dialog in the shared
 * appInfo.loginDialog slot. Turning to landscape starts Chart on top. onResume closes the screen
 * when LauncherActivity.ready is false, and onDestroy drops the view fields and recycles the
 * layout tree.
 */
package jp.quarotia.nomurafx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import simplex.genova.macaron.app.front.LauncherActivity;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;

public class Contact extends MainActivity implements View.OnClickListener {

	/**
	 * Filled in onCreate in a fixed order: sise_new, chart, close_open, news, menu.
	 */
	Button[] tabButtons;
	Button backButton;
	TextView telNumberView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keep-screen-on flag is added only if the network flag is set when the screen is
		// created; nothing in this class removes it later.
		if(INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.contact);
		this.appInfo.applySensorOrientation(this, true);

		this.tabButtons = new Button[5];
		this.backButton		= this.findViewById(R.id.contact_navi_btn_back);
		this.tabButtons[0]	= this.findViewById(R.id.contact_tab_bar_btn_sise_new);
		this.tabButtons[1]	= this.findViewById(R.id.contact_tab_bar_btn_chart);
		this.tabButtons[2]	= this.findViewById(R.id.contact_tab_bar_btn_close_open);
		this.tabButtons[3]	= this.findViewById(R.id.contact_tab_bar_btn_news);
		this.tabButtons[4]	= this.findViewById(R.id.contact_tab_bar_btn_menu);
		this.telNumberView	= this.findViewById(R.id.contact_tel_no_1);

		this.backButton.setOnClickListener(this);
		this.telNumberView.setOnClickListener(this);

		// Each tab id must exist in the contact layout, otherwise findViewById returns null and
		// this loop throws NullPointerException.
		for (int i=0; i < this.tabButtons.length; i++)
			this.tabButtons[i].setOnClickListener(this);

		// Forgets any dialog left in the shared slot without dismissing it, so showCallDialog's
		// isShowing check starts from nothing.
		this.appInfo.loginDialog = null;
	}

	@Override
	public void onClick(View v) {

		// Every navigation case starts the target, passes 0,0 to overridePendingTransition so
		// there is no animation, then finishes so this screen does not stay underneath; back and
		// menu both lead to Main_Menu.
		switch (v.getId()) {
		case R.id.contact_navi_btn_back:
			Intent backIntent = new Intent(this, Main_Menu.class);
			this.startActivity(backIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.contact_tel_no_1:
			// Passes the number as it is shown on screen, and flag 1, the only value that leads to
			// the dialer.
			showCallDialog(1, this.telNumberView.getText().toString());
			break;
		case R.id.contact_tab_bar_btn_sise_new:
			Intent siseIntent = new Intent(this, Main_Sise.class);
			this.startActivity(siseIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.contact_tab_bar_btn_chart:
			Intent chartIntent = new Intent(this, Main_Chart.class);
			this.startActivity(chartIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.contact_tab_bar_btn_close_open:
			Intent ctempIntent = new Intent(this, Position_Select.class);
			this.startActivity(ctempIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.contact_tab_bar_btn_news:
			Intent newsIntent = new Intent(this, Main_News.class);
			this.startActivity(newsIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		case R.id.contact_tab_bar_btn_menu:
			Intent MenuIntent = new Intent(this, Main_Menu.class);
			this.startActivity(MenuIntent);
			this.overridePendingTransition(0, 0);
			this.finish();
			break;
		}
	}

	/**
	 * Only flag 1 opens the dialer. Any other flag just closes through applyOrientationLock. The title swaps
	 * hyphens for spaces, so "03-1234-5678" shows as "03 1234 5678".
	 */
	public void showCallDialog(final int flag, final String callnum) {
		// Holds portrait while the dialog is up; both buttons hand orientation back to appInfo
		// when pressed.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Only one dialog lives in the shared slot, so one that is still showing is dismissed
		// before being replaced.
		if (this.appInfo.loginDialog != null && this.appInfo.loginDialog.isShowing())
			this.appInfo.loginDialog.dismiss();

		// The positive button carries the cancel label and the negative button the call label.
		// Both end with applyOrientationLock(this, 3).
		this.appInfo.loginDialog = new CustomDialog.Builder(this)
						.setTitle(callnum.replace("-", " "))
						.setCancelable(false)
						.setPositiveButton(this.getString(R.string.chart_setting_cancel),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								appInfo.applyOrientationLock(Contact.this, 3);
							}
						})
						.setNegativeButton(getString(R.string.call),
								new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// ACTION_DIAL opens the dialer with the number filled in rather
								// than placing the call; the number is read from telNumberView at
								// click time.
								if (flag == 1) {
									startActivity(new Intent(Intent.ACTION_DIAL,
											Uri.parse("tel:"+ telNumberView.getText().toString())));
								}
								appInfo.applyOrientationLock(Contact.this, 3);
							}
						})
						.create();

		this.appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		// Shown after 200 ms. The runnable reads appInfo.loginDialog when it runs, not the
		// dialog built here.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				appInfo.loginDialog.show();
			}
		}, 200);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only landscape reacts; this activity is not finished, so leaving Chart returns here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.startActivity(new Intent(this, Chart.class));
			this.overridePendingTransition(0, 0);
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

		// A false static launcher flag on resume ends the screen at once.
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

		// The view fields are cleared, then the layout root is fetched again by id and handed to
		// AppUtils.recycleView.
		this.backButton 		= null;
		this.tabButtons 		= null;
		this.telNumberView		= null;

		AppUtils.recycleView(this.findViewById(R.id.contact_ll));
		System.gc();
	}
}
