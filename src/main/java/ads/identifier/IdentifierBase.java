/*
 * Base for binder proxies: holds the remote binder and interface descriptor, creates request
 * parcels stamped with that descriptor and performs a transaction that returns the reply.
 * Subclasses call newParcel, write arguments, then pass the parcel to transactAndRead, which takes
 * ownership of it.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class IdentifierBase implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    /**
     * Returns a pooled parcel already carrying the interface token, which the receiving side
     * checks before unmarshalling the arguments.
     */
    protected final Parcel newParcel() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(descriptor);
        return p;
    }

    /**
     * Flag 0 makes a synchronous two-way call. The request parcel is recycled in every case; on
     * failure the reply is recycled before rethrowing, and on success the caller must recycle it.
     */
    protected final Parcel transactAndRead(int code, Parcel param) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, param, reply, 0);
            // Rethrows an exception written into the reply by the remote side, so a failed remote
            // call surfaces here instead of as a bad read.
            reply.readException();
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            param.recycle();
        }
        return reply;
    }

    protected IdentifierBase(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
