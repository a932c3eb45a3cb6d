/*
 * Shows the results of a cash-flow query as pages in a ViewFlow and lets the user edit the query
 * on a set of screens held in one ViewFlipper. Child 0 shows the results, child 2 holds the search
 * conditions, child 3 is a selection list and child 4 is a date picker. The condition fields
 * (division code, state code, two date ranges) are read from the condition screen when the search
 * button is pressed. They are then sent with RequestBuilder.OrderRequests.sendCashFlowQuery, and
 * the same call is repeated on resume, on some notifications and when returning to the results.
 * onResponse refills the shared records list, paints the three totals and refreshes the pager
 * adapter. The shared flags clickEnabled, searchReady, landscapeFlag and appInfo.visibleFlag
 * decide which clicks and screen changes go through while a query is in flight.
 */
package jp.quarotia.nomurafx;

import app.torvanor.RecordK2;

import app.core.RequestBuilder;
import app.core.SocketClient;
import app.model.BankDetailItem;
import app.model.SelectItem;
import app.ui.AppUtils;
import app.ui.DialogHelper;
import app.ui.NormalListAdapter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;
import jp.quarotia.util.CustomPickerLayout;

import simplex.genova.macaron.app.front.LauncherActivity;

/**
 * Acts as click listener for every button and layout it wires up, as item listener for the
 * selection list, and as the int listener it registers with appInfo in onResume.
 */
public class Bank_Detail extends MainActivity implements View.OnClickListener, INFORMATION.IntListener, AdapterView.OnItemClickListener
{
	// 페이지 이동 버튼
	Button[] naviButtons, tabButtons;
	/**
	 * Children used here are 0 (results), 2 (conditions), 3 (selection list) and 4 (date picker);
	 * this class never switches to child 1 itself, but it handles the back button while child 1 is
	 * showing.
	 */
	public ViewFlipper viewFlipper;
	
	// 상단 타이틀바
	TextView titleText;
	
	// 상세 화면 Layout
	TextView curnoNoText, timeText, completeText, yearDateText, divisionText, stateText, reasonText, priceText;
	/**
	 * Filled in onResponse from the trimmed header fields of the reply, with a colour chosen by
	 * the sign of each value.
	 */
	private TextView depositTotalText, withdrawTotalText, incomeTotalText;
	
	/**
	 * Row picked from the division list; onClick copies it into queryCode only when the search
	 * button is pressed.
	 */
	LinearLayout divisionLayout;
	/**
	 * Label shown on the condition screen for divisionIndex; it is set from the list tap or from
	 * the stored code when the condition screen opens.
	 */
	TextView divisionValueText;
	/**
	 * Index into divisionItems; it starts at 0 as a plain int field.
	 */
	int divisionIndex;
	/**
	 * Tapping this layout opens the selection list with the state items and sets selectorKind to
	 * 1.
	 */
	private LinearLayout stateLayout;
	private TextView stateValueText;
	/**
	 * Index into stateItems, turned into stateCode only when the search button is pressed.
	 */
	private int stateIndex = 0;
	
	/**
	 * Tapping either layout opens the date picker on child 4 with pickerTarget 0 or 1.
	 */
	LinearLayout fromDateLayout, toDateLayout;
	/**
	 * The text of these views is what the search button copies into fromDate and toDate, so a date
	 * chosen in the picker counts only after a search.
	 */
	TextView fromDateText, toDateText;
	
	/**
	 * Picker targets 2 and 3; they work the same way as the base date layouts.
	 */
	private LinearLayout recFromLayout, recToLayout;
	private TextView recFromText, recToText;
	
	/**
	 * queryCode holds the division code last sent, where " " stands for the list code "0".
	 * fromDate and toDate are the base dates sent with every query.
	 */
	String queryCode, fromDate, toDate;
	/**
	 * recFromDate and recToDate start at appInfo.getDateString(4). stateCode follows the same " "
	 * for "0" rule as queryCode.
	 */
	private String recFromDate, recToDate, stateCode;
	/**
	 * Snapshot of the dates taken when the condition screen opens. onPacket copies it back into
	 * the live fields for the packet data values it handles.
	 */
	String tempFromDate, tempToDate;
	/**
	 * Snapshot of the rec dates, taken and restored together with tempFromDate and tempToDate.
	 */
	private String tempRecFromDate, tempRecToDate;
	
	// 리스트뷰
	ListView listView;
	/**
	 * Rebuilt each time the division or state list opens, so the checkmarks match the current
	 * index.
	 */
	NormalListAdapter currentSelectAdapter;
	/**
	 * Built once in onCreate from R.array.arrBankDivision. Each entry yields a display text and
	 * the code sent in the query.
	 */
	ArrayList<SelectItem> divisionItems;
	/**
	 * Built the same way from R.array.arrBankState.
	 */
	private ArrayList<SelectItem> stateItems;
	
	// 뷰플로우 레이아웃
	LinearLayout firstLayout;
	TextView noneText;
	RelativeLayout indicatorLayout;
	Button indicatorLeftButton, indicatorRightButton;
	
	// 인디케이터
	CircleFlowIndicator flowIndicator = null;
	
	// 뷰플로우
	ViewFlow viewFlow = null;
	
	// 피커 레이아웃
	CustomPickerLayout pickerLayout;
	Button confirmButton, cancelButton;
	
	// 검색 버튼
	Button searchButton;
	
	// 버튼 클릭시 연속방지용 변수
	boolean clickEnabled = true;
	
	/**
	 * Built once in onCreate with the views, the records list and the client. onResponse refreshes
	 * it, and onDestroy clears it as voidListener if it still holds that role.
	 */
	BankDetailPagerAdapter adapter; // 상세 페이지 아답터
	
	/**
	 * Names for the four picker targets; the click handlers compare pickerTarget with the literals
	 * 0 to 3, which match these values.
	 */
	private final int firstMode = 0, secondMode = 1, thirdMode = 2, fourthMode = 3;
	
	/**
	 * Says which of the four date text views the picker's confirm or cancel writes to. Each date
	 * layout click sets it just before showing child 4.
	 */
	private int pickerTarget = firstMode;
	
	// 데이터
	ArrayList<BankDetailItem> records;
	
	/**
	 * Page dots handed to the adapter; onResponse resets them to a single white dot when the
	 * result is empty.
	 */
	View circle1 = null, circle2 = null, circle3 = null, circle4 = null, circle5 = null;
	
	// 가로 화면 전환 여부
	int landscapeFlag = 0;
	
	// 검색 결과 수신 완료 여부
	boolean searchReady = true;
	
	// 선택 목록 종류 (0 : 구분, 1 : 상태)
	private int selectorKind = 0;
	
	/**
	 * Inflates the layout, looks up every view, parses the two selection arrays, sets the opening
	 * query values and then builds the pager adapter. The adapter comes last because it takes most
	 * of these views as constructor arguments. Nothing is sent here; the first query goes out from
	 * onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The keep-screen-on flag is added only while the shared network flag is set when the
		// activity is created.
		if(INFORMATION.networkConnected)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		// appInfo must be assigned before applySensorOrientation and before the getDateString
		// calls further down use it.
		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);
		
		setContentView(R.layout.bank_detail);
		
		// Reset to 0 here; onResponse compares it against the number of result pages to decide
		// whether to reattach the adapter.
		INFORMATION.sessionCounter = 0;
		// Created before the adapter and afterwards only cleared and refilled, never reassigned,
		// so the list handed to the adapter stays the one onResponse fills.
		records = new ArrayList<BankDetailItem>();
		
		listView = findViewById(R.id.bank_detail_lv_curno);
		listView.setOnItemClickListener(Bank_Detail.this);
		
		// The sizes match the number of views assigned below; any change must keep the two in
		// step, or the listener loops hit a null entry.
		naviButtons = new Button[2];
		tabButtons = new Button[5];
		
		// 페이지 이동 버튼
		naviButtons[0] = findViewById(R.id.bank_detail_navi_btn_back);
		naviButtons[1] = findViewById(R.id.bank_detail_navi_btn_search);
		for(int i = 0; i < naviButtons.length; i++)
		{
			naviButtons[i].setOnClickListener(this);
		}
		
		tabButtons[0] = findViewById(R.id.bank_detail_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.bank_detail_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.bank_detail_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.bank_detail_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.bank_detail_tab_bar_btn_menu);
		
		for(int i = 0; i < tabButtons.length; i++)
		{
			tabButtons[i].setOnClickListener(this);
		}
		
		viewFlipper = findViewById(R.id.bank_detail_vf);
		
		// The search navigation button starts visible because the activity opens on the results
		// screen.
		naviButtons[1].setVisibility(View.VISIBLE);
		
		// 상단 현재페이지 타이틀
		titleText = findViewById(R.id.bank_detail_tv);
		
		// 상세 화면 Layout
		curnoNoText = findViewById(R.id.bank_detail_curno_no);
		timeText = findViewById(R.id.bank_detail_time);
		completeText = findViewById(R.id.bank_detail_complete);
		yearDateText = findViewById(R.id.bank_detail_year_date);
		divisionText = findViewById(R.id.bank_detail_division);
		stateText = findViewById(R.id.bank_detail_state);
		reasonText = findViewById(R.id.bank_detail_reason);
		priceText = findViewById(R.id.bank_detail_price);
		
		depositTotalText = findViewById(R.id.bank_detail_deposit_total_money);
		withdrawTotalText = findViewById(R.id.bank_detail_withdraw_total_money);
		incomeTotalText = findViewById(R.id.bank_detail_income_total_money);
		
		divisionLayout = findViewById(R.id.bank_detail_ll_division);
		divisionLayout.setOnClickListener(this);
		divisionValueText = findViewById(R.id.bank_detail_txt_division);
		
		divisionItems = new ArrayList<SelectItem>();
		// Each entry is split at '|' into text then code, so an entry such as "X|3" gives text X
		// and code 3. An entry without '|' makes the second nextToken throw NoSuchElementException
		// and onCreate fails.
		String[] divisionArr = getResources().getStringArray(R.array.arrBankDivision);
		for(int i = 0; i < divisionArr.length; i++)
		{
			SelectItem item = new SelectItem();
			StringTokenizer token = new StringTokenizer(divisionArr[i], "|");
			item.text = token.nextToken();
			item.code = token.nextToken();
			divisionItems.add(item);
		}
		
		stateLayout = findViewById(R.id.bank_detail_ll_state);
		stateLayout.setOnClickListener(this);
		stateValueText = findViewById(R.id.bank_detail_txt_state);
		
		stateItems = new ArrayList<SelectItem>();
		// Parsed with the same text|code rule as the division array.
		String[] stateArr = getResources().getStringArray(R.array.arrBankState);
		for(int i = 0; i < stateArr.length; i++)
		{
			SelectItem item = new SelectItem();
			StringTokenizer token = new StringTokenizer(stateArr[i], "|");
			item.text = token.nextToken();
			item.code = token.nextToken();
			stateItems.add(item);
		}
		
		fromDateLayout = findViewById(R.id.bank_detail_ll_date_from);
		fromDateLayout.setOnClickListener(this);
		toDateLayout = findViewById(R.id.bank_detail_ll_date_to);
		toDateLayout.setOnClickListener(this);
		fromDateText = findViewById(R.id.bank_detail_date_from);
		toDateText = findViewById(R.id.bank_detail_date_to);
		
		recFromLayout = findViewById(R.id.bank_detail_ll_rec_date_from);
		recFromLayout.setOnClickListener(this);
		recToLayout = findViewById(R.id.bank_detail_ll_rec_date_to);
		recToLayout.setOnClickListener(this);
		recFromText = findViewById(R.id.bank_detail_rec_date_from);
		recToText = findViewById(R.id.bank_detail_rec_date_to);
		
		circle1 = findViewById(R.id.bank_detail_circle_1);
		circle2 = findViewById(R.id.bank_detail_circle_2);
		circle3 = findViewById(R.id.bank_detail_circle_3);
		circle4 = findViewById(R.id.bank_detail_circle_4);
		circle5 = findViewById(R.id.bank_detail_circle_5);

		pickerLayout = findViewById(R.id.bank_detail_picker);
		// The picker starts on today's calendar; each date layout click later seeds it with the
		// text already shown.
		pickerLayout.setup(this, Calendar.getInstance(), true);
		
		confirmButton = findViewById(R.id.bank_detail_btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.bank_detail_btn_cancel);
		cancelButton.setOnClickListener(this);
		
		searchButton = findViewById(R.id.bank_detail_search_btn);
		searchButton.setOnClickListener(this);
		
		// Opening query: no division or state filter, empty base dates, and both rec dates set
		// from the same appInfo.getDateString(4) value.
		queryCode = " ";
		fromDate = "";
		toDate = "";
		recFromDate = appInfo.getDateString(4);
		recToDate = appInfo.getDateString(4);
		stateCode = " ";
		
		// 검색 결과 없는 경우
		noneText = findViewById(R.id.bank_detail_tv_none);
		
		// 뷰플로우
		firstLayout = findViewById(R.id.bank_detail_ll_first);
		
		viewFlow = findViewById(R.id.bank_detail_viewflow);
		
		// 인디케이터 화살표 버튼
		indicatorLayout = findViewById(R.id.bank_detail_indicator_ll);
		indicatorLeftButton = findViewById(R.id.bank_detail_indicator_btn_left);
		indicatorRightButton = findViewById(R.id.bank_detail_indicator_btn_right);
		
		indicatorLeftButton.setOnClickListener(this);
		indicatorRightButton.setOnClickListener(this);
		
		// The arrow buttons start hidden; onResponse hides them again when a query returns no
		// rows.
		indicatorLeftButton.setVisibility(View.INVISIBLE);
		indicatorRightButton.setVisibility(View.INVISIBLE);
		
		// The adapter receives the records list, the navigation buttons, the detail text views,
		// the page dots and the arrows, so it can update them itself.
		adapter = new BankDetailPagerAdapter(this, appInfo, 
				viewFlow, viewFlipper, 
				naviButtons[0], naviButtons[1], titleText, 
				curnoNoText, timeText, completeText, yearDateText, 
				divisionText, stateText, reasonText, priceText, 
				records, 1, client,
				circle1, circle2, circle3, circle4, circle5, 
				indicatorLeftButton, indicatorRightButton);
		
		// The indicator is attached to the ViewFlow before the adapter is set on it.
		flowIndicator = findViewById(R.id.bank_detail_indicator);
		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(adapter);
	}
	
	// 조건 선택 화면에서 결과 수신 시 표시할 화면 결정
	public void updateViewState()
	{
		// Acts only while the condition screen (child 2) is showing, which is where a search
		// response lands. With landscapeFlag 0 it jumps to the results without animation. It also
		// does so when appInfo.refreshFlag is set and landscapeFlag is not 1. Otherwise it stays
		// on child 2 with the search button hidden.
		if(viewFlipper.getDisplayedChild() == 2)
		{
			// landscapeFlag is set to 1 by a landscape configuration change and reset to 0 by the
			// search button, so a normal search always takes this branch.
			if(landscapeFlag == 0)
			{
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setDisplayedChild(0);
				naviButtons[1].setVisibility(View.VISIBLE);
				titleText.setText(R.string.bank_detail_view);
			}
			else if(appInfo.refreshFlag && landscapeFlag != 1)
			{
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setDisplayedChild(0);
				naviButtons[1].setVisibility(View.VISIBLE);
				titleText.setText(R.string.bank_detail_view);
			}
			else
			{
				// Re-applies the condition screen state when the response should not move the user
				// to the results.
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
				viewFlipper.setDisplayedChild(2);
				naviButtons[1].setVisibility(View.INVISIBLE);
				titleText.setText(R.string.bank_detail_search);
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Called on every resume, including the case below where the activity finishes at once.
		client.retainRealRequests();
		
		// When LauncherActivity.ready is false the activity finishes without querying and without
		// registering as listener.
		if(!LauncherActivity.ready)
		{
			finish();
			
		}
		else
		{
			// Re-queries only while the results are showing and the client permits it. The
			// condition screens keep their state untouched.
			if(viewFlipper.getDisplayedChild() == 0)
			{
				if(client.isOpen())
				{
					// The query is posted to the handler so the dialog and request start from the
					// handler's thread. Any old loading dialog is dismissed first so that only one
					// stays showing, and exceptions from these steps are dropped.
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// Portrait is forced while the query runs; onResponse and onError call
							// applyOrientationLock with mode 1 when it ends.
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							try
							{
								if(loadingDialog != null)
								{
									if(loadingDialog.isShowing())
									{
										loadingDialog.dismiss();
										// Managed dialog id 9 is removed as well as dismissed, the
										// same pairing used before every query in this class.
										removeDialog(9);
									}
								}
								
								// While visibleFlag is false, onClick ignores every click.
								// onResponse sets it back to true, so a reply that never comes
								// leaves the screen unresponsive to clicks.
								appInfo.visibleFlag = false;
								
								loadingDialog = DialogHelper.showLoadingDialog(context, null);
								loadingDialog.show();
								
								// Sends the stored condition fields, not the values currently
								// shown on the condition screen.
								RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
								
							}
							catch(Exception e)
							{
								
							}
						}
					});
				}
			}
			
			// Registration happens on every resume where LauncherActivity.ready is true, whichever
			// screen is showing.
			appInfo.setIntListener(this);
		}
	}
	
	@Override
	public void onPause()
	{
		// Nothing is unregistered or paused here.
		super.onPause();
	}
	
	/**
	 * Only data values of 100 or more are handled. On the results screen the packet ends the
	 * appInfo voidListener's wait. On any other screen the data values 2564, 2563 and 2001 clear
	 * refreshFlag and roll the date fields back to the snapshot taken when the condition screen
	 * opened.
	 */
	@Override
	public void onPacket(final int group, final int data, final byte[] bytes)
	{
		super.onPacket(group, data, bytes);
		
		if(data >= 100)
		{
			if(viewFlipper.getDisplayedChild() == 0)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// A null voidListener throws inside the try and the exception is
							// swallowed, so the packet is then ignored.
							appInfo.voidListener.onDone();
						}
						catch(Exception e)
						{
							
						}
					}
				});
			}
			else
			{
				// The three handled values run the same steps; any other data value of 100 or more
				// off the results screen is ignored.
				if(data == 2564)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Clearing refreshFlag means a later updateViewState with
								// landscapeFlag 1 keeps the condition screen.
								appInfo.refreshFlag = false;
								
								// After this restore, a query sends the dates from before the
								// edit, although the condition screen text views still show the
								// edited ones.
								fromDate = tempFromDate;
								toDate = tempToDate;
								
								recFromDate = tempRecFromDate;
								recToDate = tempRecToDate;
								
							}
							catch(Exception e)
							{
								
							}
						}
					});
				}
				else if(data == 2563)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								appInfo.refreshFlag = false;
								
								fromDate = tempFromDate;
								toDate = tempToDate;
								
								recFromDate = tempRecFromDate;
								recToDate = tempRecToDate;
								
							}
							catch(Exception e)
							{
								
							}
						}
					});
				}
				else if(data == 2001)
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								appInfo.refreshFlag = false;
								
								fromDate = tempFromDate;
								toDate = tempToDate;
								
								recFromDate = tempRecFromDate;
								recToDate = tempRecToDate;
								
							}
							catch(Exception e)
							{
								
							}
						}
					});
				}
			}
		}
	}
	
	/**
	 * On the results screen an error ends the voidListener's wait and releases the portrait lock
	 * taken for the query; on other screens it does nothing here.
	 */
	@Override
	public void onError(final int group, final int data)
	{
		super.onError(group, data);
		
		if(viewFlipper.getDisplayedChild() == 0)
		{
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						appInfo.voidListener.onDone();
					}
					catch(Exception e)
					{
						
					}
					
					// Placed outside the try so the lock is released even when onDone throws.
					appInfo.applyOrientationLock(Bank_Detail.this, 1);
				}
			});
		}
	}
	
	/**
	 * Handles only group 8612 replies whose object is an ArrayList. A null object or any other
	 * group or type leaves the screen as it was, along with any loading dialog and visibleFlag.
	 */
	@Override
	public void onResponse(int group, byte[] bytes, Object object)
	{
		super.onResponse(group, bytes, object);
		
		if(object == null)
		{
			
		}
		else
		{
			if(group == 8612)
			{
				if(object instanceof ArrayList<?>)
				{
					final ArrayList<BankDetailItem> items = (ArrayList<BankDetailItem>) object;
					
					// 검색조건 결과별 데이터 셋
					records.clear();
					// records is refilled in the order of the reply, and the adapter reads from
					// this same list.
					for(BankDetailItem item : items)
					{
						records.add(item);
					}
					
					// The totals come from a RecordK2 header at the start of the raw bytes, read
					// in SocketClient.littleEndian order. If bytes is shorter than r.size(),
					// ByteBuffer.wrap throws IndexOutOfBoundsException and nothing after it runs.
					RecordK2 r = new RecordK2();
					ByteBuffer buf = ByteBuffer.wrap(bytes, 0, r.size()).order(SocketClient.littleEndian);
					r.setByteBuffer(buf, 0);
					
					// The trimmed strings are kept final so the delayed runnable can read them.
					final String depositTotal = r.textField7.get().trim();
					final String withdrawTotal = r.textField8.get().trim();
					final String incomeTotal = r.textField9.get().trim();
					
					// After 200 ms each total is painted, on the handler's thread. "0" or "+0" is
					// white, any value containing "-" is red and anything else is green, so
					// "-1,200" is red, "+500" green and "+0" white. The runnable then moves the
					// screen, closes the dialog, resets the pager and re-enables clicks.
					handler.postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							// 예탁금 총액
							if(depositTotal.equals("0") || depositTotal.equals("+0"))
							{
								depositTotalText.setTextColor(Color.WHITE);
								depositTotalText.setText(depositTotal);
							}
							else
							{
								// The minus sign may sit anywhere in the string, so "-0", which is
								// not matched above, shows red.
								if(depositTotal.indexOf("-") != -1)
								{
									depositTotalText.setTextColor(Color.RED);
									depositTotalText.setText(depositTotal);
								}
								else
								{
									// An opaque ARGB green, used because Color has no constant for
									// this shade.
									depositTotalText.setTextColor(0xFF009900);
									depositTotalText.setText(depositTotal);
								}
							}
							
							// 출금지급 총액
							if(withdrawTotal.equals("0") || withdrawTotal.equals("+0"))
							{
								withdrawTotalText.setTextColor(Color.WHITE);
								withdrawTotalText.setText(withdrawTotal);
							}
							else
							{
								if(withdrawTotal.indexOf("-") != -1)
								{
									withdrawTotalText.setTextColor(Color.RED);
									withdrawTotalText.setText(withdrawTotal);
								}
								else
								{
									withdrawTotalText.setTextColor(0xFF009900);
									withdrawTotalText.setText(withdrawTotal);
								}
							}
							
							// 수익금지급 총액
							if(incomeTotal.equals("0") || incomeTotal.equals("+0"))
							{
								incomeTotalText.setTextColor(Color.WHITE);
								incomeTotalText.setText(incomeTotal);
							}
							else
							{
								if(incomeTotal.indexOf("-") != -1)
								{
									incomeTotalText.setTextColor(Color.RED);
									incomeTotalText.setText(incomeTotal);
								}
								else
								{
									incomeTotalText.setTextColor(0xFF009900);
									incomeTotalText.setText(incomeTotal);
								}
							}
							
							// Must run before the pager refresh so a search started from the
							// condition screen returns to the results.
							updateViewState();
							
							if(loadingDialog != null)
							{
								if(loadingDialog.isShowing())
								{
									try
									{
										loadingDialog.dismiss();
										removeDialog(9);
									}
									catch(Exception e)
									{
										
									}
								}
							}
							
							// 첫 페이지 : 데이터 없는 경우
							appInfo.applyVisibility(records.size(), noneText);
							
							// 인디케이터 페이징 갯수
							int count = 0;
							// Number of pages at 10 rows each, rounded up: 25 rows give 25 / 10 +
							// 1 = 3, 20 rows give 2 and 0 rows give 0.
							if(records.size() % 10 == 0)
								count = records.size() / 10;
							else
								count = records.size() / 10 + 1;
							
							try
							{
								// With 0 records count is 0, so any sessionCounter from 0 upward
								// passes the test (0 > -1) and the adapter is set again. A
								// NullPointerException from this step is dropped.
								if(INFORMATION.sessionCounter > count - 1)
									viewFlow.setAdapter(adapter);
							}
							catch(NullPointerException e)
							{
								
							}
							
							// The search button sets searchReady to false, so every response to a
							// user search reattaches the adapter, which restarts the pager.
							if(!searchReady)
								viewFlow.setAdapter(adapter);
							
							// 인디케이터 비활성화
							flowIndicator.setVisibility(View.GONE);
							
							// Recycled views are dropped before the refresh so no page keeps rows
							// from the previous result.
							adapter.recycleViews();
							adapter.notifyDataSetChanged();
							
							// Releases the orientation lock with mode 1, as onError does.
							appInfo.applyOrientationLock(Bank_Detail.this, 1);
							
							// Set to true only after the pager has been rebuilt.
							searchReady = true;
							
							// Re-enables onClick after a query started from onResume.
							appInfo.visibleFlag = true;
							
							// An empty result still shows the first dot with the white image, but
							// no arrows.
							if(records.size() == 0)
							{
								circle1.setBackgroundResource(R.drawable.img_fling_white);
								circle1.setVisibility(View.VISIBLE);
								circle2.setVisibility(View.GONE);
								circle3.setVisibility(View.GONE);
								circle4.setVisibility(View.GONE);
								circle5.setVisibility(View.GONE);
								
								indicatorLeftButton.setVisibility(View.INVISIBLE);
								indicatorRightButton.setVisibility(View.INVISIBLE);
							}
						}
					}, 200);
					
					// Posted after the first runnable with the same 200 ms delay, so it runs after
					// it and acts only if the dialog is still showing.
					if(records.size() == 0)
					{
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								if(loadingDialog != null)
								{
									if(loadingDialog.isShowing())
									{
										try
										{
											loadingDialog.dismiss();
											appInfo.applyOrientationLock(Bank_Detail.this, 1);
										}
										catch(Exception e)
										{
											
										}
									}
								}
							}
						}, 200);
					}
				}
			}
		}
	}
	
	/**
	 * For type 0, when the client is open, it re-sends the stored query without checking which
	 * screen is showing. Unlike onResume, it leaves visibleFlag unchanged. Other type values are
	 * ignored.
	 */
	@Override
	public void onValue(int type)
	{
		if(type == 0)
		{
			if(client.isOpen())
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							
							if(loadingDialog != null)
							{
								if(loadingDialog.isShowing())
								{
									loadingDialog.dismiss();
									removeDialog(9);
								}
							}
							
							loadingDialog = DialogHelper.showLoadingDialog(context, null);
							loadingDialog.show();
							
							RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
							
						}
						catch(Exception e)
						{
							
						}
					}
				});
			}
		}
	}
	
	/**
	 * A non-null group 8952 notification re-sends the stored query, but only while the results
	 * screen is showing and the client is open.
	 */
	@Override
	public void onNotify(final int group, final byte[] bytes, final Object object)
	{
		super.onNotify(group, bytes, object);
		
		if(bytes == null)
		{
			
		}
		else
		{
			if(group == 8952)
			{
				// The flipper is checked for null before use on this path.
				if(viewFlipper != null)
				{
					if(viewFlipper.getDisplayedChild() == 0)
					{
						if(client.isOpen())
						{
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									try
									{
										if(loadingDialog != null)
										{
											if(loadingDialog.isShowing())
											{
												loadingDialog.dismiss();
												removeDialog(9);
											}
										}
										
										loadingDialog = DialogHelper.showLoadingDialog(context, null);
										loadingDialog.show();
										
										RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
										
									}
									catch(Exception e)
									{
										
									}
								}
							});
						}
					}
				}
			}
		}
	}
	
	/**
	 * Taps are debounced for one second. On the selection list (child 3), the tapped row updates
	 * the division or the state, as selectorKind says. The view then always slides back to the
	 * condition screen. The choice reaches the query only when the search button is pressed.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		if(clickEnabled)
		{
			clickEnabled = false;
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					clickEnabled = true;
				}
			}, 1000);
			
			if(viewFlipper.getDisplayedChild() == 3)
			{
				// selectorKind is set by the division (0) or state (1) layout click that opened
				// the list.
				if(selectorKind == 0)
				{
					divisionIndex = position;
					divisionValueText.setText(divisionItems.get(position).text);
				}
				else
				{
					stateIndex = position;
					stateValueText.setText(stateItems.get(position).text);
				}
			}
			
			titleText.setText(R.string.bank_detail_search);
			// Mode 3 is the orientation lock used whenever the condition screen is shown again.
			appInfo.applyOrientationLock(this, 3);
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
			viewFlipper.setDisplayedChild(2);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// While a query started from onResume is outstanding, this gate drops every click, tab
		// buttons included.
		if(appInfo.visibleFlag)
		{
			switch(v.getId())
			{
				// 페이지 이동 버튼
				case R.id.bank_detail_navi_btn_back:
				{
					// Runs before the screen check, so back clears the results on every screen
					// without notifying the adapter.
					records.clear();
					
					// From the results screen, back goes to Main_Menu without animation and
					// finishes this activity.
					if(viewFlipper.getDisplayedChild() == 0)
					{
						Intent intent = new Intent(Bank_Detail.this, Main_Menu.class);
						startActivity(intent);
						overridePendingTransition(0, 0);
						finish();
					}
					else if(viewFlipper.getDisplayedChild() == 1)
					{
						// The back button is disabled for one second along with the shared
						// debounce flag. It then returns to the results and re-sends the stored
						// query.
						if(clickEnabled)
						{
							clickEnabled = false;
							naviButtons[0].setEnabled(false);
							
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									clickEnabled = true;
									naviButtons[0].setEnabled(true);
								}
							}, 1000);
							
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							naviButtons[1].setVisibility(View.VISIBLE);
							
							titleText.setText(R.string.bank_detail_view);
							viewFlipper.setDisplayedChild(0);
							
							if(client.isOpen())
							{
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try
										{
											if(loadingDialog != null)
											{
												if(loadingDialog.isShowing())
												{
													loadingDialog.dismiss();
													removeDialog(9);
												}
											}
											
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											
											RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
											
										}
										catch(Exception e)
										{
											
										}
									}
								});
							}
						}
					}
					else if(viewFlipper.getDisplayedChild() == 2) // 조건 선택 -> 메인 화면
					{
						// Leaving the condition screen by back discards edits not yet searched.
						// The query re-sent here uses the stored fields, and the results appear
						// without animation.
						if(clickEnabled)
						{
							clickEnabled = false;
							naviButtons[0].setEnabled(false);
							
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									clickEnabled = true;
									naviButtons[0].setEnabled(true);
								}
							}, 1000);
							
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
							naviButtons[1].setVisibility(View.VISIBLE);
							
							titleText.setText(R.string.bank_detail_view);
							viewFlipper.setDisplayedChild(0);
							
							if(client.isOpen())
							{
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
										try
										{
											if(loadingDialog != null)
											{
												if(loadingDialog.isShowing())
												{
													loadingDialog.dismiss();
													removeDialog(9);
												}
											}
											
											loadingDialog = DialogHelper.showLoadingDialog(context, null);
											loadingDialog.show();
											
											RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
											
										}
										catch(Exception e)
										{
											
										}
									}
								});
							}
						}
					}
					else if(viewFlipper.getDisplayedChild() == 3) // 목록 선택 -> 조건 선택
					{
						// Back from the selection list returns to the conditions without changing
						// the division or state.
						if(clickEnabled)
						{
							clickEnabled = false;
							naviButtons[0].setEnabled(false);
							
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									clickEnabled = true;
									naviButtons[0].setEnabled(true);
								}
							}, 1000);
							
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							
							titleText.setText(R.string.bank_detail_search);
							viewFlipper.setDisplayedChild(2);
							appInfo.applyOrientationLock(this, 3);
						}
					}
					else if(viewFlipper.getDisplayedChild() == 4) // 날자선택 -> 조건 선택
					{
						// Back from the date picker returns without writing to any date field,
						// unlike confirm or cancel.
						if(clickEnabled)
						{
							clickEnabled = false;
							naviButtons[0].setEnabled(false);
							
							handler.postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									clickEnabled = true;
									naviButtons[0].setEnabled(true);
								}
							}, 1000);
							
							viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
							viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
							
							titleText.setText(R.string.bank_detail_search);
							viewFlipper.setDisplayedChild(2);
							appInfo.applyOrientationLock(this, 3);
						}
					}
					
					break;
				}
				// 페이지 이동 버튼
				case R.id.bank_detail_navi_btn_search:
				{
					// 검색조건 선택화면으로 이동
					if(viewFlipper.getDisplayedChild() == 0)
					{
						// The stored code is mapped back to a list row: " " trims to "" and is
						// turned into "0". If no item has the code, divisionIndex and its label
						// keep their previous values.
						String q = queryCode.trim();
						if(q.equals(""))
							q = "0";
						
						for(int i = 0, size = divisionItems.size(); i < size; i++)
						{
							if(q.equals(divisionItems.get(i).code))
							{
								divisionIndex = i;
								divisionValueText.setText(divisionItems.get(i).text);
								break;
							}
						}
						
						// The stored state code is mapped back to a row by the same rule.
						String s = stateCode.trim();
						if(s.equals(""))
							s = "0";
						
						for(int i = 0, size = stateItems.size(); i < size; i++)
						{
							if(s.equals(stateItems.get(i).code))
							{
								stateIndex = i;
								stateValueText.setText(stateItems.get(i).text);
								break;
							}
						}
						
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.none));
						
						naviButtons[1].setVisibility(View.INVISIBLE);
						// Also changes the back button's background on entry to the condition
						// screen.
						naviButtons[0].setBackgroundResource(R.drawable.btn_navi_5);
						
						titleText.setText(R.string.bank_detail_search);
						
						// 현재 검색 조건으로 날짜 초기화
						fromDateText.setText(fromDate);
						toDateText.setText(toDate);
						
						recFromText.setText(recFromDate);
						recToText.setText(recToDate);
						
						// Taken from the text views just set from the fields, so each snapshot
						// equals the live value at this moment; onPacket restores it later.
						tempFromDate = fromDateText.getText().toString();
						tempToDate = toDateText.getText().toString();
						
						tempRecFromDate = recFromText.getText().toString();
						tempRecToDate = recToText.getText().toString();
						
						viewFlipper.setDisplayedChild(2);
					}
					
					break;
				}
				
				case R.id.bank_detail_search_btn:
				{
					// Cleared and notified first so the pager shows no old rows while the new
					// query runs.
					records.clear();
					adapter.notifyDataSetChanged();
					
					// The list code "0" is sent as " "; the search navigation button reverses this
					// mapping.
					queryCode = divisionItems.get(divisionIndex).code;
					if(queryCode.equals("0"))
						queryCode = " ";
					
					stateCode = stateItems.get(stateIndex).code;
					if(stateCode.equals("0"))
						stateCode = " ";
					
					// A date cleared with the picker's cancel button is "", and it is sent as an
					// empty string.
					fromDate = fromDateText.getText().toString();
					toDate = toDateText.getText().toString();
					
					recFromDate = recFromText.getText().toString();
					recToDate = recToText.getText().toString();
					
					// Resetting landscapeFlag makes updateViewState move to the results when this
					// search returns.
					if(landscapeFlag == 1)
					{
						landscapeFlag = 0;
					}
					
					// The adapter's page index is reset to the first page before the refill.
					adapter.currentPage = 0;
					
					// Tells onResponse to reattach the adapter to the ViewFlow.
					searchReady = false;
					
					adapter.notifyDataSetChanged();
					
					// If the client is closed, no query is sent and the screen stays on the
					// conditions with the records already cleared.
					if(client.isOpen())
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
								try
								{
									if(loadingDialog != null)
									{
										if(loadingDialog.isShowing())
										{
											loadingDialog.dismiss();
											removeDialog(9);
										}
									}
									
									loadingDialog = DialogHelper.showLoadingDialog(context, null);
									loadingDialog.show();
									
									RequestBuilder.OrderRequests.sendCashFlowQuery(false, Bank_Detail.this, appInfo, queryCode, fromDate, toDate, recFromDate, recToDate, stateCode);
									
								}
								catch(Exception e)
								{
									
								}
							}
						});
					}
					
					break;
				}
				
				// 구분 선택
				case R.id.bank_detail_ll_division:
				{
					// Opens the selection list with the division items on child 3, debounced for
					// one second.
					if(clickEnabled)
					{
						clickEnabled = false;
						
						selectorKind = 0;
						
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						
						// Only the row at divisionIndex gets the checked image; every other row
						// gets R.drawable.fill, so stale checks from earlier visits are cleared.
						for(int i = 0, size = divisionItems.size(); i < size; i++)
						{
							if(i == divisionIndex)
								divisionItems.get(i).checkResId = R.drawable.img_checkbox_on;
							else
								divisionItems.get(i).checkResId = R.drawable.fill;
						}
						
						currentSelectAdapter = new NormalListAdapter(Bank_Detail.this, R.layout.select_normal_item, divisionItems);
						listView.setAdapter(currentSelectAdapter);
						titleText.setText(R.string.bank_division);
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
						viewFlipper.setDisplayedChild(3);
					}
					
					break;
				}
				
				// 상태 선택
				case R.id.bank_detail_ll_state:
				{
					if(clickEnabled)
					{
						clickEnabled = false;
						
						selectorKind = 1;
						
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						
						// Marks only the row at stateIndex as checked, the same way as the
						// division list.
						for(int i = 0, size = stateItems.size(); i < size; i++)
						{
							if(i == stateIndex)
								stateItems.get(i).checkResId = R.drawable.img_checkbox_on;
							else
								stateItems.get(i).checkResId = R.drawable.fill;
						}
						
						currentSelectAdapter = new NormalListAdapter(Bank_Detail.this, R.layout.select_normal_item, stateItems);
						listView.setAdapter(currentSelectAdapter);
						titleText.setText(R.string.order_state);
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
						viewFlipper.setDisplayedChild(3);
					}
					
					break;
				}
				
				// 기준일 시작/종료
				case R.id.bank_detail_ll_date_from:
				{
					// The date layouts have no debounce. Each one records its target in
					// pickerTarget and seeds the picker with the text currently shown for that
					// field.
					pickerTarget = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
					
					titleText.setText(R.string.bank_date_from);
					viewFlipper.setDisplayedChild(4);
					pickerLayout.setDayDate(this, Calendar.getInstance(), fromDateText.getText().toString());
					
					break;
				}
				
				case R.id.bank_detail_ll_date_to:
				{
					// Target 1, the base end date.
					pickerTarget = 1;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
					
					titleText.setText(R.string.bank_date_to);
					viewFlipper.setDisplayedChild(4);
					pickerLayout.setDayDate(this, Calendar.getInstance(), toDateText.getText().toString());
					
					break;
				}
				
				// rec 일자 시작/종료
				case R.id.bank_detail_ll_rec_date_from:
				{
					// Target 2, the rec start date.
					pickerTarget = 2;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
					
					titleText.setText(R.string.bank_rec_date_from);
					viewFlipper.setDisplayedChild(4);
					pickerLayout.setDayDate(this, Calendar.getInstance(), recFromText.getText().toString());
					
					break;
				}
				
				case R.id.bank_detail_ll_rec_date_to:
				{
					// Target 3, the rec end date.
					pickerTarget = 3;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_right));
					viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_left));
					
					titleText.setText(R.string.bank_rec_date_to);
					viewFlipper.setDisplayedChild(4);
					pickerLayout.setDayDate(this, Calendar.getInstance(), recToText.getText().toString());
					
					break;
				}
				
				// 날짜선택 확인/취소 버튼
				case R.id.bank_detail_btn_confirm:
				{
					// Writes the picker's value into the text view chosen by pickerTarget. Only
					// the search button copies it into the query fields.
					if(clickEnabled)
					{
						clickEnabled = false;
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						
						if(pickerTarget == 0)
							fromDateText.setText(pickerLayout.getDateValue());
						else if(pickerTarget == 1)
							toDateText.setText(pickerLayout.getDateValue());
						else if(pickerTarget == 2)
							recFromText.setText(pickerLayout.getDateValue());
						else if(pickerTarget == 3)
							recToText.setText(pickerLayout.getDateValue());
						
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
						
						titleText.setText(R.string.bank_detail_search);
						viewFlipper.setDisplayedChild(2);
						appInfo.applyOrientationLock(this, 3);
					}
					
					break;
				}
				
				case R.id.bank_detail_btn_cancel:
				{
					if(clickEnabled)
					{
						clickEnabled = false;
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								clickEnabled = true;
							}
						}, 1000);
						
						// Cancel clears the targeted date to "" instead of leaving it as it was.
						if(pickerTarget == 0)
							fromDateText.setText("");
						else if(pickerTarget == 1)
							toDateText.setText("");
						else if(pickerTarget == 2)
							recFromText.setText("");
						else if(pickerTarget == 3)
							recToText.setText("");
						
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_in_left));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_out_right));
						
						titleText.setText(R.string.bank_detail_search);
						viewFlipper.setDisplayedChild(2);
						appInfo.applyOrientationLock(this, 3);
					}
					
					break;
				}
				
				// 슬라이드 뷰 좌측이동 버튼
				case R.id.bank_detail_indicator_btn_left:
				{
					// The first page is the lower bound.
					if(viewFlow.currentScreen > 0)
						viewFlow.setSelection(viewFlow.currentScreen - 1);
					
					break;
				}
				
				// 슬라이드 뷰 우측이동 버튼
				case R.id.bank_detail_indicator_btn_right:
				{
					// The last page is the upper bound, taken from the number of views in the
					// ViewFlow.
					if(viewFlow.currentScreen < viewFlow.getViewsCount() - 1)
						viewFlow.setSelection(viewFlow.currentScreen + 1);
					
					break;
				}
				
				// Each tab button starts its target activity without a transition and finishes
				// this one.
				case R.id.bank_detail_tab_bar_btn_sise_new:
				{
					Intent intent = new Intent(Bank_Detail.this, Main_Sise.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					
					break;
				}
				
				case R.id.bank_detail_tab_bar_btn_chart:
				{
					Intent intent = new Intent(Bank_Detail.this, Main_Chart.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					
					break;
				}
				
				case R.id.bank_detail_tab_bar_btn_close_open:
				{
					Intent intent = new Intent(Bank_Detail.this, Position_Select.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					
					break;
				}
				
				case R.id.bank_detail_tab_bar_btn_news:
				{
					Intent intent = new Intent(Bank_Detail.this, Main_News.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					
					break;
				}
				
				case R.id.bank_detail_tab_bar_btn_menu:
				{
					Intent intent = new Intent(Bank_Detail.this, Main_Menu.class);
					startActivity(intent);
					overridePendingTransition(0, 0);
					finish();
					
					break;
				}
			}
		}
	}
	
	// 가로 화면 전환 시 차트 화면으로 이동
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// A landscape change sets landscapeFlag and opens the Chart activity without finishing
		// this one. The flag keeps updateViewState on the condition screen until the next search
		// resets it. Portrait changes are passed only to the superclass.
		super.onConfigurationChanged(newConfig);
		
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			landscapeFlag = 1;
			Intent intent = new Intent(Bank_Detail.this, Chart.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// The voidListener is cleared only while it is still this adapter, so a listener installed
		// by another screen is left alone.
		super.onDestroy();
		if (appInfo != null && appInfo.voidListener == adapter)
		{
			appInfo.setVoidListener(null);
		}
		
		AppUtils.recycleView(findViewById(R.id.bank_detail_ondestroy));
		
		// Clears the adapter's static state; viewFlow.release runs after it, and a garbage
		// collection is then requested.
		BankDetailPagerAdapter.clearAdapters();
		
		viewFlow.release();
		
		System.gc();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back from the system goes to the exit dialog instead of finishing the activity or
		// stepping back through the flipper screens.
		appInfo.showExitDialog(this, false);
	}
}
