package unnamed;

/**
 * Applies a user's pick in an exercise session, unless the session is already checked or the pick
 * was flagged to skip. It records the pick, seeks the listener to the mapped position and runs the
 * completion callback.
 */
public final class SelectionTask implements Runnable {
    public final ExerciseSession session;
    public final Callback onFinished;
    public final ActivityCallback listener;
    public final int index;
    public final boolean skip;
    public final int[] indexes;
    public SelectionTask(ExerciseSession a, boolean b, int c, ActivityCallback d, int[] e, Callback f) {
        this.session = a;
        this.skip = b;
        this.index = c;
        this.listener = d;
        this.indexes = e;
        this.onFinished = f;
    }

    @Override
    public final void run() {
        ExerciseSession session = this.session;
        if (!session.checked && !this.skip) {
            SoundPlayer.playTick();
            int i = this.index;
            // The raw index is stored as lastPicked before it is mapped, and it must be a valid
            // position in the indexes array.
            session.lastPicked = i;
            int i2 = this.indexes[i];
            ActivityCallback activityCallback = this.listener;
            // Seeks to the mapped value with 0.95f, and onFinished runs only after the seek call
            // returns.
            activityCallback.onSeek(i2, 0.95f);
            this.onFinished.run();
        }
    }

}
