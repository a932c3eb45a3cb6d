/*
 * Binds order-detail rows from a list of OrderDetailItem into the order_select_detail_item layout
 * for a list view. For each row, getView reuses or inflates the view and its DetailViewHolder. It
 * then picks the two price labels, the two price values and the type suffixes by comparing the
 * item's order and execution types with localized strings loaded once in the constructor. Last, it
 * fills the texts, toggles section and button visibility, and wires the change, cancel and
 * close-info buttons to the OnOrderActionListener given through setActionListener.
 */
package jp.quarotia.nomurafx;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.OrderDetailItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are inflated with a null parent, which this annotation permits.
 */
@SuppressLint("InflateParams")
public class OrderDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Supplies the text of the fifo field and the order-date field, so every row shows the same
	 * two values.
	 */
	private INFORMATION info;

	private Context context;

	private ArrayList<OrderDetailItem> items;

	/**
	 * Receives every button tap; setActionListener must be called before any button is tapped,
	 * because the click handlers call it without a null check.
	 */
	private OnOrderActionListener actionListener;

	/**
	 * Holds the holder of the row most recently bound; getView reassigns it on every call, so it
	 * is only meaningful during one getView.
	 */
	private DetailViewHolder holder;

	/**
	 * Gets one weak reference per getView call, so a recycled row is added again each time it is
	 * rebound.
	 */
	private List<WeakReference<View>> viewRefs = new ArrayList<WeakReference<View>>();

	/**
	 * These labels are compared with item fields by equals or contains, so items must carry the
	 * same localized text that the string resources resolve to.
	 */
	private String marketOrderLabel = "";
	
	private String orderPriceLabel = "";
	
	private String ocoLabel = "";	
	
	private String ifdOccLabel = "";
	
	private String cancelCompleteLabel = "";
	
	private String stopLabel = "";
	
	private String limitLabel = "";
	
	private String stopLimitLimitLabel = "";
	
	private String stopLimitStopLabel = "";
	
	private String orderLimitLimitLabel = "";
	
	private String orderChangeStopLabel = "";
	
	private String strmingLabel = "";
	
	private String slippageLabel = "";
	
	private String trailLabel = "";
	
	private String ocoStopPriceLabel = "";
	
	private String adjPriceLabel = "";
	
	private String lotLabel = "";
	
	private String agreePriceLabel = "";
	
	private String orderStateLabel = "";
	
	public OrderDetailAdapter(Context context, INFORMATION info, ArrayList<OrderDetailItem> items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.info = info;
		
		// Resolved once here, rather than on each bind, because getView reads them for every row.
		marketOrderLabel = this.context.getResources().getString(R.string.market_order);
		orderPriceLabel = this.context.getResources().getString(R.string.order_price);
		ocoLabel = this.context.getResources().getString(R.string.oco);
		ifdOccLabel = this.context.getResources().getString(R.string.ifd_occ_2);
		cancelCompleteLabel = this.context.getResources().getString(R.string.cancel_complete);
		stopLabel = this.context.getResources().getString(R.string.stop);
		limitLabel = this.context.getResources().getString(R.string.limit);
		stopLimitLimitLabel = this.context.getResources().getString(R.string.stoplimit_limit);
		stopLimitStopLabel = this.context.getResources().getString(R.string.stoplimit_stop);
		orderLimitLimitLabel = this.context.getResources().getString(R.string.order_limit_limit);
		orderChangeStopLabel = this.context.getResources().getString(R.string.order_change_stop);
		strmingLabel = this.context.getResources().getString(R.string.strming);
		slippageLabel = this.context.getResources().getString(R.string.slippage);
		trailLabel = this.context.getResources().getString(R.string.trail);
		ocoStopPriceLabel = this.context.getResources().getString(R.string.order_oco_stop_price);
		adjPriceLabel = this.context.getResources().getString(R.string.adj_price);
		lotLabel = this.context.getResources().getString(R.string.order_lot);
		agreePriceLabel = this.context.getResources().getString(R.string.agree_price);
		orderStateLabel = this.context.getResources().getString(R.string.order_state);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row gets its child views looked up once and cached in the tag; a recycled row
		// reuses them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_select_detail_item,
					null);
			holder = new DetailViewHolder();
			holder.noText = convertView.findViewById(R.id.item_no);
			holder.curNoImage =
					convertView.findViewById(R.id.item_curno_img);
			holder.askBidImage =
					convertView.findViewById(R.id.item_ask_bid_img);
			holder.tradeText =
					convertView.findViewById(R.id.item_trade_tv);
			holder.fifoText =
					convertView.findViewById(R.id.item_fifo_tv);
			holder.typeText = convertView.findViewById(R.id.item_type);
			holder.quantityLabel =
					convertView.findViewById(R.id.item_quantity_txt);
			holder.quantityText =
					convertView.findViewById(R.id.item_quantity);
			holder.priceLayout1 =
					convertView.findViewById(R.id.item_ll_price1);
			holder.priceLayout2 =
					convertView.findViewById(R.id.item_ll_price2);
			holder.priceText1 =
					convertView.findViewById(R.id.item_price_tv);
			holder.priceText2Label =
					convertView.findViewById(R.id.item_price2_tv);
			holder.priceText = convertView.findViewById(R.id.item_price);
			holder.priceText2 =
					convertView.findViewById(R.id.item_price2);
			holder.agreePriceLabel =
					convertView.findViewById(R.id.item_agreeprice_txt);
			holder.agreePriceText =
					convertView.findViewById(R.id.item_agreeprice);
			holder.stateLabel =
					convertView.findViewById(R.id.item_state_txt);
			holder.stateText =
					convertView.findViewById(R.id.item_state);
			holder.adjDateLayout =
					convertView.findViewById(R.id.item_adj_date);
			holder.valText = convertView.findViewById(R.id.item_val);
			holder.orderDateLayout =
					convertView.findViewById(R.id.item_order_date);
			holder.dateText = convertView.findViewById(R.id.item_date);
			holder.buttonLayout =
					convertView.findViewById(R.id.item_btn);
			holder.changeButton =
					convertView.findViewById(R.id.item_change_btn);
			holder.cancelButton =
					convertView.findViewById(R.id.item_cancel_btn);
			holder.closeInfoButton =
					convertView.findViewById(R.id.item_closeinfo_btn);

			convertView.setTag(holder);
		} else {
			holder = (DetailViewHolder) convertView.getTag();
		}

		final OrderDetailItem item = items.get(position);

		// The type, price and label temporaries start from the item's own values; the branches
		// below override only what each order kind shows differently.
		String tempType1 = item.executionType; // set label type1
		String tempType2 = item.subExecutionType; // set label type2
		String tempPrice1 = item.price; // set value price1
		String tempPrice2 = item.price2; // set value price2
		String tempLabel1 = orderPriceLabel; // set text label price1
		String tempLabel2; // set text label price2

		// show/hide price layout
		holder.priceLayout1.setVisibility(!item.executionType.equals(marketOrderLabel) ?
				View.VISIBLE : View.GONE);
		// An empty price2 hides the second price line, although the streaming and trail branches
		// force it visible again.
		holder.priceLayout2.setVisibility(!item.price2.equals("") ? View.VISIBLE :
			View.GONE);

		// for OCO
		if (item.orderType.equals(ocoLabel) || item.orderType.equals(ifdOccLabel)) {
			// IFD-OCC, OCO
			if (!item.executionType.contains(marketOrderLabel)) {
				// set OCO price labels
				if (item.state.equals(cancelCompleteLabel) &&
						item.executionType.equals(stopLabel)) {
					// A cancelled OCO or IFD-OCC leg whose execution type is the stop label keeps
					// its execution type, and both price labels read the order-price label.
					tempType2 = "";
					tempLabel2 = tempLabel1;
				} else {
					// Otherwise a non-market OCO leg shows limit and stop as the price labels and
					// drops both type suffixes, so the type line shows only the order type.
					tempLabel1 = limitLabel;
					tempLabel2 = stopLabel;
					tempType2 = "";
					tempType1 = "";
				}
			} else {
				// market order
				tempLabel2 = tempLabel1;
			}
		} else {
			// Stop-Limit
			// Order(Limit-Limit), Order(Change-Stop)
			if (item.executionType.contains(stopLimitLimitLabel) &&
					item.subExecutionType.contains(stopLimitStopLabel)) {
				// Stop-limit items show the stop price first: price1 takes item.price2, price2
				// takes item.price. The labels follow the swap, label1 becoming the change-stop
				// text and label2 the limit-limit text.
				tempType1 = orderLimitLimitLabel;
				tempType2 = orderChangeStopLabel;
				tempPrice1 = item.price2;
				tempPrice2 = item.price;
				tempLabel1 = tempType2;
				tempLabel2 = tempType1;
			}
			// Streaming
			else if (item.orderType.contains(strmingLabel)) {
				// Streaming orders show slippage in the second line; for slippage "3" it reads "3
				// pips".
				holder.priceLayout2.setVisibility(View.VISIBLE);
				tempLabel2 = slippageLabel;
				tempPrice2 = item.slippage + " pips";
				} 
			// Trail
			else if (item.executionType.contains(trailLabel)) {
				holder.priceLayout2.setVisibility(View.VISIBLE);
				// Trail orders label the first price as the OCO stop price and show the trail
				// width with " pips" as the adjusted price.
				tempLabel1 = ocoStopPriceLabel;
				tempLabel2 = adjPriceLabel;
				tempPrice2 = item.trailWidth + " pips";
			}
			// General Order
			else {
				// Plain orders give both price lines the order-price label.
				tempLabel2 = tempLabel1;
			}
		}

		// set transaction No
		holder.noText.setText(item.orderNo);

		// set currency no
		holder.curNoImage.setBackgroundResource(item.currencyImageRes);

		// set ask/bid
		holder.askBidImage.setBackgroundResource(item.askBidImageRes);

		// set trade text
		String tradeType = item.tradeType;
		holder.tradeText.setText(tradeType);

		// set fifo text
		holder.fifoText.setText(info.pushToken);

		// set lot label
		holder.quantityLabel.setText(lotLabel);

		// set lot text
		holder.quantityText.setText(item.quantity);

		// set type text
		holder.typeText.setText(item.orderType);
		// The type line is built as orderType, a space, then the sub type before the main type;
		// blanked temporaries simply add nothing.
		holder.typeText.append(" ");
		holder.typeText.append(tempType2);
		holder.typeText.append(tempType1);

		// set price label
		holder.priceText1.setText(tempLabel1);

		// set price text
		holder.priceText.setText(tempPrice1);

		// set price2 label
		holder.priceText2Label.setText(tempLabel2);

		// set price2 text
		holder.priceText2.setText(tempPrice2);

		// set agreed price label
		holder.agreePriceLabel.setText(agreePriceLabel);

		// set agreed price
		holder.agreePriceText.setText(item.agreedPrice);

		// set state label
		holder.stateLabel.setText(orderStateLabel);

		// set state
		holder.stateText.setText(item.state);

		// set adj date
		if (item.adjustValue.equals("")) {
			// INVISIBLE keeps the adjust-date row's space, so rows with and without an adjust
			// value keep the same height.
			holder.adjDateLayout.setVisibility(View.INVISIBLE);
		} else {
			holder.adjDateLayout.setVisibility(View.VISIBLE);
			// set val
			holder.valText.setText(item.adjustValue);
		}

		// set order date
		holder.orderDateLayout.setVisibility(View.VISIBLE);
		holder.dateText.setText(info.topicSubscribed);

		// show/hide cancel button
		if (item.cancelFlag.equals("1")) {
			holder.cancelButton.setVisibility(View.VISIBLE);
		} else {
			holder.cancelButton.setVisibility(View.INVISIBLE);
		}

		// show/hide change button
		if (item.changeFlag.equals("1")) {
			holder.changeButton.setVisibility(View.VISIBLE);
		} else {
			holder.changeButton.setVisibility(View.INVISIBLE);
		}

		// show/hide button layout
		if (holder.cancelButton.getVisibility() == View.INVISIBLE &&
				holder.changeButton.getVisibility() == View.INVISIBLE) {
			holder.buttonLayout.setVisibility(View.GONE);
		} else {
			holder.buttonLayout.setVisibility(View.VISIBLE);
		}

		// show/hide close-info-button
		holder.closeInfoButton.setVisibility(item.hasCloseInfo ? View.VISIBLE : View.GONE);

		// set event listener to buttons
		holder.changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onAction(OnOrderActionListener.ACTION_CHANGE,
						item.orderNo, item.orderCode);
			}
		});
		holder.cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onAction(OnOrderActionListener.ACTION_CANCEL,
						item.orderNo, item.orderCode);
			}
		});
		holder.closeInfoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionListener.onAction(OnOrderActionListener.ACTION_CLOSE_INFO,
						item.orderNo, item.orderCode);
			}
		});

		// convertView is the inflated or recycled row, so the reference added here points at the
		// view returned.
		viewRefs.add(new WeakReference<View>(convertView));

		return convertView;
	}

	private class DetailViewHolder {
		TextView noText;

		ImageView curNoImage;

		ImageView askBidImage;

		TextView tradeText;

		TextView fifoText;

		TextView typeText;

		TextView quantityLabel;

		TextView quantityText;

		LinearLayout priceLayout1;

		LinearLayout priceLayout2;

		TextView priceText1;

		TextView priceText2Label;

		TextView priceText;

		TextView priceText2;

		TextView agreePriceLabel;

		TextView agreePriceText;

		TextView stateLabel;

		TextView stateText;

		LinearLayout adjDateLayout;

		TextView valText;

		LinearLayout orderDateLayout;

		TextView dateText;

		LinearLayout buttonLayout;

		Button changeButton;

		Button cancelButton;

		Button closeInfoButton;
	}

	public interface OnOrderActionListener {
		static final int ACTION_CHANGE = 0;

		static final int ACTION_CANCEL = 1;

		static final int ACTION_CLOSE_INFO = 2;

		void onAction(int action, String orderNo, String orderCode);
	}

	/**
	 * Replaces any earlier listener; the handlers read the field when tapped, so rows already
	 * bound use the new one.
	 */
	public void setActionListener(OnOrderActionListener listener) {
		actionListener = listener;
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
		// Uses the position as the id, so ids are not tied to orders and change when the list
		// changes.
		return position;
	}
}
