/*
 * Turns off decor fitting so the window's content is laid out without system-window insets applied
 * by the decor.
 */
package unnamed;

import android.view.Window;

public abstract class WindowUtils {
    public static void disableFitSystemWindows(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
