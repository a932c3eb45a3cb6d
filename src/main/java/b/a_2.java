/*
 * Two-step contract: a turns the input into a launch Intent, c turns the result code and Intent
 * into the output, and b may return an answer before launching.
 */
package b;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class a_2<I, O> {

    public static final class a_3<T> {
        private final T a;

        public a_3(T a) {
            this.a = a;
        }

        public final T a() {
            return a;
        }
    }

    public abstract Intent a(Context context, I input);

    /**
     * Returning null means no early answer, so the Intent from a is launched.
     */
    public a_3<O> b(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public abstract O c(int resultCode, Intent intent);
}
