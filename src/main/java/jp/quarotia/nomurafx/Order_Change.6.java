package jp.quarotia.nomurafx;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;
import java.util.Calendar;

import model.CurnoItem;
import model.CurrencyIconHelper;
import ui.CurnoListAdapter;
import ui.DateOptionAdapter;
import app.ui.NumericKeyboardDialog;
import ui.ViewUtils;
import wheel.OnPickerCancelListener;
import wheel.OnPickerSelectListener;
import jp.quarotia.util.CustomPickerLayout;

/**
 * Screen for changing an order. It builds three input panels inside the flipper, plus the currency
 * and date lists. The order comes in through the intent extras read at the end of onCreate.
 */
public class Order_Change extends MainActivity implements
		View.OnClickListener, View.OnKeyListener, AdapterView.OnItemClickListener,
		OnPickerSelectListener, OnPickerCancelListener, NumericKeyboardDialog.OnOrderListener {

	Order_Select orderSelectActivity;
	INFORMATION info;
	ViewFlipper curNoFlipper;
	ViewFlipper flipper;
	ImageView curNoImage;
	TextView curNoText;
	ListView curNoListView;
	CurnoListAdapter curNoAdapter;
	ArrayList<CurnoItem> dateItems;
	DateOptionAdapter dateAdapter;
	ListView dateListView1;
	ListView dateListView2;
	ListView dateListView3;
	boolean allowDateClick = true;
	CustomPickerLayout datePicker;
	boolean canClick = true;
	Intent intent;

	ArrayList<String> orderFields;
	String symbolCode;

	Button backButton;
	Button[] buttons;

	EditText		priceEdit;
	EditText		marketLimitMoneyEdit;

	TextView		titleText;

	LinearLayout	panel1TitleLayout;
	LinearLayout	panel1SideLayout;
	LinearLayout	panel1StateLayout;

	TextView gtdText;
	TextView panel1StateText;

	LinearLayout panel1GtdLayout;

	LinearLayout gtdLayout2;
	LinearLayout	panel2SideLayout;
	LinearLayout	layoutBottom;
	TextView marketPriceView2;
	LinearLayout changePriceLayout2;

	TextView gtdView2;

	TextView dialogText;
	EditText limitPriceEdit;
	EditText adjPriceEdit;
	TextView confirmText;
	TextView panel2OcoText;

	TextView askText;
	TextView askPriceText;
	TextView stateText;
	TextView nameLabel;

	ImageView askBidImage;
	TextView priceLabel;
	TextView panel2PriceLabel;
	TextView limitPriceText2;
	EditText limitPriceEdit2;

	ImageView date2ImageView;
	ImageView date2ImageView2;
	ImageView date2ImageView3;
	EditText quantityEdit;
	TextView quantityLabel;
	TextView quantityLabel2;
	EditText adjPriceEdit2;

	String expiryDate;
	String expiryDate2;

	ScrollView scrollView;

	Button confirmButton;

	LinearLayout	normalTypeLayout;
	LinearLayout	priceLayout;
	LinearLayout	stopPriceLayout;
	LinearLayout	limitPriceLayout;
	LinearLayout	adjPriceLayout;

	LinearLayout	date1Layout;
	LinearLayout	date2Layout;
	LinearLayout	gtdLayout;

	TextView date1Text;
	TextView date2Text;
	TextView gtdDateText;

	Button			confirmButton22;

	Button			confirmButton2;

	ScrollView		scrollView1;

	String changeExtra;
	String firstOrder;

	ImageView		panel1AskBidImage;

	EditText		panel1PriceEdit;

	TextView panel1PriceText;

	TextView orderTypeInput;
	LinearLayout	panel1NormalTypeLayout;

	LinearLayout	panel1Date1Layout;
	TextView		marketPriceText;
	LinearLayout	panel2DateLayout;

	LinearLayout	panel2PriceLayout;
	EditText orderPriceInput;
	LinearLayout	panel2LimitPriceLayout;

	LinearLayout	panel2StopPriceLayout;
	LinearLayout	panel2AdjPriceLayout;
	LinearLayout	panel2NormalTypeLayout;
	LinearLayout	panel1PriceLayout;
	LinearLayout panel1Date2Layout;

	TextView expireText;

	TextView panel2TypeText;
	LinearLayout panel2GtdLayout;

	ImageView panel2AskBidImage;

	EditText expirationEdit;

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape opens the chart. The pending-return flag is set after the start
        // call, and the zero transition removes the switch animation.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
        	Intent intent = new Intent(this, Chart.class);
			startActivity(intent);

			AppState.pendingChartReturn = true;
        	overridePendingTransition(0, 0);
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keep-screen-on is decided only once, from the connection flag at creation. A later
		// change in connection does not add or clear it.
		if(INFORMATION.networkConnected)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.order_change);
		ActivityHelper.initScreen(this);

		// This requires the application class to be INFORMATION; otherwise the cast throws.
		info = (INFORMATION) this.getApplicationContext();
		info.applySensorOrientation(this, true);

		orderSelectActivity = (Order_Select) Order_Select.activity;
		curNoFlipper = (ViewFlipper) findViewById(R.id.order_change_curno_vf);
		flipper = (ViewFlipper) findViewById(R.id.order_change_vf);

		backButton = (Button)findViewById(R.id.order_change_navi_btn_back);
		// All five tab buttons and the back button go to this activity's onClick.
		buttons = new Button[5];
		buttons[0] = (Button)findViewById(R.id.order_change_tab_bar_btn_sise_new);
        buttons[1] = (Button)findViewById(R.id.order_change_tab_bar_btn_chart);
        buttons[2] = (Button)findViewById(R.id.order_change_tab_bar_btn_close_open);
        buttons[3] = (Button)findViewById(R.id.order_change_tab_bar_btn_news);
        buttons[4] = (Button)findViewById(R.id.order_change_tab_bar_btn_menu);

        backButton.setOnClickListener(this);
        for(int i=0;i<buttons.length;i++){
            buttons[i].setOnClickListener(this);
        }

		curNoImage = (ImageView) findViewById(R.id.order_change_img_curno);
		curNoText = (TextView) findViewById(R.id.order_change_txt_curno);
		curNoText.setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.order_change_tv_title);
		askText = (TextView) findViewById(R.id.order_change_txt_bid_price);
		askPriceText = (TextView) findViewById(R.id.order_change_txt_ask_price);

		curNoListView = (ListView) findViewById(R.id.order_change_lv_curno);
		curNoListView.setAdapter(curNoAdapter);
		curNoListView.setOnItemClickListener(this);
		dateItems = new ArrayList<CurnoItem>();
		// One adapter backs all three date lists, so a change to dateItems appears in every one of
		// them.
		dateAdapter = new DateOptionAdapter(this, R.layout.select_normal_item, dateItems);
		dateListView1 = (ListView) findViewById(R.id.order_change_lv_date1);
		dateListView2 = (ListView) findViewById(R.id.order_change_lv_date2);
		dateListView3 = (ListView) findViewById(R.id.order_change_lv_date3);
		dateListView1.setAdapter(dateAdapter);
		dateListView2.setAdapter(dateAdapter);
		dateListView3.setAdapter(dateAdapter);
		// The three date lists and the currency list share one listener. onItemClick tells them
		// apart only by which flipper child is showing.
		dateListView1.setOnItemClickListener(this);
		dateListView2.setOnItemClickListener(this);
		dateListView3.setOnItemClickListener(this);
		datePicker = (CustomPickerLayout)findViewById(R.id.order_change_picker);
		// The picker starts from the current time.
		datePicker.setup(this, Calendar.getInstance(), false);
		confirmButton = (Button)findViewById(R.id.order_change_btn_confirm);
		confirmButton.setOnClickListener(this);
		confirmText = (TextView) findViewById(R.id.change_confirm_new_close_1_tv);

		scrollView = (ScrollView)findViewById(R.id.order_change_sv);

		normalTypeLayout = (LinearLayout) findViewById(R.id.order_change_ll_normal_type);
		nameLabel = (TextView) findViewById(R.id.order_change_type);
		askBidImage = (ImageView) findViewById(R.id.order_change_ask_bid);

		priceLayout = (LinearLayout) findViewById(R.id.order_change_ll_price);
		stopPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_stop_price);
		limitPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_limit_price);
		adjPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_adj_price);
		date1Layout = (LinearLayout) findViewById(R.id.order_change_ll_date1);
		date1Layout.setOnClickListener(this);
		date2Layout = (LinearLayout) findViewById(R.id.order_change_ll_date2);
		date2Layout.setOnClickListener(this);
		gtdLayout = (LinearLayout) findViewById(R.id.order_change_ll_gtd);
		// The GTD rows stay hidden until the fourth expiration option (position 3) is chosen in
		// onItemClick.
		gtdLayout.setVisibility(View.GONE);
		gtdLayout.setOnClickListener(this);
		stateText = (TextView) findViewById(R.id.order_change_state);
		confirmButton2 = (Button)findViewById(R.id.order_change_complete);
		confirmButton2.setOnClickListener(this);

		priceLabel = (TextView) findViewById(R.id.order_change_tv_price);
		priceEdit = (EditText) findViewById(R.id.order_change_price);
		priceEdit.setOnClickListener(this);
		priceEdit.setOnKeyListener(this);
		limitPriceInput = (EditText) findViewById(R.id.order_change_stop_price);
		limitPriceInput.setOnClickListener(this);
		limitPriceInput.setOnKeyListener(this);
		stopPriceDisplay = (TextView) findViewById(R.id.order_change_stop_price_tv);
		limitPriceEdit = (EditText) findViewById(R.id.order_change_limit_price);
		limitPriceEdit.setOnClickListener(this);
		limitPriceEdit.setOnKeyListener(this);
		limitPriceText2 = (TextView) findViewById(R.id.order_change_limit_price_tv);

		adjPriceEdit = (EditText) findViewById(R.id.order_change_adj_price);
		adjPriceEdit.setOnClickListener(this);
		adjPriceEdit.setOnKeyListener(this);
		quantityEdit = (EditText) findViewById(R.id.order_change_quantity);
		quantityEdit.setOnClickListener(this);
		quantityEdit.setOnKeyListener(this);
		quantityLabel = (TextView) findViewById(R.id.order_change_quantity_tv);
		date1Text = (TextView) findViewById(R.id.order_change_date1);
		date2Text = (TextView) findViewById(R.id.order_change_date2);

		gtdDateText = (TextView) findViewById(R.id.order_change_gtd);

		scrollView1 = (ScrollView)findViewById(R.id.order_change_1_sv);

		marketLimitMoneyEdit = (EditText) findViewById(R.id.order_change_marketlimit_money);
		marketLimitMoneyEdit.setOnClickListener(this);
		marketLimitMoneyEdit.setOnKeyListener(this);

		quantityLabel2 = (TextView) findViewById(R.id.order_change_quantity_tv_2);

		panel1TitleLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_title);
		panel1SideLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_side);
		panel1StateLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_state);
		panel1NormalTypeLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_normal_type);
		orderTypeInput = (TextView) findViewById(R.id.order_change_1_type);
		panel1AskBidImage = (ImageView) findViewById(R.id.order_change_1_ask_bid);
		panel1PriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_price);
		panel1PriceText = (TextView) findViewById(R.id.order_change_tv_1_price);
		panel1PriceEdit = (EditText) findViewById(R.id.order_change_1_price);
		panel1PriceEdit.setOnClickListener(this);
		panel1PriceEdit.setOnKeyListener(this);
		panel1Date1Layout = (LinearLayout) findViewById(R.id.order_change_ll_1_date1);
		marketPriceText = (TextView) findViewById(R.id.order_change_1_date1);
		panel1Date2Layout = (LinearLayout) findViewById(R.id.order_change_ll_1_date2);
		panel1Date2Layout.setOnClickListener(this);
		expireText = (TextView) findViewById(R.id.order_change_1_date2);
		panel1GtdLayout = (LinearLayout) findViewById(R.id.order_change_ll_1_gtd);
		panel1GtdLayout.setVisibility(View.GONE);
		panel1GtdLayout.setOnClickListener(this);
		gtdText = (TextView) findViewById(R.id.order_change_1_gtd);
		panel1StateText = (TextView) findViewById(R.id.order_change_1_state);

		panel2OcoText = (TextView) findViewById(R.id.order_change_2_txt_oco);
		gtdLayout2 = (LinearLayout) findViewById(R.id.order_change_ll_2_title);
		panel2SideLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_side);
		layoutBottom = (LinearLayout) findViewById(R.id.order_change_ll_2_state);
		panel2NormalTypeLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_normal_type);
		panel2TypeText = (TextView) findViewById(R.id.order_change_2_type);
		panel2AskBidImage = (ImageView) findViewById(R.id.order_change_2_ask_bid);
		panel2PriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_price);
		panel2PriceLabel = (TextView) findViewById(R.id.order_change_tv_2_price);
		orderPriceInput = (EditText) findViewById(R.id.order_change_2_price);
		orderPriceInput.setOnClickListener(this);
		orderPriceInput.setOnKeyListener(this);
		panel2AdjPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_adj_price);
		adjPriceEdit2 = (EditText) findViewById(R.id.order_change_2_adj_price);
		adjPriceEdit2.setOnClickListener(this);
		adjPriceEdit2.setOnKeyListener(this);
		panel2LimitPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_limit_price);
		limitPriceEdit2 = (EditText) findViewById(R.id.order_change_2_limit_price);
		limitPriceEdit2.setOnClickListener(this);
		limitPriceEdit2.setOnKeyListener(this);

		panel2StopPriceLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_stop_price);
		expirationEdit = (EditText) findViewById(R.id.order_change_2_stop_price);
		expirationEdit.setOnClickListener(this);
		expirationEdit.setOnKeyListener(this);

		panel2DateLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_date);
		panel2DateLayout.setOnClickListener(this);
		marketPriceView2 = (TextView) findViewById(R.id.order_change_2_date);
		panel2GtdLayout = (LinearLayout) findViewById(R.id.order_change_ll_2_gtd);
		panel2GtdLayout.setVisibility(View.GONE);
		panel2GtdLayout.setOnClickListener(this);
		gtdView2 = (TextView) findViewById(R.id.order_change_2_gtd);

		dialogText = (TextView) findViewById(R.id.order_change_2_state);
		confirmButton22 = (Button)findViewById(R.id.order_change_complete_btn);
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

		// Default layout is a market order: price and first date rows shown, and stop, limit,
		// adjust and second date rows hidden.
		normalTypeLayout.setVisibility(View.VISIBLE);
		nameLabel.setText(R.string.market_order);

		priceLayout.setVisibility(View.VISIBLE);

		stopPriceLayout.setVisibility(View.GONE);
		limitPriceLayout.setVisibility(View.GONE);
		adjPriceLayout.setVisibility(View.GONE);

		date1Layout.setVisibility(View.VISIBLE);
		date2Layout.setVisibility(View.GONE);

		date2ImageView = (ImageView) findViewById(R.id.order_change_date2_imgview);
		date2ImageView2 = (ImageView) findViewById(R.id.order_change_2_date2_imgview);
		date2ImageView3 = (ImageView) findViewById(R.id.order_change_2_date2_imgview_2);

		// getExtras() returns null when the caller passed no extras, so the launching intent must
		// supply this bundle. The keys must match the caller's exactly as spelled.
		intent = getIntent();
		Bundle extras = intent.getExtras();
		orderFields = extras.getStringArrayList("Order_Change");
		symbolCode = extras.getString("jongmok");

		// The symbol code is published to AppState as soon as it is read.
		AppState.setSymbolCode(symbolCode);
		changeExtra = extras.getString("change");
		firstOrder = extras.getString("sFristOrder");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		curNoAdapter = null;
		curNoListView = null;

		dateItems = null;
		dateAdapter = null;
		dateListView1 = null;
		dateListView2 = null;
		dateListView3 = null;

		// super.onDestroy() does not detach the content view, so the root can still be looked up
		// and recycled here.
		ViewUtils.recycleView(findViewById(R.id.order_change_rl));
		System.gc();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps arriving within a second of the previous accepted tap are dropped.
		if (canClick == false)
			return;

		allowDateClick = true;
		// Ignore further item clicks for one second
		canClick = false;
		// Re-enables clicks 1000 ms later on the activity's handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				canClick = true;
			}
		}, 1000);

		if (curNoFlipper.getDisplayedChild() == 1) {
			// position indexes arrCurNo directly, so the currency list rows must be in the same
			// order as that array. An out-of-range position throws.
			int nFlagId = CurrencyIconHelper.getFlagResourceId(this, "arrow_", getResources().getStringArray(R.array.arrCurNo)[position]);
			curNoImage.setImageResource(nFlagId);
			curNoText.setText(getResources().getStringArray(R.array.arrCurNo)[position]);
			curNoFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			curNoFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			// Slides back to the currency display after a choice.
			curNoFlipper.setDisplayedChild(0);
		}
		else if(flipper.getDisplayedChild() == 2)
		{
			// Child 2 is the date list for the main panel. The label comes from arrExpirationDate
			// by position, so dateItems must list options in that array's order.
			date2Text.setText(getResources().getStringArray(R.array.arrExpirationDate)[position]);
			// expiryDate is also written by the child 3 branch. Whichever panel chose last decides
			// its value.
			expiryDate = date2Text.getText().toString();

			// The GTD date is filled only when empty, so a date already chosen survives a new
			// expiration choice.
			if(gtdDateText.getText().toString().equals(""))
			{
				gtdDateText.setText(info.getDateString(5));
			}

			// Position 3 is the only option that shows the GTD row. Any other choice hides it
			// again.
			if(position == 3)
			{
				gtdLayout.setVisibility(View.VISIBLE);
				// The scroll waits 100 ms so it runs after the layout pass that makes the GTD row
				// visible. Scrolling at once would measure the old height.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The target is one viewport height down. ScrollView clamps it to its
						// scroll range, so a short form just scrolls to its end.
						scrollView.smoothScrollTo(0, scrollView.getHeight());
					}
				}, 100);
			}
			else
				gtdLayout.setVisibility(View.GONE);

			flipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			// Returns to child 0, the main panel that owns this date row.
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
						// A fixed 200 px offset within scrollView1 brings panel 1's GTD row into
						// view.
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
						// A fixed 920 px offset targets panel 2's GTD row, which sits below panel
						// 1 in the same scroll view. The offset must be adjusted if the layout
						// above it changes height.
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

	/**
	 * These two fields are assigned in onCreate like the others. Their place at the end of the
	 * class has no effect on initialization.
	 */
	TextView stopPriceDisplay;
	EditText limitPriceInput;
}
