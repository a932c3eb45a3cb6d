/*
 * Runs a one-page OCO order entry form inside a tabbed order host. It loads its defaults from the
 * "SPF_ORDER_SET" preferences, lets the user set new/close, side, limit and stop prices, lot and
 * expiration, and submits the order in two network round trips. The confirm button copies the form
 * into the request fields and sends sendOrderPlacement. A type 8171 reply is parsed in onResponse
 * and opens either a confirmation dialog or an alert, and the confirmation's order button sends
 * sendOrderSecondQuery with the same fields. A type 8071 reply opens a completion dialog that
 * leaves for the order or position inquiry screen. All dialogs share the single app.loginDialog
 * slot, and the clickable and app.autoStart flags are cleared for a short time after taps to block
 * repeated actions.
 */
package app.order;

import app.torvanor.CustomerRecord;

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

import app.model.EventData;
import app.model.SelectItem;
import app.core.RequestBuilder;
import app.core.ResponseCallback;
import app.core.SocketClient;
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
 * Registered as the listener for its own rows, fields, radio group, list, picker button and dialog
 * buttons, so each callback below switches on the view or group id to tell which control fired.
 */
public class OcoOrderFragment extends BaseOrderFragment
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener,
        View.OnKeyListener, IntCallback
,CustomPickerLayout.PickerListener{
    /**
     * Debounce flag for row, list and picker taps. Each guarded tap sets it to false, and a
     * handler task sets it back to true 1000 ms later, so a second tap inside that window is
     * ignored.
     */
    boolean				clickable		 		= true;
    MainActivity2 orderHost;
    Order_New orderNewActivity;
    String				tradingDate	 			= "";
    /**
     * Child 0 is the input form, child 1 is the shared choice list and child 2 is the GTD date
     * picker; the handlers move between them with slide animations.
     */
    ViewFlipper			flipper;
    ScrollView			scrollView;
    LinearLayout		marketCloseRow;
    TextView			marketCloseText;
    LinearLayout		bidAskRow;
    SegmentedRadioGroup_BidAsk	bidAskSegment;
    LinearLayout		limitPriceRow;
    EditText			limitPriceEdit;
    LinearLayout		stopPriceRow;
    EditText			stopPriceEdit;
    LinearLayout		lotRow;
    EditText			lotEdit;
    LinearLayout		expirationRow;
    TextView			expirationText;
    LinearLayout		gtdRow;
    TextView			gtdText;
    Button				confirmButton;
    ArrayList<SelectItem>	choices;
    NormalListAdapter	choiceAdapter;
    ListView			choiceList;
    /**
     * Holds PICKER_CLOSE or PICKER_EXP. It is set when the choice list is opened, so onItemClick
     * knows whether the tapped row fills the new/close text or the expiration text.
     */
    int					pickerMode;
    private static final int	PICKER_CLOSE	= 0;
    private static final int	PICKER_EXP		= 1;
    CustomRadio			sideRadio;
    SharedPreferences	prefs;
    String				pricePattern;
    int					limitPoints;
    int					stopPoints;
    /**
     * True while the bid segment is checked. Only onCheckedChanged sets it; both price refresh
     * methods read it, and the confirm handler sends it as text.
     */
    boolean				isBid;

    /**
     * First and second space-separated parts of the GTD text. They are split when the confirm
     * button is pressed and sent with both order requests.
     */
    String				expirationDateFirst;
    String				expirationDateSecond;
    CustomPickerLayout	datePicker;
    Button				pickerConfirmButton;
    TextView			tradingUnitText;

    LayoutInflater		inflater;
    View				confirmView;
    TextView			confirmOrderTypeText;
    TextView			confirmCurrencyNoText;
    LinearLayout		confirmMarketCloseLayout;
    TextView			confirmMarketCloseText;
    LinearLayout		confirmBidAskLayout;
    ImageView			confirmBidAskIcon;
    LinearLayout		confirmLimitPriceLayout;
    TextView			confirmLimitPriceText;
    LinearLayout		confirmStopPriceLayout;
    TextView			confirmStopPriceText;
    LinearLayout		confirmLotLayout;
    TextView			confirmLotText;
    LinearLayout		confirmExpirationLayout;
    TextView			confirmExpirationText;
    LinearLayout		confirmGtdLayout;
    TextView			confirmGtdText;
    Button				confirmOrderButton;
    Button				confirmBackButton;

    View				completeView;
    Button				completeOrderSelectButton;
    Button				completePositionSelectButton;

    // 注文リクエストに渡すデータ
    String				orderTypeCode;
    String				productCode;
    String				lotQuantity;
    String				extraParam1;
    String				isBidText;
    String				marketCloseValue;
    String				extraParam2;
    String				expirationValue;
    String				extraParam3;
    /**
     * These two start as the user's input, but the prices returned in the 8171 reply replace them
     * before the confirmation dialog opens, so the second request sends the returned values.
     */
    String				stopPriceValue;
    String				limitPriceValue;
    String				extraParam4;



    /**
     * Stores the page number under "num" in the arguments bundle; onCreate reads it back into
     * pageIndex.
     */
    public static OcoOrderFragment newInstance(int num) {
        OcoOrderFragment f = new OcoOrderFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the page index falls back to 0.
        pageIndex = getArguments() != null ? getArguments().getInt("num"): 0;
        DebugLog.debug("KSM", "onCreate" + String.valueOf(pageIndex));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // フラグメントのレイアウトを inflate する
        View view = inflater.inflate(R.layout.order_new_oco_frag, container, false);

        // layout
        flipper = view.findViewById(R.id.order_new_oco_vf);
        // The form and the choice list both get a white background.
        flipper.getChildAt(0).setBackgroundColor(Color.WHITE);
        flipper.getChildAt(1).setBackgroundColor(Color.WHITE);

        // One list and one adapter serve both the new/close choices and the expiration choices;
        // onClick refills choices each time before the list is shown.
        choices = new ArrayList<SelectItem>();
        choiceAdapter = new NormalListAdapter(getActivity(), R.layout.select_normal_item, choices);
        choiceList = view.findViewById(R.id.order_new_oco_lv_new_close);
        choiceList.setAdapter(choiceAdapter);
        choiceList.setOnItemClickListener(this);

        // The activity's parent is cast to MainActivity2. Its keyboardDialog is the custom keypad
        // that onClick opens and hideKeyboard dismisses.
        orderHost = (MainActivity2) getActivity().getParent();

        scrollView = view.findViewById(R.id.order_new_oco_input_sv);
        marketCloseRow = view.findViewById(R.id.order_new_oco_input_ll_market_close);
        marketCloseText = view.findViewById(R.id.order_new_oco_input_txt_market_close);
        bidAskRow = view.findViewById(R.id.order_new_oco_input_ll_bid_ask);
        bidAskSegment = view.findViewById(R.id.order_new_oco_input_segment_target);
        limitPriceRow = view.findViewById(R.id.order_new_oco_input_ll_limit_price);
        limitPriceEdit = view.findViewById(R.id.order_new_oco_input_edit_limit_price);
        stopPriceRow = view.findViewById(R.id.order_new_oco_input_ll_stop_price);
        stopPriceEdit = view.findViewById(R.id.order_new_oco_input_edit_stop_price);
        lotRow = view.findViewById(R.id.order_new_oco_input_ll_lot);
        lotEdit = view.findViewById(R.id.order_new_oco_input_edit_lot);
        expirationRow = view.findViewById(R.id.order_new_oco_input_ll_expiration_date);
        expirationText = view.findViewById(R.id.order_new_oco_input_txt_expiration_date);
        gtdRow = view.findViewById(R.id.order_new_oco_input_ll_expiration_date_gtd);
        gtdText = view.findViewById(R.id.order_new_oco_input_txt_expiration_date_gtd);
        confirmButton = view.findViewById(R.id.order_new_oco_input_btn_confirm);
        tradingUnitText = view.findViewById(R.id.order_new_oco_txt_tradingunit);

        // add listeners
        marketCloseRow.setOnClickListener(this);
        limitPriceEdit.setOnClickListener(this);
        stopPriceEdit.setOnClickListener(this);
        lotEdit.setOnClickListener(this);
        expirationRow.setOnClickListener(this);
        gtdRow.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bidAskSegment.setOnCheckedChangeListener(this);
        limitPriceEdit.setOnKeyListener(this);
        stopPriceEdit.setOnKeyListener(this);
        lotEdit.setOnKeyListener(this);

        // prevent keyboards if set
        if (INFORMATION.autoRotateEnabled) {
            limitPriceEdit.setFocusable(false);
            stopPriceEdit.setFocusable(false);
            lotEdit.setFocusable(false);
            limitPriceEdit.setCursorVisible(false);
            stopPriceEdit.setCursorVisible(false);
            lotEdit.setCursorVisible(false);
        }

        // date picker
        pickerConfirmButton = view.findViewById(R.id.order_new_oco_picker_btn_confirm);
        pickerConfirmButton.setOnClickListener(this);
        datePicker = view.findViewById(R.id.order_new_oco_picker);
        // The date picker starts at the current time; the GTD row handler later moves it to the
        // shown GTD text.
        datePicker.setup(getActivity(), Calendar.getInstance(), false);
        // init values
        prefs = getActivity().getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
        String[] closes = getResources().getStringArray(R.array.arrNewClose);
        String close = prefs.getString("OPEN_CLOSE", closes[0]);
        // A saved new/close value equal to the third arrNewClose entry is not shown; the first
        // entry is shown instead. Any other saved value is shown as is.
        if (close.equals(closes[2])) {
            marketCloseText.setText(closes[0]);
        } else {
            marketCloseText.setText(close);
        }

        lotEdit.setText(prefs.getString("LOT", "1"));

        // Expiration defaults to the arrExpirationDate entry at index 2. When the shown value is
        // the entry at index 3, the GTD row becomes visible, the same index that onItemClick
        // treats as GTD.
        expirationText.setText(prefs.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
        if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
            gtdRow.setVisibility(View.VISIBLE);
        }
        // The GTD text is filled even when its row is hidden, so the confirm handler always finds
        // text to split into two parts.
        gtdText.setText(app.getDateString(5));
        // The price pattern sets the point offsets that the refresh methods use. Index 0 gives 0
        // and 0, and indexes 1, 2 and 3 read the A, B and C limit/stop points, with defaults
        // 50/25, 100/50 and 200/100. A value that matches no entry leaves both offsets at their
        // current values.
        pricePattern = prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);
        if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            limitPoints = 0;
            stopPoints = 0;
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[1])) {
            limitPoints = prefs.getInt("PATTERN_A_LIMIT", 50);
            stopPoints = prefs.getInt("PATTERN_A_STOP", 25);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[2])) {
            limitPoints = prefs.getInt("PATTERN_B_LIMIT", 100);
            stopPoints = prefs.getInt("PATTERN_B_STOP", 50);
        } else if (pricePattern.equals(getResources().getStringArray(R.array.arrPricePattern)[3])) {
            limitPoints = prefs.getInt("PATTERN_C_LIMIT", 200);
            stopPoints = prefs.getInt("PATTERN_C_STOP", 100);
        }

        // SIDE holds a boolean as text. "false" toggles the second segment button and any other
        // value toggles the first; isBid itself changes only in onCheckedChanged.
        String side = prefs.getString("SIDE", "false");
        if (side.equals("false")) {
            sideRadio = (CustomRadio) bidAskSegment.getChildAt(1);
            sideRadio.toggle();
        } else {
            sideRadio = (CustomRadio) bidAskSegment.getChildAt(0);
            sideRadio.toggle();
        }

        // If the page manager's tag cannot be read, tradingDate is set to an empty string.
        try {
            tradingDate = pageManager.getTag();
        } catch (Exception e) {
            tradingDate = "";
        }

        return view;
    }

    /**
     * Drops view and order references after the view is destroyed. The adapter's views are
     * recycled before the adapter reference is cleared, and the flipper found through the activity
     * is passed to AppUtils.recycleView last.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Null out view and data references
        flipper = null;
        choices = null;
        choiceAdapter.recycleViews();
        choiceAdapter = null;
        choiceList = null;
        prefs = null;
        pricePattern = null;
        // The point offsets return to 0 along with the nulled references.
        limitPoints = 0;
        stopPoints = 0;
        orderTypeCode = null;
        productCode = null;
        lotQuantity = null;
        extraParam1 = null;
        isBidText = null;
        marketCloseValue = null;
        extraParam2 = null;
        expirationValue = null;
        extraParam3 = null;
        stopPriceValue = null;
        limitPriceValue = null;
        extraParam4 = null;
        expirationDateFirst = null;
        expirationDateSecond = null;
        scrollView = null;
        marketCloseRow = null;
        marketCloseText = null;
        bidAskRow = null;
        bidAskSegment = null;
        limitPriceRow = null;
        limitPriceEdit = null;
        stopPriceRow = null;
        stopPriceEdit = null;
        lotRow = null;
        lotEdit = null;
        expirationRow = null;
        expirationText = null;
        gtdRow = null;
        gtdText = null;
        confirmButton = null;
        sideRadio = null;
        tradingUnitText = null;
        inflater = null;
        confirmView = null;
        confirmOrderTypeText = null;
        confirmCurrencyNoText = null;
        confirmMarketCloseLayout = null;
        confirmMarketCloseText = null;
        confirmBidAskIcon = null;
        confirmBidAskLayout = null;
        confirmLimitPriceLayout = null;
        confirmLimitPriceText = null;
        confirmStopPriceLayout = null;
        confirmStopPriceText = null;
        confirmLotLayout = null;
        confirmLotText = null;
        confirmExpirationLayout = null;
        confirmExpirationText = null;
        confirmGtdLayout = null;
        confirmGtdText = null;
        confirmOrderButton = null;
        confirmBackButton = null;
        completeView = null;
        completeOrderSelectButton = null;
        completePositionSelectButton = null;
        datePicker = null;
        pickerConfirmButton = null;

        View rootView = getActivity().findViewById(R.id.order_new_oco_vf);
        AppUtils.recycleView(rootView);
    }

    /**
     * Hides both kinds of keyboard and jumps the flipper back to the form without animation, so
     * the page reopens on the form instead of a list or picker.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        flipper.setDisplayedChild(0);
    }

    /**
     * Refreshes the trading unit label from the event data for the current tag; any exception is
     * swallowed and the label keeps its old text. The confirm button is enabled afterwards either
     * way.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            String unit = EventData.getTradingUnitByCurNo(getActivity(), pageManager.getTag());
            tradingUnitText.setText(MainActivity2.formatNumber(unit));
        } catch (Exception e) {
        }
        // ボタンを有効
        confirmButton.setEnabled(true);
    }

    /**
     * For message types 8171 and 8071, a status of 100 or more enables the confirm button again
     * 500 ms later. A lower status leaves the button as it is.
     */
    @Override
    public void onPacket(int messageType, int status, byte[] body) {
        super.onPacket(messageType, status, body);
        if ((messageType == 8171) || (messageType == 8071)) {
            if (status >= 100) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // ボタンを有効
                        confirmButton.setEnabled(true);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onResponse(int messageType, byte[] body, Object tag) {
        super.onResponse(messageType, body, tag);

        // 指定された画面が表示されていない場合は処理しない
        orderNewActivity = (Order_New) getActivity().getParent();
        if (orderNewActivity.getSelectedTab() != 4) {
            return;
        }

        // A type 8171 reply is handled on the handler: the body is read into a CustomerRecord, the
        // progress dialog is closed 700 ms later, and the result code chooses the next dialog.
        if (messageType == 8171) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    CustomerRecord rec = new CustomerRecord();
                    // Only the first rec.size() bytes of the body are wrapped, and they are read
                    // in SocketClient.littleEndian byte order.
                    rec.setByteBuffer(ByteBuffer.wrap(body, 0, rec.size()).order(SocketClient.littleEndian), 0);

                    // Each field is read in turn, but only text12, text18 and text19 are kept, as
                    // the limit price, the stop price and the result code.
                    rec.text3.get();
                    rec.text4.get();
                    rec.text5.get();
                    rec.text6.get();
                    rec.text7.get();
                    rec.text8.get();
                    rec.text9.get();
                    rec.text10.get();
                    rec.text11.get();
                    String supLimitPrice = rec.text12.get();
                    rec.text13.get();
                    rec.text14.get();
                    rec.text15.get();
                    rec.text16.get();
                    rec.text17.get();
                    String supPrice = rec.text18.get();
                    String result = rec.text19.get();
                    rec.text20.get();
                    rec.text21.get();
                    rec.text22.get();

                    // ダイアログを閉じる
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // progressDialog is read when the delayed task runs, so the dialog
                            // closed is whichever one the field holds at that moment; errors while
                            // closing it, or while removing dialog id 9, are ignored.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 700);

                    // プロパティに値をセット
                    stopPriceValue = supPrice.trim();
                    limitPriceValue = supLimitPrice.trim();

                    // After trimming, result "0" opens the confirmation dialog, "1" and "3" open
                    // an alert built from MSG_4007 and MSG_4006, and "2" opens one built from
                    // MSG_4013 and MSG_4014. Any other code opens no dialog.
                    if (result.trim().equals("0")) {
                        // 問題なく応答されてきた場合は、注文確認ダイアログを表示
                        showConfirmDialog();
                    } else if (result.trim().equals("1")) {
                        showAlert(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    } else if (result.trim().equals("2")) {
                        showAlert(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
                    } else if (result.trim().equals("3")) {
                        showAlert(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }
                }
            });
        } else if (messageType == 8071) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // ダイアログを閉じる
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                } catch (Exception e) {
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
     * Replaces whatever the shared app.loginDialog holds with a yes/no dialog that cannot be
     * cancelled. Yes on type 1 or 2 opens the confirmation dialog; yes on type 3 opens a type 2
     * alert, so a type 3 result needs two yes answers before confirmation. No enables the confirm
     * button again and applies orientation lock mode 3.
     */
    public void showAlert(final int type, String title, String msg) {

        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception e) {
        }
        app.loginDialog = new CustomDialog.Builder(getActivity()).setTitle(msg).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Either way, app.autoStart is false for 500 ms after Yes is tapped.
                app.autoStart = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);
                if (type == 1 || type == 2) {
                    showConfirmDialog();
                } else if (type == 3) {
                    showAlert(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
                }
            }
        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ボタンを有効
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);
            }
        }).create();
        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        // The dialog is shown 200 ms later, and a NullPointerException thrown at that point is
        // ignored.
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
     * Besides hiding the soft keyboard for all three fields, this also dismisses
     * orderHost.keyboardDialog, which is where the custom keypad is shown.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
        if (orderHost.keyboardDialog.isShowing()) {
            orderHost.keyboardDialog.dismiss();
        }
    }

    /**
     * Copies the order fields into the confirmation view. It relies on showConfirmDialog having
     * just looked up every confirm view and on the confirm handler having set every order field.
     */
    public void fillConfirmFields() {
        confirmMarketCloseLayout.setVisibility(View.VISIBLE);
        confirmBidAskLayout.setVisibility(View.VISIBLE);
        confirmLimitPriceLayout.setVisibility(View.VISIBLE);
        confirmStopPriceLayout.setVisibility(View.VISIBLE);
        confirmLotLayout.setVisibility(View.VISIBLE);
        confirmExpirationLayout.setVisibility(View.VISIBLE);
        // The GTD line is shown only when the expiration equals the arrExpirationDate entry at
        // index 3.
        if (expirationValue.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
            confirmGtdLayout.setVisibility(View.VISIBLE);
        } else {
            confirmGtdLayout.setVisibility(View.GONE);
        }

        StringBuilder builder = new StringBuilder(getString(R.string.oco));
        builder.append("   " + getString(R.string.oco_order));
        confirmOrderTypeText.setText(builder.toString());
        confirmCurrencyNoText.setText(AppUtils.toMiniFormat(productCode));
        confirmMarketCloseText.setText(marketCloseValue);
        // isBidText is the text form of isBid, so only "true" chooses the bid icon; anything else
        // shows the ask icon.
        if (isBidText.equals("true")) {
            confirmBidAskIcon.setImageResource(R.drawable.img_icon_bid);
        } else {
            confirmBidAskIcon.setImageResource(R.drawable.img_icon_ask);
        }
        confirmLimitPriceText.setText(limitPriceValue);
        confirmStopPriceText.setText(stopPriceValue);
        // The amount shown is the lot count times the product's trading unit. For example, lot "3"
        // with trading unit "10000" gives "30000" before INFORMATION.formatInt. Both strings must
        // parse as int, or parseInt throws.
        String orderUnit = String.valueOf(Integer.parseInt(lotQuantity) * Integer.parseInt(EventData.findEventByCurNo(getActivity(), productCode).getTradingUnit()));
        confirmLotText.setText(INFORMATION.formatInt(orderUnit));
        confirmExpirationText.setText(expirationValue);
        // Both GTD parts are written, three spaces apart, even when the GTD line is hidden.
        confirmGtdText.setText(expirationDateFirst + "   " + expirationDateSecond);
    }

    /**
     * Inflates the completion layout, routes its two buttons to onClick, replaces the shared
     * dialog and shows it 200 ms later. The dialog is built not cancelable, so its buttons decide
     * where the user goes.
     */
    public void showCompleteDialog() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        completeView = inflater.inflate(R.layout.order_new_oco_dlg_complete, null);
        completeOrderSelectButton = completeView.findViewById(R.id.order_new_oco_dlg_complete_btn_order_select);
        completePositionSelectButton = completeView.findViewById(R.id.order_new_oco_dlg_complete_btn_position_select);
        completeOrderSelectButton.setOnClickListener(this);
        completePositionSelectButton.setOnClickListener(this);

        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception e) {
        }

        app.loginDialog = new CustomDialog.Builder(getActivity()).setCancelable(false).setContentView(completeView).create();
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
     * Builds a new confirmation view on each call, so the confirm view fields always point at the
     * latest dialog, which fillConfirmFields and the onClick cases need.
     */
    public void showConfirmDialog() {
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        confirmView = inflater.inflate(R.layout.order_new_oco_dlg_confirm, null);
        confirmOrderTypeText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_order_type);
        confirmCurrencyNoText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_curno);
        confirmMarketCloseLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_market_close);
        confirmMarketCloseText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_market_close);
        confirmBidAskLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_bid_ask);
        confirmBidAskIcon = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_iv_bid_ask);
        confirmLimitPriceLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_limit_price);
        confirmLimitPriceText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_limit_price);
        confirmStopPriceLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_stop_price);
        confirmStopPriceText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_stop_price);
        confirmLotLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_lot);
        confirmLotText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_lot);
        confirmExpirationLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_expiration_date);
        confirmExpirationText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_expiration_date);
        confirmGtdLayout = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_ll_expiration_date_gtd);
        confirmGtdText = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_tv_expiration_date_gtd);
        confirmOrderButton = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_btn_order);
        confirmBackButton = confirmView.findViewById(R.id.order_new_oco_dlg_confirm_btn_back);
        confirmOrderButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);

        // Both dialog buttons start disabled and are enabled 700 ms later, so a tap in the first
        // 700 ms does nothing.
        confirmOrderButton.setEnabled(false);
        confirmBackButton.setEnabled(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // ボタンを有効
                confirmOrderButton.setEnabled(true);
                confirmBackButton.setEnabled(true);
            }
        }, 700);

        // ダイアログのビューにデータを埋める
        fillConfirmFields();

        // Any dialog already in the shared slot is closed first; errors while closing it are
        // ignored.
        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception e) {
        }

        app.loginDialog = new CustomDialog.Builder(getActivity()).setContentView(confirmView).setCancelable(false).create();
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
     * Fills the stop and limit prices from the last quote when the stored pattern is not index 0,
     * and clears both fields when it is. The pattern is read again from preferences here, but
     * limitPoints and stopPoints remain the values loaded in onCreateView.
     */
    public void refreshPrices() {
        if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            // 値を書き換える
            if (isBid) {
                stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
                limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
            } else {
                stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
                limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
            }
        } else {
            stopPriceEdit.setText("");
            limitPriceEdit.setText("");
        }
    }

    /**
     * Uses the same calculation as refreshPrices after a side change. With the pattern at index 0
     * it has no else branch, so whatever the user typed stays in place instead of being cleared.
     */
    public void refreshPricesOnSide() {
        if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            // 値を書き換える
            if (isBid) {
                stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
                limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
            } else {
                stopPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
                limitPriceEdit.setText(String.format("%." + String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag())) + "f", Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPoints * Double.parseDouble((EventData.getOfferPricePerByCurNo(getActivity(), pageManager
                        .getTag()))))));
            }
        }
    }

    /**
     * Only the bid/ask group is handled. The checked button id sets isBid, and the preset prices
     * are then recomputed for that side.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == bidAskSegment) {
            switch (checkedId) {
                case R.id.order_new_oco_input_segment_btn_bid:
                    isBid = true;
                    refreshPricesOnSide();
                    break;

                case R.id.order_new_oco_input_segment_btn_ask:
                    isBid = false;
                    refreshPricesOnSide();
                    break;
            }
        }
    }

    /**
     * One dispatcher for the form rows, the edit fields, the picker button, and the confirmation
     * and completion dialog buttons, which are routed here when those dialogs are built.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_new_oco_input_ll_market_close:
                if (clickable) {
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                    // Opens the new/close list: the rows come from arrNewClose_1, the row equal to
                    // the current text gets the checked icon, and the flipper slides to child 1.
                    // The visibility listener gets false while the list is up.
                    hideKeyboard();
                    pickerMode = PICKER_CLOSE;
                    choices.clear();
                    String[] all = getResources().getStringArray(R.array.arrNewClose_1);
                    for (int i = 0; i < all.length; i++) {
                        if (marketCloseText.getText().toString().equals(all[i])) {
                            choices.add(new SelectItem(0, all[i], R.drawable.img_checkbox_on));
                        } else {
                            choices.add(new SelectItem(0, all[i], R.drawable.fill));
                        }
                    }
                    choiceAdapter.notifyDataSetChanged();
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(1);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            case R.id.order_new_oco_input_edit_limit_price:
                // カスタムキーパッド使用時のみ処理
                if (!INFORMATION.autoRotateEnabled) {
                    return;
                }
                // The keypad receives the tapped field, a title and the product's pip value, plus
                // 0 and 9 for prices; the lot field passes 0 and 4 instead.
                orderHost.keyboardDialog.showFor(v, getString(R.string.order_oco_limit_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
                break;
            case R.id.order_new_oco_input_edit_stop_price:
                // カスタムキーパッド使用時のみ処理
                if (!INFORMATION.autoRotateEnabled) {
                    return;
                }
                orderHost.keyboardDialog.showFor(v, getString(R.string.order_oco_stop_price), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 9);
                break;
            case R.id.order_new_oco_input_edit_lot:
                // カスタムキーパッド使用時のみ処理
                if (!INFORMATION.autoRotateEnabled) {
                    return;
                }
                orderHost.keyboardDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(getActivity(), pageManager.getTag()), 0, 4);
                break;
            case R.id.order_new_oco_input_ll_expiration_date:
                if (clickable) {
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                    // Builds the expiration list from arrExpirationDate in the same way, marking
                    // the row that equals the shown expiration.
                    hideKeyboard();
                    pickerMode = PICKER_EXP;
                    choices.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            choices.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            choices.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    choiceAdapter.notifyDataSetChanged();
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(1);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            case R.id.order_new_oco_input_ll_expiration_date_gtd:
                if (clickable) {
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                    hideKeyboard();
                    // The picker starts from the current GTD text, and the flipper slides to child
                    // 2.
                    datePicker.setDate(getActivity(), gtdText.getText().toString());
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(2);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            case R.id.order_new_oco_input_btn_confirm:
                // 発注に関する処理中は注文ボタンを無効にし、連続発注を抑制
                if (session.isOpen()) {
                    app.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.autoStart = true;
                        }
                    }, 500);

                    // The button stays disabled until a reply status of 100 or more, an alert's
                    // No, the Back button, onResume, a completion button or a send failure enables
                    // it again.
                    confirmButton.setEnabled(false);

                    hideKeyboard();

                    // 注文リクエストに渡すデータをプロパティに入れる
                    orderTypeCode = "3";
                    productCode = pageManager.getLastPacket().currencyPair;
                    // lotQuantity keeps the raw lot text; fillConfirmFields later parses it as an
                    // int.
                    lotQuantity = lotEdit.getText().toString();
                    extraParam1 = "";
                    isBidText = String.valueOf(isBid);
                    marketCloseValue = marketCloseText.getText().toString();
                    extraParam2 = "";
                    expirationValue = expirationText.getText().toString();
                    extraParam3 = "";
                    stopPriceValue = stopPriceEdit.getText().toString(); //ユーザーの入力値が入る
                    limitPriceValue = limitPriceEdit.getText().toString(); //ユーザーの入力値が入る
                    extraParam4 = "";

                    // The GTD text is split on spaces. It needs at least two parts, because the
                    // first two tokens fill expirationDateFirst and expirationDateSecond and any
                    // later tokens are dropped.
                    StringTokenizer st = new StringTokenizer(gtdText.getText().toString(), " "); //空白で分割する
                    String[] gtdDate = new String[st.countTokens()];
                    int stCount = 0;
                    for (; st.hasMoreElements(); stCount++) {
                        gtdDate[stCount] = st.nextToken();
                    }
                    expirationDateFirst = gtdDate[0];
                    expirationDateSecond = gtdDate[1];

                    // The orientation lock, the progress dialog and the request are posted to the
                    // handler, so they run after this click handler returns. If this block throws,
                    // the progress dialog is closed and the confirm button is enabled again.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 画面の向きを固定する
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            try {
                                // 他のスレッドでプログレスダイアログを異常終了処理で生成/解放される場合が発生するため、
                                // ここで再度解放を行う
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }

                                // The new loading dialog goes into the shared progressDialog
                                // field, which the reply handlers close 700 ms after a reply.
                                progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                                progressDialog.show();

                                // 注文内容の確認要求を送信する
                                ResponseCallback OCOcallback = pageManager.getListener();
                                // Sends the fields copied above. The reply comes back through the
                                // page manager's listener.
                                RequestBuilder.OrderRequests.sendOrderPlacement(false, OCOcallback, app, orderTypeCode, productCode, lotQuantity, extraParam1, isBidText, marketCloseValue, extraParam2,
                                        expirationValue, extraParam3, stopPriceValue, limitPriceValue, extraParam4, expirationDateFirst, expirationDateSecond);
                            } catch (Exception ex) {
                                restoreAfterSendFailure();
                            }
                        }
                    });
                }
                break;
            // Copies the picker's value into the GTD text and slides back to the form with the
            // visibility listener set to true.
            case R.id.order_new_oco_picker_btn_confirm:
                if (clickable) {
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                    gtdText.setText(datePicker.getDateValue());
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
                    flipper.setDisplayedChild(0);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(true);
                    }
                }
                break;
            case R.id.order_new_oco_dlg_confirm_btn_order:

                // The confirmation dialog is closed before the session check, so with a closed
                // session the user is back on the form and the confirm button is enabled.
                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }

                if (session.isOpen()) {
                    // 他の連続発注は出来ないようにする
                    app.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.autoStart = true;
                        }
                    }, 500);

                    confirmButton.setEnabled(false);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 画面の向きを固定する
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                            try {
                                // 他のスレッドでプログレスダイアログを異常終了処理で生成/解放される場合が発生するため、
                                // ここで再度解放を行う
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }

                                progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                                progressDialog.show();

                                // OCOの送信を行う
                                ResponseCallback OCOcallback = pageManager.getListener();
                                // The second request repeats every field of the first, but the
                                // stop and limit prices are now the ones taken from the 8171
                                // reply.
                                RequestBuilder.OrderRequests.sendOrderSecondQuery(false, OCOcallback, app, orderTypeCode, productCode, lotQuantity, extraParam1, isBidText, marketCloseValue, extraParam2,
                                        expirationValue, extraParam3, stopPriceValue, limitPriceValue, extraParam4, expirationDateFirst, expirationDateSecond);
                            } catch (Exception ex) {
                                restoreAfterSendFailure();
                            }
                        }
                    });
                } else {
                    confirmButton.setEnabled(true);
                }
                break;
            // Back closes the confirmation without sending, enables the confirm button and applies
            // orientation lock mode 3.
            case R.id.order_new_oco_dlg_confirm_btn_back:
                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }

                // ボタンを有効
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);
                break;
            // Both completion buttons restore the form state and then replace this activity with
            // an inquiry screen, with no transition animation.
            case R.id.order_new_oco_dlg_complete_btn_order_select:
                // 他の連続発注は出来ないようにする
                app.autoStart = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);

                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }

                // ボタンを有効
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);

                Intent orderSelectIntent = new Intent(getActivity(), Order_Select.class);
                // 注文照会画面に遷移
                orderSelectIntent.putExtra("ORDER_SELECT_CONDITION", " ");
                orderSelectIntent.putExtra("ORDER_SELECT_TODAY", app.getDateString(4));
                //要求の実行
                startActivity(orderSelectIntent);
                // アニメーションをしない
                getActivity().overridePendingTransition(0, 0);
                // このアクティビティを破棄する
                getActivity().finish();
                break;
            case R.id.order_new_oco_dlg_complete_btn_position_select:
                // 他の連続発注は出来ないようにする
                app.autoStart = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        app.autoStart = true;
                    }
                }, 500);

                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }

                // ボタンを有効
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);

                Intent positionSelectIntent = new Intent(getActivity(), Position_Select.class);
                // 建玉照会画面に遷移
                startActivity(positionSelectIntent);
                // アニメーションをしない
                getActivity().overridePendingTransition(0, 0);
                // このアクティビティを破棄する
                getActivity().finish();
                break;
        }
    }

    /**
     * Applies the tapped row to the field chosen by pickerMode and slides back to the form.
     * New/close text is taken from arrNewClose at the tapped position, while the list was built
     * from arrNewClose_1, so the two arrays must keep the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickable) {
            clickable = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickable = true;
                }
            }, 1000);
            if (pickerMode == PICKER_CLOSE) {
                marketCloseText.setText(getResources().getStringArray(R.array.arrNewClose)[position]);
            } else if (pickerMode == PICKER_EXP) {
                expirationText.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
                // gtd選択時の処理
                if (position == 3) {
                    gtdRow.setVisibility(View.VISIBLE);
                    gtdText.setText(app.getDateString(5));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.smoothScrollTo(0, scrollView.getHeight());
                        }
                    }, 100);
                } else {
                    gtdRow.setVisibility(View.GONE);
                }
            }
            flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
            flipper.setDisplayedChild(0);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    /**
     * On Enter key release in the three fields, the soft keyboard is hidden. The method always
     * returns false, so the key event still reaches the default handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.order_new_oco_input_edit_limit_price:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm;
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
                    }
                }
            case R.id.order_new_oco_input_edit_stop_price:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm;
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
                    }
                }
            case R.id.order_new_oco_input_edit_lot:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        InputMethodManager imm;
                        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
                    }
                }
        }

        return false;
    }


    @Override
    public void onPageSelected( int position) {
    }

    /**
     * Undoes a failed send. It closes the progress dialog if it is showing, ignoring any error,
     * then enables the confirm button and applies orientation lock mode 3, the same state an
     * alert's No leaves.
     */
    private void restoreAfterSendFailure() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                getActivity().removeDialog(9);
            }
        } catch (Exception e) {
        }
        // ボタンを有効
        confirmButton.setEnabled(true);
        app.applyOrientationLock(getActivity(), 3);
    }

    @Override
    public void onEvent(int messageType, byte[] body, Object tag) {
        super.onEvent(messageType, body, tag);
    }

    /**
     * Picker changes need no work here; the GTD value is read only when the picker's confirm
     * button is tapped.
     */
    @Override
    public void onPickerChanged(View v, String month, String hour, String minute) {
        // 日付のピッカーの値が変更された時の処理
        switch (v.getId()) {

        }
    }

    @Override
    public void onError(int messageType, int status) {
        super.onError(messageType, status);
    }

    @Override
    public void onStatus(int messageType) {
        super.onStatus(messageType);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onCode(int code) {

    }

    @Override
    public void onList(ArrayList<Integer> list) {
        super.onList(list);
    }

    /**
     * Runs on the handler. The flipper jumps back to the form without animation, the trading date
     * and unit label take the passed values, and refreshPrices refills or clears the preset prices
     * from the current last quote.
     */
    @Override
    public void onMessage(final String tradingUninitDate, final String tradingUninit) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                flipper.setDisplayedChild(0);
                tradingDate = tradingUninitDate;
                tradingUnitText.setText(MainActivity2.formatNumber(tradingUninit));
                refreshPrices();
            }
        });
    }

    @Override
    public void onMessage2(String message) {
        super.onMessage2(message);
    }

    @Override
    public void onNotify(int messageType, byte[] body, Object tag) {
        super.onNotify(messageType, body, tag);
    }

    @Override
    public void onViewStateRestored(Bundle state) {
        super.onViewStateRestored(state);
    }
}
