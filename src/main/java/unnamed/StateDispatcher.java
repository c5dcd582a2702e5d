/*
 * Delivers one lifecycle event to the observer while exposing the lower of the old and target
 * states, then sets the target state once the observer returns.
 */
package unnamed;

public final class StateDispatcher {
    public ResultCallback observer;
    public LifecycleState currentState;

    public final void handleEvent(BaseActivity activity, LifecycleEvent event) {
        LifecycleState newState = event.getTargetState();
        LifecycleState current = this.currentState;
        // Dispatch while holding the lower of the two states.
        this.currentState = newState.compareTo(current) < 0 ? newState : current;
        observer.onResult(activity, event);
        this.currentState = newState;
    }
}
