/*
 * Binds QuoteFormatter quotes to rate rows that show a flag, bid and ask prices with tick arrows,
 * and high, low and change values. A RateHolder caches eleven child views per inflated row. On
 * both inflation and reuse the background and all image views are cleared before the item is
 * applied, so a failed bind leaves no stale arrows. Arrows come from the tick codes, prices are
 * built as styled text by QuoteFormatter.buildSpannedRate, and high, low or change values equal to
 * zero are replaced by a placeholder.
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

class RateListAdapter extends BaseAdapter {
    Context context;
    /**
     * Set once at construction from INFORMATION.isTablet for the given context.
     */
    boolean enabled;
    LayoutInflater inflater;
    ArrayList<QuoteFormatter> items;
    int layoutId;

    /**
     * Caches the row background, flag, the bid and ask texts with their up and down arrow images,
     * and the high, low and change texts.
     */
    public static class RateHolder {
        LinearLayout background;
        ImageView currentImage;
        TextView bidText;
        ImageView bidUpImage;
        ImageView bidDownImage;
        TextView askText;
        ImageView askUpImage;
        ImageView askDownImage;
        TextView highText;
        TextView lowText;
        TextView yesterdayContrastText;
    }

    public RateListAdapter(Context context, int layoutId, ArrayList<QuoteFormatter> items) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layoutId = layoutId;
        this.enabled = INFORMATION.isTablet(this.context);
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
        RateHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new RateHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.main_sise_rate_item_bg);
            holder.currentImage = convertView.findViewById(R.id.main_sise_rate_item_cur_img);
            holder.bidText = convertView.findViewById(R.id.main_sise_rate_item_bid);
            holder.bidUpImage = convertView.findViewById(R.id.main_sise_rate_item_img_bid_up);
            holder.bidDownImage = convertView.findViewById(R.id.main_sise_rate_item_img_bid_down);
            holder.askText = convertView.findViewById(R.id.main_sise_rate_item_ask);
            holder.askUpImage = convertView.findViewById(R.id.main_sise_rate_item_img_ask_up);
            holder.askDownImage = convertView.findViewById(R.id.main_sise_rate_item_img_ask_down);
            holder.highText = convertView.findViewById(R.id.main_sise_rate_item_high);
            holder.lowText = convertView.findViewById(R.id.main_sise_rate_item_low);
            holder.yesterdayContrastText = convertView.findViewById(R.id.main_sise_rate_item_yesterday_contrast);
            holder.background.setBackgroundResource(0);
            holder.currentImage.setImageResource(0);
            holder.bidUpImage.setImageResource(0);
            holder.bidDownImage.setImageResource(0);
            holder.askUpImage.setImageResource(0);
            holder.askDownImage.setImageResource(0);
        } else {
            // Reuse repeats the same clearing as creation, so every bind starts from a row with no
            // background, flag or arrows.
            holder = (RateHolder) convertView.getTag();
            holder.background.setBackgroundResource(0);
            holder.currentImage.setImageResource(0);
            holder.bidUpImage.setImageResource(0);
            holder.bidDownImage.setImageResource(0);
            holder.askUpImage.setImageResource(0);
            holder.askDownImage.setImageResource(0);
        }
        // If the position is out of range or the entry is null, the row shows no flag or arrows,
        // and its texts keep their values from the previous bind.
        try {
            holder.background.setBackgroundResource(this.items.get(position).backgroundResId);
            holder.currentImage.setImageResource(this.items.get(position).flagResId);
            // Rate direction codes: 50 shows the up arrow, 52 the down arrow
            if (this.items.get(position).bidTick == 50) {
                holder.bidUpImage.setImageResource(R.drawable.img_sise_up);
                holder.bidDownImage.setImageResource(0);
            } else if (this.items.get(position).bidTick == 52) {
                holder.bidUpImage.setImageResource(0);
                holder.bidDownImage.setImageResource(R.drawable.img_sise_down);
            } else {
                // Any other bid code, for example 51 or 0, clears both bid arrows.
                holder.bidUpImage.setImageResource(0);
                holder.bidDownImage.setImageResource(0);
            }
            // Ask accepts more codes than bid: 49 or 50 shows the up arrow and 52 or 53 the down
            // arrow, so askTick 53 gives a down arrow where bidTick 53 would show none.
            if (this.items.get(position).askTick == 49 || this.items.get(position).askTick == 50) {
                holder.askUpImage.setImageResource(R.drawable.img_sise_up);
                holder.askDownImage.setImageResource(0);
            } else if (this.items.get(position).askTick == 52 || this.items.get(position).askTick == 53) {
                holder.askUpImage.setImageResource(0);
                holder.askDownImage.setImageResource(R.drawable.img_sise_down);
            } else {
                holder.askUpImage.setImageResource(0);
                holder.askDownImage.setImageResource(0);
            }
            // Bid text is built from d (bid) and ask text from f (ask), each together with the pair c. The
            // text size is read from the dimension resource on every bind.
            holder.bidText.setText(QuoteFormatter.buildSpannedRate(this.items.get(position).bidRate, this.items.get(position).currencyPair, -16777216, this.context.getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Sise)));
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // display, so the same resource yields a larger number on a denser screen.
            holder.askText.setText(QuoteFormatter.buildSpannedRate(this.items.get(position).askRate, this.items.get(position).currencyPair, -16777216, this.context.getResources().getDimensionPixelSize(R.dimen.Size_AskBid_Sise)));
            // i (high), j (low) and k (change) must hold numbers. A value that parses to zero, such as "0"
            // or "0.000", shows "--  ", while "145.23" is shown as given. A non-numeric string
            // raises NumberFormatException, which the catches below do not cover.
            if (Double.parseDouble(this.items.get(position).highRate) == 0.0d) {
                holder.highText.setText("--  ");
            } else {
                holder.highText.setText(this.items.get(position).highRate);
            }
            // parseDouble trims surrounding whitespace, and -0.0 == 0.0 is true in Java, so " -0.0
            // " also shows the placeholder.
            if (Double.parseDouble(this.items.get(position).lowRate) == 0.0d) {
                holder.lowText.setText("--  ");
            } else {
                holder.lowText.setText(this.items.get(position).lowRate);
            }
            // A null changeRate makes parseDouble throw NullPointerException, which is caught, so
            // this field then keeps its text from the row's previous bind.
            if (Double.parseDouble(this.items.get(position).changeRate) == 0.0d) {
                holder.yesterdayContrastText.setText("--  ");
            } else {
                holder.yesterdayContrastText.setText(this.items.get(position).changeRate);
            }
        } catch (IndexOutOfBoundsException e) {
        } catch (NullPointerException e2) {
        }
        return convertView;
    }
}
