/*
 * Adds or removes an OnBackInvokedCallback on a dispatcher as onFinishPending reports enabled or
 * disabled. A flag records whether the callback is registered, so each change reaches the
 * dispatcher only once.
 */
package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public final class BackCallbackRegistrar extends PendingRequest {

    public BackCallbackRegistrar(
            OnBackInvokedDispatcher windowDispatcher,
            int priority) {
        this.windowDispatcher = windowDispatcher;
        this.priority = priority;
        // On API 33 exactly, the callback is a method reference to finish; on any other level it
        // is a LegacyBackCallback wrapping this registrar.
        this.callback = Build.VERSION.SDK_INT == 33 ?
                this::finish :
                new LegacyBackCallback(this);
    }

    public final OnBackInvokedDispatcher windowDispatcher;
    public final int priority;
    public final OnBackInvokedCallback callback;
    /**
     * Prevents a second registration, or an unregister without a prior register.
     */
    public boolean registered;

    @Override
    public final void onFinishPending(boolean enabled) {
        if (enabled&&!registered) {
            windowDispatcher.registerOnBackInvokedCallback(priority, callback);
            registered = true;
            return;
        }
        // Reached when enabled is true and the callback is already registered, or when both are
        // false; neither case needs a change.
        if (enabled||!registered) {
            return;
        }
        windowDispatcher.unregisterOnBackInvokedCallback(callback);
        registered = false;
    }
}
