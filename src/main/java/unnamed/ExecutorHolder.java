/*
 * Holds the executor that runs update-task callbacks on the main thread.
 */
package unnamed;

public final class ExecutorHolder {
    public static final DefaultExecutor defaultExecutor = new DefaultExecutor();
}
