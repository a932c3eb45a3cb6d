package kotlin.core;

import support.NullChecks;

@SuppressWarnings({"ALL", "unused"})
public final class Outcomes {

    // Wraps the exception in Outcome.Failed so that isFailure and exceptionOrNull recognize it.
    public static final Object createFailure(Throwable exception) {
        NullChecks.requireParameter(exception, "exception");
        return new Outcome.Failed(exception);
    }
}
