/*
 * Drives a price-alert settings screen whose ViewFlipper holds three pages: the list of alert
 * slots (child 0), an edit form with live bid/ask prices (child 1), and a currency-pair picker
 * (child 2). onResume asks the server for the slot list with sendSettingsQuery, and the flag 8102
 * reply is parsed from fixed-size little-endian records into settingItems, with empty slots
 * collected in appInfo.selectedList. Choosing a row, or the new button, fills the form and
 * requests quotes with sendSymbolRequestArray. Quote replies (flag 2809) and pushes (flag 7432)
 * update the price texts, and refreshInterval decides whether refreshTask polls or a real-time
 * subscription is used. The set button sends sendAlertRegister, and the cancel dialog sends
 * sendAlertQuery; inputEnabled, animated and currencyPair carry state between these callbacks.
 */
package jp.quarotia.nomurafx;

import app.torvanor.FixedRecordT0;
import app.torvanor.FixedRecordT0.FixedRecordT0Entry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.RequestBuilder.OrderRequests;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.CurnoItem;
import app.model.DefineSiseItem;
import app.model.EventData;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.CustomDialog.Builder;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.util.SegmentedRadioGroup_BidAsk;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * The activity is its own listener for clicks, radio changes, list taps, keys and focus, so each
 * handler dispatches on the view id or on which flipper page is displayed.
 */
public class Define_Sise_Set extends MainActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnKeyListener, View.OnFocusChangeListener {

	/**
	 * Child 0 shows settingList, child 1 the form with rateInput and the price texts, and child 2
	 * curnoList; many handlers branch on getDisplayedChild().
	 */
	ViewFlipper viewFlipper;
	/**
	 * navButtons[0] is back and navButtons[1] is new; tabButtons holds the five tab-bar buttons,
	 * each of which replaces this activity.
	 */
	Button[] navButtons, tabButtons;
	SegmentedRadioGroup_BidAsk sideGroup;
	SegmentedRadioGroup_HighLow conditionGroup;
	EditText rateInput;
	/**
	 * Set by onCheckedChanged from the two segmented groups and read by the set button, which
	 * turns them into the codes "1" or "2".
	 */
	boolean isBid, isUp;
	RadioButton sideButton, conditionButton;
	Button setButton, cancelButton;
	LinearLayout curnoLayout;
	ImageView curnoImage;
	TextView curnoText, bidPriceText, askPriceText, titleText;
	/**
	 * Row position tapped on the list page; when editing, the set button reads the setting number
	 * from this row.
	 */
	int selectedIndex;
	/**
	 * In edit mode side and condition first hold the row's display text, which setEditMode(false)
	 * compares with localized strings; the set button overwrites them with "1"/"2" codes before
	 * sending.
	 */
	String settingNo, currencyPair, side, rateValue, condition, pairExtra;
	/**
	 * Derived in onResume from the auto-update setting: 0 means use a real-time subscription, -1
	 * means no repeat, and a positive value is the number of seconds between refreshTask polls.
	 */
	int refreshInterval;
	/**
	 * Set true when the new-setting form opens and false on edit or pause.
	 */
	boolean refreshPending;

	/**
	 * Backing list of settingAdapter; it is cleared and rebuilt from each flag 8102 reply, so the
	 * adapter must be notified after changes.
	 */
	ArrayList<DefineSiseItem> settingItems = null;
	ListView settingList = null;
	DefineSiseAdapter settingAdapter = null;
	/**
	 * Backing list of curnoAdapter, rebuilt each time the pair picker opens.
	 */
	ArrayList<CurnoItem> curnoItems = null;
	ListView curnoList = null;
	ItemListAdapter curnoAdapter = null;
	/**
	 * One-second debounce shared by opening the picker and choosing a pair in it, so repeated taps
	 * within that second are ignored.
	 */
	boolean curnoClickable = true;
	/**
	 * When false, the next flag 8102 list reload jumps straight to page 0 with no slide animation;
	 * the set button and the "yes" of the cancel dialog clear it.
	 */
	boolean animated = true;

	/**
	 * Gate checked by onClick; it is cleared while a request is being sent and restored after one
	 * second, or by onPacket and onError on the list page.
	 */
	boolean inputEnabled = true;

	/**
	 * 새로 지정시세 설정할 것인지 설정값 편집 할 것인지 알아보는 변수
	 */
	boolean newSetting = true;

	String pendingNote = "";
	/**
	 * Most recent quote from a flag 2809 reply or a flag 7432 push; updatePrices formats it.
	 */
	QuoteFormatter priceData = null;
	/**
	 * Posts a non-initial symbol request for currencyPair, and only while resumed; it is rebuilt
	 * in onResume and by the new button.
	 */
	Runnable refreshTask;
	View rootView = null;
	
	/**
	 * Copies the current rows first, because the list is cleared and then refilled in the same
	 * order, each row rebuilt with a white background at even indexes and gray at odd ones. For
	 * example, three rows come out white, gray, white, and every other field is carried over
	 * unchanged.
	 */
	private void applyRowColors() {
		ArrayList<DefineSiseItem> rows = new ArrayList<DefineSiseItem>(settingItems);
		settingItems.clear();
		for (int i = 0; i < rows.size(); i++) {
			if (i % 2 == 0) {
				settingItems.add(new DefineSiseItem(R.drawable.bg_list_item_white, rows.get(i).iconResId, rows.get(i).currencyPair, rows.get(i).market, rows.get(i).triggerTarget, rows.get(i).rate, rows.get(i).triggerCondition, rows.get(i).notifyStatus, rows.get(i).settingNo, rows.get(i).rowNumber));
			} else {
				settingItems.add(new DefineSiseItem(R.drawable.bg_list_item_gray, rows.get(i).iconResId, rows.get(i).currencyPair, rows.get(i).market, rows.get(i).triggerTarget, rows.get(i).rate, rows.get(i).triggerCondition, rows.get(i).notifyStatus, rows.get(i).settingNo, rows.get(i).rowNumber));
			}
		}
	}

	/**
	 * With loading true, this empties the list, asks the server for the settings again, slides
	 * back toward the list and stops any price refresh. With loading false, it shows the form page
	 * and selects the side and condition buttons that match the side and condition fields.
	 * onPacket calls it with true for flags 8103 and 8104.
	 */
	protected void setEditMode(final boolean loading) {
		if (loading) {
			settingItems.clear();
			settingAdapter.notifyDataSetChanged();
			// The request goes out only on an open connection; any earlier loading dialog is
			// dismissed first so that only one stays on screen.
			if (client.isOpen()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							OrderRequests.sendSettingsQuery(false, Define_Sise_Set.this, appInfo);
						} catch (Exception e) {
							
						}
					}
				});
			}

			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			
			// Stops polling; when refreshInterval is 0, the real-time subscription for the current
			// pair is also dropped by passing false.
			if (client.isOpen()) {
				handler.removeCallbacks(refreshTask);
				if (refreshInterval == 0) {
					client.requestRealData(false, currencyPair, this);
				}
			}
		} else if (!loading) {
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
			viewFlipper.setDisplayedChild(1);
			navButtons[1].setVisibility(View.INVISIBLE);

			// The stored side is compared with the localized bid and ask strings; a value matching
			// neither leaves the side group as it was.
			if (side.equals(client.getContext().getResources().getString(R.string.bid))) {
				sideButton = (RadioButton) sideGroup.getChildAt(0);
				sideButton.toggle();
			} else if (side.equals(client.getContext().getResources().getString(R.string.ask))) {
				sideButton = (RadioButton) sideGroup.getChildAt(1);
				sideButton.toggle();
			}

			rateInput.setText(rateValue);

			// Same matching for the condition, against the localized over and below strings; child
			// 0 is over and child 1 is below.
			if (condition.equals(client.getContext().getResources().getString(R.string.over))) {
				conditionButton = (RadioButton) conditionGroup.getChildAt(0);
				conditionButton.toggle();
			} else if (condition.equals(client.getContext().getResources().getString(R.string.below))) {
				conditionButton = (RadioButton) conditionGroup.getChildAt(1);
				conditionButton.toggle();
			}
		}
	}

	/**
	 * Writes bid and ask as spanned rates sized by the Size_AskBid_Order dimension; it does
	 * nothing when the price views are absent, and the catch returns quietly when priceData is
	 * still null before the first quote.
	 */
	public void updatePrices() {
		if (bidPriceText == null || askPriceText == null) {
			return;
		}

		try {
			bidPriceText.setText(QuoteFormatter.buildSpannedRate(priceData.bidRate, priceData.currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
			askPriceText.setText(QuoteFormatter.buildSpannedRate(priceData.askRate, priceData.currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
		} catch (NullPointerException e) {
			return;
		}
	}


	/**
	 * Replaces any dialog held in appInfo.loginDialog with a non-cancelable confirmation. The
	 * positive button, labelled "no", keeps the form and reapplies orientation lock 3. The
	 * negative button, labelled "yes", sends sendAlertQuery for settingNo with animated cleared,
	 * so the next list reload lands on page 0 without animation. noRelock false forces portrait
	 * first.
	 */
	public void showCancelDialog(final Context context, final boolean noRelock) {
		try {
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
			
		}

		if (!noRelock) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		appInfo.loginDialog = new Builder(context).setCancelable(false).setTitle(R.string.define_cancel_message).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				animated = true;

				if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
					appInfo.loginDialog.dismiss();
					appInfo.applyOrientationLock(Define_Sise_Set.this, 3);
				}
			}
		}).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				animated = false;

				if (client.isOpen()) {
					if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
						appInfo.loginDialog.dismiss();
					}
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								loadingDialog = DialogHelper.showLoadingDialog(Define_Sise_Set.this.context, null);
								loadingDialog.show();
								OrderRequests.sendAlertQuery(false, Define_Sise_Set.this, appInfo, settingNo);
							} catch (Exception e) {
							
							}
						}
					});
				}
			}
		}).create();

		// Installs DialogHelper's key listener on the dialog before it is shown.
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		try {
			if (appInfo.loginDialog != null) {
				appInfo.loginDialog.show();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Runs on the handler after the base class has seen the packet. A packetId of 100 or more
	 * re-enables input when the list page is showing; below 100, flags 8103 and 8104 both reload
	 * the slot list through setEditMode(true).
	 */
	@Override
	public void onPacket(int flag, final int packetId, byte[] data) {
		super.onPacket(flag, packetId, data);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (packetId >= 100) {
					if (viewFlipper.getDisplayedChild() == 0) {
						try {
							inputEnabled = true;
						} catch (Exception e) {
							
						}
						settingList.setEnabled(true);
					}
				} else {
					if (flag == 8103) {
						setEditMode(true);
					} else if (flag == 8104){
						setEditMode(true);
					}
				}
			}
		});
	}

	/**
	 * Flag 2809 with a payload is a quote reply: the loading dialog is dismissed one second later
	 * whatever happens next, and a paused screen stops there. For the current pair, a positive
	 * interval schedules the next poll (for example 5 gives 5000 ms), while 0 turns on the
	 * real-time subscription. Flag 8102 carries the slot list.
	 */
	@Override
	public void onResponse(final int flag, final byte[] data, final Object extra) {
		super.onResponse(flag, data, extra);
		handler.post(new Runnable() {
			public void run() {
				if ((extra != null) && (flag == 2809)) {
					handler.postDelayed(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							appInfo.applyOrientationLock(Define_Sise_Set.this, 1);
						}
					}, 1000);

					if (!resumed) {
						return;
					}

					if ((extra instanceof ArrayList<?>)) {
						ArrayList<?> extras = (ArrayList<?>) extra;

						// Replies for a pair other than the one on the form are ignored, so a late
						// answer after switching pairs neither reschedules nor overwrites the
						// prices.
						if (currencyPair.equals(((QuoteFormatter) extras.get(0)).currencyPair)) {
							if (refreshInterval != 0 && refreshInterval != -1) {
								handler.postDelayed(refreshTask, refreshInterval * 1000);
							} else if (refreshInterval == 0) {
								client.requestRealData(true, currencyPair, Define_Sise_Set.this);
							}

							priceData = (QuoteFormatter) extras.get(0);
							updatePrices();
						}

					}

				} else if (flag == 8102) {
					inputEnabled = true;
					settingItems.clear();

					// The header record is read from the start of data, and its text1 gives the
					// number of slot records as a decimal string; parseInt throws if it is not
					// numeric. Everything after the header is copied into body.
					FixedRecordT0 entry = new FixedRecordT0();
					entry.setByteBuffer(ByteBuffer.wrap(data, 0, entry.size()).order(SocketClient.littleEndian), 0);

					byte[] body = new byte[data.length - entry.size()];
					System.arraycopy(data, entry.size(), body, 0, data.length - entry.size());

					FixedRecordT0Entry orders = new FixedRecordT0Entry();

					appInfo.selectedList.clear();
					// Each slot record is read from body at offset record size times y, so with
					// three slots y runs 0, 1 and 2 over consecutive records. The fields map to
					// setting number, market, pair, trigger target, rate, trigger condition and
					// notify status.
					for (int y = 0; y < Integer.parseInt(entry.text1.get()); y++) {
						int offset = orders.size() * y;

						orders.setByteBuffer(ByteBuffer.wrap(body).order(SocketClient.littleEndian), offset);

						String number = orders.text1.get();
						String target = orders.text2.get();
						String pair = orders.text3.get();
						String name = orders.text4.get();
						String size = orders.text5.get();
						String type = orders.text6.get();
						String executed = orders.text7.get();

						pair.trim();
						DefineSiseItem item;

						// An empty pair marks a free slot. It gets no icon, a visible row number
						// of y + 1, and its setting number is added to appInfo.selectedList. That
						// list decides whether the new button is shown, and its first entry is the
						// slot used for a new setting.
						if (pair.equals("")) {
							if (y % 2 == 0) {
								item = new DefineSiseItem(R.drawable.bg_list_item_white, 0, pair, target, name, size, type, executed, number, String.valueOf(y + 1));
							} else {
								item = new DefineSiseItem(R.drawable.bg_list_item_gray, 0, pair, target, name, size, type, executed, number, String.valueOf(y + 1));
							}

							appInfo.selectedList.add(number);
						} else {
							// An occupied slot gets the pair's flag icon with the "sise_" prefix
							// and an empty row number; only such rows open the form in
							// onItemClick.
							if (y % 2 == 0) {
								item = new DefineSiseItem(R.drawable.bg_list_item_white, QuoteFormatter.getFlagResourceId(client.getContext(), "sise_", pair), pair, target, name, size, type, executed, number, "");
							} else {
								item = new DefineSiseItem(R.drawable.bg_list_item_gray, QuoteFormatter.getFlagResourceId(client.getContext(), "sise_", pair), pair, target, name, size, type, executed, number, "");
							}
						}

						settingItems.add(item);

						// Dumps each parsed slot to the debug log only when
						// INFORMATION.fragmentVisible is set.
						if (INFORMATION.fragmentVisible) {
							DebugLog.info("지정시세", "설정 번호:::" + number);
							DebugLog.info("지정시세", "시장:::" + target);
							DebugLog.info("지정시세", "통화 쌍:::" + pair);
							DebugLog.info("지정시세", "트리거 대상:::" + name);
							DebugLog.info("지정시세", "설정 속도:::" + size);
							DebugLog.info("지정시세", "트리거 조건:::" + type);
							DebugLog.info("지정시세", "통지받는:::" + executed);
							DebugLog.info("지정시세", "cnt:::" + (y + 1));
						}
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// visibleFlag must be true before onClick reacts at all; onResume clears it
					// while the list is being fetched.
					appInfo.visibleFlag = true;
					settingAdapter.notifyDataSetChanged();
					settingList.setEnabled(true);
					settingList.setSelection(0);

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(rateInput.getWindowToken(), 0);

					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// After a set or a confirmed cancel, animated is false, so the form is
					// replaced by the list with the empty animation.
					if (animated == false) {
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(Define_Sise_Set.this.getBaseContext(), R.anim.none));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(Define_Sise_Set.this.getBaseContext(), R.anim.none));
						viewFlipper.setDisplayedChild(0);
					}
					
					// The new button is shown only when at least one free slot exists and the list
					// page is showing.
					if (appInfo.selectedList.size() == 0) {
						navButtons[1].setVisibility(View.INVISIBLE);
					} else if (viewFlipper.getDisplayedChild() == 0) {
						navButtons[1].setVisibility(View.VISIBLE);
					} else {
						navButtons[1].setVisibility(View.INVISIBLE);

					}
					
					if (settingItems.size() == 0) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
								
							}
						}
						appInfo.visibleFlag = true;
					}
					// Orientation lock 1 is reapplied once the list has been processed.
					appInfo.applyOrientationLock(Define_Sise_Set.this, 1);
				}
			}
		});
	}

	/**
	 * Handles flag 2809 pushed as an event. It works like the reply path, but a paused screen also
	 * cancels refreshTask, only positive intervals reschedule, and no real-time subscription is
	 * started.
	 */
	@Override
	public void onEvent(final int flag, byte[] data, final Object extra) {
		super.onEvent(flag, data, extra);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ((extra != null) && (flag == 2809)) {

					if ((extra instanceof ArrayList<?>)) {
						ArrayList<?> extras = (ArrayList<?>) extra;
						if (currencyPair.equals(((QuoteFormatter) extras.get(0)).currencyPair)) {
							if (!resumed) {
								handler.removeCallbacks(refreshTask);
								return;
							}
							if (refreshInterval != 0 && refreshInterval != -1) {
								handler.postDelayed(refreshTask, refreshInterval * 1000);
							}

							priceData = (QuoteFormatter) extras.get(0);
							updatePrices();
							appInfo.applyOrientationLock(Define_Sise_Set.this, 1);
						}
					}
				}
			}
		});
	}

	/**
	 * After a failed request on the list page, input and the list are re-enabled so the screen
	 * does not stay locked.
	 */
	@Override
	public void onError(int flag, int packetId) {
		super.onError(flag, packetId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (viewFlipper.getDisplayedChild() == 0) {
					try {
						inputEnabled = true;
					} catch (Exception e) {
						
					}
					settingList.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Only the two segmented groups are handled: the bid button sets isBid and the up button sets
	 * isUp; other ids leave them unchanged.
	 */
	@Override
	public void onCheckedChanged(RadioGroup rg, int checkedId) {
		if (rg == sideGroup) {
			switch (checkedId) {
				case R.id.define_sise_set_vf2_segment_btn_bid: {
					isBid = true;
				}
				break;
				case R.id.define_sise_set_vf2_segment_btn_ask: {
					isBid = false;
				}
				break;

			}
		} else if (rg == conditionGroup) {
			switch (checkedId) {
				case R.id.define_sise_set_vf2_segment_btn_up: {
					isUp = true;
	
				}
				break;
				case R.id.define_sise_set_vf2_segment_btn_down: {
					isUp = false;
				}
				break;
	
			}
		}
	}

	/**
	 * Clicks are ignored until the slot list has loaded (visibleFlag) and while inputEnabled is
	 * cleared by a recent action.
	 */
	@Override
	public void onClick(View v) {
		if (appInfo.visibleFlag == true) {
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (this.inputEnabled) {
				switch (v.getId()) {
					// Back leaves for the menu from the list page. From the form, it returns to
					// the list, stops the price refresh and reloads the slots, and input comes
					// back after one second. From the picker, it returns to the form and requests
					// a fresh quote for currencyPair.
					case R.id.define_sise_set_navi_btn_back: {
						if (viewFlipper.getDisplayedChild() == 0) {
							startActivity(new Intent(Define_Sise_Set.this, Main_Menu.class));
							overridePendingTransition(0, 0);
							finish();
						} else if (viewFlipper.getDisplayedChild() == 1) {
							this.animated = false;
							this.inputEnabled = false;
							rateInput.setEnabled(false);
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							viewFlipper.setDisplayedChild(0);
									
							try {
								handler.removeCallbacks(refreshTask);
								if (refreshInterval == 0) {
									client.requestRealData(false, currencyPair, this);
								}
							} catch (Exception e) {
								
							}
								
							if (client.isOpen()) {
								handler.post(new Runnable() {
									@Override
									public void run() {	
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											OrderRequests.sendSettingsQuery(false, Define_Sise_Set.this, appInfo);	
										} catch (Exception e) {
											
										}
									}
								});
							}

							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									inputEnabled = true;
									rateInput.setEnabled(true);
								}
							}, 1000);
						} else if (viewFlipper.getDisplayedChild() == 2) {
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							titleText.setText(R.string.define_rate_set);
							viewFlipper.setDisplayedChild(1);
							if (client.isOpen()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											OrderRequests.sendSymbolRequestArray(false, false, Define_Sise_Set.this, currencyPair);
										} catch (Exception e) {
											
										}
									}
								});
							}
						}
					}
					break;
					// New acts only on the list page: it rebuilds refreshTask, marks the form as a
					// new setting and fills the defaults before sliding to the form and requesting
					// a quote.
					case R.id.define_sise_set_navi_btn_new: {
						if (viewFlipper.getDisplayedChild() == 0) {

							refreshTask = new Runnable() {
								@Override
								public void run() {
									if (resumed) {
										OrderRequests.sendSymbolRequestArray(false, true, Define_Sise_Set.this, currencyPair);
									}
								}
							};

							animated = true;

							newSetting = true;

							// Without reloadRequired the first branch name and the bid side are
							// used. Otherwise the pair comes from Order_Set's "CUR_NO" preference,
							// falling back to its currency text, and a "SIDE" preference of
							// "false" selects ask.
							if (appInfo.reloadRequired == false) {
								currencyPair = AppUtils.getBranchNames(this, false).get(0);
								curnoText.setText(currencyPair);
								curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", currencyPair));
								sideButton = (RadioButton) sideGroup.getChildAt(0);
								sideButton.toggle();
							} else {
								currencyPair = Order_Set.prefs.getString("CUR_NO", Order_Set.currencyText.getText().toString());
								curnoText.setText(currencyPair);
								curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", currencyPair));

								if (Order_Set.prefs.getString("SIDE", "true").equals("false")) {
									sideButton = (RadioButton) sideGroup.getChildAt(1);
									sideButton.toggle();
								} else {
									sideButton = (RadioButton) sideGroup.getChildAt(0);
									sideButton.toggle();
								}

							}

							// A new setting has nothing to cancel, so the cancel button is hidden
							// and disabled; the rate is cleared and the over condition
							// preselected.
							cancelButton.setEnabled(false);
							cancelButton.setVisibility(View.INVISIBLE);

							rateInput.setText("");
							conditionButton = (RadioButton) conditionGroup.getChildAt(0);
							conditionButton.toggle();
							navButtons[1].setVisibility(View.INVISIBLE);

							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
							viewFlipper.setDisplayedChild(1);

							if (client.isOpen()) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											refreshPending = true;
											OrderRequests.sendSymbolRequestArray(false, false, Define_Sise_Set.this, currencyPair);
										} catch (Exception e) {
											
										}
									}
								});
							}
						}
					}
					break;
					// Each tab button opens its screen with no transition and finishes this one.
					case R.id.define_sise_set_tab_bar_btn_sise_new: {
						startActivity(new Intent(Define_Sise_Set.this, Main_Sise.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
					case R.id.define_sise_set_tab_bar_btn_chart: {
						startActivity(new Intent(Define_Sise_Set.this, Main_Chart.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
					case R.id.define_sise_set_tab_bar_btn_close_open: {
						startActivity(new Intent(Define_Sise_Set.this, Position_Select.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
					case R.id.define_sise_set_tab_bar_btn_news: {
						startActivity(new Intent(Define_Sise_Set.this, Main_News.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
					case R.id.define_sise_set_tab_bar_btn_menu: {
						startActivity(new Intent(Define_Sise_Set.this, Main_Menu.class));
						overridePendingTransition(0, 0);
						finish();
					}
					break;
					// With autoRotateEnabled, onCreate makes the rate field non-focusable, so a
					// tap lands here and opens progressDialog on the field with the define-rate
					// title and the pair's pip value from EventData.
					case R.id.define_sise_set_vf2_edit_define_sise: {
						if (INFORMATION.autoRotateEnabled) {
							progressDialog.showFor(v, getString(R.string.define_rate), EventData.getPipByCurNo(Define_Sise_Set.this, currencyPair), 0, 9);
						}
					}
					break;
					// Input is blocked for one second while the cancel confirmation is shown, so a
					// double tap cannot open it twice.
					case R.id.define_sise_set_vf2_btn_cancel: {
						inputEnabled = false;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						showCancelDialog(this, false);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputEnabled = true;
							}
						}, 1000);
					}
					break;
					// A new setting takes the first free slot number, which needs at least one
					// entry in selectedList; an edit uses the selected row's number. The side is
					// encoded as "1" for bid or "2" for ask and the condition as "1" for up or "2"
					// for down, and then sendAlertRegister is posted.
					case R.id.define_sise_set_vf2_btn_set: {
						animated = false;
						this.inputEnabled = false;
						rateInput.setEnabled(false);

						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (newSetting) {
							settingNo = appInfo.selectedList.get(0);
						} else if (!newSetting) {
							settingNo = settingItems.get(selectedIndex).settingNo; // selected setting index
						}
						
						currencyPair = curnoText.getText().toString();

						if (this.isBid) {
							side = "1";
						} else if (!this.isBid) {
							side = "2";
						}
						rateValue = rateInput.getText().toString();

						if (this.isUp) {
							condition = "1";
						} else if (!this.isUp) {
							condition = "2";
						}

						boolean isDemo = INFORMATION.fragmentVisible;

						if (client.isOpen()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try {
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										boolean isDemo = INFORMATION.fragmentVisible;
										OrderRequests.sendAlertRegister(false, Define_Sise_Set.this, appInfo, settingNo, currencyPair, side, rateValue, condition);
									} catch (Exception e) {
										
									}
								}
							});
						}
						
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputEnabled = true;
								rateInput.setEnabled(true);
							}
						}, 1000);
					}
					break;
					// Opening the picker hides the keyboard and closes progressDialog. Within the
					// one-second debounce it stops the price refresh and then rebuilds the pair
					// list with a checked box on the current pair.
					case R.id.define_sise_set_vf2_curno: {
						inputEnabled = false;
						rateInput.setEnabled(false);
						
						imm.hideSoftInputFromWindow(rateInput.getWindowToken(), 0);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (curnoClickable) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							curnoClickable = false;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									curnoClickable = true;
								}
							}, 1000);
												
							try {
								handler.removeCallbacks(refreshTask);
								if (refreshInterval == 0) {
									client.requestRealData(false, currencyPair, this);
								}
							} catch (Exception e) {

							}
								
							curnoItems.clear();
							int selectedPosition = 0;										
							// selectedPosition records the index of the current pair so the list
							// scrolls to it; for names A, B, C with B current, it ends as 1 and
							// only B shows the checkbox on.
							for (int i = 0; i < AppUtils.getBranchNames(this, false).size(); i++) {
								String curNo = AppUtils.getBranchNames(this, false).get(i);
								
								if (curnoText.getText().toString().equals(curNo)) {
									curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", curNo), AppUtils.toMiniFormat(curNo), R.drawable.img_checkbox_on));
									selectedPosition = i;
								} else {
									curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", curNo), AppUtils.toMiniFormat(curNo), R.drawable.fill));
								}
							}
									
							curnoAdapter.notifyDataSetChanged();
							curnoList.setSelection(selectedPosition);
							titleText.setText(R.string.currency);
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
							viewFlipper.setDisplayedChild(2);	
						}				
							
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputEnabled = true;
								rateInput.setEnabled(true);
							}
						}, 1000);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Turning the device to landscape opens the chart, and from
		// the form page it passes along the current pair.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// When the form page is showing, the pair is cached in appInfo for the chart. This
			// activity is not finished, so it stays beneath the chart.
			animated = true;
			if (viewFlipper.getDisplayedChild() == 1) {
				appInfo.isCustomer = true;
				appInfo.setCachedKey(currencyPair);
			}
			startActivity(new Intent(this, Chart.class));
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Keeps the screen on when INFORMATION.networkConnected is set, applies sensor orientation,
	 * then binds every view and listener. The new button starts hidden until a slot list with free
	 * slots arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
			
		appInfo.applySensorOrientation(this, true);
		
		setContentView(R.layout.define_sise_set);


		navButtons = new Button[2];
		tabButtons = new Button[5];

		navButtons[0] = findViewById(R.id.define_sise_set_navi_btn_back);
		navButtons[1] = findViewById(R.id.define_sise_set_navi_btn_new);

		navButtons[1].setVisibility(View.INVISIBLE);

		for (int i = 0; i < navButtons.length; i++) {
			navButtons[i].setOnClickListener(this);
		}

		tabButtons[0] = findViewById(R.id.define_sise_set_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.define_sise_set_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.define_sise_set_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.define_sise_set_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.define_sise_set_tab_bar_btn_menu);

		for (int i = 0; i < this.tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(this);
		}

		viewFlipper = findViewById(R.id.define_sise_set_vf);

		settingItems = new ArrayList<DefineSiseItem>();
		settingAdapter = new DefineSiseAdapter(this, R.layout.define_sise_set_item, settingItems);
		settingList = findViewById(R.id.define_sise_set_list);

		settingList.setAdapter(settingAdapter);
		settingList.setOnItemClickListener(this);

		curnoItems = new ArrayList<CurnoItem>();
		curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
		curnoList = findViewById(R.id.define_sise_set_lv_curno);

		curnoList.setAdapter(curnoAdapter);
		curnoList.setOnItemClickListener(this);

		titleText = findViewById(R.id.define_sise_set_title);
		rateInput = findViewById(R.id.define_sise_set_vf2_edit_define_sise);

		rateInput.setOnClickListener(this);
		rateInput.setOnKeyListener(this);

		// With autoRotateEnabled the field cannot take focus, so its taps reach onClick, which
		// opens progressDialog instead of the soft keyboard.
		if (INFORMATION.autoRotateEnabled) {
			rateInput.setFocusable(false);
			rateInput.setCursorVisible(false);
		}
		
		sideGroup = findViewById(R.id.define_sise_set_vf2_segment_target);
		conditionGroup = findViewById(R.id.define_sise_set_vf2_segment_condition);

		sideGroup.setOnCheckedChangeListener(this);
		conditionGroup.setOnCheckedChangeListener(this);

		setButton = findViewById(R.id.define_sise_set_vf2_btn_set);
		setButton.setOnClickListener(this);
			
		cancelButton = findViewById(R.id.define_sise_set_vf2_btn_cancel);
		cancelButton.setOnClickListener(this);

		curnoLayout = findViewById(R.id.define_sise_set_vf2_curno);
		curnoLayout.setOnClickListener(this);

		curnoImage = findViewById(R.id.define_sise_set_vf2_img_curno);
		curnoText = findViewById(R.id.define_sise_set_vf2_txt_curno);
		curnoText.setText((CharSequence) AppUtils.getBranchNames(this, false).get(0));

		bidPriceText = findViewById(R.id.define_sise_set_vf2_txt_bid_price);
		askPriceText = findViewById(R.id.define_sise_set_vf2_txt_ask_price);
		
		// Starts currencyPair and its arrow image at USD/JPY; the new button and the row taps
		// later replace both.
		currencyPair = "USD/JPY";
		curnoImage.setImageResource(R.drawable.arrow_usd_jpy);
	}

	/**
	 * Recycles the view tree under the define_sise_set_ondestroy view and drops list and adapter
	 * references after the base teardown.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		View v = findViewById(R.id.define_sise_set_ondestroy);
		AppUtils.recycleView(v);

	
		curnoImage.setBackgroundDrawable(null);
		settingItems = null;
		curnoItems = null;
		settingAdapter = null;
		settingList = null;
		rootView = null;
		System.gc();
	}

	/**
	 * When the rate field gains or loses focus and holds text, the cursor is moved to its end.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v.getId() == R.id.define_sise_set_vf2_edit_define_sise) {
			if (rateInput.length() != 0) {
				EditText et = rateInput;
				if (et != null) {
					et.setSelection(et.length());
				}
			}
		}
	}

	/**
	 * On the list page, a row with a pair switches to edit mode, stops the old refresh, copies the
	 * row into the form and state fields, shows the form and requests a quote. Rows with an empty
	 * pair are free slots and do nothing. On the picker page, the tapped position selects that
	 * branch name as the pair and returns to the form.
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (viewFlipper.getDisplayedChild() == 0) {
			if (!settingItems.get(position).currencyPair.equals("")) {
				newSetting = false;
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setEnabled(true);
				cancelButton.setTextColor(0xFFFFFFFF);
				
				if (client.isOpen()) {
					handler.removeCallbacks(refreshTask);
					
					if (refreshInterval == 0) {
						client.requestRealData(false, currencyPair, this);
					}
				}
				selectedIndex = position;
				curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", settingItems.get(position).currencyPair));
				curnoText.setText(settingItems.get(position).currencyPair);
				// Side detection uppercases the trigger target: "BID" or 売 selects child 0, "ASK"
				// or 買 selects child 1, and any other text falls back to child 0.
				String sideText = settingItems.get(position).triggerTarget.toUpperCase();
				if ((sideText.contains("BID")) || (sideText.contains("売"))) {
					sideButton = (RadioButton) sideGroup.getChildAt(0);
					sideButton.toggle();
				} else if ((sideText.contains("ASK")) || (sideText.contains("買"))) {
					sideButton = (RadioButton) sideGroup.getChildAt(1);
					sideButton.toggle();
				} else {
					sideButton = (RadioButton) sideGroup.getChildAt(0);
					sideButton.toggle();
				}
				rateInput.setText(settingItems.get(position).rate);
				if (settingItems.get(position).triggerCondition.equals(getString(R.string.over))) {
					conditionButton = (RadioButton) conditionGroup.getChildAt(0);
					conditionButton.toggle();
				} else if (settingItems.get(position).triggerCondition.equals(getString(R.string.below))) {
					conditionButton = (RadioButton) conditionGroup.getChildAt(1);
					conditionButton.toggle();
				}

				settingNo = settingItems.get(position).settingNo.trim();
				currencyPair = settingItems.get(position).currencyPair;
				side = settingItems.get(position).triggerTarget;
				rateValue = settingItems.get(position).rate;
				condition = settingItems.get(position).triggerCondition;
				pairExtra = settingItems.get(position).notifyStatus;
				
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
				viewFlipper.setDisplayedChild(1);
				navButtons[1].setVisibility(View.INVISIBLE);

				if (client.isOpen()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								refreshPending = false;
								OrderRequests.sendSymbolRequestArray(false, false, Define_Sise_Set.this, currencyPair);
							} catch (Exception e) {
								
							}
						}
					});
				}
			}
		} else if (viewFlipper.getDisplayedChild() == 2) {
			if (curnoClickable) {
				curnoClickable = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						curnoClickable = true;
					}
				}, 1000);

				// The position indexes getBranchNames directly, which relies on the picker having
				// been built from the same list in the same order.
				curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(this, "arrow_", AppUtils.getBranchNames(this, false).get(position)));
				curnoText.setText((CharSequence) AppUtils.getBranchNames(this, false).get(position));
				currencyPair = curnoText.getText().toString();

				if (client.isOpen()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								OrderRequests.sendSymbolRequestArray(false, false, Define_Sise_Set.this, currencyPair);
							} catch (Exception e) {
								
							}
						}
					});
				}
				
				titleText.setText(R.string.define_rate_set);

				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
				viewFlipper.setDisplayedChild(1);
			}
		}
	}

	/**
	 * Enter released in the rate field hides the soft keyboard; returning false lets the field
	 * still handle the key.
	 */
	@Override
	public boolean onKey(View key, int code, KeyEvent keyLog) {
		if (key.getId() == R.id.define_sise_set_vf2_edit_define_sise && keyLog.getAction() == KeyEvent.ACTION_UP) {
			if (code == KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(rateInput.getWindowToken(), 0);
			}
		}
		return false;
	}

	/**
	 * When paused on the form, polling is cancelled and, with interval 0, the real-time
	 * subscription is dropped, so nothing updates in the background.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (viewFlipper.getDisplayedChild() == 1) {
			if (client.isOpen()) {
				handler.removeCallbacks(refreshTask);
				if (refreshInterval == 0) {
					client.requestRealData(false, currencyPair, this);
				}

				refreshPending = false;
			}
		}
	}

	/**
	 * Restores real-time requests through the client, and finishes at once if LauncherActivity is
	 * not ready. It then rereads the auto-update setting, rebuilds refreshTask and reloads the
	 * current page's data.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		client.retainRealRequests();
		
		if (!LauncherActivity.ready) {
			finish();
			return;
		}

		
		AutoUpdateSettings settings = (AutoUpdateSettings)AutoUpdateSettings.loadSettings(this).get(0);
		String updateTime = settings.autoUpdateTime;

		// Setting codes map as "0"→0 (real-time), "1"→-1 (no repeat), "2"→1, "3"→3, "4"→5, "5"→10,
		// "6"→30, "7"→60 seconds. Any other value leaves refreshInterval as it was; for example
		// "5" makes each quote schedule the next poll after 10000 ms.
		if (updateTime.equals("0")) {
			refreshInterval = 0;
		} else if (updateTime.equals("1")) {
			refreshInterval = -1;
		} else if (updateTime.equals("2")) {
			refreshInterval = 1;
		} else if (updateTime.equals("3")) {
			refreshInterval = 3;
		} else if (updateTime.equals("4")) {
			refreshInterval = 5;
		} else if (updateTime.equals("5")) {
			refreshInterval = 10;
		} else if (updateTime.equals("6")) {
			refreshInterval = 30;
		} else if (updateTime.equals("7")) {
			refreshInterval = 60;
		}

		refreshTask = new Runnable() {
			@Override
			public void run() {
				if (resumed) {
					OrderRequests.sendSymbolRequestArray(false, true, Define_Sise_Set.this, currencyPair);
				}
			}
		};


		// The list stays disabled until onPacket, onError or the flag 8102 reply enables it again.
		settingList.setEnabled(false);
		// On the list page, rows are recoloured and visibleFlag is cleared so clicks wait for the
		// new slot list. On the form page, only a fresh quote for currencyPair is requested.
		if (viewFlipper.getDisplayedChild() == 0) {
			applyRowColors();
			if (client.isOpen()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							appInfo.visibleFlag = false;
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							OrderRequests.sendSettingsQuery(false, Define_Sise_Set.this, appInfo);
						} catch (Exception e) {
							
						}
					}
				});
			}

		} else if (viewFlipper.getDisplayedChild() == 1) {
			if (client.isOpen()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							OrderRequests.sendSymbolRequestArray(false, false, Define_Sise_Set.this, currencyPair);
						} catch (Exception e) {
							
						}
					}
				});
			}
		}
	}

	/**
	 * Flag 7432 pushes a quote: priceData is replaced by any pushed pair, but the texts are
	 * redrawn only for the form's pair. If the screen is paused, the real-time subscription for
	 * currencyPair is dropped.
	 */
	@Override
	public void onNotify(final int flag, byte[] data, final Object extra) {
		super.onNotify(flag, data, extra);
		handler.post(new Runnable() {
			public void run() {
				if ((extra != null) && (flag == 7432)) {
					if ((extra instanceof QuoteFormatter)) {
						priceData = (QuoteFormatter) extra;
						
						if (priceData.currencyPair.equals(currencyPair)) {
							updatePrices();
						}
					}
					if (!resumed) {
						client.requestRealData(false, currencyPair, Define_Sise_Set.this);
					}
				}
			}
		});
	}

	/**
	 * Back shows the app's exit dialog instead of closing the screen.
	 */
	@Override
	public void onBackPressed() {
		appInfo.showExitDialog(this, false);
	}
}
