/*
 * Builds the language-practice panel and loads its data on a background thread, with a few static
 * helpers for localized text, cached JSON packs and JSON over HTTP. buildPanel is the entry point:
 * it reads the mode field, draws a header card and a row of mode tabs into the given container,
 * then adds an empty section body holding a loading label. It then hands that body to a loader
 * task chosen by mode. Most loaders run on the single-thread executor, so section loads run one at
 * a time in the order they were queued. speak lazily creates one TextToSpeech engine that later
 * calls reuse.
 */
package unnamed;

import android.os.CountDownTimer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Practice and exam studio panel: renders the hero card and mode tabs, then loads
 * the active section on a background executor.
 */
public final class LingvoStudio {

    /**
     * A single worker thread, so a section load queued while another is running waits for it to
     * finish rather than running in parallel.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Read by isExamMode and by the switch at the end of buildPanel. A value that the switch does
     * not list, "practice" included, falls through to startSection.
     */
    public String mode = "practice";            // practice, writing, scripts, rooms, classes, leaderboard, profile, exams, placement
    public String course = "ielts_academic";

    public int attemptCount = 0;
    public int streakCount = 0;
    public int hintCount = 0;
    public int errorCount = 0;
    public int scoreCount = 0;

    /**
     * Null until assigned from outside this class; nothing in this class sets or reads it.
     */
    public CountDownTimer countDownTimer = null;
    /**
     * Created on the first call to speak and reused by every later call.
     */
    public TextToSpeech tts = null;

    /**
     * Queues a StatusTextUpdater on the activity's main thread through runOnUiThread. This lets
     * the executor's background tasks change the TextView, because views must only be touched on
     * the main thread. The byte 3 is passed straight through to the updater.
     */
    public static void showOnUi(final MainActivity activity, final CourseCatalog catalog, final TextView view) {
        activity.runOnUiThread(new StatusTextUpdater(view, catalog, (byte) 3));
    }

    /**
     * Chooses the string by the catalog's language code. Any code other than "fa" or "ru",
     * including null, gets the English text, because the equals calls are made on the literals.
     */
    public static String localize(CourseCatalog catalog, String en, String fa, String ru) {
        if ("fa".equals(catalog.language)) return fa;
        if ("ru".equals(catalog.language)) return ru;
        return en;
    }

    /**
     * Reads the cached pack for a lane from the app's private files directory, using the same file
     * name that savePack writes. It returns null, so the caller treats it as "no cache", when the
     * file is missing, larger than 1,500,000 bytes, empty, unreadable or not valid JSON. For
     * example, a 2 MB file returns null just as a missing one does.
     */
    public static JSONObject loadPack(MainActivity activity, String laneId) {
        try {
            File file = new File(activity.getFilesDir(), "vlingvo_v5_pack_" + laneId + ".json");
            // The size cap also keeps the cast to int below from overflowing and limits the size
            // of the buffer allocated for the file.
            if (!file.exists() || file.length() > 1500000L) return null;
            byte[] bytes = new byte[(int) file.length()];
            try (FileInputStream input = new FileInputStream(file)) {
                int read = input.read(bytes);
                // A zero-length file gives a zero-length buffer, so read returns 0 and the method
                // returns null instead of parsing an empty string.
                if (read <= 0) return null;
                return new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Writes the whole pack as UTF-8 to the per-lane file that loadPack reads. FileOutputStream
     * opened this way truncates the file, so each save replaces the previous cache instead of
     * appending to it.
     */
    public static void savePack(MainActivity activity, String laneId, JSONObject pack) {
        try {
            File file = new File(activity.getFilesDir(), "vlingvo_v5_pack_" + laneId + ".json");
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(pack.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {
            // A failed cache write is silently ignored.
        }
    }

    /**
     * Sends a GET for the given path and parses the response as a JSON object. It waits at most 10
     * s to connect and 12 s between reads. Non-JSON bodies throw JSONException to the caller, and
     * network failures throw IOException.
     */
    public static JSONObject fetchJson(String path) throws IOException, JSONException {
        URL url = new URL(ServerConfig.apiBase().concat(path));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(12000);
        c.setRequestProperty("Accept", "application/json");
        // For status 400 or above the error stream is read instead of getInputStream, which would
        // throw. This lets a JSON error body from the server reach the caller as a normal result;
        // an error with no body throws IOException.
        try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
            if (in == null) throw new IOException("HTTP " + c.getResponseCode());
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) sb.append(line);
                return new JSONObject(sb.toString());
            }
        } finally {
            // Runs even when reading or parsing throws, so the connection is always released.
            c.disconnect();
        }
    }

    /**
     * Posts the object as a UTF-8 JSON body and parses the reply the same way fetchJson does,
     * error bodies included. The request body must be fully written and its stream closed before
     * getResponseCode, because asking for the response is what completes the request.
     */
    public static JSONObject postJson(String path, JSONObject body) throws IOException, JSONException {
        URL url = new URL(ServerConfig.apiBase().concat(path));
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(10000);
        c.setReadTimeout(12000);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Sends an Origin header naming the same host the request goes to.
        c.setRequestProperty("Origin", ServerConfig.apiBase());
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
            if (in == null) throw new IOException("HTTP " + c.getResponseCode());
            try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) sb.append(line);
                return new JSONObject(sb.toString());
            }
        } finally {
            c.disconnect();
        }
    }

    /**
     * True for the two assessment modes. It decides which header text and which set of tabs
     * buildPanel draws.
     */
    public final boolean isExamMode() {
        return "exams".equals(mode) || "placement".equals(mode);
    }

    // ─── MODE SECTION ROUTING ───────────────────────────────────────────────

    public final void startSection(final MainActivity activity, final UiFactory ui,
                              final CourseCatalog catalog, final String laneId,
                              final VlingvoApiClient api, final LinearLayout body, final TextView status) {
        // Queues the default section loader on the executor. The status TextView is passed to the
        // loader, which is how it can later replace the loading text. The byte 0 is passed through
        // unchanged.
        executor.execute(new LearnDataLoader(this, laneId, activity, body, ui, catalog, api, status, (byte) 0));
    }

    // ─── FULL PANEL RENDERER ────────────────────────────────────────────────

    public final void buildPanel(final VlingvoApiClient api, final CourseCatalog catalog, final Callback callback, final UiFactory ui, final LinearLayout container, String laneId, final MainActivity activity) {
        // Computed once, so the header text and the tab list both reflect the same mode for the
        // whole build.
        final boolean exam = isExamMode();

        // Hero / Command area
        LinearLayout hero = ui.createVerticalLayout();
        hero.setPaddingRelative(ui.dp(20), ui.dp(18), ui.dp(20), ui.dp(18));
        hero.setBackground(ui.createRoundedShape(-15527642, -14607294, -13754010, 24));
        ui.applyShadow(hero, 7, 907219238);

        LinearLayout topRow = ui.createHorizontalLayout();
        // Left pill: the assessment title in exam mode, otherwise the studio title, each in the
        // catalog's language.
        topRow.addView(ui.createBadge(exam ? localize(catalog, "ASSESSMENT & CERTIFICATION",
                "\u0622\u0632\u0645\u0648\u0646\u200c\u0647\u0627 \u0648 \u06af\u0648\u0627\u0647\u06cc \u0631\u0633\u0645\u06cc",
                "\u042d\u041a\u0417\u0410\u041c\u0415\u041d\u042b \u0418 \u0421\u0415\u0420\u0422\u0418\u0424\u0418\u041a\u0410\u0422\u042b")
                : localize(catalog, "PRACTICE STUDIO",
                "\u0627\u0633\u062a\u0648\u062f\u06cc\u0648 \u062a\u0645\u0631\u06cc\u0646 \u062a\u062e\u0635\u0635\u06cc",
                "\u0421\u0422\u0423\u0414\u0418\u042f \u041f\u0420\u0410\u041a\u0422\u0418\u041a\u0418"), 787855682, -208051));
        // A zero-width view with weight 1 takes up the spare width, pushing the lane name pill to
        // the far end of the row.
        topRow.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        // Right pill shows the display name of the lane looked up from laneId.
        topRow.addView(ui.createBadge(catalog.localizedName(catalog.findCourse(laneId)), 0x1FFFFFFF, -1448705));
        hero.addView(topRow);

        ui.addSpacer(hero, 10);
        hero.addView(ui.createBodyText(19.5f, 0xFFFFFFFF, exam ? localize(catalog, "Timed Exam Mocks & CEFR Placement",
                "\u0634\u0628\u06cc\u0647\u200c\u0633\u0627\u0632 \u0622\u0632\u0645\u0648\u0646\u200c\u0647\u0627\u06cc \u0628\u06cc\u0646\u200c\u0627\u0644\u0645\u0644\u0644\u06cc \u0648 \u062a\u0639\u06cc\u06cc\u0646 \u0633\u0637\u062d",
                "\u041f\u0440\u043e\u0431\u043d\u044b\u0435 \u044d\u043a\u0437\u0430\u043c\u0435\u043d\u044b \u0438 \u0442\u0435\u0441\u0442 \u0443\u0440\u043e\u0432\u043d\u044f CEFR")
                : localize(catalog, "Multi-Skill Language Studio",
                "\u06a9\u0627\u0631\u06af\u0627\u0647 \u0686\u0646\u062f\u0645\u0647\u0627\u0631\u062a\u0647\u0654 \u0634\u0646\u06cc\u062f\u0627\u0631\u060c \u0646\u06af\u0627\u0631\u0634 \u0648 \u0627\u0644\u0641\u0628\u0627",
                "\u041c\u043d\u043e\u0433\u043e\u0444\u0443\u043d\u043a\u0446\u0438\u043e\u043d\u0430\u043b\u044c\u043d\u0430\u044f \u044f\u0437\u044b\u043a\u043e\u0432\u0430\u044f \u0441\u0442\u0443\u0434\u0438\u044f")));
        ui.addSpacer(hero, 4);
        hero.addView(ui.createStyledText(exam ? localize(catalog, "Practice timed IELTS, TORFL & TOEFL passages, measure your CEFR level, and verify readiness certificates.",
                "\u0622\u0632\u0645\u0648\u0646\u200c\u0647\u0627\u06cc \u0632\u0645\u0627\u0646\u200c\u062f\u0627\u0631 IELTS\u060c TORFL \u0648 TOEFL\u060c \u0633\u0646\u062c\u0634 \u062f\u0642\u06cc\u0642 \u0633\u0637\u062d CEFR \u0648 \u0635\u062f\u0648\u0631 \u06af\u0648\u0627\u0647\u06cc \u0642\u0627\u0628\u0644 \u0627\u0633\u062a\u0639\u0644\u0627\u0645.",
                "\u0422\u0430\u0439\u043c\u0435\u0440\u043d\u044b\u0435 \u0442\u0435\u0441\u0442\u044b IELTS, \u0422\u0420\u041a\u0418 \u0438 TOEFL, \u043e\u043f\u0440\u0435\u0434\u0435\u043b\u0435\u043d\u0438\u0435 \u0443\u0440\u043e\u0432\u043d\u044f CEFR \u0438 \u043f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c\u044b\u0435 \u0441\u0435\u0440\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u044b.")
                : localize(catalog, "Audio dictation, CEFR essay analysis, 12-language script & verb labs, live voice rooms, and verified tutors.",
                "\u062f\u06cc\u06a9\u062a\u0647\u0654 \u0634\u0646\u06cc\u062f\u0627\u0631\u06cc\u060c \u062a\u062d\u0644\u06cc\u0644 \u0646\u06af\u0627\u0631\u0634 CEFR\u060c \u0622\u0632\u0645\u0627\u06cc\u0634\u06af\u0627\u0647 \u0627\u0644\u0641\u0628\u0627 \u0648 \u0635\u0631\u0641 \u06f1\u06f2 \u0632\u0628\u0627\u0646\u060c \u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u0635\u0648\u062a\u06cc \u0632\u0646\u062f\u0647 \u0648 \u0645\u062f\u0631\u0633\u200c\u0647\u0627\u06cc \u062a\u0627\u06cc\u06cc\u062f\u0634\u062f\u0647.",
                "\u0414\u0438\u043a\u0442\u0430\u043d\u0442\u044b, \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430 \u044d\u0441\u0441\u0435 CEFR, \u0430\u043b\u0444\u0430\u0432\u0438\u0442\u044b 12 \u044f\u0437\u044b\u043a\u043e\u0432, \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u044b\u0435 \u043a\u043e\u043c\u043d\u0430\u0442\u044b \u0438 \u043f\u0440\u0435\u043f\u043e\u0434\u0430\u0432\u0430\u0442\u0435\u043b\u0438."), 12.2f, -1107296257, false));
        // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, so the header fills the width
        // and wraps its height.
        LinearLayout.LayoutParams heroParams = new LinearLayout.LayoutParams(-1, -2);
        heroParams.bottomMargin = ui.dp(12);
        container.addView(hero, heroParams);

        HorizontalScrollView tabScroll = new HorizontalScrollView(activity);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabScroll.setClipToPadding(false);
        LinearLayout homeRow = ui.createHorizontalLayout();
        homeRow.setPaddingRelative(ui.dp(2), ui.dp(2), ui.dp(2), ui.dp(6));

        // Each entry is a mode key paired with its localized tab label. Exam mode shows only the
        // two assessment tabs, and every other mode shows the six practice tabs. "profile" is
        // handled by the switch below but has no tab here.
        String[][] navList = exam ? new String[][]{
                {"exams", localize(catalog, "IELTS / TORFL / TOEFL",
                        "\u0622\u0632\u0645\u0648\u0646 \u0632\u0645\u0627\u0646\u200c\u062f\u0627\u0631 IELTS / TORFL",
                        "\u041f\u0440\u043e\u0431\u043d\u044b\u0435 IELTS / \u0422\u0420\u041a\u0418")},
                {"placement", localize(catalog, "CEFR Placement & Certificates",
                        "\u062a\u0639\u06cc\u06cc\u0646 \u0633\u0637\u062d CEFR \u0648 \u06af\u0648\u0627\u0647\u06cc",
                        "\u0422\u0435\u0441\u0442 CEFR \u0438 \u0441\u0435\u0440\u0442\u0438\u0444\u0438\u043a\u0430\u0442\u044b")}
        } : new String[][]{
                {"practice", localize(catalog, "Drills & Dictation", "\u062a\u0645\u0631\u06cc\u0646 \u0648 \u062f\u06cc\u06a9\u062a\u0647",
                        "\u041f\u0440\u0430\u043a\u0442\u0438\u043a\u0430 \u0438 \u0434\u0438\u043a\u0442\u0430\u043d\u0442")},
                {"writing", localize(catalog, "CEFR Writing",
                        "\u0622\u0632\u0645\u0627\u06cc\u0634\u06af\u0627\u0647 \u0646\u06af\u0627\u0631\u0634",
                        "\u041f\u0438\u0441\u044c\u043c\u043e CEFR")},
                {"scripts", localize(catalog, "Scripts & Verbs", "\u0627\u0644\u0641\u0628\u0627 \u0648 \u0633\u0627\u062e\u062a\u0627\u0631",
                        "\u0410\u043b\u0444\u0430\u0432\u0438\u0442 \u0438 \u0444\u043e\u0440\u043c\u044b")},
                {"rooms", localize(catalog, "Voice Rooms", "\u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u06af\u0641\u062a\u06af\u0648",
                        "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u044b\u0435 \u043a\u043e\u043c\u043d\u0430\u0442\u044b")},
                {"classes", localize(catalog, "Verified Tutors", "\u0645\u062f\u0631\u0633\u200c\u0647\u0627",
                        "\u041f\u0440\u0435\u043f\u043e\u0434\u0430\u0432\u0430\u0442\u0435\u043b\u0438")},
                {"leaderboard", localize(catalog, "Leaderboard", "\u062c\u062f\u0648\u0644 \u0627\u0645\u062a\u06cc\u0627\u0632\u0627\u062a",
                        "\u0420\u0435\u0439\u0442\u0438\u043d\u0433")}
        };

        // The tab whose key equals the current mode is drawn as a gradient button with a
        // StartupRunnable. Every other tab gets a plain button whose ApiTask2 carries that tab's
        // key and the caller's callback.
        for (int i = 0; i < navList.length; i++) {
            String key = navList[i][0];
            String label = navList[i][1];
            TextView navBtn;
            if (key.equals(mode)) {
                navBtn = ui.createPrimaryButton(label, -10799910, -12377680, -13757056, -1, new StartupRunnable((byte) 1));
            } else {
                navBtn = ui.createPrimaryChoiceButton(label, false, new ApiTask2(this, key, callback, (byte) 2));
            }
            navBtn.setTextSize(12.5f);
            navBtn.setMinHeight(ui.dp(42));
            navBtn.setPaddingRelative(ui.dp(15), ui.dp(8), ui.dp(15), ui.dp(10));
            LinearLayout.LayoutParams tabBtnParams = new LinearLayout.LayoutParams(-2, -2);
            // Only tabs after the first get a start margin, so the first tab lines up with the
            // row's padding.
            if (i > 0) tabBtnParams.setMarginStart(ui.dp(7));
            homeRow.addView(navBtn, tabBtnParams);
        }
        tabScroll.addView(homeRow);
        container.addView(tabScroll, new LinearLayout.LayoutParams(-1, -2));

        ui.addSpacer(container, 8);

        // Holds whatever the chosen loader produces. It starts with just the loading label, which
        // the loaders receive so they can replace it.
        LinearLayout sectionBody = ui.createVerticalLayout();
        container.addView(sectionBody);

        TextView loadingInfo = ui.createStyledText(localize(catalog, "Loading live data\u2026",
                "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0632\u0646\u062f\u0647\u2026",
                "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430 \u0434\u0430\u043d\u043d\u044b\u0445\u2026"), 13.0f, UiFactory.colorHint, false);
        sectionBody.addView(loadingInfo);

        // A null or empty laneId falls back to "en" for the loaders below. startSection also
        // receives this fallback value, not the raw laneId.
        String activeLang = (laneId == null || laneId.isEmpty()) ? "en" : laneId;
        // Each mode picks a loader class and a byte code that is passed through to that loader.
        // The LearnDataLoader calls use two argument orders, with activeLang either before or
        // after the activity.
        switch (mode) {
            case "leaderboard":
                executor.execute(new DataLoadTask(this, activity, sectionBody, ui, catalog, loadingInfo, (byte) 1));
                break;
            case "profile":
                // With no client or no signed-in user, the sign-in card is built right away on the
                // calling thread in place of the loading label, and no background task is queued.
                if (api == null || !api.isSignedIn()) {
                    sectionBody.removeAllViews();
                    LinearLayout loginNote = ui.createCard();
                    loginNote.addView(ui.createStyledText(localize(catalog, "Professional Learner Profile & Badges",
                            "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062d\u0631\u0641\u0647\u200c\u0627\u06cc \u0632\u0628\u0627\u0646\u200c\u0622\u0645\u0648\u0632 \u0648 \u0646\u0634\u0627\u0646\u200c\u0647\u0627",
                            "\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438 \u0434\u043e\u0441\u0442\u0438\u0436\u0435\u043d\u0438\u044f"), 15.5f, UiFactory.colorText, true));
                    ui.addSpacer(loginNote, 4);
                    loginNote.addView(ui.createStyledText(localize(catalog, "Sign in with Nova ID to manage your verified learner profile, earned achievement badges, and leaderboard privacy.",
                            "\u0628\u0631\u0627\u06cc \u0645\u062f\u06cc\u0631\u06cc\u062a \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062a\u0627\u06cc\u06cc\u062f\u0634\u062f\u0647\u060c \u0645\u0634\u0627\u0647\u062f\u0647\u0654 \u0646\u0634\u0627\u0646\u200c\u0647\u0627\u06cc \u062f\u0633\u062a\u0627\u0648\u0631\u062f \u0648 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062d\u0631\u06cc\u0645 \u062e\u0635\u0648\u0635\u06cc \u0628\u0627 Nova ID \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f.",
                            "\u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0447\u0435\u0440\u0435\u0437 Nova ID \u0434\u043b\u044f \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u043f\u0440\u043e\u0444\u0438\u043b\u0435\u043c \u0438 \u0434\u043e\u0441\u0442\u0438\u0436\u0435\u043d\u0438\u044f\u043c\u0438."), 13.0f, UiFactory.colorHint, false));
                    ui.addSpacer(loginNote, 8);
                    loginNote.addView(ui.createPrimaryChoiceButton(localize(catalog, "Sign in with Nova ID \u2197",
                            "\u0648\u0631\u0648\u062f \u0628\u0627 Nova ID \u2197",
                            "\u0412\u043e\u0439\u0442\u0438 \u0447\u0435\u0440\u0435\u0437 Nova ID \u2197"), true, new MainNavigationRunnable(activity, (byte) 9)));
                    ui.addWithBottomMargin(sectionBody, loginNote);
                } else {
                    // Signed-in profiles load on the API client's own executor, not on this
                    // panel's executor, so they do not wait behind queued section loads.
                    ProfileCallback callbackPanel = new ProfileCallback(activity, sectionBody, ui, catalog, api);
                    ((ExecutorService) api.executor).execute(new BackgroundTask(api, callbackPanel, (byte) 12));
                }
                break;
            case "exams":
                executor.execute(new DataLoadTask(this, activity, sectionBody, ui, catalog, loadingInfo, (byte) 0));
                break;
            case "rooms":
                executor.execute(new LearnDataLoader(this, activity, sectionBody, ui, catalog, api, activeLang, loadingInfo, (byte) 2));
                break;
            case "classes":
                executor.execute(new LearnDataLoader(this, activity, sectionBody, ui, catalog, api, activeLang, loadingInfo, (byte) 9));
                break;
            case "writing":
                executor.execute(new LearnDataLoader(this, activeLang, activity, sectionBody, ui, catalog, api, loadingInfo, (byte) 1));
                break;
            case "placement":
                executor.execute(new LearnDataLoader(this, activeLang, activity, sectionBody, ui, catalog, api, loadingInfo, (byte) 8));
                break;
            case "scripts":
                executor.execute(new LessonLoadTask(this, activeLang, activity, sectionBody, catalog, ui, loadingInfo));
                break;
            default:
                // Covers "practice" and any mode value not listed above.
                startSection(activity, ui, catalog, activeLang, api, sectionBody, loadingInfo);
                break;
        }
    }

    /**
     * The first call creates the engine, whose setup finishes asynchronously. The text, voice and
     * rate are therefore handed to SpeechInitListener instead of being spoken here. Later calls
     * apply the voice as a language tag and the rate, then speak straight away.
     */
    public final void speak(final MainActivity activity, final String text, final String voice, final float rate) {
        if (tts == null) {
            tts = new TextToSpeech(activity.getApplicationContext(),
                    new SpeechInitListener(this, voice, rate, text));
        } else {
            tts.setLanguage(Locale.forLanguageTag(voice));
            tts.setSpeechRate(rate);
            // QUEUE_FLUSH drops any speech still playing or queued, so a new request replaces the
            // previous one. Every utterance uses the same id.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "vl_dict");
        }
    }

}
