/*
 * Binds a list of SelectItem entries to rows inflated from a given layout, filling background
 * colour, text and check image, and reuses rows through a holder kept in each row's tag. Every row
 * it inflates is also recorded by weak reference, so recycleViews can later pass them to
 * AppUtils.recycleView.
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.model.SelectItem;
import jp.quarotia.nomurafx.R;

public class NormalListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    ArrayList<SelectItem> items;
    int itemLayoutId;
    /**
     * One entry is added per inflated row and none are ever removed, so the list only grows for
     * the adapter's life.
     */
    ArrayList<WeakReference<View>> viewRefs = new ArrayList();

    public NormalListAdapter(Context context, int itemLayoutId, ArrayList<SelectItem> items) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    public void recycleViews() {
        Iterator iterator = this.viewRefs.iterator();

        while(iterator.hasNext()) {
            WeakReference<View> reference = (WeakReference)iterator.next();
            // get returns null for a row already collected, and that null is passed on as is.
            AppUtils.recycleView((View)reference.get());
        }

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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        NormalViewHolder holder;
        if (view == null) {
            view = inflater.inflate(itemLayoutId, null);
            holder = new NormalViewHolder();
            view.setTag(holder);

            holder.background = view.findViewById(R.id.select_normal_item_bg);
            holder.text = view.findViewById(R.id.select_normal_item_txt_array);
            holder.check = view.findViewById(R.id.select_normal_item_check);
            // Only newly inflated rows are recorded; a recycled row is already in the list.
            viewRefs.add(new WeakReference<>(view));
        } else {
            holder = (NormalViewHolder)view.getTag();
        }
        // An out-of-range position leaves the row showing its previous contents.
        try {
            holder.background.setBackgroundColor(items.get(position).backgroundColor);
            holder.text.setText(items.get(position).text);
            holder.check.setImageResource(items.get(position).checkResId);
        } catch (IndexOutOfBoundsException e) {
            // Ignore a position that is no longer in the list.
        }
        return view;
    }

    public static class NormalViewHolder
    {
        LinearLayout background;
        ImageView check;
        TextView text;
    }
}
