/*
 * An activity's back press dispatcher. Callbacks are added as ToggleStates to the ChangeListener of
 * the StateObserver's dispatcher; onBackPressed finishes that observer's request, which runs the
 * newest enabled callback, or onEmpty when none is enabled. From API 33 the same dispatcher is also
 * registered with the window's OnBackInvokedDispatcher.
 */
package unnamed;

import android.window.OnBackInvokedDispatcher;

import online.vazin.vlingvo.MainActivity;

public final class BackStackOwner {
    public final Runnable onEmpty;
    public final SynchronizedLazy observer = new SynchronizedLazy(new ResultSupplier(this, (byte) 4));

    public BackStackOwner(Runnable onEmpty) {
        this.onEmpty = onEmpty;
    }

    public void addCallback(BaseActivity owner, BackDispatcher callback) {
        CourseCatalog state = ((StateObserver) this.observer.getValue()).state;
        ToggleState toggle = new ToggleState(callback, new BackPressedCallbackInfo(callback, (MainActivity) owner));
        toggle.catalog = state;
        ChangeListener root = (ChangeListener) state.root;
        root.handlers.add(toggle);
        root.onChanged();
    }

    public void onBackPressed() {
        ((StateObserver) this.observer.getValue()).finish();
    }

    public void setOnBackInvokedDispatcher(OnBackInvokedDispatcher dispatcher) {
        CourseCatalog state = ((StateObserver) this.observer.getValue()).state;
        state.enqueue(new BackCallbackRegistrar(dispatcher, 0), 0);
    }
}
