/*
 * Lets the user create or edit a price-change push alarm for one currency pair: a pair, an
 * interval chosen in the spinner, a variation between 0.05 and 10.00, and an up or down direction.
 * A ViewFlipper switches between the settings page and a currency list; picking a pair returns to
 * settings and requests that pair's quote. onCreate fills the fields from comma-separated intent
 * data or from defaults. Set sends the fields; Cancel asks for confirmation and then sends a
 * request carrying the alarm id. Quotes are requested on resume and refreshed by reposting
 * idleTask or by a real-time subscription, per the saved auto-update setting, while
 * appInfo.visibleFlag blocks taps during pending requests.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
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

import jp.quarotia.util.SegmentedRadioGroup_BidAsk;
import jp.quarotia.util.SegmentedRadioGroup_HighLow;

import app.core.RequestBuilder.OrderRequests;
import app.model.AutoUpdateSettings;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Acts as its own listener for clicks, segment changes and currency list taps. The network
 * callbacks inherited from MainActivity are overridden below, and each passes its data to a
 * private method through handler.post.
 */
public class Push_Notification_Detail_Set2 extends MainActivity implements
        View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener,
        View.OnKeyListener {

    /**
     * Page 0 holds the alarm settings and page 1 the currency list. Several handlers branch on
     * getDisplayedChild() to know which page is showing.
     */
    ViewFlipper flipper;

    /**
     * The five shared footer buttons; each one opens another screen and finishes this one.
     */
    Button[] footerButtons;


    /**
     * Its check changes reach onCheckedChanged but are not acted on there; only validGroup changes
     * are handled.
     */
    SegmentedRadioGroup_BidAsk fluctuationGroup;
    /**
     * Up/down segment whose choice sets directionValue to "1" for up and "0" for down.
     */
    SegmentedRadioGroup_HighLow validGroup;
    /**
     * Kept in step with directionValue: true when the up button is checked.
     */
    boolean upChecked;

    Button btnSet, btnCancel;

    /**
     * Tapping this row opens the currency list page. ivCur shows the chosen pair's arrow image and
     * tvCur its name, and tvCur's text is what becomes marketId when a pair is picked.
     */
    LinearLayout curLayout;
    ImageView ivCur;
    TextView tvCur, tvBid, tvAsk;

    /**
     * Values sent by submitAlarm. alarmId is empty for a new alarm. intervalValue is the 1-based
     * spinner position as text, "1" to "6". variationValue is normalized to a two-decimal string
     * between 0.05 and 10.00 before sending. directionValue is "1" or "0".
     */
    String alarmId, flagId, marketId, intervalValue, variationValue, directionValue;
    /**
     * Seconds between timed quote refreshes, set in onResume from the auto-update setting. 0 means
     * the real-time subscription is used instead, and -1 means neither is started when a quote
     * arrives.
     */
    int refreshInterval;
    boolean isPushed;

    /**固有情報**/
    /**一覧保持**/
    ArrayList<CurnoItem> currencyList = null;
    /**
     * List page view backed by listAdapter over currencyList; the rows are rebuilt each time the
     * currency row is tapped.
     */
    ListView lv = null;
    ItemListAdapter listAdapter = null;

    /**
     * Tap guard. It is set false when the currency list is opened or a pair is picked, and
     * enableClicks or enableSelection restores it to true 1000 ms later, so a second tap inside
     * that window is ignored.
     */
    boolean isOtten = true;

    /**ヘッダー**/
    TextView tvTitle;

    /**フォーマットQuote保持**/
    QuoteFormatter fiQuotefomat = null;
    View childView = null;
    /**
     * Variation input. tvPound is shown beside it while not editing and hidden while typing;
     * frameLayout is the row that opens the keyboard when tapped.
     */
    EditText etPound;
    TextView tvPound;
    LinearLayout frameLayout;
    /**
     * Shows tvPound again and closes the soft keyboard for the view's window. Focus is cleared
     * only when the view is an EditText.
     */
    private void hideKeyboard(View targetView) {
        tvPound.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
        }
        if (targetView instanceof EditText) {
            targetView.clearFocus();
        }
    }
    /**
     * Callback from the exit dialog: returns RESULT_OK with the EXIT2 extra set to true and
     * finishes without a transition animation.
     */
    private void finishWithResult(boolean confirmed) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("EXIT2", true);
        setResult(RESULT_OK, resultIntent);
        overridePendingTransition(0, 0);
        finish();
    }
    /**
     * Replaces any showing loading dialog with a new one and asks for the quote of marketId. The
     * code 2809 handlers, onQuoteReceived and onTradeResponse, match the result against marketId
     * before redrawing the prices.
     */
    private void requestQuote() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(context, null);
            loadingDialog.show();
            OrderRequests.sendSymbolRequestArray(false, false, this, marketId);
        } catch (Exception e) {
        }
    }
    /**
     * Posted 1000 ms after the currency row is tapped, to allow taps and variation editing again.
     */
    private void enableVariationEdit() {
        appInfo.visibleFlag = true;
        etPound.setEnabled(true);
    }
    /**
     * Saves the alarm. It locks portrait, shows loading and clears visibleFlag so onClick ignores
     * taps until a reply. onTradeResponse restores the flag and finishes the screen on code 8303
     * or 8304, and onError or a status of 100 or more also restores it.
     */
    private void submitAlarm(View target) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }
            appInfo.visibleFlag = false;
            loadingDialog = DialogHelper.showLoadingDialog(context, null);
            loadingDialog.show();
            hideKeyboard(target);
            // Must run before the send, because it rewrites variationValue from the field: for
            // example "12" becomes "10.00" and "." becomes "0.05".
            normalizeVariation();
            flagId = marketId;
            OrderRequests.sendSettingsUpdate(this, alarmId, flagId,
                    intervalValue , variationValue, directionValue);
        } catch (Exception e) {
            DebugLog.printStackTrace(e);
        }
    }

    /**
     * Touch handler for the minus button. The first step runs at once on ACTION_DOWN, and the
     * runnable then reposts itself every 100 ms, so removing it on ACTION_UP or ACTION_CANCEL is
     * what stops the repeat. Returning true consumes these events, so the button's own click
     * handling does not run for them.
     */
    private static boolean holdRepeatDown(Handler handler, Runnable runnable, View v, MotionEvent event) {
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
    /**
     * Same press-and-hold logic as holdRepeatDown, used for the plus button with its own handler
     * and runnable.
     */
    private static boolean holdRepeatUp(Handler handler, Runnable runnable, View v, MotionEvent event) {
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
    /**
     * Tap on the variation row: focuses the field with the caret after the last character, opens
     * the keyboard and hides tvPound while typing.
     */
    private void showVariationInput(View v) {
        String value = etPound.getText().toString();
        etPound.requestFocus();
        etPound.setSelection(value.length());
        // キーボード表示
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etPound, InputMethodManager.SHOW_IMPLICIT);
        }
        etPound.setHint(" ");
        tvPound.setVisibility(View.INVISIBLE);
    }
    /**
     * Tap on the field itself only hides the tvPound label; the hint is a single space.
     */
    private void hideVariationHint(View v) {
        etPound.setHint(" ");
        tvPound.setVisibility(View.INVISIBLE);
    }
    /**
     * Hides the label on touch-down but returns false, so the EditText still handles the touch and
     * takes focus.
     */
    private boolean onVariationTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            etPound.setHint(" ");
            tvPound.setVisibility(View.INVISIBLE);
        }
        return false;
    }
    /**
     * Closes the keyboard when the spinner is pressed. Returning false lets the spinner open its
     * list as usual.
     */
    private boolean onSpinnerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard(v);
        }
        return false;
    }
    /**
     * Used after a new pair is picked; it requests the quote for the new marketId in the same way
     * as requestQuote.
     */
    private void refreshQuote() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(context, null);
            loadingDialog.show();
            OrderRequests.sendSymbolRequestArray(false, false, this, marketId);
        } catch (Exception e) {
        }
    }
    /**
     * Handles code 2809 data from onEvent. Only a list whose first QuoteFormatter matches marketId
     * is used, so the list must not be empty. When the screen is not resumed, it cancels idleTask
     * and returns, which ends the timed refresh chain. Otherwise it schedules the next refresh;
     * for example, refreshInterval 5 posts idleTask after 5000 ms. It then stores the quote and
     * redraws the prices.
     */
    private void onQuoteReceived(Object symbolObj, int ntrCode) {
        if (symbolObj != null && ntrCode == 2809) {
            if (symbolObj instanceof ArrayList) {
                ArrayList<?> list = (ArrayList<?>) symbolObj;
                if (marketId.equals(((QuoteFormatter) list.get(0)).currencyPair)) {
                    if (!resumed) {
                        handler.removeCallbacks(idleTask);
                        return;
                    }
                    if (refreshInterval != 0 && refreshInterval != -1) {
                        handler.postDelayed(idleTask, refreshInterval * 1000L);
                    }
                    fiQuotefomat = (QuoteFormatter) list.get(0);
                    updateBidAskText();
                    appInfo.applyOrientationLock(this, 1);
                }
            }
        }
    }

    /**
     * Handles code 7432 pushes from onNotify. The quote is stored whatever its pair, but the
     * prices are redrawn only when it matches marketId. A push that arrives while the screen is
     * not resumed turns off the real-time subscription for marketId.
     */
    private void onQuoteUpdated(Object payload, int ntrCode) {
        if (payload == null || ntrCode != 7432) return;
        if (payload instanceof QuoteFormatter) {
            fiQuotefomat = (QuoteFormatter) payload;
            if (fiQuotefomat.currencyPair.equals(marketId)) updateBidAskText();
        }
        if (!resumed) {
            client.requestRealData(false, marketId, this);
        }
    }
    /**
     * Body of idleTask: asks for the quote again only while resumed. The 2809 handlers post
     * idleTask again, so the cycle repeats every refreshInterval seconds.
     */
    private void refreshIfVisible() {
        if (resumed) {
            OrderRequests.sendSymbolRequestArray(false, true, this, marketId);
        }
    }
    /**
     * Posted from onResume: locks portrait while loading, then requests the first quote for
     * marketId. DismissDialogTask later closes the dialog and applies the orientation lock.
     */
    private void requestQuoteOnResume() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(context, null);
            loadingDialog.show();  // ローディング表示
            OrderRequests.sendSymbolRequestArray(false, false, this, marketId);
        } catch (Exception e) {
        }
    }
    /**
     * Handles replies from onResponse. For code 2809 with a matching pair while resumed, updates
     * start according to refreshInterval: a value other than 0 and -1 schedules idleTask, 0
     * subscribes to real-time data, and -1 starts neither. Codes 8303 and 8304 need non-null
     * byteTrData; both close the dialog, restore visibleFlag and finish with RESULT_OK.
     */
    private void onTradeResponse(Object responseObj, int ntrCode, byte[] byteTrData) {
        if (responseObj != null && ntrCode == 2809) {
            // Posted before the resumed check, so the loading dialog is closed one second later
            // even when the screen is paused.
            handler.postDelayed(new DismissDialogTask(Push_Notification_Detail_Set2.this), 1000L);
            if (!resumed) return;
            if (responseObj instanceof ArrayList) {
                ArrayList<?> quotes = (ArrayList<?>) responseObj;
                if (marketId.equals(((QuoteFormatter) quotes.get(0)).currencyPair)) {
                    if (refreshInterval != 0 && refreshInterval != -1) {
                        handler.postDelayed(idleTask, refreshInterval * 1000L);
                    } else if (refreshInterval == 0) {
                        client.requestRealData(true, marketId, this);
                    }
                    fiQuotefomat = (QuoteFormatter) quotes.get(0);
                    updateBidAskText();
                }
            }
        } else if (byteTrData != null && ntrCode == 8303) {
            DebugLog.error("nTrCode", "8303 (): " + ntrCode);
            DebugLog.error("byteTrData", "8303 (): " + byteTrData);
            appInfo.applyOrientationLock(this, 1);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }
            // Restores taps before finishing, since submitAlarm and submitOrder cleared
            // visibleFlag.
            appInfo.visibleFlag = true;
            setResult(RESULT_OK, new Intent());
            overridePendingTransition(0, 0);
            finish();
        } else if (byteTrData != null && ntrCode == 8304) {
            DebugLog.error(
                    "nTrCode",
                    "8304 (): " + ntrCode
            );
            appInfo.applyOrientationLock(this, 1);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }
            appInfo.visibleFlag = true;
            setResult(RESULT_OK, new Intent());
            overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
            finish();
        }
    }

    /**
     * Bound to the positive button, which carries the "no" label: it closes the confirmation and
     * calls applyOrientationLock with 3.
     */
    private void onCancelDialogNo(DialogInterface dialog, int which) {
        Dialog loginDialog = appInfo.loginDialog;
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
            appInfo.applyOrientationLock(this, 3);
        }
    }

    /**
     * Runs after "yes" in the cancel dialog. It shows loading, blocks taps through visibleFlag,
     * and sends a one-entry request whose count is "1" and whose single entry is alarmId.
     */
    private void submitOrder() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = DialogHelper.showLoadingDialog(context, null);
            loadingDialog.show();
            appInfo.visibleFlag = false;
            List<String> list = new ArrayList<>();
            list.add(alarmId);
            String[] orderArray = list.toArray(new String[0]);
            OrderRequests.sendMultiStringRequest(this, String.valueOf(orderArray.length), orderArray);
        } catch (Exception e) {
        }
    }

    /**
     * Bound to the negative button, which carries the "yes" label. It acts only while
     * client.isOpen(); otherwise nothing is sent.
     */
    private void onCancelDialogYes(DialogInterface dialog, int which) {
        if (client.isOpen()) {
            Dialog loginDialog = appInfo.loginDialog;
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
            handler.post(this::submitOrder);
        }
    }

    /**
     * 受信状態の通知処理
     *
     * @param recvTrID int
     * @param recvDataStatus int
     * @param recvResponse byte[]
     */
    @Override
    public void onPacket(int recvTrID, int recvDataStatus, byte[] recvResponse) {
        super.onPacket(recvTrID, recvDataStatus, recvResponse);

        // Status codes of 100 or more allow taps again through onRequestStatus.
        handler.post(() -> onRequestStatus(recvDataStatus));
    }

    /**
     * 受信処理
     *
     * @param TrCode int
     * @param byteTrData byte[]
     * @param TrData Object
     */
    @Override
    public void onResponse(int TrCode, byte[] byteTrData, Object TrData) {
        super.onResponse(TrCode, byteTrData, TrData);

        handler.post(() -> onTradeResponse(TrData, TrCode, byteTrData));
    }

    /**
     * 受信処理
     *
     * @param TrCode int
     * @param byteTrData byte[]
     * @param TrData Object
     */
    @Override
    public void onEvent(int TrCode, byte[] byteTrData, Object TrData) {
        super.onEvent(TrCode, byteTrData, TrData);

        handler.post(() -> onQuoteReceived(TrData, TrCode));
    }

    /**
     * データエラー時の処理
     *
     * @param TrCode int
     * @param TrStatus int
     */
    @Override
    public void onError(int TrCode, int TrStatus) {
        super.onError(TrCode, TrStatus);

        // An error allows taps again, so a save or delete that cleared visibleFlag does not leave
        // the screen blocked.
        handler.post(this::enableTrading);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only validGroup changes are handled here. Both keyboard-hiding calls also show tvPound
        // again.
        if (group != fluctuationGroup && group == validGroup) {
            hideKeyboard(etPound);
            hideKeyboard(frameLayout);

            switch (checkedId) {
                case R.id.define_sise_set_vf2_segment_btn_down:
                    this.upChecked = false;
                    directionValue = "0";
                    break;

                case R.id.define_sise_set_vf2_segment_btn_up:
                    this.upChecked = true;
                    directionValue = "1";
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every tap is ignored while visibleFlag is false, as it is during a save, a delete, or
        // the first second after the currency row is tapped.
        if (appInfo.visibleFlag) {
            InputMethodManager inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            switch (view.getId()) {
                case R.id.btnBack:
                    // From the settings page, Back leaves with RESULT_OK. From the currency list,
                    // it slides back to settings and requests a fresh quote, because opening the
                    // list stopped updates.
                    if (flipper.getDisplayedChild() == 0) {
                        setResult(RESULT_OK, new Intent());
                        overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                        finish();
                    } else if (flipper.getDisplayedChild() == 1) {
                        flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                        flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                        tvTitle.setText(R.string.push_notification_set);
                        flipper.setDisplayedChild(0);
                        if (client.isOpen()) {
                            handler.post(this::requestQuote);
                        }
                    }
                    break;

                case R.id.btnSiseNew:
                    Intent intentSise = new Intent(Push_Notification_Detail_Set2.this, Main_Sise.class);
                    intentSise.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentSise);  // Activity遷移
                    overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                    finish();
                    break;

                case R.id.btnChart:
                    Intent intentChart = new Intent(Push_Notification_Detail_Set2.this, Main_Chart.class);
                    intentChart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentChart);  // Activity遷移
                    overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                    finish();
                    break;

                case R.id.btnCloseOpen:
                    Intent intentClose = new Intent(Push_Notification_Detail_Set2.this, Position_Select.class);
                    intentClose.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentClose);  // Activity遷移
                    overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                    finish();
                    break;

                case R.id.btnNews:
                    Intent intentNews = new Intent(Push_Notification_Detail_Set2.this, Main_News.class);
                    intentNews.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentNews);  // Activity遷移
                    overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                    finish();
                    break;

                case R.id.btnMenu:
                    Intent intentOption = new Intent(Push_Notification_Detail_Set2.this, Main_Menu.class);
                    intentOption.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentOption);  // Activity遷移
                    overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
                    finish();
                    break;

                case R.id.btnSet:  // 変更 or 即時＝登録実行
                    // When the connection is closed, nothing is posted and the tap has no effect.
                    if (client.isOpen()) {
                        handler.post(() -> submitAlarm(view));
                    }
                    break;

                case R.id.btnCancel:  // 削除
                    hideKeyboard(view);
                    showCancelDialog(Push_Notification_Detail_Set2.this);
                    break;

                case R.id.llCurno:
                    // Taps and editing are disabled first; enableVariationEdit restores both 1000
                    // ms later, even when isOtten keeps the list from opening.
                    appInfo.visibleFlag = false;
                    etPound.setEnabled(false);
                    inputMethodManager.hideSoftInputFromWindow(etPound.getWindowToken(), 0);  // キーボードを閉じる
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (isOtten) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //画面の向き設定
                        isOtten = false;
                        handler.postDelayed(this::enableClicks, 1000);
                        try {
                            // Quote updates stop while the list is shown: the timed refresh is
                            // cancelled and, when refreshInterval is 0, the real-time subscription
                            // is dropped. Picking a pair or pressing Back requests a quote again.
                            handler.removeCallbacks(idleTask);
                            if (refreshInterval == 0) {
                                client.requestRealData(false, marketId, this);
                            }
                        } catch (Exception e) {
                        }
                        // Rows are rebuilt from the branch list. The pair equal to tvCur's text
                        // gets the checked box, and its index (for example 2 for the third pair)
                        // is scrolled to after the adapter is notified.
                        currencyList.clear();
                        int checkedIndex = 0;
                        for (int i = 0; i < AppUtils.getBranchNamesWithSlash(this, false).size(); i++) {
                            String checkCurno = AppUtils.getBranchNamesWithSlash(this, false).get(i);
                            if (tvCur.getText().toString().equals(checkCurno)) {
                                currencyList.add(new CurnoItem(0,
                                        QuoteFormatter.getFlagResourceId(this,"img_" , checkCurno),
                                        AppUtils.toMiniFormat(checkCurno), R.drawable.img_checkbox_on));
                                checkedIndex = i;  // 選択中の位置を記録
                            } else {
                                currencyList.add(new CurnoItem(0,
                                        QuoteFormatter.getFlagResourceId(this,"img_" , checkCurno),
                                        AppUtils.toMiniFormat(checkCurno), R.drawable.fill));
                            }
                        }
                        listAdapter.notifyDataSetChanged();
                        lv.setSelection(checkedIndex);


                        // タイトルを通貨に変更
                        tvTitle.setText(R.string.currency);

                        //アニメーションを忘れずに
                        flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                        flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                        flipper.setDisplayedChild(1);
                    }
                    handler.postDelayed(this::enableVariationEdit, 1000);
                    break;
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Turning to landscape opens the chart screen without finishing this one. When the
        // settings page is showing, the current pair is stored in appInfo through setCachedKey,
        // and isCustomer is set.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (flipper.getDisplayedChild() == 0) {
                appInfo.isCustomer = true;
                appInfo.setCachedKey(marketId);
            }
            Intent intent = new Intent(Push_Notification_Detail_Set2.this, Chart.class);
            startActivity(intent);
            overridePendingTransition(0, 0);  // 画面遷移時にアニメーションを無くす
        }
    }

    @Override
    @SuppressLint({"MissingInflatedId", "ClickableViewAccessibility"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (INFORMATION.networkConnected) {
            // 画面オフを防止
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        appInfo.applySensorOrientation(this, true);

        setContentView(R.layout.push_notification_detail_set2);

        findViewById(R.id.btnBack).setOnClickListener(this);

        // 共通フッターのイベント登録
        footerButtons = new Button[5];
        footerButtons[0] = findViewById(R.id.btnSiseNew);
        footerButtons[1] = findViewById(R.id.btnChart);
        footerButtons[2] = findViewById(R.id.btnCloseOpen);
        footerButtons[3] = findViewById(R.id.btnNews);
        footerButtons[4] = findViewById(R.id.btnMenu);
        for (int i = 0; i < footerButtons.length; i++) {
            footerButtons[i].setOnClickListener(this);
        }

        // VFの取得
        flipper = findViewById(R.id.vf);

        // The adapter keeps this same list object; onClick clears and refills it in place and then
        // calls notifyDataSetChanged.
        currencyList = new ArrayList<>();
        listAdapter = new ItemListAdapter(this,
                R.layout.select_curno_item, currencyList);

        lv = findViewById(R.id.list);
        lv.setAdapter(listAdapter);
        lv.setOnItemClickListener(this);

        tvTitle = findViewById(R.id.txtTitle);

        fluctuationGroup = findViewById(R.id.segFluctuation);
        fluctuationGroup.setOnCheckedChangeListener(this);

        validGroup = findViewById(R.id.segValid);
        validGroup.setOnCheckedChangeListener(this);

        btnSet = findViewById(R.id.btnSet);
        btnSet.setOnClickListener(this);
        btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        curLayout = findViewById(R.id.llCurno);
        curLayout.setOnClickListener(this);
        ivCur = findViewById(R.id.imgCurno);
        tvCur = findViewById(R.id.txtCurno);
        // The first branch name is shown until the intent data below replaces it.
        tvCur.setText((CharSequence) AppUtils.getBranchNamesWithSlash(this, false).get(0));
        tvBid = findViewById(R.id.txtBidPrice);
        tvAsk = findViewById(R.id.txtAskPrice);

        tvPound = findViewById(R.id.txtPercent);
        etPound = findViewById(R.id.editVariation);
        Spinner spinner = findViewById(R.id.spinnerVariation);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                R.layout.custom_simple_spinner_item,
                variationLabels
        );

        adapter.setDropDownViewResource(R.layout.custom_simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        frameLayout = findViewById(R.id.llVariation);

        // An existing alarm arrives as UTF-8 text with comma-separated fields: id, pair, interval
        // in minutes, variation, and the up flag, as in "A1,EUR/USD,10,0.50,true". Missing
        // trailing fields become empty strings.
        byte[] dataByte = getIntent().getByteArrayExtra("dataBytes");
        if(dataByte != null) {

            String dataString = new String(dataByte, StandardCharsets.UTF_8);

            String[] alarm = dataString.split(",");

            alarmId = (alarm.length > 0) ? alarm[0] : "";
            marketId = (alarm.length > 1) ? alarm[1] : "";
            String interval = (alarm.length > 2) ? alarm[2] : "";
            String variation = (alarm.length > 3) ? alarm[3] : "";
            String isCheckbox = (alarm.length > 4) ? alarm[4] : "";

            // The interval is matched by appending 分間 to it. For example, "10" matches index 2, so
            // intervalValue becomes "3". When nothing matches, selection stays -1 and
            // intervalValue is not set here.
            int selection = -1;
            for(int i = 0; i< variationLabels.length; i++){
                if(variationLabels[i].equals(interval+"分間")){
                    intervalValue = String.valueOf(i+1);
                    selection = i;
                    break;
                }
            }

            spinner.setSelection(selection);

            etPound.setText(variation);
            ivCur.setImageResource(QuoteFormatter.getFlagResourceId(client.getContext(), "arrow_", marketId));
            tvCur.setText(marketId);
            btnCancel.setEnabled(true);
            flagId = marketId;
            variationValue = variation;
            // Any value other than "true" (ignoring case), including an empty one, means down.
            directionValue = "true".equalsIgnoreCase(isCheckbox) ? "1" : "0";
            if("true".equalsIgnoreCase(isCheckbox)){
                upChecked = true;
                ((RadioButton) findViewById(R.id.define_sise_set_vf2_segment_btn_up)).setChecked(true);

            } else {
                upChecked = false;
                ((RadioButton) findViewById(R.id.define_sise_set_vf2_segment_btn_down)).setChecked(true);

            }
        }
        else{
            // New alarm: no id, USD/JPY, interval index 5 (60分間, sent as "6"), variation 0.75 and
            // direction up. Cancel is disabled and dimmed because no alarm id exists yet.
            alarmId = "";
            marketId = "USD/JPY";
            spinner.setSelection(5);
            etPound.setText("0.75");
            btnCancel.setEnabled(false);
            btnCancel.setAlpha(0.5f);
            intervalValue = "6";
            flagId = marketId;
            variationValue = "0.75";
            directionValue = "1";
            upChecked = true;
            ivCur.setImageResource(R.drawable.arrow_usd_jpy);
            ((RadioButton) findViewById(R.id.define_sise_set_vf2_segment_btn_up)).setChecked(true);
        }

        Button taskButton2 = findViewById(R.id.push_alarm_detail_set_variation_d2);
        Button taskButton3 = findViewById(R.id.push_alarm_detail_set_variation_u2);
        // Separate handlers for the minus and plus buttons; each runnable reposts itself on its
        // own one.
        Handler handler2 = new Handler();
        // 押下中に繰り返し実行する減算処理
        Runnable taskDown = new Runnable() {
            @Override
            public void run() {
                hideKeyboard(etPound);
                hideKeyboard(frameLayout);
                String inputValue = etPound.getText().toString();
                // An empty field is set to 0.05 and the repeat ends, because this path returns
                // without reposting.
                if (inputValue.isEmpty()) {
                    etPound.setText("0.05");
                    variationValue = "0.05";
                    return;
                }
                // Float.parseFloat throws for text such as "1.2.3"; the catch then ends the
                // repeat, because nothing is reposted.
                try {
                    // 数値を取得して減算処理を行う
                    float number = 0.0f;
                    // Whole numbers are stepped too. The value is taken in hundredths and
                    // floored: a last digit of 1–5 drops to the ten, 6–9 drops to the five, and 0
                    // steps down 0.05. For example, 0.75 gives 0.70 and 0.50 gives 0.45; the
                    // result never goes below 0.05.
                    if (!inputValue.isEmpty()) {
                        float currentValue = Float.parseFloat(inputValue) * 100;
                        if (Math.floor(currentValue) % 10 >= 1 && Math.floor(currentValue) % 10 <= 5) {
                            number = (float) (Math.floor(currentValue) - (Math.floor(currentValue) % 10)) / 100.0f;
                        } else if (Math.floor(currentValue) % 10 >= 6 && Math.floor(currentValue) % 10 <= 9) {
                            number = (float) (Math.floor(currentValue) - ((Math.floor(currentValue) % 10) - 5)) / 100.0f;
                        } else {
                            // With a last digit of 0, the step is a plain subtraction: 1.00 gives
                            // 100, so the result is 0.95.
                            number = (float) Math.floor(currentValue) / 100.0f - 0.05f;
                        }
                        if (number < 0.05) {
                            number = 0.05f;
                        }
                    }
                    // 新しい数値をetPoundに反映
                    etPound.setText(String.format("%.2f", number));
                    variationValue = String.format("%.2f", number);
                    // Reposting 100 ms later makes a held button keep stepping until
                    // holdRepeatDown removes the runnable.
                    handler2.postDelayed(this, 100);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };
        Handler handler3 = new Handler();
        // 押下中に繰り返し実行する加算処理
        Runnable taskUp = new Runnable() {
            @Override
            public void run() {
                hideKeyboard(etPound);
                hideKeyboard(frameLayout);
                // 入力値を取得
                String inputValue = etPound.getText().toString();
                // 入力値が空の場合は初期値をセット
                if (inputValue.isEmpty()) {
                    etPound.setText("0.05");
                    variationValue = "0.05";
                    return;
                }
                try {
                    // 数値を取得して加算処理を行う
                    float number = 0.0f;
                    if (!inputValue.isEmpty()) {
                        float currentValue = Float.parseFloat(inputValue) * 100;
                        // Rounds to hundredths and moves up to the next multiple of 5. For
                        // example, 0.72 gives 72 with last digit 2, so 72 + 5 - 2 = 75, which is
                        // 0.75. 0.75 gives 75 + 5 - 0 = 80, which is 0.80. A last digit of 0 adds
                        // 0.05, so 0.70 gives 0.75.
                        if (Math.round(currentValue) % 10 >= 1 && Math.round(currentValue) % 10 <= 4) {
                            number = (Math.round(currentValue) + 5 - (Math.round(currentValue) % 10)) / 100.0f;
                        } else if (Math.round(currentValue) % 10 >= 5 && Math.round(currentValue) % 10 <= 9) {
                            number = (Math.round(currentValue) + 5 - ((Math.round(currentValue) % 10) - 5)) / 100.0f;
                        } else {
                            number = (Math.round(currentValue) / 100.0f) + 0.05f;
                        }
                        // The result is capped at 10.00, the same upper bound that
                        // normalizeVariation uses.
                        if (number > 10.0) {
                            number = 10.0f;
                        }
                    }
                    // 新しい数値をetPoundに反映
                    etPound.setText(String.format("%.2f", number));
                    variationValue = String.format("%.2f", number);
                    handler3.postDelayed(this, 100);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        };

        // Touch listeners replace click handling for the plus and minus buttons so that holding
        // them repeats the step.
        taskButton2.setOnTouchListener((v, event) -> holdRepeatDown(handler2, taskDown, v, event));
        taskButton3.setOnTouchListener((v, event) -> holdRepeatUp(handler3, taskUp, v, event));
        frameLayout.setOnClickListener(v -> showVariationInput(v));
        etPound.setOnClickListener(v -> hideVariationHint(v));
        etPound.setOnTouchListener((v, event) -> onVariationTouch(v, event));

        // Trims typed text to at most two integer digits, two decimals and one dot. Each fix calls
        // setText, which fires this watcher again; isUpdating makes that nested call return at
        // once.
        etPound.addTextChangedListener(new TextWatcher() {
            private boolean isUpdating = false;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                DebugLog.debug("TEST", "before::::"+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isUpdating) {
                    return;
                }
                isUpdating = true;

                String input = s.toString();
                DebugLog.debug("TEST", "INPUT::::"+input);

                try {
                    // An empty field is left empty here; normalizeVariation turns it into 0.05
                    // when the keyboard closes or the alarm is saved.
                    if (input.isEmpty()) {
                        etPound.setHint(" ");
                        etPound.requestFocus();
                        etPound.setSelection(0);
                        isUpdating = false;
                        return;
                    }
                    // String.split drops trailing empty parts, so "1." gives only "1" and an empty
                    // fractionalPart, while ".5" gives "" and "5".
                    String[] parts = input.split("\\.");

                    //1文字が . の場合
                    if (input.equals(".")) {
                        etPound.setText(input);
                        etPound.setSelection(input.length());
                        isUpdating = false;
                        return;
                    }

                    String integerPart = parts.length > 0 ? parts[0] : "";
                    String fractionalPart = parts.length > 1 ? parts[1] : "";

                    //. が複数ある場合
                    if (input.length() - input.replace(".", "").length() > 1) {
                        int lastDotIndex = input.indexOf(".");
                        String newInput = input.substring(0, lastDotIndex) + "." + input.substring(lastDotIndex + 1).replace(".", "");
                        etPound.setText(newInput);
                        etPound.setSelection(newInput.length());
                        isUpdating = false;
                        return;
                    }

                    //12.12 of 123.12
                    if (integerPart.length() > 2) {
                        String shiftedInteger = integerPart.substring(0, 2);
                        if (!fractionalPart.isEmpty()) {
                            etPound.setText(shiftedInteger + "." + fractionalPart);
                            etPound.setSelection(etPound.getText().length());
                        } else {
                            etPound.setText(shiftedInteger);
                            etPound.setSelection(shiftedInteger.length());
                        }
                        isUpdating = false;
                        return;
                    }

                    //1.23 of 1.234
                    if (fractionalPart.length() > 2) {
                        String shiftedFractional = fractionalPart.substring(0, 2);
                        if (!integerPart.isEmpty()) {
                            etPound.setText(integerPart + "." + shiftedFractional);
                            etPound.setSelection(etPound.getText().length());
                        } else {
                            etPound.setText("0." + shiftedFractional);
                            etPound.setSelection(etPound.getText().length());
                        }
                        isUpdating = false;
                        return;
                    }

                } catch (NumberFormatException e) {
                }

                isUpdating = false;
            }
            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                // If the input is empty, keep the focus and show the keyboard
                if (input.isEmpty()) {
                    etPound.requestFocus();
                    InputMethodManager imm = (InputMethodManager) etPound.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(etPound, InputMethodManager.SHOW_IMPLICIT);
                    }
                    return;
                }
            }
        });
        // Watches layout changes to see when the keyboard closes. At that point the typed value is
        // normalized and tvPound is shown again.
        etPound.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isKeyboardShown(View rootView) {
                // Calculate the available screen size
                final int SOFT_KEY_BOARD_MIN_HEIGHT = 100;
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
                // The keyboard counts as shown when the visible frame ends more than 100 dp above
                // the root view's bottom; at density 3.0 that is 300 px.
                int heightDiff = rootView.getBottom() - r.bottom;
                return heightDiff > SOFT_KEY_BOARD_MIN_HEIGHT * dm.density;
            }
            @Override
            public void onGlobalLayout() {
                // Determine if the keyboard is open
                boolean isShown = this.isKeyboardShown(etPound.getRootView());
                if (isShown) {
                    // Keyboard is open
                    keyboardOpen = true;
                } else {
                    // Keyboard is closed
                    if (keyboardOpen) {
                        normalizeVariation();
                        tvPound.setVisibility(View.VISIBLE);
                        keyboardOpen = false;
                    }
                }

            }
        });
        spinner.setOnTouchListener((v, event) -> onSpinnerTouch(v, event));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions 0 to 5 map to intervalValue "1" to "6".
                intervalValue = String.valueOf(position+1);
                // 選択された時の処理
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // 選択が解除された時の処理（必要な場合）
            }
        });

        flipper.setDisplayedChild(0);
    }

    /**
     * Interval choices for the spinner. onCreate matches the intent's minutes against these
     * labels, so their order fixes the interval codes 1 to 6.
     */
    String[] variationLabels ={"3分間", "5分間", "10分間", "15分間", "30分間", "60分間"};
    /**
     * Set while the layout listener sees the keyboard as open; cleared after the close has been
     * handled.
     */
    Boolean keyboardOpen = Boolean.FALSE;

    @Override
    @SuppressLint("DefaultLocale")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A pick acts only while the currency list page shows and isOtten allows it.
        // enableSelection sets isOtten back to true 1000 ms later.
        if(flipper.getDisplayedChild() == 1){
            if (isOtten) {
                isOtten = false;
                handler.postDelayed(this::enableSelection, 1000);
                ivCur.setImageResource(QuoteFormatter.getFlagResourceId(this,"arrow_" , AppUtils.getBranchNamesWithSlash(this, false).get(position)));
                tvCur.setText((CharSequence) AppUtils.getBranchNamesWithSlash(this, false).get(position));

                // marketId is read back from the text just set, so the chosen branch name becomes
                // both the quote target and, at submit time, flagId.
                marketId = tvCur.getText().toString();
                if (client.isOpen()) {
                    handler.post(this::refreshQuote);
                }
                tvTitle.setText(R.string.push_notification_set);

                //アニメーションを忘れずに
                flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                flipper.setDisplayedChild(0);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are stopped only when the settings page is showing and the connection is open;
        // opening the list page already stopped them.
        if (flipper.getDisplayedChild() == 0 && client.isOpen()) {
            handler.removeCallbacks(idleTask);
            if (refreshInterval == 0) {
                client.requestRealData(false, marketId, this);
            }
            isPushed = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        client.retainRealRequests();
        // Ends this screen when LauncherActivity is not ready.
        if (!LauncherActivity.ready) {
            finish();
        } else {
            // Setting codes become seconds: "0" gives 0 for real-time data, "1" gives -1 for no
            // automatic refresh, and "2" to "7" give 1, 3, 5, 10, 30 and 60. Any other code keeps
            // the previous value.
            String refreshString = ((AutoUpdateSettings) AutoUpdateSettings.loadSettings(this).get(0)).autoUpdateTime;
            if (refreshString.equals("0")) {
                refreshInterval = 0;
            } else if (refreshString.equals("1")) {
                refreshInterval = -1;
            } else if (refreshString.equals("2")) {
                refreshInterval = 1;
            } else if (refreshString.equals("3")) {
                refreshInterval = 3;
            } else if (refreshString.equals("4")) {
                refreshInterval = 5;
            } else if (refreshString.equals("5")) {
                refreshInterval = 10;
            } else if (refreshString.equals("6")) {
                refreshInterval = 30;
            } else if (refreshString.equals("7")) {
                refreshInterval = 60;
            }
            // idleTask must be set before the first quote request, because the 2809 handlers post
            // it.
            idleTask = this::refreshIfVisible;
            if (flipper.getDisplayedChild() == 0 && client.isOpen()) {
                handler.post(this::requestQuoteOnResume);
            }
        }
    }

    /**
     * データ更新時処理
     *
     * @param trcode int
     * @param responseBytes byte[]
     * @param data Object
     */
    @Override
    public void onNotify(int trcode, byte[] responseBytes, Object data) {
        super.onNotify(trcode, responseBytes, data);

        handler.post(() -> onQuoteUpdated(data, trcode));
    }


    /**
     * Draws both prices from fiQuotefomat with QuoteFormatter.buildSpannedRate at the order text
     * size. Before any quote is stored, fiQuotefomat is null, and the caught NullPointerException
     * leaves the texts as they were.
     */
    public void updateBidAskText() {
        if (tvBid != null && tvAsk != null) {
            try {
                tvBid.setText(QuoteFormatter.buildSpannedRate(fiQuotefomat.bidRate, fiQuotefomat.currencyPair, -1,
                        getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
                tvAsk.setText(QuoteFormatter.buildSpannedRate(fiQuotefomat.askRate, fiQuotefomat.currencyPair, -1,
                        getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Order)));
            } catch (NullPointerException e) {
            }
        }
    }
    /**
     * キャンセルダイアログ(Create)
     *
     * @param context Context
     */
    public void showCancelDialog(Context context) {
        try {
            Dialog loginDialog = appInfo.loginDialog;
            if (loginDialog != null && loginDialog.isShowing()) {
                loginDialog.dismiss();
            }
        } catch (Exception e) {
        }

        // 画面の向きを縦に固定
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        appInfo.loginDialog = new CustomDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.define_cancel_message)
                .setPositiveButton(getString(R.string.no), (dialog, which) -> onCancelDialogNo(dialog, which))
                .setNegativeButton(getString(R.string.yes), (dialog, which) -> onCancelDialogYes(dialog, which))
                .create();

        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        try {
            Dialog loginDialog = appInfo.loginDialog;
            if (loginDialog != null) {
                loginDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites the field and variationValue as a two-decimal string from 0.05 to 10.00. Empty or
     * "." becomes 0.05, "12" becomes 10.00, "0.01" becomes 0.05 and "3" becomes 3.00. Text that
     * does not parse becomes 0.05.
     */
    public void normalizeVariation() {
        String inputValue = etPound.getText().toString().trim();
        if (inputValue.isEmpty() || inputValue.equals(".")) {
            inputValue = "0.05";
        }
        // 値の範囲チェック
        try {
            double value = Double.parseDouble(inputValue);
            if (value < 0.05 || value > 10.0) {
                // 範囲外の場合は上下限の値に設定
                if (value < 0.05) {
                    value = 0.05;
                } else {
                    value = 10.0;
                }
                etPound.setText(String.format("%.2f", value));
                variationValue = String.format("%.2f", value);
            } else {
                // 小数点以下2桁に変更
                etPound.setText(String.format("%.2f", value));
                variationValue = String.format("%.2f", value);
            }
        } catch (NumberFormatException e) {
            double value = 0.05;
            if (value < 0.05) {
                value = 0.05;
            } else if (value > 10.0) {
                value = 10.0;
            }
            etPound.setText(String.format("%.2f", value));
            variationValue = String.format("%.2f", value);
        }
    }
    /**
     * Restores isOtten 1000 ms after the currency row opens the list.
     */
    private void enableClicks() {
        isOtten = true;
    }

    /**
     * Called after onError so taps are accepted again.
     */
    private void enableTrading() {
        appInfo.visibleFlag = true;
    }

    /**
     * Restores isOtten 1000 ms after a pair is picked from the list.
     */
    private void enableSelection() {
        isOtten = true;
    }

    /**
     * Status values of 100 or more from onPacket release the tap block.
     */
    private void onRequestStatus(int statusCode) {
        if (statusCode >= 100) {
            appInfo.visibleFlag = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the app's exit dialog, with finishWithResult passed as its callback.
        appInfo.showExitDialogWithCallback(this, false, this::finishWithResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

}
