package jp.quarotia.nomurafx;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Order settings screen, reached from the settings list of Main_Menu. It edits the defaults that
 * the order and chart screens read from SPF_ORDER_SET: currency (CUR_NO) and side (SIDE, "true" =
 * bid), new/close (OPEN_CLOSE), lot (LOT), time in force (TIME_IN_FORCE) and slippage
 * (SLIPPAGE). Define_Sise_Set reads the saved currency through the static prefs and
 * currencyText.
 */
public class Order_Set extends MainActivity implements View.OnClickListener {

    public static SharedPreferences prefs;
    public static TextView currencyText;

    Button backButton;
    Button saveButton;
    RadioButton bidButton;
    RadioButton askButton;
    TextView openCloseText;
    TextView timeInForceText;
    EditText lotEdit;
    EditText slippageEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (INFORMATION.networkConnected)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.order_set);
        appInfo.applySensorOrientation(this, false);

        prefs = getSharedPreferences("SPF_ORDER_SET", MODE_PRIVATE);

        backButton = findViewById(R.id.order_set_navi_btn_back);
        saveButton = findViewById(R.id.order_set_btn_save);
        currencyText = findViewById(R.id.order_set_txt_curno);
        bidButton = findViewById(R.id.order_set_rb_bid);
        askButton = findViewById(R.id.order_set_rb_ask);
        openCloseText = findViewById(R.id.order_set_txt_open_close);
        timeInForceText = findViewById(R.id.order_set_txt_time_in_force);
        lotEdit = findViewById(R.id.order_set_edit_lot);
        slippageEdit = findViewById(R.id.order_set_edit_slippage);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        openCloseText.setOnClickListener(this);
        timeInForceText.setOnClickListener(this);
        bidButton.setOnClickListener(this);
        askButton.setOnClickListener(this);

        // The saved values, or the defaults the order screens fall back to.
        ArrayList<String> currencies = AppUtils.getBranchNames(this, false);
        currencyText.setText(prefs.getString("CUR_NO", currencies.isEmpty() ? "" : currencies.get(0)));
        // Unsaved, the order screens start on the ask (buy) side, so this screen shows that too.
        setSide(!prefs.getString("SIDE", "false").equals("false"));
        openCloseText.setText(prefs.getString("OPEN_CLOSE", getResources().getStringArray(R.array.arrNewClose)[0]));
        lotEdit.setText(prefs.getString("LOT", "1"));
        timeInForceText.setText(prefs.getString("TIME_IN_FORCE", getResources().getStringArray(R.array.arrExpirationDate)[2]));
        slippageEdit.setText(prefs.getString("SLIPPAGE", "0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_set_navi_btn_back:
                backToMenu();
                break;
            case R.id.order_set_txt_curno:
                ArrayList<String> currencies = AppUtils.getBranchNames(this, false);
                chooseValue(currencyText, currencies.toArray(new String[currencies.size()]));
                break;
            case R.id.order_set_rb_bid:
                setSide(true);
                break;
            case R.id.order_set_rb_ask:
                setSide(false);
                break;
            case R.id.order_set_txt_open_close:
                chooseValue(openCloseText, getResources().getStringArray(R.array.arrNewClose));
                break;
            case R.id.order_set_txt_time_in_force:
                chooseValue(timeInForceText, getResources().getStringArray(R.array.arrExpirationDate));
                break;
            case R.id.order_set_btn_save:
                save();
                break;
        }
    }

    /**
     * Checks the bid (true) or the ask (false) button and clears the other.
     */
    void setSide(boolean bid) {
        bidButton.setChecked(bid);
        askButton.setChecked(!bid);
    }

    /**
     * Shows the choices in a list dialog and puts the picked one into target.
     */
    void chooseValue(final TextView target, final String[] choices) {
        if (choices.length == 0) {
            return;
        }
        new android.app.AlertDialog.Builder(this).setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                target.setText(choices[which]);
            }
        }).show();
    }

    /**
     * Stores the values when the lot is a whole number of at least 1 and the slippage a whole
     * number of at least 0; otherwise says which field is wrong and stores nothing.
     */
    void save() {
        String lot = lotEdit.getText().toString().trim();
        String slippage = slippageEdit.getText().toString().trim();
        int message;
        if (!isNumber(lot, 1)) {
            message = R.string.order_set_msg_lot;
        } else if (!isNumber(slippage, 0)) {
            message = R.string.order_set_msg_slippage;
        } else {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("CUR_NO", currencyText.getText().toString());
            editor.putString("SIDE", askButton.isChecked() ? "false" : "true");
            editor.putString("OPEN_CLOSE", openCloseText.getText().toString());
            editor.putString("LOT", lot);
            editor.putString("TIME_IN_FORCE", timeInForceText.getText().toString());
            editor.putString("SLIPPAGE", slippage);
            editor.commit();
            message = R.string.order_set_msg_saved;
        }

        if (appInfo.loginDialog != null && appInfo.loginDialog.isShowing()) {
            appInfo.loginDialog.dismiss();
        }
        appInfo.loginDialog = new CustomDialog.Builder(this).setTitle(getString(message)).setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        appInfo.applyOrientationLock(Order_Set.this, 3);
                    }
                }).create();
        appInfo.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        appInfo.loginDialog.show();
    }

    static boolean isNumber(String text, int min) {
        try {
            return Integer.parseInt(text) >= min;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    void backToMenu() {
        Intent intent = new Intent(this, Main_Menu.class);
        intent.putExtra("Menu_VF_No", "1");
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!LauncherActivity.ready) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backToMenu();
    }
}
