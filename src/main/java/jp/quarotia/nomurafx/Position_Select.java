/*
 * Hosts a two-tab position screen inside an ActivityGroup: tab 0 embeds Position_Select_View and
 * tab 1 embeds Position_Select_Position, both launched through the LocalActivityManager in
 * onCreate. A ViewFlipper holds a search form (child 3) and a currency list (child 4); tapping the
 * currency row fills the list from AppUtils.getBranchNames and flips to child 4, and picking an
 * item writes its short name back and returns to child 3. Segmented radio groups write search
 * choices into shared fields of the INFORMATION application object, and onCreate either resets or
 * restores those fields depending on info.chartVisible. Many widgets sit in public static fields,
 * so they point at the latest instance's views once onCreate has run.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.core.SocketClient;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.ItemListAdapter;

import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Implements every listener it registers, so each widget, tab and list callback routes back into
 * this single instance; the BoolListener part is wired up in onCreate through
 * info.setBoolListener.
 */
public class Position_Select extends ActivityGroup implements View.OnClickListener, TabHost.OnTabChangeListener, INFORMATION.BoolListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	TabHost.TabSpec tabSpec;
	Intent intent;
	INFORMATION info;
	public static TextView titleText;
	Handler handler;
	/**
	 * Static and shared across instances; while false, onClick and onTabChanged do nothing at all.
	 */
	public static boolean clickEnabled = true;


	int whiteColor;
	int blackColor;
	public static TextView viewTabText;
	public static TextView summaryTabText;
	public static ViewFlipper flipper;

	/**
	 * Index 0 is the back button and index 1 the search button.
	 */
	public static Button[] naviButtons;
	/**
	 * The five bottom tab bar buttons; each one finishes this activity and opens another screen.
	 */
	Button[] tabButtons;
	/**
	 * Blank ImageViews used only as TabHost indicators; the visible tab switching is done through
	 * viewTabText and summaryTabText.
	 */
	ImageView[] tabIcons = new ImageView[2];

	/**
	 * Set from the "pushData" intent extra; when true, back on flipper child 0 opens Notice
	 * instead of doing nothing.
	 */
	public static boolean hasPushData;
	public static TabHost tabHost;
	/**
	 * The title's own layout params object, so changing its weight in onCreate changes the title
	 * directly.
	 */
	public static LinearLayout.LayoutParams labelParams;

	public static TextView askNoText;
	public static TextView quantity1Text;
	public static TextView quantity2Text;
	public static TextView quantity3Text;
	public static TextView quantity4Text;
	public static LinearLayout yenRatingLayout;
	public static TextView yenRatingPriceText;
	public static TextView quantity5Text;
	public static TextView quantity6Text;
	public static TextView quantity7Text;
	public static TextView quantityDateText;
	public static ImageView curnoImage;
	public static ImageView askBidImage;
	public static Button quantityInputButton;
	
	/**
	 * Debounce gate for flipper moves: cleared on use and set back to true 1000 ms later by a
	 * posted Runnable.
	 */
	boolean canNavigate = true;
	/**
	 * Tracks which text tab was last chosen through onClick, so tapping the already selected tab
	 * does nothing; onTabChanged does not update it.
	 */
	int selectedTab = 0;
	public static TextView positionQuantity1Text;
	public static TextView positionQuantity2Text;
	public static TextView positionQuantity3Text;
	public static LinearLayout positionYenRatingLayout;
	public static TextView positionYenRatingPriceText;
	public static TextView positionQuantity4Text;
	public static TextView positionQuantity5Text;
	public static TextView positionQuantity6Text;
	public static ImageView positionCurnoImage;
	public static ImageView positionAskBidImage;
	public static Button positionQuantityInputButton;
	
	/**
	 * Backing list for curnoAdapter; cleared and rebuilt every time the currency list opens.
	 */
	ArrayList<CurnoItem> curnoItems;
	ItemListAdapter curnoAdapter;
	ListView curnoList;
	public static LinearLayout curnoLayout;
	public static TextView curnoText;
	public static SegmentedRadioGroup_HighLow targetGroup;
	public static RadioButton targetRadio;
	public static SegmentedRadioGroup_HighLow sortGroup;
	public static RadioButton orderRadio;
	public static RadioButton sortRadio;
	public static SegmentedRadioGroup_HighLow displayOrderGroup;
	/**
	 * Second handler, used for the back-button debounce and for posting the badge update in
	 * onResume.
	 */
	Handler postHandler;
	public static Button searchButton;
	public static Activity activity;

	SocketClient socketClient = SocketClient.getInstance();
	int type = 0;
	String symbolCode;
	View contentView;
	/**
	 * Looked up by tag in onResume; set to null at the end of onCreate so that lookup runs.
	 */
	ImageView menuBadge;

	/** ************************************************** **/
	/** ****************** 인터페이스 콜백 *********************** **/
	/** ************************************************** **/
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Target group: all, ask and bid map to chartType 0, 1 and 2; an unknown id leaves the
		// field unchanged.
		if(group == targetGroup){
			switch (checkedId) {
				case R.id.position_select_segment_all_btn:
					info.chartType = 0;
				break;
	
				case R.id.position_select_segment_ask_btn:
					info.chartType = 1;
				break;
	
				case R.id.position_select_segment_bid_btn:
					info.chartType = 2;
				break;
			}
		}else if(group == sortGroup){
			// Sort group: agree price maps to indicatorSet 1 and promise date to 0.
			switch (checkedId) {
				case R.id.position_select_segment_btn_agree_price:
					info.indicatorSet = 1;
				break;
	
				case R.id.position_select_segment_btn_promise_date:
					info.indicatorSet = 0;
				break;
			}
		}else if(group == displayOrderGroup){
			// Display order group: ascending maps to timeFrame 1 and descending to 0.
			switch (checkedId) {
				case R.id.position_select_segment_btn_order_ascend:
					info.timeFrame = 1;
				break;
	
				case R.id.position_select_segment_btn_order_descend:
					info.timeFrame = 0;
				break;
			}
		}
	}
	
	/**
	 * Handles every click; nothing happens unless info.visibleFlag and clickEnabled are both true.
	 */
	@Override
	public void onClick(View v) {
		if(info.visibleFlag){
			DebugLog.info("DEV", "[onClick] boolonClick : "+clickEnabled);
			if(clickEnabled){
			DebugLog.info("DEV", "[onClick] \ud0d3\ub098 : "+clickEnabled);
			
			switch (v.getId()) {
				case R.id.position_select_ll_curno :
				// 조회 항목 선택
					if(canNavigate){
					// Clearing the flag and posting its reset after 1000 ms means a second tap
					// within one second is ignored.
					canNavigate = false;
					handler.postDelayed(new Runnable(){
						public void run(){
							canNavigate = true;
						}
					}, 1000);
					/** ************************************************** **/
					/** ****************** 세로모드 **************************** **/
					/** ************************************************** **/
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					// Cleared first so reopening the list does not append a second copy of every
					// branch.
					curnoItems.clear();
						int matchIndex = 0;
						// Each branch name becomes one row; the row whose full or short name
						// equals curnoText gets the checked icon and its index becomes matchIndex.
						// Example: names [A, B, C] with curnoText showing the short form of B
						// gives matchIndex 1 and the list scrolls to row 1; with no match it stays
						// 0, and with several matches the last one wins.
						for(int i = 0; i < AppUtils.getBranchNames(this, true).size(); i++){
							String branchName = AppUtils.getBranchNames(this, true).get(i);
	
							if(curnoText.getText().toString().equals(branchName) || curnoText.getText().toString().equals(AppUtils.toMiniFormat(branchName))){
								matchIndex = i;
								int curnoFlagResId = QuoteFormatter.getFlagResourceId(this, "img_", branchName);
								curnoItems.add(new CurnoItem(0, curnoFlagResId, AppUtils.toMiniFormat(branchName), R.drawable.img_checkbox_on));
							}else{
								int curnoFlagResId = QuoteFormatter.getFlagResourceId(this, "img_", branchName);
								curnoItems.add(new CurnoItem(0, curnoFlagResId, AppUtils.toMiniFormat(branchName), R.drawable.fill));
							}
						}
						curnoAdapter.notifyDataSetChanged();
						// Scrolls the list to the currently chosen currency.
						curnoList.setSelection(matchIndex);
							titleText.setPadding(50, 0, 0, 0);
							titleText.setText(R.string.currency);
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
							// Child 4 is the currency list; portrait was locked just above and
							// onItemClick releases that lock.
							flipper.setDisplayedChild(4);
						}
					break;

				// On the currency list this returns to the search form; on child 0 with push data
				// it opens Notice; on any other child it does nothing.
				case R.id.position_select_navi_btn_back :
					if(flipper.getDisplayedChild() == 4){
						if(canNavigate){
							canNavigate = false;
							// The button is disabled as well as gated, and both are restored
							// together 1000 ms later.
							naviButtons[0].setEnabled(false);
							postHandler.postDelayed(new Runnable(){
								public void run(){
									canNavigate = true;
									naviButtons[0].setEnabled(true);
								}
							}, 1000);
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							titleText.setText(R.string.position_search);
							titleText.setPadding(0, 0, 0, 0);
							flipper.setDisplayedChild(3);
						}
					}else if(flipper.getDisplayedChild() == 0){
						if(hasPushData){
							Intent pushNotice = new Intent(this, Notice.class);
							// Opens Notice with read status 2, without a transition, and finishes
							// this screen.
							pushNotice.putExtra("strReadStatus", 2);
							startActivity(pushNotice);
							overridePendingTransition(0, 0);
							finish();
						}
					}
					break;

				// Switching to tab 0 also fires onTabChanged, which repeats the list index and
				// dataLoaded settings and sets the title.
				case R.id.position_select_tv_view :
					if(selectedTab != 0){
						selectedTab = 0;
						tabHost.setCurrentTab(0);
						viewTabText.setTextColor(blackColor);
						summaryTabText.setTextColor(whiteColor);
						viewTabText.setBackgroundResource(R.drawable.bg_order_tab_on);
						summaryTabText.setBackgroundResource(R.drawable.bg_order_tab_off);
						info.setListIndex(0);
						info.dataLoaded = true;
						naviButtons[1].setVisibility(View.VISIBLE);
					}
				break;

				// Summary tab: hides the search button and clears dataLoaded, mirroring the tab 0
				// branch above.
				case R.id.position_select_tv_summary :
					if(selectedTab != 1){
						selectedTab = 1;
						tabHost.setCurrentTab(1);
						viewTabText.setTextColor(whiteColor);
						summaryTabText.setTextColor(blackColor);
						viewTabText.setBackgroundResource(R.drawable.bg_order_tab_off);
						summaryTabText.setBackgroundResource(R.drawable.bg_order_tab_on);
						info.setOrientationMode(0);
						info.dataLoaded = false;
						naviButtons[1].setVisibility(View.INVISIBLE);
						titleText.setText(R.string.position_);
					}
				break;

				// Each bottom tab button sets chartVisible and dataLoaded, opens its screen with
				// no animation and finishes this one.
				case R.id.position_select_tab_bar_btn_sise_new:
					info.chartVisible = true;
					info.dataLoaded = true;
					startActivity(new Intent(this, Main_Sise.class));
					overridePendingTransition(0,0);
					finish();
				break;

				case R.id.position_select_tab_bar_btn_chart:
					info.chartVisible = true;
					info.dataLoaded = true;
					startActivity(new Intent(this, Main_Chart.class));
					overridePendingTransition(0,0);
					finish();
				break;

				case R.id.position_select_tab_bar_btn_close_open :
					info.chartVisible = true;
					info.dataLoaded = true;
					// Restarts this same screen; since chartVisible is now true, the new onCreate
					// resets the search conditions to their defaults.
					Intent i = new Intent(this, Position_Select.class);
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
				break;

				case R.id.position_select_tab_bar_btn_news:
					info.chartVisible = true;
					info.dataLoaded = true;
					startActivity(new Intent(this, Main_News.class));
					overridePendingTransition(0,0);
					finish();
				break;

				case R.id.position_select_tab_bar_btn_menu: 
					info.chartVisible = true;
					info.dataLoaded = true;
					startActivity(new Intent(this, Main_Menu.class));
					overridePendingTransition(0,0);
			        finish();
				break;

				default :
				break;
			}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		socketClient.retainRealRequests();
		// Must come before setContentView, because Android does not accept window features once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen is kept on only when a network connection is recorded at creation time.
		if(INFORMATION.networkConnected){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.position_select);
		// The application object is cast to INFORMATION; its fields carry the search state between
		// screens and launches.
		info = (INFORMATION) getApplicationContext();
		info.applySensorOrientation(this, true);
		info.setBoolListener(this);
		activity = this;
		handler = new Handler();
		// Array sizes match the fixed findViewById lookups below: five tab bar buttons and two
		// navigation buttons.
		tabButtons = new Button[5];
		naviButtons = new Button[2];
		titleText = findViewById(R.id.position_select_tv);
		labelParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
		flipper = findViewById(R.id.position_select_vf);
		for(int i = 0; i < tabIcons.length; i++){
			tabIcons[i] = new ImageView(this);
		}
		naviButtons[0] = findViewById(R.id.position_select_navi_btn_back);
		naviButtons[1] = findViewById(R.id.position_select_navi_btn_search);
		// The back button stays hidden unless the screen was opened from a push notification.
		naviButtons[0].setVisibility(View.INVISIBLE);
		tabButtons[0] = findViewById(R.id.position_select_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.position_select_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.position_select_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.position_select_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.position_select_tab_bar_btn_menu);
		for(int i = 0; i < naviButtons.length; i++){
			naviButtons[i].setOnClickListener(this);
		}
		for(int i = 0; i < tabButtons.length; i++){
			tabButtons[i].setOnClickListener(this);
		}
		askNoText = findViewById(R.id.position_select_view_curno_ask_no);
		quantity1Text = findViewById(R.id.position_select_view_quantity1);
		quantity2Text = findViewById(R.id.position_select_view_quantity2);
		quantity3Text = findViewById(R.id.position_select_view_quantity3);
		quantity4Text = findViewById(R.id.position_select_view_quantity4);
		yenRatingLayout = findViewById(R.id.position_select_view_yen_rating);
		yenRatingPriceText = findViewById(R.id.position_select_view_yen_rating_price);
		quantity5Text = findViewById(R.id.position_select_view_quantity5);
		quantity6Text = findViewById(R.id.position_select_view_quantity6);
		quantity7Text = findViewById(R.id.position_select_view_quantity7);
		quantityDateText = findViewById(R.id.position_select_view_quantity_date);
		curnoImage = findViewById(R.id.position_select_view_curno_img);
		askBidImage = findViewById(R.id.position_select_view_ask_bid_img);
		quantityInputButton = findViewById(R.id.position_select_view_quantity_input_btn);
		positionQuantity1Text = findViewById(R.id.position_select_position_quantity1);
		positionQuantity2Text = findViewById(R.id.position_select_position_quantity2);
		positionQuantity3Text = findViewById(R.id.position_select_position_quantity3);
		positionYenRatingLayout = findViewById(R.id.position_select_position_yen_rating);
		positionYenRatingPriceText = findViewById(R.id.position_select_position_yen_rating_price);
		positionQuantity4Text = findViewById(R.id.position_select_position_quantity4);
		positionQuantity5Text = findViewById(R.id.position_select_position_quantity5);
		positionQuantity6Text = findViewById(R.id.position_select_position_quantity6);
		positionCurnoImage = findViewById(R.id.position_select_position_curno_img);
		positionAskBidImage = findViewById(R.id.position_select_position_ask_bid_img);
		positionQuantityInputButton = findViewById(R.id.position_select_position_quantity_input_btn);
		searchButton = findViewById(R.id.position_select_btn_search);
		searchButton.setOnClickListener(this);
		viewTabText = findViewById(R.id.position_select_tv_view);
		summaryTabText = findViewById(R.id.position_select_tv_summary);
		viewTabText.setOnClickListener(this);
		summaryTabText.setOnClickListener(this);
		whiteColor = getResources().getColor(R.color.Color_White);
		blackColor = getResources().getColor(R.color.Color_Black);
		tabHost = findViewById(R.id.position_select_tabhost);
		LocalActivityManager localActivityManager = getLocalActivityManager();
		// TabHost.setup with the LocalActivityManager is required before adding tabs whose content
		// is an Intent.
		tabHost.setup(localActivityManager);
		Bundle extras;
		// Extras are read null-safely; a missing intent or bundle counts as no push data.
		if(getIntent() != null){
			extras = getIntent().getExtras();
		}else{
			extras = null;
		}
		// Push launch: shows a back button labelled push_back and raises the title weight to 3.5
		// so the title shares the bar with it.
		if(extras != null && extras.getBoolean("pushData", false)){
			hasPushData = true;
			naviButtons[0].setText(R.string.push_back);
			naviButtons[0].setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams params = labelParams;
			params.weight = 3.5f;
			titleText.setLayoutParams(params);
		}else{
			hasPushData = false;
		}
		// Tab 0 embeds Position_Select_View and tab 1 embeds Position_Select_Position, each as a
		// child activity.
		intent = new Intent().setClass(this, Position_Select_View.class);
		tabSpec = tabHost.newTabSpec("position_tab_0").setIndicator(tabIcons[0]).setContent(intent);
		tabHost.addTab(tabSpec);
		intent = new Intent().setClass(this, Position_Select_Position.class);
		tabSpec = tabHost.newTabSpec("position_tab_1").setIndicator(tabIcons[1]).setContent(intent);
		tabHost.addTab(tabSpec);
		tabHost.setCurrentTab(0);
		// Registered only after the first tab is chosen, so onTabChanged does not run during
		// setup; the initial tab look is applied by hand below.
		tabHost.setOnTabChangedListener(this);
		viewTabText.setTextColor(blackColor);
		summaryTabText.setTextColor(whiteColor);
		viewTabText.setBackgroundResource(R.drawable.bg_order_tab_on);
		summaryTabText.setBackgroundResource(R.drawable.bg_order_tab_off);
		if(tabHost.getCurrentTab() == 1){
			naviButtons[1].setVisibility(View.INVISIBLE);
		}
		// The currency list shows curnoItems through ItemListAdapter and reports taps to
		// onItemClick.
		curnoItems = new ArrayList<>();
		curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
		curnoList = findViewById(R.id.position_select_lv_curno);
		curnoList.setAdapter(curnoAdapter);
		curnoList.setOnItemClickListener(this);
		targetGroup = findViewById(R.id.position_select_segment_target);
		targetGroup.setOnCheckedChangeListener(this);
		sortGroup = findViewById(R.id.position_select_segment_sort_item);
		sortGroup.setOnCheckedChangeListener(this);
		displayOrderGroup = findViewById(R.id.position_select_segment_display_order);
		displayOrderGroup.setOnCheckedChangeListener(this);
		curnoLayout = findViewById(R.id.position_select_ll_curno);
		curnoLayout.setOnClickListener(this);
		curnoText = findViewById(R.id.position_select_txt_curno);
		postHandler = new Handler();
		// Reset path: deviceModel is set to a blank, so the trimmed check below passes and
		// curnoText shows the first branch name. The other search fields go back to their
		// defaults, and the first radio button in each group is toggled.
		if(info.chartVisible){
			// Reset the search conditions to their defaults
			info.deviceModel = " ";
			info.setListIndex(0);
			if(info.deviceModel.trim().equals("")){
				curnoText.setText((CharSequence) AppUtils.getBranchNames(this, true).get(0));
			}
			info.chartSymbol = " ";
			info.chartType = 0;
			info.chartInterval = "EXEC_DATE_TIME";
			info.indicatorSet = 0;
			info.lastMarket = "desc";
			info.timeFrame = 0;
			// Toggling a radio in a registered group also fires onCheckedChanged, which writes the
			// matching info field again.
			targetRadio = (RadioButton) targetGroup.getChildAt(0);
			targetRadio.toggle();
			sortRadio = (RadioButton) sortGroup.getChildAt(0);
			sortRadio.toggle();
			orderRadio = (RadioButton) displayOrderGroup.getChildAt(0);
			orderRadio.toggle();
			DebugLog.info("DEV", "_____________________\ud3ec\uc9c0\uc158_select_1______________________");
			DebugLog.info("DEV", "strSymbolCode" + info.deviceModel);
			DebugLog.info("DEV", "strAskBid_search" + info.chartSymbol);
		}else{
			// Restore the previous search conditions
			DebugLog.info("QQQ", "_____________________\ud3ec\uc9c0\uc158_select_2______________________");
			DebugLog.info("QQQ", "strSymbolCode" + info.deviceModel);
			DebugLog.info("QQQ", "strAskBid_search" + info.chartSymbol);
			symbolCode = info.deviceModel;
			// A blank saved code falls back to the first branch name; otherwise curnoText keeps
			// whatever text it already holds.
			if(symbolCode.trim().equals("")){
				curnoText.setText((CharSequence) AppUtils.getBranchNames(this, true).get(0));
			}
			// chartSymbol "1" selects child 2 and "2" selects child 1, a blank selects child 0,
			// and any other value leaves the group as it is.
			if(info.chartSymbol.trim().equals("")){
				targetRadio = (RadioButton) targetGroup.getChildAt(0);
				targetRadio.toggle();
			}else if(info.chartSymbol.equals("1")){
				targetRadio = (RadioButton) targetGroup.getChildAt(2);
				targetRadio.toggle();
			}else if(info.chartSymbol.equals("2")){
				targetRadio = (RadioButton) targetGroup.getChildAt(1);
				targetRadio.toggle();
			}
			// EXEC_DATE_TIME selects the first sort option and EXEC_PRICE the second.
			if(info.chartInterval.equals("EXEC_DATE_TIME")){
				sortRadio = (RadioButton) sortGroup.getChildAt(0);
				sortRadio.toggle();
			}else if(info.chartInterval.equals("EXEC_PRICE")){
				orderRadio = (RadioButton) sortGroup.getChildAt(1);
				orderRadio.toggle();
			}
			// "desc" selects the first display order option and "asc" the second.
			if(info.lastMarket.equals("desc")){
				orderRadio = (RadioButton) displayOrderGroup.getChildAt(0);
				orderRadio.toggle();
			}else if(info.lastMarket.equals("asc")){
				orderRadio = (RadioButton) displayOrderGroup.getChildAt(1);
				orderRadio.toggle();
			}
		}
		// Cleared so onResume looks the badge up again for this content view.
		menuBadge = null;
	}

	/**
	 * Handles taps in the currency list; it shares the one-second canNavigate gate with the
	 * flipper moves in onClick.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View view, int position, long id) {
		if(canNavigate){
			canNavigate = false;
			handler.postDelayed(new Runnable(){
				public void run(){
					canNavigate = true;
				}
			}, 1000); 
			// Row positions match getBranchNames order because the list was built in that order;
			// the name is written only while the list is showing.
			if(flipper.getDisplayedChild() == 4){				
				curnoText.setText(AppUtils.toMiniFormat(AppUtils.getBranchNames(this, true).get(position)));
			}
			titleText.setText(R.string.position_search);
			titleText.setPadding(0, 0, 0, 0);
			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			flipper.setDisplayedChild(3);
			// Releases the portrait lock that was set when the list opened.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Updates tab backgrounds, the search button and the title whenever the current tab
		// changes, but only while clickEnabled is true.
		if (clickEnabled) {
			if(tabId.equals("position_tab_0")){
				info.setListIndex(0);
				info.dataLoaded = true;
				// The _fill backgrounds are used when the long side is at least 1280 and the short
				// side at least 720. Example: 1280x720 and 1920x1080 qualify, while 800x480 uses
				// the plain ones.
				if(Math.max(this.info.getScreenHeight(), this.info.getScreenWidth()) >= 1280 && Math.min(this.info.getScreenHeight(), this.info.getScreenWidth()) >= 720){
				    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_tab2_inquiryposition_on_fill);
				    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_tab2_positionsummary_off_fill);					
				}else{
	    		    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_tab2_inquiryposition_on);
				    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_tab2_positionsummary_off);
				}
				naviButtons[1].setVisibility(View.VISIBLE);
				titleText.setText(R.string.position_view);
			}else if(tabId.equals("position_tab_1")){
				// Summary tab: orientation mode 0, dataLoaded cleared, search button hidden, so it
				// mirrors the summary branch in onClick.
				info.setOrientationMode(0);
				info.dataLoaded = false;
				if(Math.max(this.info.getScreenHeight(), this.info.getScreenWidth()) >= 1280 && Math.min(this.info.getScreenHeight(), this.info.getScreenWidth()) >= 720){
				    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_tab2_inquiryposition_off_fill);
				    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_tab2_positionsummary_on_fill);					
				}else{
				    tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_tab2_inquiryposition_off);
				    tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_tab2_positionsummary_on);
				}
				naviButtons[1].setVisibility(View.INVISIBLE);
				titleText.setText(R.string.position_);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks the orientation of the screen
		super.onConfigurationChanged(newConfig);
        // Turning the device to landscape dismisses any login dialog that is showing, marks the
        // app as visible and opens Chart on top, without finishing this screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	if((this.info.loginDialog != null) && this.info.loginDialog.isShowing()){
	        	this.info.loginDialog.dismiss();
	        }
        	info.visibleFlag = true;
        	startActivity(new Intent(this, Chart.class));
        	overridePendingTransition(0,0);
        }
    }
	
	
	/**
	 * Replaces the default back behaviour with the application's exit dialog.
	 */
	@Override
	public void onBackPressed() {
		info.showExitDialog(this, false);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Passing 0, 0 turns off the transition animation when leaving this screen.
		overridePendingTransition(0, 0);
	}
 
	@Override
	public void onResume() {
		super.onResume();
		
		// If the launcher is not ready, the screen closes, and the return skips the badge setup.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}
		
		// The lookup runs only while the badge is null; any exception is swallowed, so the badge
		// may stay null.
		if(menuBadge == null){
			try{
				contentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
				menuBadge = (ImageView) contentView.findViewWithTag("badge_tab_menu");
			}catch(Exception e){}
		}
		 
		// Posted so it runs after the current message. The badge shows if there is a new login
		// notice, or if either unread count is above zero; a null badge throws and the exception
		// is swallowed.
		postHandler.post(new Runnable(){
				public void run(){
					try{
						if(info.hasNewLoginNotice() || info.getCustomerNoticeNotReadCount() > 0 || info.getPushNoticeNotReadCount() > 0)	menuBadge.setVisibility(View.VISIBLE);
						else																								menuBadge.setVisibility(View.INVISIBLE);
					}catch(Exception e){}
				}
		}); 
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// Releases the views under the root view, then asks the runtime for a garbage collection.
		AppUtils.recycleView(findViewById(R.id.position_select_ondestroy));
		
		System.gc();
	}
	
	/**
	 * Whatever value is passed, the result callback only hides the search button.
	 */
	@Override
	public void onResult(boolean show) {
		naviButtons[1].setVisibility(View.INVISIBLE);
	}
}
