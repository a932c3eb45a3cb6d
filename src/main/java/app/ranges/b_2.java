/*
 * Request step built by d_2: it passes the captured TelemetryData to P on the object from the
 * client's D(), then calls c(null) on the task argument.
 */
package app.ranges;

import com.google.android.gms.common.internal.TelemetryData;

import b1.a_2;

import u1.j_2;

import x0.i_2;

public final class b_2 implements i_2 {
    public final TelemetryData a;

    public b_2(TelemetryData a) {
        this.a = a;
    }

    @Override
    public final void accept(Object clientArg, Object taskArg) {
        TelemetryData telemetryData = this.a;
        com.google.android.gms.common.internal.b_2 client = (e_2) clientArg;
        j_2 taskSource = (j_2) taskArg;
        int apiVersion = d_2.n;
        ((a_2) client.D()).P(telemetryData);
        taskSource.c(null);
    }
}
