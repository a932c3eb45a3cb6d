/*
 * Client for the "IClientTelemetryService" binder service, started through the
 * ".telemetry.service.START" action. It supplies the options bundle, service names, feature list
 * and a binder wrapper to its base class, which calls these overrides when connecting.
 */
package app.ranges;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;

import x0.h_2;

import z0.l_2;

public final class e_2 extends com.google.android.gms.common.internal.c_2 {
    private final l_2 I;

    public e_2(Context context, Looper looper, z0.c_2 clientSettings, l_2 clientOptions, x0.c_2 connectedListener, h_2 connectionFailedListener) {
        super(context, looper, 270, clientSettings, connectedListener, connectionFailedListener);
        this.I = clientOptions;
    }

    @Override
    protected final Bundle A() {
        // The connection bundle comes straight from the client options passed to the constructor.
        return this.I.b();
    }

    @Override
    protected final String E() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String F() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean I() {
        return true;
    }

    @Override
    public final int h() {
        return 203400000;
    }

    @Override
    protected final IInterface s(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // The descriptor must match the one returned by E(). A same-process Binder returns its
        // local IInterface here and is used directly; any other result leads to wrapping the raw
        // binder in a new b1.a_2.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        return queryLocalInterface instanceof b1.a_2 ? (b1.a_2) queryLocalInterface : new b1.a_2(iBinder);
    }

    @Override
    public final Feature[] v() {
        return k1.d_2.b;
    }
}
