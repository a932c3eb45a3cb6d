/*
 * Binds DefineSiseItem records to rows inflated from a caller-supplied layout, reusing recycled
 * rows through a holder kept in each row's tag. getView looks up a row's widgets once, stripes odd
 * rows gray, then fills icon, target, rate, condition and status text. The status is colored black
 * only when it matches the undelivered string resource, read through the shared SocketClient's
 * context. getCount, getItem and getItemId index straight into the list, so a position doubles as
 * the item id.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.core.SocketClient;
import app.model.DefineSiseItem;

class DefineSiseAdapter  extends BaseAdapter{

	/**
	 * Shared session, used here only to reach a Context for the undelivered string resource.
	 */
	SocketClient session = SocketClient.getInstance();

	Context context;
	LayoutInflater inflater;
	ArrayList< DefineSiseItem > items;
	HashMap<String, Drawable> iconCache;
	int layoutId;

	/**
	 * Holds the child views of one row so that a recycled row skips findViewById; one instance
	 * lives in each row's tag.
	 */
	public static class DefineSiseHolder {
		LinearLayout background;
		ImageView image =  null;
		TextView target;
		TextView condition;
		TextView upDown;
		TextView status;
	}

	public DefineSiseAdapter (Context context, int layoutId, ArrayList<DefineSiseItem> items) {
		super();
		this.context  = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items    = items;
		this.layoutId = layoutId;
		this.iconCache = new HashMap<String, Drawable>();
	}

	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		DefineSiseHolder holder = null;

		if(row == null) {
			row = inflater.inflate(this.layoutId, null);
			holder = new DefineSiseHolder();
			row.setTag(holder);
			holder.background   = row.findViewById(R.id.define_sise_set_item_bg);
			holder.image = row.findViewById(R.id.define_sise_set_item_curno_img);
			holder.target   = row.findViewById(R.id.define_sise_set_item_target);
			holder.condition = row.findViewById(R.id.define_sise_set_item_condition);
			holder.upDown = row.findViewById(R.id.define_sise_set_item_up_down);
			holder.status = row.findViewById(R.id.define_sise_set_item_status);
			holder.background.setBackgroundResource(0);
			holder.image.setBackgroundResource(0);
		}
		else {
			holder = (DefineSiseHolder)row.getTag();
			// Clears the background first so a recycled row does not keep the stripe of the
			// position it showed before.
			holder.background.setBackgroundResource(0);
			holder.image.setBackgroundResource(0);
		}

		// Position 2 gives 2 % 2 == 0 and no background, while position 3 gets the gray drawable.
		// An index past the list's end is caught below, and the row is returned without new data.
		try {
			// alternate row background
			if ((p_position % 2) == 0) {
				holder.background.setBackgroundResource(0);
			} else {
				holder.background.setBackgroundResource(R.drawable.bg_list_item_gray);
			}
			holder.image.setImageResource(items.get(p_position).iconResId);
			holder.target.setText(items.get(p_position).triggerTarget);
			holder.condition.setText(items.get(p_position).rate);
			holder.upDown.setText(items.get(p_position).triggerCondition);
			// A trimmed status equal to the undelivered string is shown black; any other status,
			// including an empty one, is shown gray.
			if (items.get(p_position).notifyStatus.trim().equals(this.session.getContext().getResources().getString(R.string.undelivered))) {
				holder.status.setText(items.get(p_position).notifyStatus);
				holder.status.setTextColor(Color.BLACK);
			} else {
				holder.status.setText(items.get(p_position).notifyStatus);
				holder.status.setTextColor(Color.parseColor("#969696"));
			}
		}
		catch(IndexOutOfBoundsException error) {
			// nop
		}

		return row;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int p_position) {
		return items.get(p_position);
	}

	public long getItemId(int p_position) {
		return p_position;
	}

}
