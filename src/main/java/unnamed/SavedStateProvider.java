/*
 * A component that hands its state to the SavedStateRegistry as a Bundle when the activity saves.
 */
package unnamed;

import android.os.Bundle;

public interface SavedStateProvider {
    Bundle saveState();
}
