/*
 * The lifecycle registry of one activity: it holds the current state and brings each observer to
 * it, one event at a time, raising with ON_CREATE, ON_START, ON_RESUME and lowering with ON_PAUSE,
 * ON_STOP, ON_DESTROY. Changes are made on the main thread only.
 */
package unnamed;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class Lifecycle {
    public final BaseActivity owner;
    public LifecycleState state = LifecycleState.INITIALIZED;
    public final LinkedHashMap<ResultCallback, StateDispatcher> observers = new LinkedHashMap<>();

    public Lifecycle(BaseActivity owner) {
        this.owner = owner;
    }

    public void enforceMainThread(String method) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method " + method + " must be called on the main thread");
        }
    }

    public void setCurrentState(LifecycleState next) {
        if (state == next) {
            return;
        }
        state = next;
        sync();
    }

    public void addObserver(ResultCallback observer) {
        enforceMainThread("addObserver");
        if (observers.containsKey(observer)) {
            return;
        }
        StateDispatcher dispatcher = new StateDispatcher();
        dispatcher.observer = observer;
        dispatcher.currentState = state == LifecycleState.DESTROYED ? LifecycleState.DESTROYED : LifecycleState.INITIALIZED;
        observers.put(observer, dispatcher);
        sync();
    }

    public void removeObserver(ResultCallback observer) {
        enforceMainThread("removeObserver");
        observers.remove(observer);
    }

    // Raises observers oldest first and lowers them newest first, over a snapshot, so an observer
    // may add or remove observers while it is called.
    private void sync() {
        ArrayList<StateDispatcher> snapshot = new ArrayList<>(observers.values());
        for (StateDispatcher d : snapshot) {
            while (d.currentState.compareTo(state) < 0 && observers.containsValue(d)) {
                d.handleEvent(owner, upFrom(d.currentState));
            }
        }
        for (int i = snapshot.size() - 1; i >= 0; i--) {
            StateDispatcher d = snapshot.get(i);
            while (d.currentState.compareTo(state) > 0 && observers.containsValue(d)) {
                d.handleEvent(owner, downFrom(d.currentState));
            }
        }
    }

    private static LifecycleEvent upFrom(LifecycleState s) {
        switch (s) {
            case INITIALIZED:
            case DESTROYED:
                return LifecycleEvent.ON_CREATE;
            case CREATED:
                return LifecycleEvent.ON_START;
            default:
                return LifecycleEvent.ON_RESUME;
        }
    }

    private static LifecycleEvent downFrom(LifecycleState s) {
        switch (s) {
            case RESUMED:
                return LifecycleEvent.ON_PAUSE;
            case STARTED:
                return LifecycleEvent.ON_STOP;
            default:
                return LifecycleEvent.ON_DESTROY;
        }
    }
}
