/*
 * Lets the user pick a currency code and a chart period for each of four chart slots, then saves
 * them to the CHARTSETTING_4 preferences before returning to Main_Chart. onCreate loads the saved
 * pairs into the row text views and into the curnoNCode and timeNChoice fields. Tapping a row
 * fills the shared currency or period list and flips settingFlipper to page 1 or 2; onItemClick
 * writes the picked entry back to the row named by selectedRow and flips back to page 0. The save
 * button, shown only on page 0 by updateTitle, writes all four pairs and leaves. A one-second
 * clickEnabled lock, reset through handler3, is shared by row taps and list taps, and onResume
 * swaps the two tab bars by login state.
 */
package jp.quarotia.nomurafx;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

import app.chart.ChartConstants;
import app.chart.ChartUtil;
import app.core.SocketClient;
import app.model.CurnoItem;
import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.ItemListAdapter;
import app.ui.NormalListAdapter;
import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * The activity registers itself as the click listener for every row, button and tab, and as the
 * item listener for both lists. All input therefore lands in onClick and onItemClick, which tell
 * the sources apart by view id.
 */
public class Main_Chart_Option extends MainActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ChartConstants {
    /**
     * Application object, cast in onCreate. It is used for the login state, debug mode, sensor
     * orientation and the exit dialog, and it is null after onDestroy.
     */
    INFORMATION app = null;
    Resources resources = null;
    /**
     * Chart helper used to check a loaded currency code against curnoCodes, to turn a stored
     * period index into a label, and to turn a label back into an index for saving.
     */
    ChartUtil settingsStore = ChartUtil.getInstance();

    /**
     * Preferences file CHARTSETTING_4. It is opened in onCreate to read the settings and opened
     * again in the save handler to write them.
     */
    SharedPreferences prefs = null;

    Button chartButton = null;
    TextView titleText = null;
    Button saveButton = null;

    /**
     * Section labels for rows 2 to 4. They are hidden together with those rows when the screen is
     * opened from a push.
     */
    TextView label2 = null;
    TextView label3 = null;
    TextView label4 = null;
    /**
     * Tappable rows. The id of each row selects its case in onClick, which sets selectedRow and
     * opens the matching list.
     */
    LinearLayout curno1Row = null;
    LinearLayout time1Row = null;
    LinearLayout curno2Row = null;
    LinearLayout time2Row = null;
    LinearLayout curno3Row = null;
    LinearLayout time3Row = null;
    LinearLayout curno4Row = null;
    LinearLayout time4Row = null;
    /**
     * Text shown for each row. The currency list compares these texts with toMiniFormat(code) to
     * place the check mark, and the period list compares them with chart_time entries, so they
     * must hold the displayed form.
     */
    TextView curno1Value = null;
    TextView time1Value = null;
    TextView curno2Value = null;
    TextView time2Value = null;
    TextView curno3Value = null;
    TextView time3Value = null;
    TextView curno4Value = null;
    TextView time4Value = null;

    /**
     * Backing list of curnoAdapter. It is cleared and refilled from curnoCodes each time a
     * currency row is tapped.
     */
    ArrayList<CurnoItem> curnoItems = null;
    /**
     * Backing list of timeAdapter. It is cleared and refilled from R.array.chart_time each time a
     * period row is tapped.
     */
    ArrayList<SelectItem> timeItems = null;
    ListView curnoList = null;
    ListView timeList = null;
    ItemListAdapter curnoAdapter = null;
    NormalListAdapter timeAdapter = null;
    /**
     * This code uses three pages: 0 is the four-row settings page, 1 is the currency list and 2 is
     * the period list. updateTitle keys the header and the save button off these indices.
     */
    ViewFlipper settingFlipper = null;

    /**
     * Currency code for each row, and the value the save handler writes. It starts as the first
     * entry of curnoCodes, is replaced by the stored value in onCreate, and after a pick holds the
     * displayed text.
     */
    String curno1Code = "";
    String curno2Code = "";
    String curno3Code = "";
    String curno4Code = "";
    /**
     * Period label for each row; save turns it into an index with indexOfTime. onCreate overwrites
     * these initial values with getTimeLabel of the stored index.
     */
    String time1Choice = "1\u5206\u8db3";
    String time2Choice = "5\u5206\u8db3";
    String time3Choice = "15\u5206\u8db3";
    String time4Choice = "30\u5206\u8db3";

    /**
     * Every currency code offered in the list, filled from AppUtils.getBranchNames in onCreate.
     * List position i maps to curnoCodes.get(i) in onItemClick, so the list and this array must
     * keep the same order.
     */
    ArrayList<String> curnoCodes = new ArrayList<String>();
    /**
     * Which row, 1 to 4, opened the list now shown. onItemClick writes the pick to that row. With
     * the initial 0 no case matches, so nothing is written, but the flipper still moves back.
     */
    int selectedRow = 0;
    /**
     * Tap lock shared by all row taps and both list taps. A tap clears it, and a runnable posted
     * one second later sets it again. A second tap within that second, on any row or list, is
     * therefore ignored.
     */
    boolean clickEnabled = true;
    /**
     * Main-thread handler that runs the delayed clickEnabled resets.
     */
    Handler handler3 = null;
    /**
     * True when the launching intent carried isPush. It hides rows 2 to 4, and it makes the exits
     * to Main_Chart through the chart and save buttons add the 1Chart and pushChartDetail extras.
     */
    boolean fromPush = false;

    /**
     * onResume shows tabBar when the user is logged out and tabBarBefore when the user is logged
     * in; only one of the two is visible at a time.
     */
    LinearLayout tabBar = null;
    LinearLayout tabBarBefore = null;
    /**
     * Nine tab buttons. Indices 0 to 4 are the _before ids, whose handlers act only when the user
     * is logged in; 5 to 8 are the others. All of them share this activity as listener.
     */
    Button[] tabButtons = null;

    /**
     * Sets the header for the page index it is given. Pages 1 and 2 show the list titles and hide
     * the save button; any other value shows the settings title with save visible, so saving is
     * only possible from page 0. Callers pass settingFlipper.getDisplayedChild() after each flip.
     */
    public void updateTitle(int childId) {
        try {
            if (childId == 1) {
                titleText.setText(getString(R.string.chart_currency));
                saveButton.setVisibility(View.INVISIBLE);
            }
            else if (childId == 2) {
                titleText.setText(getString(R.string.chart_period));
                saveButton.setVisibility(View.INVISIBLE);
            }
            else {
                titleText.setText(getString(R.string.chart_setting));
                saveButton.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            // Errors are only logged, and the header and button keep whatever state they already
            // had.
            DebugLog.error("CHART_CATCH", "Main_Chart_Option-setTextView : " + e);
        }
    }

    /**
     * Dispatches on the id of the tapped view. Row taps open a list, the chart button steps back
     * one level, save writes and leaves, and tab buttons switch screens. Any exception is logged
     * and the tap is dropped. Taps on titleText reach this method but match no case, so they do
     * nothing.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.main_chart_option_chart: {
                    // On the currency list, the back button returns to page 0 with showPrevious
                    // and the reverse slide animation.
                    if (settingFlipper.getDisplayedChild() == 1) {
                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_left));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_right));
                        settingFlipper.showPrevious();
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    else if (settingFlipper.getDisplayedChild() == 2) {
                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_left));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_right));
                        settingFlipper.showNext();
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    else {
                        Intent intent = new Intent(Main_Chart_Option.this, Main_Chart.class);
                        // In push mode both extras are passed as true, so Main_Chart receives the
                        // same flags as on the save path.
                        if (fromPush == true) {
                            intent.putExtra("1Chart", true);
                            intent.putExtra("pushChartDetail", true);
                        }
                        Main_Chart_Option.this.startActivity(intent);
                        overridePendingTransition(R.anim.chart_slide_in_left, R.anim.chart_slide_out_right);
                        overridePendingTransition(0, 0);
                        // finish removes this screen, so it is not left under Main_Chart in the
                        // back stack.
                        finish();
                    }
                    break;
                }
                case R.id.main_chart_option_ll_curno_1: {
                    // The tap is ignored while the one-second lock from any earlier row or list
                    // tap is still held.
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        // Remembered so that onItemClick writes the pick back to row 1.
                        selectedRow = 1;
                        // The list is rebuilt on every tap because the check mark depends on which
                        // row opened it.
                        curnoItems.clear();
                        int selected = 0;
                        // Example: with three codes and row 1 showing toMiniFormat of the second
                        // code, items 0 and 2 get the fill icon, item 1 gets img_checkbox_on, and
                        // selected becomes 1. No match leaves selected at 0; if several codes
                        // format to the same text, each is checked and the last one is scrolled
                        // to.
                        for (int i = 0; i < curnoCodes.size(); i++) {
                            String code = curnoCodes.get(i);
                            if (curno1Value.getText().toString().equals(AppUtils.toMiniFormat(code))) {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.fill));
                            }
                        }
                        // The adapter is told after the backing list has changed and before
                        // setSelection, so the list shows the new rows when it scrolls.
                        curnoAdapter.notifyDataSetChanged();
                        // Scrolls the list to the checked entry, or to the first entry when
                        // nothing matched.
                        curnoList.setSelection(selected);

                        // Right-to-left slide for moving forward into a list; the back paths in
                        // onClick and onItemClick use the opposite pair.
                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        // Page 1 is the currency list.
                        settingFlipper.setDisplayedChild(1);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                case R.id.main_chart_option_ll_curno_2: {
                    // Same steps as row 1, but selectedRow is 2 and the check mark is placed by
                    // comparing with curno2Value.
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 2;
                        curnoItems.clear();
                        int selected = 0;
                        for (int i = 0; i < curnoCodes.size(); i++) {
                            String code = curnoCodes.get(i);
                            // The match is on formatted text, so toMiniFormat(code) must equal the
                            // row text exactly for the entry to be checked.
                            if (curno2Value.getText().toString().equals(AppUtils.toMiniFormat(code))) {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.fill));
                            }
                        }
                        curnoAdapter.notifyDataSetChanged();
                        curnoList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(1);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                case R.id.main_chart_option_ll_curno_3: {
                    // Row 3 variant. Only selectedRow and the text view used for the comparison
                    // differ from row 1.
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 3;
                        curnoItems.clear();
                        int selected = 0;
                        for (int i = 0; i < curnoCodes.size(); i++) {
                            String code = curnoCodes.get(i);
                            if (curno3Value.getText().toString().equals(AppUtils.toMiniFormat(code))) {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.fill));
                            }
                        }
                        curnoAdapter.notifyDataSetChanged();
                        curnoList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(1);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Row 4 variant. The pick made in the list will land in curno4Value and curno4Code
                // through selectedRow 4.
                case R.id.main_chart_option_ll_curno_4: {
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 4;
                        curnoItems.clear();
                        int selected = 0;
                        for (int i = 0; i < curnoCodes.size(); i++) {
                            String code = curnoCodes.get(i);
                            if (curno4Value.getText().toString().equals(AppUtils.toMiniFormat(code))) {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                curnoItems.add(new CurnoItem(0, QuoteFormatter.getFlagResourceId(this, "img_", code), AppUtils.toMiniFormat(code), R.drawable.fill));
                            }
                        }
                        curnoAdapter.notifyDataSetChanged();
                        curnoList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(1);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Opens the period list for row 1. Entries come from R.array.chart_time in array
                // order, so list position equals array index.
                case R.id.main_chart_option_ll_time_1: {
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 1;
                        timeItems.clear();
                        int selected = 0;
                        // The resource array is fetched again for the bound, the label and the
                        // comparison. The entries are the same each time, so position i in
                        // timeItems matches index i of the array that onItemClick reads.
                        for (int i = 0; i < getResources().getStringArray(R.array.chart_time).length; i++) {
                            String time = getResources().getStringArray(R.array.chart_time)[i];
                            // Example: if time1Value shows chart_time[2], item 2 is checked and
                            // the list scrolls to it. Text that matches no entry leaves nothing
                            // checked and selected at 0.
                            if (time1Value.getText().toString().equals(getResources().getStringArray(R.array.chart_time)[i])) {
                                timeItems.add(new SelectItem(0, time, R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                timeItems.add(new SelectItem(0, time, R.drawable.fill));
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        timeList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        // Page 2 is the period list.
                        settingFlipper.setDisplayedChild(2);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Row 2 period list. Same steps as row 1, comparing with time2Value.
                case R.id.main_chart_option_ll_time_2: {
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 2;
                        timeItems.clear();
                        int selected = 0;
                        for (int i = 0; i < getResources().getStringArray(R.array.chart_time).length; i++) {
                            String time = getResources().getStringArray(R.array.chart_time)[i];
                            if (time2Value.getText().toString().equals(getResources().getStringArray(R.array.chart_time)[i])) {
                                timeItems.add(new SelectItem(0, time, R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                timeItems.add(new SelectItem(0, time, R.drawable.fill));
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        timeList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(2);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Row 3 period list. Only selectedRow and the compared text view differ from row
                // 1.
                case R.id.main_chart_option_ll_time_3: {
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 3;
                        timeItems.clear();
                        int selected = 0;
                        for (int i = 0; i < getResources().getStringArray(R.array.chart_time).length; i++) {
                            String time = getResources().getStringArray(R.array.chart_time)[i];
                            if (time3Value.getText().toString().equals(getResources().getStringArray(R.array.chart_time)[i])) {
                                timeItems.add(new SelectItem(0, time, R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                timeItems.add(new SelectItem(0, time, R.drawable.fill));
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        timeList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(2);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Row 4 period list. The pick will be written to time4Value and time4Choice
                // through selectedRow 4.
                case R.id.main_chart_option_ll_time_4: {
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        selectedRow = 4;
                        timeItems.clear();
                        int selected = 0;
                        for (int i = 0; i < getResources().getStringArray(R.array.chart_time).length; i++) {
                            String time = getResources().getStringArray(R.array.chart_time)[i];
                            if (time4Value.getText().toString().equals(getResources().getStringArray(R.array.chart_time)[i])) {
                                timeItems.add(new SelectItem(0, time, R.drawable.img_checkbox_on));
                                selected = i;
                            }
                            else {
                                timeItems.add(new SelectItem(0, time, R.drawable.fill));
                            }
                        }
                        timeAdapter.notifyDataSetChanged();
                        timeList.setSelection(selected);

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_right));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_left));
                        settingFlipper.setDisplayedChild(2);
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                }
                // Writes the four pairs and leaves for Main_Chart. This is the only path on this
                // screen that stores the choices.
                case R.id.main_chart_option_save: {
                    // 保存設定
                    prefs = getSharedPreferences("CHARTSETTING_4", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();

                    // Row n is written to currentNoKEY[n-1] and timeKEY[n-1]. The period is
                    // stored as its index from indexOfTime, not as the label. Rows hidden after a
                    // push are still written with the values loaded in onCreate.
                    editor.putString(currentNoKEY[0], curno1Code);
                    editor.putInt(timeKEY[0], settingsStore.indexOfTime(this, time1Choice));

                    editor.putString(currentNoKEY[1], curno2Code);
                    editor.putInt(timeKEY[1], settingsStore.indexOfTime(this, time2Choice));

                    editor.putString(currentNoKEY[2], curno3Code);
                    editor.putInt(timeKEY[2], settingsStore.indexOfTime(this, time3Choice));

                    editor.putString(currentNoKEY[3], curno4Code);
                    editor.putInt(timeKEY[3], settingsStore.indexOfTime(this, time4Choice));

                    // commit writes synchronously before Main_Chart is started below, so the next
                    // screen reads the new values.
                    editor.commit();

                    // Same exit as the chart button on page 0, including the push extras.
                    Intent intent = new Intent(Main_Chart_Option.this, Main_Chart.class);
                    if (fromPush == true) {
                        intent.putExtra("1Chart", true);
                        intent.putExtra("pushChartDetail", true);
                    }
                    Main_Chart_Option.this.startActivity(intent);
                    overridePendingTransition(R.anim.chart_slide_in_left, R.anim.chart_slide_out_right);
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                }
                // The _before buttons act only when the user is logged in; otherwise the tap does
                // nothing. Each one clears debug mode, opens its screen and finishes this one.
                case R.id.main_chart_option_tab_bar_5_btn_sise_new_before: {
                    if (app.isLoggedIn()) {
                        app.setDebugMode(false);
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_Sise.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Opens Main_Chart without saving. Unlike the chart button, this exit and the
                // other tab exits never pass the push extras.
                case R.id.main_chart_option_tab_bar_5_btn_chart_before: {
                    // チャート
                    if (app.isLoggedIn()) {
                        app.setDebugMode(false);
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_Chart.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Opens Position_Select under the same login check.
                case R.id.main_chart_option_tab_bar_5_btn_close_open_before: {
                    if (app.isLoggedIn()) {
                        app.setDebugMode(false);
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Position_Select.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Opens Main_News under the same login check.
                case R.id.main_chart_option_tab_bar_5_btn_news_before: {
                    // ニュース
                    if (app.isLoggedIn()) {
                        app.setDebugMode(false);
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_News.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Opens Main_Menu under the same login check.
                case R.id.main_chart_option_tab_bar_5_btn_menu_before: {
                    // メニュー
                    if (app.isLoggedIn()) {
                        app.setDebugMode(false);
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_Menu.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Buttons on the logged-out bar. Here setDebugMode(false) runs before the login
                // check, and the destination depends on the login state.
                case R.id.main_chart_option_tab_bar_btn_sise: {
                    app.setDebugMode(false);
                    if (app.isLoggedIn()) {
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_Sise.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    else {
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Before_Main_Sise.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Both branches open Main_News, so news is reached whatever the login state.
                case R.id.main_chart_option_tab_bar_btn_news: {
                    // ニュース
                    app.setDebugMode(false);
                    if (app.isLoggedIn()) {
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_News.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    else {
                        Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_News.class));
                        overridePendingTransition(0, 0);
                        finish();
                    }
                    break;
                }
                // Opens Main_Chart without saving and without the push extras, whatever the login
                // state.
                case R.id.main_chart_option_tab_bar_btn_chart: {
                    // チャート
                    app.setDebugMode(false);
                    Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Main_Chart.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                }
                // Opens the login screen and finishes this one.
                case R.id.main_chart_option_tab_bar_btn_login: {
                    app.setDebugMode(false);
                    Main_Chart_Option.this.startActivity(new Intent(Main_Chart_Option.this, Before_Main_Login.class));
                    overridePendingTransition(0, 0);
                    finish();
                    break;
                }
            }
        }
        catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Main_Chart_Option-onClick : " + e);
        }
    }

    /**
     * Builds the screen. It binds views and listeners, loads the four saved pairs into the fields
     * and row texts, sets up both lists and reads the push flag. The click handlers rely on the
     * fields set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is kept on only when INFORMATION.networkConnected is set at creation time.
        if(INFORMATION.networkConnected) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.main_chart_option);

        app = (INFORMATION)getApplication();
        app.applySensorOrientation(this, false);
        client.retainRealRequests();

        resources = getResources();
        client = SocketClient.getInstance();
        // ハンドラー
        handler3 = new Handler();

        chartButton = findViewById(R.id.main_chart_option_chart);

        titleText = findViewById(R.id.main_chart_option_text);
        saveButton = findViewById(R.id.main_chart_option_save);

        label2 = findViewById(R.id.main_chart_option_2);
        label3 = findViewById(R.id.main_chart_option_3);
        label4 = findViewById(R.id.main_chart_option_4);

        curno1Row = findViewById(R.id.main_chart_option_ll_curno_1);
        time1Row = findViewById(R.id.main_chart_option_ll_time_1);
        curno2Row = findViewById(R.id.main_chart_option_ll_curno_2);
        time2Row = findViewById(R.id.main_chart_option_ll_time_2);
        curno3Row = findViewById(R.id.main_chart_option_ll_curno_3);
        time3Row = findViewById(R.id.main_chart_option_ll_time_3);
        curno4Row = findViewById(R.id.main_chart_option_ll_curno_4);
        time4Row = findViewById(R.id.main_chart_option_ll_time_4);

        curno1Value = findViewById(R.id.main_chart_option_curno_1);
        time1Value = findViewById(R.id.main_chart_option_time_1);
        curno2Value = findViewById(R.id.main_chart_option_curno_2);
        time2Value = findViewById(R.id.main_chart_option_time_2);
        curno3Value = findViewById(R.id.main_chart_option_curno_3);
        time3Value = findViewById(R.id.main_chart_option_time_3);
        curno4Value = findViewById(R.id.main_chart_option_curno_4);
        time4Value = findViewById(R.id.main_chart_option_time_4);

        // titleText is registered too, but onClick has no case for its id.
        chartButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        curno1Row.setOnClickListener(this);
        time1Row.setOnClickListener(this);
        curno2Row.setOnClickListener(this);
        time2Row.setOnClickListener(this);
        curno3Row.setOnClickListener(this);
        time3Row.setOnClickListener(this);
        curno4Row.setOnClickListener(this);
        time4Row.setOnClickListener(this);

        // getBranchNames must return at least one code. The get(0) defaults below throw on an
        // empty list, and onCreate does not catch the exception.
        curnoCodes.clear();
        curnoCodes = AppUtils.getBranchNames(this, false);
        // Each row defaults to the first code when nothing is stored for it.
        curno1Code = curnoCodes.get(0);
        curno2Code = curnoCodes.get(0);
        curno3Code = curnoCodes.get(0);
        curno4Code = curnoCodes.get(0);

        // 設定を読み取る
        prefs = getSharedPreferences("CHARTSETTING_4", MODE_PRIVATE);

        // A stored code takes the place of the default. The result is then run through
        // getSelectedItem against curnoCodes before it is shown.
        curno1Code = prefs.getString(currentNoKEY[0], curno1Code);
        curno1Code = settingsStore.getSelectedItem(curnoCodes, curno1Code);
        // The period is stored as an index. The defaults 0, 1, 2 and 3 give each row a different
        // index when nothing has been saved yet.
        time1Choice = settingsStore.getTimeLabel(this, prefs.getInt(timeKEY[0], 0));

        curno2Code = prefs.getString(currentNoKEY[1], curno2Code);
        curno2Code = settingsStore.getSelectedItem(curnoCodes, curno2Code);
        time2Choice = settingsStore.getTimeLabel(this, prefs.getInt(timeKEY[1], 1));

        curno3Code = prefs.getString(currentNoKEY[2], curno3Code);
        curno3Code = settingsStore.getSelectedItem(curnoCodes, curno3Code);
        time3Choice = settingsStore.getTimeLabel(this, prefs.getInt(timeKEY[2], 2));

        curno4Code = prefs.getString(currentNoKEY[3], curno4Code);
        curno4Code = settingsStore.getSelectedItem(curnoCodes, curno4Code);
        time4Choice = settingsStore.getTimeLabel(this, prefs.getInt(timeKEY[3], 3));

        // The row texts start from the loaded values. Later list taps compare against these texts
        // to place the check mark.
        curno1Value.setText(curno1Code);
        time1Value.setText(time1Choice);
        curno2Value.setText(curno2Code);
        time2Value.setText(time2Choice);
        curno3Value.setText(curno3Code);
        time3Value.setText(time3Choice);
        curno4Value.setText(curno4Code);
        time4Value.setText(time4Choice);

        // ボトムバー
        tabBar = findViewById(R.id.main_chart_option_tab_bar);
        tabBarBefore = findViewById(R.id.main_chart_option_tab_bar_before);
        // ボタンの配列
        tabButtons = new Button[9];
        // Indices 0 to 4 and 5 to 8 belong to the two bars that onResume swaps.
        tabButtons[0] = findViewById(R.id.main_chart_option_tab_bar_5_btn_sise_new_before);
        tabButtons[1] = findViewById(R.id.main_chart_option_tab_bar_5_btn_chart_before);
        tabButtons[2] = findViewById(R.id.main_chart_option_tab_bar_5_btn_close_open_before);
        tabButtons[3] = findViewById(R.id.main_chart_option_tab_bar_5_btn_news_before);
        tabButtons[4] = findViewById(R.id.main_chart_option_tab_bar_5_btn_menu_before);
        tabButtons[5] = findViewById(R.id.main_chart_option_tab_bar_btn_sise);
        tabButtons[6] = findViewById(R.id.main_chart_option_tab_bar_btn_chart);
        tabButtons[7] = findViewById(R.id.main_chart_option_tab_bar_btn_login);
        tabButtons[8] = findViewById(R.id.main_chart_option_tab_bar_btn_news);

        // ボタンのリスナーを登録
        for (int i = 0; i < tabButtons.length; i++) {
            // Every entry must exist in the layout; a missing id leaves a null here, and the call
            // throws out of onCreate.
            tabButtons[i].setOnClickListener(this);
        }

        // The click handlers clear and refill these same list objects, which are handed to the
        // adapters here, and then call notifyDataSetChanged.
        curnoItems = new ArrayList<CurnoItem>();
        curnoAdapter = new ItemListAdapter(this, R.layout.select_curno_item, curnoItems);
        curnoList = findViewById(R.id.main_chart_lv_curno);
        curnoList.setAdapter(curnoAdapter);
        // Both lists report to onItemClick, which tells them apart by the parent's id.
        curnoList.setOnItemClickListener(this);

        timeItems = new ArrayList<SelectItem>();
        timeAdapter = new NormalListAdapter(this, R.layout.select_normal_item, timeItems);
        timeList = findViewById(R.id.main_chart_lv_normal);
        timeList.setAdapter(timeAdapter);
        timeList.setOnItemClickListener(this);

        settingFlipper = findViewById(R.id.main_chart_setting_vf);

        // isPush is read from the launching intent's extras. A missing intent, missing extras or a
        // missing key all leave fromPush false.
        Bundle bundle = null;
        if (getIntent() != null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            if (bundle.getBoolean("isPush", false)) {
                fromPush = true;
            }
            else {
                fromPush = false;
            }
        }
        else {
            fromPush = false;
        }

        // In push mode only row 1 stays visible, so only row 1 can be changed. Rows 2 to 4 keep
        // their loaded values and are saved with those values.
        label2.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        curno2Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        time2Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);

        label3.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        curno3Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        time3Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);

        label4.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        curno4Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);
        time4Row.setVisibility(fromPush ? View.GONE : View.VISIBLE);
    }

    /**
     * Recycles the view tree under main_chart_option_ll and drops the references to views, lists
     * and helpers, then requests a collection with System.gc.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.recycleView(this.findViewById(R.id.main_chart_option_ll));

        app = null;
        settingsStore = null;

        curnoItems = null;
        timeItems = null;
        curnoList = null;
        timeList = null;
        curnoAdapter = null;
        timeAdapter = null;

        tabButtons = null;
        tabBar = null;
        tabBarBefore = null;

        handler3 = null;
        settingFlipper = null;
        curnoCodes = null;

        System.gc();
    }

    /**
     * Writes the tapped list entry into the row that opened the list, then flips back to page 0.
     * The selected position indexes curnoCodes or chart_time, which matches because the lists were
     * built in that order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int selected, long id) {
        try {
            switch (parent.getId()) {
                case R.id.main_chart_lv_curno:
                    // Uses the same one-second lock as the row taps, so a list tap within a second
                    // of opening the list is ignored.
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        // Example: with selectedRow 3 and a tap at position 4, curno3Value is set
                        // to toMiniFormat(curnoCodes.get(4)) and that text is copied into
                        // curno3Code. The formatted text is what save later writes.
                        switch (selectedRow) {
                            case 1: {
                                curno1Value.setText(AppUtils.toMiniFormat(curnoCodes.get(selected)));
                                curno1Code = curno1Value.getText().toString();
                                break;
                            }
                            case 2: {
                                curno2Value.setText(AppUtils.toMiniFormat(curnoCodes.get(selected)));
                                curno2Code = curno2Value.getText().toString();
                                break;
                            }
                            case 3: {
                                curno3Value.setText(AppUtils.toMiniFormat(curnoCodes.get(selected)));
                                curno3Code = curno3Value.getText().toString();
                                break;
                            }
                            case 4: {
                                curno4Value.setText(AppUtils.toMiniFormat(curnoCodes.get(selected)));
                                curno4Code = curno4Value.getText().toString();
                                break;
                            }
                        }

                        // Reverse slide for going back; showPrevious moves from page 1 to page 0.
                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_left));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_right));
                        settingFlipper.showPrevious();
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
                case R.id.main_chart_lv_normal:
                    if (clickEnabled == true) {
                        clickEnabled = false;
                        handler3.postDelayed(new Runnable() {
                            public void run() {
                                clickEnabled = true;
                            }
                        }, 1000);

                        // Example: with selectedRow 2 and a tap at position 1, chart_time[1] goes
                        // into time2Value and is copied into time2Choice. Save later stores
                        // indexOfTime of that label.
                        switch (selectedRow) {
                            case 1: {
                                time1Value.setText(getResources().getStringArray(R.array.chart_time)[selected]);
                                time1Choice = time1Value.getText().toString();
                                break;
                            }
                            case 2: {
                                time2Value.setText(getResources().getStringArray(R.array.chart_time)[selected]);
                                time2Choice = time2Value.getText().toString();
                                break;
                            }
                            case 3: {
                                time3Value.setText(getResources().getStringArray(R.array.chart_time)[selected]);
                                time3Choice = time3Value.getText().toString();
                                break;
                            }
                            case 4: {
                                time4Value.setText(getResources().getStringArray(R.array.chart_time)[selected]);
                                time4Choice = time4Value.getText().toString();
                                break;
                            }
                        }

                        settingFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_in_left));
                        settingFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.chart_slide_out_right));
                        // showNext from page 2 wraps to page 0, under the same three-page layout
                        // that the chart button relies on.
                        settingFlipper.showNext();
                        updateTitle(settingFlipper.getDisplayedChild());
                    }
                    break;
            }
        }
        catch (Exception e) {
            DebugLog.error("CHART_CATCH", "Main_Chart_Option-onItemClick : " + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If LauncherActivity.ready is false, the screen closes right away, before either tab bar is
        // touched.
        if (!LauncherActivity.ready) {
            finish();
            return;
        }
        // Logged in shows tabBarBefore and logged out shows tabBar. The check runs on every
        // resume, so a login change made elsewhere takes effect when the user returns here.
        if (app.isLoggedIn()) {
            tabBar.setVisibility(View.GONE);
            tabBarBefore.setVisibility(View.VISIBLE);
        }
        else {
            tabBar.setVisibility(View.VISIBLE);
            tabBarBefore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled by app.showExitDialog. super is not called, so the default
        // finish is not run from here.
        app.showExitDialog(this, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only delegates to super. The fields holding unsaved choices are not restored here, so a
     * recreated activity reloads them from preferences in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
