/*
 * Runnable with two behaviors, chosen by which constructor built it. Mode 0 stores the language on
 * the studio and queues a DataLoadTask on the studio's executor. Mode 1 loads script-lab and
 * conjugation data for the language and passes them to a QuizScreenTask run on the UI thread. Both
 * constructors take the same values in a different order, so the order of the arguments alone
 * decides the mode. Failures are reported through LingvoStudio.showOnUi with the CourseCatalog and the
 * error view.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class LessonLoadTask implements Runnable {
    public final byte mode;
    public final LingvoStudio studio;
    public final MainActivity main;
    public final LinearLayout container;
    public final TextView error;
    public final String lang;
    public final CourseCatalog catalog;
    public final UiFactory ui;

    public LessonLoadTask(LingvoStudio lingvoStudio, String lang, MainActivity mainActivity, UiFactory uiFactory, CourseCatalog catalog, LinearLayout linearLayout, TextView textViewErr) {
        super();
        this.studio = lingvoStudio;
        this.lang = lang;
        this.main = mainActivity;
        this.ui = uiFactory;
        this.catalog = catalog;
        this.container = linearLayout;
        this.error = textViewErr;
        this.mode = (byte) 0;
    }

    public LessonLoadTask(LingvoStudio lingvoStudio, String lang, MainActivity mainActivity, LinearLayout linearLayout, CourseCatalog catalog, UiFactory uiFactory, TextView textViewErr) {
        super();
        this.studio = lingvoStudio;
        this.lang = lang;
        this.main = mainActivity;
        this.container = linearLayout;
        this.catalog = catalog;
        this.ui = uiFactory;
        this.error = textViewErr;
        this.mode = (byte) 1;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // The exam track is stored before the task is queued, so it is already set when the
                // queued task starts.
                this.studio.course = this.lang;
                this.studio.executor.execute(new DataLoadTask(this.studio, this.main, this.container, this.ui, this.catalog, this.error, (byte) 0));
                return;
            default:
                String course = this.lang;
                MainActivity main = this.main;
                LinearLayout container = this.container;
                CourseCatalog catalog = this.catalog;
                UiFactory ui = this.ui;
                TextView textView = this.error;
                LingvoStudio lingvoStudio = this.studio;
                JSONObject scriptLab;
                JSONObject conjugation = null;
                try {
                    // Script-lab data is required. Conjugation is optional: if its fetch fails,
                    // conjugation stays null and there is no fallback.
                    scriptLab = LingvoStudio.fetchJson("/api/v1/learn/script-lab?lang=".concat(course));
                    try {
                        conjugation = LingvoStudio.fetchJson("/api/v1/learn/conjugation?lang=".concat(course));
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    // Offline fallback: use the locally stored pack.
                    try {
                        JSONObject pack = LingvoStudio.loadPack(main, course);
                        if (pack == null || pack.optJSONObject("script_lab") == null) {
                            // Rethrows the original network error into the catch below, so a
                            // missing pack, or one without script_lab, ends on the same error
                            // path.
                            throw e;
                        }
                        scriptLab = pack.optJSONObject("script_lab");
                        // conjugation_lab may be absent, which leaves conjugation null, as a failed
                        // online fetch does.
                        conjugation = pack.optJSONObject("conjugation_lab");
                    } catch (Exception e2) {
                        LingvoStudio.showOnUi(main, catalog, textView);
                        return;
                    }
                }
                try {
                    // Only building the screen goes to the UI thread; if posting throws, the error
                    // is shown instead.
                    main.runOnUiThread(new QuizScreenTask(lingvoStudio, main, container, catalog, conjugation, ui, course, scriptLab));
                } catch (Exception e) {
                    LingvoStudio.showOnUi(main, catalog, textView);
                }
                return;
        }
    }
}
