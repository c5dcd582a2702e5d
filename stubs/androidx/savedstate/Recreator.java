/*
 * Stand-in for androidx.savedstate.Recreator (savedstate 1.2.1): the observer that re-creates
 * registered components after a restart. It is added to the project's Lifecycle of a
 * unnamed.BaseActivity2; nothing registers components to re-create, so at ON_CREATE it only
 * removes itself.
 */
package androidx.savedstate;

import unnamed.BaseActivity;
import unnamed.BaseActivity2;
import unnamed.LifecycleEvent;
import unnamed.ResultCallback;

public final class Recreator implements ResultCallback {
    public final BaseActivity2 owner;

    public Recreator(BaseActivity2 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(BaseActivity activity, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_CREATE) {
            this.owner.lifecycleRegistry.removeObserver(this);
        }
    }
}
