/*
 * Runnable that stores the journey list mode flag in shared preferences and then runs the
 * callback. apply writes to disk asynchronously, but later reads through these preferences already
 * see the new value.
 */
package unnamed;

import android.content.SharedPreferences;

public final class SaveJourneyModeTask implements Runnable {
    public final SharedPreferences prefs;
    public final boolean enabled;
    public final Callback callback;

    public SaveJourneyModeTask(SharedPreferences prefs, boolean enabled, Callback callback) {
        this.prefs = prefs;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.prefs.edit().putBoolean("journey_list_mode_v1", this.enabled).apply();
        this.callback.run();
    }
}
