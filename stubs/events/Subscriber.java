// Stands in for the event handler interface of the outside event-bus library used by
// app/eventbus/SimpleEventBus.
package events;

public interface Subscriber<T> {
    void handle(Event<? extends T> event);
}
