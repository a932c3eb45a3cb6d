/*
 * Drives a two-step order screen for an existing position, hosted as a tab child of Order_Close.
 * onCreate seeds the pair, lot count, bid or ask side and options from appInfo fields, and pip
 * offsets from the "SPF_ORDER_SET" preferences. A ViewFlipper switches between the form (page 0),
 * a shared selection list for order type and expiry (page 1) and a date picker (page 2). Pressing
 * the complete button copies the form into the String fields and sends an entry-detail request.
 * Reply 8176 updates prices and profitLoss and opens a confirm or retry dialog, and the confirm
 * button sends the settlement order with the same fields. Reply 8073 opens a completion dialog
 * that leaves for another screen; every dialog shares the single appInfo.alertDialog slot.
 */
package jp.quarotia.nomurafx;

import jp.quarotia.nomurafx.BaseActivity;
import app.torvanor.WideRecord;
import app.model.EventData;
import app.model.SelectItem;
import app.core.ResponseCallback;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import app.ui.NormalListAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import jp.quarotia.util.CustomPickerLayout;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Order_Close_Middle extends BaseActivity implements View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener {
    /**
     * Parent Order_Close, cast once in onCreate; its keyboardDialog is the custom numeric keypad
     * that the price, pips and quantity fields open.
     */
    Order_Close tabActivity;
    /**
     * Re-read from getParent() on every onResponse, and only used there to drop replies when the
     * parent's current tab is not index 1.
     */
    Order_Close orderParent;
    /**
     * Taken from the static Position_Select.activity in onCreate and finished together with this
     * activity when the user leaves through the completion dialog.
     */
    Position_Select positionSelect;
    
    // shared preference
    SharedPreferences prefs;
    /**
     * Name of the selected price pattern; index 0 of arrPricePattern means no automatic price
     * prefill.
     */
    String pricePattern;
    /**
     * Pip offsets applied by recalculatePrices: limitPips for order type index 1, stopPips for the
     * other types. Both are 0 for pattern index 0 and for any unrecognised pattern string, because
     * neither is assigned in that case.
     */
    int limitPips, stopPips;
    
    // parameter
    String requestType, pairCode, quantity, orderType, isBid, newClose, price, expiryDate, pips, stopPrice, limitPrice, gtdDate, gtdTime, gtdValue, profitLoss, orderOption;
    /**
     * Sent with every request. After onCreate it refers to the same list object as
     * appInfo.recentSymbols, so changes on either side are seen by both.
     */
    ArrayList<String> optionList;
    
    // widget
    ViewFlipper viewFlipper;
    Button spareButton;
    ScrollView scrollView;
    
    /**
     * Backing list of typeListView. It is cleared and refilled each time the type or expiry picker
     * opens, and pickerMode records which of the two it currently holds.
     */
    ArrayList<SelectItem> items;
    NormalListAdapter adapter;
    CustomPickerLayout datePicker;
    Button pickerConfirmButton;
    
    LinearLayout typeLayout, priceLayout, stopPriceLayout, limitPriceLayout, adjPriceLayout, dateLayout, gtdLayout;
    TextView typeText, newCloseText, priceLabel;
    ImageView askBidImage;
    EditText priceEdit, stopPriceEdit, limitPriceEdit, adjPriceEdit, quantityEdit;
    TextView tradeUnitText, dateText, gtdText;
    Button completeButton;
    
    LayoutInflater inflater;
    View confirmView;
    TextView confirmTitle, confirmCurNoText, confirmNewCloseText;
    ImageView confirmAskBidImage;
    LinearLayout confirmPriceLayout, confirmStopPriceLayout, confirmLimitPriceLayout, confirmAdjPriceLayout, confirmDateLayout, confirmGtdLayout, confirmProfitLayout;
    TextView confirmPriceLabel, confirmPriceText, confirmAdjPriceText, confirmStopPriceText, confirmLimitPriceText, confirmQuantityText, confirmDateText, confirmGtdText, confirmProfitText;
    Button confirmCompleteButton, confirmBackButton;
    
    View completeDialogView;
    Button orderSelectButton, positionSelectButton;
    
    ListView typeListView;
    
    /**
     * 0 while the list shows order types, 1 while it shows expiry choices. onItemClick reads the
     * clicked position against the matching string array.
     */
    int pickerMode;
    
    /**
     * Debounce flag: true means clicks are accepted. An accepted picker click sets it false, and a
     * posted runnable restores it after 1000 ms, so a second tap in that window is ignored.
     */
    boolean clickLocked = true;
    
    /**
     * Shows a yes/no dialog after an entry-detail reply with result code 1, 2 or 3; the message
     * string is shown as the dialog title. Yes with code 1 or 2 reopens the confirm dialog using
     * the values just taken from the reply. Yes with code 3 opens a second retry dialog with code
     * 2, so that path needs two confirmations. No re-enables the complete button and releases the
     * orientation forced to portrait when the request was sent.
     */
    public void showRetryDialog(final int code, String title, String message) {
        try {
            // Only one dialog lives in appInfo.alertDialog, so any dialog still showing is
            // dismissed before the slot is replaced; errors from a dismiss on a dead window are
            // ignored.
            if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
        } catch (Exception e) {}
    
        appInfo.alertDialog = new CustomDialog.Builder(this).setTitle(message).setCancelable(false).setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // autoStart is held false for 500 ms and then set back. The same pattern wraps
                // each navigation and request in this class.
                appInfo.autoStart = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        appInfo.autoStart = true;
                    }
                }, 500);
                
                // Codes 1 and 2 go straight to confirmation. Code 3 chains into the code-2 dialog,
                // whose own yes then reaches showOrderConfirmDialog.
                if (code == 1 || code == 2) {
                    showOrderConfirmDialog();
                } else if (code == 3) {
                    showRetryDialog(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
                }
            }
        })
        .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                completeButton.setEnabled(true);
                
                appInfo.applyOrientationLock(Order_Close_Middle.this, 3);
            }
        })
        .create();
        
        // The key listener from DialogHelper is attached to every dialog this class builds.
        appInfo.alertDialog.setOnKeyListener(DialogHelper.createKeyListener());
        
        // Showing is deferred by 200 ms. If the slot holds no dialog when the runnable runs, the
        // NullPointerException is swallowed and nothing appears.
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    appInfo.alertDialog.show();
                } catch (NullPointerException e) {}
            }
        }, 200);
    }
    
    /**
     * Hides the system keyboard for each of the five edit fields and dismisses the parent's custom
     * keypad. It runs before a picker page opens, before a request is sent, and in onPause.
     */
    public void hideKeyboardAndKeypad() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(adjPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);
    
        if (tabActivity.keyboardDialog.isShowing()) tabActivity.keyboardDialog.dismiss();
    }
    
    /**
     * Builds the dialog shown after reply 8073. Its two buttons are routed to onClick, where each
     * one navigates away and finishes this screen.
     */
    public void showCompleteDialog() {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        completeDialogView = inflater.inflate(R.layout.order_close_middle_dlg_complete, findViewById(R.id.order_close_middle_dlg_complete));
    
        orderSelectButton = completeDialogView.findViewById(R.id.order_close_middle_dlg_complete_btn_order_select);
        positionSelectButton = completeDialogView.findViewById(R.id.order_close_middle_dlg_complete_btn_position_select);
    
        orderSelectButton.setOnClickListener(this);
        positionSelectButton.setOnClickListener(this);
        
        try {
            if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
        } catch (Exception e) {}
        
        // Not cancelable, so the dialog can only be closed through one of its two buttons.
        appInfo.alertDialog = new CustomDialog.Builder(this).setContentView(completeDialogView).setCancelable(false).create();
    
        appInfo.alertDialog.setOnKeyListener(DialogHelper.createKeyListener());
    
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    appInfo.alertDialog.show();
                } catch (NullPointerException e) {}
            }
        }, 200);
    }
    
    /**
     * Inflates a fresh confirm view on each call and rebinds every confirm* field to it.
     * updateConfirmFields and the button handlers therefore always act on the newest dialog.
     */
    public void showOrderConfirmDialog() {
        inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        confirmView = inflater.inflate(R.layout.order_close_middle_dlg_confirm, findViewById(R.id.order_close_middle_dlg_confirm));
    
        confirmTitle = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_title_tv);
        confirmCurNoText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_curno_tv);
        confirmNewCloseText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_new_close_tv);
        confirmAskBidImage = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ask_bid_img);
        confirmPriceLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_price_ll);
        confirmPriceLabel = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_price_txt);
        confirmPriceText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_price_tv);
        confirmAdjPriceLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_adj_price_ll);
        confirmAdjPriceText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_adj_price_tv);
        confirmStopPriceLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_stop_price_ll);
        confirmStopPriceText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_stop_price_tv);
        confirmLimitPriceLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_limit_price_ll);
        confirmLimitPriceText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_limit_price_tv);
        confirmQuantityText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_quantity_tv);
        confirmDateLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_date_ll);
        confirmDateText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_date_tv);
        confirmGtdLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_gtd_ll);
        confirmGtdText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_gtd_tv);
        confirmProfitLayout = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_ll_anticipatory_profit_n_loss_ll);
        confirmProfitText = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_anticipatory_profit_n_loss_tv);
        confirmCompleteButton = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_complete_btn);
        confirmBackButton = confirmView.findViewById(R.id.order_close_middle_dlg_confirm_back_btn);
    
        confirmCompleteButton.setOnClickListener(Order_Close_Middle.this);
        confirmBackButton.setOnClickListener(Order_Close_Middle.this);
        
        // Both buttons start disabled and are enabled by a runnable 700 ms later, so taps made
        // while the dialog is appearing are ignored.
        confirmCompleteButton.setEnabled(false);
        confirmBackButton.setEnabled(false);
    
        handler.postDelayed(new Runnable() {
            public void run() {
                confirmCompleteButton.setEnabled(true);
                confirmBackButton.setEnabled(true);
            }
        }, 700);
        
        // Finds the index of the current type text in arrOrderType and fills the dialog for that
        // index. If the text matches no entry, updateConfirmFields is not called and the confirm
        // fields keep their layout defaults.
        for (int i = 0; i < getResources().getStringArray(R.array.arrOrderType).length; i++) {
            if (typeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[i])) {
                updateConfirmFields(i);
            }
        }
        
        try {
            if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
        } catch (Exception e) {}
        
        appInfo.alertDialog = new CustomDialog.Builder(this).setContentView(confirmView).setCancelable(false).create();
    
        appInfo.alertDialog.setOnKeyListener(DialogHelper.createKeyListener());
    
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                    appInfo.alertDialog.show();
                } catch (NullPointerException e) {}
            }
        }, 200);
    }
    
    /**
     * Fills the confirm dialog from the captured String fields. It assumes showOrderConfirmDialog
     * has just bound the confirm* views. position is an index into arrOrderType and picks which
     * rows are visible.
     */
    public void updateConfirmFields(int position) {
        confirmTitle.setText(getResources().getString(R.string.middle) + "   " + getResources().getStringArray(R.array.arrOrderType)[position] + getResources().getString(R.string.oco_order));
        
        // Index 0 hides every detail row, leaving only pair, side, quantity and the title.
        if (position == 0) {
            confirmPriceLabel.setText(getString(R.string.order_price));
            confirmPriceLayout.setVisibility(View.GONE);
            confirmStopPriceLayout.setVisibility(View.GONE);
            confirmLimitPriceLayout.setVisibility(View.GONE);
            confirmAdjPriceLayout.setVisibility(View.GONE);
            confirmDateLayout.setVisibility(View.GONE);
            confirmGtdLayout.setVisibility(View.GONE);
            confirmProfitLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            confirmPriceLabel.setText(getString(R.string.order_price));
            confirmPriceLayout.setVisibility(View.VISIBLE);
            confirmStopPriceLayout.setVisibility(View.GONE);
            confirmLimitPriceLayout.setVisibility(View.GONE);
            confirmAdjPriceLayout.setVisibility(View.GONE);
            confirmDateLayout.setVisibility(View.VISIBLE);
            // The GTD row copies the visibility of the form's gtdLayout, which is shown only when
            // the expiry choice is arrExpirationDate[3].
            if (gtdLayout.getVisibility() == View.VISIBLE) {
                confirmGtdLayout.setVisibility(View.VISIBLE);
            } else {
                confirmGtdLayout.setVisibility(View.GONE);
            }
            confirmProfitLayout.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            confirmPriceLabel.setText(getString(R.string.order_price));
            confirmPriceLayout.setVisibility(View.VISIBLE);
            confirmStopPriceLayout.setVisibility(View.GONE);
            confirmLimitPriceLayout.setVisibility(View.GONE);
            confirmAdjPriceLayout.setVisibility(View.GONE);
            confirmDateLayout.setVisibility(View.VISIBLE);
            if (gtdLayout.getVisibility() == View.VISIBLE) {
                confirmGtdLayout.setVisibility(View.VISIBLE);
            } else {
                confirmGtdLayout.setVisibility(View.GONE);
            }
            confirmProfitLayout.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            confirmPriceLabel.setText(getString(R.string.order_price));
            confirmPriceLayout.setVisibility(View.GONE);
            confirmStopPriceLayout.setVisibility(View.VISIBLE);
            confirmLimitPriceLayout.setVisibility(View.VISIBLE);
            confirmAdjPriceLayout.setVisibility(View.GONE);
            confirmDateLayout.setVisibility(View.VISIBLE);
            if (gtdLayout.getVisibility() == View.VISIBLE) {
                confirmGtdLayout.setVisibility(View.VISIBLE);
            } else {
                confirmGtdLayout.setVisibility(View.GONE);
            }
            confirmProfitLayout.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            confirmPriceLabel.setText(getString(R.string.order_oco_stop_price));
            confirmPriceLayout.setVisibility(View.VISIBLE);
            confirmStopPriceLayout.setVisibility(View.GONE);
            confirmLimitPriceLayout.setVisibility(View.GONE);
            confirmAdjPriceLayout.setVisibility(View.VISIBLE);
            confirmDateLayout.setVisibility(View.VISIBLE);
            if (gtdLayout.getVisibility() == View.VISIBLE) {
                confirmGtdLayout.setVisibility(View.VISIBLE);
            } else {
                confirmGtdLayout.setVisibility(View.GONE);
            }
            confirmProfitLayout.setVisibility(View.VISIBLE);
        }
        
        // The values below come from fields captured when the complete button was pressed; price,
        // stopPrice, limitPrice and profitLoss may have been overwritten by the 8176 reply.
        confirmCurNoText.setText(AppUtils.toMiniFormat(pairCode));
        confirmNewCloseText.setText(newClose);
        // Only the exact string "true" selects the bid icon; any other value, including "false",
        // shows the ask icon.
        if (isBid.equals("true")) {
            confirmAskBidImage.setImageResource(R.drawable.img_icon_bid);
        } else {
            confirmAskBidImage.setImageResource(R.drawable.img_icon_ask);
        }
        confirmPriceText.setText(price);
        // A round trip through Integer drops leading zeros, for example "050" becomes "50 pips".
        // Text that does not parse, such as an empty field, is shown as typed before " pips".
        try {
            confirmAdjPriceText.setText(String.valueOf(Integer.parseInt(pips)) + " pips");
        } catch (NumberFormatException e) {
            confirmAdjPriceText.setText(pips + " pips");
        }
        confirmStopPriceText.setText(stopPrice);
        confirmLimitPriceText.setText(limitPrice);
        // Shows quantity in currency units: lots times the pair's trading unit, for example "3" ×
        // "10000" gives 30000 before formatInt. Both strings must be plain integers at this point.
        confirmQuantityText.setText(INFORMATION.formatInt(String.valueOf(Integer.parseInt(quantity) * Integer.parseInt(EventData.findEventByCurNo(Order_Close_Middle.this, pairCode).getTradingUnit()))));
        confirmDateText.setText(expiryDate);
        confirmGtdText.setText(gtdDate + "   " + gtdTime);
        confirmProfitText.setText(profitLoss);
    }
    
    /**
     * Shows the form rows for a picked order type. Index 0 hides all of them; 1 and 2 show price
     * and expiry; 3 shows price, pips and expiry. Any other index leaves the current visibility
     * unchanged.
     */
    public void updateFieldVisibility(int position) {
        if (position == 0) {
            priceLayout.setVisibility(View.GONE);
            stopPriceLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
            adjPriceLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            gtdLayout.setVisibility(View.GONE);
        } else if (position == 1) {
            priceLayout.setVisibility(View.VISIBLE);
            stopPriceLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
            adjPriceLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            // The GTD row is shown only while the expiry text equals arrExpirationDate[3];
            // onItemClick applies the same rule when expiry changes.
            if (dateText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                gtdLayout.setVisibility(View.VISIBLE);
            } else {
                gtdLayout.setVisibility(View.GONE);
            }
        } else if (position == 2) {
            priceLayout.setVisibility(View.VISIBLE);
            stopPriceLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
            adjPriceLayout.setVisibility(View.GONE);
            dateLayout.setVisibility(View.VISIBLE);
            if (dateText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                gtdLayout.setVisibility(View.VISIBLE);
            } else {
                gtdLayout.setVisibility(View.GONE);
            }
        } else if (position == 3) {
            priceLayout.setVisibility(View.VISIBLE);
            stopPriceLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
            adjPriceLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            if (dateText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                gtdLayout.setVisibility(View.VISIBLE);
            } else {
                gtdLayout.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Pre-fills the price fields from the latest quote when a price pattern other than index 0 is
     * stored. Price = bid or ask rate ± pips × getOfferPricePerByCurNo, printed with as many
     * decimals as getPipByCurNo returns. Example: bid 150.123, limitPips 50, per-pip 0.01 and 3
     * decimals give 150.123 + 0.5, shown as "150.623". The pair comes from dispatcher.getTag(),
     * not from pairCode.
     */
    public void recalculatePrices() {
        // The stored pattern is read from prefs again here rather than using the pricePattern
        // field.
        if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            // Type index 1 moves the price by limitPips, upward from the bid for the bid side and
            // downward from the ask for the ask side.
            if (typeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[1])) {
                if (isBid.equals("true")) {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().bidRate) + Double.valueOf(limitPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                } else {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().askRate) - Double.valueOf(limitPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                }
            } else if (typeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[2])) {
                if (isBid.equals("true")) {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().bidRate) - Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                } else {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().askRate) + Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                }
            } else if (typeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[3])) {
                if (isBid.equals("true")) {
                    stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().bidRate) - Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                    // Copies the formatted text rather than computing it again, so the two fields
                    // match exactly.
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                } else {
                    stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().askRate) + Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                }
            } else if (typeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[4])) {
                if (isBid.equals("true")) {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().bidRate) - Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                } else {
                    priceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(Order_Close_Middle.this, dispatcher.getTag())) + "f",
                            Double.parseDouble(dispatcher.getLastPacket().askRate) + Double.valueOf(stopPips) * Double.parseDouble(EventData.getOfferPricePerByCurNo(Order_Close_Middle.this, dispatcher.getTag()))));
                }
            }
        } else {
            // With pattern index 0 every price field is emptied, so no stale prefill carries over
            // to a new order type.
            priceEdit.setText("");
            stopPriceEdit.setText("");
            limitPriceEdit.setText("");
        }
    }
    
    /**
     * Status callback for a sent request. For either of this screen's two request codes, a status
     * of 100 or more re-enables the complete button after 500 ms.
     */
    @Override
    public void onPacket(int code, int status, byte[] packet)
    {
        super.onPacket(code, status, packet);
        
        if(code == 8176 || code == 8073) {
            if(status >= 100) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        completeButton.setEnabled(true);
                    }
                }, 500);
            }
        }
    }
    
    @Override
    public void onResponse(int code, final byte[] packet, Object status)
    {
        super.onResponse(code, packet, status);
        
        // Re-read on each reply because the parent's current tab decides whether this child
        // handles the reply.
        orderParent = (Order_Close)getParent();
        
        // Replies that arrive while the parent's current tab is not index 1 are dropped here,
        // after super has already seen them.
        if(orderParent.getCurrentTab() != 1) {
            return;
        }
        
        // Reply to the entry-detail request. It is parsed on the handler thread because it updates
        // views and dialogs.
        if(code == 8176) {
            handler.post(new Runnable() {
                public void run() {
                    WideRecord response = new WideRecord();
                    // Maps the first response.size() bytes of the packet onto a WideRecord in the
                    // byte order given by SocketClient.littleEndian. ByteBuffer.wrap throws if the
                    // packet is shorter than that size.
                    response.setByteBuffer(ByteBuffer.wrap(packet, 0, response.size()).order(SocketClient.littleEndian), 0);
                    String resCode = response.text17.get();
                    String orderPrice = response.text10.get();
                    String oco_orderPrice = response.text16.get();
                    
                    // The loading dialog is closed 700 ms later, while the result dialog below is
                    // set up and shown on its own 200 ms delay.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                } catch(Exception e) {}
                            }
                        }
                    }, 700);
                    
                    // For order type index 0 the prices typed by the user are kept. For the others
                    // they are replaced with the reply's values: text10 for index 1, text16 for
                    // indexes 2 and 4, and text16 as stop with text10 as limit for index 3.
                    if (!orderType.equals(getResources().getStringArray(R.array.arrOrderType)[0])) {
                        if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[1])) {
                            price = orderPrice.trim();
                        } else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[2])) {
                            price = oco_orderPrice.trim();
                        } else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[3])) {
                            stopPrice = oco_orderPrice.trim();
                            limitPrice = orderPrice.trim();
                        } else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[4])) {
                            price = oco_orderPrice.trim();
                        }
                    }
                    
                    // profitLoss is taken from the reply for every order type and shown in the
                    // confirm dialog.
                    profitLoss = response.text21.get().trim();
                    
                    // Result "0" goes straight to confirmation, and "1" to "3" open retry dialogs
                    // with the matching code. Any other value opens no dialog.
                    if (resCode.trim().equals("0")) {
                        showOrderConfirmDialog();
                    } else if (resCode.trim().equals("1")) {
                        showRetryDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    } else if (resCode.trim().equals("2")) {
                        showRetryDialog(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
                    } else if (resCode.trim().equals("3")) {
                        showRetryDialog(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }
                }
            });
        } else if(code == 8073) {
            handler.post(new Runnable() {
                public void run() {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            if(loadingDialog != null && loadingDialog.isShowing()) {
                                try {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                } catch(Exception e) {}
                            }
                        }
                    }, 700);
                    
                    showCompleteDialog();
                }
            });
        }
    }

    @Override
    public void onClick(View v)
    {
        // Every click is ignored while appInfo.visibleFlag is false.
        if(!appInfo.visibleFlag) return;
        
        switch (v.getId()) {
            // Date picker confirm: writes the picked value into gtdText and slides back to the
            // form page.
            case R.id.order_close_middle_picker_confirm:
                if (clickLocked) {
                    clickLocked = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = true;
                        }
                    }, 1000);
                    
                    gtdText.setText(datePicker.getDateValue());
                    
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    viewFlipper.setDisplayedChild(0);
                }
                break;
                
            // Leaves through the completion dialog to Order_Select with condition " " and today's
            // date string. The stored Position_Select activity and this one are both finished,
            // with transition animations disabled.
            case R.id.order_close_middle_dlg_complete_btn_order_select:
                appInfo.autoStart = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        appInfo.autoStart = true;
                    }
                }, 500);
    
                if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
    
                completeButton.setEnabled(true);
                
                Intent orderSelectIntent = new Intent(Order_Close_Middle.this, Order_Select.class);
                // A single space is passed as the condition value.
                orderSelectIntent.putExtra("ORDER_SELECT_CONDITION", " ");
                orderSelectIntent.putExtra("ORDER_SELECT_TODAY", appInfo.getDateString(4));
                startActivity(orderSelectIntent);
                
                overridePendingTransition(0, 0);
                positionSelect.finish();
                finish();
                break;
                
            // Same exit path as above, but reopens Position_Select without extras.
            case R.id.order_close_middle_dlg_complete_btn_position_select:
                appInfo.autoStart = false;
                handler.postDelayed(new Runnable() {
                    public void run() {
                        appInfo.autoStart = true;
                    }
                }, 500);
                
                if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
                
                completeButton.setEnabled(true);
                
                Intent positionSelectIntent = new Intent(Order_Close_Middle.this, Position_Select.class);
                startActivity(positionSelectIntent);
                
                overridePendingTransition(0, 0);
                positionSelect.finish();
                finish();
                break;
                
            // Confirm dialog's send button: sends the settlement order with the fields captured at
            // the complete press, including any prices updated by the 8176 reply. If the client
            // connection is closed, the dialog is only dismissed.
            case R.id.order_close_middle_dlg_confirm_complete_btn:
                if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
                
                if (client.isOpen()) {
                    appInfo.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            appInfo.autoStart = true;
                        }
                    }, 500);
                
                    completeButton.setEnabled(false);
                    
                    handler.post(new Runnable() {
                        public void run() {
                            // Orientation is forced to portrait for the duration of the request.
                            // Every failure or cancel path calls applyOrientationLock(…, 3) to
                            // release it.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
    
                                // Loading dialog id 9 is the one that the reply handlers and the
                                // error path dismiss and remove.
                                loadingDialog = DialogHelper.showLoadingDialog(Order_Close_Middle.this, null);
                                loadingDialog.show();
                                
                                ResponseCallback connection = dispatcher.getListener();
                                RequestBuilder.OrderRequests.sendSettlementOrder(false, connection, appInfo, requestType,
                                        pairCode, quantity, orderType, isBid, newClose, price, expiryDate, pips,
                                        stopPrice, limitPrice, gtdDate, gtdTime, gtdValue, orderOption, optionList);
                            } catch (Exception e) {
                                try {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        removeDialog(9);
                                    }
                                } catch (Exception ex) {}
                                completeButton.setEnabled(true);
                                appInfo.applyOrientationLock(Order_Close_Middle.this, 3);
                            }
                        }
                    });
                }
                break;
            
            // Back from the confirm dialog returns to the editable form with the complete button
            // enabled and orientation released.
            case R.id.order_close_middle_dlg_confirm_back_btn:
                if (appInfo.alertDialog != null && appInfo.alertDialog.isShowing()) appInfo.alertDialog.dismiss();
                
                completeButton.setEnabled(true);
                
                appInfo.applyOrientationLock(this, 3);
                break;
    
            // Form submit: captures every field into the String parameters and sends the
            // entry-detail request. Hidden rows are captured too, for example priceEdit for type
            // index 0. Nothing happens if the client connection is closed.
            case R.id.order_close_middle_complete:
                if (client.isOpen()) {
                    appInfo.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            appInfo.autoStart = true;
                        }
                    }, 500);

                    completeButton.setEnabled(false);
                    hideKeyboardAndKeypad();
                    
                    // requestType is always "1" here; the settlement request reuses the same
                    // value.
                    requestType = "1";
                    quantity = quantityEdit.getText().toString();
                    orderType = typeText.getText().toString();
                    newClose = newCloseText.getText().toString();
                    price = priceEdit.getText().toString();
                    expiryDate = dateText.getText().toString();
                    pips = adjPriceEdit.getText().toString();
                    stopPrice = stopPriceEdit.getText().toString();
                    limitPrice = limitPriceEdit.getText().toString();
                    // gtdValue is always sent empty.
                    gtdValue = "";
                    // Splits gtdText on spaces: the first token becomes gtdDate and the second
                    // gtdTime, and any further tokens are ignored. Text with fewer than two tokens
                    // throws ArrayIndexOutOfBoundsException before the request is built.
                    StringTokenizer tokenizer = new StringTokenizer(gtdText.getText().toString(), " ");
                    String[] array = new String[tokenizer.countTokens()];
                    int j = 0;
                    while (tokenizer.hasMoreElements()) {
                        array[j] = tokenizer.nextToken();
                        j++;
                    }
                    gtdDate = array[0];
                    gtdTime = array[1];
                    
                    handler.post(new Runnable() {
                        public void run() {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            
                            try {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                    removeDialog(9);
                                }
                                
                                loadingDialog = DialogHelper.showLoadingDialog(Order_Close_Middle.this, null);
                                loadingDialog.show();
                                
                                ResponseCallback connection = dispatcher.getListener();
                                // Same argument list as the settlement call above, so the confirm
                                // step sends exactly what was checked, apart from reply-updated
                                // prices.
                                RequestBuilder.OrderRequests.sendOrderEntryDetail(false, connection, appInfo, requestType,
                                        pairCode, quantity, orderType, isBid, newClose, price, expiryDate, pips,
                                        stopPrice, limitPrice, gtdDate, gtdTime, gtdValue, orderOption, optionList);
                            } catch (Exception e) {
                                try {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        removeDialog(9);
                                    }
                                } catch (Exception ex) {}
                                completeButton.setEnabled(true);
                                appInfo.applyOrientationLock(Order_Close_Middle.this, 3);
                            }
                        }
                    });
                }
                break;
                
            // Opens the order type list: pickerMode 0, items rebuilt from arrOrderType_Close with
            // the checkbox on the entry that equals the current type text, then a slide to page 1.
            case R.id.order_close_middle_ll_type:
                if (clickLocked) {
                    clickLocked = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = true;
                        }
                    }, 1000);
                    
                    pickerMode = 0;
                    
                    hideKeyboardAndKeypad();
                    
                    items.clear();
                    
                    String[] typeItems = getResources().getStringArray(R.array.arrOrderType_Close);
                    for (int i = 0; i < typeItems.length; i++) {
                        if (typeText.getText().toString().equals(typeItems[i])) {
                            items.add(new SelectItem(0, typeItems[i], R.drawable.img_checkbox_on));
                        } else {
                            items.add(new SelectItem(0, typeItems[i], R.drawable.fill));
                        }
                    }
                    // The adapter holds the same items list, so notifyDataSetChanged is enough to
                    // show the rebuilt entries.
                    adapter.notifyDataSetChanged();
                    
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(1);
                }
                break;
                
            // Price fields open the parent's custom keypad only when INFORMATION.autoRotateEnabled
            // is set. In that mode onCreate makes the edits non-focusable, so this is their only
            // input path; decimals come from getPipByCurNo for the current pair.
            case R.id.order_close_middle_price:
                if (INFORMATION.autoRotateEnabled) {
                    tabActivity.keyboardDialog.showFor(v, priceLabel.getText().toString(), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 9);
                }
                break;
                
            case R.id.order_close_middle_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    tabActivity.keyboardDialog.showFor(v, getString(R.string.order_stop_price), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 9);
                }
                break;
                
            case R.id.order_close_middle_limit_price:
                if (INFORMATION.autoRotateEnabled) {
                    tabActivity.keyboardDialog.showFor(v, getString(R.string.order_limit_price), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 9);
                }
                break;
                
            // The pips and quantity fields open the same keypad with different trailing arguments
            // (3 and 4) than the price fields (9).
            case R.id.order_close_middle_adj_price:
                if (INFORMATION.autoRotateEnabled) {
                    tabActivity.keyboardDialog.showFor(v, getString(R.string.adj_price), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 3);
                }
                break;
                
            case R.id.order_close_middle_quantity:
                if (INFORMATION.autoRotateEnabled) {
                    tabActivity.keyboardDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, dispatcher.getTag()), 0, 4);
                }
                break;
                
            // Opens the expiry list: pickerMode 1 with items from arrExpirationDate and the
            // current choice checked.
            case R.id.order_close_middle_ll_date:
                if (clickLocked) {
                    clickLocked = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = true;
                        }
                    }, 1000);
                    
                    pickerMode = 1;
                    
                    hideKeyboardAndKeypad();
                    
                    items.clear();
                    
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (dateText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            items.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            items.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    adapter.notifyDataSetChanged();
                    
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(1);
                }
                break;
                
            // Opens the date picker on page 2, preset from the current gtdText so the picker
            // starts at the shown value.
            case R.id.order_close_middle_gtd:
                if (clickLocked) {
                    clickLocked = false;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            clickLocked = true;
                        }
                    }, 1000);
                
                    datePicker.setDate(Order_Close_Middle.this, gtdText.getText().toString());
                    
                    hideKeyboardAndKeypad();
                    
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(2);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The screen is kept on only when INFORMATION.networkConnected is set at creation.
        if(INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        setContentView(R.layout.order_close_middle);
        
        // getParent() must be an Order_Close, because this activity runs as one of its tabs.
        tabActivity = (Order_Close)getParent();
        
        viewFlipper = findViewById(R.id.order_close_middle_vf);
        // The form and list pages get a white background in code; the picker page keeps its layout
        // background.
        viewFlipper.getChildAt(0).setBackgroundColor(Color.WHITE);
        viewFlipper.getChildAt(1).setBackgroundColor(Color.WHITE);
        
        // Read from a static field; if no Position_Select instance has set it, the exit buttons
        // will fail when they call finish on it.
        positionSelect = (Position_Select)Position_Select.activity;
    
        scrollView = findViewById(R.id.order_close_middle_sv);

        datePicker = findViewById(R.id.order_close_middle_picker);
        // The picker starts at the current time; the false flag is passed as given.
        datePicker.setup(this, Calendar.getInstance(), false);
        pickerConfirmButton = findViewById(R.id.order_close_middle_picker_confirm);
        pickerConfirmButton.setOnClickListener(this);

        typeLayout = findViewById(R.id.order_close_middle_ll_type);
        typeLayout.setOnClickListener(this);
        typeText = findViewById(R.id.order_close_middle_type);

        newCloseText = findViewById(R.id.order_close_middle_new_close);

        askBidImage = findViewById(R.id.order_close_middle_ask_bid);
        
        priceLayout = findViewById(R.id.order_close_middle_ll_price);
        priceLabel = findViewById(R.id.order_close_middle_price_txt);
        priceEdit = findViewById(R.id.order_close_middle_price);
        priceEdit.setOnClickListener(this);
        priceEdit.setOnKeyListener(this);
        
        stopPriceLayout = findViewById(R.id.order_close_middle_ll_stop_price);
        stopPriceEdit = findViewById(R.id.order_close_middle_stop_price);
        stopPriceEdit.setOnClickListener(this);
        stopPriceEdit.setOnKeyListener(this);

        limitPriceLayout = findViewById(R.id.order_close_middle_ll_limit_price);
        limitPriceEdit = findViewById(R.id.order_close_middle_limit_price);
        limitPriceEdit.setOnClickListener(this);
        limitPriceEdit.setOnKeyListener(this);

        adjPriceLayout = findViewById(R.id.order_close_middle_ll_adj_price);
        adjPriceEdit = findViewById(R.id.order_close_middle_adj_price);
        adjPriceEdit.setOnClickListener(this);
        adjPriceEdit.setOnKeyListener(this);

        quantityEdit = findViewById(R.id.order_close_middle_quantity);
        quantityEdit.setOnClickListener(this);
        quantityEdit.setOnKeyListener(this);
        tradeUnitText = findViewById(R.id.order_close_middle_trade_unit);

        dateLayout = findViewById(R.id.order_close_middle_ll_date);
        dateLayout.setOnClickListener(this);
        dateText = findViewById(R.id.order_close_middle_date);

        gtdLayout = findViewById(R.id.order_close_middle_gtd);
        gtdLayout.setOnClickListener(this);
        gtdText = findViewById(R.id.order_close_middle_txt_gtd);

        completeButton = findViewById(R.id.order_close_middle_complete);
        completeButton.setOnClickListener(this);

        // Every detail row starts hidden; updateFieldVisibility(0) below applies the same state
        // again.
        gtdLayout.setVisibility(View.GONE);

        priceLayout.setVisibility(View.GONE);
        stopPriceLayout.setVisibility(View.GONE);
        limitPriceLayout.setVisibility(View.GONE);
        adjPriceLayout.setVisibility(View.GONE);
        dateLayout.setVisibility(View.GONE);
    
        // With the custom keypad in use, the edits lose focus and cursor so the system keyboard
        // never opens, and clicks reach onClick instead.
        if(INFORMATION.autoRotateEnabled) {
            priceEdit.setFocusable(false);
            stopPriceEdit.setFocusable(false);
            limitPriceEdit.setFocusable(false);
            adjPriceEdit.setFocusable(false);
            quantityEdit.setFocusable(false);
            
            priceEdit.setCursorVisible(false);
            stopPriceEdit.setCursorVisible(false);
            limitPriceEdit.setCursorVisible(false);
            adjPriceEdit.setCursorVisible(false);
            quantityEdit.setCursorVisible(false);
        }
        
        // One list, adapter and ListView serve both the order type and the expiry pickers.
        items = new ArrayList<SelectItem>();
        adapter = new NormalListAdapter(this, R.layout.select_normal_item, items);
        typeListView = findViewById(R.id.order_close_middle_lv_type);
        typeListView.setAdapter(adapter);
        typeListView.setOnItemClickListener(this);
        
        optionList = new ArrayList<String>();
        
        // The pair comes from appInfo.customerNotice and falls back to "USD/JPY" when that is
        // empty.
        if(appInfo.customerNotice.equals("")) {
            pairCode = "USD/JPY";
        } else {
            pairCode = appInfo.customerNotice;
        }
        
        try {
            // Quantity in lots = position amount ÷ trading unit, commas removed, with integer
            // division. For example "25,000" ÷ "10,000" gives 2. Any parse failure or division by
            // zero leaves the field empty.
            quantityEdit.setText(String.valueOf(Integer.parseInt(appInfo.noticeTitle.replace(",", "")) / Integer.parseInt(EventData.getTradingUnitByCurNo(this, pairCode).replace(",", ""))));
        } catch (Exception e) {
            quantityEdit.setText("");
        }
        
        // The side comes from appInfo.noticeBody. "true" shows the bid icon and "false" the ask
        // icon; any other value leaves the layout's default image.
        isBid = appInfo.noticeBody;
        if (isBid.equals("true")) {
            askBidImage.setImageResource(R.drawable.img_icon_bid);
        } else if(isBid.equals("false")) {
            askBidImage.setImageResource(R.drawable.img_icon_ask);
        }
        
        orderOption = appInfo.noticeLink;
        optionList.clear();
        // optionList now refers to appInfo.recentSymbols instead of the list created above.
        optionList = appInfo.recentSymbols;
        
        // Starts with the order type index 0 layout, where every detail row is hidden.
        updateFieldVisibility(0);
        
        prefs = getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
        
        // The pips field starts at 50 on every creation.
        adjPriceEdit.setText("50");
        
        // Expiry defaults to the stored TIME_IN_FORCE, or to arrExpirationDate[2] if none is
        // stored.
        dateText.setText(prefs.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
        gtdText.setText(appInfo.getDateString(5));
        
        // Chooses pip offsets by pattern name. Index 0 gives none, and indexes 1 to 3 read stored
        // values with defaults 50/25, 100/50 and 200/100 (limit/stop).
        pricePattern = prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);
        if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            limitPips = 0;
            stopPips = 0;
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[1])) {
            limitPips = prefs.getInt("PATTERN_A_LIMIT", 50);
            stopPips = prefs.getInt("PATTERN_A_STOP", 25);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[2])) {
            limitPips = prefs.getInt("PATTERN_B_LIMIT", 100);
            stopPips = prefs.getInt("PATTERN_B_STOP", 50);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[3])) {
            limitPips = prefs.getInt("PATTERN_C_LIMIT", 200);
            stopPips = prefs.getInt("PATTERN_C_STOP", 100);
        }
        
        // Empties the shared dialog slot, so the dismiss checks in the show methods start without
        // a dialog from before this screen was created.
        appInfo.alertDialog = null;
    }
    
    /**
     * Drops every view and data reference after super.onDestroy. Runnables still pending on
     * handler that touch these fields would then see null.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        prefs = null;
        pricePattern = null;
        limitPips = stopPips = 0;
        
        requestType = pairCode = quantity = orderType = isBid = newClose = price = expiryDate = pips = stopPrice = limitPrice = gtdDate = gtdTime = gtdValue = orderOption = null;
        optionList = null;
        
        viewFlipper = null;
        spareButton = null;
        scrollView = null;
        
        items = null;
        adapter = null;
        datePicker = null;
        pickerConfirmButton = null;
        typeLayout = priceLayout = stopPriceLayout = limitPriceLayout = adjPriceLayout = dateLayout = gtdLayout = null;
        typeText = newCloseText = priceLabel = null;
        askBidImage = null;
        priceEdit = stopPriceEdit = limitPriceEdit = adjPriceEdit = quantityEdit = null;
        tradeUnitText = dateText = gtdText = null;
        completeButton = null;
        
        inflater = null;
        confirmView = null;
        confirmTitle = confirmCurNoText = confirmNewCloseText = null;
        confirmAskBidImage = null;
        confirmPriceLayout = confirmAdjPriceLayout = confirmStopPriceLayout = confirmLimitPriceLayout = confirmDateLayout = confirmGtdLayout = confirmProfitLayout = null;
        confirmPriceLabel = confirmPriceText = confirmAdjPriceText = confirmStopPriceText = confirmLimitPriceText = confirmQuantityText = confirmDateText = confirmGtdText = confirmProfitText = null;
        confirmCompleteButton = confirmBackButton = null;
        completeDialogView = null;
        orderSelectButton = positionSelectButton = null;
        
        typeListView = null;
    }

    /**
     * Handles a pick from the shared list according to pickerMode and returns to the form; it
     * shares the clickLocked debounce with onClick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickLocked) {
            clickLocked = false;
            handler.postDelayed(new Runnable() {
                public void run() {
                    clickLocked = true;
                }
            }, 1000);
            
            if (pickerMode == 0) {
                // The type text comes from arrOrderType_Close, while other methods compare it
                // against arrOrderType, so the two arrays must hold matching strings at the same
                // indexes.
                typeText.setText(getResources().getStringArray(R.array.arrOrderType_Close)[position]);
    
                updateFieldVisibility(position);
                
                // Position 3 relabels the single price row as the OCO stop price; every other type
                // uses the plain order price label.
                if (position == 3) {
                    priceLabel.setText(getString(R.string.order_oco_stop_price));
                } else {
                    priceLabel.setText(getString(R.string.order_price));
                }
                
                // Prefills prices for the new type from the latest quote, or clears them when
                // pattern index 0 is set.
                recalculatePrices();
            } else if (pickerMode == 1) {
                dateText.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
                // Choosing arrExpirationDate[3] resets gtdText to the default date string and
                // shows the GTD row. Any other choice hides it, and the old GTD text is kept but
                // its row stays hidden.
                if (position == 3) {
                    gtdText.setText(appInfo.getDateString(5));
                    gtdLayout.setVisibility(View.VISIBLE);
                    // The scroll is posted 100 ms later so it runs after the newly shown row has
                    // been laid out.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }, 100);
                } else {
                    gtdLayout.setVisibility(View.GONE);
                }
            }
            
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
            viewFlipper.setDisplayedChild(0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // On an Enter key release, hides the system keyboard for the field that raised it. It
        // always returns false, so the key event still reaches normal handling.
        switch (v.getId()) {
            case R.id.order_close_middle_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
                }
            case R.id.order_close_middle_stop_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
                }
            case R.id.order_close_middle_limit_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
                }
            case R.id.order_close_middle_adj_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(adjPriceEdit.getWindowToken(), 0);
                }
            case R.id.order_close_middle_quantity:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);
                }
        }

        return false;
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // When the screen goes to the background, keyboards are closed and the flipper jumps back
        // to the form with no animation, so the user returns to the form.
        hideKeyboardAndKeypad();
        
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.none));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.none));
        viewFlipper.setDisplayedChild(0);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // If LauncherActivity.ready is false the activity closes right away; otherwise the trade
        // unit label is refreshed and the complete button is enabled.
        if(!LauncherActivity.ready)
        {
            finish();
        }
        else
        {
            try {
                // A missing or failing trading-unit lookup leaves the label unchanged.
                tradeUnitText.setText(Order_Close.formatNumber(EventData.getTradingUnitByCurNo(this, pairCode)));
            } catch (Exception e) {}
    
            completeButton.setEnabled(true);
        }
    }
    
    /**
     * These callbacks only forward to BaseActivity.
     */
    @Override
    public void onEvent(int code, byte[] packet, Object type)
    {
        super.onEvent(code, packet, type);
    }
    
    @Override
    public void onError(int code, int type)
    {
        super.onError(code, type);
    }
    
    @Override
    public void onStatus(int type)
    {
        super.onStatus(type);
    }
    
    @Override
    public void onBackPressed()
    {
        // Back opens the app's exit dialog instead of closing this tab screen.
        appInfo.showExitDialog(this, false);
    }
    
    @Override
    public void onConfigurationChanged(Configuration c)
    {
        super.onConfigurationChanged(c);
    }
    
    @Override
    public void onList(ArrayList<Integer> codes)
    {
        super.onList(codes);
    }
    
    @Override
    public void onMessage(String key, String value)
    {        
        handler.post(new Runnable() {
            public void run() {

            }
        });
    }
    
    @Override
    public void onMessage2(String message)
    {
        super.onMessage2(message);
    }
    
    @Override
    public void onNotify(int code, byte[] packet, Object type)
    {
        super.onNotify(code, packet, type);
    }
}
