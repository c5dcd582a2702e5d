/*
 * Runnable that reports a finished UpdateTask to the DownloadEventHandler held by an
 * EventDispatcher, under the dispatcher's lock. Mode 0 is the failure path: it turns the task's
 * exception into a message on the handler's UpdateManager. Any other mode passes the task's result
 * to handleEvent.
 */
package unnamed;

public final class ListenerNotifyTask implements Runnable {
    public final byte mode;
    public final EventDispatcher owner;
    public final UpdateTask result;

    public ListenerNotifyTask(EventDispatcher eventDispatcher, UpdateTask updateTask, byte mode) {
        this.mode = mode;
        this.owner = eventDispatcher;
        this.result = updateTask;
    }

    @Override
    public final void run() {
        Exception exception;
        switch (this.mode) {
            case 0:
                EventDispatcher eventDispatcher = this.owner;
                // The dispatcher's lock is held for the whole report, and the task's own lock only
                // while its exception is read.
                synchronized (eventDispatcher.lock) {
                    DownloadEventHandler downloadEventHandler = (DownloadEventHandler) eventDispatcher.callback;
                    UpdateTask updateTask = this.result;
                    Object obj = updateTask.lock;
                    synchronized (obj) {
                        exception = updateTask.exception;
                    }
                    if (exception == null) {
                        throw new NullPointerException("null reference");
                    }
                    switch (downloadEventHandler.mode) {
                        // Handler mode 2 clears the manager's checking flag before showing
                        // playRequired; every other handler mode just shows error.
                        case 2:
                            UpdateManager updateManager = downloadEventHandler.service;
                            updateManager.isCheckInFlight = false;
                            updateManager.showMessage("playRequired");
                            return;
                        default:
                            downloadEventHandler.service.showMessage("error");
                            return;
                    }
                }
            default:
                EventDispatcher eventDispatcher2 = this.owner;
                // Non-zero modes forward getResult to the handler inside the same dispatcher lock.
                synchronized (eventDispatcher2.lock) {
                    ((DownloadEventHandler) eventDispatcher2.callback).handleEvent(this.result.getResult());
                }
                return;
        }
    }
}
