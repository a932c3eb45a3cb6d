package jp.quarotia.nomurafx;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import data.CurrencyTable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import ui.ItemSelectListener;
import ui.PickerListener;
import util.FormatUtils;
import util.KeyboardDialog;

/**
 * Order change screen. showConfirmViews chooses the visible rows by mode and orderKind. It then
 * copies values from orderData or initialOrderData into the confirmation views.
 */
public class Order_Change extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
        AdapterView.OnItemClickListener, ItemSelectListener, PickerListener, KeyboardDialog.Listener {
    TextView titleText;
    LinearLayout firstTypeRow;
    ArrayList<String> orderInfo;
    TextView firstTypeText;
    ImageView firstSideIcon;
    TextView firstPriceInput;
    String currencyPair;
    LinearLayout firstRateRow;
    String orderKind;
    TextView firstRateText;
    LinearLayout firstPipsRow;
    int firstOrderState;
    TextView firstPipsText;
    LinearLayout firstStopRow;
    TextView firstStopText;
    String lotCount;
    LinearLayout firstLimitRow;
    String firstOrderTypeName;
    TextView firstLimitText;
    String secondOrderTypeName;
    LinearLayout firstAmountRow;
    Button actionButton;
    String firstSide;
    TextView firstAmountText;
    String secondSide;
    ImageView headerIcon;
    TextView combinedFirstTypeText;
    String firstTypeLabel;
    TextView firstExpiryTypeText;
    LinearLayout firstOrderPriceRow;
    TextView firstOrderPriceText;
    LinearLayout firstExpiryRow;
    TextView firstExpiryDateText;
    LinearLayout firstExtraRow;
    TextView firstMarketPriceText;
    TextView combinedFirstPriceText;
    String firstExpiryCode;
    TextView amountText;
    String secondExpiryCode;
    TextView secondTitleText;
    ImageView secondSideIcon;
    LinearLayout secondRateRow;
    String firstPrice;
    String secondPrice;
    TextView secondRateText;
    String firstExpiryDate;
    LinearLayout secondPipsRow;
    TextView secondOrderTypeInput;
    String secondExpiryDate;
    TextView secondPipsText;
    LinearLayout secondStopRow;
    TextView secondStopText;
    TextView firstStopLabel;
    LinearLayout secondLimitRow;
    TextView firstOrderTypeInput;
    TextView secondLimitText;
    TextView firstLimitLabel;
    TextView secondExpiryTypeText;
    TextView secondOrderPriceText;
    TextView secondPriceInput;
    TextView secondExpiryDateText;
    TextView currencyPairText;
    /**
     * Values as first loaded. They are read by modes 0 to 5 and by the kind "1" title when
     * firstOrderState is 1. At least 11 entries are needed, up to index 10.
     */
    ArrayList<String> initialOrderData = new ArrayList<>();
    /**
     * Current values, read by every other mode. Kind "3" needs at least 26 entries, up to index
     * 25; for the other kinds index 10 is the highest read.
     */
    ArrayList<String> orderData = new ArrayList<>();
    /**
     * Total amount last shown; showConfirmViews rewrites it on each call.
     */
    int amount = 0;
    DecimalFormat amountFormat = new DecimalFormat("#,###");

    /** Hides the rows that do not apply to the given mode and fills the confirmation views. */
    public void showConfirmViews(int mode) {
        // Every listed mode calls prepareModeViews first and then hides rows. This method itself
        // only ever sets GONE, never VISIBLE. A mode not listed here skips prepareModeViews, but
        // the text filling below still runs.
        if (mode == 0) {
            prepareModeViews(mode);
            firstRateRow.setVisibility(View.GONE);
            firstPipsRow.setVisibility(View.GONE);
            firstStopRow.setVisibility(View.GONE);
            firstLimitRow.setVisibility(View.GONE);
            firstOrderPriceRow.setVisibility(View.GONE);
            firstExpiryRow.setVisibility(View.GONE);
        } else if (mode == 1) {
            prepareModeViews(mode);
            // Modes 1 and 2 hide the same rows, as do modes 3 and 5. Any difference between them
            // comes from prepareModeViews.
            firstPipsRow.setVisibility(View.GONE);
            firstStopRow.setVisibility(View.GONE);
            firstLimitRow.setVisibility(View.GONE);
        } else if (mode == 2) {
            prepareModeViews(mode);
            firstPipsRow.setVisibility(View.GONE);
            firstStopRow.setVisibility(View.GONE);
            firstLimitRow.setVisibility(View.GONE);
        } else if (mode == 3) {
            prepareModeViews(mode);
            firstRateRow.setVisibility(View.GONE);
            firstPipsRow.setVisibility(View.GONE);
        } else if (mode == 4) {
            prepareModeViews(mode);
            firstStopRow.setVisibility(View.GONE);
            firstLimitRow.setVisibility(View.GONE);
        } else if (mode == 5) {
            prepareModeViews(mode);
            firstRateRow.setVisibility(View.GONE);
            firstPipsRow.setVisibility(View.GONE);
        } else if (mode == 6) {
            prepareModeViews(mode);
            // orderKind must not be null. Here "1" works on the first section, "2" on the second,
            // and "3" on both.
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                firstExtraRow.setVisibility(View.GONE);
                // Index 11 equal to "1" also hides the order price row. orderInfo must hold at
                // least 12 entries to reach it.
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 61) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                firstExtraRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 7) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 8) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 9) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 10) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 11) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 12) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstRateRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                if (orderInfo.get(11).equals("1")) {
                    firstOrderPriceRow.setVisibility(View.GONE);
                }
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
        } else if (mode == 13) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            } else if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
        } else if (mode == 14) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
        } else if (mode == 15) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 16) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondStopRow.setVisibility(View.GONE);
                secondLimitRow.setVisibility(View.GONE);
            }
        } else if (mode == 17) {
            prepareModeViews(mode);
            if (orderKind.equals("1")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
            } else if (orderKind.equals("2")) {
                secondTitleText.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
            if (orderKind.equals("3")) {
                firstTypeRow.setVisibility(View.GONE);
                firstPipsRow.setVisibility(View.GONE);
                firstStopRow.setVisibility(View.GONE);
                firstLimitRow.setVisibility(View.GONE);
                firstAmountRow.setVisibility(View.GONE);
                secondRateRow.setVisibility(View.GONE);
                secondPipsRow.setVisibility(View.GONE);
            }
        }
        // Kind "1" sets a title only when firstOrderState is 1 or 2; any other state leaves the
        // title text as it was. State 1 reads initialOrderData and state 2 reads orderData.
        if (orderKind.equals("1") && firstOrderState == 1) {
            // Index 3 equal to "1" puts the middle string in place of the order type text.
            if (initialOrderData.get(3).equals("1")) {
                titleText.setText(getString(R.string.middle) + "   " + firstOrderTypeName
                        + getString(R.string.oco_order));
            } else if (initialOrderData.get(0).equals("3")) {
                titleText.setText(FormatUtils.getOrderTypeText(this, initialOrderData.get(0)) + "   " + getString(R.string.oco_order));
            } else {
                titleText.setText(FormatUtils.getOrderTypeText(this, initialOrderData.get(0)) + "   " + firstOrderTypeName + getString(R.string.oco_order));
            }
        } else if (orderKind.equals("1") && firstOrderState == 2) {
            titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + getString(R.string.oco_order));
        } else if (orderKind.equals("2")) {
            // For order type codes "5" and "8", the first type name is replaced by the oco string
            // unless index 3 is "1".
            if (!orderData.get(0).equals("5") && !orderData.get(0).equals("8")) {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + getString(R.string.oco_order));
            } else if (orderData.get(3).equals("1")) {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + getString(R.string.oco_order));
            } else {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            }
        } else if (orderKind.equals("3")) {
            // For codes "5" and "8", the second type name is replaced by the oco string whatever
            // index 3 holds.
            if (!orderData.get(0).equals("5") && !orderData.get(0).equals("8")) {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + " - " + secondOrderTypeName
                        + getString(R.string.oco_order));
            } else if (orderData.get(3).equals("1")) {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + " - " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            } else {
                titleText.setText(FormatUtils.getOrderTypeText(this, orderData.get(0)) + "   " + firstOrderTypeName + " - " + getString(R.string.oco)
                        + getString(R.string.oco_order));
            }
        }
        currencyPairText.setText(FormatUtils.formatCurrencyPair(currencyPair));
        // Modes 0 to 5 take the else branch, which reads initialOrderData and the price typed into
        // firstPriceInput. Every other mode, including 61 and any unlisted value, reads orderData.
        if (mode != 0 && mode != 1 && mode != 2 && mode != 3 && mode != 4 && mode != 5) {
            // Reset before parsing so that a NumberFormatException shows 0 rather than the total
            // from the previous call.
            amount = 0;
            try {
                // The total is the pair's trade unit times the lot count. For example, a unit of
                // "10000" and lotCount "3" give 30000, shown as "30,000".
                amount = Integer.parseInt(CurrencyTable.find(AppState.getCurrencies(), currencyPair).getTradeUnit()) * Integer.parseInt(lotCount);
            } catch (NumberFormatException e) {}
            // The "#,###" pattern groups thousands using the default locale's separator, and a
            // zero amount prints as "0".
            amountText.setText(String.valueOf(amountFormat.format(amount)));
            if (orderKind.equals("1")) {
                if (orderInfo.get(2).equals("3")) {
                    firstStopLabel.setText(getString(R.string.order_oco_limit_price));
                    firstLimitLabel.setText(getString(R.string.order_oco_stop_price));
                } else {
                    firstStopLabel.setText(getString(R.string.order_stop_price));
                    firstLimitLabel.setText(getString(R.string.order_limit_price));
                }
                firstTypeText.setText(firstTypeLabel);
                // Side "1" shows the ask icon; every other value, including unexpected ones, shows
                // bid.
                if (firstSide.equals("1")) {
                    firstSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    firstSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                // When orderInfo index 11 is "3", "4" or "9", the rate row shows index 10 instead
                // of index 7.
                if (!orderInfo.get(11).equals("3") && !orderInfo.get(11).equals("4") && !orderInfo.get(11).equals("9")) {
                    firstRateText.setText(orderData.get(7));
                } else {
                    firstRateText.setText(orderData.get(10));
                }
                // An empty pips string leaves the row's existing text. Any other value that is not
                // an integer throws NumberFormatException, which is not caught here. Parsing
                // normalizes the text, so "005" shows as "5 pips".
                if (!orderData.get(8).equals("")) {
                    firstPipsText.setText(Integer.parseInt(orderData.get(8)) + " pips");
                }
                // Index 7 always lands under a limit label and index 10 under a stop label. When
                // orderInfo index 2 is "3", the labels above swap to the OCO ones, so the values
                // swap with them. Keep the two swaps in step.
                if (orderInfo.get(2).equals("3")) {
                    firstStopText.setText(orderData.get(7));
                    firstLimitText.setText(orderData.get(10));
                } else {
                    firstStopText.setText(orderData.get(10));
                    firstLimitText.setText(orderData.get(7));
                }
                amount = 0;
                try {
                    amount = Integer.parseInt(CurrencyTable.find(AppState.getCurrencies(), currencyPair).getTradeUnit()) * Integer.parseInt(lotCount);
                } catch (NumberFormatException e) {}
                firstAmountText.setText(String.valueOf(amountFormat.format(amount)));
                firstExpiryTypeText.setText(FormatUtils.getExpiryText(this, firstExpiryCode));
                // A market order is detected by comparing the displayed order type with the
                // localized market_order string. That string and whatever fills this input must
                // stay identical.
                if (firstOrderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                    firstOrderPriceText.setText(firstMarketPriceText.getText().toString());
                } else {
                    firstOrderPriceText.setText(firstPrice);
                }
                firstExpiryDateText.setText(firstExpiryDate);
            } else if (orderKind.equals("2")) {
                // Kind "2" fills the second section from first-leg fields: firstSide here, then
                // firstExpiryCode and firstExpiryDate below.
                if (firstSide.equals("1")) {
                    secondSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    secondSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                if (!orderInfo.get(11).equals("3") && !orderInfo.get(11).equals("4") && !orderInfo.get(11).equals("9")) {
                    secondRateText.setText(orderData.get(7));
                } else {
                    secondRateText.setText(orderData.get(10));
                }
                if (!orderData.get(8).equals("")) {
                    secondPipsText.setText(Integer.parseInt(orderData.get(8)) + " pips");
                }
                secondStopText.setText(orderData.get(10));
                secondLimitText.setText(orderData.get(7));
                secondExpiryTypeText.setText(FormatUtils.getExpiryText(this, firstExpiryCode));
                if (secondOrderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                    secondOrderPriceText.setText(getString(R.string.market_order));
                } else {
                    secondOrderPriceText.setText(secondPrice);
                }
                secondExpiryDateText.setText(firstExpiryDate);
            } else if (orderKind.equals("3")) {
                if (firstSide.equals("1")) {
                    firstSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    firstSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                if (secondSide.equals("1")) {
                    secondSideIcon.setImageResource(R.drawable.img_icon_ask);
                } else {
                    secondSideIcon.setImageResource(R.drawable.img_icon_bid);
                }
                if (!orderInfo.get(11).equals("3") && !orderInfo.get(11).equals("4") && !orderInfo.get(11).equals("9")) {
                    firstRateText.setText(orderData.get(7));
                } else {
                    firstRateText.setText(orderData.get(10));
                }
                // The second leg uses the same layout shifted by 15 in orderData (7 becomes 22, 8
                // becomes 23, 10 becomes 25) and by 10 in orderInfo (11 becomes 21).
                if (!orderInfo.get(21).equals("3") && !orderInfo.get(21).equals("4") && !orderInfo.get(21).equals("9")) {
                    secondRateText.setText(orderData.get(22));
                } else {
                    secondRateText.setText(orderData.get(25));
                }
                if (!orderData.get(8).equals("")) {
                    firstPipsText.setText(Integer.parseInt(orderData.get(8)) + " pips");
                }
                firstStopText.setText(orderData.get(10));
                firstLimitText.setText(orderData.get(7));
                if (!orderData.get(23).equals("")) {
                    secondPipsText.setText(Integer.parseInt(orderData.get(23)) + " pips");
                }
                secondStopText.setText(orderData.get(25));
                secondLimitText.setText(orderData.get(22));
                firstExpiryTypeText.setText(FormatUtils.getExpiryText(this, firstExpiryCode));
                secondExpiryTypeText.setText(FormatUtils.getExpiryText(this, secondExpiryCode));
                // Kind "3" takes the first price from combinedFirstPriceText. For a market order
                // it shows the market_order string instead of a rate.
                if (combinedFirstTypeText.getText().toString().equals(getString(R.string.market_order))) {
                    firstOrderPriceText.setText(getString(R.string.market_order));
                } else {
                    firstOrderPriceText.setText(combinedFirstPriceText.getText().toString());
                }
                if (secondOrderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                    secondOrderPriceText.setText(getString(R.string.market_order));
                } else {
                    secondOrderPriceText.setText(secondPriceInput.getText().toString());
                }
                firstExpiryDateText.setText(firstExpiryDate);
                secondExpiryDateText.setText(secondExpiryDate);
            }
        } else {
            if (orderInfo.get(2).equals("3")) {
                firstStopLabel.setText(getString(R.string.order_oco_limit_price));
                firstLimitLabel.setText(getString(R.string.order_oco_stop_price));
            } else {
                firstStopLabel.setText(getString(R.string.order_stop_price));
                firstLimitLabel.setText(getString(R.string.order_limit_price));
            }
            firstTypeText.setText(firstTypeLabel);
            if (firstSide.equals("1")) {
                firstSideIcon.setImageResource(R.drawable.img_icon_ask);
            } else {
                firstSideIcon.setImageResource(R.drawable.img_icon_bid);
            }
            if (!orderInfo.get(11).equals("3") && !orderInfo.get(11).equals("4") && !orderInfo.get(11).equals("9")) {
                firstRateText.setText(initialOrderData.get(7));
            } else {
                firstRateText.setText(initialOrderData.get(10));
            }
            if (!initialOrderData.get(8).equals("")) {
                firstPipsText.setText(Integer.parseInt(initialOrderData.get(8)) + " pips");
            }
            if (orderInfo.get(2).equals("3")) {
                firstStopText.setText(initialOrderData.get(7));
                firstLimitText.setText(initialOrderData.get(10));
            } else {
                firstStopText.setText(initialOrderData.get(10));
                firstLimitText.setText(initialOrderData.get(7));
            }
            amount = 0;
            try {
                amount = Integer.parseInt(CurrencyTable.find(AppState.getCurrencies(), currencyPair).getTradeUnit()) * Integer.parseInt(lotCount);
            } catch (NumberFormatException e) {}
            firstAmountText.setText(String.valueOf(amountFormat.format(amount)));
            firstExpiryTypeText.setText(FormatUtils.getExpiryText(this, firstExpiryCode));
            // Unlike kind "1", which shows the firstPrice field, this path shows the price typed
            // into firstPriceInput. A market order shows the market price text.
            if (firstOrderTypeInput.getText().toString().equals(getString(R.string.market_order))) {
                firstOrderPriceText.setText(firstMarketPriceText.getText().toString());
            } else {
                firstOrderPriceText.setText(firstPriceInput.getText().toString());
            }
            firstExpiryDateText.setText(firstExpiryDate);
        }
    }
}
