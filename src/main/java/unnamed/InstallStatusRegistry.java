/*
 * Keeps a set of listeners and a single broadcast receiver for the install-status action. The
 * receiver is registered only while the set is non-empty and is unregistered once the set empties.
 * Callers must call syncReceiver after each change to the set to bring the receiver in line.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.HashSet;

public final class InstallStatusRegistry {

  public final Context context;
  public final IntentFilter intentFilter;
  public final HashSet listeners = new HashSet();
  public ConnectivityReceiver receiver = null;
  public final AppContainer logger;

  public InstallStatusRegistry(Context context) {
    super();
    this.logger = new AppContainer("AppUpdateListenerRegistry");
    this.intentFilter = new IntentFilter("com.google.android.play.core.install.ACTION_INSTALL_STATUS");
    Context applicationContext = context.getApplicationContext();
    if (applicationContext != null) {
      context = applicationContext;
    }

    this.context = context;
  }

  public final void syncReceiver() {
    // A receiver is created only when none exists, so repeated calls with listeners present never
    // register twice.
    if (!this.listeners.isEmpty() && this.receiver == null) {
      this.receiver = new ConnectivityReceiver(this);
      if (Build.VERSION.SDK_INT >= 33) {
        UiHelpers.registerReceiverSafely(this.context, this.receiver, this.intentFilter);
      } else {
        this.context.registerReceiver(this.receiver, this.intentFilter);
      }
    }

    if (this.listeners.isEmpty() && this.receiver != null) {
      this.context.unregisterReceiver(this.receiver);
      this.receiver = null;
    }
  }
}
