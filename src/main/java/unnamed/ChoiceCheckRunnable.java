/*
 * Compares one tapped choice index with the index the ExerciseSession stored from the previous
 * tap. Matches are added to the session's revealed set, and four revealed indices finish the
 * question. The session's lastPicked must be set by an earlier tap before this runs; otherwise
 * nothing happens.
 */
package unnamed;

import android.widget.LinearLayout;

import java.util.HashSet;

public final class ChoiceCheckRunnable implements Runnable {
    public final ExerciseSession owner;
    public final boolean cancelled;
    public final int index;
    public final LinearLayout layout;
    public final Callback onDone;

    public ChoiceCheckRunnable(ExerciseSession owner, boolean cancelled, int index, LinearLayout layout, Callback onDone) {
        this.owner = owner;
        this.cancelled = cancelled;
        this.index = index;
        this.layout = layout;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        ExerciseSession session = this.owner;
        HashSet revealed = session.revealed;
        // Does nothing once the question is checked or this run is cancelled, and with no pending
        // pick (lastPicked below zero) onDone is skipped too.
        if (!session.checked && !this.cancelled) {
            int picked = session.lastPicked;
            if (picked >= 0) {
                int index = this.index;
                if (picked == index) {
                    revealed.add(index);
                    session.lastPicked = -1;
                    // The fourth match makes the set size 4 and records a correct answer with -1
                    // as the option index; earlier matches only play a tick.
                    if (revealed.size() >= 4) {
                        session.recordAnswer(this.layout, true, -1);
                    } else {
                        SoundPlayer.playTick();
                    }
                } else {
                    // A mismatch clears the pending pick, so the next tap starts a fresh
                    // comparison.
                    session.lastPicked = -1;
                    SoundPlayer.playError();
                }
                this.onDone.run();
            }
        }
    }
}
