/*
 * Feeds a list view with NoticeItem rows that show a datetime, a title and a per-item marker
 * image. Rows are recycled through a NoticeHolder kept in the view tag, and each bind clears the
 * background before copying the item's text and image resource into the row.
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

import app.model.NoticeItem;

import java.util.ArrayList;
import java.util.HashMap;

class NoticeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    HashMap<String, Drawable> iconCache;
    ArrayList<NoticeItem> items;
    int layoutId;

    /**
     * Holds the four child views of one inflated row so that rebinding skips view lookups.
     */
    public static class NoticeHolder {
        LinearLayout background;
        TextView datetime;
        TextView title;
        ImageView newIcon;
    }

    public NoticeAdapter(Context context, int layoutId, ArrayList<NoticeItem> items) {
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
        NoticeHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new NoticeHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.notice_notice_item_bg);
            holder.datetime = convertView.findViewById(R.id.notice_notice_item_datetime);
            holder.title = convertView.findViewById(R.id.notice_notice_item_title);
            holder.newIcon = convertView.findViewById(R.id.notice_notice_item_new);
            // The background is cleared on both the creation path and the reuse path, so no row
            // shows a background resource after binding.
            holder.background.setBackgroundResource(0);
        } else {
            holder = (NoticeHolder) convertView.getTag();
            holder.background.setBackgroundResource(0);
        }
        // An out-of-range position is swallowed, and the row keeps the text and marker from its
        // previous bind.
        try {
            holder.background.setBackgroundResource(0);
            holder.datetime.setText(this.items.get(position).dateTime);
            holder.title.setText(this.items.get(position).title);
            // newIcon is an image resource id, so an item whose id is 0 shows an empty marker even
            // on a recycled row that had one before.
            holder.newIcon.setImageResource(this.items.get(position).newIcon);
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
