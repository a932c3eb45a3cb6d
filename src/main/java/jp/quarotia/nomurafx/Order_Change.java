/*
 * Edits an existing order for one currency pair and sends the edit in two server round trips: a
 * first request whose reply drives a confirmation dialog, then the amend itself. onCreate binds
 * the views and reads the intent extras. onResume decodes the positional orderFields list into
 * per-leg string fields through the set* helpers, derives a layout mode with getOrderTypeCode, and
 * lets setOrderStep arrange the input panels. Edits flow back into those string fields through
 * onKey, dismiss and onClick, and the complete buttons pack them into orderFieldsDetail (15 slots)
 * or ifdOrderFields (30 slots). Quote replies and pushes for tags 2809 and 7432 keep the bid and
 * ask labels current, polled or pushed according to the saved auto-update setting.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.AutoUpdateSettings;
import app.model.EventData;
import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.ItemListAdapter;
import app.ui.NormalListAdapter;
import app.ui.NumericKeyboardDialog;
import jp.quarotia.util.CustomPickerLayout;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import app.torvanor.RecordJ1;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Order-change screen. It handles its own clicks, keys, list item clicks, picker results and
 * numeric keyboard orders. All its dialogs share the single slot info.loginDialog.
 * <p>
 * Screen for changing an existing order. Which rows are shown depends on changeExtra, the order
 * step and string codes in orderFields.
 * <p>
 * applyOrderTypeLayout chooses the visible rows by mode and changeExtra. It then copies values
 * from ifdOrderFields or orderFieldsDetail into the confirmation views.
 * <p>
 * The complete buttons build the request and send a confirmation through sendOrderNewClose
 * (TR8174). The dialog's order button then sends the change with sendOrderAmend (TR8074). Its
 * layout is a ViewFlipper: child 0 is the single-order form, 1 the first/second form, 2-4 the
 * expiration lists and 5 the date/time picker.
 * <p>
 * It builds three input panels inside the flipper, plus the currency and date lists. The order
 * comes in through the intent extras read at the end of onCreate, with fields for a first and a
 * second leg. Its initial values are read by index from orderFields.
 */
public class Order_Change extends MainActivity implements View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, OnWheelChangedListener, OnWheelScrollListener,
		NumericKeyboardDialog.DismissListener {

	/**
	 * Lot count on the single-order form. setPrice fills it from the loaded order, onKey and
	 * dismiss copy its text into quantity, and the single-form complete button reads it again
	 * before building the request.
	 */
	EditText quantityEdit;
	ImageView dateIcon;
	/**
	 * First-leg order price value in the confirmation dialog. Each showConfirmDialog call rebinds
	 * it to the newly inflated dialog, so it always points at the latest one.
	 */
	TextView priceTv;
	TextView expirationTv;
	ImageView priceImage1;
	/**
	 * Confirmation row for the first leg's stop price. applyOrderVisibility makes it visible, and
	 * the mode branches of applyOrderTypeLayout hide it again where it does not apply.
	 */
	LinearLayout limitLayout;
	/**
	 * Confirmation row for the second leg's stop price, holding ocoLimitText; it is hidden for
	 * most two-leg modes and kinds.
	 */
	LinearLayout ocoStopLayout;

	TextView gtdTv;
	/**
	 * Expiration label on the single-order form's first date row. setPriceLabels2 fills it, and a
	 * market-order change turns its text back into an expiration index for slot 11.
	 */
	TextView date1Text;
	LinearLayout priceLayout;
	LinearLayout ocoLimitLayout;
	ImageView dateIcon2;
	/**
	 * Expiration label on the single-order form's second date row. It is chosen from
	 * arrExpirationDate through flipper child 2, and when it equals entry 3 of that array the GTD
	 * row is shown.
	 */
	TextView date2Text;
	/**
	 * Currency pair code from the "jongmok" extra. Quote callbacks drop data for any other pair,
	 * and it is the key for the trade unit, pip and flag lookups and the value of slots 1 and 16.
	 */
	String symbolCode;
	LinearLayout stateLayout;
	LinearLayout bidAskLayout;
	String symbolName;
	TextView currentNoTv;
	TextView priceLabelTv;
	TextView limitPriceTv;
	/**
	 * Order-type label of the first input panel. applyConditionVisibility sets it to
	 * firstOrderType, and comparing it with the market_order string decides whether the first
	 * leg's price rows appear on the confirmation.
	 */
	TextView orderTypeInput;
	/**
	 * Display text of the first leg's order type, produced by AppUtils.getOrderTypeText from
	 * orderFields index 11. Many branches compare it with the localized market_order and limit
	 * strings, so it must be the exact text those resources return.
	 */
	String firstOrderType;
	LinearLayout expirationLayout;
	Button confirmButton;

	TextView confirmText;
	ScrollView orderScrollView;
	/**
	 * Layout mode from getOrderTypeCode: 0 to 17, or 61. setOrderStep switches on it for the input
	 * forms and applyOrderTypeLayout for the confirmation dialog.
	 */
	int orderType;
	LinearLayout quantityLayout;
	/**
	 * Application object cast from getApplicationContext. Its loginDialog slot holds whichever
	 * dialog this screen showed last, and its fragment state and page index tell the picker's
	 * confirm button which panel opened it.
	 */
	INFORMATION info;
	/**
	 * Lot count on the first/second form. setPrice fills it, and the panel complete button reads
	 * it into quantity before computing the lot total.
	 */
	EditText marketLimitMoneyEdit;
	/**
	 * GTD date/time text on the single-order form, in the "yyyy/MM/dd   HH:mm" shape that the
	 * complete handler strips down to digits.
	 */
	TextView gtdDateText;
	/**
	 * Main ViewFlipper. Only onClick, onItemClick and onResume change its displayed child.
	 */
	ViewFlipper flipper;
	/**
	 * Confirmation text for the first leg's stop value. Whether slot 7 or slot 10 fills it depends
	 * on whether orderFields index 2 is "3".
	 */
	TextView limitPriceText;
	/**
	 * Change kind from the "change" extra. Many branches call equals on it without a null check,
	 * so the extra must be present; it is also the group argument of getOrderTypeCode.
	 */
	String changeExtra;
	LinearLayout changePriceLayout;
	/**
	 * Flipper holding the currency list. onItemClick treats child 1 as the open list and returns
	 * it to child 0 after a choice.
	 */
	ViewFlipper curNoFlipper;
	LinearLayout labelLayout;
	/**
	 * First leg's order status code, set by setPriceLabels from orderFields index 10. It is sent
	 * in slot 9 of both request lists and shown as text on the confirmation.
	 */
	String expiryCode;
	/**
	 * Label beside limitPriceEdit on the single form. setStopFields switches it between the limit
	 * and OCO stop strings, and the numeric keyboard uses its text as a title.
	 */
	TextView limitPriceText2;
	LinearLayout wideGtdLayout;
	String gtdTime;
	LinearLayout expiryLayout;
	Button backButton;
	LinearLayout widePriceLayout;
	/**
	 * Side of the first leg, "1" for ask and "2" for bid, as given to setBuySellIcons from
	 * orderFields index 6; sent in slot 4.
	 */
	String firstOrderBroker;
	/**
	 * Shows the ask rate; refreshPrices writes orderStatusData.askRate here.
	 */
	TextView askPriceText;
	/**
	 * The five tab bar buttons. onCreate routes each to onClick, which opens another screen and
	 * finishes this one and Order_Select.
	 */
	Button[] buttons;
	LinearLayout wideConditionLayout;
	/**
	 * Side of the second leg, "1" for ask or "2" for bid, from orderFields index 16; sent in slot
	 * 19 for kind "3".
	 */
	String secondOrderBroker;
	LinearLayout adjPriceLayout;
	ImageView priceImage2;
	TextView expirationTv2;
	String expireTime;
	TextView gtdTv2;
	TextView nameLabel;
	ImageView panel1AskBidImage;
	String gtdTime2;
	LinearLayout gtdLayoutSmall;
	TextView currentNoText;
	LinearLayout panel1SideLayout;
	/**
	 * Day part, the first 8 digits, of the second leg's GTD text, or empty when the second
	 * expiration is not arrExpirationDate entry 3.
	 */
	String expiryDay2;
	/**
	 * State text of the second input panel (order_change_2_state). setPriceLabels writes the first
	 * leg's status there for kind "2" and the second leg's status for kind "3".
	 */
	TextView dialogText;
	/**
	 * Confirmation dialog text for the first leg's status, filled from expiryCode.
	 */
	TextView expiryText;
	TextView positionStateText;
	String expiryTime2;
	LinearLayout limitPriceLayout;
	/**
	 * GTD date/time text of the first input panel. The picker's confirm button writes it when
	 * info's fragment state is 1.
	 */
	TextView gtdText;
	/**
	 * Price input of the first panel. Kind "3" reads its text directly for the confirmation's
	 * first price row.
	 */
	EditText panel1PriceEdit;
	/**
	 * Second leg's stop price. setPriceValues seeds it from orderFields index 22, and edits of
	 * expirationEdit or, for types "3" and "9", orderPriceInput replace it.
	 */
	String secondStopPrice;
	/**
	 * GTD date/time text of the second input panel. The picker's confirm button writes it when
	 * info's page index is 1.
	 */
	TextView gtdView2;
	Intent intent;
	LinearLayout textPaneLayout;
	/**
	 * Second leg's order number from orderFields index 18, sent in slot 21.
	 */
	String orderNo2;
	Button orderButton;
	/**
	 * Text of the first panel's first date row (order_change_1_date1), filled by setPriceLabels2.
	 * For a market first leg the confirmation shows this text in the row that otherwise shows a
	 * price.
	 */
	TextView marketPriceText;
	/**
	 * First leg's adjust value. It is sent in slot 8 of the single list and, for type "9", of
	 * ifdOrderFields.
	 */
	String adjustPriceText;
	/**
	 * Complete button of the single-order form. It is disabled while its request is in flight and
	 * re-enabled by onPacket, by the confirmation dialog's back and order buttons, or by the no
	 * answer of showDialog style 1.
	 */
	Button confirmButton2;
	LinearLayout lot2Layout;
	/**
	 * Second leg's adjust value from adjPriceEdit2, sent in slot 23 when the second leg's type is
	 * "9".
	 */
	String adjPriceText;
	LinearLayout conditionLayout;
	/**
	 * Expiration label of the first input panel, chosen through flipper child 3. Entry 3 of
	 * arrExpirationDate reveals panel1GtdLayout.
	 */
	TextView expireText;
	/**
	 * Second leg's status code from orderFields index 20. setPriceLabels shows it and the kind "3"
	 * request sends it in slot 24.
	 */
	String orderStatus2;
	TextView secondExpiryText;
	/**
	 * Which complete button was pressed last: 1 for the single form and orderFieldsDetail, 2 for
	 * the first/second form and ifdOrderFields. The 8174 reply and the confirmation's order button
	 * both choose their list by it; it is 0 before either press.
	 */
	int completeMode;
	LinearLayout lotLayoutSecond;
	/**
	 * Second leg's order price, seeded by setValues and replaced by edits of orderPriceInput.
	 */
	String orderPrice2;
	TextView priceTv2;
	/**
	 * Adapter over dateItems shared by all three expiration lists, so each date row click rebuilds
	 * dateItems before the flipper shows its list.
	 */
	NormalListAdapter dateAdapter;
	TextView gtdTime2Tv;
	/**
	 * Trade-type text of the second leg from orderFields index 17; turned back into an index for
	 * slot 20.
	 */
	String marketType2;
	/**
	 * These fields are assigned in onCreate like the others. Their place in the class has no
	 * effect on initialization.
	 */
	TextView stopPriceDisplay;
	ListView dateListView1;
	TextView priceLabel2Tv;
	/**
	 * onResume first stores the order method text here. The panel complete button replaces it with
	 * panel2TypeText, and that text becomes the second leg's type index in slot 18.
	 */
	String orderMethod2;
	LinearLayout panel1TitleLayout;
	/**
	 * Rows of the expiration lists: one per entry of arrExpirationDate, with the checkbox icon on
	 * the entry equal to the current expiration text.
	 */
	ArrayList<SelectItem> dateItems;
	TextView limitPriceTv2;
	/**
	 * First leg's limit value from limitPriceEdit. For order method "3" onKey and dismiss read it
	 * from limitPriceInput instead, because the stop and limit inputs swap roles.
	 */
	String amount;
	ImageView gtdIcon;
	ItemListAdapter curNoAdapter;
	LinearLayout gtdLayoutLarge;
	/**
	 * Second leg's limit value from limitPriceEdit2. When order method is "5" it is sent as the
	 * price in slot 7 for kind "2" or slot 22 for kind "3".
	 */
	String limitPriceValue;
	LinearLayout wideConditionLayout2;
	ListView dateListView2;
	LinearLayout date1Layout;
	/**
	 * Expiration label text of the first leg. Comparing it with arrExpirationDate entry 3 decides
	 * whether a GTD date is parsed for the request and whether the confirmation's GTD row is
	 * shown.
	 */
	String expiryDate;
	TextView limitPriceLabelTv;
	ListView dateListView3;
	LinearLayout date2Layout;
	/**
	 * Expiration label text of the second leg, compared with arrExpirationDate entry 3 in the same
	 * way.
	 */
	String expiryDate2;
	TextView expirationTv3;
	ListView curNoListView;
	LinearLayout limitPriceLayout2;
	/**
	 * Second GTD text with slashes, spaces and colons removed, so 12 or more digits: the first 8
	 * give expiryDay2 and the next 4 expiryTime2.
	 */
	String rawGtdDate2;
	LinearLayout wideWith2Panels;
	/**
	 * Date/time picker in flipper child 5. Its getDateValue is written back to whichever GTD text
	 * opened it.
	 */
	CustomPickerLayout datePicker;
	TextView marketLimitPrice;
	/**
	 * Day part of the first leg's GTD, the first 8 digits of rawGtdDate, or empty when no GTD
	 * applies.
	 */
	String expiryDay;
	TextView ocoStopPrice;
	Button backButton2;
	ImageView panel2AskBidImage;
	/**
	 * Hour and minute part of the first leg's GTD, digits 9 to 12 of rawGtdDate, or empty when no
	 * GTD applies.
	 */
	String expiryTime;
	LinearLayout panel1StateLayout;
	TextView ocoLimitText;
	LinearLayout ocoStopLayout2;
	/**
	 * First GTD text with slashes, spaces and colons removed. substring(8, 12) needs at least 12
	 * digits, or it throws.
	 */
	String rawGtdDate;
	TextView ocoLimitPrice;
	ScrollView confirmScrollView;
	TextView quantityLabel;
	/**
	 * First leg's order number from orderFields index 8, sent in slot 6.
	 */
	String firstOrderNumber;
	TextView priceLabel;
	LinearLayout wide2PriceLayout;
	/**
	 * Price input of the second panel. setLimitFields and applyConditionVisibility decide whether
	 * it holds a price or a stop value.
	 */
	EditText orderPriceInput;
	/**
	 * Trade-type text of the first leg from orderFields index 7. The confirmation shows it, and
	 * AppUtils turns it back into an index for slot 5.
	 */
	String firstTradeType;
	LinearLayout bidAskLayout2;
	TextView stateText;
	LinearLayout panel1GtdLayout;
	/**
	 * First leg's order price text. For types "3" and "9" the price edits also copy it into
	 * firstStopPrice.
	 */
	String firstPrice;
	TextView lotTv;
	ImageView askBidImage;
	EditText adjPriceEdit2;
	/**
	 * First leg's stop price, seeded by setPriceValues from orderFields index 12.
	 */
	String firstStopPrice;
	TextView askText;
	LinearLayout panel2GtdLayout;
	LinearLayout changePriceLayout2;

	LinearLayout expirationLayout2;
	TextView gtdLabel;
	EditText limitPriceEdit2;
	/**
	 * Flipper child picked by isMarketOrderType in onResume: 0 for the single form, 1 for the
	 * first/second form.
	 */
	int pickerValue;
	TextView secondOrderText;
	/**
	 * Price input of the single-order form. For types "3" and "9" its value is treated as the stop
	 * price.
	 */
	EditText priceEdit;
	LinearLayout gtdLayout2;
	LinearLayout quantityLayout2;
	LinearLayout priceLayout2;
	/**
	 * Stop input of the second panel (order_change_2_stop_price); its text becomes
	 * secondStopPrice.
	 */
	EditText expirationEdit;
	TextView firstOrderTv;
	/**
	 * Stop input of the single form (order_change_stop_price). For order method "3" it holds the
	 * limit value instead.
	 */
	EditText limitPriceInput;
	LinearLayout stateLayout2;
	LinearLayout limitLayout2;
	TextView expireTimeTv;
	TextView marketPriceView2;
	TextView stopLabel;
	LinearLayout expiryLayout2;
	LinearLayout adjPriceLayout2;
	Date orderDate;
	View completeDialogView;
	/**
	 * Limit input of the single form. setQuantityText seeds it, and for order method "3" it holds
	 * the stop value.
	 */
	EditText limitPriceEdit;
	TextView marginLabel;
	Button orderInformationButton;
	TextView quantityTv;
	TextView priceTvLabel;
	LayoutInflater inflater;
	Button positionSelectButton;
	LinearLayout conditionLayout2;
	Button confirmButton22;
	View dialogView;
	/**
	 * Order_Select.activity captured in onCreate. The navigation buttons finish it along with this
	 * screen, so it must be set by then.
	 */
	Order_Select orderSelectActivity;
	EditText adjPriceEdit;
	ImageView bidAskIcon;
	TextView ocoMarketLabel;
	/**
	 * False while an expiration list opened from a date row waits for a choice. onResume only
	 * resets the flipper while it is true, so a resume does not take the user away from an open
	 * list.
	 */
	boolean allowDateClick = true;
	String orderNumber = "";
	boolean allowTimeClick = true;
	/**
	 * Latest quote for symbolCode, replaced by every matching 2809 or 7432 update. It is null
	 * until the first one arrives.
	 */
	QuoteFormatter orderStatusData = null;
	/**
	 * Values as first loaded. They are read by modes 0 to 5 and by the kind "1" title when
	 * completeMode is 1. At least 11 entries are needed, up to index 10.
	 */
	ArrayList<String> orderFieldsDetail = new ArrayList<>();
	ArrayList<String> orderDetailValues = new ArrayList<>();
	String defaultCode = "2";
	int orderCounterMain = 0;
	/**
	 * Parses the GTD date and time concatenated from orderFields; 12-digit values are padded with
	 * "00" to fit this 14-digit pattern.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	DateFormat shortDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm");
	DateFormat longDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
	/**
	 * Used by applyOrderTypeLayout to format the confirmation's lot totals.
	 */
	DecimalFormat amountFormat = new DecimalFormat("#,###");

	// Returns 1 for order types 4, 5, 7 and 8, otherwise 0.
	public int isMarketOrderType(String orderType) {
		// The result doubles as the flipper child index in onResume: 0 opens the single-order form
		// and 1 the first/second form. Codes "6" and "9", like "1" to "3", give 0, and a null code
		// throws.
		int result = 0;
		if (!orderType.equals("1") && !orderType.equals("2") && !orderType.equals("3")) {
			if (orderType.equals("4") || orderType.equals("5") || orderType.equals("7") || orderType.equals("8")) {
				result = 1;
			}
		}
		return result;
	}

	// Maps the order codes of the given order group to a type index.
	public int getOrderTypeCode(String mainOrder, String mainPrice, String mainExpiry, String orderGroup) {
		// Stays 0 when no branch matches, so an unknown group or code gives the same result as
		// group "1" with order "1" and price "1"; for example group "1" with order "6" returns 0.
		int returnOrderTypeCode = 0;

		// In group "1", orders "1" and "2" share indices 1 to 4 by price, and only order "1" with
		// price "1" yields 0. Order "3" gives 5 and order "8" gives 17 whatever the price.
		// mainExpiry is read only for order "4", split as in group "3".
		if (orderGroup.equals("1")) {
			if (mainOrder.equals("1") && mainPrice.equals("1")) {
				returnOrderTypeCode = 0;
			} else if (mainOrder.equals("1") && mainPrice.equals("2")) {
				returnOrderTypeCode = 1;
			} else if (mainOrder.equals("1") && mainPrice.equals("3")) {
				returnOrderTypeCode = 2;
			} else if (mainOrder.equals("1") && mainPrice.equals("4")) {
				returnOrderTypeCode = 3;
			} else if (mainOrder.equals("1") && mainPrice.equals("9")) {
				returnOrderTypeCode = 4;
			} else if (mainOrder.equals("2") && mainPrice.equals("2")) {
				returnOrderTypeCode = 1;
			} else if (mainOrder.equals("2") && mainPrice.equals("3")) {
				returnOrderTypeCode = 2;
			} else if (mainOrder.equals("2") && mainPrice.equals("4")) {
				returnOrderTypeCode = 3;
			} else if (mainOrder.equals("2") && mainPrice.equals("9")) {
				returnOrderTypeCode = 4;
			} else if (mainOrder.equals("3")) {
				returnOrderTypeCode = 5;
			} else if (mainOrder.equals("4") && mainPrice.equals("1")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("1") && mainExpiry.equals("3")) {
				// Reached when the order is "4", the price "1" and the expiry "2" or "3". && binds
				// tighter than ||, so each half of the test is a full triple; expiry "9" falls to
				// the next branch and gives 7.
				returnOrderTypeCode = 6;
			} else if (mainOrder.equals("4") && mainPrice.equals("1")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 7;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("2") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 8;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 9;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("3") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 10;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 11;
			} else if (mainOrder.equals("5") && mainPrice.equals("1")) {
				returnOrderTypeCode = 12;
			} else if (mainOrder.equals("5") && mainPrice.equals("2")) {
				returnOrderTypeCode = 13;
			} else if (mainOrder.equals("5") && mainPrice.equals("3")) {
				returnOrderTypeCode = 14;
			} else if (mainOrder.equals("7") && mainPrice.equals("1")) {
				// Order "7" with price "1" returns 61, a mode that setOrderStep and
				// applyOrderTypeLayout handle apart from 6.
				returnOrderTypeCode = 61;
			} else if (mainOrder.equals("7") && mainPrice.equals("2")
					|| mainOrder.equals("7") && mainPrice.equals("3")) {
				returnOrderTypeCode = 15;
			} else if (mainOrder.equals("7") && mainPrice.equals("9")) {
				returnOrderTypeCode = 16;
			} else if (mainOrder.equals("8")) {
				returnOrderTypeCode = 17;
			}
		} else if (orderGroup.equals("2")) {
			// Group "2" tests the firstOrderType field where the other groups test mainExpiry.
			// Orders "1", "2" and "3" match nothing in this group and give 0.
			if (mainOrder.equals("4") && mainPrice.equals("1")
					&& firstOrderType.equals("1")) {
				returnOrderTypeCode = 61;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& firstOrderType.equals("1") || mainOrder.equals("4")
					&& mainPrice.equals("3") && firstOrderType.equals("1")) {
				returnOrderTypeCode = 6;
			} else if (mainOrder.equals("4") && mainPrice.equals("9")
					&& firstOrderType.equals("1")) {
				returnOrderTypeCode = 7;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& firstOrderType.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("3") && firstOrderType.equals("2")) {
				returnOrderTypeCode = 8;
			} else if (mainOrder.equals("4") && mainPrice.equals("9")
					&& firstOrderType.equals("2")) {
				returnOrderTypeCode = 9;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& firstOrderType.equals("3") || mainOrder.equals("4")
					&& mainPrice.equals("3") && firstOrderType.equals("3")) {
				returnOrderTypeCode = 10;
			} else if (mainOrder.equals("4") && mainPrice.equals("9")
					&& firstOrderType.equals("3")) {
				returnOrderTypeCode = 11;
			} else if (mainOrder.equals("5") && mainPrice.equals("1")) {
				returnOrderTypeCode = 12;
			} else if (mainOrder.equals("5") && mainPrice.equals("2")) {
				returnOrderTypeCode = 13;
			} else if (mainOrder.equals("5") && mainPrice.equals("3")) {
				returnOrderTypeCode = 14;
			} else if (mainOrder.equals("7") && mainPrice.equals("2")
					|| mainOrder.equals("7") && mainPrice.equals("3")) {
				returnOrderTypeCode = 15;
			} else if (mainOrder.equals("7") && mainPrice.equals("9")) {
				returnOrderTypeCode = 16;
			} else if (mainOrder.equals("8")) {
				returnOrderTypeCode = 17;
			}
		} else if (orderGroup.equals("3")) {
			// Group "3" maps only orders "4", "5", "7" and "8"; order "7" is split by mainExpiry
			// here rather than by mainPrice as in group "1".
			if (mainOrder.equals("4") && mainPrice.equals("1")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("1") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 6;
			} else if (mainOrder.equals("4") && mainPrice.equals("1")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 7;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("2") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 8;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 9;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")
					&& mainExpiry.equals("2") || mainOrder.equals("4")
					&& mainPrice.equals("3") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 10;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")
					&& mainExpiry.equals("9")) {
				returnOrderTypeCode = 11;
			} else if (mainOrder.equals("5") && mainPrice.equals("1")) {
				returnOrderTypeCode = 12;
			} else if (mainOrder.equals("5") && mainPrice.equals("2")) {
				returnOrderTypeCode = 13;
			} else if (mainOrder.equals("5") && mainPrice.equals("3")) {
				returnOrderTypeCode = 14;
			} else if (mainOrder.equals("7") && mainExpiry.equals("2")
					|| mainOrder.equals("7") && mainExpiry.equals("3")) {
				returnOrderTypeCode = 15;
			} else if (mainOrder.equals("7") && mainExpiry.equals("9")) {
				returnOrderTypeCode = 16;
			} else if (mainOrder.equals("8")) {
				returnOrderTypeCode = 17;
			}

		}
		// onResume passes orderFields indices 2, 11 and 21 with the change kind as the group; for
		// example kind "3" with order "5" and price "2" yields 13 whatever the expiry.
		return returnOrderTypeCode;
	}

	/**
	 * Shows one of three prompts in info.loginDialog. Style 0 has one OK button; style 1 asks a
	 * question whose positive button, labelled no, re-enables both complete buttons and whose
	 * negative button, labelled yes, opens the confirmation; style 2's yes chains into style 1.
	 * dialogmessage is shown as the title.
	 */
	public void showDialog(int i, String dialogtitle, String dialogmessage) {
		try {
			// All dialogs share the single loginDialog slot, so the previous one is closed first;
			// failures while closing are ignored.
			if (info.loginDialog != null && info.loginDialog.isShowing()) {
				info.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}
		if (i == 0) {
			info.loginDialog = new CustomDialog.Builder(Order_Change.this)
					.setTitle(dialogmessage)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing calls applyOrientationLock with mode 3, as the other
									// dialog exits of this screen do.
									info.applyOrientationLock(Order_Change.this, 3);
								}
							}).create();
			// DialogHelper's key listener is attached to every dialog this screen builds.
			info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

			// Shown 200 ms later from the handler. The runnable reads the slot when it runs, so if
			// another dialog takes the slot within that time the newer one is shown.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (info.loginDialog != null) {
							info.loginDialog.show();
						}
					} catch (Exception e) {
					}
				}
			}, 200);

		} else if (i == 1) {
			// Style 1 is what the 8174 reply uses when the server's result code is "1".
			info.loginDialog = new CustomDialog.Builder(Order_Change.this)
					.setTitle(dialogmessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The complete buttons were disabled when their request was
									// sent; answering no re-enables them so the user can edit and
									// send again.
									confirmButton2.setEnabled(true);
									confirmButton22.setEnabled(true);
									info.applyOrientationLock(Order_Change.this, 3);
								}
							})
					.setNegativeButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Answering yes builds the confirmation dialog, which replaces
									// this one in the slot.
									showConfirmDialog();
								}
							}).create();
			info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (info.loginDialog != null) {
							info.loginDialog.show();
						}
					} catch (Exception e) {
					}
				}
			}, 200);

		} else if (i == 2) {
			info.loginDialog = new CustomDialog.Builder(Order_Change.this)
					.setTitle(dialogmessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Style 2 leads only to style 1, using fixed message
									// resources.
									showDialog(
											1,
											getResources().getString(R.string.MSG_4013),
											getResources().getString(R.string.MSG_4014));

								}
							})
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									info.applyOrientationLock(Order_Change.this, 3);
								}
							}).create();
			info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (info.loginDialog != null) {
							info.loginDialog.show();
						}
					} catch (Exception e) {
					}
				}
			}, 200);

		}

	}

	/**
	 * Hides the soft keyboard for every editable price, quantity and stop field, then closes
	 * progressDialog, the dialog onClick opens through showFor. Called before each flipper change
	 * to a list or the picker, and from onPause.
	 */
	public void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				priceEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				limitPriceInput.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				limitPriceEdit.getWindowToken(), 0);
		inputMethodManager
				.hideSoftInputFromWindow(adjPriceEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				quantityEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				panel1PriceEdit.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				orderPriceInput.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				adjPriceEdit2.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				limitPriceEdit2.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(
				expirationEdit.getWindowToken(), 0);
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Seeds the adjust-price inputs from the loaded order and records them. adjustPriceText always
	 * takes the first value; adjPriceText takes the first for kind "2" and the second otherwise.
	 * onResume passes orderFields index 4 as both values.
	 */
	public void setPriceText(String type, String firstPriceText,
			String secondPriceText) {

		// Kind "1" fills only the first adjust edit, kind "2" only the second, and kind "3" both;
		// any other kind leaves the views alone but still updates the fields below.
		if (type.equals("1")) {
			adjPriceEdit.setText(firstPriceText);
		} else if (type.equals("2")) {
			adjPriceEdit2.setText(firstPriceText);
		} else if (type.equals("3")) {
			adjPriceEdit.setText(firstPriceText);
			adjPriceEdit2.setText(secondPriceText);
		}
		this.adjustPriceText = firstPriceText;

		if (type.equals("2")) {
			this.adjPriceText = firstPriceText;
		} else {
			this.adjPriceText = secondPriceText;
		}
	}

	/**
	 * Converts both legs' expiration codes to display text with AppUtils.getExpirationDateText,
	 * writes it into all five date labels and stores it in expiryDate and expiryDate2. Kinds "1"
	 * and "2" put the first code's text in every label; only kind "3" gives marketPriceView2 the
	 * second code's text.
	 */
	public void setPriceLabels2(String type, String firstLabel, String secondLabel) {
		if (type.equals("1")) {
			date1Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
		} else if (type.equals("2")) {

			date1Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));

		} else if (type.equals("3")) {

			date1Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(AppUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(AppUtils.getExpirationDateText(Order_Change.this, secondLabel));
		}

         // expiryDate holds the text, not the code, so later checks compare it with
         // arrExpirationDate entry 3.
         this.expiryDate = AppUtils.getExpirationDateText(Order_Change.this, firstLabel);

		// Kind "2" copies the first text into expiryDate2 as well; the other kinds take the second
		// code, which onResume reads from orderFields index 23.
		if (type.equals("2")) {
			this.expiryDate2 = AppUtils.getExpirationDateText(Order_Change.this, firstLabel);
		} else {
			this.expiryDate2 = AppUtils.getExpirationDateText(Order_Change.this, secondLabel);
		}

	}

	/**
	 * Sets the ask or bid icon for each leg's side, "1" for ask and "2" for bid, and stores both
	 * sides. Any other side value leaves the icon as it was.
	 */
	public void setBuySellIcons(String type, String firstSide, String secondSide) {
		if (type.equals("1")) {
			if (firstSide.equals("1")) {
				askBidImage.setImageResource(R.drawable.img_icon_ask);
				panel1AskBidImage.setImageResource(R.drawable.img_icon_ask);
			} else if (firstSide.equals("2")) {
				askBidImage.setImageResource(R.drawable.img_icon_bid);
				panel1AskBidImage.setImageResource(R.drawable.img_icon_bid);
			}
		} else if (type.equals("2")) {
			if (firstSide.equals("1")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_ask);
			} else if (firstSide.equals("2")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_bid);
			}
		} else if (type.equals("3")) {
			if (firstSide.equals("1")) {
				panel1AskBidImage.setImageResource(R.drawable.img_icon_ask);
				askBidImage.setImageResource(R.drawable.img_icon_ask);
			} else if (firstSide.equals("2")) {
				panel1AskBidImage.setImageResource(R.drawable.img_icon_bid);
				askBidImage.setImageResource(R.drawable.img_icon_bid);
			}
			// For kind "3" this block runs after the first leg's, so askBidImage ends up showing
			// the second side whenever that is "1" or "2".
			if (secondSide.equals("1")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_ask);
				askBidImage.setImageResource(R.drawable.img_icon_ask);
			} else if (secondSide.equals("2")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_bid);
				askBidImage.setImageResource(R.drawable.img_icon_bid);
			}
		}
		// Both sides are kept whatever the kind; applyOrderTypeLayout reads firstOrderBroker for
		// kinds "1" and "2" and both sides for kind "3".
		this.firstOrderBroker = firstSide;
		this.secondOrderBroker = secondSide;

	}

	/**
	 * Fills the limit inputs limitPriceEdit and limitPriceEdit2 and stores amount and
	 * limitPriceValue; onResume passes orderFields indices 9 and 19. Kinds "1" and "2" give both
	 * edits the first value; kind "3" gives the second edit the second value.
	 */
	public void setQuantityText(String type, String firstValue,
			String secondValue) {
		if (type.equals("1")) {
			limitPriceEdit.setText(firstValue);
			limitPriceEdit2.setText(firstValue);
		} else if (type.equals("2")) {
			limitPriceEdit.setText(firstValue);
			limitPriceEdit2.setText(firstValue);
		} else if (type.equals("3")) {
			limitPriceEdit.setText(firstValue);
			limitPriceEdit2.setText(secondValue);
		}
		this.amount = firstValue;

		// limitPriceValue follows the same rule as the other setters: the first value for kind
		// "2", the second otherwise.
		if (type.equals("2")) {
			this.limitPriceValue = firstValue;
		} else {
			this.limitPriceValue = secondValue;
		}
	}

	/**
	 * Builds the completion dialog shown after the amend reply. Its order-information button ends
	 * this screen and its position button opens the position list; both route to onClick.
	 */
	public void showCompleteDialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		completeDialogView = inflater.inflate(
				R.layout.order_change_dlg_complete,
				findViewById(R.id.order_change_dlg_complete));
		orderInformationButton = completeDialogView
				.findViewById(R.id.order_change_dlg_complete_btn_order_select);
		positionSelectButton = completeDialogView
				.findViewById(R.id.order_change_dlg_complete_btn_position_select);
		orderInformationButton.setText(R.string.order_information);

		orderInformationButton.setOnClickListener(this);
		positionSelectButton.setOnClickListener(this);

		try {
			if (info.loginDialog != null && info.loginDialog.isShowing()) {
				info.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}
		// Not cancelable, so the only ways out are its two buttons and the shared key listener.
		info.loginDialog = new CustomDialog.Builder(Order_Change.this).setContentView(completeDialogView).setCancelable(false).create();
		info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (info.loginDialog != null) {
						info.loginDialog.show();
					}
				} catch (Exception e) {
				}
			}
		}, 200);
	}

	boolean operable = true;

	ImageView sideIcon;
	TextView curNoText;
	TextView typeText;
	TextView labelTv;
	TextView amountText;

	// 確認ダイアログ

 // 現在口数
	TextView orderTypeTv; // 種別
 // レイアウト（成行口数）
	TextView marketCloseTv; // 成行口数
 // レイアウト（売買）
	ImageView bidAskImage; // 売買
 // レイアウト（注文価格）
 // 注文価格
 // 注文価格ラベル
 // レイアウト（変更後注文価格）
	TextView changePriceTv; // 変更後注文価格

 // レイアウト（逆指値価格）
 // 逆指値価格
 // レイアウト（指値価格）
 // 指値価格
 // レイアウト（注文数量）
 // 注文数量

 // レイアウト（有効期限）
 // 有効期限
 // レイアウト（受渡日）
 // 受渡日
// 有効期限GTD
 // 有効期限GTD
// 注文変更するボタン
 // 注文画面に戻るボタン

 // １次Title
 // ２次Title
 // レイアウト（注文数量）
	TextView lot2Tv; // 注文数量
 // レイアウト（売買）
	ImageView secondSideIcon; // 2次売買
 // レイアウト（注文価格）
 // 注文価格
 // 注文価格ラベル
 // レイアウト（変更後注文価格）
	TextView changePriceTv2; // 変更後注文価格

 // レイアウト（逆指値価格）
 // 逆指値価格
// 逆指値価格ラベル
 // レイアウト（指値価格）
 // 指値価格
// 指値価格ラベル
 // レイアウト（有効期限）
 // 有効期限
 // レイアウト（受渡日）
 // 2次受渡日
	LinearLayout gtdLayout22;// 有効期限GTD
 // 有効期限GTD

	// 入力画面

	TextView priceHeaderTv;

	/**
	 * Label of the first panel's price row. setOrderStep switches it between the price and stop
	 * strings, and the numeric keyboard uses it as its title.
	 */
	TextView panel1PriceText;

	/**
	 * Type label of the second panel. Comparing it with market_order hides the second leg's price
	 * rows on the confirmation.
	 */
	TextView panel2TypeText;
	TextView panel2PriceLabel;

	LinearLayout normalTypeLayout;
	LinearLayout limitOrderPriceLayout;
	LinearLayout stopPriceLayout;
	LinearLayout currentLimitLayout;

	/**
	 * First panel's stop row; mode 14 with kind "1" hides it.
	 */
	LinearLayout stopPriceRowLayout;

	/**
	 * First panel's slippage row, hidden by several two-leg modes, always or when the first leg's
	 * type is "1".
	 */
	LinearLayout slippageLayout;

	LinearLayout gtdRowLayout;
	LinearLayout secondPriceRowLayout;
	/**
	 * Second panel's state row (order_change_ll_2_state); applyConditionVisibility hides it for
	 * kind "1" and shows it otherwise.
	 */
	LinearLayout layoutBottom;

	LinearLayout panel2StopPriceLayout;
	LinearLayout panel2LimitPriceLayout;
	LinearLayout panel2QuantityLayout;
	LinearLayout panel2RemainLayout;

	/**
	 * Lot count text. It is multiplied by the pair's trade unit for slot 2 and the confirmation
	 * totals, and a non-numeric value leaves those totals at 0.
	 */
	String quantity;

	/**
	 * Display text of the second leg's type from orderFields index 21. It labels the second panel,
	 * joins the kind "3" title, and becomes the second leg's method index in slot 15.
	 */
	String label;
	
	/**
	 * Inflates a fresh confirmation dialog, rebinds every confirmation field to it, and lets
	 * applyOrderTypeLayout hide rows and fill values for the current mode. Reached from the 8174
	 * reply when the result code is "0", and from the yes button of showDialog style 1.
	 */
	public void showConfirmDialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.order_change_dlg_confirm,findViewById(R.id.order_change_dlg_confirm));
		currentNoTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_curno);//現在口数
		orderTypeTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_order_type);//種別
		
		conditionLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_market_close);//成行口数
		marketCloseTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_market_close);//成行口数
		
		bidAskLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_bid_ask);//１次売買
		bidAskImage = dialogView.findViewById(R.id.order_change_dlg_confirm_iv_bid_ask); //１次売買
		
		priceLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_price);//１次注文価格
		priceTv = dialogView.findViewById(R.id.order_change_dlg_confirm_price);//１次注文価格
		priceLabelTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_price); //１次注文価格ラベル

		changePriceLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_change_price); // 変更後注文価格
		changePriceTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_change_price); // 変更後注文価格
		
		limitLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_stop_price);//１次逆指値価格
		limitPriceText = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_stop_price);//１次逆指値
		
		limitPriceLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_limit_price);//１次指値
		limitPriceTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_limit_price);//1次指値価格
		
		lotLayoutSecond = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_lot); //１次注文数量
		lotTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_lot);
		
		stateLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_state); // 有効期限
		expiryText = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_state);
		expirationLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date);//１次受渡日
		expirationTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date);//１次受渡日
		expiryLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_gtd);// 有効期限GTD
		gtdTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_gtd);// 有効期限GTD
		
		orderButton = dialogView.findViewById(R.id.order_change_dlg_confirm_btn_order);
		backButton2 = dialogView.findViewById(R.id.order_change_dlg_confirm_btn_back);
		
		firstOrderTv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_first_order); //１次Title
		secondOrderText = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_second_order);//２次Title
		lot2Layout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_lot_2); // 注文数量
		lot2Tv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_lot_2); // 注文数量
		
		bidAskLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_bid_ask_2); // 2次売買
		secondSideIcon = dialogView.findViewById(R.id.order_change_dlg_confirm_iv_bid_ask_2); // 2次
		
		priceLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_price_2); // 注文価格
		priceTv2 = dialogView.findViewById(R.id.order_change_dlg_confirm_price_2); // 2次注文価格
		priceLabel2Tv = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_price_2); // 注文価格ラベル
		changePriceLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_change_price_2); // レイアウト（変更後注文価格）
		changePriceTv2 = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_change_price_2); // 変更後注文価格
		
		ocoStopLayout = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_stop_price_2); // レイアウト（逆指値価格）
		ocoLimitText = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_stop_price_2); // 逆指値価格
		
		priceLabel = dialogView.findViewById(R.id.order_change_dlg_confirm_stop_price_tv);//価格ラベル
		
		limitPriceLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_limit_price_2); // 指値
		limitPriceTv2 = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_limit_price_2); // 指値価格
		
		limitPriceLabelTv = dialogView.findViewById(R.id.order_change_dlg_confirm_limit_price_tv);
		
		stateLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_state_2); // ２次有効期限
		secondExpiryText = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_state_2); // ２次有効期限
		expirationLayout2 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_2); // レイアウト（受渡日）
		expirationTv2 = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_2); // 2次受渡日
		gtdLayout22 = dialogView.findViewById(R.id.order_change_dlg_confirm_ll_expiration_date_gtd_2); // GTD
		gtdTv2 = dialogView.findViewById(R.id.order_change_dlg_confirm_tv_expiration_date_gtd_2); // GTD
		
		orderButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);
		// Must follow the findViewById calls above, because applyOrderTypeLayout and
		// applyOrderVisibility write into these views; before the first showConfirmDialog they are
		// null.
		applyOrderTypeLayout(this.orderType);
		
		try {
			// 先に表示しているダイアログを消す
			if(info.loginDialog != null && info.loginDialog.isShowing()) {
				info.loginDialog.dismiss();
			}
		} catch(Exception e) { }
		
		// The new dialog takes the shared slot; its back and order buttons close it through
		// onClick.
		info.loginDialog = new CustomDialog.Builder(this).setContentView(dialogView).setCancelable(false).create();
		info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// ダイアログ表示します
					if(info.loginDialog != null) {
						info.loginDialog.show();
					}
				} catch(Exception e) {
				}
			}
		}, 200);
	}

	/*
	 *  数量欄への値の設定
	 */
	public void setPrice(String type, String price) {
		if(type.equals("1")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		} else if(type.equals("2")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		} else if(type.equals("3")) {
			quantityEdit.setText(price);
			marketLimitMoneyEdit.setText(price);
		}
		quantity = price;
	}
	
	/*
	 *  価格欄への値の設定
	 */
	public void setValues(String type, String price, String price2) {
		if(type.equals("1")) {
			priceEdit.setText(price);
			panel1PriceEdit.setText(price); 
		} else if(type.equals("2")) {
			priceEdit.setText(price); 
			orderPriceInput.setText(price);
		} else if(type.equals("3")) {
			panel1PriceEdit.setText(price); 
			orderPriceInput.setText(price2); 
		}
		firstPrice = price;
		if (type.equals("2")) {
			orderPrice2 = price;
		}else{
			orderPrice2 = price2;
		}
	}

	/*
	 *  表示されている項目の設定
	 */
	public void setOrderStep(int orderStep) {
		// For order method "3" the limit input holds the stop value, so it is left to
		// setStopFields, which writes amount into limitPriceInput instead.
		if (!orderFields.get(2).equals("3")) {
			limitPriceEdit.setText(amount);
		}
		
		nameLabel.setText(firstOrderType);
		
		// These rows are made visible first, and the cases below only hide them, so a second call
		// never keeps rows hidden from an earlier mode.
		normalTypeLayout.setVisibility(View.VISIBLE);
		
		limitOrderPriceLayout.setVisibility(View.VISIBLE);
		stopPriceLayout.setVisibility(View.VISIBLE);
		currentLimitLayout.setVisibility(View.VISIBLE);
		
		adjPriceLayout.setVisibility(View.VISIBLE);
		date1Layout.setVisibility(View.VISIBLE);//date1
		date2Layout.setVisibility(View.VISIBLE);//date2

		// Type "9" relabels the price rows as stop prices for kinds "1" and "2"; any other type
		// uses the plain order price label.
		if (changeExtra.equals("1")||changeExtra.equals("2")) {
		  if (orderFields.get(11).equals("9")) {
			  priceHeaderTv.setText(R.string.order_oco_stop_price);
			  panel1PriceText.setText(R.string.order_oco_stop_price);
			  panel2PriceLabel.setText(R.string.order_oco_stop_price);//注文価格ラベル
		  } else {
			  priceHeaderTv.setText(R.string.order_price);
			  panel1PriceText.setText(R.string.order_price);
			  panel2PriceLabel.setText(R.string.order_price);//注文価格ラベル
		  }
		  
		}
		// For extra "3", field 21 chooses the label, and only panel2PriceLabel is changed.
		// priceHeaderTv and panel1PriceText keep whatever text they already had.
		if (changeExtra.equals("3")) {
			if (this.orderFields.get(21).equals("9")){
				panel2PriceLabel.setText(R.string.order_oco_stop_price);//注文価格ラベル
			}else{
				panel2PriceLabel.setText(R.string.order_price);//注文価格ラベル
			}
				
		}
		// 注文ステップごとの表示切替
		
		switch(orderStep) {
		// Mode 0 shows only the type row: price, stop, limit, adjust and both date rows are
		// hidden.
		case 0:
			limitOrderPriceLayout.setVisibility(View.GONE);
			stopPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			date2Layout.setVisibility(View.GONE);
			break;
		// Mode 1 keeps the price row and the second date row, whose expiration choice drives the
		// GTD row in setStopFields.
		case 1:
			stopPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		// Mode 2 puts the stop price into the price field and otherwise matches mode 1.
		case 2:
			priceEdit.setText(firstStopPrice);
			
			stopPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		// Mode 3 keeps the stop and limit rows and hides the order price row.
		case 3:
			priceEdit.setText(firstStopPrice);
			limitOrderPriceLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			
			// A non-empty orderFields index 26 locks the stop input: it is disabled, made
			// unfocusable and restyled with bg_edit_ and a right padding of 15. orderFields needs
			// at least 27 entries for this mode.
			if (!orderFields.get(26).equals(""))
			{
				limitPriceInput.setEnabled(false);
				limitPriceInput.setFocusable(false);
				limitPriceInput.setFocusableInTouchMode(false);
				limitPriceInput.setBackgroundResource(R.drawable.bg_edit_);
				limitPriceInput.setPadding(0, 0, 15, 0);
			}
			break;
		// Mode 4 is mode 2 with the adjust row kept.
		case 4:
			priceEdit.setText(firstStopPrice);
			stopPriceLayout.setVisibility(View.GONE);
			currentLimitLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		// Mode 5 hides the type row too and keeps the stop and limit rows; firstPrice still goes
		// into priceEdit, whose row is hidden.
		case 5:
			normalTypeLayout.setVisibility(View.GONE);
			priceEdit.setText(firstPrice);
			limitOrderPriceLayout.setVisibility(View.GONE);
			adjPriceLayout.setVisibility(View.GONE);
			date1Layout.setVisibility(View.GONE);
			setStopFields();
			break;
		// Modes 6 and up lay out the two panels: applyConditionVisibility first resets them for
		// the kind, and each branch hides more.
		case 6:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				// A first-leg type of "1" also hides the slippage row.
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}else if(changeExtra.equals("3")){
				orderTypeInput.setText(firstOrderType);
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				panel2TypeText.setText(label); //種別
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}
			break;
		// Mode 61 has branches only for kinds "1" and "2"; for kind "2" it hides the second
		// panel's stop, limit, quantity, remain and GTD rows.
		case 61:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopPriceLayout.setVisibility(View.GONE);
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				panel2GtdLayout.setVisibility(View.GONE);
			}
			break;
		case 7:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}else if(changeExtra.equals("3")){
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				panel2TypeText.setText(label); //種別
				panel2StopPriceLayout.setVisibility(View.VISIBLE);
				panel2LimitPriceLayout.setVisibility(View.VISIBLE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				setLimitFields();
			}
			break;
		case 8:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			// Modes 8 to 11 call setLimitFields after the kind branch for every kind, so the
			// second price input is refilled even for kind "1".
			setLimitFields();
			break;
		case 9:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.VISIBLE);
				setPriceFields();
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 10:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitPriceLayout.setVisibility(View.GONE);
			    panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				
				orderTypeInput.setText(firstOrderType);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				gtdRowLayout.setVisibility(View.VISIBLE);
				secondPriceRowLayout.setVisibility(View.VISIBLE);
				this.layoutBottom.setVisibility(View.VISIBLE);
				panel2TypeText.setText(label); //種別
				panel2StopPriceLayout.setVisibility(View.VISIBLE);
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 11:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.VISIBLE);
				panel1GtdLayout.setVisibility(View.VISIBLE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				this.panel1PriceEdit.setText(firstStopPrice);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				this.orderPriceInput.setText(secondStopPrice);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 12:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				setPriceFields();
			}else if(changeExtra.equals("2")){
				gtdLayout2.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			    panel2TypeText.setText(firstOrderType); //種別
				
			}else if(changeExtra.equals("3")){
				panel1StateLayout.setVisibility(View.GONE);
				panel1GtdLayout.setVisibility(View.GONE);
				if (orderFields.get(11).equals("1")) {
					slippageLayout.setVisibility(View.GONE);
				}
				setPriceFields();
				// Kind "3" of modes 12 to 17 copies the second leg's limit and stop values into
				// their inputs.
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				gtdLayout2.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			// gtdLayout2 is the second panel's title row (order_change_ll_2_title); modes 12 to 14
			// always hide it after the kind branch.
			gtdLayout2.setVisibility(View.GONE);
			break;
		case 13:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				gtdLayout2.setVisibility(View.GONE);
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				gtdLayout2.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			gtdLayout2.setVisibility(View.GONE);
			break;
		case 14:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				stopPriceRowLayout.setVisibility(View.GONE);
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				gtdLayout2.setVisibility(View.GONE);
				this.panel2TypeText.setText(firstOrderType);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			}else if(changeExtra.equals("3")){
				slippageLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				gtdLayout2.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			gtdLayout2.setVisibility(View.GONE);
			break;
		case 15:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
			
		case 16:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				panel2TypeText.setText(firstOrderType); //種別
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				orderTypeInput.setText(firstOrderType);
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				panel2QuantityLayout.setVisibility(View.GONE);
				panel2RemainLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		case 17:
			applyConditionVisibility(changeExtra, orderStep);
			if (changeExtra.equals("1")) {
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
			}else if(changeExtra.equals("2")){
				gtdLayout2.setVisibility(View.GONE);
				panel2TypeText.setText(firstOrderType); //種別
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
				
			}else if(changeExtra.equals("3")){
				panel1GtdLayout.setVisibility(View.GONE);
				setPriceFields();
				limitPriceEdit2.setText(limitPriceValue);
				expirationEdit.setText(secondStopPrice);
				gtdLayout2.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
			    panel2LimitPriceLayout.setVisibility(View.GONE);
			}
			setLimitFields();
			break;
		
		// Any other mode leaves the rows as set before the switch.
		default:
			break;
		}
	}

    Button actionButton;

    ImageView headerIcon;

    /**
     * Request values of the first/second form, 30 slots: 0 to 14 for the first leg and 15 to 29
     * for the second, in the order sendOrderNewClose and sendOrderAmend take them.
     */
    ArrayList<String> ifdOrderFields = new ArrayList<>();
    /**
     * Total orderAmount last shown; applyOrderTypeLayout rewrites it on each call.
     */
    int orderAmount = 0;

    /** Hides the rows that do not apply to the given mode and fills the confirmation views. */
    public void applyOrderTypeLayout(int mode) {
        // Every listed mode calls applyOrderVisibility first and then hides rows. This method itself
        // only ever sets GONE, never VISIBLE. A mode not listed here skips applyOrderVisibility, but
        // the text filling below still runs.
        if (mode == 0) {
            applyOrderVisibility(mode);
            // Mode 0 leaves the pair, condition row, side, lot and status rows; the rest of the
            // first section and, through applyOrderVisibility, the whole second section are
            // hidden.
            priceLayout.setVisibility(View.GONE);
            changePriceLayout.setVisibility(View.GONE);
            limitLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
            expirationLayout.setVisibility(View.GONE);
            expiryLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            applyOrderVisibility(mode);
            // Modes 1 and 2 hide the same rows, as do modes 3 and 5. Any difference between them
            // comes from applyOrderVisibility.
            changePriceLayout.setVisibility(View.GONE);
            limitLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            applyOrderVisibility(mode);
            changePriceLayout.setVisibility(View.GONE);
            limitLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
        } else if (mode == 3) {
            applyOrderVisibility(mode);
            priceLayout.setVisibility(View.GONE);
            changePriceLayout.setVisibility(View.GONE);
        } else if (mode == 4) {
            applyOrderVisibility(mode);
            limitLayout.setVisibility(View.GONE);
            limitPriceLayout.setVisibility(View.GONE);
        } else if (mode == 5) {
            applyOrderVisibility(mode);
            priceLayout.setVisibility(View.GONE);
            changePriceLayout.setVisibility(View.GONE);
        } else if (mode == 6) {
            applyOrderVisibility(mode);
            // changeExtra must not be null. Here "1" works on the first section, "2" on the second,
            // and "3" on both.
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                // Index 11 equal to "1" also hides the order price row. orderFields must hold at
                // least 12 entries to reach it.
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 61) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                stateLayout.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 7) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 8) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 9) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 10) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 11) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 12) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                if (orderFields.get(11).equals("1")) {
                    expirationLayout.setVisibility(View.GONE);
                }
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 13) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            } else if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 14) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 15) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 16) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                ocoStopLayout.setVisibility(View.GONE);
                limitPriceLayout2.setVisibility(View.GONE);
            }
        } else if (mode == 17) {
            applyOrderVisibility(mode);
            if (changeExtra.equals("1")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
            } else if (changeExtra.equals("2")) {
                secondOrderText.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
            if (changeExtra.equals("3")) {
                conditionLayout.setVisibility(View.GONE);
                changePriceLayout.setVisibility(View.GONE);
                limitLayout.setVisibility(View.GONE);
                limitPriceLayout.setVisibility(View.GONE);
                lotLayoutSecond.setVisibility(View.GONE);
                priceLayout2.setVisibility(View.GONE);
                changePriceLayout2.setVisibility(View.GONE);
            }
        }
        // Kind "1" sets a title only when completeMode is 1 or 2; any other state leaves the
        // title text as it was. State 1 reads orderFieldsDetail and state 2 reads ifdOrderFields.
        if (changeExtra.equals("1") && completeMode == 1) {
            if (orderFieldsDetail.get(3).equals("1")) {
                firstOrderTv.setText(getString(R.string.middle) + "   " + firstOrderType
                        + getString(R.string.oco_order));
            } else if (orderFieldsDetail.get(0).equals("3")) {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, orderFieldsDetail.get(0)) + "   " + getString(R.string.oco_order));
            } else {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, orderFieldsDetail.get(0)) + "   " + firstOrderType + getString(R.string.oco_order));
            }
        } else if (changeExtra.equals("1") && completeMode == 2) {
            firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + getString(R.string.oco_order));
        } else if (changeExtra.equals("2")) {
            if (!ifdOrderFields.get(0).equals("5") && !ifdOrderFields.get(0).equals("8")) {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + getString(R.string.oco_order));
            } else if (ifdOrderFields.get(3).equals("1")) {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + getString(R.string.oco_order));
            } else {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            }
        } else if (changeExtra.equals("3")) {
            if (!ifdOrderFields.get(0).equals("5") && !ifdOrderFields.get(0).equals("8")) {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + " - " + label
                        + getString(R.string.oco_order));
            } else if (ifdOrderFields.get(3).equals("1")) {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + " - " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            } else {
                firstOrderTv.setText(AppUtils.getOrderTypeText(this, ifdOrderFields.get(0)) + "   " + firstOrderType + " - " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            }
        }
        // The pair row always shows the mini-format code, whatever the mode or kind.
        currentNoTv.setText(AppUtils.toMiniFormat(symbolCode));
        // Modes 0 to 5 take the else branch, which reads orderFieldsDetail and the price typed into
        // priceEdit. Every other mode, including 61 and any unlisted value, reads ifdOrderFields.
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {
            orderAmount = 0;
            try {
                // The total is the pair's trade unit times the lot count. For example, a unit of
                // "10000" and quantity "3" give 30000, shown as "30,000".
                orderAmount = Integer.parseInt(EventData.findEventByCurNo(this, symbolCode).getTradingUnit()) * Integer.parseInt(quantity);
            } catch (NumberFormatException e) {}
            // The "#,###" pattern groups thousands using the default locale's separator, and a
            // zero orderAmount prints as "0".
            lot2Tv.setText(String.valueOf(amountFormat.format(orderAmount)));
            if (changeExtra.equals("1")) {
                if (orderFields.get(2).equals("3")) {
                    priceLabel.setText(getString(R.string.order_oco_limit_price));
                    limitPriceLabelTv.setText(getString(R.string.order_oco_stop_price));
                } else {
                    priceLabel.setText(getString(R.string.order_stop_price));
                    limitPriceLabelTv.setText(getString(R.string.order_limit_price));
                }
                // Kind "1" shows the first leg's trade type and side icon and the values held in
                // ifdOrderFields.
                orderTypeTv.setText(firstTradeType);
                if (firstOrderBroker.equals("1")) {
                    bidAskImage.setImageResource(R.drawable.img_icon_ask);
                } else {
                    bidAskImage.setImageResource(R.drawable.img_icon_bid);
                }
                // When orderFields index 11 is "3", "4" or "9", the rate row shows index 10 instead
                // of index 7.
                if (!orderFields.get(11).equals("3") && !orderFields.get(11).equals("4") && !orderFields.get(11).equals("9")) {
                    priceTv.setText(ifdOrderFields.get(7));
                } else {
                    priceTv.setText(ifdOrderFields.get(10));
                }
                if (!ifdOrderFields.get(8).equals("")) {
                    // Index 8 holds the adjust value. A numeric string such as "05" shows as "5
                    // pips"; a non-numeric one throws NumberFormatException, which this method
                    // does not catch.
                    changePriceTv.setText(Integer.parseInt(ifdOrderFields.get(8)) + " pips");
                }
                // Index 7 always lands under a limit label and index 10 under a stop label. When
                // orderFields index 2 is "3", the labels above swap to the OCO ones, so the values
                // swap with them. Keep the two swaps in step.
                if (orderFields.get(2).equals("3")) {
                    limitPriceText.setText(ifdOrderFields.get(7));
                    limitPriceTv.setText(ifdOrderFields.get(10));
                } else {
                    limitPriceText.setText(ifdOrderFields.get(10));
                    limitPriceTv.setText(ifdOrderFields.get(7));
                }
                orderAmount = 0;
                try {
                    orderAmount = Integer.parseInt(EventData.findEventByCurNo(this, symbolCode).getTradingUnit()) * Integer.parseInt(quantity);
                } catch (NumberFormatException e) {}
                // lotTv shows the same unit-times-lots product as lot2Tv.
                lotTv.setText(String.valueOf(amountFormat.format(orderAmount)));
                // The status text comes from expiryCode, set in onResume, not from the request
                // list.
                expiryText.setText(AppUtils.getOrderStatusText(this, expiryCode));
                // A market first leg shows the first panel's date text in this row; otherwise it
                // shows firstPrice, the value last typed or loaded.
                if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                    expirationTv.setText(marketPriceText.getText().toString());
                } else {
                    expirationTv.setText(firstPrice);
                }
                gtdTv.setText(expiryDate);
            } else if (changeExtra.equals("2")) {
                // Kind "2" fills the second section from first-leg fields: firstOrderBroker here, then
                // expiryCode and expiryDate below.
                if (firstOrderBroker.equals("1")) {
                    secondSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    secondSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                if (!orderFields.get(11).equals("3") && !orderFields.get(11).equals("4") && !orderFields.get(11).equals("9")) {
                    priceTv2.setText(ifdOrderFields.get(7));
                } else {
                    priceTv2.setText(ifdOrderFields.get(10));
                }
                if (!ifdOrderFields.get(8).equals("")) {
                    changePriceTv2.setText(Integer.parseInt(ifdOrderFields.get(8)) + " pips");
                }
                // Kind "2" always places slot 10 under the stop label and slot 7 under the limit
                // label, without the method "3" swap kind "1" applies.
                ocoLimitText.setText(ifdOrderFields.get(10));
                limitPriceTv2.setText(ifdOrderFields.get(7));
                secondExpiryText.setText(AppUtils.getOrderStatusText(this, expiryCode));
                if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
                    expirationTv2.setText(getString(R.string.market_order));
                } else {
                    expirationTv2.setText(orderPrice2);
                }
                gtdTv2.setText(expiryDate);
            } else if (changeExtra.equals("3")) {
                if (firstOrderBroker.equals("1")) {
                    bidAskImage.setImageResource(R.drawable.img_icon_ask);
                } else {
                    bidAskImage.setImageResource(R.drawable.img_icon_bid);
                }
                if (secondOrderBroker.equals("1")) {
                    secondSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    secondSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                if (!orderFields.get(11).equals("3") && !orderFields.get(11).equals("4") && !orderFields.get(11).equals("9")) {
                    priceTv.setText(ifdOrderFields.get(7));
                } else {
                    priceTv.setText(ifdOrderFields.get(10));
                }
                // The second leg uses the same layout shifted by 15 in ifdOrderFields (7 becomes 22, 8
                // becomes 23, 10 becomes 25) and by 10 in orderFields (11 becomes 21).
                if (!orderFields.get(21).equals("3") && !orderFields.get(21).equals("4") && !orderFields.get(21).equals("9")) {
                    priceTv2.setText(ifdOrderFields.get(22));
                } else {
                    priceTv2.setText(ifdOrderFields.get(25));
                }
                if (!ifdOrderFields.get(8).equals("")) {
                    changePriceTv.setText(Integer.parseInt(ifdOrderFields.get(8)) + " pips");
                }
                // Kind "3" uses the fixed placement too: slots 10 and 7 for the first leg, 25 and
                // 22 for the second.
                limitPriceText.setText(ifdOrderFields.get(10));
                limitPriceTv.setText(ifdOrderFields.get(7));
                if (!ifdOrderFields.get(23).equals("")) {
                    changePriceTv2.setText(Integer.parseInt(ifdOrderFields.get(23)) + " pips");
                }
                ocoLimitText.setText(ifdOrderFields.get(25));
                limitPriceTv2.setText(ifdOrderFields.get(22));
                expiryText.setText(AppUtils.getOrderStatusText(this, expiryCode));
                secondExpiryText.setText(AppUtils.getOrderStatusText(this, orderStatus2));
                // Kind "3" takes the first price from panel1PriceEdit. For a market order
                // it shows the market_order string instead of a rate.
                if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                    expirationTv.setText(getString(R.string.market_order));
                } else {
                    expirationTv.setText(panel1PriceEdit.getText().toString());
                }
                if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
                    expirationTv2.setText(getString(R.string.market_order));
                } else {
                    expirationTv2.setText(orderPriceInput.getText().toString());
                }
                gtdTv.setText(expiryDate);
                gtdTv2.setText(expiryDate2);
            }
        } else {
            if (orderFields.get(2).equals("3")) {
                priceLabel.setText(getString(R.string.order_oco_limit_price));
                limitPriceLabelTv.setText(getString(R.string.order_oco_stop_price));
            } else {
                priceLabel.setText(getString(R.string.order_stop_price));
                limitPriceLabelTv.setText(getString(R.string.order_limit_price));
            }
            // Modes 0 to 5 show values from orderFieldsDetail, built by the single form's complete
            // button and updated by the 8174 reply.
            orderTypeTv.setText(firstTradeType);
            if (firstOrderBroker.equals("1")) {
                bidAskImage.setImageResource(R.drawable.img_icon_ask);
            } else {
                bidAskImage.setImageResource(R.drawable.img_icon_bid);
            }
            if (!orderFields.get(11).equals("3") && !orderFields.get(11).equals("4") && !orderFields.get(11).equals("9")) {
                priceTv.setText(orderFieldsDetail.get(7));
            } else {
                priceTv.setText(orderFieldsDetail.get(10));
            }
            if (!orderFieldsDetail.get(8).equals("")) {
                changePriceTv.setText(Integer.parseInt(orderFieldsDetail.get(8)) + " pips");
            }
            if (orderFields.get(2).equals("3")) {
                limitPriceText.setText(orderFieldsDetail.get(7));
                limitPriceTv.setText(orderFieldsDetail.get(10));
            } else {
                limitPriceText.setText(orderFieldsDetail.get(10));
                limitPriceTv.setText(orderFieldsDetail.get(7));
            }
            orderAmount = 0;
            try {
                orderAmount = Integer.parseInt(EventData.findEventByCurNo(this, symbolCode).getTradingUnit()) * Integer.parseInt(quantity);
            } catch (NumberFormatException e) {}
            lotTv.setText(String.valueOf(amountFormat.format(orderAmount)));
            expiryText.setText(AppUtils.getOrderStatusText(this, expiryCode));
            // Unlike kind "1", which shows the firstPrice field, this path shows the price typed
            // into priceEdit. A market order shows the market price text.
            if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                expirationTv.setText(marketPriceText.getText().toString());
            } else {
                expirationTv.setText(priceEdit.getText().toString());
            }
            gtdTv.setText(expiryDate);
        }
    }

	TextView lotText, bidText, panel1StateText, panel2OcoText;

	LinearLayout panel1NormalTypeLayout, panel1PriceLayout, gtdLayout, panel1Date1Layout, panel1Date2Layout, panel2SideLayout, panel2NormalTypeLayout, panel2PriceLayout, panel2AdjPriceLayout, panel2DateLayout;

	ImageView orderBidAskStateIcon;

	@Override
	public void onPacket(int tag, int ret, byte[] packet) {
		super.onPacket(tag, ret, packet);
		if ((tag == 8174 || tag == 8074) && ret >= 100) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					confirmButton2.setEnabled(true);
					confirmButton22.setEnabled(true);
				}
			}, 500L);
		}
	}

	@Override
	public void onEvent(int tag, byte[] packet, Object object) {
		super.onEvent(tag, packet, object);
		// The cast is unchecked; the first element must be a QuoteFormatter, and an empty list
		// throws at get(0).
		if (object != null && tag == 2809 && object instanceof ArrayList<?>) {
			ArrayList<QuoteFormatter> allData = (ArrayList<QuoteFormatter>)object;
			if (symbolCode.equals(allData.get(0).currencyPair) == false) return;
			if (resumed == false) {
				handler.removeCallbacks(idleTask);
				return;
			}
			// 0 means real-time push and -1 no refresh, so neither schedules idleTask; a value of
			// 5 reschedules it 5000 ms later.
			if (refreshInterval != 0 && refreshInterval != -1) {
				handler.postDelayed(idleTask, refreshInterval * 1000);
			}
			orderStatusData = allData.get(0);
			refreshPrices(handler);
		}
	}

	@Override
	public void onResponse(int tag, byte[] packet, Object object) {
		super.onResponse(tag, packet, object);
		if (object != null && tag == 2809) {
			// Runs even when the screen is paused, so the loading dialog opened in onResume always
			// closes; appInfo.visibleFlag turns true only if that dialog was still showing.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						try {
							loadingDialog.dismiss();
							removeDialog(9);
						} catch (Exception e) {}
						appInfo.visibleFlag = true;
					}
					info.applyOrientationLock(Order_Change.this, 1);
				}
			}, 1000L);
			if (resumed == false) return;
			if (object instanceof ArrayList<?>) {
				ArrayList<QuoteFormatter> allData = (ArrayList<QuoteFormatter>)object;
				if (symbolCode.equals(allData.get(0).currencyPair) == false) return;
				if (refreshInterval != 0 && refreshInterval != -1) {
					handler.postDelayed(idleTask, refreshInterval * 1000);
				} else if (refreshInterval == 0) {
					// With refreshInterval 0 the client is asked for real-time data instead of
					// polling; onNotify receives those updates and onPause asks to stop them.
					client.requestRealData(true, symbolCode, this);
				}
				orderStatusData = allData.get(0);
				refreshPrices(handler);
			}
		} else if (tag == 8174) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Decodes the reply as a RecordJ1 over the first record.size() bytes in
					// little-endian order; ByteBuffer.wrap throws if the packet is shorter than
					// that.
					RecordJ1 record = new RecordJ1();
					record.setByteBuffer(ByteBuffer.wrap(packet, 0, record.size())
						.order(SocketClient.littleEndian), 0);
					record.textField3.get();
					// textField12 and textField15 are used as the first leg's price and stop,
					// textField28 and textField31 as the second leg's.
					String price1 = record.textField12.get(),
						stop1 = record.textField15.get(),
						price2 = record.textField28.get(),
						stop2 = record.textField31.get();
					// The returned values overwrite the list the request was built from, so the
					// confirmation shows them. Kinds "1" and "2" clear the second leg's slots 22
					// and 25, kind "3" fills them, and completeMode 0 writes nothing.
					switch (completeMode) {
						case 1:
							orderFieldsDetail.set(7, price1);
							orderFieldsDetail.set(10, stop1);
							break;
						case 2:
							if (changeExtra.equals("1")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, "");
								ifdOrderFields.set(25, "");
							} else if (changeExtra.equals("2")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, "");
								ifdOrderFields.set(25, "");
							} else if (changeExtra.equals("3")) {
								ifdOrderFields.set(7, price1);
								ifdOrderFields.set(10, stop1);
								ifdOrderFields.set(22, price2);
								ifdOrderFields.set(25, stop2);
							}
							break;
					}
					if (orderFieldsDetail.size() != 0) {
						DebugLog.error("change", "---------------------------------일반---------------------------");
						DebugLog.error("change", "주문가격 : [" + orderFieldsDetail.get(7) + "]");
						DebugLog.error("change", "스톱가격 : [" + orderFieldsDetail.get(10) + "]");
					}
					if (ifdOrderFields.size() != 0) {
						DebugLog.error("change", "---------------------------------IFD---------------------------");
						DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(7) + "]");
						DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(10) + "]");
					}
					if (ifdOrderFields.size() >= 14) {
						DebugLog.error("change", "주문가격 : [" + ifdOrderFields.get(22) + "]");
						DebugLog.error("change", "스톱가격 : [" + ifdOrderFields.get(25) + "]");
					}
					// Result "0" goes straight to the confirmation and "1" first asks through
					// showDialog style 1; any other code opens neither dialog, though the loading
					// dialog still closes.
					if (record.textField3.get().trim().equals("0")) {
						showConfirmDialog();
					} else if (record.textField3.get().trim().equals("1")) {
						showDialog(1, getResources().getString(R.string.MSG_4007), getResources().getString(R.string.MSG_4014));
					}
					// 300 ms later the loading dialog opened by the complete button is closed.
					Order_Change.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {}
							}
						}
					}, 300L);
				}
			});
		} else if (tag == 8074) {
			// The amend reply always leads to the completion dialog; its content is not read here.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showCompleteDialog();
					Order_Change.this.handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								try {
									loadingDialog.dismiss();
									removeDialog(9);
								} catch (Exception e) {}
							}
						}
					}, 300L);
				}
			});
		}
	}

	/**
	 * Writes the two legs' status texts and stores the status codes: expiryCode takes the first
	 * code and orderStatus2 the second, whatever the kind. It always returns null.
	 */
	public String setPriceLabels(String orderType, String orderStatus1, String orderStatus2) {
		switch (orderType) {
			case "1":
				// Kind "1" shows the first status on the single form and the first panel, kind "2"
				// on the single form and the second panel, and kind "3" the two statuses on the
				// two panels.
				stateText.setText(AppUtils.getOrderStatusText(this, orderStatus1));
				panel1StateText.setText(AppUtils.getOrderStatusText(this, orderStatus1));
				break;
			case "2":
				stateText.setText(AppUtils.getOrderStatusText(this, orderStatus1));
				dialogText.setText(AppUtils.getOrderStatusText(this, orderStatus1));
				break;
			case "3":
				panel1StateText.setText(AppUtils.getOrderStatusText(this, orderStatus1));
				dialogText.setText(AppUtils.getOrderStatusText(this, orderStatus2));
				break;
		}
		expiryCode = orderStatus1;
		this.orderStatus2 = orderStatus2;
		return null;
	}

	/**
	 * Seeds the stop inputs limitPriceInput and expirationEdit from orderFields indices 12 and 22
	 * and stores firstStopPrice and secondStopPrice. Kinds "1" and "2" put the first value in both
	 * inputs; only kind "3" gives expirationEdit the second.
	 */
	public void setPriceValues(String orderType, String price1, String price2, String depositCurrency) {
		switch (orderType) {
			case "1":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price1);
				break;
			case "2":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price1);
				break;
			case "3":
				limitPriceInput.setText(price1);
				expirationEdit.setText(price2);
				break;
		}
		firstStopPrice = price1;
		if (orderType.equals("2")) {
			secondStopPrice = price1;
		} else {
			secondStopPrice = price2;
		}
	}

	/**
	 * Shows the first panel's GTD row when its expiration text is arrExpirationDate entry 3, and
	 * fills the first panel's price input: firstPrice for limit and market types when it is
	 * non-empty, firstStopPrice otherwise.
	 */
	public void setPriceFields() {
		if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			panel1GtdLayout.setVisibility(View.VISIBLE);
		} else {
			panel1GtdLayout.setVisibility(View.GONE);
		}
		if (firstOrderType.equals(getString(R.string.limit)) || firstOrderType.equals(getString(R.string.market_order))) {
			if ((firstPrice.equals("") == false) && firstPrice != null) {
				panel1PriceEdit.setText(firstPrice);
			} else {
				panel1PriceEdit.setText(firstStopPrice);
			}
		} else {
			panel1PriceEdit.setText(firstStopPrice);
		}
	}

	/**
	 * Fills the second panel's price input. For kind "2" the choice rests on the first leg's type
	 * text and orderFields index 11: types "1" and "2" use orderPrice2, the rest secondStopPrice.
	 * Other kinds use the second leg's type text in label, and do nothing when label is null.
	 */
	public void setLimitFields() {
		if (changeExtra.equals("2")) {
			if (marketPriceView2.getText().toString()
					.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
				panel2GtdLayout.setVisibility(View.VISIBLE);
			} else {
				panel2GtdLayout.setVisibility(View.GONE);
			}
			if (firstOrderType.equals(getString(R.string.limit)) ||
					firstOrderType.equals(getString(R.string.market_order))) {
				if (orderFields.get(11).equals("1") || orderFields.get(11).equals("2")) {
					orderPriceInput.setText(orderPrice2);
				} else {
					orderPriceInput.setText(secondStopPrice);
				}
			} else {
				orderPriceInput.setText(secondStopPrice);
			}
		} else {
			// Kind "3" also shows the second panel's type row and sets its GTD row from the second
			// expiration text; kind "1" skips this.
			if (!changeExtra.equals("1")) {
				panel2NormalTypeLayout.setVisibility(View.VISIBLE);
				if (marketPriceView2.getText().toString()
						.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel2GtdLayout.setVisibility(View.VISIBLE);
				} else {
					panel2GtdLayout.setVisibility(View.GONE);
				}
			}
			if (label != null) {
				if (label.equals(getString(R.string.limit)) || label.equals(getString(R.string.market_order))) {
					if ((orderPrice2.equals("") == false) && orderPrice2 != null) {
						orderPriceInput.setText(orderPrice2);
					} else {
						orderPriceInput.setText(secondStopPrice);
					}
				} else {
					orderPriceInput.setText(secondStopPrice);
				}
			}
		}
	}

	/**
	 * Prepares the single form's stop and limit rows: the second date row is shown, the labels
	 * switch to the OCO strings for methods "3" and "5", and the GTD row follows the expiration
	 * choice in date2Text.
	 */
	public void setStopFields() {
		date2Layout.setVisibility(View.VISIBLE);
		gtdLayout.setVisibility(View.GONE);
		if (orderFields.get(2).equals("3") || orderFields.get(2).equals("5")) {
			stopPriceDisplay.setText(getString(R.string.order_oco_limit_price));
			limitPriceText2.setText(getString(R.string.order_oco_stop_price));
		} else {
			stopPriceDisplay.setText(getString(R.string.order_stop_price));
			limitPriceText2.setText(getString(R.string.order_limit_price));
		}
		if (date2Text.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
			gtdLayout.setVisibility(View.VISIBLE);
		} else {
			gtdLayout.setVisibility(View.GONE);
		}
		// Method "3" swaps roles: limitPriceInput shows amount and limitPriceEdit shows the stop,
		// matching the swap at the end of onKey and dismiss.
		if (orderFields.get(2).equals("3")) {
			limitPriceInput.setText(amount);
			limitPriceEdit.setText(firstStopPrice);
		}
		// Types "3" and "9" show the stop in the price field, which is also where the single-form
		// complete button reads their stop from.
		if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
			priceEdit.setText(firstStopPrice);
		}
	}

	/**
	 * Resets the confirmation dialog: every row is made visible, the price labels are chosen from
	 * the type codes, and the rows that do not apply to the mode and kind are hidden. Modes 0 to 5
	 * hide the whole second section and both titles; other modes hide one section for kind "1" or
	 * "2". A market order hides its leg's price rows.
	 */
	public void applyOrderVisibility(int orderType) {
		currentNoTv.setVisibility(View.VISIBLE);
		lot2Layout.setVisibility(View.VISIBLE);
		conditionLayout.setVisibility(View.VISIBLE);
		bidAskLayout.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.VISIBLE);
		changePriceLayout.setVisibility(View.VISIBLE);
		limitLayout.setVisibility(View.VISIBLE);
		limitPriceLayout.setVisibility(View.VISIBLE);
		lotLayoutSecond.setVisibility(View.VISIBLE);
		stateLayout.setVisibility(View.VISIBLE);
		expirationLayout.setVisibility(View.VISIBLE);
		expiryLayout.setVisibility(View.VISIBLE);
		firstOrderTv.setVisibility(View.VISIBLE);
		secondOrderText.setVisibility(View.VISIBLE);
		bidAskLayout2.setVisibility(View.VISIBLE);
		priceLayout2.setVisibility(View.VISIBLE);
		changePriceLayout2.setVisibility(View.VISIBLE);
		ocoStopLayout.setVisibility(View.VISIBLE);
		limitPriceLayout2.setVisibility(View.VISIBLE);
		stateLayout2.setVisibility(View.VISIBLE);
		expirationLayout2.setVisibility(View.VISIBLE);
		gtdLayout22.setVisibility(View.VISIBLE);
		if (changeExtra.equals("1") || changeExtra.equals("2")) {
			if (orderFields.get(11).equals("9")) {
				priceLabelTv.setText(R.string.order_oco_stop_price);
				priceLabel2Tv.setText(R.string.order_oco_stop_price);
			} else {
				priceLabelTv.setText(R.string.order_price);
				priceLabel2Tv.setText(R.string.order_price);
			}
		}
		if (changeExtra.equals("3")) {
			if (orderFields.get(21).equals("9")) {
				priceTv2.setText(R.string.order_oco_stop_price);
			} else {
				priceTv2.setText(R.string.order_price);
			}
		}
		switch (orderType) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// expiryDate must be non-null here; onResume sets it through setPriceLabels2, and
				// only expiration entry 3 keeps the GTD row.
				if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					expiryLayout.setVisibility(View.VISIBLE);
				} else {
					expiryLayout.setVisibility(View.GONE);
				}
				if (firstOrderType.equals(getString(R.string.market_order))) {
					priceLayout.setVisibility(View.GONE);
					limitLayout.setVisibility(View.GONE);
					changePriceLayout.setVisibility(View.GONE);
					limitPriceLayout.setVisibility(View.GONE);
					expirationLayout.setVisibility(View.GONE);
					expiryLayout.setVisibility(View.GONE);
				}
				lot2Layout.setVisibility(View.GONE);
				firstOrderTv.setVisibility(View.GONE);
				secondOrderText.setVisibility(View.GONE);
				bidAskLayout2.setVisibility(View.GONE);
				priceLayout2.setVisibility(View.GONE);
				changePriceLayout2.setVisibility(View.GONE);
				ocoStopLayout.setVisibility(View.GONE);
				limitPriceLayout2.setVisibility(View.GONE);
				stateLayout2.setVisibility(View.GONE);
				expirationLayout2.setVisibility(View.GONE);
				gtdLayout22.setVisibility(View.GONE);
				break;
			default:
				if (changeExtra.equals("1")) {
					secondOrderText.setVisibility(View.GONE);
					bidAskLayout2.setVisibility(View.GONE);
					priceLayout2.setVisibility(View.GONE);
					changePriceLayout2.setVisibility(View.GONE);
					ocoStopLayout.setVisibility(View.GONE);
					limitPriceLayout2.setVisibility(View.GONE);
					stateLayout2.setVisibility(View.GONE);
					expirationLayout2.setVisibility(View.GONE);
					gtdLayout22.setVisibility(View.GONE);
					if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						expiryLayout.setVisibility(View.VISIBLE);
					} else {
						expiryLayout.setVisibility(View.GONE);
					}
					if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout.setVisibility(View.GONE);
						changePriceLayout.setVisibility(View.GONE);
						limitLayout.setVisibility(View.GONE);
						limitPriceLayout.setVisibility(View.GONE);
						expirationLayout.setVisibility(View.GONE);
						expiryLayout.setVisibility(View.GONE);
					}
				} else if (changeExtra.equals("2")) {
					firstOrderTv.setVisibility(View.GONE);
					conditionLayout.setVisibility(View.GONE);
					bidAskLayout.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
					changePriceLayout.setVisibility(View.GONE);
					limitLayout.setVisibility(View.GONE);
					limitPriceLayout.setVisibility(View.GONE);
					lotLayoutSecond.setVisibility(View.GONE);
					stateLayout.setVisibility(View.GONE);
					expirationLayout.setVisibility(View.GONE);
					expiryLayout.setVisibility(View.GONE);
					// Kind "2" accepts a null expiryDate2 and then leaves the GTD row visible;
					// kind "3" below calls equals on it directly.
					if (expiryDate2 != null) {
						if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
							gtdLayout22.setVisibility(View.VISIBLE);
						} else {
							gtdLayout22.setVisibility(View.GONE);
						}
					}
					if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout2.setVisibility(View.GONE);
						changePriceLayout2.setVisibility(View.GONE);
						ocoStopLayout.setVisibility(View.GONE);
						limitPriceLayout2.setVisibility(View.GONE);
						expirationLayout2.setVisibility(View.GONE);
						gtdLayout22.setVisibility(View.GONE);
					}
				} else if (changeExtra.equals("3")) {
					if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						expiryLayout.setVisibility(View.VISIBLE);
					} else {
						expiryLayout.setVisibility(View.GONE);
					}
					if (expiryDate2.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
						gtdLayout22.setVisibility(View.VISIBLE);
					} else {
						gtdLayout22.setVisibility(View.GONE);
					}
					if (orderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout.setVisibility(View.GONE);
						changePriceLayout.setVisibility(View.GONE);
						limitLayout.setVisibility(View.GONE);
						limitPriceLayout.setVisibility(View.GONE);
						expirationLayout.setVisibility(View.GONE);
						expiryLayout.setVisibility(View.GONE);
					}
					if (panel2TypeText.getText().toString().equals(getString(R.string.market_order))) {
						priceLayout2.setVisibility(View.GONE);
						changePriceLayout2.setVisibility(View.GONE);
						ocoStopLayout.setVisibility(View.GONE);
						limitPriceLayout2.setVisibility(View.GONE);
						expirationLayout2.setVisibility(View.GONE);
						gtdLayout22.setVisibility(View.GONE);
					}
				}
				break;
		}
	}

	/**
	 * Resets both input panels to visible with their type labels, hides the OCO caption, and hides
	 * the panel the kind does not edit: kind "1" hides the second panel, kind "2" the first. Kind
	 * "3" keeps both.
	 */
	public void applyConditionVisibility(String value, int index) {
		panel1TitleLayout.setVisibility(View.VISIBLE);
		panel1SideLayout.setVisibility(View.VISIBLE);
		panel1StateLayout.setVisibility(View.VISIBLE);
		panel1NormalTypeLayout.setVisibility(View.VISIBLE);
		orderTypeInput.setText(firstOrderType);
		panel1PriceLayout.setVisibility(View.VISIBLE);
		panel1Date1Layout.setVisibility(View.VISIBLE);
		panel1Date2Layout.setVisibility(View.VISIBLE);
		gtdLayout2.setVisibility(View.VISIBLE);
		panel2SideLayout.setVisibility(View.VISIBLE);
		layoutBottom.setVisibility(View.VISIBLE);
		panel2NormalTypeLayout.setVisibility(View.VISIBLE);
		panel2TypeText.setText(label);
		panel2PriceLayout.setVisibility(View.VISIBLE);
		panel2AdjPriceLayout.setVisibility(View.VISIBLE);
		panel2LimitPriceLayout.setVisibility(View.VISIBLE);
		panel2StopPriceLayout.setVisibility(View.VISIBLE);
		panel2DateLayout.setVisibility(View.VISIBLE);
		panel2OcoText.setVisibility(View.GONE);
		switch (value) {
			case "1":
				gtdLayout2.setVisibility(View.GONE);
				panel2SideLayout.setVisibility(View.GONE);
				layoutBottom.setVisibility(View.GONE);
				panel2NormalTypeLayout.setVisibility(View.GONE);
				panel2PriceLayout.setVisibility(View.GONE);
				panel2AdjPriceLayout.setVisibility(View.GONE);
				panel2LimitPriceLayout.setVisibility(View.GONE);
				panel2StopPriceLayout.setVisibility(View.GONE);
				panel2DateLayout.setVisibility(View.GONE);
				if (marketPriceView2.getText().toString()
						.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel2GtdLayout.setVisibility(View.GONE);
				} else {
					panel2GtdLayout.setVisibility(View.GONE);
				}
				break;
			case "2":
				if (firstOrderType.equals(getString(R.string.limit)) || firstOrderType.equals(getString(R.string.market_order))) {
					// For kind "2" the second panel edits the leg loaded into the first-leg
					// fields, so it takes firstPrice or firstStopPrice by the first leg's type.
					orderPriceInput.setText(firstPrice);
				} else {
					orderPriceInput.setText(firstStopPrice);
				}
				panel1TitleLayout.setVisibility(View.GONE);
				panel1SideLayout.setVisibility(View.GONE);
				panel1StateLayout.setVisibility(View.GONE);
				panel1NormalTypeLayout.setVisibility(View.GONE);
				panel1PriceLayout.setVisibility(View.GONE);
				panel1Date1Layout.setVisibility(View.GONE);
				panel1Date2Layout.setVisibility(View.GONE);
				if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
					panel1GtdLayout.setVisibility(View.GONE);
				} else {
					panel1GtdLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Called when the numeric keyboard closes: copies the edited field's text into its state
	 * field, as onKey does for typed keys. For types "3" and "9" an edited price also becomes the
	 * stop, and for method "3" the stop and limit are reread from the swapped inputs.
	 */
	@Override
	public void dismiss(View view) {
		switch (view.getId()) {
			case R.id.order_change_adj_price:
				adjustPriceText = adjPriceEdit.getText().toString();
				break;
			case R.id.order_change_quantity:
				quantity = quantityEdit.getText().toString();
				break;
			case R.id.order_change_price:
				firstPrice = priceEdit.getText().toString();
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					firstStopPrice = firstPrice;
				}
				break;
			case R.id.order_change_1_price:
				firstPrice = panel1PriceEdit.getText().toString();
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					firstStopPrice = firstPrice;
				}
				break;
			case R.id.order_change_limit_price:
				amount = limitPriceEdit.getText().toString();
				break;
			case R.id.order_change_marketlimit_money:
				quantity = marketLimitMoneyEdit.getText().toString();
				break;
			case R.id.order_change_2_price:
				orderPrice2 = orderPriceInput.getText().toString();
				if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
					secondStopPrice = orderPrice2;
				}
				break;
			case R.id.order_change_2_adj_price:
				adjPriceText = adjPriceEdit2.getText().toString();
				break;
			case R.id.order_change_2_limit_price:
				limitPriceValue = limitPriceEdit2.getText().toString();
				break;
			case R.id.order_change_stop_price:
				firstStopPrice = limitPriceInput.getText().toString();
				break;
			case R.id.order_change_2_stop_price:
				secondStopPrice = expirationEdit.getText().toString();
				break;
		}
		if (orderFields.get(2).equals("3")) {
			amount = limitPriceInput.getText().toString();
			firstStopPrice = limitPriceEdit.getText().toString();
		}
	}

    String firstOrderMethod;

    LinearLayout layoutQ0;

    ImageView iconView;

    LinearLayout layoutW0;

    TextView statusText;

    TextView noteText;

    // Blocks repeated taps on the date/GTD rows for one second
    boolean canClick = true;

    // Request fields of a single order change

    // Request fields of a first/second (IFD) order change

    @Override
    public void onClick(View v) {
        if (!info.visibleFlag) {
            return;
        }

        switch (v.getId()) {

            case R.id.order_change_1_price:
                // The keyboard dialog opens only when autoRotateEnabled, the flag that makes these
                // fields unfocusable in onCreate. Price fields pass 9 as the last argument, adjust
                // fields 3 and lot fields 4, and the title is the row's current label.
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, panel1PriceText.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_adj_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.adj_price), EventData.getPipByCurNo(this, symbolCode), 0, 3);
                }
                break;

            case R.id.order_change_2_limit_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.order_oco_limit_price), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, panel2PriceLabel.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_2_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.order_oco_stop_price), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_adj_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.adj_price), EventData.getPipByCurNo(this, symbolCode), 0, 3);
                }
                break;

            case R.id.order_change_btn_confirm: {
                // The picker's date goes back to the GTD text of the form that opened it. For kind
                // "1" the order method decides: "1", "2" or "3" return to the single form, any
                // other to the first panel.
                if (changeExtra.equals("1")) {
                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));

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
                // Single-form complete: stores the form's values in the per-leg fields, builds the
                // 15-slot orderFieldsDetail and sends it. completeMode 1 tells the 8174 reply and
                // the order button to use this list.
                completeMode   = 1;
                firstOrderType  = nameLabel.getText().toString();
                firstPrice  = priceEdit.getText().toString();
                firstStopPrice  = limitPriceInput.getText().toString();
                amount   = limitPriceEdit.getText().toString();
                adjustPriceText  = adjPriceEdit.getText().toString();
                quantity = quantityEdit.getText().toString();

                // Method "3" and type "4" take the price from the limit input.
                if (orderFields.get(2).equals("3") || orderFields.get(11).equals("4")) {
                    firstPrice = limitPriceEdit.getText().toString();
                }

                // Types "3" and "9" send no price; the price field holds their stop.
                if (orderFields.get(11).equals("3") || orderFields.get(11).equals("9")) {
                    firstPrice = "";
                    firstStopPrice = priceEdit.getText().toString();
                }

                try {
                    if (!firstOrderType.equals(getString(R.string.market_order))) {
                        expiryDate = date2Text.getText().toString();
                    }

                    // The lot total is the pair's trade unit times the lot count: a unit of "1000"
                    // and "2" lots give 2000. Any failure, such as a non-numeric count, leaves 0.
                    orderAmount = 0;
                    orderAmount = Integer.parseInt(
                            EventData.findEventByCurNo(this, symbolCode).getTradingUnit())
                            * Integer.parseInt(quantity);
                } catch (Exception ignored) {}

                // The list is rebuilt from scratch on every press; slot order is the request's
                // parameter order.
                orderFieldsDetail.clear();

                // A market order sends no prices or GTD, and its expiration index comes from the
                // first date row rather than expiryDate.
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

                    // Only expiration entry 3 carries a GTD. "yyyy/MM/dd   HH:mm" loses its
                    // slashes, spaces and colons and becomes "yyyyMMddHHmm", split into the
                    // 8-digit day and 4-digit time; a 14-digit value with seconds keeps only hour
                    // and minute.
                    if (expiryDate.equals(getResources().getStringArray(R.array.arrExpirationDate)[3])) {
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

                // Nothing is sent while the socket is closed, and the button then stays enabled.
                // Otherwise the button is disabled until a reply or a dialog button re-enables it.
                if (client.isOpen()) {

                    confirmButton2.setEnabled(false);
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Orientation is locked to portrait while the request is outstanding.
                            Order_Change.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            try {
                                if (Order_Change.this.loadingDialog != null && Order_Change.this.loadingDialog.isShowing()) {
                                    Order_Change.this.loadingDialog.dismiss();
                                    Order_Change.this.removeDialog(9);
                                }

                                Order_Change.this.loadingDialog = DialogHelper.showLoadingDialog(Order_Change.this.context, null);
                                Order_Change.this.loadingDialog.show();

                                // The 15 trailing empty strings fill the second-leg parameters,
                                // which a single order leaves empty.
                                RequestBuilder.OrderRequests.sendOrderNewClose(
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

                // Rereads amount and firstStopPrice from the swapped method "3" inputs, overriding
                // the values taken at the start of this case.
                if (orderFields.get(2).equals("3")) {
                    amount = limitPriceInput.getText().toString();
                    firstStopPrice = limitPriceEdit.getText().toString();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            case R.id.order_change_complete_btn:
                // First/second form complete: reads both panels, builds the 30-slot ifdOrderFields
                // and sends it; completeMode 2 selects this list for the 8174 reply and the order
                // button.
                completeMode = 2;
                quantity     = marketLimitMoneyEdit.getText().toString();
                firstOrderType = orderTypeInput.getText().toString();
                orderMethod2  = panel2TypeText.getText().toString();
                firstPrice     = panel1PriceEdit.getText().toString();
                orderPrice2    = orderPriceInput.getText().toString();
                adjPriceText   = adjPriceEdit2.getText().toString();
                limitPriceValue = limitPriceEdit2.getText().toString();
                secondStopPrice  = expirationEdit.getText().toString();

                try {
                    // A non-market first leg takes its expiration from the first panel for both
                    // legs, and a non-market second leg then overrides expiryDate2 from the second
                    // panel.
                    if (!firstOrderType.equals(getString(R.string.market_order))) {
                        expiryDate  = expireText.getText().toString();
                        expiryDate2 = expireText.getText().toString();
                    }
                    if (!orderMethod2.equals(getString(R.string.market_order))) {
                        expiryDate2 = marketPriceView2.getText().toString();
                    }

                    orderAmount = 0;
                    orderAmount = Integer.parseInt(
                            EventData.findEventByCurNo(this, symbolCode).getTradingUnit())
                            * Integer.parseInt(quantity);
                } catch (Exception ignored) {}

                ifdOrderFields.clear();

                // Kind "1" fills slots 0 to 14 with the first leg and leaves 15 to 29 empty.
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
                        // A market leg sends "1" as its expiration index and no GTD.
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

                        // By first-leg type: "3" sends no price and puts firstPrice in the stop
                        // slot, "4" sends firstPrice in both slots, "9" sends firstPrice, the
                        // adjust value and firstStopPrice, and the rest send only firstPrice.
                        if (orderFields.get(11).equals("3")) {
                            ifdOrderFields.add(7, "");
                        } else {
                            ifdOrderFields.add(7, firstPrice);
                        }

                        if (orderFields.get(11).equals("9")) {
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

                    // Single-leg kinds still fill slots 15 to 29 with empty strings, so get(15) to
                    // get(29) stay valid for the send calls.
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
                    // Kind "2" puts the second panel's values in slots 0 to 14 with the first
                    // leg's method, number, side and trade type. Unless the method is "5", the
                    // second panel's price input also becomes the stop.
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
                        // Kind "2" reads its GTD from the second panel and expiryDate2, but stores
                        // the result in expiryDay and expiryTime.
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

                        // When orderFields.get(2) is "5", limitPriceValue from limitPriceEdit2 is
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
                    // Kind "3" fills slots 0 to 14 from the first panel and 15 to 29 from the
                    // second. The first leg's GTD is parsed up front, though a market first leg
                    // sends none.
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

                        // Only type "2" sends firstPrice as the price. Types "3", "4" and "9" send
                        // it as the stop and copy it into firstStopPrice; others send
                        // firstStopPrice as the stop.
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

                    // The second leg's method index comes from label, the second leg's type text,
                    // and its type index from orderMethod2, read from the second panel's type
                    // label.
                    ifdOrderFields.add(15, AppUtils.getOrderMethodIndex(this, label));
                    ifdOrderFields.add(16, symbolCode);
                    ifdOrderFields.add(17, String.valueOf(orderAmount));
                    ifdOrderFields.add(18, AppUtils.getOrderTypeIndex(this, orderMethod2));
                    ifdOrderFields.add(19, secondOrderBroker);
                    ifdOrderFields.add(20, AppUtils.getOrderTradeIndex(this, marketType2));
                    ifdOrderFields.add(21, orderNo2);

                    // Method "5" sends limitPriceValue as the second leg's price; otherwise only
                    // type "2" sends orderPrice2.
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

                    // Second-leg types "3", "4" and "9" send orderPrice2 as the stop and copy it
                    // into secondStopPrice.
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

                if (client.isOpen()) {

                    // confirmButton22 stays disabled until a reply or a dialog button re-enables
                    // it.
                    this.confirmButton22.setEnabled(false);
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

                                RequestBuilder.OrderRequests.sendOrderNewClose(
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

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            case R.id.order_change_dlg_confirm_btn_back:
                // Back on the confirmation closes it and re-enables both complete buttons so the
                // form can be edited and sent again.
                if (info.loginDialog != null && info.loginDialog.isShowing()) {
                    info.loginDialog.dismiss();
                }

                confirmButton22.setEnabled(true);
                this.confirmButton2.setEnabled(true);
                info.applyOrientationLock(this, 3);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            case R.id.order_change_dlg_confirm_btn_order:
                // Order on the confirmation sends the amend with the list chosen by completeMode;
                // the 8074 reply then opens the completion dialog. Nothing is sent while the
                // socket is closed.
                if (client.isOpen()) {

                    // Both complete buttons are re-enabled before the amend is sent.
                    confirmButton22.setEnabled(true);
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

                                try {
                                    if (Order_Change.this.info.loginDialog != null && Order_Change.this.info.loginDialog.isShowing()) {
                                        Order_Change.this.info.loginDialog.dismiss();
                                    }
                                } catch (Exception ignored) {}

                                Order_Change.this.loadingDialog = DialogHelper.showLoadingDialog(Order_Change.this, null);
                                Order_Change.this.loadingDialog.show();

                                // completeMode 1 sends orderFieldsDetail padded with 15 empty
                                // strings and 2 sends all 30 ifdOrderFields slots; any other value
                                // sends nothing.
                                int mode = Order_Change.this.completeMode;

                                if (mode == 1) {
                                    RequestBuilder.OrderRequests.sendOrderAmend(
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
                                    RequestBuilder.OrderRequests.sendOrderAmend(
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

            case R.id.order_change_dlg_complete_btn_order_select:
                // Order information turns trading off on appInfo and returns to the previous
                // screen.
                appInfo.setTradeEnabled(false);
                finish();
                break;

            case R.id.order_change_dlg_complete_btn_position_select:
                // Position select opens the position list and closes both this screen and the
                // order list behind it.
                intent = new Intent(this, Position_Select.class);
                startActivity(intent);
                this.overridePendingTransition(0, 0);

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
                    progressDialog.showFor(v, limitPriceText2.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_marketlimit_money:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, symbolCode), 0, 4);
                }
                break;

            case R.id.order_change_navi_btn_back:
                this.overridePendingTransition(0, 0);
                finish();
                break;

            case R.id.order_change_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, priceHeaderTv.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_quantity:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, getString(R.string.order_lot), EventData.getPipByCurNo(this, symbolCode), 0, 4);
                }
                break;

            case R.id.order_change_stop_price:
                if (INFORMATION.autoRotateEnabled) {
                    progressDialog.showFor(v, stopPriceDisplay.getText().toString(), EventData.getPipByCurNo(this, symbolCode), 0, 9);
                }
                break;

            case R.id.order_change_tab_bar_btn_chart:
                // Each tab restores the title, bottom bar and menu flags, opens its screen without
                // animation and finishes both this screen and Order_Select.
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

            case R.id.order_change_ll_1_date2:
                // canClick blocks the date rows and list items for one second after a tap.
                if (canClick) {
                    // Clearing allowDateClick keeps onResume from moving the flipper away from the
                    // list until an item is chosen.
                    allowDateClick = false;
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    // The shared dateItems list is rebuilt for this row with the checkbox on the
                    // entry equal to the current expiration text; all three date lists show it.
                    dateItems.clear();
                    for (int i = 0; i < getResources().getStringArray(R.array.arrExpirationDate).length; i++) {
                        if (expireText.getText().toString().equals(getResources().getStringArray(R.array.arrExpirationDate)[i])) {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.img_checkbox_on));
                        } else {
                            dateItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrExpirationDate)[i], R.drawable.fill));
                        }
                    }
                    dateAdapter.notifyDataSetChanged();
                    datePicker.setDate(this, expireText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    // Child 3 is the first panel's expiration list; onItemClick returns to child
                    // 1.
                    flipper.setDisplayedChild(3);
                    hideKeyboard();
                }
                break;

            case R.id.order_change_ll_1_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    // Fragment state 1 marks the first panel as the picker's caller for the
                    // confirm button.
                    info.setFragmentState(1);
                    datePicker.setDate(this, gtdText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;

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
                    datePicker.setDate(this, marketPriceView2.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    // Child 4 is the second panel's expiration list; onItemClick returns to child
                    // 1.
                    flipper.setDisplayedChild(4);
                    hideKeyboard();
                }
                break;

            case R.id.order_change_ll_2_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    // Page index 1 marks the second panel as the picker's caller.
                    info.setPageIndex(1);
                    datePicker.setDate(this, gtdView2.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;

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
                    datePicker.setDate(this, date2Text.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    // Child 2 is the single form's expiration list; onItemClick returns to child
                    // 0.
                    flipper.setDisplayedChild(2);
                    hideKeyboard();
                }
                break;

            case R.id.order_change_ll_gtd:
                if (canClick) {
                    canClick = false;
                    this.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Order_Change.this.canClick = true;
                        }
                    }, 1000L);

                    // The single-form GTD row sets neither flag, so the confirm button relies on
                    // kind "1" and the order method to return here.
                    datePicker.setDate(this, gtdDateText.getText().toString());

                    flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
                    flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
                    flipper.setDisplayedChild(5);
                    hideKeyboard();
                }
                break;
        }

        DebugLog.error("test", "test : " + EventData.getPipByCurNo(this, symbolCode));
    }

	ImageView curNoImage;

	TextView		titleText;

	ImageView date2ImageView;
	ImageView date2ImageView2;
	ImageView date2ImageView3;

	TextView quantityLabel2;

	ScrollView scrollView;

	ScrollView		scrollView1;

	String firstOrder;

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Turning to landscape opens the chart screen; other orientation changes do nothing here.
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	Intent intent = new Intent(this, Chart.class);
			startActivity(intent);

			info.visibleFlag = true;
        	overridePendingTransition(0, 0);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Binds all views, wires listeners, sets the initial single-form layout and reads the
		// intent extras. The extras' values are applied in onResume, not here.
		super.onCreate(savedInstanceState);

		// Keeps the screen on while INFORMATION.networkConnected is set.
		if(INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.order_change);

		info = (INFORMATION) this.getApplicationContext();
		info.applySensorOrientation(this, true);

		orderSelectActivity = (Order_Select) Order_Select.activity;
		curNoFlipper = findViewById(R.id.order_change_curno_vf);
		flipper = findViewById(R.id.order_change_vf);

		backButton = findViewById(R.id.order_change_navi_btn_back);
		buttons = new Button[5];
		buttons[0] = findViewById(R.id.order_change_tab_bar_btn_sise_new);
        buttons[1] = findViewById(R.id.order_change_tab_bar_btn_chart);
        buttons[2] = findViewById(R.id.order_change_tab_bar_btn_close_open);
        buttons[3] = findViewById(R.id.order_change_tab_bar_btn_news);
        buttons[4] = findViewById(R.id.order_change_tab_bar_btn_menu);

        backButton.setOnClickListener(this);
        for(int i=0;i<buttons.length;i++){
            buttons[i].setOnClickListener(this);
        }

		curNoImage = findViewById(R.id.order_change_img_curno);
		curNoText = findViewById(R.id.order_change_txt_curno);
		curNoText.setVisibility(View.GONE);
		titleText = findViewById(R.id.order_change_tv_title);
		askText = findViewById(R.id.order_change_txt_bid_price);
		askPriceText = findViewById(R.id.order_change_txt_ask_price);

		curNoListView = findViewById(R.id.order_change_lv_curno);
		curNoListView.setAdapter(curNoAdapter);
		curNoListView.setOnItemClickListener(this);
		// One dateItems list and adapter serve the three expiration lists.
		dateItems = new ArrayList<SelectItem>();
		dateAdapter = new NormalListAdapter(this, R.layout.select_normal_item, dateItems);
		dateListView1 = findViewById(R.id.order_change_lv_date1);
		dateListView2 = findViewById(R.id.order_change_lv_date2);
		dateListView3 = findViewById(R.id.order_change_lv_date3);
		dateListView1.setAdapter(dateAdapter);
		dateListView2.setAdapter(dateAdapter);
		dateListView3.setAdapter(dateAdapter);
		dateListView1.setOnItemClickListener(this);
		dateListView2.setOnItemClickListener(this);
		dateListView3.setOnItemClickListener(this);
		datePicker = findViewById(R.id.order_change_picker);
		// The picker starts at the current date and time.
		datePicker.setup(this, Calendar.getInstance(), false);
		confirmButton = findViewById(R.id.order_change_btn_confirm);
		confirmButton.setOnClickListener(this);
		confirmText = findViewById(R.id.change_confirm_new_close_1_tv);

		scrollView = findViewById(R.id.order_change_sv);

		normalTypeLayout = findViewById(R.id.order_change_ll_normal_type);
		nameLabel = findViewById(R.id.order_change_type);
		askBidImage = findViewById(R.id.order_change_ask_bid);

		limitOrderPriceLayout = findViewById(R.id.order_change_ll_price);
		stopPriceLayout = findViewById(R.id.order_change_ll_stop_price);
		currentLimitLayout = findViewById(R.id.order_change_ll_limit_price);
		adjPriceLayout = findViewById(R.id.order_change_ll_adj_price);
		date1Layout = findViewById(R.id.order_change_ll_date1);
		date1Layout.setOnClickListener(this);
		date2Layout = findViewById(R.id.order_change_ll_date2);
		date2Layout.setOnClickListener(this);
		gtdLayout = findViewById(R.id.order_change_ll_gtd);
		gtdLayout.setVisibility(View.GONE);
		gtdLayout.setOnClickListener(this);
		stateText = findViewById(R.id.order_change_state);
		confirmButton2 = findViewById(R.id.order_change_complete);
		confirmButton2.setOnClickListener(this);

		priceHeaderTv = findViewById(R.id.order_change_tv_price);
		priceEdit = findViewById(R.id.order_change_price);
		priceEdit.setOnClickListener(this);
		priceEdit.setOnKeyListener(this);
		limitPriceInput = findViewById(R.id.order_change_stop_price);
		limitPriceInput.setOnClickListener(this);
		limitPriceInput.setOnKeyListener(this);
		stopPriceDisplay = findViewById(R.id.order_change_stop_price_tv);
		limitPriceEdit = findViewById(R.id.order_change_limit_price);
		limitPriceEdit.setOnClickListener(this);
		limitPriceEdit.setOnKeyListener(this);
		limitPriceText2 = findViewById(R.id.order_change_limit_price_tv);

		adjPriceEdit = findViewById(R.id.order_change_adj_price);
		adjPriceEdit.setOnClickListener(this);
		adjPriceEdit.setOnKeyListener(this);
		quantityEdit = findViewById(R.id.order_change_quantity);
		quantityEdit.setOnClickListener(this);
		quantityEdit.setOnKeyListener(this);
		quantityLabel = findViewById(R.id.order_change_quantity_tv);
		date1Text = findViewById(R.id.order_change_date1);
		date2Text = findViewById(R.id.order_change_date2);

		gtdDateText = findViewById(R.id.order_change_gtd);

		scrollView1 = findViewById(R.id.order_change_1_sv);

		marketLimitMoneyEdit = findViewById(R.id.order_change_marketlimit_money);
		marketLimitMoneyEdit.setOnClickListener(this);
		marketLimitMoneyEdit.setOnKeyListener(this);

		quantityLabel2 = findViewById(R.id.order_change_quantity_tv_2);

		panel1TitleLayout = findViewById(R.id.order_change_ll_1_title);
		panel1SideLayout = findViewById(R.id.order_change_ll_1_side);
		panel1StateLayout = findViewById(R.id.order_change_ll_1_state);
		panel1NormalTypeLayout = findViewById(R.id.order_change_ll_1_normal_type);
		orderTypeInput = findViewById(R.id.order_change_1_type);
		panel1AskBidImage = findViewById(R.id.order_change_1_ask_bid);
		panel1PriceLayout = findViewById(R.id.order_change_ll_1_price);
		panel1PriceText = findViewById(R.id.order_change_tv_1_price);
		panel1PriceEdit = findViewById(R.id.order_change_1_price);
		panel1PriceEdit.setOnClickListener(this);
		panel1PriceEdit.setOnKeyListener(this);
		panel1Date1Layout = findViewById(R.id.order_change_ll_1_date1);
		marketPriceText = findViewById(R.id.order_change_1_date1);
		panel1Date2Layout = findViewById(R.id.order_change_ll_1_date2);
		panel1Date2Layout.setOnClickListener(this);
		expireText = findViewById(R.id.order_change_1_date2);
		panel1GtdLayout = findViewById(R.id.order_change_ll_1_gtd);
		panel1GtdLayout.setVisibility(View.GONE);
		panel1GtdLayout.setOnClickListener(this);
		gtdText = findViewById(R.id.order_change_1_gtd);
		panel1StateText = findViewById(R.id.order_change_1_state);

		panel2OcoText = findViewById(R.id.order_change_2_txt_oco);
		gtdLayout2 = findViewById(R.id.order_change_ll_2_title);
		panel2SideLayout = findViewById(R.id.order_change_ll_2_side);
		layoutBottom = findViewById(R.id.order_change_ll_2_state);
		panel2NormalTypeLayout = findViewById(R.id.order_change_ll_2_normal_type);
		panel2TypeText = findViewById(R.id.order_change_2_type);
		panel2AskBidImage = findViewById(R.id.order_change_2_ask_bid);
		panel2PriceLayout = findViewById(R.id.order_change_ll_2_price);
		panel2PriceLabel = findViewById(R.id.order_change_tv_2_price);
		orderPriceInput = findViewById(R.id.order_change_2_price);
		orderPriceInput.setOnClickListener(this);
		orderPriceInput.setOnKeyListener(this);
		panel2AdjPriceLayout = findViewById(R.id.order_change_ll_2_adj_price);
		adjPriceEdit2 = findViewById(R.id.order_change_2_adj_price);
		adjPriceEdit2.setOnClickListener(this);
		adjPriceEdit2.setOnKeyListener(this);
		panel2LimitPriceLayout = findViewById(R.id.order_change_ll_2_limit_price);
		limitPriceEdit2 = findViewById(R.id.order_change_2_limit_price);
		limitPriceEdit2.setOnClickListener(this);
		limitPriceEdit2.setOnKeyListener(this);

		panel2StopPriceLayout = findViewById(R.id.order_change_ll_2_stop_price);
		expirationEdit = findViewById(R.id.order_change_2_stop_price);
		expirationEdit.setOnClickListener(this);
		expirationEdit.setOnKeyListener(this);

		panel2DateLayout = findViewById(R.id.order_change_ll_2_date);
		panel2DateLayout.setOnClickListener(this);
		marketPriceView2 = findViewById(R.id.order_change_2_date);
		panel2GtdLayout = findViewById(R.id.order_change_ll_2_gtd);
		panel2GtdLayout.setVisibility(View.GONE);
		panel2GtdLayout.setOnClickListener(this);
		gtdView2 = findViewById(R.id.order_change_2_gtd);
		// Rows that setOrderStep shows or hides for the first and second panels.
		slippageLayout = findViewById(R.id.order_change_ll_1_slippage);
		stopPriceRowLayout = findViewById(R.id.order_change_ll_1_stop_price);
		gtdRowLayout = findViewById(R.id.order_change_ll_1_gtd_row);
		secondPriceRowLayout = findViewById(R.id.order_change_ll_2_price_row);
		panel2QuantityLayout = findViewById(R.id.order_change_ll_2_quantity);
		panel2RemainLayout = findViewById(R.id.order_change_ll_2_remain);

		dialogText = findViewById(R.id.order_change_2_state);
		confirmButton22 = findViewById(R.id.order_change_complete_btn);
		confirmButton22.setOnClickListener(this);

		// Input fields are not focusable here; values are entered through click handling instead
		if(INFORMATION.autoRotateEnabled)
		{
			priceEdit.setFocusable(false);
			limitPriceInput.setFocusable(false);
			limitPriceEdit.setFocusable(false);
			adjPriceEdit.setFocusable(false);
			quantityEdit.setFocusable(false);
			marketLimitMoneyEdit.setFocusable(false);
			panel1PriceEdit.setFocusable(false);
			orderPriceInput.setFocusable(false);
			adjPriceEdit2.setFocusable(false);
			limitPriceEdit2.setFocusable(false);
			expirationEdit.setFocusable(false);

			priceEdit.setCursorVisible(false);
			limitPriceInput.setCursorVisible(false);
			limitPriceEdit.setCursorVisible(false);
			adjPriceEdit.setCursorVisible(false);
			quantityEdit.setCursorVisible(false);
			marketLimitMoneyEdit.setCursorVisible(false);
			panel1PriceEdit.setCursorVisible(false);
			orderPriceInput.setCursorVisible(false);
			adjPriceEdit2.setCursorVisible(false);
			limitPriceEdit2.setCursorVisible(false);
			expirationEdit.setCursorVisible(false);
		}

		// Initial single form: market order with the price and first date rows; onResume's
		// setOrderStep rearranges it.
		normalTypeLayout.setVisibility(View.VISIBLE);
		nameLabel.setText(R.string.market_order);

		limitOrderPriceLayout.setVisibility(View.VISIBLE);

		stopPriceLayout.setVisibility(View.GONE);
		currentLimitLayout.setVisibility(View.GONE);
		adjPriceLayout.setVisibility(View.GONE);

		date1Layout.setVisibility(View.VISIBLE);
		date2Layout.setVisibility(View.GONE);

		date2ImageView = findViewById(R.id.order_change_date2_imgview);
		date2ImageView2 = findViewById(R.id.order_change_2_date2_imgview);
		date2ImageView3 = findViewById(R.id.order_change_2_date2_imgview_2);

		// The bundle must be present: orderFields comes from "Order_Change", symbolCode from
		// "jongmok", changeExtra from "change" and firstOrder from "sFristOrder".
		intent = getIntent();
		Bundle extras = intent.getExtras();
		orderFields = extras.getStringArrayList("Order_Change");
		symbolCode = extras.getString("jongmok");

		// The pair code is also cached on appInfo; onResume repeats this.
		appInfo.setCachedKey(symbolCode);
		changeExtra = extras.getString("change");
		firstOrder = extras.getString("sFristOrder");
	}

	@Override
	public void onDestroy() {
		// Drops adapter and list references and recycles the view tree under order_change_rl
		// before requesting garbage collection.
		super.onDestroy();

		curNoAdapter = null;
		curNoListView = null;

		dateItems = null;
		dateAdapter = null;
		dateListView1 = null;
		dateListView2 = null;
		dateListView3 = null;

		AppUtils.recycleView(findViewById(R.id.order_change_rl));
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Handles a choice from the currency list or one of the expiration lists; the displayed
		// flipper children decide which.
		if (canClick == false)
			return;

		// Reopens onResume's flipper reset now that the list has been answered.
		allowDateClick = true;
		// Ignore further item clicks for one second
		canClick = false;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				canClick = true;
			}
		}, 1000);

		// The currency list wins whenever curNoFlipper shows child 1.
		if (curNoFlipper.getDisplayedChild() == 1) {
			int nFlagId = QuoteFormatter.getFlagResourceId(this, "arrow_", getResources().getStringArray(R.array.arrCurNo)[position]);
			curNoImage.setImageResource(nFlagId);
			curNoText.setText(getResources().getStringArray(R.array.arrCurNo)[position]);
			curNoFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			curNoFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			curNoFlipper.setDisplayedChild(0);
		}
		else if(flipper.getDisplayedChild() == 2)
		{
			// position indexes arrExpirationDate, the array the list was built from.
			date2Text.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
			expiryDate = date2Text.getText().toString();

			// An empty GTD text gets info.getDateString(5) as its starting value.
			if(gtdDateText.getText().toString().equals(""))
			{
				gtdDateText.setText(info.getDateString(5));
			}

			// Position 3 is the GTD entry: the row is shown and the scroll view moves to its
			// bottom 100 ms later, once laid out.
			if(position == 3)
			{
				gtdLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView.smoothScrollTo(0, scrollView.getHeight());
					}
				}, 100);
			}
			else
				gtdLayout.setVisibility(View.GONE);

			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			flipper.setDisplayedChild(0);
		}
		else if(flipper.getDisplayedChild() == 3)
		{
			expireText.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
			expiryDate = expireText.getText().toString();

			if(gtdText.getText().toString().equals(""))
			{
				gtdText.setText(info.getDateString(5));
			}

			if(position == 3)
			{
				panel1GtdLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Scroll offsets 200 and 920 are used for the first and second panel's GTD
						// rows.
						scrollView1.smoothScrollTo(0, 200);
					}
				}, 100);
			}
			else
				panel1GtdLayout.setVisibility(View.GONE);

			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			flipper.setDisplayedChild(1);
		}
		else if(flipper.getDisplayedChild() == 4)
		{
			marketPriceView2.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
			expiryDate2 = marketPriceView2.getText().toString();

			if(gtdView2.getText().toString().equals(""))
			{
				gtdView2.setText(info.getDateString(5));
			}

			if(position == 3)
			{
				panel2GtdLayout.setVisibility(View.VISIBLE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						scrollView1.smoothScrollTo(0, 920);
					}
				}, 100);
			}
			else
				panel2GtdLayout.setVisibility(View.GONE);

			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			flipper.setDisplayedChild(1);
		}
	}

	//1차 주문화면 위젯
 //종목코드 라벨

 // 거래구분
 //국가 이미지
 //주문수량
 //주문수량 배수
 //2차 주문수량 배수

 //주문가격
 // 조정가격
 // 조정가격값

 //1차 주문가격
 //리밋가

 //스탑가
 //2차 스탑가

	//주문요청값 처리부분

	//1차 주문요청값 셋팅 변수

	//유효일자

 //1차주문화면 유효날자 디스플레이
 //2차주문화면 유효날자 디스플레이

	Date parsedDate;

	DateFormat dateFormat2 = new SimpleDateFormat("yyyy/MM/dd   HH:mm"); //유효날자 12자리
	DateFormat dateFormat3 = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss"); //유효날자 14자리 값 처리
	DecimalFormat decimalFormat = new DecimalFormat("#,###");
	
	/**
	 * Positional order data from the "Order_Change" extra; indices 2 to 26 are read, and it is
	 * null until onCreate.
	 */
	ArrayList<String> orderFields = null; 

	TextView curNoText2;
	
 //2차 조정가격값
	
	int refreshInterval = 0; //자동갱신 설정

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		switch(v.getId()){
		case R.id.order_change_quantity:					//주문수량 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(quantityEdit.getWindowToken(), 0);
				}
			}
			quantity = quantityEdit.getText().toString();
			break;
		case R.id.order_change_adj_price:					//조정가격 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(adjPriceEdit.getWindowToken(), 0);
				}
			}
			adjustPriceText = adjPriceEdit.getText().toString();
			break;
		case R.id.order_change_price:						//주문가격 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
				}
			}
			firstPrice = priceEdit.getText().toString();

			// Types "3" and "9" keep the stop equal to the typed price.
			if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
				firstStopPrice = firstPrice;
			}
			break;
		case R.id.order_change_limit_price:				//리밋가 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(limitPriceEdit.getWindowToken(), 0);
				}
			}
			amount = limitPriceEdit.getText().toString();
			break;
		case R.id.order_change_stop_price:					//스탑가 1차
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(limitPriceInput.getWindowToken(), 0);

				}
			}
			
			firstStopPrice = limitPriceInput.getText().toString();
			break;
		case R.id.order_change_1_price:
				if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(panel1PriceEdit.getWindowToken(), 0);
	        	}
	        }
				firstPrice = panel1PriceEdit.getText().toString();

	        if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
	        	firstStopPrice = firstPrice;
			}
			break;
		case R.id.order_change_marketlimit_money:
			if(event.getAction() == KeyEvent.ACTION_UP){
				if(keyCode == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(marketLimitMoneyEdit.getWindowToken(), 0);
				}
			}
			quantity = marketLimitMoneyEdit.getText().toString();
		
			break;

			//2차 주문
		case R.id.order_change_2_adj_price:			//조정가격
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(adjPriceEdit2.getWindowToken(), 0);
	        	}
	        }
			adjPriceText = adjPriceEdit2.getText().toString();
			break;
	        
		case R.id.order_change_2_price:				//주문가격
	        if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(orderPriceInput.getWindowToken(), 0);
	        	}
	        }
	        
			orderPrice2 = orderPriceInput.getText().toString();
			if(orderFields.get(11).equals("3") || orderFields.get(11).equals("9")){
				secondStopPrice = orderPrice2;
			}
			break;
			
		case R.id.order_change_2_limit_price:			//리밋가
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(limitPriceEdit2.getWindowToken(), 0);
	        	}
	        }
			limitPriceValue = limitPriceEdit2.getText().toString();
			break;
			
		case R.id.order_change_2_stop_price:			//스탑가 2차
			if(event.getAction() == KeyEvent.ACTION_UP){
	        	if(keyCode == KeyEvent.KEYCODE_ENTER){
	        		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(expirationEdit.getWindowToken(), 0);
	        	}
	        }
			secondStopPrice = expirationEdit.getText().toString();
			break;
			
		}
		
		// For method "3" the stop and limit inputs are swapped, so amount and firstStopPrice are
		// reread from them after every key.
		if(orderFields.get(2).equals("3")){
			amount = limitPriceInput.getText().toString();
			firstStopPrice = limitPriceEdit.getText().toString();
        }

		return false;
	}

	@Override
	public void onPause() {
		// Stops polling, turns off real-time updates when refreshInterval is 0, and hides the
		// keyboard; the requests are cancelled only while the client is open.
		super.onPause();
		
		if (client.isOpen()) {
			handler.removeCallbacks(idleTask);
	    	
	    	if(refreshInterval == 0){
	    		client.requestRealData(false, symbolCode, this);
	    	}
		}
		
		hideKeyboard();
		
	}

	@Override
	public void onResume() {
		// Reloads the order into the screen on each resume: decodes orderFields, sets the per-leg
		// fields and views, chooses the layout mode, parses GTD dates, loads the auto-update
		// setting and asks for a quote.
		super.onResume();
		client.retainRealRequests();
		
		// If the launcher is not ready the screen closes at once.
		if(!LauncherActivity.ready){
    		finish();
    		return;
    	}	

		if(symbolCode != null){
       	 appInfo.setCachedKey(symbolCode);
       	}
		
		// orderFields holds both legs at offsets ten apart: 6/16 side, 7/17 trade type, 8/18 order
		// number, 9/19 price, 10/20 status, 11/21 type, 12/22 stop, 13/23 expiration, 14-15/24-25
		// GTD date and time; 2 is the method, 3 the lot and 4 the adjust value.
		if(orderFields.size() != 0){
			firstOrderNumber = orderFields.get(8); 	//1차 주문번호
			orderNo2 = orderFields.get(18); 			//2차 주문번호
			setPriceLabels(changeExtra, orderFields.get(10), orderFields.get(20));
			orderType = getOrderTypeCode(orderFields.get(2), orderFields.get(11),orderFields.get(21),changeExtra);

			firstOrderMethod = AppUtils.getOrderMethodText(this, orderFields.get(2)); 	//1차 주문방법
			orderMethod2  = AppUtils.getOrderMethodText(this, orderFields.get(2)); 		//2차 주문방법

			firstOrderType = AppUtils.getOrderTypeText(this, orderFields.get(11)); 		//1차 주문타입
			label = AppUtils.getOrderTypeText(this, orderFields.get(21)); 				//2차 주문타입

			firstTradeType = AppUtils.getOrderTradeText(this, orderFields.get(7)); 		//1차 거래구분
			curNoText.setText(firstTradeType);

			marketType2 = AppUtils.getOrderTradeText(this, orderFields.get(17));			//2차  거래구분
			
			setBuySellIcons(changeExtra,orderFields.get(6), orderFields.get(16));
			setPrice(changeExtra,orderFields.get(3));
			
			// The trade unit must parse as an int; it is shown as the lot multiplier, so 10000
			// shows as "x10,000".
			orderAmount = Integer.parseInt(EventData.findEventByCurNo(client.getContext(), symbolCode).getTradingUnit());
			
			quantityLabel.setText("x"+decimalFormat.format((double)orderAmount));
			quantityLabel2.setText("x"+decimalFormat.format((double)orderAmount));
			
			setValues(changeExtra,orderFields.get(9), orderFields.get(19));
			
			setPriceValues(changeExtra,orderFields.get(12), orderFields.get(22),orderFields.get(21));
			
			setQuantityText(changeExtra,orderFields.get(9), orderFields.get(19));
			setPriceText(changeExtra,orderFields.get(4), orderFields.get(4));
			setPriceLabels2(changeExtra,orderFields.get(13), orderFields.get(23));
				
			//유효기간
			if(orderFields.get(14) != null && !orderFields.get(14).equals("") 
					&& orderFields.get(15) != null && !orderFields.get(15).equals("")){
					//1. 조합된 값 처리
					String strDate = orderFields.get(14)+orderFields.get(15);
					// Date and time are concatenated. 12 characters, an 8-digit date and 4-digit
					// time, get "00" seconds appended and show without seconds; longer values are
					// parsed as they are and show with seconds. A parse failure falls back to
					// info.getDateString(5).
					String strDate_2 = "";
					try {
						//자리수 체크해서 처리 분기
						if(strDate.length() <= 12){
							parsedDate = dateFormat.parse(strDate+"00");
							strDate_2 = dateFormat2.format(parsedDate);
						}else{
							parsedDate = dateFormat.parse(strDate);
							strDate_2 = dateFormat3.format(parsedDate);
						}
						gtdDateText.setText(strDate_2);
						gtdText.setText(strDate_2);
						gtdView2.setText(strDate_2);
						
						DebugLog.error("change", "strDate_2 1 : "+strDate_2);
					}catch (ParseException e) {
						gtdDateText.setText(info.getDateString(5));
						gtdText.setText(info.getDateString(5));
						gtdView2.setText(info.getDateString(5));
						DebugLog.printStackTrace(e);
					}
			}else{
				// Without a GTD date all three GTD texts are cleared.
				gtdDateText.setText("");
				gtdText.setText("");
				gtdView2.setText("");
			}
			
			// Kind "2" skips the second date, so gtdView2 keeps the value from indices 14 and 15.
			if(!changeExtra.equals("2")){
				//유효기간2
				if(orderFields.get(24) != null && !orderFields.get(24).equals("") 
						&& orderFields.get(25) != null && !orderFields.get(25).equals("")){
						//1. 조합된 값 처리
						String strDate3 = orderFields.get(24)+orderFields.get(25);
						String strDate4 = "";
						
						try {
							if(strDate3.length() <= 12){
								parsedDate = dateFormat.parse(strDate3+"00");
								strDate4 = dateFormat2.format(parsedDate);
							}else{
								parsedDate = dateFormat.parse(strDate3);
								strDate4 = dateFormat3.format(parsedDate);
							}
							gtdView2.setText(strDate4);
							DebugLog.error("change", "strDate_2 2 : "+strDate4);
						} catch (ParseException e) {
							gtdView2.setText(info.getDateString(5));
							DebugLog.printStackTrace(e);
						}
				}else{
					gtdView2.setText("");
				}
			}

			//테스트용 로그
		    DebugLog.error("change", "뷰플리퍼 : "+pickerValue);
			DebugLog.error("change", "화면셋팅 : "+orderType);
			DebugLog.error("change", "1차 값  : "+firstOrder);
			DebugLog.error("change", "일반, 1차, 2차 화면 번호 : "+changeExtra);
			DebugLog.error("change", "*************************1차****************************");
		    DebugLog.error("change", "종목이름 : "+symbolCode);
			DebugLog.error("change", "주문방법 1차 : "+firstOrderMethod);
			DebugLog.error("change", "주문수량 1차 : "+quantity);
			DebugLog.error("change", "조정가격 1차 : "+adjustPriceText);
			DebugLog.error("change", "소수자릿 1차 : ");
			DebugLog.error("change", "주문매매 1차 : "+firstOrderBroker);
			DebugLog.error("change", "거래구분 1차 : "+firstTradeType);
			DebugLog.error("change", "주문번호 1차 : "+firstOrderNumber);
			DebugLog.error("change", "주문가격 1차 : "+firstPrice);
			DebugLog.error("change", "주문상태 1차 : "+expiryCode);
			DebugLog.error("change", "주문타입 1차 : "+firstOrderType);
			DebugLog.error("change", "스톱가격 1차 : "+firstStopPrice);
			DebugLog.error("change", "리밋가격 1차 : "+amount);
			DebugLog.error("change", "유효기간 1차 : "+expiryDate);
			DebugLog.error("change", "유효날짜 1차 : "+orderFields.get(14));
			DebugLog.error("change", "유효시간 1차 : "+orderFields.get(15));
			DebugLog.error("change", "*************************2차****************************");
			DebugLog.error("change", "종목이름 : "+symbolCode); 	
			DebugLog.error("change", "주문방법 2차 : "+orderMethod2);	
			DebugLog.error("change", "주문수량 2차 : "+quantity);	
			DebugLog.error("change", "조정가격 2차 : "+adjPriceText);	
			DebugLog.error("change", "소수자릿 2차 : ");	
			DebugLog.error("change", "주문매매 2차 : "+secondOrderBroker);	
			DebugLog.error("change", "거래구분 2차 : "+marketType2);	
			DebugLog.error("change", "주문번호 2차 : "+orderNo2);	
			DebugLog.error("change", "주문가격 2차 : "+orderPrice2);	
			DebugLog.error("change", "주문상태 2차 : "+orderStatus2);	
			DebugLog.error("change", "주문타입 2차 : "+label);	
			DebugLog.error("change", "스톱가격 2차 : "+secondStopPrice);	
			DebugLog.error("change", "리밋가격 2차 : "+limitPriceValue);	
			DebugLog.error("change", "유효기간 2차 : "+expiryDate);
			DebugLog.error("change", "유효날짜 2차 : "+orderFields.get(24));
			DebugLog.error("change", "유효시간 2차 : "+orderFields.get(25));
			DebugLog.error("change", "유효기간 2차 : "+orderFields.get(13)+" | "+orderFields.get(23));
			DebugLog.error("change", "리스트 : "+orderFields);
			DebugLog.error("change", "///////////////////////////////////////////////////////");
			// pickerValue picks the form from the order method; the flipper moves only when no
			// expiration list is waiting.
			pickerValue = isMarketOrderType(orderFields.get(2));
			//뷰플리퍼 설정
			if(allowDateClick)flipper.setDisplayedChild(pickerValue);
			// setOrderStep must follow the setters above, since it reads their fields.
			setOrderStep(orderType);

			curNoText.setText(symbolCode);

			int resId = QuoteFormatter.getFlagResourceId(this,"flag_", symbolCode);
			curNoImage.setImageResource(resId);

			//자동갱신 설정
			ArrayList<AutoUpdateSettings> array = AutoUpdateSettings.loadSettings(this);
    		// Only the first saved setting is used.
    		AutoUpdateSettings setting = (AutoUpdateSettings) array.get(0);
    		String interval = setting.autoUpdateTime;

    		// Codes map to refreshInterval: "0" to 0 for real-time push, "1" to -1 for no refresh,
    		// and "2" to "7" to polling every 1, 3, 5, 10, 30 or 60 seconds. An unknown code keeps
    		// the previous value.
    		if (interval.equals("0")) {
				refreshInterval = 0;
			}else if (interval.equals("1")) {
				refreshInterval = -1;
			}else if (interval.equals("2")) {
				refreshInterval = 1;
			}else if (interval.equals("3")) {
				refreshInterval = 3;
			}else if (interval.equals("4")) {
				refreshInterval = 5;
			}else if (interval.equals("5")) {
				refreshInterval = 10;
			}else if (interval.equals("6")) {
				refreshInterval = 30;
			}else if (interval.equals("7")) {
				refreshInterval = 60;
			}

    		// idleTask polls the quote only while resumed; onEvent and onResponse reschedule it.
    		idleTask = new Runnable() {
    			@Override
				public void run() {
					if (resumed) {
						RequestBuilder.OrderRequests.sendSymbolRequestArray(false, true, Order_Change.this, symbolCode);
					}
				}
			};

			if (client.isOpen()) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						try{
							if (loadingDialog != null && loadingDialog.isShowing()) {
							    loadingDialog.dismiss();
							    removeDialog(9);
							}
							
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();

							// The first quote request passes false as its second argument,
							// idleTask's polls pass true; the 2809 reply closes this loading
							// dialog.
							RequestBuilder.OrderRequests.sendSymbolRequestArray(false, false, Order_Change.this, symbolCode);

							// The complete buttons are re-enabled on each resume.
							confirmButton2.setEnabled(true);
							confirmButton22.setEnabled(true);
						}catch (Exception e) {}

						appInfo.refreshFlag = true;
					}
				});
			}
		}
	}

	// 데이터 처리부분
	@Override
	public void onNotify(int tableType, byte[] code, Object data) {
		// Real-time updates for tag 7432 replace orderStatusData when they match the pair; an
		// update arriving while paused turns real-time data off.
		super.onNotify(tableType, code, data);
		
		if (data != null &&  tableType == 7432) {
			if(data instanceof QuoteFormatter) {
				QuoteFormatter datas = (QuoteFormatter)data;
				if(datas.currencyPair.equals(symbolCode)){
					orderStatusData = datas;
					refreshPrices(this.handler);
				}
			}
			
			if (!resumed) {
				client.requestRealData(false, symbolCode, this);
			}
		}
	}

	/**
	 * Writes the current quote into the two price labels: askText, bound to the bid view, gets
	 * bidRate and askPriceText gets askRate. A NullPointerException, as before the first quote
	 * arrives, is ignored.
	 */
	public void refreshPrices(final Handler handler){
		// posts on the activity's own handler
		this.handler.post(new Runnable() {
			public void run() {
				try {
					askText.setText(QuoteFormatter.buildSpannedRate(orderStatusData.bidRate, symbolCode, -1,
							getResources().getDimensionPixelSize(
									R.dimen.Size_AskBid_Order)));
					askPriceText.setText(QuoteFormatter.buildSpannedRate(orderStatusData.askRate, symbolCode, -1,
							getResources().getDimensionPixelSize(
									R.dimen.Size_AskBid_Order)));
				} catch (NullPointerException e) {}
			}
		});
	}
	
	@Override
	public void onScrollingFinished(WheelView wheel) {
	}
	
	@Override
    public void onScrollingStarted(WheelView wheel) {
	}
	
	@Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
	}

	@Override
	public void onError(int ERROR_CODE, int Error_Example_INFO_ID) {
		super.onError(ERROR_CODE, Error_Example_INFO_ID);
	}

	@Override
	public void onStatus(int STATUS_CODE) {
		super.onStatus(STATUS_CODE);
	}

	@Override
    public void onBackPressed() {
		// Back opens the application's exit dialog instead of closing the screen.
		info.showExitDialog(this, false);
	}

}
