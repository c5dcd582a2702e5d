/*
 * One step of an update-service call, run on the RoomGroup's handler thread. Kind 0 sends
 * requestUpdateInfo (transaction 2) with a ResponseListener callback, kind 1 sends completeUpdate
 * (transaction 3) with an AuthErrorHandler callback; a RemoteException fails the task. Kind 2
 * registers the call with the group, takes a reference on the connection and runs the inner task
 * once the service is bound.
 */
package unnamed;

import android.os.RemoteException;

/**
 * A single runnable type whose behaviour is fixed by the constructor that built it, since each
 * constructor sets kind itself, and doWork dispatches on that kind. Kinds 0 and 1 call straight
 * through the UpdateService's bound connection and hand source to the reply callback, so the later
 * reply completes or fails that same source. Kind 2 does its work under the group's lock, so
 * adding the member, counting the reference and binding or queueing all happen as one step.
 */
public final class RemoteCallTask extends SafeRunnable {
    public final byte kind;
    public final UpdateService service;
    public final RoomGroup group;
    public final ErrorHandler source;
    public final String packageName;
    public final RemoteCallTask inner;

    /**
     * doWork reads service.connection.service without a null check, so a kind 0 task must run only
     * once the connection holds a bound service.
     */
    public RemoteCallTask(UpdateService service, ErrorHandler errorHandler, String packageName, ErrorHandler source) {
        super(errorHandler);
        this.kind = 0;
        this.service = service;
        this.group = null;
        this.source = source;
        this.packageName = packageName;
        this.inner = null;
    }

    public RemoteCallTask(UpdateService service, ErrorHandler errorHandler, ErrorHandler source, String packageName, byte kind) {
        super(errorHandler);
        this.kind = 1;
        this.service = service;
        this.group = null;
        this.source = source;
        this.packageName = packageName;
        this.inner = null;
    }

    public RemoteCallTask(RoomGroup group, ErrorHandler errorHandler, ErrorHandler source, RemoteCallTask inner, byte kind) {
        super(errorHandler);
        this.kind = 2;
        this.service = null;
        this.group = group;
        this.source = source;
        this.packageName = null;
        this.inner = inner;
    }

    @Override // unnamed.SafeRunnable
    public final void doWork() {
        switch (this.kind) {
            case 0:
                try {
                    this.service.connection.service.requestCall(this.packageName, this.service.requestBundle(this.packageName), new ResponseListener(this.service, this.source, this.packageName));
                } catch (RemoteException e) {
                    UpdateService.log.warn(e, "requestUpdateInfo(%s)", this.packageName);
                    this.source.fail(new RuntimeException(e));
                }
                return;
            case 1:
                try {
                    this.service.connection.service.postCall(this.packageName, UpdateService.versionBundle(), new AuthErrorHandler(this.service, new AppContainer("OnCompleteUpdateCallback"), this.source));
                } catch (RemoteException e) {
                    UpdateService.log.warn(e, "completeUpdate(%s)", this.packageName);
                    this.source.fail(new RuntimeException(e));
                }
                return;
            default:
                RoomGroup group = this.group;
                synchronized (group.lock) {
                    group.addMember(this.source);
                    // getAndIncrement returns the old count, so any value above 0 means another
                    // call already holds the connection. The count still rises by one for this
                    // call.
                    if (group.refCount.getAndIncrement() > 0) {
                        group.logger.debug("Already connected to the service.");
                    }
                    // Because this runs inside the lock, a second call that arrives while binding
                    // is under way is queued in pending and does not bind a second time.
                    group.connectAndRun(this.inner);
                }
                return;
        }
    }
}
