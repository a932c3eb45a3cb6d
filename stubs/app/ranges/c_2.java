// Stands in for the client builder of Play services' client telemetry API, missing beside its
// copies in app/ranges: builds the e_2 binder client.
package app.ranges;

import android.content.Context;
import android.os.Looper;

import z0.l_2;

final class c_2 extends w0.a_2.a_3<e_2, l_2> {
    @Override
    public e_2 buildClient(Context context, Looper looper, z0.c_2 clientSettings, l_2 options,
            x0.c_2 connectedListener, x0.h_2 connectionFailedListener) {
        return new e_2(context, looper, clientSettings, options, connectedListener, connectionFailedListener);
    }
}
