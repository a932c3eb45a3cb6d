/*
 * Factory returning a lazily computed value guarded by a lock.
 */
package kotlin.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;

@SuppressWarnings({"ALL", "unused"})
class Lazies {

    public static <T> Lazy<T> lazy(Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Mask 2 tells the synthetic constructor to ignore the null lock argument, so the lazy
        // locks on itself.
        return new LockedLazy<>(initializer, null, 2, null);
    }
}
