/*
 * Saved state of one activity, kept by key. performRestore takes the components bundle out of the
 * activity's saved instance state; performSave writes every registered provider's bundle (and any
 * restored bundle not yet consumed) back under the same key. Saving is allowed between ON_START
 * and ON_STOP, as the RestoreObserver of SavedStateController.attach reports.
 */
package unnamed;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SavedStateRegistry {
    public static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    public boolean attached;
    public boolean restored;
    public boolean isAllowingSavingState = true;
    public Bundle restoredState;
    public final LinkedHashMap<String, SavedStateProvider> providers = new LinkedHashMap<>();

    public void registerProvider(String key, SavedStateProvider provider) {
        this.providers.put(key, provider);
    }

    /**
     * Returns the bundle restored under key once and forgets it; null when there is none.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        Bundle state = this.restoredState;
        if (state == null) {
            return null;
        }
        Bundle result = state.getBundle(key);
        state.remove(key);
        if (state.isEmpty()) {
            this.restoredState = null;
        }
        return result;
    }

    public void performRestore(Bundle savedInstanceState) {
        this.restoredState = savedInstanceState == null ? null : savedInstanceState.getBundle(SAVED_COMPONENTS_KEY);
        this.restored = true;
    }

    public void performSave(Bundle outState) {
        Bundle components = new Bundle();
        if (this.restoredState != null) {
            components.putAll(this.restoredState);
        }
        for (Map.Entry<String, SavedStateProvider> entry : this.providers.entrySet()) {
            components.putBundle(entry.getKey(), entry.getValue().saveState());
        }
        if (!components.isEmpty()) {
            outState.putBundle(SAVED_COMPONENTS_KEY, components);
        }
    }

    /**
     * Nothing in the app registers classes to re-create after a restart, so there is nothing to
     * schedule.
     */
    public void scheduleRecreation() {
    }
}
