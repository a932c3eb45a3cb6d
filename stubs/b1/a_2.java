// Stands in for Play services' binder proxy of IClientTelemetryService: writes the telemetry data
// to the service in one one-way transaction.
package b1;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

public final class a_2 implements IInterface {
    private final IBinder remote;

    public a_2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    public void P(TelemetryData telemetryData) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.common.internal.service.IClientTelemetryService");
            data.writeInt(1);
            telemetryData.writeToParcel(data, 0);
            remote.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }
}
