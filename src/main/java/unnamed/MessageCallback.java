/*
 * Receives a room chat reply (after joining or sending) and redraws the room on the UI thread
 * through ChatViewUpdater kind 1, which lists the last messages and the send box. A failure is
 * shown as a long toast.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.Toast;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class MessageCallback implements ResultCallback3, Runnable {
    public final LingvoStudio studio;
    public final MainActivity activity;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final int roomId;
    public final String title;
    public final VlingvoApiClient client;
    public final LinearLayout container;
    public volatile String error;

    public MessageCallback(LingvoStudio studio, MainActivity activity, UiFactory ui, CourseCatalog catalog, int roomId, String title, VlingvoApiClient client, LinearLayout container) {
        this.studio = studio;
        this.activity = activity;
        this.ui = ui;
        this.catalog = catalog;
        this.roomId = roomId;
        this.title = title;
        this.client = client;
        this.container = container;
    }

    public MessageCallback(LingvoStudio studio, MainActivity activity, LinearLayout container, UiFactory ui, String title, CourseCatalog catalog, VlingvoApiClient client, int roomId) {
        this(studio, activity, ui, catalog, roomId, title, client, container);
    }

    @Override // unnamed.ResultCallback3
    public final void onResult(Object result, String error) {
        if (result == null) {
            this.error = error;
            this.activity.runOnUiThread(this);
            return;
        }
        this.activity.runOnUiThread(new ChatViewUpdater(this.studio, this.container, this.ui, this.title, (JSONObject) result, this.catalog, this.client, this.roomId, this.activity));
    }

    @Override
    public final void run() {
        Toast.makeText(this.activity, this.error, Toast.LENGTH_LONG).show();
    }
}
