/*
 * Builds one of two lesson screens or submits a teacher application, chosen by a kind byte that the
 * constructor sets. Each constructor packs its arguments into shared untyped fields, and run casts
 * them back for its kind, so a field's meaning depends on which constructor created the object.
 * The render branches clear root, rebuild it from JSON with UiFactory, and wire option buttons to
 * per-section answer maps that a grade button later reads. The application branch reads the form on
 * the calling thread and hands plain strings to the client's executor.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class QuizScreenTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the exam mock, 1 for the verb drill and script quiz, and
     * any other value (the form constructor uses 2) for the application submit.
     */
    public final byte kind;
    /**
     * The following untyped slots are reused by every kind, so a constructor and its run branch
     * must be changed together or the casts in run will fail.
     */
    public final Object model;
    public final MainActivity activity;
    public final View container;
    public final Object ui;
    public final Object primaryData;
    public final Object secondaryData;
    public final Object label;
    public final CourseCatalog catalog;

    /** Submits the teacher application fields, or opens the login page when not signed in. */
    public QuizScreenTask(VlingvoApiClient api, MainActivity act, EditText nameField,
                   EditText teachesField, EditText credentialsField, EditText bioField,
                   TextView result, CourseCatalog catalog) {
        this.kind = (byte) 2;
        this.model = api;
        this.activity = act;
        this.container = nameField;
        this.ui = teachesField;
        this.primaryData = credentialsField;
        this.secondaryData = bioField;
        this.label = result;
        this.catalog = catalog;
    }

    /** Renders the verb drill and the script quiz. */
    public QuizScreenTask(LingvoStudio screen, MainActivity act, LinearLayout root, CourseCatalog catalog, JSONObject verb, UiFactory ui, String badge, JSONObject quib) {
        this.kind = (byte) 1;
        this.model = screen;
        this.activity = act;
        this.container = root;
        this.catalog = catalog;
        this.primaryData = verb;
        this.ui = ui;
        this.label = badge;
        this.secondaryData = quib;
    }

    /** Renders the exam mock with its track switcher and timer. */
    public QuizScreenTask(LingvoStudio screen, MainActivity act, LinearLayout root, UiFactory ui, JSONObject quib, JSONObject bank, CourseCatalog catalog, TextView score) {
        this.kind = (byte) 0;
        this.model = screen;
        this.activity = act;
        this.container = root;
        this.ui = ui;
        this.primaryData = quib;
        this.secondaryData = bank;
        this.catalog = catalog;
        this.label = score;
    }

    @Override
    public final void run() {
        // The default branch sits between cases 0 and 1, but each branch ends in break or return,
        // so no branch falls through into another.
        switch (kind) {
            case 0: {
                final LingvoStudio studio = (LingvoStudio) model;
                final MainActivity act = activity;
                final LinearLayout root = (LinearLayout) container;
                final UiFactory ui = (UiFactory) this.ui;
                final JSONObject quib = (JSONObject) primaryData;
                final JSONObject bank = (JSONObject) secondaryData;
                final CourseCatalog catalog = this.catalog;
                final TextView score = (TextView) label;
                // Builds nothing if the activity is finishing or root has left the window, so
                // views are not built into a hierarchy that is no longer shown.
                if (act.isFinishing() || !root.isAttachedToWindow()) return;
                // Clearing first makes a repeated run replace the screen instead of stacking a
                // second copy under the first.
                root.removeAllViews();

        // ── Track Switcher Strip ──
        FlowLayout trackStrip = new FlowLayout(act, ui.dp(6), ui.dp(6));
        JSONArray availableTracks = quib.optJSONArray("available_tracks");
        // When the track list is missing or empty, the strip is still added below, just with no
        // chips.
        if (availableTracks != null && availableTracks.length() > 0) {
            for (int ti = 0; ti < availableTracks.length(); ti++) {
                JSONObject tk = availableTracks.optJSONObject(ti);
                if (tk == null) continue;
                String tid = tk.optString("track");
                String ttitle = tk.optString("title", tid);
                int par = ttitle.indexOf(" (");
                // Keeps only the text before the first " (" so chips stay short; for example
                // "General (B2)" becomes "General". A title that starts with " (" has par 0 and is
                // left unchanged.
                if (par > 0) ttitle = ttitle.substring(0, par);
                // A chip is highlighted when its id matches the bank's track, or studio.course if
                // the bank has no track; at most one chip matches unless ids repeat.
                boolean tactive = tid.equals(bank.optString("track", studio.course));
                TextView tchip = ui.createPrimaryChoiceButton(ttitle, tactive,
                    new LessonLoadTask(studio, tid, act, ui, catalog, root, score));
                tchip.setTextSize(12f);
                tchip.setMinHeight(ui.dp(36));
                trackStrip.addView(tchip);
            }
        }
        root.addView(trackStrip);
        ui.addSpacer(root, 10);

        // ── Timer Card ──
        LinearLayout timerCard = ui.createCard();
        // Prefers duration_sec, then time_limit_sec, then 600 seconds.
        int timeLimitSec = bank.optInt("duration_sec", bank.optInt("time_limit_sec", 600));
        // Sets a one-minute floor: 30 becomes 60 and shows "01:00", 90 shows "01:30", and a
        // missing value shows "10:00". Minutes are not capped, so 6000 seconds shows "100:00".
        timeLimitSec = Math.max(60, timeLimitSec);
        int m = timeLimitSec / 60, s = timeLimitSec % 60;
        TextView timeBadge = ui.createBadge(String.format("%02d:%02d", m, s), 0xFFE9FBF3, 0xFF0D9B6C);
        ViewUtils.addSized(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, timerCard, timeBadge);
        ui.addSpacer(timerCard, 6);
        timerCard.addView(ui.createStyledText(bank.optString("title"), 15.5f, UiFactory.colorText, true));
        timerCard.addView(ui.createStyledText(bank.optString("disclaimer"), 11.5f, UiFactory.colorHint, false));
        ui.addSpacer(timerCard, 8);
        timerCard.addView(ui.createStyledText(bank.optString("passage"), 13.5f, UiFactory.colorText, false));
        ui.addWithBottomMargin(root, timerCard);

        // Captured before the timer starts and passed to GradingTimerTask, so grading measures
        // from when this screen was built.
        final long runStartTime = System.currentTimeMillis();
        // Cancels any earlier countdown held on the studio, so a rebuild or a track switch never
        // leaves two timers driving the screen.
        if (studio.countDownTimer != null) {
            studio.countDownTimer.cancel();
            studio.countDownTimer = null;
        }
        // The L suffix makes the millisecond product a long, so large limits cannot overflow int.
        studio.countDownTimer = new ExamTimer(timeLimitSec * 1000L, timeBadge).start();

        // ── Questions ──
        final HashMap<String, String> userAnswers = new HashMap<>();
        JSONArray questions = bank.optJSONArray("questions");
        if (questions != null) {
            for (int qi = 0; qi < questions.length(); qi++) {
                JSONObject q = questions.optJSONObject(qi);
                if (q == null) continue;
                final String qid = q.optString("id");
                LinearLayout card = ui.createCard();
                card.addView(ui.createStyledText("[" + q.optString("skill") + "] " + q.optString("prompt"), 14f, UiFactory.colorText, true));
                
                LinearLayout list = ui.createVerticalLayout();
                ui.addSpacer(card, 6);
                JSONArray options = q.optJSONArray("options");
                // The list is filled only after each button is created, but the updater holds this
                // same list, so once the loop ends it can see every sibling button of its
                // question.
                final ArrayList<TextView> optionViews = new ArrayList<>();
                if (options != null) {
                    for (int oi = 0; oi < options.length(); oi++) {
                        final int optionIndex = oi;
                        final String optText = options.optString(oi);
                        final JSONArray currentOptions = options;
                        // The trailing byte is the updater's mode: 2 here, 0 for the verb quiz and
                        // 1 for the letters quiz.
                        TextView optBtn = ui.createSecondaryButton(optText, false, new OptionSelectionUpdater(userAnswers, qid, optionIndex, optionViews, currentOptions, ui, (byte) 2));
                        optionViews.add(optBtn);
                        list.addView(optBtn);
                        ui.addSpacer(list, 5);
                    }
                }
                card.addView(list);
                ui.addWithBottomMargin(root, card);
            }
        }

        // Starts empty; it is handed to GradingTimerTask along with the answers and start time,
        // and is placed under the submit button.
        final TextView resultLabel = ui.createStyledText("", 14.5f, 0xFF0D9B6C, true);
        // LingvoStudio.localize receives the English label and two escaped alternatives and picks
        // one using catalog.
        root.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Submit Exam Mock",
            "\u062b\u0628\u062a \u0648 \u0646\u0645\u0631\u0647\u200c\u062f\u0647\u06cc \u0622\u0632\u0645\u0648\u0646",
            "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c \u0442\u0435\u0441\u0442"), true,
            new GradingTimerTask(studio, runStartTime, resultLabel, catalog, userAnswers, act)));

        ui.addSpacer(root, 8);
        root.addView(resultLabel);
                break;
            }
            default: {
                final VlingvoApiClient api = (VlingvoApiClient) model;
                final MainActivity act = activity;
                final EditText nameField = (EditText) container;
                final EditText teachesField = (EditText) this.ui;
                final EditText credentialsField = (EditText) primaryData;
                final EditText bioField = (EditText) secondaryData;
                final CourseCatalog catalog = this.catalog;
                final TextView result = (TextView) label;
                // With no client or no signed-in session, a login page is opened through an
                // ACTION_VIEW intent and the form fields are not read.
                if (api == null || !api.isSignedIn()) {
                    act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/auth/login")));
                } else {
                    String displayName = ViewUtils.readText(nameField);
                    // An empty name ends the action silently: nothing is sent and the result view
                    // is not updated.
                    if (!displayName.isEmpty()) {
                        // All four fields are read here, before the task is queued, so the queued
                        // task works only with strings and never touches the EditText views.
                        String teaches = ViewUtils.readText(teachesField);
                        String credentials = ViewUtils.readText(credentialsField);
                        String bio = ViewUtils.readText(bioField);
                        ExecutorService exec = (ExecutorService) api.executor;
                        // The ResultDispatcher in mode 1 is given the activity, the result view
                        // and catalog; the TaskRunnable runs in mode 6 on the client's executor.
                        exec.execute(new TaskRunnable(api, displayName, teaches, credentials, bio,
                            new ResultDispatcher(act, result, catalog, (byte) 1), (byte) 6));
                    }
                }
                break;
            }
            case 1: {
                final LingvoStudio screen = (LingvoStudio) model;
                final MainActivity act = activity;
                final LinearLayout root = (LinearLayout) container;
                final CourseCatalog catalog = this.catalog;
                final JSONObject verb = (JSONObject) primaryData;
                final JSONObject quib = (JSONObject) secondaryData;
                final UiFactory ui = (UiFactory) this.ui;
                final String badge = (String) label;
                if (act.isFinishing() || !root.isAttachedToWindow()) return;
                root.removeAllViews();

        // quib must be non-null in this branch, because the letters section below reads it without
        // a check, even when no verb data is present.
        JSONObject book = quib;
        // Only the exact code "fa" switches texts to the _fa fields; any other language uses the
        // _en fields.
        boolean isFa = "fa".equals(catalog.language);

        // ── Verb Card ──
        if (verb != null && verb.optJSONArray("verbs") != null) {
            LinearLayout vCard = ui.createGradientCard(0xFFF5F3FF, 0xFFFFFFFF, 0xFFD5D1E6);
            String vTitle = verb.optString("title_en");
            // Falls back to the English title when title_fa is absent.
            if (isFa) vTitle = verb.optString("title_fa", vTitle);
            vCard.addView(ui.createStyledText(vTitle, 15.5f, 0xFF4321B0, true));

            JSONArray pronouns = verb.optJSONArray("pronouns");
            JSONArray verbs = verb.optJSONArray("verbs");
            for (int vi = 0; vi < verbs.length(); vi++) {
                JSONObject vb = verbs.optJSONObject(vi);
                if (vb == null) continue;
                ui.addSpacer(vCard, 8);
                // The meaning has no fallback: in "fa" mode a verb without meaning_fa shows an
                // empty meaning, whereas the note below falls back to note_en.
                vCard.addView(ui.createStyledText("\u25c6 " + vb.optString("infinitive") + " \u2014 " + vb.optString(isFa ? "meaning_fa" : "meaning_en"), 14.2f, UiFactory.colorText, true));
                vCard.addView(ui.createStyledText(isFa ? vb.optString("note_fa", vb.optString("note_en")) : vb.optString("note_en"), 12f, UiFactory.colorHint, false));
                
                JSONObject tenses = vb.optJSONObject("tenses");
                // The conjugation table needs both the tenses object and the pronoun list; without
                // either, only the headline and note are shown.
                if (tenses != null && pronouns != null) {
                    JSONArray present = tenses.optJSONArray("present");
                    JSONArray past = tenses.optJSONArray("past");
                    JSONArray future = tenses.optJSONArray("future");
                    StringBuilder conjBlock = new StringBuilder();
                    // Builds one line per pronoun, reading the same index from each tense array. A
                    // missing array, or one shorter than the pronoun list, gives empty cells. For
                    // example, pronouns ["I"], present ["go"], no past and future ["will go"] give
                    // "I: go  |    |  will go".
                    for (int pi = 0; pi < pronouns.length(); pi++) {
                        if (pi > 0) conjBlock.append("\n");
                        conjBlock.append(pronouns.optString(pi)).append(": ");
                        conjBlock.append(present != null ? present.optString(pi) : "").append("  |  ");
                        conjBlock.append(past != null ? past.optString(pi) : "").append("  |  ");
                        conjBlock.append(future != null ? future.optString(pi) : "");
                    }
                    ui.addSpacer(vCard, 3);
                    vCard.addView(ui.createStyledText(conjBlock.toString(), 12.5f, 0xFF0D9B6C, false));
                }
            }
            ui.addWithBottomMargin(root, vCard);

            // ── Verb Quiz ──
            final HashMap<String, String> vAnswers = new HashMap<>();
            JSONArray vQuiz = verb.optJSONArray("quiz");
            // The grade button and its label are added only when at least one quiz entry exists,
            // unlike the letters quiz, whose button always appears.
            if (vQuiz != null && vQuiz.length() > 0) {
                for (int qi = 0; qi < vQuiz.length(); qi++) {
                    JSONObject q = vQuiz.optJSONObject(qi);
                    if (q == null) continue;
                    final String qid = q.optString("id");
                    LinearLayout card = ui.createCard();
                    String prompt = isFa ? q.optString("prompt_fa", q.optString("prompt_en")) : q.optString("prompt_en");
                    card.addView(ui.createStyledText(prompt, 13.8f, UiFactory.colorText, true));
                    LinearLayout list = ui.createVerticalLayout();
                    ui.addSpacer(card, 5);
                    JSONArray options = q.optJSONArray("options");
                    final ArrayList<TextView> optionViews = new ArrayList<>();
                    if (options != null) {
                        for (int oi = 0; oi < options.length(); oi++) {
                            final int optionIndex = oi;
                            final String optText = options.optString(oi);
                            final JSONArray currentOptions = options;
                            TextView optBtn = ui.createSecondaryButton(optText, false, new OptionSelectionUpdater(vAnswers, qid, optionIndex, optionViews, currentOptions, ui, (byte) 0));
                            optionViews.add(optBtn);
                            list.addView(optBtn);
                            ui.addSpacer(list, 4);
                        }
                    }
                    card.addView(list);
                    ui.addWithBottomMargin(root, card);
                }

                final TextView vLabel = ui.createStyledText("", 14f, 0xFF0D9B6C, true);
                root.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Grade Verb Conjugation Drill",
                    "\u062a\u0635\u062d\u06cc\u062d \u0622\u0632\u0645\u0648\u0646 \u0635\u0631\u0641 \u0627\u0641\u0639\u0627\u0644",
                    "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0441\u043f\u0440\u044f\u0436\u0435\u043d\u0438\u0435"), true,
                    new AnswerCheckListener(screen, badge, vAnswers, act, vLabel, (byte) 0)));
                ui.addSpacer(root, 8);
                root.addView(vLabel);
            }
        }

        // ── Letters Card ──
        LinearLayout handbookCard = ui.createCard();
        // Unlike the verb title, the letters title has no English fallback when title_fa is
        // missing.
        String lTitleText = book.optString(("fa".equals(catalog.language) ? "title_fa" : "title_en"));
        handbookCard.addView(ui.createStyledText(lTitleText, 15.5f, UiFactory.colorText, true));
        
        JSONArray alphabet = book.optJSONArray("units");
        if (alphabet != null) {
            for (int ii = 0; ii < alphabet.length(); ii++) {
                JSONObject item = alphabet.optJSONObject(ii);
                if (item == null) continue;
                ui.addSpacer(handbookCard, 6);
                // Each unit is shown as its glyph and sound, with the example on a second line.
                handbookCard.addView(ui.createStyledText(item.optString("glyph") + "  \u2014  " + item.optString("sound"), 14.5f, 0xFF5B34DA, true));
                handbookCard.addView(ui.createStyledText(item.optString("example"), 12.5f, 0xFF0D9B6C, false));
            }
        }
        ui.addWithBottomMargin(root, handbookCard);

        // ── Letters Quiz ──
        final HashMap<String, String> handbookAnswers = new HashMap<>();
        JSONArray hQuiz = book.optJSONArray("quiz");
        // A missing quiz array leaves no question cards, but the check button below is still added
        // and grades an empty map.
        if (hQuiz != null) {
            for (int hi = 0; hi < hQuiz.length(); hi++) {
                JSONObject q = hQuiz.optJSONObject(hi);
                if (q == null) continue;
                final String qid = q.optString("id");
                LinearLayout card = ui.createCard();
                card.addView(ui.createStyledText(q.optString("prompt"), 14f, UiFactory.colorText, true));
                LinearLayout list = ui.createVerticalLayout();
                ui.addSpacer(card, 6);
                JSONArray options = q.optJSONArray("options");
                final ArrayList<TextView> optionViews = new ArrayList<>();
                if (options != null) {
                    for (int oi = 0; oi < options.length(); oi++) {
                        final int optionIndex = oi;
                        final String optText = options.optString(oi);
                        final JSONArray currentOptions = options;
                        TextView optBtn = ui.createSecondaryButton(optText, false, new OptionSelectionUpdater(handbookAnswers, qid, optionIndex, optionViews, currentOptions, ui, (byte) 1));
                        optionViews.add(optBtn);
                        list.addView(optBtn);
                        ui.addSpacer(list, 5);
                    }
                }
                card.addView(list);
                ui.addWithBottomMargin(root, card);
            }
        }

        final TextView hLabel = ui.createStyledText("", 14f, 0xFF0D9B6C, true);
        root.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Check Script & Morphology Quiz",
            "\u0628\u0631\u0631\u0633\u06cc \u0622\u0632\u0645\u0648\u0646 \u0627\u0644\u0641\u0628\u0627 \u0648 \u0633\u0627\u062e\u062a\u0627\u0631",
            "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c \u0442\u0435\u0441\u0442"), true,
            new AnswerCheckListener(screen, badge, handbookAnswers, act, hLabel, (byte) 1)));
        ui.addSpacer(root, 6);
        root.addView(hLabel);
                break;
            }
        }
    }
}
