/*
 * Base activity that gives unhandled-key-event listeners first chance at every key and shortcut
 * event. It owns a Lifecycle and marks it CREATED when state is saved. Since API 28, dispatch
 * after that first chance is left to the platform. Below API 28, dispatchKeyEvent runs the steps
 * itself in order: user-interaction callback, the action bar's reflective menu-key hook, window
 * dispatch, the KeyListenerRegistry fallback kept as a decor-view tag, and finally
 * KeyEvent.dispatch.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.WeakHashMap;

import online.vazin.vlingvo.R;

public abstract class BaseActivity extends Activity {
    public final Lifecycle lifecycleRegistry = new Lifecycle(this);

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        // Registered unhandled-key listeners on the decor view get the event before normal
        // dispatch; consuming it stops everything else.
        if (UnhandledKeyEvents.dispatchUnhandledKeyEvent(decorView, event)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            return super.dispatchKeyEvent(event);
        }
        // From here the steps are done by hand, and their order matters: the action bar hook runs
        // before the window sees the event.
        onUserInteraction();
        Window window2 = getWindow();
        if (window2.hasFeature(Window.FEATURE_ACTION_BAR)) {
            ActionBar actionBar = getActionBar();
            if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
                // Look up the action bar's menu key handler once and cache it.
                if (!UiStrings.initialized) {
                    try {

                        UiStrings.cachedMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);

                    } catch (NoSuchMethodException unused) {
                    }
                    UiStrings.initialized = true;
                }
                Method method = UiStrings.cachedMethod;
                // A null return or a reflection failure counts as not handled, and the event goes
                // on to the window.
                boolean handled = false;
                if (method != null) {
                    try {
                        Object invoke = method.invoke(actionBar, event);
                        if (invoke != null) {
                            handled = ((Boolean) invoke).booleanValue();
                        }
                    } catch (IllegalAccessException unused2) {
                    } catch (InvocationTargetException unused3) {
                    }
                }
                if (handled) {
                    return true;
                }
            }
        }
        // When the window's view hierarchy consumes the event, the method returns true at the end
        // without the fallback.
        if (!window2.superDispatchKeyEvent(event)) {
            View decorView2 = window2.getDecorView();
            if (Build.VERSION.SDK_INT < 28) {
                ArrayList<WeakReference<View>> arrayList = KeyListenerRegistry.pending;
                int i = R.id.tag_unhandled_key_event_manager;
                Object tag = decorView2.getTag(i);
                KeyListenerRegistry keyListenerRegistry = (KeyListenerRegistry) tag;
                // The registry is created lazily and stored as a decor-view tag, so one instance
                // lives with each window across events.
                if (tag == null) {
                    keyListenerRegistry = new KeyListenerRegistry();
                    keyListenerRegistry.tagsByKey = null;
                    keyListenerRegistry.listenersByView = null;
                    keyListenerRegistry.owner = null;
                    decorView2.setTag(i, keyListenerRegistry);
                }
                // On key down the set of interested views is rebuilt: each live registered view
                // and every View ancestor is marked, so an event can be matched along its whole
                // path.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WeakHashMap<View, Object> weakHashMap = keyListenerRegistry.listenersByView;
                    if (weakHashMap != null) {
                        weakHashMap.clear();
                    }
                    // The emptiness check outside the lock avoids synchronizing when nothing is
                    // registered; the list itself is changed only inside the lock.
                    if (!KeyListenerRegistry.pending.isEmpty()) {
                        synchronized (KeyListenerRegistry.pending) {
                            if (keyListenerRegistry.listenersByView == null) {
                                keyListenerRegistry.listenersByView = new WeakHashMap<>();
                            }
                            // Walking backwards lets dead weak references be removed without
                            // shifting entries not yet visited.
                            for (int size = KeyListenerRegistry.pending.size() - 1; size >= 0; size--) {
                                Object view = ((WeakReference) KeyListenerRegistry.pending.get(size)).get();
                                if (view == null) {
                                    KeyListenerRegistry.pending.remove(size);
                                } else {
                                    keyListenerRegistry.listenersByView.put((View) view, Boolean.TRUE);
                                    for (ViewParent parent = ((View) view).getParent(); parent instanceof View; parent = parent.getParent()) {
                                        keyListenerRegistry.listenersByView.put((View) parent, Boolean.TRUE);
                                    }
                                }
                            }
                        }
                    }
                }
                View findUnhandledTarget = keyListenerRegistry.findUnhandledTarget(decorView2);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    int keyCode = event.getKeyCode();
                    // Modifier keys are never recorded; other key-down targets are stored by key
                    // code as weak references, so the map does not keep views alive.
                    if (findUnhandledTarget != null && !KeyEvent.isModifierKey(keyCode)) {
                        SparseArray<WeakReference<View>> sparseArray = keyListenerRegistry.tagsByKey;
                        if (sparseArray == null) {
                            sparseArray = new SparseArray<>();
                            keyListenerRegistry.tagsByKey = sparseArray;
                        }
                        sparseArray.put(keyCode, new WeakReference<>(findUnhandledTarget));
                    }
                }
                // A found target counts as consumed, and KeyEvent.dispatch is skipped.
                if (findUnhandledTarget != null) {
                    return true;
                }
            }
            // A null decor view passes no dispatcher state to KeyEvent.dispatch.
            return event.dispatch(this, decorView2 != null ? decorView2.getKeyDispatcherState() : null, this);
        }
        return true;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent event) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (UnhandledKeyEvents.dispatchUnhandledKeyEvent(decorView, event)) {
            return true;
        }
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        int value = AppConstants.VALUE;
        // Attached after super.onCreate, so the activity is fully created first.
        LifecycleHelper.attachReportFragment(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Lifecycle lifecycleRegistry = this.lifecycleRegistry;
        // The main-thread check runs before the state change; CREATED is set before the superclass
        // saves state.
        lifecycleRegistry.enforceMainThread("setCurrentState");
        lifecycleRegistry.setCurrentState(LifecycleState.CREATED);
        super.onSaveInstanceState(bundle);
    }
}
