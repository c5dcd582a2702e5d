/*
 * Handles one button action of an ExerciseSession, picked by kind; each action plays a tick and
 * then calls the refresher to redraw. Kind 0 marks the session started and resets it, kind 1
 * undoes the last placed word, and other kinds place the next word.
 */
package unnamed;

import java.util.ArrayList;

public final class SessionActionListener implements Runnable {
    public final byte kind;
    public final Callback callback;
    public final ExerciseSession owner;

    public SessionActionListener(ExerciseSession exerciseSession, Callback refresher, byte kind) {
        this.kind = kind;
        this.owner = exerciseSession;
        this.callback = refresher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Callback refresher = this.callback;
        ExerciseSession exerciseSession = this.owner;
        switch (this.kind) {
            case 0:
                exerciseSession.getClass();
                SoundPlayer.playTick();
                exerciseSession.started = true;
                exerciseSession.reset();
                refresher.run();
                return;
            case 1:
                SoundPlayer.playTick();
                ArrayList placed = exerciseSession.placedIndices;
                // Removes by position, so the list must not be empty here.
                placed.remove(placed.size() - 1);
                refresher.run();
                return;
            default:
                ArrayList bank = exerciseSession.wordBank;
                SoundPlayer.playTick();
                ArrayList used = exerciseSession.placedIndices;
                int size = used.size();
                // The number of words already placed is the position of the next token to fill, so
                // wordTokens must be longer than placedIndices.
                String token = (String) exerciseSession.wordTokens.get(size);
                // place the first unused bank word that matches the next token
                for (int i = 0; i < bank.size(); i++) {
                    // Example: bank ["a","b","a"], placed [0] and tokens ["a","a"] give token "a".
                    // Index 0 is used and index 1 differs, so 2 is added. If nothing matches,
                    // nothing changes and no refresh runs.
                    if (!used.contains(Integer.valueOf(i)) && ((String) bank.get(i)).equals(token)) {
                        used.add(Integer.valueOf(i));
                        refresher.run();
                        break;
                    }
                }
                return;
        }
    }
}
