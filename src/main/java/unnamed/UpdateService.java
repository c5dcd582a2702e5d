/*
 * The app's side of the Play update service. The constructor checks that the Play Store
 * (com.android.vending) is installed and enabled (its signing certificate is not checked); only
 * then is connection built, a RoomGroup that binds to the service's BIND_UPDATE_SERVICE action.
 * Without it every call gets failedTask, which fails with install error -9. requestBundle and
 * versionBundle build the request extras, and parseInfo turns an onRequestInfo reply into
 * NotificationActions.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class UpdateService {
    public static final AppContainer log = new AppContainer("AppUpdateService");
    public final Context context;
    public final ServiceImpl storage;
    public final RoomGroup connection;

    public UpdateService(Context context, ServiceImpl storage) {
        this.context = context;
        this.storage = storage;
        boolean playStoreEnabled = false;
        try {
            playStoreEnabled = context.getPackageManager().getApplicationInfo("com.android.vending", 0).enabled;
            if (!playStoreEnabled) {
                Logs.logger.debug("Play Store package is disabled.");
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logs.logger.debug("Play Store package is not found.");
        }
        if (playStoreEnabled) {
            Intent bindIntent = new Intent("com.google.android.play.core.install.BIND_UPDATE_SERVICE").setPackage("com.android.vending");
            this.connection = new RoomGroup(context, log, "AppUpdateService", bindIntent);
        } else {
            this.connection = null;
        }
    }

    public static UpdateTask failedTask() {
        log.error("onError(%d)", -9);
        return UpdateTask.forException(new InstallException(-9));
    }

    /**
     * The extras of requestUpdateInfo: the version keys, the package name and, when it can be
     * read, the app's version code.
     */
    public Bundle requestBundle(String packageName) {
        Bundle bundle = new Bundle();
        bundle.putAll(versionBundle());
        bundle.putString("package.name", packageName);
        try {
            bundle.putInt("app.version.code", this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            log.error("The current version of the app could not be retrieved");
        }
        return bundle;
    }

    public static Bundle versionBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("playcore_version_code", 11004);
        bundle.putInt("playcore.version.code", 11004);
        return bundle;
    }

    public NotificationActions parseInfo(Bundle bundle) {
        return new NotificationActions(
            bundle.getInt("update.availability"),
            bundle.getInt("install.status", 0),
            bundle.getLong("additional.size.required"),
            this.storage.assetPackStorageSize(),
            (PendingIntent) bundle.getParcelable("blocking.intent"),
            (PendingIntent) bundle.getParcelable("nonblocking.intent"),
            (PendingIntent) bundle.getParcelable("blocking.destructive.intent"),
            (PendingIntent) bundle.getParcelable("nonblocking.destructive.intent"));
    }
}
