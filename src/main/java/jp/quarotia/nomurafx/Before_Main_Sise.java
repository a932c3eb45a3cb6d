/*
 * Hosts the pre-login rate screens as two tabs of a TabHost, each tab running its own activity,
 * Main_Sise_Rate or Main_Sise_OHLow, through this ActivityGroup's local activity manager. The
 * CHOICE_TAB_TO_SISE intent extra picks the starting tab and sets loadingFlag on the shared
 * INFORMATION application object. Two text views act as the visible tab switch and are restyled to
 * show which tab is on. Clicks are acted on only once appState.visibleFlag is true, which onResume
 * sets when LauncherActivity.ready holds; otherwise onResume finishes the activity. Navigation and
 * tab bar buttons start other screens and finish this one.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.core.SocketClient;
import app.ui.AppUtils;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * ActivityGroup supplies the LocalActivityManager that TabHost.setup needs to run activities as
 * tab content.
 */
public class Before_Main_Sise extends ActivityGroup implements View.OnClickListener {

    TextView rateTab, ohlowTab;
    Button[] navButtons;
    Button[] tabBarButtons;
    TabHost tabHost;
    Intent tabIntent, choiceIntent, settingsIntent;
    TabHost.TabSpec tabSpec;
    /**
     * Blank image views used as tab indicators; the visible switch is the rateTab and ohlowTab
     * text views.
     */
    ImageView[] tabIcons = new ImageView[2];
    /**
     * selectedTab mirrors the current tab (0 rate, 1 OHLow) so that repeated taps on the active
     * tab do nothing.
     */
    int selectedTab, whiteColor, blackColor;
    SocketClient dataManager = SocketClient.getInstance();
    /**
     * The application object, cast to INFORMATION in onCreate; the flags read and written here
     * live on it, not on this activity.
     */
    INFORMATION appState;


    @Override
    public void onClick(View v) {
        // Until onResume sets visibleFlag, every click is dropped.
        if (appState.visibleFlag) {
            switch (v.getId()) {

                case R.id.before_main_sise_tab_bar_btn_login:
                    startActivity(new Intent(this, Before_Main_Login.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_tab_bar_btn_sise:
                    // Restarts this screen without the CHOICE_TAB_TO_SISE extra, so the new
                    // instance falls back to tab 0 with loadingFlag true.
                    startActivity(new Intent(this, Before_Main_Sise.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_tab_bar_btn_chart:
                    startActivity(new Intent(this, Main_Chart.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_tab_bar_btn_news:
                    startActivity(new Intent(this, Main_News.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_navi_bar_btn_left:
                    startActivity(new Intent(this, Before_Main_Login.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_navi_bar_btn_right:
                    settingsIntent = new Intent(this, Main_Sise_Set.class);
                    // The current tab index travels as a string, for example "1" when OHLow is
                    // showing.
                    settingsIntent.putExtra("CHOICE_TAB_TO_SET", String.valueOf(this.tabHost.getCurrentTab()));
                    startActivity(this.settingsIntent);
                    overridePendingTransition(0, 0);
                    finish();
                    break;

                case R.id.before_main_sise_tv_rate:
                    // Tapping the already active tab skips the work; otherwise the TabHost
                    // switches and the two labels swap black/white text and on/off backgrounds.
                    if (this.selectedTab != 0) {
                        this.selectedTab = 0;
                        this.tabHost.setCurrentTab(0);
                        this.rateTab.setTextColor(this.blackColor);
                        this.ohlowTab.setTextColor(this.whiteColor);
                        this.rateTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                        this.ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                    }
                    break;

                case R.id.before_main_sise_tv_ohlow:
                    if (this.selectedTab != 1) {
                        this.selectedTab = 1;
                        this.tabHost.setCurrentTab(1);
                        this.rateTab.setTextColor(this.whiteColor);
                        this.ohlowTab.setTextColor(this.blackColor);
                        this.rateTab.setBackgroundResource(R.drawable.bg_order_tab_off);
                        this.ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_on);
                    }
                    break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // landscape opens the chart screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(this, Chart.class));
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataManager.retainRealRequests();
        this.appState = (INFORMATION) getApplicationContext();
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (INFORMATION.networkConnected) {
            // keep the screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.before_main_sise);
        this.appState.applySensorOrientation(this, true);
        this.navButtons = new Button[2];
        this.tabBarButtons = new Button[4];

        for (int i = 0; i < this.tabIcons.length; i++) {
            this.tabIcons[i] = new ImageView(this);
        }
        try {
            this.choiceIntent = getIntent();
            // A missing extras bundle or key, or a non-numeric value, throws and lands in the
            // catch, leaving loadingFlag true. For example, "1" sets it false and "0" sets it
            // true; any other number matches neither branch and leaves it unchanged.
            if (Integer.parseInt(this.choiceIntent.getExtras().get("CHOICE_TAB_TO_SISE").toString()) == 0) {
                this.appState.loadingFlag = true;
            } else if (Integer.parseInt(this.choiceIntent.getExtras().get("CHOICE_TAB_TO_SISE").toString()) == 1) {
                this.appState.loadingFlag = false;
            }
        } catch (Exception e) {
            this.appState.loadingFlag = true;
        }

        this.tabHost = findViewById(R.id.before_main_sise_tabhost);
        // setup must receive the local activity manager before tabs with Intent content are added.
        this.tabHost.setup(getLocalActivityManager());
        this.tabIntent = new Intent().setClass(this, Main_Sise_Rate.class);
        this.tabSpec = this.tabHost.newTabSpec("tab0").setIndicator(this.tabIcons[0]).setContent(this.tabIntent);
        this.tabHost.addTab(this.tabSpec);
        this.tabIntent = new Intent().setClass(this, Main_Sise_OHLow.class);
        this.tabSpec = this.tabHost.newTabSpec("tab1").setIndicator(this.tabIcons[1]).setContent(this.tabIntent);
        this.tabHost.addTab(this.tabSpec);

        try {
            this.choiceIntent = getIntent();
            // Reads the same extra again, this time to choose the tab; any failure falls back to
            // tab 0.
            this.tabHost.setCurrentTab(Integer.parseInt(this.choiceIntent.getExtras().get("CHOICE_TAB_TO_SISE").toString()));
        } catch (Exception e2) {
            this.tabHost.setCurrentTab(0);
        }

        this.rateTab = findViewById(R.id.before_main_sise_tv_rate);
        this.ohlowTab = findViewById(R.id.before_main_sise_tv_ohlow);
        this.rateTab.setOnClickListener(this);
        this.ohlowTab.setOnClickListener(this);
        this.whiteColor = getResources().getColor(R.color.Color_White);
        this.blackColor = getResources().getColor(R.color.Color_Black);

        // Styling follows the tab the TabHost actually shows, so the labels match even when the
        // extra was unusable.
        if (this.tabHost.getCurrentTab() == 0) {
            this.selectedTab = 0;
            this.rateTab.setTextColor(this.blackColor);
            this.ohlowTab.setTextColor(this.whiteColor);
            this.rateTab.setBackgroundResource(R.drawable.bg_order_tab_on);
            this.ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_off);
        } else {
            this.selectedTab = 1;
            this.rateTab.setTextColor(this.whiteColor);
            this.ohlowTab.setTextColor(this.blackColor);
            this.rateTab.setBackgroundResource(R.drawable.bg_order_tab_off);
            this.ohlowTab.setBackgroundResource(R.drawable.bg_order_tab_on);
        }

        this.navButtons[0] = findViewById(R.id.before_main_sise_navi_bar_btn_left);
        this.navButtons[1] = findViewById(R.id.before_main_sise_navi_bar_btn_right);
        this.navButtons[0].setVisibility(View.INVISIBLE);
        this.tabBarButtons[0] = findViewById(R.id.before_main_sise_tab_bar_btn_login);
        this.tabBarButtons[1] = findViewById(R.id.before_main_sise_tab_bar_btn_sise);
        this.tabBarButtons[2] = findViewById(R.id.before_main_sise_tab_bar_btn_chart);
        this.tabBarButtons[3] = findViewById(R.id.before_main_sise_tab_bar_btn_news);

        for (int i2 = 0; i2 < this.navButtons.length; i2++) {
            this.navButtons[i2].setOnClickListener(this);
        }
        for (int i3 = 0; i3 < this.tabBarButtons.length; i3++) {
            this.tabBarButtons[i3].setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy, through ActivityGroup, destroys the embedded tab activities before
        // these fields are cleared and the layout root goes to AppUtils.recycleView.
        super.onDestroy();
        this.tabHost = null;
        this.tabIntent = null;
        this.tabSpec = null;
        this.navButtons = null;
        this.tabBarButtons = null;
        this.tabIcons = null;
        this.settingsIntent = null;
        this.choiceIntent = null;
        AppUtils.recycleView(findViewById(R.id.before_main_sise_rl));
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LauncherActivity.ready) {
            // This is the only place in this class that sets the flag.
            this.appState.visibleFlag = true;
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the exit dialog instead of the default finish.
        this.appState.showExitDialog(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
