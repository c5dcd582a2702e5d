/*
 * Stand-in for androidx.lifecycle.SavedStateHandleController (lifecycle-viewmodel-savedstate
 * 2.6.2). The app reads and writes its attached flag as field `a` and adds it to the project's
 * own Lifecycle, so it is an unnamed.ResultCallback here; it reacts to no event.
 */
package androidx.lifecycle;

import unnamed.BaseActivity;
import unnamed.LifecycleEvent;
import unnamed.ResultCallback;

public final class SavedStateHandleController implements ResultCallback {
    public boolean a;

    @Override
    public void onResult(BaseActivity activity, LifecycleEvent event) {
    }
}
