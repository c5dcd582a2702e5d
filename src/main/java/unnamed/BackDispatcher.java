/*
 * MainActivity's back callback. While enabled it takes every back press, and the press runs
 * activity.goBack() (PendingRequest.finish); disabled, the press falls through to the back stack
 * owner's onEmpty.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class BackDispatcher {
    public boolean enabled = true;
    public final MainActivity activity;

    public BackDispatcher(MainActivity activity) {
        this.activity = activity;
    }
}
