/*
 * Runs each task synchronously, so exceptions thrown by the task propagate to the caller of
 * execute.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * Executor that runs tasks directly on the calling thread.
 */
public final class DirectExecutor implements Executor {
    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
