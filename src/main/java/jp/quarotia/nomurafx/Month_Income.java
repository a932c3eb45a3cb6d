/*
 * Shows monthly profit rows fetched from the server in a swipeable ViewFlow of 40-row pages, each
 * page a pull-to-refresh list, with a totals summary above. onResume, page switches and
 * pull-to-refresh call requestData, which sends a query for the current page. onResponse pads the
 * shared monthlyItems list to the reported total with placeholder items, writes the received rows
 * into the current page's slice and refreshes the adapter. PageAdapter builds each page view from
 * its slice of that list and drives the page dots and prev/next arrows, while RowAdapter binds one
 * row. All UI work from network callbacks is posted to handler.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import jp.quarotia.gesture.CircleFlowIndicator;
import jp.quarotia.gesture.ViewFlow;
import app.model.MonthlyProfitItem;
import app.core.RequestBuilder;
import app.ui.AppUtils;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import simplex.genova.macaron.app.front.LauncherActivity;

public class Month_Income extends BaseActivity implements View.OnClickListener
{
	private ViewFlow			viewFlow;
	private CircleFlowIndicator	flowIndicator;

	/**
	 * Every page's rows in one list, shared by reference with PageAdapter.allItems; slots not yet
	 * fetched hold a placeholder item.
	 */
	private ArrayList<MonthlyProfitItem>	monthlyItems;

	private PageAdapter			pageAdapter;

	/**
	 * Zero-based index of the page on screen; requestData sends it as currentPage + 1, and
	 * onResponse writes rows starting at currentPage * pageSize.
	 */
	private int					currentPage			= 0;
	/**
	 * Rows per page, used both in the query and to split monthlyItems into pages.
	 */
	private int					pageSize			= 40;
	/**
	 * Set by a prev/next tap and cleared 1000 ms later, so taps in between are ignored.
	 */
	private boolean				pageChanging;

	private Button				btnBack;
	private Button[]			tabButtons;
	private Button				prevButton;
	private Button				nextButton;
	private View[]				pageDots;

	private TextView			agreementCloseText;
	private TextView			closeLotText;
	private TextView			commissionText;
	private TextView			totalIncomeText;
	private TextView			emptyText;

	/**
	 * Sets the flow's touch state to true, then posts the request to handler; the response, error
	 * and error-packet paths set it back to false. Any exception in the posted block is swallowed.
	 */
	private void requestData()
	{
		viewFlow.setTouchState(true);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				// Locks portrait while the request runs; onResponse later calls
				// applyOrientationLock.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				try
				{
					// A previous loading dialog is closed first, so this method never stacks a
					// second one.
					if (loadingDialog != null && loadingDialog.isShowing())
					{
						loadingDialog.dismiss();
					}
					loadingDialog = DialogHelper.showLoadingDialog(context, null);
					loadingDialog.show();

					// The page number sent is one-based: currentPage 0 asks for page "1" with size
					// "40".
					RequestBuilder.OrderRequests.sendTargetDateQuery(Month_Income.this, appInfo, (String.valueOf(currentPage + 1)),
							(String.valueOf(pageSize)));
				}
				catch (Exception e)
				{}
			}
		});
	}

	/**
	 * Makes items exactly size long, capped at 200, and returns the same list object, so
	 * PageAdapter's reference stays valid. With isClear the list is emptied and refilled with
	 * placeholders. Otherwise it grows by appending placeholders or shrinks by removing from the
	 * front: 120 items resized to 95 loses the first 25. The cap of 200 is five pages of 40, the
	 * number of page dots set up in onCreate. Every padded slot holds the same placeholder
	 * instance.
	 */
	private ArrayList<MonthlyProfitItem> resizeList(ArrayList<MonthlyProfitItem> items, final int size, boolean isClear)
	{
		int newSize = size;
		if (newSize > 200)
		{
			newSize = 200;
		}

		MonthlyProfitItem noneItem = new MonthlyProfitItem();
		if (isClear)
		{
			items.clear();
			for (int i = 0; i < newSize; i++)
				items.add(noneItem);

		}
		else
		{
			int offset = newSize - items.size();

			if (offset > 0)
			{
				for (int i = 0; i < offset; i++)
					items.add(noneItem);
			}
			else if (offset < 0)
			{
				offset = items.size() - newSize;

				for (int i = 0; i < offset; i++)
					items.remove(0);
			}
		}

		return items;
	}

	/**
	 * Error packets (code 100 and above) end the refresh of the most recently built page list and
	 * reset the flow's touch state; any exception there is swallowed.
	 */
	@Override
	public void onPacket(final int trSend, final int code, byte[] arraybyte)
	{
		super.onPacket(trSend, code, arraybyte);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				// 전문 응답 코드 1XX 번은 에러 전문코드
				if (code >= 100)
				{
					try
					{
						appInfo.voidListener.onDone();
						viewFlow.setTouchState(false);
					}
					catch (Exception e)
					{}
				}
			}
		});
	}

	/**
	 * Acts only on code 8814. The result list holds one page of rows followed by a final summary
	 * item whose recordCount is the total row count and whose other fields fill the totals views.
	 */
	@Override
	public void onResponse(final int code, final byte[] original, final Object result)
	{
		super.onResponse(code, original, result);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				if (code == 8814)
				{
					if (result != null)
					{
						if (result instanceof ArrayList<?>)
						{
							@SuppressWarnings("unchecked")
							ArrayList<MonthlyProfitItem> totalCountItems = (ArrayList<MonthlyProfitItem>) result;

							MonthlyProfitItem totalCount = new MonthlyProfitItem();

							if (monthlyItems != null)
							{
								// When the summary's recordCount is empty, totalCount stays a
								// freshly constructed item and monthlyItems is left unchanged.
								if (!totalCountItems.get(totalCountItems.size() - 1).recordCount.equals(""))
								{
									totalCount = totalCountItems.get(totalCountItems.size() - 1);
									int realTotalCount = Integer.valueOf(totalCount.recordCount).intValue();

									// A total of zero empties the list, so getCount drops to 0 and
									// the check below sets the adapter again.
									if (realTotalCount == 0)
									{
										monthlyItems.clear();
									}
									else
									{
										// The first fill pads to the total with placeholders;
										// later responses resize only when the total changed.
										// Example: a total of 95 gives 95 slots, three pages of
										// 40, 40 and 15.
										if (monthlyItems.size() == 0)
										{
											monthlyItems = resizeList(monthlyItems, realTotalCount, true);
										}
										else
										{
											if (monthlyItems.size() != realTotalCount)
											{
												monthlyItems = resizeList(monthlyItems, realTotalCount, false);
											}
										}

										// The summary item is skipped, and each row i lands at
										// currentPage * pageSize + i, so page 1 writes indexes 40
										// to 79. Because resizeList caps the list at 200, a row
										// past index 199 raises IndexOutOfBoundsException, which
										// is logged, and rows written before it stay in place.
										try
										{
											// 마지막 아이템을 제외한 값만 저장한다
											for (int i = 0; i < totalCountItems.size(); i++)
											{
												if (i != totalCountItems.size() - 1)
												{
													monthlyItems.set((currentPage * pageSize) + i, totalCountItems.get(i));
												}
											}
										}
										catch (IndexOutOfBoundsException e)
										{
											DebugLog.info("XYZ", "[onTrData] 인덱스에러 ");
										}
									}
								}
							}

							// Ceiling of size / pageSize: 95 rows gives 2 remainder 15, so 3
							// pages.
							int totalPage;

							if ((monthlyItems.size() % pageSize) == 0)
							{
								totalPage = monthlyItems.size() / pageSize;
							}
							else
							{
								totalPage = (monthlyItems.size() / pageSize) + 1;
							}

							try
							{
								// If the current page no longer exists, as on page 2 after the
								// total shrank to one page or to zero rows, the adapter is set
								// again so the flow rebuilds its pages.
								if (currentPage > totalPage - 1)
								{
									viewFlow.setAdapter(pageAdapter);
								}
							}
							catch (Exception e)
							{}

							// Totals come from the summary item, or from a new item when no
							// summary was taken.
							agreementCloseText.setText(totalCount.agreementClose);
							closeLotText.setText(totalCount.closeLot);
							commissionText.setText(totalCount.commission);
							totalIncomeText.setText(totalCount.totalIncome);

							// Rebuilds the pages from the updated shared list; the steps after it
							// restore orientation handling, reset the touch state and close the
							// loading dialog.
							pageAdapter.notifyDataSetChanged();

							appInfo.applyVisibility(monthlyItems.size(), emptyText);

							appInfo.applyOrientationLock(Month_Income.this, Configuration.ORIENTATION_PORTRAIT);

							viewFlow.setTouchState(false);
							if (loadingDialog != null && loadingDialog.isShowing())
							{
								try
								{
									loadingDialog.dismiss();
								}
								catch (Exception e)
								{}
							}
						}
					}
				}
			}
		});
	}

	// 에러가 왔을 때 호출되는 함수
	@Override
	public void onError(final int trName, final int code)
	{
		// Like an error packet, ends the list refresh and resets the flow's touch state,
		// swallowing any exception.
		super.onError(trName, code);
		handler.post(new Runnable() {
			@Override
			public void run()
			{
				try
				{
					appInfo.voidListener.onDone();
					viewFlow.setTouchState(false);
				}
				catch (Exception e)
				{}
			}
		});
	}

	// 버튼 클릭 이벤트 처리
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Back and each tab start their screen with no transition animation and finish this one,
		// so it is not left on the back stack.
		case R.id.month_income_navi_btn_back:
			Intent home = new Intent(this, Main_Menu.class);
			startActivity(home);
			overridePendingTransition(0, 0);
			finish();
			break;

		// Tab
		case R.id.month_income_tab_bar_btn_sise_new:
			Intent sise = new Intent(this, Main_Sise.class);
			startActivity(sise);
			overridePendingTransition(0, 0);
			finish();
			break;

		case R.id.month_income_tab_bar_btn_chart:
			Intent chart = new Intent(this, Main_Chart.class);
			startActivity(chart);
			overridePendingTransition(0, 0);
			finish();
			break;

		case R.id.month_income_tab_bar_btn_close_open:
			Intent trade = new Intent(this, Position_Select.class);
			startActivity(trade);
			overridePendingTransition(0, 0);
			finish();
			break;

		case R.id.month_income_tab_bar_btn_news:
			Intent news = new Intent(this, Main_News.class);
			startActivity(news);
			overridePendingTransition(0, 0);
			finish();
			break;

		case R.id.month_income_tab_bar_btn_menu:
			Intent home3 = new Intent(this, Main_Menu.class);
			startActivity(home3);
			overridePendingTransition(0, 0);
			finish();
			break;

		// Prev and next move the flow one page within bounds; onSwitched then updates currentPage
		// and fetches that page.
		case R.id.month_income_indicator_btn_left:
			if (pageChanging == false)
			{
				pageChanging = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						pageChanging = false;
					}
				}, 1000);

				if (viewFlow.currentScreen > 0)
				{
					viewFlow.setSelection(viewFlow.currentScreen - 1);
				}
			}
			break;

		case R.id.month_income_indicator_btn_right:
			if (pageChanging == false)
			{
				pageChanging = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						pageChanging = false;
					}
				}, 1000);

				if (viewFlow.currentScreen < viewFlow.getViewsCount() - 1)
				{
					viewFlow.setSelection(viewFlow.currentScreen + 1);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Turning to landscape opens the Chart screen on top without finishing this one.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			Intent chart = new Intent(this, Chart.class);
			startActivity(chart);
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * Order matters: appInfo, viewFlow, the page dots and the arrow buttons are set before
	 * PageAdapter is built, since its constructor registers with viewFlow and appInfo and its
	 * callbacks use those views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps the screen on only when the network flag is set at creation.
		if (INFORMATION.networkConnected)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		appInfo = (INFORMATION) getApplicationContext();
		appInfo.applySensorOrientation(this, true);
		setContentView(R.layout.month_income);

		// 윈도우 핸들 클래스 선언부
		btnBack = findViewById(R.id.month_income_navi_btn_back);
		btnBack.setOnClickListener(this);

		tabButtons = new Button[5];
		tabButtons[0] = findViewById(R.id.month_income_tab_bar_btn_sise_new);
		tabButtons[1] = findViewById(R.id.month_income_tab_bar_btn_chart);
		tabButtons[2] = findViewById(R.id.month_income_tab_bar_btn_close_open);
		tabButtons[3] = findViewById(R.id.month_income_tab_bar_btn_news);
		tabButtons[4] = findViewById(R.id.month_income_tab_bar_btn_menu);

		for (int i = 0; i < tabButtons.length; i++)
		{
			tabButtons[i].setOnClickListener(this);
		}

		agreementCloseText = findViewById(R.id.month_income_txt_agreement_close);
		closeLotText = findViewById(R.id.month_income_txt_close_lot);
		commissionText = findViewById(R.id.month_income_txt_commission);
		totalIncomeText = findViewById(R.id.month_income_txt_total_income);
		emptyText = findViewById(R.id.month_income_tv_none);

		pageDots = new View[5];
		for (int i = 0; i < pageDots.length; i++)
		{
			// Page dots are looked up by resource name, month_income_circle_0 to
			// month_income_circle_4.
			int index = getResources().getIdentifier("month_income_circle_" + i, "id", getPackageName());
			pageDots[i] = findViewById(index);
		}

		prevButton = findViewById(R.id.month_income_indicator_btn_left);
		nextButton = findViewById(R.id.month_income_indicator_btn_right);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Both arrows start hidden; onSwitched shows them according to the page position.
		prevButton.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);

		viewFlow = findViewById(R.id.month_income_viewflow);
		flowIndicator = findViewById(R.id.month_income_indicator);
		monthlyItems = new ArrayList<MonthlyProfitItem>();

		// The adapter gets the same list object that onResponse later fills.
		pageAdapter = new PageAdapter(monthlyItems);

		viewFlow.setFlowIndicator(flowIndicator);
		viewFlow.setAdapter(pageAdapter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the app-wide listener only if it still points at this adapter, so a listener
		// registered by another screen is kept.
		if (appInfo != null && appInfo.voidListener == pageAdapter)
		{
			appInfo.setVoidListener(null);
		}
		AppUtils.recycleView(findViewById(R.id.month_income_ondestroy));
		System.gc();
	}

	@Override
	protected void onResume()
	{
		// Fetches the current page on every resume, unless LauncherActivity is not ready, in which
		// case the screen closes without a request.
		super.onResume();
		client.retainRealRequests();
		if (LauncherActivity.ready == false)
		{
			finish();
			return;
		}

		requestData();
	}

	@Override
	public void onBackPressed()
	{
		// Back shows the app's exit dialog instead of leaving the screen.
		appInfo.showExitDialog(this, false);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/**
	 * Splits monthlyItems into pages of pageSize rows for the ViewFlow, and also receives page
	 * switches, flow changes, each list's touch state and appInfo's done callback.
	 */
	private class PageAdapter extends BaseAdapter implements ViewFlow.OnViewSwitchListener,
			ViewFlow.OnViewFlowChangeListener, INFORMATION.VoidListener, PullToRefreshBase.OnTouchStateListener
	{
		/**
		 * pageCount, rangeStart and rangeEnd are recomputed in getView; pageCount also decides the
		 * arrow visibility in onSwitched.
		 */
		private int							pageCount		= 0;
		private int							rangeStart		= 0;
		private int							rangeEnd		= 0;
		private ArrayList<MonthlyProfitItem>	pageItems;

		private LayoutInflater				inflater		= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		private ArrayList<MonthlyProfitItem>	allItems;
		private RowAdapter					rowAdapter;

		private int							selectedDotRes	= R.drawable.img_fling_white;
		private int							unselectedDotRes = R.drawable.img_fling_gray;

		/**
		 * Holds only the list of the most recently built page; onDone ends that list's refresh.
		 */
		private PullToRefreshListView		listView;

		/**
		 * The adapter keeps the same list object as monthlyItems, so it only sees later resizes while
		 * monthlyItems is not replaced.
		 */
		public PageAdapter(ArrayList<MonthlyProfitItem> items)
		{
			this.allItems = items;

			viewFlow.setViewFlowOnChageListener(this);
			viewFlow.setOnViewSwitchListener(this);

			// Registers itself so onDone can end the refresh of the most recently built list.
			appInfo.setVoidListener(this);
		}

		/**
		 * Runs on a swipe or arrow tap, and from getView with currentPage. Highlights the dot at
		 * position, so no dot is highlighted for position 5 or more. Arrows follow the position:
		 * one page hides both, the first page shows only next, and the last page shows only prev.
		 * A real page change fetches the new page.
		 */
		@Override
		public void onSwitched(View view, int position)
		{
			int beforePage = currentPage;
			currentPage = position;
			for (int i = 0; i < pageDots.length; i++)
			{
				if (i == position)
				{
					pageDots[i].setBackgroundResource(selectedDotRes);
				}
				else
				{
					pageDots[i].setBackgroundResource(unselectedDotRes);
				}
			}

			// 현재 페이지에 따라 이전/다음 버튼 표시
			if (pageCount - 1 == 0)
			{
				prevButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			}
			else if (position == 0)
			{
				prevButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			else if (position == pageCount - 1)
			{
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			}
			else
			{
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}

			if (currentPage != beforePage)
			{
				requestData();
			}
		}

		@Override
		public int getCount()
		{
			// Ceiling division: 0 rows is 0 pages, 40 rows is 1 page, 41 rows is 2 pages.
			if ((allItems.size() % pageSize) == 0)
			{
				return (allItems.size() / pageSize);
			}
			else
			{
				return ((allItems.size() / pageSize) + 1);
			}
		}

		@Override
		public Object getItem(int pos)
		{
			return allItems.get(pos);
		}

		@Override
		public long getItemId(int pos)
		{
			return pos;
		}

		/**
		 * Inflates a new page view on each call, ignoring the recycled view, fills it from the
		 * slice of allItems for position, and wires its pull-to-refresh to requestData.
		 */
		@Override
		public View getView(int position, View view, ViewGroup viewgroup)
		{
			// 아이템이 40개 단위씩 묶여 있는 그룹 리스트를 만들고...
			View viewFlowReOrder = inflater.inflate(R.layout.bank_detail_viewflow, null);

			pageItems = new ArrayList<MonthlyProfitItem>();

			// 각 그룹 리스트의 데이터를 리스트 아이템에 셋팅 한다.
			listView = viewFlowReOrder.findViewById(R.id.bank_detail_viewflow_list);
			listView.setOnTouchStateListener(this);
			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView)
				{
					requestData();
				}
			});

			if (allItems.size() % pageSize == 0)
			{
				pageCount = allItems.size() / pageSize;
			}
			else
			{
				pageCount = (allItems.size() / pageSize) + 1;
			}

			// page circle 아웃라인 처리
			for (int i = 0; i < pageDots.length; i++)
			{
				if (i < pageCount)
				{
					pageDots[i].setVisibility(View.VISIBLE);

					if (i == 0)
					{
						pageDots[i].setBackgroundResource(selectedDotRes);
					}
					else
					{
						pageDots[i].setBackgroundResource(unselectedDotRes);
					}
				}
				else
				{
					pageDots[i].setVisibility(View.GONE);
				}
			}

			// Page i covers indexes 40i to 40i+39, clamped to the last index: with 95 rows, page 2
			// takes 80 to 94, and with fewer than 40 rows page 0 takes all of them.
			for (int i = 0; i < pageCount; i++)
			{
				// position값을 기준으로 시작 값과 끝 값을 구한다.
				if (position == i)
				{
					if (allItems.size() < pageSize)
					{
						rangeStart = (pageSize - 1) * i;
						rangeEnd = allItems.size() - 1;
					}
					else
					{
						if (i == 0)
						{
							rangeStart = (pageSize - 1) * i;
							rangeEnd = (pageSize - 1) * (i + 1);
						}
						else
						{
							rangeStart = ((pageSize - 1) * i) + i;
							rangeEnd = ((pageSize - 1) * (i + 1)) + i;
						}
					}

					if (allItems.size() <= rangeEnd)
					{
						rangeEnd = allItems.size() - 1;
					}

					// 시작 값부터 끝 값까지 순차적으로 증가시켜 리스트를 참조한다.
					for (int j = rangeStart; j <= rangeEnd; j++)
					{
						MonthlyProfitItem item = allItems.get(j);
						pageItems.add(item);
					}
				}

				// pageItems is filled only on the pass where i equals position, and each pass
				// wraps that same list, so the list shows that page's rows; each pass also ends
				// any refresh in progress.
				rowAdapter = new RowAdapter(pageItems);
				listView.setAdapter(rowAdapter);
				listView.onRefreshComplete();
			}

			// currentPage is unchanged by this call, so it only refreshes the dots and arrows and
			// sends no request.
			onSwitched(viewFlowReOrder, currentPage);
			return viewFlowReOrder;
		}

		@Override
		public void OnTouchState(boolean isTouching)
		{
			// Passes each page list's touch state on to the flow.
			viewFlow.setTouchState(isTouching);
		}

		@Override
		public void onFlowChanged(int position)
		{
			// A flow change sets the touch state to true, as requestData does.
			viewFlow.setTouchState(true);
		}

		@Override
		public void onDone()
		{
			listView.onRefreshComplete();
		}

		/**
		 * Binds one page's rows to month_income_item views, reusing recycled views through a
		 * RowHolder kept in the view's tag.
		 */
		private class RowAdapter extends BaseAdapter
		{
			private ArrayList<MonthlyProfitItem>	rows;

			public RowAdapter(ArrayList<MonthlyProfitItem> rows)
			{
				super();
				this.rows = rows;
			}

			@Override
			public int getCount()
			{
				return rows.size();
			}

			@Override
			public Object getItem(int position)
			{
				return rows.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				RowHolder holder = null;
				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.month_income_item, null);

					holder = new RowHolder();
					holder.layout = convertView.findViewById(R.id.month_income_item_ll);
					holder.yearMonthText = convertView.findViewById(R.id.month_income_item_txt_year_month);
					holder.agreementCloseText = convertView
							.findViewById(R.id.month_income_item_txt_agreement_close);
					holder.closeLotText = convertView.findViewById(R.id.month_income_item_txt_close_lot);
					holder.commissionText = convertView.findViewById(R.id.month_income_item_txt_commission);
					holder.totalIncomeText = convertView.findViewById(R.id.month_income_item_txt_total_income);
					convertView.setTag(holder);
				}
				else
				{
					holder = (RowHolder) convertView.getTag();
				}

				// 각 항목 값 셋팅
				holder.layout.setBackgroundResource(rows.get(position).backgroundRes);
				holder.yearMonthText.setText(rows.get(position).yearMonth);
				holder.agreementCloseText.setText(rows.get(position).agreementClose);
				holder.closeLotText.setText(rows.get(position).closeLot);
				holder.commissionText.setText(rows.get(position).commission);
				holder.totalIncomeText.setText(rows.get(position).totalIncome);
				return convertView;
			}

			private class RowHolder
			{
				LinearLayout	layout;
				TextView		yearMonthText;
				TextView		agreementCloseText;
				TextView		closeLotText;
				TextView		commissionText;
				TextView		totalIncomeText;
			}
		}
	}
}
