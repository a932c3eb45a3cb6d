/*
 * Shows a list of up to ten notification settings that it fetches from the server. When the screen
 * resumes and the client is open, showProgressDialog shows a loading dialog and sends the inquiry.
 * The reply for service type 8302 is parsed on the handler into TrackInfo records, and renderRows
 * then clears the container and queues exactly ten rows, filled or blank, through addRow and
 * buildRow. A filled row opens Push_Notification_Detail_Set2 with its values joined into a UTF-8
 * byte array and then closes this screen. appInfo.visibleFlag gates every click: it is cleared
 * when a request starts and set again after a parsed reply, a packet callback or an error.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.torvanor.TrackInfo;
import app.core.RequestBuilder;
import app.core.SocketClient;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import simplex.genova.macaron.app.front.LauncherActivity;

public class Push_Notification_Set extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to startActivityForResult for the default button and matched again in
     * onActivityResult.
     */
    int requestCode = 1517;
    /**
     * navButtons[1] is the default button, and renderRows shows or hides it depending on how many
     * records arrived.
     */
    Button[] navButtons, tabButtons;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LinearLayout notificationContainer;
    TextView titleView;

    /**
     * The first argument becomes the last one, data, in buildRow, so the record code travels after
     * the four display values; runOnUiThread runs buildRow at once when called on the UI thread
     * and posts it otherwise.
     */
    private void addRow(String c004, String c005, String c008, String c006,
                        String c007, int i) {
        if (notificationContainer == null) {
            Log.e("Push_Notification_Set", "notification_container is null.");
            return;
        }

        Push_Notification_Set that_obj = this;
        that_obj.runOnUiThread(() -> buildRow(i, c005, c008, c006, c007, c004));
    }

    /**
     * Converts dp to pixels using the screen density and rounds the result; 53 dp at density 1.5
     * gives 79.5, which rounds to 80 px.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Joins the five values with commas in a fixed order, for example "A,B,15,1.50,true", and
     * passes them as UTF-8 bytes under "dataBytes"; finish() then removes this list from the back
     * stack.
     */
    private void openDetail(String data, String c005, String c008, String c006, String c007, View v) {
        String message = data + "," + c005 + "," + c008 + "," + c006 + "," + c007;
        byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
        Intent intent = new Intent(this, Push_Notification_Detail_Set2.class);
        intent.putExtra("dataBytes", bytes);
        startActivity(intent);

        finish();
    }

    /**
     * Builds one 53 dp tall row with four columns; each column has width 0 and a layout weight of
     * 1.3, 1.2, 1.4 or 1.4, so they share the row width in proportion to those weights. The
     * padding values are raw pixels, not dp. Any exception is logged and only that row is lost.
     */
    private void buildRow(int index, String c005, String c008, String c006, String c007, String data) {
        try {
            // Create a row dynamically
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);

            int heightInPx = dpToPx(53);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    heightInPx);
            row.setLayoutParams(rowParams);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 16, 16, 16);

            // Alternate row background color
            if (index % 2 == 1) {
                // Odd indexes use the gray drawable and even indexes use white, so rows 0, 2, 4
                // and so on are white.
                row.setBackgroundResource(R.drawable.bg_list_item_gray);
            } else {
                row.setBackgroundResource(android.R.color.white);
            }

            // Currency column
            TextView currencyCol = new TextView(this);
            currencyCol.setText(c005);
            currencyCol.setTextAppearance(this, R.style.TextView_14);

            LinearLayout.LayoutParams currencyParams = new LinearLayout.LayoutParams(
                    0, getResources().getDimensionPixelSize(R.dimen.Height_Common_Item4), 1.3f);
            currencyCol.setLayoutParams(currencyParams);
            currencyCol.setGravity(Gravity.CENTER);
            currencyCol.setEllipsize(TextUtils.TruncateAt.END);
            currencyCol.setTextColor(Color.BLACK);
            row.addView(currencyCol);

            // Period column
            TextView periodCol = new TextView(this);
            // c008 holds the minute count produced by parseResponse, for example "15" becomes
            // "15分間"; an empty value stays blank.
            String periodValue = c008.isEmpty() ? "" : c008 + "分間";
            periodCol.setText(periodValue);
            periodCol.setTextAppearance(this, R.style.TextView_14);

            LinearLayout.LayoutParams periodParams = new LinearLayout.LayoutParams(
                    0, getResources().getDimensionPixelSize(R.dimen.Height_Common_Item4), 1.2f);
            periodCol.setLayoutParams(periodParams);
            periodCol.setGravity(Gravity.CENTER);
            periodCol.setEllipsize(TextUtils.TruncateAt.END);
            periodCol.setTextColor(Color.BLACK);
            row.addView(periodCol);

            // Pct column
            TextView pctCol = new TextView(this);
            // "1.50" becomes "1.50%", and an empty value stays blank.
            String pctValue = c006.isEmpty() ? "" : c006 + "%";
            pctCol.setText(pctValue);
            pctCol.setTextAppearance(this, R.style.TextView_14);

            LinearLayout.LayoutParams pctParams = new LinearLayout.LayoutParams(
                    0, getResources().getDimensionPixelSize(R.dimen.Height_Common_Item4), 1.4f);
            pctCol.setLayoutParams(pctParams);
            pctCol.setGravity(Gravity.CENTER);
            pctCol.setEllipsize(TextUtils.TruncateAt.END);
            pctCol.setTextColor(Color.BLACK);
            row.addView(pctCol);

            // The status text sits inside its own weighted frame, so the highlight color covers
            // only the text and its padding, centred in the column.
            LinearLayout frame = new LinearLayout(this);
            frame.setOrientation(LinearLayout.VERTICAL);
            frame.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.4f);
            frame.setLayoutParams(frameParams);

            // Status TextView
            TextView statusCol = new TextView(this);
            LinearLayout.LayoutParams statusParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            statusCol.setLayoutParams(statusParams);
            statusCol.setPadding(60, 8, 60, 8);

            // The highlight is used only for the exact text "true".
            if (!c007.isEmpty() && c007.equals("true")) {
                statusCol.setBackgroundColor(Color.parseColor("#E0E8F9"));
            } else {
                statusCol.setBackgroundColor(Color.TRANSPARENT);
            }

            // "true" shows 有効, any other non-empty text such as "false" shows 無効, and an empty
            // value shows nothing.
            statusCol.setText(c007.isEmpty() ? "" : (c007.equals("true") ? "有効" : "無効"));
            statusCol.setTextAppearance(this, R.style.TextView_14);
            statusCol.setGravity(Gravity.CENTER);
            statusCol.setEllipsize(TextUtils.TruncateAt.END);
            statusCol.setTextColor(Color.BLACK);

            // Add TextView to frame
            frame.addView(statusCol);

            // Add frame to parent
            row.addView(frame);



            // Click listener
            if (!data.isEmpty() && !c005.isEmpty() && !c008.isEmpty() && !c006.isEmpty() && !c007.isEmpty()) { //check data
                // A listener is attached only when all five values are non-empty, so the blank
                // placeholder rows from renderRows cannot be clicked.
                row.setOnClickListener(view -> openDetail(data, c005, c008, c006, c007, view));
            }

            // Add the row to parent
            notificationContainer.addView(row);

        } catch (Exception e) {
            Log.e("Push_Notification_Set", "Error adding row: " + e.getMessage(), e);
        }
    }

    /**
     * Finishes with RESULT_OK and EXIT set to true in the result Intent, whatever the dialog
     * passed; overridePendingTransition(0, 0) turns off the transition animation.
     */
    private void exitScreen(boolean yes) {
        Intent intent = new Intent();
        intent.putExtra("EXIT", true);
        setResult(RESULT_OK, intent);
        overridePendingTransition(0, 0);
        finish();
    }

    // ---------------------------------------------------------------------- //
    private void handleError(byte[] byteMsgData, int nErrCode) {
        // Every packet callback ends here and re-enables clicks, whatever the code is.
        appInfo.visibleFlag = true;

        String errorMessage = new String(byteMsgData, StandardCharsets.UTF_8);
        // Only codes of 100 or more are logged, together with the payload decoded as UTF-8.
        if (nErrCode >= 100) {
            DebugLog.error("Error", "8301 (nErrCode): " + nErrCode);
            DebugLog.error("Error", "8301 (byteMsgData): " + errorMessage);
        }
    }

    // ---------------------------------------------------------------------- //
    private void showProgressDialog() {
        // Locks the screen to portrait while the request is in flight; parseResponse releases it
        // through applyOrientationLock.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        try {
            // Any dialog already showing is dismissed first, so only one loading dialog is on
            // screen at a time.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                removeDialog(9);
            }

            // Clicks stay ignored until parseResponse, handleError or markReady sets the flag
            // again.
            appInfo.visibleFlag = false;
            Dialog loadingDialog = DialogHelper.showLoadingDialog(context, null);
            this.loadingDialog = loadingDialog;
            loadingDialog.show();

            // The request goes out only after the dialog is showing; any exception in this block
            // is caught and dropped.
            RequestBuilder.OrderRequests.sendAccountInquiry(this);

        } catch (Exception e) {
        }
    }

    // ---------------------------------------------------------------------- //
    private void parseResponse(byte[] byteMsgData) {

        // Builds a debug copy that is only logged: each zero byte appears as the character '0' and
        // every other byte is cast to a char.
        StringBuilder sbNum = new StringBuilder();
        for (byte b : byteMsgData) {
            if (b == 0) sbNum.append('0');
            else sbNum.append((char) b);
        }
        DebugLog.debug("변환된 문자열:", sbNum.toString());

        // 초기화
        SocketClient.getInstance();

        ArrayList<TrackInfo> list = new ArrayList<>();
        list.clear();

        // The record count is 4 bytes of text at offset 140, and records start at offset 144 with
        // a stride of 103 bytes. For example, record 2 starts at 350: its code is at 350–359, name
        // at 383–397, period at 398–402, rate at 408–417 and status at 418–422.
        int nBasePos = 140;

        // 설정 구성 및 개수
        int nCount = 0;
        try {
            // The String constructor decodes with the platform default charset; a count that
            // cannot be parsed becomes 0, which leaves all ten rows blank.
            nCount = Integer.parseInt(new String(byteMsgData, nBasePos, 4).trim());
        } catch (Exception e) {
            nCount = 0;
        }

        nBasePos += 4;


        for (int i = 0; i < nCount; i++) {
            // TrackInfo fields are reused for this data: title holds the code, artist the name,
            // album the minutes, genre the rate and year the status.
            TrackInfo curNo = new TrackInfo();
            String temp = "";

            // 식별 코드 10바이트
            curNo.title = new String(byteMsgData, nBasePos + i * 103, 10).trim();

            // 종목 명 15바이트
            curNo.artist = new String(byteMsgData, nBasePos + 33 + i * 103, 15).trim();

            // 시간 5바이트
            temp = new String(byteMsgData, nBasePos + 48 + i * 103, 5).trim();
            // Period codes map to minute counts, "1"→3, "2"→5, "3"→10, "4"→15, "5"→30 and "6"→60;
            // any other text, including blank, passes through unchanged.
            switch (temp) {
                case "1":
                    curNo.album = "3";
                    break;
                case "2":
                    curNo.album = "5";
                    break;
                case "3":
                    curNo.album = "10";
                    break;
                case "4":
                    curNo.album = "15";
                    break;
                case "5":
                    curNo.album = "30";
                    break;
                case "6":
                    curNo.album = "60";
                    break;
                default:
                    curNo.album = temp;
                    break;
            }

            // 상승률 10바이트
            temp = new String(byteMsgData, nBasePos + 58 + i * 103, 10).trim();
            try {
                // A numeric rate is formatted to two decimals, so "1.5" becomes "1.50"; text that
                // is not a number is kept as it is.
                double value = Double.parseDouble(temp);
                curNo.genre = String.format("%.2f", value);
            } catch (NumberFormatException e) {
                curNo.genre = temp;
            }

            // 상태 5바이트
            temp = new String(byteMsgData, nBasePos + 68 + i * 103, 5).trim();
            // Only "1" becomes "true", and everything else, blank included, becomes "false", so a
            // parsed record never carries an empty status.
            if ("1".equals(temp)) {
                curNo.year = String.valueOf(true);
            } else {
                curNo.year = String.valueOf(false);
            }


            list.add(curNo);
        }

        // Rows are rebuilt before the orientation lock is released and the dialog is closed.
        renderRows(this, list);

        appInfo.applyOrientationLock(this, Configuration.ORIENTATION_PORTRAIT);

        // close dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            removeDialog(9);
        }

        // Turns clicks back on once the list is drawn.
        appInfo.visibleFlag = true;
    }


    // ---------------------------------------------------------------------- //
    public void renderRows(Activity activity, ArrayList<TrackInfo> list) {
        // Get parent layout
        ViewGroup parentLayout = notificationContainer;
        // If the container is missing, the method returns before any rows are cleared or added.
        if (parentLayout == null) {
            Log.e("Push_Notification_Set", "parentLayout is null. Check your XML layout.");
            return;
        }

        // Old rows are cleared first so that repeated responses do not stack rows.
        parentLayout.removeAllViews();

        // Add rows
        for (int i = 0; i < 10; i++) {
            // Each call always queues ten rows: with 3 records, rows 0–2 are filled and rows 3–9
            // are blank, and any record past the tenth is not shown.
            if (i < list.size()) { // For available data
                TrackInfo curNo = list.get(i);
                addRow(curNo.title, curNo.artist, curNo.album, curNo.genre, curNo.year, i);
            } else { // For empty data
                addRow("","", "", "", "", i);
                if (i == 9) break; // Break at the 10th item
            }
        }

        // Set available buttons
        if (list.size() < 10) {
            // The default button is visible with fewer than ten records and hidden once ten or
            // more arrive.
            navButtons[1].setVisibility(View.VISIBLE);  // Show button
        } else {
            navButtons[1].setVisibility(View.INVISIBLE);  // Hide button
        }


    }


    // ---------------------------------------------------------------------- //
    @Override
    public void onPacket(int nDataServiceType, int nErrCode, byte[] byteMsgData) {
        super.onPacket(nDataServiceType, nErrCode, byteMsgData);

        // Handled on the handler; handleError re-enables clicks for any packet.
        handler.post(() -> handleError(byteMsgData, nErrCode));
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onResponse(int nServiceType, byte[] byteMsgData, Object object) {
        super.onResponse(nServiceType, byteMsgData, object);

        // A null payload is ignored, and only service type 8302 leads to parsing.
        if(byteMsgData != null) {

            if (nServiceType == 8302) {
                handler.post(() -> parseResponse(byteMsgData));
            }
        }
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onError(int nErrCode, int nServiceType) {
        super.onError(nErrCode, nServiceType);

        // Re-enables clicks so the screen stays usable after a failed request.
        handler.post(() -> markReady());
    }

    // ---------------------------------------------------------------------- //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the screen opened by the default button are handled here.
        if (requestCode == this.requestCode) {
            // An EXIT2 extra from the detail screen makes this screen finish with EXIT=true, in
            // the same way as exitScreen.
            if (data.hasExtra("EXIT2")) {
                // close app
                Intent intent = new Intent();
                intent.putExtra("EXIT", true);
                setResult(RESULT_OK, intent);
                overridePendingTransition(0, 0);
                finish();
            }
        }
    }

    // ---------------------------------------------------------------------- //
    // OnClickListener
    @Override
    public void onClick(View v) {
        // While visibleFlag is false, every click is dropped.
        if (appInfo.visibleFlag) {
            switch (v.getId()) {
                // Back finishes without setting a result.
                case R.id.push_country_set_navi_btn_back:
                    finish();
                    break;

                case R.id.push_alarm_set_navi_btn_default:
                    // Opens the detail screen with no extras, unlike openDetail, and waits for its
                    // result.
                    startActivityForResult(new Intent(this, Push_Notification_Detail_Set2.class), requestCode);
                    overridePendingTransition(0, 0);
                    break;

                case R.id.push_country_alarm_set_tab_bar_btn_sise_new: {
                    // Each tab button starts its target with CLEAR_TOP and SINGLE_TOP, which bring
                    // an existing instance to the front instead of stacking a new one, and then
                    // finishes this screen.
                    Intent i = new Intent(this, Main_Sise.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
                case R.id.push_country_alarm_set_tab_bar_btn_chart: {
                    Intent i = new Intent(this, Main_Chart.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
                case R.id.push_country_alarm_set_tab_bar_btn_close_open: {
                    Intent i = new Intent(this, Position_Select.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
                case R.id.push_country_alarm_set_tab_bar_btn_news: {
                    Intent i = new Intent(this, Main_News.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
                case R.id.push_country_alarm_set_tab_bar_btn_menu: {
                    Intent i = new Intent(this, Main_Menu.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);

                    overridePendingTransition(0, 0);
                    finish();
                }
                break;
            }
        }
    }

    // ---------------------------------------------------------------------- //
    // Configuration
    // ---
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape opens Chart on top of this screen without finishing it; portrait needs nothing
        // beyond the super call.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Intent i = new Intent(this, Chart.class);
            startActivity(i);

            overridePendingTransition(0, 0);
            return;
        }
    }

    // ---------------------------------------------------------------------- //
    // Activity Life Cycle
    // ---
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // keep screen always on (the screen will never automatically turn off.)
        if (INFORMATION.networkConnected)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // set content view
        setContentView(R.layout.push_notification_set);
        // Applies the sensor-based orientation setting, which showProgressDialog later overrides
        // with a portrait lock.
        appInfo.applySensorOrientation(this, true);

        titleView = findViewById(R.id.push_country_set_title);
        titleView.setText(R.string.push_notification_set);

        // If the container is missing, onCreate returns early, before the buttons get listeners
        // and before the loading dialog is shown.
        notificationContainer = findViewById(R.id.notification_container);
        if (notificationContainer == null) {
            Log.e("Push_Notification_Set", "notification_container is null. Check your XML layout.");
            return;
        }

        // preferences
        prefs = getSharedPreferences("PushNotificationSettings", Context.MODE_PRIVATE);
        // Opens an editor on the "PushNotificationSettings" preferences file.
        prefsEditor = prefs.edit();



        // navigation bar
        navButtons = new Button[2];
        navButtons[0] = findViewById(R.id.push_country_set_navi_btn_back);
        navButtons[1] = findViewById(R.id.push_alarm_set_navi_btn_default);

        // Starts visible, and renderRows may hide it later.
        navButtons[1].setVisibility(View.VISIBLE);
        for (int i = 0; i < navButtons.length; ++i) {
            navButtons[i].setOnClickListener(this);
        }

        // tab bar
        tabButtons = new Button[5];

        tabButtons[0] = findViewById(R.id.push_country_alarm_set_tab_bar_btn_sise_new);
        tabButtons[1] = findViewById(R.id.push_country_alarm_set_tab_bar_btn_chart);
        tabButtons[2] = findViewById(R.id.push_country_alarm_set_tab_bar_btn_close_open);
        tabButtons[3] = findViewById(R.id.push_country_alarm_set_tab_bar_btn_news);
        tabButtons[4] = findViewById(R.id.push_country_alarm_set_tab_bar_btn_menu);

        for (int i = 0; i < tabButtons.length; ++i) {
            tabButtons[i].setOnClickListener(this);
        }

        // close dialog
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            removeDialog(9);
        }

        // Shown at creation; showProgressDialog swaps it for a new one when the client is open on
        // resume, and parseResponse closes it.
        Dialog loadingDialog = DialogHelper.showLoadingDialog(context, null);
        this.loadingDialog = loadingDialog;
        loadingDialog.show();

    } // onCreate

    // ---------------------------------------------------------------------- //
    @Override
    public void onResume() {
        super.onResume();

        client.retainRealRequests();

        // Finishes right away when LauncherActivity.ready is false, before any request is made.
        if (!LauncherActivity.ready) {
            finish();

            return;
        }

        // The inquiry is posted only when the client reports an open connection.
        if (client.isOpen()) {
            // checking the ready to receive data
            handler.post(() -> showProgressDialog());
        }
    }

    // ---------------------------------------------------------------------- //
    private void markReady() {
        try {
            // Sets only the click gate; any exception here is caught and dropped.
            appInfo.visibleFlag = true;
        } catch (Exception e) {
        }
    }

    // ---------------------------------------------------------------------- //
    @Override
    public void onBackPressed() {
        // The exit dialog's callback goes to exitScreen, which returns EXIT=true to the caller.
        appInfo.showExitDialogWithCallback(this, false, yes -> exitScreen(yes));
    }

} // class end
