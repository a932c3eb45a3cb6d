/*
 * Shows notices as pages of a ViewFlow inside the Notice activity group. It fetches the list from
 * the server client and keeps it current from pushed notifications. onResume sends a list query or
 * a detail request, depending on appInfo's main tab index. onResponse parses fixed-width replies
 * into noticeItems, a list the adapter shares, and onNotify inserts, replaces or removes entries
 * in that same list. The back button, tab host, view flipper and detail views are static members
 * of Notice, shared with the parent. Tabs stay disabled until a reply, error or packet callback
 * re-enables them, and taps are ignored while appInfo.visibleFlag is false.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.model.HtmlFormatter;
import app.model.NoticeItem;
import app.core.RequestBuilder;
import app.ui.DialogHelper;
import app.ui.AppUtils;
import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Registered as appInfo's IntListener in onResume, so onValue receives the list-reload and
 * open-detail requests.
 */
public class Notice_Notice extends MainActivity implements View.OnClickListener, INFORMATION.IntListener {
	
	/**
	 * Shared by reference with the adapter, so any edit made here appears on the next
	 * notifyDataSetChanged. The date of entry 0 is the one saved as the last notice date.
	 */
	ArrayList<NoticeItem> noticeItems = null;
	NoticeViewFlowAdapter2 adapter = null;
	CircleFlowIndicator pageIndicator = null;
	ViewFlow viewFlow = null;
	
	boolean autoLoad = true;
	LinearLayout contentLayout;
	TextView emptyText;
	Button backButton;
	Button indicatorLeftButton;
	Button indicatorRightButton;
	RelativeLayout indicatorLayout;
	/**
	 * Five page dots handed to the adapter; on an empty list only the first is shown.
	 */
	View emptyCircle1 = null;
	View emptyCircle2 = null;
	View emptyCircle3 = null;
	View emptyCircle4 = null;
	View emptyCircle5 = null;
	
	ViewFlipper flipper;
	TabHost tabHost;
	WebView webView;
	TextView detailDatetime;
	TextView subtitleText;
	TextView tabLabelLeft;
	TextView tabLabelRight;
	
	// 親のActivityGroup
	ActivityGroup parentGroup;
	
	/**
	 * Scratch fields filled record by record while a list reply is parsed; afterwards they hold
	 * the last record's values.
	 */
	String updateTime;
	String itemKey;
	String itemTitle;
	String itemBody;
	String itemUrl;
	String itemDateText;
	String itemType;
	
	/**
	 * Fields of the latest pushed notification parsed in onNotify, plus flags that record whether
	 * it was new, replaced an entry or removed one.
	 */
	String itemKind;
	String itemId;
	String pushTitle;
	String pushBody;
	String pushDate;
	String pushStatus;
	boolean itemIsNew;
	boolean itemReplaced;
	boolean itemRemoved;
	/**
	 * Id of the notice whose detail onValue last requested; onResume requests it again when the
	 * detail page is current.
	 */
	String selectedItemId;
	
	@Override
	public void setNoticeCount(int noticeListCount) {
		// Once the parent has stored the count, the badge is shown on the UI thread if unread push
		// notices exist; this hook never hides it.
		super.setNoticeCount(noticeListCount);
		if (appInfo.getPushNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {
				public void run() {
					if (parentGroup instanceof Notice) {
						try {
							((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) { }
					}
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on only if the network was connected when the activity was created.
		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		setContentView(R.layout.notice_notice);
		
		appInfo = (INFORMATION) getApplicationContext();
		
		appInfo.applySensorOrientation(this,true);
		
		// Reset on each creation and compared with the page count after every list update to
		// decide whether the adapter is reattached.
		INFORMATION.sessionCounter = 0;
		noticeItems = new ArrayList<NoticeItem>();

		// Read once from Notice's static fields, so these reference whatever widgets the parent
		// group holds when this activity is created.
		backButton = Notice.backButton;
		tabHost = Notice.tabHost;
		tabLabelLeft = Notice.customerTab;
		tabLabelRight = Notice.pushTab;
		flipper = Notice.viewFlipper;

		emptyCircle1 = findViewById(R.id.notice_notice_circle_1);
		emptyCircle2 = findViewById(R.id.notice_notice_circle_2);
		emptyCircle3 = findViewById(R.id.notice_notice_circle_3);
		emptyCircle4 = findViewById(R.id.notice_notice_circle_4);
		emptyCircle5 = findViewById(R.id.notice_notice_circle_5);

		contentLayout = findViewById(R.id.notice_notice_ll);
		emptyText = findViewById(R.id.notice_notice_tv_none);
		viewFlow = findViewById(R.id.notice_notice_viewflow);
		
		indicatorLayout = findViewById(R.id.notice_notice_indicator_ll);
		indicatorLeftButton = findViewById(R.id.notice_notice_indicator_btn_left);
		indicatorRightButton = findViewById(R.id.notice_notice_indicator_btn_right);
		
		indicatorLeftButton.setOnClickListener(this);
		indicatorRightButton.setOnClickListener(this);
		
		// Both arrows start hidden; the adapter receives both buttons, and the empty-list path in
		// onResponse hides them again.
		indicatorLeftButton.setVisibility(View.INVISIBLE);
		indicatorRightButton.setVisibility(View.INVISIBLE);
		
		// 親のActivityGroup
		parentGroup = (ActivityGroup) this.getParent();

		// The adapter gets this same noticeItems instance, so later edits to the list show up on a
		// refresh without being passed again.
		adapter = new NoticeViewFlowAdapter2(this, 
				appInfo, 
				viewFlow, 
				noticeItems, 
				1, 
				client, 
				emptyCircle1, 
				emptyCircle2, 
				emptyCircle3, 
				emptyCircle4, 
				emptyCircle5,
				indicatorLeftButton,
				indicatorRightButton, 
				backButton,
				flipper,
				tabHost,
				tabLabelLeft,
				tabLabelRight,
				parentGroup,
				badgeView
				);
		pageIndicator = findViewById(R.id.notice_notice_indicator);
		viewFlow.setFlowIndicator(pageIndicator);
		viewFlow.setAdapter(adapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the void listener only while it still points at this adapter, so a listener
		// installed by another screen is left in place.
		if (appInfo != null && appInfo.voidListener == adapter) {
			appInfo.setVoidListener(null);
		}
		AppUtils.recycleView(findViewById(R.id.notice_notice_ll));
		try { noticeItems.clear(); } catch (Exception e) { }
		NoticeViewFlowAdapter2.clearAdapters();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		try {
			String lastDate;
			// Saves the date of entry 0 as both last-notice dates. An empty list, or any failure,
			// stores the all-zero date string instead.
			if (noticeItems.size() > 0) {
				lastDate = noticeItems.get(0).dateTime;
			} else {
				lastDate = "0000/00/00 00:00:00";
			}
			appInfo.setAllNoticeLastDate(lastDate);
			appInfo.setAllNoticeLastDateLogin(lastDate);
		} catch (Exception e) {
			appInfo.setAllNoticeLastDate("0000/00/00 00:00:00");
			appInfo.setAllNoticeLastDateLogin("0000/00/00 00:00:00");
		}

		// The dismissal is posted to the UI thread; removeDialog(9) also drops the activity's
		// managed copy of the dialog.
		handler.post(new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
						removeDialog(9);
					} catch (Exception e) {	}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		client.retainRealRequests();
		
		// If the launcher is not ready, the screen closes before it touches any shared widget or
		// registers its listener.
		if (!LauncherActivity.ready) {
			finish();
			return;
		} else {
			backButton.setOnClickListener(this);
			// Tabs 1 and 2 and both labels stay disabled until onResponse, onPacket or onError
			// enables them, so the tab cannot change while a request is pending.
			tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
			tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
			tabLabelLeft.setEnabled(false);
			tabLabelRight.setEnabled(false);
			if (client.isOpen()) {
				// Index 0 means the list page is shown and index 1 the detail page, as set by
				// onValue and by the back button; each branch reloads what its page displays.
				if (appInfo.getMainTabIndex() == 0) {
					handler.post(new Runnable() {
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
								}
								
								// Taps are ignored until a list reply sets this flag back to true.
								appInfo.visibleFlag = false;
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();

								// お知らせ一覧を取得
								RequestBuilder.OrderRequests.sendDisplaySettingQuery(false, Notice_Notice.this, appInfo);
								
							} catch (Exception e) { }
						}
					});
				} else if (appInfo.getMainTabIndex() == 1) {
					handler.post(new Runnable() {
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
								}
								
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								
								// 指定したitemIdの詳細をリクエスト
								RequestBuilder.OrderRequests.sendPhoneRequest(false, 
										Notice_Notice.this, 
										appInfo, 
										selectedItemId
										);
								
								appInfo.setMainTabIndex(1);
							} catch (Exception e) { }
						}
					});
				}
			}
			// Reached only when the launcher is ready, so onValue calls are accepted only after a
			// successful resume.
			appInfo.setIntListener(this);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The back key opens the exit dialog instead of leaving the screen.
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void setLastLoginDate(String lastLoginDate) {
		super.setLastLoginDate(lastLoginDate);
		// The badge is shown when the stored login date leaves a newer login notice; this hook
		// never hides it.
		if (appInfo.hasNewLoginNotice()) {
			handler.post(new Runnable() {
				public void run() {
					if (parentGroup instanceof Notice) {
						try {
							((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) { }
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		if (appInfo.visibleFlag) {
			switch (v.getId()) {
				case R.id.notice_navi_btn_back:
					// Back acts only on tab 0. From the list (index 0) it goes to Main_Menu; from
					// the detail page (index 1) it slides back to the list and reloads it.
					if (tabHost.getCurrentTab() == 0) {
						if (appInfo.getMainTabIndex() == 0) {
							Intent intent = new Intent(this, Main_Menu.class);
							startActivity(intent);
							finish();
						} else if (appInfo.getMainTabIndex() == 1) {
							// Disabled for 1000 ms so that repeated taps during the slide do not
							// start a second transition or request.
							backButton.setEnabled(false);
							handler.postDelayed(new Runnable() {
								public void run() {
									backButton.setEnabled(true);
								}
							}, 1000);
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							tabHost.setCurrentTab(0);
							appInfo.setMainTabIndex(0);
							flipper.setDisplayedChild(0);
							if (client.isOpen()) {
								handler.post(new Runnable() {
									public void run() {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
												removeDialog(9);
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											// お知らせ一覧を取得
											RequestBuilder.OrderRequests.sendDisplaySettingQuery(false, Notice_Notice.this, appInfo);
										} catch (Exception e) { }
									}
								});
							}
						}
					}
					break;
				case R.id.notice_notice_indicator_btn_left:
					// Selection stays within pages 0 to getViewsCount()-1; for example, with 3
					// pages the right arrow does nothing on page 2.
					if (viewFlow.currentScreen > 0) {
						int next = viewFlow.currentScreen - 1;
						viewFlow.setSelection(next);
					}
					break;
				case R.id.notice_notice_indicator_btn_right:
					if (viewFlow.currentScreen < viewFlow.getViewsCount() - 1) {
						int next = viewFlow.currentScreen + 1;
						viewFlow.setSelection(next);
					}
					break;
			}
		}
	}

	@Override
	public void onPacket(int packetSize, int packetid, byte[] lastPacket) {
		super.onPacket(packetSize, packetid, lastPacket);
		// Packet ids of 100 and above re-enable the tabs and signal the void listener; if no
		// listener is set, the call throws inside the try and is ignored.
		if (packetid >= 100) {
			handler.post(new Runnable() {
				public void run() {
					try {
						tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
						tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
						tabLabelLeft.setEnabled(true);
						tabLabelRight.setEnabled(true);
						appInfo.voidListener.onDone();
					} catch (Exception e) { }
				}
			});
		}
	}

	@Override
	public void onResponse(int request, byte[] result, Object reserved) {
		super.onResponse(request, result, reserved);
		if (result != null) {
			// Reply 8371 carries detail text after a 140-byte header. The text is trimmed, its
			// newlines become <BR> tags, and after 200 ms the HTML is shown in the shared detail
			// WebView.
			if (request == 8371) {
				handler.postDelayed(new Runnable() {
					public void run() {
						String html = HtmlFormatter.format(new String(result, 140, result.length - 140).trim().replaceAll("\n", "<BR>"));
						Notice.detailWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

						if (loadingDialog != null && loadingDialog.isShowing()) {
							try { loadingDialog.dismiss(); } catch (Exception e) { }
						}
						
						tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
						tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
						tabLabelLeft.setEnabled(true);
						tabLabelRight.setEnabled(true);
						backButton.setEnabled(true);
						
						// Taps are allowed again and the orientation lock is applied only once the
						// detail text is on screen.
						appInfo.visibleFlag = true;
						appInfo.applyOrientationLock(Notice_Notice.this, 1);
					}
				}, 200);
			}
			else if (result != null && request == 8605) {
				updateTime = new String(result, 140, 8).trim();
				int itemCount = 0;
				try { itemCount = Integer.parseInt(new String(result, 218, 4).trim()); } catch (Exception e) { itemCount = 0; }
				// The list is cleared first, so each reply replaces it instead of appending to it.
				noticeItems.clear();
				for (int i = 0; i < itemCount; i++) {
					int top = i * 232;
					itemKey = new String(result, top + 222, 20).trim();
					itemTitle = new String(result, top + 242, 25).trim();
					// The 150 body bytes go into a 200-byte buffer; trim removes the zero-filled
					// tail because it drops every character at or below a space.
					byte[] buf = new byte[200];
					System.arraycopy(result, top + 267, buf, 0, 150);
					itemBody = new String(buf).trim();
					itemUrl = new String(result, top + 417, 25).trim();
					itemDateText = new String(result, top + 442, 10).trim();
					itemType = new String(result, top + 452, 2).trim();
					int isNew = 0;
					// isNew holds a drawable id, and 0 means no badge.
					if (appInfo.isNewerThanLastNotice(itemTitle)) { isNew = R.drawable.img_badge_new; }
					// Even rows get a white background and odd rows gray, so the rows alternate.
					if (i % 2 == 0) {
						noticeItems.add(new NoticeItem(R.drawable.bg_list_item_white, itemTitle, itemBody, itemDateText, itemKey, itemUrl, itemType, isNew)); 
					} else {
						noticeItems.add(new NoticeItem(R.drawable.bg_list_item_gray, itemTitle, itemBody, itemDateText, itemKey, itemUrl, itemType, isNew));
					}
				}
				
				// The list is already filled on the calling thread; only the UI work is posted,
				// with a 200 ms delay.
				handler.postDelayed(new Runnable() {
					public void run() {
						
						// The badge is visible if either unread count is positive, and hidden
						// otherwise.
						if (appInfo.getCustomerNoticeNotReadCount() > 0 || appInfo.getPushNoticeNotReadCount() > 0) {
							if (parentGroup instanceof Notice) {
								((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
							}
						} else {
							if (parentGroup instanceof Notice) {
								((Notice) parentGroup).menuBadge.setVisibility(View.INVISIBLE);
							}
						}
						
						try {
							// The date of entry 0 becomes the last notice date; on an empty list
							// get(0) throws and the old value is kept.
							appInfo.setAllNoticeLastDate(noticeItems.get(0).dateTime);
						} catch (Exception e) { }

						// Pages needed at 10 items each, rounded up: 23 items give 3 pages, 20
						// give 2 and none gives 0.
						int viewCountNeed = 0;
						if (noticeItems.size() % 10 == 0) {
							viewCountNeed = noticeItems.size() / 10;
						} else {
							viewCountNeed = noticeItems.size() / 10 + 1;
						}
						
						try {
							// The adapter is reattached once the session counter reaches the page
							// count; for example, counter 0 with no items gives 0 > -1, so it is
							// reattached.
							if (INFORMATION.sessionCounter > viewCountNeed - 1) {
								viewFlow.setAdapter(adapter);
							}
						} catch (NullPointerException e) { }
						
						if (loadingDialog != null && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
								removeDialog(9);
							} catch (Exception e) { }
						}
						
						appInfo.applyVisibility(
								noticeItems.size(),
								emptyText
								);
						adapter.clearPageViews();
						adapter.notifyDataSetChanged();
						
						appInfo.visibleFlag = true;
						appInfo.applyOrientationLock(Notice_Notice.this, 1);
						tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
						tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
						tabLabelLeft.setEnabled(true);
						tabLabelRight.setEnabled(true);
						
						try {
							// The adapter's holder may not exist before any page has been built,
							// so a null pointer here is caught.
							adapter.holder.actionButton.setEnabled(true);
						} catch (NullPointerException e) { }
						
						// With no notices, only the first dot shows, using the white fling image,
						// and both arrows are hidden.
						if (noticeItems.size() == 0) {
							emptyCircle1.setBackgroundResource(R.drawable.img_fling_white);
							emptyCircle1.setVisibility(View.VISIBLE);
							emptyCircle2.setVisibility(View.GONE);
							emptyCircle3.setVisibility(View.GONE);
							emptyCircle4.setVisibility(View.GONE);
							emptyCircle5.setVisibility(View.GONE);
							indicatorLeftButton.setVisibility(View.INVISIBLE);
							indicatorRightButton.setVisibility(View.INVISIBLE);
						}
					}
				}, 200);
				
				// A second 200 ms task for the empty case also dismisses the dialog and applies
				// the orientation lock.
				if (noticeItems.size() == 0) {
					handler.postDelayed(new Runnable() {
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
									appInfo.applyOrientationLock(Notice_Notice.this, 1);
								} catch (Exception e) { }
							}
						}
					}, 200);
				}
				
			}
		}
	}

	@Override
	public void onValue(int type) {
		// Type 0 reloads the list and type 2 opens the detail of item defaultLabel, which counts
		// from 1; other types are ignored.
		if (type == 0) {
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {
						try {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							// お知らせ一覧を取得
							RequestBuilder.OrderRequests.sendDisplaySettingQuery(false, Notice_Notice.this, appInfo);
						} catch (Exception e) { }
					}
				});
			}
		} else if (type == 2) {
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {
						try {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							// A defaultLabel of 3 selects index 2. An out-of-range label throws
							// here, so no request is sent and the page does not switch, although
							// the old dialog has already been dismissed.
							selectedItemId = noticeItems.get(appInfo.defaultLabel - 1).id;
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							// お知らせ内容を取得
							RequestBuilder.OrderRequests.sendPhoneRequest(false, Notice_Notice.this, appInfo, selectedItemId);
							
							// The flipper slides to the detail page only when the list is showing;
							// opening again while on detail just requests the body again.
							if (flipper.getDisplayedChild() == 0) {
								flipper.setInAnimation(AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_in_right));
								flipper.setOutAnimation(AnimationUtils.loadAnimation(client.getContext(), R.anim.slide_out_left));
								flipper.setDisplayedChild(1);
								
								detailDatetime = Notice.detailDatetime;
								subtitleText = Notice.detailTitle;
								webView = Notice.detailWebView;
								
								// Until the 8371 reply brings the body, the detail view is cleared
								// with formatted empty HTML and filled with the item's date and
								// title. The item's URL is kept as the WebView's tag.
								String html = HtmlFormatter.format("");
								webView.loadData(html, "text/html", "UTF-8");
								detailDatetime.setText(noticeItems.get(appInfo.defaultLabel - 1).dateTime);
								subtitleText.setText(noticeItems.get(appInfo.defaultLabel - 1).title);
								webView.setTag(noticeItems.get(appInfo.defaultLabel - 1).url);
								
								// Index 1 makes onResume and the back button treat the detail page
								// as the current one.
								appInfo.setMainTabIndex(1);
							}
						} catch (Exception e) { }
					}
				});
			}
		}
	}

	@Override
	public void onError(int request, int code) {
		super.onError(request, code);
		handler.post(new Runnable() {
			public void run() {
				try {
					tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
					tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
					tabLabelLeft.setEnabled(true);
					tabLabelRight.setEnabled(true);
					appInfo.voidListener.onDone();
				} catch (Exception e) { }
				// Applied outside the try, so the lock runs even when enabling the tabs or the
				// listener call fails.
				appInfo.applyOrientationLock(Notice_Notice.this, 1);
			}
		});
		// The loading dialog is dismissed 200 ms later, whichever request failed.
		handler.postDelayed(new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (Exception e) { }
				}
			}
		}, 200);
	}

	@Override
	public void onNotify(int request, byte[] result, Object reserved) {
		super.onNotify(request, result, reserved);
		handler.post(new Runnable() {
			public void run() {
				// Push 504 is fixed-width: kind 3 bytes at 0, id 50 at 3, title 25 at 53, body 150
				// at 78, then 2-byte date and status fields at 228 and 230. It is ignored when the
				// flipper is missing or the user is not logged in.
				if (result != null && request == 504) {
					if (flipper != null && appInfo.isLoggedIn()) {
						String kind = new String(result, 0, 3).trim();
						// For kind 1, bytes 53 to 78 are stored as the last login notice date, and
						// the badge is shown if that makes a login notice new.
						if (kind.equals("1")) {
							appInfo.setAllNoticeLastDateLogin(new String(result, 53, 25).trim());
							if (appInfo.hasNewLoginNotice()) {
								if (parentGroup instanceof Notice) {
									try {
										((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
									} catch (Exception e) { }
								}
							}
						}
						// The list is edited only while the list page is displayed; on the detail
						// page the push changes nothing beyond the date above.
						if (flipper.getDisplayedChild() == 0) {
							itemKind = new String(result, 0, 3).trim();
							itemId = new String(result, 3, 50).trim();
							pushTitle = new String(result, 53, 25).trim();
							byte[] buf = new byte[200];
							System.arraycopy(result, 78, buf, 0, 150);
							pushBody = new String(buf).trim();
							pushDate = new String(result, 228, 2).trim();
							pushStatus = new String(result, 230, 2).trim();
							
							itemIsNew = true;
							
							int isNew = 0;
							// Only kinds 1 and 2 can carry the new badge.
							if ((itemKind.equals("1") || itemKind.equals("2")) && appInfo.isNewerThanLastNotice(pushTitle)) { isNew = R.drawable.img_badge_new; }
							
							NoticeItem item = new NoticeItem(R.drawable.bg_list_item_white, pushTitle, pushBody, itemKind, itemId, pushDate, itemKind, isNew);
							
							// Status 9 or A applies the push. Kind 1 inserts at the top unless its
							// id is already listed, kind 2 replaces the entry with the same id,
							// and kind 3 removes that entry only when the status is A.
							if (pushStatus.trim().equals("9") || pushStatus.trim().equals("A")) {
								if (itemKind.equals("1")) {
									// At 50 or more entries, a new item first drops index 49 and
									// then goes in at index 0, so a full list of 50 stays at 50.
									if (noticeItems.size() >= 50) {
										// itemIsNew ends false only when an id matches; with no
										// match it stays true.
										for (int i = 0; i < noticeItems.size(); i++) {
											if (itemId.equals(noticeItems.get(i).id)) {
												itemIsNew = false;
												break;
											} else {
												itemIsNew = true;
											}
										}
										if (itemIsNew) {
											noticeItems.remove(49);
											noticeItems.add(0, item);
										}
									} else {
										if (noticeItems.size() == 0) {
											noticeItems.add(0, item);
										} else {
											for (int i = 0; i < noticeItems.size(); i++) {
												if (itemId.equals(noticeItems.get(i).id)) {
													itemIsNew = false;
													break;
												} else {
													itemIsNew = true;
												}
											}
											if (itemIsNew) {
												noticeItems.add(0, item);
											}
										}
									}
								}
								else if (itemKind.equals("2")) {
									for (int i = 0; i < noticeItems.size(); i++) {
										if (itemId.equals(noticeItems.get(i).id)) {
											noticeItems.set(i, item);
											itemReplaced = true;
											break;
										} else {
											itemReplaced = false;
										}
									}
								}
								else if (pushStatus.trim().equals("A") && itemKind.equals("3")) {
									for (int i = 0; i < noticeItems.size(); i++) {
										if (itemId.equals(noticeItems.get(i).id)) {
											noticeItems.remove(i);
											itemRemoved = true;
											break;
										} else {
											itemRemoved = false;
										}
									}
								}
							}
							
							// itemIsNew starts true for each push and only a duplicate of kind 1
							// clears it, so replacements and removals also reach this refresh.
							if (itemIsNew) {
								
								try {
									// The adapter's action button is disabled while the list
									// refreshes and enabled again at the end; a missing holder is
									// ignored.
									adapter.holder.actionButton.setEnabled(false);
								} catch (NullPointerException e) { }
								
								if (noticeItems.size() == 0) {
									noticeItems.clear();
									adapter.notifyDataSetChanged();
								}
								
								// Same rounding as for the list reply: 10 items per page, rounded
								// up.
								int viewCountNeed = 0;
								if (noticeItems.size() % 10 == 0) {
									viewCountNeed = noticeItems.size() / 10;
								} else {
									viewCountNeed = noticeItems.size() / 10 + 1;
								}
								
								try {
									if (INFORMATION.sessionCounter > viewCountNeed - 1) {
										viewFlow.setAdapter(adapter);
									}
								} catch (NullPointerException e) { }
								
								appInfo.applyVisibility(
										noticeItems.size(),
										emptyText
										);
								
								// Each kind refreshes only when it changed the list: inserts
								// always, replacements and removals only when an id matched.
								if (pushStatus.trim().equals("9") || pushStatus.trim().equals("A")) {
									if (itemKind.equals("1")) {
										adapter.notifyDataSetChanged();
									}
									else if (itemKind.equals("2")) {
										if (itemReplaced) {
											adapter.notifyDataSetChanged();
										}
									}
									else if (pushStatus.trim().equals("A") && itemKind.equals("3")) {
										if (itemRemoved) {
											adapter.notifyDataSetChanged();
											try {
												// After a removal, the login last date follows the
												// new first entry, and an empty list resets both
												// last dates to the all-zero date string. The badge
												// then reflects a new login notice or any unread
												// customer notices.
												if (noticeItems.size() > 0) {
													String lastDate = noticeItems.get(0).dateTime;
													appInfo.setAllNoticeLastDateLogin(lastDate);
												} else {
													appInfo.setAllNoticeLastDate("0000/00/00 00:00:00");
													appInfo.setAllNoticeLastDateLogin("0000/00/00 00:00:00");
												}
												if (parentGroup instanceof Notice) {
													if (appInfo.hasNewLoginNotice() || appInfo.getCustomerNoticeNotReadCount() > 0) {
														((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
													} else {
														((Notice) parentGroup).menuBadge.setVisibility(View.INVISIBLE);
													}
												}
											} catch (Exception e) { }
										}
									}
								}
								
								try {
									adapter.holder.actionButton.setEnabled(true);
								} catch (NullPointerException e) { }
								
							}
						}
					}
				}
				else if (result != null && request == 8956) {
					if (appInfo.isLoggedIn()) {
						String unread = new String(result, 11, 3).trim();
						if (unread.equals("1")) {
							appInfo.setCustomerNoticeNotReadCount(appInfo.getCustomerNoticeNotReadCount() + 1);
							if (appInfo.getCustomerNoticeNotReadCount() > 0) {
								if (parentGroup instanceof Notice) {
									try {
										((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
									} catch (Exception e2) { }
								}
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void setPushCount(int index) {
		super.setPushCount(index);
		// Like the other count hooks, this one only ever shows the badge, here when unread
		// customer notices remain after the parent's handling.
		if (appInfo.getCustomerNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {
				public void run() {
					if (parentGroup instanceof Notice) {
						try {
							((Notice) parentGroup).menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) { }
					}
				}
			});
		}
	}
	
}
