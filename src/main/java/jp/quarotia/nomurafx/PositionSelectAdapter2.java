/*
 * Pages a flat list of position items into groups of ten, one pull-to-refresh list per page of a
 * ViewFlow, and turns a row tap into a filled-in detail screen on a ViewFlipper. getView builds
 * each page's list from its slice of items, sets up page-indicator dots and prev/next buttons, and
 * wires tap and pull-to-refresh handlers. onSwitched is both the ViewFlow page-change callback and
 * the last step of every getView call, so indicator, button and currentPage state stay in step
 * with the visible page. Refresh requests go out through INFORMATION's intListener, and onDone
 * (the VoidListener callback) ends the refresh spinner. Several detail views and flags are static
 * fields of Position_Select that this adapter reads and writes.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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

import app.core.SocketClient;
import app.model.DrawableLookup;
import app.model.PositionItem;
import app.model.QuoteFormatter;
import app.ui.DebugLog;
import jp.quarotia.gesture.ViewFlow;

/**
 * Acts as the ViewFlow adapter and as the listener for ViewFlow switches and INFORMATION's void
 * callback; all three are registered in the constructor.
 */
public class PositionSelectAdapter2 extends BaseAdapter implements ViewFlow.OnViewSwitchListener, ViewFlow.OnViewFlowChangeListener, INFORMATION.VoidListener{

	ViewFlow viewFlow;
	ViewFlipper viewFlipper;
    TextView titleText;
    Button[] buttonArray;
    Button rightButton;
    /**
     * The caller's list, not a copy; page slices are read from it on every getView call.
     */
    ArrayList<PositionItem> items;
    private LayoutInflater inflater;
    TabHost tabHost;
    TextView tabLabel;
    Handler handler;
    Context context;
    INFORMATION information;
    /**
     * Starts as the nFlowNode passed in and is reset to 0 by the first delayed getView runnable
     * that finds it nonzero; while nonzero, that runnable skips the onValue(1) call.
     */
    int initialPage = 0;
    View dot0, dot1, dot2, dot3, dot4, dot5, dot6;
    TextView nameText;
    TextView codeText;
    TextView sectorText;
    LinearLayout rowLayout;
    TextView rateText;
    TextView priceText;
    TextView changeText;
    TextView volumeText;
    ImageView siseImage;
    ImageView productImage;
    Button detailButton;
    
    private PageChangeListener pageChangeListener;
    
    /**
     * Static, so every instance shares it; the constructor replaces it with a new empty list.
     */
    public static ArrayList<PositionAdapter> itemAdapters;

    /**
     * Index of the page last reported to onSwitched; getView passes it back to onSwitched after
     * building a page.
     */
    public int currentPage;
    float touchStartX = 0f;
    float touchStartY = 0f;

	Button btnPrev;
	Button btnNext;
	
    /**
     * Stores the views and collaborators, then registers this object on viewFlow and information,
     * so the callbacks can arrive as soon as construction returns.
     */
    public PositionSelectAdapter2(Context context, INFORMATION information, ViewFlow viewFlow, ViewFlipper viewFlipper,
            TextView titleText, ArrayList<PositionItem> items, int nFlowNode, SocketClient client, 
            View dot0, View dot1, View dot2, View dot3, View dot4, View dot5, View dot6, Button btnPrev,
            Button btnNext, Button middleButton, TabHost tabHost, TextView tabLabel, Button[] buttonArray,
            boolean isClickable){
    	mClient = client;
        this.context = context;
        this.information = information;
        this.viewFlow = viewFlow;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.viewFlipper = viewFlipper;
        this.titleText = titleText;
        this.buttonArray = buttonArray;
        this.rightButton = middleButton;
        this.items = new ArrayList<PositionItem>();
        // Overwrites the list created on the previous line, so the adapter reads the caller's list
        // directly.
        this.items = items;
        this.tabHost = tabHost;
        this.tabLabel = tabLabel;
        this.handler = new Handler();
        this.initialPage = nFlowNode;

        this.viewFlow.setViewFlowOnChageListener(this);
        this.viewFlow.setOnViewSwitchListener(this);
        this.information.setVoidListener(this);
        this.dot0 = dot0;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.dot5 = dot5;
        this.dot6 = dot6;

     // 이전 버튼, 다음 버튼
        this.btnPrev = btnPrev;
    	this.btnNext = btnNext;
    	itemAdapters = new ArrayList<PositionAdapter>();
    	// Row taps only open the detail screen while this is true; isClickable sets the starting
    	// value.
    	loadingEnabled = isClickable;
    }

    /**
     * Mode 0 shows nChildSize dots (dot0 white, the rest gray) and hides the others; mode 1 treats
     * nChildSize as the current page index and whitens only that dot. Values outside the handled
     * range change no dot in mode 0, and in mode 1 leave every background cleared.
     */
    private void updateIndicators(int nChildSize, int nUpdate) {
    	if (nUpdate == 0) {
			if (nChildSize == 1) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setVisibility(View.GONE);
	    		this.dot2.setVisibility(View.GONE);
	    		this.dot3.setVisibility(View.GONE);
	    		this.dot4.setVisibility(View.GONE);
	    		this.dot5.setVisibility(View.GONE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 2) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setVisibility(View.GONE);
	    		this.dot3.setVisibility(View.GONE);
	    		this.dot4.setVisibility(View.GONE);
	    		this.dot5.setVisibility(View.GONE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 3) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setVisibility(View.VISIBLE);
	    		this.dot3.setVisibility(View.GONE);
	    		this.dot4.setVisibility(View.GONE);
	    		this.dot5.setVisibility(View.GONE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 4) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setVisibility(View.VISIBLE);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setVisibility(View.VISIBLE);
	    		this.dot4.setVisibility(View.GONE);
	    		this.dot5.setVisibility(View.GONE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 5) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setVisibility(View.VISIBLE);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setVisibility(View.VISIBLE);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setVisibility(View.VISIBLE);
	    		this.dot5.setVisibility(View.GONE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 6) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setVisibility(View.VISIBLE);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setVisibility(View.VISIBLE);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setVisibility(View.VISIBLE);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setVisibility(View.VISIBLE);
	    		this.dot6.setVisibility(View.GONE);
	    	} else if (nChildSize == 7) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot0.setVisibility(View.VISIBLE);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setVisibility(View.VISIBLE);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setVisibility(View.VISIBLE);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setVisibility(View.VISIBLE);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setVisibility(View.VISIBLE);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setVisibility(View.VISIBLE);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setVisibility(View.VISIBLE);
	    	}
    	} else if (nUpdate == 1) {
    		// Clears all seven backgrounds first, so an index outside 0..6 leaves no dot drawn.
    		// Visibility is not touched here; it comes from an earlier mode 0 call.
    		this.dot0.setBackgroundResource(0);
    		this.dot1.setBackgroundResource(0);
    		this.dot2.setBackgroundResource(0);
    		this.dot3.setBackgroundResource(0);
    		this.dot4.setBackgroundResource(0);
    		this.dot5.setBackgroundResource(0);
    		this.dot6.setBackgroundResource(0);
    		
			// Page index plus one picks the dot, e.g. page 3 gives 4, so dot3 turns white and the
			// other six gray.
			if (nChildSize+1 == 1) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 2) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 3) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 4) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 5) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 6) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_white);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_gray);
	    	} else if (nChildSize+1 == 7) {
	    		this.dot0.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot1.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot2.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot3.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot4.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot5.setBackgroundResource(R.drawable.img_fling_gray);
	    		this.dot6.setBackgroundResource(R.drawable.img_fling_white);
	    	}
    	}
    	
	}

	// ViewFlow 가 넘어가는 callback 함수
    @Override
    public void onSwitched(View v, int nPage) {
		// 현재 page index 저장해 둠.
    	updateIndicators(nPage, 1);
		
		this.currentPage = nPage;
		
		if (pageChangeListener != null) {
			pageChangeListener.onPageChanged(currentPage);
		}
		
		// viewflow의 아이템 수에 따라 이전,다음 버튼 세팅
		DebugLog.info("DEV", "[onSwitched] currentPage : " + this.currentPage);
    	
    	// nSize becomes ceil(items / 10) minus one, the last page index: 25 items gives 3 pages,
    	// so nSize is 2. With no items it ends at -1, which makes the nPage == 0 branch apply.
    	int nSize = 0;
    	
    	if (items.size() % 10 == 0) {
    		nSize = items.size() / 10;
    	} else {
    		if (items.size() % 10 > 0) {
    			nSize = items.size() / 10;
    			nSize++;
    		}
    	}
    	nSize--;
    	
    	// One page hides both buttons; on the first page only next shows, on the last only prev,
    	// and in between both show.
    	if (nSize == 0) {
			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		} else if (nPage == 0) {
			btnPrev.setVisibility(View.INVISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		} else if (nPage == nSize) {
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.INVISIBLE);
		} else {
			btnPrev.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.VISIBLE);
		}

    }

    /**
     * One page per ten items, rounded up: 25 items gives 3 pages, 20 gives 2, and an empty list
     * gives 0.
     */
    @Override
    public int getCount() {
        int size = 0;

        if(items.size() % 10 == 0){
            size = items.size() / 10;
        }else{
            size = items.size() / 10 + 1;
        }
        return size;
    }

	SocketClient mClient = null;
	
	public interface PageChangeListener {
		void onPageChanged(int nPage);
	}
	
	public void setPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}
	
    public class ListHolder { 
    	PullToRefreshListView listView = null;
    }

    /**
     * Replaced on every getView call, so onDone always completes the refresh on the list built
     * most recently.
     */
    ListHolder listHolder;
    
    /**
     * Inclusive item range of the page being built; shared fields that each getView call
     * overwrites.
     */
    int strIdx = 0;
    int endIdx = 0;
    boolean loadingEnabled = true;
    public static void clearAdapters() {
    	itemAdapters.clear();
    }

    PositionAdapter listAdapter = null;
    
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if(view == null) view = inflater.inflate(R.layout.position_select_position_viewflow, null);
		
		// A fresh holder and a fresh empty tmpItems list are made on every call, even when the
		// view is reused, so each page list gets its own adapter.
		listHolder = new ListHolder();
		
    	final ArrayList<PositionItem> tmpItems = new ArrayList<PositionItem>();
    	tmpItems.clear();
    	
    	// The adapter wraps tmpItems by reference; the slice is added to tmpItems later in this
    	// method and shown through notifyDataSetChanged.
    	listAdapter = new PositionAdapter(context, R.layout.position_select_position_item, tmpItems);
    	listHolder.listView = view.findViewById(R.id.position_select_position_viewflow_list);
    	listHolder.listView.setAdapter(listAdapter);
    	itemAdapters.add(listAdapter);
    	itemAdapters.clear();
    	
    	// Row positions are offset by one against tmpItems: position 0 does nothing and row pos
    	// reads tmpItems.get(pos-1).
    	listHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
				// When push data is pending, the left button becomes a back button and the title
				// label gets weight 4.5 before any other handling.
				if(Position_Select.hasPushData){
            		buttonArray[0].setText(R.string.back);
            		Position_Select.labelParams.weight = 4.5f;
            		Position_Select.titleText.setLayoutParams(Position_Select.labelParams);
				}
				
				if (loadingEnabled) {
					if (pos == 0) {
						
					} else {
						// Blocks repeat taps, the first tab, the tab label, the left and right
						// buttons and Position_Select.clickEnabled until the delayed runnables
						// below restore them.
						loadingEnabled = false;
						
						tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
						tabLabel.setEnabled(false);
						Position_Select.clickEnabled = false;
						buttonArray[0].setEnabled(false);
						rightButton.setEnabled(false);
						
						// After 1000 ms restores the tab, label, buttons and loadingEnabled; a
						// NullPointerException from the tab lookup is swallowed so the buttons
						// still come back.
						handler.postDelayed(new Runnable(){

							public void run() {
								try{
									tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
									tabLabel.setEnabled(true);
								}catch(NullPointerException e){}
								rightButton.setEnabled(true);
								buttonArray[0].setEnabled(true);
								loadingEnabled = true;
							}
						
						}, 1000);
						
						// Position_Select.clickEnabled is restored 500 ms later than the rest.
						handler.postDelayed(new Runnable(){

							@Override
							public void run() {
								Position_Select.clickEnabled = true;
							}
							
						}, 1500);
						
						// The detail views belong to Position_Select; this handler fills them and
						// hides the detail button until the payment check below decides.
						nameText = Position_Select.positionQuantity1Text;
				        codeText = Position_Select.positionQuantity2Text;
				        sectorText = Position_Select.positionQuantity3Text;
				        rowLayout = Position_Select.positionYenRatingLayout;
				        rateText = Position_Select.positionYenRatingPriceText;
				        priceText = Position_Select.positionQuantity4Text;
				        changeText = Position_Select.positionQuantity5Text;
				        volumeText = Position_Select.positionQuantity6Text;
				        detailButton = Position_Select.positionQuantityInputButton;
				        detailButton.setVisibility(View.INVISIBLE);
				        
				        siseImage = Position_Select.positionCurnoImage;
				        productImage = Position_Select.positionAskBidImage;
				        
				        nameText.setText(tmpItems.get(pos-1).totalQuantity);
				        codeText.setText(tmpItems.get(pos-1).averagePrice);
				        sectorText.setText(tmpItems.get(pos-1).averageIncome);
				        
				        // Sign is read after removing commas: negative text is red, positive text
				        // is green (0,153,0), e.g. "-1,200" parses as -1200 and shows red.
				        if(Float.parseFloat(tmpItems.get(pos-1).average.replace(",", "")) < 0) {
							priceText.setText(tmpItems.get(pos-1).average);
							priceText.setTextColor(Color.RED);
				        } else if (Float.parseFloat(tmpItems.get(pos-1).average.replace(",", "")) > 0){
							priceText.setText(tmpItems.get(pos-1).average);
							priceText.setTextColor(Color.rgb(0, 153, 0));
				        } else {
							// For zero, dots are stripped and the result parsed as an integer, so
							// "0.00" becomes "000" and is shown as "0" in black.
							priceText.setText(String.valueOf(Integer.parseInt(tmpItems.get(pos-1).average.replace(".", ""))));
							priceText.setTextColor(Color.BLACK);
				        }
				        
				        // A "-" value is shown as is; anything else goes through
				        // QuoteFormatter.formatPrice with 3 as its second argument.
				        if (!tmpItems.get(pos-1).yenAverage.equals("-")) {
				        	rateText.setText(QuoteFormatter.formatPrice(tmpItems.get(pos-1).yenAverage, 3));
						} else {
							rateText.setText(tmpItems.get(pos-1).yenAverage);
						}
				        
				        // Same sign-based colouring and zero handling as the average field above.
				        if(Float.parseFloat(tmpItems.get(pos-1).swap.replace(",", "")) < 0) {
				        	changeText.setText(tmpItems.get(pos-1).swap);
							changeText.setTextColor(Color.RED);
				        } else if (Float.parseFloat(tmpItems.get(pos-1).swap.replace(",", "")) > 0){
				        	changeText.setText(tmpItems.get(pos-1).swap);
				        	changeText.setTextColor(Color.rgb(0, 153, 0));
				        } else {
				        	changeText.setText(String.valueOf(Integer.parseInt(tmpItems.get(pos-1).swap.replace(".", ""))));
				        	changeText.setTextColor(Color.BLACK);
				        }
				        
				        if(Float.parseFloat(tmpItems.get(pos-1).deduct.replace(",", "")) < 0) {
				        	volumeText.setText(tmpItems.get(pos-1).deduct);
							volumeText.setTextColor(Color.RED);
				        } else if (Float.parseFloat(tmpItems.get(pos-1).deduct.replace(",", "")) > 0){
				        	volumeText.setText(tmpItems.get(pos-1).deduct);
				        	volumeText.setTextColor(Color.rgb(0, 153, 0));
				        } else {
				        	volumeText.setText(String.valueOf(Integer.parseInt(tmpItems.get(pos-1).deduct.replace(".", ""))));
				        	volumeText.setTextColor(Color.BLACK);
				        }
						
						// Both icons are resolved by prefix plus item code through the socket
						// client's context.
						siseImage.setBackgroundResource(
								QuoteFormatter.getFlagResourceId(mClient.getContext(), "sise_select_", tmpItems.get(pos-1).currencyPairCode));
				        productImage.setBackgroundResource(
				        		DrawableLookup.getIconResId(mClient.getContext(), "img_", tmpItems.get(pos-1).askBidCode));
				        
				        // The detail button shows only when payment is exactly "1".
				        if (tmpItems.get(pos-1).payment.equals("1")) {
				        	detailButton.setVisibility(View.VISIBLE);
				        } else {
				        	detailButton.setVisibility(View.INVISIBLE);
				        }

				        // Records the tapped row as page times ten plus row position: page 2, row
				        // 3 gives 23.
				        information.defaultLabel = (10*position)+pos;
				        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_right));
				        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_left));
				        // Slides to child 2 of the flipper, the detail screen, and shows the left
				        // button.
				        viewFlipper.setDisplayedChild(2);
				        buttonArray[0].setVisibility(View.VISIBLE);
				        titleText.setText(R.string.position_information);
					}
				}
			}
    	});
    	
    	int size = 0;
    	
    	if(items.size() % 10 == 0){
    		size = items.size() / 10;
    	}else{
    		size = items.size() / 10 + 1;
    	}
    	
    	// INFORMATION gets the page count, computed the same way as getCount.
    	information.notifyCount = size;
    	
    	updateIndicators(size, 0);
    	
    	// Only the pass where i equals position fills tmpItems; the notify, refresh-complete,
    	// delayed runnable and refresh listener below run on every pass, once per page.
    	for(int i = 0; i < size; i++){
    		if(position == i){
    			// With nine or fewer items there is one page, so strIdx is 0 and the page holds
    			// every item.
    			if(items.size() <= 9){
    				strIdx = 9 * i;
    				endIdx = items.size() - 1;
    			}else{
    				// Page 0 takes items 0..9 inclusive, ten items.
    				if(i == 0){
    					strIdx = 9 * i;
        				endIdx = 9 * (i + 1);
    				}else{
    					// 9*i + i is 10*i, so page i covers 10*i..10*i+9; page 2 of 25 items
    					// starts at 20 and would end at 29.
    					strIdx = 9 * i + i;
    					endIdx = 9 * (i + 1) + i;
    				}
    			}
    			// Clamps the end to the last item: in the 25-item example endIdx drops from 29 to
    			// 24, so page 2 holds 5 items.
    			if(items.size() <= endIdx) {
    				endIdx = items.size() - 1;
    			}
    			for(int j = strIdx; j <= endIdx; j++){
		        	tmpItems.add(items.get(j));
		        }
    		}
    		
    		listAdapter.notifyDataSetChanged();
    		listHolder.listView.onRefreshComplete();
    		
    		// After 200 ms asks INFORMATION for a load with onValue(1), unless initialPage is
    		// nonzero, in which case that runnable only resets it to 0 and later ones make the
    		// call.
    		handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					if (initialPage == 0) {
						information.intListener.onValue(1);
					} else {
						initialPage = 0;
					}
				}
    			
    		}, 200);
    		
    		// Pull-to-refresh requests a reload with onValue(0) from a background thread, and only
    		// while the socket client reports open; the spinner stays until onDone runs.
    		listHolder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
					new AsyncTask<Void, Void, String[]>(){
						
						@Override
						protected String[] doInBackground(Void... cParams) {
							if(mClient.isOpen()) {
								information.intListener.onValue(0);
							}
							
							return null;
						}
						
					}.execute();
					
				}
				
			});
        }
    	
		// Resyncs indicators, prev/next buttons and the page listener with the stored page after
		// every build, because updateIndicators(size, 0) above resets the white dot to dot0.
		onSwitched(view, currentPage);
        
        return view;
	}

	/**
	 * Indexes the full item list, not a page slice, even though getCount counts pages.
	 */
	@Override
	public Object getItem(int arg0) {
		return items.get(arg0);
	}

	/**
	 * The page position doubles as its id.
	 */
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public void onFlowChanged(int which) {
	}

	/**
	 * Ends the pull-to-refresh state of the list held by the last getView call.
	 */
	@Override
	public void onDone() {
		listHolder.listView.onRefreshComplete();
	}
    
}
