/*
 * Runs the screen for closing a held position with an OCO pair of a limit price and a stop price.
 * onCreate fills the form from values left in appInfo and the SPF_ORDER_SET preferences, then
 * pre-fills both prices from the latest rate. The complete button sends an order-entry-detail
 * request and the confirm dialog's order button a settlement request, both built from the same set
 * of fields. In onResponse, a reply with id 8176 carries a status that opens the confirm dialog or
 * a result dialog, and a reply with id 8073 opens the completion dialog, which leaves for the
 * order list or the position list. Every dialog here goes into the single shared slot
 * appInfo.loginDialog, and a ViewFlipper switches between the form (child 0), an expiration list
 * (child 1) and a date picker (child 2).
 */
package jp.quarotia.nomurafx;

import jp.quarotia.nomurafx.BaseActivity;
import app.torvanor.WideRecord;
import app.core.RequestBuilder;
import app.core.ResponseCallback;
import app.core.SocketClient;
import app.model.EventData;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import app.ui.NormalListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import jp.quarotia.util.CustomPickerLayout;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Acts as its own click, key and list-item listener, so onClick is one switch over view ids that
 * covers the form fields, the flipper pages and the buttons inside the inflated confirm and
 * completion dialogs.
 */
public class Order_Close_OCO extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {

	ViewFlipper viewFlipper;

	ScrollView scrollView;

	/**
	 * Pip offsets from the current rate used by refreshPriceFields; both stay 0 when the price
	 * pattern is the first entry of arrPricePattern or matches no entry.
	 */
	int limitPips;
	int stopPips;

	String orderKind;
	String symbol;
	String quantity;
	/**
	 * Holds the text "true" or "false" from appInfo.noticeBody; a "true" value shows the bid icon
	 * and puts the stop below the rate and the limit above it in refreshPriceFields.
	 */
	String isBidFlag;
	String extraFieldA;
	String positionText;
	String extraFieldB;
	String expirationDate;
	String extraFieldC;
	/**
	 * Filled from the form when the complete button is pressed, then replaced by the trimmed
	 * prices in the 8176 reply, so the settlement request sends the prices the server echoed
	 * rather than the typed ones.
	 */
	String limitPrice;
	String stopPrice;
	String expirationTime;
	String expirationSuffix;
	String auxCode;
	String extraFieldD;
	/**
	 * After onCreate this is the same list object as appInfo.recentSymbols, and it is passed
	 * unchanged to both order requests.
	 */
	ArrayList<String> positionIds;

	TextView newCloseLabel;
	ImageView askBidIcon;

	EditText limitPriceEdit;
	EditText stopPriceEdit;
	EditText lotEdit;
	TextView tradeUnitView;
	LinearLayout dateLayout;
	TextView dateView;
	LinearLayout gtdLayout;
	TextView gtdView;

	Button completeButton;
	ListView dateListView;

	SharedPreferences prefs;

	LayoutInflater inflater;
	View dialogView;

	TextView currencyView;

	TextView orderTypeView;

	LinearLayout marketCloseLayout;
	TextView marketCloseView;

	LinearLayout bidAskLayout;
	ImageView bidAskIcon;

	LinearLayout limitPriceLayout;
	TextView limitPriceView;

	LinearLayout stopPriceLayout;
	TextView stopPriceView;

	LinearLayout lotLayout;
	TextView lotView;

	LinearLayout expirationDateLayout;
	TextView expirationDateView;

	LinearLayout expirationGtdLayout;
	TextView expirationGtdView;

	LinearLayout anticipatoryLimitLayout;
	TextView anticipatoryLimitView;
	String anticipatoryLimitText;

	LinearLayout anticipatoryStopLayout;
	TextView anticipatoryStopView;
	String anticipatoryStopText;

	View completeView;
	Button confirmOrderButton;
	Button confirmBackButton;

	ArrayList<SelectItem> expirationItems;
	NormalListAdapter expirationAdapter;

	CustomPickerLayout datePicker;
	Button pickerConfirmButton;

	/**
	 * Debounce flag for the date row, the GTD row, the picker confirm button and the expiration
	 * list: a tap clears it and a posted task sets it again 1000 ms later, so taps inside that
	 * second are ignored.
	 */
	boolean clickAllowed = true;

	/**
	 * Parent activity cast at onCreate; its keyboardDialog serves as the input pad for the three
	 * edit fields.
	 */
	MainActivity2 tabGroup;
	Order_Close orderCloseParent;
	/**
	 * Taken from the static Position_Select.activity; the completion dialog's buttons finish it
	 * together with this activity.
	 */
	Position_Select positionSelectParent;

	String pricePattern;

	Button orderSelectButton;
	Button positionSelectButton;

	/**
	 * Shows a two-button dialog whose yes path depends on i_iStatus: 1 or 2 open the confirm
	 * dialog, and 3 chains into this method again with status 2, so the user passes two prompts
	 * before confirming. The no path re-enables the complete button and restores the orientation
	 * lock. The dialog text shown comes from i_sMessage.
	 */
	public void showResultDialog(int i_iStatus, String i_sTitle, String i_sMessage) {
		// Only one shared dialog is kept in appInfo.loginDialog. A visible one is dismissed
		// before it is replaced.
		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		final int action = i_iStatus;

		// The yes button is registered as the negative button and no as the positive one;
		// setCancelable(false) leaves these two buttons as the only way out.
		appInfo.loginDialog = new CustomDialog.Builder(Order_Close_OCO.this).setTitle(i_sMessage).setCancelable(false).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// appInfo.autoStart is held false for 500 ms around the tap, the same pattern used
				// before each order request and navigation in onClick.
				appInfo.autoStart = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.autoStart = true;
					}
				}, 500);

				if (action == 1 || action == 2) {
					showConfirmDialog();
				} else if (action == 3) {
					showResultDialog(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
				}
			}
		}).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				completeButton.setEnabled(true);
				appInfo.applyOrientationLock(Order_Close_OCO.this, 3);
			}
		}).create();

		// DialogHelper's key listener is attached to every dialog placed in appInfo.loginDialog in
		// this class.
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		// The dialog shown is whatever appInfo.loginDialog holds when this runs 200 ms
		// later, not necessarily the one built above. A NullPointerException from a cleared
		// reference is swallowed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					appInfo.loginDialog.show();
				} catch (NullPointerException e) {

				}
			}
		}, 200);

	}

	/**
	 * This dismisses tabGroup.keyboardDialog, the parent's dialog, not this activity's
	 * loadingDialog used for requests.
	 */
	public void hideInputsAndPopups() {

		// 全てのsoft keyboard非表示
		InputMethodManager i_oInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Each field is hidden by its own window token, so the keyboard is closed whichever of the
		// three fields opened it.
		i_oInputMethodManager.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
		i_oInputMethodManager.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
		i_oInputMethodManager.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);

		if (tabGroup.keyboardDialog.isShowing()) {
			tabGroup.keyboardDialog.dismiss();
		}
	}

	/**
	 * Builds the completion dialog from its own layout and routes its two buttons back into
	 * onClick, where each one navigates away and finishes this activity and the position screen.
	 */
	public void showCompleteDialog() {

		// The inflater is fetched again on each call, and completeView is rebuilt each time, so
		// buttons from an earlier completion dialog are no longer referenced.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		completeView = inflater.inflate(R.layout.order_close_oco_dlg_complete, findViewById(R.id.order_close_oco_dlg_complete));

		orderSelectButton = completeView.findViewById(R.id.order_close_oco_dlg_complete_btn_order_select);
		positionSelectButton = completeView.findViewById(R.id.order_close_oco_dlg_complete_btn_position_select);

		orderSelectButton.setOnClickListener(this);
		positionSelectButton.setOnClickListener(this);

		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		// Any dialog still showing was dismissed just above, so at most one dialog from this class
		// is on screen when the new one is shown 200 ms later.
		appInfo.loginDialog = new CustomDialog.Builder(Order_Close_OCO.this).setContentView(completeView).setCancelable(false).create();

		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					appInfo.loginDialog.show();
				} catch (NullPointerException e) {

				}
			}
		}, 200);
	}

	/**
	 * Inflates the confirm layout and fills it from the fields set by the complete button and the
	 * 8176 reply; the order and back buttons are routed to onClick. Both buttons start disabled
	 * and are enabled 700 ms later, so a tap carried over from the previous dialog cannot send the
	 * settlement order.
	 */
	public void showConfirmDialog() {

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		dialogView = inflater.inflate(R.layout.order_close_oco_dlg_confirm, findViewById(R.id.order_close_oco_dlg_confirm));

		orderTypeView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_order_type);

		currencyView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_curno);

		marketCloseLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_market_close);
		marketCloseView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_market_close);

		bidAskLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_bid_ask);
		bidAskIcon = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_iv_bid_ask);

		limitPriceLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_limit_price);
		limitPriceView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_limit_price);

		stopPriceLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_stop_price);
		stopPriceView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_stop_price);

		lotLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_lot);
		lotView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_lot);

		expirationDateLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_expiration_date);
		expirationDateView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_expiration_date);

		expirationGtdLayout = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_ll_expiration_date_gtd);
		expirationGtdView = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_tv_expiration_date_gtd);

		anticipatoryLimitLayout = dialogView.findViewById(R.id.order_close_middle_dlg_confirm_ll_anticipatory_profit_n_loss_limit_ll);
		anticipatoryLimitView = dialogView.findViewById(R.id.order_close_middle_dlg_confirm_anticipatory_profit_n_loss_limit_tv);

		anticipatoryStopLayout = dialogView.findViewById(R.id.order_close_middle_dlg_confirm_ll_anticipatory_profit_n_loss_stop_ll);
		anticipatoryStopView = dialogView.findViewById(R.id.order_close_middle_dlg_confirm_anticipatory_profit_n_loss_stop_tv);

		confirmOrderButton = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_btn_order);
		confirmBackButton = dialogView.findViewById(R.id.order_close_oco_dlg_confirm_btn_back);

		confirmOrderButton.setOnClickListener(this);
		confirmBackButton.setOnClickListener(this);

		confirmOrderButton.setEnabled(false);
		confirmBackButton.setEnabled(false);

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				confirmOrderButton.setEnabled(true);
				confirmBackButton.setEnabled(true);
			}
		}, 700);

		orderTypeView.setText(getString(R.string.oco) + "   " + getString(R.string.oco_order));
		currencyView.setText(AppUtils.toMiniFormat(symbol));
		// The close label and the prices come from fields, not from the edit boxes, so the dialog
		// shows what will be sent rather than what is typed now.
		marketCloseView.setText(newCloseLabel.getText().toString());

		// When isBidFlag is neither "true" nor "false" the icon keeps the image set in the layout.
		if (isBidFlag.equals("true")) {
			bidAskIcon.setImageResource(R.drawable.img_icon_bid);
		} else if (isBidFlag.equals("false")) {
			bidAskIcon.setImageResource(R.drawable.img_icon_ask);
		}

		limitPriceView.setText(limitPrice);
		stopPriceView.setText(stopPrice);

		// lotEdit must hold a plain integer here; an empty or non-numeric value makes parseInt
		// throw. The lot count is multiplied by the symbol's trading unit: 3 lots with a unit of
		// "10000" gives 30000 before formatting.
		int i_iTmpLotValue = Integer.parseInt(lotEdit.getText().toString());
		EventData i_oEventData = EventData.findEventByCurNo(this, symbol);
		String i_sTmpTradeUnit = i_oEventData.getTradingUnit();
		int i_iTradeUnit = Integer.parseInt(i_sTmpTradeUnit);
		int i_iTmpLot = i_iTmpLotValue * i_iTradeUnit;

		lotView.setText(INFORMATION.formatInt(String.valueOf(i_iTmpLot)));
		expirationDateView.setText(expirationDate);
		expirationGtdView.setText(expirationTime + "   " + expirationSuffix);

		// The GTD line in the dialog is shown only when the chosen expiration is the entry at
		// index 3 of arrExpirationDate, matching the rule used for gtdLayout on the form.
		if (dateView.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			expirationGtdLayout.setVisibility(View.VISIBLE);
		} else {
			expirationGtdLayout.setVisibility(View.GONE);
		}

		anticipatoryLimitView.setText(anticipatoryLimitText);
		anticipatoryStopView.setText(anticipatoryStopText);

		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		appInfo.loginDialog = new CustomDialog.Builder(Order_Close_OCO.this).setContentView(dialogView).setCancelable(false).create();

		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					appInfo.loginDialog.show();
				} catch (NullPointerException e) {

				}
			}
		}, 200);

	}

	/**
	 * Pre-fills the two price boxes from the last rate packet unless the saved price pattern is
	 * the first entry of arrPricePattern, in which case both boxes are cleared. The pattern is
	 * read from prefs again here instead of from pricePattern, and the pip counts come from
	 * limitPips and stopPips set in onCreate.
	 */
	public void refreshPriceFields() {

		if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
			// For a bid side the stop goes below the bid and the limit above it; for the ask side
			// the offsets are reversed. Example with bid "150.000", a per-pip value of 0.01, 3
			// decimals, stopPips 25 and limitPips 50: stop = 150.000 - 0.25 = "149.750", limit =
			// 150.000 + 0.50 = "150.500".
			if ("true".equals(isBidFlag)) {

				// The format string takes its decimal count from getPipByCurNo, so the text has
				// exactly as many decimals as that value gives for the symbol in dispatcher's tag.
				stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(this, dispatcher.getTag())) + "f", Double.parseDouble((dispatcher.getLastPacket().bidRate)) - stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(this, dispatcher.getTag()))));
				limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(this, dispatcher.getTag())) + "f", Double.parseDouble((dispatcher.getLastPacket().bidRate)) + limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(this, dispatcher.getTag()))));

			} else {

				stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(this, dispatcher.getTag())) + "f", Double.parseDouble((dispatcher.getLastPacket().askRate)) + stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(this, dispatcher.getTag()))));
				limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(this, dispatcher.getTag())) + "f", Double.parseDouble((dispatcher.getLastPacket().askRate)) - limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(this, dispatcher.getTag()))));

			}
		} else {
			stopPriceEdit.setText("");
			limitPriceEdit.setText("");
		}

	}

	@Override
	public void onPacket(int requestId, int packetSize, final byte[] packetData) {
		super.onPacket(requestId, packetSize, packetData);

		// Only packets for the two order ids that are at least 100 bytes long re-enable the
		// complete button, and only after 500 ms.
		if ((requestId == 8176 || requestId == 8073) && packetSize >= 100) {

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					completeButton.setEnabled(true);
				}
			}, 500);

		}
	}

	@Override
	public void onResponse(int requestId, final byte[] responseData, Object userData) {
		super.onResponse(requestId, responseData, userData);

		// Replies are ignored unless the parent Order_Close has tab 2 selected, so a reply
		// arriving while another tab is shown opens no dialog here.
		orderCloseParent = (Order_Close) getParent();
		int i_iType = orderCloseParent.getCurrentTab();
		if (!(i_iType == 2)) {
			return;
		}

		// The reply is parsed on the handler thread: the first size() bytes of responseData are
		// wrapped in a little-endian buffer and read as a WideRecord, so responseData must be at
		// least that long.
		if (requestId == 8176) {

			handler.post(new Runnable() {
				@Override
				public void run() {

					WideRecord i_oResData = new WideRecord();
					ByteBuffer i_oBuffer = ByteBuffer.wrap(responseData, 0, i_oResData.size());
					i_oBuffer.order(SocketClient.littleEndian);
					i_oResData.setByteBuffer(i_oBuffer, 0);
					// text17 carries the status that picks the next dialog below: "0" opens the
					// confirm dialog, "1", "2" and "3" open showResultDialog with that action, and
					// any other value opens no dialog.
					String i_sStatus = i_oResData.text17.get();

					String i_sTmpLimitPrice = i_oResData.text10.get();
					String i_sTmpStopPrice = i_oResData.text16.get();

					// The loading dialog is closed 700 ms later, after the next dialog has already
					// been built and queued for display.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (null != loadingDialog && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {

								}
							}

						}
					}, 700);

					// These fields are set before the status is tested, so the confirm dialog
					// opened now or later from showResultDialog shows the server's prices and
					// expected profit and loss texts.
					limitPrice = i_sTmpLimitPrice.trim();
					stopPrice = i_sTmpStopPrice.trim();
					anticipatoryLimitText = i_oResData.text21.get().trim();
					anticipatoryStopText = i_oResData.text22.get().trim();

					if (i_sStatus.trim().equals("0")) {
						showConfirmDialog();
					} else if (i_sStatus.trim().equals("1")) {
						showResultDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
					} else if (i_sStatus.trim().equals("2")) {
						showResultDialog(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
					} else if (i_sStatus.trim().equals("3")) {
						showResultDialog(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
					}

				}
			});

		} else if (requestId == 8073) {

			// A settlement reply needs no parsing; it only closes the loading dialog 700 ms later
			// and opens the completion dialog.
			handler.post(new Runnable() {
				@Override
				public void run() {

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {

							if (null != loadingDialog && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {
								}
							}
						}
					}, 700);
					showCompleteDialog();
				}
			});

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Opens the order list with a blank condition and today's date from getDateString(4), then
		// finishes both this activity and the position screen; the complete button is re-enabled
		// first.
		case R.id.order_close_oco_dlg_complete_btn_order_select:
			appInfo.autoStart = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appInfo.autoStart = true;
				}
			}, 500);

			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			completeButton.setEnabled(true);

			Intent i_oIntent = new Intent(this, Order_Select.class);
			i_oIntent.putExtra("ORDER_SELECT_CONDITION", " ");
			i_oIntent.putExtra("ORDER_SELECT_TODAY", appInfo.getDateString(4));

			startActivity(i_oIntent);
			overridePendingTransition(0, 0);
			positionSelectParent.finish();
			finish();
			break;
		case R.id.order_close_oco_dlg_complete_btn_position_select:
			appInfo.autoStart = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appInfo.autoStart = true;
				}
			}, 500);

			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			completeButton.setEnabled(true);

			startActivity(new Intent(this, Position_Select.class));
			overridePendingTransition(0, 0);
			positionSelectParent.finish();
			finish();
			break;

		case R.id.order_close_oco_dlg_confirm_btn_order:

			// The confirm dialog is dismissed whether or not the connection is open; when it is
			// closed nothing is sent and the complete button stays as it was.
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}

			// 様々な情報をサーバへへ送信する
			if (client.isOpen()) {
				appInfo.autoStart = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.autoStart = true;
					}
				}, 500);

				completeButton.setEnabled(false);

				handler.post(new Runnable() {
					@Override
					public void run() {

						// The screen is locked to portrait while the request is in flight; the
						// catch block below undoes this with applyOrientationLock and re-enables
						// the complete button, so a failed send leaves the form usable.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						try {
							if (null != loadingDialog && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							// Any earlier loading dialog is dismissed before a new one is created,
							// so the class keeps at most one loadingDialog, which the reply
							// handlers close.
							loadingDialog = DialogHelper.showLoadingDialog(Order_Close_OCO.this, null);
							loadingDialog.show();

							ResponseCallback i_oCallback = dispatcher.getListener();

							// Sends the same argument list as sendOrderEntryDetail, except that
							// limitPrice and stopPrice now hold the values from the 8176 reply.
							RequestBuilder.OrderRequests.sendSettlementOrder(false, i_oCallback, appInfo, orderKind, symbol, quantity, extraFieldA, isBidFlag, positionText, extraFieldB, expirationDate, extraFieldC, stopPrice, limitPrice, expirationTime, expirationSuffix, extraFieldD, auxCode, positionIds);

						} catch (Exception e) {
							if (null != loadingDialog && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							completeButton.setEnabled(true);
							appInfo.applyOrientationLock(Order_Close_OCO.this, 3);
						}
					}
				});

			}

			break;

		// Going back from the confirm dialog only closes it and restores the complete button and
		// orientation lock; the form keeps its values.
		case R.id.order_close_oco_dlg_confirm_btn_back:
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			completeButton.setEnabled(true);
			appInfo.applyOrientationLock(Order_Close_OCO.this, 3);
			break;

		case R.id.order_close_oco_input_ll_date:
			if (clickAllowed) {
				clickAllowed = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickAllowed = true;
					}
				}, 1000);
				hideInputsAndPopups();
				// The list is rebuilt from arrExpirationDate on each open, with the checkbox image
				// on the entry equal to the current dateView text and the fill image on the
				// others.
				expirationItems.clear();

				for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {

					if (dateView.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
						expirationItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
					} else {
						expirationItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
					}

				}

				expirationAdapter.notifyDataSetChanged();

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
				viewFlipper.setDisplayedChild(1);
			}
			break;

		case R.id.order_close_oco_input_ll_gtd:
			if (clickAllowed) {
				clickAllowed = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickAllowed = true;
					}
				}, 1000);
				// The picker is preset from the GTD text before sliding to child 2, so it opens on
				// the date already chosen.
				datePicker.setDate(this, gtdView.getText().toString());
				hideInputsAndPopups();
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
				viewFlipper.setDisplayedChild(2);
			}
			break;

		case R.id.order_close_oco_picker_confirm:
			if (clickAllowed) {
				clickAllowed = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickAllowed = true;
					}
				}, 1000);

				// Only the picker confirm button writes the picked date back; leaving child 2 any
				// other way keeps the old GTD text.
				gtdView.setText(datePicker.getDateValue());

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
				viewFlipper.setDisplayedChild(0);
			}
			break;

		case R.id.order_close_oco_input_complete:

			// When the connection is closed, nothing happens: the button stays enabled and no
			// request is built.
			if (client.isOpen()) {
				appInfo.autoStart = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						appInfo.autoStart = true;
					}
				}, 500);

				completeButton.setEnabled(false);
				hideInputsAndPopups();

				// Every request field is captured from the form at this moment, and
				// showConfirmDialog reads these fields later, so edits made after pressing the
				// button do not reach the confirm dialog.
				orderKind = "3";
				quantity = lotEdit.getText().toString();
				extraFieldA = "";
				positionText = newCloseLabel.getText().toString();
				extraFieldB = "";
				expirationDate = dateView.getText().toString();
				extraFieldC = "";
				limitPrice = limitPriceEdit.getText().toString();

				stopPrice = stopPriceEdit.getText().toString();

				extraFieldD = "";

				// GTD text is "<date> <time>"
				StringTokenizer i_oSt = new StringTokenizer(gtdView.getText().toString(), " ");
				String i_sParameterArray[] = new String[i_oSt.countTokens()];
				int i_iIndex = 0;
				while (i_oSt.hasMoreElements()) {
					i_sParameterArray[i_iIndex] = i_oSt.nextToken();
					i_iIndex++;
				}

				// gtdView must hold at least two space-separated tokens or these reads throw; any
				// further tokens are dropped. The split is done even when GTD is not the chosen
				// expiration, since gtdView always holds a default date from onCreate.
				expirationTime = i_sParameterArray[0];
				expirationSuffix = i_sParameterArray[1];

				handler.post(new Runnable() {
					@Override
					public void run() {

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						try {
							if (null != loadingDialog && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							loadingDialog = DialogHelper.showLoadingDialog(Order_Close_OCO.this, null);
							loadingDialog.show();

							ResponseCallback i_oCallback = dispatcher.getListener();

							RequestBuilder.OrderRequests.sendOrderEntryDetail(false, i_oCallback, appInfo, orderKind, symbol, quantity, extraFieldA, isBidFlag, positionText, extraFieldB, expirationDate, extraFieldC, stopPrice, limitPrice, expirationTime, expirationSuffix, extraFieldD, auxCode, positionIds);

						} catch (Exception e) {
							if (null != loadingDialog && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							completeButton.setEnabled(true);
							appInfo.applyOrientationLock(Order_Close_OCO.this, 3);
						}
					}
				});

			}
			break;

		// With INFORMATION.autoRotateEnabled set, taps on the lot field open the parent's keyboard
		// dialog with the symbol's pip digits; the limit and stop fields below differ only in
		// title and last argument.
		case R.id.order_close_oco_input_money:
			if (INFORMATION.autoRotateEnabled) {
				tabGroup.keyboardDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 4);
			}
			break;

		case R.id.order_close_oco_input_limit_price:
			if (INFORMATION.autoRotateEnabled) {
				tabGroup.keyboardDialog.showFor(v, getString(R.string.order_oco_limit_price), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 9);
			}
			break;

		case R.id.order_close_oco_input_stop_price:
			if (INFORMATION.autoRotateEnabled) {
				tabGroup.keyboardDialog.showFor(v, getString(R.string.order_oco_stop_price), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 9);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keep-screen-on flag is set only when INFORMATION.networkConnected is true at
		// creation.
		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.order_close_oco);
		tabGroup = (MainActivity2) getParent();

		viewFlipper = findViewById(R.id.order_close_oco_vf);
		// Only flipper children 0 and 1 get a white background here.
		viewFlipper.getChildAt(0).setBackgroundColor(Color.WHITE);
		viewFlipper.getChildAt(1).setBackgroundColor(Color.WHITE);

		positionSelectParent = (Position_Select) Position_Select.activity;

		scrollView = findViewById(R.id.order_close_oco_sv);

		newCloseLabel = findViewById(R.id.order_close_oco_input_new_close);
		askBidIcon = findViewById(R.id.order_close_oco_input_ask_bid);

		limitPriceEdit = findViewById(R.id.order_close_oco_input_limit_price);
		limitPriceEdit.setOnClickListener(this);
		limitPriceEdit.setOnKeyListener(this);

		stopPriceEdit = findViewById(R.id.order_close_oco_input_stop_price);
		stopPriceEdit.setOnClickListener(this);
		stopPriceEdit.setOnKeyListener(this);

		lotEdit = findViewById(R.id.order_close_oco_input_money);
		lotEdit.setOnClickListener(this);
		lotEdit.setOnKeyListener(this);

		tradeUnitView = findViewById(R.id.order_close_oco_input_trade_unit);

		dateLayout = findViewById(R.id.order_close_oco_input_ll_date);
		dateLayout.setOnClickListener(this);
		dateView = findViewById(R.id.order_close_oco_input_date);

		gtdLayout = findViewById(R.id.order_close_oco_input_ll_gtd);
		gtdLayout.setVisibility(View.GONE);
		gtdLayout.setOnClickListener(this);
		gtdView = findViewById(R.id.order_close_oco_input_gtd);

		completeButton = findViewById(R.id.order_close_oco_input_complete);
		completeButton.setOnClickListener(this);

		// With this flag set, the three fields take no focus or cursor, and taps open the input
		// from tabGroup.keyboardDialog instead (see onClick).
		if (INFORMATION.autoRotateEnabled) {
			limitPriceEdit.setFocusable(false);
			stopPriceEdit.setFocusable(false);
			lotEdit.setFocusable(false);

			limitPriceEdit.setCursorVisible(false);
			stopPriceEdit.setCursorVisible(false);
			lotEdit.setCursorVisible(false);
		}

		expirationItems = new ArrayList<SelectItem>();
		expirationAdapter = new NormalListAdapter(this, R.layout.select_normal_item, expirationItems);

		dateListView = findViewById(R.id.order_close_oco_lv_date);
		dateListView.setAdapter(expirationAdapter);
		dateListView.setOnItemClickListener(this);

		datePicker = findViewById(R.id.order_close_oco_picker);
		datePicker.setup(this, Calendar.getInstance(), false);

		pickerConfirmButton = findViewById(R.id.order_close_oco_picker_confirm);
		pickerConfirmButton.setOnClickListener(this);

		positionIds = new ArrayList<String>();

		// An empty appInfo.customerNotice falls back to "USD/JPY".
		if (appInfo.customerNotice.equals("")) {
			symbol = "USD/JPY";
		} else {
			symbol = appInfo.customerNotice;
		}

		try {
			// The lot count is the notional in appInfo.noticeTitle divided by the trading unit,
			// both with commas removed, using integer division: "25,000" over "10,000" gives 2. A
			// parse failure or a zero unit leaves the field empty.
			lotEdit.setText(String.valueOf(Integer.parseInt(appInfo.noticeTitle.replace(",", "")) / Integer.parseInt(EventData.getTradingUnitByCurNo(this, symbol).replace(",", ""))));
		} catch (Exception e) {
			lotEdit.setText("");
		}

		isBidFlag = appInfo.noticeBody;
		if (isBidFlag.equals("true")) {
			askBidIcon.setImageResource(R.drawable.img_icon_bid);
		} else if (isBidFlag.equals("false")) {
			askBidIcon.setImageResource(R.drawable.img_icon_ask);
		}

		// auxCode is taken from appInfo.noticeLink and sent unchanged in both order requests.
		auxCode = appInfo.noticeLink;

		// After this line, positionIds is the same list object as appInfo.recentSymbols, so a
		// change made through either is seen by both. The list created above is dropped.
		positionIds.clear();
		positionIds = appInfo.recentSymbols;

		prefs = getSharedPreferences("SPF_ORDER_SET", Activity.MODE_PRIVATE);

		// Time in force defaults to the entry at index 2 of arrExpirationDate, and the GTD row is
		// shown only for the entry at index 3, the same test used in onItemClick and the confirm
		// dialog.
		dateView.setText(prefs.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
		if (dateView.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			gtdLayout.setVisibility(View.VISIBLE);
		}

		gtdView.setText(appInfo.getDateString(5));

		// The saved pattern picks the pip offsets: the first entry means none, the next three read
		// their own limit and stop keys with defaults 50/25, 100/50 and 200/100.
		pricePattern = prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);

		if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
			limitPips = 0;
			stopPips = 0;
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[1])) {
			limitPips = prefs.getInt("PATTERN_A_LIMIT", 50);
			stopPips = prefs.getInt("PATTERN_A_STOP", 25);
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[2])) {
			limitPips = prefs.getInt("PATTERN_B_LIMIT", 100);
			stopPips = prefs.getInt("PATTERN_B_STOP", 50);
		} else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[3])) {
			limitPips = prefs.getInt("PATTERN_C_LIMIT", 200);
			stopPips = prefs.getInt("PATTERN_C_STOP", 100);
		}

		// Needs the dispatcher's last packet to be present when a non-first pattern is saved,
		// because both prices are derived from its rate.
		refreshPriceFields();

		// Clearing the shared slot means the dismiss checks in this class do not act on a dialog
		// left by another screen.
		appInfo.loginDialog = null;

	}

	@Override
	public void onDestroy() {
		// Every reference is cleared after the superclass runs, so any callback posted earlier
		// that runs after this point finds null fields.
		super.onDestroy();

		viewFlipper = null;

		scrollView = null;

		prefs = null;
		pricePattern = null;

		limitPips = 0;
		stopPips = 0;

		orderKind = null;
		symbol = null;
		quantity = null;
		isBidFlag = null;
		extraFieldA = null;
		positionText = null;
		extraFieldB = null;
		expirationDate = null;
		extraFieldC = null;
		limitPrice = null;
		stopPrice = null;
		expirationTime = null;
		expirationSuffix = null;
		extraFieldD = null;
		auxCode = null;
		positionIds = null;

		newCloseLabel = null;
		askBidIcon = null;

		limitPriceEdit = null;
		stopPriceEdit = null;
		lotEdit = null;
		tradeUnitView = null;
		dateLayout = null;
		dateView = null;
		gtdLayout = null;
		gtdView = null;

		completeButton = null;

		inflater = null;
		dialogView = null;

		currencyView = null;

		orderTypeView = null;

		marketCloseLayout = null;
		marketCloseView = null;

		bidAskLayout = null;
		bidAskIcon = null;

		limitPriceLayout = null;
		limitPriceView = null;

		stopPriceLayout = null;
		stopPriceView = null;

		lotLayout = null;
		lotView = null;

		expirationDateLayout = null;
		expirationDateView = null;

		expirationGtdLayout = null;
		expirationGtdView = null;

		anticipatoryLimitLayout = null;
		anticipatoryLimitView = null;

		anticipatoryStopLayout = null;
		anticipatoryStopView = null;

		completeView = null;

		confirmOrderButton = null;
		confirmBackButton = null;

		orderSelectButton = null;
		positionSelectButton = null;

		expirationItems = null;
		expirationAdapter = null;

		dateListView = null;

		datePicker = null;

		pickerConfirmButton = null;
	}

	/**
	 * Handles taps in the expiration list; the date is updated only while child 1 is displayed,
	 * and the flipper always slides back to the form afterwards.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {

		if (clickAllowed) {
			clickAllowed = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clickAllowed = true;
				}
			}, 1000);

			if (viewFlipper.getDisplayedChild() == 1) {
				dateView.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
				// Picking index 3 resets the GTD date to the default from getDateString(5), shows
				// its row and scrolls to the bottom 100 ms later so the new row is in view.
				if (position == 3) {
					gtdView.setText(appInfo.getDateString(5));
					gtdLayout.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.smoothScrollTo(0, scrollView.getHeight());
						}
					}, 100);
				} else {
					gtdLayout.setVisibility(View.GONE);
				}
			}

			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			viewFlipper.setDisplayedChild(0);
		}

	}

	// オーダー補助セレクトのEventListern設定
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		// The cases have no break until the lot case, so Enter in the limit field also runs the
		// stop and lot checks, hiding the keyboard from all three windows; returning false lets
		// the key go on to the default handling.
		switch (view.getId()) {
		case R.id.order_close_oco_input_limit_price:
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager i_oInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				i_oInputMethodManager.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
			}
		case R.id.order_close_oco_input_stop_price:
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager i_oInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				i_oInputMethodManager.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
			}
		case R.id.order_close_oco_input_money:
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager i_oInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				i_oInputMethodManager.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
			}
			break;
		}

		return false;

	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen closes keyboards and the parent's keyboard dialog and jumps straight
		// to the form page with no animation, so it reopens on child 0.
		hideInputsAndPopups();

		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.none));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.none));
		viewFlipper.setDisplayedChild(0);
	}

	@Override
	public void onResume() {
		super.onResume();

		// When LauncherActivity.ready is false the activity closes itself before touching any
		// view.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		try {
			// The trade unit label is refreshed on every resume, and a lookup failure leaves the
			// old text in place.
			tradeUnitView.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(this, symbol)));
		} catch (Exception e) {
		}

		// Resuming always re-enables the complete button, even if an earlier request left it
		// disabled.
		completeButton.setEnabled(true);
	}

	@Override
	public void onEvent(int requestId, byte[] responseData, Object userData) {
		super.onEvent(requestId, responseData, userData);
	}

	@Override
	public void onError(int requestId, int responseCode) {
		super.onError(requestId, responseCode);
	}

	@Override
	public void onStatus(int statusCode) {
		super.onStatus(statusCode);
	}

	@Override
	public void onBackPressed() {
		// Back opens the app's exit dialog instead of closing this screen.
		appInfo.showExitDialog(this, false);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onList(ArrayList<Integer> list) {
		super.onList(list);
	}

	@Override
	public void onMessage(final String sender, final String message) {
		handler.post(new Runnable() {
			@Override
			public void run() {

			}
		});
	}

	@Override
	public void onMessage2(String i_sKey) {
		super.onMessage2(i_sKey);
	}

	@Override
	public void onNotify(int requestId, byte[] responseData, Object userData) {
		super.onNotify(requestId, responseData, userData);
	}

}
