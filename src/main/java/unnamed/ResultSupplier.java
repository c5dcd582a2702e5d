/*
 * An initializer whose invoke() result depends on kind. Kind 0 reports the activity fully drawn
 * and returns STATE_SUCCESS, and kind 1 builds a SerialTaskQueue on the activity's executor with a
 * kind 0 supplier. Kind 2 adds a new AppUpdateCompat to the listener set of the catalog behind the
 * back stack owner's observer, notifying the change listener only if it was newly added. Kind 3
 * creates a BackStackOwner, and any other kind wraps the source BackStackOwner in a StateObserver.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;

public final class ResultSupplier implements Initializer {
    public final byte kind;
    public final Object source;

    public ResultSupplier(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // unnamed.Initializer
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ((BaseActivity2) this.source).reportFullyDrawn();
                return ProfileInstallerState.STATE_SUCCESS;
            case 1:
                BaseActivity2 reportingActivity = (BaseActivity2) this.source;
                return new SerialTaskQueue(reportingActivity.executor, new ResultSupplier(reportingActivity, (byte) 0));
            case 2:
                BaseActivity2 hostActivity = (BaseActivity2) this.source;
                AppUpdateCompat appUpdateCompat = new AppUpdateCompat();
                CourseCatalog courseCatalog = ((StateObserver) ((BackStackOwner) hostActivity.backStackOwner.getValue()).observer.getValue()).state;
                if (((LinkedHashSet) courseCatalog.translation).add(appUpdateCompat)) {
                    ((ChangeListener) courseCatalog.root).addCallback(courseCatalog, appUpdateCompat, -1);
                }
                return appUpdateCompat;
            case 3:
                BaseActivity2 activity = (BaseActivity2) this.source;
                BackStackOwner backStackOwner = new BackStackOwner(new ToneTask(activity, (byte) 1));
                // Below API 33 no lifecycle observer is registered and the owner is returned as it
                // is.
                if (Build.VERSION.SDK_INT >= 33) {
                    // Registration has to happen on the main thread.
                    if (!UiStrings.equalsNullSafe(Looper.myLooper(), Looper.getMainLooper())) {
                        // Off the main thread the registration is posted, so it can happen after
                        // the owner has already been returned.
                        new Handler(Looper.getMainLooper()).post(new BackgroundTask(activity, backStackOwner, (byte) 0));
                    } else {
                        activity.lifecycleRegistry.addObserver(new LessonLoadedTask(backStackOwner, activity));
                    }
                }
                return backStackOwner;
            default:
                return new StateObserver((BackStackOwner) this.source);
        }
    }
}
