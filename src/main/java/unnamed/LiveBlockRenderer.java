/*
 * Builds one block of views from server JSON into a given LinearLayout, chosen by a mode byte: the
 * weak-word list (0), student homework (1), certificates with issue buttons (2), or the live study
 * rooms screen with its creation form (3 or any other value). Three constructors fill the same
 * fields. Each of the first two takes a LinearLayout as the extra value, and the third takes a
 * rooms JSONObject, so the cast in each branch depends on which constructor was used. Modes 0 to 2
 * only append to the container. The rooms branch clears it first. Every button gets its own task
 * object built from the fields here, and run() makes no network calls itself.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LiveBlockRenderer implements Runnable {
    /**
     * Picks the branch in run(). The first constructor fixes it at 0 and the third at 3. The
     * second takes any byte, and any value other than 0, 1 or 2 falls to the default rooms branch.
     */
    public final byte mode;
    /**
     * Handed unchanged to every child task. run() itself calls only the static
     * LingvoStudio.localize with the course, never this instance.
     */
    public final LingvoStudio localizer;
    /**
     * The layout that run() adds views to. Modes 0 to 2 append below whatever it already holds,
     * while the default branch calls removeAllViews first.
     */
    public final LinearLayout container;
    /**
     * Payload read by modes 0 to 2, which skip all rendering when it is null. In the rooms branch
     * it is only checked for the audio-stage flag and peer limit, and null just omits that card.
     */
    public final JSONObject data;
    public final UiFactory uiFactory;
    public final CourseCatalog catalog;
    /**
     * Passed to the task objects behind the buttons. run() never calls it directly.
     */
    public final VlingvoApiClient client;
    /**
     * Forwarded to child tasks. The rooms branch calls toUpperCase() on it for the form heading,
     * so it must be non-null there.
     */
    public final String languageCode;
    public final MainActivity activity;
    /**
     * Holds a LinearLayout for modes 0 to 2, which is handed on to the child tasks, or the rooms
     * JSONObject for the third constructor. Each branch casts it to the type its constructor
     * stored.
     */
    public final Object extra;
    /**
     * Never changed here, only passed on to the tasks created for buttons and forms.
     */
    public final TextView titleView;

    /**
     * Always builds mode 0. Its parameter order (String before MainActivity) differs from the
     * second constructor, which keeps the two overloads distinct even though their types are the
     * same.
     */
    public LiveBlockRenderer(LingvoStudio localizer, LinearLayout container, JSONObject data, UiFactory uifactory, CourseCatalog course, VlingvoApiClient vlingvoapiclient, String languageCode, MainActivity mainactivity, LinearLayout linearlayout, TextView titleView) {
        this.mode = 0;
        this.localizer = localizer;
        this.container = container;
        this.data = data;
        this.uiFactory = uifactory;
        this.catalog = course;
        this.client = vlingvoapiclient;
        this.languageCode = languageCode;
        this.activity = mainactivity;
        this.extra = linearlayout;
        this.titleView = titleView;
    }

    @Override
    public void run() {
        // Shared locals reused by more than one branch. Only one branch runs per call, so they
        // never carry values between branches.
        EditText edittext;
        TextView textview;

        switch (this.mode) {
            case 0:
                // Weak-word review list
                LinearLayout mistakesContainer = (LinearLayout) this.extra;

                // Nothing is added when the container is no longer attached to a window, for
                // example after the screen was left before the data arrived, or when there is no
                // payload at all.
                if (this.container.isAttachedToWindow() && this.data != null) {
                    // optJSONArray gives null for a missing key or a non-array value. Both that
                    // and an empty array lead to the placeholder text in the else branch.
                    JSONArray mistakes = this.data.optJSONArray("mistakes");
                    UiFactory uifactory = this.uiFactory;
                    CourseCatalog course = this.catalog;

                    if (mistakes != null && mistakes.length() != 0) {
                        for (int i = 0; i < mistakes.length(); i++) {
                            // Entries that are not JSON objects come back as null and are skipped
                            // silently. An array of only such entries therefore shows neither
                            // buttons nor the placeholder.
                            JSONObject mistake = mistakes.optJSONObject(i);

                            if (mistake != null) {
                                String phrase = mistake.optString("phrase");
                                // The label is a check mark plus the phrase, which optString turns
                                // into an empty string when the key is missing. Each button gets
                                // its own SubmissionTask carrying that phrase and the extra
                                // layout.
                                TextView phraseButton = uifactory.createPrimaryChoiceButton("\u2713 " + phrase, false, new SubmissionTask(this.localizer, this.client, phrase, this.languageCode, this.activity, uifactory, course, mistakesContainer, this.titleView));

                                this.container.addView(phraseButton);
                                uifactory.addSpacer(this.container, 4);
                            }
                        }
                    } else {
                        // Placeholder shown for a missing or empty mistakes array. The three text
                        // variants are handed to LingvoStudio.localize together with the course.
                        textview = uifactory.createStyledText(LingvoStudio.localize(course, "No weak words saved yet.", "\u0647\u0646\u0648\u0632 \u0648\u0627\u0698\u0647\u200c\u0627\u06cc \u062f\u0631 \u062f\u0641\u062a\u0631\u0686\u0647\u0654 \u0645\u0631\u0648\u0631 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0441\u043e\u0445\u0440\u0430\u043d\u0451\u043d\u043d\u044b\u0445 \u0441\u043b\u043e\u0432."), 12.5F, UiFactory.colorHint, false);
                        this.container.addView(textview);
                    }
                }
                break;

            case 1:
                // Homework assigned to the student
                LinearLayout homeworkContainer = (LinearLayout) this.extra;

                if (this.container.isAttachedToWindow() && this.data != null) {
                    JSONArray homework = this.data.optJSONArray("as_student_homework");
                    UiFactory uifactory1 = this.uiFactory;
                    CourseCatalog course1 = this.catalog;

                    if (homework != null && homework.length() != 0) {
                        for (int j = 0; j < homework.length(); j++) {
                            JSONObject assignment = homework.optJSONObject(j);

                            if (assignment != null) {
                                TextView header;
                                // optInt yields 0 when the id is missing or not numeric, and that
                                // 0 would be what the submit task carries.
                                int homeworkId = assignment.optInt("id");

                                // Bold header line. For example, title "Unit 3" with status
                                // "pending" renders as "• Unit 3 [pending]".
                                header = uifactory1.createStyledText("\u2022 " + assignment.optString("title") + " [" + assignment.optString("status") + "]", 13.5F, UiFactory.colorText, true);
                                this.container.addView(header);
                                // The notes line is added only when lesson_notes is non-empty. A
                                // missing key reads as an empty string and is skipped.
                                if (!assignment.optString("lesson_notes").isEmpty()) {
                                    TextView notes = uifactory1.createStyledText(assignment.optString("lesson_notes"), 12.5F, UiFactory.colorHint, false);

                                    this.container.addView(notes);
                                }
                                // The status must equal "completed" exactly, case included. Any
                                // other value, or none, gets an answer field and a submit button
                                // instead of the saved answer.
                                if ("completed".equals(assignment.optString("status"))) {
                                    TextView answer = uifactory1.createStyledText("\u2713 " + assignment.optString("student_answer"), 12.5F, -15885460, false);

                                    this.container.addView(answer);
                                } else {
                                    // A fresh input field per homework item, so each
                                    // SubmitAnswerTask is tied to its own field and its own
                                    // homeworkId.
                                    edittext = uifactory1.createInputField("", 1);
                                    edittext.setHint(LingvoStudio.localize(course1, "Your homework answer\u2026", "\u067e\u0627\u0633\u062e \u062a\u06a9\u0644\u06cc\u0641 \u0634\u0645\u0627\u2026", "\u0412\u0430\u0448 \u043e\u0442\u0432\u0435\u0442\u2026"));
                                    edittext.setTextSize(13.0F);
                                    this.container.addView(edittext);
                                    TextView submitButton = uifactory1.createPrimaryChoiceButton(LingvoStudio.localize(course1, "Submit Homework", "\u0627\u0631\u0633\u0627\u0644 \u062a\u06a9\u0644\u06cc\u0641", "\u041e\u062a\u043f\u0440\u0430\u0432\u0438\u0442\u044c"), false, new SubmitAnswerTask(this.localizer, edittext, this.client, homeworkId, this.activity, uifactory1, course1, this.languageCode, homeworkContainer, this.titleView));

                                    this.container.addView(submitButton);
                                }
                                // The spacer follows every rendered item, whether it is completed
                                // or open.
                                uifactory1.addSpacer(this.container, 6);
                            }
                        }
                    } else {
                        textview = uifactory1.createStyledText(LingvoStudio.localize(course1, "No assigned homework yet.", "\u0647\u0646\u0648\u0632 \u062a\u06a9\u0644\u06cc\u0641\u06cc \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u062b\u0628\u062a \u0646\u0634\u062f\u0647 \u0627\u0633\u062a.", "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0434\u043e\u043c\u0430\u0448\u043d\u0438\u0445 \u0437\u0430\u0434\u0430\u043d\u0438\u0439."), 12.5F, UiFactory.colorHint, false);
                        this.container.addView(textview);
                    }
                }
                break;

            case 2:
                // Issued certificates plus up to two eligible placements and mocks
                LinearLayout certificatesContainer = (LinearLayout) this.extra;

                if (this.container.isAttachedToWindow() && this.data != null) {
                    JSONArray certificates = this.data.optJSONArray("certificates");
                    UiFactory uifactory2 = this.uiFactory;

                    // Unlike modes 0 and 1, an empty or missing certificates array shows no
                    // placeholder. The placement and mock sections below are still built.
                    if (certificates != null && certificates.length() > 0) {
                        for (int l = 0; l < certificates.length(); l++) {
                            JSONObject certificate = certificates.optJSONObject(l);

                            if (certificate != null) {
                                // For example, cert_code "C-12", subject_label "English" and
                                // result_label "Pass" produce "✓ C-12 · English (Pass)".
                                String certLabel = "\u2713 " + certificate.optString("cert_code") + " \u00b7 " + certificate.optString("subject_label") + " (" + certificate.optString("result_label") + ")";
                                TextView certView = uifactory2.createStyledText(certLabel, 13.0F, -15885460, true);

                                this.container.addView(certView);
                                uifactory2.addSpacer(this.container, 4);
                            }
                        }
                    }

                    JSONArray placements = this.data.optJSONArray("eligible_placements");
                    LingvoStudio studio = this.localizer;
                    CourseCatalog course2 = this.catalog;
                    VlingvoApiClient client = this.client;

                    if (placements != null) {
                        // At most the first two placements get buttons. Five entries give indices
                        // 0 and 1, one entry gives a single button, and an empty array gives none.
                        for (int i = 0; i < Math.min(2, placements.length()); i++) {
                            JSONObject placement = placements.optJSONObject(i);

                            if (placement != null) {
                                int placementId = placement.optInt("id");
                                // The lang value is uppercased and the estimated level appended.
                                // For example, "en" with "B2" gives "+ " plus the localized prefix
                                // plus "EN B2".
                                String label = "+ " + LingvoStudio.localize(course2, "Issue Certificate: ", "\u0635\u062f\u0648\u0631 \u06af\u0648\u0627\u0647\u06cc: ", "\u0412\u044b\u043f\u0443\u0441\u0442\u0438\u0442\u044c: ") + placement.optString("lang").toUpperCase() + " " + placement.optString("estimated_cefr");
                                // The trailing byte 0 marks this launcher as a placement one. The
                                // mock loop below passes 1 with a mock id instead.
                                TextView placementButton = uifactory2.createPrimaryChoiceButton(label, false, new PlacementExamLauncher(studio, client, placementId, this.activity, uifactory2, course2, this.languageCode, certificatesContainer, this.titleView, (byte) 0));

                                this.container.addView(placementButton);
                                uifactory2.addSpacer(this.container, 4);
                            }
                        }
                    }

                    JSONArray mocks = this.data.optJSONArray("eligible_mocks");

                    if (mocks != null) {
                        // Same cap of two buttons as the placements, applied independently, so at
                        // most four issue buttons appear in total.
                        for (int i = 0; i < Math.min(2, mocks.length()); i++) {
                            final JSONObject mock = mocks.optJSONObject(i);

                            if (mock != null) {
                                final int mockId = mock.optInt("id");
                                // For example, track "ielts" with band_or_scale "7.0" gives "+ "
                                // plus the localized prefix plus "IELTS (7.0)".
                                final String label = "+ " + LingvoStudio.localize(course2, "Issue Mock Certificate: ", "\u0635\u062f\u0648\u0631 \u06af\u0648\u0627\u0647\u06cc \u0622\u0632\u0645\u0648\u0646: ", "\u0421\u0435\u0440\u062a\u0438\u0444\u0438\u043a\u0430\u0442 \u0442\u0435\u0441\u0442\u0430: ") + mock.optString("track").toUpperCase() + " (" + mock.optString("band_or_scale") + ")";

                                TextView mockButton = uifactory2.createPrimaryChoiceButton(label, false, new PlacementExamLauncher(studio, client, mockId, this.activity, uifactory2, course2, this.languageCode, certificatesContainer, this.titleView, (byte) 1));

                                this.container.addView(mockButton);
                                uifactory2.addSpacer(this.container, 4);
                            }
                        }
                    }
                }
                break;

            default:
                // Live study rooms list and the room creation form
                final MainActivity ma = this.activity;
                final JSONObject roomsData = (JSONObject) this.extra;

                // No views are built for an activity that is already finishing, and the container
                // is left as it was.
                if (!ma.isFinishing()) {
                    final LinearLayout fRoomsCont = this.container;

                    if (fRoomsCont.isAttachedToWindow()) {
                        // Cleared first so that running this again replaces the rooms screen
                        // instead of stacking a second copy under the first.
                        fRoomsCont.removeAllViews();
                        final UiFactory finUI = this.uiFactory;
                        final CourseCatalog fLang = this.catalog;
                        // optBoolean defaults to false, so a payload without the flag, or a null
                        // payload, skips the audio card entirely.
                        if (this.data != null && this.data.optBoolean("webrtc_mesh_audio", false)) {
                            final LinearLayout audioSignalCard = finUI.createGradientCard(-1245707, -1, -2764314);
                            ViewUtils.addSized(-2, -2, audioSignalCard, finUI.createBadge(LingvoStudio.localize(fLang, "WebRTC Live Voice Ready", "\u0627\u0633\u062a\u06cc\u062c \u0635\u0648\u062a\u06cc \u0632\u0646\u062f\u0647 WebRTC \u0641\u0639\u0627\u0644", "\u0413\u043e\u043b\u043e\u0441 WebRTC \u0430\u043a\u0442\u0438\u0432\u0435\u043d"), -1442829, -15885460));
                            finUI.addSpacer(audioSignalCard, 4);
                            // max_audio_peers defaults to 6 and is read once per text variant so
                            // all three show the same number. For example, a value of 8 gives "Up
                            // to 8 live speakers per room…".
                            TextView audioInfo = finUI.createStyledText(LingvoStudio.localize(fLang, "Up to " + this.data.optInt("max_audio_peers", 6) + " live speakers per room \u2022 Mute & Raise Hand \u2022 Zero fake peers.", "\u062a\u0627 " + this.data.optInt("max_audio_peers", 6) + " \u06af\u0648\u06cc\u0646\u062f\u0647\u0654 \u0632\u0646\u062f\u0647 \u062f\u0631 \u0647\u0631 \u0627\u062a\u0627\u0642 \u2022 \u0628\u06cc\u200c\u0635\u062f\u0627 \u0648 \u0628\u0627\u0644\u0627 \u0628\u0631\u062f\u0646 \u062f\u0633\u062a \u2022 \u0635\u0641\u0631 \u06a9\u0627\u0631\u0628\u0631 \u062c\u0639\u0644\u06cc.", "\u0414\u043e " + this.data.optInt("max_audio_peers", 6) + " \u0443\u0447\u0430\u0441\u0442\u043d\u0438\u043a\u043e\u0432 \u0433\u043e\u043b\u043e\u0441\u043e\u043c \u2022 \u041f\u043e\u0434\u043d\u044f\u0442\u044c \u0440\u0443\u043a\u0443 \u2022 \u0411\u0435\u0437 \u0431\u043e\u0442\u043e\u0432."), 12.5F, UiFactory.colorHint, false);
                            audioSignalCard.addView(audioInfo);
                            finUI.addWithBottomMargin(fRoomsCont, audioSignalCard);
                        }

                        // Starts empty and the same instance goes to every room's
                        // FeedbackCheckTask. It is added to the container only after all room
                        // cards, so it sits between the room list and the creation card.
                        final LinearLayout roomsLayout = finUI.createVerticalLayout();
                        final JSONArray roomsArr = roomsData.optJSONArray("rooms");
                        final LingvoStudio finLoc = this.localizer;
                        final VlingvoApiClient finService = this.client;
                        // A missing or empty rooms array shows the empty-state card instead, and
                        // the creation form is still built below it.
                        if (roomsArr != null && roomsArr.length() > 0) {
                            for (int roomIndex = 0; roomIndex < roomsArr.length(); roomIndex++) {
                                final JSONObject roomObj = roomsArr.optJSONObject(roomIndex);
                                if (roomObj != null) {
                                    final int roomId = roomObj.optInt("id");
                                    final String roomTitle = roomObj.optString("title");
                                    final LinearLayout roomCard = finUI.createCard();
                                    final TextView roomTitleHeader = finUI.createStyledText(roomTitle + " [" + roomObj.optString("lang").toUpperCase() + " \u2022 " + roomObj.optString("level") + "]", 15.0F, UiFactory.colorText, true);

                                    roomCard.addView(roomTitleHeader);
                                    // For example, member_count 3, max_participants 8 and
                                    // message_count 12 render as "Host: <host_name> · 3/8 · 12
                                    // msgs". Missing counts read as 0.
                                    final TextView roomHostMeta = finUI.createStyledText(new StringBuilder(LingvoStudio.localize(fLang, "Host: ", "\u0645\u06cc\u0632\u0628\u0627\u0646: ", "\u0412\u0435\u0434\u0443\u0449\u0438\u0439: ")).append(roomObj.optString("host_name")).append(" \u00b7 ").append(roomObj.optInt("member_count")).append("/").append(roomObj.optInt("max_participants")).append(" \u00b7 ").append(roomObj.optInt("message_count")).append(" msgs").toString(), 12.5F, -15885460, false);

                                    roomCard.addView(roomHostMeta);
                                    // The topic line appears only when the topic is non-empty.
                                    if (!roomObj.optString("topic").isEmpty()) {
                                        final TextView roomTopic = finUI.createStyledText(roomObj.optString("topic"), 13.0F, UiFactory.colorHint, false);

                                        roomCard.addView(roomTopic);
                                    }
                                    finUI.addSpacer(roomCard, 6);
                                    // Each join button carries that room's id and title plus the
                                    // shared roomsLayout.
                                    final TextView joinChatBtn = finUI.createPrimaryChoiceButton(LingvoStudio.localize(fLang, "Enter Room Chat (In-App)",
                                        "\u0648\u0631\u0648\u062f \u0628\u0647 \u0686\u062a \u0627\u062a\u0627\u0642 (\u062f\u0631\u0648\u0646\u200c\u0628\u0631\u0646\u0627\u0645\u0647)",
                                        "\u0412\u043e\u0439\u0442\u0438 \u0432 \u0447\u0430\u0442 \u043a\u043e\u043c\u043d\u0430\u0442\u044b"), true, new FeedbackCheckTask(finLoc, ma, finUI, fLang, roomId, roomTitle, finService, roomsLayout));

                                    roomCard.addView(joinChatBtn);
                                    finUI.addSpacer(roomCard, 4);
                                    // Every room's stage button gets the same
                                    // MainNavigationRunnable with byte 10 and no room id, so it
                                    // does not distinguish between rooms.
                                    final TextView stageBtn = finUI.createPrimaryChoiceButton(LingvoStudio.localize(fLang, "Live WebRTC Voice Stage \u2197",
                                        "\u0627\u0633\u062a\u06cc\u062c \u0635\u0648\u062a\u06cc \u0632\u0646\u062f\u0647 WebRTC \u2197",
                                        "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u0430\u044f \u0441\u0446\u0435\u043d\u0430 WebRTC \u2197"), false, new MainNavigationRunnable(ma, (byte) 10));

                                    roomCard.addView(stageBtn);
                                    // Room cards go straight into the container, not into
                                    // roomsLayout, so they come before it in order.
                                    finUI.addWithBottomMargin(fRoomsCont, roomCard);
                                }
                            }
                        } else {
                            final LinearLayout emptyRoomCard = finUI.createCard();
                            final TextView emptyRoomTitle = finUI.createStyledText(LingvoStudio.localize(fLang, "Live Study Rooms (Zero Fake Rooms)",
                                "\u0627\u062a\u0627\u0642\u200c\u0647\u0627\u06cc \u062a\u0645\u0631\u06cc\u0646 \u0632\u0646\u062f\u0647 (\u0635\u0641\u0631 \u0627\u062a\u0627\u0642 \u0633\u0627\u062e\u062a\u06af\u06cc)",
                                "\u0416\u0438\u0432\u044b\u0435 \u043a\u043e\u043c\u043d\u0430\u0442\u044b \u043f\u0440\u0430\u043a\u0442\u0438\u043a\u0438"), 15.0F, UiFactory.colorText, true);

                            emptyRoomCard.addView(emptyRoomTitle);
                            finUI.addSpacer(emptyRoomCard, 4);
                            final TextView emptyRoomDesc = finUI.createStyledText(LingvoStudio.localize(fLang, "No open study rooms right now. Create the first real practice room right below!",
                                "\u0641\u0639\u0644\u0627\u064b \u0647\u06cc\u0686 \u0627\u062a\u0627\u0642 \u062a\u0645\u0631\u06cc\u0646 \u0641\u0639\u0627\u0644\u06cc \u0628\u0627\u0632 \u0646\u06cc\u0633\u062a. \u0647\u0645\u06cc\u0646 \u067e\u0627\u06cc\u06cc\u0646 \u0627\u0648\u0644\u06cc\u0646 \u0627\u062a\u0627\u0642 \u0648\u0627\u0642\u0639\u06cc \u0631\u0627 \u0628\u0633\u0627\u0632\u06cc\u062f!",
                                "\u0421\u0435\u0439\u0447\u0430\u0441 \u043d\u0435\u0442 \u043e\u0442\u043a\u0440\u044b\u0442\u044b\u0445 \u043a\u043e\u043c\u043d\u0430\u0442. \u0421\u043e\u0437\u0434\u0430\u0439\u0442\u0435 \u043f\u0435\u0440\u0432\u0443\u044e \u043a\u043e\u043c\u043d\u0430\u0442\u0443 \u043d\u0438\u0436\u0435!"), 13.0F, UiFactory.colorHint, false);

                            emptyRoomCard.addView(emptyRoomDesc);
                            finUI.addWithBottomMargin(fRoomsCont, emptyRoomCard);
                        }
                        // Added after the room cards or the empty card, which puts it directly
                        // above the creation form.
                        fRoomsCont.addView(roomsLayout);
                        final LinearLayout creationCard = finUI.createCard();
                        final String activeLangCode = this.languageCode;

                        // The heading embeds the uppercased language code in all three variants.
                        // For example, "de" shows "(DE)".
                        creationCard.addView(finUI.createStyledText(LingvoStudio.localize(fLang, "Create a Live Study Room (" + activeLangCode.toUpperCase() + ")", "\u0633\u0627\u062e\u062a \u0627\u062a\u0627\u0642 \u062a\u0645\u0631\u06cc\u0646 \u0632\u0646\u062f\u0647 (" + activeLangCode.toUpperCase() + ")", "\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443 (" + activeLangCode.toUpperCase() + ")"), 15.0F, UiFactory.colorText, true));
                        final EditText newRoomTitleInput = finUI.createInputField("", 1);

                        newRoomTitleInput.setHint(LingvoStudio.localize(fLang, "Room title (e.g. Evening Conversation)\u2026", "\u0639\u0646\u0648\u0627\u0646 \u0627\u062a\u0627\u0642 (\u0645\u062b\u0644\u0627\u064b \u062a\u0645\u0631\u06cc\u0646 \u0645\u06a9\u0627\u0644\u0645\u0647)\u2026", "\u041d\u0430\u0437\u0432\u0430\u043d\u0438\u0435 \u043a\u043e\u043c\u043d\u0430\u0442\u044b\u2026"));
                        newRoomTitleInput.setTextSize(13.5F);
                        final EditText newRoomTopicInput = finUI.createInputField("", 1);

                        newRoomTopicInput.setHint(LingvoStudio.localize(fLang, "Topic (optional)\u2026", "\u0645\u0648\u0636\u0648\u0639 \u06af\u0641\u062a\u06af\u0648 (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)\u2026", "\u0422\u0435\u043c\u0430 (\u043d\u0435\u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u044c\u043d\u043e)\u2026"));
                        newRoomTopicInput.setTextSize(13.5F);
                        creationCard.addView(newRoomTitleInput);
                        creationCard.addView(newRoomTopicInput);
                        // Starts with empty text and is added under the create button. It is
                        // passed to SubmitRunnable.
                        final TextView creationStatus = finUI.createStyledText("", 12.5F, -15885460, true);

                        // SubmitRunnable receives the two input fields themselves, not their text,
                        // so nothing the user types is read while the form is being built. It also
                        // gets the whole rooms container and the status view.
                        creationCard.addView(finUI.createPrimaryChoiceButton(LingvoStudio.localize(fLang, "Create Study Room", "\u0627\u06cc\u062c\u0627\u062f \u0627\u062a\u0627\u0642 \u062a\u0645\u0631\u06cc\u0646", "\u0421\u043e\u0437\u0434\u0430\u0442\u044c \u043a\u043e\u043c\u043d\u0430\u0442\u0443"), true, new SubmitRunnable(finLoc, finService, ma, newRoomTitleInput, newRoomTopicInput, activeLangCode, finUI, fLang, fRoomsCont, this.titleView, creationStatus)));
                        creationCard.addView(creationStatus);
                        finUI.addWithBottomMargin(fRoomsCont, creationCard);
                    }
                }
                break;
        }
    }

    /**
     * Takes the mode from the caller and is used for modes 1 and 2. Passing any value above 2
     * would send run() to the rooms branch with a LinearLayout in extra, which the cast there
     * cannot accept.
     */
    public LiveBlockRenderer(LingvoStudio localizer, LinearLayout container, JSONObject data, UiFactory uifactory, CourseCatalog course, VlingvoApiClient vlingvoapiclient, MainActivity mainactivity, String languageCode, LinearLayout linearlayout, TextView titleView, byte mode) {
        this.mode = mode;
        this.localizer = localizer;
        this.container = container;
        this.data = data;
        this.uiFactory = uifactory;
        this.catalog = course;
        this.client = vlingvoapiclient;
        this.activity = mainactivity;
        this.languageCode = languageCode;
        this.extra = linearlayout;
        this.titleView = titleView;
    }

    /**
     * Always builds mode 3 and stores the rooms payload in extra. Here the data argument only
     * supplies the audio-stage flag and peer limit.
     */
    public LiveBlockRenderer(LingvoStudio localizer, MainActivity mainactivity, LinearLayout container, JSONObject data, UiFactory uifactory, CourseCatalog course, JSONObject roomsData, VlingvoApiClient vlingvoapiclient, String languageCode, TextView titleView) {
        this.mode = 3;
        this.localizer = localizer;
        this.activity = mainactivity;
        this.container = container;
        this.data = data;
        this.uiFactory = uifactory;
        this.catalog = course;
        this.extra = roomsData;
        this.client = vlingvoapiclient;
        this.languageCode = languageCode;
        this.titleView = titleView;
    }
}
