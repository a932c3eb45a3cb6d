/*
 * Binds MainMenuItem entries to rows inflated from a caller-supplied layout. Each row's
 * background, icon, menu text and new-marker text come straight from its item. A holder kept in
 * each row's tag lets a recycled row skip the view lookups. Count, item and id all index the items
 * list directly.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.MainMenuItem;

class MainMenuAdapter extends BaseAdapter{
	Context context;
	LayoutInflater inflater;
	ArrayList< MainMenuItem > items;
	int layoutId;
	/**
	 * Holds the child views of one row, looked up once when the row is inflated.
	 */
	public static class MainMenuHolder {
		LinearLayout background;
		ImageView icon;
		TextView menu;
		TextView menuNew;
	}

	public MainMenuAdapter (Context context, int layoutId, ArrayList<MainMenuItem> items) {
		super();
		this.context  = context;
		this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items    = items;
		this.layoutId = layoutId;
	}

	public View getView(int p_position, View p_convertView, ViewGroup p_parent) {
		View row = p_convertView;
		MainMenuHolder holder = null;

		if(row == null) {
			row = inflater.inflate(this.layoutId, null);
			holder = new MainMenuHolder();
			row.setTag(holder);
			holder.background   = row.findViewById(R.id.main_menu_s_item_bg);
			holder.icon = row.findViewById(R.id.main_menu_s_item_icon);
			holder.menu   = row.findViewById(R.id.main_menu_s_item_menu);
			holder.menuNew = row.findViewById(R.id.main_menu_s_item_menu_new);
		}
		else {
			holder = (MainMenuHolder)row.getTag();
		}

		// Every row's background comes from its item, so unlike the striped adapters no reset is
		// needed before reuse. A position past the list's end is caught, and the row is returned
		// without new data.
		try {
			holder.background.setBackgroundResource(items.get(p_position).background);
			holder.icon.setBackgroundResource(items.get(p_position).icon);
			holder.menu.setText(items.get(p_position).menu);
			holder.menuNew.setText(items.get(p_position).menuNew);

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
