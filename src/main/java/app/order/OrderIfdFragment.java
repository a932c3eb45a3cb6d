/*
 * Drives the IFD order entry page, which takes a first order and a linked second order on the
 * opposite side, using a ViewFlipper whose child 0 is the form, child 1 a selection list and child
 * 2 a date picker. The form's confirm button copies the form into string fields and sends them
 * with sendOrderEntryFirst behind a progress dialog. onResponse handles service 8172 by swapping
 * the typed prices for server values and opening either the confirm dialog or a yes/no dialog. The
 * confirm dialog's order button sends the same fields with sendLinkedOrder, and service 8072 opens
 * a completion dialog that leaves for the order or position list. Each dialog uses the shared
 * app.loginDialog slot, so opening one dismisses whatever that slot held before.
 */
package app.order;

import app.torvanor.VendorRecord;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.EventData;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.IntCallback;
import app.ui.NormalListAdapter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.MainActivity2;
import jp.quarotia.nomurafx.Order_New;
import jp.quarotia.nomurafx.Order_Select;
import jp.quarotia.nomurafx.Position_Select;
import jp.quarotia.nomurafx.R;
import jp.quarotia.util.CustomPickerLayout;
import jp.quarotia.util.CustomRadio;
import jp.quarotia.util.SegmentedRadioGroup_BidAsk;

/**
 * Serves as its own listener for clicks, list picks, the side radio group, key events and the date
 * picker, so each handler below switches on the view or group that fired it.
 */
public class OrderIfdFragment extends BaseOrderFragment implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnKeyListener, IntCallback, CustomPickerLayout.PickerListener {

    /**
     * Parent of the fragment's activity, cast in onCreateView; its keyboardDialog is the custom
     * input pad that the edit-field taps open and hideKeyboard dismisses.
     */
    MainActivity2    hostActivity;
    /**
     * Looked up again on every onResponse; its selected tab decides whether a reply is handled by
     * this page at all.
     */
    Order_New        orderNewActivity;

    /**
     * listTarget records which form row opened the selection list (0 first order type, 1 first
     * expiration, 2 second order type, 3 second expiration) so onItemClick knows where to write
     * the pick. gtdIndex does the same for the date picker (0 first GTD row, 1 second). limitPips
     * and stopPips are the pip offsets of the saved price pattern, used by both price-filling
     * methods.
     */
    int            listTarget, limitPips, stopPips, gtdIndex;
    ListView       listView;
    /**
     * Rows shown by the selection list; cleared and rebuilt on each row tap, with the entry equal
     * to the row's current text marked by the checkbox drawable.
     */
    ArrayList<SelectItem> listItems;
    NormalListAdapter     listAdapter;

    Button    confirmButton, confirmOrderButton, confirmBackButton, orderSelectButton, positionSelectButton, pickerConfirmButton;
    CustomRadio     sideRadio;
    SharedPreferences    preferences;
    LayoutInflater       inflater;
    View           confirmView, completeView;

    /**
     * pricePattern holds the saved pattern name. The fields from orderCategory to gtdTime are the
     * order as captured by the form's confirm button; the same values feed the first send,
     * fillConfirmDialog and the final send, with the prices possibly replaced by the 8172 reply in
     * between.
     */
    String    pricePattern, orderCategory, productCode, lot,
            firstOrderType, sideValue, firstPrice, firstExpiration, firstExpiryDate, firstExpiryTime, secondOrderType, secondPrice, reservedFieldOne, reservedFieldTwo, secondExpiration, changePips, gtdDate, gtdTime;
    /**
     * Starts empty rather than null; set from the page manager's tag in onCreateView and from
     * onMessage.
     */
    String    instrument = "";
    TextView       confirmOrderTypeText, confirmNoText, confirmLotText, confirmPrice1Text, confirmExpiration1Text, confirmExpirationGtd1Text, confirmPrice2Label, confirmPrice2Text, confirmChangePrice2Text, confirmExpiration2Text, confirmExpirationGtd2Text, tradingUnitText, firstOrderLabel, secondOrderLabel, price2Label;
    EditText       lotEdit, price1Edit, price2Edit, changePrice2Edit;
    LinearLayout   lotLayout, orderType1Layout, bidAsk1Layout, price1Layout, expiration1Layout, expirationGtd1Layout, orderType2Layout, bidAsk2Layout, price2Layout, changePrice2Layout, expiration2Layout, expirationGtd2Layout;
    LinearLayout   confirmLotLayout, confirmBidAsk1Layout, confirmPrice1Layout, confirmExpiration1Layout, confirmExpirationGtd1Layout, confirmBidAsk2Layout, confirmPrice2Layout, confirmChangePrice2Layout, confirmExpiration2Layout, confirmExpirationGtd2Layout;
    ScrollView     inputScroll, confirmScroll;
    TextView     orderType1Text, orderType2Text, expiration1Text, expirationGtd1Text, expiration2Text, expirationGtd2Text;
    ImageView    bidAsk2Icon, confirmBidAsk1Icon, confirmBidAsk2Icon;
    SegmentedRadioGroup_BidAsk  sideGroup;
    ViewFlipper      viewFlipper;
    /**
     * isBid follows the side radio group and picks bid or ask rates in the price calculations.
     * clickable is a tap guard shared by the selection rows, the picker confirm and the list, each
     * of which clears it and sets it back after 1000 ms, so a second tap during a slide is
     * ignored.
     */
    boolean          isBid, clickable = true;
    CustomPickerLayout datePicker;

    /**
     * Stores the index under "num", which onCreate reads back into pageIndex.
     */
    public static OrderIfdFragment newInstance(int index) {
        OrderIfdFragment f = new OrderIfdFragment();
        Bundle args = new Bundle();
        args.putInt("num", index);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to page 0 when the fragment was created without arguments.
        pageIndex = getArguments() != null ? getArguments().getInt("num") : 0;
        DebugLog.debug("KSM", "onCreate" + String.valueOf(pageIndex));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_new_ifd_frag, container, false);

        // The flipper is navigated only by child index: 0 form, 1 selection list, 2 date picker.
        viewFlipper = v.findViewById(R.id.order_new_ifd_vf);
        viewFlipper.getChildAt(0).setBackgroundColor(Color.WHITE);
        viewFlipper.getChildAt(1).setBackgroundColor(Color.WHITE);

        listItems = new ArrayList<SelectItem>();
        listAdapter = new NormalListAdapter(getActivity(), R.layout.select_normal_item, listItems);
        listView = v.findViewById(R.id.order_new_ifd_lv_order_type_1);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // The fragment's activity is nested inside a parent activity; that parent must be a
        // MainActivity2, or this cast throws and the view is never built.
        hostActivity = (MainActivity2) getActivity().getParent();

        lotLayout = v.findViewById(R.id.order_new_ifd_input_ll_lot);
        lotEdit = v.findViewById(R.id.order_new_ifd_input_edit_lot);
        firstOrderLabel = v.findViewById(R.id.order_new_ifd_input_tv_first_order);
        secondOrderLabel = v.findViewById(R.id.order_new_ifd_input_tv_second_order);
        inputScroll = v.findViewById(R.id.order_new_ifd_input_sv);
        orderType1Layout = v.findViewById(R.id.order_new_ifd_input_ll_order_type_1);
        orderType1Text = v.findViewById(R.id.order_new_ifd_input_txt_order_type_1);
        bidAsk1Layout = v.findViewById(R.id.order_new_ifd_input_ll_bid_ask_1);
        sideGroup = v.findViewById(R.id.order_new_ifd_input_segment_target);
        price1Layout = v.findViewById(R.id.order_new_ifd_input_ll_price_1);
        price1Edit = v.findViewById(R.id.order_new_ifd_input_edit_price_1);
        expiration1Layout = v.findViewById(R.id.order_new_ifd_input_ll_expiration_date_1);
        expiration1Text = v.findViewById(R.id.order_new_ifd_input_txt_expiration_date_1);
        expirationGtd1Layout = v.findViewById(R.id.order_new_ifd_input_ll_expiration_date_gtd_1);
        expirationGtd1Text = v.findViewById(R.id.order_new_ifd_input_txt_expiration_date_gtd_1);
        orderType2Layout = v.findViewById(R.id.order_new_ifd_input_ll_order_type_2);
        orderType2Text = v.findViewById(R.id.order_new_ifd_input_txt_order_type_2);
        bidAsk2Layout = v.findViewById(R.id.order_new_ifd_input_ll_bid_ask_2);
        bidAsk2Icon = v.findViewById(R.id.order_new_ifd_input_iv_bid_ask_2);
        price2Layout = v.findViewById(R.id.order_new_ifd_input_ll_price_2);
        price2Label = v.findViewById(R.id.order_new_ifd_input_txt_price_2);
        price2Edit = v.findViewById(R.id.order_new_ifd_input_edit_price_2);
        changePrice2Layout = v.findViewById(R.id.order_new_ifd_input_ll_change_price_2);
        changePrice2Edit = v.findViewById(R.id.order_new_ifd_input_edit_change_price_2);
        expiration2Layout = v.findViewById(R.id.order_new_ifd_input_ll_expiration_date_2);
        expiration2Text = v.findViewById(R.id.order_new_ifd_input_txt_expiration_date_2);
        expirationGtd2Layout = v.findViewById(R.id.order_new_ifd_input_ll_expiration_date_gtd_2);
        expirationGtd2Text = v.findViewById(R.id.order_new_ifd_input_txt_expiration_date_gtd_2);
        confirmButton = v.findViewById(R.id.order_new_ifd_input_btn_confirm);
        tradingUnitText = v.findViewById(R.id.order_new_ifd_txt_tradingunit);

        // Edit fields get both click and key listeners: a click opens the custom pad when it is
        // enabled, a key listener hides the soft keyboard on Enter.
        lotEdit.setOnClickListener(this);
        orderType1Layout.setOnClickListener(this);
        price1Edit.setOnClickListener(this);
        expiration1Layout.setOnClickListener(this);
        expirationGtd1Layout.setOnClickListener(this);
        orderType2Layout.setOnClickListener(this);
        price2Edit.setOnClickListener(this);
        changePrice2Edit.setOnClickListener(this);
        expiration2Layout.setOnClickListener(this);
        expirationGtd2Layout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sideGroup.setOnCheckedChangeListener(this);
        lotEdit.setOnKeyListener(this);
        price1Edit.setOnKeyListener(this);
        price2Edit.setOnKeyListener(this);
        changePrice2Edit.setOnKeyListener(this);

        // With the custom keypad the edit fields must not open the soft keyboard
        if (INFORMATION.autoRotateEnabled) {
            lotEdit.setFocusable(false);
            price1Edit.setFocusable(false);
            price2Edit.setFocusable(false);
            changePrice2Edit.setFocusable(false);
            lotEdit.setCursorVisible(false);
            price1Edit.setCursorVisible(false);
            price2Edit.setCursorVisible(false);
            changePrice2Edit.setCursorVisible(false);
        }

        pickerConfirmButton = v.findViewById(R.id.order_new_ifd_picker_btn_confirm_1);
        pickerConfirmButton.setOnClickListener(this);

        datePicker = v.findViewById(R.id.order_new_ifd_picker_1);
        // The picker starts at the current time; its value is replaced from the matching GTD text
        // each time a GTD row is opened.
        datePicker.setup(getActivity(), Calendar.getInstance(), false);
        datePicker.setPickerListener(this);

        // Starts the form as if the first entry of each order-type list were picked: first price,
        // expiration and GTD rows hidden, change-price row hidden, and the second GTD row decided
        // by the expiration text the layout holds at this point.
        setOrderTypeVisibility(0);
        updateExpiryVisibility(0);

        // Saved order settings supply the default lot, time in force, price pattern and side. With
        // no saved time in force, both expiration rows show the third entry of arrExpirationDate.
        preferences = getActivity().getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
        lotEdit.setText(preferences.getString("LOT", "1"));
        expiration1Text.setText(preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
        // The GTD rows start from app.getDateString(5); whatever text sits in these rows is later
        // split on spaces by the form's confirm button, which reads a first and a second token.
        expirationGtd1Text.setText(app.getDateString(5));
        // The change-price field starts at 50; its row is shown only when the third second-order
        // type is chosen, but the value is captured either way.
        changePrice2Edit.setText("50");
        expiration2Text.setText(preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
        // Compares the saved time in force with the fourth expiration entry, the entry that
        // reveals a GTD row throughout this class. With nothing saved the default is the first
        // entry, so the row stays hidden.
        if (preferences.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[0]).equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
            expirationGtd2Layout.setVisibility(View.VISIBLE);
        }
        expirationGtd2Text.setText(app.getDateString(5));

        // The four arrPricePattern entries map to pip offsets: the first to 0/0, the others to
        // saved limit/stop pairs defaulting to 50/25, 100/50 and 200/100. A saved name matching
        // none of them leaves both offsets unchanged, which is 0 on a new fragment. The first
        // pattern also switches both price methods into clear-only mode.
        pricePattern = preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);
        if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            limitPips = 0;
            stopPips  = 0;
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[1])) {
            limitPips = preferences.getInt("PATTERN_A_LIMIT", 50);
            stopPips  = preferences.getInt("PATTERN_A_STOP", 25);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[2])) {
            limitPips = preferences.getInt("PATTERN_B_LIMIT", 100);
            stopPips  = preferences.getInt("PATTERN_B_STOP", 50);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[3])) {
            limitPips = preferences.getInt("PATTERN_C_LIMIT", 200);
            stopPips  = preferences.getInt("PATTERN_C_STOP", 100);
        }

        // A SIDE of "false", or no saved side, toggles child 1 of the group; any other text
        // toggles child 0. The change listener is already registered, so if this changes the
        // checked button, onCheckedChanged sets isBid and recomputes prices with the preferences
        // loaded above.
        if (preferences.getString("SIDE", "false").equals("false")) {
            sideRadio = (CustomRadio) sideGroup.getChildAt(1);
            sideRadio.toggle();
        } else {
            sideRadio = (CustomRadio) sideGroup.getChildAt(0);
            sideRadio.toggle();
        }

        // If getTag throws here, instrument is set to the empty string and the view is still
        // returned.
        try {
            instrument = pageManager.getTag();
        } catch (Exception e) {
            instrument = "";
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops references to views, dialog views and captured order fields; the list adapter
        // recycles its own views before being cleared.
        viewFlipper          = null;
        listItems            = null;
        listAdapter.recycleViews();
        listAdapter          = null;
        listView             = null;
        preferences          = null;
        pricePattern         = null;
        limitPips            = 0; 
        stopPips             = 0; 
        orderCategory        = null;
        productCode          = null;
        lot                  = null;
        firstOrderType       = null;
        sideValue            = null;
        firstPrice           = null;
        firstExpiration      = null;
        firstExpiryDate      = null;
        firstExpiryTime      = null;
        secondOrderType      = null;
        secondPrice          = null;
        reservedFieldOne     = null;
        reservedFieldTwo     = null;
        secondExpiration     = null;
        changePips           = null;
        gtdDate              = null;
        gtdTime              = null;
        inputScroll          = null;
        lotLayout            = null;
        lotEdit              = null;
        firstOrderLabel      = null;
        secondOrderLabel     = null;
        orderType1Layout     = null;
        orderType1Text       = null;
        bidAsk1Layout        = null;
        sideGroup            = null;
        price1Layout         = null;
        price1Edit           = null;
        expiration1Layout    = null;
        expiration1Text      = null;
        expirationGtd1Layout = null;
        expirationGtd1Text   = null;
        orderType2Layout     = null;
        orderType2Text       = null;
        bidAsk2Layout        = null;
        bidAsk2Icon          = null;
        price2Layout         = null;
        price2Label          = null;
        price2Edit           = null;
        changePrice2Layout   = null;
        changePrice2Edit     = null;
        expiration2Layout    = null;
        expiration2Text      = null;
        expirationGtd2Layout = null;
        expirationGtd2Text   = null;
        confirmButton        = null;
        sideRadio            = null;
        tradingUnitText      = null;
        inflater             = null;
        confirmView          = null;
        completeView         = null;
        confirmScroll        = null;
        confirmOrderTypeText = null;
        confirmNoText        = null;
        confirmLotLayout     = null;
        confirmLotText       = null;
        confirmBidAsk1Layout = null;
        confirmBidAsk1Icon   = null;
        confirmPrice1Layout  = null;
        confirmPrice1Text    = null;
        confirmExpiration1Layout    = null;
        confirmExpiration1Text      = null;
        confirmExpirationGtd1Layout = null;
        confirmExpirationGtd1Text   = null;
        confirmBidAsk2Layout    = null;
        confirmBidAsk2Icon      = null;
        confirmPrice2Layout     = null;
        confirmPrice2Label      = null;
        confirmPrice2Text       = null;
        confirmChangePrice2Layout   = null;
        confirmChangePrice2Text     = null;
        confirmExpiration2Layout    = null;
        confirmExpiration2Text      = null;
        confirmExpirationGtd2Layout = null;
        confirmExpirationGtd2Text   = null;
        confirmOrderButton   = null;
        confirmBackButton    = null;
        orderSelectButton    = null;
        positionSelectButton = null;
        datePicker           = null;
        pickerConfirmButton  = null;

        // The flipper is found through the activity because the viewFlipper field was cleared
        // above.
        AppUtils.recycleView(getActivity().findViewById(R.id.order_new_ifd_vf));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes both keyboards and switches the flipper back to the form with the none animation,
        // so a page left on the list or picker reopens on the form.
        hideKeyboard();
        
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        viewFlipper.setDisplayedChild(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Reads the trading unit for the current tag; any failure, such as no tag yet, is
            // swallowed and leaves the previous text.
            tradingUnitText.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(getActivity(), pageManager.getTag())));
        } catch (Exception e) {
        }

        // Re-enables the form's confirm button on every resume, clearing a disabled state left by
        // a send that got no reply.
        confirmButton.setEnabled(true);
    }

    @Override
    public void onPacket(int service, int mode, byte[] reqData) {
        super.onPacket(service, mode, reqData);

        // For either order service, a mode of 100 or more re-enables the form's confirm button
        // after 500 ms; smaller modes leave the button as it is.
        if (service==8172 || service==8072) {
            if (mode >= 100) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onResponse(int service, byte[] reqData, Object object) {
        super.onResponse(service, reqData, object);

        // Responses are only handled while the IFD page is the current one
        orderNewActivity = (Order_New) getActivity().getParent();
        if (orderNewActivity.getSelectedTab() != 2) return;

        // The record is decoded on the handler from the start of reqData in little-endian order,
        // and its return code chooses the next dialog.
        if (service == 8172) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    VendorRecord orderRecord = new VendorRecord();
                    // Wraps only orderRecord.size() bytes from offset 0, so reqData must be at
                    // least that long or wrap throws.
                    orderRecord.setByteBuffer(ByteBuffer.wrap(reqData, 0, orderRecord.size()).order(SocketClient.littleEndian), 0);
                    final String returnCode = orderRecord.text19.get();
                    final String errorPrice = orderRecord.text12.get().trim(); 
                    final String marketPrice = orderRecord.text18.get().trim();
                    String errorCode  = orderRecord.textF.get().trim();
                    String marketCode = orderRecord.textL.get().trim();

                    // The progress dialog from the send is closed 700 ms later, while any dialog
                    // opened below appears after its own 200 ms delay.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    try {
                                        progressDialog.dismiss();
                                        getActivity().removeDialog(9);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }, 700);

                    // Replaces the typed prices with the reply's values so the confirm dialog and
                    // the final send use them. The first leg keeps its typed text for the first
                    // order type and takes errorPrice or marketPrice for the second and third. The
                    // second leg takes errorCode for the first type and marketCode for the other
                    // two.
                    if (!firstOrderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
                        if (firstOrderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1])) {
                            firstPrice = errorPrice;
                        } else if (firstOrderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2])) {
                            firstPrice = marketPrice;
                        }   
                    }

                    if (secondOrderType.equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[0])) {
                        secondPrice = errorCode;
                    } else if (secondOrderType.equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[1])) {
                        secondPrice = marketCode;
                    } else if (secondOrderType.equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
                        secondPrice = marketCode;
                    }

                    // Return code "0" opens the confirm dialog directly; "1" and "2" ask once
                    // before it; "3" asks twice, since its yes opens the "2" dialog. Any other
                    // code opens no dialog and the form's confirm button stays disabled until
                    // onPacket or onResume enables it.
                    if (returnCode.trim().equals("0")) {
                        showConfirmDialog();
                    } else if (returnCode.trim().equals("1")) {
                        showActionDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    } else if (returnCode.trim().equals("2")) {
                        showActionDialog(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
                    } else if (returnCode.trim().equals("3")) {
                        showActionDialog(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }
                }
            });
        } else if (service == 8072) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    try {
                                        progressDialog.dismiss();
                                        getActivity().removeDialog(9);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    }, 700);

                    showCompleteDialog();
                }
            });
        }
    }

    /**
     * Shows a yes/no dialog in the shared app.loginDialog slot, with message as its text. Yes with
     * index 1 or 2 opens the confirm dialog; yes with index 3 opens the index-2 dialog, so index 3
     * needs two yeses. No re-enables the form's confirm button and hands orientation back through
     * applyOrientationLock, as the back button does.
     */
    public void showActionDialog(final int messageIndex, final String title, final String message) {
        // Whatever dialog holds the slot is closed first; an exception while closing is ignored.
        try {
            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

        app.loginDialog = new CustomDialog.Builder(getActivity())
        .setTitle(message)
        .setCancelable(false)
        .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // autoStart is cleared and set back after 500 ms, the same pulse used by the other
                // order actions in this class.
                app.autoStart = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);
                if (messageIndex == 1 || messageIndex == 2) {
                    showConfirmDialog();
                } else if (messageIndex == 3) {
                    showActionDialog(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
                }
            }
        })
        .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);
            }
        })
        .create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        // Shown after 200 ms; a NullPointerException at that moment is swallowed and no dialog
        // appears.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    app.loginDialog.show();
                } catch (NullPointerException e) {
                }
            }
        }, 200);
    }

    /**
     * Closes the system keyboard for all four edit fields and the host's custom pad;
     * hostActivity.keyboardDialog must not be null.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(price1Edit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(price2Edit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(changePrice2Edit.getWindowToken(), 0);

        if (hostActivity.keyboardDialog.isShowing()) {
            hostActivity.keyboardDialog.dismiss();
        }
    }

    /**
     * index is a position in arrOrderType_FirstOrder. Position 0 hides the price, expiration and
     * GTD rows; 1 or 2 show price and expiration and show the GTD row only when the expiration
     * text equals the fourth arrExpirationDate entry. Any other value changes nothing.
     */
    public void setOrderTypeVisibility(int index) {
        if (index == 0) {
            price1Layout.setVisibility(View.GONE);
            expiration1Layout.setVisibility(View.GONE);
            expirationGtd1Layout.setVisibility(View.GONE);
        } else if (index == 1 || index == 2) {
            price1Layout.setVisibility(View.VISIBLE);
            expiration1Layout.setVisibility(View.VISIBLE);
            if (expiration1Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                expirationGtd1Layout.setVisibility(View.VISIBLE);
            } else {
                expirationGtd1Layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the completion dialog; its two buttons are routed back through onClick, which closes
     * the dialog and leaves for the order or position list.
     */
    public void showCompleteDialog() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        completeView = inflater.inflate(R.layout.order_new_ifd_dlg_complete, null);
        orderSelectButton = completeView.findViewById(R.id.order_new_ifd_dlg_complete_btn_order_select);
        positionSelectButton = completeView.findViewById(R.id.order_new_ifd_dlg_complete_btn_position_select);
        orderSelectButton.setOnClickListener(this);
        positionSelectButton.setOnClickListener(this);

        try {
            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

        app.loginDialog = new CustomDialog.Builder(getActivity())
        .setContentView(completeView)
        .setCancelable(false)
        .create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    app.loginDialog.show();
                } catch (NullPointerException e) {
                }
            }
        }, 200);
    }

    /**
     * Builds the confirm dialog from the captured order fields, so it must run only after the
     * form's confirm button has filled them. Its order and back buttons are routed back through
     * onClick.
     */
    public void showConfirmDialog() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmView = inflater.inflate(R.layout.order_new_ifd_dlg_confirm, null);
        confirmOrderTypeText = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_order_type);
        confirmNoText = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_curno);
        confirmLotLayout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_lot);
        confirmLotText   = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_lot);
        confirmScroll    = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_sv);
        confirmBidAsk1Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_bid_ask_1);
        confirmBidAsk1Icon   = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_iv_bid_ask_1);
        confirmPrice1Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_price_1);
        confirmPrice1Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_price_1);
        confirmExpiration1Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_expiration_date_1);
        confirmExpiration1Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_expiration_date_1);
        confirmExpirationGtd1Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_expiration_date_gtd_1);
        confirmExpirationGtd1Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_expiration_date_gtd_1);
        confirmBidAsk2Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_bid_ask_2);
        confirmBidAsk2Icon   = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_iv_bid_ask_2);
        confirmPrice2Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_price_2);
        confirmPrice2Label = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_txt_price_2);
        confirmPrice2Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_price_2);
        confirmChangePrice2Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_change_price_2);
        confirmChangePrice2Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_change_price_2);
        confirmExpiration2Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_expiration_date_2);
        confirmExpiration2Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_expiration_date_2);
        confirmExpirationGtd2Layout = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_ll_expiration_date_gtd_2);
        confirmExpirationGtd2Text = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_tv_expiration_date_gtd_2);
        confirmOrderButton  = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_btn_order);
        confirmBackButton   = confirmView.findViewById(R.id.order_new_ifd_dlg_confirm_btn_back);
        confirmOrderButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);

        // Buttons stay disabled briefly to avoid accidental double taps
        confirmOrderButton.setEnabled(false);
        confirmBackButton.setEnabled(false);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                confirmOrderButton.setEnabled(true);
                confirmBackButton.setEnabled(true);
            }
        }, 700);

        // Filled before the dialog is created, so it opens with the values already in place.
        fillConfirmDialog();

        try {
            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }

        app.loginDialog = new CustomDialog.Builder(getActivity())
        .setContentView(confirmView)
        .setCancelable(false)
        .create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    app.loginDialog.show();
                } catch (NullPointerException e) {
                }
            }
        }, 200);
    }

    /**
     * Needs every captured field non-null, and lot and the trading unit for productCode as integer
     * text, or a parse throws here.
     */
    public void fillConfirmDialog() {
        // The first order type's position in arrOrderType_FirstOrder decides the rows: position 0
        // hides price and both expiration rows, any other shows the first GTD row only for the
        // fourth expiration entry.
        if (firstOrderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
            confirmPrice1Layout.setVisibility(View.GONE);
            confirmExpiration1Layout.setVisibility(View.GONE);
            confirmExpirationGtd1Layout.setVisibility(View.GONE);
        } else {
            if (firstExpiration.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                confirmExpirationGtd1Layout.setVisibility(View.VISIBLE);
            } else {
                confirmExpirationGtd1Layout.setVisibility(View.GONE);
            }
        }

        // The third second-order type relabels the price as the stop price and shows the change
        // row, matching the form's labels.
        if (secondOrderType.equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
            confirmPrice2Label.setText(getString(R.string.order_oco_stop_price));
            confirmChangePrice2Layout.setVisibility(View.VISIBLE);
        } else {
            confirmPrice2Label.setText(getString(R.string.order_price));
            confirmChangePrice2Layout.setVisibility(View.GONE);
        }

        if (secondExpiration.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
            confirmExpirationGtd2Layout.setVisibility(View.VISIBLE);
        } else {
            confirmExpirationGtd2Layout.setVisibility(View.GONE);
        }

        confirmOrderTypeText.setText("IFD   " + firstOrderType + "-" + secondOrderType + getString(R.string.oco_order));
        confirmNoText.setText(AppUtils.toMiniFormat(productCode));
        // Shows the total amount as lot times the trading unit: lot "3" with a unit of "10000"
        // gives 30000 before formatInt.
        confirmLotText.setText(INFORMATION.formatInt(String.valueOf(Integer.parseInt(lot) * Integer.parseInt(EventData.findEventByCurNo(getActivity(), productCode).getTradingUnit()))));

        // The two legs always take opposite sides: "true" shows the bid icon first and the ask
        // icon second, any other text the reverse.
        if (sideValue.equals("true")) {
            confirmBidAsk1Icon.setImageResource(R.drawable.img_icon_bid);
        } else {
            confirmBidAsk1Icon.setImageResource(R.drawable.img_icon_ask);
        }

        confirmPrice1Text.setText(firstPrice);

        // For the first order type the expiration is shown as DAY, whatever the expiration row
        // held when captured.
        if (firstOrderType.equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
            confirmExpiration1Text.setText("DAY");
        } else {
            confirmExpiration1Text.setText(firstExpiration);
        }

        // Joins the split GTD date and time tokens with three spaces for display.
        confirmExpirationGtd1Text.setText(firstExpiryDate + "   " + firstExpiryTime);

        if (sideValue.equals("true")) {
            confirmBidAsk2Icon.setImageResource(R.drawable.img_icon_ask);
        } else {
            confirmBidAsk2Icon.setImageResource(R.drawable.img_icon_bid);
        }

        confirmPrice2Text.setText(secondPrice);
        // Parsing normalises the pips text, so "050" shows as "50 pips"; text that is not an
        // integer, including an empty field, is shown as typed, giving " pips" when empty.
        try {
            confirmChangePrice2Text.setText(String.valueOf(Integer.parseInt(changePips)) + " pips");
        } catch (NumberFormatException e) {
            confirmChangePrice2Text.setText(changePips + " pips");
        }
        confirmExpiration2Text.setText(secondExpiration);
        confirmExpirationGtd2Text.setText(gtdDate + "   " + gtdTime);
    }

    /**
     * Refills the price fields after a change. Under the first price pattern nothing is computed:
     * self clears both fields, otherwise target clears price1 and no target clears price2. Under
     * any other pattern both prices are recomputed from the last quote packet and the flags are
     * ignored.
     */
    public void updatePriceFields(boolean self, boolean target) {
        if (preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            if (self) {
                price1Edit.setText("");
                price2Edit.setText("");
            } else if (target) {
                price1Edit.setText("");
            } else if (target == false) {
                price2Edit.setText("");
            }
        } else {
            // First leg by position in arrOrderType_FirstOrder: 0 copies the bid or ask rate; 1
            // adds limitPips steps to a bid and subtracts them from an ask; 2 subtracts stopPips
            // steps from a bid and adds them to an ask. A step is the value from
            // getOfferPricePerByCurNo and getPipByCurNo sets the decimals. Example: bid 150.000,
            // step 0.001, 3 decimals, position 1, limitPips 50 gives "150.050".
            if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate)));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate)));
                }
            } else if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            }

            // The second leg is derived from the price1 text just written, so price1 must be set
            // first and must parse. Position 0 adds limitPips steps on ask and subtracts on bid;
            // positions 1 and 2 subtract stopPips steps on ask and add on bid. Continuing the
            // example with bid and position 0: 150.050 minus 0.050 gives "150.000".
            if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[0])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[1])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            }
        }
    }

    /**
     * Same price rules as updatePriceFields except under the first price pattern, where self
     * leaves both fields as typed, so a side change keeps them. Without self, target clears price1
     * and no target clears price2.
     */
    public void refreshPriceFields(boolean self, boolean target) {
        if (preferences.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            if (!self) {
                if (target) {
                    price1Edit.setText("");
                } else {
                    price2Edit.setText("");
                }
            }
        } else {
            if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[0])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate)));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate)));
                }
            } else if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[1])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[2])) {
                if (isBid) {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price1Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            }

            if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[0])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[1])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            } else if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[2])) {
                if (isBid == false) {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                } else {
                    price2Edit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", (Double.parseDouble(price1Edit.getText().toString()) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag()))))));
                }
            }
        }
    }

    /**
     * index is a position in arrOrderType_SecondOrder: the change-price row shows only for
     * position 2 and above. The second GTD row follows the current second expiration text, not the
     * index.
     */
    public void updateExpiryVisibility(int index) {
        if (index == 0 || index == 1) {
            changePrice2Layout.setVisibility(View.GONE);
        } else {
            changePrice2Layout.setVisibility(View.VISIBLE);
        }

        if (expiration2Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
            expirationGtd2Layout.setVisibility(View.VISIBLE);
        } else {
            expirationGtd2Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Choosing a side sets isBid, shows the opposite side's icon on the second leg and
        // recomputes prices; under the first price pattern the typed prices are kept.
        if (group == sideGroup) {
            switch (checkedId) {
            case R.id.order_new_ifd_input_segment_btn_bid:
                isBid = true;
                bidAsk2Icon.setImageResource(R.drawable.img_icon_ask);
                refreshPriceFields(true, true);
                break;
            case R.id.order_new_ifd_input_segment_btn_ask:
                isBid = false;
                bidAsk2Icon.setImageResource(R.drawable.img_icon_bid);
                refreshPriceFields(true, true);
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; the form rows, picker button and input buttons are
        // registered in onCreateView, the dialog buttons when their dialogs are built.
        switch (view.getId()) {
        case R.id.order_new_ifd_input_ll_order_type_1: 
            // The 1000 ms guard stops a quick second tap from rebuilding the list while the
            // flipper is sliding.
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                hideKeyboard();
                // listTarget 0 sends the pick to the first order type; the list is rebuilt from
                // arrOrderType_FirstOrder before sliding to child 1.
                listTarget = 0;
                listItems.clear();
                for (int i = 0; i < getResources().getStringArray(R.array.arrOrderType_FirstOrder).length; i++) {
                    if (orderType1Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i])) {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i], R.drawable.img_checkbox_on));
                    } else {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_FirstOrder)[i], R.drawable.fill));
                    }
                }
                listAdapter.notifyDataSetChanged();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(1);

                // Tells the listener the form is hidden; it hears true again when the flipper
                // returns to child 0.
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_input_ll_expiration_date_1: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                hideKeyboard();
                // listTarget 1 sends the pick to the first expiration row.
                listTarget = 1;
                listItems.clear();
                for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                    if (expiration1Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                    } else {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                    }
                }
                listAdapter.notifyDataSetChanged();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(1);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_input_ll_expiration_date_gtd_1: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                // gtdIndex 0 makes the picker confirm write to the first GTD text, which also
                // presets the picker.
                gtdIndex = 0;
                datePicker.setDate(getActivity(), expirationGtd1Text.getText().toString());
                hideKeyboard();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(2);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_input_ll_order_type_2: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                hideKeyboard();
                // listTarget 2 sends the pick to the second order type.
                listTarget = 2;
                listItems.clear();
                for (int i = 0; i < getResources().getStringArray(R.array.arrOrderType_SecondOrder).length; i++) {
                    if (orderType2Text.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[i])) {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_SecondOrder)[i], R.drawable.img_checkbox_on));
                    } else {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrOrderType_SecondOrder)[i], R.drawable.fill));
                    }
                }
                listAdapter.notifyDataSetChanged();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(1);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_input_ll_expiration_date_2: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                hideKeyboard();
                // listTarget 3 sends the pick to the second expiration row.
                listTarget = 3;
                listItems.clear();
                for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                    if (expiration2Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                    } else {
                        listItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                    }
                }
                listAdapter.notifyDataSetChanged();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(1);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_input_ll_expiration_date_gtd_2: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                // gtdIndex 1 makes the picker confirm write to the second GTD text.
                gtdIndex = 1;
                datePicker.setDate(getActivity(), expirationGtd2Text.getText().toString());
                hideKeyboard();
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                viewFlipper.setDisplayedChild(2);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
            break;
        case R.id.order_new_ifd_picker_btn_confirm_1: 
            if (clickable) {
                clickable = false;
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        clickable = true;
                    }
                }, 1000);

                // Writes the picked date only to the row that opened the picker, then slides back
                // to the form with the reverse animation.
                if (gtdIndex == 0) {
                    expirationGtd1Text.setText(datePicker.getDateValue());
                } else if (gtdIndex == 1) {
                    expirationGtd2Text.setText(datePicker.getDateValue());
                }

                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
                viewFlipper.setDisplayedChild(0);

                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(true);
                }
            }
            break;
        // The custom input pad opens only when INFORMATION.autoRotateEnabled is set. Otherwise the
        // tap does nothing here, and the field uses the soft keyboard.
        case R.id.order_new_ifd_input_edit_lot: 
            if (INFORMATION.autoRotateEnabled) {
                hostActivity.keyboardDialog.showFor(view, getString(R.string.order_lot), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 4);
            }
            break;
        case R.id.order_new_ifd_input_edit_price_1:
            if (INFORMATION.autoRotateEnabled) {
                hostActivity.keyboardDialog.showFor(view, getString(R.string.order_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
            }
            break;
        case R.id.order_new_ifd_input_edit_price_2:
            if (INFORMATION.autoRotateEnabled) {
                // The pad title follows price2Label's current text, so it reads as the stop price
                // after that relabelling.
                hostActivity.keyboardDialog.showFor(view, price2Label.getText().toString(), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
            }
            break;
        case R.id.order_new_ifd_input_edit_change_price_2:
            if (INFORMATION.autoRotateEnabled) {
                hostActivity.keyboardDialog.showFor(view, getString(R.string.adj_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 3);
            }
            break;
        // Final order: dismisses the confirm dialog and sends the captured fields through
        // sendIfdNewOrder. When session.isOpen() is false, nothing is sent and the confirm button
        // is re-enabled.
        case R.id.order_new_ifd_dlg_confirm_btn_order: 
            // The confirm dialog is closed before anything is sent, whether or not the session is
            // open.
            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
            if (session.isOpen()) {
                app.autoStart = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);

                // The form's confirm button stays disabled until onPacket, onResume, the back button,
                // a completion button or a failed send re-enables it.
                confirmButton.setEnabled(false);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Orientation is pinned to portrait for the request; the back and no paths
                        // hand it back through applyOrientationLock, and so does a failure while
                        // sending.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }
                            }
                            progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                            progressDialog.show();
                            // Sends the same order fields in the same order as the first send;
                            // only the request method differs, and prices may now be the reply's
                            // values.
                            RequestBuilder.OrderRequests.sendLinkedOrder(false, pageManager.getListener(), app, orderCategory, productCode, lot,
                                    firstOrderType, sideValue, firstPrice, firstExpiration, firstExpiryDate, firstExpiryTime,
                                    secondOrderType, secondPrice, reservedFieldOne, reservedFieldTwo, secondExpiration,
                                    changePips, gtdDate, gtdTime);
                        } catch (Exception e) {
                            // Any exception while showing the progress dialog or sending closes
                            // the progress dialog and restores the button and orientation, so the
                            // form stays usable.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            confirmButton.setEnabled(true);
                            app.applyOrientationLock(getActivity(), 3);
                        }
                    }
                });
            } else {
                confirmButton.setEnabled(true);
            }
            break;
        case R.id.order_new_ifd_dlg_confirm_btn_back: 
            // Back returns to the form without sending; the captured fields stay until the next
            // confirm overwrites them.
            if (app.loginDialog != null && app.loginDialog.isShowing()) app.loginDialog.dismiss();
            confirmButton.setEnabled(true);
            app.applyOrientationLock(getActivity(), 3);
            break;
        case R.id.order_new_ifd_dlg_complete_btn_order_select: 
            // Both completion buttons close the dialog, re-enable the confirm button and replace
            // this activity with a list screen, with no transition animation.
            app.autoStart = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.autoStart = true;
                }
            }, 500);

            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
            confirmButton.setEnabled(true);

            Intent intent = new Intent(getActivity(), Order_Select.class);
            // The order list is opened with a blank condition and app.getDateString(4) under
            // ORDER_SELECT_TODAY.
            intent.putExtra("ORDER_SELECT_CONDITION", " ");
            intent.putExtra("ORDER_SELECT_TODAY", app.getDateString(4));
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            break;
        case R.id.order_new_ifd_dlg_complete_btn_position_select: 
            app.autoStart = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    app.autoStart = true;
                }
            }, 500);

            if (app.loginDialog != null) {
                if (app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
            }
            confirmButton.setEnabled(true);

            startActivity(new Intent(getActivity(), Position_Select.class));
            getActivity().overridePendingTransition(0, 0);
            getActivity().finish();
            break;
        // Captures the form into the order fields and sends them through sendIfdOrderRequest
        // behind a progress dialog. These fields are what fillConfirmDialog and the order button
        // use later. When session.isOpen() is false, nothing is captured or sent.
        case R.id.order_new_ifd_input_btn_confirm:
            if (session.isOpen()) {
                app.autoStart = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);
                confirmButton.setEnabled(false);
                hideKeyboard();

                // orderCategory is fixed at "4" for this page; productCode comes from the last
                // quote packet, not from the instrument field.
                orderCategory        = "4";
                productCode          = pageManager.getLastPacket().currencyPair;
                lot                  = lotEdit.getText().toString();
                firstOrderType       = orderType1Text.getText().toString();
                // The side travels as the text "true" or "false"; fillConfirmDialog compares it
                // against "true".
                sideValue            = String.valueOf(isBid);
                firstPrice           = price1Edit.getText().toString();
                firstExpiration      = expiration1Text.getText().toString();

                // The GTD text holds the date and the time separated by a space
                StringTokenizer tup1 = new StringTokenizer(expirationGtd1Text.getText().toString(), " ");
                String array1        = null;
                // The array is sized by the token count, so the text needs at least two tokens or
                // reading index 1 throws; tokens after the second are dropped.
                String[] arrList1    = new String[tup1.countTokens()];
                int i1               = 0;
                while(tup1.hasMoreElements()) {
                    array1           = tup1.nextToken();
                    arrList1[i1]     = array1;
                    i1               = i1+1;
                }
                firstExpiryDate      = arrList1[0];
                firstExpiryTime      = arrList1[1];
                secondOrderType      = orderType2Text.getText().toString();
                secondPrice          = price2Edit.getText().toString();

                // The two reserved fields are always sent empty.
                reservedFieldOne     = "";
                reservedFieldTwo     = "";
                secondExpiration     = expiration2Text.getText().toString();
                // Change pips is captured even when its row is hidden, so the default 50 is sent
                // with the first two second-order types too.
                changePips           = changePrice2Edit.getText().toString();

                StringTokenizer tup2 = new StringTokenizer(expirationGtd2Text.getText().toString(), " ");
                String array2        = null;
                String[] arrList2    = new String[tup2.countTokens()];
                int i2               = 0;
                while(tup2.hasMoreElements()) {
                    array2           = tup2.nextToken();
                    arrList2[i2]     = array2;
                    i2               = i2+1;
                }
                gtdDate              = arrList2[0];
                gtdTime              = arrList2[1];

                // Posted so the orientation lock and progress dialog run after the click handler
                // returns.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        try {
                            if (progressDialog != null) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }
                            }
                            progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                            progressDialog.show();
                            RequestBuilder.OrderRequests.sendOrderEntryFirst(false, pageManager.getListener(), app, orderCategory, productCode, lot,
                                    firstOrderType, sideValue, firstPrice, firstExpiration, firstExpiryDate, firstExpiryTime,
                                    secondOrderType, secondPrice, reservedFieldOne, reservedFieldTwo, secondExpiration,
                                    changePips, gtdDate, gtdTime);
                        } catch (Exception e) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            confirmButton.setEnabled(true);
                            app.applyOrientationLock(getActivity(), 3);
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Writes the tapped entry to the row chosen by listTarget, then slides back to the form;
        // guarded by the shared 1000 ms tap flag.
        if (clickable) {
            clickable = false;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    clickable = true;
                }
            }, 1000);
            if (listTarget == 0) {
                orderType1Text.setText(getResources().getStringArray(R.array.arrOrderType_FirstOrder)[position]);
                // Visibility is updated before prices; target true makes the first price pattern
                // clear only price1, others recompute both.
                setOrderTypeVisibility(position);
                updatePriceFields(false, true);
            } else if (listTarget == 1) {
                expiration1Text.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
                // Position 3 is the GTD entry: the row is shown and, after 100 ms so it has been
                // laid out, the form scrolls down by the heights of the first-order label and
                // order-type row.
                if (position == 3) {
                    expirationGtd1Layout.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputScroll.smoothScrollTo(0, (firstOrderLabel.getHeight()+orderType1Layout.getHeight()));
                        }
                    }, 100);
                } else {
                    expirationGtd1Layout.setVisibility(View.GONE);
                }
            } else if (listTarget == 2) {
                orderType2Text.setText(getResources().getStringArray(R.array.arrOrderType_SecondOrder)[position]);
                updateExpiryVisibility(position);

                // Position 2 relabels price2 as the stop price, matching fillConfirmDialog and the
                // pad title.
                if (position == 2) {
                    price2Label.setText(getString(R.string.order_oco_stop_price));
                } else {
                    price2Label.setText(getString(R.string.order_price));
                }

                // target false makes the first price pattern clear only price2.
                updatePriceFields(false, false);
            } else if (listTarget == 3) {
                expiration2Text.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
                if (position == 3) {
                    expirationGtd2Layout.setVisibility(View.VISIBLE);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls to a large offset, which the ScrollView clamps to its
                            // bottom, where the second GTD row sits.
                            inputScroll.smoothScrollTo(0, 100000);
                        }
                    }, 100);
                } else {
                    expirationGtd2Layout.setVisibility(View.GONE);
                }
            }

            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
            viewFlipper.setDisplayedChild(0);

            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
        case R.id.order_new_ifd_input_edit_lot:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: 
                    InputMethodManager inputManagerLot = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManagerLot.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
                    break;
                }
            }
        case R.id.order_new_ifd_input_edit_price_1:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: 
                    InputMethodManager inputManagerPrice = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManagerPrice.hideSoftInputFromWindow(price1Edit.getWindowToken(), 0);
                    break;
                }
            }
        case R.id.order_new_ifd_input_edit_price_2:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: 
                    InputMethodManager inputManagerPrice2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManagerPrice2.hideSoftInputFromWindow(price2Edit.getWindowToken(), 0);
                    break;
                }
            }
        case R.id.order_new_ifd_input_edit_change_price_2:
            if (event.getAction() == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER: 
                    InputMethodManager inputManagerChangePrice2 = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManagerChangePrice2.hideSoftInputFromWindow(changePrice2Edit.getWindowToken(), 0);
                    break;
                }
            }
            break;
        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only logs the warning; no memory is released here.
        DebugLog.error("KSM", "eeeeeeeeeeeeee LowMemory");
    }

    /**
     * Event, error, status, list and notify callbacks only pass through to the base class.
     */
    @Override
    public void onEvent(int eventCode, byte[] eventData, Object object) {
        super.onEvent(eventCode, eventData, object);
    }

    @Override
    public void onPageSelected(int index) {

    }

    @Override
    public void onPickerChanged(View view, String valueOne, String valueTwo, String valueThree) {
        int id = view.getId();
    }

    @Override
    public void onError(int errorCode, int providerIndex) {
        super.onError(errorCode, providerIndex);
    }

    @Override
    public void onStatus(int statusCode) {
        super.onStatus(statusCode);
    }

    @Override
    public void onCode(int codeValue) {

    }

    @Override
    public void onList(ArrayList<Integer> packetIds) {
        super.onList(packetIds);
    }

    @Override
    public void onMessage(final String instrument, final String tradingUnit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                viewFlipper.setDisplayedChild(0);

                // Qualified because the parameter shadows the field of the same name.
                OrderIfdFragment.this.instrument = instrument;
                tradingUnitText.setText(MainActivity2.formatNumber(tradingUnit));

                // self true: under the first price pattern both prices are cleared, otherwise both
                // are recomputed from the last quote packet.
                updatePriceFields(true, true);
            }
        });
    }

    @Override
    public void onMessage2(String message) {
        super.onMessage2(message);
    }

    @Override
    public void onNotify(int notifyCode, byte[] notifyData, Object object) {
        super.onNotify(notifyCode, notifyData, object);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
