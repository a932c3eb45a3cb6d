/*
 * Pages a flat list of DrawableLookup items ten at a time across a ViewFlow, where each page view
 * holds a pull-to-refresh list, and keeps five page-indicator dots and previous/next buttons in
 * step with the shown page. The constructor registers the adapter as the ViewFlow's switch
 * listener and as the INFORMATION void listener. onSwitched then drives the indicator and button
 * state, and onDone ends a refresh started by the pull gesture. getView slices out the page's
 * items, wires item taps that write the chosen item into the shared INFORMATION object, and posts
 * delayed callbacks through INFORMATION's int listener. currentPage, the static list view and
 * suppressRefresh are shared between these callbacks.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.SocketClient;
import app.model.DrawableLookup;
import app.ui.AppUtils;
import jp.quarotia.gesture.ViewFlow;

/**
 * Implements three listener interfaces, but only onSwitched and onDone carry behavior;
 * onFlowChanged is empty.
 */
public class OrderSelectAdapter2 extends BaseAdapter implements ViewFlow.OnViewSwitchListener, ViewFlow.OnViewFlowChangeListener, INFORMATION.VoidListener
{
	Context context;
	Handler handler;
	INFORMATION information;
	private LayoutInflater inflater; //XMLで定義したレイアウトをViewにするためのwrapper
	OrderSelectAdapter adapter; //各ページのリスト表示用adapter
	ViewFlipper flipper;
	Button headerButton; //ヘッダボタンを受け取るための変数
	TextView titleView; //タイトルテキストビューを受け取るための変数
	/**
	 * After construction this holds the caller's list itself, so the page count follows any later
	 * change the caller makes to it.
	 */
	ArrayList<DrawableLookup> items; //全ページ分のアイテムリスト
	public static class ListHolder //refreshListView表示の為にリストのセット・listView等を扱うための保持クラス
	{
		/**
		 * Static, so every ListHolder shares one field: the list view built by the latest getView
		 * call is the one onDone completes.
		 */
		public static PullToRefreshListView listView;
	}
	ListHolder listHolder;
	/**
	 * A nonzero value makes the next posted refresh callback skip onValue(1) and reset this to
	 * zero.
	 */
	int suppressRefresh = 0;
	SocketClient pagingHelper;
	
	//ページ表示要制御項目の追加
	View pageIndicator1 = null;
	View pageIndicator2 = null;
	View pageIndicator3 = null;
	View pageIndicator4 = null;
	View pageIndicator5 = null;
	Button prevButton;
	Button nextButton;
	ViewFlow viewFlow;
	/**
	 * Last position passed to onSwitched; getView replays it to restore the indicator and button
	 * state.
	 */
	public int currentPage;
	/**
	 * Cleared on an item tap and set again one second later, which drops repeated taps within that
	 * window.
	 */
	boolean clickEnabled = true;
	
	/**
	 * Inclusive bounds into items for the page last built by getView.
	 */
	int pageStart = 0;
	int pageEnd = 0;
	
    /**
     * Weak references to each page view inflated here, so recycleViews can release them without
     * this list keeping them alive.
     */
    ArrayList<WeakReference<View>> recycledViews = new ArrayList<WeakReference<View>>();

	public OrderSelectAdapter2(Context context, INFORMATION information, ViewFlow viewFlow, ViewFlipper flipper, Button headerButton, TextView titleView,
			ArrayList<DrawableLookup> items, int suppressRefresh, SocketClient pagingHelper, View indicatorImage1, View indicatorImage2, View indicatorImage3, View indicatorImage4, View indicatorImage5, Button prevButton, Button nextButton){

		this.pagingHelper = pagingHelper;

		this.context = context;
		this.information = information;
		this.viewFlow = viewFlow;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.flipper = flipper;
		this.headerButton = headerButton;
		this.titleView = titleView;
		this.items = new ArrayList<DrawableLookup>();
		this.items.clear();
		// The new list made above is dropped; the field ends as the caller's list, not a copy.
		this.items = items;
		// Bound to the looper of the constructing thread, which is where the delayed runnables
		// below run and touch views.
		handler = new Handler();
		this.suppressRefresh = suppressRefresh;
		
		//Listenerの登録設定
		viewFlow.setViewFlowOnChageListener(this);
		viewFlow.setOnViewSwitchListener(this);
		
		//Voidメソッドの初期設定
		information.setVoidListener(this);
		
		this.pageIndicator1 = indicatorImage1;
		this.pageIndicator2 = indicatorImage2;
		this.pageIndicator3 = indicatorImage3;
        this.pageIndicator4 = indicatorImage4;
        this.pageIndicator5 = indicatorImage5;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
	}
	
	@Override
	public void onFlowChanged(int position) {
	}

	@Override
	public void onSwitched(View ImageView, int position) {
		// Highlights a dot only for positions 0 to 4; other positions leave the dots as they are
		// but still update currentPage and the buttons.
		if(position == 0){
			//インジケータイメージの白・灰色切り替え
			this.resetIndicators();
			this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
			this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
		}else if(position == 1){
			//インジケータイメージの白・灰色切り替え
			this.resetIndicators();
			this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_white);
			this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);

		}else if(position == 2){
			//インジケータイメージの白・灰色切り替え
			this.resetIndicators();
			this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_white);
			this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);

		}else if(position == 3){
			//インジケータイメージの白・灰色切り替え
			this.resetIndicators();			
			this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
			this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_white);
            this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);

    	}else if(position == 4){
		    //インジケータイメージの白・灰色切り替え
    		this.resetIndicators();
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_white);

        }		
			
		this.currentPage = position;
		// Publishes the page index through the static INFORMATION.sessionCounter as well.
		INFORMATION.sessionCounter = position;
		
		// totalPage ends as the last page index, ceil(size / 10) - 1: for example, 23 items give 3
		// pages and totalPage 2, so next hides at position 2 and prev hides at position 0.
		int totalPage;
		if(items.size() % 10 == 0){
			totalPage = items.size()/10;
		}else if(items.size() % 10 > 0){
			totalPage = (items.size()/10) + 1;
		}else{
			totalPage = 0;
		}
		totalPage--;
		// With a single page both buttons are hidden.
		if(totalPage == 0){
			this.prevButton.setVisibility(View.INVISIBLE);
			this.nextButton.setVisibility(View.INVISIBLE);
		}else{
			if(position == 0){
				this.prevButton.setVisibility(View.INVISIBLE);
				this.nextButton.setVisibility(View.VISIBLE);
			}else if(position == totalPage){
				this.prevButton.setVisibility(View.VISIBLE);
				this.nextButton.setVisibility(View.INVISIBLE);
			}else{
				this.prevButton.setVisibility(View.VISIBLE);
				this.nextButton.setVisibility(View.VISIBLE);
			}		
		}
	}
	
    /**
     * A referent may already be collected and null when it is passed to AppUtils.recycleView; the
     * list is emptied afterwards so views are not handled twice.
     */
    public void recycleViews(){
        if(recycledViews == null) {
            return;
        }
        for(WeakReference<View> viewRef : recycledViews){
            AppUtils.recycleView(viewRef.get());

        }
        recycledViews.clear();
    }
	
	public void resetIndicators()
	{
		// Resource id 0 removes the background, clearing every dot before one is set white.
		this.pageIndicator1.setBackgroundResource(0);
		this.pageIndicator2.setBackgroundResource(0);
		this.pageIndicator3.setBackgroundResource(0);
		this.pageIndicator4.setBackgroundResource(0);
		this.pageIndicator5.setBackgroundResource(0);
	}

	@Override
	public int getCount() {
		 // Number of pages at ten items each, rounded up: 10 items give 1, 11 give 2, and an empty
		 // list gives 0.
		 int cnt = 0;
		 if(items.size() % 10 == 0){
		 	cnt = items.size()/10;
		 }else{
		    cnt = (items.size()/10) + 1;
		 }
		return cnt;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full item list directly by position rather than by page.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public static void noOp(){
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only newly inflated views are added for recycling; a reused convertView that came from
		// here is already listed.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_select_viewflow, null);
            recycledViews.add(new WeakReference<View>(convertView));
		}
		// Assigning through the new holder writes the static listView, replacing the one from any
		// earlier page.
		listHolder = new ListHolder();
		final ArrayList<DrawableLookup> pageItems = new ArrayList<DrawableLookup>();
		pageItems.clear();
		adapter = null;
		//アイテムリストの再利用・上書きと共にlistview・フリッパーアイテムを再セットするべく、ここにてadapterを再生成
		adapter = new OrderSelectAdapter(this.context, R.layout.order_select_item, pageItems);
		
		listHolder.listView = convertView.findViewById(R.id.order_select_viewflow_list);
		listHolder.listView.setAdapter(adapter);
		listHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
				// Taps count only while the flipper shows its first child and the one-second
				// lockout is off.
				if(flipper.getDisplayedChild() == 0 && clickEnabled){
					//選択項目がヘッダーでないことの確認と、シングルタップの際の処理
					if(itemPosition == 0){
						//処理を行わないようにreturnする処理をいれます
						return;
					}else{
					    // Locks out taps until the posted runnable re-enables them 1000 ms later.
					    clickEnabled = false;
					    handler.postDelayed(new Runnable(){
						@Override
						public void run(){
							    clickEnabled = true;
						    }
					    }, 1000);
						
						//選択項目の情報をinformationクラスに格納
						information.visibleFlag = false;
						// onValue(2) is sent only while the socket client reports open.
						if(pagingHelper.isOpen()){
						    information.intListener.onValue(2);
					    }
						// itemPosition counts the list header as 0, so row n of the page is
						// pageItems[n - 1].
						information.topicSubscribed = pageItems.get(itemPosition - 1).topic;
						information.pushToken = pageItems.get(itemPosition - 1).pushToken;
						// Global label from page and row: page 1, row 3 gives 3 + 10 = 13.
						information.defaultLabel = itemPosition + (position * 10);
					}	
				}
			}
		});
		// Recomputes the page count. The block below shows one dot per page up to five and hides
		// the rest; more than five pages leave the dots unchanged.
		int cnt = 0;
		if(items.size() % 10 == 0){
			cnt = items.size()/10;
		}else if(items.size() % 10 > 0){
		    cnt = (items.size()/10) + 1;
		}
		// Same page count as getCount, shared through INFORMATION.
		information.notifyCount = cnt;
		//pageIndicatorの表示の切り替え処理を追加
		if(cnt == 1){
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
		    this.pageIndicator1.setVisibility(View.VISIBLE);
		    this.pageIndicator2.setVisibility(View.GONE);
		    this.pageIndicator3.setVisibility(View.GONE);
		    this.pageIndicator4.setVisibility(View.GONE);
		    this.pageIndicator5.setVisibility(View.GONE);
		}else if(cnt == 2){
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
		    this.pageIndicator1.setVisibility(View.VISIBLE);
		    this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator2.setVisibility(View.VISIBLE);
		    this.pageIndicator3.setVisibility(View.GONE);
		    this.pageIndicator4.setVisibility(View.GONE);
		    this.pageIndicator5.setVisibility(View.GONE);
		}else if(cnt == 3){
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
		    this.pageIndicator1.setVisibility(View.VISIBLE);
		    this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator2.setVisibility(View.VISIBLE);
		    this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator3.setVisibility(View.VISIBLE);
		    this.pageIndicator4.setVisibility(View.GONE);
		    this.pageIndicator5.setVisibility(View.GONE);
		}else if(cnt == 4){
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
		    this.pageIndicator1.setVisibility(View.VISIBLE);
		    this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator2.setVisibility(View.VISIBLE);
		    this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator3.setVisibility(View.VISIBLE);
		    this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator4.setVisibility(View.VISIBLE);
		    this.pageIndicator5.setVisibility(View.GONE);
		}else if(cnt == 5){
		    this.pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
		    this.pageIndicator1.setVisibility(View.VISIBLE);
		    this.pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator2.setVisibility(View.VISIBLE);
		    this.pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator3.setVisibility(View.VISIBLE);
		    this.pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator4.setVisibility(View.VISIBLE);
		    this.pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
		    this.pageIndicator5.setVisibility(View.VISIBLE);
		}
		
		//pageが決まった後に対象ページの変更後のcontentを取得させるためのループ処理
		for(int index=0;index < cnt;index++){
		    // Only the index equal to this view's position fills pageItems; the refresh wiring
		    // after this if runs for every index.
		    if(position == index){
		    	//pageItemsの上書きの前に初期化
		    	pageItems.clear();
		    	//登録項目数から各ページに表示させる項目の範囲indexを取得する処理
		    	if(items.size() <= 9){
		    		// Nine items or fewer fit on the only page, so the range is 0 to size - 1.
		    		pageStart = index * 9;
		    		pageEnd = (items.size() - 1);	    		
		    	}else{
		    		if(index == 0){
		    		    pageStart = index * 9;
		    		    pageEnd = ((index + 1) * 9);
		    		}else{
		    			// Both branches give a ten-item range from 10*index to 10*index + 9; for
		    			// example, index 2 covers 20 to 29.
		    			pageStart = (index*9) + index;
		    			pageEnd = ((index + 1) * 9) + index;
		    		}
		    		
		    		//上記で必要範囲の決定後、必要に応じた補正処理
		    		if(items.size() <= pageEnd){
		    			// Clamps the last page: with 23 items, index 2 ends at 22 instead of 29.
		    			pageEnd = (items.size() - 1);
		    		}
		    	}
		    	//itemsより必要部分のみpageItemsに追加
		    	for(int dataIndex = pageStart;dataIndex <= pageEnd;dataIndex++){
		    		pageItems.add(items.get(dataIndex));
		    	}
			}
		    //listViewにpage選択ごとの新データ反映を追加
			listHolder.listView.onRefreshComplete();
	        // One runnable is posted per loop pass, 200 ms later and in post order. A nonzero
	        // suppressRefresh skips onValue(1) only in the first runnable and is reset there, so
	        // later runnables still send it.
	        handler.postDelayed(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	            	//suppressRefresh = 0ならば、再描写リフレッシュの抑制をしない
	            	if(suppressRefresh == 0){
	            		information.intListener.onValue(1);
	            	}else{
	            		suppressRefresh = 0;
	            	}

	            }
	        }, 200);
			listHolder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				// The pull gesture starts an OrderSelectRefreshTask for this adapter; onDone later
				// completes the refresh.
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					//Do work to refresh the list here.
			    	new OrderSelectRefreshTask(OrderSelectAdapter2.this).execute();
				}
			});		    
	    }
		// Replays the current page's indicator and button state, overriding the white first dot
		// set above when currentPage is not 0.
		this.onSwitched(convertView, currentPage);
		
		return convertView;
	}
	
    @Override
    public void onDone() {
        // Completes the refresh on the static list view, which is the one from the latest getView
        // and not necessarily the page that was pulled.
        listHolder.listView.onRefreshComplete();
    }
}
