/*
 * Binds DrawableLookup rows into a caller-given layout for an order-selection list. getView reuses
 * or inflates a row with its RowViewHolder, clears backgrounds and hides the four type labels,
 * then fills currency and side images, titles, quantity and two prices. It decides stop-limit and
 * OCO display by comparing item fields with localized strings fetched through the SocketClient
 * singleton's context on each bind. Odd positions get the item's row background, and even
 * positions have none, which gives alternating stripes.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.SocketClient;
import app.model.DrawableLookup;

import java.util.ArrayList;
import java.util.HashMap;

class OrderSelectAdapter extends BaseAdapter {

	/**
	 * The caller's list, read by position on every bind; its size is the row count.
	 */
	ArrayList<DrawableLookup> items = null;

	Context context;

	int itemLayoutId;

	LayoutInflater inflater;

	/**
	 * Used only for its context, to resolve the stop-limit, OCO and IFD-OCC strings compared in
	 * getView.
	 */
	SocketClient session = SocketClient.getInstance();

	HashMap<String, Drawable> drawableCache;

	/**
	 * The layout id is inflated for every new row and must contain all the ids looked up in
	 * getView.
	 */
	public OrderSelectAdapter(Context context, int crunchifyRawLayoutResourceId, ArrayList<DrawableLookup> items) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		this.itemLayoutId = crunchifyRawLayoutResourceId;

		drawableCache = new HashMap<String, Drawable>();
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
	 * Caches the child views of one row so that a recycled row skips the findViewById lookups.
	 */
	public static class RowViewHolder {
		LinearLayout itemBackground;

		ImageView curNoImage;

		ImageView askBidImage;

		TextView title1;

		TextView quantity;

		// for StopLimit Order
		TextView stopType1;
		
		TextView ocoType1;

		TextView price1;

		TextView title2;
		
		// for StopLimit Order
		TextView stopType2;
		
		TextView ocoType2;

		TextView price2;

		TextView title3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RowViewHolder holder;

		// The type labels start hidden, and backgrounds are cleared on both paths so that a
		// recycled row drops the images of its previous item.
		if (convertView == null) {
			convertView = inflater.inflate(itemLayoutId, null);
			holder = new RowViewHolder();
			convertView.setTag(holder);

			holder.itemBackground = convertView
					.findViewById(R.id.order_select_item_bg);
			holder.curNoImage = convertView
					.findViewById(R.id.order_select_item_curno_img);
			holder.askBidImage = convertView
					.findViewById(R.id.order_select_item_ask_bid);
			holder.title1 = convertView
					.findViewById(R.id.order_select_item_title1);
			holder.title2 = convertView
					.findViewById(R.id.order_select_item_title2);
			holder.title3 = convertView
					.findViewById(R.id.order_select_item_title3);
			holder.quantity = convertView
					.findViewById(R.id.order_select_item_quantity);

			holder.stopType1 = convertView
					.findViewById(R.id.order_select_1_type1);
			
			holder.ocoType1 = convertView
					.findViewById(R.id.order_select_1_type2);
			
			holder.price1 = convertView
					.findViewById(R.id.order_select_item_price2);

			holder.stopType2 = convertView
					.findViewById(R.id.order_select_2_type1);
			
			holder.ocoType2 = convertView
					.findViewById(R.id.order_select_2_type2);
			
			holder.price2 = convertView
					.findViewById(R.id.order_select_item_price4);
			
			holder.stopType1.setVisibility(View.GONE);
			holder.ocoType1.setVisibility(View.GONE);
			holder.stopType2.setVisibility(View.GONE);			
			holder.ocoType2.setVisibility(View.GONE);
			
			// init
			holder.itemBackground.setBackgroundResource(0);
			holder.curNoImage.setBackgroundResource(0);
			holder.askBidImage.setBackgroundResource(0);

		} else {
			holder = (RowViewHolder) convertView.getTag();
			// init
			holder.itemBackground.setBackgroundResource(0);
			holder.curNoImage.setBackgroundResource(0);
			holder.askBidImage.setBackgroundResource(0);
		}

		// An out-of-range position is swallowed here, and the row is returned with its cleared
		// backgrounds.
		try {
			// Position 0 has no background, position 1 uses rowBackgroundRes, position 2 none, and
			// so on.
			if (position % 2 ==  0) {
				holder.itemBackground.setBackgroundResource(0);
			} else {
				holder.itemBackground.setBackgroundResource(items.get(position).rowBackgroundRes);
			}
			holder.curNoImage.setBackgroundResource(items.get(position).currencyImageRes);
			holder.askBidImage.setBackgroundResource(items.get(position).askBidImageRes);

			holder.title1.setText(items.get(position).title1);
			holder.title2.setText(items.get(position).title2);

			holder.quantity.setText(items.get(position).quantity);

			holder.title3.setText(items.get(position).orderType);
			holder.title3.append(" - ");
			holder.title3.append(items.get(position).executionType);

			// Hidden again before the checks so that a reused row does not keep labels shown for
			// its previous item.
			holder.stopType1.setVisibility(View.GONE);
			holder.ocoType1.setVisibility(View.GONE);
			holder.stopType2.setVisibility(View.GONE);
			holder.ocoType2.setVisibility(View.GONE);

			// Stop Limit
			if (items.get(position).executionType.equals(session.getContext().getResources().getString(R.string.order_stoplimit))) {
				
				// Stop-limit rows show the stop type label next to both prices.
				holder.stopType1.setVisibility(View.VISIBLE);
				holder.stopType2.setVisibility(View.VISIBLE);
				
			} else {
				holder.stopType1.setVisibility(View.GONE);
				holder.stopType2.setVisibility(View.GONE);
			}

			// OCO, IFD-OCC
			if (items.get(position).orderType.equals(session.getContext().getResources().getString(R.string.ifd_occ_2)) ||
					items.get(position).orderType.equals(session.getContext().getResources().getString(R.string.oco))) {
				// The OCO type labels appear only when price2 is not blank after trimming, so a
				// one-price OCO row shows none.
				if (!items.get(position).price2.trim().equals("")) {
					// show OCO type
					holder.ocoType1.setVisibility(View.VISIBLE);
					holder.ocoType2.setVisibility(View.VISIBLE);
				} else {
					holder.ocoType1.setVisibility(View.GONE);
					holder.ocoType2.setVisibility(View.GONE);
				
				}
			} else {
				holder.ocoType1.setVisibility(View.GONE);
				holder.ocoType2.setVisibility(View.GONE);				
			}
			
			// Stop-limit rows swap the two prices, so the first column shows price2 and the second
			// price1.
			if (items.get(position).executionType.
					equals(session.getContext().getResources().getString(R.string.order_stoplimit))) {

				holder.price1.setText(items.get(position).price2);
				holder.price2.setText(items.get(position).price1);
				
			} else {
				
				holder.price1.setText(items.get(position).price1);
				holder.price2.setText(items.get(position).price2);
			}

		} catch (IndexOutOfBoundsException e) {
		}
		
		return convertView;
	}

}
