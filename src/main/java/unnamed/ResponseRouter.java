/*
 * Routes an asynchronous JSON response to the UI thread by wrapping it, together with the owner
 * screen, activity, message string and callback, in a task chosen by mode. Modes 0 and 1 both
 * build a ProfileLoadTask, and any other mode builds a MultiTask.
 */
package unnamed;

import android.app.Activity;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ResponseRouter implements unnamed.ResultCallback3 {
    public final byte mode;
    public final PartnerScreen owner;
    public final Activity activity;
    public final Runnable callback;

    public ResponseRouter(PartnerScreen owner, Activity activity, Runnable callback, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResult(Object result, String error) {
        switch (this.mode) {
            case 0:
                JSONObject hub = (JSONObject) result;
                this.activity.runOnUiThread(new ProfileLoadTask(this.owner, hub, error, this.activity, this.callback));
                return;
            case 1:
                JSONObject thread = (JSONObject) result;
                // The argument order differs from mode 0: the activity comes before the string.
                // This selects a different ProfileLoadTask constructor.
                this.activity.runOnUiThread(new ProfileLoadTask(this.owner, thread, this.activity, error, this.callback));
                return;
            default:
                JSONObject member = (JSONObject) result;
                // This mode casts the activity to MainActivity and the callback to
                // Callback. Any other types passed to the constructor throw when the
                // response arrives.
                this.activity.runOnUiThread(new MultiTask(owner, member, (MainActivity) this.activity, error, (Callback) this.callback));
                return;
        }
    }
}
