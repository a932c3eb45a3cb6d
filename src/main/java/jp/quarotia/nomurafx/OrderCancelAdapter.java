/*
 * Binds a list of ORDER_CANCEL_SAVE records to rows of the given layout, one row per record,
 * caching the row's views in a holder kept as the view's tag so recycled rows skip the
 * findViewById lookups. Texts come straight from the record's numbered fields, the flag and
 * ask/bid icons from name lookups, and the title and price rows from static helpers on
 * Order_Cancel. Any exception while binding is swallowed, so the row comes back partly filled.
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

import app.model.DrawableLookup;
import app.model.QuoteFormatter;
import jp.quarotia.item.ORDER_CANCEL_SAVE;

class OrderCancelAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<ORDER_CANCEL_SAVE> orders;
	int layoutId;

	public OrderCancelAdapter(Context context, int layoutId, ArrayList<ORDER_CANCEL_SAVE> orders) {
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.orders = orders;
		this.layoutId = layoutId;
	}

	@Override
	public ORDER_CANCEL_SAVE getItem(int position) {
		return orders.get(position);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The row at position is always read from orders, so getCount and this list must stay in step.
	 */
	@Override
	public View getView(int position, View con, ViewGroup parent) {
		OrderCancelHolder holder;
		// A new row inflates the layout and caches every child in the holder; a recycled row
		// reuses the tag set here.
		if (con == null) {
			con = inflater.inflate(layoutId, null);
			holder = new OrderCancelHolder();
			con.setTag(holder);
			holder.background = con.findViewById(R.id.order_cancel_item_bg);
			holder.curnoText = con.findViewById(R.id.order_cancel_item_curno_tv);
			holder.curnoIcon = con.findViewById(R.id.order_cancel_item_curno_iv);
			holder.askBidIcon = con.findViewById(R.id.order_cancel_item_askbid_iv);
			holder.openCloseText = con.findViewById(R.id.order_cancel_item_openclose_tv);
			holder.orderMethodText = con.findViewById(R.id.order_cancel_item_ordermethod_tv);
			holder.qtyText = con.findViewById(R.id.order_cancel_item_qty_tv);
			holder.priceGroup1 = con.findViewById(R.id.order_cancel_item_price_group1_ll);
			holder.priceLabel1 = con.findViewById(R.id.order_cancel_item_price_label1_tv);
			holder.priceValue1 = con.findViewById(R.id.order_cancel_item_price_value1_tv);
			holder.priceGroup2 = con.findViewById(R.id.order_cancel_item_price_group2_ll);
			holder.priceLabel2 = con.findViewById(R.id.order_cancel_item_price_label2_tv);
			holder.priceValue2 = con.findViewById(R.id.order_cancel_item_price_value2_tv);
			holder.stateText = con.findViewById(R.id.order_cancel_item_state_tv);
			holder.expirationText = con.findViewById(R.id.order_cancel_item_expiration_tv);
			holder.datetimeText = con.findViewById(R.id.order_cancel_item_datetime_tv);
			// Clear the background and both icons first so a reused row does not keep the previous
			// record's images when no branch below sets one.
			holder.background.setBackgroundResource(0);
			holder.curnoIcon.setImageResource(0);
			holder.askBidIcon.setImageResource(0);
		} else {
			holder = (OrderCancelHolder)con.getTag();
			holder.background.setBackgroundResource(0);
			holder.curnoIcon.setImageResource(0);
			holder.askBidIcon.setImageResource(0);
		}
		// An exception at any step, for example a null text1 in contains, stops binding there and
		// leaves the rest of the row unset.
		try {
			ORDER_CANCEL_SAVE order = orders.get(position);
			holder.background.setBackgroundResource(0);
			holder.curnoText.setText(order.text9);
			// The flag image is resolved by QuoteFormatter from the prefix "sise_select_" and the
			// record's text17.
			holder.curnoIcon.setImageResource(QuoteFormatter.getFlagResourceId(context, "sise_select_", order.text17));
			// Ask is tested before bid, so a text1 containing both gets the ask icon, and one
			// containing neither keeps the cleared icon.
			if (order.text1.contains(context.getString(R.string.order_ask))) {
				holder.askBidIcon.setImageResource(DrawableLookup.getIconResId(context, "img_", "icon/ask"));
			} else if (order.text1.contains(context.getString(R.string.order_bid))) {
				holder.askBidIcon.setImageResource(DrawableLookup.getIconResId(context, "img_", "icon/bid"));
			}
			holder.openCloseText.setText(order.text6);
			holder.orderMethodText.setText(Order_Cancel.buildTitle(order));
			holder.qtyText.setText(order.text7);

			// Returns how many price rows were filled in
			int priceType = Order_Cancel.fillRowTexts(context, holder.priceLabel1, holder.priceValue1, holder.priceLabel2, holder.priceValue2, orders.get(position));
			// 0 hides both price groups, 1 shows only the first, and any other value, including a
			// negative one, shows both.
			if (priceType == 0) {
				holder.priceGroup1.setVisibility(View.GONE);
				holder.priceGroup2.setVisibility(View.GONE);
			} else if (priceType == 1) {
				holder.priceGroup1.setVisibility(View.VISIBLE);
				holder.priceGroup2.setVisibility(View.GONE);
			} else {
				holder.priceGroup1.setVisibility(View.VISIBLE);
				holder.priceGroup2.setVisibility(View.VISIBLE);
			}

			// State, expiration and date-time texts are copied unchanged from text14, text18 and
			// text13.
			holder.stateText.setText(order.text14);
			holder.expirationText.setText(order.text18);
			holder.datetimeText.setText(order.text13);
		} catch (Exception e) {
		}
		return con;
	}

	public static class OrderCancelHolder {
		LinearLayout background;
		TextView curnoText;
		ImageView curnoIcon;
		ImageView askBidIcon;
		TextView openCloseText;
		TextView orderMethodText;
		TextView qtyText;
		LinearLayout priceGroup1;
		TextView priceLabel1;
		TextView priceValue1;
		LinearLayout priceGroup2;
		TextView priceLabel2;
		TextView priceValue2;
		TextView stateText;
		TextView expirationText;
		TextView datetimeText;
	}
}
