/*
 * Handles key events that no view consumed, only below API 28, keeping per-view bookkeeping in a
 * KeyListenerRegistry stored under a view tag. The registry remembers the last event it saw
 * through a weak reference, and it maps key codes to weak references to target views. On a key-up
 * (action 1) the entry for that key code is removed as it is read, while other actions only read
 * it. From API 28 on the method always returns false.
 */
package unnamed;

import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

import online.vazin.vlingvo.R;

public abstract class UnhandledKeyEvents {
    static {
        new WeakHashMap();
    }

    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList pendingListeners = KeyListenerRegistry.pending;
            // Created lazily, with all fields empty, the first time this view dispatches.
            KeyListenerRegistry keyListenerRegistry = (KeyListenerRegistry) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (keyListenerRegistry == null) {
                keyListenerRegistry = new KeyListenerRegistry();
                keyListenerRegistry.listenersByView = null;
                keyListenerRegistry.tagsByKey = null;
                keyListenerRegistry.owner = null;
                view.setTag(R.id.tag_unhandled_key_event_manager, keyListenerRegistry);
            }
            Reference reference = keyListenerRegistry.owner;
            // The same event object arriving again falls through to false, so each event is
            // processed once per registry.
            if (reference == null || reference.get() != event) {
                keyListenerRegistry.owner = new WeakReference(event);
                SparseArray sparseArray = keyListenerRegistry.tagsByKey;
                if (sparseArray == null) {
                    sparseArray = new SparseArray();
                    keyListenerRegistry.tagsByKey = sparseArray;
                }
                WeakReference weakReference = null;
                if (event.getAction() == 1) {
                    int indexOfKey = sparseArray.indexOfKey(event.getKeyCode());
                    if (indexOfKey >= 0) {
                        weakReference = (WeakReference) sparseArray.valueAt(indexOfKey);
                        sparseArray.removeAt(indexOfKey);
                    }
                }
                if (weakReference == null) {
                    weakReference = (WeakReference) sparseArray.get(event.getKeyCode());
                }
                // A found entry reports the event as handled even when the target view has been
                // collected or is detached.
                if (weakReference != null) {
                    View target = (View) weakReference.get();
                    if (target != null && target.isAttachedToWindow()) {
                        ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
                        if (listeners != null) {
                            for (int size = listeners.size() - 1; size >= 0; size--) {
                                listeners.get(size).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }
}
