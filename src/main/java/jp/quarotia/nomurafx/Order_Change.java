package jp.quarotia.nomurafx;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.quarotia.util.CustomPickerLayout;
import model.CurnoItem;
import model.CurrencyIconHelper;
import picker.OnPickerCancelListener;
import picker.OnPickerSelectListener;
import ui.CurnoListAdapter;
import app.ui.CustomDialog;
import ui.DateOptionAdapter;
import app.ui.DialogHelper;
import app.ui.NumericKeyboardDialog;
import ui.ViewUtils;

/**
 * Order-change screen. It handles its own clicks, keys, list item clicks, picker results and
 * numeric keyboard orders. All its dialogs share the single slot info.loginDialog.
 */
public class Order_Change extends MainActivity implements View.OnClickListener, View.OnKeyListener,
		AdapterView.OnItemClickListener, OnPickerSelectListener, OnPickerCancelListener,
		NumericKeyboardDialog.OnOrderListener {

	EditText quantityEdit;
	ImageView dateIcon;
	TextView priceTv;
	TextView expirationTv;
	ImageView priceImage1;
	LinearLayout limitLayout;
	LinearLayout ocoStopLayout;
	ArrayList<String> orderFields;
	TextView gtdTv;
	TextView date1Text;
	LinearLayout priceLayout;
	LinearLayout ocoLimitLayout;
	ImageView dateIcon2;
	TextView date2Text;
	String symbolCode;
	LinearLayout stateLayout;
	LinearLayout bidAskLayout;
	String symbolName;
	TextView currentNoTv;
	TextView priceLabelTv;
	TextView limitPriceTv;
	TextView orderTypeInput;
	String firstOrderType;
	LinearLayout expirationLayout;
	Button confirmButton;
	int orderAmount;
	TextView confirmText;
	ScrollView orderScrollView;
	String orderType;
	LinearLayout quantityLayout;
	INFORMATION info;
	EditText marketLimitMoneyEdit;
	TextView gtdDateText;
	ViewFlipper flipper;
	TextView limitPriceText;
	String changeExtra;
	LinearLayout changePriceLayout;
	ViewFlipper curNoFlipper;
	LinearLayout labelLayout;
	String expiryCode;
	TextView limitPriceText2;
	LinearLayout wideGtdLayout;
	String gtdTime;
	LinearLayout expiryLayout;
	Button backButton;
	LinearLayout widePriceLayout;
	String firstOrderBroker;
	TextView askPriceText;
	Button[] buttons;
	LinearLayout wideConditionLayout;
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
	String expiryDay2;
	TextView dialogText;
	TextView expiryText;
	TextView positionStateText;
	String expiryTime2;
	LinearLayout limitPriceLayout;
	TextView gtdText;
	EditText panel1PriceEdit;
	String secondStopPrice;
	TextView gtdView2;
	Intent intent;
	LinearLayout textPaneLayout;
	String orderNo2;
	Button orderButton;
	TextView marketPriceText;
	String adjustPriceText;
	Button confirmButton2;
	LinearLayout lot2Layout;
	String adjPriceText;
	LinearLayout conditionLayout;
	TextView expireText;
	String orderStatus2;
	TextView secondExpiryText;
	int completeMode;
	LinearLayout lotLayoutSecond;
	String orderPrice2;
	TextView priceTv2;
	DateOptionAdapter dateAdapter;
	TextView gtdTime2Tv;
	String marketType2;
	TextView stopPriceDisplay;
	ListView dateListView1;
	TextView priceLabel2Tv;
	String orderMethod2;
	LinearLayout panel1TitleLayout;
	ArrayList<CurnoItem> dateItems;
	TextView limitPriceTv2;
	String amount;
	ImageView gtdIcon;
	CurnoListAdapter curNoAdapter;
	LinearLayout gtdLayoutLarge;
	String limitPriceValue;
	LinearLayout wideConditionLayout2;
	ListView dateListView2;
	LinearLayout date1Layout;
	String expiryDate;
	TextView limitPriceLabelTv;
	ListView dateListView3;
	LinearLayout date2Layout;
	String expiryDate2;
	TextView expirationTv3;
	ListView curNoListView;
	LinearLayout limitPriceLayout2;
	String rawGtdDate2;
	LinearLayout wideWith2Panels;
	CustomPickerLayout datePicker;
	TextView marketLimitPrice;
	String expiryDay;
	TextView ocoStopPrice;
	Button backButton2;
	ImageView panel2AskBidImage;
	String expiryTime;
	LinearLayout panel1StateLayout;
	TextView ocoLimitText;
	LinearLayout ocoStopLayout2;
	String rawGtdDate;
	TextView ocoLimitPrice;
	ScrollView confirmScrollView;
	TextView quantityLabel;
	String firstOrderNumber;
	TextView priceLabel;
	LinearLayout wide2PriceLayout;
	EditText orderPriceInput;
	String firstTradeType;
	LinearLayout bidAskLayout2;
	TextView stateText;
	LinearLayout panel1GtdLayout;
	String firstPrice;
	TextView lotTv;
	ImageView askBidImage;
	EditText adjPriceEdit2;
	String firstStopPrice;
	TextView askText;
	LinearLayout panel2GtdLayout;
	LinearLayout changePriceLayout2;
	int refreshInterval;
	LinearLayout expirationLayout2;
	TextView gtdLabel;
	EditText limitPriceEdit2;
	int pickerValue;
	TextView secondOrderText;
	EditText priceEdit;
	LinearLayout gtdLayout2;
	LinearLayout quantityLayout2;
	LinearLayout priceLayout2;
	EditText expirationEdit;
	TextView firstOrderTv;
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
	Order_Select orderSelectActivity;
	EditText adjPriceEdit;
	ImageView bidAskIcon;
	TextView ocoMarketLabel;
	boolean allowDateClick = true;
	String orderNumber = "";
	boolean allowTimeClick = true;
	CurrencyIconHelper orderStatusData = null;
	ArrayList<String> orderFieldsDetail = new ArrayList<>();
	ArrayList<String> orderDetailValues = new ArrayList<>();
	String defaultCode = "2";
	int orderCounterMain = 0;
	/**
	 * 14 digits with no separators, for example "yyyyMMddHHmmss" gives a 14-character value.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * There are three spaces between the date and the time. Parsing with this format expects them
	 * too.
	 */
	DateFormat shortDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm");
	DateFormat longDateFormat = new SimpleDateFormat("yyyy/MM/dd   HH:mm:ss");
	/**
	 * Groups thousands and drops fractions, for example 1234567 gives "1,234,567".
	 */
	DecimalFormat amountFormat = new DecimalFormat("#,###");

	// Returns 1 for order types 4, 5, 7 and 8, otherwise 0.
	public int isMarketOrderType(String orderType) {
		int result = 0;
		// Throws NullPointerException on null. Every other code, "6" included, returns 0.
		if (!orderType.equals("1") && !orderType.equals("2") && !orderType.equals("3")) {
			if (orderType.equals("4") || orderType.equals("5") || orderType.equals("7") || orderType.equals("8")) {
				result = 1;
			}
		}
		return result;
	}

	// Maps the order codes of the given order group to a type index.
	public int getOrderTypeCode(String mainOrder, String mainPrice, String mainExpiry, String orderGroup) {
		// Unmatched combinations fall through to 0, the same index that group "1" gives order "1"
		// with price "1", so callers cannot tell the two apart. Only groups "1", "2" and "3" are
		// handled; any other group gives 0.
		int returnOrderTypeCode = 0;

		// In group "1", orders "1" and "2" share indices 1 to 4 by price, and only order "1" with
		// price "1" yields 0. Order "3" gives 5 and order "8" gives 17 whatever the price.
		// mainExpiry is not read in this group.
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
					|| mainOrder.equals("4") && mainPrice.equals("1")) {
				returnOrderTypeCode = 6;
			} else if (mainOrder.equals("4") && mainPrice.equals("1")) {
				returnOrderTypeCode = 7;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")
					|| mainOrder.equals("4") && mainPrice.equals("2")) {
				returnOrderTypeCode = 8;
			} else if (mainOrder.equals("4") && mainPrice.equals("2")) {
				returnOrderTypeCode = 9;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")
					|| mainOrder.equals("4") && mainPrice.equals("3")) {
				returnOrderTypeCode = 10;
			} else if (mainOrder.equals("4") && mainPrice.equals("3")) {
				returnOrderTypeCode = 11;
			} else if (mainOrder.equals("5") && mainPrice.equals("1")) {
				returnOrderTypeCode = 12;
			} else if (mainOrder.equals("5") && mainPrice.equals("2")) {
				returnOrderTypeCode = 13;
			} else if (mainOrder.equals("5") && mainPrice.equals("3")) {
				returnOrderTypeCode = 14;
			} else if (mainOrder.equals("7") && mainPrice.equals("1")) {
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
			// Group "2" reads the field firstOrderType rather than a parameter, so it must be set
			// before this call; it is dereferenced only when mainOrder is "4" and the price check
			// passed. Example: mainOrder "4", price "3" and firstOrderType "2" give 8.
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
			// Group "3" splits orders "4" and "7" by mainExpiry, with "2" and "3" sharing an index
			// and "9" separate. Example: mainOrder "4", price "2", expiry "9" give 9. Orders "5"
			// and "8" map alike in groups "2" and "3".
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
		return returnOrderTypeCode;
	}

	public void showDialog(int i, String dialogtitle, String dialogmessage) {
		// Only one dialog lives in info.loginDialog, so the open one is dismissed before it is
		// replaced. Exceptions from dismissing are ignored, so a stale window cannot stop the new
		// dialog. A value of i other than 0, 1 or 2 dismisses the dialog and shows nothing.
		try {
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
									info.applyOrientationLock(Order_Change.this, 3);
								}
							}).create();
			info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());

			// The runnable reads info.loginDialog when it fires 200 ms later. If another call
			// replaces the dialog within that time, the earlier one is never shown.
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
			// The positive button is labelled "no" and only re-enables both confirm buttons. The
			// negative button is labelled "yes" and goes on to showConfirmDialog, so keep each
			// label with its action if they are swapped.
			info.loginDialog = new CustomDialog.Builder(Order_Change.this)
					.setTitle(dialogmessage)
					.setCancelable(false)
					.setPositiveButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									confirmButton.setEnabled(true);
									confirmButton22.setEnabled(true);
									info.applyOrientationLock(Order_Change.this, 3);
								}
							})
					.setNegativeButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
									// "Yes" here opens a second question through mode 1, which
									// shows MSG_4014 as its title. The order is confirmed only
									// after both answers.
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

	public void hideKeyboard() {
		// Each edit field is hidden by its own window token. Every field and keyboardDialog must
		// already be assigned, or this throws NullPointerException.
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
		// The numeric entry dialog is separate from the soft keyboard, so it is closed here as
		// well.
		if (keyboardDialog.isShowing()) {
			keyboardDialog.dismiss();
		}
	}

	public void setPriceText(String type, String firstPriceText,
			String secondPriceText) {

		if (type.equals("1")) {
			adjPriceEdit.setText(firstPriceText);
		} else if (type.equals("2")) {
			adjPriceEdit2.setText(firstPriceText);
		} else if (type.equals("3")) {
			adjPriceEdit.setText(firstPriceText);
			adjPriceEdit2.setText(secondPriceText);
		}
		// adjustPriceText always takes the first value. adjPriceText takes the first only for type
		// "2", otherwise the second. Example: type "1" with ("100", "") fills only adjPriceEdit,
		// yet adjPriceText becomes "". An unknown type changes no view but still sets both fields.
		this.adjustPriceText = firstPriceText;

		if (type.equals("2")) {
			this.adjPriceText = firstPriceText;
		} else {
			this.adjPriceText = secondPriceText;
		}
	}

	public void setPriceLabels2(String type, String firstLabel, String secondLabel) {
		if (type.equals("1")) {
			date1Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
		} else if (type.equals("2")) {

			date1Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));

		} else if (type.equals("3")) {

			date1Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			date2Text.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			expireText.setText(ViewUtils.getExpirationDateText(Order_Change.this, firstLabel));
			marketPriceView2.setText(ViewUtils.getExpirationDateText(Order_Change.this, secondLabel));
		}

         // Same rule as the prices: expiryDate comes from firstLabel, and expiryDate2 from
         // firstLabel only for type "2". Types "1" and "2" write firstLabel into all five views;
         // only type "3" gives marketPriceView2 the second label.
         this.expiryDate = ViewUtils.getExpirationDateText(Order_Change.this, firstLabel);

		if (type.equals("2")) {
			this.expiryDate2 = ViewUtils.getExpirationDateText(Order_Change.this, firstLabel);
		} else {
			this.expiryDate2 = ViewUtils.getExpirationDateText(Order_Change.this, secondLabel);
		}

	}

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
			// For type "3" askBidImage is set twice. When secondSide is "1" or "2" it ends up
			// showing the second side, otherwise the first. A side other than "1" (ask) or "2"
			// (bid) leaves the icon as it was.
			if (secondSide.equals("1")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_ask);
				askBidImage.setImageResource(R.drawable.img_icon_ask);
			} else if (secondSide.equals("2")) {
				panel2AskBidImage.setImageResource(R.drawable.img_icon_bid);
				askBidImage.setImageResource(R.drawable.img_icon_bid);
			}
		}
		// Both sides are stored whatever the type, including values that changed no icon.
		this.firstOrderBroker = firstSide;
		this.secondOrderBroker = secondSide;

	}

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
		// Types "1" and "2" both put firstValue into both edits. amount and limitPriceValue follow
		// the same first/second rule as setPriceText.
		this.amount = firstValue;

		if (type.equals("2")) {
			this.limitPriceValue = firstValue;
		} else {
			this.limitPriceValue = secondValue;
		}
	}

	public void showCompleteDialog() {
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		completeDialogView = inflater.inflate(
				R.layout.order_change_dlg_complete,
				(ViewGroup) findViewById(R.id.order_change_dlg_complete));
		// Both buttons report to this activity's onClick, which must tell them apart by view.
		orderInformationButton = (Button) completeDialogView
				.findViewById(R.id.order_change_dlg_complete_btn_order_select);
		positionSelectButton = (Button) completeDialogView
				.findViewById(R.id.order_change_dlg_complete_btn_position_select);
		orderInformationButton.setText(R.string.order_information);

		orderInformationButton.setOnClickListener(this);
		positionSelectButton.setOnClickListener(this);

		// Same replace-then-delayed-show pattern as showDialog. setCancelable(false) means the
		// dialog leaves only through its buttons or the key listener.
		try {
			if (info.loginDialog != null && info.loginDialog.isShowing()) {
				info.loginDialog.dismiss();
			}
		} catch (Exception e) {
		}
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

}
