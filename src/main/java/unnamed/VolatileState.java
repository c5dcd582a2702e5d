package unnamed;

import sun.misc.Unsafe;

/**
 * Holds one object reference that is read and written with volatile semantics through Unsafe at a
 * field offset computed once. Null is stored as a sentinel, and writes update a version counter
 * under the object's lock.
 */
public final class VolatileState {
    public static final long STATE_OFFSET;
    private volatile Object _state$volatile;
    public int version;

    static {
        try {
            STATE_OFFSET = UnsafeAccess.UNSAFE.objectFieldOffset(VolatileState.class.getDeclaredField("_state$volatile"));
        } catch (Throwable e) {
            // A failed offset lookup is rethrown unchanged, so class initialization fails with the
            // original error.
            throw rethrow(e);
        }
    }

    public VolatileState(Object o) {
        this._state$volatile = o;
    }

    public final Object getState() {
        ProfileInstallerState unset = BackupUtils.NULL_STATE;
        Object state = UnsafeAccess.UNSAFE.getObjectVolatile(this, STATE_OFFSET);
        // Turns the NULL_STATE sentinel back into null, so callers never see it.
        return state == unset ? null : state;
    }

    public final void setState(Object o) {
        if (o == null) {
            o = BackupUtils.NULL_STATE;
        }
        int v;
        synchronized (this) {
            Unsafe unsafe = UnsafeAccess.UNSAFE;
            long offset = STATE_OFFSET;
            // Setting a value equal to the current one returns early without changing the version.
            if (UiStrings.equalsNullSafe(unsafe.getObjectVolatile(this, offset), o)) {
                return;
            }
            unsafe.putObjectVolatile(this, offset, o);
            v = this.version;
            // An odd version means another update is still in progress.
            if ((v & 1) != 0) {
                v += 2;
                this.version = v;
                return;
            } else {
                v++;
                this.version = v;
            }
        }
        // Finishes only when the version is unchanged since it was last read. For example, 0 goes
        // to 1 and then to 2. If a concurrent set moves 1 to 3, the loop reads 3 and then ends at
        // 4.
        while (true) {
            synchronized (this) {
                int current = this.version;
                if (current == v) {
                    v++;
                    this.version = v;
                    return;
                }
                v = current;
            }
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
