/*
 * Keeps a target and a kind byte; applyFloat casts the target to ActivityCallback and passes the
 * index and value to its onSeek.
 */
package unnamed;

public final class ObjectFloatWrapper {

    public final byte kind;

    public final Object target;

    public ObjectFloatWrapper(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public void applyFloat(int index, float value) {
        ((ActivityCallback) this.target).onSeek(index, value);
    }
}
