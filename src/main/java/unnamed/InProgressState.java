/*
 * Immutable value holding the latest NavigationEvent of an in-progress state. Equality compares
 * only the event, and the constructor rejects null.
 */
package unnamed;

public final class InProgressState extends BackupUtils {

    public final NavigationEvent event;

    public InProgressState(NavigationEvent event) {
        super();

        if (event == null) {
            // Throwing null raises a NullPointerException, so every instance has a non-null event,
            // which hashCode depends on.
            throw null;
        } else {
            this.event = event;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other != null && InProgressState.class == other.getClass()) {
                InProgressState that = (InProgressState) other;
                if (UiStrings.equalsNullSafe(this.event, that.event)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Depends only on the event, so equal states give equal hashes.
        return this.event.hashCode() - 31;
    }

    @Override
    public String toString() {
        // The printed direction is always -1.
        return "InProgress(latestEvent=" + this.event + ", direction=" + -1 + ")";
    }
}
