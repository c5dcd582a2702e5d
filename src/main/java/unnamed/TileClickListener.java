/*
 * Tap on one word-bank tile of sentence construction. Once the question is checked, or when the
 * tile is already placed, the tap is ignored; otherwise it ticks, appends the tile's position to
 * the placed words and redraws.
 */
package unnamed;

public final class TileClickListener implements Runnable {
    public final ExerciseSession session;
    public final boolean used;
    public final int index;
    public final Callback callback;

    public TileClickListener(ExerciseSession session, boolean used, int index, Callback callback) {
        this.session = session;
        this.used = used;
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ExerciseSession session = this.session;
        if (session.checked || this.used) {
            return;
        }
        SoundPlayer.playTick();
        session.placedIndices.add(this.index);
        this.callback.run();
    }
}
