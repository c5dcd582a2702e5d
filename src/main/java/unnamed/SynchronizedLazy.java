/*
 * Computes a value once, on first request, and caches it, using ProfileInstallerState.STATE_NONE
 * as the marker for "not yet computed". getValue reads the volatile field without locking and then
 * checks again under the lock, so concurrent first callers run the initializer only once.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements Serializable {
    public volatile Object _value;
    public Initializer initializer;
    public final Object lock;

    public SynchronizedLazy(Initializer initializer) {
        this.initializer = initializer;
        this._value = ProfileInstallerState.STATE_NONE;
        this.lock = this;
    }

    public final Object getValue() {
        Object current = this._value;
        ProfileInstallerState unset = ProfileInstallerState.STATE_NONE;
        if (current != unset) {
            return current;
        }
        synchronized (this.lock) {
            Object locked = this._value;
            if (locked != unset) {
                return locked;
            }
            Initializer initializer = this.initializer;
            Object value = initializer.invoke();
            this._value = value;
            // Dropping the initializer lets whatever it captured be freed. If invoke throws, the
            // marker stays in place, so a later call retries.
            this.initializer = null;
            return value;
        }
    }

    @Override
    public final String toString() {
        // It reports the state without forcing the computation.
        return this._value != ProfileInstallerState.STATE_NONE ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
