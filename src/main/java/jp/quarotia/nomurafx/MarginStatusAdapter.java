/*
 * Shows ListItem rows as title and value pairs, recycling row views through a MarginStatusHolder
 * stored in the view tag. Each bind clears the row background, writes the item's title and value,
 * and styles the value of the first position differently from all later ones.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

class MarginStatusAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    HashMap<String, Drawable> iconCache;
    ArrayList<ListItem> items;
    int layoutId;

    /**
     * Caches the row's background layout and its title and value text views, found once when the
     * row is inflated.
     */
    public static class MarginStatusHolder {
        LinearLayout background;
        TextView title;
        TextView body;
    }

    public MarginStatusAdapter(Context context, int layoutId, ArrayList<ListItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layoutId = layoutId;
        this.iconCache = new HashMap<>();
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
        MarginStatusHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new MarginStatusHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.margin_status_select_item_bg);
            holder.title = convertView.findViewById(R.id.margin_status_select_item_title);
            holder.body = convertView.findViewById(R.id.margin_status_select_item_body);
            holder.background.setBackgroundResource(0);
        } else {
            holder = (MarginStatusHolder) convertView.getTag();
            holder.background.setBackgroundResource(0);
        }
        // An out-of-range position is swallowed, and the row keeps the title, value and body
        // styling from its previous bind.
        try {
            holder.background.setBackgroundResource(0);
            holder.title.setText(this.items.get(position).title);
            // Only the first row gets a padded, highlighted body
            if (position == 0) {
                holder.body.setText(this.items.get(position).value);
                holder.body.setPadding(10, 0, 10, 0);
                // badgeResId is used as a drawable resource for the value's background, so the
                // item at position 0 with value "100%" shows that text on its badge with 10 px of
                // padding on the left and right.
                holder.body.setBackgroundResource(this.items.get(position).badgeResId);
            } else {
                holder.body.setText(this.items.get(position).value);
                // Padding and background are reset here so that a view first bound at position 0
                // and then recycled for a later row loses the badge and side padding.
                holder.body.setPadding(0, 0, 0, 0);
                holder.body.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
