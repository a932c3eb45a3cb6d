/*
 * Drives the order inquiry screen, built on a ViewFlipper with four pages. Child 0 is the paged
 * order list, child 1 the order detail list, child 2 the search form and child 3 a picker list
 * that feeds the form. Taps, flipper changes and network callbacks send queries through
 * RequestBuilder.OrderRequests. onResponse routes each answer by capture size: one fills orderList
 * for OrderSelectAdapter2, one fills detailItems for OrderDetailAdapter, and others open the
 * change or cancel screens. Search criteria live in the *Search fields and are copied into appInfo
 * after a search, so later refreshes reuse them. A shared loading dialog wraps each query, and
 * clickEnabled debounces taps for one second.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.StringTokenizer;

import app.core.RequestBuilder;
import app.model.CurnoItem;
import app.model.DrawableLookup;
import app.model.OrderDetailItem;
import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;
import app.ui.NormalListAdapter;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;
import jp.quarotia.item.ORDER_CANCEL_SAVE;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Registers itself as the click, radio, item-click and order-action listener of its own views.
 * onResume also registers it as appInfo's IntListener, which is how onValue gets called.
 */
public class Order_Select extends MainActivity
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, INFORMATION.IntListener,
        AdapterView.OnItemClickListener, OrderDetailAdapter.OnOrderActionListener {
    private ListView detailList;
    /**
     * The same list instance is handed to detailAdapter in onCreate, so every change to it must be
     * followed by detailAdapter.notifyDataSetChanged().
     */
    private ArrayList<OrderDetailItem> detailItems;
    private OrderDetailAdapter detailAdapter;

    LinearLayout curnoLayout;

	LinearLayout firstLayout;
	LinearLayout stateLayout;
	private LinearLayout tradeLayout;
	TextView noneText;
	Button positionSelectButton;
	Button orderSelectDialogButton;
	RelativeLayout indicatorLayout;
    ViewFlow viewFlow = null;
    /**
     * Passed to OrderSelectAdapter2 in onCreate. The 8810 handler clears and refills this instance
     * in place, so the adapter's reference stays valid.
     */
    ArrayList<DrawableLookup> orderList = null;
    OrderSelectAdapter2 orderAdapter = null;

	SegmentedRadioGroup_HighLow sortGroup;
	SegmentedRadioGroup_HighLow askBidGroup;

	RadioButton sortRadio,askBidRadio;


	LayoutInflater layoutInflater = null;
	View confirmDialogView = null;
	View completeDialogView = null;
	View positionDialogView = null;

	private TextView tradeText;
	TextView stateText;
	TextView curnoText;
	TextView titleText;

	/**
	 * Static fields assigned in onCreate; each new instance of the activity overwrites them.
	 */
	public static Activity activity;
	public static ViewFlipper contentFlipper;


	Button[] naviButtons;
	Button[] tabBarButtons;

	ListView secondaryList = null;
	ListView tertiaryList = null;
	Button searchButton;
	Button confirmButton;
	Button cancelButton;
	Button leftButton;
	Button rightButton;
	Button allCancelButton;
	ArrayList<CurnoItem> curnoItems = null;
	ItemListAdapter curnoAdapter = null;
	/**
	 * One list view serves all three pickers on child 3. Each picker swaps in its own adapter
	 * before the page is shown.
	 */
	ListView curnoListView = null;

	/**
	 * Filled in onCreate from R.array.arrState as text|code pairs. stateIndex points into this
	 * list.
	 */
	ArrayList<SelectItem> stateItems = null;
	NormalListAdapter normalAdapter = null;

	/**
	 * Filled from R.array.arrTrade in the same text|code form. tradeIndex points into this list.
	 */
	private ArrayList<SelectItem> tradeItems;

	/**
	 * Debounce flag. A handler sets it false on a tap and posts a runnable that sets it back to
	 * true 1000 ms later. Taps that arrive in between are ignored.
	 */
	boolean clickEnabled = true;

	CircleFlowIndicator flowIndicator = null;

	/**
	 * Replaced wholesale by the 8806 answer and passed on to Order_Change.
	 */
	ArrayList<String> changeParams = new ArrayList<String>();
	ArrayList<String> cancelArray = new ArrayList<String>();

	View circleView1 = null;
	View circleView2 = null;
	View circleView3 = null;
	View circleView4 = null;
	View circleView5 = null;

	/**
	 * Criteria sent with every order list query. A single space means no filter for that field:
	 * the search button turns index 0, code "0" and askBidIndex 0 into " ".
	 */
	String symbolCodeSearch;
	String askBidSearch;
	String tradeSearch;
	String orderStateSearch;
	String sortOrderSearch;
	boolean descending;
	String todaySearch;
	String todaySearchAlt;
	/**
	 * Set by onAction from the tapped order's curno. It is passed to the change screen and to
	 * appInfo.setCachedKey before either follow-up screen opens.
	 */
	String selectedSymbol = "";

	/**
	 * Positions chosen on the search form. curnoIndex indexes AppUtils.getBranchNames, stateIndex
	 * indexes stateItems and tradeIndex indexes tradeItems.
	 */
	int askBidIndex = 0;
	int tradeIndex = 0;
	int curnoIndex = 0;
	int stateIndex = 1;

	/**
	 * The search button sets this false. The next 8810 answer then reattaches orderAdapter to
	 * viewFlow and sets the flag back to true.
	 */
	boolean firstLoad = true;
    Intent changeIntent;
    String changeType;
    // 0: currency pair, 1: order state, 2: trade type
    private int pickerKind = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keep-screen-on flag is added only if the connection is up when the activity is
		// created.
		if (INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.order_select);

		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);

		// Reset on each creation. The 8810 handler compares it with the page count.
		INFORMATION.sessionCounter = 0;
        activity = this;
		naviButtons	= new Button[2];
		tabBarButtons	= new Button[5];
		naviButtons[0]	= this.findViewById(R.id.order_select_navi_btn_back);
		naviButtons[1]	= this.findViewById(R.id.order_select_navi_btn_search);
		for (int i = 0; i < naviButtons.length; i++) {
			naviButtons[i].setOnClickListener(this);
		}

		tabBarButtons[0]= this.findViewById(R.id.order_select_tab_bar_btn_sise_new);
		tabBarButtons[1]= this.findViewById(R.id.order_select_tab_bar_btn_chart);
		tabBarButtons[2]= this.findViewById(R.id.order_select_tab_bar_btn_close_open);
		tabBarButtons[3]= this.findViewById(R.id.order_select_tab_bar_btn_news);
		tabBarButtons[4]= this.findViewById(R.id.order_select_tab_bar_btn_menu);

		for (int i = 0; i < tabBarButtons.length; i++) {
			tabBarButtons[i].setOnClickListener(this);
		}

        contentFlipper = this.findViewById(R.id.order_select_vf);

        titleText = this.findViewById(R.id.order_select_tv);
		titleText.setText(R.string.order_select_title);

        orderList = new ArrayList<DrawableLookup>();
        detailList = this.findViewById(R.id.order_select_detail_list);
        detailItems = new ArrayList<OrderDetailItem>();
        detailAdapter = new OrderDetailAdapter(this, appInfo, detailItems);
        detailAdapter.setActionListener(this);
        detailList.setAdapter(detailAdapter);

   		circleView1 = this.findViewById(R.id.order_select_circle_1);
   		circleView2 = this.findViewById(R.id.order_select_circle_2);
   		circleView3 = this.findViewById(R.id.order_select_circle_3);
   		circleView4 = this.findViewById(R.id.order_select_circle_4);
   		circleView5 = this.findViewById(R.id.order_select_circle_5);

   		searchButton = this.findViewById(R.id.order_select_search_btn);
   		searchButton.setOnClickListener(this);

   		curnoLayout = this.findViewById(R.id.order_select_ll_curno);
   		curnoLayout.setOnClickListener(this);

		curnoText = this.findViewById(R.id.order_select_txt_curno);
		askBidGroup = this.findViewById(R.id.order_select_segment_target1);
		askBidGroup.setOnCheckedChangeListener(this);

		stateLayout = this.findViewById(R.id.order_select_ll_state);
		stateLayout.setOnClickListener(this);
		stateText = this.findViewById(R.id.order_select_txt_state);
		stateItems = new ArrayList<SelectItem>();
		// Each entry is split at "|" into text then code. An entry with no "|" makes the second
		// nextToken throw NoSuchElementException, and onCreate fails.
		String[] arrStates = getResources().getStringArray(R.array.arrState);
		for(String state : arrStates){
			SelectItem item = new SelectItem();
			StringTokenizer st = new StringTokenizer(state, "|");
			item.text = st.nextToken();
			item.code = st.nextToken();
			stateItems.add(item);
		}

		tradeLayout = this.findViewById(R.id.order_select_ll_trade);
		tradeLayout.setOnClickListener(this);
		tradeText = this.findViewById(R.id.order_select_txt_trade);
		tradeItems = new ArrayList<SelectItem>();
		String[] arrTrades = getResources().getStringArray(R.array.arrTrade);
		for(String trade : arrTrades){
			SelectItem item = new SelectItem();
			StringTokenizer st = new StringTokenizer(trade, "|");
			item.text = st.nextToken();
			item.code = st.nextToken();
			tradeItems.add(item);
		}

		sortGroup = this.findViewById(R.id.order_select_segment_target3);
		sortGroup.setOnCheckedChangeListener(this);

	  	appInfo.setTradeEnabled(true);
	  	appInfo.titleVisible = true;
	  	// When bottomVisible is true the criteria start as no-filter defaults and take the state
	  	// filter from the intent. When false, the fields stay unset here, and every refresh path
	  	// copies them from appInfo before querying.
	  	if (appInfo.bottomVisible) {
			symbolCodeSearch = " ";
			askBidSearch = " ";
			tradeSearch = " ";

		  	Intent intent = getIntent();
			// A missing extras bundle or condition extra throws NullPointerException inside this
			// try. The catch falls back to state "1" and empty today values. A blank condition
			// selects stateItems entry 0.
			try {
				orderStateSearch = intent.getExtras().get("ORDER_SELECT_CONDITION").toString();
				if(orderStateSearch.trim().equals("")) stateIndex = 0;

				todaySearch = intent.getExtras().getString("ORDER_SELECT_TODAY");
				todaySearchAlt = todaySearch;
			} catch (Exception e) {
				todaySearch = "";
				todaySearchAlt = "";
				orderStateSearch = "1";
			}

			// Descending is the default order, and the first child of each segmented group is
			// toggled so the form agrees with the defaults.
			sortOrderSearch = "desc";

			askBidRadio = (RadioButton)askBidGroup.getChildAt(0);
			sortRadio = (RadioButton)sortGroup.getChildAt(0);
			askBidRadio.toggle();
			sortRadio.toggle();
  		}

        firstLayout = this.findViewById(R.id.order_select_ll_first);
		noneText = this.findViewById(R.id.order_select_tv_none);

		viewFlow = findViewById(R.id.order_select_viewflow);
		indicatorLayout = this.findViewById(R.id.order_select_indicator_ll);
		leftButton = this.findViewById(R.id.order_select_indicator_btn_left);
		rightButton = this.findViewById(R.id.order_select_indicator_btn_right);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// The page arrows start hidden, and the 8810 handler hides them again on every list
		// refresh of child 0.
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);

		orderAdapter = new OrderSelectAdapter2(this, appInfo, viewFlow, contentFlipper, naviButtons[1],
				titleText, orderList, 1, client, circleView1, circleView2, circleView3, circleView4, circleView5, leftButton, rightButton);
        flowIndicator = findViewById(R.id.order_select_indicator);

        viewFlow.setFlowIndicator(flowIndicator);
        viewFlow.setAdapter(orderAdapter);


		curnoItems = new ArrayList<CurnoItem>();
		// This adapter is attached to curnoListView only when the currency picker opens. Until
		// then the list view has no adapter.
		curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
		curnoListView = this.findViewById(R.id.order_select_lv_curno);
		curnoListView.setOnItemClickListener(this);

		naviButtons[1].setVisibility(View.VISIBLE);

		allCancelButton = this.findViewById(R.id.order_select_all_cancel_complete);
		allCancelButton.setOnClickListener(this);
		// Stays disabled until an 8810 answer brings at least one order.
		allCancelButton.setEnabled(false);
    }

	/**
	 * Builds the completion dialog into the shared appInfo.loginDialog slot, replacing whatever
	 * dialog was there. Its two buttons are handled in onClick. The dialog cannot be cancelled
	 * with back, and it is shown 200 ms later through the handler.
	 */
	public void showCompleteDialog(Context context) {

		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		completeDialogView = layoutInflater.inflate(R.layout.order_select_dlg_complete, findViewById(R.id.order_select_dlg_complete));
		orderSelectDialogButton = completeDialogView.findViewById(R.id.order_select_dlg_complete_order_select);
		orderSelectDialogButton.setOnClickListener(this);
		positionSelectButton = completeDialogView.findViewById(R.id.order_select_dlg_complete_position_select);
		positionSelectButton.setOnClickListener(this);

        // Any dialog already held in the shared slot is dismissed first. Failures are swallowed so
        // a stale dialog cannot stop the new one.
        try { if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss(); } catch (Exception e) { }
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appInfo.loginDialog = new CustomDialog.Builder(this)
            .setContentView(completeDialogView)
            .setCancelable(false)
            .create();

        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        // Shown after a 200 ms delay. A failure to show is ignored, which leaves no dialog on
        // screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try { if (appInfo.loginDialog != null) appInfo.loginDialog.show(); } catch (Exception e) { }
            }
        }, 200);
	}

	/**
	 * Shows the all-cancel confirmation at once, in the same appInfo.loginDialog slot as the
	 * completion dialog. The confirm button sends the account summary query, and the cancel button
	 * only dismisses it.
	 */
	public void showConfirmDialog(Context context) {
        try { if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) appInfo.loginDialog.dismiss(); } catch (Exception e) { }
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		confirmDialogView = layoutInflater.inflate(R.layout.order_select_dlg_confirm, findViewById(R.id.order_select_view_dlg_confirm));
		confirmButton = confirmDialogView.findViewById(R.id.order_select_view_dlg_complete);
		confirmButton.setOnClickListener(this);
		cancelButton = confirmDialogView.findViewById(R.id.order_select_view_dlg_cancel);
		cancelButton.setOnClickListener(this);
		cancelButton.setTextColor(Color.BLACK);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        appInfo.loginDialog = new CustomDialog.Builder(this)
            .setContentView(confirmDialogView)
            .setCancelable(false)
            .create();
        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		try {
            appInfo.loginDialog.show();
        } catch (Exception ex) {}
	}

	/**
	 * Undoes the lock that the list refresh and the detail transitions apply. It enables both
	 * navigation buttons and the adapter's static list view, applies the portrait orientation
	 * lock, and sets visibleFlag true so onClick accepts taps again.
	 */
	public void enableNaviButtons() {
		naviButtons[1].setEnabled(true);
		naviButtons[0].setEnabled(true);
		if(OrderSelectAdapter2.ListHolder.listView!=null) OrderSelectAdapter2.ListHolder.listView.setEnabled(true);
		appInfo.applyOrientationLock(this, Configuration.ORIENTATION_PORTRAIT);
		appInfo.visibleFlag = true;
	}

	/**
	 * Split on aRelativeSize. At 100 or more, the list page notifies appInfo.voidListener and the
	 * detail page falls back to the list. Below 100, only capture size 8078 is handled, and it
	 * opens the completion dialog.
	 */
	@Override
	public void onPacket(final int aCaptureSize, final int aRelativeSize, final byte[] aData) {

		super.onPacket(aCaptureSize, aRelativeSize, aData);

		if (aRelativeSize >= 100) {

			// On the list page the call is posted to the UI thread, and any failure, including a
			// null voidListener, is swallowed.
			if (contentFlipper.getDisplayedChild() == 0) {
				handler.post(new Runnable() {
	     			@Override
	     			public void run() {
	     				try {
                            appInfo.voidListener.onDone();
	     				} catch (Exception e) {}
	     			}
				});
			} else if((contentFlipper.getDisplayedChild() == 1) && clickEnabled) {
				// Runs only while the detail page shows and no debounce is active. After 1500 ms
				// it does what the back button does on the detail page: it returns to child 0,
				// clears the details and requeries the list.
				handler.postDelayed(new Runnable() {
	     			@Override
	     			public void run() {
	     				// Both navigation buttons are locked for one second so the slide animation
	     				// cannot be interrupted by a second back tap.
	     				clickEnabled = false;
						naviButtons[0].setEnabled(false);
		 				naviButtons[1].setEnabled(false);

		 				handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								clickEnabled = true;
								naviButtons[0].setEnabled(true);
				 				naviButtons[1].setEnabled(true);
							}
						}, 1000);

		 				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
		 				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
		 				appInfo.titleVisible = true;
		 				naviButtons[1].setVisibility(View.VISIBLE);
		 				titleText.setText(R.string.order_select_title);
		 				detailItems.clear();
	 		 			detailAdapter.notifyDataSetChanged();
		 				contentFlipper.setDisplayedChild(0);
		 				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 				if(client.isOpen()) {
		 					try {
			 					if (loadingDialog != null && loadingDialog.isShowing()) {
			 						loadingDialog.dismiss();
			 					}
			 					loadingDialog = DialogHelper.showLoadingDialog(context, null);
			 					loadingDialog.show();

			 					// After a search has run, bottomVisible is false, so the criteria
			 					// are restored from appInfo and the date filters are cleared.
			 					if(!appInfo.bottomVisible) {
				 					symbolCodeSearch = appInfo.deviceId;
				 					askBidSearch = appInfo.appKey;
				 					tradeSearch = appInfo.fontScale;
				 					orderStateSearch = appInfo.lastNoticeDate;
				 					sortOrderSearch = appInfo.lastNoticeLoginDate;
									todaySearch = "";
									todaySearchAlt = "";

				 					if (INFORMATION.fragmentVisible) {
										DebugLog.info("QQQ", "___________________TR호출_______________________");
										DebugLog.info("QQQ", "strSymbolCode_search::"+ symbolCodeSearch);
										DebugLog.info("QQQ", "strAskBid_search::"+ askBidSearch);
										DebugLog.info("QQQ", "strTrade_search::"+ tradeSearch);
										DebugLog.info("QQQ", "strOrder_State_search::"+ orderStateSearch);
										DebugLog.info("QQQ", "strSort_Order_search::"+ sortOrderSearch);
				 					}
			 					}

			 					RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch,
			 						orderStateSearch, sortOrderSearch, todaySearch, todaySearchAlt);

		 					} catch (Exception e) {
                            }
		 				}
					}
				}, 1500);


			}
		} else {
			// A small packet with capture size 8078 while connected dismisses the loading dialog
			// and shows the completion dialog.
			if (aCaptureSize == 8078 && client.isOpen()) {
				handler.post(new Runnable() {
	 				@Override
	 				public void run() {
		 				try{
		 					if(loadingDialog != null && loadingDialog.isShowing()){
		 						loadingDialog.dismiss();
		 					}

							showCompleteDialog(Order_Select.this);
		 				} catch (Exception e) {
		 				}
	 				}
				});
			}
		}

	}

    /**
     * Each answer is matched by capture size and payload type. List and detail answers update the
     * adapters. The 8828 answer marks close info on detail items. The 8806 and 8807 answers open
     * the change and cancel screens. UI work is posted to the handler.
     */
    @Override
	public void onResponse(final int captureSize, final byte[] aData, final Object object) {
		super.onResponse(captureSize, aData, object);
		if(object != null && captureSize == 8810) {
			if(object instanceof ArrayList<?>) {
				ArrayList<DrawableLookup> oResult = (ArrayList<DrawableLookup>)object;
				// orderList is cleared and refilled rather than reassigned, because orderAdapter
				// holds this exact instance.
				orderList.clear();
				OrderSelectAdapter2.noOp();

				for(DrawableLookup next : oResult) {
					orderList.add(next);
				}
		        handler.post(new Runnable() {
		        	@Override
		        	public void run() {
			        	// Circle indicators, arrows and navigation are reset only when the list
			        	// page is showing. On other pages the list updates silently.
			        	if (contentFlipper.getDisplayedChild() == 0) {
			        		circleView1.setBackgroundDrawable(null);
			        		circleView2.setBackgroundDrawable(null);
			        		circleView3.setBackgroundDrawable(null);
			        		circleView4.setBackgroundDrawable(null);
			        		circleView5.setBackgroundDrawable(null);
			        		leftButton.setVisibility(View.INVISIBLE);
							rightButton.setVisibility(View.INVISIBLE);
							allCancelButton.setVisibility(View.INVISIBLE);

			        		// Disabling and then calling enableNaviButtons leaves both buttons
			        		// enabled, visibleFlag true and portrait locked once this block ends.
			        		naviButtons[1].setEnabled(false);
			        		naviButtons[0].setEnabled(false);
			        		if(OrderSelectAdapter2.ListHolder.listView!=null) OrderSelectAdapter2.ListHolder.listView.setEnabled(false);
			        		enableNaviButtons();
			        	}
	    	        	if (loadingDialog != null && loadingDialog.isShowing()) {
	    	        		try {
	    	        			loadingDialog.dismiss();
	    	        		}catch (Exception e) {}
	    	        	}

						// ten orders per page
						int pageCount = (orderList.size() % 10 == 0) ? orderList.size () / 10 : (orderList.size() / 10) + 1;
						// Worked example: 23 orders give 23 % 10 = 3, so the page count is 23 / 10
						// + 1 = 3. A sessionCounter of 3 or more is then past the last page (index
						// 2), and the adapter is reattached.
						try {
							if (INFORMATION.sessionCounter > pageCount - 1) {
								viewFlow.setAdapter(orderAdapter);
							}
						} catch(NullPointerException npe) { }

						// A search sets firstLoad false and resets currentPage to 0, so the first
						// answer after it always reattaches the adapter.
						if (!firstLoad) viewFlow.setAdapter(orderAdapter);

						orderAdapter.recycleViews();
						orderAdapter.notifyDataSetChanged();
						appInfo.applyVisibility(orderList.size(), noneText);

			        	appInfo.menuVisible = true;
			        	firstLoad = true;
			        	allCancelButton.setVisibility(View.VISIBLE);
			        	// With no orders, only the first circle is shown, as the white marker. The
			        	// arrows and the all-cancel button are hidden and disabled.
			        	if(orderList.size() == 0) {
							circleView1.setBackgroundResource(R.drawable.img_fling_white);
							circleView1.setVisibility(View.VISIBLE);
							circleView2.setVisibility(View.GONE);
							circleView3.setVisibility(View.GONE);
							circleView4.setVisibility(View.GONE);
							circleView5.setVisibility(View.GONE);
							leftButton.setVisibility(View.INVISIBLE);
							rightButton.setVisibility(View.INVISIBLE);
							allCancelButton.setVisibility(View.INVISIBLE);
							allCancelButton.setEnabled(false);
			        	}	else {
			        		allCancelButton.setVisibility(View.VISIBLE);
			        		allCancelButton.setEnabled(true);
			        	}
					}
				});

				// For an empty list the loading dialog is checked again 200 ms later and, if still
				// up, dismissed along with the orientation lock.
				if(orderList.size() == 0) {
					handler.postDelayed(new Runnable() {
		 				@Override
		 				public void run() {
		 					if (loadingDialog != null && loadingDialog.isShowing()) {
		        	        	try {
                                    loadingDialog.dismiss();
                                    appInfo.applyOrientationLock(Order_Select.this, Configuration.ORIENTATION_PORTRAIT);
		        	        	} catch(Exception e) {}
		        	       	}
		 				}
					}, 200);
				}
			}
		} else if (captureSize == 8808) {
			handler.post(new Runnable() {
 				@Override
 				public void run() {
					if(object instanceof ArrayList<?>) {
						ArrayList<OrderDetailItem> oResult = (ArrayList<OrderDetailItem>)object;

						// onAction and a landscape switch leave menuVisible false. In that state
						// the detail page appears without animation.
						if(!appInfo.menuVisible) {
		 					contentFlipper.setInAnimation(AnimationUtils.loadAnimation(Order_Select.this, R.anim.none));
		 					contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(Order_Select.this, R.anim.none));
		 				}
						// The dialog is kept or made visible because follow-up requests may be
						// sent for closeable items below.
						if(loadingDialog == null) {
						 	loadingDialog = DialogHelper.showLoadingDialog(context, null);
						 	loadingDialog.show();
						} else if(loadingDialog != null && !loadingDialog.isShowing()) {
							loadingDialog.show();
						}

						for(OrderDetailItem next : oResult) {
							// An item counts as closeable only when its trade type equals
							// R.string.close exactly.
							next.closeable = next.tradeType.equals(getString(R.string.close));
						}
						// Results are appended, not replaced. Every path that requests details
						// clears detailItems first.
						detailItems.addAll(oResult);

						// One small-info request is sent per closeable item. If any were sent,
						// hasCancel keeps the loading dialog up for their 8828 answers. Otherwise
						// it is dismissed here.
						boolean hasCancel = false;
						if(detailItems.size() > 0) {
					    	for(OrderDetailItem item : detailItems) {
					    		if(item.closeable) {
					    			RequestBuilder.OrderRequests.sendSmallInfo(Order_Select.this, item.orderNo, "1", "1");
			    		        	hasCancel = true;
					    		}
					    	}
						}

						if(!hasCancel) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
								}catch (Exception e) {}
							}
						}

						detailAdapter.notifyDataSetChanged();
						// Re-enables the back button, which was disabled when the detail page was
						// opened.
						naviButtons[0].setEnabled(true);

		 				appInfo.menuVisible = true;
		 				appInfo.visibleFlag = true;
		 				appInfo.applyOrientationLock(Order_Select.this, Configuration.ORIENTATION_PORTRAIT);
		 			}
				}
			});
		} else if(object == null && aData.length != 0 && captureSize == 8828) {
	        handler.post(new Runnable() {
	        	@Override
	        	public void run() {

					int delCd = Integer.parseInt(new String(aData));
					if(delCd > 0) {
				    	// Each positive response marks the first closeable item in list order that
				    	// is not yet marked hasCloseInfo.
				    	for(OrderDetailItem item : detailItems) {
				    		// Worked example: with items A (closeable), B (not closeable) and C
				    		// (closeable), the first positive answer marks A and the second marks
				    		// C. A zero or negative value marks nothing.
				    		if(item.closeable && !item.hasCloseInfo) {
				    			item.closeable = true;
				    			item.hasCloseInfo = true;
				    			break;
				    		}
				    	}
				    	detailAdapter.notifyDataSetChanged();
					}
					// The first 8828 answer dismisses the dialog, even when several small-info
					// requests are still pending.
					if (loadingDialog != null && loadingDialog.isShowing()) {
	               		try {
	               			loadingDialog.dismiss();
                        } catch(Exception e) {}
					}
				}
			});
		} else if(object != null && captureSize == 8806) {
			if(object instanceof ArrayList<?>) {
				ArrayList<String> oResult = (ArrayList<String>)object;
				// The field is pointed at the answer list itself, so changeParams and the answer
				// share one instance from here on.
				changeParams.clear();
				changeParams = oResult;
				// After 200 ms the change screen opens only if the loading dialog is still
				// showing. If it was already dismissed, nothing happens.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
								changeIntent = new Intent(Order_Select.this, Order_Change.class);
								Bundle oParam = new Bundle();
								// Worked example: entry 2 of "2" gives "1". With entry 2 of "5"
								// and entry 20 of "8", entry 7 of "2" gives "2". With entry 20 of
								// "4", the type stays "3". If entry 2 does not match, the list
								// needs at least 21 entries; otherwise the lookup throws, the
								// catch logs it and no screen opens.
								changeType = "3";
							    if(changeParams.get(2).equals("1") || changeParams.get(2).equals("2") || changeParams.get(2).equals("3")) changeType = "1";
							    else if(!changeParams.get(20).equals("8") && !changeParams.get(20).equals("") && changeParams.get(20) != null) {}
							    else if(changeParams.get(7).equals("1")) changeType = "1";
							    else if(changeParams.get(7).equals("2")) changeType = "2";

							    String sFristOrder = "";
							    // For type "2", a copy of detailItems is sorted, with an
							    // OrderDetailItem instance as the comparator, so detailItems keeps
							    // its order. The first order's type is turned into an index
							    // string. With no details, sFristOrder stays empty.
							    if(changeType.equals("2")) {
									if(detailItems != null && detailItems.size() != 0) {
										ArrayList<OrderDetailItem> sortedItems = new ArrayList<OrderDetailItem>();
										sortedItems.addAll(detailItems);

										Collections.sort(sortedItems, new OrderDetailItem());
										OrderDetailItem firstOrder = sortedItems.get(0);
										sFristOrder = AppUtils.getOrderTypeIndex(Order_Select.this, firstOrder.orderType);
									}
							    }

								// These extra keys are the ones passed to Order_Change: the
								// parameter list, the symbol, the change type and the first-order
								// index.
								oParam.putStringArrayList("Order_Change", changeParams);
								oParam.putString("jongmok", selectedSymbol);
								oParam.putString("change", changeType);
								oParam.putString("sFristOrder", sFristOrder);

								changeIntent.putExtras(oParam);
							    appInfo.setCachedKey(selectedSymbol);
                                startActivity(changeIntent);
                                overridePendingTransition(0, 0);
                                appInfo.applyOrientationLock(Order_Select.this, Configuration.ORIENTATION_PORTRAIT);
                            } catch (Exception e) { DebugLog.error("change", "e"); }
						}
					}
				}, 200);
			}
		} else if (object != null && captureSize == 8807) {
			if(object instanceof ArrayList<?>) {
				ArrayList<ORDER_CANCEL_SAVE> oResult = (ArrayList<ORDER_CANCEL_SAVE>)object;
				cancelArray.clear();

				// Copied into a final list so the delayed runnable can hand it to Order_Cancel as
				// a parcelable extra.
				final ArrayList<ORDER_CANCEL_SAVE> list = new ArrayList<ORDER_CANCEL_SAVE>();

				for(ORDER_CANCEL_SAVE item : oResult) {
					if(INFORMATION.fragmentVisible) {
						DebugLog.error("XYZ", "szAskBid = " + item.text1);
						DebugLog.error("XYZ", "szAgreementPrice = " + item.text2);
						DebugLog.error("XYZ", "szAgreementQuantity = " + item.text3);
						DebugLog.error("XYZ", "szMarket = " + item.text4);
						DebugLog.error("XYZ", "szMarketCode = " + item.text5);
						DebugLog.error("XYZ", "szTrade = " + item.text6);
						DebugLog.error("XYZ", "szOrderQuantity = " + item.text7);
						DebugLog.error("XYZ", "szExpire_ = " + item.text8);
						DebugLog.error("XYZ", "szOrderNumber = " + item.text9);
						DebugLog.error("XYZ", "szOrderMethod = " + item.text10);
						DebugLog.error("XYZ", "szOrderPrice1 = " + item.text11);
						DebugLog.error("XYZ", "szOrderPrice2 = " + item.text12);
						DebugLog.error("XYZ", "szOrderDate = " + item.text13);
						DebugLog.error("XYZ", "szState = " + item.text14);
						DebugLog.error("XYZ", "szOrderType1 = " + item.text15);
						DebugLog.error("XYZ", "szOrderType2 = " + item.text16);
						DebugLog.error("XYZ", "szCurrencyPair = " + item.text17);
						DebugLog.error("XYZ", "szExpire = " + item.text18);
						DebugLog.error("XYZ", "============================");
					}
					list.add(item);
				}
				// Same gate as the change screen: after 200 ms, the cancel screen opens only while
				// the loading dialog is still showing.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
		        			try {
		        				loadingDialog.dismiss();
		        				Intent cancelIntent = new Intent(Order_Select.this, Order_Cancel.class);
		        				cancelIntent.putParcelableArrayListExtra("CancelArray", list);
                                appInfo.setCachedKey(selectedSymbol);
                                startActivity(cancelIntent);
                                overridePendingTransition(0, 0);
                                appInfo.applyOrientationLock(Order_Select.this, Configuration.ORIENTATION_PORTRAIT);
                            } catch(Exception e) {}
						}
					}
				}, 200);

			}
		}
	}

  /**
   * Leaves for a follow-up screen or request for one detail row. Clearing titleVisible makes
   * onResume return to the detail page and requery appInfo.searchKeyword when the activity comes
   * back.
   */
  @Override
  public void onAction(final int action, final String orderNo, final String curno) {
  	appInfo.menuVisible = false;
  	appInfo.titleVisible = false;

  	// The close-info action opens the position info screen directly, with no network check and no
  	// loading dialog.
  	if (action == ACTION_CLOSE_INFO) {
  		final Intent ordDtlIntent = new Intent(Order_Select.this, Order_Select_Postion_Info.class);
		ordDtlIntent.putExtra("ORDER_NUM", orderNo);
		ordDtlIntent.putExtra("ORDER_CURNO", curno);
		startActivity(ordDtlIntent);
		overridePendingTransition(0, 0);
  	} else {
  		// Without an open connection the other actions do nothing. No loading dialog is shown and
  		// no request is sent.
  		if(!client.isOpen()) return;

  		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if(loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					loadingDialog = DialogHelper.showLoadingDialog(context, null);
					loadingDialog.show();

					// Recorded before the request so the 8806 or 8807 handler can pass it on.
					selectedSymbol = curno;
					// ACTION_CHANGE asks for the order status (answer 8806, the change screen). Any
					// other non-detail action asks for the order list (answer 8807, the cancel screen).
					if(action == ACTION_CHANGE) {
						RequestBuilder.OrderRequests.sendStopOrderInfo(false, Order_Select.this, appInfo, orderNo);
					} else {
						RequestBuilder.OrderRequests.sendOrderListQuery(false, Order_Select.this, appInfo, orderNo);
					}
				} catch (Exception e) {}
			}
		});
  	}
  }

  /**
   * Kind 0 requeries the order list, kind 1 is ignored, and kind 2 opens the detail page for the
   * order at appInfo.defaultLabel.
   */
  @Override
  public void onValue(final int kind) {
  	if (kind == 0) {
  		if(client.isOpen()) {
  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			handler.post(new Runnable() {
    			@Override
				public void run() {
    				try {
    					if (loadingDialog != null && loadingDialog.isShowing()) {
    						loadingDialog.dismiss();
    					}
    					loadingDialog = DialogHelper.showLoadingDialog(context, null);
    					loadingDialog.show();

    					if(!appInfo.bottomVisible) {
        					symbolCodeSearch = appInfo.deviceId;
        					askBidSearch = appInfo.appKey;
        					tradeSearch = appInfo.fontScale;
        					orderStateSearch = appInfo.lastNoticeDate;
        					sortOrderSearch = appInfo.lastNoticeLoginDate;

        					todaySearch = "";
        					todaySearchAlt = "";
    					}

    					// The date filters are cleared on every path, and the query below passes
    					// empty strings for them anyway.
    					todaySearch = "";
    					todaySearchAlt = "";

    					RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch,
    						orderStateSearch, sortOrderSearch, "", "");
 					} catch (Exception e) {
 	             	}
 				}
  			});
  		}
  	} else if (kind == 1) {
  	} else if (kind == 2) {
  		// The detail page opens empty, with the back button disabled. The 8808 answer fills it and
  		// enables back again.
  		detailItems.clear();
 			detailAdapter.notifyDataSetChanged();
 			contentFlipper.setInAnimation(AnimationUtils.loadAnimation(Order_Select.this, R.anim.slide_in_right));
 			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(Order_Select.this, R.anim.slide_out_left));
 			naviButtons[0].setEnabled(false);
 			naviButtons[1].setVisibility(View.INVISIBLE);
 			titleText.setText(R.string.order_information);
 			contentFlipper.setDisplayedChild(1);
 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
 			if(client.isOpen()) {
 				handler.post(new Runnable() {
 					@Override
 					public void run() {
 						appInfo.titleVisible = false;
 		 				try {
 		 					if (loadingDialog != null && loadingDialog.isShowing()) {
 		 						loadingDialog.dismiss();
 		 					}
 		 					loadingDialog = DialogHelper.showLoadingDialog(context, null);
 		 					loadingDialog.show();
 		 					// appInfo.defaultLabel is treated as 1-based: a listIndex of 1 reads
 		 					// orderList.get(0). A value of 0 or one past the end throws inside
 		 					// this try, and the empty catch drops it after the loading dialog has
 		 					// been shown.
 		 					RequestBuilder.OrderRequests.sendOrderCancelRecord(false, Order_Select.this, appInfo, orderList.get(appInfo.defaultLabel - 1).orderNo);
 							// The order number is kept in appInfo.searchKeyword so that onResume
 							// can send the same detail query again when the activity comes back
 							// with the detail page (child 1) showing.
 							appInfo.searchKeyword = orderList.get(appInfo.defaultLabel - 1).orderNo;
 		 				} catch (Exception e) {}
 					}
     			});
 			}
	 	}
	}

	/**
	 * Errors matter only on the list page. There, appInfo.voidListener.onDone is posted, and any
	 * failure is swallowed.
	 */
	@Override
	public void onError(final int aCaptureSize, final int aErrorCode) {
		super.onError(aCaptureSize, aErrorCode);
		if (contentFlipper.getDisplayedChild() == 0) {
			handler.post(new Runnable() {
     			@Override
     			public void run() {
     				try {
                        appInfo.voidListener.onDone();
     				} catch (Exception e) {}
     			}
			});
		}
	}

	/**
	 * Only records the choice. Nothing is sent until the search button builds the criteria from
	 * askBidIndex and descending. Ids outside these cases leave both values unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group == askBidGroup) {
			switch (checkedId) {
			case R.id.order_select_segment_all_btn1:
				askBidIndex = 0;
				break;
			case R.id.order_select_segment_ask_btn:
				askBidIndex = 1;
				break;
			case R.id.order_select_segment_bid_btn:
				askBidIndex = 2;
				break;
			}
		}

		if(group == sortGroup) {
			switch (checkedId) {
			case R.id.order_select_segment_ascend_btn:
				descending = false;
				break;
			case R.id.order_select_segment_descend_btn:
				descending = true;
				break;
			}
		}
	}

	/**
	 * visibleFlag false blocks every tap. onResume sets it false before its list query, and
	 * enableNaviButtons or the 8808 handler sets it true again.
	 */
	@Override
	public void onClick(View v) {
    if (appInfo.visibleFlag == false) {
        return;
    }

    switch (v.getId()) {
		// Both lists are cleared whichever page is showing, before the page-specific step runs.
		case R.id.order_select_navi_btn_back:
			orderList.clear();
			detailItems.clear();

			// From the list page, back opens Main_Menu and finishes this activity, with the three
			// appInfo flags set true.
			if(contentFlipper.getDisplayedChild() == 0) {
				appInfo.titleVisible = true;
     			appInfo.bottomVisible = true;
     			appInfo.menuVisible = true;

				Intent menuIntent = new Intent(this, Main_Menu.class);
				startActivity(menuIntent);
				overridePendingTransition(0, 0);
				this.finish();
			} else if(contentFlipper.getDisplayedChild() == 1) {
				// From the detail page, back slides to the list and requeries it. The navigation
				// buttons are locked for one second meanwhile.
				if(clickEnabled) {
					detailItems.clear();
		 			detailAdapter.notifyDataSetChanged();
		 			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 			clickEnabled = false;
					naviButtons[0].setEnabled(false);
	 				naviButtons[1].setEnabled(false);

		 			handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickEnabled = true;
							naviButtons[0].setEnabled(true);
                            naviButtons[1].setEnabled(true);
                        }
					}, 1000);

	 				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
	 				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
	 				appInfo.titleVisible = true;
	 				naviButtons[1].setVisibility(View.VISIBLE);
	 				titleText.setText(R.string.order_select_title);
	 				contentFlipper.setDisplayedChild(0);
	 				if(client.isOpen()) {
	 					handler.post(new Runnable() {
							@Override
							public void run() {
		 						try {
				 					if (loadingDialog != null && loadingDialog.isShowing()) {
				 						loadingDialog.dismiss();
				 					}
				 					loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();

									if(!appInfo.bottomVisible) {
					 					symbolCodeSearch = appInfo.deviceId;
					 					askBidSearch = appInfo.appKey;
					 					tradeSearch = appInfo.fontScale;
					 					orderStateSearch = appInfo.lastNoticeDate;
					 					sortOrderSearch = appInfo.lastNoticeLoginDate;

					 					todaySearch = "";
					 					todaySearchAlt = "";

					 					if (INFORMATION.fragmentVisible) {
											DebugLog.info("QQQ", "___________________TR호출_______________________");
											DebugLog.info("QQQ", "strSymbolCode_search::"+ symbolCodeSearch);
											DebugLog.info("QQQ", "strAskBid_search::"+ askBidSearch);
											DebugLog.info("QQQ", "strTrade_search::"+ tradeSearch);
											DebugLog.info("QQQ", "strOrder_State_search::"+ orderStateSearch);
											DebugLog.info("QQQ", "strSort_Order_search::"+ sortOrderSearch);
					 					}
									}

									// When trading is disabled, the state and date filters are
									// cleared both in the fields and in appInfo.lastNoticeDate, so
									// later refreshes keep them cleared.
									if(!appInfo.isTradeEnabled()) {
				 						orderStateSearch = " ";
				 						appInfo.lastNoticeDate = " ";
				 						todaySearch = "";
				 						todaySearchAlt = "";
									}

				 					RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch,
				 						orderStateSearch, sortOrderSearch, todaySearch, todaySearchAlt);

		 						} catch (Exception e) {
                                }
		 					}
						});
	 				}
				}
	 		} else if(contentFlipper.getDisplayedChild() == 2) {
	 				// From the search form, back returns to the list without animation and reruns
	 				// the last saved query. Form edits are not applied.
	 				if(clickEnabled) {
	 					clickEnabled = false;
						naviButtons[0].setEnabled(false);
		 				naviButtons[1].setEnabled(false);

		 				handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								clickEnabled = true;
								naviButtons[0].setEnabled(true);
				 				naviButtons[1].setEnabled(true);
							}
						}, 1000);

		 				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		 				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		 				appInfo.titleVisible = true;
		 				naviButtons[1].setVisibility(View.VISIBLE);
		 				titleText.setText(R.string.order_select_title);
		 				contentFlipper.setDisplayedChild(0);
		 				if(client.isOpen()) {
		 					handler.post(new Runnable() {
								@Override
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		 			 			try{
				 					if (loadingDialog != null && loadingDialog.isShowing()) {
				 						loadingDialog.dismiss();
				 					}
				 					loadingDialog = DialogHelper.showLoadingDialog(context, null);
				 					loadingDialog.show();

				 	 					if(!appInfo.bottomVisible) {
					 					symbolCodeSearch = appInfo.deviceId;
					 					askBidSearch = appInfo.appKey;
					 					tradeSearch = appInfo.fontScale;
					 					orderStateSearch = appInfo.lastNoticeDate;
					 					sortOrderSearch = appInfo.lastNoticeLoginDate;

					 					todaySearch = "";
					 					todaySearchAlt = "";

					 					if (INFORMATION.fragmentVisible) {
											DebugLog.info("QQQ", "___________________TR호출_______________________");
											DebugLog.info("QQQ", "strSymbolCode_search::"+ symbolCodeSearch);
											DebugLog.info("QQQ", "strAskBid_search::"+ askBidSearch);
											DebugLog.info("QQQ", "strTrade_search::"+ tradeSearch);
											DebugLog.info("QQQ", "strOrder_State_search::"+ orderStateSearch);
											DebugLog.info("QQQ", "strSort_Order_search::"+ sortOrderSearch);
					 					}
									}

				 					RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch,
				 						orderStateSearch, sortOrderSearch, todaySearch, todaySearchAlt);

				 	 				} catch (Exception e) {
				 	 				}
							}
				 	 	});
		 				}
					}
			} else if(contentFlipper.getDisplayedChild() == 3) {
				// From a picker, back returns to the search form. Only the back button is locked,
				// because the search button is hidden while the form shows.
				if(clickEnabled) {
					clickEnabled = false;
					naviButtons[0].setEnabled(false);

					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickEnabled = true;
							naviButtons[0].setEnabled(true);
						}
					}, 1000);

					contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
					contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
					titleText.setText(R.string.order_select_search);
					contentFlipper.setDisplayedChild(2);
					appInfo.applyOrientationLock(this, 3);
		 		}
			}

			break;
		// The search button fills the form from the current criteria and then shows child 2. The
		// form can be opened only from the list page.
		case R.id.order_select_navi_btn_search:
			if(contentFlipper.getDisplayedChild() == 0) {
				if(!appInfo.bottomVisible) {
					symbolCodeSearch = appInfo.deviceId;
					askBidSearch = appInfo.appKey;
					tradeSearch = appInfo.fontScale;
					orderStateSearch = appInfo.lastNoticeDate;
					sortOrderSearch = appInfo.lastNoticeLoginDate;

					todaySearch = "";
					todaySearchAlt = "";
				}

            	// Worked example: a blank symbol selects branch entry 0. The search button later
            	// maps index 0 back to " ". A symbol matching no entry leaves curnoText and
            	// curnoIndex unchanged.
            	if(!symbolCodeSearch.trim().equals("")) {
            		for (int i = 0; i < AppUtils.getBranchNames(this, true).size(); i++) {
            			String code = AppUtils.getBranchNames(this, true).get(i);
            			if (symbolCodeSearch.equals(code)) {
            				curnoText.setText(AppUtils.toMiniFormat(symbolCodeSearch));
            				curnoIndex = i;
            				break;
            			}
            		}
            	} else {
            		curnoText.setText((CharSequence) AppUtils.getBranchNames(this, true).get(0));
            		curnoIndex = 0;
            	}

            	if(askBidSearch.trim().equals("")) {
            		askBidRadio = (RadioButton)askBidGroup.getChildAt(0);
                	askBidRadio.toggle();
            	} else {
            		// "1" toggles the group's third radio child and "2" its second. Any other
            		// non-blank value leaves the radio as it was.
            		if(askBidSearch.equals("1")) {
                		askBidRadio = (RadioButton)askBidGroup.getChildAt(2);
                    	askBidRadio.toggle();
            		} else if(askBidSearch.equals("2")) {
                		askBidRadio = (RadioButton)askBidGroup.getChildAt(1);
                    	askBidRadio.toggle();
            		}
            	}

            	// A blank code maps to "0". For example, " " trims to "" and becomes "0", which
            	// selects the entry coded "0". Codes with no matching entry leave the index and
            	// text unchanged.
            	String sTemp = tradeSearch.trim();
            	if(sTemp.equals("")) sTemp = "0";
            	for(int j=0;j<tradeItems.size();j++) {
            		if(sTemp.equals(tradeItems.get(j).code)) {
            			tradeIndex = j;
            			tradeText.setText(tradeItems.get(j).text);
            			break;
            		}
            	}

            	sTemp = orderStateSearch.trim();
            	if (sTemp.equals("")) sTemp = "0";
            	for (int i = 0; i < stateItems.size(); i++) {
            		if (sTemp.equals(stateItems.get(i).code)) {
            			stateIndex = i;
            			stateText.setText(stateItems.get(i).text);
            			break;
            		}
            	}

            	// Values other than "desc" and "asc" leave the sort radio as it was.
            	if(sortOrderSearch.equals("desc")) {
            		sortRadio = (RadioButton)sortGroup.getChildAt(0);
                	sortRadio.toggle();
            	} else {
            		if(sortOrderSearch.equals("asc")) {
                		sortRadio = (RadioButton)sortGroup.getChildAt(1);
                    	sortRadio.toggle();
            		}
            	}

            	orderList.clear();
            	detailItems.clear();
			 	appInfo.titleVisible = true;
			 	contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
			 	contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
			 	naviButtons[1].setVisibility(View.INVISIBLE);
			 	naviButtons[0].setBackgroundResource(R.drawable.btn_navi_5);
			 	titleText.setText(R.string.order_select_search);
			 	contentFlipper.setDisplayedChild(2);
			}

			break;
		// Builds the criteria from the form, saves them in appInfo and sends the list query. The
		// tap is debounced for one second.
		case R.id.order_select_search_btn:
			if(clickEnabled) {
				clickEnabled = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 1000);

				// Page 0 and firstLoad false make the next 8810 answer reattach the adapter at the
				// first page.
				firstLoad = false;
				orderList.clear();
				orderAdapter.currentPage = 0;
				orderAdapter.notifyDataSetChanged();
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				appInfo.titleVisible = true;
				naviButtons[1].setVisibility(View.VISIBLE);
				titleText.setText(R.string.order_select_title);
				contentFlipper.setDisplayedChild(0);

				// Worked example: curnoIndex 0, askBidIndex 0 and trade code "0" all become " ",
				// meaning no filter. askBidIndex 2 becomes "2".
				if (curnoIndex == 0) {
					symbolCodeSearch = " ";
				} else {
					symbolCodeSearch = AppUtils.getBranchNames(this, true).get(curnoIndex);
				}

				askBidSearch = String.valueOf(askBidIndex);
				if (askBidIndex == 0) {
					askBidSearch = " ";
				}

				tradeSearch = tradeItems.get(tradeIndex).code;
				if(tradeSearch.equals("0")) tradeSearch = " ";

				orderStateSearch = stateItems.get(stateIndex).code;
				if(orderStateSearch.equals("0")) orderStateSearch = " ";

				if (descending) {
					sortOrderSearch = "desc";
				} else if (!descending) {
					sortOrderSearch = "asc";
				}

				// Saved in appInfo so that refreshes on resume, on notification or on returning
				// from other pages reuse this search.
				appInfo.deviceId = symbolCodeSearch;
				appInfo.appKey = askBidSearch;
				appInfo.fontScale = tradeSearch;
				appInfo.lastNoticeDate = orderStateSearch;
				appInfo.lastNoticeLoginDate = sortOrderSearch;

				todaySearch = "";
				todaySearchAlt = "";

				Log.i("ABC", "___________________검색버튼클릭시_______________________");
				Log.i("ABC", "strSymbolCode_search::"+ appInfo.deviceId);
				Log.i("ABC", "strAskBid_search::"+ appInfo.appKey);
				Log.i("ABC", "strTrade_search::"+ appInfo.fontScale);
				Log.i("ABC", "strOrder_State_search::"+ appInfo.lastNoticeDate);
				Log.i("ABC", "strSort_Order_search::"+ appInfo.lastNoticeLoginDate);

				if (client.isOpen()) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				 			try{
								if (loadingDialog != null && loadingDialog.isShowing()) {
		 							loadingDialog.dismiss();
		 						}
		 						loadingDialog = DialogHelper.showLoadingDialog(context, null);
		 						loadingDialog.show();

		 						RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch, orderStateSearch,
			 						sortOrderSearch, todaySearch, todaySearchAlt);
		 						// Set only after the query has been sent. From then on, every
		 						// refresh path copies the criteria from appInfo. If the connection
		 						// is closed, or anything before this line throws, it stays true.
		 						appInfo.bottomVisible = false;
							} catch (Exception e) {}
						}
					});
				}
			}

			break;
		// Opens the confirmation dialog. Its confirm button is handled by the next case.
		case R.id.order_select_all_cancel_complete:
			showConfirmDialog(this);
			break;
		case R.id.order_select_view_dlg_complete:
			if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			// The confirmation sends the account summary query behind a fresh loading dialog.
			// Without a connection, the dialog only closes.
			if(client.isOpen()) {
				handler.post(new Runnable() {
     				@Override
					public void run() {
     					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
     					try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = DialogHelper.showLoadingDialog(context, null);
     						loadingDialog.show();
     						RequestBuilder.OrderRequests.sendAccountSummaryQuery(false, Order_Select.this, appInfo);
     					} catch (Exception e) {}
					}
				});
			}
			break;
		case R.id.order_select_view_dlg_cancel:
			if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			// Dismissing the confirmation applies orientation lock 3 and sends nothing.
			appInfo.applyOrientationLock(this, 3);
			break;

		// Restarts this activity with state condition "1" and an empty today value. bottomVisible
		// true makes onCreate start from the default criteria.
		case R.id.order_select_dlg_complete_order_select:
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			Intent intent = new Intent(Order_Select.this, Order_Select.class);
			intent.putExtra("ORDER_SELECT_CONDITION", "1");
        	intent.putExtra("ORDER_SELECT_TODAY", "");
        	startActivity(intent);
        	overridePendingTransition(0, 0);
        	finish();
			break;
		case R.id.order_select_dlg_complete_position_select:
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
			Intent posselectIntent = new Intent(Order_Select.this, Position_Select.class);
			startActivity(posselectIntent);
            overridePendingTransition(0, 0);
            finish();
			break;

		// Each tab sets the three appInfo flags true, opens its screen and finishes this activity.
		// A later Order_Select therefore starts from default criteria.
		case R.id.order_select_tab_bar_btn_sise_new:
			appInfo.menuVisible = true;
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			Intent siseIntent = new Intent(this, Main_Sise.class);
			startActivity(siseIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;

		case R.id.order_select_tab_bar_btn_chart:
			appInfo.menuVisible = true;
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			Intent chartIntent = new Intent(this, Main_Chart.class);
			startActivity(chartIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;

		case R.id.order_select_tab_bar_btn_close_open:
			appInfo.menuVisible = true;
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			Intent posIntent = new Intent(this, Position_Select.class);
			startActivity(posIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;

		case R.id.order_select_tab_bar_btn_menu:
			appInfo.menuVisible = true;
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			Intent menuIntent = new Intent(this, Main_Menu.class);
			startActivity(menuIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;

		case R.id.order_select_tab_bar_btn_news:
			appInfo.menuVisible = true;
			appInfo.bottomVisible = true;
			appInfo.titleVisible = true;

			Intent newsIntent = new Intent(this, Main_News.class);
			startActivity(newsIntent);
			overridePendingTransition(0, 0);
			this.finish();
			break;
		// Builds the currency picker from AppUtils.getBranchNames, checking the row whose raw or
		// short form equals curnoText. Rows are added in branch-name order, so a tapped position
		// equals curnoIndex.
		case R.id.order_select_ll_curno:
			if(clickEnabled) {
				clickEnabled = false;
				pickerKind = 0;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 1000);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				curnoItems.clear();
				curnoListView.setAdapter(curnoAdapter);
				int selectedIndex = 0;

				for (int i = 0; i < AppUtils.getBranchNames(this, true).size(); i++) {
					String curno = AppUtils.getBranchNames(this, true).get(i);
					if (curnoText.getText().toString().equals(curno) || curnoText.getText().toString().equals(AppUtils.toMiniFormat(curno))) {
						curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", curno), AppUtils.toMiniFormat(curno), R.drawable.img_checkbox_on));
						selectedIndex = i;
					} else {
						curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", curno), AppUtils.toMiniFormat(curno), R.drawable.fill));
					}
				}

				curnoAdapter.notifyDataSetChanged();
				// Scrolls the picker to the checked row. If none matched, it scrolls to row 0.
				curnoListView.setSelection(selectedIndex);

				titleText.setText(R.string.currency);
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
 			 	contentFlipper.setDisplayedChild(3);
			}

			break;
		case R.id.order_select_ll_state:
			if(clickEnabled) {
				clickEnabled = false;
				pickerKind = 1;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 1000);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Only the row at stateIndex gets the checked drawable, and every other row is
				// reset. The same list objects are reused each time the picker opens.
				int size = stateItems.size();
				for(int i=0; i<size; i++){
					if(i == stateIndex) stateItems.get(i).checkResId = R.drawable.img_checkbox_on;
					else  stateItems.get(i).checkResId = R.drawable.fill;
				}
				// A new adapter is created on every opening, and it replaces the currency adapter
				// on the shared list view.
				normalAdapter = new NormalListAdapter(this, R.layout.select_normal_item, stateItems);
				curnoListView.setAdapter(normalAdapter);
				titleText.setText(R.string.order_state);
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
 			 	contentFlipper.setDisplayedChild(3);
			}
 			break;
		case R.id.order_select_ll_trade:
			if(clickEnabled) {
				clickEnabled = false;
				pickerKind = 2;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 1000);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				// Same marking as the state picker, driven by tradeIndex.
				int size = tradeItems.size();
				for(int i=0; i<size; i++){
					if(i == tradeIndex) tradeItems.get(i).checkResId = R.drawable.img_checkbox_on;
					else  tradeItems.get(i).checkResId = R.drawable.fill;
				}
				normalAdapter = new NormalListAdapter(this, R.layout.select_normal_item, tradeItems);
				curnoListView.setAdapter(normalAdapter);
				titleText.setText(R.string.market_close);
				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
 			 	contentFlipper.setDisplayedChild(3);
			}
 			break;
		// The arrows move one screen and stop at the first and last screens.
		case R.id.order_select_indicator_btn_left:
            if (viewFlow.currentScreen > 0) viewFlow.setSelection(viewFlow.currentScreen - 1);
            break;
        case R.id.order_select_indicator_btn_right:
            if (viewFlow.currentScreen < (viewFlow.getViewsCount() - 1)) viewFlow.setSelection(viewFlow.currentScreen + 1);
			break;
		}
	}

	/**
	 * Turning to landscape clears the details, dismisses any shared dialog and opens Chart on top.
	 * This activity is not finished. Portrait changes do nothing here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	  super.onConfigurationChanged(newConfig);
	  if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		  detailItems.clear();
 			detailAdapter.notifyDataSetChanged();

		  contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		  contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		  if(appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
       		appInfo.loginDialog.dismiss();
       	  }
       	  appInfo.menuVisible = false;
       	  Intent chartIntent = new Intent(Order_Select.this, Chart.class);
       	  startActivity(chartIntent);
       	  overridePendingTransition(0, 0);
	  }
	}

	/**
	 * Clears appInfo's voidListener only when it is orderAdapter, so a listener set by another
	 * screen stays in place.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appInfo != null && appInfo.voidListener == orderAdapter) {
			appInfo.setVoidListener(null);
		}
        AppUtils.recycleView(this.findViewById(R.id.order_select_ondestroy));
		OrderSelectAdapter2.noOp();
		changeParams.clear();
		cancelArray.clear();
		System.gc();
	}

	/**
	 * Applies a picker choice according to pickerKind, but only while child 3 shows. It then
	 * always returns to the search form.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if(clickEnabled) {
			clickEnabled = false;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					clickEnabled = true;
				}
			}, 1000);

			if(contentFlipper.getDisplayedChild() == 3) {
				if (pickerKind == 0) {
					curnoIndex = position;
					curnoText.setText(AppUtils.toMiniFormat(AppUtils.getBranchNames(this, true).get(curnoIndex)));
				} else if (pickerKind == 1) {
					stateIndex = position;
					stateText.setText(stateItems.get(position).text);
				} else {
					tradeIndex = position;
					tradeText.setText(tradeItems.get(position).text);
				}
			}

			// Orientation lock 3 is applied on return to the form, as it is when back is pressed
			// on a picker.
			appInfo.applyOrientationLock(this, 3);
			titleText.setText(R.string.order_select_search);
			contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			contentFlipper.setDisplayedChild(2);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		OrderSelectAdapter2.noOp();
	}

	/**
	 * A LauncherActivity that is not ready ends this activity at once. Otherwise the page that was
	 * showing decides what to requery. Children 3 and 4 requery nothing.
	 */
	@Override
	public void onResume() {
		super.onResume();

		client.retainRealRequests();
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		if ((contentFlipper.getDisplayedChild() != 3) && (contentFlipper.getDisplayedChild() != 4)) {
			if(contentFlipper.getDisplayedChild() == 0 && client.isOpen()) {
				handler.post(new Runnable() {
	 				@Override
					public void run() {
	 					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	 					try {
	 						if(loadingDialog != null && loadingDialog.isShowing()) {
		      					loadingDialog.dismiss();
		      				}
		      				// Blocks onClick until the list answer reaches enableNaviButtons.
		      				appInfo.visibleFlag = false;
		      				loadingDialog = DialogHelper.showLoadingDialog(context, null);
		      				loadingDialog.show();

		      				if(!appInfo.bottomVisible) {
                                symbolCodeSearch = appInfo.deviceId;
		      					askBidSearch = appInfo.appKey;
		      					tradeSearch = appInfo.fontScale;
                                orderStateSearch = appInfo.lastNoticeDate;
                                sortOrderSearch = appInfo.lastNoticeLoginDate;

		      					todaySearch = "";
		      					todaySearchAlt = "";

		      					if (INFORMATION.fragmentVisible) {
									DebugLog.info("QQQ", "___________________TR호출_______________________");
									DebugLog.info("QQQ", "strSymbolCode_search::"+ symbolCodeSearch);
									DebugLog.info("QQQ", "strAskBid_search::"+ askBidSearch);
									DebugLog.info("QQQ", "strTrade_search::"+ tradeSearch);
									DebugLog.info("QQQ", "strOrder_State_search::"+ orderStateSearch);
		      						DebugLog.info("QQQ", "strSort_Order_search::"+ sortOrderSearch);
		      					}
							}

		      				RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch, orderStateSearch,
		      					sortOrderSearch, todaySearch, todaySearchAlt);

	 					} catch (Exception e) {
	 					}
					}
				});
			}

			// titleVisible is false after onAction or onPanelAction(2) leave for the detail page.
			// In that case resume returns to the detail page (child 1) and queries the order
			// number saved in appInfo.searchKeyword.
			if(appInfo.titleVisible && contentFlipper.getDisplayedChild() != 1) {
				if(appInfo.titleVisible) {
					if(contentFlipper.getDisplayedChild() == 2) {
						contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
			 			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
			 			naviButtons[1].setVisibility(View.INVISIBLE);
			 			titleText.setText(R.string.order_select_search);
			 			contentFlipper.setDisplayedChild(2);
					} else {
						contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		 				contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
		 				titleText.setText(R.string.order_select_title);
		 				contentFlipper.setDisplayedChild(0);
					}
				}
			} else {
				// When titleVisible is false while child 0 shows, both the list query and this
				// detail query are posted, in that order.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
	 			contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
 		 		naviButtons[1].setVisibility(View.INVISIBLE);
 		 		naviButtons[0].setEnabled(false);
 		 		titleText.setText(R.string.order_information);
	 			contentFlipper.setDisplayedChild(1);
	 			detailItems.clear();
	 			detailAdapter.notifyDataSetChanged();
	 			if(client.isOpen()) {
	 				handler.post(new Runnable() {
			 			@Override
						public void run() {
		 					try {
		 						if (loadingDialog != null && loadingDialog.isShowing()) {
				 					loadingDialog.dismiss();
				 				}
				 				loadingDialog = DialogHelper.showLoadingDialog(context, null);
				 				loadingDialog.show();

								RequestBuilder.OrderRequests.sendOrderCancelRecord(false, Order_Select.this, appInfo, appInfo.searchKeyword);
		 					} catch (Exception e) {}
				 		}
 					});
	 			}
 			}
		}

        // Registered on every resume, so onValue receives calls while this activity is in front.
        appInfo.setIntListener(this);
	}

	/**
	 * A non-null 8951 notification on the list page, while connected, reruns the current list
	 * query with the saved criteria.
	 */
	@Override
	public void onNotify(final int aCaptureSize, final byte[] aData, final Object payload) {
		super.onNotify(aCaptureSize, aData, payload);

		if (aData != null) {
			switch(aCaptureSize) {
			case 8951:
				if(contentFlipper != null) {
					if(contentFlipper.getDisplayedChild() == 0 && client.isOpen()) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								try {
				 					if (loadingDialog != null && loadingDialog.isShowing()) {
				 						loadingDialog.dismiss();
				 					}
				 					loadingDialog = DialogHelper.showLoadingDialog(context, null);
				 					loadingDialog.show();

				 					if(!appInfo.bottomVisible) {
					 					symbolCodeSearch = appInfo.deviceId;
					 					askBidSearch = appInfo.appKey;
					 					tradeSearch = appInfo.fontScale;
					 					orderStateSearch = appInfo.lastNoticeDate;
					 					sortOrderSearch = appInfo.lastNoticeLoginDate;

					 					todaySearch = "";
					 					todaySearchAlt = "";

					 					if (INFORMATION.fragmentVisible) {
											DebugLog.info("QQQ", "___________________TR호출_______________________");
											DebugLog.info("QQQ", "strSymbolCode_search::"+ symbolCodeSearch);
											DebugLog.info("QQQ", "strAskBid_search::"+ askBidSearch);
											DebugLog.info("QQQ", "strTrade_search::"+ tradeSearch);
											DebugLog.info("QQQ", "strOrder_State_search::"+ orderStateSearch);
											DebugLog.info("QQQ", "strSort_Order_search::"+ sortOrderSearch);
					 					}
									}

				 					RequestBuilder.OrderRequests.sendOrderReceiveQuery(false, Order_Select.this, appInfo, symbolCodeSearch, askBidSearch, tradeSearch, orderStateSearch,
				 						sortOrderSearch, todaySearch, todaySearchAlt);

			 					} catch (Exception e) {}
							}
						});
					}
				}

				break;
			}
		}
	}

	/**
	 * Back asks whether to leave the app instead of closing this activity. The navigation back
	 * button above handles leaving the page.
	 */
	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(this, false);
	}
}
