/*
 * Pages a list of agreement items ten at a time inside a ViewFlow, showing each page as a
 * pull-to-refresh list backed by its own AgreementSelectAdapter. getView copies the page's slice
 * of the shared items into that adapter's list, sets the page-dot indicators and publishes the
 * page count through host.notifyCount. onSwitched, registered with the ViewFlow and also called at
 * the end of getView, highlights the current dot and places the prev/next buttons from that count.
 * Tapping a row flips the ViewFlipper to its detail page and fills the detail fields.
 * Pull-to-refresh calls host.intListener.onValue(0) on a background task, and onDone, registered
 * with the host as its VoidListener, ends the refresh on the latest page's list.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.SocketClient;
import app.model.AgreementItem;
import app.model.DrawableLookup;
import app.model.QuoteFormatter;
import app.ui.AppUtils;
import jp.quarotia.gesture.ViewFlow;

public class AgreementSelectPagerAdapter extends BaseAdapter implements
        ViewFlow.OnViewSwitchListener, ViewFlow.OnViewFlowChangeListener, INFORMATION.VoidListener {

    /**
     * Wraps the pull-to-refresh list of the page being built; getView replaces the holder field on
     * every call.
     */
    public static class ListHolder {
        PullToRefreshListView listView = null;
    }

    ViewFlow viewFlow = null;

    /**
     * Index of the page last passed to onSwitched; getView passes it back to onSwitched so the
     * highlighted dot and the buttons follow the page being shown.
     */
    public int currentPage;
    ViewFlipper pages;
    Button backButton;
    Button toolbarButton;
    TextView titleText;
    TextView detailField1;
    TextView detailField2;
    TextView detailField3;
    TextView detailField4;
    TextView detailField5;
    TextView detailField6;
    TextView detailField7;
    TextView detailField8;
    TextView detailField9;
    ImageView detailImage1 = null;
    ImageView detailImage2 = null;
    ArrayList<AgreementItem> items = null;
    /**
     * Set by the constructor and read and reset by the delayed runnables that getView posts.
     */
    int startIndex = 0;
    ListHolder holder;
    View pageIndicator1 = null;
    View pageIndicator2 = null;
    View pageIndicator3 = null;
    View pageIndicator4 = null;
    View pageIndicator5 = null;

    private LayoutInflater inflater;
    INFORMATION host;
    Handler handler;
    /**
     * Guards row taps: a tap clears it and a runnable sets it again after 1000 ms, so any further
     * tap within that second is ignored.
     */
    boolean clickEnabled = true;
    Context context;
    int capacity;
    SocketClient dataStore;
    /**
     * Static, so it is shared by every instance; each constructor call replaces it with a new
     * empty list, and every getView call appends the page adapter it creates.
     */
    public static ArrayList<AgreementSelectAdapter> activeAdapters;
    int pageStart = 0;
    int pageEnd = 0;
    Button prevButton;
    Button nextButton;
    AgreementSelectAdapter adapter = null;
    /**
     * Pages inflated by getView, held weakly so they can still be collected; recycleViews walks
     * this list and then empties it.
     */
    ArrayList<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

    public AgreementSelectPagerAdapter(Context context, int capacity, INFORMATION host,
            ViewFlow viewFlow, ViewFlipper pages, Button backButton, Button toolbarButton,
            TextView titleText, TextView detailField1, TextView detailField2,
            TextView detailField3, TextView detailField4, TextView detailField5,
            TextView detailField6, TextView detailField7, TextView detailField8,
            TextView detailField9, ImageView detailImage1, ImageView detailImage2,
            ArrayList<AgreementItem> items, int startIndex, SocketClient dataStore,
            View pageIndicator1, View pageIndicator2, View pageIndicator3, View pageIndicator4,
            View pageIndicator5, Button prevButton, Button nextButton) {
        super();
        this.dataStore = dataStore;
        this.context = context;
        this.capacity = capacity;
        this.host = host;
        this.viewFlow = viewFlow;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pages = pages;
        this.backButton = backButton;
        this.toolbarButton = toolbarButton;
        this.titleText = titleText;
        this.detailField1 = detailField1;
        this.detailField2 = detailField2;
        this.detailField3 = detailField3;

        this.detailField4 = detailField4;
        this.detailField5 = detailField5;
        this.detailField6 = detailField6;
        this.detailField7 = detailField7;
        this.detailField8 = detailField8;
        this.detailField9 = detailField9;

        this.detailImage1 = detailImage1;
        // Both detail images start with no background; the row click sets them later.
        this.detailImage1.setBackgroundResource(0);
        this.detailImage2 = detailImage2;
        this.detailImage2.setBackgroundResource(0);
        this.items = new ArrayList<AgreementItem>();
        this.items.clear();
        // The list built just above is dropped, and items refers to the caller's list, which
        // getCount and getView read directly.
        this.items = items;
        handler = new Handler();
        this.startIndex = startIndex;
        // Registers this object with the ViewFlow and the host, so onSwitched, onFlowChanged
        // and onDone are called back here.
        this.viewFlow.setViewFlowOnChageListener(this);
        this.viewFlow.setOnViewSwitchListener(this);
        this.host.setVoidListener(this);
        this.pageIndicator1 = pageIndicator1;
        this.pageIndicator2 = pageIndicator2;
        this.pageIndicator3 = pageIndicator3;
        this.pageIndicator4 = pageIndicator4;
        this.pageIndicator5 = pageIndicator5;
        this.prevButton = prevButton;
        this.nextButton = nextButton;
        activeAdapters = new ArrayList<AgreementSelectAdapter>();
    }

    @Override
    public void onSwitched(View view, int position) {

        // All five dots are cleared first, so a position outside 0 to 4 leaves every dot without a
        // background.
        pageIndicator1.setBackgroundResource(0);
        pageIndicator2.setBackgroundResource(0);
        pageIndicator3.setBackgroundResource(0);
        pageIndicator4.setBackgroundResource(0);
        pageIndicator5.setBackgroundResource(0);

        if (position == 0) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
        } else if (position == 1) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
        } else if (position == 2) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
        } else if (position == 3) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
        } else if (position == 4) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_white);
        }

        currentPage = position;

        // The page index is also written to the static INFORMATION.sessionCounter, which other
        // code can read.
        INFORMATION.sessionCounter = position;

        int index = position;

        int notifyCount = 0;

        notifyCount = host.notifyCount;

        int listSize = 0;

        // listSize is the index of the last page. With host.notifyCount 3 it is 2, so index 0
        // hides prev, index 2 hides next and index 1 shows both; a single page gives 0 and hides
        // both.
        listSize = notifyCount - 1;

        // hide the previous/next buttons on the first and last page
        if (listSize == 0) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else if (index == 0) {
            prevButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (index == listSize) {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Hands each recorded page to AppUtils.recycleView and then forgets them all; ref.get() yields
     * null for any page already collected.
     */
    public void recycleViews() {
        if (viewRefs == null)
            return;
        for (WeakReference<View> ref : viewRefs) {
            AppUtils.recycleView(ref.get());
        }
        viewRefs.clear();
    }

    @Override
    public int getCount() {

        // The page count is the ceiling of items.size() / 10: 20 items give 2 pages, 23 items give
        // 3, and an empty list gives 0.
        if (items.size() % 10 == 0) {
            return items.size() / 10;
        } else {
            return (items.size() / 10) + 1;
        }
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Only newly inflated pages are recorded in viewRefs for recycleViews.
        if (view == null) {
            view = inflater.inflate(R.layout.agreement_select_viewflow, null);
            viewRefs.add(new WeakReference<View>(view));
        }

        // Each call builds a fresh holder, item list and adapter for the page. The holder and
        // adapter fields then point at the latest page, and onDone relies on that.
        holder = new ListHolder();

        // Declared final so the click listener below can read it. The slice loop further down
        // fills it after the listener is attached, and a tap reads whatever the list holds at that
        // moment.
        final ArrayList<AgreementItem> agreementItems = new ArrayList<AgreementItem>();

        agreementItems.clear();

        adapter = new AgreementSelectAdapter(context, R.layout.agreement_select_item, agreementItems);

        holder.listView = view.findViewById(R.id.agreement_select_viewflow_list);
        holder.listView.setAdapter(adapter);
        activeAdapters.add(adapter);

        holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                if (clickEnabled) {
                    // Position 0 is skipped, and the other positions map to agreementItems index
                    // position - 1, so a tap on list position 3 shows the item at index 2.
                    if (position == 0) {
                        return;
                    }
                    clickEnabled = false;

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEnabled = true;
                        }
                    }, 1000);

                    // The tap only acts while the ViewFlipper shows child 0; once child 1, the
                    // detail page, is shown, further taps do nothing here.
                    if (pages.getDisplayedChild() == 0) {

                        detailImage1.setBackgroundResource(0);
                        detailImage2.setBackgroundResource(0);
                        pages.setInAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.slide_in_right));
                        pages.setOutAnimation(AnimationUtils.loadAnimation(context,
                                R.anim.slide_out_left));
                        pages.setDisplayedChild(1);
                        // The back button stays disabled until the runnable below sets it enabled
                        // 1000 ms later, so it cannot be pressed during the detail page's first
                        // second.
                        backButton.setEnabled(false);
                        toolbarButton.setVisibility(View.INVISIBLE);
                        titleText.setText(R.string.agreement_information);
                        boolean fragmentVisible = INFORMATION.fragmentVisible;

                        detailField1.setText(agreementItems.get(position - 1).titleText);
                        detailField2.setText(agreementItems.get(position - 1).askBidText);
                        detailField3.setText(agreementItems.get(position - 1).quantityText);
                        detailField4.setText(agreementItems.get(position - 1).priceText);
                        detailField5.setText(agreementItems.get(position - 1).tradingText);
                        detailField6.setText(INFORMATION.nullToDash(agreementItems.get(position - 1).closeText));
                        detailField7.setText(agreementItems.get(position - 1).statusText);
                        detailField8.setText(agreementItems.get(position - 1).remarkText);
                        detailField9.setText(agreementItems.get(position - 1).noteText);
                        // Both drawable ids are looked up by name from the item's flagName and
                        // imageCode with the prefixes given here, through dataStore's context.
                        detailImage1.setBackgroundResource(QuoteFormatter.getFlagResourceId(dataStore.getContext(), "sise_select_",
                                agreementItems.get(position - 1).flagName));
                        detailImage2.setBackgroundResource(DrawableLookup.getIconResId(dataStore.getContext(), "img_", agreementItems.get(position - 1).imageCode));

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                backButton.setEnabled(true);
                            }
                        }, 1000);
                    }
                }
            }

        });

        // This is the same ceiling of items.size() / 10 that getCount returns.
        int notifyCount = 0;

        if (items.size() % 10 == 0) {
            notifyCount = items.size() / 10;
        } else {
            notifyCount = (items.size() / 10) + 1;
        }

        // The page count is shared through host.notifyCount, and onSwitched reads it to place
        // the prev/next buttons.
        host.notifyCount = notifyCount;

        // Only counts 1 to 5 change the dots: each branch shows that many dots, marks the first
        // white and the rest gray, and hides the others. Zero pages, or more than five, leave the
        // dots as they were.
        if (notifyCount == 1) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator1.setVisibility(View.VISIBLE);
            pageIndicator2.setVisibility(View.GONE);
            pageIndicator3.setVisibility(View.GONE);
            pageIndicator4.setVisibility(View.GONE);
            pageIndicator5.setVisibility(View.GONE);
        } else if (notifyCount == 2) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator1.setVisibility(View.VISIBLE);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setVisibility(View.VISIBLE);
            pageIndicator3.setVisibility(View.GONE);
            pageIndicator4.setVisibility(View.GONE);
            pageIndicator5.setVisibility(View.GONE);
        } else if (notifyCount == 3) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator1.setVisibility(View.VISIBLE);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setVisibility(View.VISIBLE);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setVisibility(View.VISIBLE);
            pageIndicator4.setVisibility(View.GONE);
            pageIndicator5.setVisibility(View.GONE);
        } else if (notifyCount == 4) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator1.setVisibility(View.VISIBLE);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setVisibility(View.VISIBLE);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setVisibility(View.VISIBLE);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setVisibility(View.VISIBLE);
            pageIndicator5.setVisibility(View.GONE);
        } else if (notifyCount == 5) {
            pageIndicator1.setBackgroundResource(R.drawable.img_fling_white);
            pageIndicator1.setVisibility(View.VISIBLE);
            pageIndicator2.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator2.setVisibility(View.VISIBLE);
            pageIndicator3.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator3.setVisibility(View.VISIBLE);
            pageIndicator4.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator4.setVisibility(View.VISIBLE);
            pageIndicator5.setBackgroundResource(R.drawable.img_fling_gray);
            pageIndicator5.setVisibility(View.VISIBLE);
        }

        // The loop body runs for every page index, not only the one matching position.
        // notifyDataSetChanged, onRefreshComplete, the delayed runnable and the refresh listener
        // are repeated notifyCount times, so with 3 pages each getView call posts three delayed
        // runnables.
        for (int i = 0; i < notifyCount; i++) {
            // copy the items of the requested page into the list
            if (position == i) {
                agreementItems.clear();
                // Fewer than ten items means a single page, so the slice is the whole list
                // starting at 0.
                if (items.size() <= 9) {
                    pageStart = i * 9;
                    pageEnd = items.size() - 1;
                } else {
                    // Both branches give the range 10i to 10i + 9: page 0 covers indices 0 to 9
                    // and page 2 covers 20 to 29.
                    if (i == 0) {
                        pageStart = i * 9;
                        pageEnd = (i + 1) * 9;
                    } else {
                        pageStart = i * 9 + i;
                        pageEnd = (i + 1) * 9 + i;
                    }
                }
                // The last page is clamped to the list's end: with 23 items, page 2 becomes 20 to
                // 22.
                if (items.size() <= (pageEnd)) {
                    pageEnd = items.size() - 1;
                }
                for (int j = pageStart; j <= pageEnd; j++) {
                    agreementItems.add(items.get(j));
                }
            }
            adapter.notifyDataSetChanged();
            holder.listView.onRefreshComplete();
            // Each posted run fires 200 ms later on the handler created in the constructor.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A nonzero startIndex consumes one run by resetting to 0. Runs after that
                    // call onValue(1).
                    if (startIndex == 0) {
                        host.intListener.onValue(1);
                    } else {
                        startIndex = 0;
                    }
                }
            }, 200);

            holder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // onValue(0) runs on the AsyncTask's background thread, and only while
                    // the socket is open. doInBackground returns null and no onPostExecute is
                    // defined, so the task never ends the refresh itself.
                    new AsyncTask<Void, Void, String[]>() {
                        @Override
                        protected String[] doInBackground(Void... unused) {
                            if (dataStore.isOpen()) {
                                host.intListener.onValue(0);
                            }
                            return null;
                        }
                    }.execute();
                }
            });

        }
        // The dot block above always marks the first dot white, so onSwitched is run with
        // currentPage to highlight the page actually shown and to place the prev/next buttons from
        // the new host.notifyCount.
        onSwitched(view, currentPage);

        return view;
    }

    /**
     * Empties the static list shared by all instances.
     */
    public static void clearActiveAdapters() {
        activeAdapters.clear();
    }

    @Override
    public void onFlowChanged(int position) {
    }

    @Override
    public void onDone() {
        // Ends the refresh only on the list in holder. getView replaces holder on every call, so
        // this is the page built last.
        holder.listView.onRefreshComplete();
    }

}
