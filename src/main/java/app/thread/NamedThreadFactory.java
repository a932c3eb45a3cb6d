/*
 * Creates threads through the JDK default thread factory, wrapping each task in PriorityRunnable
 * and giving every thread the name passed to the constructor.
 */
package app.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.google.android.gms.common.internal.Preconditions;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    private final String threadName;

    public NamedThreadFactory(String name) {
        Preconditions.checkNotNull(name, "Name must not be null");
        this.threadName = name;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        byte flag = 0;
        Thread thread = this.defaultFactory.newThread(new PriorityRunnable(runnable, flag));
        // Names are not numbered, so all threads from one factory share one name.
        thread.setName(this.threadName);
        return thread;
    }
}
