/*
 * Represents a result without a wrapper for success: a successful value is kept as itself and a
 * failure is wrapped in Failed. The static checks decide success or failure only by whether the
 * object is a Failed, so a null or any other object counts as success.
 */
package kotlin.core;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@SuppressWarnings({"ALL", "unused"})
public final class Outcome<T> implements Serializable {

    public static final Companion Companion = new Companion(null);

    // Returns the value unchanged; no wrapping takes place for success.
    public static <T> Object success(Object value) {
        return value;
    }

    @SuppressWarnings({"ALL", "unused"})
    public static final class Failed implements Serializable {

        public final Throwable exception;

        public Failed(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        @Override
        public boolean equals(Object obj) {
            // Two failures are equal when their exceptions are equal.
            return obj instanceof Failed && Intrinsics.areEqual(this.exception, ((Failed) obj).exception);
        }

        @Override
        public int hashCode() {
            // Relies on the exception being non-null, which the constructor checks.
            return this.exception.hashCode();
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Failure(");
            stringBuilder.append(this.exception);
            stringBuilder.append(')');
            return stringBuilder.toString();
        }
    }

    @SuppressWarnings({"ALL", "unused"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Throwable exceptionOrNull(Object value) {
        // Gives null for any success, including a success whose value is null.
        return value instanceof Failed ? ((Failed) value).exception : null;
    }

    public static final boolean isFailure(Object value) {
        return value instanceof Failed;
    }

    public static final boolean isSuccess(Object value) {
        return !(value instanceof Failed);
    }
}
