/*
 * Shows NoticeItem4 entries as notice_push_notice_item rows with title, date, data text and a
 * "new" badge, reusing views through a holder kept in each view's tag. A title is drawn red when
 * the item's type is "auto_cancel" or "losscut", and black otherwise.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.NoticeItem4;

class PushNoticeAdapter extends BaseAdapter {
	ArrayList<NoticeItem4> items;
	Context context;
	List<String> labels;
	int index = 0;

	public PushNoticeAdapter(Context context, ArrayList<NoticeItem4> items, List<String> labels) {
		this.context = context;
		this.items = items;
		this.labels = labels;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		PushNoticeHolder holder;
		if (v == null) {
			// Inflated against the parent for its layout params but not attached, as ListView
			// attaches rows itself.
			v = LayoutInflater.from(context).inflate(R.layout.notice_push_notice_item, parent, false);
			holder = new PushNoticeHolder();
			ArrayList<NoticeItem4> noticeItems = new ArrayList<NoticeItem4>();
			noticeItems.clear();
			holder.layout = v.findViewById(R.id.notice_push_notice_item_layout);
			holder.titleView = v.findViewById(R.id.notice_push_notice_title);
			holder.timeView = v.findViewById(R.id.notice_push_notice_time);
			holder.dataView = v.findViewById(R.id.notice_push_notice_data);
			holder.newBadge = v.findViewById(R.id.notice_push_notice_item_new);
			holder.layout.setBackgroundResource(0);
			v.setTag(holder);
		} else {
			holder = (PushNoticeHolder)v.getTag();
			holder.layout.setBackgroundResource(0);
		}
		// Only IndexOutOfBoundsException is caught: for a position past the list end, the row
		// comes back with its texts blank; other exceptions propagate.
		try {
			// Reset texts and color before binding, because a reused row would otherwise keep the
			// previous item's text and red title.
			holder.titleView.setText("");
			holder.timeView.setText("");
			holder.dataView.setText("");
			holder.titleView.setTextColor(Color.parseColor("#ff000000"));
			NoticeItem4 item = items.get(position);
			holder.timeView.setText(item.noticeDate);
			holder.titleView.setText(item.itemName);
			// The literal is the receiver, so a null type falls through to black instead of
			// throwing.
			if ("auto_cancel".equals(item.type) || "losscut".equals(item.type)) {
				holder.titleView.setTextColor(Color.RED);
			}
			holder.dataView.setText(item.data);
			// Any newFlag other than 1 hides the badge with GONE, so it takes no space in the row.
			if (item.newFlag == 1) {
				holder.newBadge.setVisibility(View.VISIBLE);
				holder.newBadge.setImageResource(R.drawable.img_badge_new);
			} else {
				holder.newBadge.setVisibility(View.GONE);
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return v;
	}

	@Override
	public int getCount() {
		return items.size();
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
	 * Caches the row's child views in the view tag so getView skips the lookups on reuse.
	 */
	private static class PushNoticeHolder {
		LinearLayout layout;
		TextView timeView;
		TextView titleView;
		ImageView newBadge;
		TextView dataView;
	}
}
