/*
 * Keeps one process-wide ExecutorProvider in a volatile static field, starting with a built-in
 * factory whose pools are fixed-size ThreadPoolExecutors that let idle threads exit.
 */
package executor;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holder class for a global ExecutorProvider.
 */
public class ExecutorHolder {
    private static final ExecutorProvider defaultProvider = new DefaultExecutorFactory();
    /**
     * Volatile, so getProvider on any thread reads the latest value written here.
     */
    private static volatile ExecutorProvider provider = defaultProvider;

    /**
     * Return the current Executor provider.
     */
    public static ExecutorProvider getProvider() {
        return provider;
    }

    /**
     * Default ExecutorProvider that creates ThreadPoolExecutor instances.
     */
    private static class DefaultExecutorFactory implements ExecutorProvider {
        @SuppressLint("ThreadPoolCreation")
        public ExecutorService createPool(int poolSize, ThreadFactory parent, ExecutorOptions options) {
            // Core and maximum size are both poolSize and the queue is unbounded, so extra tasks
            // wait in the queue rather than adding threads.
            ThreadPoolExecutor impl = new ThreadPoolExecutor(poolSize, poolSize, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), parent);
            // Lets even core threads exit after 60 idle seconds, so an unused pool holds no
            // threads.
            impl.allowCoreThreadTimeOut(true);
            // The wrapper exposes only ExecutorService methods, so callers cannot resize or
            // reconfigure the pool.
            return Executors.unconfigurableExecutorService(impl);
        }

        @Override
        public ExecutorService createSingleThread(ThreadFactory parent, ExecutorOptions options) {
            return createPool(1, parent, options);
        }
    }
}
