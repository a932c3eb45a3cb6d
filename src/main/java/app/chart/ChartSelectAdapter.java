/*
 * Adapts a caller-owned list of SelectItem entries to rows that show a background color, a text
 * label and an icon. It keeps the list reference it is given, so the owner changes that list and
 * calls notifyDataSetChanged to refresh the rows. Rows are inflated from the given layout once and
 * recycled through a ViewHolder stored in each view's tag.
 */
package app.chart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.SelectItem;
import app.ui.DebugLog;

import java.util.ArrayList;

import jp.quarotia.nomurafx.R;

public class ChartSelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SelectItem> items;
	private Context context;
	private int layoutResId;

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		LinearLayout background;
		TextView label;
		ImageView icon;
	}

	public ChartSelectAdapter(Context context, int layoutResId,
			ArrayList<SelectItem> data) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = data;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;

		// A null convertView means there is no row to recycle; the holder is stored as the tag so
		// that later calls reuse these lookups.
		if (view == null) {
			view = inflater.inflate(this.layoutResId, null);
			holder = new ViewHolder();
			view.setTag(holder);
			holder.background = view
					.findViewById(R.id.chart_select_normal_item_bg);
			holder.label = view.findViewById(R.id.chart_select_normal_item_txt_array);
			holder.icon = view.findViewById(R.id.chart_select_normal_item_check);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// For an out-of-range position the error is logged and the view is returned with its
		// previous contents, or with its layout defaults when freshly inflated.
		try {
			holder.background.setBackgroundColor(items.get(position).backgroundColor);
			holder.label.setText(items.get(position).text);
			holder.icon.setImageResource(items.get(position).checkResId);
		} catch (IndexOutOfBoundsException e) {
			DebugLog.error("CHART_CATCH", "Chart_PopUpAdt-getView : " + e);
		}
		return view;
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
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}
}
