// Stands in for Play services' TelemetryLoggingClient: logs telemetry data.
package z0;

import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.tasks.Task;

public interface k_2 {
    Task<Void> a(TelemetryData telemetryData);
}
