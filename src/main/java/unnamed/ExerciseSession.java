/*
 * Holds the mutable state of one lesson run and builds the Android views for several exercise
 * kinds: mastery check, two-turn conversation, listening quiz and sentence construction.
 * startSession clears everything for a new lesson, and reset clears only the per-question fields,
 * so the next build call regenerates options or the word bank. Multiple-choice builders first call
 * buildOptions, which fills options once per question from seeded randoms, then render one button
 * per option through addOptionButton. Click listeners receive this session and a Callback, and the
 * session's fields such as checked, selectedOption and placedIndices decide how the views are
 * styled on the next render. recordAnswer updates streaks, counters and the retry queue after each
 * answer.
 */
package unnamed;

import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two lifetimes of state live here: lesson-wide fields cleared only by startSession (streaks,
 * counters, retry sets, seed) and per-question fields cleared by reset (options, word bank, hint
 * and feedback fields).
 */
public final class ExerciseSession {
    public String courseCode = "";
    public int lessonId = -1;
    public boolean answered = false;
    /** One step per six lessons, capped at 4. */
    public int difficulty = 0;
    public final int[] keypadOrder = {0, 2, 6, 4, 1, 5, 7, 8, 0, 9};
    public final ArrayList<Integer> entries = new ArrayList<>();
    /** Seed for the shuffles of this lesson. */
    public long seed = System.nanoTime();
    public boolean started = false;
    /**
     * Position of the current item in the lesson; it is mixed into the option shuffle seed and is
     * what recordAnswer queues for a retry after a miss.
     */
    public int currentIndex = 0;
    /**
     * While true, recordAnswer neither counts correct answers nor queues missed items, though the
     * streak still changes.
     */
    public boolean locked = false;
    /**
     * Mixed into both shuffle seeds, so the same item in a different round gets a different option
     * order and word-bank order.
     */
    public int round = 0;
    public int score = 0;
    /**
     * Retry queue of item positions, appended at the tail by recordAnswer on a miss; seenIndices
     * keeps each position from being queued twice.
     */
    public final ArrayDeque<Integer> recentIndices = new ArrayDeque<>();
    /** Items already queued again after a miss in this lesson. */
    public final HashSet<Integer> seenIndices = new HashSet<>();

    /** Session streak — consecutive correct answers (resets on a mistake). */
    public int streak = 0;
    /** Most consecutive correct answers reached this session. */
    public int bestStreak = 0;

    /**
     * Incremented only for correct answers given while locked is false.
     */
    public int correctCount = 0;
    /**
     * Set by recordAnswer; once true, the builders show highlighted results and hide the Undo,
     * Hint and Check Answer controls.
     */
    public boolean checked = false;
    public boolean lastResult = false;
    public String feedbackText = "";
    /**
     * Position within options of the chosen answer; -1 means none, which buildConversation guards
     * against before reading it.
     */
    public int selectedOption = -1;
    /**
     * Term indices offered as choices, in shuffled display order; a non-empty list makes
     * buildOptions return at once, so it is rebuilt only after reset clears it.
     */
    public final ArrayList<Integer> options = new ArrayList<>();
    /**
     * Position within options of the right term, used to colour the correct button after checking.
     */
    public int correctIndex = 0;
    public int hintIndex = -1;
    public String hintText = "";
    public final ArrayList<Integer> hintsShown = new ArrayList<>();
    public int hintCount = 0;
    /**
     * Tiles offered in sentence construction, shuffled once per question; placedIndices refers to
     * positions in this list, so its order must stay fixed until reset.
     */
    public final ArrayList<String> wordBank = new ArrayList<>();
    /**
     * Positions in wordBank in the order the learner placed them; their joined text is the
     * composed answer.
     */
    public final ArrayList<Integer> placedIndices = new ArrayList<>();
    /**
     * The target split into words or code points before shuffling; its size sets the distractor
     * limit and whether the Hint button still shows.
     */
    public ArrayList<String> wordTokens = new ArrayList<>();
    /**
     * True when the target had no spaces and is built one code point at a time, which also makes
     * the composed text joined with no separator.
     */
    public boolean characterMode = false;
    public final HashSet<Integer> revealed = new HashSet<>();
    public int lastPicked = -1;
    public final ArrayList<String> answerLog = new ArrayList<>();
    /** Terms answered wrong at least once this lesson. */
    public final HashSet<Integer> wrongIndices = new HashSet<>();
    /** Whether the prompt audio was already auto-played for this question. */
    public boolean listenPlayed = false;
    public String lastSpoken = "";
    /** Term of the current question; set by MainActivity when it renders a question. */
    public int step = 0;

    /**
     * Splits text into whitespace-separated words, or into single code
     * points when it has no spaces.
     */
    public static ArrayList<String> splitTokens(String text) {
        // Runs of sentence punctuation, quotes and parentheses become spaces, so "Hello, world!"
        // becomes "Hello  world" and then splits into [Hello, world].
        String t = text.replaceAll("[.!?\u061f\u060c,\u00a1\u00bf\u3002\uff01\uff1f\u0964\u06d4\"\u00ab\u00bb()]+", " ").trim();
        ArrayList<String> out = new ArrayList<>();
        // A remaining space means a word-spaced script; otherwise the text is treated as one
        // unspaced expression and split per code point.
        if (t.contains(" ")) {
            for (String part : t.split("\\s+")) {
                if (!part.isEmpty()) out.add(part);
            }
        } else {
            // Text made only of punctuation strips to nothing, so the raw text is used instead:
            // "?!" yields ["?", "!"] rather than an empty list.
            if (t.isEmpty()) t = text;
            int i = 0;
            while (i < t.length()) {
                // Stepping by code point keeps surrogate pairs together, so a character outside
                // the BMP stays one token instead of two broken halves.
                int cp = t.codePointAt(i);
                int len = Character.charCount(cp);
                out.add(t.substring(i, i + len));
                i += len;
            }
        }
        return out;
    }

    /**
     * Removes combining diacritics after NFD decomposition and spells out
     * the ligature letters.
     */
    public static String stripAccents(String value) {
        // NFD splits a letter from its accent so the mark can be dropped, as in "café" to "cafe";
        // ß, œ and æ do not decompose that way and are replaced afterwards, as in "Straße" to
        // "Strasse".
        return Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace("\u00df", "ss").replace("\u0153", "oe").replace("\u00e6", "ae");
    }

    /**
     * Folds text for lenient comparison: NFKC, lower case, Arabic letter
     * variants mapped to Persian or plain forms, and diacritics,
     * punctuation, dashes, whitespace and ZWNJ removed.
     */
    public static String normalizeText(String value) {
        // Null folds to the empty string, so a missing answer compares equal to an empty one
        // rather than throwing.
        if (value == null) return "";
        // NFKC runs first so compatibility forms collapse before the letter mappings. Because
        // whitespace is removed last, word boundaries vanish: "Ice cream!" and "icecream" both
        // fold to "icecream".
        return Normalizer.normalize(value, Normalizer.Form.NFKC)
                .toLowerCase(Locale.ROOT)
                .replace('\u064a', '\u06cc')  // Arabic yeh → Persian yeh
                .replace('\u0643', '\u06a9')  // Arabic kaf → Persian kaf
                .replace('\u06c0', '\u0647')  // heh with yeh above → heh
                .replace('\u0629', '\u0647')  // Arabic teh marbuta → heh
                .replace('\u0623', '\u0627').replace('\u0625', '\u0627').replace('\u0622', '\u0627').replace('\u0671', '\u0627')
                .replace('\u0624', '\u0648').replace('\u0626', '\u06cc')
                .replace('\u0451', '\u0435')
                .replaceAll("[\\u0640\\u064B-\\u065F\\u0670\\u06D6-\\u06ED]+", "") // tatweel+tashkeel
                .replaceAll("[.!?\u061f\u060c,\u00a1\u00bf\u3002\uff01\uff1f\u0964\u06d4'\u2019\u2018\u02bc\"\\-\u2014\u2013\\s\\u200c]+", "");
    }

    public static String pickByLanguage(CourseCatalog catalog, String english, String farsi, String russian) {
        // Any language other than "fa" or "ru", including null, falls through to the English text.
        if ("fa".equals((String) catalog.language)) return farsi;
        if ("ru".equals((String) catalog.language)) return russian;
        return english;
    }

    /**
     * Fills options with up to four distinct term indices, one of them the answer, and sets
     * correctIndex. A set collects the candidates so duplicates collapse, and the fill stops once
     * it holds four.
     */
    public void buildOptions(
        CourseCatalog catalog,
        String code,
        int lesson,
        JSONObject checkpoint,
        int term
    ) {
        // Later renders of the same question keep the existing choices, so the buttons do not
        // reshuffle on each redraw.
        if (!options.isEmpty()) {
            return;
        }
        if (checkpoint != null) {
            // A checkpoint's "term" overrides the caller's term, so the answer always matches what
            // the checkpoint asks.
            term = checkpoint.optInt("term", term);
        }
        HashSet<Integer> values = new HashSet<>();
        values.add(term);
        // The seed mixes the lesson seed with the item position, round and term, so a question's
        // choices are reproducible within a run but differ between items and rounds.
        Random random = new Random(seed ^ (currentIndex * 131L) ^ (round * 977L) ^ (term * 17L));
        int count = catalog.getTermCount(code);
        String targetText = catalog.getTerm(code, term).optString("text");
        if (term >= 120) {
            // Dialogue replies, nearest in length first (ties favour the
            // lesson block's replies); replies with the answer's text are
            // skipped.
            JSONObject partnerMap = ((JSONObject) catalog.root).optJSONObject("dialogue_partners");
            int partner = partnerMap == null ? -1 : partnerMap.optInt(String.valueOf(term), -1);
            // Picks a block of twelve replies by lesson: lesson 14 gives window 2, start 24, and
            // the preferred range 144 to 155, clipped by count.
            int window = Math.max(0, Math.min(4, lesson / 6));
            int start = window * 12;
            int end = Math.min(count, start + 132);
            ArrayList<Integer> pool = new ArrayList<>();
            for (int i = start + 120; i < end; i++) {
                if (i != term && i != partner) pool.add(i);
            }
            // Every other reply from 120 up is appended after the block's replies, so the sort
            // below still has candidates when the block is short or empty.
            for (int i = 120; i < count; i++) {
                if (i != term && i != partner && !pool.contains(i)) pool.add(i);
            }
            pool.sort(new TextLengthComparator(catalog, code, targetText.length(), (byte) 0));
            for (int index : pool) {
                if (values.size() >= 4) {
                    break;
                }
                // A reply whose text equals the answer's text is not added, so no two buttons read
                // the same.
                if (!catalog.getTerm(code, index).optString("text").equals(targetText)) values.add(index);
            }
        } else if (lesson >= 10 && checkpoint != null && checkpoint.optJSONArray("options") != null) {
            // From lesson 10 on, a checkpoint's listed options are used as given.
            JSONArray authored = checkpoint.optJSONArray("options");
            // In this branch every listed option is added, so the number of choices follows the
            // checkpoint array and is not capped at four.
            for (int option = 0; option < authored.length(); option++) {
                values.add(authored.optInt(option));
            }
        } else {
            JSONArray moduleIndices = catalog.getModule(code, lesson).optJSONArray("indices");
            ArrayList<Integer> primary = new ArrayList<>();
            if (moduleIndices != null) {
                for (int option = 0; option < moduleIndices.length(); option++) {
                    int value = moduleIndices.optInt(option);
                    // Distractors from the lesson module exclude the answer and any dialogue reply
                    // at 120 or above.
                    if (value != term && value < 120) primary.add(value);
                }
            }
            Collections.shuffle(primary, random);
            if (!primary.isEmpty()) {
                // One shuffled module term is always taken first, so at least one distractor comes
                // from the lesson's own module when it has any.
                values.add(primary.get(0));
            }
            // Then terms from the lesson's block of 24, nearest in length first.
            int moduleStart = (lesson / 6) * 24;
            int windowEnd = Math.min(Math.min(120, count),
                    moduleStart + 24);
            ArrayList<Integer> near = new ArrayList<>();
            for (int i = moduleStart; i < windowEnd; i++) {
                if (!values.contains(i) && !primary.contains(i)) near.add(i);
            }
            near.sort(new TextLengthComparator(catalog, code, targetText.length(), (byte) 1));
            for (int index : near) {
                if (values.size() >= 4) {
                    break;
                }
                if (!catalog.getTerm(code, index).optString("text").equals(targetText)) values.add(index);
            }
            // Remaining module terms fill only the places the length-sorted block terms left open;
            // no text-equality check is made here.
            for (int index : primary) {
                if (values.size() >= 4) {
                    break;
                }
                values.add(index);
            }
        }
        // Tops up from term 0 upward when fewer than four distinct candidates were found; with
        // fewer than four terms in the course, fewer than four options result.
        for (int index = 0; index < count && values.size() < 4; index++) values.add(index);
        options.addAll(values);
        // The set's order carries no meaning, so the same seeded random shuffles the final list
        // and decides where the answer appears.
        Collections.shuffle(options, random);
        correctIndex = options.indexOf(term);
        if (correctIndex < 0) {
            options.set(0, term);
            correctIndex = 0;
        }
    }

    /**
     * Clears only per-question state; lesson counters, streaks and retry sets survive until
     * startSession.
     */
    public void reset() {
        checked = false;
        lastResult = false;
        feedbackText = "";
        selectedOption = -1;
        // Emptying options is what lets the next buildOptions call generate a new set.
        options.clear();
        correctIndex = 0;
        hintIndex = -1;
        hintText = "";
        hintsShown.clear();
        hintCount = 0;
        wordBank.clear();
        placedIndices.clear();
        wordTokens = new ArrayList<>();
        characterMode = false;
        revealed.clear();
        lastPicked = -1;
        answerLog.clear();
        // Clearing this lets the next question auto-play its audio once.
        listenPlayed = false;
        lastSpoken = "";
    }

    /**
     * Records an answer: marks the question checked and updates the streak;
     * on a miss remembers the term and queues the current item once.
     */
    public void recordAnswer(View card, boolean correct, int term) {
        checked = true;
        lastResult = correct;
        // A correct answer raises the streak even while locked, though correctCount does not
        // change then.
        if (correct) {
            if (!locked) correctCount++;
            streak++;
            // bestStreak only ever grows within a session; startSession is the only place shown
            // that sets it back to 0.
            if (streak > bestStreak) bestStreak = streak;
            if (card != null) card.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            // The current streak is passed so the sound can follow the run length.
            SoundPlayer.playLevel(streak);
        } else {
            streak = 0;
            // A negative term is not recorded, so callers without a term index can pass -1.
            if (term >= 0) wrongIndices.add(term);
            // Each item position is queued for retry at most once per lesson: seenIndices is
            // checked and marked before the position goes to the tail of recentIndices.
            if (!locked && !seenIndices.contains(currentIndex)) {
                seenIndices.add(currentIndex);
                recentIndices.addLast(currentIndex);
            }
            if (card != null) card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            SoundPlayer.playError();
        }
    }

    /**
     * Renders the lesson-closing multiple-choice check; nothing is added when there is no
     * checkpoint.
     */
    public void buildMasteryCheck(
        MainActivity activity,
        UiFactory ui,
        CourseCatalog catalog,
        String code,
        int lesson,
        JSONObject checkpoint,
        boolean rtl,
        LinearLayout content,
        ActivityCallback audio,
        Callback callback
    ) {
        if (checkpoint == null) {
            return;
        }
        // optInt yields 0 when "term" is absent, so a checkpoint without it asks about term 0.
        int term = checkpoint.optInt("term");
        // Builds or reuses the choices before the buttons are drawn, since the loop below reads
        // options and correctIndex.
        buildOptions(catalog, code, lesson, checkpoint, term);
        content.addView(IconView.createItemRow(activity, ui, 3, pickByLanguage(
            catalog,
            "MASTERY CHECK",
            "\u0633\u0646\u062c\u0634 \u067e\u0627\u06cc\u0627\u0646\u06cc \u062f\u0631\u0633",
            "\u0418\u0422\u041e\u0413\u041e\u0412\u0410\u042f \u041f\u0420\u041e\u0412\u0415\u0420\u041a\u0410"
        ), pickByLanguage(
            catalog,
            "Translate accurately to complete this lesson.",
            "\u0628\u0631\u0627\u06cc \u062a\u062b\u0628\u06cc\u062a \u0646\u0647\u0627\u06cc\u06cc \u062f\u0631\u0633\u060c \u0645\u0639\u0627\u062f\u0644 \u062f\u0642\u06cc\u0642 \u0639\u0628\u0627\u0631\u062a \u0632\u06cc\u0631 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f.",
            "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0442\u043e\u0447\u043d\u044b\u0439 \u043f\u0435\u0440\u0435\u0432\u043e\u0434 \u0434\u043b\u044f \u0437\u0430\u0432\u0435\u0440\u0448\u0435\u043d\u0438\u044f \u0443\u0440\u043e\u043a\u0430."
        ), 0xFFFEF4E2, 0xFFD97706));
        ui.addSpacer(content, 10);
        LinearLayout card = ui.createCard();
        // The prompt card shows getTermText for the term, while the buttons below show each
        // option's "text" field.
        card.addView(ui.createBodyText(
            22,
            UiFactory.colorText,
            catalog.getTermText(term)
        ));
        ui.addWithBottomMargin(content, card);
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = catalog.getTerm(code, options.get(i));
            addOptionButton(
                ui,
                content,
                option.optString("text"),
                rtl,
                i,
                correctIndex,
                term,
                audio,
                callback
            );
        }
    }

    /**
     * Renders a two-turn dialogue: the partner's line with its audio, a cue for the learner's
     * reply, and reply choices built by buildOptions.
     */
    public void buildConversation(
        MainActivity activity,
        UiFactory ui,
        CourseCatalog catalog,
        String code,
        int lesson,
        JSONObject checkpoint,
        int term,
        boolean rtl,
        LinearLayout content,
        ActivityCallback audio,
        Callback callback
    ) {
        // Uses the same checkpoint override as buildOptions, so replyTerm matches the answer
        // inside options.
        int replyTerm = checkpoint == null ? term : checkpoint.optInt("term", term);
        buildOptions(catalog, code, lesson, checkpoint, term);
        JSONObject partnerMap = ((JSONObject) catalog.root).optJSONObject("dialogue_partners");
        int partnerTerm = partnerMap == null ? -1 : partnerMap.optInt(String.valueOf(replyTerm), -1);
        // With no partner mapping, or a mapping outside the term range, the next term is used,
        // wrapping: replyTerm 129 with 130 terms gives partner 0.
        if (partnerTerm < 0 || partnerTerm >= catalog.getTermCount(code)) {
            partnerTerm = (replyTerm + 1) % catalog.getTermCount(code);
        }
        // listenPlayed keeps redraws of the same question from replaying the line; reset clears it
        // for the next question.
        if (!listenPlayed) {
            // Auto-play the partner's line once.
            listenPlayed = true;
            audio.onSeek(partnerTerm, 0.95f);
        }
        TextView badge = ui.createBadge(pickByLanguage(
            catalog,
            "2-TURN CONVERSATION",
            "\u06af\u0641\u062a\u06af\u0648\u06cc \u062f\u0648\u0637\u0631\u0641\u0647 \u062f\u0631 \u0645\u0648\u0642\u0639\u06cc\u062a \u0648\u0627\u0642\u0639\u06cc",
            "\u0416\u0418\u0412\u041e\u0419 \u0414\u0418\u0410\u041b\u041e\u0413"
        ), 0xFFEFEBFD, 0xFF5B34DA);
        ViewUtils.addSized(-2, -2, content, badge);
        ui.addSpacer(content, 6);
        content.addView(ui.createBodyText(19, UiFactory.colorText, pickByLanguage(
            catalog,
            "Listen to your partner and reply naturally",
            "\u0628\u0647 \u062c\u0645\u0644\u0647\u0654 \u0645\u062e\u0627\u0637\u0628 \u06af\u0648\u0634 \u062f\u0647\u06cc\u062f \u0648 \u067e\u0627\u0633\u062e \u0645\u062a\u0646\u0627\u0638\u0631 \u0631\u0627 \u0628\u06af\u0648\u06cc\u06cc\u062f",
            "\u041f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u0439\u0442\u0435 \u0441\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a\u0430 \u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u043e\u0442\u0432\u0435\u0442"
        )));
        ui.addSpacer(content, 10);
        LinearLayout turn = ui.createGradientCard(0xFFF9F8FD, 0xFFFFFFFF, 0xFFD5D1E6);
        LinearLayout top = ui.createHorizontalLayout();
        top.addView(
            new IconView(activity, 0),
            new LinearLayout.LayoutParams(ui.dp(46), ui.dp(46))
        );
        LinearLayout partnerText = ui.createCard();
        partnerText.setPaddingRelative(ui.dp(13), ui.dp(10), ui.dp(13), ui.dp(10));
        LinearLayout header = ui.createHorizontalLayout();
        ViewUtils.addWeighted(0, -2, 1f, header, ui.createText(
            pickByLanguage(catalog, "PARTNER", "\u0645\u062e\u0627\u0637\u0628 \u06af\u0641\u062a\u06af\u0648", "\u0421\u041e\u0411\u0415\u0421\u0415\u0414\u041d\u0418\u041a"),
            10.5f,
            0xFF5B34DA,
            ui.typefaceHeading
        ));
        TextView playLabel = ui.createBadge(
            pickByLanguage(catalog, "Listen", "\u067e\u062e\u0634", "\u0417\u0432\u0443\u043a"),
            0xFFEFEBFD,
            0xFF5B34DA
        );
        playLabel.setClickable(true);
        // The Listen badge lets the learner hear the partner's line again after the first
        // auto-play.
        playLabel.setOnClickListener(new ItemClickListener(audio, partnerTerm));
        header.addView(playLabel);
        partnerText.addView(header);
        ui.addSpacer(partnerText, 4);
        JSONObject partner = catalog.getTerm(code, partnerTerm);
        TextView partnerForeign = ui.createText(
            partner.optString("text"),
            15.5f,
            UiFactory.colorText,
            ui.typefaceHeading
        );
        partnerForeign.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        partnerText.addView(partnerForeign);
        // The romanization row is added only when the partner term has a non-empty "roman" field.
        if (!partner.optString("roman").isEmpty()) {
            TextView partnerRoman = ui.createText(
                partner.optString("roman"),
                11.5f,
                0xFF5B34DA,
                ui.typefaceMedium
            );
            // The romanization is always laid out left to right, whatever the course direction.
            partnerRoman.setTextDirection(View.TEXT_DIRECTION_LTR);
            partnerText.addView(partnerRoman);
        }
        partnerText.addView(ui.createStyledText(catalog.getTermText(partnerTerm), 12.5f, UiFactory.colorHint, false));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        );
        textParams.setMarginStart(ui.dp(8));
        top.addView(partnerText, textParams);
        turn.addView(top);
        ui.addSpacer(turn, 10);
        LinearLayout responseCue = ui.createGradientCard(0xFFEFEBFD, 0xFFF7F5FF, 0xFF5B34DA);
        responseCue.setPaddingRelative(ui.dp(14), ui.dp(10), ui.dp(14), ui.dp(10));
        responseCue.addView(ui.createText(
            pickByLanguage(
                catalog,
                "YOUR REPLY CUE: ",
                "\u0645\u0641\u0647\u0648\u0645 \u067e\u0627\u0633\u062e \u0634\u0645\u0627: ",
                "\u0412\u0410\u0428 \u041e\u0422\u0412\u0415\u0422: "
            ) + catalog.getTermText(replyTerm),
            12.5f,
            UiFactory.colorTextSecondary,
            ui.typefaceBold
        ));
        // After checking, the chosen reply's text is shown under the cue; the bounds test skips
        // this when no option was selected.
        if (checked && selectedOption >= 0 && selectedOption < options.size()) {
            ui.addSpacer(responseCue, 3);
            TextView expressed = ui.createText(
                catalog.getTerm(code, options.get(selectedOption)).optString("text"),
                15,
                0xFF4321B0,
                ui.typefaceHeading
            );
            expressed.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            responseCue.addView(expressed);
        }
        turn.addView(responseCue);
        ui.addWithBottomMargin(content, turn);
        // Each button is given replyTerm as the term to report, so the click handler judges
        // against the reply and not the partner line.
        for (int i = 0; i < options.size(); i++) {
            JSONObject option = catalog.getTerm(code, options.get(i));
            addOptionButton(
                ui,
                content,
                option.optString("text"),
                rtl,
                i,
                correctIndex,
                replyTerm,
                audio,
                callback
            );
        }
    }

    /**
     * Renders a listening question: the target is played once, only its romanization is shown, and
     * the choices are labelled with translations.
     */
    public void buildListeningQuiz(
        UiFactory ui,
        CourseCatalog catalog,
        String code,
        int lesson,
        JSONObject checkpoint,
        int term,
        LinearLayout content,
        ActivityCallback audio,
        Callback callback
    ) {
        // The checkpoint's term, if any, is the one played and judged, matching the override
        // inside buildOptions.
        int target = checkpoint == null ? term : checkpoint.optInt("term", term);
        buildOptions(catalog, code, lesson, checkpoint, term);
        if (!listenPlayed) {
            // Play the prompt once before answering.
            listenPlayed = true;
            audio.onSeek(target, 0.95f);
        }
        ViewUtils.addSized(-2, -2, content, ui.createBadge(
            pickByLanguage(catalog, "LISTENING COMPREHENSION", "\u062f\u0631\u06a9 \u0634\u0646\u06cc\u062f\u0627\u0631\u06cc", "\u0410\u0423\u0414\u0418\u0420\u041e\u0412\u0410\u041d\u0418\u0415"),
            0xFFEFEBFD, 0xFF5B34DA
        ));
        ui.addSpacer(content, 6);
        content.addView(ui.createBodyText(19, UiFactory.colorText, pickByLanguage(
            catalog,
            "Listen and choose the accurate translation",
            "\u0628\u0647 \u062a\u0644\u0641\u0638 \u06af\u0648\u0634 \u062f\u0647\u06cc\u062f \u0648 \u062a\u0631\u062c\u0645\u0647\u0654 \u062f\u0631\u0633\u062a \u0631\u0627 \u0628\u0631\u06af\u0632\u06cc\u0646\u06cc\u062f",
            "\u041f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u0439\u0442\u0435 \u0438 \u0432\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0432\u0435\u0440\u043d\u044b\u0439 \u043f\u0435\u0440\u0435\u0432\u043e\u0434"
        )));
        ui.addSpacer(content, 12);
        LinearLayout player = ui.createVerticalLayout();
        player.setPaddingRelative(ui.dp(18), ui.dp(16), ui.dp(18), ui.dp(16));
        player.setBackground(ui.createRoundedShape(
            0xFF131126,
            0xFF211C42,
            0xFF2E2166,
            22
        ));
        ui.applyShadow(player, 6, 0x36131126);
        // The target's own "text" is never shown here; only its romanization appears, and only
        // when non-empty.
        String roman = catalog.getTerm(code, target).optString("roman");
        if (!roman.isEmpty()) {
            TextView romanLine = ui.createStyledText(roman, 12.5f, 0xFFE9E4FF, true);
            romanLine.setTextDirection(View.TEXT_DIRECTION_LTR);
            player.addView(romanLine);
            ui.addSpacer(player, 10);
        }
        LinearLayout controls = ui.createHorizontalLayout();
        LinearLayout replay = ui.createRowButton(
            "volume",
            catalog.getUiString("listen"),
            0xFFFFFFFF,
            0xFFF8FAFC,
            0xFFCBD5E1,
            0xFF131126,
            0xFF131126,
            new PlaybackListener(audio, target, (byte) 4)
        );
        TextView slow = ui.createPrimaryButton(
            "0.7\u00d7",
            0x24FFFFFF,
            0x1AFFFFFF,
            0x33FFFFFF,
            0xFFFFFFFF,
            new PlaybackListener(audio, target, (byte) 5)
        );
        LinearLayout.LayoutParams replayParams = new LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1.45f
        );
        replayParams.setMarginEnd(ui.dp(8));
        controls.addView(replay, replayParams);
        ViewUtils.addWeighted(0, -2, 0.85f, controls, slow);
        player.addView(controls);
        ui.addWithBottomMargin(content, player);
        // The direction here comes from the catalog's current course rather than from a parameter.
        boolean rtl = "rtl".equals(catalog.findCourse((String) catalog.translation).optString("direction"));
        for (int i = 0; i < options.size(); i++) {
            addOptionButton(
                ui,
                content,
                catalog.getTermText(options.get(i)),
                rtl,
                i,
                correctIndex,
                target,
                audio,
                callback
            );
        }
    }

    /**
     * Draws one full-width answer button whose colours show the result once checked, and wires an
     * ClipUpdateRunnable carrying the option position, the right position and the term.
     */
    public void addOptionButton(
        UiFactory ui,
        LinearLayout content,
        String label,
        boolean rtl,
        int optionIndex,
        int rightIndex,
        int term,
        ActivityCallback audio,
        Callback callback
    ) {
        int fill = 0xFFFFFFFF;
        int stroke = 0xFFFAF9FD;
        int shadow = 0xFFD5D1E6;
        int text = UiFactory.colorText;
        // Before checking, every button keeps the neutral palette set above.
        if (checked) {
            // The right answer is highlighted before the selected test, so a correct choice shows
            // only the right-answer palette.
            if (optionIndex == rightIndex) {
                fill = 0xFFE9FBF3;
                stroke = 0xFFD1FAE5;
                shadow = 0xFF0D9B6C;
                text = 0xFF065F46;
            } else if (optionIndex == selectedOption) {
                fill = 0xFFFEECEF;
                stroke = 0xFFFECDD3;
                shadow = 0xFFDC2646;
                text = 0xFF9F1239;
            } else {
                stroke = 0xFFFAF9FD;
                shadow = 0xFFD5D1E6;
            }
        }
        TextView button = ui.createPrimaryButton(
            label,
            fill,
            stroke,
            shadow,
            text,
            new ClipUpdateRunnable(this, optionIndex, audio, term, content, rightIndex, callback)
        );
        button.setTextSize(16);
        button.setMinHeight(ui.dp(56));
        // Start gravity together with the text direction aligns the label to the reading side for
        // both right-to-left and left-to-right courses.
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        button.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        button.setPaddingRelative(ui.dp(18), ui.dp(12), ui.dp(18), ui.dp(15));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            -1,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.bottomMargin = ui.dp(9);
        content.addView(button, params);
    }

    /**
     * Renders a tile puzzle where the learner rebuilds the target from a shuffled bank. The bank
     * is built once per question and kept across redraws, so taps, Undo and Hint only change
     * placedIndices.
     */
    public void buildSentenceConstruction(
        MainActivity activity,
        UiFactory ui,
        CourseCatalog catalog,
        String code,
        int term,
        int[] moduleIndices,
        boolean rtl,
        LinearLayout content,
        ActivityCallback audio,
        Callback callback
    ) {
        // The target is the term's foreign text, while the source card below shows getTermText for
        // the learner to translate.
        String target = catalog.getTerm(code, term).optString("text").trim();
        // An empty bank means a new question after reset; later redraws reuse the shuffled bank,
        // so placed positions stay valid.
        if (wordBank.isEmpty()) {
            // Quotes and parentheses are not stripped here, unlike splitTokens, so they stay
            // attached to their words.
            String stripped = target.replaceAll("[.!?\u061f\u060c,\u00a1\u00bf\u3002\uff01\uff1f\u0964\u06d4]+", " ").trim();
            if (stripped.contains(" ")) {
                characterMode = false;
                // Word-spaced language — words become placeable chips.
                for (String part : stripped.split("\\s+")) {
                    if (!part.isEmpty()) wordTokens.add(part);
                }
                wordBank.addAll(wordTokens);
                // Words from other module terms are added as distractors, skipping any word
                // already in the bank, until the bank holds three more tiles than the answer: a
                // three-word target gives at most six tiles.
                for (int moduleIndex : moduleIndices) {
                    if (moduleIndex == term) continue;
                    String raw = catalog.getTerm(code, moduleIndex).optString("text");
                    String clean = raw.replaceAll("[.!?\u061f\u060c,\u00a1\u00bf\u3002\uff01\uff1f\u0964\u06d4]+", " ").trim();
                    for (String part : clean.split("\\s+")) {
                        if (!part.isEmpty()
                                && !wordBank.contains(part)
                                && wordBank.size() < wordTokens.size() + 3) {
                            wordBank.add(part);
                        }
                    }
                }
            } else {
                // No spaces — build the expression character by character.
                characterMode = true;
                // A target made only of punctuation strips to nothing, so the raw target is
                // spelled out instead.
                String clean = stripped.isEmpty() ? target : stripped;
                int i = 0;
                while (i < clean.length()) {
                    int cp = clean.codePointAt(i);
                    int len = Character.charCount(cp);
                    wordTokens.add(clean.substring(i, i + len));
                    i += len;
                }
                // Character mode adds no distractors; the bank is exactly the target's code
                // points.
                wordBank.addAll(wordTokens);
            }
            // The seed mixes the lesson seed with term and round, so the bank order is stable
            // within a question but changes between rounds.
            Collections.shuffle(wordBank, new Random(seed ^ (term * 31L) ^ (round * 53L)));
        }
        ViewUtils.addSized(-2, -2, content, ui.createBadge(pickByLanguage(
            catalog,
            "SENTENCE CONSTRUCTION",
            "\u0633\u0627\u062e\u062a\u0627\u0631 \u062c\u0645\u0644\u0647",
            "\u041f\u041e\u0421\u0422\u0420\u041e\u0415\u041d\u0418\u0415 \u0424\u0420\u0410\u0417\u042b"
        ), 0xFFEFEBFD, 0xFF5B34DA));
        ui.addSpacer(content, 6);
        content.addView(ui.createBodyText(19, UiFactory.colorText, characterMode
            ? pickByLanguage(
                catalog,
                "Spell the expression character by character",
                "\u0648\u0627\u0698\u0647 \u0631\u0627 \u062d\u0631\u0641\u200c\u0628\u0647\u200c\u062d\u0631\u0641 \u0628\u0686\u06cc\u0646\u06cc\u062f",
                "\u0421\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u0441\u043b\u043e\u0432\u043e \u043f\u043e \u0431\u0443\u043a\u0432\u0430\u043c"
            )
            : pickByLanguage(
                catalog,
                "Assemble the sentence from the word bank",
                "\u062c\u0645\u0644\u0647 \u0631\u0627 \u0628\u0627 \u06a9\u0627\u0634\u06cc\u200c\u0647\u0627\u06cc \u0648\u0627\u0698\u06af\u0627\u0646 \u0628\u0633\u0627\u0632\u06cc\u062f",
                "\u0421\u043e\u0431\u0435\u0440\u0438\u0442\u0435 \u043f\u0440\u0435\u0434\u043b\u043e\u0436\u0435\u043d\u0438\u0435 \u0438\u0437 \u0441\u043b\u043e\u0432"
            )));
        ui.addSpacer(content, 10);
        LinearLayout source = ui.createCard();
        LinearLayout sourceRow = ui.createHorizontalLayout();
        ViewUtils.addWeighted(0, -2, 1f, sourceRow, ui.createBodyText(
            19.5f,
            UiFactory.colorText,
            catalog.getTermText(term)
        ));
        LinearLayout sourcePlay = ui.createRowButton(
            "volume",
            pickByLanguage(catalog, "Audio", "\u067e\u062e\u0634", "\u0417\u0432\u0443\u043a"),
            UiFactory.colorSurface,
            UiFactory.colorSurface,
            0xFFD5D1E6,
            0xFF4321B0,
            0xFF5B34DA,
            new PlaybackListener(audio, term, (byte) 6)
        );
        sourceRow.addView(sourcePlay, new LinearLayout.LayoutParams(-2, -2));
        source.addView(sourceRow);
        ui.addWithBottomMargin(content, source);
        LinearLayout output = ui.createGradientCard(
            0xFFFFFFFF,
            0xFFF8F7FC,
            0xFF5B34DA
        );
        output.setMinimumHeight(ui.dp(72));
        // The same separator joins the composed text and is passed to the check action below, so
        // unspaced scripts are joined with no spaces.
        String joinSeparator = characterMode ? "" : " ";
        if (placedIndices.isEmpty()) {
            output.addView(ui.createStyledText(
                pickByLanguage(
                    catalog,
                    "Tap words below to place them in order\u2026",
                    "\u0631\u0648\u06cc \u0648\u0627\u0698\u0647\u200c\u0647\u0627\u06cc \u067e\u0627\u06cc\u06cc\u0646 \u0628\u0632\u0646\u06cc\u062f \u062a\u0627 \u062c\u0645\u0644\u0647 \u0634\u06a9\u0644 \u0628\u06af\u06cc\u0631\u062f\u2026",
                    "\u041d\u0430\u0436\u0438\u043c\u0430\u0439\u0442\u0435 \u043d\u0430 \u044d\u043b\u0435\u043c\u0435\u043d\u0442\u044b \u043d\u0438\u0436\u0435\u2026"
                ),
                13.5f,
                UiFactory.colorHint,
                false
            ));
        } else {
            ArrayList<String> chosen = new ArrayList<>();
            // Placed positions index into the shuffled bank, so the composed text follows tap
            // order, not bank order.
            for (int placed : placedIndices) {
                chosen.add(wordBank.get(placed));
            }
            TextView composed = ui.createBodyText(
                20.5f,
                0xFF4321B0,
                String.join(joinSeparator, chosen)
            );
            composed.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            output.addView(composed);
        }
        if (!checked) {
            ui.addSpacer(output, 8);
            LinearLayout helperRow = ui.createHorizontalLayout();
            // Undo appears only when at least one tile is placed, so there is always something to
            // remove.
            if (!placedIndices.isEmpty()) {
                TextView backspace = ui.createPrimaryChoiceButton(
                    pickByLanguage(catalog, "Undo", "\u062d\u0630\u0641 \u0622\u062e\u0631\u06cc", "\u041d\u0430\u0437\u0430\u0434"),
                    false,
                    new SessionActionListener(this, callback, (byte) 1)
                );
                backspace.setMinHeight(ui.dp(38));
                backspace.setTextSize(12);
                ViewUtils.addSized(-2, -2, helperRow, backspace);
            }
            // Hint stays available until as many tiles are placed as the target has tokens.
            if (placedIndices.size() < wordTokens.size()) {
                TextView hint = ui.createPrimaryChoiceButton(
                    pickByLanguage(catalog, "Hint", "\u0631\u0627\u0647\u0646\u0645\u0627\u06cc\u06cc", "\u041f\u043e\u0434\u0441\u043a\u0430\u0437\u043a\u0430"),
                    false,
                    new SessionActionListener(this, callback, (byte) 2)
                );
                hint.setMinHeight(ui.dp(38));
                hint.setTextSize(12);
                LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(-2, -2);
                // The start margin is added only when Undo sits before Hint, so a lone Hint button
                // lines up with the edge.
                if (!placedIndices.isEmpty()) {
                    hintParams.setMarginStart(ui.dp(8));
                }
                helperRow.addView(hint, hintParams);
            }
            output.addView(helperRow);
        }
        ui.addWithBottomMargin(content, output);
        FlowLayout tiles = new FlowLayout(
            activity,
            ui.dp(8),
            ui.dp(9)
        );
        for (int i = 0; i < wordBank.size(); i++) {
            // A placed tile stays in the flow, dimmed, so the other tiles keep their positions;
            // its listener is told it is used.
            boolean used = placedIndices.contains(i);
            TextView tile = ui.createPrimaryButton(
                wordBank.get(i),
                used ? UiFactory.colorSurface : 0xFFFFFFFF,
                used ? UiFactory.colorSurface : 0xFFF8F7FC,
                0xFFD5D1E6,
                used ? UiFactory.colorHint : UiFactory.colorText,
                new TileClickListener(this, used, i, callback)
            );
            tile.setTextSize(characterMode ? 17 : 15);
            tile.setMinHeight(ui.dp(48));
            tile.setPaddingRelative(ui.dp(15), ui.dp(8), ui.dp(15), ui.dp(11));
            tile.setAlpha(used ? 0.4f : 1f);
            tiles.addView(tile);
        }
        content.addView(tiles, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(content, 14);
        // The Check Answer button is drawn only before checking, so an answer cannot be submitted
        // twice.
        if (!checked) {
            content.addView(ui.createPrimaryButton(
                pickByLanguage(catalog, "Check Answer", "\u0628\u0631\u0631\u0633\u06cc \u067e\u0627\u0633\u062e", "\u041f\u0440\u043e\u0432\u0435\u0440\u0438\u0442\u044c"),
                0xFF5B34DA,
                0xFF4321B0,
                0xFF2E1580,
                0xFFFFFFFF,
                new TaskRunnable2(this, joinSeparator, audio, term, content, callback)
            ));
        }
    }

    /**
     * Prepares a new lesson: every lesson-wide counter, set and queue is cleared, then reset
     * clears the per-question state.
     */
    public void startSession(String code, int lesson) {
        courseCode = code;
        lessonId = lesson;
        answered = false;
        // One difficulty step per six lessons, capped at 4.
        difficulty = Math.min(4, lesson / 6);
        entries.clear();
        // Mixing the lesson number into the clock value gives each lesson start a fresh seed for
        // every shuffle.
        seed = System.nanoTime() ^ (lesson * 65537L);
        started = false;
        currentIndex = 0;
        locked = false;
        round = 0;
        score = 0;
        recentIndices.clear();
        seenIndices.clear();
        streak = 0;
        bestStreak = 0;
        correctCount = 0;
        wrongIndices.clear();
        // Called last so the options and word bank of a previous lesson cannot carry into the
        // first question.
        reset();
    }
}
