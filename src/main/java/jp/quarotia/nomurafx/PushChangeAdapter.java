/*
 * Fills rows of a TrackInfo list from a caller-supplied layout. The artist, album and genre fields
 * go into three text views, the last two with a suffix, and the year field drives a flag cell.
 * Rows reuse a holder kept in their tag, odd positions get a gray background, and any empty field
 * shows as blank text.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import app.torvanor.TrackInfo;
import app.core.SocketClient;

class PushChangeAdapter  extends BaseAdapter{

	SocketClient session = SocketClient.getInstance();

	Context context;
	LayoutInflater inflater;
	ArrayList< TrackInfo > items;
	HashMap<String, Drawable> iconCache;
	int layoutId;

	/**
	 * Holds the child views of one row, found once on inflation and reused through the row's tag.
	 */
	public static class PushChangeHolder {
		LinearLayout background;
		TextView curNo;
		TextView time;
		TextView volume;
		TextView flag;
	}

	public PushChangeAdapter (Context context, int layoutId, ArrayList<TrackInfo> items) {
		super();
		this.context  = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items    = items;
		this.layoutId = layoutId;
		this.iconCache = new HashMap<String, Drawable>();
	}

	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		PushChangeHolder holder = null;

		if(row == null) {
			row = inflater.inflate(this.layoutId, null);
			holder = new PushChangeHolder();
			row.setTag(holder);
			holder.background   = row.findViewById(R.id.push_sisechange_set_item_bg);
			holder.curNo   = row.findViewById(R.id.push_sisechange_set_item_curno);
			holder.time = row.findViewById(R.id.push_sisechange_set_item_tiem);
			holder.volume = row.findViewById(R.id.push_sisechange_set_item_vol);
			holder.flag = row.findViewById(R.id.push_sisechange_set_item_flag);
			holder.background.setBackgroundResource(0);
		}
		else {
			holder = (PushChangeHolder)row.getTag();
			// Resets the background before striping so a recycled row carries no leftover
			// drawable.
			holder.background.setBackgroundResource(0);
		}

		try {
			// alternate row background
			if ((p_position % 2) == 0) {
				holder.background.setBackgroundResource(0);
			} else {
				holder.background.setBackgroundResource(R.drawable.bg_list_item_gray);
			}
			// An empty field maps to empty text; a non-empty album gets a fixed text suffix, and a
			// genre of 12 shows as 12%.
			holder.curNo.setText(items.get(p_position).artist.isEmpty()  ?  "" : items.get(p_position).artist );
			holder.time.setText(items.get(p_position).album.isEmpty()   ?  "" : items.get(p_position).album  + "\u5206\u9593");
			holder.volume.setText(items.get(p_position).genre.isEmpty()  ?  "" : items.get(p_position).genre + "%");

			// The flag text is one fixed string when year is exactly "true", another fixed string
			// for any other non-empty value, and blank when year is empty.
			holder.flag.setText(
					items.get(p_position).year.isEmpty() ?
							""
							: (items.get(p_position).year.equals("true") ? "\u6709\u52b9" : "\u7121\u52b9")
					);

			// Padding is applied on every bind. The tinted background appears only for "true";
			// every other value stays transparent.
			holder.flag.setPadding(60, 8, 60, 8);
			holder.flag.setBackgroundColor(
					items.get(p_position).year.isEmpty() ?
							Color.TRANSPARENT
							:(items.get(p_position).year.equals("true") ? Color.parseColor("#E0E8F9") : Color.TRANSPARENT));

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
