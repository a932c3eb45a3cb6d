// Stands in for Play services' GoogleApi: builds the API's client, connects it at once, and runs
// each call against it, giving the call's outcome as a completed Task (a call made while the client
// is not connected fails).
package w0;

import android.content.Context;

import com.google.android.gms.common.internal.b_2;
import com.google.android.gms.tasks.Task;

import u1.j_2;

public abstract class e_2<O> {
    private final b_2 client;

    protected e_2(Context context, w0.a_2<O> api, O options, a_2 settings) {
        this.client = api.builder.buildClient(context, context.getMainLooper(), new z0.c_2(), options, null, null);
        this.client.connect();
    }

    protected final <T> Task<T> c(com.google.android.gms.common.api.internal.c_2 call) {
        j_2<T> source = new j_2<>();
        try {
            call.run(client, source);
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /** Stands in for GoogleApi.Settings; c is the default. */
    public static final class a_2 {
        public static final a_2 c = new a_2();

        private a_2() {
        }
    }
}
