/*
 * Static helpers for the UI. One registers a ConnectivityReceiver with a flags argument, and the
 * rest load the app's UI font in five weights from resources.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;

import online.vazin.vlingvo.R;

public abstract class UiHelpers {

    public static void registerReceiverSafely(Context context, ConnectivityReceiver receiver, IntentFilter filter) {
        // The three-argument registerReceiver with flags exists from API 26, and the value 2 is
        // passed to it as is.
        context.registerReceiver(receiver, filter, 2);
    }

    /**
     * Resources.getFont needs API 26 and throws Resources.NotFoundException if the font resource
     * is absent; the same holds for each getter below.
     */
    public static Typeface createMediumTypeface(Resources resources) {
        return resources.getFont(R.font.vazirmatn_ui_medium);
    }

    public static Typeface createTypeface(Resources resources) {
        return resources.getFont(R.font.vazirmatn_ui_regular);
    }

    public static Typeface createSemiBoldTypeface(Resources resources) {
        return resources.getFont(R.font.vazirmatn_ui_semibold);
    }

    public static Typeface createBoldTypeface(Resources resources) {
        return resources.getFont(R.font.vazirmatn_ui_bold);
    }

    public static Typeface createHeadingTypeface(Resources resources) {
        return resources.getFont(R.font.vazirmatn_ui_extrabold);
    }
}
