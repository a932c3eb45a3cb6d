/*
 * Pages a notice list ten items per page inside a ViewFlow, where each page is a pull-to-refresh
 * list that getView builds from a slice of the shared notices list. The adapter registers itself
 * as the flow's switch listener and as INFORMATION's done listener. onSwitched updates five page
 * dots and the prev/next arrows, and getView calls it last so a rebuilt page shows the current
 * page's state. Tapping a row locks the tabs, headers and tab button for one second and copies
 * that row's fields into the INFORMATION object. Pulling a list starts AllNoticeRefreshTask, and
 * onDone later ends the spinner.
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
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.core.SocketClient;
import app.model.NoticeItem;
import app.ui.AppUtils;
import jp.quarotia.gesture.ViewFlow;

public class NoticeViewFlowAdapter2 extends BaseAdapter implements ViewFlow.OnViewSwitchListener, ViewFlow.OnViewFlowChangeListener,
	INFORMATION.VoidListener {
	Context context;
	INFORMATION info;
	SocketClient sessionState;

	/**
	 * Static, so all instances share one list; each constructor replaces it with a new empty list,
	 * and clearAdapters empties it.
	 */
	public static ArrayList<NoticeAdapter> sharedAdapters = null;
	ViewFlow viewFlow;
	/**
	 * Zero-based page last reported by onSwitched; getView reads it to restore the dot and arrow
	 * state.
	 */
	public int currentPage;
	private LayoutInflater inflater;
	ArrayList<NoticeItem> notices = null;
	NoticeListHolder holder;
	/**
	 * A nonzero value suppresses the one delayed onValue(1) call that sees it and is then reset to
	 * zero, so later calls go through.
	 */
	int startPage = 0;
	View pageDot1 = null;
	View pageDot2 = null;
	View pageDot3 = null;
	View pageDot4 = null;
	View pageDot5 = null;
	ImageView pageIcon;
	TabHost tabHost;
	TextView headerView1;
	TextView headerView2;
	Handler handler;
	Button prevButton;
	Button nextButton;
	Button tabButton;
	ViewFlipper flipper;
	/**
	 * Cleared on a row tap and set again by a callback 1000 ms later, so taps in between are
	 * ignored.
	 */
	boolean clickable = true;
	/**
	 * Weak references, so this list does not keep the inflated pages alive; clearPageViews walks
	 * it.
	 */
	ArrayList<WeakReference<View>> pageViews;
	/**
	 * Inclusive notice indexes of the page last filled in getView.
	 */
	int pageStart = 0;
	int pageEnd = 0;

	ActivityGroup parentGroup;
	NoticeAdapter itemAdapter = null;

	/**
	 * Creates a Handler on the calling thread, so it must run on a thread with a Looper, such as
	 * the UI thread.
	 */
	public NoticeViewFlowAdapter2(Context context, INFORMATION info, ViewFlow viewFlow,
		ArrayList<NoticeItem> notices, int startPage, SocketClient sessionState, View pageDot1, View pageDot2,
		View pageDot3, View pageDot4, View pageDot5, Button prevButton, Button nextButton, Button tabButton,
		ViewFlipper flipper, TabHost tabHost, TextView headerView1, TextView headerView2, ActivityGroup parentfgroup,
		ImageView pageIcon) {

		this.sessionState = sessionState;
		this.context = context;
		this.info = info;
		this.viewFlow = viewFlow;
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageViews = new ArrayList<WeakReference<View>>();
		this.notices = notices;
		this.tabButton = tabButton;
		this.flipper = flipper;
		this.tabHost = tabHost;
		this.headerView1 = headerView1;
		this.headerView2 = headerView2;
		this.handler = new Handler();
		this.startPage = startPage;
		// Registers this adapter for page-switch events and for INFORMATION's refresh-done
		// callback, so onDone can end the pull-to-refresh spinner.
		this.viewFlow.setViewFlowOnChageListener(this);
		this.viewFlow.setOnViewSwitchListener(this);
		this.info.setVoidListener(this); // インタフェース
		this.pageDot1 = pageDot1;
		this.pageDot2 = pageDot2;
		this.pageDot3 = pageDot3;
		this.pageDot4 = pageDot4;
		this.pageDot5 = pageDot5;
		this.prevButton = prevButton;
		this.nextButton = nextButton;
		this.parentGroup = parentfgroup;
		this.pageIcon = pageIcon;
		// Each new adapter replaces the shared static list, dropping whatever an earlier instance
		// added.
		sharedAdapters = new ArrayList<NoticeAdapter>();
	}

	/**
	 * Called by ViewFlow on a page change and by getView; positions 0 to 4 light their dot white
	 * and gray the rest, while a higher position leaves all five dots with no background because
	 * they are cleared first.
	 */
	@Override
	public void onSwitched(View view, int position) {
		pageDot1.setBackgroundResource(0);
		pageDot2.setBackgroundResource(0);
		pageDot3.setBackgroundResource(0);
		pageDot4.setBackgroundResource(0);
		pageDot5.setBackgroundResource(0);
		if (position == 0) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (position == 1) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setBackgroundResource(R.drawable.img_fling_white);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (position == 2) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setBackgroundResource(R.drawable.img_fling_white);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (position == 3) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setBackgroundResource(R.drawable.img_fling_white);
			pageDot5.setBackgroundResource(R.drawable.img_fling_gray);
		} else if (position == 4) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot5.setBackgroundResource(R.drawable.img_fling_white);
		}
		// The page is stored both here and in the static INFORMATION.sessionCounter.
		currentPage = position;
		INFORMATION.sessionCounter = position;
		// Unlike getCount, this is the zero-based index of the last page: 20 notices give 1, and
		// 23 notices give 2.
		int pageCount = 0;
		if (notices.size() % 10 == 0) {
			pageCount = (notices.size() / 10) - 1;
		} else if (notices.size() % 10 > 0) {
			pageCount = (notices.size() / 10) - 1 + 1;
		}
		// A single page hides both arrows; otherwise the first page shows only next, the last only
		// prev, and a middle page both.
		if (pageCount == 0) {
			prevButton.setVisibility(View.INVISIBLE);
			nextButton.setVisibility(View.INVISIBLE);
		} else {
			if (position == 0) {
				prevButton.setVisibility(View.INVISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			} else if (position == pageCount) {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.INVISIBLE);
			} else {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
	}

	// Recycles the inflated page views
	public void clearPageViews() {
		// Entries whose view was already collected yield null from get(); the list is emptied
		// afterwards so the same views are not recycled again.
		if (pageViews == null) return;

		ArrayList<WeakReference<View>> views = pageViews;
		for (WeakReference<View> wView : views) {
			AppUtils.recycleView(wView.get());
		}
		pageViews.clear();
	}

	/**
	 * Pages of ten, rounded up: 23 notices give 3 pages, 20 give 2, and an empty list gives 0.
	 */
	@Override
	public int getCount() {
		if (notices.size() % 10 == 0) {
			return notices.size() / 10;
		} else {
			return (notices.size() / 10) + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds one page: it fills a fresh list with this page's ten notices, wires the row taps and
	 * pull-to-refresh, sets up the dots, and then applies the current page's state.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only newly inflated views are added to pageViews; a reused convertView is already
		// tracked.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notice_notice_viewflow, null);
			pageViews.add(new WeakReference<View>(convertView));
		}
		// The holder field always points at the page built last, and onDone acts on that
		// one.
		holder = new NoticeListHolder();
		// A fresh list for each page; the tap listener captures it, so row taps index into this
		// page's items rather than into notices.
		final ArrayList<NoticeItem> noticeItems = new ArrayList<NoticeItem>();
		noticeItems.clear();
		itemAdapter = new NoticeAdapter(context, R.layout.notice_notice_item, noticeItems);
		holder.listView = convertView.findViewById(R.id.notice_notice_viewflow_list);
		holder.listView.setAdapter(itemAdapter);
		sharedAdapters.add(itemAdapter);
		sharedAdapters.clear();

		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position2, long index) {
				if (clickable) {
					// Position 0 is the pull-to-refresh header
					if (position2 == 0) {
						return;
					}
					// Tab widgets 1 and 2, both headers and the tab button are disabled so no
					// other navigation starts while the tap is handled.
					clickable = false;
					info.visibleFlag = false;
					tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
					tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
					headerView1.setEnabled(false);
					headerView2.setEnabled(false);

					tabButton.setEnabled(false);

					// Uses notices[0], the first notice of the whole list, whichever page was
					// tapped.
					info.setAllNoticeLastDate(notices.get(0).dateTime);
					// The menu badge is hidden only when there is no new login notice and both
					// unread counts are zero; any exception from the badge is swallowed.
					if (!info.hasNewLoginNotice() && info.getCustomerNoticeNotReadCount() == 0 && info.getPushNoticeNotReadCount() == 0) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (parentGroup instanceof Notice) {
									try {
										((Notice)parentGroup).menuBadge.setVisibility(View.INVISIBLE);
									} catch (Exception ex) {
									}
								}
							}
						});
					}

					// Undoes every lock set above after 1000 ms.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							clickable = true;
							info.visibleFlag = true;
							tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
							tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(true);
							headerView1.setEnabled(true);
							headerView2.setEnabled(true);
							tabButton.setEnabled(true);
						}
					}, 1000);

					// onValue(2) is sent only while the socket client reports open.
					if (sessionState.isOpen())
					{
						info.intListener.onValue(2);
					}
					// position2 counts the header row, so the tapped item is noticeItems[position2
					// - 1].
					info.customerNo = noticeItems.get(position2 - 1).customerNo;

					info.customerCode = noticeItems.get(position2 - 1).dateTime;
					info.accountType = noticeItems.get(position2 - 1).accountType;
					info.customerName = noticeItems.get(position2 - 1).customerName;
					// Combines row and page into one number: row 3 on page 1 gives 3 + 1 * 10 =
					// 13, where position is the page captured from getView.
					int id = (position2) + (position * 10);
					info.defaultLabel = (id);
				}
			}
		});

		// The same ten-per-page count as getCount, published through info.notifyCount.
		int pageCount = 0;
		if (notices.size() % 10 == 0) {
			pageCount = notices.size() / 10;
		} else {
			pageCount = (notices.size() / 10) + 1;
		}
		info.notifyCount = pageCount;

		// Shows one dot per page with the first dot white; more than five pages match no branch
		// and leave the dots as they were.
		if (pageCount == 1) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot1.setVisibility(View.VISIBLE);
			pageDot2.setVisibility(View.GONE);
			pageDot3.setVisibility(View.GONE);
			pageDot4.setVisibility(View.GONE);
			pageDot5.setVisibility(View.GONE);
		} else if (pageCount == 2) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot1.setVisibility(View.VISIBLE);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setVisibility(View.VISIBLE);
			pageDot3.setVisibility(View.GONE);
			pageDot4.setVisibility(View.GONE);
			pageDot5.setVisibility(View.GONE);
		} else if (pageCount == 3) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot1.setVisibility(View.VISIBLE);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setVisibility(View.VISIBLE);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setVisibility(View.VISIBLE);
			pageDot4.setVisibility(View.GONE);
			pageDot5.setVisibility(View.GONE);
		} else if (pageCount == 4) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot1.setVisibility(View.VISIBLE);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setVisibility(View.VISIBLE);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setVisibility(View.VISIBLE);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setVisibility(View.VISIBLE);
			pageDot5.setVisibility(View.GONE);
		} else if (pageCount == 5) {
			pageDot1.setBackgroundResource(R.drawable.img_fling_white);
			pageDot1.setVisibility(View.VISIBLE);
			pageDot2.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot2.setVisibility(View.VISIBLE);
			pageDot3.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot3.setVisibility(View.VISIBLE);
			pageDot4.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot4.setVisibility(View.VISIBLE);
			pageDot5.setBackgroundResource(R.drawable.img_fling_gray);
			pageDot5.setVisibility(View.VISIBLE);
		}

		// Only the pass where i equals position fills items, but the steps after that block run on
		// every pass: three pages post three 200 ms callbacks and set the refresh listener three
		// times.
		for (int i = 0; i < pageCount; i++) {
			if (position == i) {
				// Index range of the notices shown on this page
				if (notices.size() <= 9) {
					// With fewer than ten notices only page 0 exists, spanning 0 to size - 1.
					pageStart = (i * 9);
					pageEnd = (notices.size() - 1);
				} else {
					if (i == 0) {
						pageStart = (i * 9);
						pageEnd = ((i + 1) * 9);
					} else {
						// For i of 1 or more this is 10i to 10i + 9, and page 0 is 0 to 9; with 23
						// notices, page 2 gives 20 to 29, which the clamp below cuts to 22.
						pageStart = ((i * 9) + i);
						pageEnd = (((i + 1) * 9) + i);
					}
				}
				if (notices.size() <= pageEnd) {
					pageEnd = (notices.size() - 1);
				}
				for (int j = pageStart; j <= pageEnd; j++) {
					noticeItems.add(notices.get(j));
				}
			}
			// Tells the list its items changed and ends any running pull spinner on this page.
			itemAdapter.notifyDataSetChanged();
			holder.listView.onRefreshComplete();

			// After 200 ms this calls onValue(1), unless startPage is nonzero; in that case this
			// one call is skipped and startPage is reset.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (startPage == 0) {
						info.intListener.onValue(1);
					} else {
						startPage = 0;
					}
				}
			}, 200);

			holder.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Keeps the pulled view so onDone ends that page's spinner rather than the
					// last-built one.
					refreshingView = refreshView;
					new AllNoticeRefreshTask(NoticeViewFlowAdapter2.this).execute();
				}
			});
		}
		// Re-applies the current page's dots and arrows, overriding the first-dot highlight set
		// above.
		onSwitched(convertView, currentPage);
		return convertView;
	}

	/**
	 * Empty; page changes are handled in onSwitched.
	 */
	@Override
	public void onFlowChanged(int viewIndex) {
	}

	/**
	 * Held in the holder field for the page last built, not stored as a view tag.
	 */
	public static class NoticeListHolder {
		PullToRefreshListView listView;
		Button actionButton;
	}

	public static void clearAdapters() {
		sharedAdapters.clear();
	}

	/**
	 * Set by a pull on any page and cleared by onDone; while it is null, onDone falls back to the
	 * last-built page's list.
	 */
	private PullToRefreshBase<ListView> refreshingView;

	/**
	 * Runs when INFORMATION reports a refresh done; it ends the pulled view's spinner once and
	 * clears it, so a later call targets holder.listView.
	 */
	@Override
	public void onDone() {
		if (refreshingView != null) {
			refreshingView.onRefreshComplete();
			refreshingView = null;
		} else {
			holder.listView.onRefreshComplete();
		}
	}
}
