/*
 * Binder interface exposing an id string and a boolean flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Basic Ad identifier interface.
 */
public interface AdIdentifierService extends IInterface {

    String getId() throws RemoteException;

    boolean isLimitTrackingEnabled(boolean limit) throws RemoteException;
}
