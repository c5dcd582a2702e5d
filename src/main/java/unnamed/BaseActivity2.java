/*
 * The activity base that MainActivity extends: BaseActivity's key dispatch and lifecycle registry,
 * plus a saved-state registry, an activity-result registry, a frame executor and a back stack
 * owner. Back presses go to the back stack owner; when no callback takes them, runDeferred gives
 * the press to the platform Activity, which finishes the activity.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseActivity2 extends BaseActivity {
    public final FrameExecutor executor = new FrameExecutor(this);
    public final SynchronizedLazy queueProvider = new SynchronizedLazy(new ResultSupplier(this, (byte) 1));
    public final SynchronizedLazy backStackOwner = new SynchronizedLazy(new ResultSupplier(this, (byte) 3));
    public final ResultRegistry resultRegistry = new ResultRegistry();
    public final SavedStateController savedState;

    public BaseActivity2() {
        // Attached while the lifecycle is still INITIALIZED, as attach requires.
        this.savedState = new SavedStateController(this);
        this.savedState.attach();
    }

    /**
     * The fallback of the back stack owner: the platform's own back handling, which finishes the
     * activity. An IllegalStateException from it (state already saved) is swallowed.
     */
    public static void runDeferred(BaseActivity2 activity) {
        activity.superOnBackPressed();
    }

    private void superOnBackPressed() {
        try {
            super.onBackPressed();
        } catch (IllegalStateException e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.savedState.performRestore(bundle);
        ((SavedStateRegistry) this.savedState.pending).registerProvider("android:support:activity-result", new ComponentStateSaver(this));
        super.onCreate(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.savedState.performSave(bundle);
    }

    @Override
    public void onBackPressed() {
        ((BackStackOwner) this.backStackOwner.getValue()).onBackPressed();
    }
}
