/*
 * Packs one of many small jobs into a single Runnable. The kind byte set at construction picks the
 * branch that run executes, and the five Object fields hold that branch's inputs, cast back to
 * concrete types at run time. Each constructor stores its arguments in a different field order, so
 * a kind must be paired with the constructor whose layout its branch expects; a mismatch fails as
 * a ClassCastException inside run. Network branches build a JSON body, call a request method and
 * pass either the parsed reply or the exception message to a callback. UI branches rebuild views,
 * copy form text into a PartnerScreen or start further tasks on an executor.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 11 each have their own case, and any other value,
     * such as 12 from the error-reporting constructor, falls to the default branch.
     */
    public final byte kind;
    /**
     * These slots take their meaning from kind. Each constructor fills them in its own order, so
     * the same field can hold a screen, a map, a string or a view.
     */
    public final Object state;
    public final Object extra;
    public final Object activity;
    public final Object payload;
    public final Object callback;

    /**
     * Builds a kind 3 task: payload is the placement JSON, state the answer map and extra the
     * status view that shows the grade or the failure.
     */
    public MultiTask(JSONObject placement,
                     HashMap answers,
                     MainActivity activity,
                     TextView status,
                     CourseCatalog catalog) {
        this.kind = 3;
        this.payload = placement;
        this.state = answers;
        this.activity = activity;
        this.extra = status;
        this.callback = catalog;
    }

    /**
     * Builds a kind 9 task: payload is the member JSON whose sub field is opened on the screen in
     * state.
     */
    public MultiTask(PartnerScreen partnerScreen, MainActivity activity, VlingvoApiClient appContext, JSONObject member, Callback refresher) {
        this.kind = 9;
        this.state = partnerScreen;
        this.activity = activity;
        this.extra = appContext;
        this.payload = member;
        this.callback = refresher;
    }

    /**
     * Layout shared by kinds 8 and 10. Extra holds the pre-save MultiTask or the correction
     * EditText, callback holds the VlingvoApiClient whose executor runs the follow-up work, and payload
     * holds the Callback.
     */
    public MultiTask(PartnerScreen partnerScreen, Object input, VlingvoApiClient appContext, MainActivity activity, Callback refresher, byte kind) {
        this.kind = kind;
        this.state = partnerScreen;
        this.extra = input;
        this.callback = appContext;
        this.activity = activity;
        this.payload = refresher;
    }

    /**
     * Layout for kinds 1 and 2. Extra is the content code string for kind 1, or the EditText it is
     * read from for kind 2.
     */
    public MultiTask(LingvoStudio studio, Object input, MainActivity activity, TextView view, CourseCatalog courseCatalog, byte kind) {
        this.kind = kind;
        this.state = studio;
        this.extra = input;
        this.activity = activity;
        this.payload = view;
        this.callback = courseCatalog;
    }

    /**
     * Kind 12 has no case of its own and is handled by the default branch; a null profile means
     * failure, and error then holds the message to show.
     */
    public MultiTask(PartnerScreen partnerScreen, JSONObject profile, MainActivity activity, String error, Callback refresher) {
        this.kind = 12;
        this.state = partnerScreen;
        this.payload = profile;
        this.activity = activity;
        this.extra = error;
        this.callback = refresher;
    }

    /**
     * Positional layout used by kinds 0, 4 to 7 and 11. The first argument goes to activity, then
     * state, extra, callback and payload, which is a different order from the named constructors.
     */
    public MultiTask(Object first, Object second, Object third, Object fourth, Object fifth, byte kind) {
        this.kind = kind;
        this.activity = first;
        this.state = second;
        this.extra = third;
        this.callback = fourth;
        this.payload = fifth;
    }

    @Override
    public void run() {
        switch (this.kind) {

            // Placement grade POST
            case 3:
                // Expected to run off the UI thread, since postJson is called directly here. Both
                // outcomes go through runOnUiThread, so the status view is only touched on the UI
                // thread.
                JSONObject placement = (JSONObject) this.payload;
                HashMap answer = (HashMap) this.state;
                MainActivity mainActivity = (MainActivity) this.activity;
                TextView textView = (TextView) this.extra;
                CourseCatalog courseCatalog = (CourseCatalog) this.callback;
                try {
                    JSONObject body = new JSONObject();
                    // Falls back to "en" when the placement JSON has no lang key.
                    body.put("lang", placement.optString("lang", "en"));

                    JSONObject answers = new JSONObject();
                    // Copies each answer into a JSON object under its map key. A non-String key
                    // throws ClassCastException, which the catch below reports as a failure, just
                    // like a network error.
                    Iterator iterator = answer.entrySet().iterator();
                    while (true) {
                        if (!iterator.hasNext()) {
                            break;
                        }
                        Map.Entry entry = (Map.Entry) iterator.next();
                        answers.put((String) entry.getKey(), entry.getValue());
                    }

                    body.put("answers", answers);

                    JSONObject grade = LingvoStudio.postJson("/api/v1/learn/placement/grade", body);
                    mainActivity.runOnUiThread(new ShowScoreTask(textView, courseCatalog, grade, (byte) 2));
                    return;
                } catch (Exception e) {
                    // Any exception, including a JSON error or a failed request, shows the failure
                    // task instead of a score.
                    mainActivity.runOnUiThread(new StatusTextUpdater(textView, courseCatalog, (byte) 5));
                    return;
                }

            case 5:
                // Posts to the mistakes endpoint. The callback gets either the reply with a null
                // error, or null with the exception message, so it must check which argument is
                // set.
                VlingvoApiClient bookmarkStore = (VlingvoApiClient) this.activity;
                String action = (String) this.state;
                String phrase = (String) this.extra;
                String mistakeLang = (String) this.callback;
                ResultCallback3 resultCallback = (ResultCallback3) this.payload;
                try {
                    JSONObject body = new JSONObject();
                    body.put("action", action);
                    body.put("phrase", phrase);
                    body.put("meaning", "");
                    // A null value in the callback slot falls back to "en".
                    body.put("lang", mistakeLang != null ? mistakeLang : "en");
                    resultCallback.onResult(bookmarkStore.requestJson("/api/v1/learn/mistakes", "POST", body), null);
                    return;
                } catch (Exception e) {
                    resultCallback.onResult(null, e.getMessage());
                    return;
                }

            // Tandem moment correction
            case 4:
                // Posts a moment correction with the same reply-or-message contract as the other
                // request branches.
                VlingvoApiClient correctionContext = (VlingvoApiClient) this.activity;
                String momentId = (String) this.state;
                String correctedText = (String) this.extra;
                String explanation = (String) this.callback;
                ChatEnterListener chatEnterListener = (ChatEnterListener) this.payload;
                try {
                    JSONObject body = new JSONObject();
                    body.put("moment_id", momentId);
                    body.put("corrected_text", correctedText);
                    // A null explanation is sent as an empty string, so the key is always present.
                    body.put("explanation", explanation != null ? explanation : "");
                    chatEnterListener.onResult(correctionContext.requestJson("/api/v1/tandem/moments/correct",
                            "POST",
                            body), null);
                    return;
                } catch (Exception e) {
                    chatEnterListener.onResult(null, e.getMessage());
                    return;
                }
            case 7:
                // Adds a flashcard; action is fixed to "add", and lang, front and back are sent as
                // given, even when null.
                VlingvoApiClient appContext = (VlingvoApiClient) this.activity;
                String lang = (String) this.state;
                String front = (String) this.extra;
                String back = (String) this.callback;
                ResultDispatcher resultDispatcher = (ResultDispatcher) this.payload;
                try {
                    JSONObject body = new JSONObject();
                    body.put("action", "add");
                    body.put("lang", lang);
                    body.put("front", front);
                    body.put("back", back);
                    resultDispatcher.onResult(appContext.requestJson("/api/v1/learn/flashcards", "POST", body), null);
                    return;
                } catch (Exception e) {
                    resultDispatcher.onResult(null, e.getMessage());
                    return;
                }
            case 6:
                // Creates a room; a null topic becomes an empty string and level is always "All".
                VlingvoApiClient roomContext = (VlingvoApiClient) this.activity;
                String roomName = (String) this.state;
                String topic = (String) this.extra;
                String roomLang = (String) this.callback;
                ResultDispatcher2 resultDispatcher2 = (ResultDispatcher2) this.payload;
                try {
                    JSONObject body = new JSONObject();
                    body.put("title", roomName);
                    body.put("topic", topic != null ? topic : "");
                    body.put("lang", roomLang);
                    body.put("level", "All");
                    resultDispatcher2.onResult(roomContext.requestJson("/api/v1/connect/rooms/create", "POST", body), null);
                    return;
                } catch (Exception e) {
                    resultDispatcher2.onResult(null, e.getMessage());
                    return;
                }
            case 1:
                // Schedules the fetch on the studio's executor instead of running it here, so run
                // returns at once.
                LingvoStudio studio = (LingvoStudio) this.state;
                String code = (String) this.extra;
                MainActivity contentActivity = (MainActivity) this.activity;
                TextView contentView = (TextView) this.payload;
                CourseCatalog contentCatalog = (CourseCatalog) this.callback;
                studio.executor.execute(new ContentFetchTask(studio, code, contentActivity, contentView, contentCatalog));
                return;

            // XP leaderboard
            case 0:
                MainActivity boardActivity = (MainActivity) this.activity;
                LinearLayout layout = (LinearLayout) this.state;
                UiFactory cards = (UiFactory) this.extra;
                CourseCatalog boardCatalog = (CourseCatalog) this.callback;
                JSONObject board = (JSONObject) this.payload;
                // Renders nothing when the activity is finishing or the layout is detached; the
                // previous cards then stay as they were.
                if (!boardActivity.isFinishing() && layout.isAttachedToWindow()) {
                    // Clears old cards first, so repeated runs replace the board instead of
                    // appending to it.
                    layout.removeAllViews();
                    ViewGroup header = cards.createCard();
                    header.addView(cards.createStyledText(LingvoStudio.localize(boardCatalog, "Honest XP Leaderboard (Zero Synthetic Bots)",
                            "\u062c\u062f\u0648\u0644 \u0627\u0645\u062a\u06cc\u0627\u0632\u0627\u062a \u0648\u0627\u0642\u0639\u06cc XP (\u0635\u0641\u0631 \u0631\u0628\u0627\u062a \u0633\u0627\u062e\u062a\u06af\u06cc)",
                            "\u0427\u0435\u0441\u0442\u043d\u044b\u0439 \u0440\u0435\u0439\u0442\u0438\u043d\u0433 XP (\u0431\u0435\u0437 \u0431\u043e\u0442\u043e\u0432)"),
                            15.0F, UiFactory.colorText, true));
                    String note = LingvoStudio.localize(boardCatalog,
                            "Real signed-in Nimbus ID learners only. Opt out anytime in Profile Privacy.",
                            "\u0641\u0642\u0637 \u0632\u0628\u0627\u0646\u200c\u0622\u0645\u0648\u0632\u0627\u0646 \u0648\u0627\u0642\u0639\u06cc \u0648\u0627\u0631\u062f\u0634\u062f\u0647 \u0628\u0627 Nimbus ID. \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u062d\u0631\u06cc\u0645 \u062e\u0635\u0648\u0635\u06cc \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0642\u0627\u0628\u0644 \u0645\u062e\u0641\u06cc\u200c\u0633\u0627\u0632\u06cc \u0627\u0633\u062a.",
                            "\u0422\u043e\u043b\u044c\u043a\u043e \u0440\u0435\u0430\u043b\u044c\u043d\u044b\u0435 \u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u0435\u043b\u0438 Nimbus ID. \u041c\u043e\u0436\u043d\u043e \u0441\u043a\u0440\u044b\u0442\u044c \u0432 \u043d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0430\u0445 \u043f\u0440\u043e\u0444\u0438\u043b\u044f.");
                    int muted = UiFactory.colorHint;
                    header.addView(cards.createStyledText(note, 12.0F, muted, false));
                    cards.addWithBottomMargin(layout, header);
                    JSONArray entries = board.optJSONArray("entries");
                    // A missing or empty entries array shows one placeholder card instead of rows.
                    if (entries != null && entries.length() > 0) {
                        for (int i = 0; i < entries.length(); i++) {
                            JSONObject row = entries.optJSONObject(i);
                            // Null array items are skipped and produce no card.
                            if (row != null) {
                                ViewGroup rowCard = cards.createCard();
                                // Missing fields render as 0 or an empty string through optInt and
                                // optString. For example, rank 3, display_name Ana and xp 120 give
                                // "#3  Ana  ·  120 XP".
                                rowCard.addView(cards.createStyledText("#" + row.optInt("rank") + "  "
                                        + row.optString("display_name") + "  \u00b7  " + row.optInt("xp")
                                        + " XP", 15.0F, UiFactory.colorText, true));
                                rowCard.addView(cards.createStyledText(row.optInt("streak") + " \u00b7 "
                                        + row.optInt("completed_lessons") + " lessons \u00b7 "
                                        + row.optString("active_path"), 12.5F, -15885460, false));
                                cards.addWithBottomMargin(layout, rowCard);
                            }
                        }
                    } else {
                        ViewGroup emptyCard = cards.createCard();
                        emptyCard.addView(cards.createStyledText(LingvoStudio.localize(boardCatalog, "No signed-in learners with active XP yet.",
                                "\u0647\u0646\u0648\u0632 \u0632\u0628\u0627\u0646\u200c\u0622\u0645\u0648\u0632 \u062b\u0628\u062a\u200c\u0646\u0627\u0645\u200c\u0634\u062f\u0647\u200c\u0627\u06cc \u0628\u0627 \u0627\u0645\u062a\u06cc\u0627\u0632 \u0641\u0639\u0627\u0644 \u062f\u0631 \u062c\u062f\u0648\u0644 \u0646\u06cc\u0633\u062a.",
                                "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0430\u0432\u0442\u043e\u0440\u0438\u0437\u043e\u0432\u0430\u043d\u043d\u044b\u0445 \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u0441 \u0430\u043a\u0442\u0438\u0432\u043d\u044b\u043c XP."),
                                13.0F, muted, false));
                        cards.addWithBottomMargin(layout, emptyCard);
                    }
                }
                return;

            default:
                // Handles kind 12 and any kind without a case. The default label's position in the
                // switch does not matter, because Java only jumps there when no case matches.
                PartnerScreen viewedScreen = (PartnerScreen) this.state;
                JSONObject viewedMember = (JSONObject) this.payload;
                MainActivity viewedActivity = (MainActivity) this.activity;
                String viewedError = (String) this.extra;
                Callback viewedRefresher = (Callback) this.callback;
                // A non-null member replaces viewedProfile. Otherwise a short toast shows the
                // error, or a fixed message, and memberId is cleared. The refresher runs in
                // both cases so the screen redraws.
                if (viewedMember != null) {
                    viewedScreen.viewedProfile = viewedMember;
                } else {
                    Toast.makeText(viewedActivity, viewedError == null ? "Profile unavailable" : viewedError, 0).show();
                    viewedScreen.memberId = null;
                }
                viewedRefresher.run();
                return;
            case 11:
                // Copies four EditText values into the screen's fields. Because it reads views, it
                // belongs on the UI thread, and kind 8 runs it before saving.
                PartnerScreen editedScreen = (PartnerScreen) this.activity;
                editedScreen.nickname = ((EditText) this.state).getText().toString();
                editedScreen.cityLabel = ((EditText) this.extra).getText().toString();
                editedScreen.bio = ((EditText) this.callback).getText().toString();
                editedScreen.idealPartner = ((EditText) this.payload).getText().toString();
                return;
            case 10:
                PartnerScreen partnerScreen = (PartnerScreen) this.state;
                EditText txtCorrection = (EditText) this.extra;
                VlingvoApiClient correctionAppContext = (VlingvoApiClient) this.callback;
                MainActivity correctionActivity = (MainActivity) this.activity;
                Callback correctionRefresher = (Callback) this.payload;
                // Blank correction text sends nothing; the target is the pendingPartnerName current
                // when this runs.
                String correction = ViewUtils.readText(txtCorrection);
                if (!correction.isEmpty()) {
                    String target = partnerScreen.pendingPartnerName;
                    ChatEnterListener correctionCallback = new ChatEnterListener(partnerScreen, correctionActivity, correctionAppContext, correctionRefresher, (byte) 3);

                    ((ExecutorService) correctionAppContext.executor)
                            .execute(new CorrectionTask(correctionAppContext,
                                    target,
                                    correction, correctionCallback, (byte) 0));
                }
                return;
            case 9:
                PartnerScreen memberScreen = (PartnerScreen) this.state;
                MainActivity memberActivity = (MainActivity) this.activity;
                VlingvoApiClient memberContext = (VlingvoApiClient) this.extra;
                JSONObject member = (JSONObject) this.payload;
                Callback memberRefresher = (Callback) this.callback;
                // Opens the member named by sub; an absent sub reaches openMember as an empty
                // string through optString.
                memberScreen.openMember(memberActivity, memberContext, member.optString("sub"), memberRefresher);
                return;
            case 8:
                PartnerScreen savingScreen = (PartnerScreen) this.state;
                MultiTask beforeSave = (MultiTask) this.extra;
                VlingvoApiClient saveContext = (VlingvoApiClient) this.callback;
                MainActivity saveActivity = (MainActivity) this.activity;
                Callback saveRefresher = (Callback) this.payload;

                // Runs the form copy first, so the JSON below is built from the current field text
                // rather than stale values.
                beforeSave.run();
                try {
                    JSONArray interestArray = new JSONArray();
                    // Interests are sent in the collection's iteration order, and each element is
                    // cast to String.
                    Iterator it = savingScreen.interests.iterator();
                    while (it.hasNext()) {
                        interestArray.put((String) it.next());
                    }
                    // Only nickname, city label, bio and ideal partner are trimmed; the other
                    // fields are sent as stored.
                    JSONObject profileJson = new JSONObject()
                            .put("nickname", savingScreen.nickname.trim())
                            .put("city_label", savingScreen.cityLabel.trim())
                            .put("native_lang", savingScreen.nativeLang)
                            .put("learning_lang", savingScreen.learningLang)
                            .put("cefr_level", savingScreen.cefrLevel)
                            .put("correction_pref", savingScreen.correctionPref)
                            .put("learning_goal", savingScreen.learningGoal)
                            .put("bio", savingScreen.bio.trim())
                            .put("ideal_partner", savingScreen.idealPartner.trim())
                            .put("avatar_tone", savingScreen.avatarTone)
                            .put("interests", interestArray);

                    ChatEnterListener saveCallback = new ChatEnterListener(savingScreen, saveActivity,
                            saveContext, saveRefresher, (byte) 1);

                    ((ExecutorService) saveContext.executor)
                            .execute(new LineSpeakClickListener(saveContext,
                                    profileJson, savingScreen.introFile,
                                    savingScreen.recordTick, saveCallback, (byte) 3));

                } catch (Exception e) {
                    // A JSON error while building the body is shown as a long toast, and no save
                    // task is started.
                    Toast.makeText(
                                    saveActivity, e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
                return;
            case 2:
                LingvoStudio codeStudio = (LingvoStudio) this.state;
                EditText codeInput = (EditText) this.extra;
                MainActivity codeActivity = (MainActivity) this.activity;
                TextView codeView = (TextView) this.payload;
                CourseCatalog codeCatalog = (CourseCatalog) this.callback;
                // Upper-cased with Locale.ROOT so the result does not depend on the device locale,
                // e.g. "abc12" becomes "ABC12"; empty input starts no fetch.
                String typedCode = ViewUtils.readText(codeInput).toUpperCase(Locale.ROOT);
                if (!typedCode.isEmpty()) {
                    codeStudio.executor.execute(new ContentFetchTask(typedCode, codeActivity, codeView, codeCatalog));
                }
                return;
        }
    }
}
