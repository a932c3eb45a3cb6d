// Stands in for Firebase Analytics' AnalyticsConnector interface, which app/analytics's
// AnalyticsConnectorImpl implements: hands user properties and events to analytics.
package app.analytics;

import android.os.Bundle;

public interface AnalyticsConnector {
    void setUserProperty(String origin, String name, Object value);

    void logEvent(String origin, String name, Bundle parameters);
}
