/*
 * Shows each AutoUpdateSettings entry as a row with an order image, code text and a toggle, and
 * writes toggle changes straight back into the items list. Every bind attaches a new click
 * listener to the row's toggle that captures that bind's position. A click clears the listener's
 * enabled flag, stores the new checked state and counts the checked entries. If none remain, the
 * entry is checked again, the list is redrawn and a non-cancelable notice is shown through the
 * owner's loginDialog field after a short delay. The context must be an Activity, because the
 * orientation is locked through a cast.
 */
package jp.quarotia.nomurafx;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.model.AutoUpdateSettings;
import app.ui.CustomDialog;
import app.ui.DialogHelper;

import java.util.ArrayList;

class OrderSetAdapter extends BaseAdapter {
    Context context;
    Handler handler;
    LayoutInflater inflater;
    ArrayList<AutoUpdateSettings> items;
    /**
     * Its enabled field is set to false on every toggle click, and nothing in this class sets it
     * back.
     */
    ToggleFlag listener;
    int layoutId;
    /**
     * Supplies the loginDialog slot this adapter dismisses and replaces, and the orientation lock
     * the dialog's button calls.
     */
    INFORMATION owner;
    SharedPreferences preferences;

    public static class OrderSetHolder {
        LinearLayout background;
        ImageView currentImage;
        TextView currentNoText;
        ToggleButton toggle;
        ImageView moveImage;
    }

    public OrderSetAdapter(Context context, int layoutId, ArrayList<AutoUpdateSettings> items, INFORMATION owner, Handler handler, ToggleFlag listener) {
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.layoutId = layoutId;
        this.owner = owner;
        this.handler = handler;
        this.listener = listener;
        this.preferences = this.context.getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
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
        final OrderSetHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutId, null);
            holder = new OrderSetHolder();
            convertView.setTag(holder);
            holder.background = convertView.findViewById(R.id.main_sise_set_item_bg);
            holder.currentImage = convertView.findViewById(R.id.main_sise_set_item_img_curno);
            holder.currentNoText = convertView.findViewById(R.id.main_sise_set_item_txt_curno);
            holder.toggle = convertView.findViewById(R.id.main_sise_set_item_btn_toggle);
            holder.moveImage = convertView.findViewById(R.id.main_sise_set_item_img_move);
        } else {
            holder = (OrderSetHolder) convertView.getTag();
        }
        // Rows inflated with a null parent get no layout params, so full width and wrapped
        // height are set on every bind.
        convertView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // If the position is out of range, the row keeps its earlier image, text, checked state
        // and click listener, because the exception stops the bind before the listener is
        // replaced.
        try {
            holder.background.setBackgroundColor(Color.TRANSPARENT);
            holder.currentImage.setImageResource(this.items.get(position).order);
            holder.currentNoText.setText(this.items.get(position).code);
            holder.toggle.setChecked(this.items.get(position).checked);
            // A new listener per bind replaces the one from the row's previous position, so a
            // recycled toggle writes to the entry it currently shows.
            holder.toggle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OrderSetAdapter.this.listener.enabled = false;
                    // The toggle has already flipped its own state when onClick runs, so isChecked
                    // returns the new value.
                    OrderSetAdapter.this.items.get(position).checked = holder.toggle.isChecked();
                    int checkeds = 0;
                    // With three entries of which two are checked, unchecking one leaves checkeds
                    // at 1 and nothing more happens. Unchecking the last checked entry gives 0 and
                    // takes the branch below.
                    for (int i = 0; i < OrderSetAdapter.this.items.size(); i++) {
                        if (OrderSetAdapter.this.items.get(i).checked) {
                            checkeds++;
                        }
                    }
                    // At least one item must stay checked; revert and show a notice
                    if (checkeds == 0) {
                        OrderSetAdapter.this.items.get(position).checked = true;
                        // Rechecking the data alone would leave the toggle drawn unchecked;
                        // notifyDataSetChanged rebinds the rows so setChecked restores it.
                        OrderSetAdapter.this.notifyDataSetChanged();
                        ((Activity) OrderSetAdapter.this.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        try {
                            // Any dialog already in the owner's slot is dismissed first so that
                            // only one shows, and any exception from that is ignored.
                            if (OrderSetAdapter.this.owner.loginDialog != null && OrderSetAdapter.this.owner.loginDialog.isShowing()) {
                                OrderSetAdapter.this.owner.loginDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                        // Not cancelable, so the dialog closes only through its positive button or
                        // through the key listener set next.
                        OrderSetAdapter.this.owner.loginDialog = new CustomDialog.Builder(OrderSetAdapter.this.context).setCancelable(false).setTitle(R.string.MSG_4001).setPositiveButton(OrderSetAdapter.this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                OrderSetAdapter.this.owner.applyOrientationLock(OrderSetAdapter.this.context, 3);
                            }
                        }).create();
                        OrderSetAdapter.this.owner.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
                        // Showing waits 200 ms on the given handler. The field is read again when
                        // the task runs, so it shows whatever dialog the slot holds then, and
                        // skips showing if the slot is null or the dialog has no window.
                        OrderSetAdapter.this.handler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (OrderSetAdapter.this.owner.loginDialog != null && OrderSetAdapter.this.owner.loginDialog.getWindow() != null) {
                                        OrderSetAdapter.this.owner.loginDialog.show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, 200);
                    }
                }
            });
        } catch (IndexOutOfBoundsException e2) {
        }
        return convertView;
    }
}
