package kotlin.core;

import java.io.Serializable;

import functions.Initializer;
import support.ConstructorMarker;
import support.NullChecks;

@SuppressWarnings({"ALL", "unused"})
final class LockedLazy<T> implements LazyValue<T>, Serializable {
    private Initializer<? extends T> initializer;
    private final Object lock;
    // Volatile so that a value written under the lock is visible to the unlocked read in getValue.
    private volatile Object value;

    public LockedLazy(Initializer<? extends T> initializer, Object obj) {
        NullChecks.requireParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = Uninitialized.INSTANCE;
        // Without an explicit lock, the instance synchronizes on itself.
        this.lock = obj == null ? this : obj;
    }

    @Override
    public T getValue() {
        Object current = this.value;
        Uninitialized uninitialized = Uninitialized.INSTANCE;
        if (current != uninitialized) {
            return (T) current;
        }
        Object result;
        synchronized (this.lock) {
            result = this.value;
            // Rechecked under the lock so the initializer runs at most once when threads race
            // here.
            if (result == uninitialized) {
                Initializer<? extends T> pending = this.initializer;
                NullChecks.requireNotNull(pending);
                result = pending.invoke();
                this.value = result;
                // The initializer is dropped only after success, so what it captures can be
                // collected. If invoke throws, value stays uninitialized and the next call
                // retries.
                this.initializer = null;
            }
        }
        return (T) result;
    }

    public boolean isInitialized() {
        return this.value != Uninitialized.INSTANCE;
    }

    public String toString() {
        // toString never triggers initialization.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public LockedLazy(Initializer initializer, Object obj, int i, ConstructorMarker marker) {
        this(initializer, (i & 2) != 0 ? null : obj);
    }
}
