package androidx.startup;

import androidx.tracing.Trace;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.startup.StartupException;

public final class a_2 {
    private static volatile a_2 d;
    private static final Object e = new Object();
    final Context c;
    final Set<Class<? extends Initializer<?>>> b;
    final Map<Class<?>, Object> a;

    a_2(Context context) {
        this.c = context.getApplicationContext();
        this.b = new HashSet();
        this.a = new HashMap();
    }

    /**
     * Runs one initializer after its dependencies, depth first, and caches its result by class.
     * The set holds classes still being built, so meeting one again means a dependency cycle. A
     * class leaves the set only after its result is cached. Any Throwable from construction, a
     * dependency or create is wrapped in StartupException, including a cycle found in a nested call.
     */
    private <T> T d(Class<? extends Initializer<?>> initializerClass, Set<Class<?>> set) {
        boolean tracing = Trace.isEnabled();
        try {
            if (tracing) {
                Trace.beginSection(initializerClass.getSimpleName());
            }
            if (!set.contains(initializerClass)) {
                T result;
                if (this.a.containsKey(initializerClass)) {
                    result = (T) this.a.get(initializerClass);
                } else {
                    set.add(initializerClass);
                    try {
                        // The initializer class needs a no-argument constructor.
                        Initializer initializer = (Initializer) initializerClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                        List dependencies = initializer.dependencies();
                        if (!dependencies.isEmpty()) {
                            for (Class dependency : (List<Class>) dependencies) {
                                if (!this.a.containsKey(dependency)) {
                                    d(dependency, set);
                                }
                            }
                        }
                        result = (T) initializer.create(this.c);
                        set.remove(initializerClass);
                        this.a.put(initializerClass, result);
                    } catch (Throwable throwable) {
                        throw new StartupException(throwable);
                    }
                }
                return result;
            }
            throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", new Object[]{initializerClass.getName()}));
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Lazy singleton with a double check. The volatile field lets other threads see the fully
     * built instance. Only the first context's application context is kept.
     */
    public static a_2 e(Context context) {
        if (d == null) {
            synchronized (e) {
                if (d == null) {
                    d = new a_2(context);
                }
            }
        }
        return d;
    }

    void a() {
        try {
            Trace.beginSection("Startup");
            ComponentName componentName = new ComponentName(this.c.getPackageName(), InitializationProvider.class.getName());
            // 128 is PackageManager.GET_META_DATA. Without it, metaData comes back null.
            ProviderInfo providerInfo = this.c.getPackageManager().getProviderInfo(componentName, 128);
            b(providerInfo.metaData);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            Trace.endSection();
        }
    }

    void b(Bundle bundle) {
        // Only metadata entries whose value equals this string resource count, and their keys are
        // read as class names. Classes not assignable to Initializer are skipped.
        // ClassNotFoundException is rethrown as StartupException. A null bundle does nothing.
        String string = this.c.getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set is shared across every discovered class.
                HashSet initializing = new HashSet();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        Class cls = Class.forName(str);
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.b.add(cls);
                        }
                    }
                }
                for (Class discovered : this.b) {
                    d(discovered, initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    <T> T c(Class<? extends Initializer<?>> cls) {
        Object result;
        // The lookup and the run happen under the creation lock, so concurrent callers build a
        // class once. A cached null result is still found by containsKey in d and is not rerun.
        synchronized (e) {
            result = this.a.get(cls);
            if (result == null) {
                result = d(cls, new HashSet());
            }
        }
        return (T) result;
    }

    public <T> T f(Class<? extends Initializer<T>> cls) {
        return c(cls);
    }

    /**
     * True only for classes found in the metadata, not for those built on demand through c.
     */
    public boolean g(Class<? extends Initializer<?>> cls) {
        return this.b.contains(cls);
    }
}
