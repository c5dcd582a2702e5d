/*
 * Drives each mode of the practice studio through its tab against the local test server, and
 * checks the rules those modes rest on. studio() starts the server and the app, optionally signs
 * in, and opens the Studio tab. see() polls the rendered text, type() fills fields by hint, and
 * server() reads back what the app stored. The offline tests point the app at an unused port
 * through a system property and call Servers.start() again in finally. The pack tests call
 * LingvoStudio's save and load directly to probe its size cap and its handling of corrupt files.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.LingvoStudio;

/** The practice studio's modes against the stand-in server, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    /**
     * Set per test by studio() or Screens.start().
     */
    ActivityController<MainActivity> controller;
    MainActivity a;

    /** Starts the app, signs in when a name is given, and opens the studio from the bottom bar. */
    void studio(String user) throws Exception {
        // Order matters: the server before the activity is built, and sign-in before the Studio
        // tap, so the studio's first loads carry the token.
        Servers.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
        if (user != null) {
            Servers.signIn(controller, user);
        }
        tap("Studio");
    }

    void tap(String label) {
        Screens.tap(a, label);
    }

    /**
     * Rethrows a timeout with the whole screen text, so a failure shows what was rendered instead.
     */
    void see(String text) throws InterruptedException {
        try {
            Servers.await(() -> StartApp.text(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " on\n" + StartApp.text(a));
        }
    }

    /**
     * Fills the first field whose hint equals the given text exactly; String.valueOf turns a
     * missing hint into "null". Throws when no field matches.
     */
    void type(String hint, String text) {
        for (EditText field : Screens.all(a.content, EditText.class)) {
            if (hint.equals(String.valueOf(field.getHint()))) {
                field.setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    String token() {
        // An empty string when signed out.
        return a.getSharedPreferences("tandem-auth-v1", 0).getString("token", "");
    }

    /**
     * Checked exceptions are wrapped so that calls can sit inside Servers.await lambdas.
     */
    static String server(String path, String token) {
        try {
            return Servers.get(Servers.api.baseUrl() + path, token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Points the app at a port nobody listens on, as when the device is offline. */
    static void offline() {
        // Port 1 refuses connections, so every request fails at once instead of timing out.
        System.setProperty("vlingvo.server.base", "http://127.0.0.1:1");
    }

    @Test
    public void practiceChecksDrillsAndSendsSpeechMistakesCardsAndPlanTicks() throws Exception {
        studio("Pia Practice");
        see("Listening Dictation (ES)");
        // Case and the trailing "!" still count as an exact match.
        type("Type what you hear…", "hola!");
        tap("Check Dictation");
        // Word tiles are tapped in order to build the sentence.
        tap("+ Por");
        tap("+ favor");
        tap("Check");
        type("Use keyboard mic or type phrase…", "hola");
        tap("Evaluate Speaking Clarity");
        // The spoken phrase matches 1 of 1 words, in order.
        see("100% (1/1 · Order 100%)");
        String screen = StartApp.text(a);
        assertTrue(screen, screen.contains("✓ Exact match!") && screen.contains("✓ Correct sentence!"));

        type("New phrase…", "Buenas tardes");
        type("Translation…", "Good afternoon");
        tap("+ Save Personal Card");
        see("✓ Saved to your Example ID cards!");
        // The personal card is stored on the server as a flashcard for the studio's language.
        assertTrue(server("/api/v1/learn/flashcards?lang=es", token()).contains("\"front\":\"Buenas tardes\""));
        type("Phrase to review…", "la mesa");
        tap("+ Save to SRS Deck");
        see("✓ la mesa");
        assertTrue(server("/api/v1/learn/mistakes", token()).contains("\"phrase\":\"la mesa\""));
        tap("○ One listening dictation (5m)");
        see("✓ One listening dictation (5m)");
        // The plan tick is sent asynchronously, so the server is polled; [^}]* keeps the match
        // inside the "listen" item's own object.
        Servers.await(() -> server("/api/v1/learn/daily-plan?lang=es", token()).matches(".*\"id\":\"listen\"[^}]*\"done\":true.*"));
    }

    @Test
    public void writingIsScoredByTheServerAndTheOfflinePackCanBeRefreshed() throws Exception {
        studio(null);
        tap("CEFR Writing");
        see("Email · A2 (≥35w)");
        // The repeated "my my" is what the server flags below.
        type("Write your response here…", "i live in madrid with my my family");
        tap("Analyze & Score Writing (CEFR)");
        see("CEFR A1 · 26/100 · Grammar 63% · 8w");
        assertTrue(StartApp.text(a).contains("• «my my» → «my» — Repeated word"));
        tap("Apply Suggested Correction");
        // The applied correction drops the repeat, capitalises the start and adds a full stop.
        assertEquals("I live in madrid with my family.", Screens.all(a.content, EditText.class).get(0).getText().toString());

        File pack = new File(a.getFilesDir(), "vlingvo_v5_pack_es.json");
        // The pack is deleted first, so its presence afterwards proves the refresh wrote it.
        assertTrue(pack.delete());
        tap("Download / Refresh Offline Pack");
        see("✓ Offline pack saved to device!");
        assertTrue(new JSONObject(Files.readString(pack.toPath())).has("conjugation_lab"));
    }

    @Test
    public void scriptsGradeTheVerbDrillAndTheScriptQuizOnTheServer() throws Exception {
        studio(null);
        tap("Scripts & Verbs");
        see("Spanish verb conjugation");
        tap("hablo");
        tap("hablaron");
        // The third pick is wrong for nosotros, giving 2 of 3.
        tap("tienen");
        tap("Grade Verb Conjugation Drill");
        see("2/3\n✓ yo → hablo.\n✓ ellos, past → hablaron.\n✗ nosotros → tenemos.");
        tap("silent");
        tap("Check Script & Morphology Quiz");
        see("1/3\n✓ Spanish h is silent.\n✗ ñ is /ɲ/, like 'ny'.");
    }

    @Test
    public void roomsListCreateAfterSignInAndCarryTheChat() throws Exception {
        studio(null);
        tap("Voice Rooms");
        see("Open practice [EN • All]");
        type("Room title (e.g. Evening Conversation)…", "Tapas talk");
        tap("Create Study Room");
        // Signed out, creating a room opens the login page in a browser instead.
        assertEquals("https://app.company.example/auth/login", shadowOf(a).getNextStartedActivity().getDataString());

        Servers.signIn(controller, "Rui Rooms");
        see("Create Study Room");
        // The title is typed again, because sign-in re-renders the form.
        type("Room title (e.g. Evening Conversation)…", "Tapas talk");
        type("Topic (optional)…", "Food words");
        tap("Create Study Room");
        // The room takes the studio's language and level All, with its creator as host and 1 of 8
        // places taken.
        see("Tapas talk [ES • All]\nHost: Rui Rooms · 1/8 · 0 msgs\nFood words");
        // tapLast picks the button of the room listed last, the one just created.
        QuizTest.tapLast(a, "Enter Room Chat (In-App)");
        see("No messages yet — say hello!");
        type("Write a message…", "Hola a todos");
        tap("Send Message");
        see("Rui Rooms: Hola a todos");
        assertTrue(server("/api/v1/connect/rooms", null).contains("\"title\":\"Tapas talk\",\"lang\":\"es\",\"level\":\"All\","
                + "\"host_name\":\"Rui Rooms\",\"member_count\":1,\"max_participants\":8,\"message_count\":1"));
    }

    @Test
    public void classesBookATrialSubmitItsHomeworkAndApplyToTeach() throws Exception {
        studio("Cleo Class");
        tap("Verified Tutors");
        see("No assigned homework yet.");
        tap("Request Free Trial Lesson");
        see("✓ Free trial request sent!");
        tap("Leaderboard");
        // Leaving and reopening the tab reloads the homework list, which now holds the trial's
        // assignment.
        tap("Verified Tutors");
        see("• Trial lesson prep · Lucía Romero [assigned]");
        type("Your homework answer…", "Me llamo Cleo.");
        tap("Submit Homework");
        // Submitting the answer moves the assignment to completed.
        see("• Trial lesson prep · Lucía Romero [completed]");
        see("✓ Me llamo Cleo.");

        type("Display Name", "Cleo Tutor");
        type("Short teaching bio", "Spanish for travellers.");
        tap("Submit Teacher Application");
        see("✓ Application submitted for owner review!");
        assertTrue(server("/api/v1/classes/directory", null).contains("\"display_name\":\"Cleo Tutor\""));
    }

    @Test
    public void leaderboardRanksSyncedXpAndTheProfileCanLeaveIt() throws Exception {
        studio("Lea Board");
        // One attempt dated today is pushed through the sync endpoint, as another device would,
        // before the leaderboard loads.
        JSONObject attempt = new JSONObject().put("id", "lea-1").put("course", "es").put("module", "es-01").put("score", 3)
                .put("total", 10).put("day", LocalDate.now().toString()).put("created", 1);
        AccountSyncTest.post("/api/v1/sync/progress", token(), new JSONObject().put("device_label", "phone").put("snapshot",
                new JSONObject().put("version", 1).put("language", "es").put("attempts", new JSONArray().put(attempt))));
        tap("Leaderboard");
        see("Lea Board  ·  30 XP\n1 · 0 lessons · es");

        tap("Profile");
        tap("Professional profile & badges");
        see("XP: 30 · 1 · Lessons: 0 · Corrections: 0");
        type("Professional headline…", "Spanish learner");
        // Tapping the switch takes the user off the leaderboard, as the later check shows.
        tap("Show on XP Leaderboard");
        tap("Save Profile");
        see("✓ Saved!");
        tap("Leaderboard");
        see("Honest XP Leaderboard");
        assertFalse(StartApp.text(a).contains("Lea Board"));
        assertTrue(server("/api/v1/profile/professional", token()).contains("\"headline\":\"Spanish learner\""));
    }

    @Test
    public void examsAreTimedGradedAndSwitchTracks() throws Exception {
        studio(null);
        tap("Exams");
        see("Bees in cities.");
        // Three seconds of the main looper take the countdown from 10:00 to 09:57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(StartApp.text(a).contains("09:57"));
        tap("City flowers are more varied");
        tap("Wild bees lack food");
        tap("one kind of plant");
        tap("Submit Exam Mock");
        see("Score: 3/4 — Band 8.0");
        // Grading stops and clears the timer.
        assertNull(a.studio.countDownTimer);

        tap("TOEFL iBT");
        see("Sleep and memory.");
        // Switching tracks changes the studio's course and reloads the mock.
        assertEquals("toefl_ibt", a.studio.course);
        tap("It replays what was learned");
        tap("Submit Exam Mock");
        see("Score: 1/3 — 10/30");
    }

    @Test
    public void placementEstimatesTheLevelAndItsCertificateVerifies() throws Exception {
        studio("Cai Cert");
        tap("Exams");
        tap("CEFR Placement & Certificates");
        see("[A1] Yo ___ estudiante.");
        for (String answer : new String[] {"soy", "cat", "fui", "gusta"}) {
            tap(answer);
        }
        tap("Check My CEFR Level");
        // The four taps give 4 of 8 correct, which estimates A2.
        see("Estimated CEFR: A2 (4/8)");
        tap("IELTS / TORFL / TOEFL");
        // Leaving placement and coming back shows the issue button for the level just estimated.
        tap("CEFR Placement & Certificates");
        see("+ Issue Certificate: ES A2");
        tap("+ Issue Certificate: ES A2");
        see("✓ VL-");
        String screen = StartApp.text(a);
        // The code is cut from after "✓ " up to the description that follows it.
        String code = screen.substring(screen.indexOf("✓ VL-") + 2, screen.indexOf(" · Spanish CEFR placement (A2)"));

        // Entered in lowercase, so a match shows that verification ignores case.
        type("VL-2026-XXXXXXXX", code.toLowerCase());
        tap("Verify Certificate Code");
        see("✓ " + code + " · Cai Cert · Spanish CEFR placement (A2) · " + LocalDate.now());
        // A well-formed but unissued code.
        type("VL-2026-XXXXXXXX", "VL-2026-00000000");
        tap("Verify Certificate Code");
        see("Code not found");
    }

    @Test
    public void aSectionLoadedOnlineSavesItsPackAndAFailedLoadFallsBackToIt() throws Exception {
        studio(null);
        see("Grammar Guidebook · Spanish");
        // The first online load saved the pack.
        assertTrue(new File(a.getFilesDir(), "vlingvo_v5_pack_es.json").isFile());
        offline();
        try {
            tap("CEFR Writing");
            see("Email · A2 (≥35w)");
            tap("Drills & Dictation");
            see("Grammar Guidebook · Spanish");
            // Offline, drills fall back to the saved pack, and the daily plan, which is not taken
            // from the pack, is absent.
            assertFalse(StartApp.text(a).contains("Daily Study Plan"));
        } finally {
            Servers.start();
        }
    }

    @Test
    public void packsLoadUpToTheSizeCapAndOthersCountAsMissing() throws Exception {
        a = Screens.start();
        // No pack file gives null.
        assertNull(LingvoStudio.loadPack(a, "fr"));
        // The JSON wrapper {"pad":""} takes 10 characters, so this file is exactly 1,500,000 bytes
        // and still loads; one byte more gives null.
        LingvoStudio.savePack(a, "fr", new JSONObject().put("pad", "x".repeat(1500000 - 10)));
        assertEquals(1500000, new File(a.getFilesDir(), "vlingvo_v5_pack_fr.json").length());
        assertNotNull(LingvoStudio.loadPack(a, "fr"));
        LingvoStudio.savePack(a, "fr", new JSONObject().put("pad", "x".repeat(1500000 - 9)));
        assertNull(LingvoStudio.loadPack(a, "fr"));
        // A truncated file also gives null rather than an exception.
        Files.writeString(new File(a.getFilesDir(), "vlingvo_v5_pack_fr.json").toPath(), "{\"writing\":");
        assertNull(LingvoStudio.loadPack(a, "fr"));

        // An oversized pack leaves an offline load with the connection notice.
        JSONObject prompt = new JSONObject().put("id", "w1").put("prompt_en", "From the big pack");
        // Its padding pushes the pack past the cap, so the offline writing load below finds no
        // pack and shows the notice.
        LingvoStudio.savePack(a, "es", new JSONObject().put("writing", new JSONObject().put("prompts", new JSONArray().put(prompt)))
                .put("pad", "x".repeat(1500000)));
        offline();
        try {
            tap("Studio");
            tap("CEFR Writing");
            see("Connect to the internet to use live Super-App Studio");
        } finally {
            Servers.start();
        }
    }

    @Test
    public void buildPanelRoutesEachModeToItsHeaderTabsAndSection() throws Exception {
        studio(null);
        String practice = StartApp.text(a);
        // The practice header carries practice tabs only.
        assertTrue(practice, practice.contains("PRACTICE STUDIO") && practice.contains("Leaderboard") && !practice.contains("CEFR Placement"));
        see("Corpus Dictionary & Verb-Form Analyzer (ES)");
        tap("Exams");
        String exams = StartApp.text(a);
        assertTrue(exams, exams.contains("ASSESSMENT & CERTIFICATION") && exams.contains("CEFR Placement") && !exams.contains("Voice Rooms"));
        see("Bees in cities.");
        // Leaving a timed mock by a tab or the bottom bar stops its countdown.
        assertNotNull(a.studio.countDownTimer);
        tap("CEFR Placement & Certificates");
        assertEquals("placement", a.studio.mode);
        // Leaving the mock for another tab stopped the countdown.
        assertNull(a.studio.countDownTimer);
        tap("IELTS / TORFL / TOEFL");
        see("Bees in cities.");
        tap("Studio");
        assertEquals("practice", a.studio.mode);
        // The bottom bar returns the studio to practice mode.
        assertNull(a.studio.countDownTimer);

        // Signed out, the profile mode shows its sign-in card at once; a mode without a case loads practice.
        a.studio.mode = "profile";
        a.switchTab("superapp");
        tap("Sign in with Nova ID ↗");
        assertNotNull(shadowOf(a).getNextStartedActivity());
        a.studio.mode = "unknown";
        a.switchTab("superapp");
        see("Corpus Dictionary & Verb-Form Analyzer (ES)");
    }

    @Test
    public void gradingWithoutTheServerSaysSoAndStopsTheTimer() throws Exception {
        studio(null);
        tap("Exams");
        see("Bees in cities.");
        offline();
        try {
            tap("Submit Exam Mock");
            see("Network error while grading.");
            // A failed grading request also stops the timer.
            assertNull(a.studio.countDownTimer);
            a.studio.mode = "writing";
            a.switchTab("superapp");
            see("Email · A2 (≥35w)");
            type("Write your response here…", "Hola");
            tap("Analyze & Score Writing (CEFR)");
            // Offline, the writing prompt still comes from the saved pack, but scoring it needs
            // the server.
            see("Connect online to score writing.");
        } finally {
            Servers.start();
        }
    }
}
