/*
 * Runs the close-order screen for one currency pair. It has three tabs, each an embedded activity
 * (streaming, middle and OCO), with clickable text labels that show which tab is selected. Above
 * the tabs is a bid/ask price header, and below them a bottom bar that jumps to other screens.
 * onResume reads the saved auto-update setting into autoUpdateInterval, builds emptyTask and,
 * while a loading dialog shows, sends a symbol request for the dispatcher's tag. Kind 2809 replies
 * and events repaint prices through updatePrices and then either reschedule emptyTask for polling
 * or subscribe to real-time data. onPause and finish undo the subscription. handler, dispatcher,
 * info, popupDialog, resumed and emptyTask are inherited, not declared here.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.EventData;
import app.model.QuoteFormatter;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.SessionManager.MessageListener;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * The activity is also the click listener for the back button, the bottom-bar buttons, the flag
 * image and the three tab labels; one onClick switches on the view id.
 */
public class Order_Close extends MainActivity2 implements View.OnClickListener {
   TabHost tabHost;
   Intent tabIntent;
   TabHost.TabSpec tabSpec;
   /**
    * Static, so every instance shares it; each onCreate reassigns it and onDestroy sets it to
    * null.
    */
   public static Button backButton;
   Button[] tabBarButtons;
   /**
    * Three blank ImageViews serve only as tab indicators; the visible tab labels are the separate
    * TextViews, which are recolored by hand.
    */
   ImageView[] tabIndicators = new ImageView[3];
   ImageView currencyImage;
   TextView currencyText, askPriceText;
   public TextView bidPriceText;
   SocketClient connection = SocketClient.getInstance();
   boolean ready = true;
   /**
    * Index 0..2 of the tab that the labels show as selected; label clicks compare against it to
    * ignore a tap on the tab already selected.
    */
   int selectedTab = 0;
   SharedPreferences prefs;
   /**
    * Set from preferences in each onResume; positive values are delays in seconds, multiplied by
    * 1000 for handler.postDelayed.
    */
   int autoUpdateInterval;
   Position_Select positionActivity;
   TextView streamingTab, middleTab,ocoTab;
   int whiteColor, blackColor;
   /**
    * Holds the tag saved by finish before the dispatcher is released, so onPause can still cancel
    * the right subscription; an empty string means "use the dispatcher's tag", and onPause resets
    * it to empty after use.
    */
   private String pendingCurrentNo = "";
   
/**
 * For kind 2809 with a non-null response, cleanup is always scheduled first; the price update and
 * polling or subscription happen only when resumed and the payload is an ArrayList.
 */
@Override
   public void onResponse(int kind, byte[] code, Object response) {
      super.onResponse(kind, code, response);
      if (response != null) {
         if (kind == 2809) {
            // Posted 1000 ms later whether or not the screen is still resumed, so the loading
            // dialog from onResume closes and visibleFlag is set back to true, which re-enables
            // onClick.
            handler.postDelayed(new Runnable() {
               public void run() {
                  if (popupDialog != null && popupDialog.isShowing()) {
                     try {
                        popupDialog.dismiss();
                        removeDialog(9);
                     } catch (Exception e) {}
                  }
                  info.visibleFlag = true;
                  info.applyOrientationLock(Order_Close.this, 1);
               }
            },1000);
            // Past this point only a resumed screen updates; the delayed cleanup above has already
            // been scheduled.
            if (false == resumed) {
               return;
            }
            if (response instanceof ArrayList) {
               // The list must hold at least one QuoteFormatter; its first element supplies the
               // pair passed with its trading unit to every registered MessageListener.
               final ArrayList items = (ArrayList) response;
               handler.post(new Runnable() {
                  public void run() {
                     for (MessageListener messageListener : dispatcher.getListeners()) {
                        messageListener.onMessage(
                            ((QuoteFormatter) items.get(0)).currencyPair,
                           EventData.getTradingUnitByCurNo(context,
                              ((QuoteFormatter) items.get(0)).currencyPair));
                     }
                     DebugLog.debug("KSM",
                        ((QuoteFormatter) items.get(0)).currencyPair);
                  }
               });
               // A positive interval schedules the next poll, e.g. 5 gives a 5000 ms delay; 0 and
               // -1 schedule nothing.
               if (autoUpdateInterval == 0 || autoUpdateInterval == -1) {
               } else {
                  handler.postDelayed(emptyTask, autoUpdateInterval * 1000);
               }
               // Interval 0 subscribes to real-time data for the dispatcher's tag with this
               // activity as receiver; onPause and onNotify send the matching false request.
               if (autoUpdateInterval == 0) {
                  connection.requestRealData(true, dispatcher.getTag(),
                     this);
                  DebugLog.error("KSM", "CURNO : " + dispatcher.getTag());
               }
               // Prices are read from dispatcher.getLastPacket(), not from items.
               updatePrices(handler);
            }
         }
      }
   }
   

/**
 * Each kind 2809 ArrayList event reschedules the next poll for positive intervals and repaints
 * prices, so events keep polling going while the screen is resumed. Once it is not resumed, a
 * pending emptyTask is cancelled and the chain stops.
 */
@Override
   public void onEvent(int kind, byte[] code, Object eventObj) {
      super.onEvent(kind, code, eventObj);
      if (eventObj != null) {
         if (kind == 2809) {
            if (eventObj instanceof ArrayList) {
               final ArrayList items = (ArrayList) eventObj;
               if (false == resumed) {
                  handler.removeCallbacks(emptyTask);
                  return;
               }
               if (autoUpdateInterval == 0 || autoUpdateInterval == -1) {
               } else {
                  handler.postDelayed(emptyTask, autoUpdateInterval * 1000);
               }
               updatePrices(handler);
            }
         }
      }
   }

   /**
    * Index 0 is streaming, 1 middle and 2 OCO, in the order the tabs are added in onCreate.
    */
   public int getCurrentTab() {
      return tabHost.getCurrentTab();
   }

   /**
    * Posts to the activity's own handler. It does nothing if onDestroy has cleared the price views
    * or the dispatcher is null. Otherwise it formats bid and ask from the last packet with the
    * Size_AskBid_Order dimension; a NullPointerException during formatting is caught and the text
    * is left unchanged.
    */
   public void updatePrices(Handler handler) {
      this.handler.post(new Runnable() {
         public void run() {
            if (bidPriceText != null && askPriceText != null) {
               if (dispatcher == null) {
                  return;
               }
               try{
                  bidPriceText.setText(QuoteFormatter.buildSpannedRate(
                     dispatcher.getLastPacket().bidRate,
                     dispatcher.getLastPacket().currencyPair,
                     -1,getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
                  askPriceText.setText(QuoteFormatter.buildSpannedRate(
                     dispatcher.getLastPacket().askRate,
                     dispatcher.getLastPacket().currencyPair,
                     -1,getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
               }catch(NullPointerException nex){
               }
            }
         }
      });
   }

/**
 * super.finish runs first, then the tag is saved into pendingCurrentNo for a later onPause before
 * listeners are cleared and the dispatcher is released; dispatcher must be non-null here.
 */
@Override
   public void finish() {
      super.finish();
      pendingCurrentNo = this.dispatcher.getTag();
      this.dispatcher.clearListeners();
      this.dispatcher.release();
   }


   @Override
   public void onStatus(int kind) {
      super.onStatus(kind);

   }

   @Override
   public void onPacket(int kind, int size, byte[] data) {
      super.onPacket(kind, size, data);
   }

   /**
    * Back does not close the screen; it opens info's exit dialog.
    */
   @Override
   public void onBackPressed() {
      info.showExitDialog(this,false);
   }

@Override
   public void onList(ArrayList<Integer> list) {
      super.onList(list);
   }

   @Override
   public void onError(int kind, int code) {
      super.onError(kind, code);
   }


@Override
   public void onMessage2(String message) {
      super.onMessage2(message);
   }

/**
 * For kind 7432, a QuoteFormatter payload repaints prices. If the screen is no longer resumed, a
 * false real-time request for the tag follows, so pushes arriving after pause end the
 * subscription.
 */
@Override
   public void onNotify(int kind, byte[] code, Object response) {
      super.onNotify(kind, code, response);
      if (response != null) {
         if (kind == 7432) {
            if (response instanceof QuoteFormatter) {
               updatePrices(handler);
            }
            if (false == resumed) {
               connection.requestRealData(false, dispatcher.getTag(),
                  this);

            }
         }
      }
   }

/**
 * Turning to landscape broadcasts the rotation action, opens Chart with no transition and sets
 * info.isCustomer; this activity is not finished here, and other orientations do nothing.
 */
@Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      switch (newConfig.orientation) {
      case Configuration.ORIENTATION_LANDSCAPE: {
         Intent intent = new Intent(
            "jp.quarotia.action.order_close_streaming.rotation");
         // setPackage limits delivery of the broadcast to receivers in this app.
         intent.setPackage(getPackageName());
         sendBroadcast(intent);
         startActivity(new Intent(this,Chart.class));
         info.isCustomer = true;
         overridePendingTransition(0, 0);
      }
         break;
      default:
         break;
      }
   }
   

   /**
    * Builds the tabs and wires the labels, the tab widget children and the bottom bar to the
    * selection and navigation logic. The flag and the hidden currency text come from
    * info.customerNotice; onResume copies that text into the dispatcher's tag, so the pair shown
    * is the pair requested.
    */
   @SuppressWarnings("deprecation")
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      connection.retainRealRequests();
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The keep-screen-on flag is added only if the network flag is set at creation time.
      if(INFORMATION.networkConnected){getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}
      
      info.applySensorOrientation(this,true);
      setContentView(R.layout.order_close);
      info.autoStart = true;
      // Taken from Position_Select's static field so bottom-bar navigation can finish that screen
      // too; it must exist before this screen is created.
      positionActivity = (Position_Select) Position_Select.activity;
      tabHost = findViewById(R.id.order_close_tabhost);
      for (int i = 0; i < tabIndicators.length; ++i)
         tabIndicators[i] = new ImageView(this);
      LocalActivityManager localActivityManager = getLocalActivityManager();
      // TabHost needs setup with a LocalActivityManager before it can take tabs whose content is
      // an Intent.
      tabHost.setup(localActivityManager);
      tabIntent = new Intent().setClass(this, Order_Close_Streaming.class);
      tabSpec = tabHost.newTabSpec("close_tab_0")
         .setIndicator(tabIndicators[0]).setContent(tabIntent);
      tabHost.addTab(tabSpec);
      tabIntent = new Intent().setClass(this, Order_Close_Middle.class);
      tabSpec = tabHost.newTabSpec("close_tab_1")
         .setIndicator(tabIndicators[1]).setContent(tabIntent);
      tabHost.addTab(tabSpec);
	  tabIntent = new Intent().setClass(this, Order_Close_OCO.class);
	  tabSpec = tabHost.newTabSpec("close_tab_2")
			  .setIndicator(tabIndicators[2]).setContent(tabIntent);
	  tabHost.addTab(tabSpec);
      // Starting state: tab 0 with its label black on the "on" background and the others white on
      // "off", matching selectedTab's initial 0.
      tabHost.setCurrentTab(0);
      streamingTab = findViewById(R.id.order_close_tv_strming);
      middleTab = findViewById(R.id.order_close_tv_middle);
      ocoTab = findViewById(R.id.order_close_tv_oco);
      streamingTab.setOnClickListener(this);
      middleTab.setOnClickListener(this);
      ocoTab.setOnClickListener(this);
      whiteColor = getResources().getColor(R.color.Color_White);
      blackColor = getResources().getColor(R.color.Color_Black);
      streamingTab.setTextColor(blackColor);
      middleTab.setTextColor(whiteColor);
      ocoTab.setTextColor(whiteColor);
      streamingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
      middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
      ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
      // Tab widget taps go through the same recoloring as the labels, but only while
      // info.autoStart is true; unlike the labels, they do not check selectedTab or visibleFlag.
      tabHost.getTabWidget().getChildAt(0)
         .setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (info.autoStart) {
               selectedTab = 0;
               tabHost.setCurrentTab(0);
               streamingTab.setTextColor(blackColor);
               middleTab.setTextColor(whiteColor);
				ocoTab.setTextColor(whiteColor);
               streamingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
               middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
               backButton.setVisibility(View.VISIBLE);
            }
         }
      });
      tabHost.getTabWidget().getChildAt(1)
         .setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            if (info.autoStart) {
               selectedTab = 1;
               tabHost.setCurrentTab(1);
               streamingTab.setTextColor(whiteColor);
               middleTab.setTextColor(blackColor);
				ocoTab.setTextColor(whiteColor);
               streamingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
               middleTab.setBackgroundResource(R.drawable.bg_order_tab_on);
				ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
               // Of the tab widget handlers, only the middle one resets screen density to 0; the
               // middle label in onClick does the same.
               info.setScreenDensity(0);
               backButton.setVisibility(View.VISIBLE);
            }
         }
      });
	  tabHost.getTabWidget().getChildAt(2)
			  .setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		        if (info.autoStart) {
		           selectedTab = 2;
		           tabHost.setCurrentTab(2);
		           streamingTab.setTextColor(whiteColor);
		           middleTab.setTextColor(whiteColor);
					ocoTab.setTextColor(blackColor);
		           streamingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
		           middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					ocoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
		           backButton.setVisibility(View.VISIBLE);
		        }
		     }

		  });
      // Assigned after the tab listeners that use it; those run only on later taps, by which time
      // it is set.
      backButton = findViewById(R.id.order_close_navi_btn_back);
      // All five bottom-bar buttons are dispatched by id in onClick.
      tabBarButtons = new Button[5];
      tabBarButtons[0] = findViewById(R.id.order_close_tab_bar_btn_sise_new);
      tabBarButtons[1] = findViewById(R.id.order_close_tab_bar_btn_chart);
      tabBarButtons[2] = findViewById(R.id.order_close_tab_bar_btn_close_open);
      tabBarButtons[3] = findViewById(R.id.order_close_tab_bar_btn_news);
      tabBarButtons[4] = findViewById(R.id.order_close_tab_bar_btn_menu);
      backButton.setOnClickListener(this);
      for (int i = 0; i < tabBarButtons.length; ++i)
         tabBarButtons[i].setOnClickListener(this);
      currencyText = findViewById(R.id.order_close_txt_curno);
      // Hidden, yet its text is the pair that onResume writes into the dispatcher's tag.
      currencyText.setVisibility(View.GONE);
      currencyImage = findViewById(R.id.order_close_img_curno);
      currencyImage.setOnClickListener(this);
      bidPriceText = findViewById(R.id.order_close_txt_bid_price);
      askPriceText = findViewById(R.id.order_close_txt_ask_price);
      info.setScreenDensity(0);
      info.setDisplayRotation(0);
      info.setOrientationLockMode(0);
      currencyText.setText(info.customerNotice);
      // The flag drawable is found by joining the prefix with the pair text.
      int flagResId = QuoteFormatter.getFlagResourceId(this, "flag_",
         info.customerNotice);
      currencyImage.setImageResource(flagResId);

   }

   /**
    * Clears the view references and the static backButton and resets autoUpdateInterval; releasing
    * the dispatcher is done in finish, not here.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      tabHost = null;
      tabIntent = null;
      tabSpec = null;
      backButton = null;
      tabBarButtons = null;
      tabIndicators = null;
      currencyImage = null;
      currencyText = null;
      bidPriceText = null;
      askPriceText = null;
      prefs = null;
      autoUpdateInterval = 0;
      System.gc();
   }

   /**
    * Acts only while the socket is open: it cancels any pending poll and, in real-time mode, sends
    * the unsubscribe. After finish the dispatcher is released, so the tag saved in
    * pendingCurrentNo is used once and then cleared.
    */
   @Override
   public void onPause() {
      super.onPause();
      if (connection.isOpen()) {
         handler.removeCallbacks(emptyTask);
         if (autoUpdateInterval == 0) {
            if (pendingCurrentNo.equals("")) {
               connection.requestRealData(false,
                  dispatcher.getTag(), this);
            } else {
               connection.requestRealData(false, pendingCurrentNo,
                  this);
               pendingCurrentNo = "";

            }

         }
      }
   }

   /**
    * If the launcher is not ready, the screen finishes with no further setup. Otherwise the order
    * is: tag from currencyText, interval, emptyTask, cached key, then the initial request if
    * connected.
    */
   @Override
   public void onResume() {
      super.onResume();
      if (LauncherActivity.ready == false) {
         this.finish();
      } else {
         if (dispatcher != null) {
            dispatcher.setTag(currencyText.getText().toString());
         }
         prefs = getSharedPreferences("SPF_AUTO_UPDATE", MODE_PRIVATE);
         // The default "4" maps below to a 5-second interval.
         String time = prefs.getString("AUTO_UPDATE_TIME", "4");
         // Refresh interval in seconds; 0 = real-time push, -1 = no automatic refresh
         if (time.equals("0")) {
            autoUpdateInterval = 0;
         } else if (time.equals("1")) {
            autoUpdateInterval = -1;
         } else if (time.equals("2")) {
            autoUpdateInterval = 1;
         } else if (time.equals("3")) {
            autoUpdateInterval = 3;
         } else if (time.equals("4")) {
            autoUpdateInterval = 5;
         } else if (time.equals("5")) {
            autoUpdateInterval = 10;
         } else if (time.equals("6")) {
            autoUpdateInterval = 30;
         } else if (time.equals("7")) {
            autoUpdateInterval = 60;
         }
         // Rebuilt on every resume. Each run sends a symbol request, with true as the second flag,
         // for the current tag unless the screen has paused; it does not repost itself, since
         // onResponse and onEvent do that.
         this.emptyTask = new Runnable() {
            public void run() {
               if (false == resumed) {
                  return;
               }
               RequestBuilder.OrderRequests.sendSymbolRequestArray(false, true, Order_Close.this,
                  dispatcher.getTag());
            }
         };
         if (dispatcher != null && dispatcher.getTag() != null)
            info.setCachedKey(dispatcher.getTag());
         if (connection.isOpen()) {
            // On the handler: portrait is locked, an earlier dialog is dismissed and removed,
            // visibleFlag is cleared so onClick ignores taps until onResponse's delayed cleanup,
            // then the loading dialog shows and the request is sent. Any exception in these steps
            // is swallowed.
            handler.post(new Runnable() {
               public void run() {
                  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                  
                  try {
                     if (popupDialog != null && popupDialog.isShowing()) {
                        popupDialog.dismiss();
                        removeDialog(9);
                     }
                     info.visibleFlag = false;
                     popupDialog = DialogHelper.showLoadingDialog(context,
                        null);
                     popupDialog.show();


                     RequestBuilder.OrderRequests.sendSymbolRequestArray(false, false,
                        Order_Close.this, dispatcher.getTag());
                  } catch (Exception e) {

                  }

               }
            });
         }
      }
   }

   @Override
   public void onClick(View view) {
	   // Every click is ignored while visibleFlag is false, for example while the request sent
	   // from onResume is pending.
	   if (info.visibleFlag) {
		   switch (view.getId()) {
			   case R.id.order_close_navi_btn_back: {
				   Activity list = Position_Select.activity;
				   // All three tab branches do the same thing: reset the list index and
				   // orientation mode, then finish with no transition.
				   if (tabHost.getCurrentTab() == 0) {
					   overridePendingTransition(0, 0);
					   info.setListIndex(0);
					   info.setOrientationMode(0);
					   finish();

				   } else if (tabHost.getCurrentTab() == 1) {
					   overridePendingTransition(0, 0);
					   info.setListIndex(0);
					   info.setOrientationMode(0);
					   finish();
				   }else if (tabHost.getCurrentTab() == 2) {
					   overridePendingTransition(0, 0);
					   info.setListIndex(0);
					   info.setOrientationMode(0);
					   finish();
				   }
			   }
				   break;
			   // Each bottom-bar button starts its target screen without animation, then finishes
			   // Position_Select and this screen; close_open starts a fresh Position_Select after
			   // the old one is finished.
			   case R.id.order_close_tab_bar_btn_sise_new: {
				   info.chartVisible = true;
				   startActivity(new Intent(this, Main_Sise.class));
				   overridePendingTransition(0, 0);
				   positionActivity.finish();
				   finish();
			   }
				   break;
			   case R.id.order_close_tab_bar_btn_chart: {
				   info.chartVisible = true;
				   startActivity(new Intent(this, Main_Chart.class));
				   overridePendingTransition(0, 0);
				   positionActivity.finish();
				   finish();
			   }
				   break;
			   case R.id.order_close_tab_bar_btn_close_open: {
				   info.chartVisible = true;
				   startActivity(new Intent(this, Position_Select.class));
				   overridePendingTransition(0, 0);
				   positionActivity.finish();
				   finish();
			   }
				   break;
			   case R.id.order_close_tab_bar_btn_news: {
				   info.chartVisible = true;
				   startActivity(new Intent(this, Main_News.class));
				   overridePendingTransition(0, 0);
				   positionActivity.finish();
				   finish();
			   }
				   break;
			   case R.id.order_close_tab_bar_btn_menu: {
				   info.chartVisible = true;
				   startActivity(new Intent(this, Main_Menu.class));
				   overridePendingTransition(0, 0);
				   positionActivity.finish();
				   finish();
			   }
				   break;
			   // Label taps do nothing when their tab is already selected; otherwise they switch
			   // the tab and recolor all three labels.
			   case R.id.order_close_tv_strming: {
				   if (selectedTab != 0) {
					   selectedTab = 0;
					   tabHost.setCurrentTab(selectedTab);
					   streamingTab.setTextColor(blackColor);
					   middleTab.setTextColor(whiteColor);
					   ocoTab.setTextColor(whiteColor);
					   streamingTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					   middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   backButton.setVisibility(View.VISIBLE);
				   }
			   }
				   break;
			   case R.id.order_close_tv_middle: {
				   if (selectedTab != 1) {
					   selectedTab = 1;
					   tabHost.setCurrentTab(selectedTab);
					   streamingTab.setTextColor(whiteColor);
					   middleTab.setTextColor(blackColor);
					   ocoTab.setTextColor(whiteColor);
					   streamingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   middleTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					   ocoTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   info.setScreenDensity(0);
					   backButton.setVisibility(View.VISIBLE);
				   }
			   }
				   break;
			   case R.id.order_close_tv_oco: {
				   if (selectedTab != 2) {
					   selectedTab = 2;
					   tabHost.setCurrentTab(selectedTab);
					   streamingTab.setTextColor(whiteColor);
					   middleTab.setTextColor(whiteColor);
					   ocoTab.setTextColor(blackColor);
					   streamingTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   middleTab.setBackgroundResource(R.drawable.bg_order_tab_off);
					   ocoTab.setBackgroundResource(R.drawable.bg_order_tab_on);
					   backButton.setVisibility(View.VISIBLE);
				   }
			   }
			   break;
			   default: {

			   }
				   break;
		   }
	   }
   }

}
