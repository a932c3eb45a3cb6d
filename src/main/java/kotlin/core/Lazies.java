package kotlin.core;

import functions.Initializer;
import support.NullChecks;

@SuppressWarnings({"ALL", "unused"})
class Lazies {

    public static <T> LazyValue<T> lazy(Initializer<? extends T> initializer) {
        NullChecks.requireParameter(initializer, "initializer");
        // Mask bit 2 drops the lock argument, so the instance locks on itself.
        return new LockedLazy<>(initializer, null, 2, null);
    }
}
