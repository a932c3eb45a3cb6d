/*
 * Runs a full-screen popup that edits the parameters of the item checked in one of two lists, a
 * chart list and a jipyo list, each on its own ViewFlipper page with three label, field and toggle
 * rows. showPopup displays it, and refreshLater then loads the stored state from
 * appState.chartView.chartSettings after layout. populateList rebuilds the shared adapter for the
 * current page, and refreshViews shows, hides and fills the rows for the checked item. Typed
 * values are range-checked in onEditorAction, or in dismiss(View) when the numeric keypad closes,
 * and accepted text is kept in inputValues. saveChartSettings or saveJipyoSettings copies
 * inputValues and the toggle states into the settings object. Save then persists them and calls
 * finish(-1), while Cancel calls finish(0).
 */
package jp.quarotia.chart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import app.chart.ChartConstants;
import app.chart.ChartSession;
import app.chart.ChartUtil;
import app.ui.DebugLog;
import app.ui.NumericKeyboardDialog;
import app.model.OptionItem;

import java.util.ArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.R;

/**
 * Acts as its own listener for clicks, focus changes, editor actions, list item clicks and keypad
 * dismissal, so each handler tells views apart by switching on the view id.
 */
public class ChartSettingPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, NumericKeyboardDialog.DismissListener, ChartConstants {

	/**
	 * Session singleton through which every method reaches chartView.chartSettings; when it is
	 * null at construction, no views are built and showPopup does nothing.
	 */
	private ChartSession appState;
	/**
	 * Builds the three row strings for the checked item through fillChartText or fillJipyoText;
	 * refreshViews stores its result in inputValues.
	 */
	private ChartUtil settingsHelper;

	private View contentView;
	/**
	 * Index i of each of these four arrays is row i of its page; initViews always fills three
	 * entries per array.
	 */
	Chart_EditText chartEditTexts[];
	Chart_EditText jipyoEditTexts[];
	ToggleButton chartToggles[];
	ToggleButton jipyoToggles[];
	Button chartDefaultButton;
	Button jipyoDefaultButton;
	/**
	 * One flag per chartSet entry, null until the task posted by refreshLater assigns
	 * chartSettings.chartChecks; onItemClick later replaces it with a fresh array in which only
	 * the clicked position is true.
	 */
	public boolean chartChecked[] = null;
	public boolean jipyoChecked[] = null;
	/**
	 * Per-row out-of-range markers. initViews starts them all true, and each validation pass
	 * clears all three before setting at most the one for the field it checked.
	 */
	public boolean invalidFlags[] = new boolean[3];
	/**
	 * Text of the three rows for the current page; both pages share it. refreshViews overwrites it
	 * from the settings, the validators store accepted text in it, and the save methods parse it.
	 */
	public String inputValues[] = new String[3];
	/**
	 * Set by either Default button; the next selection of a different list item calls loadSettings
	 * and clears it.
	 */
	public boolean pendingDefault = false;
	/**
	 * Scratch values for the range checks in onEditorAction and dismiss(View); refreshViews zeroes
	 * all three when chart item 0 is checked.
	 */
	float parsedValue = 0;
	float maxValue = 0;
	float minValue = 0;
	ListView listView;
	TextView chartTab;
	TextView jipyoTab;
	TextView saveView;
	TextView cancelView;
	ViewFlipper viewFlipper;
	/**
	 * One item list and one adapter serve both pages; populateList clears and refills the list and
	 * binds the adapter to the ListView of the shown page.
	 */
	ArrayList<OptionItem> items;
	ChartSetListAdapter adapter;
	TextView[] chartLabels;
	TextView[] jipyoLabels;
	/**
	 * Label strings from R.array.text_name, picked by fixed index in refreshViews to title each
	 * row.
	 */
	public String[] itemNames;
	/**
	 * Passed as the third keypad argument for chart row 0 only; refreshViews sets it to 1 when
	 * chart item 6 is checked and to 0 otherwise.
	 */
	int labelState = 0;
	final int tabCount = 2;
	OnResultListener resultListener;
	/**
	 * The input filter compares getInputType() with this exact value to tell decimal fields from
	 * integer ones.
	 */
	final int decimalInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	/**
	 * Rebuilt each time a field gains focus, so it holds only the filter of the most recently
	 * focused field.
	 */
	InputFilter inputFilter;
	/**
	 * Built in the constructor with this popup as its dismiss listener; fields open it from
	 * onClick only when INFORMATION.autoRotateEnabled is set.
	 */
	public NumericKeyboardDialog keypad = null;
	/**
	 * When true, dismiss() skips its own onResult(0) call; Save and Cancel set it before finish so
	 * the listener gets just their result code.
	 */
	public boolean cancelled = false;

	/**
	 * Builds the keypad and views only when the session singleton exists, since both use
	 * appState.context.
	 */
	public ChartSettingPopup(Context context) {
		super(context);
		appState = ChartSession.getInstance();
		settingsHelper = ChartUtil.getInstance();
		if (appState != null) {
			keypad = new NumericKeyboardDialog(appState.context);
			keypad.setDismissListener(this);
			initViews();
		}
	}

	/**
	 * Inflates the layout, sizes the popup to match its parent and makes it focusable so its
	 * fields can take input, then looks up all views and wires them to this popup.
	 */
	private void initViews() {
		int counter = 0;
		contentView = View.inflate(appState.context, R.layout.chart_setting, null);
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);

		// Chart and jipyo widgets share index positions, so row 1 on either page is entry 1 of its
		// arrays.
		chartEditTexts = new Chart_EditText[3];
		jipyoEditTexts = new Chart_EditText[3];
		chartLabels = new TextView[3];
		jipyoLabels = new TextView[3];

		chartEditTexts[0] = contentView.findViewById(R.id.chart_setting_chart_et1);
		chartEditTexts[1] = contentView.findViewById(R.id.chart_setting_chart_et2);
		chartEditTexts[2] = contentView.findViewById(R.id.chart_setting_chart_et3);
		jipyoEditTexts[0] = contentView.findViewById(R.id.chart_setting_jipyo_et1);
		jipyoEditTexts[1] = contentView.findViewById(R.id.chart_setting_jipyo_et2);
		jipyoEditTexts[2] = contentView.findViewById(R.id.chart_setting_jipyo_et3);
		chartLabels[0] = contentView.findViewById(R.id.chart_setting_chart_tv1);
		chartLabels[1] = contentView.findViewById(R.id.chart_setting_chart_tv2);
		chartLabels[2] = contentView.findViewById(R.id.chart_setting_chart_tv3);
		jipyoLabels[0] = contentView.findViewById(R.id.chart_setting_jipyo_tv1);
		jipyoLabels[1] = contentView.findViewById(R.id.chart_setting_jipyo_tv2);
		jipyoLabels[2] = contentView.findViewById(R.id.chart_setting_jipyo_tv3);

		// All six fields report click, focus and editor action to this popup, and the handlers
		// tell them apart by id.
		for (counter = 0; counter < chartEditTexts.length; counter++) {
			chartEditTexts[counter].setOnClickListener(this);
			chartEditTexts[counter].setOnFocusChangeListener(this);
			chartEditTexts[counter].setOnEditorActionListener(this);
			jipyoEditTexts[counter].setOnClickListener(this);
			jipyoEditTexts[counter].setOnFocusChangeListener(this);
			jipyoEditTexts[counter].setOnEditorActionListener(this);
		}

		// With this flag set the fields cannot take focus or show a cursor, so onFocusChange never
		// installs a filter; a tap still reaches onClick, which opens the numeric keypad instead.
		if (INFORMATION.autoRotateEnabled) {
			for (counter = 0; counter < chartEditTexts.length; counter++) {
				chartEditTexts[counter].setFocusable(false);
				jipyoEditTexts[counter].setFocusable(false);
				chartEditTexts[counter].setCursorVisible(false);
				jipyoEditTexts[counter].setCursorVisible(false);
			}
		}

		chartToggles = new ToggleButton[3];
		jipyoToggles = new ToggleButton[3];
		chartToggles[0] = contentView.findViewById(R.id.chart_setting_chart_tg1);
		chartToggles[1] = contentView.findViewById(R.id.chart_setting_chart_tg2);
		chartToggles[2] = contentView.findViewById(R.id.chart_setting_chart_tg3);
		jipyoToggles[0] = contentView.findViewById(R.id.chart_setting_jipyo_tg1);
		jipyoToggles[1] = contentView.findViewById(R.id.chart_setting_jipyo_tg2);
		jipyoToggles[2] = contentView.findViewById(R.id.chart_setting_jipyo_tg3);

		for (counter = 0; counter < chartToggles.length; counter++) {
			chartToggles[counter].setOnClickListener(this);
			jipyoToggles[counter].setOnClickListener(this);
		}

		// All three rows start flagged until a validation pass clears them.
		for (counter = 0; counter < invalidFlags.length; counter++) {
			invalidFlags[counter] = true;
		}

		chartTab = contentView.findViewById(R.id.chart_setting_chart_tv);
		jipyoTab = contentView.findViewById(R.id.chart_setting_jipyo_tv);

		chartTab.setOnClickListener(this);
		jipyoTab.setOnClickListener(this);

		saveView = contentView.findViewById(R.id.chart_setting_save_tv);
		cancelView = contentView.findViewById(R.id.chart_setting_cancel_tv);
		chartDefaultButton = contentView.findViewById(R.id.chart_setting_chart_default_bt);
		jipyoDefaultButton = contentView.findViewById(R.id.chart_setting_jipyo_default_bt);

		saveView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		chartDefaultButton.setOnClickListener(this);
		jipyoDefaultButton.setOnClickListener(this);

		viewFlipper = contentView.findViewById(R.id.chart_setting_vf);
		viewFlipper.setOnClickListener(this);
		items = new ArrayList<OptionItem>();
		// Adapter over the shared items list with one chart_setting_item layout per row; the same
		// instance is rebound whenever the page changes.
		adapter = new ChartSetListAdapter(appState.context, R.layout.chart_setting_item, items);
		// Starts on the chart page list; populateList switches it to the jipyo list for page 1.
		listView = contentView.findViewById(R.id.chart_lv_list);
		itemNames = appState.context.getResources().getStringArray(R.array.text_name);
	}

	/**
	 * For page 0 or 1 it shows that page, styles both tabs, and rebuilds items from chartSet or
	 * jipyoSet with each item's checked flag. It then binds the adapter to that page's ListView
	 * and scrolls to the checked item. With chartChecked {false, true, false, ...} position ends
	 * as 1, and when several flags are true the last one wins. A checked array shorter than the
	 * set throws, and the exception is logged, leaving items partly filled.
	 */
	public void populateList(int flipperPosition) {
		int counter = 0;
		int position = 0;
		try {
			switch (flipperPosition) {
			case 0:
				viewFlipper.setDisplayedChild(flipperPosition);
				chartTab.setBackgroundResource(R.drawable.chart_btn_view_left_off);
				jipyoTab.setBackgroundResource(R.drawable.chart_btn_view_right_off);
				chartTab.setTextColor(Color.WHITE);
				jipyoTab.setTextColor(Color.GRAY);
				// Clearing and notifying before the refill keeps the adapter from showing rows of
				// the other page while items is rebuilt.
				items.clear();
				adapter.notifyDataSetChanged();
				listView = contentView.findViewById(R.id.chart_lv_list);
				for (counter = 0; counter < appState.chartView.chartSettings.chartSet.length; counter++) {
					items.add(new OptionItem(chartChecked[counter], appState.chartView.chartSettings.chartSet[counter], ""));
					if (chartChecked[counter]) {
						position = counter;
					}
				}
				break;
			case 1:
				viewFlipper.setDisplayedChild(flipperPosition);
				chartTab.setBackgroundResource(R.drawable.chart_btn_view_left_on);
				jipyoTab.setBackgroundResource(R.drawable.chart_btn_view_right_on);
				chartTab.setTextColor(Color.GRAY);
				jipyoTab.setTextColor(Color.WHITE);
				items.clear();
				adapter.notifyDataSetChanged();
				listView = contentView.findViewById(R.id.jipyo_lv_list);
				for (counter = 0; counter < appState.chartView.chartSettings.jipyoSet.length; counter++) {
					items.add(new OptionItem(jipyoChecked[counter], appState.chartView.chartSettings.jipyoSet[counter], ""));
					if (jipyoChecked[counter]) {
						position = counter;
					}
				}
				break;
			}
			// Bound to whichever ListView the case chose; for any other flipperPosition the
			// previous ListView keeps the list as it was.
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);
			listView.setSelection(position);
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-getArrayList : " + e);
		}
	}

	/**
	 * Reports result first, then dismisses; dismiss() adds an onResult(0) call unless cancelled is
	 * already true, which Save and Cancel ensure before calling here.
	 */
	public void finish(int result) {
		if (resultListener != null) {
			resultListener.onResult(result);
		}
		dismiss();
	}

	/**
	 * Runs on every close, including a back key or outside touch on this focusable popup. Unless
	 * cancelled was set, it reports 0 to the listener, and it also closes the keypad so it does
	 * not outlive the popup.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (!cancelled) {
			if (resultListener != null) {
				resultListener.onResult(0);
			}
		}
		if (keypad.isShowing()) {
			keypad.dismiss();
		}
	}

	/**
	 * Installs an InputFilter on row index of the page named by flipperCount. The filter builds
	 * the text the edit would produce from the kept prefix of dest, the inserted source range and
	 * the kept suffix. It returns "" to reject the edit or null to accept it unchanged. Any result
	 * longer than 8 characters is rejected, so "12345678" is accepted and a ninth character is
	 * not.
	 */
	public void applyInputFilter(int index) {
		inputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int s, int e, Spanned dest, int ds, int de) {

				String resultText = new String();
				resultText += dest.subSequence(0, ds);
				resultText += source.subSequence(s, e);
				resultText += dest.subSequence(de, dest.length());

				if (resultText.length() > 8) {
					return "";
				}

				// getInputType is read on every keystroke, so a type change made by refreshViews
				// takes effect without reinstalling the filter.
				if (appState.chartView.chartSettings.flipperCount == 0) {
					// On integer fields any text starting with 0 is rejected, so "05" and a lone
					// "0" cannot be typed, while deleting down to empty is still accepted.
					if (chartEditTexts[index].getInputType() == InputType.TYPE_CLASS_NUMBER) {
						try {
							if (Pattern.compile("^0").matcher(resultText).find()) {
								return "";
							}
						} catch (PatternSyntaxException exception) {
							return null;
						}
					}

					// With chart item 6 checked, a decimal field rejects text ending two
					// characters after a dot found in the first seven positions. From "12.5",
					// typing 3 gives "12.53" with the dot at 2 and length 5 = 2 + 3, so it is
					// refused, leaving at most one decimal digit.
					if (chartChecked[6] && (chartEditTexts[index].getInputType() == decimalInputType)) {
						int counter = 0;
						int size = resultText.length();
						for (counter = 0; counter < 7; counter++) {
							if (resultText.indexOf(".") == counter) {
								if (size == (counter + 3)) {
									return "";
								}
							}
						}
					}
				} else {
					if (jipyoEditTexts[index].getInputType() == InputType.TYPE_CLASS_NUMBER) {
						try {
							if (Pattern.compile("^0").matcher(resultText).find()) {
								return "";
							}
						} catch (PatternSyntaxException exception) {
							return null;
						}
					}
				}
				return null;
			}
		};

		// setFilters replaces the field's whole filter array, so this filter also supersedes any
		// one set on an earlier focus.
		InputFilter filterArray[] = new InputFilter[1];
		filterArray[0] = inputFilter;

		// Only the field at index is touched; when it has text the cursor moves to the end so
		// typing appends.
		int counter = 0;
		if (appState.chartView.chartSettings.flipperCount == 0) {
			chartEditTexts[index].setFilters(filterArray);
			for (counter = 0; counter < chartEditTexts.length; counter++) {
				if (counter == index) {
					if (chartEditTexts[counter].length() != 0)
						chartEditTexts[counter].setSelection(chartEditTexts[counter].length());
				}
			}
		} else {
			jipyoEditTexts[index].setFilters(filterArray);
			for (counter = 0; counter < jipyoEditTexts.length; counter++) {
				if (counter == index) {
					if (jipyoEditTexts[counter].length() != 0)
						jipyoEditTexts[counter].setSelection(jipyoEditTexts[counter].length());
				}
			}
		}
	}

	/**
	 * Acts only for page 0. The first true index from 1 to 7 in checkedArray picks which
	 * chartSettings fields get inputValues and chartToggleStates, and item 0 writes nothing.
	 * Integer.valueOf or Float.valueOf throws on null or non-numeric text; the exception is
	 * logged, and fields assigned before the failing one stay written. With checkedArray[3] true,
	 * envelopeFirst and envelopeSecond get floats parsed from inputValues[0] and [1], plus toggle
	 * states 0 and 1.
	 */
	public void saveChartSettings(int flipperPosition, boolean[] checkedArray) {
		try {
			switch (flipperPosition) {
			case 0:
				if (checkedArray[1]) {
					// Three-value items read all of inputValues and all three toggles; two-value
					// items ignore inputValues[2] and toggle 2.
					appState.chartView.chartSettings.evergFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.evergSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.evergThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.evergEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.evergEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
					appState.chartView.chartSettings.evergEnabled2 = appState.chartView.chartSettings.chartToggleStates[2];
				} else if (checkedArray[2]) {
					appState.chartView.chartSettings.jisuEvergFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.jisuEvergSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.jisuEvergThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.jisuEvergEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.jisuEvergEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
					appState.chartView.chartSettings.jisuEvergEnabled2 = appState.chartView.chartSettings.chartToggleStates[2];
				} else if (checkedArray[3]) {
					appState.chartView.chartSettings.envelopeFirst = Float.valueOf(inputValues[0]);
					appState.chartView.chartSettings.envelopeSecond = Float.valueOf(inputValues[1]);
					appState.chartView.chartSettings.envelopeEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.envelopeEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
				} else if (checkedArray[4]) {
					appState.chartView.chartSettings.bollingerPeriod = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.bollingerDeviation = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.bollingerEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.bollingerEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
				} else if (checkedArray[5]) {
					appState.chartView.chartSettings.paraMin = Float.valueOf(inputValues[0]);
					appState.chartView.chartSettings.paraMax = Float.valueOf(inputValues[1]);
					appState.chartView.chartSettings.paraEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.paraEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
				} else if (checkedArray[6]) {
					appState.chartView.chartSettings.pnfBoxSize = Float.valueOf(inputValues[0]);
					appState.chartView.chartSettings.pnfReversal = Float.valueOf(inputValues[1]);
					appState.chartView.chartSettings.pnfEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.pnfEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
				} else if (checkedArray[7]) {
					appState.chartView.chartSettings.equlFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.equlSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.equlThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.equlEnabled0 = appState.chartView.chartSettings.chartToggleStates[0];
					appState.chartView.chartSettings.equlEnabled1 = appState.chartView.chartSettings.chartToggleStates[1];
					appState.chartView.chartSettings.equlEnabled2 = appState.chartView.chartSettings.chartToggleStates[2];
				}
				break;
			}
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-setChart_save : " + e);
		}
	}

	/**
	 * Page 0 handles the chart rows from checkedArray; any other value handles the jipyo rows from
	 * checkedArray2. Each page first makes all rows visible and enabled and syncs the toggles to
	 * the stored states. It then refills inputValues from the settings, and the first checked item
	 * sets labels, texts and field enablement and hides rows or toggles it does not use.
	 * Exceptions are logged and leave the rows partly updated.
	 */
	public void refreshViews(int flipperPosition, boolean[] checkedArray, boolean[] checkedArray2) {
		int counter = 0;
		try {
			switch (flipperPosition) {
			case 0:
				for (counter = 0; counter < chartToggles.length; counter++) {
					chartEditTexts[counter].setVisibility(View.VISIBLE);
					chartEditTexts[counter].setEnabled(true);
					chartLabels[counter].setVisibility(View.VISIBLE);
					chartToggles[counter].setVisibility(View.VISIBLE);
					chartToggles[counter].setChecked(appState.chartView.chartSettings.chartToggleStates[counter]);
				}
				chartDefaultButton.setVisibility(View.VISIBLE);
				labelState = 0;
				// Only chart rows 0 and 1 change input type: row 0 is decimal for items 5 and 6,
				// row 1 for items 3 and 5, and row 2 keeps the type from the layout.
				if (checkedArray[5] || checkedArray[6]) {
					chartEditTexts[0].setInputType(decimalInputType);
				} else {
					chartEditTexts[0].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if (checkedArray[3] || checkedArray[5]) {
					chartEditTexts[1].setInputType(decimalInputType);
				} else {
					chartEditTexts[1].setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				// Receives every chart value so the helper can choose those of the checked item;
				// the returned array becomes inputValues and the source of the field texts below.
				inputValues = settingsHelper.fillChartText(inputValues, checkedArray, appState.chartView.chartSettings.evergFirst, appState.chartView.chartSettings.evergSecond, appState.chartView.chartSettings.evergThird, 
						appState.chartView.chartSettings.jisuEvergFirst, appState.chartView.chartSettings.jisuEvergSecond, appState.chartView.chartSettings.jisuEvergThird, appState.chartView.chartSettings.envelopeFirst, appState.chartView.chartSettings.envelopeSecond, appState.chartView.chartSettings.envelopeThird, appState.chartView.chartSettings.bollingerPeriod, appState.chartView.chartSettings.bollingerDeviation, 
						appState.chartView.chartSettings.paraMin, appState.chartView.chartSettings.paraMax, appState.chartView.chartSettings.pnfBoxSize, appState.chartView.chartSettings.pnfReversal, 
						appState.chartView.chartSettings.equlFirst, appState.chartView.chartSettings.equlSecond, appState.chartView.chartSettings.equlThird);
				// Item 0 shows no rows and no Default button, and it zeroes the range scratch
				// values.
				if (checkedArray[0]) {
					for (counter = 0; counter < chartToggles.length; counter++) {
						chartToggles[counter].setVisibility(View.INVISIBLE);
						chartEditTexts[counter].setVisibility(View.INVISIBLE);
						chartLabels[counter].setVisibility(View.INVISIBLE);
					}

					this.parsedValue = 0;
					this.maxValue = 0;
					this.minValue = 0;

					chartDefaultButton.setVisibility(View.INVISIBLE);
				} else if (checkedArray[1]) {
					chartLabels[0].setText(itemNames[8]);
					chartLabels[1].setText(itemNames[9]);
					chartLabels[2].setText(itemNames[10]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartEditTexts[2].setText(inputValues[2]);
					chartEditTexts[0].setEnabled(appState.chartView.chartSettings.chartToggleStates[0]);
					chartEditTexts[1].setEnabled(appState.chartView.chartSettings.chartToggleStates[1]);
					chartEditTexts[2].setEnabled(appState.chartView.chartSettings.chartToggleStates[2]);
				} else if (checkedArray[2]) {
					chartLabels[0].setText(itemNames[8]);
					chartLabels[1].setText(itemNames[9]);
					chartLabels[2].setText(itemNames[10]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartEditTexts[2].setText(inputValues[2]);
					chartEditTexts[0].setEnabled(appState.chartView.chartSettings.chartToggleStates[0]);
					chartEditTexts[1].setEnabled(appState.chartView.chartSettings.chartToggleStates[1]);
					chartEditTexts[2].setEnabled(appState.chartView.chartSettings.chartToggleStates[2]);
				} else if (checkedArray[3]) {
					chartLabels[0].setText(itemNames[11]);
					chartLabels[1].setText(itemNames[12]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartLabels[2].setVisibility(View.INVISIBLE);
					chartToggles[2].setVisibility(View.INVISIBLE);
					chartEditTexts[2].setVisibility(View.INVISIBLE);
					chartEditTexts[0].setEnabled(appState.chartView.chartSettings.chartToggleStates[0]);
					chartEditTexts[1].setEnabled(appState.chartView.chartSettings.chartToggleStates[1]);
				} else if (checkedArray[4]) {
					chartLabels[0].setText(itemNames[11]);
					chartLabels[1].setText(itemNames[13]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartLabels[2].setVisibility(View.INVISIBLE);
					chartToggles[1].setVisibility(View.INVISIBLE);
					chartToggles[2].setVisibility(View.INVISIBLE);
					chartEditTexts[2].setVisibility(View.INVISIBLE);
					chartEditTexts[0].setEnabled(appState.chartView.chartSettings.chartToggleStates[0]);
					chartEditTexts[1].setEnabled(appState.chartView.chartSettings.chartToggleStates[1]);
				} else if (checkedArray[5]) {
					chartLabels[0].setText(itemNames[14]);
					chartLabels[1].setText(itemNames[15]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartLabels[2].setVisibility(View.INVISIBLE);
					chartToggles[0].setVisibility(View.INVISIBLE);
					chartToggles[1].setVisibility(View.INVISIBLE);
					chartToggles[2].setVisibility(View.INVISIBLE);
					chartEditTexts[2].setVisibility(View.INVISIBLE);
				} else if (checkedArray[6]) {
					chartLabels[0].setText(itemNames[16]);
					chartLabels[1].setText(itemNames[17]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartToggles[0].setVisibility(View.INVISIBLE);
					chartToggles[1].setVisibility(View.INVISIBLE);
					chartToggles[2].setVisibility(View.INVISIBLE);
					chartLabels[2].setVisibility(View.INVISIBLE);
					chartEditTexts[2].setVisibility(View.INVISIBLE);
					// Makes the keypad opened from chart row 0 receive 1 instead of 0 while item 6
					// is checked.
					labelState = 1;
				} else if (checkedArray[7]) {
					chartLabels[0].setText(itemNames[19]);
					chartLabels[1].setText(itemNames[20]);
					chartLabels[2].setText(itemNames[21]);
					chartEditTexts[0].setText(inputValues[0]);
					chartEditTexts[1].setText(inputValues[1]);
					chartEditTexts[2].setText(inputValues[2]);
					chartEditTexts[0].setEnabled(appState.chartView.chartSettings.chartToggleStates[0]);
					chartEditTexts[1].setEnabled(appState.chartView.chartSettings.chartToggleStates[1]);
					chartEditTexts[2].setEnabled(appState.chartView.chartSettings.chartToggleStates[2]);
				}
				break;
			default:
				// Resets and refills the jipyo rows in the same way, reading jipyoToggleStates and
				// the values passed to fillJipyoText.
				for (counter = 0; counter < jipyoToggles.length; counter++) {
					jipyoEditTexts[counter].setVisibility(View.VISIBLE);
					jipyoEditTexts[counter].setEnabled(true);
					jipyoLabels[counter].setVisibility(View.VISIBLE);
					jipyoToggles[counter].setVisibility(View.VISIBLE);
					jipyoToggles[counter].setChecked(appState.chartView.chartSettings.jipyoToggleStates[counter]);
				}
				jipyoDefaultButton.setVisibility(View.VISIBLE);
				inputValues = settingsHelper.fillJipyoText(inputValues, checkedArray2, appState.chartView.chartSettings.macdFirst, appState.chartView.chartSettings.macdSecond, appState.chartView.chartSettings.macdThird, 
						appState.chartView.chartSettings.macdOscFirst, appState.chartView.chartSettings.macdOscSecond, appState.chartView.chartSettings.macdOscThird, appState.chartView.chartSettings.stoFastPeriod, appState.chartView.chartSettings.stoFastSmoothing, 
						appState.chartView.chartSettings.stoSlowFirst, appState.chartView.chartSettings.stoSlowSecond, appState.chartView.chartSettings.stoSlowThird, appState.chartView.chartSettings.rciFirst, 
						appState.chartView.chartSettings.rciSecond, appState.chartView.chartSettings.rciThird, appState.chartView.chartSettings.rsiPeriod, appState.chartView.chartSettings.rsiSmoothing);
				// Jipyo item 0 hides every row and the Default button.
				if (checkedArray2[0]) {
					for (counter = 0; counter < jipyoToggles.length; counter++) {
						jipyoEditTexts[counter].setVisibility(View.INVISIBLE);
						jipyoLabels[counter].setVisibility(View.INVISIBLE);
						jipyoToggles[counter].setVisibility(View.INVISIBLE);
					}
					jipyoDefaultButton.setVisibility(View.INVISIBLE);
				} else if (checkedArray2[1]) {
					jipyoLabels[0].setText(itemNames[11]);
					jipyoEditTexts[0].setText(inputValues[0]);
					jipyoEditTexts[0].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[0]);
					jipyoLabels[1].setVisibility(View.INVISIBLE);
					jipyoLabels[2].setVisibility(View.INVISIBLE);
					jipyoEditTexts[1].setVisibility(View.INVISIBLE);
					jipyoEditTexts[2].setVisibility(View.INVISIBLE);
					jipyoToggles[1].setVisibility(View.INVISIBLE);
					jipyoToggles[2].setVisibility(View.INVISIBLE);
				} else if (checkedArray2[2]) {
					jipyoLabels[0].setText(itemNames[4]);
					jipyoLabels[1].setText(itemNames[5]);
					jipyoEditTexts[0].setText(inputValues[0]);
					jipyoEditTexts[1].setText(inputValues[1]);
					jipyoEditTexts[0].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[0]);
					jipyoEditTexts[1].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[1]);
					jipyoLabels[2].setVisibility(View.INVISIBLE);
					jipyoToggles[2].setVisibility(View.INVISIBLE);
					jipyoEditTexts[2].setVisibility(View.INVISIBLE);
				} else if (checkedArray2[3]) {
					jipyoLabels[0].setText(itemNames[4]);
					jipyoLabels[1].setText(itemNames[6]);
					jipyoLabels[2].setText(itemNames[7]);
					jipyoEditTexts[0].setText(inputValues[0]);
					jipyoEditTexts[1].setText(inputValues[1]);
					jipyoEditTexts[2].setText(inputValues[2]);
					jipyoEditTexts[0].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[0]);
					jipyoEditTexts[1].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[1]);
					jipyoEditTexts[2].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[2]);
					jipyoToggles[0].setVisibility(View.INVISIBLE);
				} else if (checkedArray2[4]) {
					jipyoLabels[0].setText(itemNames[8]);
					jipyoLabels[1].setText(itemNames[10]);
					jipyoLabels[2].setText(itemNames[24]);
					jipyoEditTexts[0].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[0]);
					jipyoEditTexts[1].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[1]);
					jipyoEditTexts[2].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[2]);
					jipyoEditTexts[0].setText(inputValues[0]);
					jipyoEditTexts[1].setText(inputValues[1]);
					jipyoEditTexts[2].setText(inputValues[2]);
					jipyoToggles[0].setVisibility(View.INVISIBLE);
					jipyoToggles[1].setVisibility(View.INVISIBLE);
				} else if (checkedArray2[5]) {
					jipyoLabels[0].setText(itemNames[11]);
					jipyoEditTexts[0].setText(inputValues[0]);
					jipyoEditTexts[0].setEnabled(appState.chartView.chartSettings.jipyoToggleStates[0]);
					jipyoToggles[1].setVisibility(View.INVISIBLE);
					jipyoToggles[2].setVisibility(View.INVISIBLE);
					jipyoLabels[1].setVisibility(View.INVISIBLE);
					jipyoLabels[2].setVisibility(View.INVISIBLE);
					jipyoEditTexts[1].setVisibility(View.INVISIBLE);
					jipyoEditTexts[2].setVisibility(View.INVISIBLE);
				}
				break;
			}
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-setCheckBox : " + e);
		}
	}

	/**
	 * Acts only for page 1. The first true index from 1 to 5 in checkedArray picks the jipyo
	 * fields written from inputValues and jipyoToggleStates, and item 0 writes nothing. Parse
	 * failures are logged the same way as in saveChartSettings, with earlier assignments kept.
	 */
	public void saveJipyoSettings(int flipperPosition, boolean[] checkedArray) {
		try {
			switch (flipperPosition) {
			case 1:
				if (checkedArray[1]) {
					appState.chartView.chartSettings.rsiPeriod = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.rsiSmoothing = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.rsiEnabled0 = appState.chartView.chartSettings.jipyoToggleStates[0];
					appState.chartView.chartSettings.rsiEnabled1 = appState.chartView.chartSettings.jipyoToggleStates[1];
				} else if (checkedArray[2]) {
					appState.chartView.chartSettings.stoFastPeriod = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.stoFastSmoothing = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.stoFastEnabled0 = appState.chartView.chartSettings.jipyoToggleStates[0];
					appState.chartView.chartSettings.stoFastEnabled1 = appState.chartView.chartSettings.jipyoToggleStates[1];
				} else if (checkedArray[3]) {
					appState.chartView.chartSettings.stoSlowFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.stoSlowSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.stoSlowThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.stoSlowEnabled0 = appState.chartView.chartSettings.jipyoToggleStates[0];
					appState.chartView.chartSettings.stoSlowEnabled1 = appState.chartView.chartSettings.jipyoToggleStates[1];
					appState.chartView.chartSettings.stoSlowEnabled2 = appState.chartView.chartSettings.jipyoToggleStates[2];
				} else if (checkedArray[4]) {
					appState.chartView.chartSettings.macdFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.macdSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.macdThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.macdEnabled0 = appState.chartView.chartSettings.jipyoToggleStates[0];
					appState.chartView.chartSettings.macdEnabled1 = appState.chartView.chartSettings.jipyoToggleStates[1];
					appState.chartView.chartSettings.macdEnabled2 = appState.chartView.chartSettings.jipyoToggleStates[2];
				} else if (checkedArray[5]) {
					appState.chartView.chartSettings.rciFirst = Integer.valueOf(inputValues[0]);
					appState.chartView.chartSettings.rciSecond = Integer.valueOf(inputValues[1]);
					appState.chartView.chartSettings.rciThird = Integer.valueOf(inputValues[2]);
					appState.chartView.chartSettings.rciEnabled0 = appState.chartView.chartSettings.jipyoToggleStates[0];
					appState.chartView.chartSettings.rciEnabled1 = appState.chartView.chartSettings.jipyoToggleStates[1];
					appState.chartView.chartSettings.rciEnabled2 = appState.chartView.chartSettings.jipyoToggleStates[2];
				}
				break;
			}
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-setJipyo_save : " + e);
		}
	}

	/**
	 * Shows the popup centred over chartView with no background drawable. Data loading is posted
	 * through refreshLater rather than done here, so the list has a measured height when item
	 * heights are computed.
	 */
	public void showPopup() {
		if (appState != null) {
			setBackgroundDrawable(null);
			showAtLocation(appState.chartView, Gravity.CENTER, 0, 0);
			refreshLater();
		}
	}

	/**
	 * Dispatches every click by view id; ids with no case, such as the flipper's own, fall through
	 * and do nothing.
	 */
	@Override
	public void onClick(View v) {
		DebugLog.error("CHART", "Chart_DataSetting-onClick : " + v.getId());
		switch (v.getId()) {
		// Each tab click records the shown child in flipperCount, so every later handler acts on
		// the new page, then rebuilds that page's list and rows.
		case R.id.chart_setting_chart_tv:
			viewFlipper.setDisplayedChild(0);
			appState.chartView.chartSettings.flipperCount = viewFlipper.getDisplayedChild();
			populateList(appState.chartView.chartSettings.flipperCount);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_jipyo_tv:
			viewFlipper.setDisplayedChild(1);
			appState.chartView.chartSettings.flipperCount = viewFlipper.getDisplayedChild();
			populateList(appState.chartView.chartSettings.flipperCount);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
			
		// Cancel calls no saveSettings, yet values that toggle clicks already copied into
		// chartSettings stay in memory. With cancelled set, the listener gets only the 0 from
		// finish.
		case R.id.chart_setting_cancel_tv:
			cancelled = true;
			finish(0);
			if(keypad.isShowing()) {
				keypad.dismiss();
			}
			break;
			
		// Saves only the page shown at the moment, then applies both checked arrays and persists
		// the settings before reporting -1.
		case R.id.chart_setting_save_tv:
			cancelled = true;
			if (appState.chartView.chartSettings.flipperCount == 0) {
				saveChartSettings(appState.chartView.chartSettings.flipperCount, chartChecked);
			} else {
				saveJipyoSettings(appState.chartView.chartSettings.flipperCount, jipyoChecked);
			}
			appState.chartView.chartSettings.applyCheckBoxes(chartChecked, jipyoChecked);
			appState.chartView.chartSettings.saveSettings();
			finish(-1);
			if(keypad.isShowing()) {
				keypad.dismiss();
			}
			break;
		// Fill Defaults
		case R.id.chart_setting_chart_default_bt:
			pendingDefault = true;
			appState.chartView.chartSettings.applyDefaults(true, chartChecked, jipyoChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_jipyo_default_bt:
			pendingDefault = true;
			appState.chartView.chartSettings.applyDefaults(true, chartChecked, jipyoChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		// A toggle click stores its new state, at once copies the current inputValues and toggles
		// into chartSettings for the shown page, and redraws so the row's field enablement matches
		// the toggle.
		case R.id.chart_setting_chart_tg1:
			appState.chartView.chartSettings.chartToggleStates[0] = chartToggles[0].isChecked();
			saveChartSettings(appState.chartView.chartSettings.flipperCount, chartChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_jipyo_tg1:
			appState.chartView.chartSettings.jipyoToggleStates[0] = jipyoToggles[0].isChecked();
			saveJipyoSettings(appState.chartView.chartSettings.flipperCount, jipyoChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_chart_tg2:
			appState.chartView.chartSettings.chartToggleStates[1] = chartToggles[1].isChecked();
			saveChartSettings(appState.chartView.chartSettings.flipperCount, chartChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_jipyo_tg2:
			appState.chartView.chartSettings.jipyoToggleStates[1] = jipyoToggles[1].isChecked();
			saveJipyoSettings(appState.chartView.chartSettings.flipperCount, jipyoChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_chart_tg3:
			appState.chartView.chartSettings.chartToggleStates[2] = chartToggles[2].isChecked();
			saveChartSettings(appState.chartView.chartSettings.flipperCount, chartChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		case R.id.chart_setting_jipyo_tg3:
			appState.chartView.chartSettings.jipyoToggleStates[2] = jipyoToggles[2].isChecked();
			saveJipyoSettings(appState.chartView.chartSettings.flipperCount, jipyoChecked);
			refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			break;
		// Field taps open the keypad only in the autoRotateEnabled mode, where the fields cannot
		// be focused. The row label is the keypad title, and only chart row 0 passes labelState
		// instead of 0.
		case R.id.chart_setting_chart_et1:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, chartLabels[0].getText().toString(), labelState, 1, 8);
			}
			break;
		case R.id.chart_setting_chart_et2:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, chartLabels[1].getText().toString(), 0, 1, 8);
			}
			break;
		case R.id.chart_setting_chart_et3:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, chartLabels[2].getText().toString(), 0, 1, 8);
			}
			break;
		case R.id.chart_setting_jipyo_et1:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, jipyoLabels[0].getText().toString(), 0, 1, 8);
			}
			break;
		case R.id.chart_setting_jipyo_et2:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, jipyoLabels[1].getText().toString(), 0, 1, 8);
			}
			break;
		case R.id.chart_setting_jipyo_et3:
			if (INFORMATION.autoRotateEnabled) {
				keypad.showFor(v, jipyoLabels[2].getText().toString(), 0, 1, 8);
			}
			break;
		}
	}

	/**
	 * Validates the field whose editor action fired. It clears invalidFlags, picks the range for
	 * the row and checked item, and parses the text. Empty text restores defaultValues[i],
	 * out-of-range text flags the row and calls applyDefaults(false, ...), and in-range text is
	 * stored in inputValues[i]. Non-numeric text throws, is logged and leaves inputValues
	 * unchanged. Returning false leaves the action unconsumed, so the default editor handling
	 * still runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		int counter = 0;
		try {
			for (counter = 0; counter < invalidFlags.length; counter++) {
				invalidFlags[counter] = false;
			}
			
			switch (v.getId()) {
			case R.id.chart_setting_chart_et1:
				// Chart row 0 accepts 0.01 to 1.00 for item 5, 0.1 to 10.0 for item 6, and 1 to
				// 100 otherwise. With item 5 checked, "0.5" is stored and "2" is flagged.
				if (chartChecked[5]) {
					minValue = 0.01F;
					maxValue = 1.00F;
				} else if (chartChecked[6]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(chartEditTexts[0].length() != 0) {
					// Decimal rows parse as float and integer rows as int widened to float, so one
					// comparison against minValue and maxValue covers both.
					if (chartChecked[5] || chartChecked[6]) {
						parsedValue = Float.valueOf(chartEditTexts[0].getText().toString());
					} else {
						parsedValue = Integer.valueOf(chartEditTexts[0].getText().toString());
					}
				}
				if(chartEditTexts[0].length() == 0) {
					chartEditTexts[0].setText(appState.chartView.chartSettings.defaultValues[0]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[0] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[0] = chartEditTexts[0].getText().toString();
					}
				}
				// Keeps focus on the field that was just validated.
				chartEditTexts[0].requestFocus();
				break;
			case R.id.chart_setting_chart_et2:
				// Chart row 1 allows 0.1 to 10.0 for items 3 and 5 and 1 to 100 otherwise.
				if (chartChecked[3]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else if (chartChecked[5]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(chartEditTexts[1].length() != 0) {
					if (chartChecked[5] || chartChecked[3]) {
						parsedValue = Float.valueOf(chartEditTexts[1].getText().toString());
					} else {
						parsedValue = Integer.valueOf(chartEditTexts[1].getText().toString());
					}
				}
				if(chartEditTexts[1].length() == 0) {
					chartEditTexts[1].setText(appState.chartView.chartSettings.defaultValues[1]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[1] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[1] = chartEditTexts[1].getText().toString();
					}
				}
				chartEditTexts[1].requestFocus();
				break;
			case R.id.chart_setting_chart_et3:
				// Chart row 2 allows up to 300 for items 1 and 2 and 100 otherwise, and is always
				// parsed as an integer.
				if (chartChecked[1] || chartChecked[2]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(chartEditTexts[2].length() != 0) {
					parsedValue = Integer.valueOf(chartEditTexts[2].getText().toString());
				}
				if(chartEditTexts[2].length() == 0) {
					chartEditTexts[2].setText(appState.chartView.chartSettings.defaultValues[2]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[2] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[2] = chartEditTexts[2].getText().toString();
					}
				}
				chartEditTexts[2].requestFocus();
				break;
			case R.id.chart_setting_jipyo_et1:
				// Jipyo row 0 always allows 1 to 100.
				minValue = 1;
				maxValue = 100;
				if(jipyoEditTexts[0].length() != 0) {
					parsedValue = Integer.valueOf(jipyoEditTexts[0].getText().toString());
				}
				if(jipyoEditTexts[0].length() == 0) {
					jipyoEditTexts[0].setText(appState.chartView.chartSettings.defaultValues[0]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[0] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[0] = jipyoEditTexts[0].getText().toString();
					}
				}
				jipyoEditTexts[0].requestFocus();
				break;
			case R.id.chart_setting_jipyo_et2:
				// Jipyo row 1 allows up to 300 for item 4, and row 2 below allows the same for
				// item 5.
				if (jipyoChecked[4]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(jipyoEditTexts[1].length() != 0) {
					parsedValue = Integer.valueOf(jipyoEditTexts[1].getText().toString());
				}
				if(jipyoEditTexts[1].length() == 0) {
					jipyoEditTexts[1].setText(appState.chartView.chartSettings.defaultValues[1]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[1] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[1] = jipyoEditTexts[1].getText().toString();
					}
				}
				jipyoEditTexts[1].requestFocus();
				break;
			case R.id.chart_setting_jipyo_et3:
				if (jipyoChecked[5]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(jipyoEditTexts[2].length() != 0) {
					parsedValue = Integer.valueOf(jipyoEditTexts[2].getText().toString());
				}
				if(jipyoEditTexts[2].length() == 0) {
					jipyoEditTexts[2].setText(appState.chartView.chartSettings.defaultValues[2]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[2] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[2] = jipyoEditTexts[2].getText().toString();
					}
				}
				jipyoEditTexts[2].requestFocus();
				break;
			}
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-onEditorAction : " + e);
		}
		return false;
	}

	/**
	 * A chart field and the jipyo field in the same row pass the same index; applyInputFilter
	 * chooses the page from flipperCount. Losing focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.chart_setting_chart_et1:
			if(hasFocus) {
				applyInputFilter(0);
			}
			break;
		case R.id.chart_setting_chart_et2:
			if(hasFocus) {
				applyInputFilter(1);
			}
			break;
		case R.id.chart_setting_chart_et3:
			if(hasFocus) {
				applyInputFilter(2);
			}
			break;
		case R.id.chart_setting_jipyo_et1:
			if(hasFocus) {
				applyInputFilter(0);
			}
			break;
		case R.id.chart_setting_jipyo_et2:
			if(hasFocus) {
				applyInputFilter(1);
			}
			break;
		case R.id.chart_setting_jipyo_et3:
			if(hasFocus) {
				applyInputFilter(2);
			}
			break;
		}
	}

	/**
	 * Builds new flag arrays for both lists and, on the shown page, sets only the clicked
	 * position. When the item was not already selected, it is marked enabled, stored settings are
	 * reloaded if a Default is pending, and the position is saved. Clicking the selected item
	 * again skips those steps.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			int counter = 0;
			// The array of the page not shown stays all false; restoreToggleStates receives it as
			// is, and refreshViews ignores it for the other page.
			boolean[] tempFlags = new boolean[appState.chartView.chartSettings.chartSet.length];
			boolean[] tempFlags2 = new boolean[appState.chartView.chartSettings.jipyoSet.length];
			switch (appState.chartView.chartSettings.flipperCount) {
			case 0:
				for (counter = 0; counter < appState.chartView.chartSettings.chartSet.length; counter++) {
					if (counter == position) {
						tempFlags[counter] = true;
						if (!items.get(position).enabled) {
							items.get(counter).enabled = true;
							if (pendingDefault) {
								appState.chartView.chartSettings.loadSettings();
								pendingDefault = false;
							}
							appState.chartView.chartSettings.chartPositionSaved = counter;
						}
					} else {
						items.get(counter).enabled = false;
						tempFlags[counter] = false;
					}
				}
				// selectionApplied is true only while chart item 6 is the selection.
				if (tempFlags[6]) {
					appState.chartView.chartSettings.selectionApplied = true;
				} else {
					appState.chartView.chartSettings.selectionApplied = false;
				}
				// Only the shown page's checked array is replaced; the other page's array keeps
				// its previous contents.
				chartChecked = tempFlags;
				break;
			case 1:
				for (counter = 0; counter < appState.chartView.chartSettings.jipyoSet.length; counter++) {
					if (counter == position) {
						tempFlags2[counter] = true;
						if (!items.get(position).enabled) {
							items.get(counter).enabled = true;
							if (pendingDefault) {
								appState.chartView.chartSettings.loadSettings();
								pendingDefault = false;
							}
							appState.chartView.chartSettings.jipyoPositionSaved = counter;
						}
					} else {
						items.get(counter).enabled = false;
						tempFlags2[counter] = false;
					}
				}
				jipyoChecked = tempFlags2;
				break;
			}
			appState.chartView.chartSettings.restoreToggleStates(tempFlags, tempFlags2);
			refreshViews(appState.chartView.chartSettings.flipperCount, tempFlags, tempFlags2);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-onItemClick : " + e);
		}
	}

	/**
	 * Keypad callback for the field v it edited, and v must be a TextView for the cast. It uses
	 * the same ranges as onEditorAction but reads the keypad text. Empty text restores the last
	 * accepted inputValues[i] rather than a default, and focus is not requested. With jipyo item 4
	 * checked, "250" in row 1 is within 1 to 300 and stored; with item 4 unchecked, the limit is
	 * 100, so row 1 is flagged and applyDefaults(false, ...) runs.
	 */
	@Override
	public void dismiss(View v) {
		int counter = 0;
		String text = ((TextView) v).getText().toString();
		for (counter = 0; counter < invalidFlags.length; counter++) {
			invalidFlags[counter] = false;
		}
		try {
			switch (v.getId()) {
			case R.id.chart_setting_chart_et1:
				if (chartChecked[5]) {
					minValue = 0.01F;
					maxValue = 1.00F;
				} else if (chartChecked[6]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(text.length() != 0) {
					if (chartChecked[5] || chartChecked[6]) {
						parsedValue = Float.valueOf(text);
					} else {
						parsedValue = Integer.valueOf(text);
					}
				}
				if(text.length() == 0) {
					chartEditTexts[0].setText(inputValues[0]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[0] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[0] = text;
					}
				}
				break;
			case R.id.chart_setting_chart_et2:
				if (chartChecked[3]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else if (chartChecked[5]) {
					minValue = 0.1F;
					maxValue = 10.0F;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(text.length() != 0) {
					if (chartChecked[5] || chartChecked[3]) {
						parsedValue = Float.valueOf(text);
					} else {
						parsedValue = Integer.valueOf(text);
					}
				}
				if(text.length() == 0) {
					chartEditTexts[1].setText(inputValues[1]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[1] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[1] = text;
					}
				}
				break;
			case R.id.chart_setting_chart_et3:
				if (chartChecked[1] || chartChecked[2]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(text.length() != 0) {
					parsedValue = Integer.valueOf(text);
				}
				if(text.length() == 0) {
					chartEditTexts[2].setText(inputValues[2]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[2] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[2] = text;
					}
				}
				break;
			case R.id.chart_setting_jipyo_et1:
				minValue = 1;
				maxValue = 100;
				if(text.length() != 0) {
					parsedValue = Integer.valueOf(text);
				}
				if(text.length() == 0) {
					jipyoEditTexts[0].setText(inputValues[0]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[0] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[0] = text;
					}
				}
				break;
			case R.id.chart_setting_jipyo_et2:
				if (jipyoChecked[4]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(text.length() != 0) {
					parsedValue = Integer.valueOf(text);
				}
				if(text.length() == 0) {
					jipyoEditTexts[1].setText(inputValues[1]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[1] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[1] = text;
					}
				}
				break;
			case R.id.chart_setting_jipyo_et3:
				if (jipyoChecked[5]) {
					minValue = 1;
					maxValue = 300;
				} else {
					minValue = 1;
					maxValue = 100;
				}
				if(text.length() != 0) {
					parsedValue = Integer.valueOf(text);
				}
				if(text.length() == 0) {
					jipyoEditTexts[2].setText(inputValues[2]);
				} else {
					if (parsedValue < minValue || parsedValue > maxValue) {
						invalidFlags[2] = true;
						appState.chartView.chartSettings.applyDefaults(false, chartChecked, jipyoChecked);
					} else {
						inputValues[2] = text;
					}
				}
				break;
			}
		} catch (Exception e) {
			DebugLog.error("CHART_CATCH", "Chart_DataSetting-dismiss : " + e);
		}
	}

	/**
	 * Holds one listener and replaces any earlier one; null turns the result callbacks off.
	 */
	public void setResultListener(OnResultListener listener) {
		resultListener = listener;
	}

	/**
	 * Receives -1 after Save, and 0 after Cancel or any close not preceded by cancelled being set.
	 */
	public interface OnResultListener {
		void onResult(int requestCode);
	}

	/**
	 * Posts through a Handler bound to the calling thread's Looper, so the task runs after the
	 * pending show and layout messages. This ordering is what gives chartChecked and jipyoChecked
	 * their first values before the rest of the popup uses them.
	 */
	public void refreshLater() {
		Handler handler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {

				// it must be called after listview.. We need to know the real
				// height.
				adapter.setItemHeight((int) Math.floor(listView.getHeight() / 5));
				// and now notify that data changed.
				adapter.notifyDataSetChanged();

				// Positions and settings are loaded before the checked arrays are read, so the
				// arrays reflect the stored state. The fields then share the chartChecks and
				// jipyoChecks arrays by reference until onItemClick replaces them.
				appState.chartView.chartSettings.loadPositions();
				appState.chartView.chartSettings.loadSettings();
				chartChecked = appState.chartView.chartSettings.chartChecks;
				jipyoChecked = appState.chartView.chartSettings.jipyoChecks;
				appState.chartView.chartSettings.applyToggleStates(false, chartChecked, jipyoChecked);
				populateList(appState.chartView.chartSettings.flipperCount);
				refreshViews(appState.chartView.chartSettings.flipperCount, chartChecked, jipyoChecked);
			}
		});

	}

}
