/*
 * Runs one step of an exercise session after a tick sound, choosing by flags in priority order:
 * advanceOnly, then reset, then resume, then the finish path. The first three set currentIndex,
 * reset the session and call onDone. The finish path plays a chime when sound is on, then hands
 * stars, a copy of the wrong indices and points to the recorder.
 */
package unnamed;

import java.util.ArrayList;

public final class QueueAdvanceTask implements Runnable {
    public final ExerciseSession session;
    public final boolean advanceOnly;
    public final Callback onDone;
    public final boolean reset;
    public final boolean resume;
    public final AttemptRecorder recorder;

    public QueueAdvanceTask(ExerciseSession session, boolean advanceOnly,
                             Callback onDone, boolean reset, boolean resume,
                             AttemptRecorder recorder) {
        this.session = session;
        this.advanceOnly = advanceOnly;
        this.onDone = onDone;
        this.reset = reset;
        this.resume = resume;
        this.recorder = recorder;
    }

    @Override
    public void run() {
        ExerciseSession session = this.session;
        boolean advanceOnly = this.advanceOnly;
        Callback onDone = this.onDone;
        boolean reset = this.reset;
        boolean resume = this.resume;
        AttemptRecorder recorder = this.recorder;

        SoundPlayer.playTick();

        if (advanceOnly) {
            // Simple advance: bump index, reset state, call onDone
            session.currentIndex++;
            session.reset();
            onDone.run();
            return;
        }

        if (reset) {
            // Lock the session and start going through the queued indices
            session.locked = true;
            session.round = 0;
            // score takes the queue size before the first poll, so it counts the index taken here
            // too. The queue must not be empty, because the polled value is unboxed to int.
            session.score = session.recentIndices.size();
            session.currentIndex = (Integer) session.recentIndices.pollFirst();
            session.reset();
            onDone.run();
            return;
        }

        if (resume) {
            // Next round: take the next queued index
            session.round++;
            session.currentIndex = (Integer) session.recentIndices.pollFirst();
            session.reset();
            onDone.run();
            return;
        }

        // Default: play the ding, compute stars and save the result
        if (SoundPlayer.enabled) {
            double[][] noteDing = {
                {523.25, 0.085, 0.26},
                {659.25, 0.085, 0.26},
                {783.99, 0.095, 0.28},
                {1046.50, 0.220, 0.30}
            };
            SoundPlayer.executor.execute(new ToneTask(noteDing, (byte) 3));
        }

        // 2 to 4 stars; a full 4 from nine correct answers on
        int correct = Math.max(1, session.correctCount);
        // Example: 7 correct gives round(2.8) = 3 stars; 0 correct is treated as 1, giving
        // round(0.4) = 0, which is raised to 2.
        int stars = Math.max(2, Math.min(4, Math.round(correct * 4.0F / 10.0F)));
        if (session.correctCount >= 9) {
            stars = 4;
        }

        // Ten points per correct answer, e.g. 7 correct gives 70.
        int points = Math.round(session.correctCount * 100.0F / 10.0F);
        // A new list, so later changes to the session's set do not alter what the recorder
        // receives.
        ArrayList<Integer> wrongIndices = new ArrayList<>(session.wrongIndices);

        recorder.saveResult(stars, wrongIndices, points);
    }
}
