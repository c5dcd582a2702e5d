/*
 * Records a tap on one option of an ExerciseSession question. It stores the tapped position as
 * selectedOption, calls onSeek on the animator for the tapped index with 0.95, and then records
 * whether the position matched the target before calling onDone.
 */
package unnamed;

import android.widget.LinearLayout;

public final class ClipUpdateRunnable implements Runnable {
    public final ExerciseSession owner;
    public final int position;
    public final ActivityCallback animator;
    public final int index;
    public final LinearLayout layout;
    public final int target;
    public final Callback onDone;

    public ClipUpdateRunnable(ExerciseSession owner, int position, ActivityCallback animator, int index, LinearLayout layout, int target, Callback onDone) {
        this.owner = owner;
        this.position = position;
        this.animator = animator;
        this.index = index;
        this.layout = layout;
        this.target = target;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        ExerciseSession session = this.owner;
        // Taps after the question is checked are ignored, and onDone is not called for them.
        if (session.checked) {
            return;
        }
        // selectedOption is set for wrong picks as well as right ones.
        int position = session.selectedOption = this.position;
        ActivityCallback animator = this.animator;
        int index = this.index;
        // The visual update for the tapped index is applied before recordAnswer processes the
        // answer.
        animator.onSeek(index, 0.95f);
        boolean correct = position == this.target;
        session.recordAnswer(this.layout, correct, index);
        this.onDone.run();
    }
}
