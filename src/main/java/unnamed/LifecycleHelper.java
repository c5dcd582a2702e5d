package unnamed;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;

/**
 * Routes lifecycle events into an activity's lifecycle registry and attaches a tagged reporting
 * fragment to an activity.
 */
public abstract class LifecycleHelper {
    public static void dispatchLifecycleEvent(Activity activity, LifecycleEvent event) {
        // Calling getClass here throws NullPointerException when event is null, before the
        // activity is checked.
        event.getClass();
        // Activities that are not BaseActivity, and those with no registry, are ignored.
        if (activity instanceof BaseActivity) {
            Lifecycle lifecycle = ((BaseActivity2) ((BaseActivity) activity)).lifecycleRegistry;
            if (lifecycle != null) {
                lifecycle.enforceMainThread("handleLifecycleEvent");
                lifecycle.setCurrentState(event.getTargetState());
            }
        }
    }

    public static void attachReportFragment(BaseActivity u) {
        // On API 29 and above, lifecycle callbacks are also registered with the activity itself.
        if (Build.VERSION.SDK_INT >= 29) {
            AppConstants.LifecycleCallbacks.Companion.getClass();
            u.registerActivityLifecycleCallbacks(new AppConstants.LifecycleCallbacks());
        }
        FragmentManager fragmentManager = u.getFragmentManager();
        if (fragmentManager.findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new AppConstants(0), "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            // Runs the add at once, so a second call finds the tag and never adds a second
            // fragment.
            fragmentManager.executePendingTransactions();
        }
    }

}
