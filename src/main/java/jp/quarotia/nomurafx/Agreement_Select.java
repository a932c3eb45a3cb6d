/*
 * Shows the user's executed-trade history and lets them narrow it by currency, new/close, ask/bid
 * and sort order, all inside one activity whose ViewFlipper holds four screens: the result pager
 * (child 0), a further screen reached from it (child 1), the filter form (child 2) and the
 * currency list (child 3). Radio-group callbacks only record indices; the search button turns
 * those indices into filter strings and sends the history query. onResponse then refills the
 * results list that the pager adapter was built with and refreshes the pager. The same
 * query-with-loading-dialog step is repeated from onResume, onValue, onNotify and the back button,
 * each time with the current four filter strings. A one-second clickable flag debounces taps, and
 * appInfo.visibleFlag blocks every click while a load started in onResume is pending.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.core.RequestBuilder;
import app.model.AgreementItem;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;
import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

// 成約絞込みActivity

public class Agreement_Select extends MainActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		INFORMATION.IntListener, AdapterView.OnItemClickListener {

	// 画面構成部品
	public ViewFlipper viewFlipper;

	LinearLayout firstLayout;
	TextView emptyText;

	/**
	 * Index 0 is the back button and index 1 the search (filter) button; onCreate wires both to
	 * onClick, and several paths disable or hide them while the screens change.
	 */
	Button navButtons[];
	/**
	 * Five bottom tab-bar buttons; each starts another activity with no transition animation and
	 * finishes this one.
	 */
	Button tabButtons[];

	// 選択項目グループ
	SegmentedRadioGroup_HighLow newCloseGroup, askBidGroup, sortGroup;
	/**
	 * Holders for whichever radio button was last toggled in code; the filter-form sync in onClick
	 * reassigns them from the groups' children.
	 */
	RadioButton newCloseButton, askBidButton, sortButton;

	// 選択項目値
	String selectedCurrency;
	/**
	 * Position in the AppUtils.getBranchNames(this, true) list picked on the currency screen; 0
	 * means no currency restriction and becomes a single space when searching.
	 */
	int selectedCurrencyIndex;
	/**
	 * Value sent in the query: a single space for all, otherwise "1" or "2"; it changes only when
	 * the search button copies it from newCloseIndex.
	 */
	String newCloseFilter;
	/**
	 * 0, 1 or 2 as set by onCheckedChanged; choosing a button alone does not change the running
	 * query.
	 */
	int newCloseIndex;
	/**
	 * Same encoding as newCloseFilter (space, "1" or "2"), derived from askBidIndex on search.
	 */
	String askBidFilter;
	int askBidIndex;
	/**
	 * Either "desc" or "asc"; set from descending on search and starts as "desc".
	 */
	String sortOrder;
	boolean descending;

	TextView titleText;
	TextView askNoText;
	TextView tradeText;
	TextView quantityText;
	TextView priceText;
	TextView divisionText;
	TextView swapText;
	TextView commissionText;
	TextView orderDateText;
	TextView dateText;

	LinearLayout curnoLayout;
	TextView curnoText;
	Button searchButton;

	RelativeLayout indicatorLayout;
	Button leftButton;
	Button rightButton;

	/**
	 * Displays curnoItems, which is rebuilt each time the currency screen opens.
	 */
	ItemListAdapter curnoAdapter;
	ListView curnoList;

	/**
	 * Debounce flag: cleared on a handled tap and restored by a handler callback one second later,
	 * so a second tap inside that second is ignored.
	 */
	boolean clickable = true;
	CircleFlowIndicator flowIndicator = null;
	ImageView curnoImage = null;
	ImageView askBidImage = null;
	ViewFlow viewFlow = null;
	/**
	 * The list instance passed to the pager adapter in onCreate; it is cleared and refilled in
	 * place instead of replaced, so the adapter keeps referring to the same list.
	 */
	ArrayList<AgreementItem> results = null;

	AgreementSelectPagerAdapter viewFlowAdapter = null;

	ArrayList<CurnoItem> curnoItems = null;
	View circleView1 = null;
	View circleView2 = null;
	View circleView3 = null;
	View circleView4 = null;
	View circleView5 = null;

	/**
	 * False from a search-button press until the next handled result; while false the result
	 * handler sets the pager adapter again so paging restarts.
	 */
	boolean loaded = true;

	/**
	 * Passes packets of type 100 or higher to appInfo.voidListener only while the result pager
	 * (child 0) is shown; the call runs on the UI thread and any exception from the listener is
	 * ignored.
	 */
	@Override
	public void onPacket(int command, int type, byte[] data) {
		super.onPacket(command, type, data);
		// 成約一覧表示中のみリスナーへ通知
		if (type >= 100 && viewFlipper.getDisplayedChild() == 0)
			handler.post(new Runnable() {
				public void run() {
					try {
						appInfo.voidListener.onDone();
					} catch (Exception e) {
					}
				}
			});
	}

	/**
	 * Handles the history-query result (command 8601): copies the returned items into results,
	 * then after 200 ms closes the loading dialog, recomputes the page count and refreshes the
	 * pager and its indicator.
	 */
	@Override
	public void onResponse(int command, byte[] data, Object response) {
		super.onResponse(command, data, response);

		if (response == null)
			return;
		// 検索結果
		if (command == 8601
				&& response instanceof ArrayList<?>) {
			// Unchecked cast: only the instanceof ArrayList test guards it, so the element type is
			// taken on trust from the command number.
			ArrayList<AgreementItem> items = (ArrayList<AgreementItem>) response;

			// Cleared first so a new result replaces rather than appends to the previous one.
			results.clear();

			for (AgreementItem item : items)
				results.add(item);

			// 検索結果件数表示とViewFlow更新
			handler.postDelayed(new Runnable() {
				public void run() {
					// The 200 ms delay keeps the dialog visible briefly and runs the UI updates on
					// the handler's thread.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							removeDialog(9);
						} catch (Exception e) {
						}
					}

					// 検索結果のページ数
					int pages;
					// Ten results per page, rounded up: 23 results give 23 % 10 = 3, so 2 + 1 = 3
					// pages; 20 give exactly 2; 0 give 0.
					if (results.size() % 10 == 0)
						pages = results.size() / 10;
					else
						pages = results.size() / 10 + 1;

					try {
						// When the remembered page counter is beyond the last page of the new
						// result, setting the adapter again resets the pager; a null pager or
						// adapter here is ignored.
						if (INFORMATION.sessionCounter > pages - 1)
							viewFlow.setAdapter(viewFlowAdapter);
					} catch (NullPointerException npe) {
					}
					// Shows or hides the "none" text according to the result count.
					appInfo.applyVisibility(results.size(), emptyText);

					// After a new search the adapter is set again so the pager starts from the
					// page reset in the search handler.
					if (!loaded)
						viewFlow.setAdapter(viewFlowAdapter);
					// Recycles the old page views before notifying, so the pager rebuilds its
					// pages from the refilled list.
					viewFlowAdapter.recycleViews();
					viewFlowAdapter.notifyDataSetChanged();

					appInfo.applyOrientationLock(Agreement_Select.this, 1);

					loaded = true;
					// Re-enables onClick, which onResume blocked before its query.
					appInfo.visibleFlag = true;

					// With no results the indicator shows a single white dot and both arrow
					// buttons are hidden, so paging cannot be attempted on an empty pager.
					if (results.size() == 0) {
						circleView1.setBackgroundResource(R.drawable.img_fling_white);
						circleView1.setVisibility(View.VISIBLE);
						circleView2.setVisibility(View.GONE);
						circleView3.setVisibility(View.GONE);
						circleView4.setVisibility(View.GONE);
						circleView5.setVisibility(View.GONE);
						leftButton.setVisibility(View.INVISIBLE);
						rightButton.setVisibility(View.INVISIBLE);
					}
				}
			}, 200);

			// A second delayed dismissal for empty results; it checks isShowing first, so it does
			// nothing if the first runnable already closed the dialog.
			if (results.size() == 0)
				handler.postDelayed(new Runnable() {
					public void run() {
						if (loadingDialog != null
								&& loadingDialog.isShowing())
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
							}
					}
				}, 200);
		}
	}

	/**
	 * Listener callback registered through appInfo.setIntListener in onResume; status 0 with an
	 * open connection reloads the history with the current filters.
	 */
	@Override
	public void onValue(int status) {
		if (status == 0) {
			if (client.isOpen()) {
				// コンテンツの更新
				handler.post(new Runnable() {
					public void run() {
						try {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show(); // ローディング
							// Emptied before the request so the pager does not keep showing the
							// previous result while loading.
							results.clear();

							RequestBuilder.OrderRequests.sendHistoryQuery(
									false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	/**
	 * On a request error, notifies appInfo.voidListener on the UI thread, but only while the
	 * result pager is shown.
	 */
	@Override
	public void onError(int command, int type) {
		super.onError(command, type);
		// 成約一覧表示中のみリスナーへ通知
		if (viewFlipper.getDisplayedChild() == 0)
			handler.post(new Runnable() {
				public void run() {
					try {
						appInfo.voidListener.onDone();
					} catch (Exception e) {
					}
				}
			});
	}

	/**
	 * Records the picked option as an index or flag only; nothing is sent until the search button
	 * converts these values into filter strings.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (group == newCloseGroup) {
			switch (checkedId) {
			case R.id.agreement_select_segment_all_new_close_btn:
				newCloseIndex = 0;
				break;
			case R.id.agreement_select_segment_new_btn:
				newCloseIndex = 1;
				break;
			case R.id.agreement_select_segment_close_btn:
				newCloseIndex = 2;
				break;
			}
		}

		if (group == askBidGroup) {
			switch (checkedId) {
			case R.id.agreement_select_segment_all_ask_bid_btn:
				askBidIndex = 0;
				break;
			case R.id.agreement_select_segment_ask_btn:
				askBidIndex = 1;
				break;
			case R.id.agreement_select_segment_bid_btn:
				askBidIndex = 2;
				break;
			}
		}

		if (group == sortGroup) {
			switch (checkedId) {
			case R.id.agreement_select_segment_asc_btn:
				descending = false;
				break;
			case R.id.agreement_select_segment_desc_btn:
				descending = true;
				break;
			}
		}
	}

	/**
	 * Dispatches every click of this activity; nothing happens while appInfo.visibleFlag is false.
	 */
	@Override
	public void onClick(View view) {
		// 読み込み中は操作を受け付けない
		if (appInfo.visibleFlag)
			switch (view.getId()) {
			// The back button acts by screen: from the result pager it leaves for the main menu,
			// from children 1 and 2 it returns to the pager and reloads, and from the currency
			// list it returns to the filter form.
			case R.id.agreement_select_navi_btn_back:
				// The results are cleared on every back press, whichever screen is shown.
				results.clear();
				// 戻るボタン押下時の挙動
				// 成約タブ
				if (viewFlipper.getDisplayedChild() == 0) {
					// From the result pager, back opens the main menu and finishes this activity.
					Intent nextActivity = new Intent(Agreement_Select.this,
							Main_Menu.class);
					startActivity(nextActivity);
					overridePendingTransition(0, 0);
					finish();
				}
				// 成約一覧タブ
				else if (viewFlipper.getDisplayedChild() == 1) {
					// Besides the debounce flag, the back button itself is disabled for one
					// second.
					if (clickable) {
						clickable = false;
						navButtons[0].setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								clickable = true;
								navButtons[0].setEnabled(true);
							}
						}, 1000);

						// Clears the two images before leaving child 1.
						askBidImage.setBackgroundDrawable(null);
						curnoImage.setBackgroundDrawable(null);

						viewFlipper
								.setInAnimation(AnimationUtils.loadAnimation(
										getBaseContext(),
										R.anim.slide_in_left));
						viewFlipper
								.setOutAnimation(AnimationUtils.loadAnimation(
										getBaseContext(),
										R.anim.slide_out_right));

						navButtons[1].setVisibility(View.VISIBLE);

						titleText.setText(R.string.agreement_view);
						viewFlipper.setDisplayedChild(0);

						// Reloads the history on return to the pager; the request is skipped if
						// the connection is closed, leaving results empty after the clear above.
						if (client.isOpen()) {
							handler.post(new Runnable() {
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try {
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											removeDialog(9);
										}

										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show(); // ローディング

										RequestBuilder.OrderRequests.sendHistoryQuery(
												false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
									} catch (Exception e) {
									}
								}
							});
						}
					}
				}
				// 成約絞込みタブ
				else if (viewFlipper.getDisplayedChild() == 2) {
					// Leaving the filter form discards unsent choices: the query still uses the
					// last filter strings, not the changed indices.
					if (clickable) {
						clickable = false;
						navButtons[0].setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								clickable = true;
								navButtons[0].setEnabled(true);
							}
						}, 1000);

						viewFlipper.setInAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.none));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.none));

						navButtons[1].setVisibility(View.VISIBLE);

						titleText.setText(R.string.agreement_view);
						viewFlipper.setDisplayedChild(0);

						if (client.isOpen()) {
							handler.post(new Runnable() {
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try {
										if (loadingDialog != null
												&& loadingDialog.isShowing()) {
											loadingDialog.dismiss();
											removeDialog(9);
										}

										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show(); // ローディング

										RequestBuilder.OrderRequests.sendHistoryQuery(
												false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
									} catch (Exception e) {
									}
								}
							});
						}
					}
				}
				// 通貨リストタブ
				else if (viewFlipper.getDisplayedChild() == 3) {
					// From the currency list back goes to the filter form without a reload; a
					// currency is adopted only through onItemClick.
					if (clickable) {
						clickable = false;
						navButtons[0].setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								clickable = true;
								navButtons[0].setEnabled(true);
							}
						}, 1000);

						viewFlipper.setInAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.slide_out_right));

						titleText.setText(R.string.agreement_search);
						viewFlipper.setDisplayedChild(2);

						appInfo.applyOrientationLock(this, 3);
					}
				}

				break;

			// Opens the filter form, only from the result pager, after syncing its controls to the
			// filters last sent.
			case R.id.agreement_select_navi_btn_search:
				// 絞込みボタン押下時
				// 成約タブ
				if (viewFlipper.getDisplayedChild() == 0) {
					if (clickable) {
						clickable = false;
						handler.postDelayed(new Runnable() {
							public void run() {
								clickable = true;
							}
						}, 1000);

						// 通貨選択項目値の画面への反映
						if (selectedCurrency.trim().equals("")) {
							// A blank currency filter shows the first branch name and index 0,
							// meaning all currencies.
							curnoText.setText(AppUtils
									.getBranchNames(this, true).get(0));
							selectedCurrencyIndex = 0;
						} else {
							// Otherwise finds the currency's position, calling getBranchNames
							// again on every pass; if no name matches, the text and index keep
							// their earlier values.
							for (int i = 0; i < AppUtils.getBranchNames(this, true)
									.size(); i++) {
								String temp2 = AppUtils.getBranchNames(this, true)
										.get(i);
								if (selectedCurrency.equals(temp2)) {
									curnoText
											.setText(AppUtils.toMiniFormat(selectedCurrency));
									selectedCurrencyIndex = i;
									break;
								}
							}
						}

						// トグルボタン選択項目値の画面への反映
						if (askBidFilter.trim().equals("")) {
							// Toggles the group child for the filter string last sent so the form
							// shows the active query; toggling an unchecked button fires
							// onCheckedChanged, which also rewrites the matching index.
							newCloseButton = (RadioButton) askBidGroup
									.getChildAt(0);
							newCloseButton.toggle();
						} else if (askBidFilter.equals("1")) {
							newCloseButton = (RadioButton) askBidGroup
									.getChildAt(2);
							newCloseButton.toggle();
						} else if (askBidFilter.equals("2")) {
							newCloseButton = (RadioButton) askBidGroup
									.getChildAt(1);
							newCloseButton.toggle();
						}

						if (newCloseFilter.trim().equals("")) {
							askBidButton = (RadioButton) newCloseGroup
									.getChildAt(0);
							askBidButton.toggle();
						} else if (newCloseFilter.equals("1")) {
							askBidButton = (RadioButton) newCloseGroup
									.getChildAt(1);
							askBidButton.toggle();
						} else if (newCloseFilter.equals("2")) {
							askBidButton = (RadioButton) newCloseGroup
									.getChildAt(2);
							askBidButton.toggle();
						}

						// Child 0 of the sort group is descending and child 1 ascending, as
						// onCheckedChanged also maps them.
						if (sortOrder.equals("desc")) {
							sortButton = (RadioButton) sortGroup.getChildAt(0);
							sortButton.toggle();
						} else if (sortOrder.equals("asc")) {
							sortButton = (RadioButton) sortGroup.getChildAt(1);
							sortButton.toggle();
						}

						// 絞込みタブ表示に切り替え
						viewFlipper.setInAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.none));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.none));

						// The filter button is hidden on the form and the back button gets another
						// background.
						navButtons[1].setVisibility(View.INVISIBLE);
						navButtons[0]
								.setBackgroundResource(R.drawable.btn_navi_5);

						titleText.setText(R.string.agreement_search);
						viewFlipper.setDisplayedChild(2);
					}
				}
				break;

			// Tab-bar buttons switch to another top-level screen and finish this one.
			case R.id.agreement_select_tab_bar_btn_close_open:
				Intent t1 = new Intent(this, Position_Select.class);
				startActivity(t1);
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.agreement_select_tab_bar_btn_chart:
				Intent t2 = new Intent(this, Main_Chart.class);
				startActivity(t2);
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.agreement_select_tab_bar_btn_sise_new:
				Intent t3 = new Intent(this, Main_Sise.class);
				startActivity(t3);
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.agreement_select_tab_bar_btn_news:
				Intent t4 = new Intent(this, Main_News.class);
				startActivity(t4);
				overridePendingTransition(0, 0);
				finish();
				break;

			case R.id.agreement_select_tab_bar_btn_menu:
				Intent t5 = new Intent(this, Main_Menu.class);
				startActivity(t5);
				overridePendingTransition(0, 0);
				finish();
				break;

			// Search on the filter form: converts the chosen indices into filter strings, returns
			// to the pager and sends the query.
			case R.id.agreement_select_search_btn:
				// 絞り込みタブの検索ボタン押下時の挙動
				if (clickable) {
					clickable = false;
					handler.postDelayed(new Runnable() {
						public void run() {
							clickable = true;
						}
					}, 1000);

					// With loaded false and page 0, the result handler sets the adapter again so
					// the new result opens on its first page.
					loaded = false;
					viewFlowAdapter.currentPage = 0;

					results.clear();
					// The pager is told about the now-empty list at once so it does not show the
					// old result while loading.
					viewFlowAdapter.notifyDataSetChanged();

					// Index 0 means every currency and is sent as a single space, as are the "all"
					// options below; e.g. index 3 sends the fourth branch name.
					if (selectedCurrencyIndex == 0)
						selectedCurrency = " ";
					else
						selectedCurrency = AppUtils.getBranchNames(this, true)
								.get(selectedCurrencyIndex);

					if (newCloseIndex == 0)
						newCloseFilter = " ";
					else if (newCloseIndex == 1)
						newCloseFilter = "1";
					else if (newCloseIndex == 2)
						newCloseFilter = "2";

					if (askBidIndex == 0)
						askBidFilter = " ";
					else if (askBidIndex == 1) {
						askBidFilter = "1";
					} else if (askBidIndex == 2) {
						askBidFilter = "2";
					}

					if (descending == true)
						sortOrder = "desc";
					else if (descending == false)
						sortOrder = "asc";

					viewFlipper.setInAnimation(AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.none));
					viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.none));

					navButtons[1].setVisibility(View.VISIBLE);

					titleText.setText(R.string.agreement_view);
					viewFlipper.setDisplayedChild(0);

					// 成約検索
					if (client.isOpen()) {
						// Posted to the handler so the portrait lock, dialog and request run after
						// the current click handling.
						handler.post(new Runnable() {
							public void run() {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								try {
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
										removeDialog(9);
									}

									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show(); // ローディング

									RequestBuilder.OrderRequests.sendHistoryQuery(
											false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
								} catch (Exception e) {
								}
							}
						});
					}
				}

				break;

			// Opens the currency list with the currency currently shown on the form checked and
			// scrolled into view.
			case R.id.agreement_select_ll_curno:
				// 通貨リストタブに切り替え
				if (clickable) {
					clickable = false;
					handler.postDelayed(new Runnable() {
						public void run() {
							clickable = true;
						}
					}, 1000);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					// Rebuilt from scratch on each opening so the check mark follows curnoText.
					curnoItems.clear();
					int position = 0;
					for (int i = 0; i < AppUtils.getBranchNames(this, true).size(); i++) {
						String temp2 = AppUtils.getBranchNames(this, true).get(i);
						// curnoText may hold either the full name or its mini format, so both are
						// compared; a row that matches gets the checked box and records its
						// position.
						if (curnoText.getText().toString().equals(temp2)
								|| curnoText
										.getText()
										.toString()
										.equals(AppUtils.toMiniFormat(temp2))) {
							curnoItems.add(new CurnoItem(0, QuoteFormatter
									.getFlagResourceId(this, "img_", temp2),
									AppUtils.toMiniFormat(temp2),
									R.drawable.img_checkbox_on));
							position = i;
						} else {
							curnoItems.add(new CurnoItem(0, QuoteFormatter
									.getFlagResourceId(this, "img_", temp2),
									AppUtils.toMiniFormat(temp2),
									R.drawable.fill));
						}
					}

					curnoAdapter.notifyDataSetChanged();

					// Scrolls to the checked row; with no match the position stays 0 and the list
					// starts at the top.
					curnoList.setSelection(position);

					titleText.setText(R.string.currency);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getBaseContext(),
							R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils
							.loadAnimation(getBaseContext(),
									R.anim.slide_out_left));

					viewFlipper.setDisplayedChild(3);
				}
				break;

			// Moves the pager one page left, only when it is not already on the first page.
			case R.id.agreement_select_indicator_btn_left:
				if (viewFlow.currentScreen > 0) {
					DebugLog.info("QQQ", "mCurrentScreen1 : "
							+ viewFlow.currentScreen);
					viewFlow.setSelection(viewFlow.currentScreen - 1);
				}
				break;

			case R.id.agreement_select_indicator_btn_right:
				
				// Moves one page right only when a later page exists; e.g. with 3 pages screens 0
				// and 1 can advance but 2 cannot.
				if (viewFlow.currentScreen < viewFlow.getViewsCount() - 1) {
					DebugLog.info("QQQ", "mCurrentScreen2 : "
							+ viewFlow.currentScreen);
					viewFlow.setSelection(viewFlow.currentScreen + 1);
				}

				break;

			default:
				break;
			}
	}

	/**
	 * Turning to landscape starts the chart activity without finishing this one, so this activity
	 * stays below it in the back stack.
	 */
	@Override
	// 画面回転時のライフサイクル
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent nextActivity = new Intent(Agreement_Select.this,
					Chart.class);
			startActivity(nextActivity);
			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The screen is kept on only if the network was connected when the activity was created.
		if (INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);

		setContentView(R.layout.agreement_select);

		// Resets the shared page counter that the result handler compares with the page count.
		INFORMATION.sessionCounter = 0;

		// 初期化処理
		// 画面構成部位付け
		navButtons = new Button[2];
		tabButtons = new Button[5];

		navButtons[0] = findViewById(R.id.agreement_select_navi_btn_back);
		navButtons[1] = findViewById(R.id.agreement_select_navi_btn_search);

		for (int i = 0; i < navButtons.length; i++)
			navButtons[i].setOnClickListener(this);

		tabButtons[0] = findViewById(R.id.agreement_select_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.agreement_select_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.agreement_select_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.agreement_select_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.agreement_select_tab_bar_btn_menu);

		for (int i = 0; i < tabButtons.length; i++)
			tabButtons[i].setOnClickListener(this);

		firstLayout = findViewById(R.id.agreement_select_ll_first);
		emptyText = findViewById(R.id.agreement_select_tv_none);

		viewFlipper = findViewById(R.id.agreement_select_vf);

		// プロパティ初期化処理
		results = new ArrayList<AgreementItem>();

		// 通貨一覧項目
		curnoItems = new ArrayList<CurnoItem>();
		curnoAdapter = new ItemListAdapter(this,
				R.layout.select_curno_item, curnoItems);

		curnoList = findViewById(R.id.agreement_select_lv_curno);
		curnoList.setAdapter(curnoAdapter);
		curnoList.setOnItemClickListener(this);

		titleText = findViewById(R.id.agreement_select_tv);

		// 成約一覧画面部位付け
		askNoText = findViewById(R.id.agreement_select_curno_ask_no);
		curnoImage = findViewById(R.id.agreement_select_curno_img);
		askBidImage = findViewById(R.id.agreement_select_ask_bid_img);
		tradeText = findViewById(R.id.agreement_select_trade);
		quantityText = findViewById(R.id.agreement_select_quantity);
		priceText = findViewById(R.id.agreement_select_price);
		divisionText = findViewById(R.id.agreement_select_division);
		swapText = findViewById(R.id.agreement_select_swap);
		commissionText = findViewById(R.id.agreement_select_commission);
		orderDateText = findViewById(R.id.agreement_select_order_date);
		dateText = findViewById(R.id.agreement_select_date);

		curnoLayout = findViewById(R.id.agreement_select_ll_curno);
		curnoLayout.setOnClickListener(this);
		curnoText = findViewById(R.id.agreement_select_txt_curno);

		circleView1 = findViewById(R.id.agreement_select_circle_1);
		circleView2 = findViewById(R.id.agreement_select_circle_2);
		circleView3 = findViewById(R.id.agreement_select_circle_3);
		circleView4 = findViewById(R.id.agreement_select_circle_4);
		circleView5 = findViewById(R.id.agreement_select_circle_5);

		// 成約絞込み画面部位付け
		searchButton = findViewById(R.id.agreement_select_search_btn);
		searchButton.setOnClickListener(this);

		newCloseGroup = findViewById(R.id.agreement_select_segment_target_new_close);
		newCloseGroup.setOnCheckedChangeListener(this);
		askBidGroup = findViewById(R.id.agreement_select_segment_target_ask_bid);
		askBidGroup.setOnCheckedChangeListener(this);
		sortGroup = findViewById(R.id.agreement_select_segment_target_asc_desc);
		sortGroup.setOnCheckedChangeListener(this);

		// 初期選択項目値のセット
		newCloseButton = ((RadioButton) newCloseGroup.getChildAt(0));
		askBidButton = ((RadioButton) askBidGroup.getChildAt(0));
		sortButton = ((RadioButton) sortGroup.getChildAt(0));

		// Starts with the first option of each group selected, matching the defaults set just
		// below.
		newCloseButton.toggle();
		askBidButton.toggle();
		sortButton.toggle();

		// Single spaces mean no restriction; the query starts unfiltered and sorted descending.
		selectedCurrency = " ";
		newCloseFilter = " ";
		askBidFilter = " ";
		sortOrder = "desc";

		viewFlow = findViewById(R.id.agreement_select_viewflow);
		
		indicatorLayout = findViewById(R.id.agreement_select_indicator_ll);
		leftButton = findViewById(R.id.agreement_select_indicator_btn_left);
		rightButton = findViewById(R.id.agreement_select_indicator_btn_right);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		// The arrows stay hidden until the pager adapter shows them.
		leftButton.setVisibility(View.INVISIBLE);
		rightButton.setVisibility(View.INVISIBLE);

		// The adapter gets the flipper, navigation buttons, detail views, indicator dots, arrows
		// and the results list, so it can drive the detail screen and the indicator itself.
		viewFlowAdapter = new AgreementSelectPagerAdapter(this,
				R.layout.agreement_select_viewflow, appInfo, viewFlow, viewFlipper, navButtons[0],
				navButtons[1], titleText, askNoText, tradeText, quantityText,
				priceText, divisionText, swapText, commissionText,
				orderDateText, dateText, curnoImage, askBidImage, results, 1,
				client, circleView1, circleView2, circleView3, circleView4,
				circleView5, leftButton, rightButton);

		flowIndicator = findViewById(R.id.agreement_select_indicator);
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(viewFlowAdapter);

		// プッシュ通知からの起動時アクション
		AppUtils.hasPushData(this);
	}

	/**
	 * Frees view memory on destruction, clears the adapter's active instances and releases the
	 * pager.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Viewの使用メモリ開放
		AppUtils.recycleView(getWindow().getDecorView());
		AgreementSelectPagerAdapter.clearActiveAdapters();
		viewFlow.release();
		AppUtils.recycleView(findViewById(R.id.agreement_select_ondestroy));
		System.gc();
	}

	/**
	 * A tap in the currency list records the chosen currency and slides back to the filter form;
	 * the query still waits for the search button.
	 */
	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		// 連打防止処理
		if (clickable) {
			clickable = false;
			handler.postDelayed(new Runnable() {
				public void run() {
					clickable = true;
				}
			}, 1000);

			// Only a tap while the currency list is shown changes the selection; e.g. position 2
			// shows the mini format of the third branch name and sets index 2.
			if (viewFlipper.getDisplayedChild() == 3) {
				curnoText.setText(AppUtils.toMiniFormat(AppUtils
						.getBranchNames(this, true).get(position)));
				selectedCurrencyIndex = position;
			}

			titleText.setText(R.string.agreement_search);
			appInfo.applyOrientationLock(this, 3);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
					getBaseContext(),
					R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					getBaseContext(),
					R.anim.slide_out_right));

			viewFlipper.setDisplayedChild(2);
		}
	}

	/**
	 * Clears the adapter's active instances whenever the activity leaves the foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		AgreementSelectPagerAdapter.clearActiveAdapters();
	}

	@Override
	public void onResume() {
		super.onResume();
		client.retainRealRequests();

		// If the launcher has not finished starting up, this activity closes instead of loading
		// data.
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		// Reloads only when the result pager is shown and the connection is open; other screens
		// keep their state.
		if (viewFlipper.getDisplayedChild() == 0 && client.isOpen()) {
			handler.post(new Runnable() {
				public void run() {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					try {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							removeDialog(9);
						}

						// Blocks all clicks until the result handler sets the flag again.
						appInfo.visibleFlag = false;
						loadingDialog = DialogHelper.showLoadingDialog(context, null);
						loadingDialog.show(); // ローディング

						RequestBuilder.OrderRequests.sendHistoryQuery(
								false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
					} catch (Exception e) {
					}
				}
			});
		}

		// Registers this activity to receive onValue callbacks.
		appInfo.setIntListener(this);
	}

	/**
	 * A push-style notification with command 8951 reloads the history while the result pager is
	 * shown; notifications with null data are ignored.
	 */
	@Override
	public void onNotify(int command, byte[] data, Object response) {
		super.onNotify(command, data, response);

		if (data == null)
			return;
		switch (command) {
		case 8951:
			if (viewFlipper != null
					&& viewFlipper.getDisplayedChild() == 0 && client.isOpen())
				handler.post(new Runnable() {
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}

							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show(); // ローディング

							results.clear();

							RequestBuilder.OrderRequests.sendHistoryQuery(
									false, Agreement_Select.this, appInfo, selectedCurrency, newCloseFilter, askBidFilter, sortOrder);
						} catch (Exception e) {
						}
					}
				});

			break;
		}
	}

	/**
	 * Back shows the application's exit dialog instead of closing this activity.
	 */
	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(this, false);
	}
}
