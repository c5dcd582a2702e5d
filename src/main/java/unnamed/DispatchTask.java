/*
 * When run, forwards a stored event id and payload to the owner's listener, so the listener call
 * happens on whatever thread runs this task.
 */
package unnamed;

public final class DispatchTask implements Runnable {
    public final AssetFileLoader owner;
    public final byte mode;
    public final Object payload;

    public DispatchTask(AssetFileLoader owner, int id, Object payload) {
        this.owner = owner;
        // The id is narrowed to a byte, so values above 127 reach the listener as negative
        // numbers.
        this.mode = (byte) id;
        this.payload = payload;
    }

    @Override
    public final void run() {
        this.owner.listener.report(this.mode, this.payload);
    }
}
