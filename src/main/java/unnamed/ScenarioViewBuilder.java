/*
 * Role-play self-practice card of the "speak" tab. Four turns are built from the current course's
 * dialogue terms: the reply terms from index 120 when the course has them, otherwise the terms of
 * its last lesson module (the conversation module). In each turn the partner says the term that
 * dialogue_partners pairs with the reply (the next term when there is no pair) and the learner
 * says the reply. The card shows the turn, the partner's line (a tap speaks it by TextToSpeech),
 * an optional translation, and buttons to speak the line to the recognizer (scored by MainActivity
 * for request 310), record and replay one's own voice, and move to the next turn. The state below
 * is shared with the task classes those buttons run.
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScenarioViewBuilder {
    /** The line the learner is expected to say, set before recognition starts. */
    public String expectedLine;
    /** Current turn, 0 to 3. */
    public int turn;
    public String feedback = "";
    /** Recognition score in percent, -1 while there is none. */
    public int score = -1;
    public boolean showTranslation;
    public boolean recording;
    public File recordFile;
    public MediaRecorder recorder;
    public MediaPlayer player;

    public void stopPlayback() {
        MediaPlayer current = this.player;
        this.player = null;
        LessonAudioCache.releasePlayer(current);
    }

    public void stopRecording() {
        MediaRecorder current = this.recorder;
        this.recorder = null;
        releaseRecorder(current);
        this.recording = false;
    }

    /** Stops and releases a recorder; also safe after a failed start, when stop throws. */
    public static void releaseRecorder(MediaRecorder recorder) {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception ignored) {
            }
            try {
                recorder.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The four reply terms of course. */
    public static ArrayList<Integer> dialogueTerms(CourseCatalog catalog, String course) {
        ArrayList<Integer> terms = new ArrayList<>();
        int count = catalog.getTermCount(course);
        for (int i = 120; i < count && terms.size() < 4; i++) {
            terms.add(i);
        }
        if (terms.isEmpty()) {
            int modules = catalog.getModuleCount(course);
            JSONArray indices = modules > 0 ? catalog.getModule(course, modules - 1).optJSONArray("indices") : null;
            for (int i = 0; indices != null && i < indices.length() && terms.size() < 4; i++) {
                terms.add(indices.optInt(i));
            }
        }
        return terms;
    }

    /** The term the partner says before reply, as the lesson conversations pair them. */
    public static int partnerTerm(CourseCatalog catalog, String course, int reply) {
        JSONObject partnerMap = ((JSONObject) catalog.root).optJSONObject("dialogue_partners");
        int partner = partnerMap == null ? -1 : partnerMap.optInt(String.valueOf(reply), -1);
        int count = catalog.getTermCount(course);
        if (partner < 0 || partner >= count) {
            partner = (reply + 1) % count;
        }
        return partner;
    }

    /** Draws the card for course into container; redraw re-renders after each change. */
    public void build(MainActivity activity, UiFactory ui, CourseCatalog catalog, String course, LinearLayout container, Callback redraw) {
        JSONObject courseJson = catalog.findCourse(course);
        ArrayList<Integer> terms = dialogueTerms(catalog, course);
        int reply = terms.get(this.turn % terms.size());
        int partner = partnerTerm(catalog, course, reply);
        JSONObject partnerLine = catalog.getTerm(course, partner);
        JSONObject replyLine = catalog.getTerm(course, reply);
        String expected = replyLine.optString("text");

        LinearLayout card = ui.createCard();
        LinearLayout top = ui.createHorizontalLayout();
        top.addView(ui.createBadge(LingvoStudio.localize(catalog, "ROLE-PLAY PRACTICE", "\u062a\u0645\u0631\u06cc\u0646 \u0646\u0642\u0634\u200c\u0622\u0641\u0631\u06cc\u0646\u06cc", "\u0420\u041e\u041b\u0415\u0412\u0410\u042f \u041f\u0420\u0410\u041a\u0422\u0418\u041a\u0410"), -1053699, -10799910));
        top.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1.0f));
        top.addView(ui.createBadge(LingvoStudio.localize(catalog, "Turn", "\u0646\u0648\u0628\u062a", "\u0420\u0435\u043f\u043b\u0438\u043a\u0430") + " " + catalog.formatNumber(this.turn % terms.size() + 1)
                + " / " + catalog.formatNumber(terms.size()), -68382, -2525434));
        card.addView(top);
        ui.addSpacer(card, 12);

        card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Partner", "\u0647\u0645\u200c\u0635\u062d\u0628\u062a", "\u0421\u043e\u0431\u0435\u0441\u0435\u0434\u043d\u0438\u043a"), 12.0f, UiFactory.colorHint, false));
        // A tap speaks the partner's line by TextToSpeech in the course's voice (the story-line speaker).
        card.addView(ui.createPrimaryChoiceButton("\ud83d\udd0a " + partnerLine.optString("text"), false,
                new LineSpeakClickListener(activity.studio, -1, activity, course, partnerLine.optString("text"))));
        if (this.showTranslation) {
            card.addView(ui.createStyledText(catalog.getTermText(partner), 13.0f, -12377680, false));
        }
        ui.addSpacer(card, 10);
        card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Your line", "\u062c\u0645\u0644\u0647\u200c\u06cc \u0634\u0645\u0627", "\u0412\u0430\u0448\u0430 \u0440\u0435\u043f\u043b\u0438\u043a\u0430"), 12.0f, UiFactory.colorHint, false));
        card.addView(ui.createBodyText(20.0f, -10799910, expected));
        String roman = replyLine.optString("roman");
        if (!roman.isEmpty()) {
            card.addView(ui.createStyledText(roman, 13.0f, UiFactory.colorTextSecondary, false));
        }
        if (this.showTranslation) {
            card.addView(ui.createStyledText(catalog.getTermText(reply), 13.0f, -12377680, false));
        }
        if (this.score >= 0) {
            ui.addSpacer(card, 10);
            card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Score", "\u0627\u0645\u062a\u06cc\u0627\u0632", "\u041e\u0446\u0435\u043d\u043a\u0430") + ": " + catalog.formatNumber(this.score) + "%",
                    15.0f, this.score >= 70 ? -15885460 : -2525434, true));
            if (this.feedback != null && !this.feedback.isEmpty()) {
                card.addView(ui.createStyledText(this.feedback, 12.5f, UiFactory.colorTextSecondary, false));
            }
        }
        ui.addSpacer(card, 12);

        card.addView(ui.createPrimaryButton("\ud83c\udfa4 " + LingvoStudio.localize(catalog, "Speak", "\u0635\u062d\u0628\u062a \u06a9\u0646\u06cc\u062f", "\u0421\u043a\u0430\u0437\u0430\u0442\u044c"), -10799910, -12377680, -13757056, -1,
                new UiTask(this, activity, courseJson, expected, (byte) 3)));
        ui.addSpacer(card, 8);
        LinearLayout row = ui.createHorizontalLayout();
        String recordLabel = this.recording ? "\u25a0 " + LingvoStudio.localize(catalog, "Stop", "\u062a\u0648\u0642\u0641", "\u0421\u0442\u043e\u043f")
                : "\u25cf " + LingvoStudio.localize(catalog, "Record my voice", "\u0636\u0628\u0637 \u0635\u062f\u0627\u06cc \u0645\u0646", "\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0433\u043e\u043b\u043e\u0441");
        PartnerScreen.addWeighted(ui, row, ui.createPrimaryChoiceButton(recordLabel, this.recording, new ApiTask2(this, activity, redraw, (byte) 1)), false);
        if (!this.recording && this.recordFile != null && this.recordFile.exists()) {
            PartnerScreen.addWeighted(ui, row, ui.createPrimaryChoiceButton("\u25b6 " + LingvoStudio.localize(catalog, "Replay", "\u067e\u062e\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", "\u041f\u0440\u043e\u0441\u043b\u0443\u0448\u0430\u0442\u044c"), false,
                    new BackgroundTask(this, activity, (byte) 5)), true);
        }
        card.addView(row);
        ui.addSpacer(card, 8);
        LinearLayout row2 = ui.createHorizontalLayout();
        PartnerScreen.addWeighted(ui, row2, ui.createPrimaryChoiceButton(this.showTranslation
                ? LingvoStudio.localize(catalog, "Hide translation", "\u067e\u0646\u0647\u0627\u0646 \u06a9\u0631\u062f\u0646 \u062a\u0631\u062c\u0645\u0647", "\u0421\u043a\u0440\u044b\u0442\u044c \u043f\u0435\u0440\u0435\u0432\u043e\u0434")
                : LingvoStudio.localize(catalog, "Show translation", "\u0646\u0645\u0627\u06cc\u0634 \u062a\u0631\u062c\u0645\u0647", "\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043f\u0435\u0440\u0435\u0432\u043e\u0434"), false, new StateResetTask(this, redraw, (byte) 1)), false);
        PartnerScreen.addWeighted(ui, row2, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Next turn", "\u0646\u0648\u0628\u062a \u0628\u0639\u062f", "\u0421\u043b\u0435\u0434\u0443\u044e\u0449\u0430\u044f \u0440\u0435\u043f\u043b\u0438\u043a\u0430") + " \u2192", false,
                new StateResetTask(this, redraw, (byte) 0)), true);
        card.addView(row2);
        ui.addWithBottomMargin(container, card);
    }
}
