/*
 * Lets the user view, add, edit and cancel price-change push notification entries for currency
 * pairs, across three flipper screens: a ten-row list (child 0), an edit form (child 1) and a
 * currency picker (child 2). onResume, edit-screen Back and the 8303/8304 replies send an account
 * inquiry, and the 8302 reply to it is parsed into the list rows. The edit screen meanwhile polls
 * or streams quotes for currentCurrency. Every server callback re-posts its work onto handler
 * before touching views or fields. The flags inputEnabled, curnoReady and appInfo.dataLoaded
 * decide whether taps are acted on; inputEnabled and curnoReady reopen after one second.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.torvanor.TrackInfo;
import app.core.RequestBuilder.OrderRequests;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;

import jp.quarotia.util.SegmentedRadioGroup_BidAsk;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Acts as its own click, list-item and radio-group listener, so onClick, onItemClick and
 * onCheckedChanged dispatch by view id, displayed flipper child or group.
 */
public class PushSiseChangeSet extends MainActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	// Enables or disables input based on current state
	boolean inputEnabled = true;
	// Navigation control
	boolean backToList = true;
	// ViewFlipper container
	ViewFlipper flipper;
	// Rate list data and adapter
	ArrayList<TrackInfo> rows = null;
	ListView rowList = null;
	/**
	 * Adapter over rows; the 8302 parser refills rows to ten entries with blank padding, the 8303
	 * and 8304 replies empty it, and onDestroy drops both references.
	 */
	PushChangeAdapter rowAdapter = null;
	// Currency list data and adapter
	ArrayList<CurnoItem> curnoItems = null;
	ListView curnoList = null;
	ItemListAdapter curnoAdapter = null;
	/**
	 * Debounces the currency picker: opening it or picking a currency clears the flag, and a task
	 * posted 1000 ms later sets it back, so a tap in between does nothing.
	 */
	boolean curnoReady = true;
	// UI elements
	TextView titleText;
	Button[] navButtons;
	Button[] tabButtons;
	LinearLayout curnoLayout;
	ImageView currencyImage;
	TextView currencyText;
	TextView bidPriceText;
	TextView askPriceText;
	EditText variationEdit;
	TextView percentText;
	LinearLayout variationLayout;
	Spinner variationSpinner;
	RadioButton upRadio;
	RadioButton downRadio;
	SegmentedRadioGroup_BidAsk fluctuationGroup;
	SegmentedRadioGroup_HighLow validGroup;
	Button setButton;
	Button cancelButton;
	/**
	 * Sent as the last field of the settings update: "1" when the up segment is checked, "0" for
	 * down; onItemClick sets it from the row's condition field.
	 */
	String validValue;
	boolean upSelected;
	/**
	 * Holds the spinner position plus one, e.g. the third period entry gives "3", the same 1..6
	 * code the list parser turns back into minutes.
	 */
	String spinnerValue;
	// Data state
	String selectedName = ""; // To store item names
	/**
	 * Pair whose quotes are requested and shown; it comes from the picker, from the name field of
	 * a tapped row, or is reset to USD/JPY by the Default button.
	 */
	String currentCurrency;
	/**
	 * Six spinner labels; onItemClick appends the same suffix to a row's minute count and matches
	 * it here, so their order must follow the 1..6 codes decoded in onResponse.
	 */
	String[] periods = {"3\u5206\u9593", "5\u5206\u9593", "10\u5206\u9593", "15\u5206\u9593",
			"30\u5206\u9593", "60\u5206\u9593"}; // set of spinner items (push notification period)
	/**
	 * Last quote received; every 7432 push replaces it even for another pair, but the bid/ask text
	 * is redrawn only when the pair equals currentCurrency.
	 */
	QuoteFormatter currentQuote = null;
	/**
	 * Refresh mode set in onResume: 0 starts the real-time stream, -1 schedules nothing, and a
	 * positive value is the polling delay in seconds.
	 */
	int refreshInterval;
	/**
	 * Index into rows of the entry opened for editing; read by the Set button and by the cancel
	 * dialog's Yes handler.
	 */
	int selectedRow;
	/**
	 * True after the Default button, false after a listed entry is opened; decides whether Set
	 * sends an empty name or the row's title.
	 */
	boolean isNewRow = true;
	boolean pendingRefresh;
	/**
	 * Remembers that the layout listener saw the keyboard open, so the typed value is normalised
	 * once, on the open-to-closed transition.
	 */
	Boolean keyboardShown = false;

	/**
	 * Undoes showKeyboardForInput: restores the percent sign, hides the soft keyboard for the
	 * view's window and drops focus when the view is an EditText. The step runnables call it on
	 * every tick.
	 */
	private void resetInput(View view) {
		percentText.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		if (view instanceof EditText) {
			view.clearFocus();
		}
	}

	// Finishes the activity with an exit flag
	private void finishWithExit(boolean b) {
		// Reached from the exit dialog in onBackPressed; the activity that started this one gets
		// RESULT_OK with EXIT=true, and the transition is suppressed so the screen closes without
		// animation.
		Intent exitIntent = new Intent();
		exitIntent.putExtra("EXIT", true);
		setResult(RESULT_OK, exitIntent);
		overridePendingTransition(0, 0);
		finish();
	}

	// Repeats the runnable while the decrease button is held
	private static boolean repeatTouchPlus(Handler handler, Runnable runnable, View view, MotionEvent event) {
		// ACTION_DOWN posts the runnable once and the runnable re-posts itself every 100 ms;
		// ACTION_UP or ACTION_CANCEL removes the pending post, so stepping continues only while
		// the finger stays down. Other actions such as MOVE return false.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.post(runnable); // Continuously execute runnable
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(runnable); // Stop executing runnable
				return true;
		}
		return false;
	}

	// Repeats the runnable while the increase button is held
	private static boolean repeatTouchMinus(Handler handler, Runnable runnable, View view, MotionEvent event) {
		// Same press-and-hold contract as repeatTouchPlus, used by the step-up button with its own
		// handler and runnable; removeCallbacks only drops this runnable's post.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.post(runnable);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(runnable);
				return true;
		}
		return false;
	}

	// Shows keyboard when the variation layout is tapped
	private void showKeyboardForInput(View view) {
		// Puts the caret after the existing text before asking for the keyboard, so typing
		// appends. The percent sign stays hidden while editing; resetInput or the layout listener
		// restores it when the keyboard closes.
		String currentText = variationEdit.getText().toString();
		variationEdit.requestFocus();
		variationEdit.setSelection(currentText.length());

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(variationEdit, InputMethodManager.SHOW_IMPLICIT);
		}

		variationEdit.setHint(" ");
		percentText.setVisibility(View.INVISIBLE);
	}

	// Handles click on variation EditText
	private void onVariationClick(View view) {
		// Only blanks the hint and hides the percent sign; focus and the keyboard are left to the
		// EditText's own click handling.
		variationEdit.setHint(" ");
		percentText.setVisibility(View.INVISIBLE);
	}

	// Hides the percent sign when the input is touched
	private boolean onVariationTouch(View v, MotionEvent event) {
		// Returns false even on ACTION_DOWN so the EditText still receives the touch and places
		// the cursor.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			variationEdit.setHint(" ");
			percentText.setVisibility(View.INVISIBLE);
		}
		return false;
	}

	// Resets input when spinner touched
	private boolean onSpinnerTouch(View v, MotionEvent event) {
		// Closes the keyboard and blurs the edit field before the dropdown opens. The blur lets
		// the layout listener normalise the typed value, and returning false lets the spinner
		// still open.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			resetInput(v);
			variationEdit.clearFocus();
		}
		return false;
	}

	// Handles server error data
	private void handleErrorData(byte[] byteData, int nCode) {
		// Runs on handler for every packet. Codes below 100 are ignored; higher ones are logged
		// with the message bytes read as UTF-8 and, on the list screen, reopen input and the list
		// that onResume disabled.
		String strData = new String(byteData, StandardCharsets.UTF_8);

		if (nCode >= 100) {
			DebugLog.error("Error", "8301 (nErrCode): " + nCode);
			DebugLog.error("Error", "8301 (byteMsgData): " + strData);

			if (this.flipper.getDisplayedChild() == 0) {
				try {
					inputEnabled = true;
				} catch (Exception e) {
					// ignore
				}
				rowList.setEnabled(true);
			}
		}
	}

	// Handles quote response
	private void handleQuoteReply(Object byteMsgData, int nTrCode) {
		// Only a 2809 reply carrying a list is used, and only when its first quote is for
		// currentCurrency; an empty list would throw from get(0).
		if (byteMsgData != null && nTrCode == 2809 && byteMsgData instanceof ArrayList) {
			ArrayList<QuoteFormatter> quoteList = (ArrayList<QuoteFormatter>) byteMsgData;
			if (currentCurrency.equals(quoteList.get(0).currencyPair)) {
				// Once paused, the poll chain ends here: the pending idleTask is removed rather
				// than rescheduled.
				if (!resumed) {
					handler.removeCallbacks(idleTask);
					return;
				}
				// Each matching reply schedules the next poll, which keeps a positive interval
				// repeating: with 5, the next request goes out 5000 ms later. With 0 the real-time
				// stream is requested instead, and -1 schedules nothing.
				if (refreshInterval != 0 && refreshInterval != -1) {
					handler.postDelayed(idleTask, refreshInterval * 1000L);
				} else if (refreshInterval == 0) {
					client.requestRealData(true, currentCurrency, this);
				}
				currentQuote = quoteList.get(0);
				updateQuoteText();
				appInfo.applyOrientationLock(this, 1);
			}
		}
	}

	// Handles quote update notification
	private void handleQuoteUpdate(Object byteMsgData, int nTrCode) {
		// Pushed 7432 quotes replace currentQuote. While paused, any such push also asks the
		// server to stop the real-time stream for currentCurrency.
		if (byteMsgData != null && nTrCode == 7432) {
			if (byteMsgData instanceof QuoteFormatter) {
				currentQuote = (QuoteFormatter) byteMsgData;
				if (currentQuote.currencyPair.equals(currentCurrency)) {
					updateQuoteText();
				}
			}
			if (!resumed) {
				client.requestRealData(false, currentCurrency, this);
			}
		}
	}

	// Sends current quote request
	private void requestQuote() {
		// Body of idleTask while polling; skipped when paused, so a delayed post that fires late
		// sends nothing.
		if (resumed) {
			OrderRequests.sendSymbolRequestArray(false, true, this, currentCurrency);
		}
	}

	// Rebuilds the rows with white/gray backgrounds by position before reloading
	private void alternateRowColors() {
		// Copies rows, clears them and re-adds each entry with a white background at even
		// positions and gray at odd ones, keeping the other six fields; e.g. positions 0, 1, 2
		// become white, gray, white. It does not notify the adapter; onResume calls it before the
		// list reload, and the reply to that reload does.
		TrackInfo trackInfo;
		ArrayList<TrackInfo> shown = new ArrayList<TrackInfo>(rows);
		rows.clear();
		for (int i = 0; i < shown.size(); i++) {
			if (i % 2 == 0) {
				trackInfo = new TrackInfo(R.drawable.bg_list_item_white, shown.get(i).title, shown.get(i).artist,
						shown.get(i).album, shown.get(i).genre, shown.get(i).year, shown.get(i).comment);
				rows.add(trackInfo);
			} else {
				trackInfo = new TrackInfo(R.drawable.bg_list_item_gray, shown.get(i).title, shown.get(i).artist,
						shown.get(i).album, shown.get(i).genre, shown.get(i).year, shown.get(i).comment);
				rows.add(trackInfo);
			}
		}
	}

	// Updates bid/ask price display with current quote
	public void updateQuoteText() {
		// Renders both rates through QuoteFormatter at the order text size. Nothing happens before
		// the views exist, and a null currentQuote before the first reply ends in the caught
		// NullPointerException, leaving the text unchanged.
		if (bidPriceText != null && askPriceText != null) {
			try {
				bidPriceText.setText(QuoteFormatter.buildSpannedRate(currentQuote.bidRate, currentQuote.currencyPair, -1,
						this.getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
				askPriceText.setText(QuoteFormatter.buildSpannedRate(currentQuote.askRate, currentQuote.currencyPair, -1,
						this.getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));

			} catch (NullPointerException ignored) {
			}
		}
	}

	// Handles raw data callback
	@Override
	public void onPacket(int nTrCode, int nErrCode, byte[] byteMsgData) {
		// Every packet is forwarded to handleErrorData on the handler, which acts only when the
		// error code is 100 or more.
		super.onPacket(nTrCode, nErrCode, byteMsgData);

		handler.post(() -> handleErrorData(byteMsgData, nErrCode));
	}

	// Shows cancel dialog with Yes/No options, returns to list view on confirmation
	public void showCancelDialog(Context mContext, boolean bIsDefault) {
		// Any dialog already held in appInfo.loginDialog is dismissed first, since the same field
		// then holds this one. The positive button is labelled No and keeps the edit screen; the
		// negative one, Yes, clears backToList and sends the selected row's title, so the next
		// list reply returns to the list screen.
		try {
			// If dialog is already shown, dismiss it first
			if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
				appInfo.loginDialog.dismiss();
			}
		} catch (Exception e) {
			// ignore
		}

		// Lock orientation to portrait
		if (!bIsDefault) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Built non-cancelable, so a touch outside does not close it; only its two buttons dismiss
		// it.
		appInfo.loginDialog = new CustomDialog.Builder(mContext)
				.setCancelable(false)
				.setTitle(R.string.define_cancel_message)
				.setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						backToList = true;
						if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
							appInfo.loginDialog.dismiss();
							appInfo.applyOrientationLock(PushSiseChangeSet.this, 3);
						}
					}
				})
				.setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						backToList = false;

						// With the connection closed, nothing is sent and the dialog is left open.
						if (client.isOpen()) {
							if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
								appInfo.loginDialog.dismiss();
							}

							// Show loading and send the request for the selected row
							handler.post(new Runnable() {

								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

									try {
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										// The request takes a count string plus an array of names;
										// with the single selected row the count is "1".
										List<String> nameList = new ArrayList<>();
										nameList.add(rows.get(selectedRow).title);
										String[] nameArray = nameList.toArray(new String[0]);
										String listCount = String.valueOf(nameArray.length);
										OrderRequests.sendMultiStringRequest
												(PushSiseChangeSet.this, listCount, nameArray);
									} catch (Exception e) {
										// Ignore exception when showing loading dialog
									}
								}
							});
						}
					}
				})
				.create();
		appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		try {
			if (appInfo.loginDialog != null) {
				appInfo.loginDialog.show();
			}
		} catch (Exception e) {
			// Ignore exception when showing dialog
		}
	}
	// Handles request responses
	@Override
	public void onResponse(int nTrCode, byte[] byteTrData, Object byteMsgData) {
		super.onResponse(nTrCode, byteTrData, byteMsgData);
		handler.post(new Runnable() {
			public void run() {
				// Dispatches replies by code: 8302 rebuilds the list, 2809 delivers quotes for the
				// edit screen, and 8303 and 8304 empty the list and request it again.
				if (byteTrData != null && nTrCode == 8302) {
					inputEnabled = true;

					// Parsing is queued as a second post, so it runs after any work already
					// waiting on the handler.
					handler.post(() -> {
						// Builds a debug copy of the raw bytes with zero bytes shown as '0'; it
						// only feeds the log.
						StringBuilder sb = new StringBuilder();
						for (byte b : byteTrData) {
							if (b == 0) {
								sb.append('0');
							} else {
								sb.append((char) b);
							}
						}
						DebugLog.debug("변환된 문자열:", sb.toString());
						SocketClient.getInstance();

						// nSuCount 읽기 (위치 140~143, 총 4바이트)
						int nSuCount = 0;
						// The entry count is text in bytes 140-143. A blank or non-numeric field
						// gives 0, which leaves all ten rows blank.
						try {
							String strSuCount = new String(byteTrData, 140, 4);
							nSuCount = Integer.parseInt(strSuCount.trim());
						} catch (Exception e) {
							nSuCount = 0;
						}
						rows.clear();
						int validCount = 0;
						// Exactly ten slots are walked. Slots at or past nSuCount become blank
						// rows, and a record with a blank symbol is skipped without adding a row,
						// so the padding loop below tops the list back up to ten.
						for (int i = 0; i < 10; i++) {
							String title = "";

							String artist = ""; // 종목명
							String album = "";  // 분간
							String desc = "";   // 변동률

							String image = "";  // 조건
							if (i < nSuCount) {
								// Records are 103 bytes long and start at byte 144, so record 2
								// starts at 144 + 2*103 = 350, with its name at 383, period at
								// 398, change at 408 and condition at 418. The buffer must reach
								// the end of each read; a shorter one throws from the String
								// constructor, which nothing here catches.
								int offset = 144 + i * 103;
								String symbol = new String(byteTrData, offset, 10).trim();
								// 종목명 (15바이트)
								String nameKr = new String(byteTrData, offset + 33, 15).trim();
								// 빈 항목은 건너뜀
								if (symbol.isEmpty()) {
									continue;
								}
								title = symbol;
								artist = nameKr;
								// 분간 (1~6)
								String min = new String(byteTrData, offset + 48, 5).trim();
								// Period codes 1-6 become minute counts 3, 5, 10, 15, 30 and 60,
								// matching the spinner labels. Any other text passes through
								// unchanged, so onItemClick finds no label for it.
								switch (min) {
									case "1":
										min = "3";
										break;
									case "2":
										min = "5";
										break;
									case "3":
										min = "10";
										break;
									case "4":
										min = "15";
										break;
									case "5":
										min = "30";
										break;
									case "6":
										min = "60";
										break;
									default:
										break;
								}


								album = min;
								// 변동률 (10바이트)
								String rateChange = new String(byteTrData, offset + 58, 10).trim();
								// 소수점 2자리로 포맷
								try {
									// A parsable change such as "1.5" is shown as "1.50";
									// unparsable text is kept as read.
									double val = Double.parseDouble(rateChange);
									rateChange = String.format("%.2f", val);
								} catch (NumberFormatException ignore) {}

								desc = rateChange;
								// 조건 ("1"이면 true)
								String condition = new String(byteTrData, offset + 68, 5).trim();


								// A non-blank condition becomes "true" only for "1" and "false"
								// otherwise; a blank one stays "", which onItemClick treats like
								// false.
								image = (condition != null && !condition.trim().isEmpty()) ? String.valueOf("1".equals(condition)) : "";


								// Only rows with both symbol and name count toward the ten-entry
								// limit that hides the Default button below.
								if (!title.isEmpty() && !artist.isEmpty()) validCount++;
							}
							// Ids and colours come from the current list size, not i, so a skipped
							// record leaves no gap: ids run 1..10 and the colours still alternate
							// white, gray.
							int id = rows.size() + 1;
							TrackInfo trackInfo;
							if (rows.size() % 2 == 0) {
								trackInfo = new TrackInfo(R.drawable.bg_list_item_white, title, artist, album, desc, image, String.valueOf(id));
							} else {
								trackInfo = new TrackInfo(R.drawable.bg_list_item_gray, title, artist, album, desc, image, String.valueOf(id));
							}
							rows.add(trackInfo);
						}
						// 10개까지 빈 행 채움
						if (rows.size() < 10) {
							// Pads with blank rows up to ten, continuing the same id and colour
							// sequence; blank rows ignore taps in onItemClick.
							for (int i = rows.size(); i < 10; i++) {
								int id = rows.size() + 1;
								TrackInfo trackInfo;
								if (rows.size() % 2 == 0) {
									trackInfo = new TrackInfo(R.drawable.bg_list_item_white, "", "", "", "", "", String.valueOf(id));
								} else {
									trackInfo = new TrackInfo(R.drawable.bg_list_item_gray, "", "", "", "", "", String.valueOf(id));
								}
								rows.add(trackInfo);
							}
						}

						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							removeDialog(9);
						}
						// Reopens onClick, which ignores every tap while onResume has this flag
						// cleared.
						appInfo.dataLoaded = true;
						rowAdapter.notifyDataSetChanged();
						rowList.setEnabled(true);
						rowList.setSelection(0);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// After Set, edit-screen Back or a confirmed cancel, the list screen is
						// shown at once without animation; when backToList is true the flipper
						// stays where it is.
						if (!backToList) {
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
							flipper.setDisplayedChild(0);
						}
						// With ten valid entries the Default button is hidden, so no more can be
						// added; otherwise it shows only while the list screen is displayed.
						if (validCount >= 10) {
							navButtons[1].setVisibility(View.INVISIBLE);
						} else if (flipper.getDisplayedChild() == 0) {
							navButtons[1].setVisibility(View.VISIBLE);
						} else {
							navButtons[1].setVisibility(View.INVISIBLE);
						}
						if (rows.size() == 0) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
								} catch (Exception e) {
									// Ignore exception when dismissing loading dialog
								}
							}
							appInfo.dataLoaded = true;
						}
						appInfo.applyOrientationLock(PushSiseChangeSet.this, 1);
					});
				} else if (byteMsgData != null && nTrCode == 2809) {
					// Closes the loading dialog one second after any quote reply, whether or not
					// the screen is resumed.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							appInfo.applyOrientationLock(PushSiseChangeSet.this, 1);
						}
					}, 1000);

					// Same rescheduling as handleQuoteReply, except that a reply arriving while
					// paused is dropped without removing idleTask.
					if (resumed) {
						if (byteMsgData instanceof ArrayList) {
							ArrayList<QuoteFormatter> quoteList = (ArrayList<QuoteFormatter>) byteMsgData;
							if (currentCurrency.equals(quoteList.get(0).currencyPair)) {
								if (refreshInterval != 0 && refreshInterval != -1) {
									handler.postDelayed(idleTask, refreshInterval * 1000L);
								} else if (refreshInterval == 0) {
									client.requestRealData(true, currentCurrency, PushSiseChangeSet.this);
								}
								currentQuote = quoteList.get(0);
								updateQuoteText();
							}
						}
					} else {
						return;
					}
				} else if (byteTrData != null && nTrCode == 8303) {
					// The list is emptied at once and an account inquiry reloads it behind a fresh
					// loading dialog. Quote polling or streaming for the edit screen is stopped.
					// The slide animations are only prepared here; the screen switch waits for the
					// 8302 reply and depends on backToList.
					DebugLog.error("nTrCode", "8303 (): " + nTrCode);
					DebugLog.error("byteTrData", "8303 (): " + byteTrData);
					appInfo.applyOrientationLock(PushSiseChangeSet.this, 1);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						removeDialog(9);
					}
					rows.clear();
					rowAdapter.notifyDataSetChanged();
					if (client.isOpen()) {
						handler.post(new Runnable() {
							public void run() {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								try {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();
									OrderRequests.sendAccountInquiry(PushSiseChangeSet.this);
								} catch (Exception e) {
									// Ignore exception when showing loading dialog
								}
							}
						});
					}
					flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
					if (client.isOpen()) {
						handler.removeCallbacks(idleTask);
						if (refreshInterval == 0) {
							client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
						}
					}
				} else if (byteTrData != null && nTrCode == 8304) {
					// Handled exactly like 8303, including the same log tags.
					DebugLog.error("nTrCode", "8303 (): " + nTrCode);
					DebugLog.error("byteTrData", "8303 (): " + byteTrData);
					appInfo.applyOrientationLock(PushSiseChangeSet.this, 1);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
						removeDialog(9);
					}
					rows.clear();
					rowAdapter.notifyDataSetChanged();
					if (client.isOpen()) {
						handler.post(new Runnable() {
							public void run() {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								try {
									if (loadingDialog != null && loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();
									OrderRequests.sendAccountInquiry(PushSiseChangeSet.this);
								} catch (Exception e) {
									// Ignore exception when showing loading dialog
								}
							}
						});
					}
					flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
					flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
					if (client.isOpen()) {
						handler.removeCallbacks(idleTask);
						if (refreshInterval == 0) {
							client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
						}
					}
				}
			}
		});
	}

	// Handles event notification
	@Override
	public void onEvent(final int nTrCode, byte[] byteTrData, Object byteMsgData) {
		super.onEvent(nTrCode, byteTrData, byteMsgData);

		// Events go to handleQuoteReply, which acts only on 2809 quote lists for currentCurrency.
		handler.post(() -> handleQuoteReply(byteMsgData, nTrCode));
	}

	// Re-enables the list after an error
	@Override
	public void onError(int nTrCode, int nErrCode) {
		// Like handleErrorData, it reopens input and the list only on the list screen; the edit
		// and picker screens keep their state.
		super.onError(nTrCode, nErrCode);

		handler.post(new Runnable() {
			public void run() {
				if (flipper.getDisplayedChild() == 0) {

					try {
						inputEnabled = true;
					} catch (Exception e) {
						// ignore
					}
					rowList.setEnabled(true);
				}
			}
		});
	}

	// Handles radio button group selection changes
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the validity group is acted on; changes in the fluctuation group fall through. The
		// up/down pair sets upSelected and the validValue code that Set sends.
		if (group != fluctuationGroup && group == validGroup) {
			switch (checkedId) {
				case R.id.push_sisechange_set_vf2_segment_btn_up:
					upSelected = true;
					validValue = "1";
					break;
				case R.id.push_sisechange_set_vf2_segment_btn_down:
					upSelected = false;
					validValue = "0";
					break;
			}
		}
	}

	// Handles button clicks (Back, Set, Defaults, Currency, Cancel, tabs)
	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		// Every tap is dropped until the list has loaded and while inputEnabled is false. Back,
		// Set, the currency row and Cancel clear inputEnabled themselves and restore it 1000 ms
		// later.
		if (appInfo.dataLoaded) {
			imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			if (inputEnabled) {
				switch (v.getId()) {
					case R.id.push_sisechange_set_btn_back:
						// Back button: if in list -> finish activity; if in edit -> return to list
						if (flipper.getDisplayedChild() == 0) {
							overridePendingTransition(0, 0);
							finish();
						} else if (flipper.getDisplayedChild() == 1) {
							// Clearing backToList keeps the list shown when the 8302 reply
							// arrives; the flipper switches here right away and the list is
							// refreshed through an account inquiry.
							backToList = false;

							inputEnabled = false;

							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							flipper.setDisplayedChild(0);
							try {
								// Leaving the edit screen stops the pending poll and, in streaming
								// mode, the real-time stream for the pair.
								handler.removeCallbacks(idleTask);
								if (refreshInterval == 0) {
									client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
								}
							} catch (Exception e) {
								// Ignore exception when removing callbacks
							}
							if (client.isOpen()) {
								handler.post(new Runnable() {
									public void run() {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											OrderRequests.sendAccountInquiry(PushSiseChangeSet.this);
										} catch (Exception e) {
											// Ignore exception when showing loading dialog
										}
									}
								});
							}
							// Taps are ignored for one second, so a quick second tap cannot start
							// another transition.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									inputEnabled = true;
								}
							}, 1000);
						} else if (flipper.getDisplayedChild() == 2) {
							// From currency select screen -> return to edit screen
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							titleText.setText(R.string.push_notification_set);
							flipper.setDisplayedChild(1);
							// Returning from the picker requests quotes for the current pair; the
							// 2809 reply restarts the refresh chain that was stopped when the
							// picker opened.
							if (client.isOpen()) {
								handler.post(new Runnable() {
									public void run() {
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											OrderRequests.sendSymbolRequestArray(false, false, PushSiseChangeSet.this, currentCurrency);
										} catch (Exception e) {
											// Ignore exception when showing loading dialog
										}
									}
								});
							}
						}
						break;
					case R.id.push_sisechange_set_navi_btn_default:
						if (flipper.getDisplayedChild() == 0) {
							// "Default" button in list view => reset and show edit screen
							idleTask = new Runnable() {
								public void run() {
									if (resumed) {
										OrderRequests.sendSymbolRequestArray(false, true, PushSiseChangeSet.this, currentCurrency);
									}
								}
							};
							selectedName = "";
							// A new entry starts as USD/JPY with 0.75, the last period and the up
							// segment; Cancel is disabled and dimmed for it, and the Default
							// button hides.
							currentCurrency = "USD/JPY";
							backToList = true;
							isNewRow = true;
							currencyText.setText("USD/JPY");
							currencyImage.setImageResource(QuoteFormatter.getFlagResourceId(
									client.getContext(), "arrow_", currentCurrency));
							variationEdit.setText("0.75");
							// Index 5 is the last of the six periods, so spinnerValue becomes "6".
							variationSpinner.setSelection(5);
							upRadio.setChecked(true);
							cancelButton.setEnabled(false);
							cancelButton.setAlpha(0.5f);
							upSelected = true;
							validValue = "1";
							navButtons[1].setVisibility(View.INVISIBLE);
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
							flipper.setDisplayedChild(1);
							if (client.isOpen()) {
								handler.post(new Runnable() {
									public void run() {
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try {
											if (loadingDialog != null && loadingDialog.isShowing()) {
												loadingDialog.dismiss();
											}
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											pendingRefresh = true;
											OrderRequests.sendSymbolRequestArray(false, false, PushSiseChangeSet.this, currentCurrency);
										} catch (Exception e) {
											// Ignore exception when showing loading dialog
										}
									}
								});
							}
						}
						break;
					case R.id.push_sisechange_set_vf2_curno:
						// User tapped on currency selector => show currency list screen
						inputEnabled = false;
						// Input is blocked for a second even when curnoReady rejects this tap.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						if (curnoReady) {
							// Lock to portrait orientation
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							curnoReady = false;
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									curnoReady = true;
								}
							}, 1000);
							// Stop any periodic updates while in currency selection
							try {
								handler.removeCallbacks(idleTask);
								if (refreshInterval == 0) {
									client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
								}
							} catch (Exception e) {
								// Ignore exception when removing callbacks
							}
							curnoItems.clear();
							// The picker lists getBranchNamesWithSlash in order, ticks the entry
							// equal to the shown pair and scrolls to it. onItemClick later reads
							// getBranchNames at the same position, so both lists must share one
							// order.
							int checkedItem = 0;
							// Determine checked item index
							for (int i = 0; i < AppUtils.getBranchNamesWithSlash(this, false).size(); i++) {
								String cno = AppUtils.getBranchNamesWithSlash(this, false).get(i);
								if (currencyText.getText().toString().equals(cno)) {
									curnoItems.add(new CurnoItem(0,
											QuoteFormatter.getFlagResourceId(this, "img_", cno),
											AppUtils.toMiniFormat(cno), R.drawable.img_checkbox_on));
									checkedItem = i;
								} else {
									curnoItems.add(new CurnoItem(0,
											QuoteFormatter.getFlagResourceId(this, "img_", cno),
											AppUtils.toMiniFormat(cno), R.drawable.fill));
								}
							}
							curnoAdapter.notifyDataSetChanged();
							curnoList.setSelection(checkedItem);
							// Switch UI to currency list view
							titleText.setText(R.string.currency);
							flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
							flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
							flipper.setDisplayedChild(2);
						}

						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputEnabled = true;
							}
						}, 1000);
						break;
					case R.id.push_sisechange_set_vf2_btn_set:
						// Set button: save the push notification settings for the current currency
						backToList = false;

						inputEnabled = false;
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Prepare name string if adding new entry
						if (isNewRow == true) {
							// An empty name makes Set add an entry; when editing, the title of the
							// row opened in onItemClick is sent instead.
							selectedName = "";
						} else if (isNewRow == false) {
							selectedName = rows.get(selectedRow).title;
						}
						// The pair is read back from the label, so a choice made in the picker is
						// what gets saved.
						currentCurrency = currencyText.getText().toString();
						if (client.isOpen()) {
							handler.post(new Runnable() {
								public void run() {
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try {
										if (loadingDialog != null && loadingDialog.isShowing()) {
											loadingDialog.dismiss();
										}
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										OrderRequests.sendSettingsUpdate(PushSiseChangeSet.this,
												selectedName, currentCurrency, spinnerValue,
												variationEdit.getText().toString(), validValue);
									} catch (Exception e) {
										// Ignore exception when showing loading dialog
									}
								}
							});
						}
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								inputEnabled = true;
							}
						}, 1000);
						break;
					case R.id.push_sisechange_set_vf2_btn_cancel:
						// Cancel button: show confirmation dialog
						inputEnabled = false;
						// Lock to portrait orientation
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
						break;
					case R.id.push_sisechange_set_tab_bar_btn_sise_new:
						// Switch to the rate screen
						Intent ratesIntent = new Intent(this, Main_Sise.class);
						// Each tab button finishes this screen with RESULT_OK and TABEXIT=true,
						// then starts the chosen tab's activity without animation.
						ratesIntent.putExtra("TABEXIT", true);
						setResult(RESULT_OK, ratesIntent);
						finish();
						startActivity(ratesIntent);
						overridePendingTransition(0, 0);
						break;
					case R.id.push_sisechange_set_tab_bar_btn_chart:
						Intent chartIntent = new Intent(this, Main_Chart.class);
						chartIntent.putExtra("TABEXIT", true);
						setResult(RESULT_OK, chartIntent);
						finish();
						startActivity(chartIntent);
						overridePendingTransition(0, 0);
						break;
					case R.id.push_sisechange_set_tab_bar_btn_close_open:
						Intent orderIntent = new Intent(this, Position_Select.class);
						orderIntent.putExtra("TABEXIT", true);
						setResult(RESULT_OK, orderIntent);
						finish();
						startActivity(orderIntent);
						overridePendingTransition(0, 0);
						break;
					case R.id.push_sisechange_set_tab_bar_btn_news:
						Intent newsIntent = new Intent(this, Main_News.class);
						newsIntent.putExtra("TABEXIT", true);
						setResult(RESULT_OK, newsIntent);
						finish();
						startActivity(newsIntent);
						overridePendingTransition(0, 0);
						break;
					case R.id.push_sisechange_set_tab_bar_btn_menu:
						Intent menuIntent = new Intent(this, Main_Menu.class);
						menuIntent.putExtra("TABEXIT", true);
						setResult(RESULT_OK, menuIntent);
						finish();
						startActivity(menuIntent);
						overridePendingTransition(0, 0);
						break;
				}
			}
		}
	}

	// Opens the chart screen when rotated to landscape
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape opens the chart screen on top. Setting backToList means a later list reply
		// leaves the flipper where it is.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			backToList = true;
			Intent i = new Intent(this, Chart.class);
			startActivity(i);
			overridePendingTransition(0, 0);
		}
	}

	// Called when activity is created: Initialize UI elements and listeners
	@SuppressLint("MissingInflatedId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the three-screen layout, wires the listeners, and sets up the step buttons, input
		// watcher and keyboard watcher for the change percentage; loading data is left to
		// onResume.
		super.onCreate(savedInstanceState);
		// Prevent screen from turning off while in this activity
		if (INFORMATION.networkConnected) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		appInfo.applySensorOrientation(this, true);

		// Inflate the layout for this screen
		setContentView(R.layout.push_sisechange_set);

		// Set up title text
		titleText = findViewById(R.id.push_sisechange_set_title);
		titleText.setText(R.string.push_notification_set);

		// Setup navigation buttons (Back and Default)
		navButtons = new Button[2];
		tabButtons = new Button[5];
		navButtons[0] = findViewById(R.id.push_sisechange_set_btn_back);
		navButtons[1] = findViewById(R.id.push_sisechange_set_navi_btn_default);
		// The Default button stays hidden until a list reply shows it on the list screen.
		navButtons[1].setVisibility(View.INVISIBLE);
		for (int i = 0; i < navButtons.length; i++) {
			navButtons[i].setOnClickListener(this);
		}
		// Setup bottom tab buttons
		tabButtons[0] = findViewById(R.id.push_sisechange_set_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.push_sisechange_set_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.push_sisechange_set_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.push_sisechange_set_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.push_sisechange_set_tab_bar_btn_menu);
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setOnClickListener(this);
		}

		// Initialize the ViewFlipper for switching between list, edit, and currency-select views
		flipper = findViewById(R.id.push_sisechange_set_vf);

		// Initialize rate list (Item ArrayList and ListView)
		rows = new ArrayList<>();
		rowAdapter = new PushChangeAdapter(this, R.layout.push_sisechange_set_item, rows);
		rowList = findViewById(R.id.push_sisechange_set_list);
		rowList.setAdapter(rowAdapter);
		rowList.setOnItemClickListener(this);

		// Initialize currency list (currency names with images and checkbox)
		curnoItems = new ArrayList<>();
		curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
		curnoList = findViewById(R.id.push_sisechange_set_lv_curno);
		curnoList.setAdapter(curnoAdapter);
		curnoList.setOnItemClickListener(this);

		curnoLayout = findViewById(R.id.push_sisechange_set_vf2_curno);
		curnoLayout.setOnClickListener(this);
		currencyImage = findViewById(R.id.push_sisechange_set_vf2_img_curno);
		currencyText = findViewById(R.id.push_sisechange_set_vf2_txt_curno);
		currencyText.setText((CharSequence) AppUtils.getBranchNames(this, false).get(0));
		bidPriceText = findViewById(R.id.push_sisechange_set_vf2_txt_bid_price);
		askPriceText = findViewById(R.id.push_sisechange_set_vf2_txt_ask_price);
		percentText = findViewById(R.id.push_sisechange_set_txtPercent);
		variationEdit = findViewById(R.id.push_sisechange_set_editVariation);
		variationLayout = findViewById(R.id.push_sisechange_set_llVariation);
		variationSpinner = findViewById(R.id.push_sisechange_set_spinnerVariation);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.custom_simple_spinner_item, periods);
		spinnerAdapter.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item);
		variationSpinner.setAdapter(spinnerAdapter);
		upRadio = findViewById(R.id.push_sisechange_set_vf2_segment_btn_up);
		downRadio = findViewById(R.id.push_sisechange_set_vf2_segment_btn_down);
		fluctuationGroup = findViewById(R.id.segFluctuation);
		fluctuationGroup.setOnCheckedChangeListener(this);
		validGroup = findViewById(R.id.segValid);
		validGroup.setOnCheckedChangeListener(this);
		setButton = findViewById(R.id.push_sisechange_set_vf2_btn_set);
		setButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.push_sisechange_set_vf2_btn_cancel);
		cancelButton.setOnClickListener(this);
		currentCurrency = "USD/JPY";
		currencyImage.setImageResource(R.drawable.arrow_usd_jpy);

		// d2 steps the value down and u2 steps it up; each repeats every 100 ms while held.
		Button d_lay = findViewById(R.id.push_sisechange_set_variation_d2);
		Button u_lay = findViewById(R.id.push_sisechange_set_variation_u2);
		Handler rep_handler = new Handler();
		// Steps down to the next multiple of 0.05 below the value, with 0.05 as the floor: 0.78
		// gives 0.75, 0.75 gives 0.70, 0.70 gives 0.65, and 0.05 stays 0.05. Empty text is set to
		// 0.05 without re-posting, which ends the repeat for that press; unparsable text ends it
		// too.
		Runnable rep_runnable = new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				// Each tick closes the keyboard and restores the percent sign, so stepping never
				// runs while the field is being typed in.
				resetInput(variationEdit);

				resetInput(variationLayout);
				String plus_str = variationEdit.getText().toString();

				if (plus_str.isEmpty()) {
					variationEdit.setText("0.05");
					return;
				}

				try {
					Float val;

					if (!plus_str.isEmpty()) {
						float fValue = Float.parseFloat(plus_str);

						// Here the hundredths are floored, so a trailing digit 1-5 drops to 0 and
						// 6-9 drops to 5.
						if (Math.floor(fValue * 100) % 10 >= 1 && Math.floor(fValue * 100) % 10 <= 5) {
							val = (float) (Math.floor(fValue * 100) - Math.floor(fValue * 100) % 10) / 100.0f;
							if (val < 0.05) {
								val = 0.05f;
							}
						} else if (Math.floor(fValue * 100) % 10 >= 6 && Math.floor(fValue * 100) % 10 <= 9) {
							val = (float) (Math.floor(fValue * 100) - (Math.floor(fValue * 100) % 10 - 5)) / 100.0f;
							if (val < 0.05) {
								val = 0.05f;
							}
						} else {
							val = (float) Math.floor(fValue * 100) / 100.0f - 0.05f;
							if (val < 0.05) {
								val = 0.05f;
							}
						}
					} else {
						val = (float) 0;
					}

					variationEdit.setText(String.format("%.2f", val));

					// Re-posting itself is what makes the hold repeat; ACTION_UP or ACTION_CANCEL
					// removes this pending post.
					rep_handler.postDelayed(this, 100);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};

		Handler rep_handler2 = new Handler();
		// Steps up to the next multiple of 0.05 above the value, capped at 10.00: 0.72 gives 0.75,
		// 0.75 gives 0.80, 0.78 gives 0.80, 0.70 gives 0.75, and 9.98 gives 10.00. Unlike the step
		// down, it rounds the hundredths instead of flooring them.
		Runnable rep_runnable2 = new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				resetInput(variationEdit);
				resetInput(variationLayout);
				String minus_str = variationEdit.getText().toString();

				if (minus_str.isEmpty()) {
					variationEdit.setText("0.05");
					return;
				}

				try {
					Float val = (float) 0;

					if (!minus_str.isEmpty()) {
						float Value = Float.parseFloat(minus_str);

						// A trailing digit 1-4 rises to 5, and 5-9 rises to the next 0.
						if (Math.round(Value * 100) % 10 >= 1 && Math.round(Value * 100) % 10 <= 4) {
							val = (float) (Math.round(Value * 100) + 5 - Math.round(Value * 100) % 10) / 100.0f;
						} else if (Math.round(Value * 100) % 10 >= 5 && Math.round(Value * 100) % 10 <= 9) {
							val = (float) (Math.round(Value * 100) + 5 - (Math.round(Value * 100) % 10 - 5)) / 100.0f;
						} else {
							val = (float) Math.round(Value * 100) / 100.0f;
							val += 0.05f;
						}

						// The upper bound matches the 10.0 limit the keyboard watcher applies.
						if (val > 10.0f) {
							val = 10.0f;
						}
					}

					variationEdit.setText(String.format("%.2f", val));

					rep_handler2.postDelayed(this, 100);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		};

		d_lay.setOnTouchListener((v, event) -> repeatTouchPlus(rep_handler, rep_runnable, v, event));
		u_lay.setOnTouchListener((v, event) -> repeatTouchMinus(rep_handler2, rep_runnable2, v, event));

		variationLayout.setOnClickListener(v -> showKeyboardForInput(v));
		variationEdit.setOnClickListener(v -> onVariationClick(v));
		variationEdit.setOnTouchListener((v, event) -> onVariationTouch(v, event));

		// TextWatcher for validating variation EditText input
		variationEdit.addTextChangedListener(new TextWatcher() {
			// Set while this watcher rewrites the text, so the nested onTextChanged call caused by
			// setText returns at once.
			private boolean changing = false;

			// Keeps the keyboard open when the input is cleared
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					variationEdit.requestFocus();
					InputMethodManager imm = (InputMethodManager) variationEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) imm.showSoftInput(variationEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			}

			// Enforces numeric format with two decimal places (max 2 digits before and after point)
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (changing) return; // Prevent infinite loop on programmatic text changes
				changing = true;

				String input = s.toString();
				DebugLog.debug("TEST", "INPUT::::" + input);

				try {
					if (input.isEmpty()) {
						variationEdit.setHint(" ");
						variationEdit.requestFocus();
						variationEdit.setSelection(0);
						changing = false;
						return;
					}

					// Split input into integer and decimal parts (if any)
					String[] parts = input.split("\\.");
					if (input.equals(".")) {
						// User typed a lone "." - allow it
						variationEdit.setText(input);
						variationEdit.setSelection(input.length());
						changing = false;
						return;
					}

					String integerPart = parts.length > 0 ? parts[0] : "";
					String decimalPart = parts.length > 1 ? parts[1] : "";

					// More than one point: "1.2.3" becomes "1.23", keeping the first point and
					// dropping the later ones.
					if ((input.length() - input.replace(".", "").length()) > 1) {
						// More than one decimal point - remove extra ones (keep only the first)
						int dotIndex = input.indexOf(".");
						String corrected = input.substring(0, dotIndex) + "." + input.substring(dotIndex + 1).replace(".", "");
						variationEdit.setText(corrected);
						variationEdit.setSelection(corrected.length());
						changing = false;
						return;
					}

					// More than two whole digits: "123" becomes "12" and "123.4" becomes "12.4".
					if (integerPart.length() > 2) {
						// Limit integer part to 2 digits
						String correctedInt = integerPart.substring(0, 2);
						if (!decimalPart.isEmpty()) {
							variationEdit.setText(correctedInt + "." + decimalPart);
							variationEdit.setSelection(variationEdit.getText().length());
						} else {
							variationEdit.setText(correctedInt);
							variationEdit.setSelection(correctedInt.length());
						}
						changing = false;
						return;
					}
					// More than two decimals: "1.234" becomes "1.23", and ".456", whose whole part
					// is empty, becomes "0.45".
					if (decimalPart.length() > 2) {
						// Limit decimal part to 2 digits
						String correctedDec = decimalPart.substring(0, 2);
						if (!integerPart.isEmpty()) {
							variationEdit.setText(integerPart + "." + correctedDec);
							variationEdit.setSelection(variationEdit.getText().length());
						} else {
							variationEdit.setText("0." + correctedDec);
							variationEdit.setSelection(variationEdit.getText().length());
						}
						changing = false;
						return;
					}
					// If input passed all checks, do nothing (valid as per format)
				} catch (NumberFormatException e) {
					// Ignore — string stays editable
				}
				changing = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				DebugLog.debug("TEST", "before::::" + s.toString());
			}
		});

		// Handle keyboard hide/show and value formatting on exit or blur
		variationEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Treats the keyboard as open when childView's bottom lies more than 100 dp below the
			// visible display frame; at density 2.0 that is more than 200 px.
			private boolean isKeyboardVisible(View rootView) {
				Rect r = new Rect();
				childView.getWindowVisibleDisplayFrame(r);
				int heightDiff = childView.getBottom() - r.bottom;
				DisplayMetrics metrics = childView.getResources().getDisplayMetrics();
				int keyboardHeightThreshold = (int) (100 * metrics.density);
				return heightDiff > keyboardHeightThreshold;
			}

			@Override
			public void onGlobalLayout() {
				// Acts only on the open-to-closed transition, so the value is normalised once when
				// the keyboard hides and not on every layout pass.
				View rootView = variationEdit.getRootView();
				if (isKeyboardVisible(rootView)) {
					keyboardShown = true;
				} else if (keyboardShown) {
					// Keyboard was just hidden - process the input value
					String strVal = variationEdit.getText().toString().trim();
					if (strVal.isEmpty() || strVal.equals(".")) {
						// empty or just "." -> set to min 0.05
						strVal = "0.05";
					}
					try {
						double val = Double.parseDouble(strVal);
						// The value is clamped to 0.05..10.00 and shown with two decimals: "12"
						// becomes "10.00", "0" becomes "0.05" and "3.5" becomes "3.50".
						if (val < 0.05 || val > 10.0) {
							// Out of bounds - set to nearest boundary and format
							if (val < 0.05) val = 0.05;
							else if (val > 10.0) val = 10.0;
							variationEdit.setText(String.format("%.2f", val));
						} else {
							// Format with 2 decimal places
							variationEdit.setText(String.format("%.2f", val));
						}
					} catch (NumberFormatException nfe) {
						// Unparsable text falls back to the minimum, then clamp and format
						double val = 0.05;
						if (val < 0.05) val = 0.05;
						else if (val > 10.0) val = 10.0;
						variationEdit.setText(String.format("%.2f", val));
					}
					// Show the % sign again (previously hidden when focusing input)
					percentText.setVisibility(View.VISIBLE);
					keyboardShown = false;
				}
			}
		});

		variationSpinner.setOnTouchListener((v, event) -> onSpinnerTouch(v, event));
		// The stored code is what Set sends, and it matches the 1..6 period codes the list parser
		// decodes.
		variationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				spinnerValue = String.valueOf(position + 1); // store selected index+1 (1-based position)
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// no action
			}
		});
		// Start on the list screen
		flipper.setDisplayedChild(0);
	}

	// Clean up resources on destroy
	@Override
	public void onDestroy() {
		// Releases the drawables under the root view and drops the list and adapter references
		// after the superclass teardown.
		super.onDestroy();
		AppUtils.recycleView(findViewById(R.id.define_sise_set_ondestroy));
		currencyImage.setBackgroundDrawable(null);

		rows = null;
		curnoItems = null;
		rowAdapter = null;
		rowList = null;
		System.gc();
	}

	// Handle item clicks in rate list or currency list
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		// Picker taps are debounced by curnoReady. The chosen pair updates the flag, label and
		// currentCurrency, and a quote request goes out before the flipper slides back to the edit
		// screen.
		if (flipper.getDisplayedChild() == 2) {
			// Currency list view tapped => select currency and return to edit screen
			if (curnoReady) {
				curnoReady = false;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						curnoReady = true;
					}
				}, 1000);
				currencyImage.setImageResource(QuoteFormatter.getFlagResourceId(
						PushSiseChangeSet.this, "arrow_", AppUtils.getBranchNames(PushSiseChangeSet.this, false).get(position)));
				currencyText.setText((CharSequence) AppUtils.getBranchNames(PushSiseChangeSet.this, false).get(position));
				currentCurrency = currencyText.getText().toString();
				if (client.isOpen()) {
					handler.post(new Runnable() {
						public void run() {
							try {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								OrderRequests.sendSymbolRequestArray(false, false, PushSiseChangeSet.this, currentCurrency);
							} catch (Exception e) {
								// Ignore exception when showing loading dialog
							}
						}
					});
				}
				titleText.setText(R.string.push_notification_set);
				flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
				flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
				flipper.setDisplayedChild(1);
			}
		} else if (flipper.getDisplayedChild() == 0) {
			// Main list view tapped => open edit view for selected item (if not a blank row)
			if (rows.get(position).title.equals("") || rows.get(position).artist.equals("")) {
				return;
			}
			isNewRow = false;
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setEnabled(true);
			cancelButton.setTextColor(Color.WHITE);
			// The row's name field becomes the pair for quotes and the label; any polling or
			// streaming for the previous pair stops before the new pair is requested.
			currentCurrency = rows.get(position).artist;
			if (client.isOpen()) {
				handler.removeCallbacks(idleTask);
				if (refreshInterval == 0) {
					client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
				}
			}
			selectedRow = position;
			currencyImage.setImageResource(QuoteFormatter.getFlagResourceId(
					client.getContext(), "arrow_", rows.get(position).artist));
			currencyText.setText(rows.get(position).artist);
			variationEdit.setText(rows.get(position).genre);
			// Appends the label suffix to the row's minute count and matches it against periods; a
			// row with "15" selects index 3. With no match the index stays -1.
			int selectedPeriodIndex = -1;
			for (int j = 0; j < periods.length; j++) {
				if (periods[j].equals(rows.get(position).album + "\u5206\u9593")) {
					validValue = String.valueOf(j + 1);
					selectedPeriodIndex = j;
					break;
				}
			}
			variationSpinner.setSelection(selectedPeriodIndex);
			cancelButton.setEnabled(true);
			cancelButton.setAlpha(1.0f);
			// The row's condition field picks the segment: "true" checks up and sends "1";
			// anything else, blank included, checks down and sends "0".
			if ("true".equalsIgnoreCase(rows.get(position).year)) {
				validValue = "1";
			} else {
				validValue = "0";
			}
			if ("true".equalsIgnoreCase(rows.get(position).year)) {
				upSelected = true;
				upRadio.setChecked(true);
			} else {
				upSelected = false;
				downRadio.setChecked(true);
			}
			flipper.setDisplayedChild(1);
			navButtons[1].setVisibility(View.INVISIBLE);
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							pendingRefresh = false;
							OrderRequests.sendSymbolRequestArray(false, false, PushSiseChangeSet.this, currentCurrency);
						} catch (Exception e) {
							// Ignore exception when showing loading dialog
						}
					}
				});
			}
		}
	}

	// Stops quote refreshing while paused
	@Override
	public void onPause() {
		super.onPause();
		// On the list and edit screens, polling and streaming stop while paused; the picker
		// already stopped them when it opened.
		if (flipper.getDisplayedChild() == 0 || flipper.getDisplayedChild() == 1) {
			if (client.isOpen()) {
				handler.removeCallbacks(idleTask);
				if (refreshInterval == 0) {
					client.requestRealData(false, currentCurrency, PushSiseChangeSet.this);
				}
				pendingRefresh = false;
			}
		}
	}

	// Loads the refresh interval, restarts quote refreshing and reloads the list
	@Override
	public void onResume() {
		super.onResume();
		// The screen finishes at once if the launcher is not ready. Otherwise the saved
		// auto-update code is mapped: "0" to 0 (stream), "1" to -1 (nothing scheduled), and
		// "2".."7" to 1, 3, 5, 10, 30 and 60 seconds; any other code keeps the previous interval.
		client.retainRealRequests();
		if (!LauncherActivity.ready) {
			finish();
			return;
		}
		// Needs at least one saved settings entry; only the first is read.
		List<AutoUpdateSettings> settings = AutoUpdateSettings.loadSettings(this);
		String select = settings.get(0).autoUpdateTime;
		if (select.equals("0")) {
			refreshInterval = 0;
		} else if (select.equals("1")) {
			refreshInterval = -1;
		} else if (select.equals("2")) {
			refreshInterval = 1;
		} else if (select.equals("3")) {
			refreshInterval = 3;
		} else if (select.equals("4")) {
			refreshInterval = 5;
		} else if (select.equals("5")) {
			refreshInterval = 10;
		} else if (select.equals("6")) {
			refreshInterval = 30;
		} else if (select.equals("7")) {
			refreshInterval = 60;
		}
		// Installs a fresh poller; with a positive interval the first request goes out after one
		// interval, e.g. 3000 ms for code "3".
		idleTask = () -> requestQuote();
		if (refreshInterval != 0 && refreshInterval != -1) {
			handler.postDelayed(idleTask, refreshInterval * 1000L);
		} else if (refreshInterval == 0) {
			client.requestRealData(true, currentCurrency, PushSiseChangeSet.this);
		}
		// The list stays disabled until an 8302 reply, an error or an error packet on the list
		// screen re-enables it.
		rowList.setEnabled(false);
		if (flipper.getDisplayedChild() == 0) {
			// Only the list screen is recoloured and reloaded. dataLoaded is cleared inside the
			// post, so onClick ignores taps until the 8302 reply sets it again.
			alternateRowColors();
			if (client.isOpen()) {
				handler.post(new Runnable() {
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							appInfo.dataLoaded = false;
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							OrderRequests.sendAccountInquiry(PushSiseChangeSet.this);
						} catch (Exception e) {
							// Ignore exception when showing loading dialog
						}
					}
				});
			}

		}
	}
	@Override
	public void onNotify(final int nTrCode, byte[] byteTrData, Object byteMsgData) {
		super.onNotify(nTrCode, byteTrData, byteMsgData);

		// Pushes go to handleQuoteUpdate, which acts only on 7432 quotes.
		handler.post(() -> handleQuoteUpdate(byteMsgData, nTrCode));
	}

	// Called when Back key is pressed: show exit confirmation dialog
	@Override
	public void onBackPressed() {
		// Back asks for confirmation first; the dialog's callback closes this screen through
		// finishWithExit with the EXIT result.
		appInfo.showExitDialogWithCallback(this, false, (val) -> finishWithExit((boolean) val));
	}
}
