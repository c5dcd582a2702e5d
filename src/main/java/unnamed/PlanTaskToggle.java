/*
 * Tap on one daily-plan task. It ticks, flips the task's local done flag for today, tells the
 * server when signed in (POST learn/daily-plan through ApiTask2 op 7), and reloads the practice
 * section so the plan shows the new state.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class PlanTaskToggle implements Runnable {
    public final LingvoStudio studio;
    public final SharedPreferences prefs;
    public final String prefKey;
    public final boolean done;
    public final VlingvoApiClient api;
    public final String taskId;
    public final String language;
    public final MainActivity activity;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final LinearLayout container;
    public final TextView status;

    public PlanTaskToggle(LingvoStudio studio, SharedPreferences prefs, String prefKey, boolean done, VlingvoApiClient api, String taskId,
            String language, MainActivity activity, UiFactory ui, CourseCatalog catalog, LinearLayout container, TextView status) {
        this.studio = studio;
        this.prefs = prefs;
        this.prefKey = prefKey;
        this.done = done;
        this.api = api;
        this.taskId = taskId;
        this.language = language;
        this.activity = activity;
        this.ui = ui;
        this.catalog = catalog;
        this.container = container;
        this.status = status;
    }

    @Override
    public final void run() {
        SoundPlayer.playTick();
        this.prefs.edit().putBoolean(this.prefKey, !this.done).apply();
        VlingvoApiClient api = this.api;
        if (api.isSignedIn()) {
            ((ExecutorService) api.executor).execute(new ApiTask2(api, this.taskId, this.language, new Preconditions()));
        }
        this.studio.startSection(this.activity, this.ui, this.catalog, this.language, api, this.container, this.status);
    }
}
