/*
 * Runs a screen for a transfer deposit that takes three server round trips. onResume sends the
 * "05" request, and the code 8175 reply fills the account and date views and unlocks clicks
 * through appInfo.visibleFlag. The confirm button sends the typed amount, and the code 8107 reply
 * opens a confirm dialog. OK in that dialog sends the amount and date back, and the code 8108
 * reply opens a completion dialog. Both dialogs live in the shared appInfo.loginDialog slot, and
 * ownDialog remembers which one this activity created so it can be cleaned up later.
 */
package jp.quarotia.nomurafx;

import app.torvanor.RecordAlpha;
import app.torvanor.RecordL1;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import java.nio.ByteBuffer;

import simplex.genova.macaron.app.front.LauncherActivity;

//대체입금
public class Account_Transfer_Deposit extends MainActivity implements View.OnClickListener, View.OnKeyListener {
	/**
	 * Views of the main layout, bound in onCreate; onClick and the response handlers assume
	 * onCreate has already run.
	 */
	Button backButton;
	Button[] tabButtons;
	TextView titleView;
	TextView priceView;
	TextView dateView;
	EditText priceInput;
	Button confirmButton;

	LayoutInflater layoutInflater;

	/**
	 * Views of the confirm dialog, re-inflated and re-bound on each showConfirmDialog call, so
	 * they are only valid after that call.
	 */
	View confirmView;
	TextView confirmPriceView;
	TextView confirmDateView;
	TextView confirmPriceInputView;
	Button confirmOkButton;
	Button confirmCancelButton;

	View completeView;
	Button bankDetailButton;

	/**
	 * The dialog this activity last put into appInfo.loginDialog, kept so onDestroy can dismiss it
	 * and clear the shared slot only if it still holds that dialog.
	 */
	private Dialog ownDialog;

	//현재일자 get
	public String deliveryDate;
	//MTS인증계좌 get
	public String transferAccount;
	//출금계좌 get
	public String transferAccountOut;

	//대체입금 확인요청시 입금일시 get
	public String confirmDeliveryDate;
	//전송기관명 get
	public String confirmTransferIts;
	//입금금액 get
	public String confirmTransferInput;

	/**
	 * Starts with no dialog views; onDestroy resets them to null again.
	 */
	public Account_Transfer_Deposit(){
		confirmView = null;
		completeView = null;
	}

	/**
	 * Inflates the completion layout, replaces whatever dialog holds the shared slot, and shows
	 * the new dialog 200 ms later on the handler.
	 */
	public void showCompleteDialog(){
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		completeView = layoutInflater.inflate(R.layout.account_transfer_deposit_dlg_complete, findViewById(R.id.account_transfer_deposit_dlg_conmplete));

		bankDetailButton = completeView.findViewById(R.id.account_transfer_deposit_complete_btn_bank_detail);
		bankDetailButton.setOnClickListener(this);
		bankDetailButton.setTextColor(Color.BLACK);

		try
		{
			// Any dialog already in the shared slot, such as the confirm dialog, is dismissed
			// first so two non-cancelable dialogs never stack; errors here are ignored.
			if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
			{
				appInfo.loginDialog.dismiss();
			}
		}
		catch (Exception exception) {}

		// Non-cancelable, so the user can only leave it through the bank detail button.
		appInfo.loginDialog = new CustomDialog.Builder(this).setContentView(completeView).setCancelable(false).create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		ownDialog = appInfo.loginDialog;

		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				try
				{
					// Reads the slot when the delayed task runs, not when it is posted, so if
					// another dialog replaces this one within the 200 ms, that newer dialog is the
					// one shown.
					Dialog dialog = appInfo.loginDialog;
					if(dialog != null){
						dialog.show();
					}
				}
				catch (Exception localException)
				{
				}
			}
		}, 200);
	}

	/**
	 * Same pattern as showCompleteDialog, but for the confirm layout, and it also rebinds the text
	 * views that the 8107 handler fills in right after this call.
	 */
	public void showConfirmDialog(){
		layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmView = layoutInflater.inflate(R.layout.account_transfer_deposit_dlg_confirm, findViewById(R.id.account_transfer_deposit_dlg_confirm));

		confirmPriceView = confirmView.findViewById(R.id.account_transfer_deposit_confirm_tv_price);
		confirmDateView = confirmView.findViewById(R.id.account_transfer_deposit_confirm_tv_date);

		confirmPriceInputView = confirmView.findViewById(R.id.account_transfer_deposit_confirm_ed_price);
		confirmOkButton = confirmView.findViewById(R.id.account_transfer_deposit_confirm_btn_confirm);
		confirmCancelButton = confirmView.findViewById(R.id.account_transfer_deposit_confirm_btn_cancel);

		confirmOkButton.setOnClickListener(this);
		confirmCancelButton.setOnClickListener(this);
		confirmCancelButton.setTextColor(Color.BLACK);

		try
		{
			if(appInfo.loginDialog!=null && appInfo.loginDialog.isShowing())
			{
				appInfo.loginDialog.dismiss();
			}
		}
		catch (Exception localException)
		{
		}
		appInfo.loginDialog = new CustomDialog
				.Builder(this)
				.setContentView(confirmView)
				.setCancelable(false)
				.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		ownDialog = appInfo.loginDialog;

		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				try
				{
					Dialog dialog = appInfo.loginDialog;
					if(dialog != null){
						dialog.show();
					}
				}
				catch (Exception localException)
				{
				}
			}
		}, 200);
	}

	/**
	 * Reacts only to codes of 100 or more; code 2495 disables the main confirm button, and the
	 * cancel path in onClick enables it again.
	 */
	@Override
	public void onPacket(int type, final int code, byte[] bytes) {
		super.onPacket(type, code, bytes);
		if(code >= 100){
			handler.post(new Runnable()	{
				public void run()
				{
					try{
						if(code == 2495){
							confirmButton.setEnabled(false);
							confirmButton.setBackgroundResource(R.drawable.btn_orange_on);
						}
					}catch(Exception localException){
					}

				}
			});
		}
	}

	/**
	 * Handles the three replies of the flow on the UI thread, and any other code is ignored here.
	 * Each reply is parsed as little-endian from the start of bytes, and ByteBuffer.wrap throws if
	 * bytes is shorter than the record size.
	 */
	@Override
	public void onResponse(final int code, final byte[] bytes, Object o) {
		super.onResponse(code, bytes,o);
		handler.post(new Runnable() {
			public void run() {
				if(code == 8175){
					//대체입금선행
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					// The 8175 parsing runs outside the try, so a short buffer throws before
					// visibleFlag is set, and clicks stay blocked.
					RecordL1 outPrepare = new RecordL1();
					outPrepare.setByteBuffer(ByteBuffer.wrap(bytes, 0, outPrepare.size())
							.order(SocketClient.littleEndian), 0);
					// ************************************************************************************************/
					// 대체입금 선행 response
					// 서버에서 받는항목
					// 현재날짜(textField2)
					// MTS인증계좌(textField3)
					// 출금계좌(textField4)
					// ************************************************************************************************
					deliveryDate = outPrepare.textField2.get();
					transferAccount = outPrepare.textField3.get();
					transferAccountOut = outPrepare.textField4.get();

					DebugLog.info("대체입금", "input_strDeliveryDate::" + deliveryDate);
					DebugLog.info("대체입금", "input_strAccountTransfer::"+ transferAccount);
					DebugLog.info("대체입금", "input_strAccountTransferOut::"+ transferAccountOut);

					//서버로부터 대체입금 선행 응답 받은후 값 짤라서 설정한다...
					try {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							removeDialog(9);
						}

						// transferAccount is shown in the view named priceView and the date in
						// dateView.
						priceView.setText(transferAccount);
						dateView.setText(deliveryDate);

						appInfo.applyOrientationLock(Account_Transfer_Deposit.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					catch (Exception e) {

					}
					// Lets onClick handle taps again after onResume or a cancel cleared the flag,
					// and it is set even if the view updates above failed.
					appInfo.visibleFlag = true;

				}else if(code == 8107){
					//대체입금 확인요청 (confirm)
					RecordAlpha outConfirm = new RecordAlpha();
					// Filled after the confirm button's request; the three strings are kept in
					// fields because the OK button later sends confirmTransferInput and
					// confirmDeliveryDate.
					outConfirm.setByteBuffer(ByteBuffer.wrap(bytes, 0, outConfirm.size()).order(SocketClient.littleEndian), 0);

					confirmDeliveryDate = outConfirm.text2.get(); //입금일시
					confirmTransferIts = outConfirm.text3.get(); //전송기관명
					confirmTransferInput = outConfirm.text5.get(); //입금금액

					DebugLog.info("대체입금", "confirm_strDeliveryDate::"+ confirmDeliveryDate);
					DebugLog.info("대체입금", "confirm_strTransferITS::"+ confirmTransferIts);
					DebugLog.info("대체입금", "confirm_strTransferInput::"+ confirmTransferInput);

					try{
						// The loading dialog is closed 700 ms later rather than at once, and the
						// confirm dialog itself appears after its own 200 ms delay.
						handler.postDelayed(new Runnable(){
							@Override
							public void run() {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
								}
							}
						}, 700);

						// Must come before the setText calls, since it is what assigns the confirm
						// text view fields; the views exist right away even though the dialog
						// shows later.
						showConfirmDialog();

						confirmPriceView.setText(confirmTransferIts);
						confirmDateView.setText(confirmDeliveryDate);
						confirmPriceInputView.setText(confirmTransferInput);
					}
					catch (Exception e) {
					}
				}
				else if(code == 8108){
					//대체입금 성공
					handler.post(new Runnable() {
						public void run()
						{
							try {
								if (loadingDialog != null && loadingDialog
										.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
								}

								showCompleteDialog();
							}
							catch (Exception e) {

							}

						}
					});
				}
			}

		});
	}

	/**
	 * After any error, the orientation lock is put back to portrait on the UI thread.
	 */
	@Override
	public void onError(int type, final int code){
		super.onError(type, code);
		// 에러시 화면방향처리
		handler.post(new Runnable()	{
			public void run()	{
				appInfo.applyOrientationLock(Account_Transfer_Deposit.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
	}

	@Override
	public void onClick(View v){
		// While a request from onResume or cancel is pending, visibleFlag is false and every tap,
		// including navigation, is dropped until the 8175 reply arrives.
		if (! appInfo.visibleFlag){
			return;
		}

		int id = v.getId();
		switch (id){
			case R.id.account_transfer_deposit_btn_confirm:
				if (progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				// When the client is closed, nothing is sent and no loading dialog appears.
				if (client.isOpen()){
					handler.post(new Runnable()	{
						public void run(){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();

									removeDialog(9);
								}

								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();

								// Sends the raw typed text with no check in this class, so an
								// empty field is sent as an empty string.
								RequestBuilder.OrderRequests.sendPriceAlertQuery(false, Account_Transfer_Deposit.this, appInfo, priceInput.getText().toString());
							}
							catch (Exception e){

							}
						}
					});
				}

				break;

			// Taps reach here as clicks only when onCreate made the field non-focusable, that is
			// when autoRotateEnabled is set.
			case R.id.account_transfer_deposit_ed_price:
				//자동회전이 설정되어있는 경우... 숫자입력패드를 띄운다.
				if (INFORMATION.autoRotateEnabled) {
					progressDialog.showFor(v, getString(R.string.transfer_amount), 0, 0, 10);
				}
				break;

			// Each navigation case starts the target screen with no transition animation and
			// finishes this one, so back does not return here.
			case R.id.account_transfer_deposit_navi_btn_back:
				startActivity(new Intent(this, Main_Menu.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.account_transfer_deposit_tab_bar_btn_chart:
				startActivity(new Intent(this, Main_Chart.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.account_transfer_deposit_tab_bar_btn_menu:
				startActivity(new Intent(this, Main_Menu.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.account_transfer_deposit_tab_bar_btn_news:
				startActivity(new Intent(this, Main_News.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.account_transfer_deposit_tab_bar_btn_sise_new:
				startActivity(new Intent(this, Main_Sise.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			// OK in the confirm dialog closes it and sends the confirmed amount and date from the
			// 8107 reply.
			case R.id.account_transfer_deposit_confirm_btn_confirm:
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
					appInfo.loginDialog.dismiss();
				}

				if (client.isOpen()){
					handler.post(new Runnable()	{
						public void run(){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();

									removeDialog(9);
								}

								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();

								// Commas are stripped before sending, e.g. "1,000,000" becomes
								// "1000000".
								String strTransferInput = confirmTransferInput.replace(",", "");
								DebugLog.info("대체입금", "strTransferInput : " + strTransferInput + "||confirm_strDeliveryDate" + confirmDeliveryDate);

								RequestBuilder.OrderRequests.sendPriceAlertUpdate(false, Account_Transfer_Deposit.this, appInfo, strTransferInput, confirmDeliveryDate);
							}
							catch (Exception e){
							}
						}
					});
				}
				break;

			case R.id.account_transfer_deposit_complete_btn_bank_detail:
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
					appInfo.loginDialog.dismiss();
				}

				startActivity(new Intent(this, Bank_Detail.class));
				overridePendingTransition(0, 0);
				finish();

				break;

			// Cancel re-enables the main button and changes the orientation lock only when the
			// dialog was still showing, then repeats the onResume request, which reloads the
			// screen through the 8175 reply.
			case R.id.account_transfer_deposit_confirm_btn_cancel:
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()){
					appInfo.loginDialog.dismiss();
					confirmButton.setEnabled(true);
					appInfo.applyOrientationLock(this, 3);
				}

				if (client.isOpen()){
					handler.post(new Runnable()	{
						public void run(){
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();

									removeDialog(9);
								}

								appInfo.visibleFlag = false;

								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();

								RequestBuilder.OrderRequests.sendOrderModifyCancel(false, Account_Transfer_Deposit.this, appInfo, "05");
							}
							catch (Exception e){

							}
						}
					});
				}
				break;
			// Bottom tab that opens Position_Select and finishes this screen.
			case R.id.account_transfer_tab_deposit_bar_btn_close_open:	//아래탭-포지션
				startActivity(new Intent(this, Position_Select.class));
				overridePendingTransition(0, 0);
				finish();
				break;
		}
	}

	/**
	 * Turning to landscape opens the Chart screen on top, but this activity is not finished.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration){
		super.onConfigurationChanged(configuration);

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			startActivity(new Intent(this, Chart.class));
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle bundle){
		super.onCreate(bundle);

		client.retainRealRequests();

		if (INFORMATION.networkConnected){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		setContentView(R.layout.account_transfer_deposit);

		// appInfo must be set before applySensorOrientation and before any click handler reads
		// visibleFlag.
		appInfo = ((INFORMATION)getApplicationContext());
		appInfo.applySensorOrientation(this, true);

		// Five tab buttons, all routed to onClick.
		tabButtons = new Button[5];

		backButton = findViewById(R.id.account_transfer_deposit_navi_btn_back);
		backButton.setOnClickListener(this);

		tabButtons[0] = findViewById(R.id.account_transfer_deposit_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.account_transfer_deposit_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.account_transfer_tab_deposit_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.account_transfer_deposit_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.account_transfer_deposit_tab_bar_btn_menu);

		for (int i = 0; i < tabButtons.length; i++){
			tabButtons[i].setOnClickListener(this);
		}

		titleView = findViewById(R.id.account_transfer_deposit_tv);

		priceView = findViewById(R.id.account_transfer_deposit_tv_price);
		dateView = findViewById(R.id.account_transfer_deposit_tv_date);

		priceInput = findViewById(R.id.account_transfer_deposit_ed_price);
		priceInput.setOnClickListener(this);
		priceInput.setOnKeyListener(this);

		confirmButton = findViewById(R.id.account_transfer_deposit_btn_confirm);
		confirmButton.setOnClickListener(this);

		//자동회전이 설정되어있는 경우... 숫자입력 다이얼로그를 띄우기 때문에 숫자입력패드를 띄울 필요가 없다.
		if (INFORMATION.autoRotateEnabled){
			priceInput.setFocusable(false);
			priceInput.setCursorVisible(false);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Dialog cleanup comes after super.onDestroy, so the shared slot is released even when
		// this screen ends while a dialog is up.
		AppUtils.recycleView(findViewById(R.id.account_transfer_ondestroy));
		if (ownDialog != null) {
			try {
				if (ownDialog.isShowing()) {
					ownDialog.dismiss();
				}
			}
			catch (Exception localException) {}
			// Only clears the shared slot if no other screen has replaced the dialog since this
			// one created it.
			if (appInfo.loginDialog == ownDialog) {
				appInfo.loginDialog = null;
			}
			ownDialog = null;
		}
		confirmView = null;
		completeView = null;
		System.gc();
	}

	////엔터키 이벤트 처리
	@Override
	public boolean onKey(View v, int Keycode, KeyEvent event) {
		// Only Enter key-up on the amount field is handled, and it just hides the soft keyboard.
		int id = v.getId();

		if(id == R.id.account_transfer_deposit_ed_price){
			if (event.getAction() == KeyEvent.ACTION_UP){
				if ((Keycode == KeyEvent.KEYCODE_ENTER)){

					//입력이 끝나면 키보드를 숨긴다.
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
				}
			}
		}

		// Returning false leaves the key to normal handling, so the field still gets it.
		return false;
	}


	@Override
	public void onResume(){
		super.onResume();

		// When LauncherActivity is not ready, the screen closes before any request is sent.
		if (!LauncherActivity.ready){
			finish();
			return;
		}

		// Requests are sent only when the socket client allows them. Otherwise nothing is sent and
		// visibleFlag keeps its current value.
		if (client.isOpen()){
			handler.post(new Runnable()	{
				public void run(){
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try{
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();

							removeDialog(9);
						}

						// Blocks clicks until the 8175 reply turns the flag back on.
						appInfo.visibleFlag = false;

						loadingDialog = DialogHelper.showLoadingDialog(context, null);
						loadingDialog.show();
						RequestBuilder.OrderRequests.sendOrderModifyCancel(false, Account_Transfer_Deposit.this, appInfo, "05");
					}
					catch (Exception e){
					}
				}
			});
		}
	}

	@Override
	public void onBackPressed(){
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onPause(){
		super.onPause();
	}
}
