/*
 * Binds HtmlFormatter news entries to rows that show a category label, a datetime and a headline.
 * Each inflated row caches its child views, plus the category view's text colours as inflated, in
 * a NewsHolder, and a weak reference to the row is appended to views. On each bind the background
 * resource, texts and colours come from the item, and the category colour is chosen by matching
 * the label exactly.
 */
package jp.quarotia.nomurafx;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.HtmlFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

class NewsListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    HashMap<String, Drawable> iconCache;
    ArrayList<HtmlFormatter> items;
    int layoutId;
    /**
     * Gains one entry each time a row is inflated. Weak references do not keep rows alive, so an
     * entry's get() can later return null.
     */
    ArrayList<WeakReference<View>> views = new ArrayList<WeakReference<View>>();

    public static class NewsHolder {
        LinearLayout background;
        TextView gubun;
        /**
         * The category view's text colours as inflated, captured before any bind changes them, so
         * a recycled row can get back its layout default colour.
         */
        ColorStateList gubunColors;
        TextView datetime;
        TextView title;
    }

    public NewsListAdapter(Context context, int layoutId, ArrayList<HtmlFormatter> items) {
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
        NewsHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new NewsHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.main_news_item_bg);
            holder.gubun = convertView.findViewById(R.id.main_news_item_gubun);
            holder.gubunColors = holder.gubun.getTextColors();
            holder.datetime = convertView.findViewById(R.id.main_news_item_datetime);
            holder.title = convertView.findViewById(R.id.main_news_item_title);
            // Only freshly inflated rows are recorded, so each row view appears in views once no
            // matter how often it is rebound.
            this.views.add(new WeakReference<>(convertView));
        } else {
            holder = (NewsHolder) convertView.getTag();
        }
        // An out-of-range position is swallowed, and the row keeps the texts and colours from its
        // previous bind.
        try {
            // background is a drawable resource id taken from the item.
            holder.background.setBackgroundResource(this.items.get(position).background);
            holder.gubun.setText(this.items.get(position).category);
            holder.datetime.setText(this.items.get(position).dateTime);
            // The datetime colour is reset on every bind. The category colour below is set for
            // the four known labels, and any other label gets the row's inflated default colour.
            holder.datetime.setTextColor(Color.GRAY);
            // Category label colour depends on the news category
            if (this.items.get(position).category.equals("市況速報")) {
                // The comparisons are exact, so a label with extra spaces falls through to the
                // default colour. A null category throws NullPointerException, which the catch
                // does not cover.
                holder.gubun.setTextColor(-11373982);
            } else if (this.items.get(position).category.equals("相場見通し・コメント")) {
                holder.gubun.setTextColor(-9205338);
            } else if (this.items.get(position).category.equals("要人発言・経済指標")) {
                holder.gubun.setTextColor(-2213840);
            } else if (this.items.get(position).category.equals("その他")) {
                holder.gubun.setTextColor(-2435553);
            } else {
                holder.gubun.setTextColor(holder.gubunColors);
            }
            holder.title.setText(this.items.get(position).headLine);
        } catch (IndexOutOfBoundsException e) {
        }
        return convertView;
    }
}
