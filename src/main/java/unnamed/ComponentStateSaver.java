/*
 * Saves the activity result registry into a Bundle: registered request codes and keys as two
 * lists, the launched keys, and the pending results.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public final class ComponentStateSaver implements SavedStateProvider {
  public final BaseActivity2 host;

  public ComponentStateSaver(BaseActivity2 activity) {
    this.host = activity;
  }

  @Override
  public final Bundle saveState() {
    Bundle bundle = new Bundle();
    ResultRegistry registry = this.host.resultRegistry;
    // Codes and keys come from values() and keySet() of the same map, so entry i of one list
    // belongs to entry i of the other. Restoring code must pair them by position.
    bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(registry.keyToRequestCode.values()));
    bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList(registry.keyToRequestCode.keySet()));
    bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList(registry.launchedKeys));
    // Copied into a new Bundle so later changes to the registry's pending results don't alter the
    // saved state.
    bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.pendingResults));
    return bundle;
  }
}
