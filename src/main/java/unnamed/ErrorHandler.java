/*
 * Completion source for an UpdateTask: complete and fail finish task, and only the first of them
 * takes effect. onError is how SafeRunnable reports an exception from its work.
 */
package unnamed;

public final class ErrorHandler {
    public final UpdateTask task = new UpdateTask();

    public boolean complete(Object result) {
        return this.task.trySetResult(result);
    }

    public boolean fail(Exception exception) {
        return this.task.trySetException(exception);
    }

    public void onError(Exception exception) {
        this.fail(exception);
    }
}
