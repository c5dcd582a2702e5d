/*
 * The report fragment that BaseActivity attaches: it turns the activity's own lifecycle into
 * LifecycleHelper.dispatchLifecycleEvent calls. Below API 29 the fragment's callbacks report;
 * from API 29 the LifecycleCallbacks registered with the activity report instead.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;

/**
 * Each fragment callback first calls super and then hands its matching event to report, which
 * dispatches only below API 29. The nested LifecycleCallbacks dispatch the same six events from
 * the activity's post and pre hooks: creation, start and resume are sent after the activity
 * reaches them, and pause, stop and destroy before it leaves them. Its plain callbacks do nothing.
 */
public class AppConstants extends Fragment {
    public static final int VALUE = 0;

    public AppConstants() {
    }

    /**
     * The int argument is ignored, so this behaves exactly like the no-argument constructor.
     */
    public AppConstants(int value) {
    }

    private void report(LifecycleEvent event) {
        // The pre and post activity hooks that LifecycleCallbacks overrides exist only from API
        // 29, which is why the cutover sits at 29; without this check, an activity reporting
        // through both paths would see each event twice.
        if (Build.VERSION.SDK_INT < 29) {
            LifecycleHelper.dispatchLifecycleEvent(getActivity(), event);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        report(LifecycleEvent.ON_CREATE);
    }

    @Override
    public void onStart() {
        super.onStart();
        report(LifecycleEvent.ON_START);
    }

    @Override
    public void onResume() {
        super.onResume();
        report(LifecycleEvent.ON_RESUME);
    }

    @Override
    public void onPause() {
        super.onPause();
        report(LifecycleEvent.ON_PAUSE);
    }

    @Override
    public void onStop() {
        super.onStop();
        report(LifecycleEvent.ON_STOP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        report(LifecycleEvent.ON_DESTROY);
    }

    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public static final Object Companion = new Object();

        public LifecycleCallbacks() {
        }

        /**
         * Post-created runs after the activity's own onCreate has returned, so listeners see
         * ON_CREATE only once the activity is set up.
         */
        @Override
        public void onActivityPostCreated(Activity activity, Bundle bundle) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_CREATE);
        }

        @Override
        public void onActivityPostStarted(Activity activity) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_START);
        }

        @Override
        public void onActivityPostResumed(Activity activity) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_RESUME);
        }

        /**
         * Pre-paused runs before the activity's own onPause, so teardown events arrive while the
         * activity is still in its earlier state.
         */
        @Override
        public void onActivityPrePaused(Activity activity) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_PAUSE);
        }

        @Override
        public void onActivityPreStopped(Activity activity) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_STOP);
        }

        @Override
        public void onActivityPreDestroyed(Activity activity) {
            LifecycleHelper.dispatchLifecycleEvent(activity, LifecycleEvent.ON_DESTROY);
        }

        /**
         * These stay empty because the pre and post hooks above already send every event;
         * dispatching here too would repeat it.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
