/*
 * Searches a view tree for a view registered in listenersByView, going depth-first and visiting
 * each group's children from last to first. A null or empty map makes every search return null.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import online.vazin.vlingvo.R;

public final class KeyListenerRegistry {
    public static final ArrayList pending = new ArrayList<>();
    public WeakHashMap listenersByView;
    public SparseArray tagsByKey;
    public WeakReference owner;

    /**
     * Returns null straight away for any view not in the map, so the search only goes down through
     * registered views.
     */
    public final View findUnhandledTarget(View view) {
        WeakHashMap map = this.listenersByView;
        if (map == null || !map.containsKey(view)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Children are visited from the highest index down, so later-added children are
            // checked before earlier ones.
            for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                View focusedChild = findUnhandledTarget(viewGroup.getChildAt(childCount));
                if (focusedChild != null) {
                    return focusedChild;
                }
            }
        }
        ArrayList listeners = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (listeners != null) {
            int last = listeners.size() - 1;
            if (last >= 0) {
                // No listener type exists in this build, so any stored entry fails the cast.
                listeners.get(last).getClass();
                throw new ClassCastException();
            }
        }
        return null;
    }
}
