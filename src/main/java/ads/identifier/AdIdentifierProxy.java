/*
 * Proxy that reads the advertising id and the limit-tracking flag from a remote service through
 * synchronous binder calls. Each method builds a request parcel carrying the interface token,
 * sends it with a fixed transaction code through the base class, reads one value from the reply
 * and recycles the reply itself.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the advertising id service.
 */
public final class AdIdentifierProxy extends IdentifierBase implements AdIdentifierService {

    AdIdentifierProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 sends only the interface token; the reply is owned here once transactAndRead
        // returns, so it must be recycled after reading.
        Parcel reply = transactAndRead(1, newParcel());
        String result = reply.readString();
        reply.recycle();
        return result;
    }

    @Override
    public final boolean isLimitTrackingEnabled(boolean limit) throws RemoteException {
        Parcel _data = newParcel();
        ParcelHelper.writeBoolean(_data, true);
        // Code 2; the request parcel is recycled inside transactAndRead, so _data must not be
        // reused.
        Parcel _reply = transactAndRead(2, _data);
        boolean _result = ParcelHelper.readBoolean(_reply);
        _reply.recycle();
        return _result;
    }
}
