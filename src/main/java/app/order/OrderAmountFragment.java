/*
 * Second pager page for the order screens, showing four quantities (open ask, open bid, close ask
 * and close bid) taken from an account response. Once a page-change broadcast marks it visible,
 * refreshAmounts shows a loading dialog and sends the balance request. onResponse accepts the 8201
 * reply only when the parent Order_New has this activity's tab selected. It then fills the text
 * views on the handler and, 300 ms later, dismisses the dialog and calls applyOrientationLock. A
 * receiver registered for the tab-change action also dismisses the progress dialog.
 */
package app.order;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.RequestBuilder;
import app.core.SocketClient;

import app.torvanor.AccountRecord;

import app.ui.AppUtils;
import app.ui.CustomDialog;
import app.ui.DebugLog;
import app.ui.DialogHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import jp.quarotia.nomurafx.MainActivity2;
import jp.quarotia.nomurafx.Order_New;
import jp.quarotia.nomurafx.Order_New_Ifd;
import jp.quarotia.nomurafx.Order_New_Ifo;
import jp.quarotia.nomurafx.Order_New_Oco;
import jp.quarotia.nomurafx.Order_New_Streaming;
import jp.quarotia.nomurafx.Order_New_Usally;
import jp.quarotia.nomurafx.R;

public class OrderAmountFragment extends BaseOrderFragment {
    Order_New orderNew;
    /**
     * Set true only by onPageSelected(1). It is cleared in onCreate, onPause and on any other
     * page, and it gates both refreshAmounts and onMessage.
     */
    public boolean visibleOnAmountPage = false;
    BroadcastReceiver tabChangeReceiver;
    /**
     * The parent of the hosting activity, cast in onCreateView. Its keyboardDialog is closed
     * before each refresh.
     */
    MainActivity2 host;
    TextView openAskText, openBidText, closeAskText, closeBidText;
    /**
     * The adapters call this for odd positions, which is 1 given their count of at most two pages.
     */
    public static OrderAmountFragment newInstance(int num) {
        OrderAmountFragment f = new OrderAmountFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the "num" stored by newInstance; 0 when getArguments() returns null.
        pageIndex = getArguments() != null ? getArguments().getInt("num") : 0;
        DebugLog.debug("DEV",  "onCreate" + String.valueOf( pageIndex));
        visibleOnAmountPage = false;
        // closes the progress dialog when the tab changes
        tabChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        };
        final IntentFilter intentFilter = new IntentFilter("jp.quarotia.action.tabchaged");
        // Registered here and unregistered in onDestroy, unlike the base page receiver, which follows onResume
        // and onPause.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(tabChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tabChangeReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without attaching to the container and does not call the base method, so the
        // base container field stays unset.
        View view = inflater.inflate(R.layout.order_amount_frag, container, false);
        host = (MainActivity2)getActivity().getParent();
        openAskText = view.findViewById(R.id.order_new_quantity_open_ask);
        openBidText = view.findViewById(R.id.order_new_quantity_open_bid);
        closeAskText = view.findViewById(R.id.order_new_quantity_close_ask);
        closeBidText = view.findViewById(R.id.order_new_quantity_close_bid);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. The base onDestroy has already removed the
        // session listener and subscriber.
        getActivity().unregisterReceiver(tabChangeReceiver);
        AppUtils.recycleView(getActivity().findViewById(R.id.order_amount_frag_out_ll));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag stops messages that arrive while paused from starting a refresh.
        // Dialog 9 is the same managed dialog that the base onStatus removes.
        visibleOnAmountPage = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            getActivity().removeDialog(9);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("DEV",  "onResume" + String.valueOf( pageIndex));
        refreshAmounts();
    }

    @Override
    public void onPageSelected(int pageIndex) {
        // The amount page sits at position 1 in every adapter, so 1 marks it visible. Any other
        // value, including the -1 default for a missing extra, clears the flag.
        if (pageIndex == 1) {
            DebugLog.error("DEV",  "===========ORDERAMOUNT PAGE========");
            visibleOnAmountPage = true;
            refreshAmounts();
        } else {
            DebugLog.error("DEV",  "===========ORDERNEW PAGE========");
            visibleOnAmountPage = false;
        }
    }

    @Override
    public void onResponse(final int cmd, byte[] response, Object tag) {
        super.onResponse(cmd, response, tag);
        orderNew = (Order_New) getActivity().getParent();
        // handle the response only when this activity's tab is the selected one
        int selectedTab = (
                getActivity() != null && getActivity() instanceof Order_New_Streaming ? orderNew.getSelectedTab() == 0
                : getActivity() != null && getActivity() instanceof Order_New_Usally ? orderNew.getSelectedTab() == 1
                : getActivity() != null && getActivity() instanceof Order_New_Ifd ? orderNew.getSelectedTab() == 2
                : getActivity() != null && getActivity() instanceof Order_New_Ifo ? orderNew.getSelectedTab() == 3
                : getActivity() != null && getActivity() instanceof Order_New_Oco && orderNew.getSelectedTab() == 4
        ) ? 1 : 0;
        // selectedTab is 1 only when the activity type matches the selected tab: Streaming 0,
        // Usally 1, Ifd 2, Ifo 3, Oco 4. For example, an Order_New_Ifd activity proceeds with tab
        // 2 selected but returns with tab 0 selected, and any other activity type always returns.
        if (selectedTab == 0)
            return;
        // Only non-null 8201 responses are parsed; other commands end here.
        if (response != null && cmd == 8201) {
            final AccountRecord inputRecord = new AccountRecord();
            // The response must hold at least inputRecord.size() bytes, otherwise ByteBuffer.wrap
            // throws IndexOutOfBoundsException. The bytes are read in SocketClient.littleEndian
            // order.
            ByteBuffer b = ByteBuffer.wrap(response, 0, inputRecord.size()).order(SocketClient.littleEndian);
            inputRecord.setByteBuffer(b, 0);
            inputRecord.accountName.get();
            // Only four field values are kept. nickname becomes the open ask, email the open bid,
            // address the close ask and city the close bid, and the results of the other reads are
            // discarded.
            final String openAsk = inputRecord.nickname.get();
            final String openBid = inputRecord.email.get();
            inputRecord.phone.get();
            inputRecord.birthDate.get();
            inputRecord.zipCode.get();
            final String closeAsk = inputRecord.address.get();
            final String closeBid = inputRecord.city.get();
            inputRecord.country.get();
            inputRecord.state.get();
            inputRecord.createdBy.get();
            inputRecord.updatedBy.get();
            // Text views are touched only inside this posted runnable, on the handler created in
            // the base onCreate.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    openAskText.setText(openAsk);
                    openBidText.setText(openBid);
                    closeAskText.setText(closeAsk);
                    closeBidText.setText(closeBid);
                    // The dismissal waits 300 ms after the text is set. It then calls
                    // applyOrientationLock with 1, after refreshAmounts forced portrait, and any
                    // exception from dismissing is swallowed.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog != null && progressDialog.isShowing()){
                                try{
                                    progressDialog.dismiss();
                                    getActivity().removeDialog( 9);
                                }catch(Exception e){
                                }
                            }
                            app.applyOrientationLock( getActivity(), 1);
                        }
                    }, 300L);

                }
            });
        }
    }

    /**
     * Does nothing unless the page is visible and the session is open. Otherwise, on the handler,
     * it closes the host keyboard dialog, forces portrait, replaces the progress dialog with a new
     * loading dialog and sends the balance request.
     */
    public void refreshAmounts() {
        if (visibleOnAmountPage && session.isOpen()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if( host.keyboardDialog.isShowing()){
                        host.keyboardDialog.dismiss();
                    }
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    try {
                        if(progressDialog != null && progressDialog.isShowing()){
                            progressDialog.dismiss();
                            getActivity().removeDialog( 9);
                        }
                        // Replacing the field means onResponse, the base onPacket and onStatus,
                        // and the tab receiver all dismiss this new dialog, until onDialogReady
                        // swaps it again.
                        progressDialog = DialogHelper.showLoadingDialog(getActivity(), null);
                        progressDialog.show();
                        RequestBuilder.OrderRequests.sendAccountBalance( false, pageManager.getListener(), pageManager.getTag());
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * The refresh runs only while the amount page is visible; refreshAmounts checks the flag
     * again.
     */
    @Override
    public void onMessage(String curSymbol, String nextSymbol) {
        super.onMessage(curSymbol, nextSymbol);
        if (visibleOnAmountPage) {
            refreshAmounts();
        }
    }

    /**
     * These overrides only forward to the base, so the base's packet and status dismissal
     * behaviour applies unchanged.
     */
    @Override
    public void onPacket(int mode, int cmd, byte[] buffer) {
        super.onPacket(mode, cmd, buffer);
    }

    @Override
    public void onNotify(int cmd, byte[] response, Object tag) {
        super.onNotify(cmd, response, tag);
    }

    @Override
    public void onDialogReady(CustomDialog dialogInfo, Dialog progressDialog) {
        super.onDialogReady(dialogInfo, progressDialog);
    }

    @Override
    public void onError(int code, int extra) {
        super.onError(code, extra);
    }

    @Override
    public void onStatus(int status) {
        super.onStatus(status);
    }

    @Override
    public void onList(ArrayList<Integer> list) {
        super.onList(list);
    }

    @Override
    public void onMessage2(String message) {
        super.onMessage2(message);
    }

    /**
     * Like the others, this adds nothing beyond the base's empty handler.
     */
    @Override
    public void onEvent(int cmd, byte[] response, Object tag) {
        super.onEvent(cmd, response, tag);
    }

}
