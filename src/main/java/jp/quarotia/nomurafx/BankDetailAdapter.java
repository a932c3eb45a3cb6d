/*
 * Backs a list of BankDetailItem rows. Each row layout is inflated once, and its four child views
 * are cached in a ViewHolder stored as the view's tag. getView then fills those views from the
 * item at that position, and odd rows take the item's background resource.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.BankDetailItem;

class BankDetailAdapter extends BaseAdapter {
	/**
	 * Caches the row's child views so a recycled row skips findViewById; attached with setTag and
	 * read back with getTag.
	 */
	public static class ViewHolder{
		LinearLayout background;
		TextView division;
		TextView price;
		TextView date;
	}
	
	public BankDetailAdapter(Context context, int layoutResId, ArrayList<BankDetailItem> items) {
		this.context = context;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.items = items;
	    this.layoutResId = layoutResId;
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
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;		
		ViewHolder holder;
		
		// Both the new and the recycled path clear the background, so a stripe from a row's
		// previous position does not carry over.
		if(convertView == null){
			view = inflater.inflate(layoutResId, null);		
			holder = new ViewHolder();
			view.setTag(holder);
			holder.background=view.findViewById(R.id.bank_detail_item_bg);
			holder.division = view.findViewById(R.id.bank_detail_item_division);
			holder.price = view.findViewById(R.id.bank_detail_item_price);
			holder.date = view.findViewById(R.id.bank_detail_item_date);
			holder.background.setBackgroundResource(0);

		}else{
			view = convertView;
			holder = (ViewHolder)view.getTag();
			holder.background.setBackgroundResource(0);
		}
		
		try{
			// For example, position 3 is odd and shows items.get(3).background, while position 4
			// shows none.
			if(position % 2 == 0){
				holder.background.setBackgroundResource(0);
				
			}else{
				holder.background.setBackgroundResource(items.get(position).background);
			}
			
			holder.division.setText(items.get(position).body);
			holder.price.setText(items.get(position).memo);
			holder.date.setText(items.get(position).date);
			
		}catch(IndexOutOfBoundsException ex){
		}
		return view;
	}
	
	Context context;
	ArrayList<BankDetailItem> items=null;
	LayoutInflater inflater;
	int layoutResId;
}
