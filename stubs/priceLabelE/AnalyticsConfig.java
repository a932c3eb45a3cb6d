// Stands in for the Firebase app object AnalyticsConnectorImpl is configured from: whether
// analytics follows data-collection changes, and whether data collection is on by default.
package priceLabelE;

public final class AnalyticsConfig {
    private final boolean enabled;
    private final boolean defaultEnabled;

    public AnalyticsConfig(boolean enabled, boolean defaultEnabled) {
        this.enabled = enabled;
        this.defaultEnabled = defaultEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDefaultEnabled() {
        return defaultEnabled;
    }
}
