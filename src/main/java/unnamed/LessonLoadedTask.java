/*
 * Lifecycle observer that, once the activity is created (API 33+), hands the activity's
 * OnBackInvokedDispatcher to its back stack owner.
 */
package unnamed;

import android.os.Build;

public final class LessonLoadedTask implements ResultCallback {
    public final BackStackOwner owner;
    public final BaseActivity2 activity;

    public LessonLoadedTask(BackStackOwner owner, BaseActivity2 activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(BaseActivity source, LifecycleEvent event) {
        if (event == LifecycleEvent.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
            this.owner.setOnBackInvokedDispatcher(this.activity.getOnBackInvokedDispatcher());
        }
    }
}
