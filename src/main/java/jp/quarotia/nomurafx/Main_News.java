/*
 * Shows a news list, a news detail page, and a search form in one activity, all held as children
 * of a ViewFlipper: 0 is the list, 1 the detail, 2 the search form, 3 an origin or category
 * chooser. The list is filled from a server response that is parsed into HtmlFormatter items.
 * Real-time notifications then add, replace or remove items in that same list. The back button,
 * the search button and list taps move between flipper children, and each move re-sends the news
 * query with the current vendor and category filter. The shared flags appInfo.visibleFlag,
 * isClickEnabled and isRefreshPending block repeated taps and taps made while a request is
 * pending, and set how the pull-to-refresh spinner ends.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.HtmlFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NormalListAdapter;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Acts both as the click listener for the buttons and as the item listener for two lists: the
 * pull-to-refresh news list and the origin/category chooser list. onItemClick tells the two apart
 * by which flipper child is showing.
 */
public class Main_News extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set by the status-2 and status-3 scans in onNotify; the later adapter refresh for status 2
	 * runs only when isUpdated is true.
	 */
	boolean	isUpdated, isRemoved;

	/**
	 * Result of the duplicate-id scan in onNotify: true when the incoming news id is not already
	 * in newsList.
	 */
	boolean	isNewItem;

	LinearLayout beforeTabBar, tabBar;

	/**
	 * naviButtons[0] is the back button and [1] the search button. Only one of them is visible at
	 * a time, and which one depends on the flipper child.
	 */
	Button[] naviButtons, beforeTabButtons, tabButtons;

	TextView titleView;

	ViewFlipper viewFlipper;

	private Button economicButton, reportButton;

	/**
	 * Copy of the item currently shown in the detail view, taken by showNewsDetail, so that
	 * onResume can redraw the detail and request its body again.
	 */
	String newsCategory, newsDateTime, newsTitle, newsVendorId, newsId, newsDetailYn;

	/**
	 * Backing list for newsAdapter. It is held to at most 100 entries when notifications add
	 * items, and it is emptied and refilled by each list response.
	 */
	ArrayList<HtmlFormatter> newsList;

	NewsListAdapter newsAdapter;

	TextView categoryView, dateTimeView, detailTitleView;

	WebView detailWebView;

	private Button detailLeftButton, detailRightButton;

	TextView emptyView;

	PullToRefreshListView newsListView;

	/**
	 * True when the chooser on child 3 was opened from the origin row, false when it was opened
	 * from the category row; onItemClick reads it to know which text and index to update.
	 */
	boolean isOriginSearch;

	/**
	 * Rows of the chooser list, rebuilt each time one of the two search rows is tapped; the
	 * currently chosen label gets the checkbox icon.
	 */
	ArrayList<SelectItem> searchOptions;

	NormalListAdapter optionAdapter;

	LinearLayout originLayout, categoryLayout;

	TextView originText, categoryText;

	Button searchButton;

	/**
	 * Server filter codes sent with each news query. A single space means no filter; the vendor
	 * codes are "5" and "7", the category codes "01"–"03" and "99".
	 */
	private String searchVendorId, searchCategoryId;

	ListView originListView;

	/**
	 * Total-count text taken from bytes 140–147 of the list response; it is parsed as an int to
	 * decide whether the empty-list text shows.
	 */
	String pageInfo;

	/**
	 * Scratch fields for the record currently being parsed in onResponse; they are overwritten for
	 * each record.
	 */
	String b_strDetailYn, b_strVendorId, b_strNewsId, b_strDateTime, b_strOrigin, b_strCategory, b_strHeadLine;

	/**
	 * Positions of the chosen origin and category in the arrNewsSearchOrigin and
	 * arrNewsSearchCategory string arrays; the search button turns them into the server codes.
	 */
	int originIndex, categoryIndex;

	/**
	 * isClickEnabled is a 1000 ms tap debounce that each guarded handler clears and then re-arms
	 * with postDelayed. isRefreshPending decides how the list response ends the pull-to-refresh
	 * spinner. isUnfiltered stays true until the first search is submitted, and no code here sets
	 * it back to true.
	 */
	boolean isClickEnabled, isRefreshPending, isUnfiltered;

	/**
	 * Index into newsList of the item shown in the detail view; the left and right buttons step it
	 * by one.
	 */
	private int detailIndex;

	public Main_News() {
		newsList = null;
		newsAdapter = null;
		searchOptions = null;
		optionAdapter = null;
		originListView = null;
		originIndex = 0;
		categoryIndex = 0;
		isClickEnabled = true;
		// Starts true so that the first list response ends the refresh spinner without checking
		// the scroll position.
		isRefreshPending = true;
		isUnfiltered = true;
		detailIndex = 0;
	}

	@Override
	public void onConfigurationChanged(Configuration arg0) {
		super.onConfigurationChanged(arg0);

		// Turning the device to landscape opens the Chart activity over this screen, with no
		// transition animation.
		if (arg0.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			startActivity(new Intent(Main_News.this, Chart.class));
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Wires up every view once: the two tab bars, the detail web view, the news list with its
		// pull-to-refresh listener, and the search form with its chooser list.
		super.onCreate(savedInstanceState);

		// set screen keep
		if (INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Part of the app's orientation handling, which onClick and the response handlers also
		// adjust through applyOrientationLock and setRequestedOrientation.
		appInfo.applySensorOrientation(this, true);

		setContentView(R.layout.main_news);

		beforeTabBar = findViewById(R.id.before_main_news_tab_bar_btn);
		tabBar = findViewById(R.id.main_news_tab_bar_btn);

		// button init
		naviButtons = new Button[2];
		beforeTabButtons = new Button[4];
		tabButtons = new Button[5];

		titleView = findViewById(R.id.main_news_navi_tv_title);

		// vf init
		viewFlipper = findViewById(R.id.main_news_vf);

		naviButtons[0] = findViewById(R.id.main_news_navi_btn_back);
		naviButtons[1] = findViewById(R.id.main_news_navi_btn_search);
		naviButtons[0].setVisibility(View.INVISIBLE);

		beforeTabButtons[0] = findViewById(R.id.before_main_news_tab_bar_btn_login);
		beforeTabButtons[1] = findViewById(R.id.before_main_news_tab_bar_btn_sise);
		beforeTabButtons[2] = findViewById(R.id.before_main_news_tab_bar_btn_chart);
		beforeTabButtons[3] = findViewById(R.id.before_main_news_tab_bar_btn_news);

		tabButtons[0] = findViewById(R.id.main_news_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.main_news_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.main_news_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.main_news_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.main_news_tab_bar_btn_menu);

		economicButton = this.findViewById(R.id.main_news_navi_btn_economic);
		economicButton.setOnClickListener(this);

		reportButton = this.findViewById(R.id.main_news_navi_btn_report);
		reportButton.setOnClickListener(this);

		// Logged-out users see the alternate tab bar, and the report button is hidden; tapping
		// list items or search while logged out shows the login dialog instead.
		if (!appInfo.isLoggedIn()) {
			beforeTabBar.setVisibility(View.VISIBLE);
			tabBar.setVisibility(View.GONE);
			reportButton.setVisibility(View.INVISIBLE);
		} else {
			beforeTabBar.setVisibility(View.GONE);
			tabBar.setVisibility(View.VISIBLE);
		}

		categoryView = findViewById(R.id.main_news_detail_gubun);
		dateTimeView = findViewById(R.id.main_news_detail_datetime);
		detailTitleView = findViewById(R.id.main_news_detail_title);
		detailWebView = findViewById(R.id.main_news_detail_wv);

		detailLeftButton = findViewById(R.id.main_news_detail_btn_left);
		detailRightButton = findViewById(R.id.main_news_detail_btn_right);
		detailLeftButton.setOnClickListener(this);
		detailRightButton.setOnClickListener(this);

		// Selecting the title view lets a marquee-style TextView scroll a long headline.
		detailTitleView.setSelected(true);
		detailWebView.getSettings().setBuiltInZoomControls(true);
		detailWebView.getSettings().setUseWideViewPort(true);
		// The news body is loaded as HTML from the response bytes, with JavaScript enabled on this
		// WebView.
		detailWebView.getSettings().setJavaScriptEnabled(true);
		detailWebView.getSettings().setLoadWithOverviewMode(true);

		for (int i = 0; i < naviButtons.length; i++)
			naviButtons[i].setOnClickListener(this);

		for (int i = 0; i < beforeTabButtons.length; i++)
			beforeTabButtons[i].setOnClickListener(this);

		for (int i = 0; i < tabButtons.length; i++)
			tabButtons[i].setOnClickListener(this);

		// The clear on an empty new list has no effect; the adapter shares this same list object,
		// so later changes to newsList show after notifyDataSetChanged.
		newsList = new ArrayList<HtmlFormatter>();
		newsList.clear();
		newsAdapter = new NewsListAdapter(Main_News.this, R.layout.main_news_item, newsList);

		newsListView = findViewById(R.id.main_news_viewflow_list);
		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(this);
		newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the socket is closed the refresh cannot be sent, so the spinner is stopped
				// on the next UI turn; otherwise the list response ends it.
				if (client.isOpen()) {
					// 새로 갱신
					requestNewsList();
				} else {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (newsListView != null) newsListView.onRefreshComplete();
						}
					});
				}
			}
		});

		originLayout = findViewById(R.id.main_news_search_scroll_ll_0);
		categoryLayout = findViewById(R.id.main_news_search_scroll_ll_1);
		originLayout.setOnClickListener(this);
		categoryLayout.setOnClickListener(this);

		originText = findViewById(R.id.main_news_search_scroll_tv_0);
		originText.setText(R.string.all);

		categoryText = findViewById(R.id.main_news_search_scroll_tv_1);
		categoryText.setText(R.string.all);

		searchButton = findViewById(R.id.main_news_search_btn_search);
		searchButton.setOnClickListener(this);

		searchOptions = new ArrayList<SelectItem>();
		optionAdapter = new NormalListAdapter(Main_News.this, R.layout.select_normal_item, searchOptions);
		originListView = findViewById(R.id.main_news_search_lv_origin);
		originListView.setAdapter(optionAdapter);
		originListView.setOnItemClickListener(this);

		// A single space is the "all" code. The search button and the onNotify filters test it
		// with trim().equals(""), so both display labels start as R.string.all.
		searchVendorId = " ";
		searchCategoryId = " ";

		emptyView = findViewById(R.id.main_news_tv_none);

		// When push data is pending, the economic-calendar dialog is opened at once by simulating
		// a tap on its button.
		if(AppUtils.hasPushData(this)) {
			try {
				economicButton.performClick();
			} catch(Exception e) {
				DebugLog.printStackTrace(e);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The adapter's cached views are cleared before it is dropped, and the list, adapters and
		// list views are set to null after the root view is recycled.
		AppUtils.recycleView(findViewById(R.id.main_news_ondestroy));

		newsList = null;
		newsListView = null;
		newsAdapter.views.clear();
		newsAdapter = null;
		searchOptions = null;
		optionAdapter = null;
		originListView = null;

		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		if (appInfo.isLoggedIn()) {
			// Taps on the news list (child 0) are posted so that they run after the current touch
			// event. A tap on position 0 does nothing, and position n opens newsList[n - 1], so
			// tapping position 3 shows the item at index 2.
			if (viewFlipper.getDisplayedChild() == 0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isClickEnabled) {

							if (position != 0) {
								isClickEnabled = false;

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										isClickEnabled = true;
									}
								}, 1000);

								detailIndex = position - 1;
								showNewsDetail();

								viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
										Main_News.this.getBaseContext(), R.anim.slide_in_right));
								viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
										Main_News.this.getBaseContext(), R.anim.slide_out_left));
								viewFlipper.setDisplayedChild(1);

								titleView.setText(R.string.news_fx);
								naviButtons[0].setVisibility(View.VISIBLE);
								naviButtons[1].setVisibility(View.INVISIBLE);
							}
						}
					}
				});
			} else {
				// A tap on any other child except the search form (2) comes from the chooser list
				// on child 3, or from child 1. Each such tap returns to the search form, and on
				// child 3 it first stores the chosen position.
				if (viewFlipper.getDisplayedChild() != 2) {
					if (isClickEnabled) {
						isClickEnabled = false;

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isClickEnabled = true;
							}
						}, 1000);

						if (viewFlipper.getDisplayedChild() == 3) {
							if (isOriginSearch) {
								// The chooser rows are built from the same string array in the
								// same order, so position maps straight onto the array index and
								// onto originIndex or categoryIndex.
								originText.setText(getResources().getStringArray(R.array.arrNewsSearchOrigin)[position]);
								originIndex = position;
							} else {
								categoryText.setText(getResources().getStringArray(R.array.arrNewsSearchCategory)[position]);
								categoryIndex = position;
							}
						}

						titleView.setText(getString(R.string.news_fx) + getString(R.string.search));
						appInfo.applyOrientationLock(this, 3);

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(2);
					}
				}
			}
		} else {
			// While logged out, a tap on any list only locks portrait and shows the login dialog.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showLoginDialog(Main_News.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs before the launcher check so that the client keeps its real-time requests even when
		// this screen closes at once.
		client.retainRealRequests();

		// When the launcher has not finished starting, the activity closes instead of sending
		// requests.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		// Reset so that the next list response ends the pull-to-refresh spinner without checking
		// the scroll position.
		isRefreshPending = true;

		if (client.isOpen()) {
			// Reopening on the list re-sends the query with the current filter. Reopening on the
			// detail redraws the stored item and requests its body again, in the same way
			// showNewsDetail does.
			if (viewFlipper.getDisplayedChild() == 0) {
				requestNewsList();
				DebugLog.error("DEV", "호출 onResume");
			} else if (viewFlipper.getDisplayedChild() == 1) {

				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							detailWebView.loadData(HtmlFormatter.format(""), "text/html", "UTF-8"); // 초기화
							categoryView.setText(newsCategory);
							// Each of the four known category labels gets its own text color; any
							// other label keeps the color the view already has.
							if (newsCategory.equals("市況速報")) {
								categoryView.setTextColor(0xff527262);
							} else if (newsCategory.equals("相場見通し・コメント")) {
								categoryView.setTextColor(0xff7389a6);
							} else if (newsCategory.equals("要人発言・経済指標")) {
								categoryView.setTextColor(0xffde3830);
							} else if (newsCategory.equals("その他")) {
								categoryView.setTextColor(0xffdad61f);
							}
							dateTimeView.setText(newsDateTime);
							detailTitleView.setText(newsTitle);
							// A detail flag of "1" means the item has a body to fetch; the 8610
							// response loads it into detailWebView.
							if (newsDetailYn.equals("1")) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

								if (client.isOpen()) {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										removeDialog(9);
									}
									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();
									RequestBuilder.OrderRequests.sendNewsDetail(false, Main_News.this,
											newsVendorId, newsId);
								}
							}

						} catch (Exception e) {}
					}
				});
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(Main_News.this, false);
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while visibleFlag is false. requestNewsList and the report
		// request clear it, and the list response, the 8112 response, onError and onPacket
		// failures set it true again.
		if (appInfo.visibleFlag) {
			switch (v.getId()) {
				case R.id.main_news_navi_btn_search:
					if (appInfo.isLoggedIn()) {
						newsListView.setEnabled(false);

						// The stored server codes are mapped back to form labels and indices, so
						// the form shows the filter last submitted. For example, vendor "7" with
						// category "02" shows origin label [2] and category label [2]; codes that
						// match no branch leave the current text.
						String[] tempArr = getResources().getStringArray(R.array.arrNewsSearchOrigin);
						if (searchVendorId.trim().equals("")) {
							originText.setText(tempArr[0]);
							originIndex = 0;
						} else if (searchVendorId.equals("5")) {
							originText.setText(tempArr[1]);
							originIndex = 1;
						} else if (searchVendorId.equals("7")) {
							originText.setText(tempArr[2]);
							originIndex = 2;
						}

						tempArr = getResources().getStringArray(R.array.arrNewsSearchCategory);
						if (searchCategoryId.trim().equals("")) {
							categoryText.setText(tempArr[0]);
							categoryIndex = 0;
						} else if (searchCategoryId.equals("01")) {
							categoryText.setText(tempArr[1]);
							categoryIndex = 1;
						} else if (searchCategoryId.equals("02")) {
							categoryText.setText(tempArr[2]);
							categoryIndex = 2;
						} else if (searchCategoryId.equals("03")) {
							categoryText.setText(tempArr[3]);
							categoryIndex = 3;
						} else if (searchCategoryId.equals("99")) {
							categoryText.setText(tempArr[4]);
							categoryIndex = 4;
						}

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_left));
						viewFlipper.setDisplayedChild(2);

						titleView.setText(getString(R.string.news_fx) + getString(R.string.search));

						naviButtons[0].setVisibility(View.VISIBLE);
						naviButtons[1].setVisibility(View.INVISIBLE);

						// The news list was disabled while the flipper slides; it is enabled again
						// after 1000 ms, unless the activity was destroyed in the meantime.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (newsListView != null)
									newsListView.setEnabled(true);
							}
						}, 1000);
					} else {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						showLoginDialog(Main_News.this);
					}
					break;
				case R.id.main_news_search_btn_search:
					// Turns the chooser positions into server codes. Origin 0→" ", 1→"5", 2→"7".
					// Category positions are prefixed with "0": 0→"00"→" ", 1→"01", 2→"02",
					// 3→"03", 4→"04"→"99".
					searchVendorId = String.valueOf(originIndex);
					if (searchVendorId.equals("0")) {
						searchVendorId = " ";
					} else if (searchVendorId.equals("1")) {
						searchVendorId = "5";
					} else if (searchVendorId.equals("2")) {
						searchVendorId = "7";
					}

					searchCategoryId = "0" + String.valueOf(categoryIndex);
					if (searchCategoryId.equals("00")) {
						searchCategoryId = " ";
					} else if (searchCategoryId.equals("04")) {
						searchCategoryId = "99";
					}

					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(Main_News.this.getBaseContext(),
							R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(Main_News.this.getBaseContext(),
							R.anim.slide_out_right));
					viewFlipper.setDisplayedChild(0);

					titleView.setText(getString(R.string.news_fx));

					naviButtons[0].setVisibility(View.INVISIBLE);
					naviButtons[1].setVisibility(View.VISIBLE);

					// From here on, live notifications are matched against the filter before they
					// are inserted.
					isUnfiltered = false;

					DebugLog.error("QQQ", "벤더" + searchVendorId);
					DebugLog.error("QQQ", "카테고리" + searchCategoryId);
					DebugLog.error("QQQ", "벤더tv" + originText.getText().toString());
					DebugLog.error("QQQ", "카테고리tv" + categoryText.getText().toString());

					if (client.isOpen()) {
						// The query is posted so that it runs after the flipper change. An old
						// loading dialog is dismissed first, so only one is showing when the
						// response arrives.
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										removeDialog(9);
									}

									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();

									RequestBuilder.OrderRequests.sendNewsQuery(false, Main_News.this,
											searchVendorId, searchCategoryId);
								} catch (Exception e) {}
							}
						});
					}
					break;
				case R.id.main_news_search_scroll_ll_0:
					// Opens the chooser on child 3 for origins. The row whose label equals the
					// current origin text gets the checked icon, and the others get the blank
					// drawable.
					if (isClickEnabled) {
						isClickEnabled = false;
						isOriginSearch = true;

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isClickEnabled = true;
							}
						}, 1000);

						titleView.setText(getText(R.string.origin));

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						searchOptions.clear();

						for (int i = 0; i < getResources().getStringArray(R.array.arrNewsSearchOrigin).length; i++) {
							if (originText.getText().toString()
									.equals(getResources().getStringArray(R.array.arrNewsSearchOrigin)[i])) {
								searchOptions.add(new SelectItem(0, getResources().getStringArray(
										R.array.arrNewsSearchOrigin)[i], R.drawable.img_checkbox_on));
							} else {
								searchOptions.add(new SelectItem(0, getResources().getStringArray(
										R.array.arrNewsSearchOrigin)[i], R.drawable.fill));
							}
						}

						optionAdapter.notifyDataSetChanged();

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_left));
						viewFlipper.setDisplayedChild(3);
					}
					break;
				case R.id.main_news_search_scroll_ll_1:
					// Same as the origin row, but the chooser is built from the category array and
					// isOriginSearch is set to false.
					if (isClickEnabled) {
						isClickEnabled = false;
						isOriginSearch = false;

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								isClickEnabled = true;
							}
						}, 1000);

						titleView.setText(getText(R.string.category));

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						searchOptions.clear();

						for (int i = 0; i < getResources().getStringArray(R.array.arrNewsSearchCategory).length; i++) {
							if (categoryText.getText().toString()
									.equals(getResources().getStringArray(R.array.arrNewsSearchCategory)[i])) {
								searchOptions.add(new SelectItem(0, getResources().getStringArray(
										R.array.arrNewsSearchCategory)[i], R.drawable.img_checkbox_on));
							} else {
								searchOptions.add(new SelectItem(0, getResources().getStringArray(
										R.array.arrNewsSearchCategory)[i], R.drawable.fill));
							}
						}

						optionAdapter.notifyDataSetChanged();

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_left));
						viewFlipper.setDisplayedChild(3);
					}
					break;
				case R.id.main_news_detail_btn_left:
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Stops at index 0; showNewsDetail also hides this button on the first
							// item.
							if (detailIndex != 0 && isClickEnabled) {
								isClickEnabled = false;

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										isClickEnabled = true;
									}
								}, 1000);
								detailIndex--;
								showNewsDetail();
							}
						}
					});
					break;

				case R.id.main_news_detail_btn_right:
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Stops at the last index, newsList.size() - 1; showNewsDetail hides
							// the right button there too.
							if (detailIndex != newsList.size() - 1 && isClickEnabled) {
								isClickEnabled = false;

								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										isClickEnabled = true;
									}
								}, 1000);
								detailIndex++;
								showNewsDetail();
							}
						}
					});
					break;
				case R.id.main_news_navi_btn_back:
					// Back from the detail (1) or the search form (2) returns to the list and
					// re-sends the query. isRefreshPending is set to false so that the list
					// response ends the spinner only when the list is scrolled to its top.
					if (viewFlipper.getDisplayedChild() == 1) {
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(0);

						titleView.setText(getString(R.string.news_fx));

						naviButtons[0].setVisibility(View.INVISIBLE);
						naviButtons[1].setVisibility(View.VISIBLE);

						isRefreshPending = false;

						if (client.isOpen()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											removeDialog(9);
										}

										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();

										RequestBuilder.OrderRequests.sendNewsQuery(false, Main_News.this,
												searchVendorId, searchCategoryId);
									} catch (Exception e) {}
								}
							});
						}
					} else if (viewFlipper.getDisplayedChild() == 2) {

						// The two search rows are disabled during the slide and enabled again 1000
						// ms later, so a quick tap cannot open the chooser while the form is
						// leaving.
						categoryLayout.setEnabled(false);
						originLayout.setEnabled(false);

						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(0);

						titleView.setText(getString(R.string.news_fx));

						naviButtons[0].setVisibility(View.INVISIBLE);
						naviButtons[1].setVisibility(View.VISIBLE);

						isRefreshPending = false;

						if (client.isOpen()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									try {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											removeDialog(9);
										}

										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();

										RequestBuilder.OrderRequests.sendNewsQuery(false, Main_News.this,
												searchVendorId, searchCategoryId);
									} catch (Exception e) {}
								}
							});
						}

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								categoryLayout.setEnabled(true);
								originLayout.setEnabled(true);
							}
						}, 1000);
					} else if (viewFlipper.getDisplayedChild() == 3) {
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(2);

						titleView.setText(getString(R.string.news_fx) + getString(R.string.search));

						appInfo.applyOrientationLock(this, 3);
					} else if (viewFlipper.getDisplayedChild() == 4) {
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								Main_News.this.getBaseContext(), R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(2);

						titleView.setText(getString(R.string.news_fx) + getString(R.string.search));

						appInfo.applyOrientationLock(this, 3);
					}
					break;
				// Each tab button starts its target activity without animation and then finishes
				// this one, so the tabs replace each other instead of stacking; the news tab
				// restarts this activity in the same way.
				case R.id.before_main_news_tab_bar_btn_sise:
					startActivity(new Intent(Main_News.this, Before_Main_Sise.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.before_main_news_tab_bar_btn_chart:
					startActivity(new Intent(Main_News.this, Main_Chart.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.before_main_news_tab_bar_btn_news:
					startActivity(new Intent(Main_News.this, Main_News.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.before_main_news_tab_bar_btn_login:
					startActivity(new Intent(Main_News.this, Before_Main_Login.class));
					overridePendingTransition(0, 0);
					// Before opening the login screen, the client is told again to keep its
					// real-time requests.
					client.retainRealRequests();
					finish();
					break;
				case R.id.main_news_tab_bar_btn_sise_new:
					startActivity(new Intent(Main_News.this, Main_Sise.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_news_tab_bar_btn_chart:
					startActivity(new Intent(Main_News.this, Main_Chart.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_news_tab_bar_btn_close_open:
					startActivity(new Intent(Main_News.this, Position_Select.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_news_tab_bar_btn_news:
					startActivity(new Intent(Main_News.this, Main_News.class));
					overridePendingTransition(0, 0);
					finish();
					break;
				case R.id.main_news_tab_bar_btn_menu:
					startActivity(new Intent(Main_News.this, Main_Menu.class));
					overridePendingTransition(0, 0);
					finish();
					break;

				//경제지표 일정
				case R.id.main_news_navi_btn_economic:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					try {
						if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
							appInfo.loginDialog.dismiss();
					}
					catch (Exception e) {}

					// The dialog is stored in appInfo.loginDialog so that a later dialog can
					// dismiss it first. The positive button, labeled cancel, only reapplies the
					// orientation lock. The negative button, labeled OK, opens the calendar page
					// in a browser.
					appInfo.loginDialog = new CustomDialog.Builder(this)
							.setTitle(R.string.MSG_4017)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									appInfo.applyOrientationLock(Main_News.this, 3);
								}
							})
							.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String url;

									// The page depends on the socket channel: one address for
									// "PRD", a second for "STG" or "DEV", and a third for any
									// other value.
									String channel = SocketClient.channelName;
									if (channel.equals("PRD")) {
										url = "https://fx.example/web/economicCalendar";
									} else if (channel.equals("STG") || channel.equals("DEV")) {
										url = "https://fx-stg.example/web/economicCalendar";
									} else {
										url = "https://stg.example/web/fx/";
									}

									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									startActivity(intent);
								}
							})
							.create();
					appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
					try {
						appInfo.loginDialog.show();
					}
					catch (Exception e) {}
					break;

				// 리포트 열람
				case R.id.main_news_navi_btn_report:

					try {
						if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
							appInfo.loginDialog.dismiss();
					}
					catch (Exception e) {}
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					appInfo.loginDialog = new CustomDialog.Builder(this)
							.setTitle(R.string.MSG_4017)
							.setCancelable(false)
							.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									appInfo.applyOrientationLock(Main_News.this, 3);
								}
							})
							.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										// 전문코드 8112 추가 정보 열람 인증키 생성요청
										if (loadingDialog != null && loadingDialog.isShowing())	loadingDialog.dismiss();
										// Clearing visibleFlag blocks every click until the 8112
										// response handler sets it true again.
										appInfo.visibleFlag = false;
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										RequestBuilder.OrderRequests.sendUserHeaderRequest(Main_News.this, 8112);

										if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
											appInfo.loginDialog.dismiss();
										}
									} catch (Exception e) {}
								}
							})
							.create();
					appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
					try {
						appInfo.loginDialog.show();
					}
					catch (Exception e) {}

					break;
			}
		}
	}

	// 상세보기
	private void showNewsDetail() {
		// Copies the selected item into the news* fields, then redraws the detail header and arrow
		// buttons. A body is requested only when the item has one and the socket is open.
		newsVendorId = newsList.get(detailIndex).vendorId;
		newsId = newsList.get(detailIndex).newsId;
		newsDetailYn = newsList.get(detailIndex).detailYn;
		newsCategory = newsList.get(detailIndex).category;
		newsDateTime = newsList.get(detailIndex).dateTime;
		newsTitle = newsList.get(detailIndex).headLine;

		DebugLog.error("DEV", "strNewsVendorID : " + newsVendorId + " | strNewsID : " + newsId);
		DebugLog.info("DEV", "strNewsDetailYn : " + newsDetailYn + " | strNewsTitle : " + newsTitle);
		DebugLog.info("DEV", "strNewsCategory : " + newsCategory + " | strNewsDateTime : " + newsDateTime);

		try {
			// The web view is blanked first, so a body from the previous item does not stay on
			// screen while the new one loads or when the new item has none.
			detailWebView.loadData(HtmlFormatter.format(""), "text/html", "UTF-8"); // 초기화

			categoryView.setText(newsCategory);
			if (newsCategory.equals("市況速報")) {
				categoryView.setTextColor(0xff527262);
			} else if (newsCategory.equals("相場見通し・コメント")) {
				categoryView.setTextColor(0xff7389a6);
			} else if (newsCategory.equals("要人発言・経済指標")) {
				categoryView.setTextColor(0xffde3830);
			} else if (newsCategory.equals("その他")) {
				categoryView.setTextColor(0xffdad61f);
			}

			dateTimeView.setText(newsDateTime);

			detailTitleView.setText(newsTitle);

			// Arrow visibility for a list of five items: index 0 shows only the right arrow, index
			// 4 only the left one, and 1–3 show both. A list of one item shows neither.
			if (newsList.size() > 1) {
				if (detailIndex == 0) {
					detailLeftButton.setVisibility(View.INVISIBLE);
					detailRightButton.setVisibility(View.VISIBLE);
				} else if (detailIndex == newsList.size() - 1) {
					detailLeftButton.setVisibility(View.VISIBLE);
					detailRightButton.setVisibility(View.INVISIBLE);
				} else {
					detailLeftButton.setVisibility(View.VISIBLE);
					detailRightButton.setVisibility(View.VISIBLE);
				}
			} else {
				detailLeftButton.setVisibility(View.INVISIBLE);
				detailRightButton.setVisibility(View.INVISIBLE);
			}

			// Any exception in this block is swallowed; the header fields set before it stay as
			// they are.
			if (newsDetailYn.equals("1") && client.isOpen()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();

				loadingDialog = DialogHelper.showLoadingDialog(context, null);
				loadingDialog.show();
				RequestBuilder.OrderRequests.sendNewsDetail(false, Main_News.this, newsVendorId, newsId);
			}
		} catch (Exception e) {

		}
	}

	// 로그인 다이얼로그
	public void showLoginDialog(final Context con) {
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}
		catch (Exception e) {}

		// The dialog has one button; it closes the dialog and reapplies the orientation lock for
		// the given context.
		dialog = new CustomDialog.Builder(con)
				.setCancelable(false)
				.setTitle(R.string.news_login_confrim)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

						appInfo.applyOrientationLock(con, 3);
					}
				})
				.create();
		dialog.setOnKeyListener(DialogHelper.createKeyListener());
		try {
			if (dialog != null)
				dialog.show();
		}
		catch (Exception e) {}
	}

	@Override
	public void onError(int transaction_code, int error_code) {
		super.onError(transaction_code, error_code);

		if (viewFlipper.getDisplayedChild() == 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					newsListView.onRefreshComplete();
				}
			});
		}

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				appInfo.visibleFlag = true;
				newsListView.setEnabled(true);
				appInfo.applyOrientationLock(Main_News.this, 1);
			}
		}, 200);
	}

	@Override
	public void onNotify(int transaction_code, final byte[] data, Object obj) {
		super.onNotify(transaction_code, data, obj);

		// Notification 505 is handled only on the list view. The data must be at least 365 bytes
		// so that the 150-byte headline starting at byte 215 fits.
		if (data != null && transaction_code == 505 && data.length >= 215 + 150) {
			if (viewFlipper != null
					&& viewFlipper.getDisplayedChild() == 0)
			{

				String strDetailYn, strStatus, strVendorId, strNewsId, strOrigin, strDateTime, strCategory, strHeadLine;

				// Fixed-width fields, each trimmed: flag 0–1, status 2–4, vendor 5–54, news id
				// 55–104, origin 105–134, date-time 135–154, category 155–214.
				strDetailYn = new String(data, 0, 2).trim();
				strStatus = new String(data, 2, 3).trim();
				strVendorId = new String(data, 5, 50).trim();
				strNewsId = new String(data, 55, 50).trim();
				strOrigin = new String(data, 105, 30).trim();
				strDateTime = new String(data, 135, 20).trim();
				strCategory = new String(data, 155, 60).trim();

				// Only 150 bytes are copied into the 200-byte buffer; the remaining zero bytes are
				// removed by trim, which strips all characters at or below U+0020.
				byte[] total = new byte[200];
				System.arraycopy(data, 215, total, 0, 150);
				strHeadLine = new String(total).trim();

				final HtmlFormatter news_Item = new HtmlFormatter(R.drawable.bg_list_news, strDetailYn,
						strVendorId, strNewsId, strCategory, 0xFF0000FF, strOrigin, strDateTime, strHeadLine, "");

				// The list is disabled while the change is applied; the last posted runnable
				// enables it again.
				handler.post(new Runnable() {
					@Override
					public void run() {
						newsListView.setEnabled(false);
					}
				});

				DebugLog.error("뉴스통지", "______________________RealData 들어오는 값______________________");
				DebugLog.info("뉴스통지", "뉴스리스트1::" + newsList.size());
				DebugLog.info("뉴스통지", "strDetailYn::" + strDetailYn);
				DebugLog.info("뉴스통지", "strStatus::" + strStatus);
				DebugLog.info("뉴스통지", "strVendorId::" + strVendorId);
				DebugLog.info("뉴스통지", "strNewsId::" + strNewsId);
				DebugLog.info("뉴스통지", "strOrigin::" + strOrigin);
				DebugLog.info("뉴스통지", "strDateTime::" + strDateTime);
				DebugLog.info("뉴스통지", "strCategory::" + strCategory);
				DebugLog.info("뉴스통지", "strTitle::" + strHeadLine);
				DebugLog.info("뉴스통지", "strVendorId_search::" + searchVendorId + "----");
				DebugLog.info("뉴스통지", "tv_Category.getText().toString()::" + categoryText.getText().toString());
				DebugLog.error("뉴스통지", "boolsearch::" + isUnfiltered);

				// These branches only write debug logs; the list itself is changed inside the
				// runnable posted below.
				if (!isUnfiltered) {

					if (!searchVendorId.trim().equals("")) {
						if (searchCategoryId.trim().equals("")) {
							if (strVendorId.equals(searchVendorId)) {
								DebugLog.info("DEV", "배심원이 모든이 아니고 카테고리가 모든 일때");
							}
						} else {
							if (strVendorId.equals(searchVendorId) && strCategory.equals(categoryText.getText().toString()))
							{
								DebugLog.info("DEV", "배심원과 카테고리가 모든 아닐 때");
							} else {
								if (searchVendorId.trim().equals("") && searchCategoryId.trim().equals("")) {
									DebugLog.info("DEV", "배심원과 카테고리가 모든 일때");
								}
							}
						}
					} else {
						if (strCategory.equals(categoryText.getText().toString())) {
							DebugLog.info("DEV", "배심원이 모든이고 카테고리가 모든 아닐때");
						}
					}
				}

				// The list is changed on the main thread, before the posts below notify its adapter.
				handler.post(new Runnable() {
				@Override
				public void run() {
				// Status "1" inserts at the head, status "2" replaces the entry with the same news
				// id, and status "3" removes it. Any other status is only logged.
				if (strStatus.trim().equals("1")) // strStatus 1: add, 2: update, 3: delete
				{
					if (isUnfiltered) {

						// A full list of 100 or more drops the entry at index 99 before inserting
						// a new item at index 0, so a 100-item list stays at 100. An id already
						// present is not inserted again.
						if (newsList.size() >= 100) {
							for (int i = 0; i < newsList.size(); i++) {
								if (strNewsId.equals(newsList.get(i).newsId)) {
									isNewItem = false;
									break;
								} else {
									isNewItem = true;
								}
							}

							if (isNewItem) {
								newsList.remove(99);
								newsList.add(0, news_Item);
							}
						} else if (newsList.size() != 0) {
							for (int i = 0; i < newsList.size(); i++) {
								if (strNewsId.equals(newsList.get(i).newsId)) {
									isNewItem = false;
									break;
								} else {
									isNewItem = true;
								}
							}

							if (isNewItem) {
								newsList.add(0, news_Item);
							}
						} else {
							// An empty list takes the item without a duplicate scan.
							newsList.add(0, news_Item);
						}
					} else {
						// With a search active, a new item is inserted only if it passes the
						// filter. The vendor is compared with the server code, but the category is
						// compared with the label shown in categoryText, not with
						// searchCategoryId.
						if (newsList.size() < 100) {
							if (newsList.size() != 0)
							{
								for (int i = 0; i < newsList.size(); i++) {
									if (strNewsId.equals(newsList.get(i).newsId)) {
										isNewItem = false;
										break;
									} else {
										isNewItem = true;
									}
								}
								if (isNewItem) {
									if (searchVendorId.trim().equals("")) {
										// With no vendor filter, the item passes when there is no
										// category filter or when its category equals the chosen
										// label.
										if (searchCategoryId.trim().equals("") || strCategory.equals(categoryText.getText().toString())) {
											newsList.add(0, news_Item);
										}
									} else {

										if (searchCategoryId.trim().equals("")) {
											if (strVendorId.equals(searchVendorId)) {
												newsList.add(0, news_Item);
											}
										} else {
											if (strVendorId.equals(searchVendorId)
													&& strCategory.equals(categoryText.getText().toString())) {
												newsList.add(0, news_Item);
											} else {
												if (searchVendorId.trim().equals("")
														&& searchCategoryId.trim().equals("")) {
													newsList.add(0, news_Item);
												}
											}
										}
									}
								}
							} else {
								if (searchVendorId.trim().equals("")) {
									if (searchCategoryId.trim().equals("") || strCategory.equals(categoryText.getText().toString())) {
										newsList.add(0, news_Item);
									}
								} else {

									if (searchCategoryId.trim().equals("")) {
										if (strVendorId.equals(searchVendorId)) {
											newsList.add(0, news_Item);
										}
									} else {
										if (strVendorId.equals(searchVendorId)
												&& strCategory.equals(categoryText.getText().toString())) {
											newsList.add(0, news_Item);
										} else {
											if (searchVendorId.trim().equals("") && searchCategoryId.trim().equals("")) {
												newsList.add(0, news_Item);
											}
										}
									}
								}
							}
						} else {
							// When the filtered list has 100 or more entries, the duplicate check
							// runs first. The loop below then inserts at most once, because each
							// insertion breaks out of it.
							isNewItem = true;
							for (int i = 0; i < newsList.size(); i++) {
								if (strNewsId.equals(newsList.get(i).newsId)) {
									isNewItem = false;
									break;
								}
							}
							for (int i = 0; i < newsList.size(); i++) {
								if (isNewItem) {
									if (searchVendorId.trim().equals("")) {
										if (searchCategoryId.trim().equals("") || strCategory.equals(categoryText.getText().toString())) {
											newsList.remove(99);
											newsList.add(0, news_Item);
											break;
										}
									} else {

										if (searchCategoryId.trim().equals("")) {
											if (strVendorId.equals(searchVendorId)) {
												newsList.remove(99);
												newsList.add(0, news_Item);
												break;
											}
										} else {
											if (strVendorId.equals(searchVendorId)
													&& strCategory.equals(categoryText.getText().toString())) {
												newsList.remove(99);
												newsList.add(0, news_Item);
												break;
											} else {
												if (searchVendorId.trim().equals("")
														&& searchCategoryId.trim().equals("")) {
													newsList.remove(99);
													newsList.add(0, news_Item);
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				} else if (strStatus.trim().equals("2")) {
					// Replaces the entry whose news id matches; isUpdated stays false when no
					// entry matches or the list is empty, and the adapter is then not refreshed
					// for this status.
					for (int i = 0; i < newsList.size(); i++) {

						if (strNewsId.equals(newsList.get(i).newsId)) {
							newsList.set(i, news_Item);
							isUpdated = true;
							break;
						} else {
							isUpdated = false;
						}
					}

				} else if (strStatus.trim().equals("3")) {
					// Removes the first entry whose news id matches; no match leaves the list
					// unchanged.
					for (int i = 0; i < newsList.size(); i++) {
						if (strNewsId.equals(newsList.get(i).newsId)) {
							newsList.remove(i);
							isRemoved = true;
							break;
						} else {
							isRemoved = false;
						}
					}
				} else {
					DebugLog.error("DEV", "--------값이 잘못들어옴---- ");
					DebugLog.error("DEV", "strStatus : " + strStatus);
					DebugLog.error("DEV", "news_ArList 사이즈 : " + newsList.size());

				}
				}
				});

				handler.post(new Runnable() {
					@Override
					public void run() {
						// Handler posts run in the order they are queued, so this check sees the
						// list after the update runnable above has run.
						if (newsList.size() == 0) {
							newsList.clear();
							newsAdapter.notifyDataSetChanged();
						}
					}
				});

				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// Shows or hides the empty-list text from the new list size, then
							// refreshes the adapter; for status "2", the refresh runs only when an
							// entry was replaced.
							appInfo.applyVisibility(newsList.size(), emptyView);

							if (strStatus.equals("2")) {
								if (isUpdated) {
									newsAdapter.notifyDataSetChanged();
								}
							}
							else if (strStatus.equals("3")) {
								newsAdapter.notifyDataSetChanged();
							}
							else {
								newsAdapter.notifyDataSetChanged();
							}

							// The spinner is ended here only when a refresh is pending.
							if (isRefreshPending)
								newsListView.onRefreshComplete();

							DebugLog.info("뉴스통지", "뉴스리스트2::" + newsList.size());

							newsListView.setEnabled(true);
						}
						catch (Exception e) {}
					}

				});
			}
		}
	}

	@Override
	public void onPacket(int transaction_code, int error_code, byte[] buf) {
		super.onPacket(transaction_code, error_code, buf);

		// An error_code of 100 or more is handled like onError: the spinner ends, and after 200 ms
		// clicks and the list are enabled again.
		if (error_code >= 100) {
			if (viewFlipper.getDisplayedChild() == 0) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						newsListView.onRefreshComplete();
					}
				});
			}

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					appInfo.visibleFlag = true;
					newsListView.setEnabled(true);
					appInfo.applyOrientationLock(Main_News.this, 1);
				}
			}, 200);
		}
	}

	// 요청 응답 데이터 수신
	@Override
	public void onResponse(int transaction_code, final byte[] data, Object obj) {
		super.onResponse(transaction_code, data, obj);

		// All response parsing runs on the handler, so list and view changes happen on the thread
		// that owns the views.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Response 8609 replaces the whole list. The record count comes from bytes
				// 218–221; a count that does not parse stays 0, and no records are read.
				if (data != null && transaction_code == 8609) {
					newsList.clear();
					int newsCnt = 0;

					// The same total-count text is also stored in INFORMATION.lastErrorMessage.
					pageInfo = new String(data, 140, 8).trim();

					INFORMATION.lastErrorMessage = pageInfo;

					try {
						newsCnt = Integer.parseInt(new String(data, 218, 4).trim());
					} catch (Exception e) {}

					// The loop reads only records whose headline fits in the data. For a 1000-byte
					// response that claims 5 records: record 0 ends at byte 509 and record 1 at
					// 796, but record 2 would end at 1083, so only 2 records are read.
					for (int i = 0; i < newsCnt && (long) i * 287 + 359 + 150 <= data.length; i++) {

						// each record is 287 bytes long
						int index = i * 287;
						// Record offsets are relative to index: flag 222–223, vendor 224–228, news
						// id 229–248, date-time 249–268, origin 269–298, category 299–358,
						// headline 359–508. For i = 1 the flag sits at bytes 509–510.
						b_strDetailYn = new String(data, index + 222, 2).trim();
						b_strVendorId = new String(data, index + 224, 5).trim();
						b_strNewsId = new String(data, index + 229, 20).trim();
						b_strDateTime = new String(data, index + 249, 20).trim();
						b_strOrigin = new String(data, index + 269, 30).trim();
						b_strCategory = new String(data, index + 299, 60).trim();

						byte[] total = new byte[200];
						System.arraycopy(data, index + 359, total, 0, 150);
						b_strHeadLine = new String(total).trim();

						// ListView Item substitution
						DebugLog.error("뉴스", "_________________"+i+" 들어오는 값_________________");
						DebugLog.info("뉴스", "strDetailYn:::" + b_strDetailYn);
						DebugLog.info("뉴스", "strVendorId:::" + b_strVendorId);
						DebugLog.info("뉴스", "in_strNewsId:::"+b_strNewsId);
						DebugLog.info("뉴스", "strCategory:::"+b_strCategory);
						DebugLog.info("뉴스", "strOrigin:::"+b_strOrigin);
						DebugLog.info("뉴스", "strDateTime:::"+b_strDateTime);
						DebugLog.info("뉴스", "strHeadLine:::"+b_strHeadLine);
						HtmlFormatter newsItem = new HtmlFormatter(R.drawable.bg_list_news, b_strDetailYn, b_strVendorId,
								b_strNewsId, b_strCategory, 0xFF0000FF, b_strOrigin, b_strDateTime, b_strHeadLine, "");

						newsList.add(newsItem);
					}

					// Visibility of the empty-list text follows the server's total count, not the
					// number of records parsed.
					int totalCnt = Integer.parseInt(pageInfo);
					appInfo.applyVisibility(totalCnt, emptyView);

					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							removeDialog(9);
						}
						catch (Exception e) {}
					}

					newsAdapter.notifyDataSetChanged();
					// The adapter's cached row views are cleared after the refresh.
					newsAdapter.views.clear();

					// After a back navigation (isRefreshPending false), the spinner is ended only
					// when the list is scrolled to its first row, and the flag is set back to true
					// for the next response.
					if (isRefreshPending)
						newsListView.onRefreshComplete();
					else {
						if (newsListView.getRefreshableView().getFirstVisiblePosition() == 0)
							newsListView.onRefreshComplete();
						isRefreshPending = true;
					}

					// Ends the request: clicks are unblocked, the list is enabled again, and the
					// same orientation lock as the error paths is applied.
					appInfo.visibleFlag = true;
					newsListView.setEnabled(true);
					appInfo.applyOrientationLock(Main_News.this, 1);

				} else if (data != null && transaction_code == 8610) {
					// Response 8610 holds the detail body from byte 140 to the end. Line breaks
					// become <BR> before HtmlFormatter.format wraps the text for the web view.
					detailWebView.loadDataWithBaseURL("",
							HtmlFormatter.format(new String(data, 140, data.length - 140).trim().replaceAll("\n", "<BR>")),
							"text/html", "UTF-8", "");

					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						}
						catch (Exception e) {}
					}
					appInfo.applyOrientationLock(Main_News.this, 1);
				} else if (data != null && transaction_code == 8112) {
					try {
						// Response 8112 holds a 65-byte key at 140, an 81-byte server path at 205
						// and an 18-byte creation time at 286. The browser is opened at
						// path?key=…&createdAt=….
						String _key = new String(data, 140, 65).trim();
						String _infrmtlnSendSevrPathnm = new String(data, 205, 81).trim();
						String _cretnDt = new String(data, 286, 18).trim();

						String finalUrl = _infrmtlnSendSevrPathnm+"?key="+_key+"&createdAt="+_cretnDt;

						DebugLog.info("DEV", "[onClick] 생성일시 : "+ _cretnDt);
						DebugLog.info("DEV", "[onClick] 샘플보고서 URL : "+ _infrmtlnSendSevrPathnm);

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl));
						startActivity(intent);

						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					} catch (Exception e) {
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						appInfo.visibleFlag = true;
						appInfo.applyOrientationLock(Main_News.this, 3);
					}
					// visibleFlag and orientation lock 3 are restored whether or not the URL could
					// be built and opened.
					appInfo.visibleFlag = true;
					appInfo.applyOrientationLock(Main_News.this, 3);
				}
			}
		});
	}

	/**
	 * Sends the news query with the current searchVendorId and searchCategoryId. It also clears
	 * visibleFlag, which blocks clicks until the 8609 response or an error restores it. The work
	 * is posted so that it can be called from the refresh listener and from onResume alike.
	 */
	private void requestNewsList() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						removeDialog(9);
					}

					appInfo.visibleFlag = false;
					loadingDialog = DialogHelper.showLoadingDialog(context, null);
					loadingDialog.show();

					RequestBuilder.OrderRequests.sendNewsQuery(false, Main_News.this, searchVendorId, searchCategoryId);
				} catch (Exception e) {}
			}
		});
	}
}
