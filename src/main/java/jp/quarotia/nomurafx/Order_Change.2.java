package jp.quarotia.nomurafx;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import picker.OnPickerCancelListener;
import picker.OnPickerSelectListener;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import ui.OrderDialog;

/**
 * Screen for changing an existing order. Which rows are shown depends on changeExtra, the order
 * step and string codes in orderFields.
 */
public class Order_Change extends MainActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener, OnPickerSelectListener, OnPickerCancelListener, OrderDialog.OnOrderListener {
	boolean operable = true;
	ViewFlipper flipper;
	ViewFlipper curNoFlipper;
	Button backButton;
	Button[] buttons;
	ImageView sideIcon;
	TextView curNoText;
	TextView typeText;
	TextView labelTv;
	TextView amountText;

	// 確認ダイアログ
	LayoutInflater inflater;
	View dialogView;
	TextView currentNoTv; // 現在口数
	TextView orderTypeTv; // 種別
	LinearLayout conditionLayout; // レイアウト（成行口数）
	TextView marketCloseTv; // 成行口数
	LinearLayout bidAskLayout; // レイアウト（売買）
	ImageView bidAskImage; // 売買
	LinearLayout priceLayout; // レイアウト（注文価格）
	TextView priceTv; // 注文価格
	TextView priceLabelTv; // 注文価格ラベル
	LinearLayout changePriceLayout; // レイアウト（変更後注文価格）
	TextView changePriceTv; // 変更後注文価格

	LinearLayout limitLayout; // レイアウト（逆指値価格）
	TextView limitPriceText; // 逆指値価格
	LinearLayout limitPriceLayout; // レイアウト（指値価格）
	TextView limitPriceTv; // 指値価格
	LinearLayout lotLayoutSecond; // レイアウト（注文数量）
	TextView lotTv; // 注文数量

	LinearLayout stateLayout; // レイアウト（有効期限）
	TextView expiryText; // 有効期限
	LinearLayout expirationLayout; // レイアウト（受渡日）
	TextView expirationTv; // 受渡日
	LinearLayout expiryLayout;// 有効期限GTD
	TextView gtdTv; // 有効期限GTD
	Button orderButton;// 注文変更するボタン
	Button backButton2; // 注文画面に戻るボタン

	TextView firstOrderTv; // １次Title
	TextView secondOrderText; // ２次Title
	LinearLayout lot2Layout; // レイアウト（注文数量）
	TextView lot2Tv; // 注文数量
	LinearLayout bidAskLayout2; // レイアウト（売買）
	ImageView secondSideIcon; // 2次売買
	LinearLayout priceLayout2; // レイアウト（注文価格）
	TextView priceTv2; // 注文価格
	TextView priceLabel2Tv; // 注文価格ラベル
	LinearLayout changePriceLayout2; // レイアウト（変更後注文価格）
	TextView changePriceTv2; // 変更後注文価格

	LinearLayout ocoStopLayout; // レイアウト（逆指値価格）
	TextView ocoLimitText; // 逆指値価格
	TextView priceLabel;// 逆指値価格ラベル
	LinearLayout limitPriceLayout2; // レイアウト（指値価格）
	TextView limitPriceTv2; // 指値価格
	TextView limitPriceLabelTv;// 指値価格ラベル
	LinearLayout stateLayout2; // レイアウト（有効期限）
	TextView secondExpiryText; // 有効期限
	LinearLayout expirationLayout2; // レイアウト（受渡日）
	TextView expirationTv2; // 2次受渡日
	LinearLayout gtdLayout22;// 有効期限GTD
	TextView gtdTv2; // 有効期限GTD

	// 入力画面
	TextView nameLabel;
	TextView priceHeaderTv;
	EditText marketLimitMoneyEdit;
	EditText quantityEdit;
	TextView panel1PriceText;
	EditText panel1PriceEdit;
	EditText priceEdit;
	EditText limitPriceEdit;
	TextView orderTypeInput;
	EditText limitPriceInput;
	EditText orderPriceInput;
	TextView panel2TypeText;
	TextView orderPriceLabelTv;
	EditText limitPriceEdit2;
	EditText expirationEdit;

	LinearLayout orderKindLayout;
	LinearLayout limitOrderPriceLayout;
	LinearLayout currentPriceLayout;
	LinearLayout currentLimitLayout;
	LinearLayout adjPriceLayout;
	LinearLayout date1Layout;
	LinearLayout date2Layout;
	LinearLayout stopPriceRowLayout;
	LinearLayout panel1StateLayout;
	LinearLayout slippageLayout;
	LinearLayout panel1GtdLayout;
	LinearLayout gtdRowLayout;
	LinearLayout secondPriceRowLayout;
	LinearLayout layoutBottom;
	LinearLayout panel2HeaderLayout;
	LinearLayout panel2StopLayout;
	LinearLayout panel2LimitLayout;
	LinearLayout panel2QuantityLayout;
	LinearLayout panel2RemainLayout;
	LinearLayout panel2GtdLayout;

	INFORMATION info;
	/**
	 * Expected to be "1", "2" or "3". Other values skip every per-extra branch in setOrderStep.
	 */
	String changeExtra;
	int orderType;

	String quantity;
	String amount;
	String orderPrice2;
	String firstPrice;

	/**
	 * Codes are read by position and compared as strings. Indices 2, 11, 21 and 26 are read in
	 * setOrderStep.
	 */
	ArrayList<String> orderFields;
	String firstOrderType;
	String limitPriceValue;
	String firstStopPrice;
	String secondStopPrice;
	String label;
	
	/**
	 * Builds the change-confirmation dialog from a fresh inflation, binds every row, and lays it
	 * out for the current orderType. It then replaces the dialog held in info.loginDialog.
	 */
	public void showConfirmDialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.order_change_dlg_confirm,(ViewGroup) findViewById(R.id.order_change_dlg_confirm));
		currentNoTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_curno);//現在口数
		orderTypeTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_order_type);//種別
		
		conditionLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_market_close);//成行口数
		marketCloseTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_market_close);//成行口数
		
		bidAskLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_bid_ask);//１次売買
		bidAskImage = (ImageView) dialogView.findViewById(R.id.order_change_dlg_confirm_iv_bid_ask); //１次売買
		
		priceLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_price);//１次注文価格
		priceTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_price);//１次注文価格
		priceLabelTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_price); //１次注文価格ラベル

		changePriceLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_change_price); // 変更後注文価格
		changePriceTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_change_price); // 変更後注文価格
		
		limitLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_stop_price);//１次逆指値価格
		limitPriceText = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_stop_price);//１次逆指値
		
		limitPriceLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_limit_price);//１次指値
		limitPriceTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_limit_price);//1次指値価格
		
		lotLayoutSecond = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_lot); //１次注文数量
		lotTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_lot);
		
		stateLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_state); // 有効期限
		expiryText = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_state);
		expirationLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date);//１次受渡日
		expirationTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date);//１次受渡日
		expiryLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_gtd);// 有効期限GTD
		gtdTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_gtd);// 有効期限GTD
		
		orderButton = (Button) dialogView.findViewById(R.id.order_change_dlg_confirm_btn_order);
		backButton2 = (Button) dialogView.findViewById(R.id.order_change_dlg_confirm_btn_back);
		
		firstOrderTv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_first_order); //１次Title
		secondOrderText = (TextView)dialogView.findViewById(R.id.order_change_dlg_confirm_tv_second_order);//２次Title
		lot2Layout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_lot_2); // 注文数量
		lot2Tv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_lot_2); // 注文数量
		
		bidAskLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_bid_ask_2); // 2次売買
		secondSideIcon = (ImageView) dialogView.findViewById(R.id.order_change_dlg_confirm_iv_bid_ask_2); // 2次
		
		priceLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_price_2); // 注文価格
		priceTv2 = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_price_2); // 2次注文価格
		priceLabel2Tv = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_price_2); // 注文価格ラベル
		changePriceLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_change_price_2); // レイアウト（変更後注文価格）
		changePriceTv2 = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_change_price_2); // 変更後注文価格
		
		ocoStopLayout = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_stop_price_2); // レイアウト（逆指値価格）
		ocoLimitText = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_stop_price_2); // 逆指値価格
		
		priceLabel = (TextView)dialogView.findViewById(R.id.order_change_dlg_confirm_stop_price_tv);//価格ラベル
		
		limitPriceLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_limit_price_2); // 指値
		limitPriceTv2 = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_limit_price_2); // 指値価格
		
		limitPriceLabelTv = (TextView)dialogView.findViewById(R.id.order_change_dlg_confirm_limit_price_tv);
		
		stateLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_state_2); // ２次有効期限
		secondExpiryText = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_state_2); // ２次有効期限
		expirationLayout2 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_2); // レイアウト（受渡日）
		expirationTv2 = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_2); // 2次受渡日
		gtdLayout22 = (LinearLayout) dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_gtd_2); // GTD
		gtdTv2 = (TextView) dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_gtd_2); // GTD
		
		orderButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		// Runs only after every confirmation field above is bound to the new dialogView. The
		// fields must be rebound on each call because a fresh view is inflated each time.
		applyOrderTypeLayout(this.orderType);
		
		// Any dialog already held in info.loginDialog is dismissed before the slot is overwritten.
		// Otherwise it would stay on screen with no reference left to close it. Exceptions are
		// swallowed so a failed dismiss does not stop the new dialog being built.
		try {
			// 先に表示しているダイアログを消す
			if(info.loginDialog != null && info.loginDialog.isShowing()) {
				info.loginDialog.dismiss();
			}
		} catch(Exception e) { }
		
		// Not cancelable, so back or an outside touch does not close it. Exit goes through
		// orderButton or backButton2, both routed to this class's onClick, or through the
		// DialogHelper key listener.
		info.loginDialog = new CustomDialog.Builder(this).setContentView(dialogView).setCancelable(false).create();
		info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		// The dialog is shown 200 ms later, not at once. The runnable reads info.loginDialog when
		// it runs, so a dialog stored there in those 200 ms is shown in place of this one. A null
		// there shows nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// ダイアログ表示します
					if(info.loginDialog != null) {
						info.loginDialog.show();
					}
				} catch(Exception e) {
				}
			}
		}, 200);
	}
	
    
	/*
	 *  数量欄への値の設定
	 */
	public void setPrice(String type, String price) {
		if(type.equals("1")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		} else if(type.equals("2")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		} else if(type.equals("3")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		}
		quantity = price;
	}
	
	/*
	 *  価格欄への値の設定
	 */
	public void setValues(String type, String price, String price2) {
		if(type.equals("1")) {
			priceEdit.setText(price);
			panel1PriceEdit.setText(price); 
		} else if(type.equals("2")) {
			priceEdit.setText(price); 
			orderPriceInput.setText(price);
		} else if(type.equals("3")) {
			panel1PriceEdit.setText(price); 
			orderPriceInput.setText(price2); 
		}
		firstPrice = price;
		// orderPrice2 takes price only for type "2", and price2 for any other type. For example,
		// setValues("2", "101.5", "99") stores "101.5", while type "3" with the same values stores
		// "99".
		if (type.equals("2")) {
			orderPrice2 = price;
		}else{
			orderPrice2 = price2;
		}
	}
	
	
	/*
	 *  表示されている項目の設定
	 */
	public void setOrderStep(int orderStep) {
		// Field 2 equal to "3" skips prefilling limitPriceEdit with amount, so the field keeps its
		// previous text.
		if (!orderFields.get(2).equals("3")) {
			limitPriceEdit.setText(amount);
		}
		
		nameLabel.setText(firstOrderType);
		
		// The shared rows are reset to VISIBLE on every call, so each case only hides what it does
		// not use. Without this reset, rows hidden by an earlier call would stay gone.
		orderKindLayout.setVisibility(View.VISIBLE);
		
		limitOrderPriceLayout.setVisibility(View.VISIBLE);
		currentPriceLayout.setVisibility(View.VISIBLE);
		currentLimitLayout.setVisibility(View.VISIBLE);
		
		adjPriceLayout.setVisibility(View.VISIBLE);
		date1Layout.setVisibility(View.VISIBLE);//date1
		date2Layout.setVisibility(View.VISIBLE);//date2
		
		
		// For extras "1" and "2", field 11 equal to "9" switches all three price labels to the
		// stop-price text. Any other value uses the plain order-price text.
		if (changeExtra.equals("1")||changeExtra.equals("2")) {
		  if (orderFields.get(11).equals("9")) {
			  priceHeaderTv.setText(R.string.order_oco_stop_price);
			  panel1PriceText.setText(R.string.order_oco_stop_price);
			  orderPriceLabelTv.setText(R.string.order_oco_stop_price);//注文価格ラベル
		  } else {
			  priceHeaderTv.setText(R.string.order_price);
			  panel1PriceText.setText(R.string.order_price);
			  orderPriceLabelTv.setText(R.string.order_price);//注文価格ラベル
		  }
		  
		}
		// For extra "3", field 21 chooses the label, and only orderPriceLabelTv is changed.
		// priceHeaderTv and panel1PriceText keep whatever text they already had.
		if (changeExtra.equals("3")) {
			if (this.orderFields.get(21).equals("9")){
				orderPriceLabelTv.setText(R.string.order_oco_stop_price);//注文価格ラベル
			}else{
				orderPriceLabelTv.setText(R.string.order_price);//注文価格ラベル
			}
				
		}
		// 注文ステップごとの表示切替
		
		switch(orderStep) {
		// Step 0 hides all six shared rows that were just made visible.
		case 0:
			limitOrderPriceLayout.setVisibility(View.GONE);
			currentPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			date2Layout.setVisibility(View.GONE);
			break;
		case 1:
			currentPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		case 2:
			// Steps 2, 3 and 4 overwrite priceEdit with firstStopPrice, replacing the price set by
			// setValues.
			priceEdit.setText(firstStopPrice);
			
			currentPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		case 3:
			priceEdit.setText(firstStopPrice);
			limitOrderPriceLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			
			// A non-empty field 26 makes limitPriceInput read-only. It is disabled and not
			// focusable by key or touch, so the keyboard cannot reach it.
			if (!orderFields.get(26).equals(""))
			{
				limitPriceInput.setEnabled(false);
				limitPriceInput.setFocusable(false);
				limitPriceInput.setFocusableInTouchMode(false);
				// setBackgroundResource can replace the view's padding with the drawable's own, so
				// the padding is set after it. The right padding of 15 is in pixels, not dp.
				limitPriceInput.setBackgroundResource(R.drawable.bg_edit_);
				limitPriceInput.setPadding(0, 0, 15, 0);
			}
			break;
		case 4:
			priceEdit.setText(firstStopPrice);
			currentPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		case 5:
			orderKindLayout.setVisibility(View.GONE);
			// Step 5 alone uses firstPrice rather than firstStopPrice, and it also hides the
			// order-kind row.
			priceEdit.setText(firstPrice);
			limitOrderPriceLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		case 6:
			// In every step from 6 on, applyConditionVisibility runs first. The per-extra settings
			// below come after it, so they win for any view both touch.
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}else if(changeExtra.equals("3")){
				orderTypeInput.setText(firstOrderType);
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				panel2TypeText.setText(label); //種別
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}
			break;
		// 61 is its own step code, not step 6 with a suffix. Extra "3" gets nothing here beyond
		// applyConditionVisibility. setLimitFields is not called for any extra.
		case 61:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopLayout.setVisibility(View.GONE);
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				panel2GtdLayout.setVisibility(View.GONE);
			}
			break;
		case 7:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}else if(changeExtra.equals("3")){
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				panel2TypeText.setText(label); //種別
				panel2StopLayout.setVisibility(View.VISIBLE);
				panel2LimitLayout.setVisibility(View.VISIBLE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}
			break;
		case 8:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			// In steps 8 to 11, setLimitFields runs for every extra, after the branch-specific
			// changes.
			setLimitFields();
			break;
		case 9:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				// panel1GtdLayout is shown here explicitly rather than left to
				// applyConditionVisibility.
				panel1GtdLayout.setVisibility(View.VISIBLE);
				setPriceFields();
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 10:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitLayout.setVisibility(View.GONE);
			    panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				
				orderTypeInput.setText(firstOrderType);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				// These three rows are forced visible for extra "3", overriding whatever
				// applyConditionVisibility set.
				gtdRowLayout.setVisibility(View.VISIBLE);
				secondPriceRowLayout.setVisibility(View.VISIBLE);
				this.layoutBottom.setVisibility(View.VISIBLE);
				panel2TypeText.setText(label); //種別
				panel2StopLayout.setVisibility(View.VISIBLE);
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 11:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.VISIBLE);
				panel1GtdLayout.setVisibility(View.VISIBLE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				// Extra "3" overwrites both price inputs with the stop prices. This replaces the
				// values setValues wrote there earlier.
				this.panel1PriceEdit.setText(firstStopPrice);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				this.orderPriceInput.setText(secondStopPrice);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 12:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			    panel2TypeText.setText(firstOrderType); //種別
				
			}else if(changeExtra.equals("3")){
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			// The header is hidden again after setLimitFields for every extra, including "1". It
			// therefore stays hidden whatever setLimitFields does to it.
			panel2HeaderLayout.setVisibility(View.GONE);
			break;
		case 13:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			// Hidden after setLimitFields so the header stays hidden for all extras in this step.
			panel2HeaderLayout.setVisibility(View.GONE);
			break;
		case 14:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				stopPriceRowLayout.setVisibility(View.GONE);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2HeaderLayout.setVisibility(View.GONE);
				this.panel2TypeText.setText(firstOrderType);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			// Hidden after setLimitFields so the header stays hidden for all extras in this step.
			panel2HeaderLayout.setVisibility(View.GONE);
			break;
		case 15:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2LimitLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
			
		case 16:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				orderTypeInput.setText(firstOrderType);
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 17:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2HeaderLayout.setVisibility(View.GONE);
				panel2StopLayout.setVisibility(View.GONE);
			    panel2LimitLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		
		default:
			break;
		}
	}

}
