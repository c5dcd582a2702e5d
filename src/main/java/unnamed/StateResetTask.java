/*
 * Changes a shared ScenarioViewBuilder and then runs the given callback, so the callback sees the
 * updated state. Mode 0 moves to the next turn, and any other mode toggles the translation.
 */
package unnamed;

public final class StateResetTask implements Runnable {

    public final byte mode;
    public final ScenarioViewBuilder state;
    public final Callback callback;

    public StateResetTask(ScenarioViewBuilder state, Callback callback, byte mode) {
        this.mode = mode;
        this.state = state;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0:
                // Advances to the next of four turns and clears the previous result
                this.state.stopPlayback();
                // Turns cycle from 0 to 3, so turn 3 wraps back to 0.
                this.state.turn = (this.state.turn + 1) % 4;
                this.state.feedback = "";
                this.state.score = -1;
                this.state.showTranslation = false;
                this.callback.run();
                return;
            default:
                this.state.showTranslation = !this.state.showTranslation;
                this.callback.run();
        }
    }
}
