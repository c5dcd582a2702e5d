package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

/**
 * Loads exam or leaderboard JSON from the API, chosen by the kind byte, and hands the result to a
 * UI task posted with runOnUiThread. On any failure it calls LingvoStudio.showOnUi with the
 * catalog callback and status view. The network call runs on the thread that calls run, and only
 * the follow-up work is posted to the UI thread.
 */
public final class DataLoadTask implements Runnable {
    public final MainActivity activity;
    public final byte kind;
    public final CourseCatalog callback;
    public final LingvoStudio repo;
    public final LinearLayout container;
    public final UiFactory adapter;
    public final TextView statusView;
    public DataLoadTask(LingvoStudio studio, MainActivity activity, LinearLayout layout, UiFactory factory, CourseCatalog catalog, TextView view, byte kind) {
        this.kind = kind;
        this.repo = studio;
        this.activity = activity;
        this.container = layout;
        this.adapter = factory;
        this.callback = catalog;
        this.statusView = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LingvoStudio repo = this.repo;
                MainActivity activity = this.activity;
                LinearLayout container = this.container;
                UiFactory adapter = this.adapter;
                CourseCatalog callback = this.callback;
                TextView statusView = this.statusView;
                try {
                    // Kind 0 requests mock exams for the repo's current course, which is added as
                    // the track query parameter.
                    JSONObject response = LingvoStudio.fetchJson("/api/v1/exams/mocks?track=".concat(repo.course));
                    JSONObject mock = response.optJSONObject("mock");
                    if (mock == null) {
                        // A response with no "mock" object takes the same failure path as a
                        // network or parse error.
                        throw new IllegalStateException("Missing mock");
                    }
                    // The QuizScreenTask gets both the full response and the extracted mock
                    // object, along with the views it needs.
                    activity.runOnUiThread(new QuizScreenTask(repo, activity, container, adapter, response, mock, callback, statusView));
                } catch (Exception ignored) {
                    LingvoStudio.showOnUi(activity, callback, statusView);
                }
                return;
            }
            default: {
                MainActivity activity = this.activity;
                LinearLayout container = this.container;
                UiFactory adapter = this.adapter;
                CourseCatalog callback = this.callback;
                // Fails with NullPointerException when repo is null. The leaderboard path needs no
                // other data from repo.
                this.repo.getClass();
                try {
                    JSONObject response = LingvoStudio.fetchJson("/api/v1/learn/leaderboard");
                    // A MultiTask of kind 0 is built with the leaderboard response, but with no
                    // status view.
                    activity.runOnUiThread(new MultiTask(activity, container, adapter, callback, response, (byte) 0));
                } catch (Exception ignored) {
                    LingvoStudio.showOnUi(activity, callback, this.statusView);
                }
            }
        }
    }
}
