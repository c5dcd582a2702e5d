/*
 * A result callback that moves work to the UI thread through runOnUiThread and picks the task by
 * kind. Kinds 0 and 1 build a PartnerResultTask from the response string and the payload string,
 * with modes 1 and 0 respectively. Any other kind schedules UiTask mode 12 with the payload
 * treated as the API client.
 */
package unnamed;

import android.app.Activity;

import online.vazin.vlingvo.MainActivity;

public final class ResponseCallback implements ResultCallback3 {
    public final byte kind;
    public final PartnerScreen presenter;
    public final MainActivity activity;
    public final Object payload;
    public final Runnable callback;

    public ResponseCallback(PartnerScreen partnerScreen, MainActivity mainActivity, Object payload, Runnable runnable, byte kind) {
        this.kind = kind;
        this.presenter = partnerScreen;
        this.activity = mainActivity;
        this.payload = payload;
        this.callback = runnable;
    }

    @Override
    public final void onResult(Object responseObject, String error) {
        byte kind = this.kind;
        Runnable runnable = this.callback;
        Activity activity = this.activity;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                // Kinds 0 and 1 require the response to be a String and the runnable to be a
                // Callback, or the cast throws ClassCastException.
                activity.runOnUiThread(new PartnerResultTask(this.presenter, (String) responseObject, (String) payload, (Callback) runnable, (byte) 1));
                return;
            case 1:
                activity.runOnUiThread(new PartnerResultTask(this.presenter, (String) responseObject, (String) payload, (Callback) runnable, (byte) 0));
                return;
            default:
                activity.runOnUiThread(new UiTask(this.presenter, this.activity, (VlingvoApiClient) payload, runnable, (byte) 12));
                return;
        }
    }
}
