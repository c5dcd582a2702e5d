/*
 * Receives a result on whatever thread delivers it and re-posts the rendering work to the
 * activity's UI thread. The byte kind picks the Runnable to build. Kinds 0, 1 and 2 build a
 * LiveBlockRenderer and pass the shared view as a LinearLayout. Kind 3, which only the first
 * constructor sets, builds a SubmitRunnable and passes the view as a TextView together with the
 * result string. The constructor used therefore fixes both the branch and the runtime type of
 * view.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ResultDispatcher2 implements ResultCallback3 {
    /**
     * Decides the branch in onResult; the matching constructor must store a view of the type that
     * branch casts to.
     */
    public final byte kind;
    public final LingvoStudio studio;
    public final MainActivity activity;
    public final LinearLayout container;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final VlingvoApiClient client;
    public final String label;
    /**
     * Typed as View because it holds a TextView for kind 3 and a LinearLayout for kinds 0 to 2.
     */
    public final View view;
    public final TextView textView;

    public ResultDispatcher2(LingvoStudio studio, MainActivity activity, UiFactory ui, CourseCatalog catalog, String label, VlingvoApiClient client, LinearLayout container, TextView textView, TextView view) {
        this.kind = 3;
        this.studio = studio;
        this.activity = activity;
        this.ui = ui;
        this.catalog = catalog;
        this.label = label;
        this.client = client;
        this.container = container;
        this.textView = textView;
        this.view = view;
    }

    @Override
    public final void onResult(Object result, String error) {
        // result is cast to JSONObject in every branch, so any other non-null type fails with
        // ClassCastException.
        switch (this.kind) {
            case 0:
                this.activity.runOnUiThread(new LiveBlockRenderer(this.studio, this.container, (JSONObject) result, this.ui, this.catalog, this.client, this.activity, this.label, (LinearLayout) this.view, this.textView, (byte) 1));
                return;
            case 1:
                this.activity.runOnUiThread(new LiveBlockRenderer(this.studio, this.container, (JSONObject) result, this.ui, this.catalog, this.client, this.activity, this.label, (LinearLayout) this.view, this.textView, (byte) 2));
                return;
            case 2:
                this.activity.runOnUiThread(new LiveBlockRenderer(this.studio, this.container, (JSONObject) result, this.ui, this.catalog, this.client, this.label, this.activity, (LinearLayout) this.view, this.textView));
                return;
            default:
                this.activity.runOnUiThread(new SubmitRunnable(this.studio, (JSONObject) result, this.activity, this.ui, this.catalog, this.label, this.client, this.container, this.textView, (TextView) this.view, error));
        }
    }

    /**
     * Any kind other than 0, 1 or 2 falls into the SubmitRunnable branch, which casts view to
     * TextView and would fail on the LinearLayout given here.
     */
    public ResultDispatcher2(LingvoStudio studio, MainActivity activity, LinearLayout container, UiFactory ui, CourseCatalog catalog, VlingvoApiClient client, String label, LinearLayout view, TextView textView, byte kind) {
        this.kind = kind;
        this.studio = studio;
        this.activity = activity;
        this.container = container;
        this.ui = ui;
        this.catalog = catalog;
        this.client = client;
        this.label = label;
        this.view = view;
        this.textView = textView;
    }
}
