package app.ranges;

import android.content.Context;

import com.google.android.gms.common.internal.TelemetryData;

import com.google.android.gms.tasks.Task;

import z0.k_2;
import z0.l_2;

/**
 * Client for the client telemetry service API. Each call to a builds one task that runs b_2
 * against the connected e_2.
 */
public final class d_2 extends w0.e_2<l_2> implements k_2 {
    public static final int n;
    private static final w0.a_2.g_2<e_2> k;
    private static final w0.a_2.a_3<e_2, l_2> l;
    private static final w0.a_2<l_2> m;

    static {
        n = 0;
        k = new w0.a_2.g_2<>();
        l = new c_2();
        m = new w0.a_2<>("ClientTelemetry.API", l, k);
    }

    public d_2(Context context, l_2 options) {
        super(context, m, options, w0.e_2.a_2.c);
    }

    @Override
    public final Task<Void> a(TelemetryData telemetryData) {
        com.google.android.gms.common.api.internal.c_2.a_2 builder = com.google.android.gms.common.api.internal.c_2.a();
        builder.d(k1.d_2.a);
        builder.c(false);
        // The returned task completes when b_2 sets its result.
        builder.b(new b_2(telemetryData));
        return c(builder.a());
    }
}
