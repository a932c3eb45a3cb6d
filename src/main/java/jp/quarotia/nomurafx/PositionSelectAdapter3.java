/*
 * Splits a list of PositionView quotes into pages of pageSize (40) for a ViewFlow. getCount gives
 * the number of pages, and getView builds each page as a pull-to-refresh list backed by a new
 * PositionSelectAdapter, which it registers in the static adaptersByPage map. onSwitched runs from
 * the ViewFlow and at the end of each getView; it highlights one of five page indicators, sets the
 * previous and next buttons and reports the page to pageListener. Tapping a row copies its fields
 * into static views of Position_Select, locks navigation briefly and hands the row's overall index
 * to INFORMATION. onDone is the VoidListener registered with INFORMATION, and it completes the
 * refresh on the shared list view.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.SocketClient;
import app.model.DrawableLookup;
import app.model.PositionView;
import app.model.QuoteFormatter;
import jp.quarotia.gesture.ViewFlow;

public class PositionSelectAdapter3 extends BaseAdapter 
implements ViewFlow.OnViewFlowChangeListener,ViewFlow.OnViewSwitchListener,INFORMATION.VoidListener,
PullToRefreshBase.OnTouchStateListener {
	/**
	 * listView is static and is set only in getView, so it points to the list of the page built
	 * most recently; onDone and the refresh listener act on that one list.
	 */
	public static class ListHolder{
		public static PullToRefreshListView listView;
	}
	public interface TouchStateListener{
		void OnTouchState(boolean flag);
	}
	TouchStateListener touchStateListener;
	/**
	 * Registers this object as the ViewFlow's change and switch listener and as INFORMATION's void
	 * listener. It also replaces the static adaptersByPage with an empty map, which drops the page
	 * adapters of any earlier instance.
	 */
	public PositionSelectAdapter3(Context context,INFORMATION information,
			ViewFlow viewFlow,ViewFlipper viewFlipper,TextView headerView,ArrayList<PositionView> quotes,
			int initialPage,
			SocketClient socketClient,
			View indicator1, View indicator2, View indicator3, View indicator4, View indicator5,
			Button prevButton,Button nextButton,Button settingsButton,
			TabHost tabHost,TextView tabLabel,Button[] navButtons) {
		this.socketClient=socketClient;
		this.context = context;
		this.information=information;
	    this.viewFlow=viewFlow;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewFlipper=viewFlipper;
		this.tabHost=tabHost;
		this.tabLabel=tabLabel;
		this.navButtons=navButtons;
		this.headerView=headerView;
		this.settingsButton=settingsButton;
		
		new ArrayList<PositionView>() ;
		this.quotes=quotes;
		this.handler=new Handler();
		this.initialPage=initialPage;
		
		this.viewFlow.setViewFlowOnChageListener(this);
		this.viewFlow.setOnViewSwitchListener(this);
		this.information.setVoidListener(this);
		
		this.indicator1=indicator1;
		this.indicator2=indicator2;
		this.indicator3=indicator3;
		this.indicator4=indicator4;
		this.indicator5=indicator5;
		this.nextButton=nextButton;
		this.prevButton=prevButton;
		
		adaptersByPage = new HashMap<Integer, PositionSelectAdapter>();
	}
	float startX=0,startY=0;
	
	Context context;
	private LayoutInflater inflater;
	INFORMATION information;
	ViewFlow viewFlow;
	ArrayList<PositionView> quotes;
	int pageCount = 0;
	int initialPage=0;
	ViewFlipper viewFlipper;
	
	/**
	 * The page last passed to onSwitched; getView re-applies it at the end so the indicators and
	 * buttons match the visible page.
	 */
	public int currentPage;
	View indicator1 = null;
	View indicator2 = null;
	View indicator3 = null;
	View indicator4 = null;
	View indicator5 = null;
	Button prevButton,nextButton,favoriteButton,settingsButton;
	TextView headerView;
	
	int itemIndex;
	int rangeStart=0, rangeEnd=0, unusedIndex=0;
	
	Handler handler;
	PositionSelectAdapter pageAdapter = null;

	TabHost tabHost;
	TextView tabLabel;
	Button[] navButtons;
	/**
	 * A static gate shared by every instance; the row click handler checks it and clears it before
	 * handling a tap.
	 */
	public  static boolean clickEnabled=true;
	SocketClient socketClient;

	/**
	 * Quotes per page. getCount, onSwitched, the page slicing and the overall row index in the
	 * click handler all derive from this value.
	 */
	private int pageSize=40;
	
	/**
	 * Page adapters keyed by page index. getView puts a new adapter under its position, replacing
	 * any earlier one, and refreshAdapters notifies every entry.
	 */
	public static HashMap<Integer,PositionSelectAdapter> adaptersByPage;
	TextView codeView;
	TextView nameView;
	TextView symbolView;
	TextView timeView;
	TextView rangeView;
	TextView rateView;
	TextView bidView;
	TextView askView;
	TextView extraView;
	TextView memoView;
	ImageView flagLeftView;
	ImageView flagRightView;
	LinearLayout detailLayout;

	@Override
	public void onSwitched(View view, int index) {
		// Clears all five indicators, then paints the one for index white and the rest gray; an
		// index above 4 leaves all five cleared.
		indicator1.setBackgroundResource(0);
		indicator2.setBackgroundResource(0);
		indicator3.setBackgroundResource(0);
		indicator4.setBackgroundResource(0);
		indicator5.setBackgroundResource(0);
		if (index == 0) {
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (index == 1) {
			indicator1.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setBackgroundResource(R.drawable.img_fling_white);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (index == 2) {
			indicator1.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setBackgroundResource(R.drawable.img_fling_white);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (index == 3) {
			indicator1.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setBackgroundResource(R.drawable.img_fling_white);
			indicator5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (index == 4) {
			indicator1.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator5.setBackgroundResource(R.drawable.img_fling_white);
		}
		
		
		currentPage=index;
		INFORMATION.sessionCounter=index;
		// Pages are quotes divided by pageSize, rounded up. For example, 85 quotes give 85 / 40 =
		// 2, plus one for the remainder 5, so 3 pages.
		if (this.quotes.size() % pageSize == 0) {
			pageCount = this.quotes.size() / pageSize;
		} else if (this.quotes.size() % pageSize > 0) {
			pageCount = this.quotes.size() / pageSize + 1;
		}
		int max = pageCount;
		// With one page both buttons hide; on the first page only next shows, on the last page
		// only previous shows, and otherwise both show.
		if (max - 1 == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else if (index == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.VISIBLE);
			
		} else if (index == max - 1) {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			prevButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.VISIBLE);
		}
		
		
		// Page-change notification runs last, after the indicators and buttons are updated.
		if(pageListener != null){
			pageListener.onChange(index);
		}
	}
	
	public void refreshAdapters(int alertIndex,int start){
		// pageAdapter is set only once getView has run, so before any page is built this does
		// nothing; after that it notifies each registered page adapter.
		if(pageAdapter != null){
			for(int i : adaptersByPage.keySet()){				
				adaptersByPage.get(i).notifyDataSetChanged();	  
							
			}
		}
	}

	@Override
	public int getCount() {
		// Uses the same rounded-up count as onSwitched: 0 quotes give 0 pages, 40 give 1 and 41
		// give 2.
		if (quotes.size() % pageSize == 0) {
			return quotes.size() / pageSize;
		} else {
			return quotes.size() / pageSize + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return quotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view ;
		if (convertView == null) {
			view = inflater.inflate(R.layout.position_select_view_viewflow, null);
			
		}else {
			view = convertView;
		}
	    // Each call builds a new empty items list and PositionSelectAdapter for this page and
	    // registers it under position, so a recycled view gets a fresh adapter, not the previous
	    // page's data.
	    listHolder = new ListHolder();
		ArrayList<PositionView> items = new ArrayList<PositionView>();
		items.clear();
		pageAdapter= new PositionSelectAdapter(context, R.layout.position_select_view_item, items);
		// The static list field now points at this page's list, and the touch-state listener,
		// adapter and click listener are set on it.
		ListHolder.listView = view.findViewById(R.id.position_select_view_viewflow_list);
		ListHolder.listView.setOnTouchStateListener(this);
		ListHolder.listView.setAdapter(pageAdapter);
		adaptersByPage.put(position,pageAdapter);
		ListHolder.listView.onRefreshComplete();
		
		ListHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView,final View view, int arg2,
					long arg3) {
              // When Position_Select has push data, the first navigation button is relabelled and
              // the title gets layout weight 4.5 before the tap is handled.
              if(Position_Select.hasPushData){
				   navButtons[0].setText(R.string.back);
				   
				   Position_Select.labelParams.weight=4.5f;
				   Position_Select.titleText.setLayoutParams(Position_Select.labelParams);
			   }
				if(clickEnabled){
					final int index=arg2;
					// Row 0 is ignored and row n shows items[n - 1], so list rows are offset by
					// one from the page's item list.
					if(index==0){
						return;
					}
					// Blocks repeat taps. The tab, label and buttons come back after 1500 ms, and
					// Position_Select.clickEnabled comes back 200 ms later, at 1700 ms.
					clickEnabled=false;
					Position_Select.clickEnabled=false;
					
					tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
					   tabLabel.setEnabled(false);
						   navButtons[0].setEnabled(false);
						   navButtons[1].setEnabled(false);
						   settingsButton.setEnabled(false);
					handler.postDelayed(new Runnable() {						
						public void run() {
							try{
								tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
								   
								   tabLabel.setEnabled(true);
								
							}catch(NullPointerException ex){
							}
							  navButtons[0].setEnabled(true);
							  navButtons[1].setEnabled(true);
							  settingsButton.setEnabled(true);
						}
					}, 1500);
					handler.postDelayed(new Runnable() {						
						public void run() {
							Position_Select.clickEnabled=true;
						}
					}, 1700);
					// The targets are static views owned by Position_Select; this adapter only
					// writes into them, and each tap starts with the favorite button hidden.
					codeView=Position_Select.askNoText;
					nameView=Position_Select.quantity1Text;
					timeView=Position_Select.quantity2Text;
					symbolView=Position_Select.quantity3Text;
					detailLayout=Position_Select.yenRatingLayout;
					rateView=Position_Select.yenRatingPriceText;
					rangeView=Position_Select.quantity4Text;
					bidView=Position_Select.quantity5Text;
					askView=Position_Select.quantity6Text;
					extraView=Position_Select.quantity7Text;
					memoView=Position_Select.quantityDateText;
					favoriteButton=Position_Select.quantityInputButton;
					favoriteButton.setVisibility(View.INVISIBLE);
					flagLeftView = Position_Select.curnoImage;
					flagRightView = Position_Select.askBidImage;
					
					try {
						// For EUR/USD, GBP/USD and AUD/USD the yen value is formatted by
						// QuoteFormatter.formatPrice with 3, and a "-" leaves rateView as it was.
						// Every other pair shows the raw string.
						if (items.get(index - 1).curNo.trim().equals("EUR/USD")
								|| items.get(index - 1).curNo.trim().equals("GBP/USD")
								|| items.get(index - 1).curNo.trim().equals("AUD/USD")){
							if (!items.get(index - 1).yen.equals("-")) {
									
									rateView.setText(QuoteFormatter.formatPrice(items.get(index - 1).yen,3));
								
							}
						}else{
							rateView.setText(items.get(index - 1).yen);
						}
						
						codeView.setText(items.get(index - 1).orderNumber);
						nameView.setText(items.get(index - 1).notCompleteSwap) ;
						timeView.setText(items.get(index - 1).notCompleteId);
						symbolView.setText(items.get(index - 1).agreementPrice);
						rangeView.setText(items.get(index - 1).ratingPrice);
						// The sign picks the color. Commas are stripped before parsing, so
						// "-1,250.5" reads as -1250.5 and shows red, while positive values use
						// color -16738048. Zero takes the last branch, which drops the dots and
						// prints the integer, so "0.00" becomes "000", then "0" in black. The next
						// two fields follow the same rule.
						if(Float.parseFloat(items.get(index - 1).ratingIncomeDoubt.replace(",", ""))<0){
							bidView.setText(items.get(index - 1).ratingIncomeDoubt);
							bidView.setTextColor(Color.RED);
						}else if(Float.parseFloat(items.get(index - 1).ratingIncomeDoubt.replace(",", ""))>0){
							bidView.setText(items.get(index - 1).ratingIncomeDoubt);
							bidView.setTextColor(-16738048);
						}else{
							bidView.setText(String.valueOf(Integer.parseInt(items.get(index - 1).ratingIncomeDoubt.replace(".", ""))));
							bidView.setTextColor(Color.BLACK);
						}
						
						if(Float.parseFloat(items.get(index - 1).notCompleteQuantity.replace(",", ""))<0){
							askView.setText(items.get(index - 1).notCompleteQuantity);
							askView.setTextColor(Color.RED);
						}else if(Float.parseFloat(items.get(index - 1).notCompleteQuantity.replace(",", ""))>0){
							askView.setText(items.get(index - 1).notCompleteQuantity);
							askView.setTextColor(-16738048);
						}else{
							askView.setText(String.valueOf(Integer.parseInt(items.get(index - 1).notCompleteQuantity.replace(".", ""))));
							askView.setTextColor(Color.BLACK);
						}
						
						if(Float.parseFloat(items.get(index - 1).deductIncome.replace(",", ""))<0){
							extraView.setText(items.get(index - 1).deductIncome);
							extraView.setTextColor(Color.RED);
						}else if(Float.parseFloat(items.get(index - 1).deductIncome.replace(",", ""))>0){
							extraView.setText(items.get(index - 1).deductIncome);
							extraView.setTextColor(-16738048);
						}else{
							extraView.setText(String.valueOf(Integer.parseInt(items.get(index - 1).deductIncome.replace(".", ""))));
							extraView.setTextColor(Color.BLACK);
						}
						
						// A completeCheckBox of "1" shows the favorite button; any other value
						// hides it.
						if (items.get(index - 1).completeCheckBox.equals("1")) {
							favoriteButton.setVisibility(View.VISIBLE);
						} else {
							favoriteButton.setVisibility(View.INVISIBLE);
						}

						memoView.setText(items.get(index - 1).date );
						// The flag images are looked up by resource name, with the prefixes
						// "sise_select_" and "img_", in the socket client's context.
						flagLeftView.setBackgroundResource(QuoteFormatter.getFlagResourceId(socketClient.getContext(),"sise_select_", items.get(index - 1).curNo));
						flagRightView.setBackgroundResource(DrawableLookup.getIconResId(socketClient.getContext(),"img_", items.get(index - 1).askBid));	
									
						// The overall row index adds the page offset. For example, a tap on row 3
						// of page 2 gives 3 + 2 * 40 = 83, which is stored in
						// information.defaultLabel before intListener.onValue(2).
						int longPressIndex = index + position * pageSize;
						information.defaultLabel = longPressIndex;
						information.intListener.onValue(2);						
						
					} catch (IndexOutOfBoundsException ex) {
					}
					
				}
			}
		});
	
		
		// The page count is recomputed here as in getCount. With 1 to 5 pages it shows that many
		// indicators, the first white and the rest gray, and hides the others; more than 5 leaves
		// them as they were.
		int pageCount=(quotes.size( ) % pageSize==0)?quotes.size( ) / pageSize:(quotes.size( ) % pageSize>0)?quotes.size( ) / pageSize+1:0;
		
		if(pageCount==1){
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setVisibility(View.GONE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
		}else if(pageCount==2){
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setVisibility(View.GONE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
		}else if(pageCount==3){
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setVisibility(View.GONE);
			indicator5.setVisibility(View.GONE);
		}else if(pageCount==4){
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setVisibility(View.GONE);
		}else if(pageCount==5){
			indicator1.setBackgroundResource(R.drawable.img_fling_white);
			indicator1.setVisibility(View.VISIBLE);
			indicator2.setBackgroundResource(R.drawable.img_fling_gray);
			indicator2.setVisibility(View.VISIBLE);
			indicator3.setBackgroundResource(R.drawable.img_fling_gray);
			indicator3.setVisibility(View.VISIBLE);
			indicator4.setBackgroundResource(R.drawable.img_fling_gray);
			indicator4.setVisibility(View.VISIBLE);
			indicator5.setBackgroundResource(R.drawable.img_fling_gray);
			indicator5.setVisibility(View.VISIBLE);
		}
		
		
		
		// Page contents are loaded only while INFORMATION.debugEnabled is true; otherwise this
		// page's items list stays empty.
		if (INFORMATION.debugEnabled) {

			for (int i = 0; i < pageCount; i++) {

					// fill this page's list with its slice of the quotes
					if (position == i) {
						// With pageSize 40, page 0 spans 0..39 and page i spans i*39+i to
						// (i+1)*39+i, that is 40 quotes from i*40. For example, page 2 of 85
						// quotes is 80..119, clamped below to 84. With fewer than 40 quotes the
						// single page is 0..size-1.
						if (quotes.size() <= pageSize-1) {
							 rangeStart = (pageSize-1) * i;
							 rangeEnd = quotes.size() - 1;
						} else if (i == 0) {
							rangeStart = i * (pageSize-1);
							rangeEnd = (i+1) * (pageSize-1);
						} else {
							rangeStart = i * (pageSize-1) + i;
							rangeEnd = (i + 1) * (pageSize-1) + i;
						}

						if (quotes.size() <= rangeEnd) {
							rangeEnd = quotes.size() - 1;
						}
						for (int j = rangeStart; j <= rangeEnd; j++) {
							items.add(quotes.get(j));

						}
						
					}
					// These steps run on each pass of the loop, once per page, for this page's
					// adapter and list.
					pageAdapter.notifyDataSetChanged();
					ListHolder.listView.onRefreshComplete();			
				
				// After 200 ms, initialPage is reset to 0.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (initialPage != 0) {
							initialPage = 0;
						}
					}
				}, 200);
				
				
				// Pulling down clears every registered page adapter and starts a RefreshTask for
				// this adapter.
				ListHolder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if(adaptersByPage != null){
							adaptersByPage.clear();
						}
						
						new RefreshTask(PositionSelectAdapter3.this).execute();
					}

				});
			}
		}
		
		// The indicator block above always paints the first indicator white; onSwitched with
		// currentPage then repaints them for the page actually shown.
		onSwitched(view, currentPage);
	     
		return view;
	}
	/**
	 * Empties the shared static map, which is the one made by the latest constructor.
	 */
	public static void clearAdapters(){
		adaptersByPage.clear();
	}

	@Override
	public void onFlowChanged(int index) {
		// Any flow change sets the ViewFlow's touch state to true.
		viewFlow.setTouchState(true);
	}
	
	@Override
	public void onDone() {

		// Ends the pull-to-refresh state on the list held in ListHolder, which belongs to the page
		// built last.
		ListHolder.listView.onRefreshComplete();
	}
	
	@Override
	public void OnTouchState(boolean flag) {
		// Relays the list's touch state to the listener given to setTouchStateListener; with none
		// set, the state is dropped.
		if(touchStateListener!=null){
			touchStateListener.OnTouchState(flag);
		}
	}
	public void setTouchStateListener(TouchStateListener touchStateListener) {
		this.touchStateListener = touchStateListener;
	}

	ListHolder listHolder;
	
	INFORMATION.ChangeListener pageListener;
	/**
	 * This listener receives onChange(index) at the end of each onSwitched.
	 */
	public void setPageListener(INFORMATION.ChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	

}
