// Stands in for Play services' Api: an API's name, with the builder of its client and the key
// the client is known by.
package w0;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.internal.b_2;

public final class a_2<O> {
    private final String name;
    final a_3<?, O> builder;
    private final g_2<?> key;

    public <C extends b_2> a_2(String name, a_3<C, O> builder, g_2<C> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    /** Stands in for Api.ClientKey: the key of an API's client. */
    public static final class g_2<C extends b_2> {
    }

    /** Stands in for Api.AbstractClientBuilder: builds an API's client. */
    public abstract static class a_3<C extends b_2, O> {
        public abstract C buildClient(Context context, Looper looper, z0.c_2 clientSettings, O options,
                x0.c_2 connectedListener, x0.h_2 connectionFailedListener);
    }
}
