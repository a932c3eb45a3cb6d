/*
 * Lazy value computed at most once per successful run, using double-checked locking. A volatile
 * field holds either a marker for "not yet computed" or the result; the first reader that sees the
 * marker enters the lock, re-checks, runs the initializer and publishes the result.
 */
package kotlin.core;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.UNINITIALIZED_VALUE;

@SuppressWarnings({"ALL", "unused"})
final class LockedLazy<T> implements Lazy<T>, Serializable {
    private Function0<? extends T> initializer;
    private final Object lock;
    // Volatile, so a thread that reads a published result also sees the object the initializer
    // built.
    private volatile Object value;

    public LockedLazy(Function0<? extends T> initializer, Object obj) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock object given, the lazy synchronises on itself.
        this.lock = obj == null ? this : obj;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        UNINITIALIZED_VALUE uninitialized = UNINITIALIZED_VALUE.INSTANCE;
        // Fast path without locking once a value has been published.
        if (current != uninitialized) {
            return (T) current;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // Re-checked under the lock, because another thread may have finished initialisation
            // while this one waited.
            if (result == uninitialized) {
                Function0<? extends T> pending = this.initializer;
                Intrinsics.checkNotNull(pending);
                result = pending.invoke();
                this.value = result;
                // Dropping the initializer lets whatever it captured be collected; if invoke
                // threw, this line is not reached, the marker stays and the next call retries.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public String toString() {
        // Does not trigger initialisation; an uncomputed value gives a fixed message.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public LockedLazy(Function0 initializer, Object obj, int i, DefaultConstructorMarker marker) {
        // Bit 2 of i selects the default null lock instead of obj; for example i = 2 ignores obj,
        // while i = 0 uses it.
        this(initializer, (i & 2) != 0 ? null : obj);
    }
}
