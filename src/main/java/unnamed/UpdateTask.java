/*
 * The result of an update-service call, completed once with a result or an exception. Callbacks
 * are queued as EventDispatchers in pending; they are dispatched when the task completes, and by
 * notifyListeners when they are added to a task that has already completed.
 */
package unnamed;

public final class UpdateTask {
    public final Object lock = new Object();
    public final SavedStateController pending = new SavedStateController();
    public boolean complete;
    public Object result;
    public Exception exception;

    public static UpdateTask forException(Exception exception) {
        UpdateTask task = new UpdateTask();
        task.trySetException(exception);
        return task;
    }

    /**
     * True once the task has completed without an exception.
     */
    public boolean isReady() {
        synchronized (this.lock) {
            return this.complete && this.exception == null;
        }
    }

    public Object getResult() {
        synchronized (this.lock) {
            return this.result;
        }
    }

    public boolean trySetResult(Object result) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
        }
        this.pending.drainPending(this);
        return true;
    }

    public boolean trySetException(Exception exception) {
        synchronized (this.lock) {
            if (this.complete) {
                return false;
            }
            this.complete = true;
            this.exception = exception;
        }
        this.pending.drainPending(this);
        return true;
    }

    public void notifyListeners() {
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
        }
        this.pending.drainPending(this);
    }
}
