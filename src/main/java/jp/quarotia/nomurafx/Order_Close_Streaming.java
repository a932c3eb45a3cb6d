/*
 * Runs a close-order screen: tapping the bid (blue) or ask (red) side copies the shown rate, lot
 * and slippage into the order fields, shows a loading dialog and sends an order entry request. The
 * text17 field of an 8176 reply picks the next step: "0" sends the settlement order, and "1" to
 * "3" open a Yes/No confirmation handled by OrderConfirmListener. An 8073 reply shows a completion
 * dialog that leads to Order_Select or Position_Select. Both sides stay disabled while the
 * CustomLocker slider is visible. All dialogs share the appInfo.loginDialog slot, and bridge
 * callbacks act only when the parent Order_Close is on tab 0.
 */
package jp.quarotia.nomurafx;

import app.torvanor.WideRecord;

import jp.quarotia.nomurafx.BaseActivity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.core.RequestBuilder;
import app.core.SocketClient;

import app.model.EventData;
import app.model.QuoteFormatter;

import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.IntCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.util.CustomLocker;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Listens to its own views for clicks, keys and focus, and implements IntCallback, whose onCode
 * unlocks the order sides.
 */
public class Order_Close_Streaming extends BaseActivity implements View.OnClickListener, View.OnKeyListener, IntCallback,
        View.OnFocusChangeListener {

    /**
     * Taken from getParent() in onCreate; its keyboardDialog is the input pad that onClick opens
     * for the two edit fields and that hideKeyboardAndPopup dismisses.
     */
    MainActivity2 parentWindow;
    SharedPreferences preferences;

    TextView tradingUnitText;

    /**
     * Currency pair of the order, used both as a request argument and to look up the trading unit;
     * it is set in onCreate and nulled in onDestroy.
     */
    String symbol;
    /**
     * Copied from appInfo.noticeBody. "true" hides the red side, "false" hides the blue side,
     * and any other value leaves both visible.
     */
    String hideSideFlag;
    /**
     * Copied from appInfo.noticeLink and passed unchanged as an argument of every order request.
     */
    String secondaryFlag;

    /**
     * The order fields from here to slippage are filled on each side tap and then read by
     * sendOrderEntryDetail, by sendSettlementOrder in onResponse and by OrderConfirmTask; most of
     * them are set to empty strings for a close order.
     */
    String orderType;
    String orderLot;
    String limitPrice;
    String orderMode;
    String selectedRate;
    String pickerLayout;
    String limitButton;
    String confirmLabel;
    String confirmScroll;
    String confirmContainer;
    String confirmTitle;
    String slippage;

    ArrayList<String> orderRefList;

    TextView bidPriceText;
    ImageView bidArrowImage;

    TextView askPriceText;
    ImageView askArrowImage;

    /**
     * Tap targets for the ask (red) and bid (blue) sides; their enabled state is how this screen
     * blocks or allows a new order, and many paths below change it.
     */
    RelativeLayout redSideLayout;
    RelativeLayout blueSideLayout;

    /**
     * Lot expressed in multiples of the pair's trading unit, as computed in onCreate; its text is
     * copied into orderLot as it stands.
     */
    EditText orderLotEdit;
    /**
     * Slippage in pips, filled from the SLIPPAGE preference and copied into slippage on each side
     * tap.
     */
    EditText pipsEdit;

    /**
     * Slider lock: while it is visible both sides are kept disabled, and hiding it (onCode) is the
     * only way here to enable them for an order.
     */
    CustomLocker customLocker;

    /**
     * Content of the agreement dialog built in onCode; lockAgreeToggle, if checked at Agree, saves
     * the flag that lets later unlocks skip the dialog.
     */
    View lockDialogView;
    ToggleButton lockAgreeToggle;

    LayoutInflater layoutInflater;
    /**
     * Content of the completion dialog and its two navigation buttons, whose clicks come back to
     * this activity's onClick.
     */
    View orderCompleteView;
    Button orderSelectButton;
    Button positionSelectButton;
    /**
     * Position_Select.activity read in onCreate; both completion buttons finish it together with
     * this screen, so it must still be set by then.
     */
    Position_Select positionSelectActivity;

    /**
     * Re-read from getParent() on each bridge callback, only to check which tab is current.
     */
    Order_Close orderCloseParent;

    /**
     * Releases and resets the slider whenever the rotation action is broadcast; registered in
     * onCreate and unregistered in onDestroy.
     */
    BroadcastReceiver rotationReceiver;

    /**
     * Puts a Yes/No dialog for the given confirmation code into the shared slot and shows it 200
     * ms later. Yes posts OrderConfirmTask through an OrderConfirmListener holding code; No ends
     * the order attempt the same way endOrderInProgress does, 300 ms after the press.
     */
    public void showOrderConfirmDialog(int code, String title, String message) {
        try {
            // appInfo.loginDialog is one slot shared by every dialog here, so whatever it
            // holds is closed before it is replaced.
            if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                appInfo.loginDialog.dismiss();
            }
        } catch (Exception e) {

        }

        // R.string.yes is on the negative button and R.string.no on the positive one; because the
        // dialog cannot be cancelled, the attempt waits until one of them is pressed.
        appInfo.loginDialog = new CustomDialog.Builder(this).setTitle(message).setCancelable(false).setNegativeButton(getString(R.string.yes), new OrderConfirmListener(this, code)).setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface di, int which) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Acts only while the loading dialog from the side tap is still showing;
                        // it re-enables the sides when the locker is hidden, reapplies the
                        // portrait lock and closes that dialog.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            try {
                                if (customLocker.getVisibility() == View.INVISIBLE) {
                                    blueSideLayout.setEnabled(true);
                                    redSideLayout.setEnabled(true);
                                }
                                appInfo.applyOrientationLock(Order_Close_Streaming.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                loadingDialog.dismiss();
                                removeDialog(9);
                            } catch (Exception e) {
                            }
                        }
                    }
                }, 300);
            }
        }).create();

        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        // If the slot has become null by the time this runs, the NullPointerException is swallowed
        // and no dialog appears.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    appInfo.loginDialog.show();
                } catch (NullPointerException e) {

                }
            }
        }, 200);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is kept on only when INFORMATION.networkConnected is set at creation time.
        if (INFORMATION.networkConnected) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        setContentView(R.layout.order_close_streaming);

        parentWindow = (MainActivity2) getParent();
        positionSelectActivity = (Position_Select) Position_Select.activity;
        blueSideLayout = findViewById(R.id.order_close_streaming_rl_blue);
        redSideLayout = findViewById(R.id.order_close_streaming_rl_red);

        blueSideLayout.setOnClickListener(this);
        redSideLayout.setOnClickListener(this);

        orderLotEdit = findViewById(R.id.order_close_streaming_input_edit_order_lot);
        orderLotEdit.setOnClickListener(this);

        orderLotEdit.setOnKeyListener(this);
        orderLotEdit.setOnFocusChangeListener(this);
        tradingUnitText = findViewById(R.id.order_close_streaming_input_txt_tradingunit);
        // pips
        pipsEdit = findViewById(R.id.order_close_streaming_input_edit_pips);
        pipsEdit.setOnClickListener(this);

        pipsEdit.setOnKeyListener(this);
        pipsEdit.setOnFocusChangeListener(this);

        // With autoRotateEnabled the edit fields take no focus and show no cursor, so input comes
        // only from parentWindow.keyboardDialog, which onClick opens.
        if (INFORMATION.autoRotateEnabled) {
            orderLotEdit.setFocusable(false);
            pipsEdit.setFocusable(false);
            orderLotEdit.setCursorVisible(false);
            pipsEdit.setCursorVisible(false);
        }
        customLocker = findViewById(R.id.order_close_streaming_customlocker);
        // This activity is the locker's update listener.
        customLocker.setOnUpdateListenr(this);
        customLocker.addSlider();

        bidPriceText = findViewById(R.id.order_close_streaming_txt_bid_price);
        askPriceText = findViewById(R.id.order_close_streaming_txt_ask_price);
        bidArrowImage = findViewById(R.id.order_close_streaming_img_bid_arrow);
        askArrowImage = findViewById(R.id.order_close_streaming_img_ask_arrow);

        orderRefList = new ArrayList<String>();

        if (appInfo.customerNotice.equals(""))
            symbol = "USD/JPY";
        else
            symbol = appInfo.customerNotice;

        // Lot shown in units of the pair's trading unit
        try {
            // Example: a noticeTitle of "100,000" and a trading unit of "10,000" give 100000 /
            // 10000 = 10. Integer division drops any remainder, so 15,000 over 10,000 shows 1. A
            // value that does not parse, or a trading unit of zero, lands in the catch and leaves
            // the field empty.
            int orderLotValue = Integer.parseInt(appInfo.noticeTitle.replace(",", ""));
            int tradingUnitValue = Integer.parseInt(EventData.getTradingUnitByCurNo(this, symbol).replace(",", ""));
            orderLotEdit.setText(String.valueOf(orderLotValue / tradingUnitValue));
        } catch (Exception e) {
            orderLotEdit.setText("");
        }

        hideSideFlag = appInfo.noticeBody;
        secondaryFlag = appInfo.noticeLink;

        // The field is then pointed at appInfo.recentSymbols itself, so the order requests get
        // that shared list.
        orderRefList.clear();
        orderRefList = appInfo.recentSymbols;

        if (appInfo.noticeBody.equals("true")) {
            redSideLayout.setVisibility(View.INVISIBLE);
        } else if (appInfo.noticeBody.equals("false")) {
            blueSideLayout.setVisibility(View.INVISIBLE);
        }

        // SPF_ORDER_SET holds the saved slippage, and "0" is shown when none has been saved.
        preferences = getSharedPreferences("SPF_ORDER_SET", MODE_PRIVATE);
        pipsEdit.setText(preferences.getString("SLIPPAGE", "0"));

        rotationReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (action.equals("jp.quarotia.action.order_close_streaming.rotation")) {

                    // The receiver can fire after onDestroy has run, so the locker is checked for
                    // null before it is used.
                    if (customLocker != null) {
                        customLocker.releaseSlider();
                        customLocker.resetSlider();
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter("jp.quarotia.action.order_close_streaming.rotation");
        // On API 26 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps do not reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(rotationReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rotationReceiver, intentFilter);
        }

        // The slot starts empty, so the next dialog built here does not dismiss a dialog left in
        // it by another screen.
        appInfo.loginDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver from onCreate is unregistered first. Once the views are nulled, any redraw
        // that refreshPriceDisplay still has queued returns early on its null check.
        unregisterReceiver(rotationReceiver);
        preferences = null;
        orderType = null;
        symbol = null;
        orderLot = null;
        limitPrice = null;
        hideSideFlag = null;
        orderMode = null;
        selectedRate = null;
        pickerLayout = null;
        limitButton = null;
        confirmLabel = null;
        confirmScroll = null;
        confirmContainer = null;
        confirmTitle = null;
        slippage = null;
        secondaryFlag = null;
        orderRefList = null;
        orderLotEdit = null;
        tradingUnitText = null;
        pipsEdit = null;
        bidPriceText = null;
        askPriceText = null;
        bidArrowImage = null;
        askArrowImage = null;
        lockDialogView = null;
        lockAgreeToggle = null;
        layoutInflater = null;
        orderCompleteView = null;
        orderSelectButton = null;
        positionSelectButton = null;
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored unless appInfo.visibleFlag is set.
        if (appInfo.visibleFlag) {
            switch (v.getId()) {
                // Bid side: same steps as the ask side, except that selectedRate comes from
                // bidPriceText.
                case R.id.order_close_streaming_rl_blue:
                    if (client.isOpen()) {

                        // appInfo.autoStart is held false for 500 ms around the tap, and the
                        // posted runnable sets it back.
                        appInfo.autoStart = false;

                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                appInfo.autoStart = true;
                            }
                        }, 500);

                        // The sides are disabled here only when the locker is hidden, because a
                        // visible locker has already disabled them; this keeps a second tap from
                        // starting another order.
                        if (customLocker.getVisibility() == View.INVISIBLE) {
                            blueSideLayout.setEnabled(false);
                            redSideLayout.setEnabled(false);
                        }

                        hideKeyboardAndPopup();

                        // Order type "2" with the close label marks a close order, and
                        // selectedRate is the rate text exactly as the view shows it at the moment
                        // of the tap.
                        orderType = "2";
                        orderLot = orderLotEdit.getText().toString();
                        limitPrice = "";
                        orderMode = getString(R.string.close);
                        selectedRate = bidPriceText.getText().toString();
                        pickerLayout = "";
                        limitButton = "";
                        confirmLabel = "";
                        confirmScroll = "";
                        confirmContainer = "";
                        confirmTitle = "";
                        slippage = pipsEdit.getText().toString();
                        // The screen stays in portrait until the attempt ends, when
                        // endOrderInProgress or the No button reapplies the lock through
                        // appInfo.applyOrientationLock.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        // Any earlier loading dialog is closed so only one is tracked in
                        // loadingDialog.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            removeDialog(9);
                        }

                        // This dialog stays up until an 8073 reply, a No answer or a failed send
                        // closes it.
                        loadingDialog = DialogHelper.showLoadingDialog(this, null);
                        loadingDialog.show();

                        // Must run after the fields above are set, because the posted request
                        // reads them when it runs.
                        sendOrderRequest();

                    }
                    break;

                // Ask side: mirrors the bid case, but selectedRate comes from askPriceText.
                case R.id.order_close_streaming_rl_red:
                    if (client.isOpen()) {

                        appInfo.autoStart = false;

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                appInfo.autoStart = true;
                            }
                        }, 500);

                        if (customLocker.getVisibility() == View.INVISIBLE) {
                            blueSideLayout.setEnabled(false);
                            redSideLayout.setEnabled(false);
                        }

                        hideKeyboardAndPopup();

                        orderType = "2";
                        orderLot = orderLotEdit.getText().toString();
                        limitPrice = "";
                        orderMode = getString(R.string.close);
                        selectedRate = askPriceText.getText().toString();
                        pickerLayout = "";
                        limitButton = "";
                        confirmLabel = "";
                        confirmScroll = "";
                        confirmContainer = "";
                        confirmTitle = "";
                        slippage = pipsEdit.getText().toString();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            removeDialog(9);
                        }

                        loadingDialog = DialogHelper.showLoadingDialog(this, null);
                        loadingDialog.show();

                        sendOrderRequest();
                    }
                    break;

                // Completion button: closes the dialog, re-enables both sides, opens Order_Select
                // with a blank condition and today's date string, and finishes this screen and
                // Position_Select.
                case R.id.order_new_streaming_dlg_complete_btn_order_select:

                    appInfo.autoStart = false;

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            appInfo.autoStart = true;
                        }
                    }, 500);

                    if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                        appInfo.loginDialog.dismiss();
                    }

                    blueSideLayout.setEnabled(true);
                    redSideLayout.setEnabled(true);

                    Intent intent = new Intent(this, Order_Select.class);
                    intent.putExtra("ORDER_SELECT_CONDITION", " ");
                    intent.putExtra("ORDER_SELECT_TODAY", appInfo.getDateString(4));
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    positionSelectActivity.finish();
                    finish();
                    break;

                case R.id.order_new_streaming_dlg_complete_btn_position_select:

                    appInfo.autoStart = false;

                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            appInfo.autoStart = true;
                        }
                    }, 500);

                    if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                        appInfo.loginDialog.dismiss();
                    }

                    blueSideLayout.setEnabled(true);
                    redSideLayout.setEnabled(true);

                    startActivity(new Intent(this, Position_Select.class));
                    overridePendingTransition(0, 0);
                    positionSelectActivity.finish();
                    finish();
                    break;

                // Tapping either edit field opens the input pad only when autoRotateEnabled is set
                // (last arguments 0, 4 here and 0, 3 for pips). Either way the locker comes back
                // and both sides are disabled, so the slider must be passed again before the next
                // order.
                case R.id.order_close_streaming_input_edit_order_lot:
                    if (INFORMATION.autoRotateEnabled) {
                        parentWindow.keyboardDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 4);
                    }
                    customLocker.setVisibility(View.VISIBLE);
                    blueSideLayout.setEnabled(false);
                    redSideLayout.setEnabled(false);
                    break;

                case R.id.order_close_streaming_input_edit_pips:
                    if (INFORMATION.autoRotateEnabled) {
                        parentWindow.keyboardDialog.showFor(v, getString(R.string.streaming_slit), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 3);
                    }
                    customLocker.setVisibility(View.VISIBLE);
                    blueSideLayout.setEnabled(false);
                    redSideLayout.setEnabled(false);
                    break;

            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Gaining focus on either field locks the sides just as a tap does, and losing focus
        // changes nothing.
        switch (v.getId()) {
            case R.id.order_close_streaming_input_edit_order_lot:
                if (hasFocus) {
                    customLocker.setVisibility(View.VISIBLE);
                    blueSideLayout.setEnabled(false);
                    redSideLayout.setEnabled(false);
                }

                break;

            case R.id.order_close_streaming_input_edit_pips:
                if (hasFocus) {
                    customLocker.setVisibility(View.VISIBLE);
                    blueSideLayout.setEnabled(false);
                    redSideLayout.setEnabled(false);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // The lot case has no break and falls into the pips case, so releasing Enter on the lot
        // field hides the soft keyboard through both fields' window tokens.
        switch (v.getId()) {
            case R.id.order_close_streaming_input_edit_order_lot:

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(orderLotEdit.getWindowToken(), 0);
                }

            case R.id.order_close_streaming_input_edit_pips:

                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(pipsEdit.getWindowToken(), 0);
                }

                break;
        }

        // Returning false leaves each key to the field's normal handling.
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the soft keyboard and the input pad so that neither stays open while the screen
        // is paused.
        hideKeyboardAndPopup();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If LauncherActivity is not ready the screen finishes. Otherwise each resume relocks the
        // sides behind the slider, shows the pair's trading unit and redraws the prices.
        if (!LauncherActivity.ready) {
            finish();
        } else {
            customLocker.setVisibility(View.VISIBLE);
            blueSideLayout.setEnabled(false);
            redSideLayout.setEnabled(false);

            try {
                // If the trading-unit lookup or formatting throws, the old text is kept.
                tradingUnitText.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(this, symbol)));
            } catch (Exception e) {

            }
            refreshPriceDisplay(handler);
        }
    }

    @Override
    public void onCode(int code) {
        // Unlocks the sides. Without the saved agreement flag, the agreement dialog comes first;
        // with it, the locker is hidden at once. In both paths a side is enabled only when its
        // displayed price parses to a non-zero number, so "0" or text that does not parse keeps
        // that side disabled.
        if (!appInfo.loadFragFlag()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            lockDialogView = layoutInflater.inflate(R.layout.order_new_streaming_dlg_lock, null);
            lockAgreeToggle = lockDialogView.findViewById(R.id.order_new_streaming_dlg_rock_toggle);
            // The toggle starts unchecked every time, so the flag is saved only when the user
            // checks it.
            lockAgreeToggle.setChecked(false);

            try {
                if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                    appInfo.loginDialog.dismiss();
                }
            } catch (Exception e) {

            }

            // Not agreeing keeps the locker visible and resets the slider. Agreeing hides the
            // locker, saves the flag if the toggle is checked and enables each side by its price.
            // Both answers then call applyOrientationLock with 3.
            appInfo.loginDialog = new CustomDialog.Builder(this)

                    .setContentView(lockDialogView).setTopStyle(true).setPositiveButton(R.string.not_agree, new DialogInterface.OnClickListener()

                    {
                        public void onClick(DialogInterface dialog, int which) {

                            appInfo.applyOrientationLock(Order_Close_Streaming.this, 3);
                            customLocker.resetSlider();
                        }
                    }).setNegativeButton(R.string.agree_do, new DialogInterface.OnClickListener()

                    {

                        public void onClick(DialogInterface dialog, int which) {

                            if (lockAgreeToggle.isChecked()) {
                                appInfo.saveFragFlag(true);
                            }

                            customLocker.setVisibility(View.INVISIBLE);
                            customLocker.resetSlider();

                            try {
                                // This reads the displayed text rather than the last packet as
                                // refreshPriceDisplay does, so a formatted rate that
                                // Double.parseDouble cannot read falls into the catch and disables
                                // the side.
                                if ((Double.parseDouble(bidPriceText.getText().toString())) == 0)
                                    blueSideLayout.setEnabled(false);
                                else
                                    blueSideLayout.setEnabled(true);
                            } catch (Exception e) {
                                blueSideLayout.setEnabled(false);
                            }

                            try {
                                if ((Double.parseDouble(askPriceText.getText().toString())) == 0)

                                    redSideLayout.setEnabled(false);
                                else
                                    redSideLayout.setEnabled(true);
                            } catch (Exception e) {
                                redSideLayout.setEnabled(false);
                            }

                            appInfo.applyOrientationLock(Order_Close_Streaming.this, 3);
                        }
                    }).setCancelable(false).create();

            appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

            // Like the other dialogs here, it is shown 200 ms later, and a null slot at that
            // moment is ignored.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        appInfo.loginDialog.show();
                    } catch (NullPointerException e) {

                    }

                }
            }, 200);

        } else {
            customLocker.setVisibility(View.INVISIBLE);
            customLocker.resetSlider();
            try {
                if ((Double.parseDouble(bidPriceText.getText().toString())) == 0)

                    blueSideLayout.setEnabled(false);
                else
                    blueSideLayout.setEnabled(true);
            } catch (Exception e) {
                blueSideLayout.setEnabled(false);
            }

            try {
                if ((Double.parseDouble(askPriceText.getText().toString())) == 0)

                    redSideLayout.setEnabled(false);
                else
                    redSideLayout.setEnabled(true);
            } catch (Exception e) {
                redSideLayout.setEnabled(false);
            }
        }

    }

    @Override
    public void onMessage(String key, String value) {
        super.onMessage(key, value);

        DebugLog.debug("DBG", "BRIDGE onChanged :" + key + "/" + value);

        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onNotify(int bridgeCode, byte[] responseData, Object tag) {
        super.onNotify(bridgeCode, responseData, tag);
        // The parent is cast to Order_Close, and when a tab other than 0 is current the callback
        // stops after the base class has run.
        orderCloseParent = (Order_Close) getParent();
        if (orderCloseParent.getCurrentTab() != 0) {
            return;
        }

        DebugLog.debug("DBG", "BRIDGE onRealData :" + new String(responseData));
        // Only a 7432 notification whose tag is a QuoteFormatter triggers a redraw.
        if (tag != null && bridgeCode == 7432) {
            if (tag instanceof QuoteFormatter) {
                refreshPriceDisplay(handler);
            }
        }
    }

    @Override
    public void onResponse(int bridgeCode, final byte[] responseData, Object tag) {

        super.onResponse(bridgeCode, responseData, tag);

        orderCloseParent = (Order_Close) getParent();
        if (orderCloseParent.getCurrentTab() != 0)
            return;

        DebugLog.debug("DBG", "BRIDGE onTrData :" + new String(responseData));
        // A tagged 2809 reply redraws the prices. An 8176 reply carries the check value, and an
        // 8073 reply ends the order with the completion dialog.
        if (tag != null && bridgeCode == 2809) {
            refreshPriceDisplay(handler);
        } else if (bridgeCode == 8176) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    WideRecord response = new WideRecord();
                    // The reply must be at least response.size() bytes long, or ByteBuffer.wrap
                    // throws; the bytes are read in SocketClient's byte order.
                    response.setByteBuffer(ByteBuffer.wrap(responseData, 0, response.size()).order(SocketClient.littleEndian), 0);

                    // text17 is compared after trimming, so a padded " 1" still selects code 1,
                    // and a value outside "0" to "3" takes no branch.
                    String checking = response.text17.get();

                    if (checking.trim().equals("0")) {

                        // Check "0": the settlement order is sent without asking, using the same
                        // fields the entry request used.
                        if (client.isOpen()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        RequestBuilder.OrderRequests.sendSettlementOrder(false, dispatcher.getListener(), appInfo, orderType, symbol, orderLot, limitPrice, hideSideFlag, orderMode, selectedRate, pickerLayout, limitButton, confirmLabel, confirmScroll, confirmContainer, confirmTitle,
                                                slippage, secondaryFlag, orderRefList);

                                    } catch (Exception e) {
                                        // A failed send unblocks the screen through
                                        // endOrderInProgress.
                                        endOrderInProgress();
                                    }
                                }
                            });
                        }
                    }

                    else if (checking.trim().equals("1")) {
                        // Codes 1 and 3 show the same MSG_4007 and MSG_4006 texts but differ in
                        // what Yes does: 1 sends the order, while 3 asks again with code 2.
                        showOrderConfirmDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }

                    else if (checking.trim().equals("2")) {
                        showOrderConfirmDialog(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
                    }

                    else if (checking.trim().equals("3")) {
                        showOrderConfirmDialog(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }

                }
            });

        } else if (bridgeCode == 8073) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // The loading dialog is closed after 700 ms, while showOrderCompleteDialog
                    // shows its dialog after 200 ms, so the completion dialog appears before the
                    // loading dialog goes away.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 700);

                    showOrderCompleteDialog();
                }
            });

        }
    }

    @Override
    public void onEvent(int responseId, byte[] responseData, Object responseTag) {
        super.onEvent(responseId, responseData, responseTag);
        orderCloseParent = (Order_Close) getParent();
        if (orderCloseParent.getCurrentTab() != 0) {
            return;
        }

        DebugLog.debug("DBG", "BRIDGE onPullData :" + new String(responseData));
        // The same tab check applies here, and a tagged 2809 event also redraws the prices.
        if (responseTag != null && responseId == 2809) {
            refreshPriceDisplay(handler);
        }
    }

    /**
     * Posts a redraw of both rates and tick arrows from dispatcher.getLastPacket() and sets each
     * side's enabled state. With the locker hidden, a side is disabled when its last rate is 0 or
     * does not parse, left as it is while the loading dialog shows, and enabled otherwise. A
     * visible locker disables both sides, and a null handler does nothing.
     */
    public void refreshPriceDisplay(final Handler handler) {

        if (handler == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Returns without doing anything once onDestroy has nulled the views.
                if (bidPriceText == null || askPriceText == null) {
                    return;
                }
                if (customLocker.getVisibility() == View.INVISIBLE) {

                    try {
                        // Leaving the state alone while loading keeps a tick from re-enabling a
                        // side in the middle of an order.
                        if ((Double.parseDouble(dispatcher.getLastPacket().bidRate)) == 0) {
                            blueSideLayout.setEnabled(false);
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            // leave the state unchanged while the loading dialog is showing
                        } else {
                            blueSideLayout.setEnabled(true);
                        }
                    } catch (Exception e) {
                        blueSideLayout.setEnabled(false);
                    }

                    try {
                        if ((Double.parseDouble(dispatcher.getLastPacket().askRate)) == 0) {
                            redSideLayout.setEnabled(false);
                        } else if (loadingDialog != null && loadingDialog.isShowing()) {
                            // leave the state unchanged while the loading dialog is showing
                        } else {
                            redSideLayout.setEnabled(true);
                        }
                    } catch (Exception e) {
                        redSideLayout.setEnabled(false);
                    }
                } else {
                    blueSideLayout.setEnabled(false);
                    redSideLayout.setEnabled(false);
                }

                try {
                    // Rates are drawn at the R.dimen.Size_AskBid_CustomLocker size. A
                    // NullPointerException, such as from a null last packet, skips the rest of the
                    // redraw but leaves the enabled states already set.
                    bidPriceText.setText(QuoteFormatter.buildSpannedRate(dispatcher.getLastPacket().bidRate, dispatcher.getLastPacket().currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_CustomLocker)));
                    askPriceText.setText(QuoteFormatter.buildSpannedRate(dispatcher.getLastPacket().askRate, dispatcher.getLastPacket().currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_CustomLocker)));
                    MainActivity2.setArrowImage(bidArrowImage, dispatcher.getLastPacket().bidTick);
                    MainActivity2.setArrowImage(askArrowImage, dispatcher.getLastPacket().askTick);
                } catch (NullPointerException npe) {

                }

            }
        });
    }

    @Override
    public void onList(ArrayList<Integer> bridgeList) {
        super.onList(bridgeList);
    }

    @Override
    public void onMessage2(String msg) {
        super.onMessage2(msg);
    }

    @Override
    public void onError(int code, int reasonCode) {
        super.onError(code, reasonCode);
    }

    @Override
    public void onStatus(int code) {
        super.onStatus(code);
    }

    @Override
    public void onBackPressed() {
        // Back shows the app's exit dialog instead of closing this screen.
        appInfo.showExitDialog(this, false);
    }

    /**
     * Builds the completion dialog from order_new_streaming_dlg_complete, points both of its
     * buttons at this activity's onClick, and places it in the shared slot, closing whatever the
     * slot held before.
     */
    public void showOrderCompleteDialog() {
        layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        orderCompleteView = layoutInflater.inflate(R.layout.order_new_streaming_dlg_complete, findViewById(R.id.order_new_streaming_dlg_complete));

        orderSelectButton = orderCompleteView.findViewById(R.id.order_new_streaming_dlg_complete_btn_order_select);
        positionSelectButton = orderCompleteView.findViewById(R.id.order_new_streaming_dlg_complete_btn_position_select);

        orderSelectButton.setOnClickListener(this);
        positionSelectButton.setOnClickListener(this);

        try {
            if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
                appInfo.loginDialog.dismiss();
            }
        } catch (Exception e) {

        }

        // The dialog cannot be cancelled, so the usual way out is one of its buttons, and each of
        // them finishes this screen.
        appInfo.loginDialog = new CustomDialog.Builder(this).setContentView(orderCompleteView).setCancelable(false).create();

        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    appInfo.loginDialog.show();
                } catch (NullPointerException e) {

                }
            }
        }, 200);
    }

    @Override
    public void onPacket(int requestId, int responseState, byte[] responseData) {

        super.onPacket(requestId, responseState, responseData);
        // For 8176 and 8073 requests, a responseState of 100 or more re-enables both sides after
        // 500 ms if the locker is hidden at that time; lower states change nothing.
        if (requestId == 8176 || requestId == 8073) {
            if (responseState >= 100) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (customLocker.getVisibility() == View.INVISIBLE) {
                            blueSideLayout.setEnabled(true);
                            redSideLayout.setEnabled(true);
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs before each order and on pause: it hides the soft keyboard for both fields and
     * dismisses parentWindow's input pad if it is showing.
     */
    public void hideKeyboardAndPopup() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(orderLotEdit.getWindowToken(), 0);
        mgr.hideSoftInputFromWindow(pipsEdit.getWindowToken(), 0);
        if (parentWindow.keyboardDialog.isShowing()) {
            parentWindow.keyboardDialog.dismiss();
        }
    }

    /**
     * Ends an order attempt after a failed send. It re-enables the sides if the locker is hidden,
     * reapplies the portrait lock and closes the loading dialog, and any exception is swallowed.
     */
    private void endOrderInProgress() {
        try {
            if (customLocker.getVisibility() == View.INVISIBLE) {
                blueSideLayout.setEnabled(true);
                redSideLayout.setEnabled(true);
            }
            appInfo.applyOrientationLock(Order_Close_Streaming.this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts sendOrderEntryDetail with the current order fields while the client is open; the
     * side-tap handlers call it only after filling those fields and showing the loading dialog.
     */
    public void sendOrderRequest() {
        if (client.isOpen()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        RequestBuilder.OrderRequests.sendOrderEntryDetail(false, dispatcher.getListener(), appInfo, orderType, symbol, orderLot, limitPrice, hideSideFlag, orderMode, selectedRate, pickerLayout, limitButton, confirmLabel, confirmScroll, confirmContainer, confirmTitle, slippage,
                                secondaryFlag, orderRefList);
                    } catch (Exception e) {
                        endOrderInProgress();
                    }
                }
            });
        }
    }

}
