/*
 * Runs doWork, catches any Exception it throws and passes it to the optional ErrorHandler. With no
 * handler the exception is dropped. Errors that are not Exceptions still propagate.
 */
package unnamed;

public abstract class SafeRunnable implements Runnable {
    public final ErrorHandler errorHandler;

    public abstract void doWork();

    public SafeRunnable(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * Builds a task with no handler, so failures in doWork are dropped without notice.
     */
    public SafeRunnable() {
        this.errorHandler = null;
    }

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Exception e) {
            ErrorHandler errorHandler = this.errorHandler;
            if (errorHandler != null) {
                errorHandler.onError(e);
            }
        }
    }
}
