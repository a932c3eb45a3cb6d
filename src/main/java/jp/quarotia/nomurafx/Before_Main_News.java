/*
 * Shows a pre-login news screen whose views are looked up and wired in onResume, and only when
 * LauncherActivity.ready is set; otherwise the activity finishes. onValue calls onResume again, so
 * each refresh re-inflates the layout and replaces every view field and listener. Inside the
 * layout a ViewFlipper holds the screens. The search button moves to child 2, and the back button
 * steps back through children indexed up to 4, adjusting the title and the two navigation buttons
 * to match. Tab bar buttons start other screens and finish this one, while two indicator buttons
 * step a ViewFlow one screen at a time within its bounds.
 */
package jp.quarotia.nomurafx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;

import simplex.genova.macaron.app.front.LauncherActivity;

import app.ui.DebugLog;

/**
 * Relies on BaseActivity for client and appInfo, and for the packet and response callbacks it
 * overrides here.
 */
public class Before_Main_News extends BaseActivity implements View.OnClickListener, INFORMATION.IntListener {
    TextView titleView;
    /**
     * Index 0 is back and index 1 is search; both are filled in onResume.
     */
    Button[] navButtons;
    /**
     * Login, sise, chart and news buttons in that order; the news button also gets this listener,
     * but onClick has no case for it, so tapping it falls to the default branch and does nothing.
     */
    Button[] tabButtons;
    ViewFlipper flipper;
    ViewFlow viewFlow;
    LinearLayout indicatorLayout;
    Button indicatorLeftButton;
    Button indicatorRightButton;
    TextView datetimeView;
    TextView gubunView;
    TextView detailTitleView;
    TextView detailOriginView;
    WebView detailWebView;
    /**
     * Notice dialog created and shown in onCreate and dismissed in onDestroy if it is still
     * showing.
     */
    Dialog dialog2;

    @Override
    public void onPacket(int api, int stateCode, byte[] buff) {
        // The base class handles the packet first; the payload is then logged as text decoded with
        // the platform default charset.
        super.onPacket(api, stateCode, buff);
        DebugLog.error("KSM", "MSG : " + new String(buff));
    }

    @Override
    public void onResponse(int msgId, byte[] result, Object obj) {
        super.onResponse(msgId, result, obj);
        // Only responses that carry a parsed object are looked at.
        if (obj != null) {
            switch (msgId) {
                case 8607:
                    if (obj instanceof ArrayList) {
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.before_main_news_navi_btn_back:
                // Back walks the flipper toward its first child: from child 0 it leaves for the
                // login screen, from 1 or 2 it returns to 0, and from 3 or 4 it returns to 2.
                if (this.flipper.getDisplayedChild() == 0) {
                    startActivity(new Intent(this, Before_Main_Login.class));
                    overridePendingTransition(0, 0);
                    finish();
                    return;
                } else if (this.flipper.getDisplayedChild() == 1) {
                    // Slide-in-left paired with slide-out-right makes the switch read as a step
                    // backwards; the animations are set before each setDisplayedChild because they
                    // apply to the next switch.
                    this.flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    // The search button comes back once the list child is
                    // shown.
                    this.navButtons[1].setVisibility(View.VISIBLE);
                    this.flipper.setDisplayedChild(0);
                    return;
                } else if (this.flipper.getDisplayedChild() == 2) {
                    this.navButtons[1].setVisibility(View.VISIBLE);
                    this.flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    // Leaving the search child restores the plain news title.
                    this.titleView.setText(getString(R.string.news));
                    this.flipper.setDisplayedChild(0);
                    return;
                } else if (this.flipper.getDisplayedChild() == 3) {
                    this.flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    this.flipper.setDisplayedChild(2);
                    // Returning to the search child rebuilds its title as the news string followed
                    // by the search string, at 23 sp.
                    this.titleView.setText(new StringBuilder(String.valueOf(getString(R.string.news))).append(getString(R.string.search)).toString());
                    this.titleView.setTextSize(23.0f);
                    return;
                } else if (this.flipper.getDisplayedChild() == 4) {
                    // Unlike child 3, child 4 hides the search button on its way back to child 2.
                    this.navButtons[1].setVisibility(View.INVISIBLE);
                    this.flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    this.flipper.setDisplayedChild(2);
                    this.titleView.setText(new StringBuilder(String.valueOf(getString(R.string.news))).append(getString(R.string.search)).toString());
                    this.titleView.setTextSize(23.0f);
                    return;
                } else {
                    return;
                }
            case R.id.before_main_news_navi_btn_search:
                this.flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                // INVISIBLE hides the search button but keeps its space in the bar, and the
                // back button becomes visible.
                this.flipper.setDisplayedChild(2);
                this.navButtons[0].setVisibility(View.VISIBLE);
                this.navButtons[1].setVisibility(View.INVISIBLE);
                // Same title as the back path, but the text size is left as it was.
                this.titleView.setText(new StringBuilder(String.valueOf(getString(R.string.news))).append(getString(R.string.search)).toString());
                return;
            case R.id.before_main_news_tab_bar_btn_login:
                startActivity(new Intent(this, Before_Main_Login.class));
                overridePendingTransition(0, 0);
                client.retainRealRequests();
                finish();
                return;
            case R.id.before_main_news_tab_bar_btn_sise:
                startActivity(new Intent(this, Before_Main_Sise.class));
                overridePendingTransition(0, 0);
                finish();
                return;
            case R.id.before_main_news_tab_bar_btn_chart:
                startActivity(new Intent(this, Main_Chart.class));
                overridePendingTransition(0, 0);
                finish();
                return;
            case R.id.before_main_news_indicator_btn_left:
                // The first screen is the lower limit.
                if (this.viewFlow.currentScreen > 0) {
                    ViewFlow viewFlow = this.viewFlow;
                    // With currentScreen 2 this selects screen 1; at 0 the tap is ignored.
                    viewFlow.setSelection(viewFlow.currentScreen - 1);
                    return;
                }
                return;
            case R.id.before_main_news_indicator_btn_right:
                // Stops at the last screen: with 5 views, index 4 is the highest reachable, so a
                // tap there is ignored.
                if (this.viewFlow.currentScreen < this.viewFlow.getViewsCount() - 1) {
                    ViewFlow viewFlow2 = this.viewFlow;
                    viewFlow2.setSelection(viewFlow2.currentScreen + 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // landscape opens the chart screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Chart is started without finishing this activity, so this screen stays beneath it
            // and shows again once Chart is closed.
            startActivity(new Intent(this, Chart.class));
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (INFORMATION.networkConnected) {
            // keep the screen on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        appInfo.applySensorOrientation(this, true);
        this.titleView = findViewById(R.id.main_news_navi_tv_title);
        // The dialog cannot be dismissed with the back key because of setCancelable(false); its OK
        // button does nothing beyond the default dismissal.
        this.dialog2 = new AlertDialog.Builder(this).setMessage(R.string.temp).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        }).create();
        this.dialog2.show();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog's window from outliving the activity.
        if (this.dialog2 != null && this.dialog2.isShowing()) {
            this.dialog2.dismiss();
        }
        super.onDestroy();
        // System.gc is only a hint to the runtime; it does not force collection.
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This call runs on every resume, and also on every onValue refresh.
        client.retainRealRequests();
        // When the launcher is not ready, the screen is never built and the activity finishes.
        if (LauncherActivity.ready) {
            // Inflating here rather than in onCreate means every resume replaces the whole view
            // tree, so all the fields below point at fresh views each time.
            setContentView(R.layout.before_main_news);
            this.titleView = findViewById(R.id.main_news_navi_tv_title);
            this.navButtons = new Button[2];
            this.tabButtons = new Button[4];
            this.flipper = findViewById(R.id.before_main_news_vf);
            this.navButtons[0] = findViewById(R.id.before_main_news_navi_btn_back);
            this.navButtons[1] = findViewById(R.id.before_main_news_navi_btn_search);
            // INVISIBLE keeps the back button invisible but in place until a child other than
            // the first is shown.
            this.navButtons[0].setVisibility(View.INVISIBLE);
            this.tabButtons[0] = findViewById(R.id.before_main_news_tab_bar_btn_login);
            this.tabButtons[1] = findViewById(R.id.before_main_news_tab_bar_btn_sise);
            this.tabButtons[2] = findViewById(R.id.before_main_news_tab_bar_btn_chart);
            this.tabButtons[3] = findViewById(R.id.before_main_news_tab_bar_btn_news);
            this.gubunView = findViewById(R.id.before_main_news_detail_gubun);
            this.datetimeView = findViewById(R.id.before_main_news_detail_datetime);
            this.detailOriginView = findViewById(R.id.before_main_news_detail_origin);
            this.detailTitleView = findViewById(R.id.before_main_news_detail_title);
            this.detailWebView = findViewById(R.id.before_main_news_detail_wv);
            // Enables pinch zoom and zoom controls for the article body.
            this.detailWebView.getSettings().setBuiltInZoomControls(true);
            for (int i = 0; i < this.navButtons.length; i++) {
                this.navButtons[i].setOnClickListener(this);
            }
            for (int i2 = 0; i2 < this.tabButtons.length; i2++) {
                this.tabButtons[i2].setOnClickListener(this);
            }
            this.indicatorLayout = findViewById(R.id.before_main_news_indicator_ll);
            this.indicatorLeftButton = findViewById(R.id.before_main_news_indicator_btn_left);
            this.indicatorRightButton = findViewById(R.id.before_main_news_indicator_btn_right);
            this.indicatorLeftButton.setOnClickListener(this);
            this.indicatorRightButton.setOnClickListener(this);
            this.viewFlow = findViewById(R.id.before_main_news_viewflow);
            CircleFlowIndicator indicator = findViewById(R.id.before_main_news_indicator);
            this.viewFlow.setFlowIndicator(indicator);
            // GONE for both: the indicator row and the search button take no space
            // on a fresh layout.
            this.indicatorLayout.setVisibility(View.GONE);
            this.navButtons[1].setVisibility(View.GONE);
            return;
        }
        finish();
    }

    @Override
    public void onValue(int buttonType) {
        // A refresh re-runs the full resume path, including the layout rebuild; buttonType is not
        // consulted.
        onResume();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the exit dialog from appInfo instead of the default finish.
        appInfo.showExitDialog(this, false);
    }
}
