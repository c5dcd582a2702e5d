/*
 * The activity-result registry's saved data: request codes by key, launched keys and pending
 * results. The app starts activities with the platform's startActivityForResult, so these stay
 * empty; ComponentStateSaver saves them.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ResultRegistry {
    public final LinkedHashMap<String, Integer> keyToRequestCode = new LinkedHashMap<>();
    public final ArrayList<String> launchedKeys = new ArrayList<>();
    public final Bundle pendingResults = new Bundle();
}
