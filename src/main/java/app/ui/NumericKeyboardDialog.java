/*
 * Shows a full-screen, bottom-anchored numeric keypad that edits a copy of a target TextView's
 * text and writes the result back on enter. showFor copies the target's text, hint, filters and
 * input type, sets the limits, then shows the dialog. Each key in onClick edits contentText and
 * mirrors it into inputValue, after which updateButtonStates re-derives which keys are enabled.
 * confirm writes the value back and dismisses, and every dismiss notifies the DismissListener with
 * the target. Input mode 2 treats the value as a lot amount: a unit suffix is stripped, the number
 * is scaled by the trading unit, and an empty or zero amount is refused with a message dialog.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.core.SocketClient;
import app.model.EventData;
import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

public class NumericKeyboardDialog extends Dialog implements View.OnClickListener, TextWatcher, View.OnLongClickListener {
    private TextView titleText, contentText;
    private Button padButtons[], cancelButton, commaButton;
    private ImageButton deleteButton, enterButton;
    private View backgroundView, keyboardView;
    private Context context;
    /**
     * replaceLeadingZero is turned on in initViews. integerOnly is recomputed by showFor from the
     * target's input type and decides whether the comma key can be enabled.
     */
    private boolean replaceLeadingZero = false, integerOnly = true;
    /**
     * maxLength is the length at which keys lock (inputMode 2 forces 4). decimalPlaces limits
     * digits after the point only when it is 1. inputMode 2 selects lot handling. showFor sets
     * these only for EditText targets, so other targets keep the earlier values.
     */
    private int maxLength = 0, decimalPlaces = 0, inputMode = 0;
    private View targetView;
    /**
     * Mirrors contentText after each key press; showFor seeds it from the target's text.
     */
    private String inputValue = "";
    private DismissListener dismissListener;
    /**
     * Shared client whose info object holds the message dialog that confirm shows for a refused
     * lot amount.
     */
    SocketClient appState;

    public NumericKeyboardDialog(Context context) {
        super(context, R.style.CustomKeyBoardTheme);
        this.context = context;
        initViews();
    }
    /**
     * Resolves a view id from concatenated parts; for example ("keyboard_pad_", "7", "_btn") looks
     * up keyboard_pad_7_btn. getIdentifier returns 0 when no such id exists.
     */
    public static int resourceId(Context context, String pageName, String innerString, String resourceName) {
        return context.getResources().getIdentifier(pageName + innerString + resourceName, "id", context.getPackageName());
    }
    private void initViews() {
        keyboardView = View.inflate(context, R.layout.keyboard, null);

        getWindow().setGravity(Gravity.BOTTOM); // 设置显示在底部
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 设置全屏
        // A transparent window background together with the MATCH_PARENT sizes below lets
        // backgroundView cover the whole screen behind the keys.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.Animation_Popup; // 设置动画

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        addContentView(keyboardView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        backgroundView = keyboardView.findViewById(R.id.keyboard_background_view);
        titleText = keyboardView.findViewById(R.id.keyboard_title_tv);
        contentText = keyboardView.findViewById(R.id.keyboard_content_tv);
        commaButton = keyboardView.findViewById(R.id.keyboard_func_comma_btn);
        deleteButton = keyboardView.findViewById(R.id.keyboard_func_delete_btn);
        cancelButton = keyboardView.findViewById(R.id.keyboard_func_cancel_btn);
        enterButton = keyboardView.findViewById(R.id.keyboard_func_enter_btn);

        // The layout must define keyboard_pad_0_btn through keyboard_pad_9_btn, so array index i
        // is digit i, and each tag holds that digit as text.
        padButtons = new Button[10];
        for(int i = 0; i < padButtons.length; i++) {
            padButtons[i] = keyboardView.findViewById(resourceId(context, "keyboard_pad_", String.valueOf(i), "_btn"));
            padButtons[i].setTag(String.valueOf(i));
        }

        contentText.addTextChangedListener(this);
        backgroundView.setOnClickListener(this);
        commaButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        deleteButton.setOnLongClickListener(this);
        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);
        for(int i = 0; i < padButtons.length; i++) {
            padButtons[i].setOnClickListener(this);
        }

        // With this on, a digit typed over a lone "0" replaces it rather than being appended.
        replaceLeadingZero = true;

        appState = SocketClient.getInstance();

        // The dialog is not cancelable, so it closes only through cancel, enter or an explicit
        // dismiss.
        this.setCancelable(false);
        this.setOnKeyListener(DialogHelper.createKeyListener());
    }

    /**
     * Writes the edited text into the target and then dismisses in every case, including when a
     * lot amount is refused.
     */
    public void confirm() {
        if(this.targetView != null) {
            if(this.targetView instanceof TextView) {
                // Outside lot mode the trimmed text is copied as is, so an empty value clears the
                // target. In lot mode an empty or "0" amount is refused, the target keeps its
                // text, and a message dialog is shown instead.
                if(inputMode != 2) {
                    ((TextView)this.targetView).setText(contentText.getText().toString().trim());
                } else if (!contentText.getText().toString().equals("") && !contentText.getText().toString().equals("0")) {
                    ((TextView)this.targetView).setText(contentText.getText().toString().trim());
                } else {
                    // Any dialog already showing in the shared loginDialog slot is dismissed
                    // first, so the slot holds only this message. Pressing OK calls
                    // applyOrientationLock with mode 3.
                    AppUtils.applyScreenOrientation(context);
                    try{
                        if(appState.info.loginDialog != null && appState.info.loginDialog.isShowing()) {
                            appState.info.loginDialog.dismiss();
                        }
                    }catch(Exception e) {

                    }
                    appState.info.loginDialog = new CustomDialog.Builder(context).setTitle(R.string.MSG_4021).setCancelable(false).setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            appState.info.applyOrientationLock(context, 3);
                        }

                        ;
                    }).create();

                    appState.info.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                    try {
                        appState.info.loginDialog.show();
                    } catch(Exception e) {
                    }
                }
            }if(this.targetView instanceof EditText) {
                EditText txt = (EditText)this.targetView;
                txt.setSelection(txt.getText().toString().length());
            }
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // super.dismiss runs before the listener, which receives targetView. Cancel, enter and
        // outside dismiss calls all pass through here.
        super.dismiss();
        if(this.dismissListener != null) {
            this.dismissListener.dismiss(this.targetView);
        }
    }

    /**
     * Recomputes enabled keys from contentText. The blocks run in order and later ones override
     * earlier ones. For example, with decimals allowed and empty text, the first block disables
     * the comma and the decimal block re-enables it because no point exists yet, so the comma can
     * start "0.".
     */
    public void updateButtonStates() {
        // The single-space placeholder set by showFor counts as empty.
        if(contentText.getText().toString().equals("") || contentText.getText().toString().equals(" ")) {
            for (int i = 0; i < padButtons.length; i++) {
                padButtons[i].setEnabled(true);
            }
            commaButton.setEnabled(false);
            enterButton.setEnabled(false);
        } else {
            for (int i = 0; i < padButtons.length; i++) {
                padButtons[i].setEnabled(true);
            }
            if(integerOnly == false) {
                commaButton.setEnabled(true);
            }
            enterButton.setEnabled(true);
        }

        //decimal point and decimal places limit
        if(integerOnly == false) {
            // Allows at most one decimal point.
            if(contentText.getText().toString().indexOf(".") != -1) {
                commaButton.setEnabled(false);
            } else {
                commaButton.setEnabled(true);
            }


            // Only a limit of one decimal place is enforced. For "12.5" the point is at index 2
            // and the length 4 reaches 2 + 2, so all digits are disabled; "12." has length 3 and
            // keeps them enabled.
            if(decimalPlaces == 1) {
                if(contentText.getText().toString().indexOf(".") != -1 && contentText.getText().toString().length() >= contentText.getText().toString().indexOf(".") + (decimalPlaces + 1)) {
                    for (int i = 0; i < padButtons.length; i++) {
                        padButtons[i].setEnabled(false);
                    }
                }
            }
        }

        // On empty integer input, 0 is blocked as a first digit in mode 1 always, and in modes 0
        // and 2 only when maxLength is 4 or 10.
        if(inputMode == 1) {
            if(integerOnly) {
                if(contentText.getText().toString().equals("") || contentText.getText().toString().equals(" ")) {
                    padButtons[0].setEnabled(false);
                }
            }
        } else if (inputMode == 0 || inputMode == 2) {
            if(integerOnly) {
                if (maxLength == 4 || maxLength == 10) {
                    if(contentText.getText().toString().equals("") || contentText.getText().toString().equals(" ")) {
                        padButtons[0].setEnabled(false);
                    }
                }
            }
        }

        // Uses exact equality. With "1234" and maxLength 4, digits and comma are disabled, while
        // delete and enter keep the states set above.
        if(contentText.getText().toString().length() == maxLength) {
            for (int i = 0; i < padButtons.length; i++) {
                padButtons[i].setEnabled(false);
            }
            commaButton.setEnabled(false);
        }
    }

    /**
     * targetView must be a TextView, because it is cast unconditionally after the EditText block.
     */
    public void showFor(View targetView, String title, int decimalPlaces, int inputMode, int maxLength) {
        // Making the EditText unfocusable and hiding the soft input keeps the system keyboard from
        // opening alongside this one.
        if(targetView != null && targetView instanceof EditText) {
            EditText txt = (EditText)targetView;
            txt.setFocusable(false);
            txt.setCursorVisible(false);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
            txt.setSelection(txt.getText().toString().length());

            if(inputMode == 2) {
                this.maxLength = 4;
            } else {
                this.maxLength = maxLength;
            }
            this.decimalPlaces = decimalPlaces;
            this.inputMode = inputMode;
        }
        this.contentText.setInputType(InputType.TYPE_NULL);
        this.targetView = targetView;
        TextView targetTextView = (TextView)targetView;
        this.inputValue = targetTextView.getText().toString();

        // Copies the target's presentation and filters so that contentText accepts the same input
        // the target would.
        contentText.setHint(targetTextView.getHint());
        contentText.setEllipsize(targetTextView.getEllipsize());
        contentText.setInputType(targetTextView.getInputType());
        contentText.setFilters(targetTextView.getFilters());
        // In lot mode the text before the first unit suffix (chart_lot_man or chart_lot_chun) is
        // kept and input is capped at four characters. Without a suffix, the target's own filters
        // stay in place.
        if(inputMode == 2) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(4);
            if (inputValue.indexOf(context.getString(R.string.chart_lot_man)) != -1) {
                inputValue = inputValue.substring(0, inputValue.indexOf(context.getString(R.string.chart_lot_man)));
                contentText.setFilters(fArray);
            } else if (targetTextView.getText().toString().indexOf(context.getString(R.string.chart_lot_chun)) != -1) {
                inputValue = inputValue.substring(0, inputValue.indexOf(context.getString(R.string.chart_lot_chun)));
                contentText.setFilters(fArray);
            }
            EventData roll = null;
            INFORMATION gv = (INFORMATION) context.getApplicationContext();
            try {
                String strUnit = "1";
                // Scales by the trading unit of the event found from the cached key. With a unit
                // of 1000000 a shown "500" becomes 5, with 100000 it becomes 50, and below 100000
                // it is unchanged. Integer division truncates, so 505 / 100 = 5. Any failure, such
                // as a non-numeric value or a failed lookup, keeps the suffix-stripped text.
                roll = EventData.findEventByCurNo(appState.getContext(), AppUtils.fromMiniFormat(gv.getCachedKey()));
                strUnit = roll.getTradingUnit();
                int i_unit = Integer.parseInt(strUnit);
                int i_getLot = Integer.parseInt(inputValue);
                if (i_unit >= 1000000) {
                    i_getLot = i_getLot / 100;
                } else if (i_unit >= 100000) {
                    i_getLot = i_getLot / 10;
                }
                inputValue = String.valueOf(i_getLot);
            } catch (Exception e) {

            }
        }

        titleText.setText(title + " : ");
        // An empty value is shown as a single space, which onClick clears and updateButtonStates
        // treats as empty.
        if(inputValue.equals("")) {
            contentText.setText(" ");
        } else {
            contentText.setText(inputValue);
        }

        // The target is integer-only when its input type is non-null and carries no bits beyond
        // the number class, so any variation or flag, such as the decimal flag, makes it
        // non-integer and enables the comma.
        if(targetTextView.getInputType() != InputType.TYPE_NULL && (targetTextView.getInputType() & InputType.TYPE_CLASS_NUMBER) == targetTextView.getInputType()) {
            commaButton.setEnabled(false);
            integerOnly = true;
        } else {
            commaButton.setEnabled(true);
            integerOnly = false;
        }

        // Key states are set before showing, so the first frame already reflects the limits.
        updateButtonStates();
        show();
    }
    @Override
    public void onClick(View v) {
        // Clearing the placeholder first means a typed digit replaces it rather than following a
        // space.
        if(contentText.getText().toString().equals(" ")) {
            contentText.setText("");
        }
        switch (v.getId()) {
            case R.id.keyboard_func_cancel_btn:
                dismiss();
                break;
            // Removes the last character and does nothing when the text is already empty.
            case R.id.keyboard_func_delete_btn:
                int len = contentText.getText().toString().length() - 1;
                if (len >= 0) {
                    String newStr = contentText.getText().toString().substring(0, len);
                    contentText.setText(newStr);
                    inputValue = newStr;
                }
                break;
            // With replaceLeadingZero on, a point on empty text produces "0." and a second point
            // is ignored. Otherwise the point is appended unconditionally.
            case R.id.keyboard_func_comma_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("")) {
                        contentText.append("0");
                        contentText.append(".");
                        inputValue = "0.";
                    } else {
                        if(!contentText.getText().toString().contains(".")) {
                            contentText.append(".");
                            inputValue += ".";
                        }
                    }
                } else {
                    contentText.append(".");
                    inputValue += ".";
                }
                break;
            // A lone "0" stays "0", so leading zeros cannot pile up.
            case R.id.keyboard_pad_0_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("0");
                        inputValue = "0";
                    } else {
                        contentText.append("0");
                        inputValue += "0";
                    }
                } else {
                    contentText.append("0");
                    inputValue += "0";
                }
                break;
            // Digits 1 to 9 follow one pattern: a lone "0" is replaced (for example "0" then 7
            // gives "7"), and otherwise the digit is appended.
            case R.id.keyboard_pad_1_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("1");
                        inputValue = "1";
                    } else {
                        contentText.append("1");
                        inputValue += "1";
                    }
                } else {
                    contentText.append("1");
                    inputValue += "1";
                }
                break;
            case R.id.keyboard_pad_2_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("2");
                        inputValue = "2";
                    } else {
                        contentText.append("2");
                        inputValue += "2";
                    }
                } else {
                    contentText.append("2");
                    inputValue += "2";
                }
                break;
            case R.id.keyboard_pad_3_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("3");
                        inputValue = "3";
                    } else {
                        contentText.append("3");
                        inputValue += "3";
                    }
                } else {
                    contentText.append("3");
                    inputValue += "3";
                }
                break;
            case R.id.keyboard_pad_4_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("4");
                        inputValue = "4";
                    } else {
                        contentText.append("4");
                        inputValue += "4";
                    }
                } else {
                    contentText.append("4");
                    inputValue += "4";
                }
                break;
            case R.id.keyboard_pad_5_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("5");
                        inputValue = "5";
                    } else {
                        contentText.append("5");
                        inputValue += "5";
                    }
                } else {
                    contentText.append("5");
                    inputValue += "5";
                }
                break;
            case R.id.keyboard_pad_6_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("6");
                        inputValue = "6";
                    } else {
                        contentText.append("6");
                        inputValue += "6";
                    }
                } else {
                    contentText.append("6");
                    inputValue += "6";
                }
                break;
            case R.id.keyboard_pad_7_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("7");
                        inputValue = "7";
                    } else {
                        contentText.append("7");
                        inputValue += "7";
                    }
                } else {
                    contentText.append("7");
                    inputValue += "7";
                }
                break;
            case R.id.keyboard_pad_8_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("8");
                        inputValue = "8";
                    } else {
                        contentText.append("8");
                        inputValue += "8";
                    }
                } else {
                    contentText.append("8");
                    inputValue += "8";
                }
                break;
            case R.id.keyboard_pad_9_btn:
                if(replaceLeadingZero) {
                    if(contentText.getText().toString().equals("0")) {
                        contentText.setText("9");
                        inputValue = "9";
                    } else {
                        contentText.append("9");
                        inputValue += "9";
                    }
                } else {
                    contentText.append("9");
                    inputValue += "9";
                }
                break;
            // confirm writes the value back and dismisses.
            case R.id.keyboard_func_enter_btn:
                confirm();
                break;
        }
        // Runs after every key, including cancel and enter, which have already dismissed the
        // dialog.
        updateButtonStates();
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press on delete clears the whole value at once.
        if(v.getId() == R.id.keyboard_func_delete_btn) {
            int len = contentText.getText().toString().length() - 1;
            if (len >= 0) {
                contentText.setText("");
                inputValue = "";
            }
            updateButtonStates();
        }
        // Returning false leaves the long press unconsumed, so a click may still follow on
        // release. On the now-empty text, onClick's delete branch finds nothing to remove.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Called from dismiss with the target view after every close, whether the value was accepted,
     * refused or cancelled.
     */
    public interface DismissListener {
        void dismiss(View view);
    }

}
