/*
 * Drives a news search screen whose ViewFlipper holds three pages: child 0 is the form with an
 * origin row and a category row, and children 1 and 2 are lists of choices for those rows. Tapping
 * a row fills the one shared item list from a string array, ticks the entry that equals the row's
 * current text, and flips to that list. Tapping a list entry writes it back into the row and flips
 * to the form. The login state from appInfo decides which of two tab bars is shown and which
 * screen the search and back buttons open. A single clickReady flag, reset by a delayed handler
 * post, throttles row taps and list taps together.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.model.SelectItem;
import simplex.genova.macaron.app.front.LauncherActivity;
import app.ui.NormalListAdapter;

public class Main_News_Search extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView titleText;

    Button backButton;

    LinearLayout tabBar4Layout;

    LinearLayout tabBar5Layout;

    /**
     * Holds both tab bars' buttons: indices 0 to 4 come from the logged-in bar and 5 to 8 from the
     * logged-out bar, and every one is wired to onClick.
     */
    Button[] navButtons;

    ViewFlipper contentFlipper;

    LinearLayout originScrollRow;

    TextView originValueText;

    LinearLayout categoryScrollRow;

    TextView categoryValueText;

    Button searchButton;

    /**
     * Backs filterAdapter and so both list views; it is cleared and refilled in place each time a
     * row opens a list, so it holds the entries of the most recently opened list.
     */
    ArrayList<SelectItem> filterItems;

    NormalListAdapter filterAdapter;

    ListView originListView;

    ListView categoryListView;

    // Blocks repeated taps until the delayed reset runs
    boolean clickReady = true;

    @Override
    public void onClick(View view) {
        // Dispatches by view id; each tab bar case checks login again, so only buttons of the bar
        // shown for the current login state navigate.
        switch (view.getId()) {
            // Search and back lead to the same place: the logged-in news screen or the logged-out
            // one.
            case R.id.main_news_search_btn_search:
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_News.class));
                    // Passing 0, 0 turns off the activity switch animation, and finish removes
                    // this screen so back from the next one does not return here.
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                } else {
                    startActivity(new Intent(Main_News_Search.this, Before_Main_News.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_navi_btn_back:
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_News.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                } else {
                    startActivity(new Intent(Main_News_Search.this, Before_Main_News.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_scroll_ll_0:
                // The first tap sets the flag false and posts its reset 1000 ms later; row or list
                // taps in that second are dropped, e.g. a second row tap 0.4 s after the first
                // does nothing.
                if (clickReady) {
                    clickReady = false;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            clickReady = true;
                        }
                    }, 1000);
                    // List pages use a smaller title (18) than the form page (23), which
                    // onItemClick restores.
                    titleText.setTextSize(18);
                    titleText.setText(getText(R.string.origin));
                    filterItems.clear();
                    // Each array entry is compared with the row's current text; the matching one
                    // gets img_checkbox_on and the rest get fill. If the text matches no entry,
                    // none is ticked, and equal duplicate entries would all be ticked.
                    for (int i = 0; i < getResources().getStringArray(R.array.arrNewsSearchOrigin).length; i++) {
                        if (originValueText.getText().toString()
                                .equals(getResources().getStringArray(R.array.arrNewsSearchOrigin)[i])) {
                            filterItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewsSearchOrigin)[i],
                                    R.drawable.img_checkbox_on));
                        } else {
                            filterItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewsSearchOrigin)[i],
                                    R.drawable.fill));
                        }
                    }
                    // The list was changed in place, so the adapter must be told or the list view
                    // keeps showing old rows.
                    filterAdapter.notifyDataSetChanged();
                    contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    // Child 1 is the origin list; slide in from the right marks moving forward
                    // from the form.
                    contentFlipper.setDisplayedChild(1);
                }
                break;

            case R.id.main_news_search_scroll_ll_1:
                // Same steps as the origin row, but with the category array, the category title
                // and flipper child 2.
                if (clickReady) {
                    clickReady = false;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            clickReady = true;
                        }
                    }, 1000);
                    titleText.setTextSize(18);
                    titleText.setText(getText(R.string.category));
                    filterItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrNewsSearchCategory).length; i++) {
                        if (categoryValueText.getText().toString()
                                .equals(getResources().getStringArray(R.array.arrNewsSearchCategory)[i])) {
                            filterItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewsSearchCategory)[i],
                                    R.drawable.img_checkbox_on));
                        } else {
                            filterItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewsSearchCategory)[i],
                                    R.drawable.fill));
                        }
                    }
                    filterAdapter.notifyDataSetChanged();
                    contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    contentFlipper.setDisplayedChild(2);
                }
                break;

            case R.id.main_news_search_tab_bar_4_btn_sise:
                // Logged-out bar cases act only while logged out, the same condition under which
                // onCreate shows that bar.
                if (!appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Before_Main_Sise.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_4_btn_chart:
                if (!appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_Chart.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_4_btn_login:
                if (!appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Before_Main_Login.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_5_btn_sise_new:
                // Logged-in bar cases act only while logged in, matching when onCreate shows that
                // bar.
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_Sise.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_5_btn_chart:
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_Chart.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_5_btn_news:
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_News.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            case R.id.main_news_search_tab_bar_5_btn_menu:
                if (appInfo.isLoggedIn()) {
                    startActivity(new Intent(Main_News_Search.this, Main_Menu.class));
                    Main_News_Search.this.overridePendingTransition(0, 0);
                    Main_News_Search.this.finish();
                }
                break;

            // Buttons that have this listener but no case, such as navButtons[2] and
            // navButtons[8], end up here and do nothing.
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on only when INFORMATION reports a network connection at creation.
        if (INFORMATION.networkConnected) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.main_news_search);
        titleText = findViewById(R.id.main_news_search_navi_tv_title);
        titleText.setTextSize(23);
        titleText.setText(getString(R.string.news) + getString(R.string.search));
        backButton = findViewById(R.id.main_news_search_navi_btn_back);
        backButton.setOnClickListener(this);
        // The size 9 must match the assignments below; an index left unset stays null and the
        // listener loop would throw.
        navButtons = new Button[9];
        tabBar4Layout = findViewById(R.id.main_news_search_tab_bar_4);
        tabBar5Layout = findViewById(R.id.main_news_search_tab_bar_5);
        navButtons[0] = findViewById(R.id.main_news_search_tab_bar_5_btn_sise_new);
        navButtons[1] = findViewById(R.id.main_news_search_tab_bar_5_btn_chart);
        navButtons[2] = findViewById(R.id.main_news_search_tab_bar_5_btn_close_open);
        navButtons[3] = findViewById(R.id.main_news_search_tab_bar_5_btn_news);
        navButtons[4] = findViewById(R.id.main_news_search_tab_bar_5_btn_menu);
        navButtons[5] = findViewById(R.id.main_news_search_tab_bar_4_btn_login);
        navButtons[6] = findViewById(R.id.main_news_search_tab_bar_4_btn_sise);
        navButtons[7] = findViewById(R.id.main_news_search_tab_bar_4_btn_chart);
        navButtons[8] = findViewById(R.id.main_news_search_tab_bar_4_btn_news);
        // findViewById returns null for an id missing from the layout, so every one of the nine
        // ids must exist in main_news_search.
        for (int i = 0; i < navButtons.length; i++) {
            navButtons[i].setOnClickListener(this);
        }
        contentFlipper = findViewById(R.id.main_news_search_main);
        originScrollRow = findViewById(R.id.main_news_search_scroll_ll_0);
        categoryScrollRow = findViewById(R.id.main_news_search_scroll_ll_1);
        originScrollRow.setOnClickListener(this);
        categoryScrollRow.setOnClickListener(this);
        originValueText = findViewById(R.id.main_news_search_scroll_tv_0);
        categoryValueText = findViewById(R.id.main_news_search_scroll_tv_1);
        searchButton = findViewById(R.id.main_news_search_btn_search);
        searchButton.setOnClickListener(this);
        // The adapter is built over the still empty list; rows fill it later, before either list
        // page is shown.
        filterItems = new ArrayList<SelectItem>();
        filterAdapter = new NormalListAdapter(Main_News_Search.this, R.layout.select_normal_item, filterItems);
        originListView = findViewById(R.id.main_news_search_lv_origin);
        categoryListView = findViewById(R.id.main_news_search_lv_category);
        // Both list views share one adapter, which works because only one list page is visible at
        // a time and each row refills the data before flipping.
        originListView.setAdapter(filterAdapter);
        categoryListView.setAdapter(filterAdapter);
        originListView.setOnItemClickListener(this);
        categoryListView.setOnItemClickListener(this);
        // The tab bar is chosen once here; a later login change is not reflected until the
        // activity is recreated.
        if (appInfo.isLoggedIn()) {
            tabBar4Layout.setVisibility(View.GONE);
            tabBar5Layout.setVisibility(View.VISIBLE);
        } else {
            tabBar4Layout.setVisibility(View.VISIBLE);
            tabBar5Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the list reference and asks the VM to collect; the adapter must not be used after
        // this.
        filterItems = null;
        System.gc();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long checkedId) {
        // Taps only count on a list page; on the form page (child 0) they are ignored.
        if (contentFlipper.getDisplayedChild() != 0) {
            // The flag is shared with the row taps, so an entry tapped within a second of opening
            // its list is dropped and the list stays open.
            if (clickReady) {
                clickReady = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickReady = true;
                    }
                }, 1000);
                titleText.setTextSize(23);
                titleText.setText(getString(R.string.news) + getString(R.string.search));
                // position indexes the string array directly because filterItems was built in
                // array order, e.g. tapping the third row (position 2) of the category list writes
                // arrNewsSearchCategory[2].
                if (contentFlipper.getDisplayedChild() == 1) {
                    originValueText.setText(getResources().getStringArray(R.array.arrNewsSearchOrigin)[position]);
                } else if (contentFlipper.getDisplayedChild() == 2) {
                    categoryValueText.setText(getResources().getStringArray(R.array.arrNewsSearchCategory)[position]);
                }
                // Animations are reversed from the row handlers so returning to the form slides
                // the other way.
                contentFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                contentFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                contentFlipper.setDisplayedChild(0);
            }
        }
    }

    /**
     * The data refresh runs on every resume. If LauncherActivity.ready is false, the screen closes at
     * once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs before the ready check, so it still happens on a resume that then finishes the
        // screen.
        client.retainRealRequests();
        if (!LauncherActivity.ready) {
            this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back shows appInfo's exit dialog instead of closing this screen
        // directly.
        appInfo.showExitDialog(Main_News_Search.this, false);
    }

    @Override
    public void onPause() {
        // Only delegates; there is nothing to pause here.
        super.onPause();
    }
}
