/*
 * Callback interface that receives an activity together with a lifecycle event.
 */
package unnamed;

public interface ResultCallback {
    void onResult(BaseActivity activity, LifecycleEvent event);
}
