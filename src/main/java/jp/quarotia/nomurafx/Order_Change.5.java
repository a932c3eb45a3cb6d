package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.ui.AppUtils;
import common.DateOptionAdapter;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.NumericKeyboardDialog;
import jp.quarotia.util.CustomPickerLayout;
import app.model.EventData;
import app.model.SelectItem;
import picker.OnPickerCancelListener;
import picker.OnPickerSelectListener;
import app.core.OrderRequests;

/**
 * Screen for changing an existing order. The complete buttons build the request and send a
 * confirmation through confirmChange. The dialog's order button then sends the change with
 * sendChange. Its layout is a ViewFlipper: child 0 is the single-order form, 1 the first/second
 * form, 2-4 the expiration lists and 5 the date/time picker.
 */
public class Order_Change
        extends MainActivity
        implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener, OnPickerSelectListener, OnPickerCancelListener,
        NumericKeyboardDialog.OnOrderListener {

    EditText quantityEdit;
    /**
     * Codes of the order being changed. Index 2, index 11 (first leg) and index 21 (second leg)
     * select how prices and stops are laid out in the request.
     */
    ArrayList<String> orderFields;
    TextView date1Text;
    TextView date2Text;
    String symbolCode;
    /**
     * "1", "2" or "3", choosing which legs of a first/second order are changed. "1" also routes
     * the picker's confirm.
     */
    String changeExtra;
    TextView gtdDateText;
    Button confirmButton;
    /**
     * Set to 1 by a single-order complete tap and 2 by a first/second complete tap. It decides
     * which field list the dialog's order button sends.
     */
    int completeMode;
    String firstOrderMethod;
    INFORMATION info;
    EditText limitPriceEdit2;
    String label;
    String quantity;
    ViewFlipper flipper;
    String firstOrderType;
    String orderMethod2;
    String firstOrderBroker;
    LinearLayout layoutQ0;
    String secondOrderBroker;
    ImageView iconView;
    TextView orderTypeInput;
    String firstTradeType;
    String marketType2;
    String firstOrderNumber;
    TextView price1Label;
    String orderNo2;
    TextView dialogText;
    EditText panel1PriceEdit;
    String firstPrice;
    Intent intent;
    LinearLayout layoutW0;
    String orderPrice2;
    TextView marketPriceText;
    String adjustPriceText;
    String adjPriceText;
    TextView expireText;
    String expiryCode;
    String orderStatus2;
    TextView gtdText;
    String firstStopPrice;
    String secondStopPrice;
    ArrayList<SelectItem> dateItems;
    String amount;
    DateOptionAdapter dateAdapter;
    LinearLayout gtdLayout2;
    String limitPriceValue;
    String expiryDate;
    String expiryDate2;
    String gtdTime;
    LinearLayout changePriceLayout2;
    CustomPickerLayout datePicker;
    TextView secondOrderTypeText;
    String gtdTime2;
    String rawGtdDate;
    String rawGtdDate2;
    TextView labelTvL1;
    String expiryDay;
    EditText orderPriceInput;
    String expiryDay2;
    TextView nameLabel;
    String expiryTime;
    EditText adjPriceEdit2;
    String expiryTime2;
    int orderType;
    TextView labelTvQ0;
    EditText expirationEdit;
    EditText priceEdit;
    EditText secondStopPriceEdit;
    TextView statusText;
    EditText limitPriceInput;
    TextView stopPriceLabel;
    TextView marketPriceView2;
    EditText stopPriceDisplay;
    TextView gtdView2;
    TextView limitPriceLabel;
    TextView noteText;
    Button confirmButton2;
    Order_Select orderSelectActivity;
    EditText limitPriceEdit;

    /**
     * This method sets it to false when an expiration list opens.
     */
    boolean allowDateClick = true;
    // Blocks repeated taps on the date/GTD rows for one second
    boolean canClick = true;

    // Request fields of a single order change
    ArrayList<String> orderFieldsDetail = new ArrayList<>();
    // Request fields of a first/second (IFD) order change
    ArrayList<String> ifdOrderFields = new ArrayList<>();

    /**
     * Trading unit times quantity; stays 0 when either fails to parse.
     */
    int orderAmount = 0;

    /**
     * Formats as 14 digits, yyyyMMddHHmmss.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    @Override
    public void onClick(View v) {
        // While info.visibleFlag is false, every click, including navigation and the trailing pip
        // log, is dropped.
        if (!info.visibleFlag) {
            return;
        }

        switch (v.getId()) {

            case R.id.order_change_1_price:
                // The keypad opens only when INFORMATION.autoRotateEnabled is set. Otherwise
                // tapping a price or lot field does nothing here.
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, price1Label.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_adj_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.adj_price), EventData.getPipByCurNo(this, symbolCode), 0, 3);
                }
                break;

            case R.id.order_change_2_limit_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.order_oco_limit_price), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, labelTvL1.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.order_oco_stop_price), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_adj_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.adj_price), EventData.getPipByCurNo(this, symbolCode), 0, 3);
                }
                break;

            // Confirm on the date/time picker page. It writes the picked value back to the row
            // that opened the picker and slides back to a form page. The checks run in order:
            // changeExtra "1" first, then the first-leg GTD flag, then the second-leg one.
            case R.id.order_change_btn_confirm: {
                if (changeExtra.equals("1")) {
                    // Going back slides in from the left. Opening a page uses the right-in,
                    // left-out pair.
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));

                    // orderFields.get(2) "1", "2" or "3" means the single-order form (child 0,
                    // gtdDateText). Any other code means the first/second form (child 1, gtdText).
                    if (orderFields.get(2).equals("1") || orderFields.get(2).equals("2") || orderFields.get(2).equals("3")) {
                        gtdDateText.setText(datePicker.getDateValue());
                        flipper.setDisplayedChild(0);
                    } else {
                        gtdText.setText(datePicker.getDateValue());
                        flipper.setDisplayedChild(1);
                    }
                } else if (info.getFragmentState() == 1) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    gtdText.setText(datePicker.getDateValue());
                    flipper.setDisplayedChild(1);
                    info.setFragmentState(0);
                } else if (info.getPageIndex() == 1) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
                    gtdView2.setText(datePicker.getDateValue());
                    flipper.setDisplayedChild(1);
                    info.setPageIndex(0);
                }
                DebugLog.error("change", "picker : " + datePicker.getDateValue());
                break;
            }

            case R.id.order_change_complete:
                completeMode   = 1;
                firstOrderType  = nameLabel.getText().toString();
                firstPrice  = priceEdit.getText().toString();
                firstStopPrice  = limitPriceInput.getText().toString();
                amount   = stopPriceDisplay.getText().toString();
                adjustPriceText  = limitPriceEdit.getText().toString();
                quantity = quantityEdit.getText().toString();

                if (orderFields.get(2).equals("3") || orderFields.get(11).equals("4")) {
                    firstPrice = stopPriceDisplay.getText().toString();
                }

                // Runs after the previous check, so for codes "3" and "9" it wins. The limit price
                // is empty, and the value typed in priceEdit becomes the stop price.
                if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
                    firstPrice = "";
                    firstStopPrice = priceEdit.getText().toString();
                }

                try {
                    // A market order reads no expiry. expiryDate keeps whatever it last held, and
                    // the market branch below uses date1Text instead.
                    if (!firstOrderType.equals(getString(R.string.market_order))) {
                        expiryDate = date2Text.getText().toString();
                    }

                    orderAmount = 0;
                    orderAmount = Integer.parseInt(
                            EventData.findEventByCurNo(appSession.getEventList(), symbolCode).getTradingUnit())
                            * Integer.parseInt(quantity);
                } catch (Exception ignored) {}

                // The list is emptied first because every entry below goes in with add(index,
                // value). On an empty list each add appends only while the indexes come in order
                // 0, 1, 2…; an index past the current size throws IndexOutOfBoundsException.
                // Position in the list is the argument position in confirmChange and sendChange,
                // so keep the index order.
                orderFieldsDetail.clear();

                // A market order sends no prices and no expiry day or time. Its expiry index comes
                // from date1Text.
                if (firstOrderType.equals(getString(R.string.market_order))) {
                    orderFieldsDetail.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                    orderFieldsDetail.add(1, symbolCode);
                    orderFieldsDetail.add(2, String.valueOf(orderAmount));
                    orderFieldsDetail.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                    orderFieldsDetail.add(4, firstOrderBroker);
                    orderFieldsDetail.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                    orderFieldsDetail.add(6, firstOrderNumber);
                    orderFieldsDetail.add(7, "");
                    orderFieldsDetail.add(8, "");
                    orderFieldsDetail.add(9, expiryCode);
                    orderFieldsDetail.add(10, "");
                    orderFieldsDetail.add(11, AppUtils.getExpirationDateIndex(this, date1Text.getText().toString()));
                    orderFieldsDetail.add(12, "");
                    orderFieldsDetail.add(13, "");
                    orderFieldsDetail.add(14, "");
                } else {
                    gtdTime = gtdDateText.getText().toString();

                    // Only the fourth expiration choice carries an explicit day and time. Any
                    // other choice sends both as empty strings.
                    if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                        // Stripping "/", " " and ":" from text shaped like yyyy/MM/dd HH:mm leaves
                        // yyyyMMddHHmm. The first 8 characters are the day and the next 4 the hour
                        // and minute. Fewer than 12 characters left throws
                        // StringIndexOutOfBoundsException, and nothing in this method catches it.
                        rawGtdDate = gtdDateText.getText().toString()
                                .replace("/", "").replace(" ", "").replace(":", "");
                        expiryDay  = rawGtdDate.substring(0, 8);
                        expiryTime = rawGtdDate.substring(8, 12);
                    } else {
                        expiryDay  = "";
                        expiryTime = "";
                    }

                    orderFieldsDetail.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                    orderFieldsDetail.add(1, symbolCode);
                    orderFieldsDetail.add(2, String.valueOf(orderAmount));
                    orderFieldsDetail.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                    orderFieldsDetail.add(4, firstOrderBroker);
                    orderFieldsDetail.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                    orderFieldsDetail.add(6, firstOrderNumber);

                    // The same condition decides slots 7 and 10 below. Method "3" or type "2", "4"
                    // or "9" takes one path and everything else the other, so change both checks
                    // together.
                    if (orderFieldsDetail.get(0).equals("3") || orderFieldsDetail.get(3).equals("2") ||
                        orderFieldsDetail.get(3).equals("4") || orderFieldsDetail.get(3).equals("9")) {
                        orderFieldsDetail.add(7, firstPrice);
                        if (orderFieldsDetail.get(0).equals("3")) {
                            orderFieldsDetail.add(7, firstStopPrice);
                        }
                    } else {
                        orderFieldsDetail.add(7, firstPrice);
                    }

                    orderFieldsDetail.add(8, adjustPriceText);
                    orderFieldsDetail.add(9, expiryCode);

                    if (orderFieldsDetail.get(0).equals("3") || orderFieldsDetail.get(3).equals("2") ||
                        orderFieldsDetail.get(3).equals("4") || orderFieldsDetail.get(3).equals("9")) {
                        orderFieldsDetail.add(10, firstStopPrice);
                        if (orderFieldsDetail.get(0).equals("3")) {
                            orderFieldsDetail.add(10, firstPrice);
                        }
                    } else {
                        orderFieldsDetail.add(10, firstStopPrice);
                    }

                    orderFieldsDetail.add(11, AppUtils.getExpirationDateIndex(this, expiryDate));
                    orderFieldsDetail.add(12, "");
                    orderFieldsDetail.add(13, expiryDay);
                    orderFieldsDetail.add(14, expiryTime);
                }

                DebugLog.error("change", "***********************일반주문*****************************");
                DebugLog.error("change", "주문방법 : [" + orderFieldsDetail.get(0) + "]----" + AppUtils.getOrderMethodIndex(this, firstOrderMethod) + " ---- " + firstOrderMethod);
                DebugLog.error("change", "종목이름 : [" + orderFieldsDetail.get(1) + "]----" + symbolCode);
                DebugLog.error("change", "주문수량 : [" + orderFieldsDetail.get(2) + "]----" + quantity);
                DebugLog.error("change", "주문타입 : [" + orderFieldsDetail.get(3) + "]----" + firstOrderType);
                DebugLog.error("change", "주문매매 : [" + orderFieldsDetail.get(4) + "]----" + firstOrderBroker);
                DebugLog.error("change", "거래구분 : [" + orderFieldsDetail.get(5) + "]----" + AppUtils.getOrderTradeIndex(this, firstTradeType) + " ---- " + firstTradeType);
                DebugLog.error("change", "주문번호 : [" + orderFieldsDetail.get(6) + "]----" + firstOrderNumber);
                DebugLog.error("change", "주문가격 : [" + orderFieldsDetail.get(7) + "]----" + firstPrice);
                DebugLog.error("change", "조정가격 : [" + orderFieldsDetail.get(8) + "]----" + adjustPriceText);
                DebugLog.error("change", "주문상태 : [" + orderFieldsDetail.get(9) + "]----" + expiryCode + " ----" + AppUtils.getOrderStatusText(this, expiryCode));
                DebugLog.error("change", "스톱가격 : [" + orderFieldsDetail.get(10) + "]----" + firstStopPrice);
                DebugLog.error("change", "유효기간 : [" + orderFieldsDetail.get(11) + "]----" + expiryDate + " ---- 시장가 : " + marketPriceText.getText().toString());
                DebugLog.error("change", "유효시간 : [" + orderFieldsDetail.get(12) + "]----");
                DebugLog.error("change", "만료날짜 : [" + orderFieldsDetail.get(13) + "]----" + expiryDay);
                DebugLog.error("change", "만료시간 : [" + orderFieldsDetail.get(14) + "]----" + expiryTime);
                DebugLog.error("change", "********************************************************");

                if (appSession.isConnected()) {

                    // Disabled so a second tap cannot send another confirmation. Only the dialog's
                    // back and order buttons turn it on again. When not connected, nothing is sent
                    // and the button stays enabled.
                    confirmButton.setEnabled(false);
                    // The runnable reads orderFieldsDetail when it runs, not when it is posted.
                    // Anything that rebuilds the list before then changes what is sent.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Orientation is pinned to portrait while the loading dialog is up.
                            // The dialog's back button applies info.applyOrientationLock
                            // afterwards.
                            Order_Change.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                // Any loading dialog still showing is dismissed, and dialog id 9
                                // removed, before a new one is created, so only one is ever on
                                // screen.
                                if (Order_Change.this.loadingDialog != null && Order_Change.this.loadingDialog.isShowing()) {
                                    Order_Change.this.loadingDialog.dismiss();
                                    Order_Change.this.removeDialog(9);
                                }

                                Order_Change.this.loadingDialog = DialogHelper.showLoadingDialog(Order_Change.this.context, null);
                                Order_Change.this.loadingDialog.show();

                                // Single-order confirmation: the 15 fields, then 15 empty strings
                                // in the second-leg slots.
                                OrderRequests.Sender.confirmChange(
                                        false,
                                        Order_Change.this,
                                        Order_Change.this.info,
                                        Order_Change.this.orderFieldsDetail.get(0),
                                        Order_Change.this.orderFieldsDetail.get(1),
                                        Order_Change.this.orderFieldsDetail.get(2),
                                        Order_Change.this.orderFieldsDetail.get(3),
                                        Order_Change.this.orderFieldsDetail.get(4),
                                        Order_Change.this.orderFieldsDetail.get(5),
                                        Order_Change.this.orderFieldsDetail.get(6),
                                        Order_Change.this.orderFieldsDetail.get(7),
                                        Order_Change.this.orderFieldsDetail.get(8),
                                        Order_Change.this.orderFieldsDetail.get(9),
                                        Order_Change.this.orderFieldsDetail.get(10),
                                        Order_Change.this.orderFieldsDetail.get(11),
                                        Order_Change.this.orderFieldsDetail.get(12),
                                        Order_Change.this.orderFieldsDetail.get(13),
                                        Order_Change.this.orderFieldsDetail.get(14),
                                        "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                                );
                            } catch (Exception ignored) {}
                        }
                    });
                }

                // These reassignments run after the request list is built. They reach only later
                // logging, not the values already in orderFieldsDetail.
                if (orderFields.get(2).equals("3")) {
                    amount = limitPriceInput.getText().toString();
                    firstStopPrice = stopPriceDisplay.getText().toString();
                }

                if (numericKeyboard.isShowing()) {
                    numericKeyboard.dismiss();
                }
                break;

            // Builds the first/second request. completeMode 2 tells the dialog's order button to
            // send ifdOrderFields.
            case R.id.order_change_complete_btn:
                completeMode = 2;
                quantity     = limitPriceEdit2.getText().toString();
                firstOrderType = orderTypeInput.getText().toString();
                orderMethod2  = secondOrderTypeText.getText().toString();
                firstPrice     = panel1PriceEdit.getText().toString();
                orderPrice2    = orderPriceInput.getText().toString();
                adjPriceText   = adjPriceEdit2.getText().toString();
                limitPriceValue = expirationEdit.getText().toString();
                secondStopPrice  = secondStopPriceEdit.getText().toString();

                try {
                    // expiryDate2 defaults to the first leg's expiry. It is replaced by
                    // marketPriceView2 only when the second order is not a market order. This
                    // check runs even when the first order is a market order.
                    if (!firstOrderType.equals(getString(R.string.market_order))) {
                        expiryDate  = expireText.getText().toString();
                        expiryDate2 = expireText.getText().toString();
                    }
                    if (!orderMethod2.equals(getString(R.string.market_order))) {
                        expiryDate2 = marketPriceView2.getText().toString();
                    }

                    orderAmount = 0;
                    orderAmount = Integer.parseInt(
                            EventData.findEventByCurNo(appSession.getEventList(), symbolCode).getTradingUnit())
                            * Integer.parseInt(quantity);
                } catch (Exception ignored) {}

                // Emptied for the same reason as orderFieldsDetail: the add(index, value) calls
                // must append in index order 0 to 29. Slots 0-14 are the first leg and 15-29 the
                // second, matching the 30 arguments passed after info.
                ifdOrderFields.clear();

                // changeExtra picks which legs are filled. "1" fills slots 0-14 from the first-leg
                // inputs. "2" fills slots 0-14 with the first order's identifiers but the
                // second-leg price and expiry inputs. "3" fills both legs. Any other value leaves
                // the list empty.
                if (changeExtra.equals("1")) {
                    if (firstOrderType.equals(getString(R.string.market_order))) {
                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);
                        ifdOrderFields.add(7, "");
                        ifdOrderFields.add(8, "");
                        ifdOrderFields.add(9, expiryCode);
                        ifdOrderFields.add(10, "");
                        // Market legs always send expiration index "1" here, unlike the
                        // single-order path, which looks it up from date1Text.
                        ifdOrderFields.add(11, "1");
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, "");
                        ifdOrderFields.add(14, "");
                    } else {
                        gtdTime = gtdText.getText().toString();

                        if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                            rawGtdDate = gtdText.getText().toString()
                                    .replace("/", "").replace(" ", "").replace(":", "");
                            expiryDay  = rawGtdDate.substring(0, 8);
                            expiryTime = rawGtdDate.substring(8, 12);
                        } else {
                            expiryDay  = "";
                            expiryTime = "";
                        }

                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);

                        // orderFields.get(11) selects how prices map. "3" sends no price and puts
                        // firstPrice in the stop slot. "4" sends firstPrice as both price and
                        // stop. "9" sends firstPrice, the adjust price and firstStopPrice.
                        if (orderFields.get(11).equals("3")) {
                            ifdOrderFields.add(7, "");
                        } else {
                            ifdOrderFields.add(7, firstPrice);
                        }

                        if (orderFields.get(11).equals("9")) {
                            // adjustPriceText and firstStopPrice are not read in this tap. They
                            // keep whatever they last held, for example from a single-order tap.
                            ifdOrderFields.add(8, adjustPriceText);
                        } else {
                            ifdOrderFields.add(8, "");
                        }

                        ifdOrderFields.add(9, expiryCode);

                        if (orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(10, firstStopPrice);
                        } else if (orderFields.get(11).equals("3") || orderFields.get(11).equals("4")) {
                            ifdOrderFields.add(10, firstPrice);
                        } else {
                            ifdOrderFields.add(10, "");
                        }

                        ifdOrderFields.add(11, AppUtils.getExpirationDateIndex(this, expiryDate));
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, expiryDay);
                        ifdOrderFields.add(14, expiryTime);
                    }

                    // Slots 15-29 are padded with empty strings because this path changes only the
                    // first leg.
                    ifdOrderFields.add(15, "");
                    ifdOrderFields.add(16, "");
                    ifdOrderFields.add(17, "");
                    ifdOrderFields.add(18, "");
                    ifdOrderFields.add(19, "");
                    ifdOrderFields.add(20, "");
                    ifdOrderFields.add(21, "");
                    ifdOrderFields.add(22, "");
                    ifdOrderFields.add(23, "");
                    ifdOrderFields.add(24, "");
                    ifdOrderFields.add(25, "");
                    ifdOrderFields.add(26, "");
                    ifdOrderFields.add(27, "");
                    ifdOrderFields.add(28, "");
                    ifdOrderFields.add(29, "");

                    DebugLog.error("change", "********************************************************");
                    DebugLog.error("change", "**********************1차만*****************************");
                    DebugLog.error("change", "화면셋팅 : " + orderType + " | 1,2차주문 플래그 : " + changeExtra);
                    DebugLog.error("change", "주문방법 : [" + ifdOrderFields.get(0) + "]----" + AppUtils.getOrderMethodIndex(this, firstOrderMethod) + " ---- " + firstOrderMethod);
                    DebugLog.error("change", "종목이름 : [" + ifdOrderFields.get(1) + "]----" + symbolCode);
                    DebugLog.error("change", "주문수량 : [" + ifdOrderFields.get(2) + "]----" + quantity);
                    DebugLog.error("change", "주문타입 : [" + ifdOrderFields.get(3) + "]----" + AppUtils.getOrderTypeIndex(this, firstOrderType) + " ---- " + firstOrderType);
                    DebugLog.error("change", "주문매매 : [" + ifdOrderFields.get(4) + "]----" + firstOrderBroker + "---- 1 : ASK,  2 : BID");
                    DebugLog.error("change", "거래구분 : [" + ifdOrderFields.get(5) + "]----" + AppUtils.getOrderTradeIndex(this, firstTradeType) + "----" + firstTradeType);
                    DebugLog.error("change", "주문번호 : [" + ifdOrderFields.get(6) + "]----" + firstOrderNumber);
                    DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(7) + "]----" + firstPrice);
                    DebugLog.error("change", "조정가격 : [" + ifdOrderFields.get(8) + "]----" + adjustPriceText);
                    DebugLog.error("change", "주문상태 : [" + ifdOrderFields.get(9) + "]----" + expiryCode);
                    DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(10) + "]----" + firstStopPrice);
                    DebugLog.error("change", "유효기간 : [" + ifdOrderFields.get(11) + "]----" + expiryDate + " ---- 시장가 : " + marketPriceText.getText().toString());
                    DebugLog.error("change", "유효시간 : [" + ifdOrderFields.get(12) + "]----");
                    DebugLog.error("change", "만료날짜 : [" + ifdOrderFields.get(13) + "]----" + expiryDay);
                    DebugLog.error("change", "만료시간 : [" + ifdOrderFields.get(14) + "]----" + expiryTime);

                } else if (changeExtra.equals("2")) {
                    // Unless orderFields.get(2) is "5", the stop price for this path is taken from
                    // orderPriceInput.
                    if (!orderFields.get(2).equals("5")) {
                        secondStopPrice = orderPriceInput.getText().toString();
                    }

                    if (firstOrderType.equals(getString(R.string.market_order))) {
                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);
                        ifdOrderFields.add(7, "");
                        ifdOrderFields.add(8, "");
                        ifdOrderFields.add(9, expiryCode);
                        ifdOrderFields.add(10, "");
                        ifdOrderFields.add(11, "1");
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, "");
                        ifdOrderFields.add(14, "");
                    } else {
                        gtdTime = gtdView2.getText().toString();

                        if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                            rawGtdDate = gtdView2.getText().toString()
                                    .replace("/", "").replace(" ", "").replace(":", "");
                            expiryDay  = rawGtdDate.substring(0, 8);
                            expiryTime = rawGtdDate.substring(8, 12);
                        } else {
                            expiryDay  = "";
                            expiryTime = "";
                        }

                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);

                        // When orderFields.get(2) is "5", limitPriceValue from expirationEdit is
                        // the price and secondStopPrice the stop. For codes "3", "4" and "9" the
                        // price slot is empty and orderPrice2 goes to the stop slot.
                        if (orderFields.get(2).equals("5")) {
                            ifdOrderFields.add(7, limitPriceValue);
                        } else if (orderFields.get(11).equals("3") || orderFields.get(11).equals("4") || orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(7, "");
                        } else {
                            ifdOrderFields.add(7, orderPrice2);
                        }

                        if (orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(8, adjPriceText);
                        } else {
                            ifdOrderFields.add(8, "");
                        }

                        ifdOrderFields.add(9, expiryCode);

                        if (orderFields.get(2).equals("5")) {
                            ifdOrderFields.add(10, secondStopPrice);
                        } else if (orderFields.get(11).equals("3") || orderFields.get(11).equals("4") || orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(10, orderPrice2);
                        } else {
                            ifdOrderFields.add(10, "");
                        }

                        // Uses expiryDate2 and the gtdView2 text, so the second-leg expiry inputs
                        // decide this leg's expiry.
                        ifdOrderFields.add(11, AppUtils.getExpirationDateIndex(this, expiryDate2));
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, expiryDay);
                        ifdOrderFields.add(14, expiryTime);
                    }

                    ifdOrderFields.add(15, "");
                    ifdOrderFields.add(16, "");
                    ifdOrderFields.add(17, "");
                    ifdOrderFields.add(18, "");
                    ifdOrderFields.add(19, "");
                    ifdOrderFields.add(20, "");
                    ifdOrderFields.add(21, "");
                    ifdOrderFields.add(22, "");
                    ifdOrderFields.add(23, "");
                    ifdOrderFields.add(24, "");
                    ifdOrderFields.add(25, "");
                    ifdOrderFields.add(26, "");
                    ifdOrderFields.add(27, "");
                    ifdOrderFields.add(28, "");
                    ifdOrderFields.add(29, "");

                    DebugLog.error("change", "********************************************************");
                    DebugLog.error("change", "**********************1차만*****************************");
                    DebugLog.error("change", "nType : " + orderType + " | strOrder_No : " + changeExtra);
                    DebugLog.error("change", "주문방법 : [" + ifdOrderFields.get(0) + "]----" + firstOrderMethod);
                    DebugLog.error("change", "종목이름 : [" + ifdOrderFields.get(1) + "]----" + symbolCode);
                    DebugLog.error("change", "주문수량 : [" + ifdOrderFields.get(2) + "]----" + quantity);
                    DebugLog.error("change", "주문타입 : [" + ifdOrderFields.get(3) + "]----" + firstOrderType);
                    DebugLog.error("change", "주문매매 : [" + ifdOrderFields.get(4) + "]----" + firstOrderBroker);
                    DebugLog.error("change", "거래구분 : [" + ifdOrderFields.get(5) + "]----" + firstTradeType);
                    DebugLog.error("change", "주문번호 : [" + ifdOrderFields.get(6) + "]----" + firstOrderNumber);
                    DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(7) + "]----" + firstPrice);
                    DebugLog.error("change", "조정가격 : [" + ifdOrderFields.get(8) + "]----" + adjustPriceText);
                    DebugLog.error("change", "주문상태 : [" + ifdOrderFields.get(9) + "]----" + expiryCode);
                    DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(10) + "]----" + firstStopPrice);
                    DebugLog.error("change", "유효기간 : [" + ifdOrderFields.get(11) + "]----" + expiryDate + "---- 시장가 : " + marketPriceText.getText().toString() + " | " + expiryDate2);
                    DebugLog.error("change", "유효시간 : [" + ifdOrderFields.get(12) + "]----");
                    DebugLog.error("change", "만료날짜 : [" + ifdOrderFields.get(13) + "]----" + expiryDay);
                    DebugLog.error("change", "만료시간 : [" + ifdOrderFields.get(14) + "]----" + expiryTime);

                } else if (changeExtra.equals("3")) {
                    // The first-leg expiry is parsed before the market check. A market first leg
                    // still computes expiryDay and expiryTime here, but its slots 13 and 14 stay
                    // empty.
                    gtdTime = gtdText.getText().toString();

                    if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                        rawGtdDate = gtdText.getText().toString()
                                .replace("/", "").replace(" ", "").replace(":", "");
                        expiryDay  = rawGtdDate.substring(0, 8);
                        expiryTime = rawGtdDate.substring(8, 12);
                    } else {
                        expiryDay  = "";
                        expiryTime = "";
                    }

                    if (firstOrderType.equals(getString(R.string.market_order))) {
                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);
                        ifdOrderFields.add(7, "");
                        ifdOrderFields.add(8, "");
                        ifdOrderFields.add(9, expiryCode);
                        ifdOrderFields.add(10, "");
                        ifdOrderFields.add(11, "1");
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, "");
                        ifdOrderFields.add(14, "");
                    } else {
                        ifdOrderFields.add(0, AppUtils.getOrderMethodIndex(this, firstOrderMethod));
                        ifdOrderFields.add(1, symbolCode);
                        ifdOrderFields.add(2, String.valueOf(orderAmount));
                        ifdOrderFields.add(3, AppUtils.getOrderTypeIndex(this, firstOrderType));
                        ifdOrderFields.add(4, firstOrderBroker);
                        ifdOrderFields.add(5, AppUtils.getOrderTradeIndex(this, firstTradeType));
                        ifdOrderFields.add(6, firstOrderNumber);

                        // The first leg sends a price only for code "2". For "3", "4" and "9",
                        // firstPrice goes to the stop slot, and firstStopPrice is set to match so
                        // the log shows what was sent.
                        if (orderFields.get(11).equals("2")) {
                            ifdOrderFields.add(7, firstPrice);
                        } else {
                            ifdOrderFields.add(7, "");
                        }

                        if (orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(8, adjustPriceText);
                        } else {
                            ifdOrderFields.add(8, "");
                        }

                        ifdOrderFields.add(9, expiryCode);

                        if (orderFields.get(11).equals("3") || orderFields.get(11).equals("4") || orderFields.get(11).equals("9")) {
                            ifdOrderFields.add(10, firstPrice);
                            firstStopPrice = firstPrice;
                        } else {
                            ifdOrderFields.add(10, firstStopPrice);
                        }

                        ifdOrderFields.add(11, AppUtils.getExpirationDateIndex(this, expiryDate));
                        ifdOrderFields.add(12, "");
                        ifdOrderFields.add(13, expiryDay);
                        ifdOrderFields.add(14, expiryTime);
                    }

                    // The second leg's expiry is parsed from gtdView2 into its own fields, so the
                    // first leg's expiryDay and expiryTime are left untouched.
                    gtdTime2 = gtdView2.getText().toString();

                    if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                        rawGtdDate2 = gtdView2.getText().toString()
                                .replace("/", "").replace(" ", "").replace(":", "");
                        expiryDay2  = rawGtdDate2.substring(0, 8);
                        expiryTime2 = rawGtdDate2.substring(8, 12);
                    } else {
                        expiryDay2  = "";
                        expiryTime2 = "";
                    }

                    // The second leg uses label, orderMethod2, secondOrderBroker, marketType2,
                    // orderNo2 and orderStatus2, but shares symbolCode and orderAmount with the
                    // first leg.
                    ifdOrderFields.add(15, AppUtils.getOrderMethodIndex(this, label));
                    ifdOrderFields.add(16, symbolCode);
                    ifdOrderFields.add(17, String.valueOf(orderAmount));
                    ifdOrderFields.add(18, AppUtils.getOrderTypeIndex(this, orderMethod2));
                    ifdOrderFields.add(19, secondOrderBroker);
                    ifdOrderFields.add(20, AppUtils.getOrderTradeIndex(this, marketType2));
                    ifdOrderFields.add(21, orderNo2);

                    // orderFields.get(2) "5" takes limitPriceValue as the price. Otherwise the
                    // second leg is priced by its own code, orderFields.get(21), the same way the
                    // first leg uses get(11).
                    if (orderFields.get(2).equals("5")) {
                        ifdOrderFields.add(22, limitPriceValue);
                    } else if (orderFields.get(21).equals("2")) {
                        ifdOrderFields.add(22, orderPrice2);
                    } else {
                        ifdOrderFields.add(22, "");
                    }

                    if (orderFields.get(21).equals("9")) {
                        ifdOrderFields.add(23, adjPriceText);
                    } else {
                        ifdOrderFields.add(23, "");
                    }

                    ifdOrderFields.add(24, orderStatus2);

                    // secondStopPrice is set to orderPrice2 for these codes so the log matches
                    // slot 25.
                    if (orderFields.get(21).equals("3") || orderFields.get(21).equals("4") || orderFields.get(21).equals("9")) {
                        ifdOrderFields.add(25, orderPrice2);
                        secondStopPrice = orderPrice2;
                    } else {
                        ifdOrderFields.add(25, secondStopPrice);
                    }

                    ifdOrderFields.add(26, AppUtils.getExpirationDateIndex(this, expiryDate2));
                    ifdOrderFields.add(27, "");
                    ifdOrderFields.add(28, expiryDay2);
                    ifdOrderFields.add(29, expiryTime2);

                    DebugLog.error("change", "********************************************************");
                    DebugLog.error("change", "**********************1차만*****************************");
                    DebugLog.error("change", "화면셋팅 : " + orderType + " | 1,2차주문 플래그 : " + changeExtra);
                    DebugLog.error("change", "주문방법 : [" + ifdOrderFields.get(0) + "]----" + AppUtils.getOrderMethodIndex(this, firstOrderMethod) + " ---- " + firstOrderMethod);
                    DebugLog.error("change", "종목이름 : [" + ifdOrderFields.get(1) + "]----" + symbolCode);
                    DebugLog.error("change", "주문수량 : [" + ifdOrderFields.get(2) + "]----" + quantity);
                    DebugLog.error("change", "주문타입 : [" + ifdOrderFields.get(3) + "]----" + AppUtils.getOrderTypeIndex(this, firstOrderType) + " ---- " + firstOrderType);
                    DebugLog.error("change", "주문매매 : [" + ifdOrderFields.get(4) + "]----" + firstOrderBroker + "---- 1 : ASK,  2 : BID");
                    DebugLog.error("change", "거래구분 : [" + ifdOrderFields.get(5) + "]----" + AppUtils.getOrderTradeIndex(this, firstTradeType) + "----" + firstTradeType);
                    DebugLog.error("change", "주문번호 : [" + ifdOrderFields.get(6) + "]----" + firstOrderNumber);
                    DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(7) + "]----" + firstPrice);
                    DebugLog.error("change", "조정가격 : [" + ifdOrderFields.get(8) + "]----" + adjustPriceText);
                    DebugLog.error("change", "주문상태 : [" + ifdOrderFields.get(9) + "]----" + expiryCode);
                    DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(10) + "]----" + firstStopPrice);
                    DebugLog.error("change", "유효기간 : [" + ifdOrderFields.get(11) + "]----" + expiryDate + " ---- 시장가 : " + marketPriceText.getText().toString());
                    DebugLog.error("change", "유효시간 : [" + ifdOrderFields.get(12) + "]----");
                    DebugLog.error("change", "만료날짜 : [" + ifdOrderFields.get(13) + "]----" + expiryDay);
                    DebugLog.error("change", "만료시간 : [" + ifdOrderFields.get(14) + "]----" + expiryTime);
                    DebugLog.error("change", "**********************2차*****************************");
                    DebugLog.error("change", "주문방법 : [" + ifdOrderFields.get(15) + "]----" + AppUtils.getOrderMethodIndex(this, label) + " ---- " + label);
                    DebugLog.error("change", "종목이름 : [" + ifdOrderFields.get(16) + "]----" + symbolCode);
                    DebugLog.error("change", "주문수량 : [" + ifdOrderFields.get(17) + "]----" + quantity);
                    DebugLog.error("change", "주문타입 : [" + ifdOrderFields.get(18) + "]----" + AppUtils.getOrderTypeIndex(this, orderMethod2) + " ---- " + orderMethod2);
                    DebugLog.error("change", "주문매매 : [" + ifdOrderFields.get(19) + "]----" + secondOrderBroker + " ---- 1 : ASK,  2 : BID");
                    DebugLog.error("change", "거래구분 : [" + ifdOrderFields.get(20) + "]----" + marketType2);
                    DebugLog.error("change", "주문번호 : [" + ifdOrderFields.get(21) + "]----" + orderNo2);
                    DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(22) + "]----" + orderPrice2);
                    DebugLog.error("change", "조정가격 : [" + ifdOrderFields.get(23) + "]----" + adjPriceText);
                    DebugLog.error("change", "주문상태 : [" + ifdOrderFields.get(24) + "]----" + orderStatus2);
                    DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(25) + "]----" + secondStopPrice);
                    DebugLog.error("change", "유효기간 : [" + ifdOrderFields.get(26) + "]----" + expiryDate2 + " ---- 시장가 : " + marketPriceView2.getText().toString());
                    DebugLog.error("change", "유효시간 : [" + ifdOrderFields.get(27) + "]----");
                    DebugLog.error("change", "만료날짜 : [" + ifdOrderFields.get(28) + "]----" + expiryDay2);
                    DebugLog.error("change", "만료시간 : [" + ifdOrderFields.get(29) + "]----" + expiryTime2);
                    DebugLog.error("change", "********************************************************");
                }

                if (appSession.isConnected()) {

                    // Disabled until the dialog's back or order button is tapped. When not
                    // connected, nothing is sent and the button stays enabled.
                    this.confirmButton2.setEnabled(false);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (Order_Change.this.loadingDialog != null && Order_Change.this.loadingDialog.isShowing()) {
                                    Order_Change.this.loadingDialog.dismiss();
                                    Order_Change.this.removeDialog(9);
                                }

                                Order_Change.this.loadingDialog = DialogHelper.showLoadingDialog(Order_Change.this.context, null);
                                Order_Change.this.loadingDialog.show();

                                // First/second confirmation: all 30 slots, read from
                                // ifdOrderFields when the runnable runs.
                                OrderRequests.Sender.confirmChange(
                                        false,
                                        Order_Change.this,
                                        Order_Change.this.info,
                                        Order_Change.this.ifdOrderFields.get(0),
                                        Order_Change.this.ifdOrderFields.get(1),
                                        Order_Change.this.ifdOrderFields.get(2),
                                        Order_Change.this.ifdOrderFields.get(3),
                                        Order_Change.this.ifdOrderFields.get(4),
                                        Order_Change.this.ifdOrderFields.get(5),
                                        Order_Change.this.ifdOrderFields.get(6),
                                        Order_Change.this.ifdOrderFields.get(7),
                                        Order_Change.this.ifdOrderFields.get(8),
                                        Order_Change.this.ifdOrderFields.get(9),
                                        Order_Change.this.ifdOrderFields.get(10),
                                        Order_Change.this.ifdOrderFields.get(11),
                                        Order_Change.this.ifdOrderFields.get(12),
                                        Order_Change.this.ifdOrderFields.get(13),
                                        Order_Change.this.ifdOrderFields.get(14),
                                        Order_Change.this.ifdOrderFields.get(15),
                                        Order_Change.this.ifdOrderFields.get(16),
                                        Order_Change.this.ifdOrderFields.get(17),
                                        Order_Change.this.ifdOrderFields.get(18),
                                        Order_Change.this.ifdOrderFields.get(19),
                                        Order_Change.this.ifdOrderFields.get(20),
                                        Order_Change.this.ifdOrderFields.get(21),
                                        Order_Change.this.ifdOrderFields.get(22),
                                        Order_Change.this.ifdOrderFields.get(23),
                                        Order_Change.this.ifdOrderFields.get(24),
                                        Order_Change.this.ifdOrderFields.get(25),
                                        Order_Change.this.ifdOrderFields.get(26),
                                        Order_Change.this.ifdOrderFields.get(27),
                                        Order_Change.this.ifdOrderFields.get(28),
                                        Order_Change.this.ifdOrderFields.get(29)
                                );
                            } catch (Exception ignored) {}
                        }
                    });
                }

                if (numericKeyboard.isShowing()) {
                    numericKeyboard.dismiss();
                }
                break;

            // Backs out of the confirmation dialog without sending. Both confirm buttons are
            // re-enabled so the change can be confirmed again.
            case R.id.order_change_dlg_confirm_btn_back:
                if (info.loginDialog != null && info.loginDialog.isShowing()) {
                    info.loginDialog.dismiss();
                }

                confirmButton.setEnabled(true);
                this.confirmButton2.setEnabled(true);
                info.applyOrientationLock(this, 3);
                if (numericKeyboard.isShowing()) {
                    numericKeyboard.dismiss();
                }
                break;

            // The final send after the confirmation dialog. It re-enables both confirm buttons
            // before sending, so a new confirmation can start afterwards.
            case R.id.order_change_dlg_confirm_btn_order:
                if (appSession.isConnected()) {

                    confirmButton.setEnabled(true);
                    this.confirmButton2.setEnabled(true);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (Order_Change.this.loadingDialog != null && Order_Change.this.loadingDialog.isShowing()) {
                                    Order_Change.this.loadingDialog.dismiss();
                                    Order_Change.this.removeDialog(9);
                                }

                                // A failure while dismissing the confirmation dialog is swallowed,
                                // so the send still goes ahead.
                                try {
                                    if (Order_Change.this.info.loginDialog != null && Order_Change.this.info.loginDialog.isShowing()) {
                                        Order_Change.this.info.loginDialog.dismiss();
                                    }
                                } catch (Exception ignored) {}

                                Order_Change.this.loadingDialog = DialogHelper.showLoadingDialog(Order_Change.this, null);
                                Order_Change.this.loadingDialog.show();

                                // completeMode is set only by the two complete buttons. It picks
                                // which list is sent. Any other value shows the loading dialog and
                                // sends nothing.
                                int mode = Order_Change.this.completeMode;

                                if (mode == 1) {
                                    // Sends the single-order fields built by the last
                                    // order_change_complete tap, padded with 15 empty second-leg
                                    // slots.
                                    OrderRequests.Sender.sendChange(
                                            false,
                                            Order_Change.this,
                                            Order_Change.this.info,
                                            Order_Change.this.orderFieldsDetail.get(0),
                                            Order_Change.this.orderFieldsDetail.get(1),
                                            Order_Change.this.orderFieldsDetail.get(2),
                                            Order_Change.this.orderFieldsDetail.get(3),
                                            Order_Change.this.orderFieldsDetail.get(4),
                                            Order_Change.this.orderFieldsDetail.get(5),
                                            Order_Change.this.orderFieldsDetail.get(6),
                                            Order_Change.this.orderFieldsDetail.get(7),
                                            Order_Change.this.orderFieldsDetail.get(8),
                                            Order_Change.this.orderFieldsDetail.get(9),
                                            Order_Change.this.orderFieldsDetail.get(10),
                                            Order_Change.this.orderFieldsDetail.get(11),
                                            Order_Change.this.orderFieldsDetail.get(12),
                                            Order_Change.this.orderFieldsDetail.get(13),
                                            Order_Change.this.orderFieldsDetail.get(14),
                                            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                                            ""
                                    );

                                    DebugLog.error("change", "***********************일반주문 확인*****************************");
                                    DebugLog.error("change", "주문방법 : [" + Order_Change.this.orderFieldsDetail.get(0) + "]----" + Order_Change.this.firstOrderMethod);
                                    DebugLog.error("change", "종목이름 : [" + Order_Change.this.orderFieldsDetail.get(1) + "]----" + Order_Change.this.symbolCode);
                                    DebugLog.error("change", "주문수량 : [" + Order_Change.this.orderFieldsDetail.get(2) + "]----" + Order_Change.this.quantity);
                                    DebugLog.error("change", "주문타입 : [" + Order_Change.this.orderFieldsDetail.get(3) + "]----" + Order_Change.this.firstOrderType);
                                    DebugLog.error("change", "주문매매 : [" + Order_Change.this.orderFieldsDetail.get(4) + "]----" + Order_Change.this.firstOrderBroker);
                                    DebugLog.error("change", "거래구분 : [" + Order_Change.this.orderFieldsDetail.get(5) + "]----" + Order_Change.this.firstTradeType);
                                    DebugLog.error("change", "주문번호 : [" + Order_Change.this.orderFieldsDetail.get(6) + "]----" + Order_Change.this.firstOrderNumber);
                                    DebugLog.error("change", "주문가격 : [" + Order_Change.this.orderFieldsDetail.get(7) + "]----" + Order_Change.this.firstPrice);
                                    DebugLog.error("change", "조정가격 : [" + Order_Change.this.orderFieldsDetail.get(8) + "]----" + Order_Change.this.adjustPriceText);
                                    DebugLog.error("change", "주문상태 : [" + Order_Change.this.orderFieldsDetail.get(9) + "]----" + Order_Change.this.expiryCode);
                                    DebugLog.error("change", "스톱가격 : [" + Order_Change.this.orderFieldsDetail.get(10) + "]----" + Order_Change.this.firstStopPrice);
                                    DebugLog.error("change", "유효기간 : [" + Order_Change.this.orderFieldsDetail.get(11) + "]----" + Order_Change.this.expiryDate + " ---- 시장가 : " + Order_Change.this.marketPriceText.getText().toString());
                                    DebugLog.error("change", "유효시간 : [" + Order_Change.this.orderFieldsDetail.get(12) + "]----");
                                    DebugLog.error("change", "만료날짜 : [" + Order_Change.this.orderFieldsDetail.get(13) + "]----" + Order_Change.this.expiryDay);
                                    DebugLog.error("change", "만료시간 : [" + Order_Change.this.orderFieldsDetail.get(14) + "]----" + Order_Change.this.expiryTime);
                                    DebugLog.error("change", "********************************************************");

                                } else if (mode == 2) {
                                    // Sends all 30 first/second slots built by the last
                                    // order_change_complete_btn tap.
                                    OrderRequests.Sender.sendChange(
                                            false,
                                            Order_Change.this,
                                            Order_Change.this.info,
                                            Order_Change.this.ifdOrderFields.get(0),
                                            Order_Change.this.ifdOrderFields.get(1),
                                            Order_Change.this.ifdOrderFields.get(2),
                                            Order_Change.this.ifdOrderFields.get(3),
                                            Order_Change.this.ifdOrderFields.get(4),
                                            Order_Change.this.ifdOrderFields.get(5),
                                            Order_Change.this.ifdOrderFields.get(6),
                                            Order_Change.this.ifdOrderFields.get(7),
                                            Order_Change.this.ifdOrderFields.get(8),
                                            Order_Change.this.ifdOrderFields.get(9),
                                            Order_Change.this.ifdOrderFields.get(10),
                                            Order_Change.this.ifdOrderFields.get(11),
                                            Order_Change.this.ifdOrderFields.get(12),
                                            Order_Change.this.ifdOrderFields.get(13),
                                            Order_Change.this.ifdOrderFields.get(14),
                                            Order_Change.this.ifdOrderFields.get(15),
                                            Order_Change.this.ifdOrderFields.get(16),
                                            Order_Change.this.ifdOrderFields.get(17),
                                            Order_Change.this.ifdOrderFields.get(18),
                                            Order_Change.this.ifdOrderFields.get(19),
                                            Order_Change.this.ifdOrderFields.get(20),
                                            Order_Change.this.ifdOrderFields.get(21),
                                            Order_Change.this.ifdOrderFields.get(22),
                                            Order_Change.this.ifdOrderFields.get(23),
                                            Order_Change.this.ifdOrderFields.get(24),
                                            Order_Change.this.ifdOrderFields.get(25),
                                            Order_Change.this.ifdOrderFields.get(26),
                                            Order_Change.this.ifdOrderFields.get(27),
                                            Order_Change.this.ifdOrderFields.get(28),
                                            Order_Change.this.ifdOrderFields.get(29)
                                    );

                                    DebugLog.error("change", "********************************************************");
                                    DebugLog.error("change", "**********************1차 확인*****************************");
                                    DebugLog.error("change", "화면셋팅 : " + Order_Change.this.orderType + " | 1,2차주문 플래그 : " + Order_Change.this.changeExtra);
                                    DebugLog.error("change", "주문방법 : [" + Order_Change.this.ifdOrderFields.get(0) + "]----" + Order_Change.this.firstOrderMethod);
                                    DebugLog.error("change", "종목이름 : [" + Order_Change.this.ifdOrderFields.get(1) + "]----" + Order_Change.this.symbolCode);
                                    DebugLog.error("change", "주문수량 : [" + Order_Change.this.ifdOrderFields.get(2) + "]----" + Order_Change.this.quantity);
                                    DebugLog.error("change", "주문타입 : [" + Order_Change.this.ifdOrderFields.get(3) + "]----" + Order_Change.this.firstOrderType);
                                    DebugLog.error("change", "주문매매 : [" + Order_Change.this.ifdOrderFields.get(4) + "]----" + Order_Change.this.firstOrderBroker + "---- 1 : ASK,  2 : BID");
                                    DebugLog.error("change", "거래구분 : [" + Order_Change.this.ifdOrderFields.get(5) + "]----" + Order_Change.this.firstTradeType);
                                    DebugLog.error("change", "주문번호 : [" + Order_Change.this.ifdOrderFields.get(6) + "]----" + Order_Change.this.firstOrderNumber);
                                    DebugLog.error("change", "주문가격 : [" + Order_Change.this.ifdOrderFields.get(7) + "]----" + Order_Change.this.firstPrice);
                                    DebugLog.error("change", "조정가격 : [" + Order_Change.this.ifdOrderFields.get(8) + "]----" + Order_Change.this.adjustPriceText);
                                    DebugLog.error("change", "주문상태 : [" + Order_Change.this.ifdOrderFields.get(9) + "]----" + Order_Change.this.expiryCode);
                                    DebugLog.error("change", "스톱가격 : [" + Order_Change.this.ifdOrderFields.get(10) + "]----" + Order_Change.this.firstStopPrice);
                                    DebugLog.error("change", "유효기간 : [" + Order_Change.this.ifdOrderFields.get(11) + "]----" + Order_Change.this.expiryDate + " ---- 시장가 : " + Order_Change.this.marketPriceText.getText().toString());
                                    DebugLog.error("change", "유효시간 : [" + Order_Change.this.ifdOrderFields.get(12) + "]----");
                                    DebugLog.error("change", "만료날짜 : [" + Order_Change.this.ifdOrderFields.get(13) + "]----" + Order_Change.this.expiryDay);
                                    DebugLog.error("change", "만료시간 : [" + Order_Change.this.ifdOrderFields.get(14) + "]----" + Order_Change.this.expiryTime);

                                    if (Order_Change.this.ifdOrderFields.size() >= 14) {
                                        DebugLog.error("change", "**********************2차 확인*****************************");
                                        DebugLog.error("change", "주문방법 : [" + Order_Change.this.ifdOrderFields.get(15) + "]----" + Order_Change.this.label);
                                        DebugLog.error("change", "종목이름 : [" + Order_Change.this.ifdOrderFields.get(16) + "]----" + Order_Change.this.symbolCode);
                                        DebugLog.error("change", "주문수량 : [" + Order_Change.this.ifdOrderFields.get(17) + "]----" + Order_Change.this.quantity);
                                        DebugLog.error("change", "주문타입 : [" + Order_Change.this.ifdOrderFields.get(18) + "]----" + Order_Change.this.orderMethod2);
                                        DebugLog.error("change", "주문매매 : [" + Order_Change.this.ifdOrderFields.get(19) + "]----" + Order_Change.this.secondOrderBroker + " ---- 1 : ASK,  2 : BID");
                                        DebugLog.error("change", "거래구분 : [" + Order_Change.this.ifdOrderFields.get(20) + "]----" + Order_Change.this.marketType2);
                                        DebugLog.error("change", "주문번호 : [" + Order_Change.this.ifdOrderFields.get(21) + "]----" + Order_Change.this.orderNo2);
                                        DebugLog.error("change", "주문가격 : [" + Order_Change.this.ifdOrderFields.get(22) + "]----" + Order_Change.this.orderPrice2);
                                        DebugLog.error("change", "조정가격 : [" + Order_Change.this.ifdOrderFields.get(23) + "]----" + Order_Change.this.adjPriceText);
                                        DebugLog.error("change", "주문상태 : [" + Order_Change.this.ifdOrderFields.get(24) + "]----" + Order_Change.this.orderStatus2);
                                        DebugLog.error("change", "스톱가격 : [" + Order_Change.this.ifdOrderFields.get(25) + "]----" + Order_Change.this.secondStopPrice);
                                        DebugLog.error("change", "유효기간 : [" + Order_Change.this.ifdOrderFields.get(26) + "]----" + Order_Change.this.expiryDate2 + " ---- 시장가 : " + Order_Change.this.marketPriceView2.getText().toString());
                                        DebugLog.error("change", "유효시간 : [" + Order_Change.this.ifdOrderFields.get(27) + "]----");
                                        DebugLog.error("change", "만료날짜 : [" + Order_Change.this.ifdOrderFields.get(28) + "]----" + Order_Change.this.expiryDay2);
                                        DebugLog.error("change", "만료시간 : [" + Order_Change.this.ifdOrderFields.get(29) + "]----" + Order_Change.this.expiryTime2);
                                        DebugLog.error("change", "********************************************************");
                                    }
                                }
                            } catch (Exception ignored) {}
                        }
                    });
                }
                break;

            // Clears the trade flag and closes only this screen, leaving orderSelectActivity in
            // place.
            case R.id.order_change_dlg_complete_btn_order_select:
                appInfo.setTradeEnabled(false);
                finish();
                break;

            // Both info.loginDialog and orderSelectActivity are dereferenced without a null check,
            // so both must be set before this button can be tapped.
            case R.id.order_change_dlg_complete_btn_position_select:
                intent = new Intent(this, Position_Select.class);
                startActivity(intent);
                this.overridePendingTransition(0, 0);

                // The title, bottom bar and menu are made visible again before this screen and the
                // order list close.
                this.info.titleVisible   = true;
                this.appInfo.bottomVisible  = true;
                this.appInfo.menuVisible    = true;
                this.info.loginDialog.dismiss();
                this.info.applyOrientationLock(this, 3);

                this.orderSelectActivity.finish();
                finish();
                break;

            case R.id.order_change_limit_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, limitPriceLabel.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_marketlimit_money:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, symbolCode), 0, 4);
                }
                break;

            // Closes only this screen; orderSelectActivity stays open.
            case R.id.order_change_navi_btn_back:
                this.overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.order_change_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, labelTvQ0.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_quantity:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, symbolCode), 0, 4);
                }
                break;

            case R.id.order_change_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    numericKeyboard.showKeypad(v, stopPriceLabel.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            // Every tab button restores the title, bottom bar and menu, starts its screen without
            // animation, then finishes both orderSelectActivity and this screen.
            // orderSelectActivity must be set.
            case R.id.order_change_tab_bar_btn_chart:
                this.appInfo.bottomVisible  = true;
                this.info.titleVisible   = true;
                this.appInfo.menuVisible    = true;

                startActivity(new Intent(this, Main_Chart.class));
                this.overridePendingTransition(0, 0);

                this.orderSelectActivity.finish();
                finish();
                break;

            case R.id.order_change_tab_bar_btn_close_open:
                this.appInfo.bottomVisible  = true;
                this.info.titleVisible   = true;
                this.appInfo.menuVisible    = true;

                startActivity(new Intent(this, Position_Select.class));
                this.overridePendingTransition(0, 0);

                this.orderSelectActivity.finish();
                finish();
                break;

            case R.id.order_change_tab_bar_btn_menu:
                this.appInfo.bottomVisible  = true;
                this.info.titleVisible   = true;
                this.appInfo.menuVisible    = true;

                startActivity(new Intent(this, Main_Menu.class));
                this.overridePendingTransition(0, 0);

                this.orderSelectActivity.finish();
                finish();
                break;

            case R.id.order_change_tab_bar_btn_news:
                this.appInfo.bottomVisible  = true;
                this.info.titleVisible   = true;
                this.appInfo.menuVisible    = true;

                startActivity(new Intent(this, Main_News.class));
                this.overridePendingTransition(0, 0);

                this.orderSelectActivity.finish();
                finish();
                break;

            case R.id.order_change_tab_bar_btn_sise_new:
                this.appInfo.bottomVisible  = true;
                this.info.titleVisible   = true;
                this.appInfo.menuVisible    = true;

                startActivity(new Intent(this, Main_Sise.class));
                this.overridePendingTransition(0, 0);

                this.orderSelectActivity.finish();
                finish();
                break;

            // Opens the first leg's expiration list (child 3). The list is rebuilt each time so
            // only the entry matching expireText shows the checked box.
            case R.id.order_change_ll_1_date2:
                if (canClick) {
                    // This method only ever sets allowDateClick to false, and does so whenever an
                    // expiration list is opened.
                    allowDateClick = false;
                    canClick = false;
                    // Taps are let through again one second later. Further taps on any date or GTD
                    // row in that window are ignored.
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    dateItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    // The adapter is notified after the rebuild; without it the list keeps showing
                    // the previous checks.
                    dateAdapter.notifyDataSetChanged();
                    // Seeds the picker with the current expiry so a later picker page starts from
                    // it.
                    datePicker.initDate(this, expireText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(3);
                    hideKeyboard();
                }
                break;

            // Sets fragmentState 1 so the picker's confirm writes the result back to gtdText.
            // Child 5 is the shared date/time picker.
            case R.id.order_change_ll_1_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    info.setFragmentState(1);
                    datePicker.initDate(this, gtdText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;

            // Opens the second leg's expiration list (child 4), checking the entry that matches
            // marketPriceView2.
            case R.id.order_change_ll_2_date:
                if (canClick) {
                    allowDateClick = false;
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    dateItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (marketPriceView2.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    dateAdapter.notifyDataSetChanged();
                    datePicker.initDate(this, marketPriceView2.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(4);
                    hideKeyboard();
                }
                break;

            // Sets pageIndex 1 so the picker's confirm writes the result back to gtdView2.
            case R.id.order_change_ll_2_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    info.setPageIndex(1);
                    datePicker.initDate(this, gtdView2.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;

            // Opens the single order's expiration list (child 2), checking the entry that matches
            // date2Text.
            case R.id.order_change_ll_date2:
                if (canClick) {
                    allowDateClick = false;
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    dateItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (date2Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    dateAdapter.notifyDataSetChanged();
                    datePicker.initDate(this, date2Text.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(2);
                    hideKeyboard();
                }
                break;

            // No routing flag is set here. The picker's confirm writes to gtdDateText only on its
            // changeExtra "1" path when orderFields.get(2) is "1", "2" or "3".
            case R.id.order_change_ll_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    datePicker.initDate(this, gtdDateText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;
        }

        // Runs after every click that passes the visibleFlag check, whatever the branch.
        DebugLog.error("test", "test : " + EventData.getPipByCurNo(this, symbolCode));
    }

}
