/*
 * Receives the Play Store's install-status broadcasts for InstallStatusRegistry. A broadcast for
 * another package is ignored; otherwise its extras become an install state that is passed to each
 * registered InstallResultHandler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.play.core.install.zza;

import java.util.ArrayList;

public final class ConnectivityReceiver extends BroadcastReceiver {
    public final InstallStatusRegistry registry;

    public ConnectivityReceiver(InstallStatusRegistry registry) {
        this.registry = registry;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String packageName = intent.getStringExtra("package.name");
        if (!this.registry.context.getPackageName().equals(packageName)) {
            this.registry.logger.debug("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", packageName);
            return;
        }
        zza state = new zza(intent.getIntExtra("install.status", 0), intent.getLongExtra("bytes.downloaded", 0L), intent.getLongExtra("total.bytes.to.download", 0L), intent.getIntExtra("error.code", 0), packageName);
        // A copy is taken so that a listener may unregister while the others are notified.
        ArrayList listeners;
        synchronized (this.registry) {
            listeners = new ArrayList(this.registry.listeners);
        }
        for (Object listener : listeners) {
            ((InstallResultHandler) listener).onInstallResult(state);
        }
    }
}
