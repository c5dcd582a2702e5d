/*
 * Receives an asynchronous result and passes it to the activity's UI thread as a
 * StatusTextRunnable, which carries the view, the JSON result, the catalog and the accompanying
 * string. The constructor mode is translated to a different runnable mode: 0 becomes 1, 1 becomes
 * 2, 2 becomes 0, and anything else becomes 3.
 */
package unnamed;

import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ResultDispatcher implements unnamed.ResultCallback3 {
    public final byte mode;
    public final MainActivity activity;
    public final TextView view;
    public final CourseCatalog catalog;

    public ResultDispatcher(MainActivity activity, TextView view, CourseCatalog catalog, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
        this.catalog = catalog;
    }

    @Override
    public final void onResult(Object result, String error) {
        byte mode = this.mode;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0:
                // The result is cast on the calling thread, so an object that is not a JSONObject
                // throws there, before anything is posted to the UI thread.
                activity.runOnUiThread(new StatusTextRunnable(view, (JSONObject) result, catalog, error, (byte) 1));
                return;
            case 1:
                activity.runOnUiThread(new StatusTextRunnable(view, (JSONObject) result, catalog, error, (byte) 2));
                return;
            case 2:
                activity.runOnUiThread(new StatusTextRunnable(view, (JSONObject) result, catalog, error, (byte) 0));
                return;
            default:
                activity.runOnUiThread(new StatusTextRunnable(view, (JSONObject) result, catalog, error, (byte) 3));
                return;
        }
    }
}
