/*
 * Drives the open-positions screen inside a tabbed container. It pages position rows in from the
 * server, keeps their valuation fields current from pushed or polled quotes, and sends button taps
 * to the search, detail, bulk-settlement and close-order flows. A list request from
 * requestTransaction is merged by the 8818 branch of onResponse, after which updatePageRange picks
 * the visible rows and rebuilds codeList, and a symbol request for those pairs follows. Quote
 * replies (2809), pushed 2809 events and 7432 notifications all pass through applyRealtimeQuote,
 * which recalculates rows and posts a UI refresh. Views are shared statics of Position_Select,
 * most work is posted to handler, and clickEnabled and loadingCount guard against repeated taps
 * and stacked progress dialogs.
 */
package jp.quarotia.nomurafx;

import app.torvanor.FixedRecordR2;

import app.core.RequestBuilder;
import app.core.SocketClient;

import app.model.AutoUpdateSettings;
import app.model.PositionView;
import app.model.QuoteFormatter;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * onResume registers this activity as appInfo's int listener, and the adapter takes it as page
 * listener and touch-state listener. Those registrations arrive here as onValue, onChange and
 * OnTouchState, which is why the class implements these interfaces.
 */
public class Position_Select_View extends MainActivity implements INFORMATION.IntListener,
	View.OnClickListener, INFORMATION.ChangeListener, PositionSelectAdapter3.TouchStateListener {
	
	ViewFlow viewFlow = null;
	public String moneyString;
	public String updateString;
	LayoutInflater inflater;
	Button orderSelectButton;
	Button positionSelectButton;
	ViewFlipper viewFlipper;
	/**
	 * Holds slots for every position in the result, not only the loaded page. onResponse sizes it
	 * to the server total (at most 200) and fills just the current page's slots, so other slots
	 * can still hold placeholder rows.
	 */
	ArrayList<PositionView> positions = null;
	PositionSelectAdapter3 adapter = null;
	ArrayList<Object> tempList = null;
	CircleFlowIndicator flowIndicator = null;
	TabHost tabHost;
	TextView titleTextView;
	TextView headerTextView;
	Button completeButton;
	/**
	 * This is the same array as Position_Select.naviButtons, assigned in onCreate. Enabling,
	 * hiding or relabelling an entry here changes the container's title bar. Index 0 carries the
	 * back or push-back label.
	 */
	Button[] naviButtons;
	TextView updateView;
	/**
	 * Badge updates only act when the parent is a Position_Select; any other parent is ignored.
	 */
	ActivityGroup parentGroup;
	/**
	 * Counts the requests that asked for a progress dialog. The delayed task in onResponse
	 * dismisses the dialog only when this count falls back to zero, and onPacket, onError and
	 * onPause reset it to zero.
	 */
	private int loadingCount;
	/**
	 * When false, the next merged list reply reattaches the adapter to viewFlow. It is cleared
	 * when a reload restarts from page 0 or the list comes back empty, and set true after a filled
	 * page is shown.
	 */
	boolean listReady = true;
	/**
	 * True while the flipper shows or is moving to the single-position detail child. In that state
	 * quotes are applied only to the row at appInfo.defaultLabel - 1.
	 */
	boolean detailMode = false;
	
	TextView moneyView;
	View circle1 = null;
	View circle2 = null;
	View circle3 = null;
	View circle4 = null;
	View circle5 = null;
	RelativeLayout indicatorLayout;
	Button leftIndicatorButton;
	Button rightIndicatorButton;
	
	TextView emptyTextView;
	String moneyValue;
	View dialogView = null;
	TextView searchInput;
	SegmentedRadioGroup_HighLow conditionGroup;
	RadioButton selectedRadio;
	
	int pageIndex = 0;
	
	float realizedProfit;
	String lastPrice;
	
	PositionView emptyPosition = new PositionView();	
	/**
	 * Holds the distinct pairs of the rows in the visible window, or the selected row's pair in
	 * detail mode, and updatePageRange rebuilds it. stopPulling unsubscribes from this list and
	 * symbol requests ask for it, so it must change only after the old pairs are unsubscribed.
	 */
	ArrayList<String> codeList = new ArrayList<String>();
	/**
	 * startPulling appends to this list in push mode, and only updatePageRange empties it.
	 * stopPulling unsubscribes only while it is non-empty.
	 */
	ArrayList<String> subscribedCodes = new ArrayList<String>();
	// 0 = real-time push, -1 = no automatic update, otherwise polling interval in seconds
	int refreshMode;
	
	/**
	 * Maps a pair to the ask of the current quote. It is cleared at the start of every
	 * applyRealtimeQuote call, so it holds at most the one pair that quote carries, and it feeds
	 * cross-currency calculations.
	 */
	HashMap<String, Object> priceMap = new HashMap<String, Object>();
	/**
	 * Bid counterpart of priceMap, with the same clearing rule and the same single-pair content.
	 */
	HashMap<String, Object> bidMap = new HashMap<String, Object>();
	
	/**
	 * An array copy of codeList made by startPulling. In the 2809 reply path, quotes are applied
	 * only once this array exists.
	 */
	String[] codes;
	String[] orderedCodes;
	
	/**
	 * Set when the page, the list contents or the detail selection changes. updatePageRange
	 * recomputes later-page windows and rebuilds codeList only while this flag is true, and then
	 * clears it.
	 */
	boolean needsReload = false;
	
	/**
	 * PositionView.calculatePosition fills these output slots. Index 0 becomes ratingIncomeDoubt,
	 * 1 becomes deductIncome, 2 feeds the detail quantity7 text, and 3 and 4 become ask and bid on
	 * cross-currency rows. Every call shares this one array, and the posted UI update reads
	 * whatever the latest calculation left in it.
	 */
	String[] resultFields = new String[5];
	
	boolean pendingRefresh = false;
	boolean pendingDetail = false;
	
	
	/**
	 * Rows per server page, sent with every list request. updatePageRange steps its window by
	 * pageSize - 1, which is 39.
	 */
	private int pageSize = 40;
	
	
	/**
	 * startIndex and endIndex bound the visible window, both ends inclusive. applyRealtimeQuote
	 * and adapter.refreshAdapters walk exactly these rows.
	 */
	int startIndex = 0;
	int endIndex = 0;
	/**
	 * 0 when quotes arrive by push subscription (refreshMode 0), 1 for timed or manual modes. The
	 * value is passed straight to calculatePosition.
	 */
	int pullType = 0;
	/**
	 * Set for each quote: 0 for pairs containing JPY, 1 for other pairs and for cross-currency
	 * matches. When it is 0, the detail view shows "-" in quantity7.
	 */
	int sideFlag = 0;
	
	/**
	 * Debounce gate for onClick. Most cases clear it and turn it back on after 1000 ms or when a
	 * reply arrives.
	 */
	boolean clickEnabled = true;
	/**
	 * False while a bulk-settlement flow started by the complete button is pending. In that state
	 * the next list reply opens the confirm dialog instead of restoring navigation and requesting
	 * quotes.
	 */
	boolean refreshEnabled = true;
	/**
	 * enableNavigation locks portrait only while this is true, and onPacket re-enables
	 * completeButton only if it was true. The confirm path and the 8077 reload set it to false.
	 */
	boolean canConfirm = true;
	
	View confirmView = null;
	TextView confirmMoneyView;
	TextView confirmDateView;
	Button confirmButton;
	Button cancelButton;
	
	Button naviSearchButton;
	Button searchNaviButton;
	
	/**
	 * Requests page adapter.currentPage + 1 of pageSize rows, so currentPage 0 asks for page 1.
	 * The criteria come from appInfo (deviceModel, chartSymbol, chartInterval, lastMarket), which
	 * the search case of onClick sets. onResponse's 8818 branch merges a reply only when its block
	 * number equals currentPage + 1.
	 */
	private void requestTransaction(boolean useProgress, String logMessage) {
		DebugLog.error("DEV", "[RequestTr] 함수 : " + logMessage);
		if (useProgress) {
			try{
				// A progress dialog that is still showing is closed before a new one replaces it,
				// so only one is ever on screen. Incrementing loadingCount keeps the delayed
				// dismissal in onResponse from closing the dialog while another request still
				// wants it.
				if (this.loadingDialog != null && loadingDialog.isShowing()) {
				    loadingDialog.dismiss();
				  }
				loadingCount += 1;    		
				this.loadingDialog = DialogHelper.showLoadingDialog(this.context, null);
				this.loadingDialog.show();
			} catch (Exception e) { /* suppressed */ };
			
    	}				
		
		DebugLog.info("DEV", "[RequestTr] nLoading : " + loadingCount);
		RequestBuilder.OrderRequests.sendOrderModifyRequest(false, this,
				this.appInfo,
				this.appInfo.deviceModel, 
				this.appInfo.chartSymbol,
				String.valueOf(this.adapter.currentPage+1),
				String.valueOf(this.pageSize),
				this.appInfo.chartInterval,
				this.appInfo.lastMarket);
		
	}
	
	/**
	 * Grows or shrinks the list in place to newSize slots, capped at 200. replaceAll clears and
	 * refills; otherwise new slots are appended at the end and surplus slots are removed from the
	 * front. Every added slot refers to the same PositionView instance. For example, 50 entries
	 * resized to 45 gives delta -5, so the first five entries go.
	 */
	private ArrayList<PositionView> resizeList(ArrayList<PositionView> list, int newSize, boolean replaceAll) {
		if (newSize > 200) {
			newSize = 200;
		}
		PositionView emptyItem = new PositionView();
		int currentCount = list.size();
		
		if (replaceAll) {
			list.clear();
			for (int i=0; i<newSize; i++) {
				list.add(emptyItem);				
			}
		} else {
			// A delta of zero leaves the list untouched. For example, 45 entries resized to 45
			// skips both branches.
			int delta = newSize - currentCount;
			if (delta > 0) {
				for (int i=0; i<delta; i++) {
					list.add(emptyItem);
				}
				
			} else if (delta < 0) {
				delta = list.size() - newSize;
				for (int i=0; i<delta; i++) {
					list.remove(0);
				}
			}
		}
		return list;
	}
	 
	/**
	 * Besides the superclass update, this shows the parent's menu badge on the UI thread while
	 * unread push notices remain.
	 */
	@Override
	public void setNoticeCount(int intNotice) {
		super.setNoticeCount(intNotice);
		if (appInfo.getPushNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(parentGroup instanceof Position_Select) {
						try{
							((Position_Select)parentGroup).menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							
						}
					}
					
				}
			});
		}
	}
	
	
	
	/**
	 * Applies one quote and then posts a UI update. In list mode it walks rows startIndex to
	 * endIndex. A row in the quote's own pair gets the opposite-side rate as its rating price (bid
	 * for ask rows, ask for bid rows) and recalculated income. A row whose quote currency equals
	 * the quote's base currency is recalculated as a cross-currency row from priceMap and bidMap.
	 * Detail mode touches only the row at appInfo.defaultLabel - 1.
	 */
	public void applyRealtimeQuote(QuoteFormatter q) {
		
		// The maps are emptied first so that cross-currency calculations see only this quote's
		// rates.
		priceMap.clear();
		bidMap.clear();
		
		if (!detailMode) {
			// With no rows, nothing is recalculated, but the UI post at the end still runs.
			if (positions.size() != 0) {
			
			for(int a=startIndex; a<=endIndex; a++) {
			
				PositionView tempItem = positions.get(a);
				
				// The quote is recorded under its pair only when that pair is one of the watched
				// codes. An unwatched pair leaves both maps empty.
				for (int i=0;i<codes.length;i++) {
					if (codes[i].equals(q.currencyPair)) {
						priceMap.put(codes[i], q.askRate);
						bidMap.put(codes[i], q.bidRate);
					}
				}
				
				if (q.currencyPair.equals(tempItem.curNo)) {

					// Pairs without JPY in either case are handled with sideFlag 1. For these
					// pairs a non-positive rate aborts, while the JPY branch below keeps the old
					// price and still recalculates.
					if (!tempItem.curNo.contains("JPY") && !tempItem.curNo.contains("jpy")) {
	
						sideFlag = 1; 
						if (tempItem.askBid.contains("ask")) {															
							// A non-positive bid returns from the whole method at once. Later rows
							// in the window and the UI post are then skipped for this quote.
							if (Float.valueOf(q.bidRate) <= 0.0f) {
								return;
							}
							tempItem.ratingPrice = q.bidRate; 
							PositionView.calculatePosition(this, resultFields, positions,
									null, null, codes, a, 1, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];
							
							DebugLog.error("position", "종목 3 : " + q.currencyPair + " | " + tempItem.ratingPrice);
						
						} else if (tempItem.askBid.contains("bid")) {															
							if (Float.valueOf(q.askRate) <= 0.0f) {
								return;
							}
							tempItem.ratingPrice = q.askRate; 
							
							PositionView.calculatePosition(this, resultFields, positions,
									null, null, codes, a, 2, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];
							
							DebugLog.error("position", "종목 4 : " + q.currencyPair + " | " + tempItem.ratingPrice);
						}
						
					} else {
						
						sideFlag = 0;
						
						if (tempItem.askBid.contains("ask")) {															
							// For JPY pairs a non-positive rate keeps the previous rating price,
							// but the row is still recalculated and its income fields refreshed.
							if (!(Float.valueOf(q.bidRate) <= 0.0f)) {									
								tempItem.ratingPrice = q.bidRate;
							}
							
							PositionView.calculatePosition(this, resultFields, positions,
									null, null, codes, a, 1, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];													
							DebugLog.error("position", "종목 1 : " + q.currencyPair + " | " + tempItem.ratingPrice + " | " + q.bidRate);
						
						} else if (tempItem.askBid.contains("bid")) {															
							if (!(Float.valueOf(q.askRate) <= 0.0f)) {									
								tempItem.ratingPrice = q.askRate;
							}
							
							PositionView.calculatePosition(this, resultFields, positions,
									null, null, codes, a, 2, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];
							DebugLog.error("position", "종목 2 : " + q.currencyPair + " | " + tempItem.ratingPrice + " | " + q.askRate);
						}
					}
				}  
				
				/* cross-currency pairs: compare quote currency of the position with base currency of the quote */
				String curNo = tempItem.curNo;
				String codeNo = q.currencyPair;

				// Only pairs without an underscore take part. If either pair has a slash, curNo
				// becomes the part after the slash in the row's pair and codeNo the part before it
				// in the quote's pair. For example, row "EUR/USD" with quote "USD/JPY" gives "USD"
				// and "USD", which is a match. With no slash on either side, the full strings are
				// compared.
				if (!curNo.contains("_") && !codeNo.contains("_")) {
					if (curNo.contains("/") || codeNo.contains("/")) {
						
						String post = curNo.substring(curNo.indexOf("/") + 1,  tempItem.curNo.length());
						String pre = q.currencyPair.substring(0, q.currencyPair.indexOf("/"));
						curNo = post;
						codeNo = pre;
					}
					DebugLog.error("position", "리얼 크로스 통화  : " + curNo + " | " + codeNo + " | " + tempItem.ratingPrice + " | " + positions.get(a).ratingPrice);

					if (codeNo.equals(curNo)) {
						// Both pull types give sideFlag 1 for a cross-currency match.
						if (pullType == 0) {
							sideFlag = 1;
						} else if (pullType == 1) {
							sideFlag = 1;
						}
						
						
						if (tempItem.askBid.contains("ask")) {	
							
							PositionView.calculatePosition(this, resultFields, positions,
									priceMap, bidMap, codes, a, 1, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];
							
							DebugLog.error("position", "리얼 크로스 통화 1 : " + curNo + " | " + codeNo + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + sideFlag);
							
							tempItem.ask = resultFields[3];
							tempItem.bid = resultFields[4];
							
							
						} else if (tempItem.askBid.contains("bid")) {	
							
							PositionView.calculatePosition(this, resultFields, positions,
									priceMap, bidMap, codes, a, 2, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							tempItem.deductIncome = resultFields[1];
							tempItem.ask = resultFields[3];
							tempItem.bid = resultFields[4];
							
							DebugLog.error("position", "리얼 크로스 통화 2 : " + curNo + " | " + codeNo + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + sideFlag);
						}
						
						// Null ask and bid results are normalised to empty strings before the row
						// is stored.
						if (tempItem.ask == null) {
							tempItem.ask = "";
						}
						if (tempItem.bid == null) {
							tempItem.bid = "";
						}
					}
				}
				
				// tempItem is the list's own element, so this store keeps the same object in
				// place; the row was already updated through tempItem.
				positions.set(a, tempItem);
			}
			}
		} else {
			
			// Detail mode treats defaultLabel as 1-based: label 3 reads positions index 2. That
			// row is checked against every entry of codeList.
			int code = appInfo.defaultLabel - 1;
			for(int a=0; a<codeList.size(); a++) {
				PositionView tempItem = positions.get(code);
				
				for (int i=0;i<codes.length;i++) {
					if (codes[i].equals(q.currencyPair)) {
						priceMap.put(codes[i], q.askRate);
						bidMap.put(codes[i], q.bidRate);
					}
				}
				
				// Only codeList entries equal to the quote's pair are handled. When the row's own
				// pair matches, its rating price and lastPrice follow the quote; otherwise the row
				// is handled as cross-currency.
				if (q.currencyPair.equals(codeList.get(a))) {
					if (tempItem.curNo.equals(codeList.get(a))) {
						if (!tempItem.curNo.contains("JPY") && !tempItem.curNo.contains("jpy")) {						
							
							sideFlag = 1;
							
							if (tempItem.askBid.contains("ask")) {															
								if (!(Float.valueOf(q.askRate) <= 0.0f)) {
									tempItem.ratingPrice = q.bidRate;
									lastPrice = q.bidRate;
								}
								PositionView.calculatePosition(this, resultFields, positions,
										priceMap, bidMap, codes, code, 1, sideFlag, pullType, detailMode);
								tempItem.ratingIncomeDoubt = resultFields[0];
								DebugLog.error("position", "포지션상세 3 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + codeList.get(a));
														
						
							} else if (tempItem.askBid.contains("bid")) {															
								if (!(Float.valueOf(q.bidRate) <= 0.0f)) { 
									tempItem.ratingPrice = q.askRate;
									lastPrice = q.askRate;
								}
								PositionView.calculatePosition(this, resultFields, positions,
										priceMap, bidMap, codes, code, 2, sideFlag, pullType, detailMode);
								
								tempItem.ratingIncomeDoubt = resultFields[0];
								DebugLog.error("position", "포지션상세 4 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + codeList.get(a));
								
							}
						} else {
							
							sideFlag = 0;
							
							if (tempItem.askBid.contains("ask")) {														
								if (!(Float.valueOf(q.askRate) <= 0.0f)) {
									tempItem.ratingPrice = q.bidRate;
									lastPrice = q.bidRate;
								}
								
								PositionView.calculatePosition(this, resultFields, positions,
										null, null, codes, code, 1, sideFlag, pullType, detailMode);
								tempItem.ratingIncomeDoubt = resultFields[0];
								DebugLog.error("position", "포지션상세 1 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + codeList.get(a));
								
							} else if (tempItem.askBid.contains("bid")) {															
								if (!(Float.valueOf(q.bidRate) <= 0.0f)) {
									tempItem.ratingPrice = q.askRate;
									lastPrice = q.askRate;
								}
								
								PositionView.calculatePosition(this, resultFields, positions,
										null, null, codes, code, 2, sideFlag, pullType, detailMode);
								tempItem.ratingIncomeDoubt = resultFields[0];
								DebugLog.error("position", "포지션상세 2 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | " + codeList.get(a));
							}
						}
					} else {
						
						// Cross-currency detail row: the rating price is not overwritten.
						// lastPrice takes the row's existing rating price when that price is
						// positive.
						sideFlag = 1;
						
						if (tempItem.askBid.contains("ask")) {															
							// The stored rating price must parse as a float. For example, "0"
							// leaves lastPrice as it was.
							float price = Float.valueOf(tempItem.ratingPrice);
							
							if (!(price <= 0.0f)) {
								lastPrice = String.valueOf(price);
							}
							PositionView.calculatePosition(this, resultFields, positions,
									priceMap, bidMap, codes, code, 1, sideFlag, pullType, detailMode);
							tempItem.ratingIncomeDoubt = resultFields[0];
							DebugLog.error("position", "포지션상세 5 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | ");
					
						} else if (tempItem.askBid.contains("bid")) {															
							float price = Float.valueOf(tempItem.ratingPrice);
							
							if (!(price <= 0.0f)) {
								lastPrice = String.valueOf(price);
							}
							PositionView.calculatePosition(this, resultFields, positions,
									priceMap, bidMap, codes, code, 2, sideFlag, pullType, detailMode);
							
							tempItem.ratingIncomeDoubt = resultFields[0];
							DebugLog.error("position", "포지션상세 6 : " + q.currencyPair + " | " + tempItem.curNo + " | " + tempItem.ratingPrice + " | ");
							
						}
					}
					DebugLog.error("position", "포지션상세 7 :" + lastPrice + " | 최종손익 : " + resultFields[1]);
					
				}
			}
		}
		
		// The runnable reads lastPrice, resultFields and sideFlag when it runs, so it shows
		// whatever the latest calculation left there. Detail mode writes to the shared
		// Position_Select text views; list mode redraws only the visible window.
		handler.post(new Runnable(){
			@Override
			public void run() {
				if (adapter != null) {
					if (detailMode) {
						if (lastPrice != null) {
							PositionView pos = positions.get(appInfo.defaultLabel - 1);
							String formattedLast = QuoteFormatter.formatRate(lastPrice, pos.curNo);
							Position_Select.yenRatingPriceText.setText(formattedLast);
						}
						Position_Select.quantity5Text.setText(resultFields[0]);
						Position_Select.quantity6Text.setText(resultFields[1]);
						
						// JPY pairs (sideFlag 0) show "-". Other pairs keep the old quantity7 text
						// whenever the new result is "-".
						if (sideFlag == 0) {
							Position_Select.quantity7Text.setText("-");
						} else if (sideFlag == 1) {
							if (!resultFields[2].equals("-")) {
								Position_Select.quantity7Text.setText(resultFields[2]);
							}
						}
						
					} else {
						if (!detailMode) {
							adapter.refreshAdapters(startIndex, endIndex);
						}
						
					}
				}
			}
		});
		
	}
	
	/**
	 * Cancels the polling task and, if push subscriptions exist, unsubscribes every non-empty pair
	 * in codeList. Nothing happens while the client is closed, and any exception is swallowed.
	 * subscribedCodes is left as it is.
	 */
	public void stopPulling() {		
		if (client.isOpen()) {
			try {
				handler.removeCallbacks(idleTask);
				// The codeList null test sits inside the loop, so the loop itself still reads
				// codeList.size() first.
				if (subscribedCodes != null && subscribedCodes.size() != 0) {
					for (int i=0; i<codeList.size(); i++) {
						if (codeList != null && (!codeList.get(i).equals(""))) {
							client.requestRealData(false, codeList.get(i), this);
						}
					}
				}
				DebugLog.error("position", "리얼 pull 종료_____onRealEnd : " + codeList);
			} catch (Exception e) { /* suppressed */ };
		}
	}
	
	/**
	 * Copies codeList into codes and sets up updates according to refreshMode. Type 1 actually
	 * subscribes (push mode) or arms idleTask (timed modes). Type 0 only prepares codes and
	 * pullType, which is how updatePageRange and onChange use it before a new quote reply. For
	 * example, refreshMode 10 with type 1 posts idleTask after 10000 ms.
	 */
	public void startPulling(int type) {
		codes = new String[codeList.size()];
		
		// Manual mode (-1) never subscribes and never arms the timer; it only fills codes and sets
		// pullType 1.
		if (refreshMode == 0 || refreshMode == -1) {
			if (refreshMode == 0) {
				for (int i=0; i<codeList.size(); i++) {
					// subscribedCodes is appended to here and emptied only by updatePageRange, so
					// it can list a pair more than once.
					subscribedCodes.add(codeList.get(i));
					codes[i] = codeList.get(i);
					
					if (type == 1) {
						client.requestRealData(true, codeList.get(i), this);
					}
				}
				
				pullType = 0;
				DebugLog.error("position", "REAL 종목 호출 ___onRealStart : " + codeList + " | " + type);
				
			} else if (refreshMode == -1) {
				for (int i=0; i<codeList.size(); i++) {
					codes[i] = codeList.get(i);
				}
				pullType = 1;
			}
		} else {
			// Timed modes convert seconds to milliseconds: refreshMode 3 gives 3000 ms. Type 0
			// skips the timer.
			if (type == 1) {
				int interval = refreshMode * 1000;
				handler.postDelayed(idleTask, interval);
			}
			
			for (int i=0; i<codeList.size(); i++) {
				codes[i] = codeList.get(i);
			}
			pullType = 1;
			DebugLog.error("position", "PULL 종목 호출 ___onRealStart : " + codeList + " | " + type);
		}
		
		int len = codes.length;
		orderedCodes = new String[len];
	}
	
	/**
	 * Restores the second tab, the title, the search nav button and the list after a list reply.
	 * It then reopens onClick through appInfo.visibleFlag and Position_Select.clickEnabled.
	 */
	public void enableNavigation() {
		try {
			tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
			titleTextView.setEnabled(true);
		} catch (NullPointerException e) { /* suppressed */ }
		
		naviButtons[1].setEnabled(true);
		
		if (PositionSelectAdapter3.ListHolder.listView != null) {
			PositionSelectAdapter3.ListHolder.listView.setEnabled(true);
		}
		
		// Portrait is locked only while canConfirm is true, so a reload that cleared it skips the
		// lock.
		if (canConfirm) {
			appInfo.applyOrientationLock(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		appInfo.visibleFlag = true;
		Position_Select.clickEnabled = true;
	}
	
	
	/**
	 * Replaces any dialog in the shared appInfo.loginDialog slot with a non-cancelable completion
	 * dialog offering the order list or the position list. Its two buttons come back to onClick.
	 * The dialog is shown 200 ms later, after the progress dialog has been removed.
	 */
	public void showOrderSelectDialog() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			if (loadingDialog != null) {
	 			if (loadingDialog.isShowing()) {
	 				loadingDialog.dismiss();
	 				removeDialog(9);
	 			}	
			}
		} catch (Exception e) { /* suppressed */ };
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dialogView  = inflater.inflate(R.layout.position_select_dlg_complete, findViewById(R.id.position_select_dlg_complete));
		orderSelectButton = dialogView.findViewById(R.id.position_select_dlg_complete_order_select);
		orderSelectButton.setOnClickListener(this);
		positionSelectButton = dialogView.findViewById(R.id.position_select_dlg_complete_position_select);
		positionSelectButton.setOnClickListener(this);
		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) { /* suppressed */ }
		// appInfo.loginDialog is one slot shared by the completion, confirm and error paths, so
		// building a new dialog always closes the previous one first.
		appInfo.loginDialog = new CustomDialog.Builder(this)
		.setContentView(dialogView)
		.setCancelable(false)
		.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		handler.postDelayed(new Runnable(){
			public void run() {
					try {
						if (appInfo.loginDialog != null) {
							appInfo.loginDialog.show();
						}
					} catch (Exception e) { /* suppressed */ };
					return;
					}
		}, 200);	
	}
	
	/**
	 * Builds the bulk-settlement confirm dialog showing INFORMATION.lastWarningMessage and the
	 * current date string. The amount is parsed after removing commas to choose its colour:
	 * "-12,345" gives -12345 and red, "0" gives white. The amount must be integer text or
	 * Long.parseLong throws.
	 */
	public void showConfirmDialog() {
			
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		confirmView  = inflater.inflate(R.layout.position_select_view_dlg_confirm, findViewById(R.id.position_select_view_dlg_confirm));
		confirmMoneyView = confirmView.findViewById(R.id.position_select_view_dlg_money);
		confirmDateView = confirmView.findViewById(R.id.position_select_view_dlg_date);
		confirmButton = confirmView.findViewById(R.id.position_select_view_dlg_complete);
		confirmButton.setOnClickListener(this);
		cancelButton = confirmView.findViewById(R.id.position_select_view_dlg_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(Color.BLACK);
		long number = Long.parseLong(INFORMATION.lastWarningMessage.replace( ",", "" ));
		
		if (number < 0) {
			confirmMoneyView.setTextColor(Color.RED);
		} else {
			confirmMoneyView.setTextColor(Color.WHITE);
		}	
		confirmMoneyView.setText(INFORMATION.lastWarningMessage);
		confirmDateView.setText(appInfo.getDateString(3));
		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) { /* suppressed */ }
		appInfo.loginDialog = new CustomDialog.Builder(this)
		.setContentView(confirmView)
		.setCancelable(false)
		.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		handler.postDelayed(new Runnable(){
	   		public void run() {
				try {
					if (appInfo.loginDialog != null) {
						appInfo.loginDialog.show();
					}
				} catch (Exception e) { /* suppressed */ };
				
				// completeButton and clickEnabled come back only once the dialog has been shown,
				// so the complete button cannot be tapped again while the dialog is pending.
				completeButton.setEnabled(true);
				clickEnabled = true;
	   			return;
	   			}
		}, 200);	
	}

	
	/**
	 * Computes the inclusive row window for pageIndex and, only while needsReload is set, rebuilds
	 * codeList from it. The step is pageSize - 1 (39), with pageIndex added back for later pages.
	 * Page 0 covers 0–39 and page 1 covers 40–79, both clamped to the last row, so 55 rows give
	 * page 1 as 40–54.
	 */
	public void updatePageRange(int callProvince) {
	    if (positions.size() > pageSize - 1) {
	        // For pages after 0 the window is recomputed only when needsReload is set; otherwise
	        // the previous start and end stay.
	        if (pageIndex == 0) {
	            startIndex = pageIndex * (pageSize - 1);
	            endIndex = (pageIndex + 1) * (pageSize - 1);
	        } else if (needsReload) {
	            startIndex = pageIndex * (pageSize - 1) + pageIndex;
	            endIndex = (pageIndex + 1) * (pageSize - 1) + pageIndex;
	        }
	    } else {
	        // With 39 rows or fewer the window runs from pageIndex * 39 to the last row. An empty
	        // list gives endIndex -1, so loops over the window do nothing.
	        startIndex = pageIndex * (pageSize - 1);
	        endIndex = positions.size() - 1;
	    }
	    if (positions.size() <= endIndex) {
	        endIndex = positions.size() - 1;
	    }
	    
	    // callProvince 1 unsubscribes the old pairs before codeList is replaced, because
	    // stopPulling works from codeList. callProvince 0 prepares the new codes right away with
	    // startPulling(0).
	    if (needsReload) {
	        if (callProvince == 1) {
	            stopPulling();
	        }
	        codeList.clear();
	        subscribedCodes.clear();
	        if (!detailMode) {
	            for (int i = startIndex; i <= endIndex; i++) {
	                codeList.add(positions.get(i).curNo);
	            }
	        } else if (detailMode) {
	            try {
	                // If defaultLabel is out of range, codeList stays empty and the exception is
	                // swallowed.
	                codeList.add(positions.get(appInfo.defaultLabel - 1).curNo);
	            } catch (Exception e) {
	            }
	        }
	        codeList = PositionView.getUniqueCurrencyPairs(codeList);       
	        if (callProvince == 0) {
	            startPulling(0);
	        }
	        needsReload = false; 
	    }
	}

	
	
	/**
	 * Handles packets with sequence number 100 or more while the list child is shown. It restores
	 * the list controls and resets loadingCount. For type 8077 it also reloads the list after 700
	 * ms and closes the shared dialog before calling voidListener.onDone.
	 */
	@Override
	public void onPacket(final int cplType, final int nSeqno, final byte[] data) {
		super.onPacket(cplType, nSeqno, data);
		handler.post(new Runnable(){
			@Override
			public void run() {
				if (nSeqno >= 100) {	
					if (viewFlipper.getDisplayedChild() == 0) {
						try {
							tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
							titleTextView.setEnabled(true);	
							PositionSelectAdapter3.ListHolder.listView.onRefreshComplete();
						} catch (NullPointerException e) { /* suppressed */ }
						
						// The progress dialog is dismissed directly below, so the pending-request
						// count is zeroed to match.
						loadingCount = 0;	
						viewFlow.setTouchState(false); 
						leftIndicatorButton.setEnabled(true);
						rightIndicatorButton.setEnabled(true);
						completeButton.setVisibility(View.INVISIBLE);
						// The previous canConfirm decides whether the button is re-enabled, and
						// then canConfirm is reset for the next flow.
						if (canConfirm) {
							completeButton.setEnabled(true);
						}
						canConfirm = true;
						PositionSelectAdapter3.clickEnabled = true;
						clickEnabled = true;
						
						if (loadingDialog != null && loadingDialog.isShowing()) {
						    loadingDialog.dismiss();
						    removeDialog(9);
						  }	
						
						if (cplType == 8077) {        
							refreshEnabled = true;
							if(client.isOpen()) {
								handler.postDelayed(new Runnable(){  
									public void run() {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try{
											// canConfirm is cleared before the reload so that
											// enableNavigation, run by the reply, skips the
											// portrait lock.
											canConfirm = false;
											requestTransaction(true, "onMessage");
										} catch (Exception e) { /* suppressed */ }
									}
								}, 700);
							}
							try {
								if ((appInfo.loginDialog != null && appInfo.loginDialog.isShowing())) {						
									appInfo.loginDialog.dismiss();
								}	
								appInfo.voidListener.onDone();	
							} catch (Exception e) { /* suppressed */ }
						}
					}
				}
			}
		});
	}

	/**
	 * Dispatches server replies by packet id. 8818 merges a page of positions; 2809 applies a
	 * batch of quotes and starts updates. 8804 reads a close-order record and opens Order_Close,
	 * and 8077 shows the completion dialog.
	 */
	@Override
	public void onResponse(final int packetId, final byte[] msg, final Object item) {
		super.onResponse(packetId, msg, item);
		if(item != null && packetId == 8818) {
			
			handler.post(new Runnable(){
				@Override
				public void run() {
					if (viewFlipper.getDisplayedChild() == 0) {
						if (item instanceof ArrayList<?>) {
						  @SuppressWarnings("unchecked")
						  ArrayList<PositionView> itemlist = (ArrayList<PositionView>) item;
						  
						  // The total comes from INFORMATION.lastErrorMessage and the block number
						  // from appInfo.sessionToken. Both must hold integer text or
						  // Integer.valueOf throws inside this runnable.
						  int totalCount = Integer.valueOf(INFORMATION.lastErrorMessage);						    
						  int responseBlock = Integer.valueOf(appInfo.sessionToken);	
						  
						  DebugLog.info("DEV", "[view] ------------------------------- : ");
						  // A block number above 1 with appInfo.serverPort equal to "0" restarts
						  // from page 0 without a progress dialog. listReady false then makes the
						  // next accepted reply reattach the adapter.
						  if (responseBlock > 1 && appInfo.serverPort.equals("0")) {
							  
							  listReady = false;	
							  adapter.currentPage = 0;
							  requestTransaction(false, "onTRdata 페이지 없을때");
							  
						  } else if(responseBlock == adapter.currentPage+1) {
							  if (positions != null) {
								  // A total of 0 empties the list. Any other total sizes the list
								  // to that total (capped at 200) before the page is copied in.
								  if (totalCount == 0) {
									   
									  positions.clear(); 
									  
								  } else {
									  
									  // An empty list is filled with placeholders. A size change
									  // keeps existing rows, appending at the end or dropping from
									  // the front.
									  if (positions.size() == 0) {
										  
										  resizeList(positions, totalCount, true);
										   
									  } else if(positions.size() != totalCount) {
										  
										   
										  resizeList(positions, totalCount, false);
									  }
									  
									  int idx;
									  try{
									  
									  for (int i=0; i < itemlist.size(); i++) {
										  // Page items go to index pageSize * currentPage + i;
										  // page 1 with 40 items fills 40–79. If the list was
										  // capped below that range, the first out-of-range index
										  // ends the copy through the catch below, and later items
										  // are dropped.
										  idx = pageSize * adapter.currentPage + i;  
										  
										  positions.set(idx, itemlist.get(i));
									  } 
									  
									  } catch(final IndexOutOfBoundsException I) {
										  
										  DebugLog.info("DEV", "[run] 에러 : ");
									  }
								  }								  
							  }
							  
							  // Forces updatePageRange to rebuild the window and codeList from the
							  // new rows. Passing 0 also prepares codes without unsubscribing
							  // first.
							  needsReload = true;
							  updatePageRange(0);
							  
							  // refreshEnabled is false only after the complete button, and then
							  // this reply opens the confirm dialog instead of restoring
							  // navigation.
							  if (!refreshEnabled) {
								  
								  showConfirmDialog();
								  
							  } else {
								  
								  if (viewFlipper.getDisplayedChild() == 0) {
									  // These are switched off here and switched back on by
									  // enableNavigation right after.
									  naviButtons[1].setEnabled(false);
								
									  if (PositionSelectAdapter3.ListHolder.listView != null) {
										  PositionSelectAdapter3.ListHolder.listView.setEnabled(false);
									  }
									  enableNavigation();
								  }
							  }
							  
							  int range;
							  
							  // range is the page count rounded up: 85 rows gives 85 / 40 = 2 with
							  // remainder 5, so 3 pages; 80 rows gives exactly 2.
							  if (positions.size() % pageSize == 0) {
								  range = positions.size() / pageSize;
							  } else {
								  range = positions.size() / pageSize + 1;
							  }
							  
							  try {
								  // When INFORMATION.sessionCounter (reset to 0 in onCreate) is
								  // past the last page index, viewFlow takes the adapter again. A
								  // missing viewFlow is swallowed.
								  if (INFORMATION.sessionCounter > range - 1) {
									  viewFlow.setAdapter(adapter);
								  }
							  } catch (NullPointerException e) { /* suppressed */ }
							  
							  
							  if (!listReady) {
								  viewFlow.setAdapter(adapter);
							  }
							  
							  adapter.notifyDataSetChanged();
							  
							  appInfo.applyVisibility(positions.size(), emptyTextView);
							  listReady = true;
							  
							  moneyValue = INFORMATION.lastWarningMessage;
							  
							  // The money text is updated only when INFORMATION.debugEnabled is
							  // set. It uses the same comma-stripping sign rule as
							  // showConfirmDialog.
							  if (INFORMATION.debugEnabled) {
								  long number = Long.parseLong(moneyValue.replace( ",", "" ));
								  
								  if (number < 0) {
									  moneyView.setTextColor(Color.RED);
								  } else {
									  moneyView.setTextColor(Color.WHITE);
								  }					  
								  moneyView.setText(moneyValue);
								  moneyString = moneyView.getText().toString();
							  }
							  appInfo.noticeLink = "1";
							  
							  // An empty result shows one white indicator dot, hides the paging
							  // arrows and still shows an enabled complete button.
							  if (positions.size() == 0) {
								  listReady = false;
								  circle1.setBackgroundResource(R.drawable.img_fling_white);
								  circle1.setVisibility(View.VISIBLE);
								  circle2.setVisibility(View.GONE);
								  circle3.setVisibility(View.GONE);
								  circle4.setVisibility(View.GONE);
								  circle5.setVisibility(View.GONE);
								  
								  leftIndicatorButton.setVisibility(View.INVISIBLE);
								  rightIndicatorButton.setVisibility(View.INVISIBLE);
								  
								  completeButton.setVisibility(View.VISIBLE);
								  completeButton.setEnabled(true);
								  canConfirm = true;
							  } else {
								  completeButton.setVisibility(View.VISIBLE);
								  completeButton.setEnabled(true);
								  canConfirm = true;
							  }
							  
							  updateView.setText(appInfo.getDateString(3));
							  updateString = updateView.getText().toString();	
							  
							  leftIndicatorButton.setEnabled(true);
							  rightIndicatorButton.setEnabled(true);
							  
							  viewFlow.setTouchState(false);
							  appInfo.visibleFlag = true;
							  PositionSelectAdapter3.clickEnabled = true;						  
						
							  // 500 ms later this reply decrements loadingCount, and the dialog
							  // closes only when the count reaches zero. If no dialog is showing,
							  // the count is reset to zero.
							  handler.postDelayed(new Runnable(){
									@Override
									public void run() {
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingCount--;
											try{
												if (loadingCount == 0) {
													loadingDialog.dismiss();
												}
											} catch (Exception e) { /* suppressed */ }
										} else {
											loadingCount = 0;
										}
									}
								}, 500);
									
								DebugLog.info("DEV", "[onTrData] nLoading : " + loadingCount);  
								
								// Manual mode (-1) never asks for quotes here; it only closes the
								// progress dialog, unless a bulk-settlement flow is pending. All
								// other modes request quotes for the new codeList.
								if (refreshMode == -1) {	
									if (!refreshEnabled) {
										return;
									}
									if (loadingDialog != null && loadingDialog.isShowing()) {
										try {
											loadingDialog.dismiss();
											removeDialog(9);
											
											refreshEnabled = true;
											clickEnabled = true;
											appInfo.applyOrientationLock(Position_Select_View.this, 1);
										} catch (Exception e) { /* suppressed */ }
									}
								  } else {
									  
									  if (refreshEnabled) {
										  RequestBuilder.OrderRequests.sendSymbolRequest(false, false, Position_Select_View.this, codeList);
									  }
								  }							  
						   } else {
							  
							  // A reply for a different page than the one requested discards
							  // nothing but restarts from page 0 without a progress dialog.
							  listReady = false;	
							  adapter.currentPage = 0;
							  requestTransaction(false, "onTRdata 페이지 없을때");
						   }
						}
					}
				}
			});
		} else if (item != null && packetId == 2809) {
			
			// Handles a reply carrying a list of QuoteFormatter objects for the current codeList.
			if (item instanceof ArrayList<?>) {
				  @SuppressWarnings("unchecked")
				  final ArrayList<QuoteFormatter> itemlist = (ArrayList<QuoteFormatter>) item;
				  // After onPause, quotes are ignored and the polling task is cancelled, so no new
				  // timed request is armed while paused.
				  if (!resumed) {
					  handler.removeCallbacks(idleTask);
					  return;
				  }
				  // Rebuilds the window first when a page or detail change left needsReload set,
				  // so this batch is matched against the new codes.
				  updatePageRange(0);
				  
				  handler.post(new Runnable(){
					    @Override
						public void run() {
					    	// A quote reply after onValue(2) slides the flipper to the detail
					    	// child (1) while it still shows the list, and the header switches to
					    	// the detail label with a back button.
					    	if (detailMode && viewFlipper.getDisplayedChild() == 0) {
					    		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
								viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
								viewFlipper.setDisplayedChild(1);
								appInfo.boolListener.onResult(true);
								naviButtons[0].setVisibility(View.VISIBLE);
								naviButtons[0].setText(R.string.back);
								Position_Select.labelParams.weight = 4.5f;
								headerTextView.setLayoutParams(Position_Select.labelParams);
								headerTextView.setText(R.string.position_view_information);
					    	}
					    	// Quotes are applied only after startPulling has created codes at
					    	// least once, because the matching loops read codes.
					    	for (QuoteFormatter q : itemlist) {
								if (codes != null) {
									applyRealtimeQuote(q);
								}
					    	}
					    	
					    	if (!resumed) {
								  return;
							  }
					    	// startPulling(1) subscribes or arms the timer only after the batch
					    	// has been applied. needsReload is cleared so the next batch does not
					    	// rebuild the window again.
					    	startPulling(1);
					    	needsReload = false;
					    			
					    	if (loadingDialog != null && loadingDialog.isShowing()) {
								try{
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) { /* suppressed */ }
							}
					    	appInfo.visibleFlag = true;
							Position_Select.clickEnabled = true;
							clickEnabled = true;
							PositionSelectAdapter3.clickEnabled = true;
							appInfo.applyOrientationLock(Position_Select_View.this, 1);
					    }
				  });
			}
		} else if (packetId == 8804) {
			
			// Reply 8804: a header FixedRecordR2 whose text1 holds the item count, followed by
			// fixed-size FixedRecordR2.FixedRecordR2Entry records. Item i starts at i * posItem.size() in the
			// bytes after the header.
			realizedProfit = 0; 
			// Only the first pos.size() bytes are wrapped to read the header. The rest is copied
			// into array so that entry offsets start at zero.
			FixedRecordR2 pos = new FixedRecordR2();
			ByteBuffer buf = ByteBuffer.wrap(msg, 0, pos.size()).order(SocketClient.littleEndian); 
			pos.setByteBuffer(buf, 0);
			final String count = pos.text1.get();
			byte[] array = new byte[msg.length - pos.size()];
			System.arraycopy(msg, pos.size(), array, 0, msg.length - pos.size());
			final FixedRecordR2.FixedRecordR2Entry posItem = new FixedRecordR2.FixedRecordR2Entry();

			// The count text is parsed again on every pass. Entries are read from array in order,
			// each at a fixed stride of posItem.size().
			for (int i=0; i<Integer.parseInt(pos.text1.get()); i++) {	
				int start = posItem.size()*i;	
				posItem.setByteBuffer(ByteBuffer.wrap(array).order(SocketClient.littleEndian), start);
							  
				final String notCompleteId = posItem.text1.get();
				final String market = posItem.text2.get();
				final String paircode = posItem.text3.get();
				final String askBid = posItem.text4.get();
				final String orderNumber = posItem.text5.get();
				final String remainingDate = posItem.text6.get();
				final String remainingAmount = posItem.text7.get();
				final String availableAmount = posItem.text8.get();
				final String orderPrice = posItem.text9.get();
				final String remainingPrice = posItem.text10.get();
				final String evaluationPrice = posItem.text11.get();
				final String prevEvaluationPrice = posItem.text12.get();
				final String profitPrice = posItem.text13.get();
				final String riskProfitPrice = posItem.text14.get();
				final String partCloseProfit = posItem.text15.get();
				final String budget = posItem.text16.get();
				final String costProfit = posItem.text17.get();
				final String exchangePrice = posItem.text18.get();
				final String preNotCompleteId = posItem.text19.get();
				final String riskEvaluationPrice = posItem.text20.get();
			
				DebugLog.info("포지션검증", "데이터 수::"+count);
				DebugLog.info("포지션검증", "미결제 Id::"+notCompleteId);
				DebugLog.info("포지션검증", "시장::"+market);
				DebugLog.info("포지션검증","통화쌍::"+paircode);
				DebugLog.info("포지션검증","ask/bid::"+askBid);
				DebugLog.info("포지션검증","주문 번호::"+orderNumber);
				DebugLog.info("포지션검증","약정 날짜::"+remainingDate);
				DebugLog.info("포지션검증","위치 개수::"+remainingAmount);
				DebugLog.info("포지션검증","결제 가능 수량::"+availableAmount);
				DebugLog.info("포지션검증","약정 가격::"+orderPrice);
				DebugLog.info("포지션검증","전날 청산 가격::"+remainingPrice);
				DebugLog.info("포지션검증", "평가 가격::"+evaluationPrice);
				DebugLog.info("포지션검증","원 평가 가격::"+prevEvaluationPrice);
				DebugLog.info("포지션검증","평가 손익(확정)::"+profitPrice);
				DebugLog.info("포지션검증","평가 손익(미확정)::"+riskProfitPrice);
				DebugLog.info("포지션검증","미결제 스왑 손익::"+partCloseProfit);
				DebugLog.info("포지션검증", "새수수료::"+budget);
				DebugLog.info("포지션검증","차감 손익::"+costProfit);	
				DebugLog.info("포지션검증","환산 승수::"+exchangePrice);
				DebugLog.info("포지션검증","변환 전 수량::"+preNotCompleteId);
				DebugLog.info("포지션검증","미확정 평가 손익::"+riskEvaluationPrice);
				DebugLog.info("포지션검증", "________________________________________________");
				// customerNotice is the selected row's pair (positions index defaultLabel - 1),
				// not this entry's pair, and it is reassigned on every pass.
				appInfo.customerNotice = positions.get(appInfo.defaultLabel - 1).curNo;
				
				// askBid "1" or "2" is stored in noticeBody as "true" or "false"; any other value
				// leaves noticeBody unchanged.
				if (askBid.equals("1")) {
					appInfo.noticeBody = "true";	
				} else if (askBid.equals("2")) {
					appInfo.noticeBody = "false";
				}
				
				// availableAmount is summed over all entries after removing commas, so "1,000" and
				// "500" give 1500.0. The running total is formatted into noticeTitle on every
				// pass.
				realizedProfit += (float) Float.parseFloat(availableAmount.replace( ",", "" ));
				String formattedValue = INFORMATION.formatFloat(String.valueOf(realizedProfit));
				appInfo.noticeTitle = formattedValue;  
				// recentSymbols is cleared on every pass, so after the loop it holds only the last
				// entry's id. With a count of 0 the loop is skipped and Order_Close still opens.
				appInfo.recentSymbols.clear();
				appInfo.recentSymbols.add(notCompleteId);
			 }
			
			// Updates stop before the screen moves to Order_Close, so no subscription is left
			// running for this activity.
			try {
				stopPulling();
			} catch (Exception e) { /* suppressed */ };
			
			handler.post(new Runnable(){
				@Override
				public void run() {
					appInfo.setCachedKey(appInfo.customerNotice);
					startActivity(new Intent(Position_Select_View.this, Order_Close.class));
					overridePendingTransition(0, 0);
				}
			});
			
		} else if (packetId == 8077) { 
			if (client.isOpen()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						PositionSelectAdapter3.clickEnabled = false;
						showOrderSelectDialog();
					}
				});
			}
		}
	}
	
	/**
	 * Pushed quote batches (2809) are applied on the UI thread. While paused, the polling task is
	 * cancelled and the batch is dropped.
	 */
	@Override
	public void onEvent(int cplType, byte[] data, final Object item) {
		super.onEvent(cplType, data, item);
		if (item != null && cplType == 2809) {
			if (item instanceof ArrayList<?>) {
				  @SuppressWarnings("unchecked")
				  final ArrayList<QuoteFormatter> itemlist = (ArrayList<QuoteFormatter>) item;
				  if (!resumed) {
					  handler.removeCallbacks(idleTask);
					  return;
				  }
				  handler.post(new Runnable(){
					    @Override
						public void run() {
					    	
							for (QuoteFormatter q : itemlist) {
								applyRealtimeQuote(q);     	
							}
					    	
					    }
				  });
				  
				  // Push and manual modes do nothing more here. Timed modes re-arm idleTask for
				  // each batch, so refreshMode 30 schedules the next request after 30000 ms.
				  if (refreshMode == 0 || refreshMode == -1) {
					  
				  } else {
					  handler.postDelayed(idleTask, refreshMode * 1000);
				  }
				  
			}
		}
	}
	
	/**
	 * Commands from appInfo's int listener. 0 reloads the list; 1 re-requests quotes for codeList
	 * except in manual mode. 2 enters detail mode for the row at defaultLabel - 1.
	 */
	@Override
	public void onValue(int type) {
		if (type == 0) {
			if (client.isOpen()) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						try{
							stopPulling();
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							viewFlow.setTouchState(true);
							requestTransaction(true, "OnUpdated");
						} catch (Exception e) { /* suppressed */ };
					}
				});
			}
			
		} else if (type == 1) {
			
			if (detailMode) {
				DebugLog.error("position", "상세에서 나옴 ___onUpdata : " + codeList + " | " + type);
				
			}
			
			// Leaving detail in any update mode except manual resubscribes through a fresh symbol
			// request for the current codeList.
			if (refreshMode != -1) {
				stopPulling();
				RequestBuilder.OrderRequests.sendSymbolRequest(false, false, Position_Select_View.this, codeList);
			}
			
		} else if (type == 2) {
			
			// The order matters. stopPulling uses the old codeList before the posted
			// updatePageRange(0) replaces it, and detailMode must already be true so that the
			// rebuild picks the detail row's pair.
			stopPulling();
			detailMode = true;
			needsReload = true;
			
			leftIndicatorButton.setEnabled(false);
			rightIndicatorButton.setEnabled(false);
			
			if (client.isOpen()) {
				handler.post(new Runnable(){
					@Override
					public void run() {
						try{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							// Manual mode shows a progress dialog for the detail quote request,
							// which the 2809 reply closes.
							if (refreshMode == -1) {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();					
							    }
								loadingDialog = DialogHelper.showLoadingDialog(context, null); 
								loadingDialog.show(); 
							}
							updatePageRange(0);	
							RequestBuilder.OrderRequests.sendSymbolRequest(false, false, Position_Select_View.this, codeList);
							DebugLog.error("position", "상세로 들어감 ___onUpdata : " + codeList + " | ");
							
						} catch (Exception e) { /* suppressed */ };
					}
				});
			}
		}
	}
	
	/**
	 * Called by the adapter on page flips. The same page only clears needsReload. A new page
	 * stores the index, then on the UI thread unsubscribes and rebuilds the window
	 * (updatePageRange(1)), prepares codes (startPulling(0)) and requests that page.
	 */
	@Override
	public void onChange(final int pageIndex) { 
		if (this.pageIndex == pageIndex) {
			needsReload = false;
		} else if (this.pageIndex != pageIndex) {
			this.pageIndex = pageIndex;
			needsReload = true;
			
			if (client.isOpen()) {		
				handler.post(new Runnable(){
					@Override
					public void run() {
						updatePageRange(1);
						startPulling(0);
						requestTransaction(true, "onPageChage");
					}
				});
			}
		}
	} 

	/**
	 * While the list is shown, an error reply closes the shared dialog and restores every control.
	 * It also hides and disables the complete button and resets refreshEnabled, so a pending
	 * bulk-settlement flow is dropped.
	 */
	@Override
	public void onError(final int nResCode, int nLength) {
		super.onError(nResCode, nLength);
		if (viewFlipper.getDisplayedChild() == 0) {
			handler.post(new Runnable(){
				@Override
				public void run() {
					try {
						if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
							appInfo.loginDialog.dismiss();					
						}
						
						tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
						titleTextView.setEnabled(true);	
						
						appInfo.voidListener.onDone();
					} catch (Exception e) { /* suppressed */ };
					
					loadingCount = 0;
					viewFlow.setTouchState(false);
					leftIndicatorButton.setEnabled(true);
					rightIndicatorButton.setEnabled(true);
					appInfo.visibleFlag = true;
					Position_Select.clickEnabled = true;
					PositionSelectAdapter3.clickEnabled = true;
					completeButton.setVisibility(View.INVISIBLE);
					completeButton.setEnabled(false);
					refreshEnabled = true;
					clickEnabled = true;
				}
			});
		}
	}
	

	@Override
	public void onClick(View v) {
		// Every tap is ignored while appInfo.visibleFlag is false. onResume clears it on the list
		// and detail children until a reply or enableNavigation sets it again.
		if (!appInfo.visibleFlag) {
			return;
		}
		switch (v.getId()) {
		    case R.id.position_select_btn_search:
		    	if (!clickEnabled) {
		    		break;
		    	}
		    	// Search restarts from page 0 with an emptied list and shows the list child before
		    	// the request is sent.
		    	pageIndex = 0;
		    	clickEnabled = false;
		    	handler.postDelayed(new Runnable(){
					@Override
					public void run() {
						clickEnabled = true;
					}
		    	}, 1000);    
		    	positions.clear();
				listReady = false;
				
				adapter.currentPage = 0;
				adapter.notifyDataSetChanged();
		    	viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setDisplayedChild(0);
				tabHost.setCurrentTab(0);
			    headerTextView.setText(R.string.position_view);
			    
			    if (Position_Select.hasPushData) {
			    	naviButtons[0].setText(R.string.push_back);
			    	Position_Select.labelParams.weight = 3.5f;
			    	headerTextView.setLayoutParams(Position_Select.labelParams);
			    } else {
			    	naviButtons[0].setVisibility(View.INVISIBLE);
			    }
			    naviButtons[1].setVisibility(View.VISIBLE);

			    // The typed branch is matched against each full name and its short form. Index 0
			    // maps to a blank deviceModel and any other match to fromMiniFormat of the name;
			    // with no match the previous value stays.
			    String branch = searchInput.getText().toString();
				for (int idx=0; idx<AppUtils.getBranchNames(this, true).size(); idx++) {
					String b = AppUtils.getBranchNames(this, true).get(idx);
					if (branch.equals(b) || branch.equals(AppUtils.toMiniFormat(b))) {  
						if (idx == 0) {
							appInfo.deviceModel = " ";
						} else {
							appInfo.deviceModel = AppUtils.fromMiniFormat(b);
						}
						break;
					}
				}
				

			   // The search options are converted to the request fields that requestTransaction
			   // sends. Option values outside the listed cases keep the previous field.
			   if (appInfo.chartType == 0) {
				   appInfo.chartSymbol = " ";
			   } else if (appInfo.chartType == 1) {
				   appInfo.chartSymbol = "1";
			   } else if (appInfo.chartType == 2) {
				   appInfo.chartSymbol = "2"; 
			   }
			   
			   if (appInfo.indicatorSet == 0) {
				   appInfo.chartInterval = "EXEC_DATE_TIME"; 
			   } else if (appInfo.indicatorSet == 1) {
				   appInfo.chartInterval = "EXEC_PRICE"; 
			   } 
			   
			   if (appInfo.timeFrame == 0) {
				   appInfo.lastMarket = "desc";
			   } else if (appInfo.timeFrame == 1) {
				   appInfo.lastMarket = "asc";
			   }
			   if(client.isOpen()) {
				   handler.post(new Runnable(){  
			   		@Override
			   		public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try{
							
							stopPulling(); 
							viewFlow.setTouchState(true);
							requestTransaction(true, "검색하기");
							appInfo.chartVisible = false;	
							
						} catch (Exception e) { /* suppressed */ };
					}
				   });
			   }
			break;
		    case R.id.position_select_view_complete:
		    	if (!clickEnabled) {
		    		break;
		    	}
		    	// The button, tab and title stay disabled until the confirm dialog or an error
		    	// restores them.
		    	clickEnabled = false;
		    	tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
		    	titleTextView.setEnabled(false);	
		    	completeButton.setEnabled(false);
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    	// With refreshEnabled false, the following list reply opens the confirm dialog
		    	// instead of restarting quotes.
		    	refreshEnabled = false;
			    if(client.isOpen()) {
			    	handler.post(new Runnable(){  
				   		@Override
				   		public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try {
								stopPulling();
								viewFlow.setTouchState(true);
								requestTransaction(true, "전결제 버튼");
							} catch (Exception e) { /* suppressed */ };
						}
					   });
				   }
			    break;
		    // Requests the summary for the selected row's notCompleteId. appInfo.noticeLink is
		    // sent with it; list replies set it to "1", and leaving detail sets it to " ".
		    case R.id.position_select_view_quantity_input_btn:
		    	if (!clickEnabled) {
		    		break;
		    	}
		    	clickEnabled = false;
		    	handler.postDelayed(new Runnable(){
		    		@Override
					public void run() {
						clickEnabled = true;
					}
		    	}, 1000);  
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (client.isOpen()) {
					try {
						stopPulling();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();		
							removeDialog(9);
					    }
						loadingDialog = DialogHelper.showLoadingDialog(context, null); 
						loadingDialog.show();   
			
						RequestBuilder.OrderRequests.sendSummaryList(false, this, appInfo, appInfo.noticeLink,
								positions.get(appInfo.defaultLabel - 1).notCompleteId);
						
					} catch (Exception e) { /* suppressed */ };
				}
				break;
    		case R.id.position_select_navi_btn_back:  
    			
    			// From the search child (3) the back button returns to the list and reloads it,
    			// with both nav buttons locked for 1000 ms.
    			if (viewFlipper.getDisplayedChild() == 3) {
    				
    				if (!clickEnabled) {
    		    		break;
    		    	}

    		    	Position_Select.naviButtons[0].setEnabled(false);
    				clickEnabled = false;
    				
    				naviButtons[0].setEnabled(false);
    				naviButtons[1].setEnabled(false);
    				
    		    	handler.postDelayed(new Runnable(){
    		    		@Override
    					public void run() {
    		    			clickEnabled = true;
    						Position_Select.naviButtons[0].setEnabled(true);
    						naviButtons[0].setEnabled(true);
        					naviButtons[1].setEnabled(true);
    					}
    		    	}, 1000);

				    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
					tabHost.setCurrentTab(0);
					headerTextView.setText(R.string.position_view);
					
				    if (Position_Select.hasPushData) {
				    	naviButtons[0].setText(R.string.push_back);
				    	Position_Select.labelParams.weight = 3.5f;
				    	headerTextView.setLayoutParams(Position_Select.labelParams);
				    } else {
				    	naviButtons[0].setVisibility(View.INVISIBLE);
				    }
				    naviButtons[1].setVisibility(View.VISIBLE);
					viewFlipper.setDisplayedChild(0);
			    	stopPulling();
			    	
			    	if(client.isOpen()) {
			    		handler.post(new Runnable(){  
				   			@Override
				   			public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try{
								viewFlow.setTouchState(true);
								requestTransaction(true, "검색에서 백");
							} catch (Exception e) { /* suppressed */ }
							}
						});
			    	}
			    	break;
			    }
    			
				// From child 4 the back button returns to the search child (3) with a slide
				// animation.
				if (viewFlipper.getDisplayedChild() == 4) {
    				
    				if (!clickEnabled) {
    		    		break;
    		    	}
    				clickEnabled = false;
    				
    				naviButtons[0].setEnabled(false);
    				naviButtons[1].setEnabled(false);
    				
    		    	handler.postDelayed(new Runnable(){
    		    		@Override
    					public void run() {
    						clickEnabled = true;
        					naviButtons[0].setEnabled(true);
        					naviButtons[1].setEnabled(true);
    					}
    		    	}, 1000);
    		    	
				    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
					headerTextView.setText(R.string.position_search);
					viewFlipper.setDisplayedChild(3);
					appInfo.applyOrientationLock(this, 3);
					break;

			    }
				
				// From the detail child (1) the back button leaves detail mode and unsubscribes.
				// It then blanks the notice fields that the close-order and summary flows read,
				// and reloads the list.
				if (viewFlipper.getDisplayedChild() == 1) {
				    
				    if (!clickEnabled) {
			    		break;
			    	}
				    clickEnabled = false;
				    PositionSelectAdapter3.clickEnabled = true;
			    	handler.postDelayed(new Runnable(){
			    		@Override
						public void run() {
							clickEnabled = true;
						}
			    	}, 1000);
			    	detailMode = false;
			    	stopPulling();   
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
					appInfo.customerNotice = " ";
					appInfo.noticeLink = " ";
					appInfo.noticeTitle = " ";
					appInfo.noticeBody = " ";
					
					if (Position_Select.hasPushData) {
				    	naviButtons[0].setText(R.string.push_back);
				    	Position_Select.labelParams.weight = 3.5f;
				    	headerTextView.setLayoutParams(Position_Select.labelParams);
				    } else {
				    	naviButtons[0].setVisibility(View.INVISIBLE);
				    }
				    naviButtons[1].setVisibility(View.VISIBLE);
					headerTextView.setText(R.string.position_view);
					tabHost.setCurrentTab(0);
					viewFlipper.setDisplayedChild(0);
					if(client.isOpen()) {
						handler.post(new Runnable(){  
				   		@Override
				   		public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try {
								viewFlow.setTouchState(true);
								requestTransaction(true, "상세에서 백");
							} catch (Exception e) { /* suppressed */ };
						}
						});
					}
					break;
				} 
				
			    // On the list child, the back button leaves for Notice only when push data exists;
			    // otherwise it does nothing.
			    if (viewFlipper.getDisplayedChild() == 0) {
			    	if (Position_Select.hasPushData) {
					    Intent intent = new Intent(this, Notice.class);  
						intent.putExtra("strReadStatus", 2);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}
			    }
			    break; 
			    
			case R.id.position_select_navi_btn_search:
			    
				if (!clickEnabled) {
		    		break;
		    	}
				stopPulling();
		    	clickEnabled = false;
		    	handler.postDelayed(new Runnable(){
		    		@Override
					public void run() {
						clickEnabled = true;
					}
		    	}, 1000);
		        // Fills the search form from the current criteria, reversing the mapping in the
		        // search case. A blank chartSymbol selects radio 0, "2" radio 1 and "1" radio 2.
		        // "EXEC_DATE_TIME" and "EXEC_PRICE" pick sort radios 0 and 1, and "desc" and "asc"
		        // pick order radios 0 and 1.
		        if (appInfo.deviceModel.trim().equals("")) {
	  		    	searchInput.setText((CharSequence) AppUtils.getBranchNames(this, true).get(0));
				} else {
					searchInput.setText(AppUtils.toMiniFormat(appInfo.deviceModel));
				}
				if (appInfo.chartSymbol.trim().equals("")) {
					selectedRadio = (RadioButton) conditionGroup.getChildAt(0);
					selectedRadio.toggle();
				} else if (appInfo.chartSymbol.equals("2")) {
					selectedRadio = (RadioButton) conditionGroup.getChildAt(1);
					selectedRadio.toggle();
				} else if (appInfo.chartSymbol.equals("1")) {
					selectedRadio = (RadioButton) conditionGroup.getChildAt(2);
					selectedRadio.toggle();
				}
				
				if (appInfo.chartInterval.trim().equals("EXEC_DATE_TIME")) {
					Position_Select.sortRadio = (RadioButton) Position_Select.sortGroup.getChildAt(0);
					Position_Select.sortRadio.toggle();
				} else if (appInfo.chartInterval.equals("EXEC_PRICE")) {
					Position_Select.sortRadio = (RadioButton) Position_Select.sortGroup.getChildAt(1);
					Position_Select.sortRadio.toggle();
				}
				
				if (appInfo.lastMarket.trim().equals("desc")) {
					Position_Select.orderRadio = (RadioButton) Position_Select.displayOrderGroup.getChildAt(0);
					Position_Select.orderRadio.toggle();
				} else if (appInfo.lastMarket.equals("asc")) {
					Position_Select.orderRadio = (RadioButton) Position_Select.displayOrderGroup.getChildAt(1);
					Position_Select.orderRadio.toggle();
				}
		    	appInfo.dataLoaded = true;
		    	
		    	headerTextView.setText(R.string.position_search);
				naviButtons[0].setVisibility(View.VISIBLE);
				naviButtons[0].setText(R.string.back);
				Position_Select.labelParams.weight = 4.5f;
		    	headerTextView.setLayoutParams(Position_Select.labelParams);
				naviButtons[1].setVisibility(View.INVISIBLE);
				
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setDisplayedChild(3);
				break;
				
			case R.id.position_select_view_indicator_btn_left:
				
				if (!clickEnabled) {
		    		break;
		    	}
				clickEnabled = false;
		    	handler.postDelayed(new Runnable(){
		    		@Override
					public void run() {
						clickEnabled = true;
					}
		    	}, 1000);
		    	
				// The arrows move one screen at a time and stop at the first and last screens of
				// viewFlow.
				if (viewFlow.currentScreen > 0) {
					viewFlow.setSelection(viewFlow.currentScreen - 1);
				}
				break;
				
			case R.id.position_select_view_indicator_btn_right:
				
				if (!clickEnabled) {
		    		break;
		    	}
				clickEnabled = false;
		    	handler.postDelayed(new Runnable(){
		    		@Override
					public void run() {
						clickEnabled = true;
					}
		    	}, 1000);
				
			    if (viewFlow.currentScreen < viewFlow.getViewsCount() - 1) {
			    	viewFlow.setSelection(viewFlow.currentScreen + 1);
			    }
	            break;  	        
			
		    // Either completion-dialog button re-enables adapter taps, closes the shared dialog
		    // and finishes this activity after starting the chosen list screen.
		    case R.id.position_select_dlg_complete_order_select:
		    	PositionSelectAdapter3.clickEnabled = true;
	    		if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
		    		appInfo.loginDialog.dismiss();				
		    	}
				tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
				titleTextView.setEnabled(true);
				appInfo.chartVisible = true;
				appInfo.dataLoaded = true; 
		    	refreshEnabled = true;
		    	Intent intent = new Intent(this, Order_Select.class);
				intent.putExtra("ORDER_SELECT_CONDITION", " ");
				intent.putExtra("ORDER_SELECT_TODAY", appInfo.getDateString(4));
				startActivity(intent);
				overridePendingTransition(0, 0);
				finish();
			break;
			
		    case R.id.position_select_dlg_complete_position_select:
		    	PositionSelectAdapter3.clickEnabled = true;
		    	
	    		if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
		    		appInfo.loginDialog.dismiss();					
		    	}
				tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
				titleTextView.setEnabled(true);
				appInfo.chartVisible = true;
				appInfo.dataLoaded = true; 
		    	refreshEnabled = true;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				Intent intent1 = new Intent(this, Position_Select.class);
				startActivity(intent1);
				overridePendingTransition(0, 0);
				finish();
			break;
			
		    // Cancelling the confirm dialog turns refreshEnabled back on and reloads the list, so
		    // the next reply restores normal navigation.
		    case R.id.position_select_view_dlg_cancel:
		    	if (!clickEnabled) {
		    		break;
		    	}
		    	clickEnabled = false;
		    	refreshEnabled = true;
		    	if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
		    		appInfo.loginDialog.dismiss();	
		    		appInfo.applyOrientationLock(this, 3);
		    	}
		    	tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
				titleTextView.setEnabled(true);
				completeButton.setEnabled(true);
			    if(client.isOpen()) {
					handler.post(new Runnable(){  
				   		@Override
				   		public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try {
								viewFlow.setTouchState(true);
								requestTransaction(true, "전결제 다이얼로그 취소");
							} catch (Exception e) { /* suppressed */ };
						}
					   });
				   }
				break;
		    // The confirm button sends the account status query with a fresh progress dialog.
		    // canConfirm stays false so the next reload skips the portrait lock.
		    case R.id.position_select_view_dlg_complete:
		    	if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
		    		appInfo.loginDialog.dismiss();					
		    	}
				completeButton.setEnabled(false);
				canConfirm = false;
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (client.isOpen()) {
					handler.post(new Runnable(){
						@Override
						public void run() {
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
							    }
								loadingDialog = DialogHelper.showLoadingDialog(context, null); 
								loadingDialog.show(); 
						    	
						    	RequestBuilder.OrderRequests.sendAccountStatusQuery(false, Position_Select_View.this, appInfo);
							} catch (Exception e) { /* suppressed */ }
						}
					});
				}
				break;
		}
	}
	
	/**
	 * A configuration change re-opens taps, because the flows that clear these flags may not
	 * finish across the change.
	 */
	@Override 
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		appInfo.visibleFlag = true;
		Position_Select.clickEnabled = true;
	}
	
	/**
	 * Shares the flipper, tab host and title views through static fields of Position_Select, so
	 * those must already be set when this activity is created. headerTextView and titleTextView
	 * refer to the same view.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.position_select_view);
		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);
		// Resetting the shared page counter lets the first list reply decide whether viewFlow
		// takes the adapter again.
		INFORMATION.sessionCounter = 0;
		
		completeButton = findViewById(R.id.position_select_view_complete);
		completeButton.setOnClickListener(this);
		completeButton.setVisibility(View.INVISIBLE);
		completeButton.setEnabled(false);
		naviButtons = Position_Select.naviButtons;
		
		parentGroup = (ActivityGroup) getParent();
		
		circle1 = findViewById(R.id.position_select_view_circle_1);
		circle2 = findViewById(R.id.position_select_view_circle_2);
		circle3 = findViewById(R.id.position_select_view_circle_3);
		circle4 = findViewById(R.id.position_select_view_circle_4);
		circle5 = findViewById(R.id.position_select_view_circle_5);
	
		emptyTextView = findViewById(R.id.position_select_view_tv_none);
		viewFlow = findViewById(R.id.position_select_view_viewflow);
		indicatorLayout = findViewById(R.id.position_select_view_indicator_ll);
		
		leftIndicatorButton = findViewById(R.id.position_select_view_indicator_btn_left);
		rightIndicatorButton = findViewById(R.id.position_select_view_indicator_btn_right);
		leftIndicatorButton.setOnClickListener(this);
		rightIndicatorButton.setOnClickListener(this);
		leftIndicatorButton.setVisibility(View.INVISIBLE);
		rightIndicatorButton.setVisibility(View.INVISIBLE);
		
		positions = new ArrayList<PositionView>();
		tempList = new ArrayList<Object>();
		viewFlipper = Position_Select.flipper;
		tabHost = Position_Select.tabHost;
		titleTextView = Position_Select.titleText;
		headerTextView = Position_Select.titleText;
		// The adapter receives the same positions list object, so the in-place resizing and
		// filling in onResponse is what it renders.
		adapter = new PositionSelectAdapter3(this, appInfo, viewFlow, viewFlipper, headerTextView, positions, 1, client,
				circle1, circle2, circle3, circle4, circle5,
				leftIndicatorButton, rightIndicatorButton,
				completeButton, tabHost, titleTextView, naviButtons);
		adapter.setTouchStateListener(this);
		flowIndicator = findViewById(R.id.position_select_view_indicator);
		
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(adapter);
		
		detailMode = false;
		
		if (getIntent() != null) {
			getIntent().getExtras();
		}
		
	}
	
	@Override 
	public void onDestroy() {
		super.onDestroy();
		// The void listener is detached only if it still points at this adapter, so a listener set
		// by another screen is kept.
		if (appInfo != null && appInfo.voidListener == adapter) {
			appInfo.setVoidListener(null);
		}
		
		detailMode = false;	
		AppUtils.recycleView(getWindow().getDecorView());
		PositionSelectAdapter3.clearAdapters();
		AppUtils.recycleView(findViewById(R.id.position_select_view_ondestroy));
	}
	
	/**
	 * Cancels the progress dialog at once and again through a posted dismiss, resets loadingCount
	 * and unsubscribes, so no quotes or timer survive the pause.
	 */
	@Override
	public void onPause() {
		super.onPause();
		try {
			if (loadingDialog != null) {
				loadingDialog.cancel();
			}
		} catch (NullPointerException e) { /* suppressed */ }
		
		handler.post(new Runnable(){
			@Override
			public void run() {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()){
			    		try{
			    		loadingDialog.dismiss();
			    		removeDialog(9);
			    		} catch (Exception e) { /* suppressed */ }
			    	}
				}
			}
		}); 
		
		loadingCount = 0;
		stopPulling();
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 
		client.retainRealRequests();
		
		// If the launcher has not finished starting, the screen closes before any view or request
		// is set up.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}
	
		INFORMATION.loginRequired = true;
		// The shared nav buttons and search widgets are rebound on every resume, because other
		// screens of the container can take over their listeners.
		naviButtons[0].setOnClickListener(this);
		naviButtons[1].setOnClickListener(this);
		searchNaviButton = Position_Select.searchButton;
		searchNaviButton.setOnClickListener(this);
		naviSearchButton = Position_Select.quantityInputButton;
		naviSearchButton.setOnClickListener(this);
		
		searchInput = Position_Select.curnoText;
		conditionGroup = Position_Select.targetGroup;
		selectedRadio = Position_Select.targetRadio;
		
		tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
		titleTextView.setEnabled(false);	
		moneyView = findViewById(R.id.position_select_view_money);
		updateView = findViewById(R.id.position_select_view_update);
		updateView.setText("");
		refreshEnabled = true;
		
		adapter.setPageListener(this);
		
		// autoUpdateTime "0" to "7" maps to refreshMode 0, -1, 1, 3, 5, 10, 30, 60 seconds. Any
		// other value leaves refreshMode as it was, which is 0 on a fresh instance.
		ArrayList<AutoUpdateSettings> itemList = AutoUpdateSettings.loadSettings(this);
		AutoUpdateSettings item = (AutoUpdateSettings) itemList.get(0);
		
		if (item.autoUpdateTime.equals("0")) {
			refreshMode = 0;
		} else if (item.autoUpdateTime.equals("1")) {
			refreshMode = -1;
		} else if (item.autoUpdateTime.equals("2")) {
			refreshMode = 1;
		} else if (item.autoUpdateTime.equals("3")) {
			refreshMode = 3;
		} else if (item.autoUpdateTime.equals("4")) {
			refreshMode = 5;
		} else if (item.autoUpdateTime.equals("5")) {
			refreshMode = 10;
		} else if (item.autoUpdateTime.equals("6")) {
			refreshMode = 30; 
		} else if (item.autoUpdateTime.equals("7")) {
			refreshMode = 60;
		}
		
		if (viewFlipper.getDisplayedChild() == 0) {
			// The timed-mode task: while resumed it sends a symbol request for the current
			// codeList. onEvent re-arms it after each quote batch.
			idleTask = new Runnable() {
				@Override
				public void run() {
					if (resumed) {
						RequestBuilder.OrderRequests.sendSymbolRequest(false, true, Position_Select_View.this, codeList);
					}
				}
			};
			if(client.isOpen()) {
				handler.post(new Runnable(){  
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							// On the list or detail child, taps stay blocked until the list reply
							// re-enables them.
							if (viewFlipper.getDisplayedChild() == 0 || viewFlipper.getDisplayedChild() == 1) {
								appInfo.visibleFlag = false;
							} else {
								appInfo.visibleFlag = true;
								Position_Select.clickEnabled = true;
							}
							viewFlow.setTouchState(true);
							requestTransaction(true, "onResume");
						} catch (Exception e) { /* suppressed */ }
					}
				});
			} 
		} else if (viewFlipper.getDisplayedChild() == 1) {
			handler.post(new Runnable() {
				@Override
				public void run() { 
					try{
						
						if (refreshMode == -1) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();					
						    }
							loadingDialog = DialogHelper.showLoadingDialog(context, null); 
							loadingDialog.show(); 
						}
						
						RequestBuilder.OrderRequests.sendSymbolRequest(false, false, Position_Select_View.this, codeList);
						
					} catch (Exception e) { /* suppressed */ }
				}
			});
		}
		
		// Registers for onValue commands. It is done last, so commands arrive only after the views
		// and refreshMode are ready.
		appInfo.setIntListener(this);
		
	}
	
	/**
	 * Handles notifications. 7432 carries one pushed quote, 8951 reloads the list, and 504 and
	 * 8956 update notice badges.
	 */
	@Override
	public void onNotify(int nType, final byte[] abData, final Object item) {
		super.onNotify(nType, abData, item);
		
		if (item != null && nType == 7432) {
			if (item instanceof QuoteFormatter) {
				final QuoteFormatter q = (QuoteFormatter) item;
				// A quote that arrives while paused triggers unsubscription of every non-empty
				// pair and is then dropped.
				if (!resumed) {
					try {
						if (subscribedCodes != null && subscribedCodes.size() != 0) {
							for (int i=0; i<codeList.size(); i++) {
								if (codeList != null && (!codeList.get(i).equals(""))) {
									client.requestRealData(false, codeList.get(i), this);
								}
							}
						}
					} catch (Exception e) { /* suppressed */ };
					return;  
				}
				
				handler.post(new Runnable(){
					@Override
					public void run() {
						applyRealtimeQuote(q);
						
					}
				});
			}
		} else if (abData != null && nType == 8951) {
			if (viewFlipper != null) {
				if (viewFlipper.getDisplayedChild() == 0) {
					if (!detailMode) {
						if (client.isOpen()) {
							handler.post(new Runnable(){
								@Override
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try {
										
										stopPulling();
										refreshEnabled = true;
										
										viewFlow.setTouchState(true);
										try {
											if (loadingDialog != null) {
												// A new progress dialog is opened, and counted in
												// loadingCount, only when a dialog object exists and
												// is not showing. requestTransaction is then called
												// without its own dialog.
												if (!loadingDialog.isShowing()) {
													loadingCount++;
													loadingDialog = DialogHelper.showLoadingDialog(context, null); 
													loadingDialog.show(); 
												}
											}
										} catch (Exception e) { /* suppressed */ }
										requestTransaction(false, "약정통지");
									} catch (Exception e) { } 
								}
							});
						}
					}
				}
			}
		} else if (abData != null && nType == 504) {	
			if (appInfo.isLoggedIn()) {				
				handler.post(new Runnable() {
					@Override
					public void run() {		
						// When the first three bytes read "1", the 25 bytes from offset 53 are
						// stored as the last notice login date, and the badge is shown if a newer
						// notice exists.
						if (new String(abData, 0, 3).trim().equals("1")) {			
							appInfo.setAllNoticeLastDateLogin(new String(abData, 53, 25).trim());					
							if (appInfo.hasNewLoginNotice()) { 		
								if (parentGroup instanceof Position_Select) {				
									try {					
										((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE); 					
									} catch (Exception e) { /* suppressed */ };				
								}	
							}		
						}  
					}
				});
			}
		} else if (abData != null && nType == 8956) {
			if (appInfo.isLoggedIn()) {							
				handler.post(new Runnable(){
					@Override
					public void run() {
						// When the three bytes from offset 11 read "1", the unread customer-notice
						// count goes up by one and the badge is shown.
						if (new String(abData, 11, 3).trim().equals("1")) {										
							appInfo.setCustomerNoticeNotReadCount(appInfo.getCustomerNoticeNotReadCount() + 1);
							if (appInfo.getCustomerNoticeNotReadCount() > 0) {			
								if (parentGroup instanceof Position_Select) {					
									try {								
										((Position_Select) parentGroup).menuBadge.setVisibility(View.VISIBLE);		
									} catch (Exception e) { /* suppressed */ };					
									}			
							}				
						}
					}
				});		
			}	
		}
	}

	/**
	 * Besides the superclass update, this shows the parent's menu badge while unread customer
	 * notices remain.
	 */
	@Override
	public void setPushCount(int pushCount) {
		super.setPushCount(pushCount);
		if (appInfo.getCustomerNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(parentGroup instanceof Position_Select) {
						try{
							((Position_Select)parentGroup).menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) { /* suppressed */ };
					}
					
				}
			});
		}
	}
	
	/**
	 * Besides the superclass update, this shows the parent's menu badge when a login notice is
	 * newer than the stored date.
	 */
	@Override
	  public void setLastLoginDate(String loginTime) {
	    super.setLastLoginDate(loginTime);
	    if (appInfo.hasNewLoginNotice()) {
	      handler.post(new Runnable() {
	        @Override
			public void run() {
	            if (parentGroup instanceof Position_Select) {
	              try {
	                ((Position_Select)parentGroup).menuBadge.setVisibility(View.VISIBLE);
	              } catch (Exception e) { /* suppressed */ }
	            }
	          }
	        });
	      }
	    }

	  /**
	   * Passes the adapter's touch state to viewFlow.
	   */
	  @Override
	  public void OnTouchState(boolean touching) {
		  viewFlow.setTouchState(touching);
	  }

	  /**
	   * The back key always asks through the exit dialog and never runs the back-button flows in
	   * onClick.
	   */
	  @Override
	  public void onBackPressed() {
		  
		  appInfo.showExitDialog(this, false);
	  }


}
