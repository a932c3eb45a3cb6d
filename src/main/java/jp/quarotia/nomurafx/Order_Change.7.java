package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import app.model.AutoUpdateSettings;
import app.model.EventData;
import app.model.QuoteFormatter;
import app.core.RequestBuilder;
import app.picker.OnPickerCancelListener;
import app.picker.OnPickerSelectListener;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NumericKeyboardDialog;
import app.ui.ViewUtils;

import jp.quarotia.util.CustomPickerLayout;

import kankan.wheel.widget.WheelView;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Screen for changing an existing order, with fields for a first and a second leg. Its initial
 * values are read by index from orderFields.
 */
public class Order_Change extends MainActivity implements View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, OnPickerSelectListener,
		OnPickerCancelListener, NumericKeyboardDialog.OnOrderListener {
	
	//1차 주문화면 위젯
	TextView nameLabel; //종목코드 라벨
	TextView askText;
	TextView askPriceText;
	TextView curNoText; // 거래구분
	ImageView flagImage; //국가 이미지
	EditText quantityEdit; //주문수량
	TextView quantityLabel; //주문수량 배수
	TextView quantityLabel2; //2차 주문수량 배수
	Button confirmButton;
	TextView confirmText;
	EditText priceEdit; //주문가격
	EditText adjPriceEdit; // 조정가격
	String adjustPriceText; // 조정가격값
	EditText panel1PriceEdit;
	String firstPrice; //1차 주문가격
	EditText limitPriceEdit; //리밋가
	String limitPriceValue;
	EditText stopPriceEdit; //스탑가
	EditText stopPriceEdit2; //2차 스탑가
	String secondStopPrice;
	EditText marketLimitMoneyEdit;
	
	
	ViewFlipper flipper;
	LinearLayout gtdLayout;
    ViewFlipper curNoFlipper;
	TextView dialogText;
	boolean allowDateClick = true;

	Intent intent;
	INFORMATION info;
	
	//주문요청값 처리부분
    String firstOrderNumber;
	String firstTradeType;
	String firstOrderType;
    String	firstStopPrice;
    int pickerValue;
	String firstOrder;
	
	//1차 주문요청값 셋팅 변수
	int orderType;
	
	String orderNo2;
	String orderPrice2;
	
	String firstOrderMethod;
	String firstOrderBroker;
	String symbolCode;
	String expiryCode;
	String expiryDate;
	String quantity;
	String orderMethod2;
	String secondOrderBroker;
	String marketType2;
	String orderStatus2;
	String label;
	String changeExtra;

	//유효일자
	TextView gtdText;
	TextView gtdDateText; //1차주문화면 유효날자 디스플레이
	TextView gtdView2; //2차주문화면 유효날자 디스플레이
	LinearLayout gtdLayout2;
	TextView expirationTv2;
	CustomPickerLayout datePicker;

	QuoteFormatter orderStatusData = null;
	String amount;

	int orderAmount = 0 ;
	
	Date parsedDate;
	/**
	 * Parses the compact 14-digit date-time built from the expiry fields.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	DateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd   HH:mm"); //유효날자 12자리
	DateFormat dateFormat3 = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss"); //유효날자 14자리 값 처리
	DecimalFormat decimalFormat = new DecimalFormat("#,###");
	
	ArrayList<String> orderFields = null; 

	Button confirmButton22;
	EditText adjPriceEdit2;
	EditText limitPriceEdit2;
	EditText orderPriceInput;
	TextView panel2TypeText;
	LinearLayout changePriceLayout;
	TextView curNoText2;
	
	String adjPriceText; //2차 조정가격값
	
	/**
	 * Derived in onResume from the auto-update setting. A value of 0 also controls whether onPause
	 * turns refreshing off.
	 */
	int refreshInterval = 0; //자동갱신 설정


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		// The field value is captured on every key event, down and up, and the keyboard is hidden
		// only on ENTER key-up. Returning false lets the EditText still handle the key itself.
		switch(v.getId()){
		case R.id.order_change_quantity:					//주문수량 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);
				}
			}
			quantity = quantityEdit.getText().toString();
			break;
		case R.id.order_change_adj_price:					//조정가격 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(adjPriceEdit.getWindowToken(), 0);
				}
			}
			adjustPriceText = adjPriceEdit.getText().toString();
			break;
		case R.id.order_change_price:						//주문가격 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
				}
			}
			firstPrice = priceEdit.getText().toString();

			// For order type "3" or "9" the entered price also serves as the stop price, so
			// firstStopPrice follows every edit of this field.
			if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
				firstStopPrice = firstPrice;
			}
			break;
		case R.id.order_change_limit_price:				//리밋가 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
				}
			}
			amount = limitPriceEdit.getText().toString();
			break;
		case R.id.order_change_stop_price:					//스탑가 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);

				}
			}
			
			firstStopPrice = stopPriceEdit.getText().toString();
			break;
		case R.id.order_change_1_price:
				if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(panel1PriceEdit.getWindowToken(), 0);
	        	}
	        }
				firstPrice = panel1PriceEdit.getText().toString();

	        // Same rule as the order price field: for order type "3" or "9" the panel price
	        // doubles as the stop price.
	        if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
	        	firstStopPrice = firstPrice;
			}
			break;
		case R.id.order_change_marketlimit_money:
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(marketLimitMoneyEdit.getWindowToken(), 0);
				}
			}
			quantity = marketLimitMoneyEdit.getText().toString();
		
			break;

			//2차 주문
		case R.id.order_change_2_adj_price:			//조정가격
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(adjPriceEdit2.getWindowToken(), 0);
	        	}
	        }
			adjPriceText = adjPriceEdit2.getText().toString();
			break;
	        
		case R.id.order_change_2_price:				//주문가격
	        if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(orderPriceInput.getWindowToken(), 0);
	        	}
	        }
	        
			orderPrice2 = orderPriceInput.getText().toString();
			// Second-leg counterpart: for order type "3" or "9" the second order price is also the
			// second stop price.
			if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
				secondStopPrice = orderPrice2;
			}
			break;
			
		case R.id.order_change_2_limit_price:			//리밋가
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(limitPriceEdit2.getWindowToken(), 0);
	        	}
	        }
			limitPriceValue = limitPriceEdit2.getText().toString();
			break;
			
		case R.id.order_change_2_stop_price:			//스탑가 2차
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(stopPriceEdit2.getWindowToken(), 0);
	        	}
	        }
			secondStopPrice = stopPriceEdit2.getText().toString();
			break;
			
		}
		
		// Runs after every key event on any field, not only the price fields. When order method
		// field 2 is "3", the stop field's text goes into amount and the limit field's text into
		// firstStopPrice, overriding whatever the switch just stored.
		if(orderFields.get(2).equals("3")){
			amount = stopPriceEdit.getText().toString();
			firstStopPrice = limitPriceEdit.getText().toString();
        }

		return false;
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		
		if (DataRefresher.isActive()) {
			// Pending idle requests are dropped so none are sent while paused.
			handler.removeCallbacks(idleTask);
	    	
	    	// With refreshInterval 0, the refresh subscription for this symbol is switched off
	    	// while the screen is paused.
	    	if(refreshInterval == 0){
	    		DataRefresher.requestRefresh(false, symbolCode, this);
	    	}
		}
		
		hideKeyboard();
		
	}

	
	@Override
	public void onResume() {
		super.onResume();
		DataRefresher.refresh();
		
		// Stops early when the launcher is not ready, so nothing below touches the order data.
		if(!LauncherActivity.ready){
    		finish();
    		return;
    	}	
		
		
		// The cached key is only replaced when a symbol is known.
		if(symbolCode != null){
       	 appInfo.setCachedKey(symbolCode);
       	}
		
		// orderFields must be non-null here, and since indices up to 25 are read, it needs at
		// least 26 entries once non-empty.
		if(orderFields.size() != 0){
			firstOrderNumber = orderFields.get(8); 	//1차 주문번호
			orderNo2 = orderFields.get(18); 			//2차 주문번호
			setPriceLabels(changeExtra, orderFields.get(10), orderFields.get(20));
			orderType = getOrderTypeCode(orderFields.get(2), orderFields.get(11),orderFields.get(21),changeExtra);

			firstOrderMethod = ViewUtils.getOrderMethodText(this, orderFields.get(2)); 	//1차 주문방법
			orderMethod2  = ViewUtils.getOrderMethodText(this, orderFields.get(2)); 		//2차 주문방법

			firstOrderType = ViewUtils.getOrderTypeText(this, orderFields.get(11)); 		//1차 주문타입
			label = ViewUtils.getOrderTypeText(this, orderFields.get(21)); 				//2차 주문타입

			firstTradeType = ViewUtils.getOrderTradeText(this, orderFields.get(7)); 		//1차 거래구분
			curNoText.setText(firstTradeType);

			marketType2 = ViewUtils.getOrderTradeText(this, orderFields.get(17));			//2차  거래구분
			
			setBuySellIcons(changeExtra,orderFields.get(6), orderFields.get(16));
			setPrice(changeExtra,orderFields.get(3));
			
			// parseInt throws NumberFormatException if the trading unit is not plain integer text.
			orderAmount = Integer.parseInt(EventData.findEventByCurNo(DataRefresher.getContext(), symbolCode).getTradingUnit());
			
			// The "#,###" format groups thousands, so a unit of 10000 shows as "x10,000".
			quantityLabel.setText("x"+decimalFormat.format((double)orderAmount));
			quantityLabel2.setText("x"+decimalFormat.format((double)orderAmount));
			
			setValues(changeExtra,orderFields.get(9), orderFields.get(19));
			
			setPriceValues(changeExtra,orderFields.get(12), orderFields.get(22),orderFields.get(21));
			
			setQuantityText(changeExtra,orderFields.get(9), orderFields.get(19));
			setPriceText(changeExtra,orderFields.get(4), orderFields.get(4));
			setPriceLabels2(changeExtra,orderFields.get(13), orderFields.get(23));
				
			//유효기간
			if(orderFields.get(14) != null && !orderFields.get(14).equals("") 
					&& orderFields.get(15) != null && !orderFields.get(15).equals("")){
					//1. 조합된 값 처리
					String strDate = orderFields.get(14)+orderFields.get(15);
					String strDate_2 = "";
					try {
						//자리수 체크해서 처리 분기
						if(strDate.length() <= 12){
							parsedDate = dateFormat.parse(strDate+"00");
							strDate_2 = dateFormat2.format(parsedDate);
						}else{
							parsedDate = dateFormat.parse(strDate);
							strDate_2 = dateFormat3.format(parsedDate);
						}
						gtdDateText.setText(strDate_2);
						gtdText.setText(strDate_2);
						gtdView2.setText(strDate_2);
						
						DebugLog.e("change", "strDate_2 1 : "+strDate_2);
					}catch (ParseException e) {
						gtdDateText.setText(info.getDateString(5));
						gtdText.setText(info.getDateString(5));
						gtdView2.setText(info.getDateString(5));
						DebugLog.printStackTrace(e);
					}
			}else{
				gtdDateText.setText("");
				gtdText.setText("");
				gtdView2.setText("");
			}
			
			// For changeExtra "2" the second expiry is not read, and gtdView2 keeps the first
			// leg's date set above.
			if(!changeExtra.equals("2")){
				//유효기간2
				if(orderFields.get(24) != null && !orderFields.get(24).equals("") 
						&& orderFields.get(25) != null && !orderFields.get(25).equals("")){
						//1. 조합된 값 처리
						String strDate3 = orderFields.get(24)+orderFields.get(25);
						String strDate4 = "";
						
						try {
							if(strDate3.length() <= 12){
								parsedDate = dateFormat.parse(strDate3+"00");
								strDate4 = dateFormat2.format(parsedDate);
							}else{
								parsedDate = dateFormat.parse(strDate3);
								strDate4 = dateFormat3.format(parsedDate);
							}
							gtdView2.setText(strDate4);
							DebugLog.e("change", "strDate_2 2 : "+strDate4);
						} catch (ParseException e) {
							gtdView2.setText(info.getDateString(5));
							DebugLog.printStackTrace(e);
						}
				}else{
					gtdView2.setText("");
				}
			}

			
			//테스트용 로그
		    DebugLog.e("change", "뷰플리퍼 : "+pickerValue);
			DebugLog.e("change", "화면셋팅 : "+orderType);
			DebugLog.e("change", "1차 값  : "+firstOrder);
			DebugLog.e("change", "일반, 1차, 2차 화면 번호 : "+changeExtra);
			DebugLog.e("change", "*************************1차****************************");
		    DebugLog.e("change", "종목이름 : "+symbolCode);
			DebugLog.e("change", "주문방법 1차 : "+firstOrderMethod);
			DebugLog.e("change", "주문수량 1차 : "+quantity);
			DebugLog.e("change", "조정가격 1차 : "+adjustPriceText);
			DebugLog.e("change", "소수자릿 1차 : ");
			DebugLog.e("change", "주문매매 1차 : "+firstOrderBroker);
			DebugLog.e("change", "거래구분 1차 : "+firstTradeType);
			DebugLog.e("change", "주문번호 1차 : "+firstOrderNumber);
			DebugLog.e("change", "주문가격 1차 : "+firstPrice);
			DebugLog.e("change", "주문상태 1차 : "+expiryCode);
			DebugLog.e("change", "주문타입 1차 : "+firstOrderType);
			DebugLog.e("change", "스톱가격 1차 : "+firstStopPrice);
			DebugLog.e("change", "리밋가격 1차 : "+amount);
			DebugLog.e("change", "유효기간 1차 : "+expiryDate);
			DebugLog.e("change", "유효날짜 1차 : "+orderFields.get(14));
			DebugLog.e("change", "유효시간 1차 : "+orderFields.get(15));
			DebugLog.e("change", "*************************2차****************************");
			DebugLog.e("change", "종목이름 : "+symbolCode); 	
			DebugLog.e("change", "주문방법 2차 : "+orderMethod2);	
			DebugLog.e("change", "주문수량 2차 : "+quantity);	
			DebugLog.e("change", "조정가격 2차 : "+adjPriceText);	
			DebugLog.e("change", "소수자릿 2차 : ");	
			DebugLog.e("change", "주문매매 2차 : "+secondOrderBroker);	
			DebugLog.e("change", "거래구분 2차 : "+marketType2);	
			DebugLog.e("change", "주문번호 2차 : "+orderNo2);	
			DebugLog.e("change", "주문가격 2차 : "+orderPrice2);	
			DebugLog.e("change", "주문상태 2차 : "+orderStatus2);	
			DebugLog.e("change", "주문타입 2차 : "+label);	
			DebugLog.e("change", "스톱가격 2차 : "+secondStopPrice);	
			DebugLog.e("change", "리밋가격 2차 : "+limitPriceValue);	
			DebugLog.e("change", "유효기간 2차 : "+expiryDate);
			DebugLog.e("change", "유효날짜 2차 : "+orderFields.get(24));
			DebugLog.e("change", "유효시간 2차 : "+orderFields.get(25));
			DebugLog.e("change", "유효기간 2차 : "+orderFields.get(13)+" | "+orderFields.get(23));
			DebugLog.e("change", "리스트 : "+orderFields);
			DebugLog.e("change", "///////////////////////////////////////////////////////");
			// pickerValue is assigned after the log lines, so the earlier log prints the value
			// from the previous resume.
			pickerValue = isMarketOrderType(orderFields.get(2));
			//뷰플리퍼 설정
			if(allowDateClick)flipper.setDisplayedChild(pickerValue);
			setOrderStep(orderType);
			
			
			nameLabel.setText(symbolCode);

			int resId = QuoteFormatter.getFlagResourceId(this,"flag_", symbolCode);
			flagImage.setImageResource(resId);

			
			//자동갱신 설정
			ArrayList<Object> array = AutoUpdateSettings.loadSettings(this);
    		AutoUpdateSettings setting = (AutoUpdateSettings) array.get(0);
    		String interval = setting.autoUpdateTime;

    		// A setting outside "0" to "7" leaves refreshInterval at its previous value. "1" maps
    		// to -1, and every other setting maps to a non-negative count.
    		if (interval.equals("0")) {
				refreshInterval = 0;
			}else if (interval.equals("1")) {
				refreshInterval = -1;
			}else if (interval.equals("2")) {
				refreshInterval = 1;
			}else if (interval.equals("3")) {
				refreshInterval = 3;
			}else if (interval.equals("4")) {
				refreshInterval = 5;
			}else if (interval.equals("5")) {
				refreshInterval = 10;
			}else if (interval.equals("6")) {
				refreshInterval = 30;
			}else if (interval.equals("7")) {
				refreshInterval = 60;
			}
    		

    		// The task rechecks resumed because it can still fire after onPause if it was posted
    		// before removal.
    		idleTask = new Runnable() {
    			@Override
				public void run() {
					if (resumed) {
						RequestBuilder.OrderRequests.sendSymbolRequestArray(false, true, Order_Change.this, symbolCode);
					}
				}
			};
			
			
			if (DataRefresher.isActive()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try{
							// Any loading dialog still showing is dismissed before a new one is
							// created, so only one is on screen.
							if (loadingDialog != null && loadingDialog.isShowing()) {
							    loadingDialog.dismiss();
							    removeDialog(9);
							}
							
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							

							RequestBuilder.OrderRequests.sendSymbolRequestArray(false, false, Order_Change.this, symbolCode);

							confirmButton.setEnabled(true);
							confirmButton22.setEnabled(true);
						}catch (Exception e) {}

						
						appInfo.refreshed = true;
					}
				});
			}
		}
	}


	// 데이터 처리부분
	@Override
	public void onNotify(int tableType, byte[] code, Object data) {
		super.onNotify(tableType, code, data);
		
		// Only quote data for table type 7432 is handled, and only for the symbol shown on this
		// screen.
		if (data != null &&  tableType == 7432) {
			if(data instanceof QuoteFormatter) {
				QuoteFormatter datas = (QuoteFormatter)data;
				if(datas.name.equals(symbolCode)){
					orderStatusData = datas;
					refreshPrices(this.handler);
				}
			}
			
			// A quote arriving while not resumed switches the refresh for this symbol off again.
			if (!resumed) {
				DataRefresher.requestRefresh(false, symbolCode, this);
			}
		}
	}

	public void refreshPrices(final Handler handler){
		// posts on the activity's own handler
		this.handler.post(new Runnable() {
			public void run() {
				try {
					askText.setText(QuoteFormatter.buildSpannedRate(orderStatusData.symbol, symbolCode, -1,
							getResources().getDimensionPixelSize(
									R.dimen.Size_AskBid_Order)));
					askPriceText.setText(QuoteFormatter.buildSpannedRate(orderStatusData.label, symbolCode, -1,
							getResources().getDimensionPixelSize(
									R.dimen.Size_AskBid_Order)));
				} catch (NullPointerException e) {}
			}
		});
	}
	
	/**
	 * Wheel callbacks are required by the listener interface and do nothing here.
	 */
	@Override
	public void onWheelChanged(WheelView wheel) {
	}
	
	@Override
    public void onWheelScrollStarted(WheelView wheel) {
	}
	
	@Override
    public void onWheelScrolling(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onError(int ERROR_CODE, int Error_Example_INFO_ID) {
		super.onError(ERROR_CODE, Error_Example_INFO_ID);
	}

	@Override
	public void onStatus(int STATUS_CODE) {
		super.onStatus(STATUS_CODE);
	}
	
	
	@Override
    public void onBackPressed() {
		// Back shows the exit dialog instead of closing this screen directly.
		info.showExitDialog(this, false);
	}
}
