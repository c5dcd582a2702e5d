/*
 * A two-step submit flow for LingvoStudio. Kind 0, built by the first constructor, reads two
 * EditTexts and queues a MultiTask on the client's executor. Kind 1, built by the second
 * constructor, handles the response. The fields input and extra are reused: they hold the
 * EditTexts for kind 0 and the JSON response and error string for kind 1. On success kind 1
 * reloads through LearnDataLoader; on failure it writes the error into the status view.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class SubmitRunnable implements Runnable {
    public final byte kind;
    public final LingvoStudio presenter;
    public final VlingvoApiClient client;
    public final MainActivity activity;
    public final Object input;
    public final Object extra;
    public final String label;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final LinearLayout container;
    public final TextView titleView;
    public final TextView statusView;

    /**
     * Builds the kind 0 step.
     */
    public SubmitRunnable(LingvoStudio presenter, VlingvoApiClient client,
                   MainActivity activity, EditText inputView, EditText lessonView,
                   String label, UiFactory ui, CourseCatalog catalog,
                   LinearLayout container,
                   TextView titleView, TextView statusView) {
        kind = 0;
        this.presenter = presenter;
        this.client = client;
        this.activity = activity;
        this.input = inputView;
        this.extra = lessonView;
        this.label = label;
        this.ui = ui;
        this.catalog = catalog;
        this.container = container;
        this.titleView = titleView;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        byte variant = this.kind;
        Object second = this.extra;
        Object first = this.input;
        switch (variant) {
            case 0:
                {
                    EditText firstInput = (EditText) first;
                    EditText secondInput = (EditText) second;
                    VlingvoApiClient client = this.client;
                    MainActivity host = this.activity;
                    // Without a client that is signed in, the login page opens in a browser and
                    // nothing is submitted.
                    if (client != null && client.isSignedIn()) {
                        String firstText = ViewUtils.readText(firstInput);
                        // An empty first field is ignored silently: nothing is sent and no message
                        // is shown.
                        if (!firstText.isEmpty()) {
                            String secondText = ViewUtils.readText(secondInput);
                            String lbl = this.label;
                            // The dispatcher carries every view and service the later step needs,
                            // and it is handed to MultiTask with kind 6 together with both texts
                            // and the label.
                            ResultDispatcher2 dispatcher = new ResultDispatcher2(this.presenter, host, this.ui, this.catalog, lbl, client, this.container, this.titleView, this.statusView);
                            ((ExecutorService) client.executor).execute(new MultiTask(client, firstText, secondText, lbl, dispatcher, (byte) 6));
                        }
                    } else {
                        host.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.company.example/auth/login")));
                    }
                    return;
                }
            default:
                {
                    JSONObject response = (JSONObject) first;
                    String status = (String) second;

                    // Only an explicit ok true counts as success; a null response goes to the
                    // error branch.
                    if (response != null && response.optBoolean("ok", false)) {
                        LingvoStudio presenter = this.presenter;
                        // The reload runs on the presenter's executor as LearnDataLoader kind 2,
                        // reusing this step's views and label.
                        presenter.executor.execute(new LearnDataLoader(presenter, this.activity, this.container, this.ui, this.catalog, this.client, this.label, this.titleView, (byte) 2));
                    } else {
                        TextView statusView = this.statusView;
                        // The status view is updated only while it is attached, so a late response
                        // after the screen is left is dropped.
                        if (statusView.isAttachedToWindow()) {
                            statusView.setTextColor(-4645860);
                            statusView.setText(status == null ? "Error" : status);
                        }
                    }
                    return;
                }
        }
    }

    /**
     * Builds the kind 1 step. The response goes into input and the error text into extra, which is
     * cast back in run.
     */
    public SubmitRunnable(LingvoStudio presenter, JSONObject response, MainActivity activity, UiFactory ui, CourseCatalog catalog, String label, VlingvoApiClient client, LinearLayout container, TextView titleView, TextView statusView, String status) {
        this.kind = 1;
        this.presenter = presenter;
        this.input = response;
        this.activity = activity;
        this.ui = ui;
        this.catalog = catalog;
        this.label = label;
        this.client = client;
        this.container = container;
        this.titleView = titleView;
        this.statusView = statusView;
        this.extra = status;
    }
}
