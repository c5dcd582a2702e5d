/*
 * Casts the given object to an Icon and returns its resource id.
 */
package unnamed;

import android.graphics.drawable.Icon;

public abstract class IconHelper {
    public static int getIconResId(Object icon) {
        return ((Icon) icon).getResId();
    }
}
