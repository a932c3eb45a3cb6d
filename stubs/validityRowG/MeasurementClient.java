// Stands in for Google Analytics' measurement SDK client (Play services, not available here). It
// keeps the user properties in memory and writes each event to the log while data collection is
// on; nothing is sent anywhere.
package validityRowG;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MeasurementClient {
    private static final String TAG = "Measurement";

    private final Map<String, Object> userProperties = new ConcurrentHashMap<>();
    private volatile boolean dataCollectionEnabled;

    public MeasurementClient(boolean dataCollectionEnabled) {
        this.dataCollectionEnabled = dataCollectionEnabled;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        this.dataCollectionEnabled = enabled;
    }

    public void setUserProperty(String origin, String name, Object value) {
        // A null value clears the property.
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void logEvent(String origin, String name, Bundle parameters) {
        if (dataCollectionEnabled) {
            Log.i(TAG, origin + " " + name + " " + parameters + " " + userProperties);
        }
    }
}
