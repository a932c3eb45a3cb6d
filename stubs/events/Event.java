// Stands in for the event type of the outside event-bus library that app/eventbus/SimpleEventBus
// was written against: a payload together with the type it is delivered under.
package events;

public final class Event<T> {
    private final Class<T> type;
    private final T payload;

    public Event(Class<T> type, T payload) {
        this.type = type;
        this.payload = payload;
    }

    public Class<T> getType() {
        return type;
    }

    public T getPayload() {
        return payload;
    }
}
