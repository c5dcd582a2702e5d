/*
 * The shared state of a back dispatcher (CourseCatalog): the added back callbacks (handlers), the
 * request being resolved (pendingRequest, pendingIndex -1 while one is, and the callback chosen for
 * it), the gesture state and the queue of started gestures. When whether any callback is enabled
 * changes, every input of the dispatcher is told through onFinishPending.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ChangeListener {
    public PendingRequest pendingRequest;
    public int pendingIndex;
    public ToggleState pendingToggle;
    public final VolatileState state = new VolatileState(IdleState.INSTANCE);
    public final Queue events = new ConcurrentLinkedQueue();
    public final ArrayList<ToggleState> handlers = new ArrayList<>();
    public CourseCatalog dispatcher;
    public boolean hasEnabledHandler;

    public void addCallback(CourseCatalog dispatcher, PendingRequest input, int priority) {
        input.dispatcher = dispatcher;
        this.dispatcher = dispatcher;
        input.onFinishPending(this.hasEnabledHandler);
    }

    /**
     * The newest enabled callback, or null when none is enabled.
     */
    public ToggleState findToggle(int direction) {
        for (int i = this.handlers.size() - 1; i >= 0; i--) {
            ToggleState toggle = this.handlers.get(i);
            if (toggle.enabled) {
                return toggle;
            }
        }
        return null;
    }

    public void onChanged() {
        boolean enabled = findToggle(-1) != null;
        if (enabled == this.hasEnabledHandler) {
            return;
        }
        this.hasEnabledHandler = enabled;
        // Copied first, as an input may register or unregister while it is told.
        for (Object input : new ArrayList((Collection) this.dispatcher.translation)) {
            ((PendingRequest) input).onFinishPending(enabled);
        }
    }
}
