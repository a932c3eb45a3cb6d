// Stands in for Firebase's data-collection-default change event: published when data collection
// is switched on or off.
package priceLabelE;

public final class DataCollectionEvent {
    public final boolean enabled;

    public DataCollectionEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
