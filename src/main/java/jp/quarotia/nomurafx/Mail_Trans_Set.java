/*
 * Shows and edits mail-delivery options for one or two mail addresses, loading the current values
 * from the server and sending them back on save. onCreate wires the views and, while the client is
 * open, sends a query; onResponse decodes the reply into two addresses and thirty-one value
 * strings, fills the rows through mailOptionText and reveals the set button. Tapping a row stores
 * its index in selectedIndex and flips the ViewFlipper to a choice list built by showSettingList;
 * picking an entry in onItemClick writes the label back and flips back. The set button turns each
 * label back into two codes with splitMailOption and sends them, and the reply to that returns to
 * the menu screen.
 */
package jp.quarotia.nomurafx;

import app.torvanor.BulkRecord;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import app.ui.NormalListAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Mail_Trans_Set extends MainActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Raw strings decoded by onResponse. Eight pairs are shown as row labels (02/03, 22/23, 16/17,
	 * 06/07, 09/10, 12/13, 14/15, 30/31), and every other value is passed back unchanged by the
	 * save request.
	 */
	String mailAddress1, mailAddress2, value01, value02, value03, value04, value05,
			value06, value07, value08, value09, value10, value11, value12,
			value13, value14, value15, value16, value17, value18, value19, value20,
			value21, value22, value23, value24, value25, value26, value27, value28,
			value29, value30, value31;
	/**
	 * Base title size in pixels, read once in onCreate before any change; showSettingList
	 * subtracts 7 px for row 1 and 4 px for row 8, and the other paths restore this value.
	 */
	float titleTextSize;
	/**
	 * Same list instance handed to the adapter in onCreate; showSettingList clears and refills it
	 * in place, so replacing the object would leave the adapter showing stale items.
	 */
	ArrayList<SelectItem> listItems;
	NormalListAdapter adapter;
	ListView listView;
	TextView titleText;
	/**
	 * navButtons holds back at 0 and edit at 1; tabButtons holds the five tab-bar buttons.
	 */
	Button[] navButtons, tabButtons;
	/**
	 * Child 0 is the settings page; showSettingList fills the list and then shows child 1.
	 */
	ViewFlipper viewFlipper;

	LinearLayout mailAddress2Layout;
	TextView mailAddress1View, mailAddress2View;
	/**
	 * Nine tappable rows, one per option; row 2 is hidden in onCreate and onResponse never fills
	 * its label.
	 */
	LinearLayout[] settingLayouts;
	/**
	 * Label of each row, indexed like settingLayouts; the label text is the only record of a
	 * user's choice until the set button is pressed.
	 */
	TextView[] settingTexts;
	Button setButton;
	LinearLayout[] helpLayouts;
	/**
	 * Row last tapped. Both showSettingList and onItemClick read it: rows 0 to 3 use the
	 * arrToSendMail_4 arrays and rows 4 to 8 the arrToSendMail_2 arrays.
	 */
	int selectedIndex;

	/**
	 * Debounce flag: cleared on a tap and set back by a handler post one second later, so further
	 * taps within that second are ignored by showSettingList and onItemClick.
	 */
	boolean canClick = true;

	/**
	 * Forces portrait, replaces any dialog held in appInfo.loginDialog, and shows a non-cancelable
	 * dialog. The positive slot carries the cancel label and only reapplies orientation lock 3;
	 * the negative slot carries the OK label, opens url with ACTION_VIEW and then reapplies the
	 * lock.
	 */
	private void showHelpDialog(final String url) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			// The old dialog is dismissed before the field is overwritten, otherwise it would stay
			// on screen with no reference left to close it.
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}

		appInfo.loginDialog = new CustomDialog.Builder(this).setTitle(R.string.MSG_4017).setCancelable(false)
				.setPositiveButton(getString(R.string.chart_setting_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						appInfo.applyOrientationLock(Mail_Trans_Set.this, 3);
					}
				}).setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(it);
								appInfo.applyOrientationLock(Mail_Trans_Set.this, 3);
							}
						}).create();

		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		try {
			appInfo.loginDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a pair of codes, each "1" or "2", to one of the four arrToSendMail_4 labels: (1,1)
	 * gives index 0, (1,2) index 1, (2,1) index 2, (2,2) index 3. For example value02 "2" and
	 * value03 "1" show label 2. Any other pair returns the empty string, and a null param1 throws
	 * NullPointerException.
	 */
	public String mailOptionText(String param1, String param2) {
		String temp = "";

		if (param1.equals("1")
				&& param2.equals("1"))
			temp = getResources().getStringArray(R.array.arrToSendMail_4)[0];
		else if (param1.equals("1")
				&& param2.equals("2"))
			temp = getResources().getStringArray(R.array.arrToSendMail_4)[1];
		else if (param1.equals("2")
				&& param2.equals("1"))
			temp = getResources().getStringArray(R.array.arrToSendMail_4)[2];
		else if (param1.equals("2")
				&& param2.equals("2"))
			temp = getResources().getStringArray(R.array.arrToSendMail_4)[3];

		return temp;
	}

	/**
	 * Inverse of mailOptionText: a label equal to arrToSendMail_4 entry 1 yields {"1","2"}. It
	 * compares only against arrToSendMail_4, so a label matching none of its four entries leaves
	 * both elements null. The string array is fetched again for each comparison.
	 */
	public String[] splitMailOption(String param) {
		String[] temp = new String[2];

		if (param.equals(getResources().getStringArray(R.array.arrToSendMail_4)[0])) {
			temp[0] = "1";
			temp[1] = "1";
		} else if (param.equals(getResources().getStringArray(R.array.arrToSendMail_4)[1])) {
			temp[0] = "1";
			temp[1] = "2";
		} else if (param.equals(getResources().getStringArray(R.array.arrToSendMail_4)[2])) {
			temp[0] = "2";
			temp[1] = "1";
		} else if (param.equals(getResources().getStringArray(R.array.arrToSendMail_4)[3])) {
			temp[0] = "2";
			temp[1] = "2";
		}

		return temp;
	}

	void showSettingList() {
		// Ignore the tap while the one-second debounce is running; the delayed post reopens it.
		if (canClick) {
			canClick = false;
			handler.postDelayed(new Runnable() {
				public void run() {
					canClick = true;
				}
			}, 1000);

			// Rows 1 and 8 get a smaller title; every other row resets to the base size, so the
			// size never drifts across repeated opens.
			if (selectedIndex == 1) {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize - 7);
			} else if (selectedIndex == 8) {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize - 4);
			} else {
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			}

			// Title text is looked up by name, e.g. row 5 reads string mail_set_5, with " ＊"
			// removed; a missing resource name makes getString throw Resources.NotFoundException.
			titleText.setText(getString(
					getResources().getIdentifier("mail_set_"
							+ String.valueOf(selectedIndex), "string", getPackageName()))
					.replace(" ＊", ""));

			// The choice array depends on the row group and on which address views are empty: only
			// address 1 set uses the _2 suffix, only address 2 set the _1 suffix, both set the
			// plain array. With both empty no branch matches and the list stays empty. The entry
			// equal to the current label gets the checked icon and the rest the fill drawable.
			listItems.clear();
			if (selectedIndex < 4) {
				if (!mailAddress1View.getText().toString().equals("")
						&& mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_4_2).length; i++) {
						if (settingTexts[selectedIndex].getText().toString().equals(getResources().getStringArray(R.array.arrToSendMail_4_2)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4_2)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4_2)[i], R.drawable.fill));
						}
					}
				} else if (mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_4_1).length; i++) {
						if (settingTexts[selectedIndex].getText()
								.toString().equals(getResources().getStringArray(R.array.arrToSendMail_4_1)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4_1)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4_1)[i], R.drawable.fill));
						}
					}
				} else if (!mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_4).length; i++) {
						if (settingTexts[selectedIndex].getText()
								.toString().equals(getResources().getStringArray(R.array.arrToSendMail_4)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_4)[i], R.drawable.fill));
						}
					}
				}
			} else {
				if (!mailAddress1View.getText().toString().equals("")
						&& mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_2_2).length; i++) {
						if (settingTexts[selectedIndex].getText().toString().equals(getResources().getStringArray(R.array.arrToSendMail_2_2)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2_2)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2_2)[i], R.drawable.fill));
						}
					}
				} else if (mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_2_1).length; i++) {
						if (settingTexts[selectedIndex].getText().toString().equals(getResources().getStringArray(R.array.arrToSendMail_2_1)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2_1)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2_1)[i], R.drawable.fill));
						}
					}
				} else if (!mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					for (int i = 0; i < getResources().getStringArray(R.array.arrToSendMail_2).length; i++) {
						if (settingTexts[selectedIndex].getText().toString().equals(getResources().getStringArray(R.array.arrToSendMail_2)[i])) {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2)[i], R.drawable.img_checkbox_on));
						} else {
							listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrToSendMail_2)[i], R.drawable.fill));
						}
					}
				}
			}
			// The adapter is notified only after the whole refill so the ListView redraws once
			// with the new items.
			adapter.notifyDataSetChanged();

			// Slides right to left onto the list; onItemClick and the back button use the opposite
			// animations to return to child 0.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_in_right));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_out_left));
			viewFlipper.setDisplayedChild(1);
		}
	}

	@Override
	public void onResponse(final int action, final byte[] data, final Object obj) {
		// The superclass sees every response first; this class then ignores a null payload and
		// handles only actions 8100 and 8101.
		super.onResponse(action, data, obj);

		if (data == null) return;

		// current mail settings received
		if (action == 8100) {
			// Work is posted to handler so the view updates run on that handler's thread rather
			// than the caller's.
			handler.post(new Runnable() {
				public void run() {
					// Decodes the first bulkRecord.size() bytes from offset 0 in
					// SocketClient.littleEndian order; a payload shorter than that size makes
					// ByteBuffer.wrap throw IndexOutOfBoundsException.
					BulkRecord bulkRecord = new BulkRecord();
					bulkRecord.setByteBuffer(
							ByteBuffer.wrap(data, 0, bulkRecord.size()).order(SocketClient.littleEndian), 0);

					mailAddress1 = bulkRecord.bulkPayload.get();
					mailAddress2 = bulkRecord.bulkExtra.get();
					value01 = bulkRecord.code01.get();
					value02 = bulkRecord.code02.get();
					value03 = bulkRecord.code03.get();
					value04 = bulkRecord.code04.get();
					value05 = bulkRecord.code05.get();
					value06 = bulkRecord.code06.get();
					value07 = bulkRecord.code07.get();
					value08 = bulkRecord.code08.get();
					value09 = bulkRecord.code09.get();
					value10 = bulkRecord.code10.get();
					value11 = bulkRecord.code11.get();
					value12 = bulkRecord.code12.get();
					value13 = bulkRecord.code13.get();
					value14 = bulkRecord.code14.get();
					value15 = bulkRecord.code15.get();
					value16 = bulkRecord.code16.get();
					value17 = bulkRecord.code17.get();
					value18 = bulkRecord.code18.get();
					value19 = bulkRecord.code19.get();
					value20 = bulkRecord.code20.get();
					value21 = bulkRecord.code21.get();
					value22 = bulkRecord.code22.get();
					value23 = bulkRecord.code23.get();
					value24 = bulkRecord.code24.get();
					value25 = bulkRecord.code25.get();
					value26 = bulkRecord.code26.get();
					value27 = bulkRecord.code27.get();
					value28 = bulkRecord.code28.get();
					value29 = bulkRecord.code29.get();
					value30 = bulkRecord.code30.get();
					value31 = bulkRecord.code31.get();

					// Each row label comes from one pair of decoded values; the save in onClick
					// must pass the same pairs back in the same positions, so the two mappings
					// change together.
					mailAddress1View.setText(mailAddress1);
					mailAddress2View.setText(mailAddress2);
					settingTexts[0].setText(mailOptionText(value02, value03));
					settingTexts[1].setText(mailOptionText(value22, value23));
					settingTexts[3].setText(mailOptionText(value16, value17));
					settingTexts[4].setText(mailOptionText(value06, value07));
					settingTexts[5].setText(mailOptionText(value09, value10));
					settingTexts[6].setText(mailOptionText(value12, value13));
					settingTexts[7].setText(mailOptionText(value14, value15));
					settingTexts[8].setText(mailOptionText(value30, value31));

					// The set button stays invisible until this point, so a save cannot be sent
					// while the value fields are still null.
					setButton.setVisibility(View.VISIBLE);

					// After 300 ms the loading dialog is dismissed, dialog id 9 removed and
					// orientation lock 1 applied; exceptions from dismissing are swallowed.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {
								}
							}
							appInfo.applyOrientationLock(Mail_Trans_Set.this, 1);
						}
					}, 300);
				}
			});
		} else if (action == 8101) {
			// settings saved: back to the menu
			handler.post(new Runnable() {
				public void run() {
					// Same 300 ms teardown as the settings reply, then opens Main_Menu with
					// Menu_VF_No "1" and finishes this screen.
					handler.postDelayed(new Runnable() {
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {
								}
							}
							appInfo.applyOrientationLock(Mail_Trans_Set.this,
									1);

							Intent intent = new Intent(Mail_Trans_Set.this,
									Main_Menu.class);
							intent.putExtra("Menu_VF_No", "1");
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
					}, 300);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// On the settings page, back leaves for Main_Menu; on the list, it restores the base
			// title and slides back without touching the row label, so the choice is unchanged.
			case R.id.mail_trans_set_navi_btn_back: {
				if (viewFlipper.getDisplayedChild() == 0) {
					Intent intent = new Intent(this, Main_Menu.class);
					intent.putExtra("Menu_VF_No", "1");
					startActivity(intent);
					overridePendingTransition(0, 0);

					finish();
				} else {
					titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
					titleText.setText(R.string.mail_tran_set);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_in_left));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_out_right));
					viewFlipper.setDisplayedChild(0);
				}

				break;
			}
			// Only acts on the settings page: showNext moves to the next child and the edit button
			// is hidden.
			case R.id.mail_trans_set_navi_btn_edit: {
				if (viewFlipper.getDisplayedChild() == 0) {
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_out_left));
					viewFlipper.showNext();
					navButtons[1].setVisibility(View.INVISIBLE);
				}

				break;
			}
			// Each tab button starts its screen with no transition animation and finishes this
			// one.
			case R.id.mail_trans_set_tab_bar_btn_sise_new: {
				startActivity(new Intent(Mail_Trans_Set.this, Main_Sise.class));
				overridePendingTransition(0, 0);
				finish();
				break;
			}
			case R.id.mail_trans_set_tab_bar_btn_chart: {
				startActivity(new Intent(Mail_Trans_Set.this, Main_Chart.class));
				overridePendingTransition(0, 0);

				finish();
				break;
			}
			case R.id.mail_trans_set_tab_bar_btn_close_open: {
				startActivity(new Intent(Mail_Trans_Set.this, Position_Select.class));
				overridePendingTransition(0, 0);

				finish();
				break;
			}
			case R.id.mail_trans_set_tab_bar_btn_news: {
				startActivity(new Intent(Mail_Trans_Set.this, Main_News.class));
				overridePendingTransition(0, 0);

				finish();
				break;
			}
			case R.id.mail_trans_set_tab_bar_btn_menu: {
				startActivity(new Intent(Mail_Trans_Set.this, Main_Menu.class));
				overridePendingTransition(0, 0);

				finish();
				break;
			}
			// Each row click stores its index before showSettingList runs, because that method
			// reads selectedIndex to pick the array and the label.
			case R.id.mail_trans_set_setting_ll_0: {
				selectedIndex = 0;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_1: {
				selectedIndex = 1;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_2: {
				selectedIndex = 2;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_3: {
				selectedIndex = 3;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_4: {
				selectedIndex = 4;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_5: {
				selectedIndex = 5;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_6: {
				selectedIndex = 6;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_7: {
				selectedIndex = 7;
				showSettingList();
				break;
			}
			case R.id.mail_trans_set_setting_ll_8: {
				selectedIndex = 8;
				showSettingList();
				break;
			}
			// Both help rows open showHelpDialog with a fixed page address.
			case R.id.mail_trans_set_setting_ll_10: {
				showHelpDialog("https://www.fx-broker.example/onlineservice/fx/help/index.html#index_06");
				break;
			}
			case R.id.mail_trans_set_setting_ll_11: {
				showHelpDialog("https://www.fx-broker.example/goto/fxwave.html");
				break;
			}
			// Nothing is sent while the client is closed. Otherwise, on the handler, any loading
			// dialog is replaced and the save request is built; the arguments follow value01 to
			// value31 order, with each displayed pair swapped for splitMailOption of its row, e.g.
			// row 3 fills positions 16 and 17 and row 1 fills 22 and 23.
			case R.id.mail_trans_set_first_btn_set: {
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

								RequestBuilder.OrderRequests.sendSettingsSave(false,
										Mail_Trans_Set.this, appInfo,
										mailAddress1, mailAddress2, value01,
										splitMailOption(settingTexts[0].getText().toString())[0],
										splitMailOption(settingTexts[0].getText().toString())[1],
										value04, value05,
										splitMailOption(settingTexts[4].getText().toString())[0],
										splitMailOption(settingTexts[4].getText().toString())[1],
										value08,
										splitMailOption(settingTexts[5].getText().toString())[0],
										splitMailOption(settingTexts[5].getText().toString())[1],
										value11,
										splitMailOption(settingTexts[6].getText().toString())[0],
										splitMailOption(settingTexts[6].getText().toString())[1],
										splitMailOption(settingTexts[7].getText().toString())[0],
										splitMailOption(settingTexts[7].getText().toString())[1],
										splitMailOption(settingTexts[3].getText().toString())[0],
										splitMailOption(settingTexts[3].getText().toString())[1],
										value18, value19, value20, value21,
										splitMailOption(settingTexts[1].getText().toString())[0],
										splitMailOption(settingTexts[1].getText().toString())[1],
										value24, value25, value26, value27, value28, value29,
										splitMailOption(settingTexts[8].getText().toString())[0],
										splitMailOption(settingTexts[8].getText().toString())[1]);
							} catch (Exception e) {
							}
						}
					});
				}

				break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Landscape starts the Chart screen without finishing this one; any other orientation
		// change does nothing beyond the superclass.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Intent intent = new Intent(Mail_Trans_Set.this, Chart.class);
			startActivity(intent);

			overridePendingTransition(0, 0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on only when INFORMATION.networkConnected is true at creation.
		if (INFORMATION.networkConnected) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.mail_trans_set);
		appInfo.applySensorOrientation(this, true);

		titleText = findViewById(R.id.mail_trans_set_navi_txt_title);
		// Captured before any size change so later paths can restore the base size.
		titleTextSize = titleText.getTextSize();
		titleText.setText(R.string.mail_tran_set);

		listItems = new ArrayList<SelectItem>();
		adapter = new NormalListAdapter(this, R.layout.select_normal_item, listItems);
		listView = findViewById(R.id.mail_trans_set_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Array sizes match the view ids assigned below: 2 nav buttons, 5 tabs, 9 rows, 9 labels,
		// 2 help rows.
		navButtons = new Button[2];
		tabButtons = new Button[5];
		settingLayouts = new LinearLayout[9];
		settingTexts = new TextView[9];
		helpLayouts = new LinearLayout[2];

		viewFlipper = findViewById(R.id.mail_trans_set_vf);
		navButtons[0] = findViewById(R.id.mail_trans_set_navi_btn_back);
		navButtons[1] = findViewById(R.id.mail_trans_set_navi_btn_edit);
		for (int i = 0; i < navButtons.length; i++) {
			navButtons[i].setOnClickListener(this);
		}

		tabButtons[0] = findViewById(R.id.mail_trans_set_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.mail_trans_set_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.mail_trans_set_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.mail_trans_set_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.mail_trans_set_tab_bar_btn_menu);
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(this);
		}

		mailAddress2Layout = findViewById(R.id.mail_trans_set_ll_mail_address_2);
		mailAddress1View = findViewById(R.id.mail_trans_set_txt_mail_address_1);
		mailAddress2View = findViewById(R.id.mail_trans_set_txt_mail_address_2);

		settingLayouts[0] = findViewById(R.id.mail_trans_set_setting_ll_0);
		settingLayouts[1] = findViewById(R.id.mail_trans_set_setting_ll_1);
		settingLayouts[2] = findViewById(R.id.mail_trans_set_setting_ll_2);
		settingLayouts[3] = findViewById(R.id.mail_trans_set_setting_ll_3);
		settingLayouts[4] = findViewById(R.id.mail_trans_set_setting_ll_4);
		settingLayouts[5] = findViewById(R.id.mail_trans_set_setting_ll_5);
		settingLayouts[6] = findViewById(R.id.mail_trans_set_setting_ll_6);
		settingLayouts[7] = findViewById(R.id.mail_trans_set_setting_ll_7);
		settingLayouts[8] = findViewById(R.id.mail_trans_set_setting_ll_8);
		for (int i = 0; i < settingLayouts.length; i++) {
			settingLayouts[i].setOnClickListener(this);
		}
		settingLayouts[2].setVisibility(View.GONE);

		settingTexts[0] = findViewById(R.id.mail_trans_set_setting_txt_0);
		settingTexts[1] = findViewById(R.id.mail_trans_set_setting_txt_1);
		settingTexts[2] = findViewById(R.id.mail_trans_set_setting_txt_2);
		settingTexts[3] = findViewById(R.id.mail_trans_set_setting_txt_3);
		settingTexts[4] = findViewById(R.id.mail_trans_set_setting_txt_4);
		settingTexts[5] = findViewById(R.id.mail_trans_set_setting_txt_5);
		settingTexts[6] = findViewById(R.id.mail_trans_set_setting_txt_6);
		settingTexts[7] = findViewById(R.id.mail_trans_set_setting_txt_7);
		settingTexts[8] = findViewById(R.id.mail_trans_set_setting_txt_8);

		setButton = findViewById(R.id.mail_trans_set_first_btn_set);
		setButton.setOnClickListener(this);
		// Hidden until onResponse has filled the values it sends.
		setButton.setVisibility(View.INVISIBLE);

		helpLayouts[0] = findViewById(R.id.mail_trans_set_setting_ll_10);
		helpLayouts[1] = findViewById(R.id.mail_trans_set_setting_ll_11);
		for (int i = 0; i < helpLayouts.length; i++) {
			helpLayouts[i].setOnClickListener(this);
		}

		// The settings query is sent only while the client is open; the loading dialog it shows is
		// dismissed by onResponse when action 8100 arrives.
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

						RequestBuilder.OrderRequests.sendMarketInfoQuery(false, Mail_Trans_Set.this, appInfo);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Drops the references to the views and decoded values, then recycles the root layout
		// through AppUtils.recycleView.
		super.onDestroy();

		listItems = null;
		adapter = null;
		listView = null;
		titleText = null;
		navButtons = null;
		tabButtons = null;
		viewFlipper = null;
		mailAddress2Layout = null;
		mailAddress1View = null;
		mailAddress2View = null;
		settingLayouts = null;
		settingTexts = null;
		setButton = null;
		selectedIndex = 0;
		mailAddress1 = null;
		mailAddress2 = null;
		value01 = null;
		value02 = null;
		value03 = null;
		value04 = null;
		value05 = null;
		value06 = null;
		value07 = null;
		value08 = null;
		value09 = null;
		value10 = null;
		value11 = null;
		value12 = null;
		value13 = null;
		value14 = null;
		value15 = null;
		value16 = null;
		value17 = null;
		value18 = null;
		value19 = null;
		value20 = null;
		value21 = null;
		value22 = null;
		value23 = null;
		value24 = null;
		value25 = null;
		value26 = null;
		value27 = null;
		value28 = null;
		value29 = null;
		value30 = null;
		value31 = null;

		AppUtils.recycleView(findViewById(R.id.mail_trans_set_rl));
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Same one-second debounce as showSettingList, so a double tap cannot write twice or flip
		// twice.
		if (canClick) {
			canClick = false;
			handler.postDelayed(new Runnable() {
				public void run() {
					canClick = true;
				}
			}, 1000);

			titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			titleText.setText(R.string.mail_tran_set);

			// The array is chosen by the same rules as showSettingList, so position indexes the
			// array the list was built from, as long as the address views have not changed in
			// between. The chosen label is only shown here; the server sees it when the set button
			// is pressed.
			if (selectedIndex < 4) {
				if (!mailAddress1View.getText().toString().equals("")
						&& mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_4_2)[position]);
				} else if (mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_4_1)[position]);
				} else if (!mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_4)[position]);
				}
			} else {
				if (!mailAddress1View.getText().toString().equals("")
						&& mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_2_2)[position]);
				} else if (mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_2_1)[position]);
				} else if (!mailAddress1View.getText().toString().equals("")
						&& !mailAddress2View.getText().toString().equals("")) {
					settingTexts[selectedIndex].setText(getResources()
							.getStringArray(R.array.arrToSendMail_2)[position]);
				}
			}

			// Slides left to right back to the settings page.
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.slide_out_right));
			viewFlipper.setDisplayedChild(0);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops any animation still running on the list when the screen pauses.
		listView.clearAnimation();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls client.retainRealRequests on each resume, then finishes the screen if
		// LauncherActivity.ready is false.
		client.retainRealRequests();

		if (!LauncherActivity.ready) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key shows the exit dialog instead of closing the screen, unlike the
		// navigation back button, which moves to Main_Menu.
		appInfo.showExitDialog(this, false);
	}
}
