// Stands in for Play services' TelemetryLoggingOptions: the API name the telemetry is logged for,
// sent to the service as a bundle.
package z0;

import android.os.Bundle;

public final class l_2 {
    private final String api;

    public l_2(String api) {
        this.api = api;
    }

    public Bundle b() {
        Bundle bundle = new Bundle();
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }
}
