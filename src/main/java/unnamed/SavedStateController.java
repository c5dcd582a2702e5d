/*
 * Serves two uses that share the pending field. Built with a BaseActivity2, the activity is the
 * lock and pending holds a SavedStateRegistry, which attach wires into the lifecycle. Built
 * without arguments, pending is a lazily created queue of EventDispatchers that drainPending
 * empties, and attached marks that a drain is in progress.
 */
package unnamed;

import android.os.Bundle;

import androidx.savedstate.Recreator;

import java.util.ArrayDeque;

public final class SavedStateController {
    public boolean attached;
    public final Object lock;
    public Object pending;

    public SavedStateController(BaseActivity2 baseActivity2) {
        this.lock = baseActivity2;
        this.pending = new SavedStateRegistry();
    }

    public void addPending(EventDispatcher eventDispatcher) {
        synchronized (this.lock) {
            ArrayDeque arrayDeque = (ArrayDeque) this.pending;
            // The queue is created on first use; only the no-argument constructor leaves pending
            // null.
            if (arrayDeque == null) {
                arrayDeque = new ArrayDeque();
                this.pending = arrayDeque;
            }
            arrayDeque.add(eventDispatcher);
        }
    }

    public void attach() {
        BaseActivity2 baseActivity2 = (BaseActivity2) this.lock;
        Lifecycle lifecycle = baseActivity2.lifecycleRegistry;
        // Attaching is allowed only while the lifecycle is still INITIALIZED; otherwise it fails
        // through Preconditions.failState.
        if (lifecycle.state == LifecycleState.INITIALIZED) {
            lifecycle.addObserver(new Recreator(baseActivity2));
            SavedStateRegistry savedStateRegistry = (SavedStateRegistry) this.pending;
            if (savedStateRegistry.attached) {
                Preconditions.failState("SavedStateRegistry was already attached.");
                return;
            } else {
                lifecycle.addObserver(new RestoreObserver(savedStateRegistry, (byte) 2));
                savedStateRegistry.attached = true;
                this.attached = true;
                return;
            }
        }
        Preconditions.failState("Restarter must be created only during owner's initialization stage");
    }

    public void drainPending(UpdateTask updateTask) {
        synchronized (this.lock) {
            // Returns early when nothing was ever queued or another call is already draining, so
            // only one caller dispatches at a time.
            if (((ArrayDeque) this.pending) == null || this.attached) {
                return;
            }
            this.attached = true;
        }
        // dispatch outside the lock so new items can be queued meanwhile
        while (true) {
            EventDispatcher eventDispatcher;
            synchronized (this.lock) {
                eventDispatcher = (EventDispatcher) ((ArrayDeque) this.pending).poll();
                // Clearing the flag under the same lock as the empty check lets a later
                // drainPending call start a fresh pass.
                if (eventDispatcher == null) {
                    this.attached = false;
                    return;
                }
            }
            eventDispatcher.dispatch(updateTask);
        }
    }

    public SavedStateController() {
        this.lock = new Object();
    }

    public void performRestore(Bundle bundle) {
        ((SavedStateRegistry) this.pending).performRestore(bundle);
    }

    public void performSave(Bundle bundle) {
        ((SavedStateRegistry) this.pending).performSave(bundle);
    }
}
