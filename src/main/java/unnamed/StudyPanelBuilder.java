/*
 * Rebuilds a scrollable study screen from already-fetched JSON payloads each time run() is called.
 * The old content of container is cleared, and then a fixed sequence of cards is appended: corpus
 * search, daily plan, listening dictation, speaking coach, flashcards, word bank, personal SRS
 * deck, fill-in-the-blank, story and grammar tips. Each optional card appears only when its
 * payload holds usable data. Buttons receive small task objects (UiTask, UiActionTask,
 * LearnDataLoader and others) that carry the views and shared state they act on, so all
 * interaction happens in those tasks rather than here. Which drill, prompt, exercise and story is
 * shown depends on counters read from studio, taken modulo the list length.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every dependency is handed in through the constructor and kept in final fields, so one instance
 * always rebuilds the same screen from the same payloads; fresh data needs a new instance.
 */
public final class StudyPanelBuilder implements Runnable {
    public final LingvoStudio studio;
    public final MainActivity activity;
    public final LinearLayout container;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final String languageCode;
    /**
     * May be null; the plan card is built only when it is non-null and its "ok" flag is true.
     */
    public final JSONObject dailyPlan;
    public final VlingvoApiClient apiClient;
    public final TextView xpLabel;
    /**
     * listeningJson, speakingJson and deckJson may each be null; their cards are then skipped.
     */
    public final JSONObject listeningJson;
    public final JSONObject speakingJson;
    public final JSONObject deckJson;
    /**
     * wordBankJson, storiesJson and grammarJson are dereferenced in run() without a null check, so
     * the caller has to supply non-null objects for them.
     */
    public final JSONObject wordBankJson;
    public final JSONObject storiesJson;
    public final JSONObject grammarJson;

    public StudyPanelBuilder(LingvoStudio studio, MainActivity activity, LinearLayout container, UiFactory ui,
            CourseCatalog catalog, String languageCode, JSONObject dailyPlan, VlingvoApiClient apiClient,
            TextView xpLabel, JSONObject listeningJson, JSONObject speakingJson, JSONObject deckJson,
            JSONObject wordBankJson, JSONObject storiesJson, JSONObject grammarJson) {
        this.studio = studio;
        this.activity = activity;
        this.container = container;
        this.ui = ui;
        this.catalog = catalog;
        this.languageCode = languageCode;
        this.dailyPlan = dailyPlan;
        this.apiClient = apiClient;
        this.xpLabel = xpLabel;
        this.listeningJson = listeningJson;
        this.speakingJson = speakingJson;
        this.deckJson = deckJson;
        this.wordBankJson = wordBankJson;
        this.storiesJson = storiesJson;
        this.grammarJson = grammarJson;
    }

    @Override
    public final void run() {
        // Both guards return before any view is touched, so a closing activity or a container no
        // longer in a window is left as it is and nothing is built.
        if (activity.isFinishing()) {
            return;
        }
        if (!container.isAttachedToWindow()) {
            return;
        }
        // Clears the container because run() always builds the whole panel from scratch; without
        // this, each rebuild would stack a second copy of every card below the first.
        container.removeAllViews();

        // Corpus search card
        LinearLayout searchCard = ui.createCard();
        // The upper-cased language code is appended to each localized title variant, so a code
        // such as "de" shows as "(DE)" whichever UI language is active.
        String searchTitleEn = "Corpus Dictionary & Verb-Form Analyzer (" + languageCode.toUpperCase() + ")";
        String searchTitleFa = "\u0641\u0631\u0647\u0646\u06af \u0648\u0627\u0698\u06af\u0627\u0646\u060c \u0635\u0631\u0641 \u0641\u0639\u0644 \u0648 \u067e\u06cc\u06a9\u0631\u0647 \u0635\u0648\u062a\u06cc ("
                + languageCode.toUpperCase() + ")";
        String searchTitleRu = "\u0421\u043b\u043e\u0432\u0430\u0440\u044c \u043a\u043e\u0440\u043f\u0443\u0441\u0430 \u0438 \u0444\u043e\u0440\u043c \u0433\u043b\u0430\u0433\u043e\u043b\u043e\u0432 ("
                + languageCode.toUpperCase() + ")";
        // LingvoStudio.localize is given the English, Persian and Russian strings in that order
        // and chooses one through catalog, a pattern repeated for every visible string below.
        searchCard.addView(ui.createStyledText(LingvoStudio.localize(catalog, searchTitleEn, searchTitleFa, searchTitleRu),
                15.5F, UiFactory.colorText, true));
        ui.addSpacer(searchCard, 5);
        EditText searchInput = ui.createInputField("", 1);
        searchInput.setHint(LingvoStudio.localize(catalog, "Search word, conjugated verb, translation, or IPA\u2026",
                "\u062c\u0633\u062a\u062c\u0648\u06cc \u0648\u0627\u0698\u0647\u060c \u0641\u0639\u0644 \u0635\u0631\u0641\u200c\u0634\u062f\u0647\u060c \u062a\u0631\u062c\u0645\u0647 \u06cc\u0627 \u0622\u0648\u0627\u0646\u06af\u0627\u0631\u06cc\u2026",
                "\u041f\u043e\u0438\u0441\u043a \u0441\u043b\u043e\u0432\u0430, \u0444\u043e\u0440\u043c\u044b \u0433\u043b\u0430\u0433\u043e\u043b\u0430 \u0438\u043b\u0438 \u043f\u0435\u0440\u0435\u0432\u043e\u0434\u0430\u2026"));
        searchInput.setTextSize(13.5F);
        searchCard.addView(searchInput);
        ui.addSpacer(searchCard, 5);
        LinearLayout searchResults = ui.createVerticalLayout();
        String searchLabel = LingvoStudio.localize(catalog, "Search Corpus & Verbs",
                "\u062c\u0633\u062a\u062c\u0648 \u062f\u0631 \u067e\u06cc\u06a9\u0631\u0647 \u0648 \u0627\u0641\u0639\u0627\u0644",
                "\u041d\u0430\u0439\u0442\u0438 \u0432 \u043a\u043e\u0440\u043f\u0443\u0441\u0435");
        UiActionTask searchAction = new UiActionTask(studio, searchInput, catalog, languageCode, activity, searchResults, ui);
        searchCard.addView(ui.createPrimaryChoiceButton(searchLabel, false, searchAction));
        searchCard.addView(searchResults);
        ui.addWithBottomMargin(container, searchCard);

        // Daily study plan card
        if (dailyPlan != null && dailyPlan.optBoolean("ok", false)) {
            LinearLayout planCard = ui.createGradientCard(-1245707, -1, -2764314);
            // The freeze count falls back to 1 when "streak_freezes" is absent; it is read once
            // for each language variant so that every badge text carries the number.
            ViewUtils.addSized(-2, -2, planCard,
                    ui.createBadge(LingvoStudio.localize(catalog,
                    "Daily Study Plan \u00b7 " + dailyPlan.optInt("streak_freezes", 1) + " Freeze",
                    "\u0628\u0631\u0646\u0627\u0645\u0647\u0654 \u0645\u0637\u0627\u0644\u0639\u0647\u0654 \u0627\u0645\u0631\u0648\u0632 \u00b7 "
                    + dailyPlan.optInt("streak_freezes", 1)
                    + " \u0645\u062d\u0627\u0641\u0638 \u0627\u0633\u062a\u0631\u06cc\u06a9",
                    "\u041f\u043b\u0430\u043d \u043d\u0430 \u0434\u0435\u043d\u044c \u00b7 "
                    + dailyPlan.optInt("streak_freezes", 1)), -1442829, -15885460));
            ui.addSpacer(planCard, 6);
            JSONArray tasks = dailyPlan.optJSONArray("tasks");
            if (tasks != null) {
                // Entries that are not JSON objects are skipped one by one, so a single malformed
                // task does not hide the rest of the plan.
                for (int taskIndex = 0; taskIndex < tasks.length(); taskIndex++) {
                    JSONObject task = tasks.optJSONObject(taskIndex);
                    if (task == null) {
                        continue;
                    }
                    String taskId = task.optString("id");
                    // The key joins today's formatted date, the language and the task id, for
                    // example "dp_<today>_es_vocab1", so a locally stored tick only counts for the
                    // same day and language and lapses at the next date.
                    String prefKey = "dp_" + DatabaseHelper.formatDate(Calendar.getInstance()) + "_" + languageCode + "_" + taskId;
                    SharedPreferences prefs = activity.getSharedPreferences("native-preferences", 0);
                    // A task counts as done if the server says so or if the user ticked it locally
                    // today; either source alone is enough to show it checked.
                    boolean done = task.optBoolean("done", false) || prefs.getBoolean(prefKey, false);
                    // The Persian title is used only when catalog.language is exactly "fa"; every
                    // other language gets title_en, followed by the minutes in parentheses such as
                    // "(10m)".
                    String taskLabel = new StringBuilder(done ? "\u2713 " : "\u25cb ")
                            .append("fa".equals((String) catalog.language) ? task.optString("title_fa")
                            : task.optString("title_en")).append(" (").append(task.optInt("minutes"))
                            .append("m)").toString();
                    // The toggle receives the prefs, the key and the current done state so it can
                    // store the local tick, and it also receives apiClient, container and xpLabel
                    // for the work it does after a tap.
                    PlanTaskToggle toggle = new PlanTaskToggle(studio, prefs, prefKey, done, apiClient, taskId,
                            languageCode, activity, ui, catalog, container, xpLabel);
                    planCard.addView(ui.createSecondaryButton(taskLabel, done, toggle));
                    ui.addSpacer(planCard, 4);
                }
            }
            ui.addWithBottomMargin(container, planCard);
        }

        // Listening dictation card
        JSONArray drills;
        if (listeningJson != null) {
            drills = listeningJson.optJSONArray("drills");
        } else {
            drills = null;
        }
        JSONObject drill;
        // The drill is picked by rotating through the list with studio.attemptCount, so 7 attempts
        // over 3 drills selects index 1; if that element is not an object, the whole listening
        // card is skipped.
        if (drills != null && drills.length() > 0
                && (drill = drills.optJSONObject(studio.attemptCount % drills.length())) != null) {
            LinearLayout listenCard = ui.createCard();
            String listenTitle = LingvoStudio.localize(catalog, "Listening Dictation (" + languageCode.toUpperCase() + ")",
                    "\u062a\u0645\u0631\u06cc\u0646 \u062f\u06cc\u06a9\u062a\u0647\u0654 \u0634\u0646\u06cc\u062f\u0627\u0631\u06cc ("
                    + languageCode.toUpperCase() + ")",
                    "\u0410\u0443\u0434\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435 \u0438 \u0434\u0438\u043a\u0442\u0430\u043d\u0442 ("
                    + languageCode.toUpperCase() + ")");
            listenCard.addView(ui.createStyledText(listenTitle, 15.5F, UiFactory.colorText, true));
            // The hint label is added only when the text is non-empty, which keeps a blank line
            // out of the card.
            if (!drill.optString("hint").isEmpty()) {
                listenCard.addView(ui.createStyledText(drill.optString("hint"), 12.0F, UiFactory.colorHint, false));
            }
            ui.addSpacer(listenCard, 6);
            String drillText = drill.optString("text");
            // Speech language defaults to "en-US" and term_index to -1 when the drill leaves them
            // out; both are passed on unchanged to the playback tasks.
            String drillTtsLang = drill.optString("tts_lang", "en-US");
            int drillTermIndex = drill.optInt("term_index", -1);
            LinearLayout listenRow = ui.createHorizontalLayout();
            TextView listenButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "\u25b6 Listen", "\u25b6 \u067e\u062e\u0634",
                    "\u25b6 \u0421\u043b\u0443\u0448\u0430\u0442\u044c"), true,
                    new SpeedPlaybackTask(studio, drillTermIndex, activity, languageCode, drillText, drillTtsLang, (byte) 0));
            String slowLabel = LingvoStudio.localize(catalog, "0.75\u00d7 Slow", "\u06f0.\u06f7\u06f5\u00d7 \u0622\u0647\u0633\u062a\u0647",
                    "0.75\u00d7 \u041c\u0435\u0434\u043b\u0435\u043d\u043d\u043e");
            SpeedPlaybackTask slowPlayback = new SpeedPlaybackTask(studio, drillTermIndex, activity, languageCode, drillText,
                    drillTtsLang, (byte) 1);
            TextView slowButton = ui.createPrimaryChoiceButton(slowLabel, false, slowPlayback);
            // A width of 0 with weight 1 lets the Listen and slow buttons split the row evenly,
            // and the end margin keeps a small gap between them.
            ViewGroup.MarginLayoutParams listenParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            listenParams.setMargins(0, 0, ui.dp(4.0F), 0);
            listenRow.addView(listenButton, listenParams);
            ViewUtils.addWeighted(0, -2, 1.0F, listenRow, slowButton);
            // The reload button is offered only when there is more than one drill, because with a
            // single drill the modulo selection can only ever return the same entry.
            if (drills.length() > 1) {
                LearnDataLoader reloadDrill = new LearnDataLoader(studio, activity, ui, catalog, languageCode, apiClient,
                        container, xpLabel, (byte) 6);
                TextView reloadButton = ui.createPrimaryChoiceButton("\u21bb", false, reloadDrill);
                ViewGroup.MarginLayoutParams reloadParams = new LinearLayout.LayoutParams(-2, -2);
                reloadParams.setMarginStart(ui.dp(4.0F));
                listenRow.addView(reloadButton, reloadParams);
            }
            listenCard.addView(listenRow);
            ui.addSpacer(listenCard, 6);
            // Declared as TextView even though createInput builds the field, because the dictation
            // check task only needs the TextView type to read the typed text.
            TextView dictationInput = ui.createInputField("", 1);
            dictationInput.setHint(LingvoStudio.localize(catalog, "Type what you hear\u2026",
                    "\u0622\u0646\u0686\u0647 \u0645\u06cc\u200c\u0634\u0646\u0648\u06cc\u062f \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026",
                    "\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435, \u0447\u0442\u043e \u0443\u0441\u043b\u044b\u0448\u0430\u043b\u0438\u2026"));
            dictationInput.setTextSize(14.0F);
            dictationInput.setTextColor(UiFactory.colorText);
            listenCard.addView(dictationInput);
            TextView dictationFeedback = ui.createStyledText("", 13.0F, -15885460, true);
            String checkDictationLabel = LingvoStudio.localize(catalog, "Check Dictation",
                    "\u0628\u0631\u0631\u0633\u06cc \u062f\u06cc\u06a9\u062a\u0647",
                    "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c");
            // The check task compares what was typed against drillText and writes its verdict into
            // dictationFeedback, which is added directly below the button.
            listenCard.addView(ui.createPrimaryChoiceButton(checkDictationLabel, false,
                    new UiTask(dictationInput, drillText, dictationFeedback, catalog, (byte) 8)));
            listenCard.addView(dictationFeedback);
            ui.addWithBottomMargin(container, listenCard);
        }

        // Speaking coach card
        JSONArray prompts;
        if (speakingJson != null) {
            prompts = speakingJson.optJSONArray("prompts");
        } else {
            prompts = null;
        }
        JSONObject prompt;
        // Speaking prompts rotate on studio.streakCount in the same way, so a streak of 4 over 3
        // prompts shows index 1.
        if (prompts != null && prompts.length() > 0
                && (prompt = prompts.optJSONObject(studio.streakCount % prompts.length())) != null) {
            LinearLayout speakCard = ui.createCard();
            // The CEFR-style level tag falls back to "A2" when the prompt does not give one, and
            // it is repeated in all three title variants.
            String speakTitle = LingvoStudio.localize(catalog,
                    "Speaking & Pronunciation Coach [" + prompt.optString("level", "A2") + "]",
                    "\u0645\u0631\u0628\u06cc \u062a\u0644\u0641\u0638 \u0648 \u06af\u0641\u062a\u0627\u0631 \u0648\u06cc\u200c\u0644\u06cc\u0646\u06af\u0648 ["
                    + prompt.optString("level", "A2") + "]",
                    "\u0422\u0440\u0435\u043d\u0435\u0440 \u043f\u0440\u043e\u0438\u0437\u043d\u043e\u0448\u0435\u043d\u0438\u044f ["
                    + prompt.optString("level", "A2") + "]");
            speakCard.addView(ui.createStyledText(speakTitle, 15.5F, UiFactory.colorText, true));
            ui.addSpacer(speakCard, 4);
            String phrase = prompt.optString("phrase");
            String phraseTtsLang = prompt.optString("tts_lang", "en-US");
            String promptId = prompt.optString("id");
            speakCard.addView(ui.createStyledText(phrase, 14.5F, UiFactory.colorText, true));
            // The phonetic line and the Persian meaning are each shown only when present, so
            // prompts without them produce a shorter card.
            if (!prompt.optString("phonetic").isEmpty()) {
                speakCard.addView(ui.createStyledText(prompt.optString("phonetic"), 12.0F, -15885460, false));
            }
            if (!prompt.optString("meaning_fa").isEmpty()) {
                speakCard.addView(ui.createStyledText(prompt.optString("meaning_fa"), 12.0F, UiFactory.colorHint, false));
            }
            ui.addSpacer(speakCard, 6);
            int phraseTermIndex = prompt.optInt("term_index", -1);
            LinearLayout speakRow = ui.createHorizontalLayout();
            ViewUtils.addWeighted(0, -2, 1.0F, speakRow,
                    ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "\u25b6 Listen Model",
                    "\u25b6 \u062a\u0644\u0641\u0638 \u0645\u0639\u06cc\u0627\u0631",
                    "\u25b6 \u041f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u0442\u044c"), false,
                    new SpeedPlaybackTask(studio, phraseTermIndex, activity, languageCode, phrase, phraseTtsLang, (byte) 2)));
            // As with dictation, a reload button appears only when there are at least two prompts
            // to rotate between.
            if (prompts.length() > 1) {
                LearnDataLoader reloadPrompt = new LearnDataLoader(studio, activity, ui, catalog, languageCode, apiClient,
                        container, xpLabel, (byte) 7);
                TextView reloadButton = ui.createPrimaryChoiceButton("\u21bb", false, reloadPrompt);
                ViewGroup.MarginLayoutParams reloadParams = new LinearLayout.LayoutParams(-2, -2);
                reloadParams.setMarginStart(ui.dp(6.0F));
                speakRow.addView(reloadButton, reloadParams);
            }
            speakCard.addView(speakRow);
            ui.addSpacer(speakCard, 4);
            EditText speechInput = ui.createInputField("", 1);
            speechInput.setHint(LingvoStudio.localize(catalog, "Use keyboard mic or type phrase\u2026",
                    "\u0628\u0627 \u0645\u06cc\u06a9\u0631\u0648\u0641\u0646 \u06a9\u06cc\u0628\u0648\u0631\u062f \u0628\u06af\u0648\u06cc\u06cc\u062f \u06cc\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026",
                    "\u041f\u0440\u043e\u0438\u0437\u043d\u0435\u0441\u0438\u0442\u0435 \u0438\u043b\u0438 \u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0444\u0440\u0430\u0437\u0443\u2026"));
            speechInput.setTextSize(14.0F);
            speechInput.setTextColor(UiFactory.colorText);
            speakCard.addView(speechInput);
            TextView speakFeedback = ui.createStyledText("", 13.0F, -15885460, true);
            String evaluateLabel = LingvoStudio.localize(catalog, "Evaluate Speaking Clarity",
                    "\u0627\u0631\u0632\u06cc\u0627\u0628\u06cc \u062f\u0642\u062a \u06af\u0641\u062a\u0627\u0631",
                    "\u041e\u0446\u0435\u0646\u0438\u0442\u044c \u0440\u0435\u0447\u044c");
            // The evaluate task is handed promptId together with the user's typed or dictated text
            // and the feedback label, so the result refers to this specific prompt.
            UiActionTask evaluateAction = new UiActionTask(studio, speechInput, languageCode, promptId, activity,
                    speakFeedback, catalog, (byte) 5);
            speakCard.addView(ui.createPrimaryChoiceButton(evaluateLabel, true, evaluateAction));
            speakCard.addView(speakFeedback);
            ui.addWithBottomMargin(container, speakCard);
        }

        // Flashcard deck card
        JSONObject curatedDeck;
        if (deckJson != null) {
            curatedDeck = deckJson.optJSONObject("curated_deck");
        } else {
            curatedDeck = null;
        }
        JSONArray cards;
        // Cards are looked up two levels deep, in curated_deck and then cards; a missing level at
        // either step leaves cards null and the deck card is skipped.
        if (curatedDeck != null) {
            cards = curatedDeck.optJSONArray("cards");
        } else {
            cards = null;
        }
        if (cards != null && cards.length() > 0) {
            LinearLayout deckCard = ui.createCard();
            deckCard.addView(ui.createStyledText(LingvoStudio.localize(catalog,
                    "Thematic & Personal Flashcards (" + languageCode.toUpperCase() + ")",
                    "\u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u0645\u0648\u0636\u0648\u0639\u06cc \u0648 \u0634\u062e\u0635\u06cc ("
                    + languageCode.toUpperCase() + ")",
                    "\u0422\u0435\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438\u0435 \u043a\u0430\u0440\u0442\u043e\u0447\u043a\u0438 ("
                    + languageCode.toUpperCase() + ")"), 15.5F, UiFactory.colorText, true));
            String deckTtsLang = deckJson.optString("tts_lang", "en-US");
            // Single-element arrays serve as mutable holders that the show, flip, next and speak
            // tasks all share, so a change made by one button is seen by the others without any
            // field on this class.
            int[] cardIndex = {0};
            boolean[] flipped = {false};
            TextView frontView = ui.createStyledText("", 16.0F, -10799910, true);
            TextView backView = ui.createStyledText("", 12.5F, UiFactory.colorHint, false);
            TaskRunnable showCard = new TaskRunnable(cards, cardIndex, flipped, frontView, catalog, backView);
            // Runs the display task once, before the views are attached, so the first card's front
            // and back text are already filled in when the deck appears.
            showCard.run();
            ui.addSpacer(deckCard, 6);
            deckCard.addView(frontView);
            deckCard.addView(backView);
            ui.addSpacer(deckCard, 6);
            LinearLayout deckRow = ui.createHorizontalLayout();
            TextView flipButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Flip", "\u0628\u0631\u06af\u0631\u062f\u0627\u0646\u062f\u0646",
                    "\u041f\u0435\u0440\u0435\u0432\u0435\u0440\u043d\u0443\u0442\u044c"), true,
                    new BackgroundTask(flipped, showCard, (byte) 7));
            // The next task moves cardIndex forward within cards and resets flipped through the
            // shared holders, then uses showCard to redraw.
            TextView nextButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Next \u2192", "\u0628\u0639\u062f\u06cc \u2190",
                    "\u0414\u0430\u043b\u0435\u0435 \u2192"), false, new UiTask(cardIndex, cards, flipped, showCard, (byte) 4));
            // The speaker task reads the same cardIndex holder, so it always speaks whichever card
            // is on screen at that moment, using the deck's tts_lang or "en-US".
            TaskRunnable speakCardTask = new TaskRunnable(studio, cards, cardIndex, activity, languageCode, deckTtsLang, (byte) 3);
            TextView speakButton = ui.createPrimaryChoiceButton("\ud83d\udd0a", false, speakCardTask);
            ViewGroup.MarginLayoutParams deckParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            deckParams.setMargins(0, 0, ui.dp(4.0F), 0);
            deckRow.addView(flipButton, deckParams);
            deckRow.addView(nextButton, deckParams);
            ViewUtils.addSized(-2, -2, deckRow, speakButton);
            deckCard.addView(deckRow);
            // The personal-card inputs are added only when apiClient exists and reports ready,
            // because saving a card goes through that client.
            if (apiClient != null && apiClient.isSignedIn()) {
                ui.addSpacer(deckCard, 6);
                EditText phraseInput = ui.createInputField("", 1);
                phraseInput.setHint(LingvoStudio.localize(catalog, "New phrase\u2026",
                        "\u0639\u0628\u0627\u0631\u062a \u062c\u062f\u06cc\u062f\u2026",
                        "\u041d\u043e\u0432\u0430\u044f \u0444\u0440\u0430\u0437\u0430\u2026"));
                phraseInput.setTextSize(13.0F);
                EditText translationInput = ui.createInputField("", 1);
                translationInput.setHint(LingvoStudio.localize(catalog, "Translation\u2026", "\u062a\u0631\u062c\u0645\u0647\u2026",
                        "\u041f\u0435\u0440\u0435\u0432\u043e\u0434\u2026"));
                translationInput.setTextSize(13.0F);
                deckCard.addView(phraseInput);
                deckCard.addView(translationInput);
                TextView saveStatus = ui.createStyledText("", 12.0F, -15885460, true);
                String saveCardLabel = LingvoStudio.localize(catalog, "+ Save Personal Card",
                        "+ \u0630\u062e\u06cc\u0631\u0647\u0654 \u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a \u0634\u062e\u0635\u06cc",
                        "+ \u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043a\u0430\u0440\u0442\u043e\u0447\u043a\u0443");
                // The save task reads both inputs and reports its outcome in saveStatus, which is
                // placed right below the button.
                UiActionTask saveCardAction = new UiActionTask(phraseInput, translationInput, apiClient, languageCode,
                        activity, saveStatus, catalog);
                deckCard.addView(ui.createPrimaryChoiceButton(saveCardLabel, false, saveCardAction));
                deckCard.addView(saveStatus);
            }
            ui.addWithBottomMargin(container, deckCard);
        }

        // Word-bank sentence builder card
        JSONArray wordBank = wordBankJson.optJSONArray("word_bank");
        JSONObject exercise;
        // Exercises rotate on studio.hintCount, for example 5 hints over 2 exercises selects index
        // 1.
        if (wordBank != null && wordBank.length() > 0
                && (exercise = wordBank.optJSONObject(studio.hintCount % wordBank.length())) != null) {
            LinearLayout bankCard = ui.createCard();
            bankCard.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Word-Bank Sentence Builder",
                    "\u062c\u0645\u0644\u0647\u200c\u0633\u0627\u0632\u06cc \u0628\u0627 \u0628\u0627\u0646\u06a9 \u06a9\u0644\u0645\u0627\u062a",
                    "\u0421\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u0435"),
                    15.5F, UiFactory.colorText, true));
            ui.addSpacer(bankCard, 4);
            bankCard.addView(ui.createStyledText(exercise.optString("prompt"), 13.5F, UiFactory.colorHint, false));
            ui.addSpacer(bankCard, 6);
            // chosenWords is the sentence being built; every tile task appends to it, the check
            // task compares it and the reset task clears it, so all three must share this one
            // list.
            ArrayList<String> chosenWords = new ArrayList<>();
            TextView sentenceView = ui.createStyledText("\u2026", 14.5F, -10799910, true);
            bankCard.addView(sentenceView);
            ui.addSpacer(bankCard, 6);
            JSONArray tiles = exercise.optJSONArray("tiles");
            ArrayList<TextView> tileButtons = new ArrayList<>();
            if (tiles != null) {
                for (int tileIndex = 0; tileIndex < tiles.length(); tileIndex++) {
                    String tile = tiles.optString(tileIndex);
                    // the click handler reads the button back through this holder
                    TextView[] tileHolder = new TextView[1];
                    TextView tileButton = ui.createPrimaryChoiceButton("+ " + tile, false,
                            new UiTask(tileHolder, chosenWords, tile, sentenceView, (byte) 5));
                    tileHolder[0] = tileButton;
                    tileButtons.add(tileButton);
                    bankCard.addView(tileButton);
                    ui.addSpacer(bankCard, 4);
                }
            }
            TextView bankFeedback = ui.createStyledText("", 13.0F, -15885460, true);
            LinearLayout bankRow = ui.createHorizontalLayout();
            // The expected answer is copied into a plain list of strings so the check task can
            // compare it directly with chosenWords; a missing "answer" leaves the list empty.
            JSONArray answer = exercise.optJSONArray("answer");
            ArrayList<String> answerWords = new ArrayList<>();
            if (answer != null) {
                for (int answerIndex = 0; answerIndex < answer.length(); answerIndex++) {
                    answerWords.add(answer.optString(answerIndex));
                }
            }
            TextView checkButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Check", "\u0628\u0631\u0631\u0633\u06cc",
                    "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c"), true,
                    new UiTask(chosenWords, answerWords, bankFeedback, catalog, (byte) 6));
            // Reset receives every tile button as well as the sentence label and feedback label,
            // so it can restore the tiles along with clearing the sentence and verdict.
            TextView resetButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Reset", "\u067e\u0627\u06a9\u200c\u06a9\u0631\u062f\u0646",
                    "\u0421\u0431\u0440\u043e\u0441"), false, new UiTask(chosenWords, sentenceView, bankFeedback, tileButtons, (byte) 7));
            ViewGroup.MarginLayoutParams bankParams = new LinearLayout.LayoutParams(0, -2, 1.0F);
            bankParams.setMargins(0, 0, ui.dp(4.0F), 0);
            bankRow.addView(checkButton, bankParams);
            ViewUtils.addWeighted(0, -2, 1.0F, bankRow, resetButton);
            // The reload button for exercises is added only when there are at least two to rotate
            // between.
            if (wordBank.length() > 1) {
                TextView reloadButton = ui.createPrimaryChoiceButton("\u21bb", false,
                        new LearnDataLoader(studio, activity, ui, catalog, languageCode, apiClient, container, xpLabel,
                        (byte) 4));
                ViewGroup.MarginLayoutParams reloadParams = new LinearLayout.LayoutParams(-2, -2);
                reloadParams.setMarginStart(ui.dp(4.0F));
                bankRow.addView(reloadButton, reloadParams);
            }
            bankCard.addView(bankRow);
            bankCard.addView(bankFeedback);
            ui.addWithBottomMargin(container, bankCard);
        }

        // Personal SRS deck card, filled in on the client's executor
        if (apiClient != null && apiClient.isSignedIn()) {
            // The card is attached straight away with an empty srsList, and the list is filled
            // later by a loader running off this method.
            LinearLayout srsCard = ui.createCard();
            srsCard.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Personal Weak-Words SRS Deck",
                    "\u062f\u0641\u062a\u0631\u0686\u0647\u0654 \u0645\u0631\u0648\u0631 \u06a9\u0644\u0645\u0627\u062a \u0636\u0639\u06cc\u0641 (SRS)",
                    "\u041b\u0438\u0447\u043d\u044b\u0439 \u0441\u043b\u043e\u0432\u0430\u0440\u044c SRS"),
                    15.5F, UiFactory.colorText, true));
            LinearLayout srsList = ui.createVerticalLayout();
            srsCard.addView(srsList);
            EditText srsInput = ui.createInputField("", 1);
            srsInput.setHint(LingvoStudio.localize(catalog, "Phrase to review\u2026",
                    "\u0639\u0628\u0627\u0631\u062a \u06cc\u0627 \u0648\u0627\u0698\u0647 \u0628\u0631\u0627\u06cc \u0645\u0631\u0648\u0631\u2026",
                    "\u0424\u0440\u0430\u0437\u0430 \u0434\u043b\u044f \u043f\u043e\u0432\u0442\u043e\u0440\u0435\u043d\u0438\u044f\u2026"));
            srsInput.setTextSize(13.5F);
            srsCard.addView(srsInput);
            String srsSaveLabel = LingvoStudio.localize(catalog, "+ Save to SRS Deck",
                    "+ \u0627\u0641\u0632\u0648\u062f\u0646 \u0628\u0647 \u062f\u0641\u062a\u0631\u0686\u0647\u0654 \u0645\u0631\u0648\u0631",
                    "+ \u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c");
            // The save listener receives container and xpLabel in addition to the input and
            // client, so it has what it needs to refresh the screen after adding a phrase.
            SubmissionTask saveToSrs = new SubmissionTask(studio, srsInput, apiClient, languageCode, activity, ui,
                    catalog, container, xpLabel);
            srsCard.addView(ui.createPrimaryChoiceButton(srsSaveLabel, false, saveToSrs));
            ui.addWithBottomMargin(container, srsCard);
            ResultDispatcher2 loadSrsDeck = new ResultDispatcher2(studio, activity, srsList, ui, catalog, apiClient, languageCode,
                    container, xpLabel, (byte) 2);
            ((ExecutorService) apiClient.executor).execute(new BackgroundTask(apiClient, loadSrsDeck, (byte) 8));
        }

        // Fill-in-the-blank card
        JSONArray fillBlanks = wordBankJson.optJSONArray("fill_blank");
        if (fillBlanks != null && fillBlanks.length() > 0) {
            // The modulo by the list length always yields 0 here, so the fill-in-the-blank card
            // always shows the first entry.
            JSONObject blank = fillBlanks.optJSONObject(0 % fillBlanks.length());
            if (blank != null) {
                LinearLayout blankCard = ui.createCard();
                String blankTitle = LingvoStudio.localize(catalog, "Fill-in-the-Blank Drill (" + languageCode.toUpperCase() + ")",
                        "\u062a\u0645\u0631\u06cc\u0646 \u062c\u0627\u06cc\u200c\u062e\u0627\u0644\u06cc ("
                        + languageCode.toUpperCase() + ")",
                        "\u0423\u043f\u0440\u0430\u0436\u043d\u0435\u043d\u0438\u0435 (" + languageCode.toUpperCase() + ")");
                blankCard.addView(ui.createStyledText(blankTitle, 15.5F, UiFactory.colorText, true));
                ui.addSpacer(blankCard, 4);
                blankCard.addView(ui.createStyledText(blank.optString("sentence"), 14.5F, UiFactory.colorText, false));
                if (!blank.optString("hint").isEmpty()) {
                    blankCard.addView(ui.createStyledText(blank.optString("hint"), 12.0F, UiFactory.colorHint, false));
                }
                ui.addSpacer(blankCard, 8);
                TextView blankFeedback = ui.createStyledText("", 13.0F, -15885460, true);
                JSONArray blankOptions = blank.optJSONArray("options");
                // The correct option index defaults to 0 when "answer" is missing, so the first
                // option is then treated as correct.
                int blankAnswer = blank.optInt("answer", 0);
                if (blankOptions != null) {
                    for (int optionIndex = 0; optionIndex < blankOptions.length(); optionIndex++) {
                        // Each option button carries its own index, the correct index and the
                        // shared feedback label, so whichever button is tapped reports into the
                        // same line.
                        blankCard.addView(ui.createPrimaryChoiceButton(blankOptions.optString(optionIndex), false,
                                new AnswerOptionListener(optionIndex, blankAnswer, blankFeedback, catalog, (byte) 0)));
                        ui.addSpacer(blankCard, 6);
                    }
                }
                blankCard.addView(blankFeedback);
                ui.addWithBottomMargin(container, blankCard);
            }
        }

        // Story card
        JSONArray stories = storiesJson.optJSONArray("stories");
        if (stories != null && stories.length() > 0) {
            // Stories rotate on studio.errorCount, so 5 errors over 3 stories selects index 2.
            JSONObject story = stories.optJSONObject(studio.errorCount % stories.length());
            if (story != null) {
                LinearLayout storyCard = ui.createCard();
                boolean persian = "fa".equals((String) catalog.language);
                String storyTitle;
                if (persian) {
                    // The localized title falls back to the plain "title" field when title_fa or
                    // title_en is missing.
                    storyTitle = story.optString("title_fa", story.optString("title"));
                } else {
                    storyTitle = story.optString("title_en", story.optString("title"));
                }
                LinearLayout storyHeader = ui.createHorizontalLayout();
                // The counter in the header is one-based: with errorCount 5 and 3 stories it reads
                // "3/3", combined with the story's level.
                ViewUtils.addWeighted(0, -2, 1.0F, storyHeader,
                        ui.createStyledText(storyTitle + " [" + story.optString("level") + " \u00b7 "
                        + (studio.errorCount % stories.length() + 1) + "/" + stories.length() + "]", 15.0F,
                        UiFactory.colorText, true));
                if (stories.length() > 1) {
                    ViewUtils.addSized(-2, -2, storyHeader,
                            ui.createPrimaryChoiceButton("\u21bb", false,
                            new LearnDataLoader(studio, activity, ui, catalog, languageCode, apiClient, container, xpLabel,
                            (byte) 5)));
                }
                storyCard.addView(storyHeader);
                ui.addSpacer(storyCard, 6);
                JSONArray lines = story.optJSONArray("lines");
                if (lines != null) {
                    for (int lineIndex = 0; lineIndex < lines.length(); lineIndex++) {
                        JSONObject line = lines.optJSONObject(lineIndex);
                        if (line != null) {
                            int lineTermIndex = line.optInt("term_index", -1);
                            String lineText = line.optString("text");
                            String roman = line.optString("roman", "");
                            String translation = line.optString(persian ? "translation_fa" : "translation_en", "");
                            // Each line becomes one tappable button whose label is the speaker
                            // icon, speaker and text, followed by the romanization and translation
                            // on extra lines only when they are non-empty, for example "🔊 Guide:
                            // Bonjour\nbon-zhoor\nHello".
                            String lineLabel = new StringBuilder("\ud83d\udd0a ").append(line.optString("speaker"))
                                    .append(": ").append(lineText).append(!roman.isEmpty() ? "\n".concat(roman) : "")
                                    .append(!translation.isEmpty() ? "\n".concat(translation) : "").toString();
                            // Tapping a line speaks only lineText, not the romanization or
                            // translation shown with it, and passes the line's term_index (default
                            // -1).
                            LineSpeakClickListener speakLine = new LineSpeakClickListener(studio, lineTermIndex, activity,
                                    languageCode, lineText);
                            storyCard.addView(ui.createPrimaryChoiceButton(lineLabel, false, speakLine));
                            ui.addSpacer(storyCard, 4);
                        }
                    }
                }
                JSONArray checkpoints = story.optJSONArray("checkpoints");
                if (checkpoints != null && checkpoints.length() > 0) {
                    for (int checkpointIndex = 0; checkpointIndex < checkpoints.length(); checkpointIndex++) {
                        JSONObject checkpoint = checkpoints.optJSONObject(checkpointIndex);
                        if (checkpoint != null) {
                            ui.addSpacer(storyCard, 6);
                            storyCard.addView(ui.createStyledText(checkpointIndex + 1 + ". " + checkpoint.optString("prompt"),
                                    13.5F, -10799910, true));
                            TextView checkpointFeedback = ui.createStyledText("", 12.5F, -15885460, true);
                            JSONArray checkpointOptions = checkpoint.optJSONArray("options");
                            int checkpointAnswer = checkpoint.optInt("answer", 0);
                            // Persian users get explanation_fa with explanation_en as a fallback,
                            // while all other languages get explanation_en only.
                            String explanation = persian
                                    ? checkpoint.optString("explanation_fa", checkpoint.optString("explanation_en"))
                                    : checkpoint.optString("explanation_en");
                            if (checkpointOptions != null) {
                                for (int optionIndex = 0; optionIndex < checkpointOptions.length(); optionIndex++) {
                                    // Checkpoint options pass the explanation text to the listener
                                    // instead of catalog, so feedback for these questions can
                                    // include the explanation.
                                    storyCard.addView(ui.createPrimaryChoiceButton(checkpointOptions.optString(optionIndex), false,
                                            new AnswerOptionListener(optionIndex, checkpointAnswer, checkpointFeedback,
                                            explanation, (byte) 2)));
                                    ui.addSpacer(storyCard, 4);
                                }
                            }
                            storyCard.addView(checkpointFeedback);
                        }
                    }
                } else {
                    ui.addSpacer(storyCard, 6);
                    storyCard.addView(ui.createStyledText(story.optString("question"), 13.5F, -10799910, true));
                    TextView questionFeedback = ui.createStyledText("", 13.0F, -15885460, true);
                    JSONArray questionOptions = story.optJSONArray("options");
                    // The fallback question also treats option 0 as correct when "answer" is
                    // absent.
                    int questionAnswer = story.optInt("answer", 0);
                    if (questionOptions != null) {
                        for (int optionIndex = 0; optionIndex < questionOptions.length(); optionIndex++) {
                            storyCard.addView(ui.createPrimaryChoiceButton(questionOptions.optString(optionIndex), false,
                                    new AnswerOptionListener(optionIndex, questionAnswer, questionFeedback, catalog,
                                    (byte) 1)));
                            ui.addSpacer(storyCard, 5);
                        }
                    }
                    storyCard.addView(questionFeedback);
                }
                ui.addWithBottomMargin(container, storyCard);
            }
        }

        // Grammar guidebook card
        LinearLayout grammarCard = ui.createCard();
        // The grammar card is always attached, even without tips, and its title falls back to
        // "Grammar Guidebook".
        grammarCard.addView(ui.createStyledText("" + grammarJson.optString("title", "Grammar Guidebook"), 15.5F,
                UiFactory.colorText, true));
        JSONArray tips = grammarJson.optJSONArray("tips");
        if (tips != null) {
            // Each tip adds a spacer, a "[level] title" heading, the rule and the example, and
            // tips that are not objects are skipped.
            for (int tipIndex = 0; tipIndex < tips.length(); tipIndex++) {
                JSONObject tip = tips.optJSONObject(tipIndex);
                if (tip != null) {
                    ui.addSpacer(grammarCard, 8);
                    grammarCard.addView(ui.createStyledText("[" + tip.optString("level") + "] " + tip.optString("title"),
                            14.0F, -10799910, true));
                    grammarCard.addView(ui.createStyledText(tip.optString("rule"), 13.0F, UiFactory.colorText, false));
                    grammarCard.addView(ui.createStyledText(tip.optString("example"), 12.5F, -15885460, false));
                }
            }
        }
        // Attached last, so the grammar guide always sits at the bottom of the rebuilt panel.
        ui.addWithBottomMargin(container, grammarCard);
    }
}
