package jp.quarotia.nomurafx;

import android.os.Bundle;

import java.util.ArrayList;

import app.order.BaseOrderFragment;
import app.ui.SessionManager;
import app.ui.SettingsHolder;

/**
 * Screen base for the login screen and the order screens that host order fragments. It keeps
 * MainActivity's socket callbacks, status dialogs and fields (on a FragmentActivity), and hands
 * every callback on to the shared SessionManager as well, since the fragments subscribe there
 * rather than to the socket.
 */
public class BaseActivity extends MainActivity implements BaseOrderFragment.VisibilityListener {

    SessionManager dispatcher = SessionManager.getInstance();

    /**
     * Set for a tab of an order screen (a MainActivity2 host: Order_Close, Order_New). There the host stays the
     * socket's listener and fans every callback out through the SessionManager; the tab takes them from there as
     * a subscriber, as the order fragments do, and hands nothing on again. Null for a screen of its own.
     */
    SettingsHolder subscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParent() instanceof MainActivity2) {
            client.setListener((MainActivity2) getParent());
            subscriber = new SettingsHolder(this);
            dispatcher.addSubscriber(subscriber);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (subscriber != null) {
            client.setListener((MainActivity2) getParent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriber != null) {
            dispatcher.removeSubscriber(subscriber);
        }
    }

    /**
     * Called by the hosted order fragments when their input panel opens or closes; screens that
     * page between fragments override it.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Symbol change passed on by the order screens (the SessionManager.MessageListener call:
     * symbol and its trading unit); screens that page between fragments override it.
     */
    public void onMessage(String first, String second) {
    }

    @Override
    public void onPacket(int nTrCode, int errCode, byte[] dataBytes) {
        if (subscriber != null) {
            // The host shows the error; the tab only closes its own loading dialog.
            if (errCode >= 100) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
            return;
        }
        super.onPacket(nTrCode, errCode, dataBytes);
        dispatcher.onPacket(nTrCode, errCode, dataBytes);
    }

    @Override
    public void onResponse(int nTrCode, byte[] dataBytes, Object oObject) {
        if (subscriber != null) {
            return;
        }
        super.onResponse(nTrCode, dataBytes, oObject);
        dispatcher.onResponse(nTrCode, dataBytes, oObject);
    }

    @Override
    public void onEvent(int nTrCode, byte[] dataBytes, Object oObject) {
        if (subscriber != null) {
            return;
        }
        super.onEvent(nTrCode, dataBytes, oObject);
        dispatcher.onEvent(nTrCode, dataBytes, oObject);
    }

    @Override
    public void onNotify(int trCode, byte[] dataBytes, Object oObject) {
        if (subscriber != null) {
            return;
        }
        super.onNotify(trCode, dataBytes, oObject);
        dispatcher.onNotify(trCode, dataBytes, oObject);
    }

    @Override
    public void onError(int nTrCode, int reCode) {
        if (subscriber != null) {
            return;
        }
        super.onError(nTrCode, reCode);
        dispatcher.onError(nTrCode, reCode);
    }

    @Override
    public void onStatus(int status) {
        if (subscriber != null) {
            return;
        }
        super.onStatus(status);
        dispatcher.onStatus(status);
    }

    @Override
    public void onList(ArrayList<Integer> arTrCode) {
        if (subscriber != null) {
            return;
        }
        super.onList(arTrCode);
        dispatcher.onList(arTrCode);
    }

    @Override
    public void onMessage2(String msg) {
        if (subscriber != null) {
            return;
        }
        super.onMessage2(msg);
        dispatcher.onMessage2(msg);
    }
}
