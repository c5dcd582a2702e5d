/*
 * Pairs a BackDispatcher with the MainActivity that owns it, as a value that can be compared and
 * used as a hash key.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class BackPressedCallbackInfo {
    public final BackDispatcher callback;
    public final MainActivity owner;

    public BackPressedCallbackInfo(BackDispatcher callback, MainActivity owner) {

        super();
        this.callback = callback;
        this.owner = owner;
    }

    /**
     * Callbacks are compared with equals but owners by identity. Both fields must be non-null,
     * because equals and hashCode dereference them.
     */
    public boolean equals(Object other) {


        if (this == other) {
            return true;
        } else if (other instanceof BackPressedCallbackInfo) {


            BackPressedCallbackInfo info = (BackPressedCallbackInfo) other;
            return this.callback.equals(info.callback) && this.owner == info.owner;

        } else {
            return false;

        }
    }

    /**
     * Combines the two hashes in the usual 31-multiplier way; identical owners give the same hash,
     * so this stays consistent with equals.
     */
    public int hashCode() {
        var result = this.callback.hashCode();
        result = 31 * result + this.owner.hashCode();
        return result;
    }

    public String toString() {
        return "OnBackPressedCallbackInfo(callback=" + this.callback + ", owner=" + this.owner + ")";
    }
}
