/*
 * Runs a login screen that takes either a branch number, account number and password, or a user id
 * and password, chosen with a radio group. onCreate restores each saved field and the last login
 * type from a private preferences file, with values read and written through AesPrefsCipher, then
 * starts LoginWaitTask, which shows loading dialog 9 until the activity resumes. Pressing login
 * validates the active form, saves or blanks each field according to its toggle, reconnects the
 * shared SocketClient with this activity as listener, and sends an app-version request. Connection
 * progress comes back through onStatus, which on status 520 moves on to Notice or Main_Sise. All
 * confirmation and message dialogs share the single appInfo.loginDialog slot, and each one cancels
 * or dismisses the dialog already there before replacing it.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.core.AesPrefsCipher;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Before_Main_Login extends BaseActivity implements
		View.OnClickListener, View.OnKeyListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {

	EditText branchEdit, accountEdit, accountPwEdit, idEdit, pwEdit;
	ToggleButton saveBranchAccountToggle, saveBranchPwToggle, saveIdToggle, savePwToggle; 
	Button loginButton, openAccountButton;
	TextView telNoText;
	Button[] tabButtons;
	SharedPreferences prefs;
	TextView versionText;
	WebView webView;
	RadioGroup accountTypeGroup;
	RadioButton accountNoRadio, userIdRadio;
	ViewGroup accountNoLayout, userIdLayout;
	/**
	 * True while the user-id radio button is checked. It selects which validation branch runs and
	 * which fields become the login id. After a successful connection it is written to
	 * NMR_SAVE_LOGIN_TYPE as "1" or "0".
	 */
	boolean useUserIdLogin = false;
	/**
	 * Set in onCreate when AppUtils.hasPushData reports pending data. When it is true, a
	 * successful login opens Notice with strReadStatus 2 instead of Main_Sise.
	 */
	boolean noticePending = false;


	/**
	 * Shows the layout for the checked radio button and clears the fields of the hidden layout
	 * unless their save toggle is on. For example, switching to user id with the branch/account
	 * toggle off and the password toggle on clears branch and account but keeps the account
	 * password.
	 */
	private void updateLoginTypeView() {
		if (userIdRadio.isChecked()) {
			accountNoLayout.setVisibility(View.INVISIBLE);
			userIdLayout.setVisibility(View.VISIBLE);
			useUserIdLogin = true;
			if (!saveBranchAccountToggle.isChecked()) {
				branchEdit.setText("");
				accountEdit.setText("");
			}
			if (!saveBranchPwToggle.isChecked()) {
				accountPwEdit.setText("");
			}
		} else {
			userIdLayout.setVisibility(View.INVISIBLE);
			accountNoLayout.setVisibility(View.VISIBLE);
			useUserIdLogin = false;
			if (!saveIdToggle.isChecked()) {
				idEdit.setText("");
			}
			if (!savePwToggle.isChecked()) {
				pwEdit.setText("");
			}
		}
	}

	/**
	 * Only sets the radio button. The layout and field clearing follow when the group's listener
	 * reaches updateLoginTypeView after the checked button changes.
	 */
	private void restoreLoginTypeSelection() {
		if (useUserIdLogin) {
			userIdRadio.setChecked(true);
		} else {
			accountNoRadio.setChecked(true);
		}
	}

	/**
	 * The title is the message with every hyphen turned into a space, so "03-1234-5678" shows as
	 * "03 1234 5678". Only type 1 dials, and it uses the unaltered telNoText text. Both buttons
	 * reapply the orientation lock.
	 */
	public void showTelDialog(final int type, String message) {
		appInfo.applySensorOrientation(this, false);
		if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
			appInfo.loginDialog.cancel();
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(message.replace("-", " "))
				.setCancelable(false)

				.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						appInfo.applyOrientationLock(Before_Main_Login.this, 3);
					}
				})

				.setNegativeButton(getString(R.string.call), new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {

						if (type == 1) {
							Intent intent = new Intent(Intent.ACTION_DIAL,
									Uri.parse("tel:" + telNoText.getText().toString()));
							startActivity(intent);
						}

						appInfo.applyOrientationLock(Before_Main_Login.this, 3);
					}
				});

		appInfo.loginDialog = builder.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		// Showing is delayed 200 ms through the handler, the same delay the other dialogs on this
		// screen use.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				appInfo.loginDialog.show();
			}
		}, 200);
	}

	/**
	 * Every validation failure in onClick ends here. The OK button is what re-enables loginButton,
	 * which onClick disabled before validating, so without it the screen would stop accepting
	 * clicks.
	 */
	public void showMessageDialog(String message) {
		appInfo.applySensorOrientation(this, false);

		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.cancel();
			}
		} catch (Exception e) {
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(message)
				.setCancelable(false)

				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
                    public void onClick(DialogInterface dialog, int which) {
						loginButton.setEnabled(true);
						appInfo.applyOrientationLock(Before_Main_Login.this, 3);
					}
				});
		appInfo.loginDialog = builder.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				appInfo.loginDialog.show();
			}
		}, 200);
	}

	// Handles the connection status codes reported by the socket client.
	@Override
	public void onStatus(final int status) {

		// The code is recorded at once, before the 100 ms delayed dispatch below, so lastError
		// already holds the latest status while the reaction is still pending.
		client.lastError = status;

		handler.postDelayed(new Runnable() {

			public void run() {
				// This branch waits a further second and continues only if the client is still
				// open. It then stores the login type so the next launch restores the same radio
				// choice, and finishes so Back does not return here.
				if (status == 520) {
					handler.postDelayed(new Runnable() {

						public void run() {
							if (client.isOpen()) {
								client.closing = false;
								appInfo.setLoggedIn(true);

								SharedPreferences.Editor editor = prefs.edit();
								editor.putString("NMR_SAVE_LOGIN_TYPE", useUserIdLogin ? "1" : "0");
								editor.commit();

								if (noticePending) {
									Intent intent = new Intent(context, Notice.class);
									intent.putExtra("strReadStatus", 2);
									startActivity(intent);
								} else {
									startActivity(new Intent(context, Main_Sise.class));
								}

								finish();
							}
						}
					}, 1 * 1000);
				} else if (status == 100) {
					// This branch and the 500 and 900 branches clear closing, which onClick set to
					// true before sending, mark the user logged out and re-enable the login
					// button.
					client.closing = false;
					appInfo.setLoggedIn(false);
					loginButton.setEnabled(true);
				} else if (status == 510) {
					DebugLog.error("KSM", "ALREADY LOGIN!!!!");
				} else if (status == 500) {
					client.closing = false;
					appInfo.setLoggedIn(false);
					loginButton.setEnabled(true);
				} else if (status == 300) {

					// Dismissal errors are ignored so that the logout and the navigation below
					// still run.
					try{
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.cancel();
						}
					}catch(Exception e){
					}

					appInfo.setLoggedIn(false);
					loginButton.setEnabled(true);

					// LoadingActivity is started only while the activity is active. Otherwise the
					// request is recorded in deferredStart.
					if (isActive()) {
						Intent intent = new Intent(
								(Activity) context, LoadingActivity.class);
						intent.putExtra("Sock", true);
						intent.addFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					} else {
						deferredStart.set(true);
					}

				} else if (status == 110) {
					showDialog(110);
				} else if (status == 200) {
					// Unlike the 300 branch, this one starts LoadingActivity without checking
					// isActive. onClick also calls onStatus(200) itself when connecting or
					// formatting the account number fails.
					Intent intent = new Intent(
							(Activity) context, LoadingActivity.class);
					intent.putExtra("Sock", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					appInfo.setLoggedIn(false);
					loginButton.setEnabled(true);
				} else if (status == 400) {
					// This branch only removes the loading dialog. Login state and the login
					// button are left as they are.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						removeDialog(9);
					}
				} else if (status == 600) {
					showDialog(600);
				} else if (status == 620) {
					showDialog(620);
				} else if (status == 800) {
					showDialog(800);
				} else if (status == 900) {
					client.closing = false;
					appInfo.setLoggedIn(false);
					loginButton.setEnabled(true);
					showDialog(900);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						removeDialog(9);
					}
				}
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any registered view are ignored while the login button is disabled. That
		// covers the window after a login attempt starts and while a message dialog is pending.
		if (!loginButton.isEnabled()) {
			return;
		}

		switch (v.getId()) {
			case R.id.before_main_login_txt_tel_no_1:
				showTelDialog(1, telNoText.getText().toString());
				break;
			case R.id.before_main_login_btn_open_acc:
				// Portrait is forced while the dialog is up, and each of its buttons restores the
				// orientation through applyOrientationLock.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try{
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
						appInfo.loginDialog.cancel();
					}
				}catch(Exception e){}
				appInfo.loginDialog = new CustomDialog
						.Builder(this)
						.setTitle(R.string.MSG_4017)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								appInfo.applyOrientationLock(Before_Main_Login.this, 3);
							}
						})
						.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("https://www.fx-broker.example/solution/financial-assets/fx/"));

								startActivity(intent);
								appInfo.applyOrientationLock(Before_Main_Login.this, 3);
							}
						})
						.create();
				appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.loginDialog.show();
					}
				}, 200);
				break;
			case R.id.before_main_login_btn_login:

				((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);

				// The button is disabled before validation. It comes back through the message
				// dialog's OK button or the 100, 200, 300, 500 and 900 status handlers.
				loginButton.setEnabled(false);

				if (!useUserIdLogin) {
					// If all three fields are empty, a single message is shown. Otherwise pairs of
					// empty fields are checked before single ones. For example, an empty branch
					// and account with a password filled in gives the branch/account message, not
					// the branch message alone.
					if (!branchEdit.getText().toString().equals("")
							|| !accountEdit.getText().toString().equals("")
							|| !accountPwEdit.getText().toString().equals("")) {
						if (branchEdit.getText().toString().equals("")
								&& accountEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_BRANCH_ACC));
							break;
						}

						if (branchEdit.getText().toString().equals("")
								&& accountPwEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_BRANCH_PWD));
							break;
						}

						if (accountEdit.getText().toString().equals("")
								&& accountPwEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_ACC_PWD));
							break;
						}

						if (branchEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_BRANCH));
							break;
						}

						if (accountEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_ACC));
							break;
						}

						if (accountPwEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_4020));
							break;
						}

						// A field passes only if its byte count under the platform charset equals
						// its character count. With Android's UTF-8 default, "123" gives 3 and 3
						// and passes, while a two-character non-ASCII entry can give 2 and 6 and
						// is rejected.
						if (branchEdit.getText().toString().length() != branchEdit.getText().toString().getBytes().length
								|| accountEdit.getText().toString().length() != accountEdit.getText().toString().getBytes().length
								|| accountPwEdit.getText().toString().length() != accountPwEdit.getText().toString().getBytes().length) {
							showMessageDialog(getString(R.string.MSg_LOGIN_INPUT_CHK_BRANCH_ACC_PWD_CONFIRM));
							break;
						}

					} else {
						showMessageDialog(getString(R.string.MSG_LOGIN_INPUT_CHK_BRANCH_ACC_PWD));
						break;
					}
				} else {

					if (!idEdit.getText().toString().equals("")
							|| !pwEdit.getText().toString().equals("")) {
						// An empty id and an id equal to the literal here get the same message.
						if (idEdit.getText().toString().equals("") ||
								idEdit.getText().toString().equals("GUESTSMT")) {
							showMessageDialog(getString(R.string.MSG_4019));
							break;
						}

						if (pwEdit.getText().toString().equals("")) {
							showMessageDialog(getString(R.string.MSG_4020));
							break;
						}

						// This uses the same character-versus-byte length test as the account
						// form, applied to the id and password.
						if (idEdit.getText().toString().length() != idEdit.getText().toString().getBytes().length
								|| pwEdit.getText().toString().length() != pwEdit.getText().toString().getBytes().length) {
							showMessageDialog(getString(R.string.MSG_4032));
							break;
						}

					} else {
						showMessageDialog(getString(R.string.MSG_4018));
						break;
					}
				}

				// Runs only when validation has passed. Each field is saved through AesPrefsCipher
				// when its toggle is on, or its stored key is blanked when the toggle is off.
				// Everything is committed before connecting, so the choices persist even if the
				// connection fails.
				SharedPreferences.Editor editor = prefs.edit();
				if (saveBranchAccountToggle.isChecked()) {
					editor.putString("NMR_SAVE_BRANCH_ACC_YN", "1");
					AesPrefsCipher.saveCredentials(Before_Main_Login.this, branchEdit.getText().toString(), accountEdit.getText().toString());
				} else {
					editor.putString("NMR_SAVE_BRANCH_ACC_YN", "0");
					editor.putString("5fd_eu_dkf", "");
					editor.putString("tuf_2d_bkl", "");
				}

				if (saveBranchPwToggle.isChecked()) {
					editor.putString("NMR_SAVE_BRANCH_ACC_PW_YN", "1");
					AesPrefsCipher.saveToken(Before_Main_Login.this, accountPwEdit.getText().toString());
				} else {
					editor.putString("NMR_SAVE_BRANCH_ACC_PW_YN", "0");
					editor.putString("8df_a3_5wc", "");
				}

				if (saveIdToggle.isChecked()) {
					editor.putString("NMR_SAVE_ID_YN", "1");
					AesPrefsCipher.saveSecret(Before_Main_Login.this, idEdit.getText().toString());
				} else {
					editor.putString("NMR_SAVE_ID_YN", "0");
					editor.putString("35f_1q_fdg", "");
				}

				if (savePwToggle.isChecked()) {
					editor.putString("NMR_SAVE_PW_YN", "1");
					AesPrefsCipher.saveSession(Before_Main_Login.this, pwEdit.getText().toString());
				} else {
					editor.putString("NMR_SAVE_PW_YN", "0");
					editor.putString("rfh_1e_ekf", "");
				}

				editor.commit();

				// Any open connection is closed first, and the listener is set back to this
				// activity so the new connection reports here.
				if (client.isOpen()) {
					client.disconnect();
				}

				client.setListener(this);

				if (client.connect2(SocketClient.serverIp,
						SocketClient.serverPort)) {

					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}

					// A fresh loading dialog replaces any showing one and appears after 200 ms.
					loadingDialog = DialogHelper.showLoadingDialog(this, "");

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.show();
						}
					}, 200);

					String id = "";
					String pw = "";

					if (!useUserIdLogin) {
						String branch = branchEdit.getText().toString();
						String account = accountEdit.getText().toString();
						pw = accountPwEdit.getText().toString();

						// If the branch and account cannot be formatted into an id, the connection
						// is dropped and onStatus(200) runs. The break skips sending anything.
						try {
							id = AppUtils.formatAccountNo(branch, account);
						} catch (Exception e) {
							client.disconnect();
							onStatus(200);
							appInfo.setLoggedIn(false);
							pw = "";
							break;
						}
					} else {
						id = idEdit.getText().toString();
						pw = pwEdit.getText().toString();
					}

					// closing stays true until one of the 100, 500, 520 or 900 status handlers
					// clears it.
					client.closing = true;
					appInfo.setLoggedIn(true);

					// The login type, id and password are handed to appInfo before the request
					// goes out. The id is stored both as the login id and as the ip text.
					appInfo.setTopicFlag(useUserIdLogin);
					appInfo.setLoginId(id);
					appInfo.setSessionUserId(pw);
					appInfo.setIpText(id);

					// The reply is handled by onStatus, since this activity is the client's
					// listener.
					RequestBuilder.OrderRequests.sendAppVersion(false, this);

				} else {
					// When connect2 returns false, the same fallback as the formatting failure
					// runs.
					client.disconnect();
					onStatus(200);
					appInfo.setLoggedIn(false);
				}
				break;
			// Each tab opens its screen with no transition animation and finishes this one. Tab
			// index 0 has no case here, so clicking it does nothing.
			case R.id.before_main_login_tab_bar_btn_sise:
				startActivity(new Intent(this, Before_Main_Sise.class));
				overridePendingTransition(0, 0);
				this.finish();
				break;
			case R.id.before_main_login_tab_bar_btn_news:
				startActivity(new Intent(this, Main_News.class));
				overridePendingTransition(0, 0);
				this.finish();
				break;
			case R.id.before_main_login_tab_bar_btn_chart:
				startActivity(new Intent(this, Main_Chart.class));
				overridePendingTransition(0, 0);
				this.finish();
				break;
		}
	}

	/**
	 * Turning to landscape opens Chart without finishing this activity.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			startActivity(new Intent(this, Chart.class));
			this.overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen is kept on only when INFORMATION.networkConnected is set at creation.
		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.before_main_login);
		appInfo.applySensorOrientation(this, false);
		if (AppUtils.hasPushData(this)) {
			noticePending = true;
		}

		// The client is a shared instance. Both its context and its listener are pointed at this
		// activity.
		client = SocketClient.getInstance();

		client.setContext(this);
		client.setListener(this);

		appInfo.setLoggedIn(false);

		// The tab array holds four entries. The first is this screen's own tab, and all four share
		// the click handler.
		tabButtons = new Button[4];

		versionText = findViewById(R.id.before_main_login_ver_tv);

		accountTypeGroup = findViewById(R.id.before_main_login_type_rg);
		accountNoRadio = findViewById(R.id.before_main_login_type_account_no_rb);
		userIdRadio = findViewById(R.id.before_main_login_type_user_id_rb);
		accountTypeGroup.setOnCheckedChangeListener(this);

		accountNoLayout = findViewById(R.id.before_main_login_type_account_no_ll);
		userIdLayout = findViewById(R.id.before_main_login_type_user_id_ll);

		branchEdit = findViewById(R.id.before_main_login_edit_branch);
		branchEdit.setOnClickListener(this);
		branchEdit.setOnKeyListener(this);

		accountEdit = findViewById(R.id.before_main_login_edit_account);
		accountEdit.setOnClickListener(this);
		accountEdit.setOnKeyListener(this);

		accountPwEdit = findViewById(R.id.before_main_login_edit_acc_view_pw);
		accountPwEdit.setOnClickListener(this);
		accountPwEdit.setOnKeyListener(this);

		idEdit = findViewById(R.id.before_main_login_edit_id);
		idEdit.setOnClickListener(this);
		idEdit.setOnKeyListener(this);

		pwEdit = findViewById(R.id.before_main_login_edit_pw);
		pwEdit.setOnClickListener(this);
		pwEdit.setOnKeyListener(this);

		saveBranchAccountToggle = findViewById(R.id.before_main_login_toggle_save_branch_account);
		saveBranchAccountToggle.setOnTouchListener(this);

		saveBranchPwToggle = findViewById(R.id.before_main_login_toggle_save_branch_pw);
		saveBranchPwToggle.setOnTouchListener(this);

		saveIdToggle = findViewById(R.id.before_main_login_toggle_save_id);
		savePwToggle = findViewById(R.id.before_main_login_toggle_save_pw);
		savePwToggle.setOnTouchListener(this);

		loginButton = findViewById(R.id.before_main_login_btn_login);
		loginButton.setOnClickListener(this);

		openAccountButton = findViewById(R.id.before_main_login_btn_open_acc);
		openAccountButton.setOnClickListener(this);

		telNoText = findViewById(R.id.before_main_login_txt_tel_no_1);
		telNoText.setOnClickListener(this);

		tabButtons[0] = findViewById(R.id.before_main_login_tab_bar_btn_login);
		tabButtons[1] = findViewById(R.id.before_main_login_tab_bar_btn_sise);
		tabButtons[2] = findViewById(R.id.before_main_login_tab_bar_btn_chart);
		tabButtons[3] = findViewById(R.id.before_main_login_tab_bar_btn_news);

		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(this);
		}

		PackageManager pm = this.getPackageManager();

		try {
			String version = pm.getPackageInfo(this.getPackageName(), 0).versionName;
			// The version name is appended to whatever text the label already has.
			versionText.setText(versionText.getText().toString() + version);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.printStackTrace(e);
		}

		prefs = getSharedPreferences("Before_Main_Login", MODE_PRIVATE);

		// For each save flag, "0" (also the default when missing) turns the toggle off and blanks
		// the field, and "1" turns it on and loads the stored value. Any other value leaves both
		// as the layout set them.
		if (prefs.getString("NMR_SAVE_BRANCH_ACC_YN", "0").equals("0")) {
			saveBranchAccountToggle.setChecked(false);
			branchEdit.setText("");
			accountEdit.setText("");
		} else if (prefs.getString("NMR_SAVE_BRANCH_ACC_YN", "0").equals("1")) {
			saveBranchAccountToggle.setChecked(true);
			branchEdit.setText((CharSequence) AesPrefsCipher.loadCredentials(this).first);
			accountEdit.setText((CharSequence) AesPrefsCipher.loadCredentials(this).second);
		}

		if (prefs.getString("NMR_SAVE_BRANCH_ACC_PW_YN", "0").equals("0")) {
			saveBranchPwToggle.setChecked(false);
			accountPwEdit.setText("");
		} else if (prefs.getString("NMR_SAVE_BRANCH_ACC_PW_YN", "0").equals("1")) {
			saveBranchPwToggle.setChecked(true);
			accountPwEdit.setText(AesPrefsCipher.loadToken(this));
			// The cursor is placed at the end of the restored text.
			accountPwEdit.setSelection(accountPwEdit.getText().toString().length());
		}

		if (prefs.getString("NMR_SAVE_ID_YN", "0").equals("0")) {
			saveIdToggle.setChecked(false);
			idEdit.setText("");
		} else if (prefs.getString("NMR_SAVE_ID_YN", "0").equals("1")) {
			saveIdToggle.setChecked(true);
			idEdit.setText(AesPrefsCipher.loadSecret(this));
			idEdit.setSelection(idEdit.getText().toString().length());
		}

		if (prefs.getString("NMR_SAVE_PW_YN", "0").equals("0")) {
			savePwToggle.setChecked(false);
			pwEdit.setText("");
		} else if (prefs.getString("NMR_SAVE_PW_YN", "0").equals("1")) {
			savePwToggle.setChecked(true);
			pwEdit.setText(AesPrefsCipher.loadSession(this));
			pwEdit.setSelection(pwEdit.getText().toString().length());
		}

		// One-time migration: switch to user-id login when a user id or password was saved before.
		if (!prefs.getString("NMR_SAVE_FLAG_NS2", "").equals("NS2")) {
			prefs.edit().putString("NMR_SAVE_FLAG_NS2", "NS2").commit();

			if (!AesPrefsCipher.loadSecret(context).equals("") || !AesPrefsCipher.loadSession(context).equals("")) {
				prefs.edit().putString("NMR_SAVE_LOGIN_TYPE", "1").commit();
			}
		}

		// A missing key defaults to "0", which selects account-number login.
		if (prefs.getString("NMR_SAVE_LOGIN_TYPE", "0").equals("0")) {
			useUserIdLogin = false;
		} else if (prefs.getString("NMR_SAVE_LOGIN_TYPE", "0").equals("1")) {
			useUserIdLogin = true;
		}

		restoreLoginTypeSelection();


		webView = findViewById(R.id.before_main_login_webview);
		// The WebView starts hidden. Its client intercepts every navigation and returns true so
		// the WebView never loads the URL itself; the URL opens externally only if the user
		// confirms. Cancel here does nothing, and orientation is left unchanged.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				try {
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
						appInfo.loginDialog.dismiss();
					}
				} catch (Exception e) {
				}

				CustomDialog.Builder builder = new CustomDialog.Builder(Before_Main_Login.this);
				builder.setTitle(R.string.MSG_4017)
						.setCancelable(false)

						.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})

						.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);
							}
						});

				appInfo.loginDialog = builder.create();
				appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
				// Errors from showing the dialog are swallowed so the override still returns true.
				try {
					appInfo.loginDialog.show();
				} catch (Exception e) {
				}

				return true;
			}
		});

		// The shared dialog slot is cleared, so no dialog left from another screen is cancelled
		// here.
		appInfo.loginDialog = null;

		// Started last, after the client listener is set, because onPostExecute may call
		// onStatus(300).
		new LoginWaitTask().execute();

	}

	/**
	 * View and preference references are dropped, the root layout is handed to
	 * AppUtils.recycleView, and garbage collection is requested.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		branchEdit = null;
		accountEdit = null;
		accountPwEdit = null;
		idEdit = null;
		pwEdit = null;

		saveBranchAccountToggle = null;
		saveBranchPwToggle = null;
		saveIdToggle = null;
		savePwToggle = null;

		openAccountButton = null;
		telNoText = null;

		tabButtons = null;

		prefs = null;
		versionText = null;

		webView = null;
		noticePending = false;

		AppUtils.recycleView(findViewById(R.id.before_main_login_ll));
		System.gc();
	}

	// Waits up to ten seconds for the activity to resume, showing the loading dialog (id 9) meanwhile.
	class LoginWaitTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// Polls every 100 ms for at most 100 rounds, so about ten seconds. It stops early once
			// resumed is true, or when the sleep is interrupted.
			for (int i = 0; i < 100; i++) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}

				if (Before_Main_Login.this.resumed) {
					break;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Removes dialog 9 after the wait. If the client is still not open, onStatus(300)
			// runs, which logs out and heads to LoadingActivity.
			removeDialog(9);

			if (!client.isOpen()) {
				onStatus(300);
			}

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			removeDialog(9);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Runs on the UI thread before the background loop, so dialog 9 is visible for the
			// whole wait.
			showDialog(9);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Finishes this screen whenever it resumes while LauncherActivity.ready is false.
		if (!LauncherActivity.ready) finish();
	}

	/**
	 * When Enter is released in any of the five text fields, the soft keyboard is hidden.
	 * Returning false lets the field still handle the key normally.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch (v.getId()) {
			case R.id.before_main_login_edit_branch:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							branchEdit.getWindowToken(), 0);
				}

			case R.id.before_main_login_edit_account:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							accountEdit.getWindowToken(), 0);
				}

			case R.id.before_main_login_edit_acc_view_pw:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							accountPwEdit.getWindowToken(), 0);
				}

			case R.id.before_main_login_edit_id:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							idEdit.getWindowToken(), 0);
				}

			case R.id.before_main_login_edit_pw:
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
					((InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
							pwEdit.getWindowToken(), 0);
				}

				break;
		}

		return false;
	}

	/**
	 * Touching an unchecked password-save toggle shows the notice dialog and returns true to
	 * consume the touch, so the toggle turns on only through the dialog's OK. Touching a checked
	 * toggle returns false, so it toggles off normally.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (view.getId() == R.id.before_main_login_toggle_save_pw) {
			if (!savePwToggle.isChecked()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
						appInfo.loginDialog.dismiss();
					}
				} catch (Exception e) {
				}

				appInfo.loginDialog = new CustomDialog
						.Builder(this)
						.setTitle(R.string.MSG_4033)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								savePwToggle.setChecked(true);
								appInfo.applyOrientationLock(Before_Main_Login.this, 3);
							}
						})
						.create();

				appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.loginDialog.show();
					}
				}, 200);
				return true;
			}
		} else if (view.getId() == R.id.before_main_login_toggle_save_branch_pw) {
			if (!saveBranchPwToggle.isChecked()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
						appInfo.loginDialog.dismiss();
					}
				} catch (Exception e) {
				}

				appInfo.loginDialog = new CustomDialog
						.Builder(this)
						.setTitle(R.string.MSG_4033)
						.setCancelable(false)
						.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveBranchPwToggle.setChecked(true);
								appInfo.applyOrientationLock(Before_Main_Login.this, 3);
							}
						})
						.create();

				appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.loginDialog.show();
					}
				}, 200);
				return true;
			}
		}
		return false;
	}

	/**
	 * Packets and errors are passed straight to the base activity.
	 */
	@Override
	public void onPacket(int transactionCode, int dataLength, byte[] data) {
		super.onPacket(transactionCode, dataLength, data);
	}

	@Override
	public void onError(int errorLocation, int errorCode) {
		super.onError(errorLocation, errorCode);
	}

	/**
	 * Back shows the app's exit dialog instead of finishing the activity.
	 */
	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(this, false);
	}

	/**
	 * Called for every radio change, including the one set by restoreLoginTypeSelection.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		updateLoginTypeView();
	}
}
