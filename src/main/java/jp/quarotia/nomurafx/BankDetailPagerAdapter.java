/*
 * Splits a flat list of bank detail items into pages of ten for a ViewFlow, where each page is a
 * pull-to-refresh list and tapping a row flips the ViewFlipper to a detail screen filled from that
 * row. getCount and getView divide the items into pages. getView copies a page's slice into a
 * fresh list adapter, resets the five page dots and then calls onSwitched. The ViewFlow also calls
 * onSwitched on each page change to repaint the dots and to show or hide the previous and next
 * buttons. Pulling a list starts a refresh task on this adapter, and INFORMATION calls onDone back
 * to end the refresh animation.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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
import java.util.Iterator;

import app.core.SocketClient;
import app.model.BankDetailItem;
import app.ui.AppUtils;
import jp.quarotia.gesture.ViewFlow;

public class BankDetailPagerAdapter extends BaseAdapter implements ViewFlow.OnViewSwitchListener,
		ViewFlow.OnViewFlowChangeListener, INFORMATION.VoidListener {
	Context context;
	INFORMATION info;
	ViewFlow viewFlow;
	private LayoutInflater inflater;
	ListHolder listHolder;
	ViewFlipper viewFlipper;
	Button backButton;
	Button actionButton;
	TextView titleText;
	TextView nameText;
	TextView dateText;
	TextView amountText;
	TextView typeText;
	TextView bodyText;
	TextView statusText;
	TextView balanceText;
	TextView memoText;
	/**
	 * Full unpaged item list, read by getCount, getView and onSwitched; page k shows indexes 10k
	 * to 10k+9.
	 */
	ArrayList<BankDetailItem> items = null;
	/**
	 * Weak references to each page view inflated here, so recycleViews can reach them without
	 * keeping them alive.
	 */
	ArrayList<WeakReference<View>> viewRefs;
	Handler handler;
	/**
	 * When nonzero, the next delayed refresh callback posted in getView resets it to 0 instead of
	 * calling info.intListener.onValue(1).
	 */
	int skipRefresh = 0;
	SocketClient checker;
	View pageIndicator1 = null;
	View pageIndicator2 = null;
	View pageIndicator3 = null;
	View pageIndicator4 = null;
	View pageIndicator5 = null;
	/**
	 * Page last passed to onSwitched; getView repaints with it after building a page.
	 */
	public int currentPage;
	Button prevPageButton;
	Button nextPageButton;
	/**
	 * Cleared by a row tap and set again by a handler callback one second later, so taps within
	 * that second are dropped.
	 */
	boolean itemClickEnabled = true;
	/**
	 * Inclusive item index bounds of the page being built in getView.
	 */
	int rangeStart = 0, rangeEnd = 0;
	BankDetailAdapter currentAdapter = null;
	
	/**
	 * Static, so shared by all instances; each constructor replaces it with a new empty list.
	 */
	public static ArrayList<BankDetailAdapter> activeAdapters;
	
	public BankDetailPagerAdapter(Context context, INFORMATION info,
			ViewFlow viewFlow, ViewFlipper viewFlipper, Button backButton,
			Button actionButton, TextView titleText, TextView nameText,
			TextView dateText, TextView amountText, TextView typeText,
			TextView bodyText, TextView statusText, TextView balanceText,
			TextView memoText, ArrayList<BankDetailItem> itemArray,
			int skipRefresh, SocketClient checker, View pageIndicator1,
			View pageIndicator2, View pageIndicator3, View pageIndicator4,
			View pageIndicator5, Button prevPageButton, Button nextPageButton) {
		this.checker = checker;
		this.context = context;
		this.info = info;
		this.viewFlow = viewFlow;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewFlipper = viewFlipper;
		this.backButton = backButton;
		this.actionButton = actionButton;
		this.titleText = titleText;
		this.nameText = nameText;
		this.dateText = dateText;
		this.amountText = amountText;
		this.typeText = typeText;
		this.bodyText = bodyText;
		this.statusText = statusText;
		this.balanceText = balanceText;
		this.memoText = memoText;
		viewRefs = new ArrayList<WeakReference<View>>();
		items = itemArray;
		handler = new Handler();
		this.skipRefresh = skipRefresh;
		
		// Registering on the ViewFlow is what makes onSwitched run on page changes, and the
		// INFORMATION listener is what lets onDone end a pull-to-refresh.
		viewFlow.setViewFlowOnChageListener(this);
		
		viewFlow.setOnViewSwitchListener(this);
		info.setVoidListener(this);
		
		this.pageIndicator1 = pageIndicator1;
		this.pageIndicator2 = pageIndicator2;
		this.pageIndicator3 = pageIndicator3;
		this.pageIndicator4 = pageIndicator4;
		this.pageIndicator5 = pageIndicator5;
		
		this.prevPageButton = prevPageButton;
		this.nextPageButton = nextPageButton;
		
		activeAdapters = new ArrayList<BankDetailAdapter>();
	}

	/**
	 * Clears all five dots, then paints the dot for position white and the rest gray; positions
	 * above 4 leave all five cleared. It then stores the page in currentPage and
	 * INFORMATION.sessionCounter and sets the arrow buttons from the last page index.
	 */
	@Override
	public void onSwitched(View view, int position) {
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
		INFORMATION.sessionCounter = position;

		// index of the last page
		int notifyCount = (items.size() % 10 == 0) ? items.size() / 10
				: (items.size() % 10 > 0) ? items.size() / 10 + 1 : 0;
		// Page count is size/10 rounded up, so 25 items give 3 pages and last index 2, while 20
		// items give 2 pages and last index 1.
		notifyCount -= 1;

		// A single page hides both arrows; otherwise the first page hides only previous and the
		// last page hides only next. With last index 2, position 1 shows both.
		if (notifyCount == 0) {
			prevPageButton.setVisibility(View.INVISIBLE);
			nextPageButton.setVisibility(View.INVISIBLE);
		} else if (position == 0) {
			prevPageButton.setVisibility(View.INVISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
		} else if (position == notifyCount) {
			prevPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.INVISIBLE);
		} else {
			prevPageButton.setVisibility(View.VISIBLE);
			nextPageButton.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hands each weakly held page view to AppUtils.recycleView, including referents already
	 * collected, then drops all references; later getView calls start a fresh list.
	 */
	public void recycleViews() {
		if (viewRefs == null) {
			return;
		}

		ArrayList<WeakReference<View>> removableRefs = viewRefs;

		Iterator<WeakReference<View>> iterator = removableRefs.iterator();

		while (iterator.hasNext()) {
			WeakReference<View> ref = iterator.next();
			View view = ref.get();

			AppUtils.recycleView(view);

		}

		viewRefs.clear();
	}

	/**
	 * Number of pages, not items: size divided by 10, rounded up, so 0 items give 0 pages and 11
	 * give 2.
	 */
	@Override
	public int getCount() {
		if (items.size() % 10 == 0) {
			return items.size() / 10;
		} else {
			return items.size() / 10 + 1;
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

	/**
	 * Reuses or inflates the page layout, binds a new empty adapter, fills it with this page's
	 * slice, then repaints dots and arrows for currentPage. Each call overwrites listHolder and
	 * currentAdapter, so onDone acts on the page built last.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pagerView;

		if (convertView == null) {
			pagerView = inflater.inflate(R.layout.bank_detail_viewflow, null);
			viewRefs.add(new WeakReference<View>(pagerView));

		} else {
			pagerView = convertView;
		}

		listHolder = new ListHolder();
		// Final so the row click listener reads this page's own slice; it starts empty and is
		// filled below, after the adapter is attached.
		final ArrayList<BankDetailItem> itemTemp = new ArrayList<BankDetailItem>();
		itemTemp.clear();
		
		currentAdapter = new BankDetailAdapter(context,
				R.layout.bank_detail_item, itemTemp);

		listHolder.listView = pagerView
				.findViewById(R.id.bank_detail_viewflow_list);

		listHolder.listView.setAdapter(currentAdapter);
		activeAdapters.add(currentAdapter);
		activeAdapters.clear();
		
		listHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int pos,
					long id) {
				// A tap is ignored while the one-second lock is on or on the header row, and acts
				// only when the flipper shows the list screen, child 0.
				if (itemClickEnabled) {
					

					if (pos == 0) {
						return;
					}

					itemClickEnabled = false;

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							itemClickEnabled = true;
						}
					}, 1000);

					if (viewFlipper.getDisplayedChild() == 0) {
						viewFlipper.setInAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_in_right));
						viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_out_left));
						// Back stays disabled until the delayed callback below re-enables it a
						// second after the flip.
						backButton.setEnabled(false);
						actionButton.setVisibility(View.INVISIBLE);
						titleText.setText(R.string.bank_detail);
						viewFlipper.setDisplayedChild(1);

						// the list's first row is the pull-to-refresh header
						if (itemTemp.get(pos - 1).name.equals("")) {

							nameText.setText("-");

						} else {

							nameText.setText(itemTemp.get(pos - 1).name);
						}

						// As with the name, each remaining field shows a dash when empty and its
						// own text otherwise; calling equals on it requires it to be non-null.
						if (itemTemp.get(pos - 1).date.equals("")) {

							dateText.setText("-");

						} else {

							dateText.setText(itemTemp.get(pos - 1).date);
						}

						if (itemTemp.get(pos - 1).amount.equals("")) {

							amountText.setText("-");

						} else {

							amountText.setText(itemTemp.get(pos - 1).amount);
						}

						if (itemTemp.get(pos - 1).type.equals("")) {

							typeText.setText("-");

						} else {

							typeText.setText(itemTemp.get(pos - 1).type);
						}

						if (itemTemp.get(pos - 1).body.equals("")) {

							bodyText.setText("-");

						} else {

							bodyText.setText(itemTemp.get(pos - 1).body);
						}

						if (itemTemp.get(pos - 1).status.equals("")) {

							statusText.setText("-");

						} else {

							statusText.setText(itemTemp.get(pos - 1).status);
						}

						if (itemTemp.get(pos - 1).balance.equals("")) {

							balanceText.setText("-");

						} else {

							balanceText.setText(itemTemp.get(pos - 1).balance);
						}

						if (itemTemp.get(pos - 1).memo.equals("")) {

							memoText.setText("-");

						} else {

							memoText.setText(itemTemp.get(pos - 1).memo);
						}

						
						// pos counts from 1 because of the header, so this is the item's overall
						// index plus one: page 2, row pos 3 gives 23 for items index 22.
						info.defaultLabel = pos + (position * 10);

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

		// Same page count as getCount, published to INFORMATION.
		int notifyCount = 0;
		if (items.size() % 10 == 0) {
			notifyCount = items.size() / 10;
		} else {
			notifyCount = items.size() / 10 + 1;
		}

		info.notifyCount = notifyCount;

		// Page 0 is painted as current here, and onSwitched at the end repaints for the real
		// page. A count above 5 leaves the dots as they were.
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

		// Only the iteration matching position fills itemTemp, but the notify, refresh-complete,
		// delayed callback and refresh listener steps run on every iteration, once per page.
		for (int controlTb = 0; controlTb < notifyCount; controlTb++) {

			if (position == controlTb) {
				// pick this page's slice of the items
				if (items.size() <= 9) {
					// Up to nine items means one page, so controlTb is 0 and the range is 0 to
					// size-1.
					rangeStart = (controlTb * 9);
					rangeEnd = items.size() - 1;
				} else {

					// Both branches give start 10k and end 10k+9: page 0 is 0 to 9, page 2 is
					// 9*2+2 = 20 to 9*3+2 = 29.
					if (controlTb == 0) {
						rangeStart = (controlTb * 9);
						rangeEnd = ((controlTb + 1) * 9);
					} else {
						rangeStart = ((controlTb * 9) + controlTb);
						rangeEnd = (((controlTb + 1) * 9) + controlTb);
					}
				}

				// Clamps the last page, so with 25 items page 2 becomes 20 to 24.
				if (items.size() <= rangeEnd) {
					rangeEnd = items.size() - 1;
				}

				for (int cb = rangeStart; cb <= rangeEnd; cb++) {
					itemTemp.add(items.get(cb));
				}
			}

			currentAdapter.notifyDataSetChanged();
			listHolder.listView.onRefreshComplete();

			// These callbacks run in posting order, so when skipRefresh is set the first one
			// clears it and any later ones from this pass call onValue(1).
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (skipRefresh == 0) {
						info.intListener.onValue(1);
					} else {
						skipRefresh = 0;
					}
				}
			}, 200);

			listHolder.listView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

						@Override
						public void onRefresh(PullToRefreshBase<ListView> refreshView) {
							// Starts a refresh task given this adapter; onDone, called through the
							// INFORMATION listener, ends the pull animation.
							BankDetailRefreshTask task = new BankDetailRefreshTask(
									BankDetailPagerAdapter.this);

							task.execute();

						}
					});

		}

		// Repaints dots and arrows for the page currently shown, overriding the page-0 painting
		// above.
		onSwitched(pagerView, currentPage);

		return pagerView;
	}

	/**
	 * Holds the pull-to-refresh list of the page built last.
	 */
	public static class ListHolder {
		PullToRefreshListView listView = null;
	}

	/**
	 * Scroll offsets are not used.
	 */
	@Override
	public void onFlowChanged(int scrollX) {

	}

	/**
	 * Ends the refresh animation on the list of the page last built by getView.
	 */
	@Override
	public void onDone() {
		listHolder.listView.onRefreshComplete();
	}

	/**
	 * Empties the static list shared by every instance.
	 */
	public static void clearAdapters() {
		activeAdapters.clear();
	}

}
