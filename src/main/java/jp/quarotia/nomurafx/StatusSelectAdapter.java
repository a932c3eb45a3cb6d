/*
 * Binds StatusSelectItem entries to rows inflated from a caller-supplied layout, setting each
 * row's background, title and body from its item. A holder kept in each row's tag lets recycled
 * rows skip the view lookups. Positions index the items list directly, so a position doubles as
 * the item id.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.StatusSelectItem;

class StatusSelectAdapter  extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	ArrayList< StatusSelectItem > items;
	HashMap<String, Drawable> iconCache;
	int layoutId;

	/**
	 * Holds the child views of one row, found once when the row is inflated.
	 */
	public static class StatusSelectHolder {
		LinearLayout background;
		TextView title;
		TextView body;
	}

	public StatusSelectAdapter (Context context, int layoutId, ArrayList<StatusSelectItem> items) {
		super();
		this.context  = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items    = items;
		this.layoutId = layoutId;
		this.iconCache = new HashMap<String, Drawable>();
	}

	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		StatusSelectHolder holder = null;

		if(row == null) {
			row = inflater.inflate(this.layoutId, null);
			holder = new StatusSelectHolder();
			row.setTag(holder);
			holder.background   = row.findViewById(R.id.custom_status_select_item_bg);
			holder.title   = row.findViewById(R.id.custom_status_select_item_title);
			holder.body = row.findViewById(R.id.custom_status_select_item_body);
		}
		else {
			holder = (StatusSelectHolder)row.getTag();
		}

		// No reset is needed before binding because every row's background comes from its item. An
		// out-of-range position is caught, and the row is returned without new data.
		try {
			holder.background.setBackgroundResource(items.get(p_position).background);
			holder.title.setText(items.get(p_position).title);
			holder.body.setText(items.get(p_position).body);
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
