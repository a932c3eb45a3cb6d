/*
 * Lists QuoteFormatter quotes as rows with a background, a flag image and sell and buy swap
 * values. An OhlowHolder caches the child views of each inflated row in its tag. Every bind first
 * clears the background and flag, then applies the item's resource ids and text.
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

import app.model.QuoteFormatter;

import java.util.ArrayList;

class OhlowListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<QuoteFormatter> items;
    int layoutId;

    /**
     * Caches the background, flag image and the sell and buy text views of one row.
     */
    public static class OhlowHolder {
        LinearLayout background;
        ImageView currentImage;
        TextView sellText;
        TextView buyText;
    }

    public OhlowListAdapter(Context context, int layoutId, ArrayList<QuoteFormatter> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layoutId = layoutId;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        OhlowHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new OhlowHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.main_sise_ohlow_item_bg);
            holder.currentImage = convertView.findViewById(R.id.main_sise_ohlow_item_cur_img);
            holder.sellText = convertView.findViewById(R.id.main_sise_ohlow_item_swap_sell);
            holder.buyText = convertView.findViewById(R.id.main_sise_ohlow_item_swap_buy);
            // Clearing on both creation and reuse means that a bind which fails part-way leaves
            // the row with no stale flag or background from its earlier position.
            holder.background.setBackgroundResource(0);
            holder.currentImage.setImageResource(0);
        } else {
            holder = (OhlowHolder) convertView.getTag();
            holder.background.setBackgroundResource(0);
            holder.currentImage.setImageResource(0);
        }
        // An out-of-range position or a null entry in the list is swallowed. The row then shows
        // the cleared images and keeps whatever text it held before.
        try {
            holder.background.setBackgroundResource(this.items.get(position).backgroundResId);
            holder.currentImage.setImageResource(this.items.get(position).flagResId);
            holder.sellText.setText(this.items.get(position).sellSwap);
            holder.buyText.setText(this.items.get(position).buySwap);
        } catch (IndexOutOfBoundsException e) {
        } catch (NullPointerException e2) {
        }
        return convertView;
    }
}
