/*
 * Feeds a list of PositionItem records to a list widget, one row per item built from the layoutRes
 * layout. getView reuses a recycled row when one is passed in and keeps its child views in a
 * ViewHolder stored as the row's tag, so findViewById runs only when a row is first inflated. Each
 * bind clears the old backgrounds, applies zebra striping, sets the currency and ask/bid images
 * and three text values, then colors the fourth value by its sign. The adapter keeps the caller's
 * list object itself, so getCount and getItem always read its current contents.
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
import app.model.PositionItem;

class PositionAdapter extends BaseAdapter {
    ArrayList<PositionItem> items;
    HashMap<String, Drawable> drawableCache;
    LayoutInflater inflater;
    Context context;
    int layoutRes;
    SocketClient repository = SocketClient.getInstance();

    /**
     * Holds a row's child views, looked up once at inflation and fetched again through the row tag
     * on every later bind.
     */
    public static class ViewHolder {
        LinearLayout background;
        ImageView  curNoImage = null;
        ImageView askBidImage = null;
        TextView quantity1;
        TextView quantity2;
        TextView quantity3;
        TextView quantity4;
    }

    /**
     * Stores the caller's list reference as is and obtains the inflater from the given context.
     */
    public PositionAdapter(Context context, int layoutRes, ArrayList<PositionItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layoutRes = layoutRes;
        this.drawableCache = new HashMap<String, Drawable>();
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
        // The row position doubles as the id, so ids follow positions and are not tied to
        // particular items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // A null convertView means no recycled row is available, so a new one is inflated with no
        // parent and gets a fresh holder.
        if (v == null) {
            // row(line)
            v = inflater.inflate(layoutRes, null);
            PositionAdapter.ViewHolder holder = new PositionAdapter.ViewHolder();
            // The tag is set before the lookups, and the shared getTag call further down relies on
            // it for new rows as well as recycled ones.
            v.setTag(holder);

            holder.background = v.findViewById(R.id.position_select_position_item_bg);
            holder.curNoImage = v.findViewById(R.id.position_select_position_item_curno_img);
            holder.askBidImage = v.findViewById(R.id.position_select_position_item_ask_bid_img);
            holder.quantity1 = v.findViewById(R.id.position_select_position_item_quantity1);
            holder.quantity2 = v.findViewById(R.id.position_select_position_item_quantity2);
            holder.quantity3 = v.findViewById(R.id.position_select_position_item_quantity3);
            holder.quantity4 = v.findViewById(R.id.position_select_position_item_quantity4);

            // reset backgrounds
            holder.background.setBackgroundResource(0);
            holder.curNoImage.setBackgroundResource(0);
            holder.askBidImage.setBackgroundResource(0);
        } else {
            // A recycled row still shows the previous item's backgrounds and images, so they are
            // cleared before rebinding.
            PositionAdapter.ViewHolder holder = (PositionAdapter.ViewHolder) v.getTag();

            holder.background.setBackgroundResource(0);
            holder.curNoImage.setBackgroundResource(0);
            holder.askBidImage.setBackgroundResource(0);
        }

        // Both branches leave a holder in the tag, so one lookup serves new and recycled rows
        // alike.
        PositionAdapter.ViewHolder holder = (PositionAdapter.ViewHolder)v.getTag();

        // zebra
        if ((position % 2) == 0) {
            // Even positions stay plain, and odd positions take the item's own backgroundRes; for
            // example, position 3 gives 3 % 2 == 1 and uses the item's resource.
            holder.background.setBackgroundResource(0);
        } else {
            holder.background.setBackgroundResource(items.get(position).backgroundRes);
        }

        // Position is used to index the list directly, so it must lie between 0 and getCount() -
        // 1.
        holder.curNoImage.setBackgroundResource(items.get(position).currencyImageRes);
        holder.askBidImage.setBackgroundResource(items.get(position).askBidImageRes);

        holder.quantity1.setText(items.get(position).averageIncome);
        holder.quantity2.setText(items.get(position).averagePrice);
        holder.quantity3.setText(items.get(position).totalQuantity);

        // negative in red, positive in green, zero in black
        if (Float.parseFloat(items.get(position).deduct.replace(",", "")) < 0.0f) {
            // deduct is parsed after its commas are stripped, so "-1,234.5" becomes -1234.5 and is
            // shown in red, while "0" or "0.00" falls through to black; text that is not a number
            // makes parseFloat throw NumberFormatException.
            holder.quantity4.setText(items.get(position).deduct);
            holder.quantity4.setTextColor(Color.RED);
        } else if (Float.parseFloat(items.get(position).deduct.replace(",", "")) > 0.0f) {
            holder.quantity4.setText(items.get(position).deduct);
            // 0xFF009900 is an ARGB value with full alpha and a green channel only.
            holder.quantity4.setTextColor(0xFF009900);
        } else {
            holder.quantity4.setText(items.get(position).deduct);
            holder.quantity4.setTextColor(Color.BLACK);
        }

        return v;
    }

} // class end
