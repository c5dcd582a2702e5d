/*
 * Applies one of five fixed edits to a PartnerScreen, chosen by kind, and always runs onDone
 * afterwards. Only kinds 0 and 3 stop playback. Kinds 0, 1 and any unknown kind clear memberId.
 * Kinds 1 and 2 set editing to true, while kind 3 sets it to false.
 */
package unnamed;

public final class StateResetTask2 implements Runnable {
    public final PartnerScreen target;
    public final Callback onDone;
    public final byte kind;

    public StateResetTask2(PartnerScreen target, Callback onDone, byte kind) {
        this.kind = kind;
        this.target = target;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        PartnerScreen target = this.target;
        Callback onDone = this.onDone;
        switch (this.kind) {
            case 0: {
                target.stopPlayback();
                target.memberId = null;
                onDone.run();
                break;
            }
            case 1: {
                target.memberId = null;
                target.editing = true;
                onDone.run();
                break;
            }
            case 2: {
                target.editing = true;
                onDone.run();
                break;
            }
            case 3: {
                target.stopPlayback();
                target.editing = false;
                onDone.run();
                break;
            }
            // Any kind not matched above lands here and only clears memberId.
            default: {
                target.memberId = null;
                onDone.run();
                break;
            }
        }
    }
}
