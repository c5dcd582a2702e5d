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

    public SessionActionListener(ExerciseSession exerciseSession, Callback refresher, byte b) {
        this.kind = b;
        this.owner = exerciseSession;
        this.callback = refresher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        Callback refresher = this.callback;
        ExerciseSession exerciseSession = this.owner;
        switch (b) {
            case 0:
                exerciseSession.getClass();
                SoundPlayer.playTick();
                exerciseSession.started = true;
                exerciseSession.reset();
                refresher.run();
                return;
            case 1:
                SoundPlayer.playTick();
                ArrayList arrayList = exerciseSession.placedIndices;
                // Removes by position, so the list must not be empty here.
                arrayList.remove(arrayList.size() - 1);
                refresher.run();
                return;
            default:
                ArrayList arrayList2 = exerciseSession.wordBank;
                SoundPlayer.playTick();
                ArrayList arrayList3 = exerciseSession.placedIndices;
                int size = arrayList3.size();
                // The number of words already placed is the position of the next token to fill, so
                // wordTokens must be longer than placedIndices.
                String str = (String) exerciseSession.wordTokens.get(size);
                // place the first unused bank word that matches the next token
                for (int i = 0; i < arrayList2.size(); i++) {
                    // Example: bank ["a","b","a"], placed [0] and tokens ["a","a"] give token "a".
                    // Index 0 is used and index 1 differs, so 2 is added. If nothing matches,
                    // nothing changes and no refresh runs.
                    if (!arrayList3.contains(Integer.valueOf(i)) && ((String) arrayList2.get(i)).equals(str)) {
                        arrayList3.add(Integer.valueOf(i));
                        refresher.run();
                        break;
                    }
                }
                return;
        }
    }
}
