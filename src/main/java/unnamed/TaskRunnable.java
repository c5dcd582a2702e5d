/*
 * Runs one of eight actions, chosen by the kind byte, with its inputs held in six untyped slots
 * whose meaning depends on that kind. The constructors only fill the slots; two of them fix kind
 * to 7 or 4 themselves. run() casts each slot back to the type its case expects, so a slot holding
 * the wrong type throws ClassCastException at run time. Cases 0 and 4 change views directly and so
 * must run on the UI thread. Cases 1, 2 and 7 hand work to an executor. Case 5 posts its result
 * back with runOnUiThread, and case 6 reports through a ResultDispatcher.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {
    // Selects which action run() performs
    public final byte kind;
    /**
     * The slots first to sixth carry arguments specific to each case; which argument lands in
     * which slot depends on the constructor used.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    /**
     * Fills the slots in argument order, so the caller must line the arguments up with the slots
     * the chosen case reads.
     */
    public TaskRunnable(Object first, Object second, Object third, Object fourth, Object fifth, Object sixth, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    /**
     * Reorders its arguments so that the TextView lands in first, the CourseCatalog in fourth and
     * the Serializable in fifth. Cases 1, 2 and 5 read those slots in that layout; in case 2 the
     * Serializable is the HashMap.
     */
    public TaskRunnable(Object second, Object third, Serializable fifth, Object sixth, TextView view, CourseCatalog catalog, byte kind) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.fifth = fifth;
        this.sixth = sixth;
        this.first = view;
        this.fourth = catalog;
    }

    /**
     * Kind 7 has no case label of its own and is handled by the default branch; the EditText is
     * stored in sixth.
     */
    public TaskRunnable(PartnerScreen partnerScreen, EditText editText, VlingvoApiClient appContext, String lang, MainActivity mainActivity, Callback refresher) {
        this.kind = (byte) 7;
        this.first = partnerScreen;
        this.sixth = editText;
        this.second = appContext;
        this.third = lang;
        this.fourth = mainActivity;
        this.fifth = refresher;
    }

    /**
     * The int and boolean arrays are one-element holders shared with the caller, so run() sees the
     * card index and flip state as they are when it executes, not when this object was built.
     */
    public TaskRunnable(JSONArray cards, int[] cardIndex, boolean[] flipped, TextView frontView, CourseCatalog catalog, TextView backView) {
        this.kind = (byte) 4;
        this.second = cards;
        this.third = cardIndex;
        this.fifth = flipped;
        this.first = frontView;
        this.fourth = catalog;
        this.sixth = backView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TextView textView = (TextView) this.first;
                LinearLayout linearLayout = (LinearLayout) this.second;
                JSONObject response = (JSONObject) this.third;
                CourseCatalog courseCatalog = (CourseCatalog) this.fourth;
                UiFactory uiFactory = (UiFactory) this.fifth;
                EditText answerField = (EditText) this.sixth;
                // A detached result view means its screen is gone, so nothing is updated.
                if (textView.isAttachedToWindow()) {
                    // The old buttons are cleared before either outcome, so an error never leaves
                    // a stale apply button behind.
                    linearLayout.removeAllViews();
                    if (!response.optBoolean("ok", false)) {
                        // On failure it shows the server's error text, or "Error" when none is
                        // given, and stops.
                        textView.setTextColor(-4645860);
                        textView.setText(response.optString("error", "Error"));
                        return;
                    }
                    // Persian selects the Persian tips and labels; every other language uses
                    // English.
                    boolean persian = "fa".equals((String) courseCatalog.language);
                    JSONArray tips = response.optJSONArray(persian ? "tips_fa" : "tips_en");
                    JSONArray issues = response.optJSONArray("grammar_issues");
                    String corrected = response.optString("corrected_text", "");
                    StringBuilder sb = new StringBuilder();
                    // The missing-value defaults differ: grammar_accuracy_pct falls back to 100,
                    // and the other ints fall back to 0. For example, estimated_cefr B1,
                    // rubric_score 72, no accuracy and word_count 40 give "CEFR B1 · 72/100 ·
                    // Grammar 100% · 40w".
                    sb.append("CEFR ").append(response.optString("estimated_cefr")).append(" \u00b7 ").append(response.optInt("rubric_score")).append("/100 \u00b7 ").append(persian ? "\u062f\u0642\u062a \u062f\u0633\u062a\u0648\u0631\u06cc " : "Grammar ").append(response.optInt("grammar_accuracy_pct", 100)).append("% \u00b7 ").append(response.optInt("word_count")).append("w");
                    // The corrected text and the per-issue lines appear only when at least one
                    // grammar issue exists.
                    if (issues != null && issues.length() > 0) {
                        if (!corrected.isEmpty()) {
                            sb.append("\n\n").append(persian ? "\u2713 \u0645\u062a\u0646 \u0627\u0635\u0644\u0627\u062d\u200c\u0634\u062f\u0647: " : "\u2713 Suggested: ").append(corrected);
                        }
                        for (int i = 0; i < issues.length(); i++) {
                            JSONObject issue = issues.optJSONObject(i);
                            if (issue != null) {
                                // Each issue reads «original» → «replacement» — rule. In Persian,
                                // rule_fa falls back to rule_en when it is absent.
                                sb.append("\n\u2022 \u00ab").append(issue.optString("original")).append("\u00bb \u2192 \u00ab").append(issue.optString("replacement")).append("\u00bb \u2014 ").append(persian ? issue.optString("rule_fa", issue.optString("rule_en")) : issue.optString("rule_en"));
                            }
                        }
                    }
                    // Tips are appended whether or not there were issues.
                    if (tips != null) {
                        for (int i = 0; i < tips.length(); i++) {
                            sb.append("\n\u2022 " + tips.optString(i));
                        }
                    }
                    textView.setTextColor(-15885460);
                    textView.setText(sb.toString());
                    // The apply button appears only when there are issues and a non-empty
                    // corrected text. Its BackgroundTask, of kind 6, receives the input editor and
                    // that text.
                    if (issues != null && issues.length() > 0 && !corrected.isEmpty()) {
                        uiFactory.addSpacer(linearLayout, 6);
                        linearLayout.addView(uiFactory.createPrimaryChoiceButton(LingvoStudio.localize(courseCatalog, "Apply Suggested Correction", "\u0627\u0639\u0645\u0627\u0644 \u0645\u062a\u0646 \u0627\u0635\u0644\u0627\u062d\u200c\u0634\u062f\u0647 \u062f\u0631 \u06a9\u0627\u062f\u0631", "\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f"), false, new BackgroundTask(answerField, corrected, (byte) 6)));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                VlingvoApiClient appContext = (VlingvoApiClient) this.second;
                MainActivity mainActivity2 = (MainActivity) this.third;
                String teacherSub = (String) this.fifth;
                String bookingLang = (String) this.sixth;
                TextView statusView = (TextView) this.first;
                CourseCatalog courseCatalog2 = (CourseCatalog) this.fourth;
                // Without an VlingvoApiClient, or when the user is not signed in, it opens the login URL
                // through a VIEW intent and does not submit anything.
                if (appContext == null || !appContext.isSignedIn()) {
                    mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://learning.example/auth/login")));
                } else {
                    // The signed-in path runs a kind-10 UiTask on the shared executor with both
                    // strings; the dispatcher reports back to the given view.
                    ResultDispatcher dispatcher = new ResultDispatcher(mainActivity2, statusView, courseCatalog2, (byte) 0);
                    ((ExecutorService) appContext.executor).execute(new UiTask(appContext, teacherSub, bookingLang, dispatcher, (byte) 10));
                }
                return;
            case 2:
                LingvoStudio lingvoStudio = (LingvoStudio) this.second;
                JSONObject placement = (JSONObject) this.third;
                HashMap hashMap = (HashMap) this.fifth;
                MainActivity mainActivity3 = (MainActivity) this.sixth;
                // Case 2 only hands off a MultiTask to the executor and does no work itself.
                lingvoStudio.executor.execute(new MultiTask(placement, hashMap, mainActivity3, (TextView) this.first, (CourseCatalog) this.fourth));
                return;
            case 3:
                LingvoStudio studio = (LingvoStudio) this.first;
                JSONArray cards = (JSONArray) this.second;
                // The index wraps with modulo: an index of 7 over 5 cards picks card 2. The array
                // must be non-empty, because a length of 0 makes the modulo throw
                // ArithmeticException.
                JSONObject card = cards.optJSONObject(((int[]) this.third)[0] % cards.length());
                if (card != null) {
                    MainActivity mainActivity4 = (MainActivity) this.fourth;
                    // A card with term_index 0 or above goes to reportProgress with that index and
                    // the fifth string. Otherwise its front text is passed to speak together with
                    // the sixth string.
                    int termIndex = card.optInt("term_index", -1);
                    if (termIndex >= 0) {
                        mainActivity4.reportProgress(0.95f, termIndex, (String) this.fifth);
                        return;
                    } else {
                        studio.speak(mainActivity4, card.optString("front"), (String) this.sixth, 0.95f);
                        return;
                    }
                }
                return;
            case 4:
                JSONArray deck = (JSONArray) this.second;
                int[] cardIndex = (int[]) this.third;
                // It uses the same modulo wrap as case 3, including the non-empty requirement.
                JSONObject shownCard = deck.optJSONObject(cardIndex[0] % deck.length());
                if (shownCard != null) {
                    // When the flip flag is set, the back shows in first (back_fa for Persian,
                    // falling back to back_en) and the example shows in sixth. Otherwise first
                    // shows the front.
                    if (((boolean[]) this.fifth)[0]) {
                        ((TextView) this.first).setText("fa".equals((String) ((CourseCatalog) this.fourth).language) ? shownCard.optString("back_fa", shownCard.optString("back_en")) : shownCard.optString("back_en"));
                        ((TextView) this.sixth).setText(shownCard.optString("example", ""));
                        return;
                    } else {
                        ((TextView) this.first).setText(shownCard.optString("front"));
                        ((TextView) this.sixth).setText("[" + ((cardIndex[0] % deck.length()) + 1) + "/" + deck.length() + "]  " + shownCard.optString("phonetic", ""));
                        return;
                    }
                }
                return;
            case 5:
                String lang = (String) this.second;
                String promptId = (String) this.third;
                String spokenText = (String) this.fifth;
                MainActivity mainActivity5 = (MainActivity) this.sixth;
                TextView textView3 = (TextView) this.first;
                CourseCatalog courseCatalog3 = (CourseCatalog) this.fourth;
                // The body carries lang, prompt_id and spoken_text. The response reaches
                // ShowScoreTask on the UI thread only when postJson returns without throwing;
                // a failure shows the grading network error instead.
                try {
                    JSONObject body = new JSONObject();
                    body.put("lang", lang);
                    body.put("prompt_id", promptId);
                    body.put("spoken_text", spokenText);
                    JSONObject evaluation = LingvoStudio.postJson("/api/v1/learn/speaking-prompts/evaluate", body);
                    mainActivity5.runOnUiThread(new ShowScoreTask(textView3, evaluation, courseCatalog3));
                    return;
                } catch (Exception unused) {
                    mainActivity5.runOnUiThread(new StatusTextUpdater(textView3, courseCatalog3, (byte) 0));
                    return;
                }
            case 6:
                VlingvoApiClient appContext3 = (VlingvoApiClient) this.first;
                String displayName = (String) this.second;
                String teaches = (String) this.third;
                String credentials = (String) this.fourth;
                String bio = (String) this.fifth;
                ResultDispatcher resultDispatcher = (ResultDispatcher) this.sixth;
                try {
                    // Only the name, the teaches value, the credentials and the bio come from the
                    // slots. speaks, timezone_label and trial_offered are fixed here.
                    JSONObject application = new JSONObject();
                    application.put("display_name", displayName);
                    application.put("teaches", teaches);
                    application.put("speaks", "fa, en, ru");
                    application.put("timezone_label", "UTC");
                    application.put("credentials", credentials);
                    application.put("bio", bio);
                    application.put("trial_offered", true);
                    // Success passes the response with a null message; a failure in the catch
                    // below passes a null response with the exception's message, which may itself
                    // be null.
                    resultDispatcher.onResult(appContext3.requestJson("/api/v1/classes/apply", "POST", application), null);
                    return;
                } catch (Exception e) {
                    resultDispatcher.onResult(null, e.getMessage());
                    return;
                }
            default:
                // This branch serves kind 7 and every other unmatched kind.
                PartnerScreen partnerScreen = (PartnerScreen) this.first;
                EditText editText = (EditText) this.sixth;
                VlingvoApiClient appContext2 = (VlingvoApiClient) this.second;
                String momentLang = (String) this.third;
                MainActivity mainActivity6 = (MainActivity) this.fourth;
                Callback refresher = (Callback) this.fifth;
                String readText = ViewUtils.readText(editText);
                // Empty input is dropped, so nothing is sent.
                if (readText.isEmpty()) {
                    return;
                }
                // The kind-9 UiTask gets the third-slot string and the typed text; its result goes
                // to this kind-2 ChatEnterListener.
                ChatEnterListener callback = new ChatEnterListener(partnerScreen, mainActivity6, appContext2, refresher, (byte) 2);
                ((ExecutorService) appContext2.executor).execute(new UiTask(appContext2, momentLang, readText, callback, (byte) 9));
                return;
        }
    }
}
