/*
 * Manages the binding to one remote service for all calls made through it. Work runs on a
 * HandlerThread named after the service. members holds the completion sources of the calls in
 * flight, and refCount counts the calls that still need the connection. While binding, calls wait
 * in pending and run once ServiceConnectedTask has stored the service. release lets
 * ServiceReleaseTask unbind when the last call is done. If the service's binder dies, the calls
 * still in flight fail with a RemoteException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class RoomGroup {
    /**
     * One handler thread per service name, shared by every group of that name.
     */
    public static final HashMap<String, Handler> handlers = new HashMap<>();
    public final Context context;
    public final AppContainer logger;
    public final String name;
    public final Intent intent;
    public final Object lock = new Object();
    public final Object membersLock = new Object();
    public final Set members = new HashSet();
    public final AtomicInteger refCount = new AtomicInteger(0);
    public final ArrayList<Runnable> pending = new ArrayList<>();
    public final IBinder.DeathRecipient deathRecipient = this::reportBinderDeath;
    // true while a bindService call waits for onServiceConnected
    public boolean bound;
    public ServiceConnection connection;
    public ICallbackService service;

    public RoomGroup(Context context, AppContainer logger, String name, Intent intent) {
        this.context = context;
        this.logger = logger;
        this.name = name;
        this.intent = intent;
    }

    public Handler getHandler() {
        synchronized (handlers) {
            Handler handler = handlers.get(this.name);
            if (handler == null) {
                HandlerThread thread = new HandlerThread(this.name, 10);
                thread.start();
                handler = new Handler(thread.getLooper());
                handlers.put(this.name, handler);
            }
            return handler;
        }
    }

    /**
     * Adds a call's completion source; once its task completes, QueueRemoveTask removes it again
     * on the main thread.
     */
    public void addMember(ErrorHandler member) {
        synchronized (this.membersLock) {
            this.members.add(member);
        }
        member.task.pending.addPending(new EventDispatcher(ExecutorHolder.defaultExecutor, new ContextFactory(this, member)));
        member.task.notifyListeners();
    }

    /**
     * Runs the task at once when the service is connected. Otherwise the task waits in pending,
     * and the first such task starts the binding. If bindService fails, every waiting task fails.
     */
    public void connectAndRun(SafeRunnable task) {
        if (this.service == null && !this.bound) {
            this.logger.debug("Initiate binding to the service.");
            this.pending.add(task);
            ServiceConnectionHandler handler = new ServiceConnectionHandler(this);
            this.connection = handler;
            this.bound = true;
            if (!this.context.bindService(this.intent, handler, Context.BIND_AUTO_CREATE)) {
                this.logger.debug("Failed to bind to the service.");
                this.bound = false;
                for (Runnable waiting : this.pending) {
                    ErrorHandler errorHandler = ((SafeRunnable) waiting).errorHandler;
                    if (errorHandler != null) {
                        errorHandler.fail(new Exception("Failed to bind to the service."));
                    }
                }
                this.pending.clear();
            }
        } else if (this.bound) {
            this.logger.debug("Waiting to bind to the service.");
            this.pending.add(task);
        } else {
            task.run();
        }
    }

    /**
     * Called by a finished call: removes its completion source and drops its reference on the
     * handler thread.
     */
    public void release(ErrorHandler member) {
        synchronized (this.membersLock) {
            this.members.remove(member);
        }
        this.getHandler().post(new ServiceReleaseTask(this, (byte) 0));
    }

    /**
     * Fails every call still in flight with the binder-died exception and forgets them.
     */
    public void reset() {
        synchronized (this.membersLock) {
            for (Object member : this.members) {
                ((ErrorHandler) member).fail(new RemoteException(this.name + " : Binder has died."));
            }
            this.members.clear();
        }
    }

    public void reportBinderDeath() {
        this.logger.info("reportBinderDeath");
        this.logger.info("%s : Binder has died.", this.name);
        synchronized (this.lock) {
            this.reset();
        }
    }
}
