/*
 * Completes a service connection. It wraps the received binder as an ICallbackService, stores it
 * in the handler's RoomGroup and registers the group's death recipient on it. It then runs the
 * group's pending runnables.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

public final class ServiceConnectedTask extends SafeRunnable {
    public final ServiceConnectionHandler handler;
    public final IBinder binder;

    public ServiceConnectedTask(ServiceConnectionHandler serviceConnectionHandler, IBinder iBinder) {
        this.handler = serviceConnectionHandler;
        this.binder = iBinder;
    }

    @Override // unnamed.SafeRunnable
    public final void doWork() {
        ICallbackService service;
        RoomGroup roomGroup = this.handler.group;
        IBinder iBinder = this.binder;
        if (iBinder == null) {
            service = null;
        } else {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
            // A binder in the same process returns its own local object; otherwise calls go
            // through an AppUpdateServiceProxy built over the binder.
            service = queryLocalInterface instanceof ICallbackService ? (ICallbackService) queryLocalInterface : new AppUpdateServiceProxy(iBinder);
        }
        roomGroup.service = service;
        AppContainer appContainer = roomGroup.logger;
        appContainer.debug("linkToDeath");
        try {
            roomGroup.service.asBinder().linkToDeath(roomGroup.deathRecipient, 0);
        } catch (RemoteException e) {
            // A failed link is only logged; the service is kept and the pending work still runs.
            appContainer.warn(e, "linkToDeath failed");
        }
        roomGroup.bound = false;
        ArrayList pending = roomGroup.pending;
        int size = pending.size();
        int i = 0;
        // Pending runnables run in insertion order, and the list is then cleared so none runs
        // twice.
        while (i < size) {
            Object waiting = pending.get(i);
            i++;
            ((Runnable) waiting).run();
        }
        roomGroup.pending.clear();
    }
}
