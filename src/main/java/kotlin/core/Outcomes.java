/*
 * Wraps a non-null exception in the failure holder checked by the outcome helpers.
 */
package kotlin.core;

import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"ALL", "unused"})
public final class Outcomes {

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Outcome.Failed(exception);
    }
}
