/*
 * Lifecycle observer of a target picked by kind. Kind 2 (the only kind in use) watches for a
 * SavedStateRegistry: saving is allowed from ON_START and forbidden from ON_STOP.
 */
package unnamed;

public final class RestoreObserver implements ResultCallback {
    public final Object target;
    public final byte kind;

    public RestoreObserver(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onResult(BaseActivity activity, LifecycleEvent event) {
        switch (this.kind) {
            case 2:
                SavedStateRegistry registry = (SavedStateRegistry) this.target;
                if (event == LifecycleEvent.ON_START) {
                    registry.isAllowingSavingState = true;
                } else if (event == LifecycleEvent.ON_STOP) {
                    registry.isAllowingSavingState = false;
                }
                return;
            default:
                return;
        }
    }
}
