/*
 * Runs the new normal-order screen. A ViewFlipper holds three pages: child 0 is the input form,
 * child 1 is a selection list for order type, open/close and expiration, and child 2 is a date
 * picker. When the session is open, the confirm button copies the form into the order fields and
 * sends a placement query. A reply with id 8171 updates prices from the returned record and opens
 * either the confirm dialog or a result dialog. The order button in that dialog sends a second
 * query, and a reply with id 8071 opens the complete dialog. Rows in the form and in the confirm
 * dialog are shown or hidden by the index of the order type in arrOrderType. Offsets loaded from
 * the SPF_ORDER_SET preferences prefill prices, and a shared inputReady flag with posted delays
 * throttles repeated taps.
 */
package app.order;

import app.torvanor.CustomerRecord;

import android.app.Activity;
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
import app.core.ResponseCallback;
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
 * 新規　通常注文クラス
 */
public class OrderNewUsualFragment extends BaseOrderFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnKeyListener, AdapterView.OnItemClickListener, IntCallback, CustomPickerLayout.PickerListener{

    /**
     * Child 0 is the input form, child 1 the selection list and child 2 the date picker. onPause
     * and onMessage return it to child 0 with the "none" animation. Selector taps slide to child 1
     * or 2, and every choice or picker confirm slides back to child 0.
     */
    ViewFlipper viewFlipper;
    /**
     * Backing list of the adapter below. Each selector tap clears and refills it, marking the
     * entry equal to the current text with img_checkbox_on and all others with fill.
     */
    ArrayList<SelectItem> selectItems;
    /**
     * Shares selectItems, so clearing and refilling that list and then calling
     * notifyDataSetChanged redraws the rows in place.
     */
    NormalListAdapter selectAdapter;
    /**
     * Taps reach onItemClick, which maps the position back to a resource array chosen by
     * pickerMode.
     */
    ListView selectList;
    /**
     * The SPF_ORDER_SET store. onCreateView reads defaults from it, and updatePrices and
     * recalculatePrices read PRICE_PATTERN from it again on each call.
     */
    SharedPreferences prefs;
    MainActivity2 parentScreen;
    Order_New orderNewScreen;
    /**
     * Compared with entries 0 to 3 of arrPricePattern in onCreateView to choose limitPips and
     * stopPips.
     */
    String pricePattern;  //指値／逆指値パターン
    /**
     * Used only when the order type is arrOrderType entry 1. It is added on the bid side and
     * subtracted on the ask side.
     */
    int limitPips;        //指値pips値
    /**
     * Used for arrOrderType entries 2, 3 and 4, with the opposite sign to limitPips. If the saved
     * pattern matches none of the four entries, both values stay at their current values, which is
     * 0 after construction.
     */
    int stopPips;         //逆指値pips値

    ScrollView inputScroll;              //注文入力スクロールビュー
    LinearLayout orderTypeLayout;        //注文種別レイアウト
    TextView orderTypeText;              //注文種別テキスト
    LinearLayout marketCloseLayout;      //建・決済レイアウト
    TextView marketCloseText;            //建・決済テキスト
    LinearLayout bidAskLayout;           //売・買レイアウト
    SegmentedRadioGroup_BidAsk bidAskGroup;    //売・買ラジオグループ
    LinearLayout priceLayout;            //価格レイアウト
    TextView priceLabel;                 //価格ラベル
    EditText priceEdit;                  //価格エディット
    LinearLayout changePriceLayout;      //値幅レイアウト
    EditText changePriceEdit;            //値幅エディット
    LinearLayout stopPriceLayout;        //逆指値レイアウト
    EditText stopPriceEdit;              //逆指値エディット
    LinearLayout limitPriceLayout;       //指値レイアウト
    EditText limitPriceEdit;             //指値エディット
    LinearLayout lotLayout;              //数量レイアウト
    EditText lotEdit;                    //数量エディット
    LinearLayout expirationLayout;       //期限レイアウト
    TextView expirationText;             //期限テキスト
    LinearLayout expirationGtdLayout;    //有効期限日付時間レイアウト
    TextView expirationGtdText;          //有効期限日付時間テキスト
    Button confirmButton;                //注文確認ボタン
    CustomRadio sideRadio;               //売/買
    TextView tradingUnitText;            //取引単位

    LayoutInflater inflater;
    View confirmDialogView;              //注文確認ダイアログビュー
    TextView confirmOrderTypeText;       //注文種別テキスト
    TextView confirmCurNoText;           //通貨表示テキスト
    LinearLayout confirmMarketCloseLayout;       //建・決済レイアウト
    TextView confirmMarketCloseText;             //建・決済テキスト
    LinearLayout confirmBidAskLayout;            //売・買レイアウト
    ImageView confirmBidAskImage;                //売・買イメージ
    LinearLayout confirmPriceLayout;             //価格レイアウト
    TextView confirmPriceLabel;                  //価格ラベルテキスト
    TextView confirmPriceText;                   //価格テキスト
    LinearLayout confirmChangePriceLayout;       //値幅レイアウト
    TextView confirmChangePriceText;             //値幅テキスト
    LinearLayout confirmStopPriceLayout;         //逆指値レイアウト
    TextView confirmStopPriceText;               //逆指値テキスト
    LinearLayout confirmLimitPriceLayout;        //指値レイアウト
    TextView confirmLimitPriceText;              //指値テキスト
    LinearLayout confirmLotLayout;               //数量レイアウト
    TextView confirmLotText;                     //数量テキスト
    LinearLayout confirmExpirationLayout;        //期限レイアウト
    TextView confirmExpirationText;              //期限テキスト
    LinearLayout confirmExpirationGtdLayout;     //有効期限日付時間レイアウト
    TextView confirmExpirationGtdText;           //有効期限日付時間テキスト
    Button confirmOrderButton;                   //注文ボタン
    Button confirmBackButton;                    //戻るボタン
    View completeDialogView;             //注文完了ダイアログビュー
    Button orderSelectButton;            //注文照会ボタン
    Button positionSelectButton;         //建玉照会ボタン

    CustomPickerLayout datePicker;       //カスタムピッカーレイアウト
    Button pickerConfirmButton;          //ピッカー確定ボタン

    /**
     * Every selector row, the picker confirm button and list item clicks set this flag to false
     * and post a runnable that sets it back to true after 1000 ms. Because all of them share one
     * flag, a tap on any of them blocks the others for a second.
     */
    boolean inputReady = true;           //ボタン処理状態(1秒以内に処理が２重に発生するのを抑制)
    /**
     * Set to 0, 1 or 2 just before the list page opens, and read in onItemClick to decide which
     * text the chosen row updates. Opening the date picker does not change it.
     */
    int pickerMode;                      //ピッカーモード
    /**
     * Changed only in onCheckedChanged. It is sent as bidAskValue through String.valueOf, so it
     * reaches the server and the confirm dialog as "true" or "false".
     */
    boolean isBid = false;               //買／売

    //注文確認データ
    String orderKind;                    //新規／決済
    /**
     * The fields from here to gtdTime are copied from the form when confirm is pressed. The 8171
     * reply may overwrite some of them, fillConfirmForType displays them, and the order button
     * sends them unchanged in the second query.
     */
    String productCode;                  //銘柄コード
    String lotValue;                     //発注数量
    String orderType;                    //注文種別
    String bidAskValue;                  //売／買
    String marketCloseValue;             //建／決済
    /**
     * For arrOrderType entries 1, 2 and 4, the 8171 reply replaces this with the price returned by
     * the server before the confirm dialog is shown.
     */
    String priceValue;                   //発注値段
    String expirationValue;              //有効期限
    String changePipsValue;              //変更値幅
    /**
     * For arrOrderType entry 3, the 8171 reply fills this with the server's stop rate and
     * limitPriceValue with its price rate.
     */
    String stopPriceValue;               //逆指値価格
    String limitPriceValue;              //指値価格
    /**
     * Always set to "" when confirm is pressed.
     */
    String gtdExtraValue;                //GTD付加データ
    /**
     * gtdDate and gtdTime are the first and second space-separated tokens of expirationGtdText at
     * the time confirm is pressed.
     */
    String gtdDate;                      //GTD日付
    String gtdTime;                      //GTD時間
    /**
     * Holds pageManager.getTag() or the code from onMessage. It is empty when getCurNo
     * throws.
     */
    String accountCode = "";             //銘柄コード

    /**
     * The page index travels as the "num" argument. onCreate reads it back and uses 0 when there are no
     * arguments.
     */
    public static OrderNewUsualFragment newInstance(int num) {
        OrderNewUsualFragment fragment = new OrderNewUsualFragment();
        Bundle args = new Bundle();
        args.putInt("num", num);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageIndex comes from the base class. It is set here, before any view exists.
        pageIndex = (getArguments() != null) ? getArguments().getInt("num") : 0;
        DebugLog.debug("KSM","onCreate" + String.valueOf(pageIndex));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the flipper and every input view looked up below. The
        // selection list and the date picker live inside the flipper's pages.
        View view = inflater.inflate(R.layout.order_new_usally_frag, container, false);
        viewFlipper = view.findViewById(R.id.order_new_usally_vf);
        // Only children 0 and 1 are given a white background here. Child 2 keeps whatever
        // background the layout defines.
        viewFlipper.getChildAt(0).setBackgroundColor(Color.WHITE);
        viewFlipper.getChildAt(1).setBackgroundColor(Color.WHITE);
        selectItems = new ArrayList<>();
        selectAdapter = new NormalListAdapter(
                getActivity(),
                R.layout.select_normal_item,
                selectItems);
        selectList = view.findViewById(R.id.order_new_usally_lv_order_type);
        selectList.setAdapter(selectAdapter);
        selectList.setOnItemClickListener(this);

        // This is the parent of the hosting activity, not the hosting activity itself.
        // hideInputsAndPicker and the keypad cases in onClick both use its keyboardDialog, so the
        // cast to MainActivity2 must succeed for those paths to work.
        parentScreen = (MainActivity2) this.getActivity().getParent();
        inputScroll = view.findViewById(R.id.order_new_usally_input_sv);
        orderTypeLayout = view.findViewById(R.id.order_new_usally_input_ll_order_type);
        orderTypeText = view.findViewById(R.id.order_new_usally_input_txt_order_type);
        marketCloseLayout = view.findViewById(R.id.order_new_usally_input_ll_market_close);
        marketCloseText = view.findViewById(R.id.order_new_usally_input_txt_market_close);
        bidAskLayout = view.findViewById(R.id.order_new_usally_input_ll_bid_ask);
        bidAskGroup = view.findViewById(R.id.order_new_usally_input_segment_target);
        priceLayout = view.findViewById(R.id.order_new_usally_input_ll_price);
        priceLabel = view.findViewById(R.id.order_new_usally_input_txt_price);
        priceEdit = view.findViewById(R.id.order_new_usally_input_edit_price);
        changePriceLayout = view.findViewById(R.id.order_new_usally_input_ll_change_price);
        changePriceEdit = view.findViewById(R.id.order_new_usally_input_edit_change_price);
        stopPriceLayout = view.findViewById(R.id.order_new_usally_input_ll_stop_price);
        stopPriceEdit = view.findViewById(R.id.order_new_usally_input_edit_stop_price);
        limitPriceLayout = view.findViewById(R.id.order_new_usally_input_ll_limit_price);
        limitPriceEdit = view.findViewById(R.id.order_new_usally_input_edit_limit_price);
        lotLayout = view.findViewById(R.id.order_new_usally_input_ll_lot);
        lotEdit = view.findViewById(R.id.order_new_usally_input_edit_lot);
        expirationLayout = view.findViewById(R.id.order_new_usally_input_ll_expiration_date);
        expirationText = view.findViewById(R.id.order_new_usally_input_txt_expiration_date);
        expirationGtdLayout = view.findViewById(R.id.order_new_usally_input_ll_expiration_date_gtd);
        expirationGtdText = view.findViewById(R.id.order_new_usally_input_txt_expiration_date_gtd);
        confirmButton = view.findViewById(R.id.order_new_usally_input_btn_confirm);
        tradingUnitText = view.findViewById(R.id.order_new_usally_txt_tradingunit);

        //リスナ設定
        orderTypeLayout.setOnClickListener(this);
        // Every tap goes to onClick, which switches on the view id. The five edits also get onKey,
        // so Enter can close the soft keyboard, and side changes on bidAskGroup go to
        // onCheckedChanged.
        marketCloseLayout.setOnClickListener(this);
        priceEdit.setOnClickListener(this);
        changePriceEdit.setOnClickListener(this);
        stopPriceEdit.setOnClickListener(this);
        limitPriceEdit.setOnClickListener(this);
        lotEdit.setOnClickListener(this);
        expirationLayout.setOnClickListener(this);
        expirationGtdLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        bidAskGroup.setOnCheckedChangeListener(this);
        priceEdit.setOnKeyListener(this);
        changePriceEdit.setOnKeyListener(this);
        stopPriceEdit.setOnKeyListener(this);
        limitPriceEdit.setOnKeyListener(this);
        lotEdit.setOnKeyListener(this);

        //ピッカーレイアウト処理
        pickerConfirmButton = view.findViewById(R.id.order_new_usally_picker_btn_confirm);
        // The picker's confirm button is the only way back from child 2. It writes the chosen date
        // into expirationGtdText.
        pickerConfirmButton.setOnClickListener(this);

        //カスタムキーパッド使用時はEditTextのフォーカスとカーソルを無効にする
        if (INFORMATION.autoRotateEnabled) {
            // With focus off, a tap on one of these edits arrives as a click. The keypad cases in
            // onClick rely on that to open parentScreen.keyboardDialog instead of the soft
            // keyboard.
            priceEdit.setFocusable(false);
            changePriceEdit.setFocusable(false);
            stopPriceEdit.setFocusable(false);
            limitPriceEdit.setFocusable(false);
            lotEdit.setFocusable(false);

            priceEdit.setCursorVisible(false);
            changePriceEdit.setCursorVisible(false);
            stopPriceEdit.setCursorVisible(false);
            limitPriceEdit.setCursorVisible(false);
            lotEdit.setCursorVisible(false);
        }

        //入力項目表示変更
        setInputVisibilityForType(0);
        //ピッカー初期化
        datePicker = view.findViewById(R.id.order_new_usally_picker);
        // The picker starts at the current time. Before it is shown, the GTD row seeds it from
        // expirationGtdText, so this start value is replaced on first use.
        Calendar cal = Calendar.getInstance();
        datePicker.setup(getActivity(), cal, false);

        //設定データ取得
        prefs = getActivity().getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
        // When nothing is stored under OPEN_CLOSE, the default is entry 0 of arrNewClose. That is
        // the same value onItemClick resets to whenever a new order type is chosen.
        marketCloseText.setText(prefs.getString("OPEN_CLOSE", getResources().getStringArray(R.array.arrNewClose)[0]));    //建／決済
        // The change width always starts at "50" and is not read from the preferences.
        changePriceEdit.setText("50");       //値幅
        lotEdit.setText(prefs.getString("LOT", "1"));    //数量
        // When nothing is stored under TIME_IN_FORCE, the default is entry 2 of arrExpirationDate.
        // Entry 3 is the one that makes the GTD row appear. The earlier
        // setInputVisibilityForType(0) call ran before this text was set, which has no effect
        // because type 0 hides both expiration rows without reading it.
        expirationText.setText(prefs.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));    //有効期限
        // The GTD text starts as app.getDateString(5). Confirm later splits it on spaces into a
        // date and a time, so it is expected to hold two tokens.
        expirationGtdText.setText(app.getDateString(5));    //日付
        // The pattern read here only fixes the pips values for this view. updatePrices reads
        // PRICE_PATTERN again on each call to decide whether to fill or clear the price fields.
        pricePattern = prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]);

        // Each stored pattern has its own preference keys and defaults. For example, entry 2 with
        // nothing saved gives limitPips 100 and stopPips 50, while entry 0 gives 0 for both.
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

        // A stored SIDE of "false", or no stored value, toggles child 1 of bidAskGroup. Any other
        // value toggles child 0. The checked id then decides isBid through onCheckedChanged.
        String currentSide = prefs.getString("SIDE","false");
        if(currentSide.equals("false")){
            sideRadio = (CustomRadio) bidAskGroup.getChildAt(1);
            sideRadio.toggle();
        }else{
            sideRadio = (CustomRadio) bidAskGroup.getChildAt(0);
            sideRadio.toggle();
        }
        try {
            accountCode = pageManager.getTag();
        } catch (Exception e) {
            accountCode = "";
        }

        return view;
    }
    @Override
    public void onDestroy() {
        // After the base class finishes, every view, dialog view and order field reference is
        // released, and pips and pattern are reset.
        super.onDestroy();

        viewFlipper = null;
        selectItems = null;
        // The adapter's views are recycled before its reference is dropped, because the call needs
        // the adapter instance.
        selectAdapter.recycleViews();
        selectAdapter = null;
        selectList = null;
        prefs = null;
        pricePattern = null;
        limitPips = 0;
        stopPips = 0;
        orderKind = null;
        productCode = null;
        lotValue = null;
        orderType = null;
        bidAskValue = null;
        marketCloseValue = null;
        priceValue = null;
        expirationValue = null;
        changePipsValue = null;
        stopPriceValue = null;
        limitPriceValue = null;
        gtdExtraValue = null;
        gtdDate = null;
        gtdTime = null;
        inputScroll = null;
        orderTypeLayout = null;
        orderTypeText = null;
        marketCloseLayout = null;
        marketCloseText = null;
        bidAskLayout = null;
        bidAskGroup = null;
        priceLayout = null;
        priceLabel = null;
        priceEdit = null;
        changePriceLayout = null;
        changePriceEdit = null;
        stopPriceLayout = null;
        stopPriceEdit = null;
        limitPriceLayout = null;
        limitPriceEdit = null;
        lotLayout = null;
        lotEdit = null;
        expirationLayout = null;
        expirationText = null;
        expirationGtdLayout = null;
        expirationGtdText = null;
        confirmButton = null;
        sideRadio = null;
        tradingUnitText = null;
        inflater = null;
        confirmDialogView = null;
        confirmOrderTypeText = null;
        confirmCurNoText = null;
        confirmMarketCloseLayout = null;
        confirmMarketCloseText = null;
        confirmBidAskLayout = null;
        confirmBidAskImage = null;
        confirmPriceLayout = null;
        confirmPriceLabel = null;
        confirmPriceText = null;
        confirmChangePriceLayout = null;
        confirmChangePriceText = null;
        confirmStopPriceLayout = null;
        confirmStopPriceText = null;
        confirmLimitPriceLayout = null;
        confirmLimitPriceText = null;
        confirmLotLayout = null;
        confirmLotText = null;
        confirmExpirationLayout = null;
        confirmExpirationText = null;
        confirmExpirationGtdLayout = null;
        confirmExpirationGtdText = null;
        confirmOrderButton = null;
        confirmBackButton = null;
        completeDialogView = null;
        orderSelectButton = null;
        positionSelectButton = null;
        datePicker = null;
        pickerConfirmButton = null;
        // The flipper is looked up again through the activity because the viewFlipper field was
        // already set to null above.
        AppUtils.recycleView(getActivity().findViewById(R.id.order_new_usally_vf));
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Adds nothing to the base class behaviour.
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public void onPause() {
        super.onPause();
        // When the screen is left, keyboards are closed and the flipper jumps back to the input
        // page with no animation. The fragment therefore resumes on the form rather than on a list
        // or the picker.
        hideInputsAndPicker();
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.none));
        viewFlipper.setDisplayedChild(0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The trading unit text comes from EventData for the symbol in pageManager.getTag(). Any
        // exception is swallowed, which leaves the previous text on screen.
        try {
            tradingUnitText.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(getActivity(), pageManager.getTag())));
        } catch (Exception e) {}
        // Re-enables confirm, releasing the lock set when confirm was last pressed, even if no
        // reply arrived.
        confirmButton.setEnabled(true);
    }

    /*
    *****************************************************************************

     Description :  注文確認・注文のエラー応答時に注文確認ボタンを有効に戻す

    *****************************************************************************
    */
    @Override
    public void onPacket(final int id, final int status, final byte[] data) {
        // Only the two order reply ids are checked here. For either one, a status of 100 or more
        // re-enables confirm after 500 ms, and lower statuses leave the button as it is.
        super.onPacket(id, status, data);
        if ((id == 8171) || (id == 8071)) {
            if (status >= 100) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        confirmButton.setEnabled(true);
                    }
                }, 500);
            }
        }
    }

    /*
    *****************************************************************************

     Description :  注文確認・注文の応答処理

    *****************************************************************************
    */
    @Override
    public void onResponse(final int id, final byte[] data, final Object obj) {
        // The base class sees every response first. The order handling below only runs when the
        // parent Order_New reports tab 1 as selected.
        super.onResponse(id, data, obj);

        // The hosting activity's parent is cast to Order_New. For replies that arrive while
        // getSelectedTab is not 1, the method returns before touching any view.
        orderNewScreen = (Order_New) this.getActivity().getParent();
        if (orderNewScreen.getSelectedTab() != 1) return;

        // For id 8171, the record is decoded, prices are merged, and the confirm or result dialog
        // is opened, all on the handler.
        if (id==8171) {
            handler.post(new Runnable() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public void run() {
                    CustomerRecord customerRecord = new CustomerRecord();
                    // The record is read from the start of data over customerRecord.size() bytes,
                    // in the byte order given by SocketClient.littleEndian. ByteBuffer.wrap throws
                    // if data holds fewer bytes than that size.
                    customerRecord.setByteBuffer(ByteBuffer.wrap(data, 0, customerRecord.size()).order(SocketClient.littleEndian), 0);

                    // The three values arrive as padded text, which is why each one is trimmed
                    // before it is used or compared.
                    String priceRate = customerRecord.text12.get();      //値段
                    String stopPriceRate = customerRecord.text18.get();          //逆指値値段
                    String errorString = customerRecord.text19.get();         //エラー区分

                    // stop the progress loader
                    // プログレスダイアログクローズ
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

                    //注文種別ごとの価格の処理
                    if (!orderType.equals(getResources().getStringArray(R.array.arrOrderType)[0])){
                        if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[1])) {
                            priceValue = priceRate.trim();
                        }
                        else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[2])) {
                            priceValue = stopPriceRate.trim();
                        }
                        else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[3])) {
                            stopPriceValue = stopPriceRate.trim();
                            limitPriceValue = priceRate.trim();
                        }
                        else if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[4])) {
                            priceValue = stopPriceRate.trim();
                        }
                    }

                    // An error code of "0" opens the confirm dialog. Codes "1" and "3" show
                    // MSG_4007/MSG_4006 but differ in what yes does, and "2" shows
                    // MSG_4013/MSG_4014. Any other code opens no dialog, so confirm stays disabled
                    // until an error status, onResume or another path re-enables it.
                    if (errorString.trim().equals("0")) {
                        //確認ダイアログを表示する
                        showConfirmDialog();
                    } else if (errorString.trim().equals("1")) {
                        showResultDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    } else if (errorString.trim().equals("2")) {
                        showResultDialog(2, getResources().getString(R.string.MSG_4013), getResources().getString(R.string.MSG_4014));
                    } else if (errorString.trim().equals("3")) {
                        showResultDialog(3, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4006));
                    }
                }
            });

        }else if (id==8071){
            // For id 8071, no fields are read from data. The progress dialog is closed after 700
            // ms and the complete dialog is opened.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // stop the progress loader
                    // プログレスダイアログクローズ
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

                    //注文完了ダイアログを表示する
                    showCompleteDialog();
                }
            });
        }
    }

    /**
     * Builds a non-cancelable dialog whose title is the text argument. Yes is the negative button:
     * for types 1 and 2 it opens the confirm dialog, and for type 3 it chains into a type 2 result
     * dialog with MSG_4013/MSG_4014. No re-enables confirm and calls app.applyOrientationLock with
     * 3.
     */
    public void showResultDialog(final int type, String title, String text) {
        // Every dialog on this screen is held in app.loginDialog, so the one currently shown is
        // dismissed before the slot is replaced. Exceptions from that dismiss are ignored.
        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception ignored) {}

        app.loginDialog = new CustomDialog.Builder(getActivity()).setTitle(text)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // app.autoStart is held false for 500 ms around this tap, the same pattern
                        // the other buttons use.
                        app.autoStart = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                app.autoStart = true;
                            }
                        }, 500);

                        if (type == 1){
                            showConfirmDialog();
                        }else if (type == 2){
                            showConfirmDialog();
                        }else if(type == 3){
                            // Type 3 does not go straight to the confirm dialog but asks a second
                            // question first. Yes on that second dialog, which is type 2, then
                            // opens the confirm dialog.
                            showResultDialog(2, getString(R.string.MSG_4013), getString(R.string.MSG_4014));
                        }
                    }
                })
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmButton.setEnabled(true);
                        app.applyOrientationLock(getActivity(), 3);
                    }
                })
                .create();

        // The key listener comes from DialogHelper, and the same one is attached to every dialog
        // this screen shows.
        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        // The dialog is shown 200 ms later. A NullPointerException at that point is swallowed, so
        // the dialog is simply not shown.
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

    /*
     *****************************************************************************
      Name        :
      Description :  ソフトキーボードとカスタムキーパッドを非表示にする
     *****************************************************************************
     */
    public void hideInputsAndPicker() {
        //ソフトキーボード非表示
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden for all five EditTexts, whichever one holds focus. The custom
        // keypad lives in parentScreen.keyboardDialog and is dismissed only when it is showing.
        imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(changePriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
        //カスタムキーボード非表示
        if (parentScreen.keyboardDialog.isShowing()) {
            parentScreen.keyboardDialog.dismiss();
        }
    }

    /*
    *****************************************************************************
     Name        :
     Description :  注文完了ダイアログ表示する
    *****************************************************************************
    */
    public void showCompleteDialog() {
        // A fresh view is inflated on each call, so the two button fields always point at the
        // latest complete dialog.
        inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        completeDialogView = inflater.inflate(R.layout.order_new_usally_dlg_complete, null);
        orderSelectButton = completeDialogView.findViewById(R.id.order_new_usally_dlg_complete_btn_order_select);
        positionSelectButton = completeDialogView.findViewById(R.id.order_new_usally_dlg_complete_btn_position_select);
        // Both buttons go to onClick, which starts Order_Select or Position_Select and then
        // finishes the hosting activity.
        orderSelectButton.setOnClickListener(this);
        positionSelectButton.setOnClickListener(this);

        // Whatever dialog currently holds app.loginDialog, often the result or confirm dialog, is
        // dismissed before the complete dialog replaces it.
        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception ignored) {}

        // The dialog cannot be cancelled, so only its two buttons or the DialogHelper key listener
        // close it.
        app.loginDialog = new CustomDialog.Builder(getActivity())
                .setContentView(completeDialogView)
                .setCancelable(false)
                .create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        // Shown after 200 ms, like the other dialogs. A NullPointerException during the show is
        // swallowed.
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

    /*
    *****************************************************************************
     Name        :
     Description :  注文確認ダイアログ表示する
    *****************************************************************************
    */
    public void showConfirmDialog() {
        // Each call inflates a new dialog view and rebinds every confirm field, so the fields
        // always refer to the most recent dialog and never to an earlier one.
        inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        confirmDialogView = inflater.inflate(R.layout.order_new_usally_dlg_confirm, null);

        confirmOrderTypeText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_order_type);
        confirmCurNoText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_curno);
        confirmMarketCloseLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_market_close);
        confirmMarketCloseText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_market_close);
        confirmBidAskLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_bid_ask);
        confirmBidAskImage = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_iv_bid_ask);
        confirmPriceLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_price);
        confirmPriceLabel = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_txt_price);
        confirmPriceText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_price);
        confirmChangePriceLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_change_price);
        confirmChangePriceText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_change_price);
        confirmStopPriceLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_stop_price);
        confirmStopPriceText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_stop_price);
        confirmLimitPriceLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_limit_price);
        confirmLimitPriceText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_limit_price);
        confirmLotLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_lot);
        confirmLotText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_lot);
        confirmExpirationLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_expiration_date);
        confirmExpirationText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_expiration_date);
        confirmExpirationGtdLayout = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_ll_expiration_date_gtd);
        confirmExpirationGtdText = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_tv_expiration_date_gtd);
        confirmOrderButton = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_btn_order);
        confirmBackButton = confirmDialogView.findViewById(R.id.order_new_usally_dlg_confirm_btn_back);

        // Both dialog buttons go to onClick. They start disabled and are enabled by a runnable 700
        // ms later, so neither can be pressed in the first 700 ms after the dialog is built.
        confirmOrderButton.setOnClickListener(this);
        confirmBackButton.setOnClickListener(this);
        confirmOrderButton.setEnabled(false);
        confirmBackButton.setEnabled(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmOrderButton.setEnabled(true);
                confirmBackButton.setEnabled(true);
            }
        }, 700);

        //注文種別ごとの表示項目の処理
        for (int i = 0; i < getResources().getStringArray(R.array.arrOrderType).length; i++) {
            if (orderType.equals(getResources().getStringArray(R.array.arrOrderType)[i])) {
                fillConfirmForType(i);
            }
        }

        // The shared dialog slot is cleared before the new confirm dialog is stored in it.
        // Exceptions from that dismiss are ignored.
        try {
            if (app.loginDialog != null && app.loginDialog.isShowing()) {
                app.loginDialog.dismiss();
            }
        } catch (Exception ignored) {}

        // The dialog cannot be cancelled, so the order and back buttons are the normal ways out.
        app.loginDialog = new CustomDialog.Builder(getActivity())
                .setContentView(confirmDialogView)
                .setCancelable(false)
                .create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        // The confirm dialog is shown after 200 ms. Its buttons become usable 700 ms after they
        // are built.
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

    /*
    *****************************************************************************
     Name        :
     Description :  注文タイプ別の表示項目の設定をする
    *****************************************************************************
    */
    public void fillConfirmForType(int type) {
        // The title joins the middle string, three spaces, the type name and the oco_order string.
        // Row visibility follows the same index table as setInputVisibilityForType, but the GTD
        // row tests the saved expirationValue rather than the live text. The lot row shows
        // lotValue times the event's trading unit: lot 3 with unit 10000 displays formatInt of
        // "30000". A lot that is not an integer makes Integer.parseInt throw there.
        confirmOrderTypeText.setText(getResources().getString(R.string.middle) + "   " + getResources().getStringArray(R.array.arrOrderType)[type] + getResources().getString(R.string.oco_order));
        //注文種別の設定と表示項目の更新
        switch (type) {
            // Type 0 shows only open/close, side and lot. Price, width, stop, limit and both
            // expiration rows are hidden.
            case 0:
                confirmPriceLabel.setText(getString(R.string.order_price));
                //建／決済項目
                confirmMarketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                confirmBidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                confirmPriceLayout.setVisibility(View.GONE);
                //変更値幅項目
                confirmChangePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                confirmStopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                confirmLimitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                confirmLotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                confirmExpirationLayout.setVisibility(View.GONE);
                //有効期限日付時間項目
                confirmExpirationGtdLayout.setVisibility(View.GONE);
                break;
            // Type 1 adds the price row and the expiration row to type 0. The GTD row appears only
            // when expirationValue equals entry 3 of arrExpirationDate.
            case 1:
                confirmPriceLabel.setText(getString(R.string.order_price));
                //建／決済項目
                confirmMarketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                confirmBidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                confirmPriceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                confirmChangePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                confirmStopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                confirmLimitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                confirmLotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                confirmExpirationLayout.setVisibility(View.VISIBLE);
                if (expirationValue.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    confirmExpirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    confirmExpirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 2 shows the same rows as type 1 and uses the same price label.
            case 2:
                confirmPriceLabel.setText(getString(R.string.order_price));
                //建／決済項目
                confirmMarketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                confirmBidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                confirmPriceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                confirmChangePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                confirmStopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                confirmLimitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                confirmLotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                confirmExpirationLayout.setVisibility(View.VISIBLE);
                if (expirationValue.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    confirmExpirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    confirmExpirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 3 shows the stop and limit rows instead of the single price row, with the same
            // expiration handling as types 1 and 2.
            case 3:
                confirmPriceLabel.setText(getString(R.string.order_price));
                //建／決済項目
                confirmMarketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                confirmBidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                confirmPriceLayout.setVisibility(View.GONE);
                //変更値幅項目
                confirmChangePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                confirmStopPriceLayout.setVisibility(View.VISIBLE);
                //指値価格項目
                confirmLimitPriceLayout.setVisibility(View.VISIBLE);
                //発注数量項目
                confirmLotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                confirmExpirationLayout.setVisibility(View.VISIBLE);
                if (expirationValue.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    confirmExpirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    confirmExpirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 4 relabels the price row with order_oco_stop_price and also shows the
            // change-width row.
            case 4:
                confirmPriceLabel.setText(getString(R.string.order_oco_stop_price));
                //建／決済項目
                confirmMarketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                confirmBidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                confirmPriceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                confirmChangePriceLayout.setVisibility(View.VISIBLE);
                //逆指値価格項目
                confirmStopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                confirmLimitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                confirmLotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                confirmExpirationLayout.setVisibility(View.VISIBLE);
                if (expirationValue.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    confirmExpirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    confirmExpirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Indexes outside 0 to 4 change no visibility, but the texts below are still filled.
            default:
                break;
        }
        //通貨表示名
        confirmCurNoText.setText(AppUtils.toMiniFormat(productCode));
        //建玉／決済
        confirmMarketCloseText.setText(marketCloseValue);
        //売／買
        if (bidAskValue.equals("true")) {
            // bidAskValue is String.valueOf(isBid), so "true" shows the bid icon and "false" the
            // ask icon.
            confirmBidAskImage.setImageResource(R.drawable.img_icon_bid);
        } else {
            confirmBidAskImage.setImageResource(R.drawable.img_icon_ask);
        }
        //注文値段
        confirmPriceText.setText(priceValue);
        //変更値幅
        try {
            // Parsing normalizes an integer width, so "050" is shown as "50 pips". Text that is
            // not an integer, such as "12.5", fails to parse and is shown as typed, followed by "
            // pips".
            confirmChangePriceText.setText(String.valueOf(Integer.parseInt(changePipsValue))+" pips");
        } catch (NumberFormatException e) {
            confirmChangePriceText.setText(changePipsValue+" pips");
        }
        //逆指値価格
        confirmStopPriceText.setText(stopPriceValue);
        //指値価格
        confirmLimitPriceText.setText(limitPriceValue);
        //発注数量
        confirmLotText.setText(INFORMATION.formatInt(
                String.valueOf(Integer.parseInt(lotValue)*
                Integer.parseInt(EventData.findEventByCurNo(getActivity(), productCode).getTradingUnit()))));
        //有効期限区分値
        confirmExpirationText.setText(expirationValue);
        //有効期限日付／時間値
        confirmExpirationGtdText.setText(gtdDate + "   " + gtdTime);
    }

    /*
    *****************************************************************************
     Name        :
     Description :  注文タイプごとの表示項目の処理
    *****************************************************************************
    */
    public void setInputVisibilityForType(int type) {
        //注文種別の設定と表示項目の更新
        switch (type) {
            // Indexes follow arrOrderType, as in fillConfirmForType. onItemClick passes the tapped
            // row position, which comes from arrOrderType_New, so the two arrays must list the
            // types in the same order. Type 0 hides price, width, stop, limit and both expiration
            // rows.
            case 0:
                //注文種別
                orderTypeLayout.setVisibility(View.VISIBLE);
                //建／決済項目
                marketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                bidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                priceLayout.setVisibility(View.GONE);
                //変更値幅項目
                changePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                stopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                limitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                lotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                expirationLayout.setVisibility(View.GONE);
                //有効期限日付時間項目
                expirationGtdLayout.setVisibility(View.GONE);
                break;
            // Type 1 shows the price and expiration rows. The GTD row is shown only when the live
            // expirationText equals entry 3 of arrExpirationDate.
            case 1:
                //注文種別
                orderTypeLayout.setVisibility(View.VISIBLE);
                //建／決済項目
                marketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                bidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                priceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                changePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                stopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                limitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                lotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                expirationLayout.setVisibility(View.VISIBLE);
                if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 2 shows the same rows as type 1. Only the price formula in updatePrices differs
            // between them.
            case 2:
                //注文種別
                orderTypeLayout.setVisibility(View.VISIBLE);
                //建／決済項目
                marketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                bidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                priceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                changePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                stopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                limitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                lotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                expirationLayout.setVisibility(View.VISIBLE);
                if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 3 replaces the price row with the stop and limit rows and keeps the expiration
            // handling of types 1 and 2.
            case 3:
                //注文種別
                orderTypeLayout.setVisibility(View.VISIBLE);
                //建／決済項目
                marketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                bidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                priceLayout.setVisibility(View.GONE);
                //変更値幅項目
                changePriceLayout.setVisibility(View.GONE);
                //逆指値価格項目
                stopPriceLayout.setVisibility(View.VISIBLE);
                //指値価格項目
                limitPriceLayout.setVisibility(View.VISIBLE);
                //発注数量項目
                lotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                expirationLayout.setVisibility(View.VISIBLE);
                if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            // Type 4 shows the price and change-width rows. onItemClick also switches the price
            // label for this index.
            case 4:
                //注文種別
                orderTypeLayout.setVisibility(View.VISIBLE);
                //建／決済項目
                marketCloseLayout.setVisibility(View.VISIBLE);
                //売／買項目
                bidAskLayout.setVisibility(View.VISIBLE);
                //値段項目
                priceLayout.setVisibility(View.VISIBLE);
                //変更値幅項目
                changePriceLayout.setVisibility(View.VISIBLE);
                //逆指値価格項目
                stopPriceLayout.setVisibility(View.GONE);
                //指値価格項目
                limitPriceLayout.setVisibility(View.GONE);
                //発注数量項目
                lotLayout.setVisibility(View.VISIBLE);
                //有効期限項目
                expirationLayout.setVisibility(View.VISIBLE);
                if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.VISIBLE);
                } else {
                    //有効期限日付時間項目
                    expirationGtdLayout.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /*
    *****************************************************************************
     Name        :
     Description :  グローバル情報からPlus pips次の指値及び逆指値を設定する
    *****************************************************************************
    */
    public void updatePrices() {
        // Price pattern index 0 in arrPricePattern means no automatic prices, and the price fields
        // are cleared. For any other pattern the fields are filled from the current rate. The
        // pattern is read from prefs again on each call, but limitPips and stopPips are the values
        // loaded in onCreateView. The format gives getPipByCurNo decimals, and the offset is pips times
        // getOfferPricePerByCurNo. For example, with bid 110.250, limitPips 50, a per-pip value of
        // 0.001 and 3 decimals, a type 1 bid price is 110.250 + 0.050 = 110.300. Type 1 adds
        // limitPips on the bid side and subtracts it on the ask side. Types 2, 3 and 4 subtract
        // stopPips on the bid side and add it on the ask side.
        if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            // The branch is chosen by comparing the order type text with arrOrderType entries 1 to
            // 4. With entry 0 selected, the fields are left as they are, even though the pattern
            // is not entry 0.
            if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[1])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[2])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    // Ask side for type 2: with ask 110.260, stopPips 25, a per-pip value of 0.001
                    // and 3 decimals, the price becomes 110.260 + 0.025 = 110.285.
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[3])) {
                if (isBid) {
                    stopPriceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                    // For type 3, the limit field is copied from the stop price just computed, so
                    // both fields start at the same value.
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                } else {
                    stopPriceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[4])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            }
        } else {
            // Pattern entry 0 clears all three price fields. recalculatePrices, by contrast,
            // leaves them untouched in that case.
            priceEdit.setText("");
            stopPriceEdit.setText("");
            limitPriceEdit.setText("");
        }
    }

    /*
     *****************************************************************************
      Name        :
      Description :  売／買の切替時に指値及び逆指値を再計算する
     *****************************************************************************
     */
    public void recalculatePrices() {
        // Uses the same formulas as updatePrices and is called after a side change. With pattern
        // entry 0 it does nothing, so prices the user typed survive switching between bid and ask.
        if (!prefs.getString("PRICE_PATTERN", getResources().getStringArray(R.array.arrPricePattern)[0]).equals(getResources().getStringArray(R.array.arrPricePattern)[0])) {
            if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[1])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) + (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    // Ask side for type 1: with ask 110.260, limitPips 50 and a per-pip value of
                    // 0.001, the price becomes 110.260 - 0.050 = 110.210 and is formatted to the
                    // decimal count from getPipByCurNo.
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) - (limitPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[2])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[3])) {
                if (isBid) {
                    // As in updatePrices, the limit field is copied from the recomputed stop
                    // price, so a side change also overwrites any limit price the user typed.
                    stopPriceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                } else {
                    stopPriceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                    limitPriceEdit.setText(stopPriceEdit.getText().toString());
                }
            } else if (orderTypeText.getText().toString().equals(getResources().getStringArray(R.array.arrOrderType)[4])) {
                if (isBid) {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().bidRate) - (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                } else {
                    priceEdit.setText(String.format("%."+String.valueOf(EventData.getPipByCurNo(getActivity(), pageManager.getTag()))+"f",
                            Double.parseDouble(pageManager.getLastPacket().askRate) + (stopPips * Double.parseDouble(EventData.getOfferPricePerByCurNo(getActivity(), pageManager.getTag())))));
                }
            }
        }
    }

    /*
    *****************************************************************************
     Name        :
     Description : ラジオボタングループ状態変更リスナ
    *****************************************************************************
    */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two side buttons of bidAskGroup matter here. isBid is set before recalculation
        // so that the formulas use the new side.
        if (group == bidAskGroup) {
            switch  (checkedId){
                case R.id.order_new_usally_input_segment_btn_ask:
                    isBid = false;
                    recalculatePrices();
                    break;
                case R.id.order_new_usally_input_segment_btn_bid:
                    isBid = true;
                    recalculatePrices();
                    break;
                default:
                    break;
            }
        }
    }
    /*
    *****************************************************************************
     Name        :
     Description : ボタンクリックリスナ
    *****************************************************************************
    */
    @Override
    public void onClick(View v) {
        // All click listeners in this fragment share this method, which switches on the view id:
        // the complete-dialog buttons, the confirm-dialog buttons, the form's confirm button, the
        // selector rows, the five edits and the picker confirm.
        switch (v.getId()) {
            // Closes the complete dialog, re-enables confirm and opens Order_Select, passing " "
            // as ORDER_SELECT_CONDITION and app.getDateString(4) as ORDER_SELECT_TODAY. It then
            // finishes the hosting activity with no transition animation.
            case R.id.order_new_usally_dlg_complete_btn_order_select:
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
                confirmButton.setEnabled(true);
                Intent i1 = new Intent(getActivity(), Order_Select.class);
                i1.putExtra("ORDER_SELECT_CONDITION"," ");
                i1.putExtra("ORDER_SELECT_TODAY", app.getDateString(4));
                startActivity(i1);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                break;
            // Same as the order-select case, but opens Position_Select with no extras.
            case R.id.order_new_usally_dlg_complete_btn_position_select:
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
                confirmButton.setEnabled(true);
                Intent i2 = new Intent(getActivity(), Position_Select.class);
                startActivity(i2);
                getActivity().overridePendingTransition(0, 0);
                getActivity().finish();
                break;
            // Back closes the confirm dialog without sending anything, re-enables confirm and
            // calls app.applyOrientationLock with 3, the same call as the No button of the result
            // dialog.
            case R.id.order_new_usally_dlg_confirm_btn_back:
                //注文ダイアログ終了
                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }
                confirmButton.setEnabled(true);
                app.applyOrientationLock(getActivity(), 3);
                break;
            // The confirm dialog is dismissed before the session check, so it closes whether or
            // not the order is sent.
            case R.id.order_new_usally_dlg_confirm_btn_order:
                //注文ダイアログ終了
                if (app.loginDialog != null && app.loginDialog.isShowing()) {
                    app.loginDialog.dismiss();
                }

                if (session.isOpen()) {
                    app.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.autoStart = true;
                        }
                    }, 500);
                    // Confirm is disabled again while the second query is pending. It comes back
                    // through an error status, a button on the complete dialog or onResume.
                    confirmButton.setEnabled(false);
                    //プログレスダイアログ表示
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The screen is locked to portrait while the progress dialog is up.
                            // Any exception from building the dialog or from sending is swallowed
                            // inside this runnable.
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }
                                progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                                progressDialog.show();
                                // The listener comes from pageManager. onResponse handles the
                                // reply ids 8171 and 8071.
                                ResponseCallback normalOrderCallback = pageManager.getListener();
                                // The second query carries the same arguments, in the same order,
                                // as sendOrderPlacement below, including any values the 8171 reply
                                // replaced.
                                RequestBuilder.OrderRequests.sendOrderSecondQuery(
                                        false,
                                        normalOrderCallback,
                                        app,
                                        orderKind,
                                        productCode,
                                        lotValue,
                                        orderType,
                                        bidAskValue,
                                        marketCloseValue,
                                        priceValue,
                                        expirationValue,
                                        changePipsValue,
                                        stopPriceValue,
                                        limitPriceValue,
                                        gtdExtraValue,
                                        gtdDate,
                                        gtdTime
                                );
                            } catch (Exception ignore) {
                            }
                        }
                    });
                } else {
                    // With the session closed, nothing is sent and confirm is only re-enabled. The
                    // confirm dialog has already been dismissed above.
                    confirmButton.setEnabled(true);
                }
                break;
            case R.id.order_new_usally_input_btn_confirm:
                // With the session closed, this case does nothing, and the button stays enabled.
                if (session.isOpen()) {
                    app.autoStart = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            app.autoStart = true;
                        }
                    }, 500);
                    // The confirm button stays disabled until an error status arrives, the user
                    // answers a result dialog, the confirm dialog is backed out of, a
                    // complete-dialog button is pressed, or onResume runs.
                    confirmButton.setEnabled(false);
                    //キーパッドを全て非表示
                    hideInputsAndPicker();
                    //入力データの設定
                    orderKind = "1";    //新規
                    // The symbol comes from the last packet's currencyPair, not from accountCode.
                    productCode = pageManager.getLastPacket().currencyPair;     //銘柄コード
                    lotValue = lotEdit.getText().toString();    //発注数量
                    orderType = orderTypeText.getText().toString(); //注文種別
                    bidAskValue = String.valueOf(isBid); //売／買
                    marketCloseValue = marketCloseText.getText().toString();  //建／決済
                    // Every field is copied as raw text, whatever rows are visible. A type 0 order
                    // therefore still carries the price, stop and limit text that is in the form.
                    priceValue = priceEdit.getText().toString(); //発注値段
                    expirationValue = expirationText.getText().toString();  //有効期限
                    changePipsValue = changePriceEdit.getText().toString();  //変更値幅
                    stopPriceValue = stopPriceEdit.getText().toString(); //逆指値価格
                    limitPriceValue = limitPriceEdit.getText().toString(); //指値価格
                    gtdExtraValue = "";     //付加データ

                    // The GTD text is split on spaces, so a text of the form "<date> <time>" gives
                    // gtdDate and gtdTime. Tokens after the second are ignored, and a text with
                    // fewer than two tokens makes the array index throw.
                    StringTokenizer st = new StringTokenizer(expirationGtdText.getText().toString(), " ");
                    String[] arrValues = new String[st.countTokens()];
                    int i = 0;
                    while (st.hasMoreElements()) {
                        arrValues[i++] = st.nextToken();
                    }
                    gtdDate = arrValues[0];    //GTD日付
                    gtdTime = arrValues[1];    //GTD時間

                    //プログレスダイアログ表示
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                }
                                progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                                progressDialog.show();
                                // The placement query uses the listener from pageManager. Its
                                // reply, id 8171 in onResponse, decides which dialog appears next.
                                ResponseCallback checkOrderCallback = pageManager.getListener();
                                RequestBuilder.OrderRequests.sendOrderPlacement(
                                        false,
                                        checkOrderCallback,
                                        app,
                                        orderKind,
                                        productCode,
                                        lotValue,
                                        orderType,
                                        bidAskValue,
                                        marketCloseValue,
                                        priceValue,
                                        expirationValue,
                                        changePipsValue,
                                        stopPriceValue,
                                        limitPriceValue,
                                        gtdExtraValue,
                                        gtdDate,
                                        gtdTime
                                );
                            } catch (Exception ignore) {
                            }
                        }
                    });
                }
                break;
            // Opens the order-type list. The entries come from arrOrderType_New, and onItemClick
            // maps the chosen position through arrOrderType.
            case R.id.order_new_usally_input_ll_order_type:
                if (inputReady) {
                    inputReady = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputReady = true;
                        }
                    }, 1000);

                    //キーパッドを全て非表示
                    hideInputsAndPicker();
                    // pickerMode is set before the list is shown, so onItemClick knows that the
                    // tapped row is an order type.
                    pickerMode = 0;
                    //注文種別リスト作成
                    selectItems.clear();
                    String[] AllString = getResources().getStringArray(R.array.arrOrderType_New);
                    for (int i = 0; i < AllString.length; i++) {
                        if (orderTypeText.getText().toString().equals(AllString[i])) {
                            selectItems.add(new SelectItem(0, AllString[i], R.drawable.img_checkbox_on));
                        } else {
                            selectItems.add(new SelectItem(0, AllString[i], R.drawable.fill));
                        }
                    }
                    //リスト表示更新
                    selectAdapter.notifyDataSetChanged();
                    //リスト表示
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(1);
                    // The listener is told the input page is hidden when any list or picker page
                    // opens, and told it is visible again when the user returns.
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            // Opens the open/close list. The entries depend on the order type: arrNewClose when
            // the trimmed type text equals entry 0 of arrOrderType_New, otherwise arrNewClose_1.
            case R.id.order_new_usally_input_ll_market_close:
                if (inputReady) {
                    inputReady = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputReady = true;
                        }
                    }, 1000);

                    //キーパッドを全て非表示
                    hideInputsAndPicker();
                    pickerMode = 1;
                    //建／決済リスト作成
                    selectItems.clear();
                    String[] AllString;
                    String[] orderTypes = getResources().getStringArray(R.array.arrOrderType_New);
                    if (orderTypeText.getText().toString().trim().equals(orderTypes[0])) {
                        AllString = getResources().getStringArray(R.array.arrNewClose);
                    } else {
                        AllString = getResources().getStringArray(R.array.arrNewClose_1);
                    }
                    // onItemClick always maps the chosen position through arrNewClose, whichever
                    // array filled the list, so both arrays are indexed alike.
                    for (int i = 0; i < AllString.length; i++) {
                        if (marketCloseText.getText().toString().equals(AllString[i])) {
                            selectItems.add(new SelectItem(0, AllString[i], R.drawable.img_checkbox_on));
                        } else {
                            selectItems.add(new SelectItem(0, AllString[i], R.drawable.fill));
                        }
                    }
                    //リスト表示更新
                    selectAdapter.notifyDataSetChanged();
                    //リスト表示
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(1);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            case R.id.order_new_usally_input_edit_change_price:
                // The custom keypad is used only when INFORMATION.autoRotateEnabled is set. The
                // EditTexts were made non-focusable in onCreateView in that case. Otherwise a tap falls
                // through to the normal soft keyboard. The decimals come from getPipByCurNo of the
                // current symbol.
                if (INFORMATION.autoRotateEnabled) {
                    // The keypad is given the tapped view, a label, the decimal count for the
                    // current symbol, 0 and a last value that differs per field: 3 here, 4 for lot
                    // and 9 for the three price fields.
                    parentScreen.keyboardDialog.showFor(
                            v,
                            getString(R.string.adj_price),
                            EventData.getPipByCurNo(getActivity(), pageManager.getTag()),
                            0,
                            3);
                }
                break;
            case R.id.order_new_usally_input_edit_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    parentScreen.keyboardDialog.showFor(
                            v,
                            getString(R.string.order_stop_price),
                            EventData.getPipByCurNo(getActivity(), pageManager.getTag()),
                            0,
                            9);
                }
                break;
            case R.id.order_new_usally_input_edit_limit_price:
                if (INFORMATION.autoRotateEnabled) {
                    parentScreen.keyboardDialog.showFor(
                            v,
                            getString(R.string.order_limit_price),
                            EventData.getPipByCurNo(getActivity(), pageManager.getTag()),
                            0,
                            9);
                }
                break;
            case R.id.order_new_usally_input_edit_lot:
                if (INFORMATION.autoRotateEnabled) {
                    parentScreen.keyboardDialog.showFor(
                            v,
                            getString(R.string.order_lot),
                            EventData.getPipByCurNo(getActivity(), pageManager.getTag()),
                            0,
                            4);
                }
                break;
            // The keypad title is the current price label, which onItemClick switches to
            // order_oco_stop_price for order type 4.
            case R.id.order_new_usally_input_edit_price:
                if (INFORMATION.autoRotateEnabled) {
                    parentScreen.keyboardDialog.showFor(
                            v,
                            priceLabel.getText().toString(),
                            EventData.getPipByCurNo(getActivity(), pageManager.getTag()),
                            0,
                            9);
                }
                break;
            // Opens the expiration list from arrExpirationDate with the current text marked.
            // pickerMode 2 makes onItemClick set the expiration text and show or hide the GTD row.
            case R.id.order_new_usally_input_ll_expiration_date:
                if (inputReady) {
                    inputReady = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputReady = true;
                        }
                    }, 1000);

                    //キーパッドを全て非表示
                    hideInputsAndPicker();
                    pickerMode = 2;
                    //期限日種別リスト作成
                    selectItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (expirationText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            selectItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    //リスト表示更新
                    selectAdapter.notifyDataSetChanged();
                    //リスト表示
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(1);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            // The picker is seeded from the current GTD text before flipping to child 2.
            // pickerMode is left unchanged, because the picker returns through its own confirm
            // button, not through onItemClick.
            case R.id.order_new_usally_input_ll_expiration_date_gtd:
                if (inputReady) {
                    inputReady = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputReady = true;
                        }
                    }, 1000);

                    datePicker.setDate(getActivity(), expirationGtdText.getText().toString());
                    //キーパッドを全て非表示
                    hideInputsAndPicker();
                    //ピッカー表示
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_left));
                    viewFlipper.setDisplayedChild(2);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            // Writes the picker value back into the GTD text and slides back to the input page.
            // Confirm later splits that text on spaces into a date and a time.
            case R.id.order_new_usally_picker_btn_confirm:
                if (inputReady) {
                    inputReady = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            inputReady = true;
                        }
                    }, 1000);

                    expirationGtdText.setText(datePicker.getDateValue());
                    //ピッカー表示を消す
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_right));
                    viewFlipper.setDisplayedChild(0);
                    if (visibilityListener != null) {
                        visibilityListener.onVisibilityChanged(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int position){

    }
    @Override
    public void onCode(int code) {
    }

    @Override
    public void onList(ArrayList<Integer> index) {
        // Only forwards the list indexes to the base class.
        super.onList(index);
    }

    @Override
    public void onEvent(int id, byte[] data, Object obj) {
        // Only forwards the event to the base class.
        super.onEvent(id, data, obj);
    }

    @Override
    public void onPickerChanged(View view, String fastType, String month, String day) {
        // Picker changes only read the view id. The chosen date takes effect only when the picker
        // confirm button is pressed.
        view.getId();
    }

    @Override
    public void onError(int id, int status) {
        // Errors are handled by the base class. Confirm is re-enabled separately, through the
        // status check in onPacket.
        super.onError(id,status);
    }
    @Override
    public void onNotify(int id, byte[] data, Object obj) {
        super.onNotify(id, data, obj);
    }
    @Override
    public void onStatus(int id) {
        super.onStatus(id);
    }

    @Override
    public void onMessage(final String code, final String name) {
        // Runs on the handler. It returns to the input page without animation, shows name as the
        // trading unit and refills the price fields for the current order type and side.
        handler.post(new Runnable() {
            @Override
            public void run() {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.none));
                viewFlipper.setDisplayedChild(0);
                // accountCode follows the code passed in, replacing the value read from
                // pageManager in onCreateView.
                accountCode = code;
                tradingUnitText.setText(MainActivity2.formatNumber(name));
                // Uses the current isBid and order type text, together with the pips values loaded
                // in onCreateView.
                updatePrices();
            }
        });
    }

    @Override
    public void onMessage2(String message) {
        // Only forwards the message to the base class.
        super.onMessage2(message);
    }
    @Override
    public void onLowMemory() {
        // Only forwards the low-memory call to the base class.
        super.onLowMemory();
    }

    /*
    *****************************************************************************
     Name        :
     Description : リストアダプタアイテムクリックリスナ
    *****************************************************************************
    */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // List clicks share the one-second inputReady throttle with the selector rows, so a second
        // tap on a row during the slide is ignored.
        if (inputReady) {
            inputReady = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputReady = true;
                }
            }, 1000);

            // Choosing an order type updates the row visibility, resets open/close to entry 0 of
            // arrNewClose and prefills prices. The open/close reset is needed because the set of
            // allowed open/close values depends on the type.
            if (pickerMode == 0) {
                //注文種別
                orderTypeText.setText(getResources().getStringArray(R.array.arrOrderType)[position]);
                //表示タイプ変更
                setInputVisibilityForType(position);
                //リセット
                marketCloseText.setText(getResources().getStringArray(R.array.arrNewClose)[0]);    //建／決済
                //ラベル設定
                if (position == 4) {
                    // Index 4 relabels the price row as the stop price. Every other index restores
                    // the order_price label.
                    priceLabel.setText(getString(R.string.order_oco_stop_price));
                } else {
                    priceLabel.setText(getString(R.string.order_price));
                }
                //価格計算
                updatePrices();
            } else if (pickerMode == 1) {
                //建／決済
                marketCloseText.setText(getResources().getStringArray(R.array.arrNewClose)[position]);
            } else if (pickerMode == 2) {
                //期限区分
                expirationText.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
                //有効期限日付時間項目表示
                if (position == 3) {
                    // Only entry 3 of arrExpirationDate shows the GTD row. Choosing it resets the
                    // GTD text to app.getDateString(5), and after 100 ms the form scrolls down so
                    // the new row is visible.
                    expirationGtdLayout.setVisibility(View.VISIBLE);
                    expirationGtdText.setText(app.getDateString(5));
                    //スクロール位置の設定
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // ScrollView clamps the target, so scrolling to the view's height
                            // reaches the bottom of the form.
                            inputScroll.smoothScrollTo(0, inputScroll.getHeight());
                        }
                    }, 100);
                } else {
                    // Any other expiration hides the GTD row, but its text is kept and is still
                    // split and sent when confirm is pressed.
                    expirationGtdLayout.setVisibility(View.GONE);
                }
            }
            //入力画面表示
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            // Every choice returns to the input page with the reverse slide and tells the listener
            // that the form is visible again.
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),R.anim.slide_out_right));
            viewFlipper.setDisplayedChild(0);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        InputMethodManager imm;
        // The cases have no break until the lot case. An Enter release on the price field
        // therefore hides the keyboard for the price, change, stop, limit and lot windows in turn.
        switch (v.getId()) {
            case R.id.order_new_usally_input_edit_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
                }
            case R.id.order_new_usally_input_edit_change_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(changePriceEdit.getWindowToken(), 0);
                }
            case R.id.order_new_usally_input_edit_stop_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(stopPriceEdit.getWindowToken(), 0);
                }
            case R.id.order_new_usally_input_edit_limit_price:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
                }
            case R.id.order_new_usally_input_edit_lot:
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lotEdit.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
        // Returning false lets the edit handle the key normally after the keyboard is hidden.
        return false;
    }
}
