/*
 * Submits one API request on the VlingvoApiClient's executor: mode 0 asks for "placement" and any other
 * mode for "exam_mock", each with the given id. The reply goes to a ResultCallback2 built from the
 * same screen fields, with callback mode 3 for placement and 2 for the mock exam. Nothing here
 * touches the views; they are only passed on to the callback.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class PlacementExamLauncher implements Runnable {
    public final byte mode;
    public final LingvoStudio studio;
    public final VlingvoApiClient apiClient;
    public final int id;
    public final MainActivity mainActivity;
    public final UiFactory uiFactory;
    public final CourseCatalog catalog;
    public final String row;
    public final LinearLayout container;
    public final TextView status;

    public PlacementExamLauncher(LingvoStudio studio, VlingvoApiClient apiClient, int id, MainActivity mainActivity, UiFactory uiFactory,
            CourseCatalog catalog, String row, LinearLayout container, TextView status, byte mode) {
        this.mode = mode;
        this.studio = studio;
        this.apiClient = apiClient;
        this.id = id;
        this.mainActivity = mainActivity;
        this.uiFactory = uiFactory;
        this.catalog = catalog;
        this.row = row;
        this.container = container;
        this.status = status;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        // The id is passed to ApiTask unchanged in both modes.
        int id = this.id;
        switch (mode) {
            case 0: {
                VlingvoApiClient client = this.apiClient;
                // client.executor is cast to ExecutorService, so it must be one or the submit
                // throws ClassCastException.
                ResultCallback2 callback = new ResultCallback2(this.studio, this.mainActivity, this.uiFactory, this.catalog,
                        this.row, client, this.container, this.status, (byte) 3);
                ((ExecutorService) client.executor).execute(new ApiTask(client, "placement", id, callback));
                return;
            }
            default: {
                VlingvoApiClient client = this.apiClient;
                ResultCallback2 callback = new ResultCallback2(this.studio, this.mainActivity, this.uiFactory, this.catalog,
                        this.row, client, this.container, this.status, (byte) 2);
                ((ExecutorService) client.executor).execute(new ApiTask(client, "exam_mock", id, callback));
                return;
            }
        }
    }
}
