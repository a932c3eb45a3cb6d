/*
 * Binds PositionView rows to a list row layout with the view-holder pattern, caching each row's
 * child views in a ViewHolder stored as the view's tag. Each call clears the row's backgrounds,
 * stripes odd rows with the item's bgItem, sets the currency and ask/bid images as backgrounds,
 * and writes the text fields, colouring three of them by the sign of their numeric value. The
 * adapter reads the caller's list as given, so the owner changes rows by changing that list.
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
import app.model.PositionView;

class PositionSelectAdapter extends BaseAdapter {
	ArrayList<PositionView> items;
	int layoutResId;
	Context context;
	LayoutInflater inflater;
    HashMap<String, Drawable> drawableCache;
    SocketClient dataStore = SocketClient.getInstance();
	/**
	 * Static nested holder with one field per child view; it is created once per inflated row and
	 * read back from the tag when the row is reused.
	 */
	public static class ViewHolder {
	    LinearLayout itemBg;
        ImageView curNoImg = null;
        ImageView askBidImg = null;
        TextView quantity1;
        TextView quantity2;
        TextView quantity3;
        TextView quantity4;
        TextView quantity5;
        TextView yen;
        TextView quantity6;
	}
	
	
	/**
	 * Stores a reference to the caller's list without clearing it; textViewResourceId is the row
	 * layout inflated in getView.
	 */
	public PositionSelectAdapter(Context context, int textViewResourceId, ArrayList<PositionView> items) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.layoutResId = textViewResourceId;
		drawableCache = new HashMap<String, Drawable>();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    ViewHolder holder = null;
	    // With no recycled view, the layout is inflated with no parent and a new holder is filled
	    // and attached; otherwise the holder comes from the tag.
	    if (v == null) {
	        v = inflater.inflate(layoutResId, null);
            
            holder = new ViewHolder();
            v.setTag(holder);
            
            holder.itemBg = v.findViewById(R.id.position_select_view_item_bg);
            
            holder.curNoImg = v.findViewById(R.id.position_select_view_item_curno_img);
            holder.askBidImg = v.findViewById(R.id.position_select_view_item_ask_bid);
            holder.quantity1 = v.findViewById(R.id.position_select_view_item_quantity1);
            holder.quantity2 = v.findViewById(R.id.position_select_view_item_quantity2);
            holder.quantity3 = v.findViewById(R.id.position_select_view_item_quantity3);
            holder.quantity4 = v.findViewById(R.id.position_select_view_item_quantity4);
            holder.quantity5 = v.findViewById(R.id.position_select_view_item_quantity5);
            holder.yen = v.findViewById(R.id.position_select_view_item_yen);
            holder.quantity6 = v.findViewById(R.id.position_select_view_item_quantity6);

            holder.itemBg.setBackgroundResource(0);
            holder.curNoImg.setBackgroundResource(0);
            holder.askBidImg.setBackgroundResource(0);

	    } else {
	        holder = (ViewHolder) v.getTag();
            // Clearing backgrounds first removes the stripe and images left by whatever position
            // the recycled row showed before.
            holder.itemBg.setBackgroundResource(0);
            holder.curNoImg.setBackgroundResource(0);
            holder.askBidImg.setBackgroundResource(0);

	    }
	    // A position past the end of items throws IndexOutOfBoundsException, which is caught and
	    // ignored; the row keeps its cleared backgrounds and any earlier text.
	    try {
            // Even positions get no background and odd positions use bgItem, so rows 1, 3 and 5
            // are striped.
            if (position % 2 == 0) {
                holder.itemBg.setBackgroundResource(0);
            } else {
                holder.itemBg.setBackgroundResource(items.get(position).bgItem);
            }
            // Unlike in the text fields, the two images are applied as backgrounds, with resource
            // ids taken from the item.
            holder.curNoImg.setBackgroundResource(items.get(position).imgCurNo);
            holder.askBidImg.setBackgroundResource(items.get(position).imgAskBid);
            holder.quantity1.setText(items.get(position).ratingPrice);
            holder.quantity2.setText(items.get(position).agreementPrice);
            // negative values red, positive green, zero black
            if (Float.parseFloat((items.get(position).ratingIncomeDoubt).replaceAll(",", "")) < 0) {
            	holder.quantity3.setText(items.get(position).ratingIncomeDoubt);
            	holder.quantity3.setTextColor(Color.RED);
            }
            else{
                if(Float.parseFloat((items.get(position).ratingIncomeDoubt).replace(",", "")) > 0){
                	holder.quantity3.setText(items.get(position).ratingIncomeDoubt);
                	// 0xFF009900 is an ARGB colour with full alpha.
                	holder.quantity3.setTextColor(0xFF009900);
                }
                else{
                	holder.quantity3.setText(items.get(position).ratingIncomeDoubt);
                	holder.quantity3.setTextColor(Color.BLACK);
                }
            }
            
            // notCompleteSwap and deductIncome follow the same sign rule as ratingIncomeDoubt, and
            // each is parsed twice when its value is not negative.
            if (Float.parseFloat((items.get(position).notCompleteSwap).replace(",", "")) < 0) {
            	holder.quantity4.setText(items.get(position).notCompleteSwap);
            	holder.quantity4.setTextColor(Color.RED);
            }
            else{
                if(Float.parseFloat((items.get(position).notCompleteSwap).replace(",", "")) > 0){
                	holder.quantity4.setText(items.get(position).notCompleteSwap);
                	holder.quantity4.setTextColor(0xFF009900);
                }
                else{
                	holder.quantity4.setText(items.get(position).notCompleteSwap);
                	holder.quantity4.setTextColor(Color.BLACK);
                }
            }
            // notCompleteQuantity is shown as it is, with no colour set here.
            holder.quantity5.setText(items.get(position).notCompleteQuantity);
            if (Float.parseFloat((items.get(position).deductIncome).replace(",", "")) < 0) {
            	holder.quantity6.setText(items.get(position).deductIncome);
            	holder.quantity6.setTextColor(Color.RED);
            }
            else{
                if(Float.parseFloat((items.get(position).deductIncome).replace(",", "")) > 0){
                	holder.quantity6.setText(items.get(position).deductIncome);
                	holder.quantity6.setTextColor(0xFF009900);
                }
                else{
                	holder.quantity6.setText(items.get(position).deductIncome);
                	holder.quantity6.setTextColor(Color.BLACK);
                }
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
		// Ids are just the positions.
		return position;
	}
}
