/*
 * Bridges ResultCallback3 events to MainActivity: seek events are forwarded together with the
 * activity's current language, and results are shown as a toast posted to the UI thread.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class ActivityCallback implements ResultCallback3 {

    public final byte mode;

    public final MainActivity activity;

    public ActivityCallback(MainActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public void onSeek(int requestCode, float progress) {
        // Both branches are identical; language is read from the activity at the moment of each
        // event.
        switch(this.mode){
            case 1:
                this.activity.forwardEvent(progress, requestCode, this.activity.language);
                return;
            default:
                this.activity.forwardEvent(progress, requestCode, this.activity.language);
                return;
        }
    }

    @Override
    public void onResult(Object result, String data) {
        // Only data reaches the toast and result is ignored; mode 3 selects ShowToastTask variant
        // 0, every other mode variant 1.
        switch(this.mode){
            case 3:
                this.activity.runOnUiThread(new ShowToastTask(this.activity, data, (byte) 0));
                return;
            default:
                this.activity.runOnUiThread(new ShowToastTask(this.activity, data, (byte) 1));
                return;
        }
    }
}
