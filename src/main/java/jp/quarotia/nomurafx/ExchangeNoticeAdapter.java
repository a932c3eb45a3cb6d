/*
 * Feeds a list view with NoticeItem3 rows, using holder-in-tag recycling so child views are looked
 * up only when a row is first inflated. Each bind sets the row's background colour and its
 * datetime and title text from the item at that position.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.NoticeItem3;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds NoticeItem3 rows: background, datetime and title.
 */
class ExchangeNoticeAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    HashMap<String, Drawable> iconCache;
    ArrayList<NoticeItem3> items;
    int layoutId;

    /**
     * Holds the three child views of one inflated row and is stored as that row's tag.
     */
    public static class ExchangeNoticeHolder {
        LinearLayout background;
        TextView datetime;
        TextView title;
    }

    public ExchangeNoticeAdapter(Context context, int layoutId, ArrayList<NoticeItem3> items) {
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
        ExchangeNoticeHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new ExchangeNoticeHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.notice_exchange_item_bg);
            holder.datetime = convertView.findViewById(R.id.notice_exchange_item_datetime);
            holder.title = convertView.findViewById(R.id.notice_exchange_item_title);
        } else {
            // The tag is always an ExchangeNoticeHolder here because only rows built in the branch
            // above are handed back as convertView.
            holder = (ExchangeNoticeHolder) convertView.getTag();
        }
        // An out-of-range position is swallowed, and the recycled row then keeps the colour and
        // text from its previous bind.
        try {
            // background is applied as a colour value rather than a resource id, and every bind
            // overwrites it, so no reset is needed beforehand.
            holder.background.setBackgroundColor(this.items.get(position).background);
            holder.datetime.setText(this.items.get(position).datetime);
            holder.title.setText(this.items.get(position).title);
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
