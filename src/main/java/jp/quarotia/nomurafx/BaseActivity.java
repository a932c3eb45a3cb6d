package jp.quarotia.nomurafx;

import java.util.ArrayList;

import app.order.BaseOrderFragment;
import app.ui.SessionManager;

/**
 * Screen base for the login screen and the order screens that host order fragments. It keeps
 * MainActivity's socket callbacks, status dialogs and fields (on a FragmentActivity), and hands
 * every callback on to the shared SessionManager as well, since the fragments subscribe there
 * rather than to the socket.
 */
public class BaseActivity extends MainActivity implements BaseOrderFragment.VisibilityListener {

    SessionManager dispatcher = SessionManager.getInstance();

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
        super.onPacket(nTrCode, errCode, dataBytes);
        dispatcher.onPacket(nTrCode, errCode, dataBytes);
    }

    @Override
    public void onResponse(int nTrCode, byte[] dataBytes, Object oObject) {
        super.onResponse(nTrCode, dataBytes, oObject);
        dispatcher.onResponse(nTrCode, dataBytes, oObject);
    }

    @Override
    public void onEvent(int nTrCode, byte[] dataBytes, Object oObject) {
        super.onEvent(nTrCode, dataBytes, oObject);
        dispatcher.onEvent(nTrCode, dataBytes, oObject);
    }

    @Override
    public void onNotify(int trCode, byte[] dataBytes, Object oObject) {
        super.onNotify(trCode, dataBytes, oObject);
        dispatcher.onNotify(trCode, dataBytes, oObject);
    }

    @Override
    public void onError(int nTrCode, int reCode) {
        super.onError(nTrCode, reCode);
        dispatcher.onError(nTrCode, reCode);
    }

    @Override
    public void onStatus(int status) {
        super.onStatus(status);
        dispatcher.onStatus(status);
    }

    @Override
    public void onList(ArrayList<Integer> arTrCode) {
        super.onList(arTrCode);
        dispatcher.onList(arTrCode);
    }

    @Override
    public void onMessage2(String msg) {
        super.onMessage2(msg);
        dispatcher.onMessage2(msg);
    }
}
