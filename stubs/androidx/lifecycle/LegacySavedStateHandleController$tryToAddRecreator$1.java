/*
 * Stand-in for androidx.lifecycle.LegacySavedStateHandleController$tryToAddRecreator$1
 * (lifecycle-viewmodel-savedstate 2.6.2): the observer that schedules saved-state recreation once
 * the lifecycle has started. Here it takes the project's Lifecycle and SavedStateRegistry.
 */
package androidx.lifecycle;

import unnamed.BaseActivity;
import unnamed.Lifecycle;
import unnamed.LifecycleEvent;
import unnamed.ResultCallback;
import unnamed.SavedStateRegistry;

public final class LegacySavedStateHandleController$tryToAddRecreator$1 implements ResultCallback {
    public final Lifecycle lifecycle;
    public final SavedStateRegistry registry;

    public LegacySavedStateHandleController$tryToAddRecreator$1(Lifecycle lifecycle, SavedStateRegistry registry) {
        this.lifecycle = lifecycle;
        this.registry = registry;
    }

    @Override
    public void onResult(BaseActivity activity, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_START) {
            this.lifecycle.removeObserver(this);
            this.registry.scheduleRecreation();
        }
    }
}
