/*
 * Two factories, a sized pool and a single thread, each built from a parent thread factory and
 * options.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates the executors handed out through ExecutorHolder.
 */
public interface ExecutorProvider {

    ExecutorService createPool(int poolSize, ThreadFactory parent, ExecutorOptions options);

    ExecutorService createSingleThread(ThreadFactory parent, ExecutorOptions options);
}
