package executor;

/**
 * Options a caller passes along when asking ExecutorProvider for an executor.
 */
public interface ExecutorOptions {
}
