/*
 * Hosts five order-entry screens as child activities in a TabHost. Around them sit a strip of five
 * text tabs, a bottom navigation bar, and a ViewFlipper whose second page is a list for picking
 * the curno. The selected curno is held as the inherited dispatcher's tag. Choosing a row,
 * resuming, or leaving the list page sends a symbol request through RequestBuilder behind a
 * loading dialog. The matching reply with opCode 2809 dismisses the dialog, notifies the
 * dispatcher's listeners and redraws the bid and ask texts. The refresh mode read in onResume
 * picks the next update: a timed emptyTask re-request, or SocketClient requestRealData with true;
 * onPause and the curno selector call requestRealData with false.
 */
package jp.quarotia.nomurafx;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.CurnoItem;
import app.model.EventData;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;
import app.ui.SessionManager;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Fields such as dispatcher, handler, info, popupDialog, keyboardDialog, emptyTask, resumed and
 * context are not declared here, so they come from MainActivity2 or its ancestors.
 */
public class Order_New extends MainActivity2 implements View.OnClickListener, AdapterView.OnItemClickListener{

	/**
	 * Bottom navigation buttons, indexes 0 to 4, filled in onCreate; each one starts another
	 * activity from onClick and finishes this one, except close_open, which needs a login.
	 */
	Button[] tabButtons;
	Button backButton;
	
	TextView titleText;
	TextView askPriceText;
	TextView bidPriceText;
	/**
	 * Text tabs mirroring the TabHost pages: strming 0, middle 1, ifd 2, ifo 3, oco 4. The
	 * selected one is drawn black on bg_order_tab_on and the rest white on bg_order_tab_off.
	 */
	TextView middleTab;
	TextView ocoTab;
	TextView ifoTab;
	TextView ifdTab;
	TextView strmingTab;
	
	TabHost tabHost;
	TabHost.TabSpec tabSpec;
	
	ImageView curnoImage;
	/**
	 * Blank ImageViews used as indicators for the five TabHost tabs; the array length must cover
	 * every tab added in onCreate.
	 */
	ImageView[] tabIcons;
	
	/**
	 * Backing list of curnoAdapter, rebuilt each time the selector opens, in getBranchNameArray
	 * order, so a row position indexes that array directly in onItemClick.
	 */
	ArrayList<CurnoItem> curnoItems;
	
	ListView curnoList;

	ItemListAdapter curnoAdapter;

	Intent tabIntent;
	
	/**
	 * Child 0 is the order page and child 1 the curno list; the back button and onItemClick slide
	 * back to 0.
	 */
	ViewFlipper flipper;
	
	LinearLayout curnoLayout;
	
	TextView curnoText;
	
	/**
	 * Curno passed in the launching intent as Order_CurNo, or empty when none came; the back
	 * button uses emptiness to choose between Main_Menu and Main_Sise.
	 */
	String curno;
	
	/**
	 * Schedules only the one-second re-enable of clickEnabled, separate from the inherited handler
	 * that carries emptyTask and the UI posts.
	 */
	Handler handler4;

	/**
	 * Index of the highlighted text tab, compared in onClick so tapping the current one does
	 * nothing; its default 0 matches setCurrentTab(0) in onCreate.
	 */
	int selectedTab;
	int whiteColor;
	int blackColor;
	
	// 0: real-time streaming, -1: no auto refresh, otherwise refresh interval in seconds
	int refreshSeconds;
	
	/**
	 * Dispatcher tag as it was before the last list pick; written in onItemClick and cleared in
	 * onDestroy.
	 */
	String previousCurno;
	/**
	 * Tag captured in finish() so the later onPause can address the real-data request for that
	 * curno after the dispatcher's listeners are cleared; reset to empty once used.
	 */
	private String savedCurno = "";
	
	boolean enabled = true;
	
	/**
	 * Shared SocketClient from getInstance; the real-data requests and isOpen checks of this
	 * screen all go through it.
	 */
	SocketClient streamManager = SocketClient.getInstance();
	
	/**
	 * Debounce flag: a handled tap clears it and handler4 sets it back after 1000 ms, so further
	 * back, curno or row taps in that second are ignored.
	 */
	boolean clickEnabled = true;

	/**
	 * Allocates the tab indicator array before onCreate fills it, and starts curno empty.
	 */
	public Order_New() {
		tabIcons = new ImageView[5];
		curno = "";
	}

	/**
	 * Reads the TabHost's own index rather than selectedTab; the code in this class sets the two
	 * together.
	 */
	public int getSelectedTab() {
		return tabHost.getCurrentTab();
	}

	
	@Override
	public void onBackPressed() {
		// The hardware back key opens the exit dialog instead of closing the screen; the on-screen
		// back button in onClick handles navigation.
		info.showExitDialog(this, false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning to landscape leaves for Chart: a package-local broadcast with the
		// order_new_streaming rotation action goes out first, then Chart starts with no transition
		// animation.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent intent = new Intent("jp.quarotia.action.order_new_streaming.rotation");
	        intent.setPackage(getPackageName());
			sendBroadcast(intent);
			
			Intent chart = new Intent(this,Chart.class);
			startActivity(chart);
			info.isCustomer = true;
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes at once when LauncherActivity.ready is false, before any view is inflated;
		// onResume repeats the check.
		if(!LauncherActivity.ready) {
			finish();
			return;
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Keeps the screen on only when a network connection was recorded at creation time.
		if(INFORMATION.networkConnected){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		info.applySensorOrientation(this, true);
		setContentView(R.layout.order_new);

		// The TabHost indicator handlers attached below act only while info.autoStart is true, so
		// it is set before they exist.
		info.autoStart = true;
		handler4 = new Handler();

		// The adapter shares curnoItems, so clearing and refilling that list followed by
		// notifyDataSetChanged is how the selector is refreshed.
		this.curnoItems = new ArrayList<CurnoItem>();
		this.curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
		this.curnoList = this.findViewById(R.id.order_new_lv_curno);
		this.curnoList.setAdapter(curnoAdapter);
		this.curnoList.setOnItemClickListener(this);
		titleText = this.findViewById(R.id.order_new_navi_tv_title);
		titleText.setText(getText(R.string.new_close_order));
		
		tabButtons = new Button[5];
		backButton = this.findViewById(R.id.order_new_navi_btn_back);

		tabButtons[0] = this.findViewById(R.id.order_new_tab_bar_btn_sise_new);
		tabButtons[1] = this.findViewById(R.id.order_new_tab_bar_btn_chart);
		tabButtons[2] = this.findViewById(R.id.order_new_tab_bar_btn_close_open);
		tabButtons[3] = this.findViewById(R.id.order_new_tab_bar_btn_news);
		tabButtons[4] = this.findViewById(R.id.order_new_tab_bar_btn_menu);
		
		backButton.setOnClickListener(this);

		for (int i = 0; i < tabButtons.length; ++i) {
			tabButtons[i].setOnClickListener(this);
		}

		flipper =this.findViewById(R.id.order_new_vf);
		curnoLayout = this.findViewById(R.id.order_new_curno);
		curnoLayout.setOnClickListener(this);
		curnoImage =this.findViewById(R.id.order_new_img_curno);
		curnoText =this.findViewById(R.id.order_new_txt_curno);

		bidPriceText =this.findViewById(R.id.order_new_txt_bid_price);
		askPriceText =this.findViewById(R.id.order_new_txt_ask_price);
		
		tabHost = findViewById(R.id.order_new_tabhost);
		
		for(int i=0; i<tabIcons.length; i++){
			tabIcons[i] = new ImageView(this);
		}

		// A TabHost whose tabs are intents must be set up with the LocalActivityManager before
		// addTab, or the child activities cannot be started.
		LocalActivityManager mlam = getLocalActivityManager();
		tabHost.setup(mlam);
		// Tab order fixes the indexes used everywhere: 0 Order_New_Streaming, 1 Order_New_Usally,
		// 2 Order_New_Ifd, 3 Order_New_Ifo, 4 Order_New_Oco.
		tabIntent = new Intent().setClass(this, Order_New_Streaming.class);
		tabSpec = tabHost.newTabSpec("tab0").setIndicator(tabIcons[0]).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		tabIntent = new Intent().setClass(this, Order_New_Usally.class);
		tabSpec = tabHost.newTabSpec("tab1").setIndicator(tabIcons[1]).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		tabIntent = new Intent().setClass(this, Order_New_Ifd.class);
		tabSpec = tabHost.newTabSpec("tab2").setIndicator(tabIcons[2]).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		tabIntent = new Intent().setClass(this, Order_New_Ifo.class);
		tabSpec = tabHost.newTabSpec("tab3").setIndicator(tabIcons[3]).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		tabIntent = new Intent().setClass(this, Order_New_Oco.class);
		tabSpec = tabHost.newTabSpec("tab4").setIndicator(tabIcons[4]).setContent(tabIntent);
		tabHost.addTab(tabSpec);

		// Page 0 matches the initial highlight of strmingTab and the default selectedTab of 0.
		tabHost.setCurrentTab(0);

		strmingTab = this.findViewById(R.id.order_new_tv_strming);
		middleTab = this.findViewById(R.id.order_new_tv_middle);
		ifdTab = this.findViewById(R.id.order_new_tv_ifd);
		ifoTab = this.findViewById(R.id.order_new_tv_ifo);
		ocoTab = this.findViewById(R.id.order_new_tv_oco);
		
		strmingTab.setOnClickListener(this);
		middleTab.setOnClickListener(this);
		ifdTab.setOnClickListener(this);
		ifoTab.setOnClickListener(this);
		ocoTab.setOnClickListener(this);

		whiteColor = getResources().getColor(R.color.Color_White);
		blackColor = getResources().getColor(R.color.Color_Black);
		
		strmingTab.setTextColor(blackColor);
		middleTab.setTextColor(whiteColor);
		ifdTab.setTextColor(whiteColor);
		ifoTab.setTextColor(whiteColor);
		ocoTab.setTextColor(whiteColor);
		
		strmingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
		middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
		ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
		ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
		ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);


		// The TabHost's own indicators get the same restyling as the text tabs but are gated on
		// info.autoStart instead of selectedTab, so tapping the current one selects it again and
		// broadcasts again; indexes 1 to 4 below follow the same pattern.
		tabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(info.autoStart) {
					selectedTab = 0;
					tabHost.setCurrentTab(0);
					
					strmingTab.setTextColor(blackColor);
					middleTab.setTextColor(whiteColor);
					ifdTab.setTextColor(whiteColor);
					ifoTab.setTextColor(whiteColor);
					ocoTab.setTextColor(whiteColor);
					
					strmingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					
					sendTabChangedBroadcast();
				}
			}
		});
		tabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(info.autoStart){
					selectedTab = 1;
					tabHost.setCurrentTab(1);
					
					strmingTab.setTextColor(whiteColor);
					middleTab.setTextColor(blackColor);
					ifdTab.setTextColor(whiteColor);
					ifoTab.setTextColor(whiteColor);
					ocoTab.setTextColor(whiteColor);
				
					strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					middleTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					
					sendTabChangedBroadcast();
				}
			}
		});
		tabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(info.autoStart){
					selectedTab = 2;
					tabHost.setCurrentTab(2);
					
					strmingTab.setTextColor(whiteColor);
					middleTab.setTextColor(whiteColor);
					ifdTab.setTextColor(blackColor);
					ifoTab.setTextColor(whiteColor);
					ocoTab.setTextColor(whiteColor);
					
					strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifdTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					
					sendTabChangedBroadcast();
				}
			}
		});
		tabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(info.autoStart){
					selectedTab = 3;
					tabHost.setCurrentTab(3);
					
					strmingTab.setTextColor(whiteColor);
					middleTab.setTextColor(whiteColor);
					ifdTab.setTextColor(whiteColor);
					ifoTab.setTextColor(blackColor);
					ocoTab.setTextColor(whiteColor);
					
					strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					
					sendTabChangedBroadcast();
				}
			}
		});
		tabHost.getTabWidget().getChildAt(4).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(info.autoStart){
					selectedTab = 4;
					tabHost.setCurrentTab(4);
					
					strmingTab.setTextColor(whiteColor);
					middleTab.setTextColor(whiteColor);
					ifdTab.setTextColor(whiteColor);
					ifoTab.setTextColor(whiteColor);
					ocoTab.setTextColor(blackColor);
					
					strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					
					sendTabChangedBroadcast();
				}
			}
		});
		
		// Reading the intent sits in a try block: with no extras or no Order_CurNo, getExtras() or
		// get() yields null and toString throws. The catch falls back to the first name of
		// getBranchNameArray and leaves curno empty, so the back button later goes to Main_Menu.
		tabIntent = getIntent();
		try{
			curno = tabIntent.getExtras().get("Order_CurNo").toString();
			int resourceId = QuoteFormatter.getFlagResourceId(this,"arrow_", curno);
			curnoImage.setImageResource(resourceId);
	        curnoText.setText(curno);
			// The dispatcher tag, not curno, is the selection the rest of the screen reads; curno
			// only records what the intent passed.
			dispatcher.setTag(curno);
		}catch(RuntimeException ex){
			int resourceId = QuoteFormatter.getFlagResourceId(this,"arrow_", AppUtils.getBranchNameArray(context, false)[0]);
			curnoImage.setImageResource(resourceId);
			curno = "";
	        curnoText.setText(AppUtils.getBranchNameArray(context, false)[0]);
			dispatcher.setTag(AppUtils.getBranchNameArray(context, false)[0]);
		}
		
	}

	/**
	 * All taps are ignored while info.visibleFlag is false; onResume clears it before its loading
	 * request, and the 2809 reply sets it again a second later.
	 */
	public void onClick(View v) {
		if(!info.visibleFlag){
			return;
		}
		final int viewId = v.getId();
		switch (viewId) {
		case R.id.order_new_navi_btn_back:
			// With no curno from the intent, back on the order page goes to Main_Menu; on the list
			// page it only returns to page 0.
			if(curno.equals("")){
				if(flipper.getDisplayedChild()==0){
					this.startActivity(new Intent(this, Main_Menu.class));
					overridePendingTransition(0, 0);
					finish();
				}else{
					
					// Leaving the list page re-requests symbol data for the unchanged dispatcher
					// tag behind a loading dialog. Any dialog already showing is dismissed first,
					// and exceptions inside the posted task are caught and ignored.
					if (clickEnabled) {
						clickEnabled = false;
						handler4.postDelayed(new Runnable() {
							@Override
							public void run() {
								clickEnabled = true;
							}
						}, 1000);
						if (dispatcher != null && streamManager.isOpen()){
							handler.post(new Runnable() {
					             public void run() {
					            	// Portrait is forced while the loading dialog is up; the 2809
					            	// reply later applies the orientation lock through info.
					            	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try{
										if (popupDialog != null && popupDialog.isShowing()) {
											popupDialog.dismiss();
											removeDialog(9);
										}
					            		popupDialog = DialogHelper.showLoadingDialog(context, null);
					            		popupDialog.show();
					            		RequestBuilder.OrderRequests.sendSymbolRequestArray(false,false, Order_New.this,dispatcher.getTag());
									}catch(Exception e){
									}
					             }
					        });
						}
						
						titleText.setText(getText(R.string.new_close_order));
						flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),
								R.anim.slide_in_left));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),
								R.anim.slide_out_right));
						flipper.setDisplayedChild(0);
					}
				}
			}else{	
				// With a curno from the intent, back on the order page returns to Main_Sise,
				// passing CHOICE_TAB_TO_ORDER on as CHOICE_TAB_TO_SISE. That extra must be present
				// or toString throws.
				if(flipper.getDisplayedChild()==0){
					Intent intent = new Intent(this,Main_Sise.class);
					intent.putExtra("CHOICE_TAB_TO_SISE", tabIntent.getExtras().get("CHOICE_TAB_TO_ORDER").toString());
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
				}else{
					
					if (clickEnabled) {
						clickEnabled = false;
						handler4.postDelayed(new Runnable() {
							@Override
							public void run() {
								clickEnabled = true;
							}
						}, 1000);
						if (dispatcher != null && streamManager.isOpen()){
							handler.post(new Runnable() {
					             public void run() {
					            	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try{
										if (popupDialog != null && popupDialog.isShowing()) {
											popupDialog.dismiss();
											removeDialog(9);
										}
					            		popupDialog = DialogHelper.showLoadingDialog(context, null);
					            		popupDialog.show();
					            		RequestBuilder.OrderRequests.sendSymbolRequestArray(false,false, Order_New.this,dispatcher.getTag());
									}catch(Exception e){
									}
					             }
					        });
						}
						
						titleText.setText(getText(R.string.new_close_order));
						flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),
								R.anim.slide_in_left));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),
								R.anim.slide_out_right));
						flipper.setDisplayedChild(0);
					}
				}
			}
			
			break;
		// Opening the selector dismisses the keyboard dialog and cancels any pending emptyTask. In
		// streaming mode (refreshSeconds 0) it also calls requestRealData with false for the
		// current tag, and then it slides to page 1.
		case R.id.order_new_curno:
			if (clickEnabled) {
				clickEnabled = false;
				handler4.postDelayed(new Runnable() {
					@Override
					public void run() {
						clickEnabled = true;
					}
				}, 1000);
				if(keyboardDialog.isShowing()){
					keyboardDialog.dismiss();
				}
				handler.removeCallbacks(emptyTask);
				if(refreshSeconds == 0){
					streamManager.requestRealData(false, dispatcher.getTag(),this);
				}
				// One row per branch name: checkbox_on for the name equal to curnoText, fill for
				// the others. Position ends at the last match, or 0 when none matches. For
				// example, with names A, B, C and curnoText B, the rows get fill, on, fill and the
				// list scrolls to row 1.
				curnoItems.clear();
				int position = 0;
				for(int i = 0; i < AppUtils.getBranchNameArray(context, false).length; i++){
					String cur = AppUtils.getBranchNameArray(context, false)[i];
					if(curnoText.getText().toString().equals(AppUtils.getBranchNameArray(context, false)[i])){
						curnoItems.add(new CurnoItem(0,
								QuoteFormatter.getFlagResourceId(this,"img_", cur), AppUtils.toMiniFormat(cur),R.drawable.img_checkbox_on));
						position = i;
					}else{
						curnoItems.add(new CurnoItem(0,
								QuoteFormatter.getFlagResourceId(this,"img_", cur), AppUtils.toMiniFormat(cur),R.drawable.fill));
					}
				}
				curnoAdapter.notifyDataSetChanged();
				curnoList.setSelection(position);
				
				titleText.setText(getText(R.string.currency));
				flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.slide_in_right));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),
						R.anim.slide_out_left));
				flipper.setDisplayedChild(1);							
			}
			break;
		case R.id.order_new_tab_bar_btn_sise_new:
			startActivity(new Intent(this, Main_Sise.class));
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.order_new_tab_bar_btn_chart:
			startActivity(new Intent(this, Main_Chart.class));
			overridePendingTransition(0, 0);
			finish();
			break;
		case R.id.order_new_tab_bar_btn_close_open:
			// Without a login this tab does nothing and the screen stays.
			if(info.isLoggedIn()){
				startActivity(new Intent(this, Position_Select.class));
				overridePendingTransition(0, 0);
				finish();
			}
			
			break;
		case R.id.order_new_tab_bar_btn_news:
			
			startActivity(new Intent(this, Main_News.class));
			overridePendingTransition(0, 0);
			finish();
			
			break;
		case R.id.order_new_tab_bar_btn_menu:
			
			startActivity(new Intent(this, Main_Menu.class));
			overridePendingTransition(0, 0);
			finish();
			break;
		// A text tab switches only when a different one is tapped. It sets selectedTab and the
		// TabHost page together, restyles all five tabs and broadcasts the change.
		case R.id.order_new_tv_strming:
			if(selectedTab != 0){
				selectedTab = 0;
				tabHost.setCurrentTab(0);
				
				strmingTab.setTextColor(blackColor);
				middleTab.setTextColor(whiteColor);
				ifdTab.setTextColor(whiteColor);
				ifoTab.setTextColor(whiteColor);
				ocoTab.setTextColor(whiteColor);
				
				strmingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				
				sendTabChangedBroadcast();
			}
			break;
		case R.id.order_new_tv_middle:
			if(selectedTab != 1){
				selectedTab = 1;
				tabHost.setCurrentTab(1);
				
				strmingTab.setTextColor(whiteColor);
				middleTab.setTextColor(blackColor);
				ifdTab.setTextColor(whiteColor);
				ifoTab.setTextColor(whiteColor);
				ocoTab.setTextColor(whiteColor);
				
				strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				middleTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				
				sendTabChangedBroadcast();
			}
			break;
		// ifo is index 3 and ifd index 2, matching the order in which the tabs were added, though
		// these cases appear in the other order.
		case R.id.order_new_tv_ifo:
			if(selectedTab != 3){
				selectedTab = 3;
				tabHost.setCurrentTab(3);
				
				strmingTab.setTextColor(whiteColor);
				middleTab.setTextColor(whiteColor);
				ifdTab.setTextColor(whiteColor);
				ifoTab.setTextColor(blackColor);
				ocoTab.setTextColor(whiteColor);
				
				strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				
				sendTabChangedBroadcast();
			}
			break;
		case R.id.order_new_tv_ifd:
			if(selectedTab != 2){
				selectedTab = 2;
				tabHost.setCurrentTab(2);
				
				strmingTab.setTextColor(whiteColor);
				middleTab.setTextColor(whiteColor);
				ifdTab.setTextColor(blackColor);
				ifoTab.setTextColor(whiteColor);
				ocoTab.setTextColor(whiteColor);
				
				strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifdTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				
				sendTabChangedBroadcast();
			}
			break;
		case R.id.order_new_tv_oco:
			if(selectedTab != 4){
				selectedTab = 4;
				tabHost.setCurrentTab(4);
				
				strmingTab.setTextColor(whiteColor);
				middleTab.setTextColor(whiteColor);
				ifdTab.setTextColor(whiteColor);
				ifoTab.setTextColor(whiteColor);
				ocoTab.setTextColor(blackColor);
				
				strmingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifdTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ifoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				
				sendTabChangedBroadcast();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Because rows were built in getBranchNameArray order, position indexes that array directly.
	 * The tag changes at once, but the cached key, flag image, label and request change only
	 * inside the posted task, which is posted only when the socket is open. The flipper returns to
	 * page 0 either way.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (clickEnabled) {
			clickEnabled = false;
			handler4.postDelayed(new Runnable() {
				@Override
				public void run() {
					clickEnabled = true;
				}
			}, 1000);
			if (dispatcher != null) {		
				// Keeps the outgoing tag before it is overwritten by the picked row.
				previousCurno = dispatcher.getTag();
				dispatcher.setTag(AppUtils.getBranchNameArray(context, false)[position]);
				if (streamManager.isOpen()){
					handler.post(new Runnable() {
						public void run() {
							setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try{
								if (popupDialog != null && popupDialog.isShowing()) {
									popupDialog.dismiss();
									removeDialog(9);
								}
			            		popupDialog = DialogHelper.showLoadingDialog(context, null);
			            		popupDialog.show();
			                    // The cached key follows the new tag before the request goes out,
			                    // as onResume also does on each resume.
			                    info.setCachedKey(dispatcher.getTag());
			                    curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(Order_New.this,"arrow_", dispatcher.getTag()));
			    		        curnoText.setText(dispatcher.getTag());
			            		RequestBuilder.OrderRequests.sendSymbolRequestArray(false,false, Order_New.this,dispatcher.getTag());
							}catch(Exception e){
							}
						}
					});
				}
			}
			titleText.setText(getText(R.string.new_close_order));
			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),
					R.anim.slide_out_right));
			flipper.setDisplayedChild(0);
		}

	}
	
	/**
	 * super.finish runs first. The current tag is then saved in savedCurno for the onPause that
	 * follows, and the dispatcher's listeners are cleared before it is released.
	 */
	@Override
	public void finish() {
		super.finish();
		savedCurno = dispatcher.getTag();
		dispatcher.clearListeners();
		dispatcher.release();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Clears the five tab indicator backgrounds, then drops the view, adapter and intent
		// references. The root layout's views are then passed to AppUtils.recycleView before a
		// garbage collection is requested.
		if(tabHost != null){
			tabHost.getTabWidget().getChildAt(0).setBackgroundResource(0);
			tabHost.getTabWidget().getChildAt(1).setBackgroundResource(0);
			tabHost.getTabWidget().getChildAt(2).setBackgroundResource(0);
			tabHost.getTabWidget().getChildAt(3).setBackgroundResource(0);
			tabHost.getTabWidget().getChildAt(4).setBackgroundResource(0);
		}
		
		tabHost=null;
		tabSpec=null;
	
		backButton=null;
		tabButtons=null;
		tabIcons=null;
		
		titleText=null;
	
		flipper=null;
		
		curnoLayout=null;
		curnoImage=null;
		curnoText=null;

		bidPriceText=null;
		askPriceText=null;
		
		curnoItems=null;
		
		curnoList=null;

		curnoAdapter=null;

		tabIntent=null;
		
		curno=null;
		
		handler4=null;

		refreshSeconds = 0;

		previousCurno=null;
		
		AppUtils.recycleView(findViewById(R.id.order_new_rl));
		
		System.gc();
	}

	/**
	 * Pure delegation to MainActivity2, as are onStatus, onError, onList and onPacket below.
	 */
	@Override
	public void onMessage2(String message) {
		super.onMessage2(message);
	}
	@Override
	public void onStatus(int statusCode) {
		super.onStatus(statusCode);
	}
	@Override
	public void onError(int category, int errorCode) {
		super.onError(category, errorCode);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Acts only with an open socket: it cancels the timed refresh and, in streaming mode,
		// calls requestRealData with false. It targets savedCurno when finish stored one,
		// otherwise the live tag, and empties savedCurno after use so a later pause falls back to
		// the tag.
		if(streamManager.isOpen()){
			handler.removeCallbacks(emptyTask);
			if(refreshSeconds == 0){
				if(savedCurno.equals("")){
					streamManager.requestRealData(false, dispatcher.getTag(),this);
				}else{
					streamManager.requestRealData(false, savedCurno,this);
					savedCurno = "";
				}
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs before the ready check, so it happens even on a resume that finishes at once.
		streamManager.retainRealRequests();
		if(!LauncherActivity.ready) {
			finish();
			return;
		}
		
		// Element 0 of loadSettings must exist. Its code maps to refreshSeconds: 0 stream, 1 none,
		// and 2 to 7 give 1, 3, 5, 10, 30 and 60 seconds. Any other code keeps the previous value,
		// which is 0 on first resume.
		String autoUpdateSettings = ((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
		if (autoUpdateSettings.equals("0")) {
			refreshSeconds = 0;
		} else if (autoUpdateSettings.equals("1")) {
			refreshSeconds = -1;
		} else if (autoUpdateSettings.equals("2")) {
			refreshSeconds = 1;
		} else if (autoUpdateSettings.equals("3")) {
			refreshSeconds = 3;
		} else if (autoUpdateSettings.equals("4")) {
			refreshSeconds = 5;
		} else if (autoUpdateSettings.equals("5")) {
			refreshSeconds = 10;
		} else if (autoUpdateSettings.equals("6")) {
			refreshSeconds = 30;
		} else if (autoUpdateSettings.equals("7")) {
			refreshSeconds = 60;
		}
		
		// Rebuilt on each resume, this task sends the symbol request with true as the second
		// argument, and only while resumed. onResponse and onEvent post it after refreshSeconds *
		// 1000 ms; for example, code 4 gives 5 and so 5000 ms.
		emptyTask = new Runnable() {
            public void run() {
    			if (resumed) {
                    RequestBuilder.OrderRequests.sendSymbolRequestArray(false,true, Order_New.this,dispatcher.getTag());
    			}
            }
        };
          
		if(dispatcher !=null && dispatcher.getTag()!=null){
			info.setCachedKey(dispatcher.getTag());
		}

		// With an open socket, blocks taps via visibleFlag and shows the loading dialog before
		// requesting symbol data for the current tag; the matching 2809 reply undoes both.
		if(streamManager.isOpen()){
			handler.post(new Runnable() {
	             public void run() {
	                 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try {
						if (popupDialog != null && popupDialog.isShowing()) {
							popupDialog.dismiss();
							removeDialog(9);
						}
						info.visibleFlag = false;
						popupDialog = DialogHelper.showLoadingDialog(context,null);
						popupDialog.show();
						RequestBuilder.OrderRequests.sendSymbolRequestArray(false,false, Order_New.this,dispatcher.getTag());
						
					} catch (Exception e) {
					
					}
	             }
	        });
		}
	}

	@Override
	public void onList(ArrayList<Integer> lists) {
		super.onList(lists);
	}
	
	@Override
	public void onResponse(int opCode, byte[] userdata, Object response) {
		super.onResponse(opCode, userdata, response);
		// For any non-null 2809 reply, the dialog dismissal, the visibleFlag reset and the
		// orientation lock are scheduled 1000 ms later. This happens before the resumed and curno
		// checks, so it runs even when the reply is otherwise ignored.
		if ((response != null) && opCode == 2809) {
			handler.postDelayed(new Runnable() {
                public void run() {
					if (popupDialog != null && popupDialog.isShowing()) {
						try{
							popupDialog.dismiss();
						}catch(Exception e){
							
						}
					}
					info.visibleFlag = true;
					info.applyOrientationLock(Order_New.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }, 1000);
			if(!resumed){
				return;
			}
			if (response instanceof ArrayList<?>) {
				final ArrayList<QuoteFormatter> list = (ArrayList<QuoteFormatter>) response;
				// Acts only on a non-empty list whose first currencyPair equals the dispatcher
				// tag, so replies for an earlier selection change nothing.
				if (dispatcher.getTag()!= null && list.size()>0 && list.get(0).currencyPair!=null && dispatcher.getTag().equals(list.get(0).currencyPair)) {
					handler.post(new Runnable() {
						public void run() {
							// Each listener gets the pair and its trading unit from EventData, on
							// the handler thread.
							for (SessionManager.MessageListener listener : dispatcher.getListeners()) {
								listener.onMessage(list.get(0).currencyPair, EventData.getTradingUnitByCurNo(context, list.get(0).currencyPair)); 
	                        }
							DebugLog.debug("KSM", list.get(0).currencyPair);
						}
					});
		
					// Chooses the next update. Timed modes post emptyTask after refreshSeconds *
					// 1000 ms (30 gives 30000). Streaming mode calls requestRealData with true for
					// the tag, and -1 schedules nothing.
					if (refreshSeconds != 0 && refreshSeconds != -1){
						handler.postDelayed(emptyTask, refreshSeconds * 1000);
	            	}else
	            	if(refreshSeconds == 0){
	            		streamManager.requestRealData(true, dispatcher.getTag(), this);
	            	}
	            	updateAskBidPrices(handler);
				}
			}
		}
	}
	
	@Override
	public void onEvent(int opCode, byte[] userdata, Object response) {
		super.onEvent(opCode, userdata, response);
		if ((response != null) && opCode == 2809) {
			if (response instanceof ArrayList<?>) {
				final ArrayList<QuoteFormatter> list = (ArrayList<QuoteFormatter>) response;
				// Uses the same 2809 matching as onResponse but without the dialog or listener
				// steps. When the screen is not resumed it cancels emptyTask and returns, so no
				// timed refresh is scheduled from here.
				if (dispatcher.getTag() != null && list.size()>0 &&  list.get(0).currencyPair!=null && dispatcher.getTag().equals(list.get(0).currencyPair)) {	
					if (!resumed) {
						handler.removeCallbacks(emptyTask);
						return;
					}
					// Timed modes post emptyTask again; streaming mode and -1 post nothing here.
					if (refreshSeconds != 0 && refreshSeconds != -1){
						handler.postDelayed(emptyTask, refreshSeconds * 1000);
	            	}
	            	updateAskBidPrices(handler);
				}
			}
		}
	}
	@Override
	public void onNotify(int opCode, byte[] userdata, Object response) {
		super.onNotify(opCode, userdata, response);
		// A single QuoteFormatter for the current tag redraws the bid and ask texts. Any 7432
		// notification arriving while not resumed calls requestRealData with false for the current
		// tag, whatever the item's pair.
		if ((response != null) && opCode == 7432) {
			if (response instanceof QuoteFormatter) {
				QuoteFormatter item = (QuoteFormatter) response;
				if (dispatcher.getTag() != null && item.currencyPair != null && item.currencyPair.equals(dispatcher.getTag())) {
					updateAskBidPrices(handler);
				}
			}
			if(!resumed){
				streamManager.requestRealData(false, dispatcher.getTag(),this);
			}
			
		}
	}
	
	@Override
	public void onPacket(int version, int opCode, byte[] buff) {
		super.onPacket(version, opCode, buff);
	}
	
	/**
	 * Posts the package-local tabchaged broadcast 200 ms after the caller has already switched the
	 * TabHost page.
	 */
	public void sendTabChangedBroadcast(){
		handler.postDelayed(new Runnable() {
            public void run() {
            	DebugLog.info("KSM", "ACTION_TAB_CHAGED");
				Intent intent = new Intent("jp.quarotia.action.tabchaged");
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
            }
        }, 200);
	}
	
	/**
	 * Posts to this.handler and formats the dispatcher's last packet bid and ask rates at
	 * Size_AskBid_Order. It returns early once onDestroy has nulled the text views, and a
	 * NullPointerException, for example from a null last packet, leaves the texts unchanged.
	 */
	public void updateAskBidPrices(Handler handler) {
		this.handler.post(new Runnable() {
			public void run() {
				if (bidPriceText == null || askPriceText == null || dispatcher == null) {
					return;
				}
				try {
					bidPriceText.setText(QuoteFormatter.buildSpannedRate(dispatcher.getLastPacket().bidRate, dispatcher.getLastPacket().currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
					askPriceText.setText(QuoteFormatter.buildSpannedRate(dispatcher.getLastPacket().askRate,dispatcher.getLastPacket().currencyPair,-1,getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
				}catch (NullPointerException e) {
					
				}
			}
		});
	}
}
