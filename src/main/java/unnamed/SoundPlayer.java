/*
 * Plays short tone sequences for level-up, tick and error events. Each call builds a table of note
 * rows and hands it to a ToneTask on one shared single-thread executor. Sounds therefore play one
 * at a time, in the order they were requested. The volatile enabled flag can be switched from any
 * thread and is checked before anything is queued.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class SoundPlayer {
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile boolean enabled = true;

    public static void playLevel(int level) {
        if (!enabled) return;
        // Raise the chord by one semitone per level, at most six semitones.
        double scale = Math.pow(1.059463, Math.min(6, Math.max(0, level - 1)));
        // Only the first value of each row is multiplied by scale. For example, level 4 gives
        // exponent 3 and scale ≈ 1.189, level 10 is capped at exponent 6 (≈ 1.414), and level 0 or
        // below gives scale 1.
        double[][] notes = {{523.25 * scale, 0.065, 0.24}, {659.25 * scale, 0.075, 0.26}, {scale * 783.99, 0.13, 0.28}};
        executor.execute(new ToneTask(notes, (byte) 3));
    }

    public static void playTick() {
        if (!enabled) return;
        double[][] notes = {{660.0, 0.032, 0.16}};
        executor.execute(new ToneTask(notes, (byte) 3));
    }

    public static void playError() {
        if (!enabled) return;
        double[][] notes = {{240.0, 0.085, 0.2}, {196.0, 0.125, 0.2}};
        executor.execute(new ToneTask(notes, (byte) 3));
    }

}
