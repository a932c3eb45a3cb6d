/*
 * Shows the positions tied to one order as a list, fetching them in pages of 50 and then keeping
 * each row's valuation and offset figures current from quotes for the order's currency pair. On
 * resume it converts the auto-update setting into refreshInterval, builds the pull task and
 * requests the first page. Each page response appends rows until the computed page count is
 * reached; then the list is redrawn, codeList is rebuilt and, unless updates are off, a symbol
 * request is sent. Quote responses, pushed quotes and polled quote lists all pass through
 * onQuoteReceived, which recomputes rows with PositionView.calculatePosition and redraws the
 * visible rows only while the list is idle. Realtime subscriptions are dropped on pause, and each
 * bottom tab finishes both this screen and the Order_Select activity.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.RequestBuilder;
import app.model.AutoUpdateSettings;
import app.model.PositionView;
import app.model.QuoteFormatter;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

//주문 - 보유포지션 리스트
public class Order_Select_Postion_Info extends MainActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	
	/**
	 * Read from the static Order_Select.activity in onCreate; the tab handlers call finish on it
	 * so the menu screen closes together with this one.
	 */
	private Order_Select 	order_Select = null;		//조작 메뉴 액티비티

	 /* 포지션 관련 */
	private ListView 	listView		= null;			//리스트 뷰
	private TextView 	emptyView	= null;			//포지션 아이템이 하나도 없을때 나타나는 텍스트 뷰
	private OrderPositionAdapter positionAdapter = null;	//리스트 아이템 어댑터
	private ArrayList<PositionView> positions = null;			//포지션 데이터
	/**
	 * Filled in onCreate by resolving the ids order_select_position_info_btn_tab_0 to _4 by name,
	 * so the length must match the tab buttons in the layout.
	 */
	private Button[] 	tabButtons = new Button[5];	//하단 메뉴 버튼 배열
	private Button backButton = null;						// 타이틀바 - 뒤로가기 버튼

	/* 페이지 요청 관련 */
	private int 		totalCount;											//주문수
	/**
	 * Zero-based; the request sends pageIndex + 1, and a value of 0 when a page arrives means the
	 * list is replaced rather than appended to.
	 */
	private int 		pageIndex;											//주문페이지 인덱스
	private int 		pageCount = 0;										//주문페이지 수
	/**
	 * Taken from the ORDER_NUM extra in onCreate and sent with every page request.
	 */
	private String		orderNumber = "";									//주문번호

	/* 체결,주문 데이터 관련 */
	private int 		currentOrderType = 0;										//시세 수신 방식(0 : 실시간, 1 : 풀)
	/**
	 * Taken from the ORDER_CURNO extra. onQuoteReceived writes it into every row's curNo, and it
	 * is the only pair that refreshCodes puts into codeList.
	 */
	private String 		orderCurNo = "";											//화폐쌍
	private ArrayList<String> codeList = new ArrayList(); 							//실시간으로 요청하는 화폐쌍 리스트

	/**
	 * Output buffer for calculatePosition; this class reads indices 0 and 1 for every row, and 3
	 * and 4 only for the cross-currency case.
	 */
	private String[] codeResult = new String[5];

	/**
	 * Cleared on each quote, so it holds at most the current quote's pair. Note that it receives
	 * the quote's bidRate, while bidPrices receives its askRate.
	 */
	private HashMap<String, Object>	askPrices = new HashMap<String, Object>();	//매입가
	private HashMap<String, Object>	bidPrices	= new HashMap<String, Object> ();	//매각가
	
	/**
	 * Side argument for calculatePosition: 1 for pairs without JPY and for the cross-currency
	 * match, 0 for JPY pairs.
	 */
	private int sideFlag = 0;
	/**
	 * Last state reported to onScrollStateChanged; any non-idle value suppresses both the
	 * recalculation and the redraw.
	 */
	private int scrollState = 0;
	/**
	 * Pair of the most recent quote, reused to redraw once scrolling stops; it starts as "", which
	 * passes the null check in refreshVisibleItems.
	 */
	private String lastCode = "";
	
	/* 시세 업데이트 관련 */
	 private String[] subscribedCodes;		//현재 구독(실시간 시세 자동 업데이트 여부)한 통화쌍
	 /**
	  * Mapped in onResume from the stored setting: "0" gives 0, "1" gives -1, and "2" to "7" give
	  * 1, 3, 5, 10, 30 and 60 seconds.
	  */
	 private int refreshInterval;			//자동 업데이트 주기(초 단위, 0 : 실시간, -1 : 자동 업데이트 안함)

	/* 체결,주문 데이터 요청 */
	private void requestPage(boolean isFirst) {
		if (client.isOpen()) {
			if (isFirst) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try {
					// An earlier dialog is dismissed before a new one is created, so two are never
					// left showing; any failure while showing is ignored.
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();
					loadingDialog = DialogHelper.showLoadingDialog(context, null);
					loadingDialog.show();
				} catch (Exception e) {
				}
				// Resetting pageIndex to 0 makes onResponse clear positions instead of appending
				// to them; pageCount is recomputed from totalCount when the page arrives.
				totalCount = 0;
				pageIndex = 0;
				pageCount = 0;
			}
			// The server page number is one-based, so pageIndex 2 requests page "3"; the page size
			// "50" matches the divisor used in onResponse.
			RequestBuilder.OrderRequests.sendSmallInfo(this, orderNumber, String.valueOf(pageIndex + 1), "50");
		}
	}

	/**
	 * 실시간 시세에 따른 가치평가(프로핏), 상쇄이율 표시
	 */
	public void onQuoteReceived(QuoteFormatter data) {
		// Clearing first means the maps passed to calculatePosition only ever contain the pair of
		// this quote.
		askPrices.clear();
		bidPrices.clear();
		if (positions.size() != 0) {
			// While the list is being dragged or flung, no row is recomputed; only lastCode is
			// updated and the redraw request is made, which returns early in that state.
			if (scrollState == SCROLL_STATE_IDLE) {
				for (int i = 0; i <= positions.size() - 1; i++) {
					PositionView item = positions.get(i);
					// Every row is given the order's pair, so the direct match below compares the
					// quote against orderCurNo, not against a per-row pair.
					item.curNo = orderCurNo;
					for (int k = 0; k < subscribedCodes.length; k++) {
						// The quote is recorded in the maps only when its pair is one of the
						// subscribed codes; a quote for any other pair leaves both maps empty.
						if (subscribedCodes[k].equals(data.currencyPair)) {
							askPrices.put(subscribedCodes[k], data.bidRate);
							bidPrices.put(subscribedCodes[k], data.askRate);
						}
					}
					if ((data.currencyPair).equals(item.curNo)) {
						// Pairs without JPY use side flag 1. For them a non-positive rate returns
						// from the whole method, which skips the remaining rows, lastCode and the
						// redraw.
						if (!item.curNo.contains("JPY") && !item.curNo.contains("jpy")) {		//화폐쌍에 엔이 포함 되어 있는지 체크
							sideFlag = 1;
							// An "ask" row is valued at the quote's askRate with side argument 2,
							// and a "bid" row at its bidRate with side argument 1; null maps are
							// passed because only the row's own rate is needed.
							if (item.askBid.contains("ask")) {
								if (Float.valueOf(data.askRate) <= 0)
									return;
								item.ratingPrice = data.askRate;			//가치평가 값
								PositionView.calculatePosition(Order_Select_Postion_Info.this,codeResult, positions, null, null, subscribedCodes, i, 2, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];	//가치평가
								item.deductIncome = codeResult[1];		//상쇄이율
								DebugLog.error("position", "종목 3 : " + data.currencyPair + " | " + item.ratingPrice);
							} else if (item.askBid.contains("bid")) {
								if (Float.valueOf(data.bidRate) <= 0)
									return;
								item.ratingPrice = data.bidRate;
								PositionView.calculatePosition(Order_Select_Postion_Info.this,codeResult, positions, null, null, subscribedCodes, i, 1, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];
								item.deductIncome = codeResult[1];
								DebugLog.error("position", "종목 4 : " + data.currencyPair + " | " + item.ratingPrice);
							}
						} else {
							// For JPY pairs a non-positive rate keeps the previous ratingPrice but
							// still recalculates the row, instead of returning.
							sideFlag = 0;
							if (item.askBid.contains("ask")) {
								if (!(Float.valueOf(data.askRate) <= 0))
									item.ratingPrice = data.askRate;
								PositionView.calculatePosition(Order_Select_Postion_Info.this,codeResult, positions, null, null, subscribedCodes, i, 2, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];
								item.deductIncome = codeResult[1];
								DebugLog.error("position", "종목 1 : " + data.currencyPair + " | " + item.ratingPrice + " | " + data.askRate);
							} else if (item.askBid.contains("bid")) {
								if (!(Float.valueOf(data.bidRate) <= 0))
									item.ratingPrice = data.bidRate;
								PositionView.calculatePosition(Order_Select_Postion_Info.this,codeResult, positions, null, null, subscribedCodes, i, 1, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];
								item.deductIncome = codeResult[1];
								DebugLog.error("position", "종목 2 : " + data.currencyPair + " | " + item.ratingPrice + " | " + data.bidRate);
							}
						}
					}
					// Cross check: when either pair contains "/", the part after "/" in the row's
					// pair is compared with the part before "/" in the quote's pair. For example,
					// row "EUR/USD" gives "USD", and quote "USD/JPY" also gives "USD", so that
					// quote is used to convert this row. Pairs containing "_" skip the check.
					String newData = item.curNo;
					String item_str1 = data.currencyPair;
					if (!newData.contains("_") && !item_str1.contains("_")) {
						if (newData.contains("/") || item_str1.contains("/")) {
							newData = (item.curNo).substring(item.curNo.indexOf("/") + 1, item.curNo.length());
							item_str1 = (data.currencyPair).substring(0, data.currencyPair.indexOf("/"));
						}
						if (item_str1.equals(newData)) {
							// Both order types set the same flag here, so the cross case always
							// calculates with side 1.
							if (currentOrderType == 0) {
								sideFlag = 1;
							} else if (currentOrderType == 1) {
								sideFlag = 1;
							}

							if (item.askBid.contains("ask")) {
								// Unlike the direct case, the filled price maps are passed, and
								// codeResult[3] and [4] become the row's ask and bid.
								PositionView.calculatePosition(Order_Select_Postion_Info.this, codeResult, positions, askPrices, bidPrices, subscribedCodes, i, 2, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];
								item.deductIncome = codeResult[1];
								item.ask = codeResult[3];
								item.bid = codeResult[4];
								DebugLog.error("position", "리얼 크로스 통화 1 : " + newData + " | " + item_str1 + " | " + item.curNo + " | " + item.ratingPrice + " | " + sideFlag);
							} else if (item.askBid.contains("bid")) {
								PositionView.calculatePosition(Order_Select_Postion_Info.this, codeResult, positions, askPrices, bidPrices, subscribedCodes, i, 1, sideFlag, currentOrderType, false);
								item.ratingIncomeDoubt = codeResult[0];
								item.deductIncome = codeResult[1];
								item.ask = codeResult[3];
								item.bid = codeResult[4];
								DebugLog.error("position", "리얼 크로스 통화 2 : " + newData + " | " + item_str1 + " | " + item.curNo + " | " + item.ratingPrice + " | " + sideFlag);
							}
							// Null results are replaced with "" so later code never reads a null
							// ask or bid.
							if (item.ask == null) {
								item.ask = "";
							}
							if (item.bid == null) {
								item.bid = "";
							}
						}
					}
					positions.set(i, item);
				}
			}
		}
		// Remembered so that onScrollStateChanged can redraw the rows once scrolling ends, even
		// when this quote itself was skipped.
		lastCode = data.currencyPair;
		refreshVisibleItems(listView, lastCode, handler);
	}
	
	/**
	 * Redraws only the rows on screen by calling the adapter's getView with each existing child
	 * view, which avoids rebuilding the whole list on every quote. It does nothing if any argument
	 * is null or the list is being scrolled, and the work is posted to the handler.
	 */
	public void refreshVisibleItems(final ListView listView, String refreshedEntity, Handler handler) {
		if (listView == null) return;
		if (refreshedEntity == null) return;
		if (handler == null) return;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) 
			return;
		final Adapter listAdapter = listView.getAdapter();
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					int first = listView.getFirstVisiblePosition();
					int last = listView.getLastVisiblePosition();
					for (int i = first; i <= last; i++) {
						// Scrolling may have started between the post and the run, in which case
						// the loop stops part-way through.
						if (scrollState != SCROLL_STATE_IDLE)
							return;
						if (((PositionView) listView.getItemAtPosition(i)) == null)
							continue;
						// Child views are indexed from the first visible row, so position i maps
						// to child i - first.
						View listItem = listView.getChildAt(i - first);
						listView.getAdapter().getView(i, listItem, listView);
					}
				} catch (IndexOutOfBoundsException ex) {
					// If the visible range no longer matches the data, the adapter falls back to a
					// full notifyDataSetChanged; errors from that are ignored.
					if (listAdapter != null && listAdapter instanceof BaseAdapter)
						try {
							((BaseAdapter) listAdapter).notifyDataSetChanged();
						} catch (Exception e) {
						}
				}
			}
		});
	}
	
	/**
	 * Cancels any pending pull and sends requestRealData(false) for each non-empty code, only
	 * while the client is open. codeList itself is kept; refreshCodes is what clears it.
	 */
	public void unsubscribeAll() {
		if (client.isOpen()) {
			try {
				handler.removeCallbacks(idleTask);
				if (codeList != null && codeList.size() != 0) {
					for (int i = 0; i < codeList.size(); i++) {
						if (codeList != null && !(codeList.get(i).equals(""))) {
							client.requestRealData(false, codeList.get(i), this);
						}
					}
				}
				DebugLog.error("position", "리얼 pull 종료_____onRealEnd : " + codeList);
			} catch (Exception e) {
			}
		}
	}

	// method 1 : 풀 요청 예약 또는 실시간 구독 시작
	public void subscribeCodes(int method) {
		// The array is sized to codeList and filled in every branch, so it always mirrors the
		// current codes.
		subscribedCodes = new String[codeList.size()];

		// A positive interval means pulling: with method 1 the task is scheduled after
		// refreshInterval seconds, for example setting "4" gives 5, so 5000 ms.
		if (refreshInterval != 0 && refreshInterval != -1) {
			if (method == 1)
				handler.postDelayed(idleTask, refreshInterval * 1000);
			for (int i = 0; i < codeList.size(); i++) {
				subscribedCodes[i] = codeList.get(i);
			}
			currentOrderType = 1;
			DebugLog.error("position", "PULL 종목 호출 ___onRealStart 1 : " + codeList + " | " + method);
		}
		else if (refreshInterval == 0) {
			// An interval of 0 means streaming; with method 1 each code is subscribed through
			// requestRealData(true).
			for (int i = 0; i < codeList.size(); i++) {
				subscribedCodes[i] = (codeList.get(i));
				if (method == 1)
					client.requestRealData(true, codeList.get(i), Order_Select_Postion_Info.this);
			}
			currentOrderType = 0;
			DebugLog.error("position", "REAL 종목 호출 ___onRealStart 2 : " + codeList + " | " + method);
		}
		else if (refreshInterval == -1) {
			// An interval of -1 turns updates off, so the codes are only recorded and nothing is
			// scheduled or subscribed.
			for (int i = 0; i < codeList.size(); i++) {
				subscribedCodes[i] = (codeList.get(i));
			}
			currentOrderType = 1;
		}
	}

	// method 1 : 기존 구독 해제 후 갱신, 0 : 갱신 후 구독 대상 설정
	public void refreshCodes(int method) {
		// With no positions nothing changes, so codeList and subscribedCodes keep their previous
		// values.
		if (positions != null &&	positions.size() > 0) {
			// Method 1 unsubscribes and rebuilds the list without recording it; method 0 rebuilds
			// it and records it through subscribeCodes(0), which neither schedules nor subscribes.
			if (method == 1)
				unsubscribeAll();
			codeList.clear();

			ArrayList<String> result = new ArrayList();
			// The list is built from the order's single pair and then passed through
			// getUniqueCurrencyPairs.
			result.add(orderCurNo);
			codeList = PositionView.getUniqueCurrencyPairs(result);

			if (method == 0)
				subscribeCodes(0);
		}
	}
	
	@Override
	public void onPacket(final int nPduLen, final int nErrCode, final byte[] pData) {
		super.onPacket(nPduLen, nErrCode, pData);
		// The check runs on the handler so the dialog is touched from the handler's thread, and
		// only error codes of 100 or more close it.
		handler.post(new Runnable() {
			@Override
			public void run() {
				/**
				 * 에러 발생 시(nErrCode >= 100)가 아니면 다이얼로그를 dismiss 안함
				 */
				if (nErrCode < 100)
					return;
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});

	}
	
	@Override
	public void onError(final int message, final int error) {
		// Unlike onPacket, every error closes the loading dialog.
		super.onError(message, error);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// remove all progress dialog
				if (loadingDialog != null
						&& loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) {
					}
				}
			}
		});
		// Stops streaming and cancels any pending pull while the screen is hidden; quotes that
		// still arrive are dropped by the resumed checks in onNotify and onEvent.
		unsubscribeAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called before the ready check, so it runs even when the screen then finishes
		// immediately.
		client.retainRealRequests();
		// Without a ready launcher the screen closes before reading settings or requesting data.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		// 자동 업데이트 설정값을 주기(초)로 변환
		String atTime = ((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
		if (atTime.equals("0")) refreshInterval = 0;
		else if (atTime.equals("1")) refreshInterval = -1;
		else if (atTime.equals("2")) refreshInterval = 1;
		else if (atTime.equals("3")) refreshInterval = 3;
		else if (atTime.equals("4")) refreshInterval = 5;
		else if (atTime.equals("5")) refreshInterval = 10;
		else if (atTime.equals("6")) refreshInterval = 30;
		else if (atTime.equals("7")) refreshInterval = 60;
		// Recreated on every resume. It only sends while resumed, and it is re-armed from onEvent
		// after each polled list arrives.
		idleTask = new Runnable() {
			@Override
			public void run() {
				if (resumed) {
					RequestBuilder.OrderRequests.sendSymbolRequest(false, true, Order_Select_Postion_Info.this, codeList);
				}
			}
		};
		// Posted so the first page is requested after onResume has returned.
		handler.post(new Runnable() {
			public void run() {
				requestPage(true);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.order_select_position_info_navi_btn_back: {			 //뒤로가기
				// Back closes only this screen and leaves the Order_Select screen open.
				overridePendingTransition(0, 0);
				finish();
				return;
			}
    		case R.id.order_select_position_info_btn_tab_0: {				 //하단 메뉴 - 시세
        		// Each tab sets the same three visibility flags, opens its target screen without
        		// animation and then finishes both Order_Select and this screen.
        		appInfo.bottomVisible = true;
        		appInfo.titleVisible = true;
        		appInfo.menuVisible = true;
        		Intent intent = new Intent(Order_Select_Postion_Info.this, Main_Sise.class);
        		startActivity(intent);
				overridePendingTransition(0, 0);
				order_Select.finish();
        		finish();
        		return;
        	} case R.id.order_select_position_info_btn_tab_1: {			 //하단 메뉴 - 차트
        		appInfo.bottomVisible = true;
        		appInfo.titleVisible = true;
        		appInfo.menuVisible = true;
        		Intent intent = new Intent(Order_Select_Postion_Info.this, Main_Chart.class);
        		startActivity(intent);
				overridePendingTransition(0, 0);
				order_Select.finish();
        		finish();
        		return;
        	} case R.id.order_select_position_info_btn_tab_2: {			//하단 메뉴 - 조작			
        		appInfo.bottomVisible = true;
        		appInfo.titleVisible = true;
        		appInfo.menuVisible = true;
        		Intent intent = new Intent(Order_Select_Postion_Info.this, Position_Select.class);
        		startActivity(intent);
				overridePendingTransition(0, 0);
				order_Select.finish();
        		finish();
        		return;
        	} case R.id.order_select_position_info_btn_tab_3: {			//하단 메뉴 - 뉴스
        		appInfo.bottomVisible = true;
        		appInfo.titleVisible = true;
        		appInfo.menuVisible = true;
        		Intent intent = new Intent(Order_Select_Postion_Info.this, Main_News.class);
        		startActivity(intent);
				overridePendingTransition(0, 0);
				order_Select.finish();
        		finish();
        		return;
        	} case R.id.order_select_position_info_btn_tab_4: {			//하단 메뉴 - 메뉴			
        		appInfo.bottomVisible = true;
        		appInfo.titleVisible = true;
        		appInfo.menuVisible = true;
        		Intent intent = new Intent(Order_Select_Postion_Info.this, Main_Menu.class);
        		startActivity(intent);
				overridePendingTransition(0, 0);
				order_Select.finish();
				finish();
        		return;
        	}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape opens the chart screen on top of this one without finishing it, after closing
		// any open login dialog.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (appInfo.loginDialog != null
					&& appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			Intent intent = new Intent(Order_Select_Postion_Info.this,
					Chart.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_select_position_info);
		// The screen is kept on only when a network connection is reported at creation time.
		if (INFORMATION.networkConnected)
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		appInfo.applySensorOrientation(this, true);
		order_Select = (Order_Select)Order_Select.activity;
		
		backButton = findViewById(R.id.order_select_position_info_navi_btn_back);	//뒤로가기 버튼 전달
		backButton.setOnClickListener(Order_Select_Postion_Info.this);
		
		for (int i = 0; i < tabButtons.length; i++) {
			// Tab ids are looked up by name, so they must follow the numbered pattern in the
			// layout.
			int resourceId = getResources().getIdentifier("order_select_position_info_btn_tab_" + String.valueOf(i), "id", getPackageName());
			tabButtons[i] = findViewById(resourceId);
			tabButtons[i].setOnClickListener(Order_Select_Postion_Info.this);
		}

		emptyView = findViewById(R.id.order_select_position_info_tv_none);	

		listView = findViewById(R.id.order_select_position_info_list);
		// The same list object is given to the adapter and is later only cleared and refilled,
		// never replaced, so the adapter keeps showing it.
		positions = new ArrayList<PositionView>();
		positionAdapter = new OrderPositionAdapter(positions);
		listView.setAdapter(positionAdapter);
		listView.setOnScrollListener(this);

		// The launching intent must carry extras with ORDER_NUM and ORDER_CURNO.
		orderNumber = getIntent().getExtras().getString("ORDER_NUM");	//주문번호
		orderCurNo = getIntent().getExtras().getString("ORDER_CURNO");	//주문서 화폐쌍
		
	}
	
	private class OrderPositionAdapter extends BaseAdapter {
		private ArrayList<PositionView> items;			// 주문/체결 데이터를 담기위한  리스트
		private LayoutInflater inflater;				// 레이아웃(item)을 담기위한 오브젝트
		
		public OrderPositionAdapter(ArrayList<PositionView> array) {
			super();
			// The adapter holds the activity's own list, so changes to positions appear after
			// notifyDataSetChanged.
			this.items = array;
			this.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		// 값의 부호에 따른 색표시(가치평가, 스왑포인트, 상쇄이율)를 위한 메소드
		private void setColoredValue(TextView txt, String data) {
			// Null or empty values leave the text view unchanged, so a recycled row keeps whatever
			// it showed before.
			if (data == null || data.equals(""))
				return;
			// Commas are stripped only for parsing; the text shown keeps them. For example,
			// "-1,250" parses to -1250 and is shown in red. Text that is still not a number throws
			// NumberFormatException.
			Double value = Double.parseDouble(data.replaceAll(",", ""));
			int fgColor = 0;
			if (value < 0)
				fgColor = 0xFFFF0000;	//빨강
			else if (value == 0)
				fgColor = 0xFF000000;	//검정
			else
				fgColor = 0xFF009900;	//초록
			txt.setText(data);
			txt.setTextColor(fgColor);
		}

		@Override
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when no recycled view is given.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.order_select_position_info_item, null);
			}

			// Lookups go through ViewHolder, so each child is searched for only once per row view.
			LinearLayout 		itemBackgroud 			= ViewHolder.findView(convertView, R.id.order_select_position_info_item_bg);
            TextView            txtDate              = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_agree_date);	//주문, 체결일
            TextView            txtRatePrice         = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_rate_price);	//가치평가
            TextView            txtAgreePrice        = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_agree_price);	//체결, 주문 가격
            TextView            txtValuation         = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_valuation);		//가치평가액
            TextView            txtNotPayment        = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_not_payment);	//스왑포인트
            TextView            txtPaymentQty        = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_payment_qty);		//미주문수량
            TextView            txtTotalIncome       = ViewHolder.findView(convertView, R.id.order_select_position_info_item_txt_total_income);		//상쇄이율

			itemBackgroud.setBackgroundResource(items.get(position).bgItem);
            txtDate.setText(items.get(position).date);
            txtRatePrice.setText(items.get(position).ratingPrice);
            txtAgreePrice.setText(items.get(position).agreementPrice);
            // Only the valuation, swap and offset fields are coloured by sign; the others are set
            // as plain text.
            setColoredValue(txtValuation, items.get(position).ratingIncomeDoubt);
            setColoredValue(txtNotPayment, items.get(position).notCompleteSwap);
            txtPaymentQty.setText(items.get(position).notCompleteQuantity);
            setColoredValue(txtTotalIncome, items.get(position).deductIncome);

			return convertView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids are not stable when the list changes.
			return position;
		}
	}

	/**
	 * Caches child view lookups in a SparseArray stored as the row view's tag, so the tag must not
	 * be used for anything else.
	 */
	public static class ViewHolder {

		@SuppressWarnings("unchecked")
		public static <T extends View> T findView(View holder, int id) {
			SparseArray<View> sparseArray = (SparseArray<View>) holder.getTag();

			if (sparseArray == null) {
				sparseArray = new SparseArray<View>();
				holder.setTag(sparseArray);
			}
			View childView = sparseArray.get(id);
			// A missing child is stored as null and therefore looked up again on every call.
			if (childView == null) {
				childView = holder.findViewById(id);
				sparseArray.put(id, childView);
			}
			return (T) childView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// When scrolling stops, the rows are redrawn for the last quote's pair, which catches up
		// on quotes skipped during the scroll.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			refreshVisibleItems(listView, lastCode, handler);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int arSize = positions.size(); 
	}
	
	@Override
	public void onNotify(final int type, final byte[] data, final Object obj) {
		super.onNotify(type, data, obj);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Type 7432 carries a single quote. If the screen is not resumed, every code is
				// unsubscribed and the quote is dropped; otherwise it is priced.
				if (obj != null && type == 7432) {
					if (obj instanceof QuoteFormatter) {
						QuoteFormatter oo = (QuoteFormatter) obj;
						if (!resumed) {
							try {
								if (codeList != null && codeList.size() != 0) {
									for (int i = 0; i < codeList.size(); i++)
										if (!(codeList.get(i)).equals("")) {
											client.requestRealData(false, codeList.get(i), Order_Select_Postion_Info.this);
										}
								}
							} catch (Exception e) {
							}
							return;
						}
						onQuoteReceived(oo);
					} else
						return;
				} else if (data != null && type == 8951) {
					requestPage(true);
				}
			}
		});
	}

	@Override
	public void onEvent(final int type, final byte[] data, final Object obj) {
		super.onEvent(type, data, obj);
		// Type 2809 carries a list of quotes; the resumed check runs right away, and the pricing
		// is posted to the handler.
		if (obj != null && type == 2809) {
			if (!(obj instanceof ArrayList<?>))
				return;
			final ArrayList<QuoteFormatter> quotes = (ArrayList<QuoteFormatter>) obj;
			if (!resumed) {
				handler.removeCallbacks(idleTask);
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					for (QuoteFormatter q : quotes) {
						onQuoteReceived(q);
					}
				}
			});
			// Each list re-arms the pull task, so with a positive interval pulls repeat for as
			// long as lists keep arriving.
			if (refreshInterval != 0 && refreshInterval != -1)
				handler.postDelayed(idleTask, refreshInterval * 1000);
		}
	}

	@Override
	public void onResponse(final int type, final byte[] datas, final Object obj) {
		super.onResponse(type, datas, obj);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A type 8828 response with bytes and no object is the total count, capped at 100;
				// for example "237" becomes 100, which gives two pages.
				if (obj == null && datas.length != 0 && type == 8828) {
					DebugLog.info("DEV", "[run] TEST : " + new String(datas));
					int nTotal_Count = Integer.valueOf(new String(datas));
					if (nTotal_Count > 100)
						nTotal_Count = 100;
					totalCount = nTotal_Count;
				} else if (obj != null && type == 8828) {
					if (obj instanceof ArrayList<?>) {
						ArrayList<PositionView> arList = (ArrayList<PositionView>) obj;
						// The first page replaces the list and later pages are appended.
						if (pageIndex == 0) {
							positions.clear();
							positions.addAll(arList);
						} else {
							for (PositionView t : arList) {
								positions.add(t);
							}
						}
						DebugLog.info("DEV", "[run] arList : " + arList.size() +" | mArList : "+positions.size());
						// For example, 100 gives 2 pages, 73 gives 2 and 0 gives 1.
						if (totalCount == 0) {
							pageCount = 1;
						} else if (totalCount % 50 == 0) {
							pageCount = totalCount / 50;
						} else {
							pageCount = totalCount / 50 + 1;
						}
						DebugLog.error("DEV", "nTotal_Count : " + totalCount + " | PageIndex : " + (pageIndex + 1) + " | PageCnt : " + pageCount);
						// On the last page the list is redrawn, the empty view is updated, any
						// pending pull is cancelled and the codes are recorded. With updates off
						// only the dialog is closed; otherwise a symbol request follows.
						if (pageIndex + 1 == pageCount) {
							pageIndex = 0;
							positionAdapter.notifyDataSetChanged();
							appInfo.applyVisibility(positions.size(), emptyView);	//주문 리스트가 0개일시 '주문 데이터 없음' 표시
							handler.removeCallbacks(idleTask);
							refreshCodes(0);
							if (refreshInterval == -1) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									try {
										loadingDialog.dismiss();
									} catch (Exception e) {
									}
								}
							} else {
								RequestBuilder.OrderRequests.sendSymbolRequest(false, false, Order_Select_Postion_Info.this, codeList);
							}
						} else {
							// Otherwise the next page is requested without resetting the counters.
							pageIndex++;
							requestPage(false);
						}
					}
				} else if (obj != null && type == 2809) {
					if (obj instanceof ArrayList<?>) {
						if (!resumed) {
							handler.removeCallbacks(idleTask);
							return;
						}

						// A type 2809 response records the codes first, so the quotes are priced
						// against the current pair and subscribeCodes(1) then starts streaming or
						// schedules the pull.
						refreshCodes(0);

						ArrayList<QuoteFormatter> arList = (ArrayList<QuoteFormatter>) obj;
						for (QuoteFormatter data : arList) {
							onQuoteReceived(data);
						}
						// Checked again so that no subscription starts if the screen paused while
						// the quotes were being priced.
						if (!resumed)
							return;
						subscribeCodes(1);
					}
					// This runs for any type 2809 response with an object while the screen is
					// resumed, even when it is not a list.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
						}
					}
					appInfo.applyOrientationLock(Order_Select_Postion_Info.this, Configuration.ORIENTATION_PORTRAIT);
				}
			}
		});
	}
}
