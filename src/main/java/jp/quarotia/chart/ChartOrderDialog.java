/*
 * Builds and shows the chart order flow's dialogs: a price-edit screen, an order confirmation, a
 * completion notice and client-error prompts, kept in the shared app slots permissionDialog and
 * loginDialog. Server replies arrive through onOrderResponse, where 8171 may replace the price,
 * sets confirmStep to 1 and picks the confirmation or an error prompt from a result code, and 8071
 * closes the price edit and shows completion. confirmStep steers how onClick closes dialogs and
 * which orientation-lock code it applies. Buttons and the expiry segment saved while the price
 * edit is built are restored by resetOrderButtons after later screens replace them. onClick
 * forwards every click to the registered ClickListener, so setClickListener must be called before
 * any button is pressed.
 */
package jp.quarotia.chart;

import app.torvanor.CustomerRecord;

import android.app.Activity;
import android.app.Service;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.model.EventData;

import app.ui.DialogHelper;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.AppUtils;

import app.chart.ChartConstants;
import app.chart.ChartEventDispatcher;
import app.chart.ChartListener;
import app.chart.ChartSession;
import app.chart.ChartUtil;

import app.core.SocketClient;

import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

/**
 * チャートオーダーダイアログ用クラス
 */
public class ChartOrderDialog
implements View.OnClickListener, ChartListener, ChartConstants,
AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener{

	private ChartSession chartHolder = ChartSession.getInstance();
	private ChartUtil orderManager = ChartUtil.getInstance();
	/**
	 * Used for the order quantity, for example 3000 is shown as "3,000".
	 */
	DecimalFormat lotFormat = new DecimalFormat("#,###");		// 3桁毎に','付ける
	private ChartEventDispatcher eventHandler = ChartEventDispatcher.getInstance();

	LayoutInflater inflater;	// LayoutInflaterクラスのオブジェクトをLayoutInflaterに代入
	/**
	 * Both layouts are inflated again on every show call, so the view fields below always point at
	 * the newest dialog's widgets.
	 */
	View completeView;	// チャート オーダー完了ダイアログレイアウト
	View confirmView;	// チャート オーダー確認ダイアログレイアウト

	TextView curNoText;	// テキスト/表示/通貨ペア
	LinearLayout curNoLayout;	// レイアウト/表示/通貨ペア
	TextView orderTypeText;	// テキスト/表示/注文種別
	LinearLayout marketCloseLayout;	// レイアウト/表示/約定方式
	TextView marketCloseText;	// テキスト/表示/約定方式
	LinearLayout bidAskLayout;	// レイアウト/表示/BID/ASK
	ImageView bidAskIcon;	// イメージ/表示/BID/ASK
	LinearLayout editPriceLayout;	// レイアウト/編集/注文価格
	EditText priceEdit;	// エディット/編集/注文価格
	LinearLayout priceLayout;	// レイアウト/表示/注文価格
	TextView priceText;	// テキスト/表示/注文価格
	LinearLayout lotLayout;	// レイアウト/表示/注文数
	TextView lotText;	// テキスト/表示/注文数
	/**
	 * expirationLayout shows the chosen expiry as text in the confirmation step, while
	 * expirationSegmentLayout holds the picker used in the price-edit step.
	 */
	LinearLayout expirationLayout;	// 注文期限　
	TextView expirationText;
	LinearLayout expirationSegmentLayout;	// 注文期限　セグメント
	Button completeOkButton;	// 完了ダイアログのOKボタン
	/**
	 * orderButton and backButton are reassigned on each confirm build; the saved copies are
	 * written only in the price-edit step, so resetOrderButtons can return to that screen's
	 * buttons after the confirmation replaced them.
	 */
	public Button orderButton;	// 確定ボタン（注文時）
	public Button savedOrderButton;	// 保存した確定ボタン
	public Button backButton;	// キャンセルボタン（注文時）
	public Button savedBackButton;	// 保存したキャンセルボタン
	/**
	 * onCheckedChanged reacts only when its group is this current reference, so groups from
	 * earlier inflations are ignored.
	 */
	public SegmentedRadioGroup_HighLow segmentGroup;
	public SegmentedRadioGroup_HighLow savedSegmentGroup;
	public RadioButton selectedRadio;

	/** ダイアログ表示フラグ */
	public boolean dialogShown;
	/** ダイアログ表示ステップ */
	public int confirmStep = 0;
	/** リストアイテムタッチ連打フラグ */
	public boolean listItemBusy = false;

	/**
	 * Child position in segmentGroup: 0 one day, 1 this week, 2 no expiry.
	 */
	public int segmentIndex = 0;
	/**
	 * Null until setClickListener is called; onClick calls it unconditionally.
	 */
	private ClickListener clickListener;

	public ChartOrderDialog() {
		clearListItemFlag();
	}

	/**
	 * クライアントエラーダイアログ
	 * 
	 * @param pattern : 0..OKのみダイアログ／1..NO/YESダイアログ／2..NO/YESダイアログ（YESで再確認）
	 * @param title : エラーメッセージタイトル（未使用）
	 * @param message : エラーメッセージ
	 */
	public void showClientErrorDialog(int pattern, String title,
			String message) {
		// Each dialog method applies the current mode's orientation before it builds anything.
		orderManager.applyOrientation(chartHolder.mode, chartHolder.context);
		try {
			// Only one loginDialog is kept: any dialog showing is closed before it is replaced. The
			// title argument is never displayed; message is used as the dialog title.
			if(null != chartHolder.app.loginDialog && chartHolder.app.loginDialog.isShowing()) {
				chartHolder.app.loginDialog.dismiss();
			}
		} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-onClientErrorDlg : " + e); }
		// Any pattern other than 0, 1 or 2 builds no dialog, though a dialog that was showing has
		// already been dismissed above.
		if(pattern == 0) {	//ok Only
			chartHolder.app.loginDialog = new CustomDialog.Builder(chartHolder.context).setTitle(message).setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Code 3 is the orientation-lock value this class uses whenever a loginDialog
					// screen is left; code 4 is used when the price edit is left.
					chartHolder.app.applyOrientationLock(chartHolder.context, 3);
				}
			}).create();

			chartHolder.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
			// The dialog is shown 200 ms later, not here. If loginDialog has been cleared by then,
			// nothing is shown.
			chartHolder.handlers[0].postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(null != chartHolder.app.loginDialog) { chartHolder.app.loginDialog.show(); }
					} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick.onClientErrorDlg(...).new Runnable() {...}-run : " + e); }
				}
			}, 200);

		} else if(pattern == 1) {	//NO YES
			// The positive slot carries the No label and cancels; the negative slot carries Yes
			// and goes ahead.
			chartHolder.app.loginDialog = new CustomDialog.Builder(chartHolder.context).setTitle(message).setCancelable(false)
			.setPositiveButton(chartHolder.context.getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chartHolder.app.applyOrientationLock(chartHolder.context, 3);
					// Cancelling returns the flow to the price-edit step and re-enables its saved
					// buttons so the user can edit again.
					chartHolder.chartView.orderDialog.confirmStep = 0;
					resetOrderButtons();
				}
			})
			.setNegativeButton(chartHolder.context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Yes builds the confirmation screen, which replaces this prompt in
					// loginDialog.
					showOrderConfirmDialog(1);	// 注文確認
				}
			}).create();

			chartHolder.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
			chartHolder.handlers[0].postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(null != chartHolder.app.loginDialog) { chartHolder.app.loginDialog.show(); }
					} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick.onClientErrorDlg(...).new Runnable() {...}-run : " + e); }
				}
			}, 200);

		} else if(pattern == 2) {	//NO YES2
			// Pattern 2 asks twice: Yes opens a second pattern-1 prompt with MSG_4013 as its
			// title, and only that prompt's Yes reaches the confirmation.
			chartHolder.app.loginDialog = new CustomDialog.Builder(chartHolder.context).setTitle(message).setCancelable(false)
			.setPositiveButton(chartHolder.context.getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					chartHolder.app.applyOrientationLock(chartHolder.context, 3);
					chartHolder.chartView.orderDialog.confirmStep = 0;
					resetOrderButtons();
				}
			})
			.setNegativeButton(chartHolder.context.getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					showClientErrorDialog(1, chartHolder.context.getResources().getString(R.string.MSG_4013), chartHolder.context.getResources().getString(R.string.MSG_4014));
				}
			}).create();

			chartHolder.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
			chartHolder.handlers[0].postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(null != chartHolder.app.loginDialog) { chartHolder.app.loginDialog.show(); }
					} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-onClientErrorDlg : " + e); }
				}
			}, 200);
		}
	}

	/**
	 * 保存したボタンとセグメントを戻し、ボタンを有効にする
	 */
	public void resetOrderButtons() {

		// When the price-edit step was never built the saved fields are null, so the buttons and
		// segmentGroup become null and the enable calls are skipped.
		orderButton = savedOrderButton;

		if(orderButton != null) {
			orderButton.setEnabled(true);
		}

		backButton = savedBackButton;

		if(backButton != null) {
			backButton.setEnabled(true);
		}

		segmentGroup = savedSegmentGroup;
	}

	/**
	 * 注文完了ダイアログ
	 */
	public void showOrderCompleteDialog() {
		orderManager.applyOrientation(chartHolder.mode, chartHolder.context);

		inflater = (LayoutInflater) chartHolder.context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);	// ファイルのlayoutを取得
		// The OK button of this layout is handled in onClick under chart_dlg_complete_btn_ok.
		completeView = inflater.inflate(R.layout.chart_dlg_complete, ((Activity) chartHolder.context).findViewById(R.id.chart_dlg_complete));

		completeOkButton = completeView.findViewById(R.id.chart_dlg_complete_btn_ok);	// Buttonのアドレスを取得
		completeOkButton.setOnClickListener(this);

		try {
			if(null != chartHolder.app.loginDialog && chartHolder.app.loginDialog.isShowing()) {
				chartHolder.app.loginDialog.dismiss();
			}
		} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-setOrderCompleteDlg : " + e); }
		chartHolder.app.loginDialog = new CustomDialog.Builder(chartHolder.context).setContentView(completeView).setCancelable(false).create();

		chartHolder.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		chartHolder.handlers[0].postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if(null != chartHolder.app.loginDialog) {
						chartHolder.app.loginDialog.show();
						// Set only inside the delayed task, after show has succeeded.
						dialogShown = true;
					}
				} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-setOrderCompleteDlg : " + e); }
			}
		}, 200);
	}

	/**
	 * 注文確認ダイアログ
	 * 
	 * @param step : 0..価格修正ダイアログ／1..注文確認ダイアログ
	 */
	public void showOrderConfirmDialog(int step) {
		orderManager.applyOrientation(chartHolder.mode, chartHolder.context);

		inflater = (LayoutInflater) chartHolder.context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);	// ファイルのlayoutを取得
		// Inflated anew on each call; every widget field below is rebound to this new view.
		confirmView = inflater.inflate(R.layout.chart_dlg_confirm, ((Activity) chartHolder.context).findViewById(R.id.chart_dlg_confirm));

		// Textのアドレスを取得
		curNoText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_curno);
		curNoLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_curno);
		orderTypeText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_order_type);
		marketCloseLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_market_close);
		marketCloseText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_market_close);
		bidAskLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_bid_ask);
		bidAskIcon = confirmView.findViewById(R.id.chart_dlg_confirm_iv_bid_ask);
		editPriceLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_ed_price);
		priceLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_price);
		priceText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_price);
		lotLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_lot);
		lotText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_lot);
		expirationLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_expiration_date);
		expirationText = confirmView.findViewById(R.id.chart_dlg_confirm_tv_expiration_date);
		expirationSegmentLayout = confirmView.findViewById(R.id.chart_dlg_confirm_ll_expiration_date_segment);
		// ButtonのアドレスをInflateIdを指定して取得
		backButton = confirmView.findViewById(R.id.chart_dlg_confirm_btn_back);
		backButton.setOnClickListener(this);
		orderButton = confirmView.findViewById(R.id.chart_dlg_confirm_btn_order);
		orderButton.setOnClickListener(this);

		segmentGroup = confirmView.findViewById(R.id.chart_segment);

		// Registered before the step branch, so the toggle in step 0 already reaches
		// onCheckedChanged.
		segmentGroup.setOnCheckedChangeListener(this);

		if(step == 0) { // 価格修正ダイアログ
			// Only this step stores the buttons and group, so they are the ones later restored by
			// resetOrderButtons.
			savedOrderButton = orderButton;
			savedBackButton = backButton;
			orderButton.setText(chartHolder.context.getString(R.string.confirm_do));
			priceEdit = confirmView.findViewById(R.id.chart_dlg_confirm_ed_price);

			priceLayout.setVisibility(LinearLayout.GONE);	// 価格（データ）非表示
			// Pre-filled from the current order price with the cursor at the end of the text.
			priceEdit.setText(chartHolder.chartView.orderSettings.price);
			priceEdit.setSelection(priceEdit.length());
			// With this flag set the field takes no keyboard focus; tapping it opens the helper
			// input panel instead.
			if(INFORMATION.autoRotateEnabled) {
				priceEdit.setFocusable(false);
				priceEdit.setCursorVisible(false);
			}
			expirationLayout.setVisibility(LinearLayout.GONE);	// 注文期限(データ) 非表示
			expirationSegmentLayout.setVisibility(LinearLayout.VISIBLE);	// 注文期限 セグメント 表示

			// Restores the stored expiry choice; checking that child fires onCheckedChanged when
			// it was not already checked, which writes its label to orderInfo index 7.
			segmentIndex = chartHolder.chartView.orderSettings.expirationIndex;
			savedSegmentGroup = segmentGroup;
			selectedRadio = (RadioButton) segmentGroup.getChildAt(segmentIndex);
			selectedRadio.toggle();

			// A tap opens the helper panel when enabled and always moves the cursor to the end of
			// any entered text.
			priceEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(INFORMATION.autoRotateEnabled) {
						chartHolder.helper.showFor(v, chartHolder.context.getString(R.string.order_price),
								EventData.getPipByCurNo(chartHolder.context, chartHolder.app.getCachedKey()),
								0, 9);
					}
					if(priceEdit.length() != 0) {
						if(priceEdit != null) {
							priceEdit.setSelection(priceEdit.length());
						}
					}
				}
			});

			priceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						if(priceEdit.length() !=0) {

							if(priceEdit != null) {
								priceEdit.setSelection(priceEdit.length());
							}
						}
					}
				}

			});

			// Only the Enter key-up path copies the edited text into orderSettings.price and
			// orderInfo index 6; text typed without Enter is not stored.
			priceEdit.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction() == KeyEvent.ACTION_UP) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER: {
							InputMethodManager im = (InputMethodManager)chartHolder.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
							im.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);

							chartHolder.chartView.orderSettings.price = priceEdit.getText().toString();
							chartHolder.chartView.orderSettings.orderInfo.set(6, chartHolder.chartView.orderSettings.price);	// 注文価格		
						}
						break;
						default:
							break;
						}
					}
					// Returning false lets the EditText still handle the key itself.
					return false;
				}
			});

		} else if(step == 1) {
			// The confirmation step is read-only: expiry and price are shown as text and the edit
			// field and picker are hidden.
			expirationLayout.setVisibility(LinearLayout.VISIBLE);	// 注文期限(データ)
			expirationSegmentLayout.setVisibility(LinearLayout.GONE);	// 注文期限 セグメント
			orderButton.setText(chartHolder.context.getString(R.string.order_complete));
			priceLayout.setVisibility(LinearLayout.VISIBLE);	// 価格（データ）表示
			editPriceLayout.setVisibility(LinearLayout.GONE);	// 修正価格（エディット）非表示

			// Refreshes index 6 from price, which the 8171 reply may have just replaced.
			chartHolder.chartView.orderSettings.orderInfo.set(6, chartHolder.chartView.orderSettings.price);	// 注文価格

		}

		// 通貨ペア
		curNoText.setText(AppUtils.toMiniFormat(chartHolder.chartView.orderSettings.symbol));
		// 注文種別
		orderTypeText.setText(chartHolder.context.getString(R.string.middle)
				+ "   " + chartHolder.chartView.orderSettings.orderInfo.get(3)
				+ chartHolder.context.getString(R.string.oco_order));
		// 約定方式
		marketCloseText.setText(chartHolder.chartView.orderSettings.orderInfo.get(5));
		// BID/ASK
		if(chartHolder.chartView.orderSettings.orderInfo.get(4).equals("true")) {
			// Only the exact string "true" selects the bid icon; anything else shows ask.
			bidAskIcon.setImageResource(R.drawable.img_icon_bid);
		}else{
			bidAskIcon.setImageResource(R.drawable.img_icon_ask);
		}
		// 価格（エディットorデータ）
		priceText.setText(chartHolder.chartView.orderSettings.orderInfo.get(6));

		// Quantity is stepCountValue times the count in index 2, for example 1000 × 3 = 3000,
		// shown as "3,000"; a non-numeric index 2 makes parseInt throw.
		int llQuantity = chartHolder.chartView.stepCountValue * Integer.parseInt(chartHolder.chartView.orderSettings.orderInfo.get(2));
		// 注文数
		lotText.setText(String.valueOf(lotFormat.format(llQuantity)));
		// 注文期限
		expirationText.setText(chartHolder.chartView.orderSettings.orderInfo.get(7));

		// The price edit lives in permissionDialog and is shown at once. The confirmation replaces
		// loginDialog and is shown 200 ms later on handlers[0]. dialogShown is set only once it
		// actually shows.
		if(step == 0) {	// 価格修正ダイアログ
			try {
				if(null != chartHolder.app.permissionDialog && chartHolder.app.permissionDialog.isShowing()) {
					chartHolder.app.permissionDialog.dismiss();
				}
			} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-setOrderConfirmDlg : " + e); }
			chartHolder.app.permissionDialog = new CustomDialog.Builder(chartHolder.context).setContentView(confirmView).setCancelable(false).create();

			chartHolder.app.permissionDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();

			chartHolder.app.permissionDialog.setOnKeyListener(DialogHelper.createKeyListener());
			// Shown at once, unlike the delayed loginDialog screens.
			chartHolder.app.permissionDialog.show();
		} else {
			try {
				if(null != chartHolder.app.loginDialog && chartHolder.app.loginDialog.isShowing()) {
					chartHolder.app.loginDialog.dismiss();
				}
			} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-setOrderConfirmDlg : " + e); }
			chartHolder.app.loginDialog = new CustomDialog.Builder(chartHolder.context).setContentView(confirmView).setCancelable(false).create();

			chartHolder.app.loginDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();

			chartHolder.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
			chartHolder.handlers[0].postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(null != chartHolder.app.loginDialog) {
							chartHolder.app.loginDialog.show();
							dialogShown = true;
						}
					} catch (Exception e) { DebugLog.error("CHART_CATCH", "On_ChartClick-setOrderConfirmDlg : " + e); }
				}
			}, 200);
		}

		// Re-enabled on each build because the order button's click disables both.
		orderButton.setEnabled(true);
		backButton.setEnabled(true);
	}

	/** 
	 * 注文応答
	 * 
	 * @param command : コマンド（8171..注文前チェック応答／8071..注文応答）
	 * @param body : 構造体
	 * @param obj : 未使用
	 */
	public void onOrderResponse(int command, byte[] body, Object obj) {

		// Each reply body is read from offset 0 as a CustomerRecord of its own size in
		// little-endian order.
		switch (command) {
		case 8171:
			CustomerRecord stOrderClientError = new CustomerRecord();
			stOrderClientError.setByteBuffer(ByteBuffer.wrap(body,
					0, stOrderClientError.size())
					.order(SocketClient.littleEndian), 0);

			// For limit and stop orders the reply's price field replaces the order price; other
			// order types keep their price.
			if(chartHolder.chartView.orderSettings.orderInfo.get(3).equals(chartHolder.context.getString(R.string.limit))) {
				// 指値
				chartHolder.chartView.orderSettings.price = stOrderClientError.text12.get();
			}
			if(chartHolder.chartView.orderSettings.orderInfo.get(3).equals(chartHolder.context.getString(R.string.stop))) {
				// 逆指値
				chartHolder.chartView.orderSettings.price = stOrderClientError.text18.get();
			}

			orderManager.onEndDialog();

			// This is set before any dialog is chosen, so the back and OK handlers treat the next
			// screen as the loginDialog step.
			chartHolder.chartView.orderDialog.confirmStep = 1;	// チャート オーダースタート

			// The trimmed result code selects the next screen: "0" confirmation, "1" or "2" a
			// pattern-1 prompt with different messages, "3" the two-stage pattern-2 prompt; any
			// other code shows nothing.
			if(stOrderClientError.text19.get().trim().equals("0")) {
				showOrderConfirmDialog(chartHolder.chartView.orderDialog.confirmStep);
			}else{
				if(stOrderClientError.text19.get().trim().equals("1")) {
					showClientErrorDialog(1, chartHolder.context.getResources().getString(R.string.MSG_4007), chartHolder.context.getResources().getString(R.string.MSG_4006));
				}else if(stOrderClientError.text19.get().trim().equals("2")) {
					showClientErrorDialog(1, chartHolder.context.getResources().getString(R.string.MSG_4013), chartHolder.context.getResources().getString(R.string.MSG_4014));
				}else if(stOrderClientError.text19.get().trim().equals("3")) {
					showClientErrorDialog(2, chartHolder.context.getResources().getString(R.string.MSG_4007), chartHolder.context.getResources().getString(R.string.MSG_4006));
				}
			}
			break;
		case 8071:
			try {
				// Closes the price-edit dialog, if still open, before the completion dialog
				// replaces loginDialog.
				if(null != chartHolder.app.permissionDialog && chartHolder.app.permissionDialog.isShowing()) {
					chartHolder.app.permissionDialog.dismiss();
				}
			} catch (Exception e) { }
			orderManager.onEndDialog();

			// Restores the price-edit buttons before the completion screen replaces loginDialog.
			resetOrderButtons();	// 注文状態ボタンパラメータ再設定
			showOrderCompleteDialog();	// 注文完了表示
			break;
		}
	}

	@Override
	public void OnClickChart(View v) {
	}

	/**
	 * 注文ダイアログクリックイベント
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back restores the saved buttons first, then closes the screen matching confirmStep and
		// applies its lock code.
		case R.id.chart_dlg_confirm_btn_back:	// 注文キャンセル
			resetOrderButtons();	// 注文状態ボタンパラメータ再設定
			// confirmStep tells which dialog is open: 0 is the price edit in permissionDialog, 1 is
			// the order confirmation in loginDialog.
			if(confirmStep == 0) {
				if(null != chartHolder.app.permissionDialog && chartHolder.app.permissionDialog.isShowing()) {
					chartHolder.app.permissionDialog.dismiss();
				}
				chartHolder.app.applyOrientationLock(chartHolder.context, 4);
			} else if(confirmStep == 1) {
				// Leaving the confirmation drops the flow back to step 0 and clears the shown flag
				// before closing it.
				confirmStep = 0;
				dialogShown = false;
				if(null != chartHolder.app.loginDialog && chartHolder.app.loginDialog.isShowing()) {
					chartHolder.app.loginDialog.dismiss();
				}
				chartHolder.app.applyOrientationLock(chartHolder.context, 3);
			}
			// 入力ヘルパーが表示中なら閉じる
			if(chartHolder.helper.isShowing()) {
				chartHolder.helper.dismiss();
			}break;
		case R.id.chart_dlg_confirm_btn_order:	// 注文確認（OK）
			// Both buttons stay disabled until a later confirm build or resetOrderButtons enables
			// them again, so a second tap cannot repeat the order.
			orderButton.setEnabled(false);
			backButton.setEnabled(false);
			break;
		case R.id.chart_dlg_complete_btn_ok:	// 注文完了確認
			// Closes whichever slot confirmStep points at; in step 1 the saved buttons are also
			// restored.
			if(confirmStep == 0) {
				if(null != chartHolder.app.permissionDialog && chartHolder.app.permissionDialog.isShowing()) {
					chartHolder.app.permissionDialog.dismiss();
				}
				chartHolder.app.applyOrientationLock(chartHolder.context, 4);
			} else if(confirmStep == 1) {
				if(null != chartHolder.app.loginDialog && chartHolder.app.loginDialog.isShowing()) {
					chartHolder.app.loginDialog.dismiss();
					dialogShown = false;
				}
				chartHolder.app.applyOrientationLock(chartHolder.context, 3);
				resetOrderButtons();	// 注文状態ボタンパラメータ再設定
			}
			break;
		}
		// Runs after the local handling for every clicked view, including ids not matched above.
		clickListener.OnClick(v);
		eventHandler.onClick(v);
	}

	/**
	 * Callback that receives every dialog click after this class has handled it.
	 */
	public interface ClickListener {

		public void OnClick(View v);

	}

	public void setClickListener(ClickListener listener) {

		clickListener = listener;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
		eventHandler.onTouch(parent, position);
		listItemBusy = false;
	}

	public void clearListItemFlag() {
		listItemBusy = false;
	}

	/**
	 * These listener callbacks are empty; this class reacts to UI events through onClick,
	 * onItemClick and onCheckedChanged.
	 */
	@Override
	public void onItemTouched(View v, int position) {
	}

	@Override
	public void onDialogDismissed(DialogInterface dialog) {
	}

	@Override
	public void onDataUpdated() {
	}

	@Override
	public void onItemSelected(View parent, int position, int id,
			String sformat) {
	}

	@Override
	public void onSelectionChanged(int state) {
	}

	@Override
	public void onCheckedChanged(RadioGroup rg, int id) {
		if(rg == segmentGroup) {
			// An id not listed keeps the previous segmentIndex.
			switch(id) {
			case R.id.chart_segment_day:	// 1日間
				segmentIndex = 0;
				break;
			case R.id.chart_segment_week:	// 当週
				segmentIndex = 1;
				break;
			case R.id.chart_segment_gtc:	// 無期限
				segmentIndex = 2;
				break;
			}
			// Keeps selectedRadio pointing at the chosen child so its label can be copied below.
			selectedRadio = (RadioButton) segmentGroup.getChildAt(segmentIndex);
			selectedRadio.toggle();

			ArrayList<String> arrOrderInfoCode = chartHolder.chartView.orderSettings.orderInfo;
			// Nothing is stored while orderInfo is null or empty.
			if((arrOrderInfoCode == null) || (arrOrderInfoCode.size() == 0)) {
			} else {
				// 注文期限（データ）
				chartHolder.chartView.orderSettings.orderInfo.set(7, selectedRadio.getText().toString());
			}
		}
	}

	@Override
	public void onCheckChanged(View v, int id) {
	}
}
