// Stands in for the publishing interface of the outside event-bus library used by
// app/eventbus/SimpleEventBus.
package events;

public interface EventPublisher {
    void post(Event<?> event);
}
