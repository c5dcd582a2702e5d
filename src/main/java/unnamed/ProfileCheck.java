/*
 * Records the outcome of a baseline profile install attempt in the cache file "profileInstalled":
 * schema 1, whether a profile was installed, the package's last update time and the time of the
 * attempt. Failures to record are ignored.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;

public abstract class ProfileCheck {
    public static void record(Context context, boolean installed) {
        try {
            long lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            new FileRecord(1, installed ? 1 : 0, lastUpdateTime, System.currentTimeMillis())
                    .write(new File(context.getCacheDir(), "profileInstalled"));
        } catch (PackageManager.NameNotFoundException | IOException e) {
        }
    }
}
