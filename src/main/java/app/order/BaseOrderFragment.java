/*
 * Base for order screens that ties each fragment to the shared SessionManager and SocketClient
 * singletons and reacts to page-change broadcasts and session callbacks. onCreate and onDestroy
 * register and remove the listener and the SettingsHolder. onResume and onPause handle the
 * broadcast receiver and point the manager's callback at this fragment. Session packets and status
 * changes are turned into dismissals of the current info and progress dialogs on the handler.
 * Subclasses supply onPageSelected and override the empty callback methods they need.
 */
package app.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.core.ResponseCallback;
import app.core.SocketClient;

import app.ui.CustomDialog;
import app.ui.SessionManager;
import app.ui.SettingsHolder;

import java.util.ArrayList;

import jp.quarotia.nomurafx.INFORMATION;

/**
 * 주문관련 기본 Fragment
 *
 */
public abstract class BaseOrderFragment extends Fragment implements ResponseCallback,
        SessionManager.MessageListener, SessionManager.DialogCallback
{
    /**
     * Filled in by subclasses; OrderAmountFragment reads it from its "num" argument.
     */
    protected int pageIndex;

    public PageChangeReceiver pageChangeReceiver;
    public VisibilityListener visibilityListener;
    public INFORMATION app;
    public SocketClient session;
    public Dialog progressDialog;
    public CustomDialog dialogInfo;
    public SessionManager pageManager;
    public Handler handler;
    public ViewGroup container;
    public SettingsHolder subscriber;

    /**
     * Registers this fragment and its subscriber with the shared SessionManager; onDestroy removes both,
     * so the two methods must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        session = SocketClient.getInstance();
        pageManager = SessionManager.getInstance();
        pageManager.addListener( this);

        subscriber = new SettingsHolder( this);
        // The application object must be an INFORMATION, otherwise this cast throws
        // ClassCastException during onCreate.
        app = (INFORMATION) getActivity().getApplication();
        handler = new Handler();
        // These start as the manager's shared dialogs and may later be replaced through onDialogReady.
        dialogInfo =  pageManager.getLoadingDialog();
        progressDialog = pageManager.getDialog();
        pageChangeReceiver = new PageChangeReceiver();
        pageManager.addSubscriber( subscriber);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Subclasses that inflate their own view without calling this method, such as
        // OrderAmountFragment, leave this field unset.
        this.container = container;
        return super.onCreateView( inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageManager.removeSubscriber( subscriber);
        pageManager.removeListener( this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        getActivity().unregisterReceiver(pageChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter intentFilter = new IntentFilter("jp.quarotia.action.pagechaged");
        // On API 26 and above the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(pageChangeReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(pageChangeReceiver, intentFilter);
        }
        // Re-pointed on every resume, so onDialogReady reaches the fragment that resumed most
        // recently.
        pageManager.setCallback(this);
    }

    @Override
    public void onDialogReady(final CustomDialog dialogInfo, final Dialog progressDialog) {
        this.dialogInfo = dialogInfo;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        try{
            // visibilityListener stays null when the activity does not implement
            // VisibilityListener.
            visibilityListener = (VisibilityListener)activity;
        }catch(ClassCastException e){
            //do nothing
        }
    }

    @Override
    public void onPacket(int mode, int cmd, byte[] buffer) {
        // Commands below 100 are ignored. For example, cmd 99 returns here, while cmd 100
        // schedules the progress dialog dismissal.
        if (cmd < 100) return;
        // The handler was created in onCreate without a looper argument, so the dismissal runs on the
        // thread that ran onCreate.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Empty defaults, so subclasses override only the callbacks they use.
     */
    @Override public void onResponse(int cmd, byte[] response, Object tag) { }
    @Override public void onNotify(int cmd, byte[] response, Object tag) { }
    @Override public void onEvent(int cmd, byte[] response, Object tag) { }
    @Override public void onError(int code, int extra) { }
    @Override public void onStatus(final int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 700 keeps both dialogs, and status 300 keeps only the info dialog.
                    // Any other status closes both, and closing the progress dialog also removes
                    // managed dialog 9. Exceptions are swallowed; for example, getActivity()
                    // returns null after detach, and the resulting NullPointerException is caught
                    // here.
                    if (dialogInfo != null && dialogInfo.isShowing())
                        if (status != 700 && status != 300)
                            dialogInfo.dismiss();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if( status != 700){
                            progressDialog.dismiss();
                            getActivity().removeDialog( 9);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    @Override public void onList(ArrayList<Integer> list) { }
    @Override public void onMessage(String curSymbol, String nextSymbol) { }
    @Override public void onMessage2(String message) { }

    /**
     * As an inner class it forwards straight to the outer fragment's onPageSelected. A missing
     * "pageindex" extra arrives as -1.
     */
    class PageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("jp.quarotia.action.pagechaged")){
                int pageIndex = intent.getIntExtra("pageindex", -1);
                onPageSelected(pageIndex);
            }
        }
    }

    /**
     * Called on the main thread for each page-change broadcast, and only while the receiver is
     * registered (from onResume until onPause).
     */
    public abstract void onPageSelected(int pageIndex);

    /**
     * Meant for the hosting activity; onAttach keeps a reference when the activity implements it.
     */
    public interface VisibilityListener{
        void onVisibilityChanged(boolean visible);
    }
}
