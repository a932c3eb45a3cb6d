/*
 * Binds AgreementItem rows to a list row layout using the view-holder pattern. getView inflates
 * the layout only when no recycled view is given, caches its child views in a ViewHolder stored as
 * the view's tag, and on each call clears backgrounds before filling text and images from items.
 * The adapter reads the list it was given directly, so rows change when the owner changes that
 * list and calls notifyDataSetChanged.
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

import app.model.AgreementItem;

class AgreementSelectAdapter extends BaseAdapter {
	ArrayList<AgreementItem> items;
	int layoutResId;
	Context context;
	LayoutInflater inflater;
	/**
	 * Holds the looked-up child views of one inflated row so a recycled row skips findViewById;
	 * there is one holder per inflated view, kept in its tag.
	 */
	public class ViewHolder {
	    LinearLayout itemBg;
        ImageView curNoImg = null;
        ImageView askBidImg = null;
        TextView askBidText;
        TextView quantityText;
        TextView priceText;
        TextView tradingText;
        TextView closeText;
	}
	
	
	/**
	 * Keeps a reference to the caller's list and empties it, so every instance starts with no rows
	 * and the caller fills that same list later. textViewResourceId is the row layout inflated in
	 * getView.
	 */
	public AgreementSelectAdapter(Context context, int textViewResourceId, ArrayList<AgreementItem> items) {
	    this.context = context;
	    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    this.items = items;
	    this.items.clear();
	    this.layoutResId = textViewResourceId;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    ViewHolder holder = null;
	    
	        // A null convertView means there is no recycled row: the layout is inflated with no
	        // parent and a new holder is attached as the tag, which the else branch reads back on
	        // later calls.
	        if (v == null) {
	            v = inflater.inflate(layoutResId, null);
                
                holder = new ViewHolder();
                v.setTag(holder);
                
                holder.itemBg = v.findViewById(R.id.agreement_select_item_bg);
                
                holder.curNoImg = v.findViewById(R.id.agreement_select_item_curno_img);
                holder.askBidImg = v.findViewById(R.id.agreement_select_item_ask_bid_img);
                holder.askBidText = v.findViewById(R.id.agreement_select_item_ask_bid_tv);
                holder.quantityText = v.findViewById(R.id.agreement_select_item_quantity);
                holder.priceText = v.findViewById(R.id.agreement_select_item_price);
                holder.tradingText = v.findViewById(R.id.agreement_select_item_trading);

                holder.closeText = v.findViewById(R.id.agreement_select_item_close);

                holder.itemBg.setBackgroundResource(0);
                holder.curNoImg.setBackgroundResource(0);
                holder.askBidImg.setBackgroundResource(0);
	        } else {
	            holder = (ViewHolder) v.getTag();
                // Backgrounds are cleared before rebinding so a recycled row drops the stripe and
                // images from the position it showed before.
                holder.itemBg.setBackgroundResource(0);
                holder.curNoImg.setBackgroundResource(0);
                holder.askBidImg.setBackgroundResource(0);
	        }
	        // A position past the end of items throws IndexOutOfBoundsException, which is caught
	        // and ignored; the row is then returned with cleared backgrounds and whatever text it
	        // held before.
	        try {
	            // Even positions get no background and odd ones get the item's itemBgResId, which
	            // stripes alternate rows: positions 1, 3 and 5 are shaded.
	            if (position % 2 == 0) {
	            	holder.itemBg.setBackgroundResource(0);
	            } else {
	                holder.itemBg.setBackgroundResource(items.get(position).itemBgResId);
	            }
	            holder.curNoImg.setImageResource(items.get(position).curNoResId);
	            holder.askBidImg.setImageResource(items.get(position).askBidResId);
	            holder.askBidText.setText(items.get(position).askBidText);
	            holder.quantityText.setText(items.get(position).quantityText);
	            holder.priceText.setText(items.get(position).priceText);
	            holder.tradingText.setText(items.get(position).tradingText);
	            // Only closeText goes through INFORMATION.nullToDash before display; the other
	            // fields are set as they are.
	            holder.closeText.setText(INFORMATION.nullToDash(items.get(position).closeText));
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
		// The row id is just the position.
		return position;
	}
}
