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
    public final void onResult(Object obj, String str) {
        switch (this.mode) {
            case 0:
                JSONObject o = (JSONObject) obj;
                Activity activity = this.activity;
                Runnable callback = this.callback;
                activity.runOnUiThread(new ProfileLoadTask(this.owner, o, str, activity, callback));
                return;
            case 1:
                JSONObject o2 = (JSONObject) obj;
                // The argument order differs from mode 0: the activity comes before the string.
                // This selects a different ProfileLoadTask constructor.
                this.activity.runOnUiThread(new ProfileLoadTask(this.owner, o2, (Activity) this.activity, str, this.callback));
                return;
            default:
                JSONObject o3 = (JSONObject) obj;
                // This mode casts the activity to MainActivity and the callback to
                // Callback. Any other types passed to the constructor throw when the
                // response arrives.
                this.activity.runOnUiThread(new MultiTask(owner, o3, (MainActivity) this.activity, str, (Callback) this.callback));
                return;
        }
    }
}
