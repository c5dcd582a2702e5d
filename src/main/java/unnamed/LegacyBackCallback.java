/*
 * The window's back callback on API 34+: a started gesture starts the registrar's request with
 * the gesture's first event, and the invoked gesture finishes it. Progress and cancel are ignored.
 */
package unnamed;

import android.window.BackEvent;
import android.window.OnBackAnimationCallback;

public final class LegacyBackCallback implements OnBackAnimationCallback {
    public final BackCallbackRegistrar registrar;

    public LegacyBackCallback(BackCallbackRegistrar registrar) {
        this.registrar = registrar;
    }

    @Override
    public void onBackStarted(BackEvent event) {
        this.registrar.dispatcher.startLoad(this.registrar, UiStrings.toBackEventInfo(event));
    }

    @Override
    public void onBackProgressed(BackEvent event) {
    }

    @Override
    public void onBackCancelled() {
    }

    @Override
    public void onBackInvoked() {
        this.registrar.finish();
    }
}
