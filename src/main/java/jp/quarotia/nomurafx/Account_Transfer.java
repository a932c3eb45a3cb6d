/*
 * Drives a withdrawal screen through three server round trips. On resume it requests input data
 * and shows the amount and delivery date. The confirm button sends the entered amount and opens a
 * confirm dialog from the reply, and that dialog's OK button sends the confirmed amount without
 * commas together with the confirmed delivery date, after which a completion dialog leads to
 * Bank_Detail. Network callbacks hand every UI change to handler. Dialogs go into the shared
 * appInfo.loginDialog slot and are mirrored in ownDialog, so onDestroy releases only the dialog
 * this screen created.
 */
package jp.quarotia.nomurafx;

import app.torvanor.RecordAlpha;
import app.torvanor.RecordL1;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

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

import java.nio.ByteBuffer;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Account_Transfer extends MainActivity implements View.OnClickListener, View.OnKeyListener{

	Button backButton;
	Button[] tabButtons;
	TextView titleText;
	TextView priceText;
	TextView dateText;
	EditText priceInput;
	Button confirmButton;
	LayoutInflater inflater;
	/**
	 * Dialog views are inflated again on each show and set to null in onDestroy.
	 */
	View confirmDialogView = null;
	View completeDialogView = null;
	TextView confirmPriceText;
	TextView confirmDateText;
	TextView confirmInputText;
	Button confirmOkButton;
	Button confirmCancelButton;
	Button completeBankDetailButton;

	/**
	 * The dialog this activity last put into appInfo.loginDialog, kept so teardown can tell it
	 * apart from a dialog another screen installed.
	 */
	private Dialog ownDialog;

	/**
	 * Filled from the packet 8175 reply; deliveryDate and accountTransferOut are shown in dateText
	 * and priceText.
	 */
	public String deliveryDate; //受渡日
	public String accountTransferOut; //出金金額
	public String confirmAmount;

	/**
	 * Filled from the packet 8105 reply; confirmDeliveryDate and transferInput are what the final
	 * update request sends.
	 */
	public String confirmDeliveryDate; //受渡日
	public String confirmAccountTransfer;
	public String transferInput; //出金額

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		client.retainRealRequests();
		// The screen is kept on only while the network is marked connected.
		if(INFORMATION.networkConnected) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.account_transfer);

		appInfo = (INFORMATION)getApplicationContext();
		appInfo.applySensorOrientation(this, true);

		// The array length must match the five lookups below, or the listener loop hits a null or
		// misses a button.
		tabButtons = new Button[5];
		backButton = findViewById(R.id.account_transfer_navi_btn_back);
		backButton.setOnClickListener(this);

		tabButtons[0] = findViewById(R.id.account_transfer_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.account_transfer_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.account_transfer_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.account_transfer_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.account_transfer_tab_bar_btn_menu);

		for(int i = 0; i < tabButtons.length; i++)
		{
			tabButtons[i].setOnClickListener(this);
		}

		titleText = findViewById(R.id.account_transfer_tv);
		priceText = findViewById(R.id.account_transfer_tv_price);
		dateText = findViewById(R.id.account_transfer_tv_date);
		priceInput = findViewById(R.id.account_transfer_ed_price);
		priceInput.setOnClickListener(this);
		priceInput.setOnKeyListener(this);
		confirmButton = findViewById(R.id.account_transfer_btn_confirm);
		confirmButton.setOnClickListener(this);

		// In this mode the field cannot take focus, so taps reach onClick, which opens
		// progressDialog's amount input instead of the soft keyboard.
		if (INFORMATION.autoRotateEnabled) { //키보드 미출력 설정
			priceInput.setFocusable(false); //해당 edittext를 포커스 안먹게 함
			priceInput.setCursorVisible(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the launcher is not ready, the activity closes before sending any request.
		if (!LauncherActivity.ready) {
			this.finish();
			return;
		}

		// Any loading dialog already showing is dismissed first so only one is shown. visibleFlag
		// is cleared so onClick ignores taps until the packet 8175 reply sets it again.
		if(client.isOpen()){ //초기데이터 요청
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try
					{
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
							removeDialog(9);
						}
						appInfo.visibleFlag = false;
						loadingDialog = DialogHelper.showLoadingDialog(context, null);
						loadingDialog.show();
						RequestBuilder.OrderRequests.sendOrderModifyCancel(false, Account_Transfer.this, appInfo, "03");
					} catch (Exception ex) {}
				}
			});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AppUtils.recycleView(findViewById(R.id.account_transfer_deposit_ondestroy));
		// The shared appInfo.loginDialog is cleared only when it is still the instance this
		// activity created, so a dialog another screen showed in the meantime is left alone.
		if (ownDialog != null) {
			try {
				if (ownDialog.isShowing()) {
					ownDialog.dismiss();
				}
			}
			catch (Exception localException) {}
			if (appInfo.loginDialog == ownDialog) {
				appInfo.loginDialog = null;
			}
			ownDialog = null;
		}
		confirmDialogView = null; completeDialogView = null;
		System.gc();
	}

	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(Account_Transfer.this, false); //종료팝업 출력: 즉시 종료되지 않게 함
	}

	/**
	 * Builds a completion dialog that cannot be cancelled and whose bank-detail button is handled
	 * by onClick. It dismisses whatever appInfo.loginDialog is showing, stores the new dialog
	 * there and in ownDialog, and shows it after 200 ms.
	 */
	public void showCompleteDialog()
	{
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		completeDialogView = inflater.inflate(R.layout.account_transfer_dlg_complete, findViewById(R.id.account_transfer_dlg_conmplete));
		completeBankDetailButton = completeDialogView.findViewById(R.id.account_transfer_complete_btn_bank_detail);
		completeBankDetailButton.setOnClickListener(this);
		completeBankDetailButton.setTextColor(Color.BLACK);

		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss();
		} catch (Exception ex) {}
		appInfo.loginDialog = new CustomDialog.Builder(this).setContentView(completeDialogView).setCancelable(false).create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		ownDialog = appInfo.loginDialog;

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					// The delayed show reads appInfo.loginDialog when it runs, so if another
					// dialog replaced it within the 200 ms, that one is shown instead.
					if (appInfo.loginDialog != null) appInfo.loginDialog.show();
				} catch (Exception ex) {}
			}
		}, 200);

	}

	/**
	 * Same pattern as showCompleteDialog. The dialog's views exist as soon as this returns, so
	 * callers can fill the confirm text views before the deferred show.
	 */
	public void showConfirmDialog()
	{
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmDialogView = inflater.inflate(R.layout.account_transfer_dlg_confirm, findViewById(R.id.account_transfer_dlg_confirm));
		confirmPriceText = confirmDialogView.findViewById(R.id.account_transfer_confirm_tv_price);
		confirmDateText = confirmDialogView.findViewById(R.id.account_transfer_confirm_tv_date);
		confirmInputText = confirmDialogView.findViewById(R.id.account_transfer_confirm_ed_price);
		confirmOkButton = confirmDialogView.findViewById(R.id.account_transfer_confirm_btn_confirm);
		confirmCancelButton = confirmDialogView.findViewById(R.id.account_transfer_confirm_btn_cancel);
		confirmOkButton.setOnClickListener(this);
		confirmCancelButton.setOnClickListener(this);
		confirmCancelButton.setTextColor(Color.BLACK);

		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss();
		} catch (Exception ex) {}
		appInfo.loginDialog = new CustomDialog.Builder(Account_Transfer.this).setContentView(confirmDialogView).setCancelable(false).create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		ownDialog = appInfo.loginDialog;

		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					if (appInfo.loginDialog != null) appInfo.loginDialog.show();
				} catch (Exception ex) {}
			}
		}, 200);

	}

	@Override
	public void onPacket(final int packetId, final int code, byte[] data) {
		super.onPacket(packetId, code, data);
		// Only codes of 100 or more are handled; code 2495 disables the confirm button and changes
		// its background on the UI thread.
		if (code >= 100) {

			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						switch(code)
						{
							case 2495:

								confirmButton.setEnabled(false); //출금버튼 비활성
								confirmButton.setBackgroundResource(R.drawable.btn_orange_on); //출금버튼 비활성배경이미지
								break;
						}
					} catch (Exception ex) {}
				}
			});
		}
	}

	@Override
	public void onResponse(final int packetId, final byte[] data, final Object response) {
		super.onResponse(packetId, data, response);
		// Each reply is handled on the UI thread and chosen by packetId; other ids are ignored
		// here.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				RecordL1 responseL1 = null;
				RecordAlpha responseAlpha = null;

				if(packetId == 8175) // 입력 데이터 응답
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					responseL1 = new RecordL1();
					// Only the first size() bytes are wrapped, in the byte order given by
					// SocketClient.littleEndian, so data shorter than the record makes wrap throw
					// before any field is read.
					responseL1.setByteBuffer(ByteBuffer.wrap(data,0,responseL1.size()).order(SocketClient.littleEndian),0);

					deliveryDate = responseL1.textField2.get();
					accountTransferOut = responseL1.textField4.get();
					confirmAmount = responseL1.textField5.get();

					DebugLog.info("대체출금", "input_strDeliveryDate::"+deliveryDate);
					DebugLog.info("대체출금", "input_strAccountTransferOut::"+accountTransferOut);
					DebugLog.info("대체출금", "input_strConfirmAmont::"+confirmAmount);


					try {
						if(loadingDialog != null && loadingDialog.isShowing()){
							loadingDialog.dismiss();
							removeDialog(9);
						}
						priceText.setText(accountTransferOut);
						dateText.setText(deliveryDate);
						appInfo.applyOrientationLock(Account_Transfer.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //출금화면에서 세로 고정으로 돌려놓음
					} catch (Exception ex) {}

					// Set outside the try, so clicks are enabled again even if updating the views
					// throws.
					appInfo.visibleFlag = true;
				}
				else if(packetId == 8105) // 확인 데이터 응답
				{
					responseAlpha = new RecordAlpha();
					responseAlpha.setByteBuffer(ByteBuffer.wrap(data,0,responseAlpha.size()).order(SocketClient.littleEndian),0);

					confirmDeliveryDate = responseAlpha.text2.get();
					confirmAccountTransfer = responseAlpha.text4.get();
					transferInput = responseAlpha.text5.get();

					DebugLog.info("대체출금", "confirm_strDeliveryDate::"+confirmDeliveryDate);
					DebugLog.info("대체출금", "confirm_strAccountTransfer::"+confirmAccountTransfer);
					DebugLog.info("대체출금", "confirm_strTransferInput::"+transferInput);
					try {
						// The loading dialog is dismissed after 700 ms, while the confirm dialog
						// appears after 200 ms, so the two briefly overlap.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
									removeDialog(9);
								}
							}
						}, 700);
						// The confirm dialog is built synchronously so its text views exist before
						// the three setText calls.
						showConfirmDialog();
						confirmPriceText.setText(confirmAccountTransfer);
						confirmDateText.setText(confirmDeliveryDate);
						confirmInputText.setText(transferInput);
					} catch (Exception ex) {}
				}
				else if(packetId == 8106) // 완료 응답
				{
					try {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
									removeDialog(9);
								}
							}
						}, 700);
						// The completion dialog replaces any dialog in appInfo.loginDialog; the
						// loading dialog is removed after 700 ms.
						showCompleteDialog();
					} catch (Exception ex) {}
				}

			}
		});
	}

	@Override
	public void onError(int packetId, int errorCode) {
		super.onError(packetId, errorCode);
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				appInfo.applyOrientationLock(Account_Transfer.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //출금화면에서 세로 고정으로 돌려놓음
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				startActivity(new Intent(Account_Transfer.this, Chart.class));
				overridePendingTransition(0, 0);
				break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch(v.getId())
		{
			case R.id.account_transfer_ed_price:
				if(event.getAction() == KeyEvent.ACTION_UP)
				{
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_ENTER:
							InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(priceInput.getWindowToken(), 0);
							break;
					}
				}
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if(!appInfo.visibleFlag) {return;}

		switch(v.getId())
		{
			case R.id.account_transfer_btn_confirm:
				// Closes the amount input before sending, so the request uses the text already in
				// priceInput.
				if(progressDialog.isShowing()){ progressDialog.dismiss();}

				if(client.isOpen())
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
									removeDialog(9);
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								// Sends the field's raw text without trimming or removing commas.
								RequestBuilder.OrderRequests.sendRateAlertQuery(false, Account_Transfer.this, appInfo, priceInput.getText().toString());
							} catch (Exception ex) {}
						}
					});
				}

				break;
			case R.id.account_transfer_confirm_btn_confirm:
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
					appInfo.loginDialog.dismiss();
				if(client.isOpen())
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
									removeDialog(9);
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();

								// Commas are removed before sending, so "1,234,000" becomes
								// "1234000".
								String strTransferInput = transferInput.replace(",", "");

								DebugLog.info("대체출금", "strTransferInput : "+strTransferInput + "||confirm_strDeliveryDate" + confirmDeliveryDate);
								RequestBuilder.OrderRequests.sendRateAlertUpdate(false, Account_Transfer.this, appInfo, strTransferInput, confirmDeliveryDate);
							} catch (Exception ex) {}
						}
					});
				}


				break;
			case R.id.account_transfer_confirm_btn_cancel:
				// The confirm button is enabled again and the orientation lock applied only when
				// the dialog was showing. The input-data request then runs again as in onResume,
				// which refreshes the amount and date.
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
					appInfo.loginDialog.dismiss();
					confirmButton.setEnabled(true); //출금버튼 활성
					appInfo.applyOrientationLock(Account_Transfer.this, 3);
				}

				if(client.isOpen())
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if(loadingDialog != null && loadingDialog.isShowing()){
									loadingDialog.dismiss();
									removeDialog(9);
								}
								appInfo.visibleFlag = false;
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								RequestBuilder.OrderRequests.sendOrderModifyCancel(false, Account_Transfer.this, appInfo, "03");
							} catch (Exception ex) {}

						}
					});
				}
				break;
			case R.id.account_transfer_complete_btn_bank_detail:
				// Closes the completion dialog, then opens Bank_Detail and finishes this screen.
				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss();
				//bank_detail 으로 이동
				startActivity(new Intent(Account_Transfer.this, Bank_Detail.class));
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.account_transfer_ed_price: //출금금액 입력 edittext
				// Only when the field cannot take focus does a tap open progressDialog's amount
				// input.
				if (INFORMATION.autoRotateEnabled) {
					progressDialog.showFor(v, getString(R.string.transfer_amount), 0, 0, 10);
				}
				break;

				//title bar
			case R.id.account_transfer_navi_btn_back:
				// Each navigation case starts its target with no transition and finishes this
				// activity, so it does not stay on the back stack.
				startActivity(new Intent(Account_Transfer.this,Main_Menu.class));
				overridePendingTransition(0, 0);
				finish();
				break;

				//tab bar
			case R.id.account_transfer_tab_bar_btn_sise_new:
				startActivity(new Intent(Account_Transfer.this,Main_Sise.class));
				overridePendingTransition(0, 0);
				finish();
				break; //시세
			case R.id.account_transfer_tab_bar_btn_chart:
				startActivity(new Intent(Account_Transfer.this,Main_Chart.class));
				overridePendingTransition(0, 0);
				finish();
				break; //차트
			case R.id.account_transfer_tab_bar_btn_close_open:
				startActivity(new Intent(Account_Transfer.this,Position_Select.class));
				overridePendingTransition(0, 0);
				finish();
				break;
			case R.id.account_transfer_tab_bar_btn_news:
				startActivity(new Intent(Account_Transfer.this,Main_News.class));
				overridePendingTransition(0, 0);
				finish();
				break; //뉴스
			case R.id.account_transfer_tab_bar_btn_menu:
				startActivity(new Intent(Account_Transfer.this,Main_Menu.class));
				overridePendingTransition(0, 0);
				finish();
				break; //메뉴
			default:
				break;
		}
	}
}
