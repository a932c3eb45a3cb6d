// Stands in for Play services' list of client telemetry features.
package k1;

import com.google.android.gms.common.Feature;

public final class d_2 {
    public static final Feature a = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] b = {a};

    private d_2() {
    }
}
