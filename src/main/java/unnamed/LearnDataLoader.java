/*
 * Runnable that, depending on kind, fetches learning content as JSON from the API and hands it to
 * a screen-building Runnable posted through runOnUiThread, or bumps a counter on the shared
 * LingvoStudio and restarts a section. Network failures fall back to a locally saved pack where
 * one is read. If there is no pack, the failure ends in LingvoStudio.showOnUi with the status
 * view. Successful online loads of kind 0 also refresh that pack from the offline-bundle endpoint,
 * so a later failure has data to fall back to.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class LearnDataLoader implements Runnable {

    /**
     * Selects the branch of run: 0 study panel, 1 writing prompts, 2 connect rooms, 3 to 7 counter
     * updates, 8 placement, and anything else the class directory.
     */
    public final byte kind;
    /**
     * Shared LingvoStudio whose counters, executor and startSection the counter branches use; it
     * is also passed on to every screen task.
     */
    public final LingvoStudio loader;
    public final MainActivity activity;
    public final String lang;
    public final VlingvoApiClient callback;
    public final UiFactory theme;
    public final CourseCatalog strings;
    public final TextView statusView;
    public final LinearLayout layout;

    /**
     * The three constructors take the same values in different parameter orders and store them
     * identically; only the argument order at the call site differs.
     */
    public LearnDataLoader(LingvoStudio loader, MainActivity activity,
                           LinearLayout layout, UiFactory theme, CourseCatalog strings,
                           VlingvoApiClient callback, String lang, TextView statusView, byte kind) {
        this.kind = kind;
        this.loader = loader;
        this.activity = activity;
        this.layout = layout;
        this.theme = theme;
        this.strings = strings;
        this.callback = callback;
        this.lang = lang;
        this.statusView = statusView;
    }

    /**
     * Parameter order used by case 3 when it queues this class again with kind 1.
     */
    public LearnDataLoader(LingvoStudio loader, String lang, MainActivity activity,
                           LinearLayout layout, UiFactory theme, CourseCatalog strings,
                           VlingvoApiClient callback, TextView statusView, byte kind) {
        this.kind = kind;
        this.loader = loader;
        this.lang = lang;
        this.activity = activity;
        this.layout = layout;
        this.theme = theme;
        this.strings = strings;
        this.callback = callback;
        this.statusView = statusView;
    }

    public LearnDataLoader(LingvoStudio loader, MainActivity activity,
                           UiFactory theme, CourseCatalog strings,
                           String lang, VlingvoApiClient callback,
                           LinearLayout layout, TextView statusView, byte kind) {
        this.kind = kind;
        this.loader = loader;
        this.activity = activity;
        this.theme = theme;
        this.strings = strings;
        this.lang = lang;
        this.callback = callback;
        this.layout = layout;
        this.statusView = statusView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // Grammar guide, drills and stories are required; listening, daily plan, speaking
                // and flashcards may stay null and are passed on as null.
                String lang = this.lang;
                JSONObject grammarGuide;
                JSONObject drills;
                JSONObject stories;
                JSONObject listening = null;
                JSONObject dailyPlan = null;
                JSONObject speaking = null;
                JSONObject flashcards = null;
                // Set once the data came from the saved pack, which skips the optional online
                // fetches and the pack refresh.
                boolean fromPack = false;

                // Fetch grammar guide, drills, stories from API
                try {
                    // A failure in any of these three discards all online results and switches to
                    // the pack, because all three are reassigned from it, so partial online data
                    // is never mixed with pack data.
                    grammarGuide = LingvoStudio.fetchJson("/api/v1/learn/grammar-guide?lang=" + lang);
                    drills = LingvoStudio.fetchJson("/api/v1/learn/drills?lang=" + lang);
                    stories = LingvoStudio.fetchJson("/api/v1/learn/stories?lang=" + lang);
                } catch (Exception e) {
                    // Fallback to local pack
                    try {
                        JSONObject pack = LingvoStudio.loadPack(this.activity, lang);
                        // With no pack, rethrowing the original exception lands in the inner
                        // catch, which reports the failure and ends run without building anything.
                        if (pack == null) {
                            throw e;
                        }
                        // Missing required sections become empty objects so the panel still gets
                        // non-null values, while optional sections stay as optJSONObject returns
                        // them. The pack path never sets dailyPlan, so it remains null.
                        grammarGuide = pack.optJSONObject("grammar_guide") == null ? new JSONObject() : pack.optJSONObject("grammar_guide");
                        drills = pack.optJSONObject("drills") == null ? new JSONObject() : pack.optJSONObject("drills");
                        stories = pack.optJSONObject("stories") == null ? new JSONObject() : pack.optJSONObject("stories");
                        listening = pack.optJSONObject("listening");
                        speaking = pack.optJSONObject("speaking");
                        flashcards = pack.optJSONObject("flashcards");
                        fromPack = true;
                    } catch (Exception inner) {
                        LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                        return;
                    }
                }

                // Each optional fetch has its own catch, so a failing endpoint leaves only that
                // value null and stops neither the other fetches nor the panel.
                if (!fromPack) {
                    // Optional items — individual try/catch
                    try { listening = LingvoStudio.fetchJson("/api/v1/learn/listening?lang=" + lang); } catch (Exception ignored) {}

                    try { dailyPlan = LingvoStudio.fetchJson("/api/v1/learn/daily-plan?lang=" + lang); } catch (Exception ignored) {}

                    try { speaking = LingvoStudio.fetchJson("/api/v1/learn/speaking-prompts?lang=" + lang); } catch (Exception ignored) {}

                    try { flashcards = LingvoStudio.fetchJson("/api/v1/learn/flashcards?lang=" + lang); } catch (Exception ignored) {}

                    // Save the offline bundle when the server marks it ok
                    try {
                        // The bundle is saved only when its ok flag is true, and a missing flag
                        // counts as false. Any fetch or save error is ignored because the main
                        // content is already loaded.
                        JSONObject bundle = LingvoStudio.fetchJson("/api/v1/learn/offline-bundle?lang=" + lang);
                        if (bundle.optBoolean("ok", false)) {
                            LingvoStudio.savePack(this.activity, lang, bundle);
                        }
                    } catch (Exception ignored) {}
                }

                // Launch StudyPanelBuilder Runnable on UI with all data
                try {
                    // The collected objects go to StudyPanelBuilder on the UI thread; if posting
                    // throws, the failure is reported the same way as a load error.
                    this.activity.runOnUiThread(new StudyPanelBuilder(
                        this.loader, this.activity, this.layout, this.theme,
                        this.strings, lang, dailyPlan, this.callback, this.statusView,
                        listening, speaking, flashcards, drills, stories, grammarGuide
                    ));
                } catch (Exception e) {
                    LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                }
                break;
            }

            case 1: {
                String wLang = this.lang;
                JSONObject writing;
                try {
                    // Writing prompts have one endpoint. On failure the pack must hold a writing
                    // section; otherwise the original exception is rethrown into the inner catch
                    // and reported.
                    writing = LingvoStudio.fetchJson("/api/v1/learn/writing-prompts?lang=".concat(wLang));
                } catch (Exception e) {
                    try {
                        JSONObject pack = LingvoStudio.loadPack(this.activity, wLang);
                        if (pack == null || pack.optJSONObject("writing") == null) {
                            throw e;
                        }
                        writing = pack.optJSONObject("writing");
                    } catch (Exception inner) {
                        LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                        return;
                    }
                }
                try {
                    this.activity.runOnUiThread(new LessonScreenTask(
                        this.loader, this.activity, this.layout,
                        writing, this.theme, this.strings, wLang,
                        this.callback, this.statusView));
                } catch (Exception e) {
                    LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                }
                break;
            }

            case 2:
                String connectLang = this.lang;
                try {
                    // Rooms are required and have no pack fallback; the audio config is optional
                    // and stays null if its fetch fails.
                    JSONObject rooms = LingvoStudio.fetchJson("/api/v1/connect/rooms");
                    JSONObject audioConfig = null;
                    try { audioConfig = LingvoStudio.fetchJson("/api/v1/connect/rooms/audio/config"); } catch (Exception ignored) {}

                    this.activity.runOnUiThread(new LiveBlockRenderer(
                        this.loader, this.activity, this.layout,
                        audioConfig, this.theme, this.strings, rooms,
                        this.callback, connectLang, this.statusView));
                    // Returning here skips the break, so the catch runs only when the rooms fetch
                    // or posting the renderer fails.
                    return;
                } catch (Exception ignored) {
                    LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                }
                break;

            case 3:
                // Each counter branch plays a tick, bumps one counter on the shared loader and
                // carries on. Case 3 queues a fresh kind-1 loader on the loader's executor, so the
                // writing prompts are fetched there and not in this run.
                SoundPlayer.playTick();
                this.loader.scoreCount++;
                this.loader.executor.execute(new LearnDataLoader(
                    this.loader, this.lang, this.activity,
                    this.layout, this.theme, this.strings,
                    this.callback, this.statusView, (byte) 1));
                break;

            case 4:
                SoundPlayer.playTick();
                this.loader.hintCount++;
                // startSection receives the same context values this loader was built with; cases
                // 5 to 7 differ from this one only in the counter they bump.
                this.loader.startSection(this.activity, this.theme, this.strings,
                    this.lang, this.callback, this.layout, this.statusView);
                break;

            case 5:
                SoundPlayer.playTick();
                this.loader.errorCount++;
                this.loader.startSection(this.activity, this.theme, this.strings,
                    this.lang, this.callback, this.layout, this.statusView);
                break;

            case 6:
                SoundPlayer.playTick();
                this.loader.attemptCount++;
                this.loader.startSection(this.activity, this.theme, this.strings,
                    this.lang, this.callback, this.layout, this.statusView);
                break;

            case 7:
                SoundPlayer.playTick();
                this.loader.streakCount++;
                this.loader.startSection(this.activity, this.theme, this.strings,
                    this.lang, this.callback, this.layout, this.statusView);
                break;

            case 8:
                // Placement exam loader
                String placementLang = this.lang;
                try {
                    // Placement has no pack fallback; any fetch or posting failure goes straight
                    // to showOnUi.
                    JSONObject placement = LingvoStudio.fetchJson("/api/v1/learn/placement?lang=".concat(placementLang));
                    this.activity.runOnUiThread(new LessonScreenTask(
                        this.loader, this.activity, this.layout, this.theme,
                        this.strings, placement, this.callback, placementLang, this.statusView));
                } catch (Exception e) {
                    LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                }
                break;

            default:
                // Class directory loader
                String classesLang = this.lang;
                try {
                    // The directory request carries no language parameter; classesLang is only
                    // passed on to the screen task.
                    JSONObject directory = LingvoStudio.fetchJson("/api/v1/classes/directory");
                    this.activity.runOnUiThread(new LessonScreenTask(
                        this.loader, this.activity, this.layout,
                        directory, this.theme, this.strings, this.callback,
                        classesLang, this.statusView));
                } catch (Exception e) {
                    LingvoStudio.showOnUi(this.activity, this.strings, this.statusView);
                }
                break;
        }
    }
}
