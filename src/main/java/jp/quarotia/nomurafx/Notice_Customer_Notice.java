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

import java.nio.ByteBuffer;
import java.util.ArrayList;

import app.torvanor.RecordTheta;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.HtmlFormatter;
import app.model.NoticeItem2;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Notice_Customer_Notice extends MainActivity implements View.OnClickListener, INFORMATION.IntListener,
		NoticeViewFlowAdapter.PageChangeListener {

	RelativeLayout indicatorLayout;
	LinearLayout listLayout;
	TextView emptyText = null;
	WebView contentView;
	ArrayList<NoticeItem2> noticeItems;
	NoticeViewFlowAdapter adapter;
	private int currentPage = 0;
	Button indicatorLeftButton, indicatorRightButton, backButton;
	TextView detailDatetime, dateText;
	TabHost tabHost = null;
	TextView leftTab = null, rightTab = null;
	ViewFlow viewFlow = null;
	ViewFlipper viewFlipper = null;
	boolean firstTime = true;
	String pushTitle, pushBody, pushFlag, noticeKey, actionType, code,
			category, dateCode, date, title, body, readFlag;
	boolean isNew, updated, itemRemoved;
	int unreadCount;
	ActivityGroup parentGroup;
	CircleFlowIndicator flowIndicator = null;
	String selectedNoticeId;
	View pageCircle1 = null;
	View pageCircle2 = null;
	View pageCircle3 = null;
	View pageCircle4 = null;
	View pageCircle5 = null;

	@Override
	public void setNoticeCount(int noticeNotReadCount) {
		super.setNoticeCount(noticeNotReadCount);

		if (appInfo.getPushNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					ActivityGroup parent = parentGroup;
					if (parent instanceof Notice) {
						try {
							Notice notice = (Notice) parent;
							notice.menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				}

			});
		}
	}

	@Override
	public void onPacket(int packetId, final int errorCode, byte[] result) {
		super.onPacket(packetId, errorCode, result);
		if (errorCode >= 100) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					try {
						tabHost.getTabWidget().getChildTabViewAt(0)
								.setEnabled(true);
						tabHost.getTabWidget().getChildTabViewAt(2)
								.setEnabled(true);
						leftTab.setEnabled(true);
						rightTab.setEnabled(true);
						appInfo.voidListener.onDone();
					} catch (Exception e) {
					}
				}

			});
		}
	}

	@Override
	public void onResponse(int msgId, final byte[] response, Object arg) {
		super.onResponse(msgId, response,arg);
		if (response != null && msgId == 8606) {

			dateCode = new String(response, 140, 8).trim();
			int cnt = 0;
			try {
				cnt = Integer.parseInt(new String(response, 218, 4).trim());
			} catch (final Exception ex) {
			}

			noticeItems.clear();
			unreadCount = 0;

			// Each notice record is 222 bytes long, starting at offset 222
			for (int i = 0; i < cnt; i++) {

				readFlag = new String(response, 222 + i * 222, 2).trim();
				category = new String(response, 224 + i * 222, 20).trim();
				title = new String(response, 244 + i * 222, 25).trim();
				byte[] tmpBody = new byte[200];
				System.arraycopy(response, 269 + i * 222, tmpBody, 0, 150);
				body = new String(tmpBody).trim();
				date = new String(response, 419 + i * 222, 25).trim();

				int flag = 0;
				if (!readFlag.equals("1")) {
					flag = R.drawable.img_badge_new;
					unreadCount += 1;
				}

				if (i % 2 == 0) {
					noticeItems.add(new NoticeItem2(
							R.drawable.bg_list_item_white, title, body,
							readFlag, category, date, readFlag, flag));
				} else {
					noticeItems.add(new NoticeItem2(
							R.drawable.bg_list_item_gray, title, body,
							readFlag, category, date, readFlag, flag));
				}

			}

			handler.postDelayed(new Runnable() {
				public void run() {

					appInfo.setCustomerNoticeNotReadCount(unreadCount);

					if (appInfo.hasNewLoginNotice()
							|| appInfo.getCustomerNoticeNotReadCount() > 0
							|| appInfo.getPushNoticeNotReadCount() > 0) {
						ActivityGroup parent = parentGroup;
						if (parent instanceof Notice) {
							Notice notice = (Notice) parent;
							notice.menuBadge.setVisibility(View.VISIBLE);
						}
					} else {
						ActivityGroup parent = parentGroup;
						if (parent instanceof Notice) {
							Notice notice = (Notice) parent;
							notice.menuBadge.setVisibility(View.INVISIBLE);
						}
					}

					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							removeDialog(9);
						} catch (final Exception ex) {
						}
					}

					appInfo.applyVisibility(noticeItems.size(), emptyText);
					adapter.recycleViews();
					adapter.notifyDataSetChanged();
					appInfo.visibleFlag = true;
					tabHost.getTabWidget().getChildTabViewAt(0)
							.setEnabled(true);
					tabHost.getTabWidget().getChildTabViewAt(2)
							.setEnabled(true);
					leftTab.setEnabled(true);
					rightTab.setEnabled(true);

					try {
						adapter.holder.listView
								.setEnabled(true);
					} catch (NullPointerException e) {
					}
					appInfo.applyOrientationLock(Notice_Customer_Notice.this,
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					if (noticeItems.size() == 0) {

						pageCircle1
								.setBackgroundResource(R.drawable.img_fling_white);
						pageCircle1.setVisibility(View.VISIBLE);
						pageCircle2.setVisibility(View.GONE);
						pageCircle3.setVisibility(View.GONE);
						pageCircle4.setVisibility(View.GONE);
						pageCircle5.setVisibility(View.GONE);
						indicatorLeftButton.setVisibility(View.INVISIBLE);
						indicatorRightButton.setVisibility(View.INVISIBLE);
					}

				}
			}, 200);

			if (noticeItems.size() == 0) {

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
								removeDialog(9);
							} catch (final Exception ex) {
							}
						}
						appInfo.applyOrientationLock(
								Notice_Customer_Notice.this,
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					}
				}, 200);

			}

		} else if (response != null
				&& msgId == 8373) {
			handler.postDelayed(new Runnable() {
				public void run() {

					String text = new String(response, 140, response.length
							- 140).trim();
					Notice.detailWebView.loadDataWithBaseURL("",
							HtmlFormatter.format(text.replaceAll("\n","<BR>")),
							"text/html", "UTF-8", "");
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
						} catch (final Exception ex) {
						}
					}
					tabHost.getTabWidget().getChildTabViewAt(0)
							.setEnabled(true);
					tabHost.getTabWidget().getChildTabViewAt(2)
							.setEnabled(true);
					leftTab.setEnabled(true);
					rightTab.setEnabled(true);
					backButton.setEnabled(true);
					appInfo.applyOrientationLock(Notice_Customer_Notice.this,
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}, 200);
		}

	}

	@Override
	public void onValue(int result_type) {
		switch (result_type) {
		case 0:
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {

						try {

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								removeDialog(9);
							}
							loadingDialog = DialogHelper.showLoadingDialog(
									context, null);
							loadingDialog.show();
							RequestBuilder.OrderRequests
									.sendNewsListQuery(false,
											Notice_Customer_Notice.this, appInfo);

						} catch (final Exception ex) {
						}
					}
				});
			}
			break;
		case 1:
			break;
		case 2:
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {

								loadingDialog.dismiss();
								removeDialog(9);

							}

							selectedNoticeId = noticeItems.get(
									appInfo.defaultLabel - 1).noticeKey;
							loadingDialog = DialogHelper.showLoadingDialog(
									context, null);
							loadingDialog.show();
							RequestBuilder.OrderRequests.sendNoticeRequest(
									false, Notice_Customer_Notice.this, appInfo,
									selectedNoticeId);
							if (viewFlipper.getDisplayedChild() == 0) {
								viewFlipper
										.setInAnimation(AnimationUtils
												.loadAnimation(
														Notice_Customer_Notice.this.client
																.getContext(),
														R.anim.slide_in_right));
								viewFlipper
										.setOutAnimation(AnimationUtils
												.loadAnimation(
														Notice_Customer_Notice.this.client
																.getContext(),
														R.anim.slide_out_left));
								viewFlipper.setDisplayedChild(1);
								detailDatetime = Notice.detailDatetime;
								dateText = Notice.detailTitle;
								contentView = Notice.detailWebView;
								contentView.loadData(HtmlFormatter.format(""),
										"text/html", "UTF-8");
								detailDatetime
										.setText(noticeItems
												.get(appInfo.defaultLabel - 1).title);
								dateText.setText(noticeItems
										.get(appInfo.defaultLabel - 1).body);
								contentView
										.setTag(noticeItems
												.get(appInfo.defaultLabel - 1).status);

								appInfo.setNoticeCount(1);
							}
						} catch (final Exception ex) {

						}

					}
				});
			}
			break;
		}
	}

	@Override
	public void onError(int reqid, final int errorcode) {
		super.onError(reqid, errorcode);
		handler.post(new Runnable() {
			public void run() {

				try {
					tabHost.getTabWidget().getChildTabViewAt(0)
							.setEnabled(true);
					tabHost.getTabWidget().getChildTabViewAt(2)
							.setEnabled(true);
					leftTab.setEnabled(true);
					rightTab.setEnabled(true);
					appInfo.voidListener.onDone();
				} catch (Exception e) {
				}
				appInfo.applyOrientationLock(Notice_Customer_Notice.this,
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		handler.postDelayed(new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
					} catch (final Exception ex) {
					}
				}
			}
		}, 200);
	}

	@Override
	public void onClick(View v) {
		if (appInfo.visibleFlag) {
			switch (v.getId()) {
			case R.id.notice_navi_btn_back:
				noticeItems.clear();
				if (tabHost.getCurrentTab() == 1) {

					if (appInfo.getNoticeCount() == 0) {

						Intent intent = new Intent(this, Main_Menu.class);
						startActivity(intent);
						finish();

					} else if (appInfo.getNoticeCount() == 1) {
						backButton.setEnabled(false);
						handler.postDelayed(new Runnable() {
							public void run() {
								backButton.setEnabled(true);
							}
						}, 1000);
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils
								.loadAnimation(getBaseContext(),
										R.anim.slide_out_right));
						viewFlipper.setDisplayedChild(0);
						tabHost.setCurrentTab(1);

						appInfo.setNoticeCount(0);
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
										loadingDialog = DialogHelper
												.showLoadingDialog(context,
														null);
										loadingDialog.show();
										RequestBuilder.OrderRequests
												.sendNewsListQuery(false,
														Notice_Customer_Notice.this,
														appInfo);

									} catch (final Exception ex) {
									}
								}
							});
						}
					}
				}
				break;
			case R.id.notice_customer_notice_indicator_btn_right:
				if (viewFlow.currentScreen < viewFlow.getViewsCount() - 1) {
					viewFlow.setSelection(viewFlow.currentScreen + 1);
				}
				break;
			case R.id.notice_customer_notice_indicator_btn_left:
				if (viewFlow.currentScreen > 0) {
					viewFlow.setSelection(viewFlow.currentScreen - 1);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		if (INFORMATION.networkConnected) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		setContentView(R.layout.notice_customer_notice);

		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this,true);
		currentPage = 0;

		noticeItems = new ArrayList<NoticeItem2>();
		backButton = Notice.backButton;
		tabHost = Notice.tabHost;
		leftTab = Notice.allTab;
		rightTab = Notice.pushTab;
		viewFlipper = Notice.viewFlipper;
		pageCircle1 = findViewById(R.id.notice_customer_notice_circle_1);
		pageCircle2 = findViewById(R.id.notice_customer_notice_circle_2);
		pageCircle3 = findViewById(R.id.notice_customer_notice_circle_3);
		pageCircle4 = findViewById(R.id.notice_customer_notice_circle_4);
		pageCircle5 = findViewById(R.id.notice_customer_notice_circle_5);
		listLayout = findViewById(R.id.notice_customer_notice_ll);
		emptyText = findViewById(R.id.notice_customer_notice_tv_none);
		viewFlow = findViewById(R.id.notice_customer_notice_viewflow);
		indicatorLayout = findViewById(R.id.notice_customer_notice_indicator_ll);
		indicatorLeftButton = findViewById(R.id.notice_customer_notice_indicator_btn_left);
		indicatorRightButton = findViewById(R.id.notice_customer_notice_indicator_btn_right);
		indicatorLeftButton.setOnClickListener(this);
		indicatorRightButton.setOnClickListener(this);
		indicatorLeftButton.setVisibility(View.INVISIBLE);
		indicatorRightButton.setVisibility(View.INVISIBLE);
		parentGroup = (ActivityGroup) getParent();
		adapter = new NoticeViewFlowAdapter(this, appInfo, viewFlow, noticeItems, 1,
				client, pageCircle1, pageCircle2, pageCircle3, pageCircle4,
				pageCircle5, indicatorLeftButton, indicatorRightButton,
				backButton, tabHost, leftTab, rightTab, parentGroup, badgeView);
		adapter.setPageChangeListener(this);

		flowIndicator = findViewById(R.id.notice_customer_notice_indicator);

		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(adapter);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (appInfo != null && appInfo.voidListener == adapter) {
			appInfo.setVoidListener(null);
		}
		AppUtils.recycleView(findViewById(R.id.notice_customer_notice_ll));
		NoticeViewFlowAdapter.clearAdapters();
		System.gc();
	}

	@Override
	public void onPause() {
		super.onPause();
		handler.post(new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					try {
						loadingDialog.dismiss();
						removeDialog(9);
					} catch (final Exception ex) {
					}
				}
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		client.retainRealRequests();

		if (LauncherActivity.ready) {
			backButton.setOnClickListener(this);
			tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
			tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
			leftTab.setEnabled(false);
			rightTab.setEnabled(false);

			if (client.isOpen()) {

				if (appInfo.getNoticeCount() == 0) {
					handler.post(new Runnable() {
						public void run() {

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							try {

								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);
								}
								appInfo.visibleFlag = false;
								loadingDialog = DialogHelper.showLoadingDialog(
										context, null);
								loadingDialog.show();
								RequestBuilder.OrderRequests
										.sendNewsListQuery(false,
												Notice_Customer_Notice.this,
												appInfo);

							} catch (final Exception ex) {
							}
						}
					});
				} else if (appInfo.getNoticeCount() == 1) {
					handler.post(new Runnable() {
						public void run() {

							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

							try {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
									removeDialog(9);

								}

								loadingDialog = DialogHelper.showLoadingDialog(
										context, null);
								loadingDialog.show();
								RequestBuilder.OrderRequests
										.sendNoticeRequest(false,
												Notice_Customer_Notice.this,
												appInfo, selectedNoticeId);
								appInfo.setNoticeCount(1);
							} catch (final Exception ex) {

							}

						}
					});
				}

			}
			appInfo.setIntListener(this);
		} else {
			finish();
		}

	}

	@Override
	public void onNotify(int packetId, byte[] result, Object arg) {

		if (result != null && packetId == 8956
				&& viewFlipper != null && appInfo.isLoggedIn()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (new String(result, 11, 3).trim().equals("1")) {

						appInfo.setCustomerNoticeNotReadCount(appInfo
								.getCustomerNoticeNotReadCount() + 1);
						if (appInfo.getCustomerNoticeNotReadCount() > 0) {
							ActivityGroup parent = parentGroup;
							if (parent instanceof Notice) {
								try {
									Notice notice = (Notice) parent;
									notice.menuBadge
											.setVisibility(View.VISIBLE);
								} catch (Exception e) {
								}
							}
						}
					}

				}
			});

			if (viewFlipper.getDisplayedChild() == 0) {

				code = new String(result, 0, 11).trim();

				actionType = new String(result, 11, 3).trim();

				noticeKey = new String(result, 14, 50).trim();

				pushTitle = new String(result, 64, 25).trim();

				byte[] tmpBody = new byte[200];
				System.arraycopy(result, 89, tmpBody, 0, 150);
				pushBody = new String(tmpBody).trim();

				pushFlag = new String(result, 239, 2).trim();

				final NoticeItem2 item = new NoticeItem2(
						R.drawable.bg_list_item_white, pushTitle, pushBody,
						actionType, noticeKey, "", "2",
						R.drawable.img_badge_new);

				// Action type: 1 = add, 2 = update, 3 = delete
				if (actionType.equals("1")) {
					if (noticeItems.size() >= 50) {
						for (int i = 0; i < noticeItems.size(); i++) {
							if (noticeKey.equals(noticeItems.get(i).noticeKey)) {
								isNew = false;
								break;
							} else {
								isNew = true;
							}
						}

						if (isNew) {
							noticeItems.remove(49);
							noticeItems.add(0, item);
						}
					} else {
						if (noticeItems.size() == 0) {
							noticeItems.add(0, item);
						} else {
							for (int i = 0; i < noticeItems.size(); i++) {
								if (noticeKey.equals(noticeItems.get(i).noticeKey)) {
									isNew = false;
									break;
								} else {
									isNew = true;
								}
							}

							if (isNew) {
								noticeItems.add(0, item);
							}
						}
					}
				} else if (actionType.equals("2")) {
					for (int i = 0; i < noticeItems.size(); i++) {
						if (noticeKey.equals(noticeItems.get(i).noticeKey)) {
							item.readFlag = noticeItems.get(i).readFlag;
							item.badgeResId = noticeItems.get(i).badgeResId;
							noticeItems.set(i, item);
							updated = true;
							break;
						} else {
							updated = false;
						}
					}
				} else if (actionType.equals("3")) {

					for (int i = 0; i < noticeItems.size(); i++) {
						if (noticeKey.equals(noticeItems.get(i).noticeKey)) {
							if (noticeItems.get(i).readFlag.equals("2")) {

								appInfo.setCustomerNoticeNotReadCount(appInfo
										.getCustomerNoticeNotReadCount() - 1);

							}

							noticeItems.remove(i);
							itemRemoved = true;
							break;
						} else {
							itemRemoved = false;
						}
					}
				}

				handler.post(new Runnable() {
					public void run() {
						try {
							adapter.holder.listView
									.setEnabled(false);

						} catch (NullPointerException npe) {
						}

						if (noticeItems.size() == 0) {
							noticeItems.clear();
							adapter.notifyDataSetChanged();
						}

					}
				});

				handler.post(new Runnable() {
					public void run() {
						int totalPage = noticeItems.size() % 10 == 0
								? noticeItems.size() / 10
								: noticeItems.size() / 10 + 1;

						try {
							if (currentPage > totalPage - 1) {
								viewFlow.setAdapter(adapter);
							}
						} catch (NullPointerException npe) {
						}

						appInfo.applyVisibility(noticeItems.size(), emptyText);

						if (actionType.equals("2")) {
							if (updated) {
								adapter.notifyDataSetChanged();
							}
						} else if (actionType.equals("3")) {

							if (itemRemoved) {
								adapter.notifyDataSetChanged();
								try {
									ActivityGroup parent = parentGroup;
									if (parent instanceof Notice) {

										if (appInfo.hasNewLoginNotice()
												|| appInfo
														.getCustomerNoticeNotReadCount() > 0) {
											Notice notice = (Notice) parent;
											notice.menuBadge
													.setVisibility(View.VISIBLE);
										} else {
											Notice notice = (Notice) parent;
											notice.menuBadge
													.setVisibility(View.INVISIBLE);
										}

									}
								} catch (Exception e) {
								}

							}

						} else {
							adapter.notifyDataSetChanged();
						}
						try {
							adapter.holder.listView
									.setEnabled(true);
						} catch (NullPointerException npe) {
						}

					}
				});

			}

		} else if (result != null
				&& packetId == 504
				&& appInfo.isLoggedIn()) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					if (new String(result, 0, 3).trim().equals("1")) {

						appInfo.setAllNoticeLastDateLogin(new String(result, 53,
								25).trim());

						if (appInfo.hasNewLoginNotice()) {

							ActivityGroup parent = parentGroup;
							if (parent instanceof Notice) {
								try {
									Notice notice = (Notice) parent;
									notice.menuBadge
											.setVisibility(View.VISIBLE);
								} catch (Exception e) {
								}
							}
						}
					}

				}
			});

		} else if (result != null && packetId == 503) {

			handler.post(new Runnable() {

				@Override
				public void run() {
					RecordTheta error = new RecordTheta();
					ByteBuffer bbuf = ByteBuffer.wrap(result, 0, error.size());
					bbuf.order(SocketClient.littleEndian);
					error.setByteBuffer(bbuf, 0);
					String errorMsg = error.text4.get();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = DialogHelper.showMessageDialog(context, handler,
							errorMsg);
					handler.postDelayed(new Runnable() {
						public void run() {
							dialog.show();
						}
					}, 200);

				}
			});
		}
	}

	@Override
	public void setPushCount(int pushNoticeNotReadCount) {
		super.setPushCount(pushNoticeNotReadCount);

		if (appInfo.getCustomerNoticeNotReadCount() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					ActivityGroup parent = parentGroup;
					if (parent instanceof Notice) {
						try {
							Notice notice = (Notice) parent;
							notice.menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	@Override
	public void setLastLoginDate(String lastLoginDate) {
		super.setLastLoginDate(lastLoginDate);
		if (appInfo.hasNewLoginNotice()) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					ActivityGroup parent = parentGroup;
					if (parent instanceof Notice) {
						try {
							Notice notice = (Notice) parent;
							notice.menuBadge.setVisibility(View.VISIBLE);
						} catch (Exception e) {
						}
					}
				}
			});
		}
	}

	@Override
	public void onPageChanged(int position) {
		currentPage = position;
	}

	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(this, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
