/*
 * Adapter for the chart's display-settings list: each OptionItem becomes one row inflated from the
 * given layout, whose label TextView is cached in a ViewHolder stored as the row's tag. The label
 * gets a blue background when the item is enabled and a transparent one otherwise. Call
 * setItemHeight before rows are first created, because the height is applied only when a row is
 * inflated.
 */
package jp.quarotia.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.OptionItem;
import app.ui.DebugLog;

import java.util.ArrayList;

import jp.quarotia.nomurafx.R;

/*
 * チャートにおける表示設定一覧のアダプタ
 * */
class ChartSetListAdapter extends BaseAdapter{
	ArrayList<OptionItem> items;			//一覧で表示される項目
	Context context;						//コンテキスト
	LayoutInflater inflater;				//インフレータ
	int layoutId;							//レイアウトid
	/**
	 * Stays 0 until setItemHeight is called, so rows inflated before that get a label of height 0.
	 */
	int itemHeight = 0;						//アイテムの高さ

	public ChartSetListAdapter(Context context, int listViewItemId, ArrayList<OptionItem> items){
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.layoutId = listViewItemId;
	}

	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		LinearLayout.LayoutParams params;
		if(convertView == null){
			// Height is set only here on a new row; recycled rows keep the height they were built
			// with.
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.label = convertView.findViewById(R.id.chart_setting_chk);
			params = (LinearLayout.LayoutParams)holder.label.getLayoutParams();
			params.height = itemHeight;
			holder.label.setLayoutParams(params);
		}
		else{
			// A recycled row reuses the cached label instead of calling findViewById again.
			holder = (ViewHolder)convertView.getTag();
		}

		try{
			if(items.get(position).enabled){
				holder.label.setBackgroundColor(Color.rgb(3, 131, 243));
			}else{
				holder.label.setBackgroundColor(Color.TRANSPARENT);
			}

			holder.label.setText(items.get(position).title);
		}catch(IndexOutOfBoundsException ex){
			DebugLog.error("CHART_CATCH","ChartSetListAdapter-getView : " + ex);
		}

		return convertView;
	}

	public static class ViewHolder{
		TextView label;
	}

	public void setItemHeight(int nHeight){
		itemHeight = nHeight;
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
		// The row's position in items serves as its id.
		return position;
	}
}
