/*
 * API-28 outline of the shadow calls: UiFactory calls it before setting the spot shadow colour.
 * The platform needs nothing prepared, so it does nothing.
 */
package unnamed;

import android.view.View;

public final class ShadowCompat {
    public static void prepareShadow(View view) {
    }
}
