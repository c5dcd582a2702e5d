/*
 * Reacts to install status updates for UpdateManager and ignores them once the manager is
 * disposed. Status 11 posts RunnableTask kind 0 on the UI thread. Status 5 clears the "pending"
 * preference and posts kind 1. Statuses 4 and 6 only clear the preference, and other statuses do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.play.core.install.zza;

public final class InstallResultHandler {
    public final UpdateManager host;

    public InstallResultHandler(UpdateManager host) {
        this.host = host;
    }

    public final void onInstallResult(zza res) {
        UpdateManager manager = this.host;
        SharedPreferences prefs = manager.prefs;
        Activity activity = manager.activity;
        if (manager.isDisposed) {
            return;
        }
        int status = res.a;
        if (status != 11) {
            if (status == 5) {
                prefs.edit().putBoolean("pending", false).apply();
                activity.runOnUiThread(new RunnableTask(manager, (byte) 1));
                return;
            }
            if (status == 4 || status == 6) {
                prefs.edit().putBoolean("pending", false).apply();
                return;
            }
        } else {
            activity.runOnUiThread(new RunnableTask(manager, (byte) 0));
        }
    }
}
