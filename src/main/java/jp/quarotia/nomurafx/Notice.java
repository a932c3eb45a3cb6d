/*
 * Hosts three notice lists (general, customer, push) as child activities inside a TabHost,
 * switched by a row of three text labels, with a five-button bottom bar that jumps to other
 * screens. onCreate builds the views, adds the three tabs in a fixed order and opens the tab index
 * given by the launching intent's "strReadStatus" extra. After that, onClick keeps selectedTab,
 * the TabHost's current tab, the label colors and backgrounds, and the title in step. Several
 * views sit in public static fields assigned in onCreate, so they point at the views of the most
 * recently created instance. onResume shows or hides the menu badge from the application's unread
 * counts.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.SocketClient;
import app.ui.AppUtils;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Notice extends ActivityGroup implements View.OnClickListener, TabHost.OnTabChangeListener {
    TabHost.TabSpec tabSpec;
    Intent intent;
    public static ViewFlipper viewFlipper;
    public static TabHost tabHost;
    public static Button backButton;
    public static TextView titleText;
    ImageView menuBadge;
    View rootView;
    Button[] tabButtons;
    INFORMATION app;
    ImageView[] tabIcons = new ImageView[3];
    public static TextView detailDatetime, detailTitle;
    public static WebView detailWebView;
    /**
     * Views from the agreement-select area, looked up in onCreate; the array sizes (2, 5 and 2)
     * match the fixed indices filled there.
     */
    public static ImageView[] selectImages = new ImageView[2];
    public static TextView curnoAskNoText, tradeText;
    public static TextView[] selectTexts = new TextView[5];
    public static TextView[] dateTexts = new TextView[2];

    /**
     * Labels used as the visible tab switcher; the selected one gets black text on the "on"
     * background, the others white text on the "off" background.
     */
    public static TextView allTab;
    public static TextView customerTab;
    public static TextView pushTab;
    int whiteColor;
    int blackColor;
    
    boolean ready = true;

    SocketClient sessionHelper = SocketClient.getInstance();
    Handler handler;

    /**
     * Index of the highlighted label (0 general, 1 customer, 2 push); onClick compares against it
     * so a tap on the label already selected does nothing.
     */
    int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionHelper.retainRealRequests();

        // requestWindowFeature has to run before setContentView below, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keep-screen-on flag depends on the connection flag as it stands at creation and is
        // not revisited later.
        if (INFORMATION.networkConnected == true)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.notice);

        app = (INFORMATION) getApplicationContext();

        viewFlipper = findViewById(R.id.notice_vf);
        titleText = findViewById(R.id.notice_tv);
        backButton = findViewById(R.id.notice_navi_btn_back);
        backButton.setOnClickListener(this);
        // Bottom bar buttons; each matching case in onClick starts another screen and finishes
        // this one.
        tabButtons = new Button[5];
        tabButtons[0] = findViewById(R.id.notice_tab_bar_btn_sise_new);
        tabButtons[1] = findViewById(R.id.notice_tab_bar_btn_chart);
        tabButtons[2] = findViewById(R.id.notice_tab_bar_btn_close_open);
        tabButtons[3] = findViewById(R.id.notice_tab_bar_btn_news);
        tabButtons[4] = findViewById(R.id.notice_tab_bar_btn_menu);

        for (int x = 0; x < tabButtons.length; x++) {
            tabButtons[x].setOnClickListener(this);
        }

        for (int x = 0; x < tabIcons.length; x++) {
            tabIcons[x] = new ImageView(this);
        }
        handler = new Handler();

        // Resets the application's main tab index and notice count to 0 on every creation of this
        // screen.
        app.setMainTabIndex(0);
        app.setNoticeCount(0);
        tabHost = findViewById(R.id.notice_tabhost);
        LocalActivityManager lam = getLocalActivityManager();
        // setup with the LocalActivityManager must come before addTab, because each tab's content
        // is an Intent run as a child activity of this ActivityGroup.
        tabHost.setup(lam);

        for (int x = 0; x < tabIcons.length; x++) {
            tabIcons[x] = new ImageView(this);
        }

        allTab = findViewById(R.id.notice_tv_all);
        customerTab = findViewById(R.id.notice_tv_customer);
        pushTab = findViewById(R.id.notice_tv_push);
        allTab.setOnClickListener(this);
        customerTab.setOnClickListener(this);
        pushTab.setOnClickListener(this);

        whiteColor = getResources().getColor(R.color.Color_White);
        blackColor = getResources().getColor(R.color.Color_Black);

        // Tabs are added in the order 0 general, 1 customer, 2 push; these indices are the ones
        // used by selectedTab and the strReadStatus extra. Their indicators are bare ImageViews
        // with no image.
        intent = new Intent().setClass(this, Notice_Notice.class);
        tabSpec = tabHost.newTabSpec("notice_tab_0").setIndicator(tabIcons[0]).setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, Notice_Customer_Notice.class);
        tabSpec = tabHost.newTabSpec("notice_tab_1").setIndicator(tabIcons[1]).setContent(intent);
        tabHost.addTab(tabSpec);

        intent = new Intent().setClass(this, Notice_Push_Notice.class);
        tabSpec = tabHost.newTabSpec("notice_tab_2").setIndicator(tabIcons[2]).setContent(intent);
        tabHost.addTab(tabSpec);

        // getInt returns 0 when the key is absent, so the general tab opens by default; a value of
        // 1, for example, opens customer notices.
        int tab_num = getIntent().getExtras().getInt("strReadStatus");
        tabHost.setCurrentTab(tab_num);

        // Styling reads back getCurrentTab rather than tab_num, and any index other than 0 or 1
        // falls into the push branch; each branch repeats the matching label case in onClick.
        if (tabHost.getCurrentTab() == 0) {
            selectedTab = 0;
            allTab.setTextColor(blackColor);
            customerTab.setTextColor(whiteColor);
            pushTab.setTextColor(whiteColor);
            allTab.setBackgroundResource(R.drawable.bg_order_tab_on);
            customerTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            pushTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            titleText.setText(R.string.notice);
        } else if (tabHost.getCurrentTab() == 1) {
            selectedTab = 1;
            allTab.setTextColor(whiteColor);
            customerTab.setTextColor(blackColor);
            pushTab.setTextColor(whiteColor);
            allTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            customerTab.setBackgroundResource(R.drawable.bg_order_tab_on);
            pushTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            titleText.setText(R.string.notice_customer_new);
        } else {
            selectedTab = 2;
            allTab.setTextColor(whiteColor);
            customerTab.setTextColor(whiteColor);
            pushTab.setTextColor(blackColor);
            allTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            customerTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            pushTab.setBackgroundResource(R.drawable.bg_order_tab_on);
            titleText.setText(R.string.tab_notice_push);
        }


        detailDatetime = findViewById(R.id.notice_notice_detail_datetime);
        detailTitle = findViewById(R.id.notice_notice_detail_title);
        detailWebView = findViewById(R.id.notice_notice_detail_wv);

        // Wide viewport together with overview mode lets the detail page scale to the screen
        // width, and zoom controls allow enlarging it.
        detailWebView.getSettings().setBuiltInZoomControls(true);
        detailWebView.getSettings().setUseWideViewPort(true);
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.getSettings().setLoadWithOverviewMode(true);

        // Left null here so the first onResume looks the badge up.
        menuBadge = null;

        selectImages[0] = findViewById(R.id.agreement_select_curno_img);
        selectImages[1] = findViewById(R.id.agreement_select_ask_bid_img);
        tradeText = findViewById(R.id.agreement_select_trade);
        curnoAskNoText = findViewById(R.id.agreement_select_curno_ask_no);
        selectTexts[0] = findViewById(R.id.agreement_select_quantity);
        selectTexts[1] = findViewById(R.id.agreement_select_price);
        selectTexts[2] = findViewById(R.id.agreement_select_division);
        selectTexts[3] = findViewById(R.id.agreement_select_swap);
        selectTexts[4] = findViewById(R.id.agreement_select_commission);
        dateTexts[0] = findViewById(R.id.agreement_select_order_date);
        dateTexts[1] = findViewById(R.id.agreement_select_date);
        
        AppUtils.hasPushData(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppUtils.recycleView(findViewById(R.id.notice_ondestroy));

        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();

    }

    @Override
    public void onPause() {
        super.onPause();

        // A 0,0 transition suppresses the exit animation when this screen goes to the background.
        overridePendingTransition(0, 0);

    }


    @Override
    public void onResume() {
        super.onResume();


        // When the launcher's static ready flag is false, the screen closes before any application
        // state or badge is touched.
        if (LauncherActivity.ready == false) {
            finish();
            return;
        }

        // onClick ignores every tap until this flag is set.
        app.visibleFlag = true;
        
        // The badge is found by the tag badge_tab_menu under the content root's first child; if
        // the lookup throws, menuBadge stays null and the next resume tries again.
        if (menuBadge == null) {
        	try {
	        	rootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
	            menuBadge = (ImageView) rootView.findViewWithTag("badge_tab_menu");
        	} catch (Exception e) {}
	    }

        // Posted to the main thread's queue so it runs after the current resume pass. On the
        // general tab with flipper child 0 showing, only customer and push unread counts matter;
        // elsewhere a new login notice also counts (for example customer 0 and push 2 makes it
        // visible). Any exception, such as menuBadge still being null, is caught and leaves the
        // badge unchanged.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (tabHost.getCurrentTab() == 0 && viewFlipper.getDisplayedChild() == 0) {
                    try {
                        if (app.getCustomerNoticeNotReadCount() > 0 || app.getPushNoticeNotReadCount() > 0) {
                        	menuBadge.setVisibility(View.VISIBLE);
                        } else {
                        	menuBadge.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                    }
                } else {
                    try {
                        if (app.hasNewLoginNotice() || app.getCustomerNoticeNotReadCount() > 0 || app.getPushNoticeNotReadCount() > 0) {
                        	menuBadge.setVisibility(View.VISIBLE);
                        } else {
                        	menuBadge.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while visibleFlag is false; onResume sets it to true.
        if (app.visibleFlag == true) {

            switch (v.getId()) {
                // Each navigation case opens its target with no animation and finishes this group,
                // so it is not left on the back stack.
                case R.id.notice_tab_bar_btn_sise_new:
                    startActivity(new Intent(this, Main_Sise.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case R.id.notice_tab_bar_btn_chart:

                    startActivity(new Intent(this, Main_Chart.class));
                    overridePendingTransition(0, 0);
                    finish();

                    break;
                case R.id.notice_tab_bar_btn_close_open:

                    startActivity(new Intent(this, Position_Select.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case R.id.notice_tab_bar_btn_news:

                    startActivity(new Intent(this, Main_News.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                case R.id.notice_tab_bar_btn_menu:

                    startActivity(new Intent(this, Main_Menu.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                // Label cases act only on a change of selection: they switch the TabHost's child
                // activity, then restyle all three labels and the title together.
                case R.id.notice_tv_all:
                    if (selectedTab != 0) {
                        selectedTab = 0;
                        tabHost.setCurrentTab(selectedTab);
                        allTab.setTextColor(blackColor);
                        customerTab.setTextColor(whiteColor);
                        pushTab.setTextColor(whiteColor);
                        allTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                        customerTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        pushTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        titleText.setText(R.string.notice);
                    }

                    break;
                case R.id.notice_tv_customer:

                    if (selectedTab != 1) {
                        selectedTab = 1;
                        tabHost.setCurrentTab(selectedTab);
                        allTab.setTextColor(whiteColor);
                        customerTab.setTextColor(blackColor);
                        pushTab.setTextColor(whiteColor);
                        allTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        customerTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                        pushTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        titleText.setText(R.string.notice_customer_new);
                    }

                    break;
                case R.id.notice_tv_push:
                    if (selectedTab != 2) {
                        selectedTab = 2;
                        tabHost.setCurrentTab(selectedTab);
                        allTab.setTextColor(whiteColor);
                        customerTab.setTextColor(whiteColor);
                        pushTab.setTextColor(blackColor);
                        allTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        customerTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        pushTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                        titleText.setText(R.string.tab_notice_push);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {


        // The _fill backgrounds are chosen when the screen is at least 1280 by 720 in either
        // orientation: 720x1280 and 1080x1920 pass, 600x1024 does not. Any id other than
        // notice_tab_0 is styled as customer, so notice_tab_2 also lands in the else branches.
        if (Math.max(app.getScreenHeight(), app.getScreenWidth()) >= 1280 && Math.min(app.getScreenHeight(), app.getScreenWidth()) >= 720) {
            if (tabId.equals("notice_tab_0")) {
                tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_notice_tab_notice_on_fill);
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_notice_tab_customer_off_fill);
                titleText.setText(R.string.notice);
            } else {
                tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_notice_tab_notice_off_fill);
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_notice_tab_customer_on_fill);
                titleText.setText(R.string.notice_customer_new);
            }
        } else {
            if (tabId.equals("notice_tab_0")) {
                tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_notice_tab_notice_on);
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_notice_tab_customer_off);
                titleText.setText(R.string.notice);
            } else {
                tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bg_notice_tab_notice_off);
                tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bg_notice_tab_customer_on);
                titleText.setText(R.string.notice_customer_new);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the application's exit dialog instead of finishing the screen.
        app.showExitDialog(this, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape opens Chart with no animation while this screen stays underneath; portrait
        // changes do nothing beyond the superclass.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(this, Chart.class));
            overridePendingTransition(0, 0);
        }
    }
}
