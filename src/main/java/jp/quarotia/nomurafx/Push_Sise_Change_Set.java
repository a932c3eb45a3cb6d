/*
 * Edits a list of up to ten notification settings, each holding a currency pair, a period code, a
 * change amount and an up/down flag, using one ViewFlipper with three pages: the saved list (child
 * 0), the edit form (child 1) and a currency picker (child 2). onResume rereads the refresh
 * interval and requests the list, and the 8302 response is parsed at fixed byte offsets into
 * settingItems before onSettingListLoaded refreshes the screen. Picking a row or the add button
 * fills the form and calls requestSettingLoad, and a matching 2809 response stores currentSetting,
 * shows its bid and ask, and then either polls through idleTask or subscribes to real-time data,
 * depending on intervalSeconds. Set sends sendSettingsUpdate, and a confirmed cancel sends a
 * delete. Both 8303 and 8304 responses stop quote updates and reload the list. Taps are gated by
 * appInfo.visibleFlag, isInputEnabled and isCurnoEnabled, and the last two are restored by delayed
 * runnables about one second later.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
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

import app.core.RequestBuilder.OrderRequests;
import app.torvanor.TrackInfo;
import app.model.AutoUpdateSettings;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import jp.quarotia.util.SegmentedRadioGroup_BidAsk;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * A single instance serves as the click listener for the navigation, tab and form buttons, the
 * item listener for both ListViews, and the listener for both segmented radio groups, so each
 * callback branches on view id, group or displayed flipper child.
 */
public class Push_Sise_Change_Set extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * When false, onSettingListLoaded jumps the flipper to the list page with the "none"
     * animation. It is cleared by back-from-form, Set and confirmed cancel, and set again by add,
     * "No" and landscape rotation.
     */
    boolean animateTransition = true;
    /**
     * After parseSettingList this always holds exactly ten rows, with blank rows for slots beyond
     * settingCount.
     */
    ArrayList<TrackInfo> settingItems = null;    // 설정리스트
    /**
     * naviButtons[0] is back and naviButtons[1] is add; tabButtons holds the five tab bar buttons
     * wired in onCreate.
     */
    Button[] naviButtons, tabButtons;
    ListView settingList = null;
    ItemListAdapter settingAdapter = null;
    TextView titleText, bidPriceText, askPriceText, percentText;
    Spinner variationSpinner;
    LinearLayout curnoLayout, variationLayout;
    ViewFlipper viewFlipper;
    EditText variationEdit;
    ImageView curnoImage;
    TextView curnoText;
    RadioButton upRadio, downRadio;
    SegmentedRadioGroup_BidAsk fluctuationGroup;
    SegmentedRadioGroup_HighLow validGroup;
    Button setButton, cancelButton;
    /**
     * pairName is the pair the form and quote requests use. selectedPeriod is the spinner position
     * plus one as text, and fluctuationFlag is "1" for up and "0" for down.
     */
    String pairName, selectedPeriod, fluctuationFlag;
    boolean isUp;
    /**
     * Set by loadIntervalSetting: 0 means subscribe with requestRealData, a positive value means
     * re-request the quote through idleTask after that many seconds, and -1 means neither.
     */
    int intervalSeconds;
    ArrayList<CurnoItem> curnoItems = null;      // 통화리스트
    ListView curnoList = null;
    app.ui.ItemListAdapter curnoAdapter = null;
    /**
     * Spinner position i is sent as period code i+1, and toIntervalMinutes maps codes 1 to 6 back
     * to these minute counts, for example code "4" to "15".
     */
    String[] periodLabels = {"3分間", "5分間", "10分間", "15分間", "30分間", "60分間"};
    boolean isSettingRequested;
    /**
     * Empty for a new setting, otherwise the title field of the selected list row, which the
     * server request uses to identify the record.
     */
    String settingId = "";
    /**
     * Quote taken from the last 2809 response whose pair equals pairName; updatePrices reads its
     * bid and ask rates.
     */
    QuoteFormatter currentSetting = null;
    boolean isNewSetting = true;
    /**
     * Guards onClick. Each form action clears it and a runnable posted one second later sets it
     * again, so rapid double taps do not send duplicate requests.
     */
    boolean isInputEnabled = true;
    /**
     * Debounce for the currency picker, cleared on entry or selection and restored by a one-second
     * delayed runnable.
     */
    boolean isCurnoEnabled = true;
    /**
     * Entry count from bytes 140 to 143 of the list response. A value of 10 hides the add button,
     * since the list has only ten slots.
     */
    int settingCount = 0;
    /**
     * Row of settingItems opened from the list; Set uses it for the existing setting's id and
     * requestDeleteSetting uses it for the record to delete.
     */
    int selectedIndex;

    /**
     * Asks for the current quote of pairName; the reply arrives in onResponse as trCode 2809. It
     * does nothing while the client is closed, and the work is posted so dialog calls run on the
     * handler's thread.
     */
    private void requestSettingLoad() {
        if (!client.isOpen()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The screen is held in portrait while the request is pending; the 2809 branch
                // calls appInfo.applyOrientationLock one second later.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                    loadingDialog.show();
                    isSettingRequested = true;
                    // idleTask sends the same request with the second flag true, and each matching
                    // reply schedules the next one, which creates the polling loop.
                    OrderRequests.sendSymbolRequestArray(false, false, Push_Sise_Change_Set.this, pairName);
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Requests the saved settings list, which onResponse parses when it arrives as trCode 8302. It
     * does nothing while the client is closed.
     */
    private void requestSettingList() {
        if (!client.isOpen()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                try {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    // While visibleFlag is false, onClick ignores every tap; onSettingListLoaded
                    // sets it back to true.
                    appInfo.visibleFlag = false;
                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                    loadingDialog.show();
                    OrderRequests.sendAccountInquiry(Push_Sise_Change_Set.this);
                } catch (Exception ignored) {}
            }
        });
    }

    /**
     * Normalises a numeric field to two decimals, for example "1.5" to "1.50". Text that is not a
     * number, including an empty string, is returned unchanged.
     */
    private String formatPrice(final String val) {
        try {
            double price = Double.parseDouble(val);
            return String.format("%.2f", price);
        } catch (NumberFormatException e) {
            return val;
        }
    }

    /**
     * Closes the shared confirmation dialog that showCancelConfirm stores in appInfo.loginDialog.
     */
    private void dismissCancelDialog() {
        if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing())
            appInfo.loginDialog.dismiss();
    }


    private void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // Dialog id 9 is removed only when the loading dialog was actually showing.
            removeDialog(9);
        }
    }

    /**
     * Brings back the percent label that the editing handlers hide, closes the soft keyboard for
     * the view's window and drops focus when the view is an EditText.
     */
    private void hideKeyboard(View v) {
        percentText.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        if (v instanceof EditText) v.clearFocus();
    }

    /**
     * Press-and-hold handling for the minus button: ACTION_DOWN runs the step runnable at once,
     * and the runnable reposts itself every 100 ms. ACTION_UP falls through to ACTION_CANCEL, and
     * both remove the pending callback so stepping stops on release. Returning true consumes the
     * events.
     */
    private static boolean handleRepeatTouchUp(Handler handler, Runnable repeatRunnable, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: handler.post(repeatRunnable); return true;
            case MotionEvent.ACTION_UP: ;
            case MotionEvent.ACTION_CANCEL: handler.removeCallbacks(repeatRunnable); return true;
        }
        return false;
    }

    /**
     * Press-and-hold handling for the plus button, with the same down, up and cancel handling as
     * the minus button, on its own handler and runnable.
     */
    private static boolean handleRepeatTouchDown(Handler handler, Runnable repeatRunnable, View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: handler.post(repeatRunnable); return true;
            case MotionEvent.ACTION_UP: ;
            case MotionEvent.ACTION_CANCEL: handler.removeCallbacks(repeatRunnable); return true;
        }
        return false;
    }

    /**
     * A tap anywhere on the variation row focuses the field, puts the caret after the existing
     * text, asks for the keyboard and hides the percent label while typing.
     */
    private void onVariationFieldClick(View v) {
        String t = variationEdit.getText().toString();
        variationEdit.requestFocus(); variationEdit.setSelection(t.length());
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(variationEdit, InputMethodManager.SHOW_IMPLICIT);
        variationEdit.setHint(" "); percentText.setVisibility(View.INVISIBLE);
    }

    private void resetVariationHint(View v) {
        variationEdit.setHint(" "); percentText.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false so the EditText still handles the touch normally after the hint and label are
     * cleared.
     */
    private boolean onVariationTouch(View v, MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) { variationEdit.setHint(" "); percentText.setVisibility(View.INVISIBLE); }
        return false;
    }

    /**
     * On the keyboard's Done action, clamps the typed amount to the range 0.05 to 10.0 and
     * rewrites it with two decimals: "12" becomes "10.00", "0.01" becomes "0.05", "3" becomes
     * "3.00", and empty or unparseable text becomes "0.05". It returns true only for Done, so
     * other actions keep their default handling.
     */
    private boolean onVariationEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard(v);
            String inputText = variationEdit.getText().toString().trim();
            if (inputText.isEmpty()) inputText = "0.05";
            try {
                double value = Double.parseDouble(inputText);
                if (value >= 0.05 && value <= 10.0) { variationEdit.setText(String.format("%.2f", value)); }
                else {
                    if (value < 0.05) value = 0.05; else if (value > 10.0) value = 10.0;
                    variationEdit.setText(String.format("%.2f", value));
                }
            } catch (NumberFormatException e) {
                double value = 0.05;
                if (value < 0.05) value = 0.05; else if (value > 10.0) value = 10.0;
                variationEdit.setText(String.format("%.2f", value));
            }
            return true;
        }
        return false;
    }

    /**
     * Closing the keyboard when the spinner is touched keeps the dropdown from being covered. It
     * returns false so the spinner still opens.
     */
    private boolean onSpinnerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) { hideKeyboard(v); variationEdit.clearFocus(); }
        return false;
    }

    /**
     * Receives every packet's error code on the UI thread. Codes of 100 or more are logged, and if
     * the list page is showing, input and the list are re-enabled so the screen is not left locked
     * after a failed request.
     */
    private void onTrError(final byte[] data, final int code) {
        String dataString = new String(data, StandardCharsets.UTF_8);
        if (code >= 100) {
            DebugLog.error("Error", "TR (nErrCode): " + code);
            DebugLog.error("Error", "TR (byteMsgData): " + dataString);
            if (viewFlipper.getDisplayedChild() == 0) {
                try { isInputEnabled = true; } catch (Exception ignored) {}
                settingList.setEnabled(true);
            }
        }
    }

    /**
     * Runs on the handler after parseSettingList has filled settingItems. It closes the loading
     * dialogs, lifts the visibleFlag block, refreshes the adapter and scrolls the list back to the
     * top row.
     */
    private void onSettingListLoaded() {
        if (loadingDialog != null && loadingDialog.isShowing()) { loadingDialog.dismiss(); removeDialog(9); }
        appInfo.visibleFlag = true;
        settingAdapter.notifyDataSetChanged();
        settingList.setEnabled(true);
        settingList.setSelection(0);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        if (progressDialog.isShowing()) progressDialog.dismiss();

        // After Set, back or a confirmed delete, the flipper returns to the list without a slide.
        if (!animateTransition) {
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
            viewFlipper.setDisplayedChild(0);
        }

        // The add button shows only on the list page and only while fewer than ten settings exist,
        // for example 3 entries on page 0 shows it and 10 entries hides it.
        if (settingCount == 10) {
            naviButtons[1].setVisibility(View.INVISIBLE);
        } else {
            if (viewFlipper.getDisplayedChild() == 0) {
                naviButtons[1].setVisibility(View.VISIBLE);
            } else {
                naviButtons[1].setVisibility(View.INVISIBLE);
            }
        }

        if (settingItems.size() == 0) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                try { loadingDialog.dismiss(); } catch (Exception ignored) {}
            }
            appInfo.visibleFlag = true;
        }
        // The same orientation call with mode 1 follows the quote and the 8303 and 8304 responses,
        // ending the portrait hold taken when the request went out.
        appInfo.applyOrientationLock(this, 1);
    }

    /**
     * Draws currentSetting's bid and ask through QuoteFormatter.buildSpannedRate at the order
     * price text size. A NullPointerException, for example before any quote has arrived, leaves
     * the previous text in place.
     */
    private void updatePrices() {
        try {
            bidPriceText.setText(QuoteFormatter.buildSpannedRate(
                    currentSetting.bidRate,
                    currentSetting.currencyPair,
                    -1,
                    getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)
            ));
            askPriceText.setText(QuoteFormatter.buildSpannedRate(
                    currentSetting.askRate,
                    currentSetting.currencyPair,
                    -1,
                    getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)
            ));
        } catch (NullPointerException ignored) {}
    }

    /**
     * The "No" answer keeps the setting, closes the dialog and restores animated transitions.
     */
    private void onCancelNo(DialogInterface dialog, int which) {
        animateTransition = true;
        dismissCancelDialog();
        appInfo.applyOrientationLock(this, 3);
    }

    /**
     * Deletes the selected setting by sending a one-element array holding its row title, with the
     * count sent as the text "1".
     */
    private void requestDeleteSetting() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dismissProgressDialog();
        showLoadingDialog(null);
        List<String> orderBody = new ArrayList<>();
        orderBody.add(settingItems.get(selectedIndex).title);
        String[] orderArray = orderBody.toArray(new String[0]);
        // The reply comes back to onResponse, and its 8303 or 8304 branch reloads the list.
        OrderRequests.sendMultiStringRequest(this, String.valueOf(orderArray.length), orderArray);
    }

    /**
     * The "Yes" answer deletes the setting, but only while the client is open. animateTransition
     * is cleared so the reloaded list appears without a slide.
     */
    private void onCancelYes(DialogInterface dialog, int which) {
        animateTransition = false;
        if (client.isOpen()) { dismissCancelDialog(); handler.post(this::requestDeleteSetting); }
    }

    @Override
    public void onPacket(int trCode, int nErrCode, byte[] body) {
        // Every packet, after the superclass has handled it, is also passed to onTrError on the
        // handler so UI state can be restored on failures.
        super.onPacket(trCode, nErrCode, body); handler.post(() -> onTrError(body, nErrCode));
    }

    @Override
    public void onResponse(int trCode, byte[] body, Object requestInfo) {
        super.onResponse(trCode, body, requestInfo);

        // The list response is parsed on the calling thread, and the view refresh is posted to the
        // handler.
        if (body != null && (trCode == 8302)) {

            parseSettingList(body); isInputEnabled = true;
            handler.post(this::onSettingListLoaded);

        } else if (requestInfo != null && (trCode == 2809)) {

            // The loading dialog is closed one second after a quote reply, even when the activity
            // is paused and the reply is otherwise ignored.
            handler.postDelayed(new Runnable() {
                public void run() { loadingDialog.dismiss(); appInfo.applyOrientationLock(Push_Sise_Change_Set.this, 1); }
            }, 1000);

            // While paused, quote replies are dropped, so no new poll is scheduled and no
            // subscription is started.
            if (!resumed) return;

            if (requestInfo instanceof ArrayList) {
                ArrayList<?> responseData = (ArrayList<?>) requestInfo;

                // Only a reply whose first item has the pair now shown is used, so a late reply
                // for a pair the user just switched away from does nothing.
                if (pairName.equals(((QuoteFormatter) responseData.get(0)).currencyPair)) {
                    // For example, intervalSeconds 5 posts idleTask after 5000 ms and its request
                    // leads back here, which repeats the cycle. A value of 0 subscribes to
                    // real-time data instead, and -1 schedules nothing.
                    if (intervalSeconds != 0 && intervalSeconds != -1) { handler.postDelayed(idleTask, (intervalSeconds * 1000)); }
                    else if (intervalSeconds == 0) {
                        client.requestRealData(true, pairName, this);
                    }
                    currentSetting = (QuoteFormatter) responseData.get(0);
                    schedulePriceUpdate();
                }
            }
        } else if (body != null && trCode == 8303) {
            DebugLog.error("nTrCode", "8303 (): " + trCode);
            DebugLog.error("byteTrData", "8303 (): " + body);

            appInfo.applyOrientationLock(this, 1);

            if (loadingDialog != null && loadingDialog.isShowing()) { loadingDialog.dismiss(); removeDialog(9); }
            // Clearing before the reload keeps stale rows from showing while the new list request
            // is pending.
            settingItems.clear(); settingAdapter.notifyDataSetChanged(); requestSettingList();
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
            if (client.isOpen()) {
                handler.removeCallbacks(idleTask);
                if (intervalSeconds == 0) { client.requestRealData(false, pairName, this); }
            }
        } else if (body != null && trCode == 8304) {

            // The same steps as the 8303 branch: reload the list and stop the quote updates.
            DebugLog.error("nTrCode", "8304 (): " + trCode);
            DebugLog.error("byteTrData", "8304 (): " + body);

            appInfo.applyOrientationLock(Push_Sise_Change_Set.this, 1);

            if (loadingDialog != null && loadingDialog.isShowing()) { loadingDialog.dismiss(); removeDialog(9); }

            settingItems.clear(); settingAdapter.notifyDataSetChanged(); requestSettingList();
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));

            if (client.isOpen()) {
                /* 동작 정지!! */
                handler.removeCallbacks(idleTask);
                if (intervalSeconds == 0) { client.requestRealData(false, pairName, this); }
            }
        }
    }

    @Override
    public void onError(int trId, int nErrCode) { super.onError(trId, nErrCode); handler.post(Push_Sise_Change_Set::refreshStatus); }

    private static void refreshStatus() { }

    /**
     * Only the validGroup changes the direction: the up segment sets isUp with flag "1", and the
     * down segment clears it with flag "0".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == fluctuationGroup) {
        } else if (group == validGroup) {
            switch (checkedId) {
                case R.id.push_sisechange_set_vf2_segment_btn_up: { isUp = true; fluctuationFlag = "1"; break; }
                case R.id.push_sisechange_set_vf2_segment_btn_down: { isUp = false; fluctuationFlag = "0"; break; }
            }
        }
    }

    /**
     * Every tap is ignored while a list request has visibleFlag cleared, and while isInputEnabled
     * is false during the one-second guard after an action.
     */
    @Override
    public void onClick(View view) {
        if (appInfo.visibleFlag) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (isInputEnabled) {
                int id = view.getId();
                // Back depends on the page: the list leaves for PushAlarmSet, the form returns to
                // the list, and the currency picker returns to the form.
                if (id == R.id.push_sisechange_set_btn_back) {
                    if (viewFlipper.getDisplayedChild() == 0) {
                        startActivity(new Intent(Push_Sise_Change_Set.this, PushAlarmSet.class));
                        overridePendingTransition(0, 0);
                        finish();
                    } else if (viewFlipper.getDisplayedChild() == 1) {
                        // Leaving the form stops the quote poll or real-time subscription for
                        // pairName before the list is requested again.
                        animateTransition = false;
                        isInputEnabled = false;
                        if (progressDialog.isShowing()) progressDialog.dismiss();
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                        viewFlipper.setDisplayedChild(0);
                        try {
                            handler.removeCallbacks(idleTask);
                            if (intervalSeconds == 0) { client.requestRealData(false, pairName, this); }
                        } catch (Exception ignored) {}

                        requestSettingList();

                        // Input is unlocked one second later, even if the list reply has not
                        // arrived yet.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                isInputEnabled = true;
                            }
                        }, 1000);
                    } else if (viewFlipper.getDisplayedChild() == 2) {
                        // History back to detail
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                        titleText.setText(R.string.push_notification_set);
                        viewFlipper.setDisplayedChild(1);
                        // Coming back from the picker needs a fresh quote, because the earlier
                        // quote updates were stopped when the picker opened.
                        requestSettingLoad();
                    }
                } else if (id == R.id.push_sisechange_set_navi_btn_default) {
                    // Add works only from the list page. It first builds idleTask, which
                    // re-requests the quote for whatever pairName is at run time and only while
                    // the activity is resumed.
                    if (viewFlipper.getDisplayedChild() == 0) {
                        // 리스트에서 새로추가를 눌렀음(new)
                        idleTask = new Runnable() {
                            @Override
                            public void run() {
                                if (resumed) {
                                    OrderRequests.sendSymbolRequestArray(false, true, Push_Sise_Change_Set.this, pairName);
                                }
                            }
                        };

                        // The new form defaults to USD/JPY, a change of 0.75, spinner position 5
                        // (the 60-minute label, sent as period "6") and the up direction.
                        animateTransition = true;
                        isNewSetting = true;
                        pairName = "USD/JPY";

                        curnoText.setText("USD/JPY");
                        curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", pairName));

                        variationEdit.setText("0.75");
                        variationSpinner.setSelection(5);
                        upRadio.setChecked(true);

                        // A new setting has nothing to delete, so the cancel button is disabled
                        // and dimmed.
                        cancelButton.setEnabled(false);
                        cancelButton.setAlpha(0.5f);

                        isUp = true;
                        fluctuationFlag = "1";

                        naviButtons[1].setVisibility(View.INVISIBLE);
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                        viewFlipper.setDisplayedChild(1);

                        requestSettingLoad();
                    }
                } else if (id == R.id.push_sisechange_set_tab_bar_btn_sise_new) {
                    startActivity(new Intent(this, Main_Sise.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (id == R.id.push_sisechange_set_tab_bar_btn_chart) {
                    startActivity(new Intent(this, Main_Chart.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (id == R.id.push_sisechange_set_tab_bar_btn_close_open) {
                    startActivity(new Intent(this, Position_Select.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (id == R.id.push_sisechange_set_tab_bar_btn_news) {
                    startActivity(new Intent(this, Main_News.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (id == R.id.push_sisechange_set_tab_bar_btn_menu) {
                    startActivity(new Intent(this, Main_Menu.class));
                    overridePendingTransition(0, 0);
                    finish();
                } else if (id == R.id.push_sisechange_set_vf2_curno) {
                    isInputEnabled = false;
                    variationEdit.setEnabled(false);
                    im.hideSoftInputFromWindow(variationEdit.getWindowToken(), 0);
                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    if (isCurnoEnabled) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isCurnoEnabled = false;
                        handler.postDelayed(this::enableCurnoClick, 1000);
                        handler.removeCallbacks(idleTask);
                        if (intervalSeconds == 0) {
                            client.requestRealData(false, pairName, this);
                        }
                        loadCurnoList();
                        titleText.setText(R.string.currency);
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                        viewFlipper.setDisplayedChild(2);
                    }
                    // isInputEnabled is restored after one second whether or not the picker
                    // opened.
                    handler.postDelayed(this::enableInputClick, 1000);
                } else if (id == R.id.push_sisechange_set_vf2_btn_set) {
                    animateTransition = false;
                    isInputEnabled = false;
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    if (isNewSetting) { settingId = ""; }
                    else if (!isNewSetting) { settingId = settingItems.get(selectedIndex).title; }

                    pairName = curnoText.getText().toString();
                    if (client.isOpen()) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                try {
                                    if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
                                    loadingDialog = DialogHelper.showLoadingDialog(context, null);
                                    loadingDialog.show();

                                    // The argument order is id, pair, period code, change amount,
                                    // then the direction flag, for example "", "USD/JPY", "6",
                                    // "0.75", "1" for a new default setting.
                                    OrderRequests.sendSettingsUpdate(Push_Sise_Change_Set.this, settingId, pairName, selectedPeriod, variationEdit.getText().toString(), fluctuationFlag);
                                } catch (Exception ignored) {}
                            }
                        });
                    }
                    handler.postDelayed(new Runnable() {
                        public void run() { isInputEnabled = true; }
                    }, 1000);
                } else if (id == R.id.push_sisechange_set_vf2_btn_cancel) {
                    isInputEnabled = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    showCancelConfirm(this, false);
                    if (progressDialog.isShowing()) progressDialog.dismiss();

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            isInputEnabled = true;
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Turning to landscape opens the Chart activity. If the form page is showing, its pair is
     * first handed to appInfo through setCachedKey with isCustomer set.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            animateTransition = true;
            if (viewFlipper.getDisplayedChild() == 1) {
                appInfo.isCustomer = true;
                appInfo.setCachedKey(pairName);
            }
            startActivity(new Intent(this, Chart.class));
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Binds the views and listeners and starts on the list page. The list itself is requested from
     * onResume, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Initial setup
        super.onCreate(savedInstanceState);
        // The screen stays on only while INFORMATION.networkConnected is true at creation.
        if (INFORMATION.networkConnected) { getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }
        appInfo.applySensorOrientation(this, true);

        setContentView(R.layout.push_sisechange_set);

        titleText = findViewById(R.id.push_sisechange_set_title);
        titleText.setText(R.string.push_notification_set);

        naviButtons = new Button[2];
        tabButtons = new Button[5];

        naviButtons[0] = findViewById(R.id.push_sisechange_set_btn_back);
        naviButtons[1] = findViewById(R.id.push_sisechange_set_navi_btn_default);
        // The add button stays hidden until onSettingListLoaded finds fewer than ten entries.
        naviButtons[1].setVisibility(View.INVISIBLE);
        for (int i = 0; i < naviButtons.length; i++) { naviButtons[i].setOnClickListener(this); }

        tabButtons[0] = findViewById(R.id.push_sisechange_set_tab_bar_btn_sise_new);
        tabButtons[1] = findViewById(R.id.push_sisechange_set_tab_bar_btn_chart);
        tabButtons[2] = findViewById(R.id.push_sisechange_set_tab_bar_btn_close_open);
        tabButtons[3] = findViewById(R.id.push_sisechange_set_tab_bar_btn_news);
        tabButtons[4] = findViewById(R.id.push_sisechange_set_tab_bar_btn_menu);
        for (int i = 0; i < tabButtons.length; i++) { tabButtons[i].setOnClickListener(this); }

        /* for viewflipper */
        viewFlipper = findViewById(R.id.push_sisechange_set_vf);

        // 1. 푸시알림 설정 화면 리스트에 데이터를 설정한다
        settingItems = new ArrayList<>();
        settingAdapter = new ItemListAdapter(this, R.layout.push_sisechange_set_item, settingItems);

        settingList = findViewById(R.id.push_sisechange_set_list);
        settingList.setAdapter(settingAdapter);
        settingList.setOnItemClickListener(this);

        /*
         * 2. 푸시알림 설정 통화 선택 리스트 */
        curnoItems = new ArrayList<>();
        curnoAdapter = new app.ui.ItemListAdapter(this, R.layout.select_curno_item, curnoItems);

        curnoList = findViewById(R.id.push_sisechange_set_lv_curno);
        curnoList.setAdapter(curnoAdapter);
        curnoList.setOnItemClickListener(this);

        /*
         * 3. 푸시 알림 설정 통화 */
        curnoLayout = findViewById(R.id.push_sisechange_set_vf2_curno);
        curnoLayout.setOnClickListener(this);
        curnoImage = findViewById(R.id.push_sisechange_set_vf2_img_curno);
        curnoText = findViewById(R.id.push_sisechange_set_vf2_txt_curno);
        curnoText.setText((CharSequence) AppUtils.getBranchNames(this, false).get(0));
        bidPriceText = findViewById(R.id.push_sisechange_set_vf2_txt_bid_price);
        askPriceText = findViewById(R.id.push_sisechange_set_vf2_txt_ask_price);

        /*
         * 4. 변동내역 */
        percentText = findViewById(R.id.push_sisechange_set_txtPercent);
        variationEdit = findViewById(R.id.push_sisechange_set_editVariation);
        variationLayout = findViewById(R.id.push_sisechange_set_llVariation);
        variationSpinner = findViewById(R.id.push_sisechange_set_spinnerVariation);

        // variationSpinner 데이터 설정
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_simple_spinner_item, periodLabels);
        adapter.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item);
        variationSpinner.setAdapter(adapter);

        // 상승 하락 라디오 버튼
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

        // The starting pair and its arrow image are set here, independently of the label text set
        // from the branch names above.
        pairName = "USD/JPY";
        curnoImage.setImageResource(R.drawable.arrow_usd_jpy);

        /* 변동내역 값 변경 영역 */
        final Button variationD =
                findViewById(R.id.push_sisechange_set_variation_d2);
        final Button variationU =
                findViewById(R.id.push_sisechange_set_variation_u2);

        // Each direction has its own Handler, so releasing one button removes only that button's
        // pending step.
        final Handler repeatHandler = new Handler(), repeatHandler1 = new Handler();
        // Steps down to the next lower multiple of 0.05 using the floored hundredths: "0.77" gives
        // 77, last digit 7, so 77 - 2 = 75 and the result is 0.75. "0.75" gives 75 - 5 = 70, so
        // 0.70. "0.70" has last digit 0, so it becomes 0.65. The result never goes below 0.05.
        final Runnable repeatRunnable = new Runnable() {
            @Override
            public void run() {
                hideKeyboard(variationEdit);
                hideKeyboard(variationLayout);

                String inputValue = variationEdit.getText().toString();
                // Empty text is reset to 0.05 and the runnable is not reposted, so holding the
                // button does nothing more until it is pressed again.
                if (inputValue.isEmpty()) { variationEdit.setText("0.05"); return; }

                try {
                    float orderMoney = 0;
                    if (!inputValue.isEmpty()) {
                        orderMoney = Float.parseFloat(inputValue);
                        orderMoney *= 100;
                        if ((Math.floor(orderMoney) % 10) >= 1 && (Math.floor(orderMoney) % 10) <= 5)
                            orderMoney = (float) (Math.floor(orderMoney) - Math.floor(orderMoney) % 10) / 100;
                        else if ((Math.floor(orderMoney) % 10) >= 6 && (Math.floor(orderMoney) % 10) <= 9)
                            orderMoney = (float) (Math.floor(orderMoney) - (Math.floor(orderMoney) % 10 - 5)) / 100;
                        else orderMoney = (float) Math.floor(orderMoney) / 100 - 0.05f;

                        if (orderMoney < 0.05f) orderMoney = 0.05f;
                    }
                    variationEdit.setText(String.format("%.2f", orderMoney));
                    // Reposting only after a successful step means unparseable text stops the
                    // repeat at the caught exception.
                    repeatHandler.postDelayed(this, 100);
                } catch (NumberFormatException nfe) { nfe.printStackTrace(); }
            }
        };

        // Steps up to the next higher multiple of 0.05 using the rounded hundredths: "0.73" gives
        // 73 + 5 - 3 = 75, so 0.75. "0.77" gives 77 + 5 - 2 = 80, so 0.80. "0.75" gives 80, so
        // 0.80. "0.70" becomes 0.75. The result is capped at 10.0.
        final Runnable repeatRunnable1 = new Runnable() {
            @Override
            public void run() {
                hideKeyboard(variationEdit);
                hideKeyboard(variationLayout);

                String inputValue = variationEdit.getText().toString();
                if (inputValue.isEmpty()) { variationEdit.setText("0.05"); return; }

                try {
                    float orderMoney = 0;
                    if (!inputValue.isEmpty()) {
                        orderMoney = Float.parseFloat(inputValue);
                        orderMoney *= 100;
                        if (Math.round(orderMoney) % 10 >= 1 && Math.round(orderMoney) % 10 <= 4)
                            orderMoney = (float) (Math.round(orderMoney) + 5 - Math.round(orderMoney) % 10) / 100;
                        else if (Math.round(orderMoney) % 10 >= 5 && Math.round(orderMoney) % 10 <= 9)
                            orderMoney = (float) (Math.round(orderMoney) + 5 - (Math.round(orderMoney) % 10 - 5)) / 100;
                        else orderMoney = (float) Math.round(orderMoney) / 100 + 0.05f;

                        if (orderMoney > 10.0f) orderMoney = 10.0f;
                    }
                    variationEdit.setText(String.format("%.2f", orderMoney));
                    repeatHandler1.postDelayed(this, 100);
                } catch (NumberFormatException nfe) { nfe.printStackTrace(); }
            }
        };

        // Each listener passes its own handler and runnable, so the minus and plus repeats run
        // independently.
        variationD.setOnTouchListener((v, event) -> handleRepeatTouchUp(repeatHandler, repeatRunnable, v, event));
        variationU.setOnTouchListener((v, event) -> handleRepeatTouchDown(repeatHandler1, repeatRunnable1, v, event));

        variationLayout.setOnClickListener(this::onVariationFieldClick);
        variationEdit.setOnClickListener(this::resetVariationHint);
        variationEdit.setOnTouchListener(this::onVariationTouch);

        // Limits typing in the amount field to at most one dot, two integer digits and two
        // decimals, correcting one problem per change.
        variationEdit.addTextChangedListener(new TextWatcher() {
            // setText inside onTextChanged calls this watcher again, and this flag makes that
            // nested call return at once.
            private boolean updating = false;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { DebugLog.debug("TEST", "before::::" + s.toString()); }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (updating) return;
                updating = true; String input = s.toString(); DebugLog.debug("TEST", "INPUT::::" + input);
                try {
                    if (input.isEmpty()) {
                        // An emptied field keeps focus with the caret at the start, and
                        // afterTextChanged reopens the keyboard.
                        variationEdit.setHint(" "); variationEdit.requestFocus(); variationEdit.setSelection(0);
                    } else {
                        String[] parts = input.split("\\.");
                        String intPart = parts.length > 0 ? parts[0] : ""; String decimalPart = parts.length > 1 ? parts[1] : "";
                        int dotCount = input.length() - input.replace(".", "").length();
                        // Extra dots after the first are removed, for example "1.2.3" becomes
                        // "1.23".
                        if (dotCount > 1) {
                            int firstDot = input.indexOf("."); String fixedInput = input.substring(0, firstDot + 1) + input.substring(firstDot + 1).replace(".", "");
                            variationEdit.setText(fixedInput); variationEdit.setSelection(fixedInput.length());
                            updating = false;
                            return;
                        }
                        // The integer part is cut to two digits, for example "123.4" becomes
                        // "12.4".
                        if (intPart.length() > 2) {
                            String fixedInt = intPart.substring(0, 2);
                            if (!decimalPart.isEmpty()) { variationEdit.setText(fixedInt + "." + decimalPart); variationEdit.setSelection(variationEdit.getText().length()); }
                            else { variationEdit.setText(fixedInt); variationEdit.setSelection(fixedInt.length()); }
                            updating = false;
                            return;
                        }
                        // Decimals are cut to two digits, and a missing integer part gets "0", for
                        // example "1.234" becomes "1.23" and ".567" becomes "0.56".
                        if (decimalPart.length() > 2) {
                            String fixedDecimal = decimalPart.substring(0, 2);
                            if (!intPart.isEmpty()) { variationEdit.setText(intPart + "." + fixedDecimal); variationEdit.setSelection(variationEdit.getText().length()); }
                            else { variationEdit.setText("0." + fixedDecimal); variationEdit.setSelection(variationEdit.getText().length()); }
                            updating = false;
                            return;
                        }
                    }
                } catch (NumberFormatException ignored) {}
                updating = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().isEmpty()) {
                    variationEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) variationEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) imm.showSoftInput(variationEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });

        variationEdit.setOnEditorActionListener((v, actionId, event) -> onVariationEditorAction(v, actionId, event));
        variationSpinner.setOnTouchListener((v, event) -> onSpinnerTouch(v, event));

        // The period code is the position plus one, for example the 60-minute label at position 5
        // gives "6".
        variationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) { selectedPeriod = String.valueOf(position + 1); }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        viewFlipper.setDisplayedChild(0);
    }

    /**
     * Both lists share this handler, and the flipper's displayed child tells whether the tap came
     * from the currency picker or the settings list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In the picker, position indexes AppUtils.getBranchNames. The chosen pair becomes
        // pairName, a quote for it is requested and the form is shown again, with a one-second
        // guard against repeated taps.
        if (viewFlipper.getDisplayedChild() == 2) {
            if (isCurnoEnabled) {
                isCurnoEnabled = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        isCurnoEnabled = true;
                    }
                }, 1000);

                curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(this,"arrow_", AppUtils.getBranchNames(this, false).get(position)));
                curnoText.setText((CharSequence) AppUtils.getBranchNames(this, false).get(position));
                pairName = curnoText.getText().toString();
                requestSettingLoad();
                titleText.setText(R.string.push_notification_set);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                viewFlipper.setDisplayedChild(1);
            }
        } else {
            // On the list page only filled rows open the form; blank slot rows have an empty title
            // and are only logged.
            if (viewFlipper.getDisplayedChild() == 0) {
                if (!settingItems.get(position).title.equals("")) {
                    isNewSetting = false;
                    cancelButton.setVisibility(View.VISIBLE);
                    cancelButton.setEnabled(true);
                    cancelButton.setTextColor(Color.WHITE);
                    // Updates for the previously shown pair stop before pairName is replaced by
                    // the row's pair.
                    if (client.isOpen()) {
                        handler.removeCallbacks(idleTask);
                        if (intervalSeconds == 0) { client.requestRealData(false, pairName, this); }
                    }
                    selectedIndex = position;

                    curnoImage.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", settingItems.get(position).artist));
                    curnoText.setText(settingItems.get(position).artist);
                    pairName = settingItems.get(position).artist;
                    variationEdit.setText(settingItems.get(position).genre);
                    // The spinner is set to the label equal to the row's album text followed by
                    // the minute suffix; selectedIterator stays -1 when no label matches.
                    int selectedIterator = -1;

                    for (int iterator = 0; iterator < periodLabels.length; iterator++) {
                        if (periodLabels[iterator].equals(settingItems.get(position).album + "分間")) { selectedIterator = iterator; break; }
                    }

                    variationSpinner.setSelection(selectedIterator);

                    cancelButton.setEnabled(true);
                    cancelButton.setAlpha(1.0f);

                    // The row's year field holds "true" or "false" from parseSettingList, and it
                    // sets both the flag and the checked radio button.
                    fluctuationFlag = "true".equalsIgnoreCase(settingItems.get(position).year) ? "1" : "0";
                    if ("true".equalsIgnoreCase(settingItems.get(position).year)) { isUp = true; upRadio.setChecked(true); }
                    else { isUp = false; downRadio.setChecked(true); }
                    viewFlipper.setDisplayedChild(1);
                    naviButtons[1].setVisibility(View.INVISIBLE);
                    requestSettingLoad();
                } else { DebugLog.debug("TEST", "settingId::::" + settingItems.get(position).title.equals("")); }
            }
        }
    }

    /**
     * Each resume rereads the interval setting and disables the list until the reply arrives. It
     * requests the list only when the list page is showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The activity closes immediately if LauncherActivity is not ready.
        if (!LauncherActivity.ready) { finish(); return; }
        loadIntervalSetting();
        settingList.setEnabled(false);
        if (viewFlipper.getDisplayedChild() == 0) { requestSettingList(); }
    }

    /**
     * Can be called off the UI thread because the price drawing is posted to the handler. It does
     * nothing before the price views are bound.
     */
    public void schedulePriceUpdate() {
        if (bidPriceText == null || askPriceText == null) return;
        handler.post(this::updatePrices);
    }

    /**
     * Builds a non-cancelable confirmation dialog and stores it in appInfo.loginDialog, replacing
     * any one already showing. The positive button is labelled "no" and keeps the setting, and the
     * negative button is labelled "yes" and deletes it.
     */
    public void showCancelConfirm(Context context, boolean isCancel) {
        if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) { appInfo.loginDialog.dismiss(); }
        if (!isCancel) { setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); }

        appInfo.loginDialog = new CustomDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.define_cancel_message)
                .setPositiveButton(getString(R.string.no), (dialog, which) -> onCancelNo(dialog, which))
                .setNegativeButton(getString(R.string.yes), (dialog, which) -> onCancelYes(dialog, which))
                .create();
        // The key listener comes from DialogHelper and is set before the dialog is shown.
        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        if (appInfo.loginDialog != null) appInfo.loginDialog.show();
    }

    private void enableCurnoClick () { isCurnoEnabled = true; }

    private void enableInputClick () { isInputEnabled = true; }

    // Fixed-width response: entry count at offset 140, then up to 10 records of 103 bytes each
    private ArrayList<TrackInfo> parseSettingList(byte[] byteStream) {
        // Records start at byte 144 and are 103 bytes apart. Each holds a number at offset 0 (10
        // bytes), a title at 33 (15), a period code at 48 (5), an amount at 58 (10) and a
        // direction at 68 (5), so for row 2 the title is read from byte 383.
        settingItems.clear();

        // If the count cannot be read, settingCount keeps its previous value. The loop still
        // produces ten rows, so a count above ten shows only the first ten records.
        try { settingCount = Integer.parseInt(new String(byteStream, 140, 4).trim()); }
        catch (Exception e) { DebugLog.printStackTrace(e); }
        for (int i = 0; i < 10; i++) {
            String mNO, title, genre, album, year;
            if (i < settingCount) {
                mNO = new String(byteStream, 144 + i * 103, 10).trim();
                title = new String(byteStream, 177 + i * 103, 15).trim();
                // The period code is turned into minutes, for example "2" becomes "5", and the
                // amount is normalised to two decimals.
                genre = toIntervalMinutes(new String(byteStream, 192 + i * 103, 5).trim());
                album = formatPrice(new String(byteStream, 202 + i * 103, 10).trim());
                // The direction is stored as the text "true" only when the field is exactly "1".
                year = String.valueOf("1".equals(new String(byteStream, 212 + i * 103, 5).trim()));
            } else {
                mNO = "";
                title = "";
                genre = "";
                album = "";
                year = "";
            }

            // Rows alternate white and gray backgrounds, starting with white, and each row gets
            // its one-based slot number.
            int bgCol = (i % 2 == 0) ? R.drawable.bg_list_item_white : R.drawable.bg_list_item_gray;
            // 데이터 추가
            TrackInfo item = new TrackInfo(bgCol, mNO, title, genre, album, year, String.valueOf(i + 1));
            settingItems.add(item);
        }
        return null;
    }

    /**
     * Turns period codes "1" to "6" into the minute counts 3, 5, 10, 15, 30 and 60, the reverse of
     * the spinner's position-plus-one code. Any other text, including empty, is returned
     * unchanged.
     */
    private String toIntervalMinutes(String raw) {
        switch (raw) {
            case "1": return "3";
            case "2": return "5";
            case "3": return "10";
            case "4": return "15";
            case "5": return "30";
            case "6": return "60";
            default:  return raw;
        }
    }

    /**
     * Reads the first saved AutoUpdateSettings entry and turns its code into seconds: "0" means
     * real-time (0), "1" means off (-1), and "2" to "7" give 1, 3, 5, 10, 30 and 60 seconds. Any
     * other value falls back to 5.
     */
    private void loadIntervalSetting() {
        AutoUpdateSettings settings = (AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0);
        String value = settings.autoUpdateTime;

        switch (value) {
            case "1": intervalSeconds = -1; break;
            case "2": intervalSeconds = 1; break;
            case "3": intervalSeconds = 3; break;
            case "4": intervalSeconds = 5; break;
            case "5": intervalSeconds = 10; break;
            case "6": intervalSeconds = 30; break;
            case "7": intervalSeconds = 60; break;
            case "0": intervalSeconds = 0; break;
            default:  intervalSeconds = 5;
        }
    }

    /**
     * Replaces loadingDialog with a new dialog built from the context field; it does not close the
     * dialog that was there before.
     */
    private void showLoadingDialog(String message) {
        loadingDialog = DialogHelper.showLoadingDialog(context, message);
        loadingDialog.show();
    }
    /**
     * Rebuilds the picker rows from AppUtils.getBranchNamesWithSlash, marks the row equal to
     * curnoText with the checked image and scrolls to it.
     */
    private void loadCurnoList() {
        curnoItems.clear();
        // This local index shadows the field of the same name, so the selected setting row is left
        // unchanged. It stays 0 when no pair matches.
        int selectedIndex = 0;
        String selectedCurno = curnoText.getText().toString();
        ArrayList<String> pairNames = AppUtils.getBranchNamesWithSlash(this, false);

        for (int i = 0; i < pairNames.size(); i++) {
            String currentCurno = pairNames.get(i);
            boolean isSelected = selectedCurno.equals(currentCurno);
            int flagId = QuoteFormatter.getFlagResourceId(this,"img_", currentCurno);
            // Unselected rows use the fill drawable in place of the checkbox image, so only one
            // row shows a check.
            int checkboxResId = isSelected ? R.drawable.img_checkbox_on : R.drawable.fill;

            String displayText = AppUtils.toMiniFormat(currentCurno);
            CurnoItem item = new CurnoItem(0, flagId, displayText, checkboxResId);
            curnoItems.add(item);

            if (isSelected) selectedIndex = i;
        }

        curnoAdapter.notifyDataSetChanged();
        curnoList.setSelection(selectedIndex);
    }
}
