/*
 * Drives one streaming order page: bid and ask rates, lot and slippage inputs, a market or close
 * choice list, and a slider lock that keeps buy and sell disabled until onCode hides it. A buy or
 * sell tap copies the inputs into the order fields, shows a loading dialog and calls sendOrder. An
 * 8171 reply's text19 value either sends the second query at once or opens showConfirmDialog,
 * whose yes path runs ConfirmActionRunnable on the same fields. An 8071 reply opens the completion
 * dialog. The confirm, lock and completion dialogs share app.loginDialog, and each dismisses any
 * shown one first.
 */
package app.order;

import app.torvanor.CustomerRecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import app.model.QuoteFormatter;
import app.model.SelectItem;
import app.model.EventData;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;
import app.ui.IntCallback;
import app.ui.NormalListAdapter;

import app.core.RequestBuilder;
import app.core.SocketClient;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.nomurafx.INFORMATION;
import jp.quarotia.nomurafx.MainActivity2;
import jp.quarotia.nomurafx.Order_New;
import jp.quarotia.nomurafx.Order_Select;
import jp.quarotia.nomurafx.Position_Select;
import jp.quarotia.nomurafx.R;
import jp.quarotia.util.CustomLocker;

public class OrderStreamingFragment extends BaseOrderFragment
    implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnKeyListener, IntCallback, View.OnFocusChangeListener
{
    /**
     * Order parameters copied from the screen at a buy or sell tap. sendOrder, the 8171 reply path
     * and ConfirmActionRunnable all send these values. They are rewritten only by the next buy or
     * sell tap and set to null in onDestroyView.
     */
    String orderType;
    String accountId;
    String lotText;
    String reserveA;
    String isBuy;
    String marketCloseText;
    String priceText;
    String reserveB;
    String reserveC;
    String reserveD;
    String reserveE;
    String slippageText;
    String reserveF;
    String reserveG;
    LinearLayout marketCloseLayout;
    TextView marketCloseValue;
    EditText lotEdit;
    EditText pipsEdit;
    ViewFlipper viewFlipper;
    /**
     * Rows for the market or close list, cleared and refilled from arrNewClose at each tap on the
     * market-close row. A row position therefore equals the array index that onItemClick reads.
     */
    ArrayList<SelectItem> checkableItems;
    NormalListAdapter itemAdapter;
    ListView itemList;
    RelativeLayout buyLayout;
    RelativeLayout sellLayout;
    TextView bidPriceText;
    TextView askPriceText;
    ImageView bidArrow;
    ImageView askArrow;
    TextView tradingUnitText;
    /**
     * Slider lock over the order buttons. The relock points, such as onResume, onPageSelected,
     * field taps and focus, and onMessage, show it and disable buy and sell. It is set INVISIBLE
     * only in onCode, which is what lets refreshPrices enable the buttons.
     */
    CustomLocker customLocker;
    SharedPreferences preferences;
    /**
     * Agreement dialog content and its toggle, rebuilt by onCode each time; the toggle starts
     * unchecked.
     */
    View lockDialogView;
    ToggleButton lockToggle;
    MainActivity2 parentActivity;
    /**
     * Reassigned from the activity's parent on every response, event and notify callback so that
     * its selected tab can be read.
     */
    Order_New orderNewActivity;
    LayoutInflater layoutInflater;
    /**
     * Completion dialog content and its two navigation buttons, inflated by showCompleteDialog;
     * both buttons are handled in onClick.
     */
    View completeDialogView;
    Button orderSelectButton;
    Button positionSelectButton;
    /**
     * Releases and resets the slider on the rotation broadcast. It is registered in onCreate and
     * unregistered in onDestroy, so it lives longer than the view.
     */
    BroadcastReceiver statusReceiver;
    // Guards against repeated taps; reset one second after a tap.
    boolean canClick = true;

    /**
     * Stores the page number under "num"; onCreate reads it back into pageIndex.
     */
    public static OrderStreamingFragment newInstance(int page)
    {
        OrderStreamingFragment fragment = new OrderStreamingFragment();
        Bundle args = new Bundle();
        args.putInt("num", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the fragment is built without newInstance, pageIndex
        // falls back to 0.
        this.pageIndex = (getArguments() != null ? getArguments().getInt("num") : 0);
        DebugLog.debug("KSM", "onCreate" + String.valueOf(this.pageIndex));
        this.statusReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // customLocker is assigned only in onCreateView, but the receiver is registered in
                // onCreate. A broadcast can therefore arrive while customLocker is still null, and
                // this check skips that case.
                if ((intent.getAction().equals("jp.quarotia.action.order_new_streaming.rotation")) && (customLocker != null))
                {
                    DebugLog.error("KSM", "onReceive");
                    customLocker.releaseSlider();
                    customLocker.resetSlider();
                }
            }
        };
        IntentFilter filter = new IntentFilter("jp.quarotia.action.order_new_streaming.rotation");
        // From API 26 the flags overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // The return stops the plain registration below from also running, which would
            // register the same receiver a second time.
            this.getActivity().registerReceiver(this.statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        getActivity().registerReceiver(this.statusReceiver, filter);
        return;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = layoutInflater.inflate(R.layout.order_new_streaming_frag, parent, false);
        this.viewFlipper = view.findViewById(R.id.order_new_streaming_vf);
        // Opaque white for both flipper pages.
        this.viewFlipper.getChildAt(0).setBackgroundColor(Color.WHITE);
        this.viewFlipper.getChildAt(1).setBackgroundColor(Color.WHITE);
        this.checkableItems = new ArrayList<>();
        this.itemAdapter = new NormalListAdapter(getActivity(), R.layout.select_normal_item, this.checkableItems);
        this.itemList = view.findViewById(R.id.order_new_streaming_lv_new_close);
        this.itemList.setAdapter(this.itemAdapter);
        this.itemList.setOnItemClickListener(this);
        // The activity's parent is cast to MainActivity2. hideKeyboard and the lot and pips taps
        // use its keyboardDialog, and any other parent type throws ClassCastException here.
        this.parentActivity = ((MainActivity2)getActivity().getParent());
        this.buyLayout = view.findViewById(R.id.order_new_streaming_rl_blue);
        this.sellLayout = view.findViewById(R.id.order_new_streaming_rl_red);
        this.buyLayout.setOnClickListener(this);
        this.sellLayout.setOnClickListener(this);
        this.marketCloseLayout = view.findViewById(R.id.order_new_streaming_input_ll_market_close);
        this.marketCloseValue = view.findViewById(R.id.order_new_streaming_input_txt_market_close);
        this.lotEdit = view.findViewById(R.id.order_new_streaming_input_edit_order_lot);
        this.pipsEdit = view.findViewById(R.id.order_new_streaming_input_edit_pips);
        this.marketCloseLayout.setOnClickListener(this);
        this.lotEdit.setOnClickListener(this);
        this.pipsEdit.setOnClickListener(this);
        this.lotEdit.setOnFocusChangeListener(this);
        this.pipsEdit.setOnFocusChangeListener(this);
        this.lotEdit.setOnKeyListener(this);
        this.pipsEdit.setOnKeyListener(this);
        // With autoRotateEnabled the fields take no focus and show no cursor, so the soft keyboard
        // stays closed; onClick opens keyboardDialog for them instead.
        if (INFORMATION.autoRotateEnabled)
        {
            this.lotEdit.setFocusable(false);
            this.pipsEdit.setFocusable(false);
            this.lotEdit.setCursorVisible(false);
            this.pipsEdit.setCursorVisible(false);
        }
        // The fragment is passed as the locker's update listener, and onCode is its IntCallback
        // method. addSlider runs once per view creation.
        this.customLocker = view.findViewById(R.id.order_new_streaming_customlocker);
        this.customLocker.setOnUpdateListenr(this);
        this.customLocker.addSlider();
        this.bidPriceText = view.findViewById(R.id.order_new_streaming_txt_bid_price);
        this.askPriceText = view.findViewById(R.id.order_new_streaming_txt_ask_price);
        this.bidArrow = view.findViewById(R.id.order_new_streaming_img_bid_arrow);
        this.askArrow = view.findViewById(R.id.order_new_streaming_img_ask_arrow);
        this.tradingUnitText = view.findViewById(R.id.order_new_streaming_txt_tradingunit);
        // The defaults are the first arrNewClose entry, lot "1" and
        // slippage "0".
        this.preferences = this.getActivity().getSharedPreferences("SPF_ORDER_SET", Context.MODE_PRIVATE);
        // The values come from the private SPF_ORDER_SET preferences; nothing in this class writes
        // them back.
        this.marketCloseValue.setText(this.preferences.getString("OPEN_CLOSE", this.getResources().getStringArray(R.array.arrNewClose)[0]));
        this.lotEdit.setText(this.preferences.getString("LOT", "1"));
        this.pipsEdit.setText(this.preferences.getString("SLIPPAGE", "0"));
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Drops view and order references so that the destroyed view is not kept.
        // itemAdapter.recycleViews must run before the adapter is nulled. customLocker, buyLayout,
        // sellLayout and parentActivity stay set, and runnables posted earlier still touch them.
        super.onDestroyView();
        this.orderType = null;
        this.accountId = null;
        this.lotText = null;
        this.reserveA = null;
        this.isBuy = null;
        this.marketCloseText = null;
        this.priceText = null;
        this.reserveB = null;
        this.reserveC = null;
        this.reserveD = null;
        this.reserveE = null;
        this.slippageText = null;
        this.reserveF = null;
        this.reserveG = null;
        this.marketCloseLayout = null;
        this.marketCloseValue = null;
        this.lotEdit = null;
        this.pipsEdit = null;
        this.viewFlipper = null;
        this.checkableItems = null;
        this.itemAdapter.recycleViews();
        this.itemAdapter = null;
        this.itemList = null;
        this.bidPriceText = null;
        this.askPriceText = null;
        this.bidArrow = null;
        this.askArrow = null;
        this.tradingUnitText = null;
        this.preferences = null;
        this.lockDialogView = null;
        this.lockToggle = null;
        this.layoutInflater = null;
        this.completeDialogView = null;
        this.orderSelectButton = null;
        this.positionSelectButton = null;
        // viewFlipper is already null at this point, so the flipper is looked up again through the
        // activity before it is recycled.
        AppUtils.recycleView(getActivity().findViewById(R.id.order_new_streaming_vf));
    }

    @Override
    public void onDestroy()
    {
        // Pairs with the registration in onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two calls must
        // stay matched.
        this.getActivity().unregisterReceiver(this.statusReceiver);
        super.onDestroy();
    }

    /**
     * Recovery when building or sending an order request throws. It closes the loading dialog and
     * removes dialog 9, then re-enables buy and sell only if the locker is hidden. It ends by
     * calling applyOrientationLock with mode 3. Any exception during this recovery is dropped.
     */
    private void cancelPendingOrder(Exception exception)
    {
        DebugLog.error("KSM", "order send failed: " + exception);
        try
        {
            if ((progressDialog != null) && (progressDialog.isShowing()))
            {
                progressDialog.dismiss();
                getActivity().removeDialog(9);
            }
            if (customLocker.getVisibility() == View.INVISIBLE)
            {
                buyLayout.setEnabled(true);
                sellLayout.setEnabled(true);
            }
            app.applyOrientationLock(getActivity(), 3);
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Leaving the page disables the locker, hides any keyboard and jumps back to the input
        // page without animation, so the page comes back on its input view.
        this.customLocker.setEnabled(false);
        hideKeyboard();
        this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
        this.viewFlipper.setDisplayedChild(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.debug("KSM", "onResume" + String.valueOf(this.pageIndex));
        // Every resume locks trading until the slider is used again.
        this.customLocker.setVisibility(View.VISIBLE);
        this.customLocker.setEnabled(true);
        this.buyLayout.setEnabled(false);
        this.sellLayout.setEnabled(false);
        // Prices are redrawn from the last packet. With the locker just shown, refreshPrices keeps
        // both buttons disabled.
        refreshPrices(this.handler);
        try
        {
            // The trading unit comes from EventData for the pageManager tag; on any exception the
            // previous text stays.
            this.tradingUnitText.setText(MainActivity2.formatNumber(EventData.getTradingUnitByCurNo(this.getActivity(), this.pageManager.getTag())));
            return;
        }
        catch (Exception ignored)
        {

            return;
        }


    }

    @Override
    public void onPacket(int trCode, int errorCode, byte[] data)
    {
        super.onPacket(trCode, errorCode, data);
        // For either order reply code, a second argument of 100 or more re-enables buy and sell
        // after 500 ms. This happens only if the locker is still hidden (INVISIBLE) at
        // that moment.
        if ((trCode == 8171) || (trCode == 8071))
        {
            // Example: trCode 8171 with errorCode 120 schedules the re-enable, while errorCode 99
            // returns at once and the buttons keep their state.
            if (errorCode < 100) {
                return;
            }
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (customLocker.getVisibility() == View.INVISIBLE)
                    {
                        buyLayout.setEnabled(true);
                        sellLayout.setEnabled(true);
                    }
                }
            }, 500L);
        }
    }

    /**
     * Switching to this page relocks it the same way onResume does, but prices are not redrawn.
     */
    @Override
    public void onPageSelected(int num)
    {
        this.customLocker.setVisibility(View.VISIBLE);
        this.customLocker.setEnabled(true);
        this.buyLayout.setEnabled(false);
        this.sellLayout.setEnabled(false);
    }

    @Override
    public void onResponse(int trCode, final byte[] data, Object result)
    {
        super.onResponse(trCode, data, result);
        // Replies are handled only when the parent's selected tab is 0. On any other tab the
        // method returns right after the base class call.
        this.orderNewActivity = ((Order_New)getActivity().getParent());
        if (this.orderNewActivity.getSelectedTab() != 0) {
            return;
        }
        DebugLog.debug("KSM", "BRIDGE onTrData :" + new String(data));
        // Only the first quote's pair is compared with the page tag. Example: tag A with first
        // entry A refreshes; an empty list, a null pair or first entry B does nothing, even if A
        // appears later in the list. A 2809 reply never reaches the order branches below.
        if ((result != null) && (trCode == 2809))
        {
            if ((result instanceof ArrayList))
            {
                ArrayList quotes = (ArrayList)result;
                if ((this.pageManager.getTag() != null) && (quotes.size() > 0) && (((QuoteFormatter)quotes.get(0)).currencyPair != null) && (this.pageManager.getTag().equals(((QuoteFormatter)quotes.get(0)).currencyPair))) {
                    refreshPrices(this.handler);
                }
            }
            return;
        }
        if (trCode == 8171)
        {
            // The reply is parsed on the handler. ByteBuffer.wrap needs data to hold at least
            // record.size() bytes or it throws inside this runnable. The buffer is read in the
            // byte order given by SocketClient.littleEndian.
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    CustomerRecord record = new CustomerRecord();
                    record.setByteBuffer(ByteBuffer.wrap(data, 0, record.size()).order(SocketClient.littleEndian), 0);
                    record.text3.get();
                    record.text4.get();
                    record.text5.get();
                    record.text6.get();
                    record.text7.get();
                    record.text8.get();
                    record.text9.get();
                    record.text10.get();
                    record.text11.get();
                    record.text12.get();
                    record.text13.get();
                    record.text14.get();
                    record.text15.get();
                    record.text16.get();
                    record.text17.get();
                    record.text18.get();
                    // The trimmed text19 picks the next step. "0" sends the second query with no
                    // dialog. "1" and "3" open a confirmation with MSG_4007 and MSG_4006 and code
                    // 1 or 3. "2" opens one with MSG_4013 and MSG_4014 and code 2. Any other value
                    // does nothing here.
                    String str = record.text19.get();
                    record.text20.get();
                    record.text21.get();
                    record.text22.get();
                    if (str.trim().equals("0")) {
                        // The "0" path needs an open session and posts once more to the handler. A
                        // send failure goes to cancelPendingOrder, and a closed session leaves the
                        // loading dialog as it is.
                        if (session.isOpen()) {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    try
                                    {
                                        RequestBuilder.OrderRequests.sendOrderSecondQuery(false, pageManager.getListener(), app, orderType, accountId, lotText, reserveA, isBuy, marketCloseText, priceText, reserveB, reserveC, reserveD, reserveE, slippageText, reserveF, reserveG);
                                        return;
                                    }
                                    catch (Exception e)
                                    {
                                        cancelPendingOrder(e);
                                    }

                                }
                            });
                        }
                    } else if (str.trim().equals("1")) {
                        showConfirmDialog(1, OrderStreamingFragment.this.getResources().getString(R.string.MSG_4007), OrderStreamingFragment.this.getResources().getString(R.string.MSG_4006));
                    } else if (str.trim().equals("2")) {
                        showConfirmDialog(2, OrderStreamingFragment.this.getResources().getString(R.string.MSG_4013), OrderStreamingFragment.this.getResources().getString(R.string.MSG_4014));
                    } else if (str.trim().equals("3")) {
                        // Example: " 3 " trims to "3". Its yes posts ConfirmActionRunnable, which
                        // opens a code-2 dialog, and only the yes on that second dialog sends the
                        // query.
                        showConfirmDialog(3, OrderStreamingFragment.this.getResources().getString(R.string.MSG_4007), OrderStreamingFragment.this.getResources().getString(R.string.MSG_4006));
                    }
                }
            });
            return;
        }
        if (trCode == 8071)
        {
            // Completion: showCompleteDialog builds the dialog at once and shows it about 200 ms
            // later. The loading dialog is dismissed about 700 ms after this runnable starts, and
            // only if it is still showing.
            this.handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if ((progressDialog != null) && (progressDialog.isShowing())) {
                                try
                                {
                                    progressDialog.dismiss();
                                    getActivity().removeDialog(9);
                                    return;
                                }
                                catch (Exception ignored)
                                {

                                }

                            }
                        }
                    }, 700L);
                    showCompleteDialog();

                }
            });
            return;
        }

        return;
    }

    /**
     * Opens the yes/no confirmation for a reply code, first dismissing whatever app.loginDialog
     * shows. The new dialog cannot be cancelled. Its negative button has the yes label and a
     * ConfirmClickListener with the given code, and its positive button has the no label.
     */
    public void showConfirmDialog(int code, String message, String title)
    {
        try
        {
            if ((app.loginDialog != null) && (app.loginDialog.isShowing())) {
                app.loginDialog.dismiss();
            }
        }
        catch (Exception ignored)
        {

        }
        app.loginDialog = new CustomDialog.Builder(getActivity()).setTitle(title).setCancelable(false).setNegativeButton(getString(R.string.yes), new ConfirmClickListener(this, code)).setPositiveButton(this.getString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // No: after 1000 ms, if the loading dialog is still up, the buttons come back only
                // when the locker is hidden, and the loading dialog is closed.
                // applyOrientationLock with mode 3 runs in both cases.
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if ((progressDialog != null) && (progressDialog.isShowing())) {
                            try
                            {
                                if (customLocker.getVisibility() == View.INVISIBLE)
                                {
                                    buyLayout.setEnabled(true);
                                    sellLayout.setEnabled(true);
                                }
                                progressDialog.dismiss();
                                getActivity().removeDialog(9);
                            }
                            catch (Exception ignored)
                            {
                            }
                        }
                        app.applyOrientationLock(getActivity(), 3);
                    }
                }, 1000L);
            }
        }).create();

        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        // The show is deferred 200 ms and uses whatever app.loginDialog holds at that time, which
        // may be a later dialog. A null slot is caught as NullPointerException.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    app.loginDialog.show();
                    return;
                }
                catch (NullPointerException ignored)
                {
                    return;
                }
            }
        }, 200L);
    }

    /**
     * Hides the soft keyboard for both fields by their window tokens and dismisses the parent's
     * keyboardDialog, which the lot and pips taps open when autoRotateEnabled is set.
     */
    public void hideKeyboard()
    {
        InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(this.lotEdit.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(this.pipsEdit.getWindowToken(), 0);
        if (this.parentActivity.keyboardDialog.isShowing()) {
            this.parentActivity.keyboardDialog.dismiss();
        }
    }

    /**
     * Posts the placement with the stored order fields. The session is checked again at call time,
     * and when it is closed nothing is posted.
     */
    public void sendOrder()
    {
        if (session.isOpen()) {
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Exceptions while sending close the loading dialog and release the order lock.
                        RequestBuilder.OrderRequests.sendOrderPlacement(false, pageManager.getListener(), app, orderType, accountId, lotText, reserveA, isBuy, marketCloseText, priceText, reserveB, reserveC, reserveD, reserveE, slippageText, reserveF, reserveG);
                        return;
                    }
                    catch (Exception e)
                    {
                        cancelPendingOrder(e);
                    }

                }
            });
        }
    }

    /**
     * Same tab-0 filter as onResponse, but any non-null 2809 event redraws prices without
     * comparing the currency pair.
     */
    @Override
    public void onEvent(int trCode, final byte[] data, Object result)
    {
        super.onEvent(trCode, data, result);
        this.orderNewActivity = ((Order_New)getActivity().getParent());
        if (this.orderNewActivity.getSelectedTab() != 0) {
            return;
        }
        DebugLog.debug("KSM", "BRIDGE onPullData :" + new String(data));
        if ((result == null) || (trCode != 2809)) {

            return;
        }
        refreshPrices(handler);
    }

    /**
     * Builds the completion dialog, whose two buttons lead to the order list or the position list
     * through onClick. It replaces any shown app.loginDialog and appears after 200 ms.
     */
    public void showCompleteDialog()
    {
        this.layoutInflater = ((LayoutInflater)getActivity().getSystemService("layout_inflater"));
        this.completeDialogView = this.layoutInflater.inflate(R.layout.order_new_streaming_dlg_complete, null);
        this.orderSelectButton = this.completeDialogView.findViewById(R.id.order_new_streaming_dlg_complete_btn_order_select);
        this.positionSelectButton = this.completeDialogView.findViewById(R.id.order_new_streaming_dlg_complete_btn_position_select);
        this.orderSelectButton.setOnClickListener(this);
        this.positionSelectButton.setOnClickListener(this);
        try
        {
            if ((app.loginDialog != null) && (app.loginDialog.isShowing())) {
                app.loginDialog.dismiss();
            }
        }
        catch (Exception ignored)
        {

        }
        app.loginDialog = new CustomDialog.Builder(getActivity()).setContentView(this.completeDialogView).setCancelable(false).create();
        app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    app.loginDialog.show();
                    return;
                }
                catch (NullPointerException ignored)
                {
                    return;
                }
            }
        }, 200L);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Opens the market or close list; canClick blocks this row and list picks for 1000 ms.
            // Each arrNewClose entry becomes a row. The row equal to the current text gets
            // img_checkbox_on and the rest get fill; with three entries and the text matching the
            // second, only row 1 is marked. The page then slides to child 1, relocks and reports
            // false to visibilityListener.
            case R.id.order_new_streaming_input_ll_market_close:
                if (this.canClick)
                {
                    this.canClick = false;
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            canClick = true;
                        }
                    }, 1000L);
                    hideKeyboard();
                    this.checkableItems.clear();
                    int i = 0;
                    // When no entry matches the current text, every row gets fill and none is
                    // marked.
                    while (i < this.getResources().getStringArray(R.array.arrNewClose).length)
                    {
                        if (this.marketCloseValue.getText().toString().equals(this.getResources().getStringArray(R.array.arrNewClose)[i])) {
                            this.checkableItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewClose)[i], R.drawable.img_checkbox_on));
                        } else {
                            this.checkableItems.add(new SelectItem(0, getResources().getStringArray(R.array.arrNewClose)[i], R.drawable.fill));
                        }
                        i += 1;
                    }
                    this.itemAdapter.notifyDataSetChanged();
                    this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_right));
                    this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_left));
                    this.viewFlipper.setDisplayedChild(1);
                    this.customLocker.setVisibility(View.VISIBLE);
                    this.customLocker.setEnabled(true);
                    this.buyLayout.setEnabled(false);
                    this.sellLayout.setEnabled(false);
                    if (visibilityListener != null)
                    {
                        visibilityListener.onVisibilityChanged(false);
                    }
                }
                break;
            // Buy tap: autoStart is off for 500 ms. If the locker is hidden the buttons are
            // disabled now; if it is visible they already are. The inputs are captured into the
            // order fields before the loading dialog opens and sendOrder is called.
            case R.id.order_new_streaming_rl_blue:
                if (!session.isOpen()) {
                    return;
                }
                app.autoStart = false;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.autoStart = true;
                    }
                }, 500L);
                if (this.customLocker.getVisibility() == View.INVISIBLE)
                {
                    this.buyLayout.setEnabled(false);
                    this.sellLayout.setEnabled(false);
                }
                hideKeyboard();
                this.orderType = ("2");
                // accountId takes the currency pair of pageManager's last packet, not a value
                // typed on screen.
                this.accountId = (this.pageManager.getLastPacket().currencyPair);
                this.lotText = (this.lotEdit.getText().toString());
                this.reserveA = ("");
                this.isBuy = ("true");
                this.marketCloseText = (this.marketCloseValue.getText().toString());

                // The buy side sends the displayed bid text as drawn by refreshPrices, not the raw
                // rate from the packet.
                this.priceText = (this.bidPriceText.getText().toString());
                this.reserveB = ("");
                this.reserveC = ("");
                this.reserveD = ("");
                this.reserveE = ("");
                this.slippageText = (this.pipsEdit.getText().toString());
                this.reserveF = ("");
                this.reserveG = ("");
                // Portrait is held while the order is in progress.
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Any loading dialog from an earlier attempt is closed and dialog 9 removed before
                // a new one is made, so only one loading dialog is tracked at a time.
                if ((progressDialog != null) && (progressDialog.isShowing()))
                {
                    progressDialog.dismiss();
                    this.getActivity().removeDialog(9);
                }
                // While this loading dialog shows, refreshPrices does not enable the buttons. It
                // is closed by cancelPendingOrder, by the no button after 1000 ms, or by the 8071
                // path after 700 ms.
                progressDialog = DialogHelper.showLoadingDialog(this.getActivity(), null);
                progressDialog.show();
                sendOrder();
                break;
            // Sell tap: the same as the buy branch, except that isBuy is "false" and the price
            // comes from the ask text.
            case R.id.order_new_streaming_rl_red:
                if (!session.isOpen()) {
                    return;
                }
                app.autoStart = false;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.autoStart = true;
                    }
                }, 500L);
                if (this.customLocker.getVisibility() == View.INVISIBLE)
                {
                    this.buyLayout.setEnabled(false);
                    this.sellLayout.setEnabled(false);
                }
                hideKeyboard();
                this.orderType = ("2");
                this.accountId = (this.pageManager.getLastPacket().currencyPair);
                this.lotText = (this.lotEdit.getText().toString());
                this.reserveA = ("");
                this.isBuy = ("false");
                this.marketCloseText = (this.marketCloseValue.getText().toString());

                this.priceText = (this.askPriceText.getText().toString());
                this.reserveB = ("");
                this.reserveC = ("");
                this.reserveD = ("");
                this.reserveE = ("");
                this.slippageText = (this.pipsEdit.getText().toString());
                this.reserveF = ("");
                this.reserveG = ("");
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if ((progressDialog != null) && (progressDialog.isShowing()))
                {
                    progressDialog.dismiss();
                    this.getActivity().removeDialog(9);
                }
                progressDialog = DialogHelper.showLoadingDialog(this.getActivity(), null);
                progressDialog.show();
                sendOrder();
                break;
            // Lot field tap: with autoRotateEnabled, keyboardDialog opens titled order_lot with
            // the pip value from EventData and the arguments 0 and 4; the pips field passes 3.
            // Either way the page relocks, so the slider must be used again before ordering.
            case R.id.order_new_streaming_input_edit_order_lot:
                if (INFORMATION.autoRotateEnabled) {
                    this.parentActivity.keyboardDialog.showFor(view, getString(R.string.order_lot), EventData.getPipByCurNo(getActivity(), this.pageManager.getTag()), 0, 4);
                }
                this.customLocker.setVisibility(View.VISIBLE);
                this.customLocker.setEnabled(true);
                this.buyLayout.setEnabled(false);
                this.sellLayout.setEnabled(false);
                break;
            case R.id.order_new_streaming_input_edit_pips:
                if (INFORMATION.autoRotateEnabled) {
                    this.parentActivity.keyboardDialog.showFor(view, getString(R.string.streaming_slit), EventData.getPipByCurNo(getActivity(), this.pageManager.getTag()), 0, 3);
                }
                this.customLocker.setVisibility(View.VISIBLE);
                this.customLocker.setEnabled(true);
                this.buyLayout.setEnabled(false);
                this.sellLayout.setEnabled(false);
                break;
            // Completion button to the order list. autoStart is off for 500 ms, the dialog is
            // dismissed and the buttons re-enabled. Order_Select then starts with a blank
            // condition and app.getDateString(4) as today, with no transition, and this activity
            // finishes.
            case R.id.order_new_streaming_dlg_complete_btn_order_select:
                this.app.autoStart = false;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.autoStart = true;
                    }
                }, 500L);
                if ((app.loginDialog != null) && (app.loginDialog.isShowing())) {
                    app.loginDialog.dismiss();
                }
                this.buyLayout.setEnabled(true);
                this.sellLayout.setEnabled(true);
                Intent intent = new Intent(this.getActivity(), Order_Select.class);
                intent.putExtra("ORDER_SELECT_CONDITION", " ");
                intent.putExtra("ORDER_SELECT_TODAY", app.getDateString(4));
                startActivity(intent);
                this.getActivity().overridePendingTransition(0, 0);
                this.getActivity().finish();

                break;
            // Completion button to the position list: the same steps as the order-list button, but
            // Position_Select starts without extras.
            case R.id.order_new_streaming_dlg_complete_btn_position_select:

                this.app.autoStart = false;
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        app.autoStart = true;
                    }
                }, 500L);
                if ((app.loginDialog != null) && (app.loginDialog.isShowing())) {
                    app.loginDialog.dismiss();
                }
                this.buyLayout.setEnabled(true);
                this.sellLayout.setEnabled(true);
                startActivity(new Intent(getActivity(), Position_Select.class));
                this.getActivity().overridePendingTransition(0, 0);
                this.getActivity().finish();


                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // The slider is reset after a configuration change; the null check covers a change that
        // arrives before onCreateView has run.
        DebugLog.debug("KSM", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (this.customLocker != null) {
            this.customLocker.resetSlider();
        }
    }

    /**
     * Gaining focus on either field relocks the page; losing focus changes nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {
            case R.id.order_new_streaming_input_edit_order_lot:
            case R.id.order_new_streaming_input_edit_pips:
                if (hasFocus)
                {
                    this.customLocker.setVisibility(View.VISIBLE);
                    this.customLocker.setEnabled(true);
                    this.buyLayout.setEnabled(false);
                    this.sellLayout.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
    {
        // Shares canClick with the market-close row. Example: the list opens at 0 ms and canClick
        // stays false until 1000 ms, so a pick at 600 ms is ignored and the list stays open, while
        // a pick at 1200 ms applies.
        if (this.canClick)
        {
            this.canClick = false;
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    canClick = true;
                }
            }, 1000L);
            // The pick is applied only while the list page is shown. position indexes arrNewClose
            // because the list was built in that order.
            if (this.viewFlipper.getDisplayedChild() == 1) {
                this.marketCloseValue.setText(getResources().getStringArray(R.array.arrNewClose)[position]);
            }
            this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_left));
            this.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right));
            // After a pick the input page slides back and visibilityListener gets true, matching
            // the false sent when the list opened.
            this.viewFlipper.setDisplayedChild(0);
            if (this.visibilityListener != null)
            {
                this.visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        switch (view.getId())
        {
            case R.id.order_new_streaming_input_edit_order_lot:
                // Returning false lets the field
                // handle the key as well.
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager)getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.lotEdit.getWindowToken(), 0);
                }
            case R.id.order_new_streaming_input_edit_pips:
                if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ((InputMethodManager)getActivity().getSystemService("input_method")).hideSoftInputFromWindow(this.pipsEdit.getWindowToken(), 0);
                }
        }
        return false;
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        DebugLog.error("KSM", "eeeeeeeeeeeeee LowMemory");
    }

    /**
     * Slider callback. When app.loadFragFlag() is false, an agreement dialog opens in portrait.
     * Disagree resets the slider and leaves the page locked. Agree hides the locker and saves the
     * flag when the toggle is checked, so later unlocks skip the dialog. When the flag is already
     * true the locker is hidden at once.
     */
    @Override
    public void onCode(int code)
    {
        if (!this.app.loadFragFlag())
        {
            // Both dialog buttons later call
            // applyOrientationLock with mode 3.
            this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.layoutInflater = ((LayoutInflater)this.getActivity().getSystemService("layout_inflater"));
            this.lockDialogView = this.layoutInflater.inflate(R.layout.order_new_streaming_dlg_lock, null);
            this.lockToggle = this.lockDialogView.findViewById(R.id.order_new_streaming_dlg_rock_toggle);
            this.lockToggle.setChecked(false);
            try
            {
                if ((app.loginDialog != null) && (app.loginDialog.isShowing())) {
                    app.loginDialog.dismiss();
                }
            }
            catch (Exception ignored)
            {

            }
            // The positive button carries not_agree and the negative carries agree_do; the dialog
            // is non-cancelable.
            app.loginDialog = new CustomDialog.Builder(getActivity()).setContentView(this.lockDialogView).setTopStyle(true).setPositiveButton(R.string.not_agree, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    app.applyOrientationLock(getActivity(), 3);
                    customLocker.resetSlider();
                }
            }).setNegativeButton(R.string.agree_do, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (lockToggle.isChecked()) {
                        app.saveFragFlag(true);
                    }
                    customLocker.setVisibility(View.INVISIBLE);
                    customLocker.resetSlider();
                    try
                    {
                        // Each button is enabled from its displayed price text: "0.0" parses to
                        // zero and disables it, "1.5" enables it, and text that fails to parse
                        // disables it.
                        if (Double.parseDouble(bidPriceText.getText().toString()) == 0.0D) {
                            buyLayout.setEnabled(false);
                        } else {
                            buyLayout.setEnabled(true);
                        }

                    }
                    catch (Exception ignored)
                    {
                        buyLayout.setEnabled(false);

                    }
                    try
                    {
                        if (Double.parseDouble(askPriceText.getText().toString()) == 0.0D) {
                            sellLayout.setEnabled(false);
                        } else {
                            sellLayout.setEnabled(true);
                        }

                    }
                    catch (Exception ignored)
                    {
                        sellLayout.setEnabled(false);
                    }


                    app.applyOrientationLock(getActivity(), 3);
                }

            }).setCancelable(false).create();
            this.app.loginDialog.setOnKeyListener(DialogHelper.createKeyListener());
            this.handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        app.loginDialog.show();
                        return;
                    }
                    catch (NullPointerException ignored)
                    {
                        return;
                    }
                }
            }, 200L);
        }
        else
        {
            // Already agreed: the page unlocks directly, with the same per-button price checks as
            // the agree button.
            this.customLocker.setVisibility(View.INVISIBLE);
            this.customLocker.resetSlider();
            try
            {
                if (Double.parseDouble(this.bidPriceText.getText().toString()) == 0.0D) {
                    this.buyLayout.setEnabled(false);
                } else {
                    this.buyLayout.setEnabled(true);
                }

            }
            catch (Exception ignored)
            {

                this.buyLayout.setEnabled(false);
            }

            try
            {
                if (Double.parseDouble(this.askPriceText.getText().toString()) == 0.0D) {
                    this.sellLayout.setEnabled(false);
                } else {
                    this.sellLayout.setEnabled(true);
                }
            }
            catch (Exception ignored)
            {
                this.sellLayout.setEnabled(false);
                return;
            }

        }
    }

    /**
     * Currency change: on the handler, the page returns to the input view without animation, shows
     * the new trading unit and relocks.
     */
    @Override
    public void onMessage(String symbol, final String tradingUnit)
    {
        super.onMessage(symbol, tradingUnit);
        DebugLog.debug("KSM", "BRIDGE onChanged :" + symbol + "/" + tradingUnit);
        this.handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.none));
                viewFlipper.setDisplayedChild(0);
                tradingUnitText.setText(MainActivity2.formatNumber(tradingUnit));
                customLocker.setVisibility(View.VISIBLE);
                customLocker.setEnabled(true);
                buyLayout.setEnabled(false);
                sellLayout.setEnabled(false);

            }
        });
    }

    @Override
    public void onNotify(int trCode, byte[] data, Object result)
    {
        // Same tab-0 filter; only a 7432 notification with a QuoteFormatter result redraws prices.
        super.onNotify(trCode, data, result);
        this.orderNewActivity = ((Order_New)getActivity().getParent());
        if (this.orderNewActivity.getSelectedTab() != 0) {
            return;
        }
        DebugLog.debug("KSM", "BRIDGE onRealData :" + new String(data));
        if ((result == null) || (trCode != 7432)) {
            return;
        }
        if ((result instanceof QuoteFormatter)) {
            refreshPrices(this.handler);
        }
    }

    /**
     * Redraws prices on the given handler, and a null handler does nothing. The view null check
     * covers a post that runs after onDestroyView. Button state comes from the rates in
     * pageManager's last packet, not from the shown text that onCode uses.
     */
    public void refreshPrices(Handler targetHandler)
    {
        if (targetHandler == null) {
            return;
        }
        targetHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if ((bidPriceText == null) || (askPriceText == null)) {
                    return;
                }
                // Buttons are only enabled while the locker is hidden and no progress dialog is up.
                if (customLocker.getVisibility() == View.INVISIBLE)
                {
                    try
                    {
                        // Example with the locker hidden: bidRate "0" disables buy. askRate "1.5"
                        // enables sell when no loading dialog shows and leaves sell as it is when
                        // one does. A parse failure, including a null last packet, disables the
                        // button.
                        if (Double.parseDouble(pageManager.getLastPacket().bidRate) == 0.0D) {
                            buyLayout.setEnabled(false);
                        } else if (!(progressDialog != null && progressDialog.isShowing())) {
                            buyLayout.setEnabled(true);
                        }

                    }
                    catch (Exception ignored)
                    {
                        buyLayout.setEnabled(false);

                    }
                    try
                    {
                        if (Double.parseDouble(pageManager.getLastPacket().askRate) == 0.0D) {
                            sellLayout.setEnabled(false);
                        } else if (!(progressDialog != null && progressDialog.isShowing())) {
                            sellLayout.setEnabled(true);
                        }

                    }
                    catch (Exception ignored)
                    {
                        sellLayout.setEnabled(false);

                    }

                }
                else
                {
                    buyLayout.setEnabled(false);
                    sellLayout.setEnabled(false);
                }
                try
                {
                    // Rates are drawn as spanned text sized by Size_AskBid_CustomLocker, and the
                    // tick arrows are set. A NullPointerException, such as from a missing packet,
                    // stops the redraw partway.
                    bidPriceText.setText(QuoteFormatter.buildSpannedRate(pageManager.getLastPacket().bidRate, pageManager.getLastPacket().currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_CustomLocker)));
                    askPriceText.setText(QuoteFormatter.buildSpannedRate(pageManager.getLastPacket().askRate, pageManager.getLastPacket().currencyPair, -1, getResources().getDimensionPixelSize(R.dimen.Size_AskBid_CustomLocker)));
                    MainActivity2.setArrowImage(bidArrow, pageManager.getLastPacket().bidTick);
                    MainActivity2.setArrowImage(askArrow, pageManager.getLastPacket().askTick);
                    return;
                }
                catch (NullPointerException ignored)
                {
                    return;
                }
            }
        });
    }

    /**
     * The remaining overrides only pass through to BaseOrderFragment.
     */
    @Override
    public void onError(int errorCode, int offset)
    {
        super.onError(errorCode, offset);
    }

    @Override
    public void onStatus(int status)
    {
        super.onStatus(status);
    }

    @Override
    public void onList(ArrayList<Integer> list)
    {
        super.onList(list);
    }

    @Override
    public void onMessage2(String message)
    {
        super.onMessage2(message);
    }

    @Override
    public void onViewStateRestored(Bundle bundle)
    {
        super.onViewStateRestored(bundle);
    }
}
