/*
 * Redraw callback handed to click listeners and tasks: kind 0 re-renders MainActivity's current
 * screen unless the activity is finishing.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class Callback implements Runnable {
    public final MainActivity activity;
    public final byte kind;

    public Callback(MainActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.renderScreen();
        }
    }
}
