/*
 * Feeds a list view with one row per NoticeItem2, reusing row views through a holder kept in each
 * view's tag. getView inflates the layout only for a fresh row, looks up its five child views once
 * and stores them in a CustomerNoticeHolder, which later binds reuse. Each bind clears the
 * background, picks the list marker drawable from the item's status, and copies the item's text
 * fields and badge image into the row. The adapter reads the caller's list directly, so changes to
 * that list show only after notifyDataSetChanged.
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

import app.model.NoticeItem2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds NoticeItem2 rows: a list icon, datetime, title and a per-item new icon.
 */
class CustomerNoticeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    HashMap<String, Drawable> iconCache;
    ArrayList<NoticeItem2> items;
    int layoutId;

    /**
     * Caches the child views found when a row is inflated, so rebinding a recycled row skips
     * repeated findViewById calls.
     */
    public static class CustomerNoticeHolder {
        LinearLayout background;
        ImageView listOnIcon;
        TextView datetime;
        TextView title;
        ImageView newIcon;
    }

    public CustomerNoticeAdapter(Context context, int layoutId, ArrayList<NoticeItem2> items) {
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

    /**
     * convertView is null for a fresh row and otherwise a row this adapter returned before, whose
     * tag is the holder set below; the cast relies on that.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerNoticeHolder holder;
        if (convertView == null) {
            // With a null parent the layout root's own layout params are not applied, and the list
            // view gives the row default params.
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new CustomerNoticeHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.notice_customer_notice_item_bg);
            holder.listOnIcon = convertView.findViewById(R.id.notice_customer_notice_item_bg_list_on);
            holder.datetime = convertView.findViewById(R.id.notice_customer_notice_item_datetime);
            holder.title = convertView.findViewById(R.id.notice_customer_notice_item_title);
            holder.newIcon = convertView.findViewById(R.id.notice_customer_notice_item_new);
            holder.background.setBackgroundResource(0);
        } else {
            holder = (CustomerNoticeHolder) convertView.getTag();
            holder.background.setBackgroundResource(0);
        }
        // A position past the end of the list is swallowed, and the row is returned with its
        // background cleared and the rest of its content left from its previous bind.
        try {
            // status is trimmed first, so " 1 " matches like "1" and selects img_list_off, while
            // any other value, including an empty string, selects img_list_on. A null status
            // throws NullPointerException, which the catch does not cover.
            if (this.items.get(position).status.trim().equals("1")) {
                holder.background.setBackgroundResource(0);
                holder.listOnIcon.setBackgroundResource(R.drawable.img_list_off);
                holder.datetime.setText(this.items.get(position).title);
                holder.datetime.setTextColor(-16627163);
                holder.title.setText(this.items.get(position).body);
                holder.title.setTextColor(Color.BLACK);
                // badgeResId is used as a drawable resource id, and an id of 0 leaves the image
                // view empty.
                holder.newIcon.setImageResource(this.items.get(position).badgeResId);
            } else {
                holder.background.setBackgroundResource(0);
                holder.listOnIcon.setBackgroundResource(R.drawable.img_list_on);
                holder.datetime.setText(this.items.get(position).title);
                holder.datetime.setTextColor(-16627163);
                holder.title.setText(this.items.get(position).body);
                holder.title.setTextColor(Color.BLACK);
                holder.newIcon.setImageResource(this.items.get(position).badgeResId);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
