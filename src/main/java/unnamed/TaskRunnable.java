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
    public TaskRunnable(Object obj, Object obj2, Object obj3, Object obj4, Object obj5, Object obj6, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.sixth = obj6;
    }

    /**
     * Reorders its arguments so that the TextView lands in first, the CourseCatalog in fourth and
     * the Serializable in fifth. Cases 1, 2 and 5 read those slots in that layout; in case 2 the
     * Serializable is the HashMap.
     */
    public TaskRunnable(Object obj, Object obj2, Serializable serializable, Object obj3, TextView textView, CourseCatalog courseCatalog, byte b) {
        this.kind = b;
        this.second = obj;
        this.third = obj2;
        this.fifth = serializable;
        this.sixth = obj3;
        this.first = textView;
        this.fourth = courseCatalog;
    }

    /**
     * Kind 7 has no case label of its own and is handled by the default branch; the EditText is
     * stored in sixth.
     */
    public TaskRunnable(PartnerScreen partnerScreen, EditText editText, VlingvoApiClient appContext, String str, MainActivity mainActivity, Callback refresher) {
        this.kind = (byte) 7;
        this.first = partnerScreen;
        this.sixth = editText;
        this.second = appContext;
        this.third = str;
        this.fourth = mainActivity;
        this.fifth = refresher;
    }

    /**
     * The int and boolean arrays are one-element holders shared with the caller, so run() sees the
     * card index and flip state as they are when it executes, not when this object was built.
     */
    public TaskRunnable(JSONArray jSONArray, int[] iArr, boolean[] zArr, TextView textView, CourseCatalog courseCatalog, TextView textView2) {
        this.kind = (byte) 4;
        this.second = jSONArray;
        this.third = iArr;
        this.fifth = zArr;
        this.first = textView;
        this.fourth = courseCatalog;
        this.sixth = textView2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        switch (b) {
            case 0:
                TextView textView = (TextView) this.first;
                LinearLayout linearLayout = (LinearLayout) this.second;
                JSONObject jSONObject = (JSONObject) this.third;
                CourseCatalog courseCatalog = (CourseCatalog) this.fourth;
                UiFactory uiFactory = (UiFactory) this.fifth;
                EditText editText2 = (EditText) this.sixth;
                // A detached result view means its screen is gone, so nothing is updated.
                if (textView.isAttachedToWindow()) {
                    // The old buttons are cleared before either outcome, so an error never leaves
                    // a stale apply button behind.
                    linearLayout.removeAllViews();
                    if (!jSONObject.optBoolean("ok", false)) {
                        // On failure it shows the server's error text, or "Error" when none is
                        // given, and stops.
                        textView.setTextColor(-4645860);
                        textView.setText(jSONObject.optString("error", "Error"));
                        return;
                    }
                    // Persian selects the Persian tips and labels; every other language uses
                    // English.
                    boolean equals = "fa".equals((String) courseCatalog.language);
                    JSONArray optJSONArray = jSONObject.optJSONArray(equals ? "tips_fa" : "tips_en");
                    JSONArray optJSONArray2 = jSONObject.optJSONArray("grammar_issues");
                    String optString = jSONObject.optString("corrected_text", "");
                    StringBuilder sb = new StringBuilder();
                    // The missing-value defaults differ: grammar_accuracy_pct falls back to 100,
                    // and the other ints fall back to 0. For example, estimated_cefr B1,
                    // rubric_score 72, no accuracy and word_count 40 give "CEFR B1 · 72/100 ·
                    // Grammar 100% · 40w".
                    sb.append("CEFR ").append(jSONObject.optString("estimated_cefr")).append(" \u00b7 ").append(jSONObject.optInt("rubric_score")).append("/100 \u00b7 ").append(equals ? "\u062f\u0642\u062a \u062f\u0633\u062a\u0648\u0631\u06cc " : "Grammar ").append(jSONObject.optInt("grammar_accuracy_pct", 100)).append("% \u00b7 ").append(jSONObject.optInt("word_count")).append("w");
                    // The corrected text and the per-issue lines appear only when at least one
                    // grammar issue exists.
                    if (optJSONArray2 != null && optJSONArray2.length() > 0) {
                        if (!optString.isEmpty()) {
                            sb.append("\n\n").append(equals ? "\u2713 \u0645\u062a\u0646 \u0627\u0635\u0644\u0627\u062d\u200c\u0634\u062f\u0647: " : "\u2713 Suggested: ").append(optString);
                        }
                        for (int i = 0; i < optJSONArray2.length(); i++) {
                            JSONObject optJSONObject = optJSONArray2.optJSONObject(i);
                            if (optJSONObject != null) {
                                // Each issue reads «original» → «replacement» — rule. In Persian,
                                // rule_fa falls back to rule_en when it is absent.
                                sb.append("\n\u2022 \u00ab").append(optJSONObject.optString("original")).append("\u00bb \u2192 \u00ab").append(optJSONObject.optString("replacement")).append("\u00bb \u2014 ").append(equals ? optJSONObject.optString("rule_fa", optJSONObject.optString("rule_en")) : optJSONObject.optString("rule_en"));
                            }
                        }
                    }
                    // Tips are appended whether or not there were issues.
                    if (optJSONArray != null) {
                        for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                            sb.append("\n\u2022 " + optJSONArray.optString(i2));
                        }
                    }
                    textView.setTextColor(-15885460);
                    textView.setText(sb.toString());
                    // The apply button appears only when there are issues and a non-empty
                    // corrected text. Its BackgroundTask, of kind 6, receives the input editor and
                    // that text.
                    if (optJSONArray2 != null && optJSONArray2.length() > 0 && !optString.isEmpty()) {
                        uiFactory.addSpacer(linearLayout, 6);
                        linearLayout.addView(uiFactory.createPrimaryChoiceButton(LingvoStudio.localize(courseCatalog, "Apply Suggested Correction", "\u0627\u0639\u0645\u0627\u0644 \u0645\u062a\u0646 \u0627\u0635\u0644\u0627\u062d\u200c\u0634\u062f\u0647 \u062f\u0631 \u06a9\u0627\u062f\u0631", "\u041f\u0440\u0438\u043c\u0435\u043d\u0438\u0442\u044c \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f"), false, new BackgroundTask(editText2, optString, (byte) 6)));
                        return;
                    }
                    return;
                }
                return;
            case 1:
                VlingvoApiClient appContext = (VlingvoApiClient) this.second;
                MainActivity mainActivity2 = (MainActivity) this.third;
                String str = (String) this.fifth;
                String str1 = (String) this.sixth;
                TextView textView2 = (TextView) this.first;
                CourseCatalog courseCatalog2 = (CourseCatalog) this.fourth;
                // Without an VlingvoApiClient, or when the user is not signed in, it opens the login URL
                // through a VIEW intent and does not submit anything.
                if (appContext == null || !appContext.isSignedIn()) {
                    mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://learning.example/auth/login")));
                } else {
                    // The signed-in path runs a kind-10 UiTask on the shared executor with both
                    // strings; the dispatcher reports back to the given view.
                    ResultDispatcher dispatcher = new ResultDispatcher(mainActivity2, textView2, courseCatalog2, (byte) 0);
                    ((ExecutorService) appContext.executor).execute(new UiTask(appContext, str, str1, dispatcher, (byte) 10));
                }
                return;
            case 2:
                LingvoStudio lingvoStudio = (LingvoStudio) this.second;
                JSONObject jSONObject2 = (JSONObject) this.third;
                HashMap hashMap = (HashMap) this.fifth;
                MainActivity mainActivity3 = (MainActivity) this.sixth;
                // Case 2 only hands off a MultiTask to the executor and does no work itself.
                lingvoStudio.executor.execute(new MultiTask(jSONObject2, hashMap, mainActivity3, (TextView) this.first, (CourseCatalog) this.fourth));
                return;
            case 3:
                LingvoStudio lingvoStudio2 = (LingvoStudio) this.first;
                JSONArray jSONArray = (JSONArray) this.second;
                // The index wraps with modulo: an index of 7 over 5 cards picks card 2. The array
                // must be non-empty, because a length of 0 makes the modulo throw
                // ArithmeticException.
                JSONObject optJSONObject = jSONArray.optJSONObject(((int[]) this.third)[0] % jSONArray.length());
                if (optJSONObject != null) {
                    MainActivity mainActivity4 = (MainActivity) this.fourth;
                    // A card with term_index 0 or above goes to reportProgress with that index and
                    // the fifth string. Otherwise its front text is passed to speak together with
                    // the sixth string.
                    int optInt = optJSONObject.optInt("term_index", -1);
                    if (optInt >= 0) {
                        mainActivity4.reportProgress(0.95f, optInt, (String) this.fifth);
                        return;
                    } else {
                        lingvoStudio2.speak(mainActivity4, optJSONObject.optString("front"), (String) this.sixth, 0.95f);
                        return;
                    }
                }
                return;
            case 4:
                JSONArray jSONArray2 = (JSONArray) this.second;
                int[] iArr = (int[]) this.third;
                // It uses the same modulo wrap as case 3, including the non-empty requirement.
                JSONObject optJSONObject2 = jSONArray2.optJSONObject(iArr[0] % jSONArray2.length());
                if (optJSONObject2 != null) {
                    // When the flip flag is set, the back shows in first (back_fa for Persian,
                    // falling back to back_en) and the example shows in sixth. Otherwise first
                    // shows the front.
                    if (((boolean[]) this.fifth)[0]) {
                        ((TextView) this.first).setText("fa".equals((String) ((CourseCatalog) this.fourth).language) ? optJSONObject2.optString("back_fa", optJSONObject2.optString("back_en")) : optJSONObject2.optString("back_en"));
                        ((TextView) this.sixth).setText(optJSONObject2.optString("example", ""));
                        return;
                    } else {
                        ((TextView) this.first).setText(optJSONObject2.optString("front"));
                        ((TextView) this.sixth).setText("[" + ((iArr[0] % jSONArray2.length()) + 1) + "/" + jSONArray2.length() + "]  " + optJSONObject2.optString("phonetic", ""));
                        return;
                    }
                }
                return;
            case 5:
                String str2 = (String) this.second;
                String str3 = (String) this.third;
                String str4 = (String) this.fifth;
                MainActivity mainActivity5 = (MainActivity) this.sixth;
                TextView textView3 = (TextView) this.first;
                CourseCatalog courseCatalog3 = (CourseCatalog) this.fourth;
                // The body carries lang, prompt_id and spoken_text. The response reaches
                // ShowScoreTask on the UI thread only when postJson returns without throwing;
                // a failure shows the grading network error instead.
                try {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("lang", str2);
                    jSONObject3.put("prompt_id", str3);
                    jSONObject3.put("spoken_text", str4);
                    JSONObject postJson = LingvoStudio.postJson("/api/v1/learn/speaking-prompts/evaluate", jSONObject3);
                    mainActivity5.runOnUiThread(new ShowScoreTask(textView3, postJson, courseCatalog3));
                    return;
                } catch (Exception unused) {
                    mainActivity5.runOnUiThread(new StatusTextUpdater(textView3, courseCatalog3, (byte) 0));
                    return;
                }
            case 6:
                VlingvoApiClient appContext3 = (VlingvoApiClient) this.first;
                String str5 = (String) this.second;
                String str6 = (String) this.third;
                String str7 = (String) this.fourth;
                String str8 = (String) this.fifth;
                ResultDispatcher resultDispatcher = (ResultDispatcher) this.sixth;
                try {
                    // Only the name, the teaches value, the credentials and the bio come from the
                    // slots. speaks, timezone_label and trial_offered are fixed here.
                    JSONObject jSONObject4 = new JSONObject();
                    jSONObject4.put("display_name", str5);
                    jSONObject4.put("teaches", str6);
                    jSONObject4.put("speaks", "fa, en, ru");
                    jSONObject4.put("timezone_label", "UTC");
                    jSONObject4.put("credentials", str7);
                    jSONObject4.put("bio", str8);
                    jSONObject4.put("trial_offered", true);
                    // Success passes the response with a null message; a failure in the catch
                    // below passes a null response with the exception's message, which may itself
                    // be null.
                    resultDispatcher.onResult(appContext3.requestJson("/api/v1/classes/apply", "POST", jSONObject4), null);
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
                String str9 = (String) this.third;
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
                ((ExecutorService) appContext2.executor).execute(new UiTask(appContext2, str9, readText, callback, (byte) 9));
                return;
        }
    }
}
