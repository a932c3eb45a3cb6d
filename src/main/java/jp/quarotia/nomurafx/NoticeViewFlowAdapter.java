/*
 * Pages a notice list ten items per page inside a ViewFlow. getView builds a pull-to-refresh list
 * for each page, and five page indicators and the previous/next buttons follow the shown page. The
 * constructor registers the adapter as the ViewFlow's switch and change listener and as the
 * INFORMATION object's void listener. So onSwitched runs on page changes, and onDone ends a pull
 * refresh. Row taps and refreshes write into the shared INFORMATION object and pass codes 0, 1 or
 * 2 to its int listener, 0 and 2 only while the SocketClient is open.
 */
package jp.quarotia.nomurafx;

import android.app.ActivityGroup;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.SocketClient;
import app.model.NoticeItem2;
import app.ui.AppUtils;
import jp.quarotia.gesture.ViewFlow;

public class NoticeViewFlowAdapter extends BaseAdapter implements ViewFlow.OnViewSwitchListener,ViewFlow.OnViewFlowChangeListener,INFORMATION.VoidListener
{

    /**
     * Socket client whose isOpen result gates the codes sent to info.intListener on a row tap and
     * in NoticeRefreshTask.
     */
    SocketClient checker;
    /**
     * The inflator.
     */
    private LayoutInflater inflater;

    /**
     * The class viewFlow.
     */
    ViewFlow viewFlow;
    /**
     * The info
     */
    INFORMATION info;
    /**
     * The context.
     */
    Context context;
    /**
     * The notices.
     */
    ArrayList<NoticeItem2> notices = null;
    /**
     * The skipRefresh
     */
    int skipRefresh = 0;

    /**
     * The 1つ目指標.
     */
    View indicator0 = null;

    /**
     * The 2つ目指標.
     */
    View indicator1 = null;

    /**
     * The 3つ目指標.
     */
    View indicator2 = null;

    /**
     * The 4つ目指標.
     */
    View indicator3 = null;

    /**
     * The 5つ目指標.
     */
    View indicator4 = null;

    /**
     * Cleared on a row tap and restored 1000 ms later, so further taps within that second are
     * ignored.
     */
    boolean clickEnabled = true;

    /**
     * Inclusive bounds into notices of the page getView filled last; see the slice math in
     * getView.
     */
    int startIndex = 0;

    int endIndex = 0;

    /**
     * Row adapter created by the most recent getView; each page build makes a new one.
     */
    CustomerNoticeAdapter listAdapter = null;

    /**
     * Page index last passed to onSwitched; getView re-applies it after building a page.
     */
    public int currentPage;

    /**
     * Weakly held page views inflated by getView, later handed to AppUtils.recycleView by
     * recycleViews.
     */
    ArrayList<WeakReference<View>> createdViews = new ArrayList<WeakReference<View>>();


    TextView headerView;
    TextView footerView;
    Button prevButton;
    Button nextButton;
    Button tabButton;
    /**
     * Main-thread handler for the delayed click unlock, the badge hiding and the post-build
     * refresh check.
     */
    Handler handler;
    TabHost tabHost;
    ActivityGroup parentGroup;

    ImageView imageView;

    /**
     * Holds the pull-to-refresh list found in a page view.
     */
    public static class ViewHolder
    {
        PullToRefreshListView listView;

    }

    /**
     * Stores the views and shared state, then registers this adapter on the ViewFlow and on
     * information. ViewFlow page switches thus reach onSwitched, and information's void callback
     * reaches onDone. It also replaces the static itemAdapters list, so each new adapter resets
     * the list shared by all instances.
     */
    public NoticeViewFlowAdapter(Context c, INFORMATION information, ViewFlow v, ArrayList<NoticeItem2> list, int s,
                                 SocketClient checker, View ind0, View ind1, View ind2, View ind3, View ind4,
                                 Button prev, Button next, Button tab, TabHost host, TextView header, TextView footer,
                                 ActivityGroup parent,ImageView image)

    {
        this.checker=checker;
        context = c;
        info = information;
        viewFlow = v;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayList<NoticeItem2> arrayItems = new ArrayList<NoticeItem2>();
        notices = list;
        tabButton = tab;
        tabHost = host;
        headerView = header;
        footerView = footer;
        handler = new Handler();
        skipRefresh = s;
        viewFlow.setViewFlowOnChageListener(this);
        viewFlow.setOnViewSwitchListener(this);
        info.setVoidListener(this);
         indicator0 = ind0;
         indicator1 =ind1;
         indicator2 = ind2;
         indicator3 = ind3;
         indicator4 = ind4;
        prevButton = prev;
        nextButton =next;
        parentGroup = parent;
        imageView=image;
        itemAdapters = new ArrayList<CustomerNoticeAdapter>();
    }


    /**
     * Clears all five indicator backgrounds, then makes the one at position white and the others
     * gray; a position above 4 leaves all five cleared.
     */
    @Override
    public void onSwitched(View view, int position)
    {
        indicator0.setBackgroundResource(0);
        indicator1.setBackgroundResource(0);
        indicator2.setBackgroundResource(0);
        indicator3.setBackgroundResource(0);
        indicator4.setBackgroundResource(0);

        if (position == 0)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator4.setBackgroundResource(R.drawable.img_fling_gray);

        }
        else if (position == 1)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setBackgroundResource(R.drawable.img_fling_white);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator4.setBackgroundResource(R.drawable.img_fling_gray);

        }
        else if (position == 2)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setBackgroundResource(R.drawable.img_fling_white);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator4.setBackgroundResource(R.drawable.img_fling_gray);
        }
        else if (position == 3)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setBackgroundResource(R.drawable.img_fling_white);
            indicator4.setBackgroundResource(R.drawable.img_fling_gray);
        }
        else if (position == 4)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator4.setBackgroundResource(R.drawable.img_fling_white);

        }
        // Set before the listener runs, so a listener reading currentPage sees the new page.
        currentPage = position;

        if(pageChangeListener!=null){
            pageChangeListener.onPageChanged(position);
        }

        // maxPages ends as the last page index, ceil(size / 10) - 1: 23 notices give 3 pages and
        // maxPages 2.
        int maxPages = 0;
        if (notices.size() % 10 == 0)
        {
            maxPages = notices.size() / 10;
        }
        else if (notices.size() % 10 > 0)
        {
            maxPages = notices.size() / 10 + 1;
        }
        maxPages = maxPages - 1;

        // 前後ボタンの表示切替
        if (maxPages == 0)

        {
            // Single page: no navigation either way.
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
        else if (position == 0)
        {
            // First of several pages: only next is shown.
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
        else if (position == maxPages)

        {
            // Last page: only previous is shown; with 23 notices, position 2 lands here.
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Middle page: both buttons are shown.
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Hands each tracked view to AppUtils.recycleView and then forgets them all; a reference whose
     * view was collected yields null from get().
     */
    public void recycleViews()
    {
        if(createdViews==null)return;
        for(WeakReference<View> wView:createdViews){
            AppUtils.recycleView(wView.get());
        }
        createdViews.clear();
    }

    /**
     * Static, so shared by every adapter instance; each constructor call replaces it and
     * clearAdapters empties it.
     */
    public  static  ArrayList<CustomerNoticeAdapter> itemAdapters;
    /**
     * Number of pages of ten: 20 notices give 2, 21 give 3, and an empty list gives 0.
     */
    @Override
    public int getCount()
    {
        if (notices.size() % 10 == 0){
            return (notices.size() / 10);
        }else{
            return notices.size() / 10 + 1;
        }
    }
    /**
     * Holder of the page built by the most recent getView; onDone falls back to its list when no
     * pull refresh is pending.
     */
    ViewHolder holder ;
    /**
     * Builds page position: inflates or reuses the view and fills a fresh row adapter with that
     * page's slice of notices. It wires row taps and pull refresh, sets indicator visibility for
     * the page count, and finally re-syncs indicators and buttons to currentPage.
     */
    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup)
    {
        if(contentView == null){
            contentView =inflater.inflate(R.layout.notice_customer_notice_viewflow, null);
            // Only newly inflated views are tracked, so a reused view is not added twice.
            createdViews.add(new WeakReference<View>(contentView));
        }


        holder = new ViewHolder();
        // Per-call list captured by the tap listener, so taps read the rows of this page rather
        // than of the last page built.
        final ArrayList<NoticeItem2> items = new ArrayList<NoticeItem2>();

        items.clear();
        listAdapter = new CustomerNoticeAdapter(context, R.layout.notice_customer_notice_item, items);

        holder.listView = contentView.findViewById(R.id.notice_customer_notice_viewflow_list);
        holder.listView.setAdapter(listAdapter);

        itemAdapters.add(listAdapter);
        itemAdapters.clear();

        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, final int itemPosition, long id)
            {
                if (clickEnabled)
                {
                    // Row 0 is ignored; data rows start at 1, so a tapped row maps to
                    // items.get(itemPosition - 1).
                    if (itemPosition == 0)
                    {
                        return;
                    }
                    // 連発クリック防止
                    clickEnabled = false;
                    // Disables tabs 0 and 2, the header, the footer and the tab button until the
                    // 1000 ms unlock below.
                    tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
                    tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
                    headerView.setEnabled(false);
                    footerView.setEnabled(false);
                    tabButton.setEnabled(false);

                    info.visibleFlag = false;

                    // 未読の場合、未読件数を減らす
                    if (!items.get(itemPosition - 1).readFlag.equals("1")){
                        // Any readFlag other than "1" counts as unread, so the shared unread count
                        // drops by one.
                        info.setCustomerNoticeNotReadCount(info.getCustomerNoticeNotReadCount() - 1);
                    }
                    // The badge is hidden only when no new login notice is pending and the unread
                    // count is 0; the hide is posted to the handler and any exception from it is
                    // swallowed.
                    if(!info.hasNewLoginNotice() && (info.getCustomerNoticeNotReadCount()== 0 )){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(parentGroup instanceof Notice){
                                    try {
                                        ((Notice)parentGroup).menuBadge.setVisibility(View.INVISIBLE);
                                    }catch(Exception e){

                                    }
                                }
                            }
                        });
                    }
                    // 1秒後、ボタン連発クリック可に設定する
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Undoes every lock set before the tap was handled, including
                            // info.visibleFlag.
                            clickEnabled = true;
                            tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
                            tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
                            headerView.setEnabled(true);
                            footerView.setEnabled(true);
                            tabButton.setEnabled(true);

                            info.visibleFlag = true;
                        }
                    }, 1000);

                    if (checker.isOpen())
                    {
                        // Code 2 is sent only while the socket is open, and before the customer
                        // fields below are written.
                        info.intListener.onValue(2);
                    }

                    /**
                     * お客様を選択し、
                     */
                    info.customerNo = items.get(itemPosition - 1).customerNo;
                    // Copy the tapped row's customer identity into the shared info.
                    info.customerCode = items.get(itemPosition - 1).customerCode;
                    info.accountType = items.get(itemPosition - 1).accountType;
                    info.customerName = items.get(itemPosition - 1).customerName;
                    // Global row number: page index times 10 plus the 1-based row, e.g. the third
                    // row on page 1 gives 13.
                    info.defaultLabel = itemPosition + position * 10;



                }

            }
        });

        // Same page count as getCount, also stored in info.notifyCount.
        int size = 0;
        if (notices.size() % 10 == 0)
        {
            size = notices.size() / 10;
        }
        else
        {
            size = notices.size() / 10 + 1;
        }

        info.notifyCount = size;

        /**
         * 初理指標の表示
         */
        if (size == 1)
        {
            // One indicator per page, the first white and the rest gray; with 0 pages or more than
            // 5, no branch runs and the indicators keep their previous state.
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator0.setVisibility(View.VISIBLE);
            indicator1.setVisibility(View.GONE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
        }
        else if (size == 2)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator0.setVisibility(View.VISIBLE);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setVisibility(View.GONE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);
        }
        else if (size == 3)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator0.setVisibility(View.VISIBLE);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setVisibility(View.VISIBLE);
            indicator3.setVisibility(View.GONE);
            indicator4.setVisibility(View.GONE);

        }
        else if (size == 4)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator0.setVisibility(View.VISIBLE);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setVisibility(View.VISIBLE);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setVisibility(View.VISIBLE);
            indicator4.setVisibility(View.GONE);
        }
        else if (size == 5)
        {
            indicator0.setBackgroundResource(R.drawable.img_fling_white);
            indicator0.setVisibility(View.VISIBLE);
            indicator1.setBackgroundResource(R.drawable.img_fling_gray);
            indicator1.setVisibility(View.VISIBLE);
            indicator2.setBackgroundResource(R.drawable.img_fling_gray);
            indicator2.setVisibility(View.VISIBLE);
            indicator3.setBackgroundResource(R.drawable.img_fling_gray);
            indicator3.setVisibility(View.VISIBLE);
            indicator4.setBackgroundResource(R.drawable.img_fling_gray);
            indicator4.setVisibility(View.VISIBLE);

        }

        // Visits every page index but fills rows only when i equals position; the steps after that
        // if run on every iteration.
        for (int i = 0; i < size; i++)
        {
            if (position == i)
            {
                // Nine or fewer notices make a single page holding all of them.
                if (notices.size() <= 9)
                {
                    startIndex = i * 9;
                    endIndex = notices.size() - 1;
                }
                else if (i == 0)
                {
                    // Page 0 spans indices 0 to 9 inclusive.
                    startIndex = i * 9;
                    endIndex = (i + 1) * 9;
                }
                else
                {
                    // Page i spans i*10 to i*10+9; e.g. page 2 covers 20 to 29.
                    startIndex = i * 9 + i;
                    endIndex = (i + 1) * 9 + i;
                }

                // Clamp the end to the last notice: with 23 notices, page 2 becomes 20 to 22.
                if (notices.size() <= endIndex)
                {
                    endIndex = notices.size() - 1;
                }

                for (int k = startIndex; k <= endIndex; k++)
                {
                    items.add(notices.get(k));
                }
            }

            // Shows the rows added above and ends any refresh animation on this list.
            listAdapter.notifyDataSetChanged();

            holder.listView.onRefreshComplete();

            // 200 ms later, sends code 1 unless skipRefresh is set, in which case that check is
            // consumed and skipRefresh is reset to 0; this send is not gated by the socket check.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (skipRefresh == 0)
                    {
                        info.intListener.onValue(1);
                    }
                    else
                    {
                        skipRefresh = 0;
                    }
                }
            }, 200);

            // Keeps the pulled view so onDone can complete it, then starts NoticeRefreshTask.
            holder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
            {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView)
                {
                     refreshingView = refreshView;
                     new NoticeRefreshTask(NoticeViewFlowAdapter.this).execute();
                }
            });
        }

        
        // Re-applies indicators and buttons for currentPage rather than for the page just built.
        this.onSwitched(contentView, currentPage);

        return contentView;

    }

  
    /**
     * Empties the static list shared by all instances.
     */
    public static void clearAdapters()
    {
    	itemAdapters.clear();

    }

    /**
     * No action on flow changes; page updates arrive through onSwitched.
     */
    @Override
    public void onFlowChanged(int position) {

    }

    /**
     * Pull-to-refresh view set by the latest onRefresh and cleared by onDone.
     */
    private PullToRefreshBase<ListView> refreshingView;

    /**
     * Called back through information: completes the pending pull refresh if there is one,
     * otherwise the list of the last page built.
     */
    @Override
    public void onDone()
    {
        if (refreshingView != null)
        {
            refreshingView.onRefreshComplete();
            refreshingView = null;
        }
        else
        {
            holder.listView.onRefreshComplete();
        }
    }

    /**
     * Indexes the full notice list directly, not a page.
     */
    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }


    /**
     * Uses the position itself as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Optional listener told of each page switch after currentPage is updated.
     */
    private PageChangeListener pageChangeListener;

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public interface PageChangeListener{
        public void onPageChanged(int position);
    }
}
