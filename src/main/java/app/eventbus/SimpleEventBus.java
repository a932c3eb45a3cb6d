/*
 * Delivers each posted event to the subscribers registered for its type, running each handler on
 * the executor stored with that subscriber. Until drainPending() runs, post() only queues events.
 * drainPending() then replays the queue in posting order, and later posts dispatch at once. The
 * type map and the queue are guarded by the bus monitor, while handlers are scheduled outside it.
 */
package app.eventbus;

import events.Event;
import events.EventPublisher;
import events.EventRegistry;
import events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

class SimpleEventBus implements EventPublisher, EventRegistry {
  /**
   * A plain HashMap, read and written only inside synchronized methods; each inner
   * ConcurrentHashMap maps a subscriber to the executor its handler runs on.
   */
  private final Map<Class<?>, ConcurrentHashMap<Subscriber<Object>, Executor>> subscribersByType =
      new HashMap<>();
  private final Executor executor;

  // Events posted before drainPending() runs are queued here; null once drained.
  private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

  SimpleEventBus(Executor executor) {
    this.executor = executor;
  }

  /**
   * Looks up the exact class returned by getType(), so subscribers registered for a supertype are
   * not found. It returns the live entry set, which post() walks after the lock is released.
   */
  private synchronized Set<Map.Entry<Subscriber<Object>, Executor>> getSubscribers(Event<?> event) {
    ConcurrentHashMap<Subscriber<Object>, Executor> eventSubscribers =
        subscribersByType.get(event.getType());

    return eventSubscribers == null ? Collections.emptySet() : eventSubscribers.entrySet();
  }

  @Override
  public synchronized <T> void subscribe(
      Class<T> type,
      Executor executor,
      Subscriber<? super T> subscriber) {
    Preconditions.checkNotNull(type);
    Preconditions.checkNotNull(subscriber);
    Preconditions.checkNotNull(executor);

    // Adding an equal subscriber again for one type keeps a single entry, and the later executor
    // replaces the earlier one.
    if (!subscribersByType.containsKey(type)) {
      subscribersByType.put(type, new ConcurrentHashMap<Subscriber<Object>, Executor>());
    }

    Subscriber<Object> adaptedSubscriber = (Subscriber) subscriber;
    subscribersByType.get(type).put(adaptedSubscriber, executor);
  }

  void drainPending() {
    Collection<Event<?>> events = null;
    // Swapping the queue to null under the lock turns a second call into a no-op and sends the
    // replayed post() calls, and all later ones, straight to dispatch.
    synchronized (this) {
      if (pendingEvents != null) {
        events = pendingEvents;
        pendingEvents = null;
      }
    }

    if (events != null) {
      for (Event<?> event : events) {
        post(event);
      }
    }
  }

  public void post(Event<?> event) {
    Preconditions.checkNotNull(event);

    synchronized (this) {
      if (pendingEvents != null) {
        pendingEvents.add(event);
        return;
      }
    }

    for (final Map.Entry<Subscriber<Object>, Executor> entry : getSubscribers(event)) {
      entry.getValue().execute(() -> dispatch(entry, event));
    }
  }

  private static void dispatch(Map.Entry<Subscriber<Object>, Executor> entry, Event<?> event) {
    entry.getKey().handle(event);
  }

  @Override
  public <T> void subscribe(Class<T> type, Subscriber<? super T> subscriber) {
    // Uses the executor given to the constructor.
    subscribe(type, executor, subscriber);
  }
}
