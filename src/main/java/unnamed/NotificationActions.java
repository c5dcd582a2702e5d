/*
 * Holds a request code, flags, an intentUsed flag that starts false, and two pending intents.
 * pickIntent returns primaryIntent when the update options ask for an immediate update and
 * secondaryIntent otherwise; either may be null.
 */
package unnamed;

import android.app.PendingIntent;

public final class NotificationActions {
    public boolean intentUsed;
    public final int requestCode;
    public final int flags;
    public final PendingIntent primaryIntent;
    public final PendingIntent secondaryIntent;


    public NotificationActions(int requestCode, int flags, long firstValue, long secondValue, PendingIntent primaryIntent, PendingIntent secondaryIntent, PendingIntent thirdIntent, PendingIntent fourthIntent) {
        this.intentUsed = false;
        this.requestCode = requestCode;
        this.flags = flags;
        this.primaryIntent = primaryIntent;
        this.secondaryIntent = secondaryIntent;
    }

    public final PendingIntent pickIntent(AppUpdateOptions updateOptions) {
        if (!updateOptions.immediate) {
            PendingIntent pendingIntent = this.secondaryIntent;
            return pendingIntent != null ? pendingIntent : null;
        }
        if (!updateOptions.immediate) {
            return null;
        }
        PendingIntent pendingIntent2 = this.primaryIntent;
        return pendingIntent2 != null ? pendingIntent2 : null;
    }
}
