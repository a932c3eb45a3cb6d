// Stands in for the subscription interface of the outside event-bus library used by
// app/eventbus/SimpleEventBus.
package events;

import java.util.concurrent.Executor;

public interface EventRegistry {
    <T> void subscribe(Class<T> type, Executor executor, Subscriber<? super T> subscriber);

    <T> void subscribe(Class<T> type, Subscriber<? super T> subscriber);
}
