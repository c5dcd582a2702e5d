/*
 * Forwards an index and text to the owner's activity through forwardEvent, with a fixed float
 * picked by kind.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class ScoreCallback implements Runnable {
    public final ActivityCallback owner;
    public final String text;
    public final byte kind;
    public final int index;

    public ScoreCallback(ActivityCallback owner, String text, int index, byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
        this.index = index;
    }

    @Override
    public void run() {
        // Kind 0 passes 0.9, kind 2 passes 0.85, and kind 1 or any other value passes 0.58. For
        // example, kind 7 with index 4 calls forwardEvent(0.58f, 4, text).
        switch (this.kind) {
            case 0: {
                MainActivity activity = this.owner.activity;
                // The owner's activity is read when run executes, not at construction, so a later
                // change to owner.activity is seen.
                activity.forwardEvent(0.9f, this.index, this.text);
                break;
            }
            case 1: {
                MainActivity activity = this.owner.activity;
                activity.forwardEvent(0.58f, this.index, this.text);
                break;
            }
            case 2: {
                MainActivity activity = this.owner.activity;
                activity.forwardEvent(0.85f, this.index, this.text);
                break;
            }
            default: {
                MainActivity activity = this.owner.activity;
                activity.forwardEvent(0.58f, this.index, this.text);
                break;
            }
        }
    }
}
