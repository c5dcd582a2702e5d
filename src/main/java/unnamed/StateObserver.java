/*
 * Builds a CourseCatalog around an ObjectFloatWrapper for the owner and registers itself as its
 * first listener.
 */
package unnamed;

import java.util.LinkedHashSet;

public final class StateObserver extends PendingRequest {
    public final CourseCatalog state;

    public StateObserver(BackStackOwner owner) {
        CourseCatalog state = new CourseCatalog(new ObjectFloatWrapper(owner, (byte) 3));
        // The root callback fires only when add reports a new entry; -1 is passed as the position
        // argument.
        boolean added = ((LinkedHashSet) state.translation).add(this);
        if (added) {
            ((ChangeListener) state.root).addCallback(state, this, -1);
        }
        this.state = state;
    }

    @Override
    public final void onFinishPending(boolean b) {
    }
}
