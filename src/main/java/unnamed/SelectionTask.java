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
    public SelectionTask(ExerciseSession session, boolean skip, int index, ActivityCallback listener, int[] indexes, Callback onFinished) {
        this.session = session;
        this.skip = skip;
        this.index = index;
        this.listener = listener;
        this.indexes = indexes;
        this.onFinished = onFinished;
    }

    @Override
    public final void run() {
        ExerciseSession session = this.session;
        if (!session.checked && !this.skip) {
            SoundPlayer.playTick();
            int picked = this.index;
            // The raw index is stored as lastPicked before it is mapped, and it must be a valid
            // position in the indexes array.
            session.lastPicked = picked;
            int position = this.indexes[picked];
            // Seeks to the mapped value with 0.95f, and onFinished runs only after the seek call
            // returns.
            this.listener.onSeek(position, 0.95f);
            this.onFinished.run();
        }
    }

}
