/*
 * Binds a list of CurnoItem entries to rows inflated from a given layout. It reuses recycled rows
 * through a holder stored in each row's tag and fills the background colour, image, text and check
 * image on every call.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.CurnoItem;
import jp.quarotia.nomurafx.R;

public class ItemListAdapter extends BaseAdapter {
    Context context;
    ArrayList<CurnoItem> items;
    LayoutInflater inflater;
    int itemLayoutId;

    public ItemListAdapter(Context context, int itemLayoutId, ArrayList<CurnoItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept by reference, so changes to it show once the adapter is
        // notified.
        this.items = items;
        this.itemLayoutId = itemLayoutId;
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
        // The id is just the position, so ids are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        ItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(itemLayoutId, null);

            holder = new ItemViewHolder();
            // The holder in the tag lets a recycled row skip the findViewById lookups.
            view.setTag(holder);

            holder.background = view.findViewById(R.id.select_curno_item_bg);
            holder.image = view.findViewById(R.id.select_curno_item_img_curno);
            holder.text = view.findViewById(R.id.select_curno_item_txt_curno);
            holder.check = view.findViewById(R.id.select_curno_item_check);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // If the position is out of range, the row is returned unbound and still shows whatever a
        // recycled row held before.
        try {
            holder.background.setBackgroundColor(items.get(position).backgroundColor);
            holder.image.setImageResource(items.get(position).imageResId);
            holder.text.setText(items.get(position).text);
            holder.check.setImageResource(items.get(position).checkResId);
        } catch (IndexOutOfBoundsException e) {
            // Ignore a position that is no longer in the list.
        }
        return view;
    }

    public static class ItemViewHolder {
        LinearLayout background;
        ImageView image;
        TextView text;
        ImageView check;
    }
}
