/*
 * Drives the speak tab under Robolectric against the local server that Servers starts. Second
 * users are created over plain HTTP with partner, call and fetch. The app user is signed in and
 * the screen is driven by taps. Each test checks both the rendered text and what the server
 * recorded. Screen text always comes from StartApp.text, and waits go through Servers.await, so
 * asynchronous loads are polled rather than assumed. The last tests check pure rules (answer
 * scoring, role-play turns) and which tandem view wins, by setting the partner screen's fields
 * directly.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The speak tab: tandem partners against the stand-in (a second user on the other side) and the role-play card. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTest {
    /**
     * Kept so sign-in can deliver its deep link into the running activity; a is that activity,
     * rebuilt before each test.
     */
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void startApp() throws Exception {
        // Every clip the shadow media player loads reports a 400 ms duration and no preparation
        // delay, so played() can find a player already playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // Started before the activity is built, so the server is listening for any load the screen
        // begins during setup.
        Servers.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        a = controller.get();
    }

    /** A second user, signed in over plain HTTP: {token, sub}. */
    static JSONObject partner(String name, JSONObject profile) throws Exception {
        // The start page's JSON carries a one-time ticket; exchanging it at mobile-ticket yields
        // the bearer token and the user's sub, the only two values later calls read.
        JSONObject page = new JSONObject(Servers.get(Servers.api.baseUrl() + "/auth/mobile/start?name=" + URLEncoder.encode(name, "UTF-8"), null));
        JSONObject login = call("/api/v1/tandem/mobile-ticket", null, new JSONObject().put("ticket", page.getString("ticket")));
        JSONObject user = new JSONObject().put("token", login.getString("token")).put("sub", login.getJSONObject("user").getString("sub"));
        // With a null profile the user keeps whatever profile the server gives new users; tests
        // needing languages, a level or a voice intro pass one here.
        if (profile != null) {
            call("/api/v1/tandem/profile", user, profile);
        }
        return user;
    }

    static JSONObject call(String path, JSONObject user, JSONObject body) throws Exception {
        // The response must be a JSON object; any other body makes the JSONObject constructor
        // throw.
        return new JSONObject(new String(fetch(path, user, body), StandardCharsets.UTF_8));
    }

    static byte[] fetch(String path, JSONObject user, JSONObject body) throws Exception {
        // A GET unless a body is given: setDoOutput makes HttpURLConnection send a POST. On an
        // error status getInputStream throws, and for a 404 that is FileNotFoundException, which
        // the safety test relies on.
        HttpURLConnection conn = (HttpURLConnection) new URL(Servers.api.baseUrl() + path).openConnection();
        if (user != null) {
            conn.setRequestProperty("Authorization", "Bearer " + user.getString("token"));
        }
        if (body != null) {
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return conn.getInputStream().readAllBytes();
    }

    void signIn(String name) throws Exception {
        Servers.signIn(controller, name);
        // The speak tab is opened after sign-in so the tandem card, not the signed-out one, is on
        // screen.
        a.switchTab("speak");
    }

    String me() {
        // The app user's sub as the partner screen knows it; meaningful only after signIn.
        return a.partnerScreen.mySub(a.api);
    }

    void say(JSONObject partner, String text) throws Exception {
        // Posts as the partner, addressed to the app user, so the message arrives on the app's
        // side.
        call("/api/v1/tandem/messages", partner, new JSONObject().put("recipient_sub", me()).put("kind", "text").put("body_text", text));
    }

    void await(String text) throws Exception {
        Servers.await(() -> screen().contains(text));
    }

    String screen() {
        return StartApp.text(a);
    }

    /** Opens the member shown under name in Discover, then the chat with them. */
    void openChat(String name) throws Exception {
        // Each step waits because the Discover list, the profile and the chat load asynchronously;
        // "Quick phrases" marks the chat as rendered.
        await(name);
        Screens.tap(a, name);
        await("Message");
        Screens.tap(a, "Message");
        await("Quick phrases");
    }

    /** The bytes of the file the tandem player plays. */
    byte[] played() throws Exception {
        // Finds the played clip by comparing each cache file's data source with the player's, so
        // the returned bytes are those the app wrote to its cache; it fails if the source is not a
        // cache file.
        Servers.await(() -> a.partnerScreen.player != null && a.partnerScreen.player.isPlaying());
        for (File file : a.getCacheDir().listFiles()) {
            if (DataSource.toDataSource(file.getAbsolutePath()).equals(shadowOf(a.partnerScreen.player).getDataSource())) {
                return Files.readAllBytes(file.toPath());
            }
        }
        throw new AssertionError("no file played");
    }

    @Test
    public void signedOutTheTandemCardOpensTheSignInPage() {
        a.switchTab("speak");
        Screens.tap(a, "Sign in or register");
        Screens.tap(a, "Open sign-in page");
        // Signed out, the card's button hands the sign-in start page to a browser activity.
        assertEquals("https://app.company.example/auth/mobile/start", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void discoverFiltersPartnersByTheLearningLanguagePickedAndByLevel() throws Exception {
        // Bo speaks Spanish at B2 and Cy speaks French at B1, so each filter below keeps exactly
        // one of them.
        partner("Bo Filter", new JSONObject().put("native_lang", "es").put("cefr_level", "B2"));
        partner("Cy Filter", new JSONObject().put("native_lang", "fr").put("cefr_level", "B1"));
        signIn("Ana Filter");
        await("Cy Filter");
        assertTrue(screen().contains("Bo Filter"));
        Screens.tap(a, "Edit profile");
        Screens.tap(a, "Learning language: English");
        // Item 1 of the learning-language list, which the next wait shows to be Spanish.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Screens.tap(a, "Save profile");
        await("Persian → Spanish · B1");
        Screens.tap(a, "Speaks my target language");
        assertTrue(screen().contains("Bo Filter") && !screen().contains("Cy Filter"));
        Screens.tap(a, "My level");
        // Cy, who does not speak Spanish, shows again, so the level filter replaces the language
        // filter rather than adding to it.
        assertTrue(screen().contains("Cy Filter") && !screen().contains("Bo Filter"));
    }

    @Test
    public void aMembersProfileShowsWhatTheySavedTranslatesTheBioAndPlaysTheVoiceIntro() throws Exception {
        // The voice intro travels base64-encoded in the profile with its length in milliseconds;
        // the bytes played later must equal the asserted text.
        partner("Bo Member", new JSONObject().put("city_label", "Madrid").put("bio", "Hola").put("interests", new JSONArray().put("music"))
                .put("voice_intro_b64", "aW50cm8=").put("voice_intro_ms", 2000));
        signIn("Ana Member");
        await("Bo Member");
        Screens.tap(a, "Bo Member");
        await("📍 Madrid");
        // The interest is saved as the lowercase id "music" and shown as the label "Music".
        assertTrue(screen().contains("Music"));
        Screens.tap(a, "Translate");
        await("↳ Hello");
        Screens.tap(a, "▶ Voice intro");
        assertEquals("intro", new String(played(), StandardCharsets.UTF_8));
    }

    @Test
    public void textMessagesArriveAndSentOnesComeBackInTheConversation() throws Exception {
        JSONObject bo = partner("Bo Text", null);
        signIn("Ana Text");
        // Sent before the chat opens, so it can only reach the screen by the thread being loaded.
        say(bo, "¿Qué tal?");
        openChat("Bo Text");
        // Each bubble is the sender's name, then the body on the next line.
        assertTrue(screen().contains("Bo Text\n¿Qué tal?"));
        Screens.all(a.content, EditText.class).get(0).setText("Muy bien");
        Screens.tap(a, "Send");
        await("You\nMuy bien");
        // Read back as the partner: index 1 is the reply, after the first message.
        JSONArray thread = call("/api/v1/tandem/messages?partner=" + me(), bo, null).getJSONArray("messages");
        assertEquals("Muy bien", thread.getJSONObject(1).getString("body_text"));
    }

    @Test
    public void aVoiceMessageIsRecordedAfterThePermissionUploadedAndPlayed() throws Exception {
        partner("Bo Voice", null);
        signIn("Ana Voice");
        openChat("Bo Voice");
        Screens.tap(a, "● Record voice");
        // The first tap only asks for the microphone, with request code 311; the second tap, after
        // the grant, records.
        assertEquals(311, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A grant result of 0 is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(311, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        Screens.tap(a, "● Record voice");
        // The recorder's output, which Robolectric's MediaRecorder does not write.
        File sent = a.partnerScreen.draftFile;
        Files.write(sent.toPath(), new byte[]{7, 7, 8});
        Screens.tap(a, "■ Stop and send");
        // A new take while the clip may still be uploading writes its own file.
        Screens.tap(a, "● Record voice");
        Files.write(a.partnerScreen.draftFile.toPath(), new byte[]{1});
        // The first take's file still holds its bytes, so the second take did not overwrite a clip
        // that may still be uploading.
        assertArrayEquals(new byte[]{7, 7, 8}, Files.readAllBytes(sent.toPath()));
        Screens.tap(a, "■ Stop and send");
        await("▶ Voice message · 1 s");
        Screens.tap(a, "▶ Voice message · 1 s");
        // The tapped message plays the first take's three bytes.
        assertArrayEquals(new byte[]{7, 7, 8}, played());
        Screens.tapIn(a.content, "Back");
        await("Chats");
        Screens.tap(a, "Chats");
        // The chat list shows the partner's default languages and level, with the last message
        // previewed as a voice message.
        assertTrue(screen().contains("Bo Voice\nPersian → English · B1\n▶ Voice message"));
    }

    @Test
    public void aPartnersMessageIsTranslatedAndCorrected() throws Exception {
        JSONObject bo = partner("Bo Correct", null);
        signIn("Ana Correct");
        say(bo, "Hola");
        openChat("Bo Correct");
        Screens.tap(a, "Translate");
        await("↳ Hello");
        Screens.tap(a, "✏️ Correct");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<EditText> fields = Screens.all(dialog.getWindow().getDecorView(), EditText.class);
        // Field 0 is the corrected text and field 1 the explanation; the positive button sends
        // them.
        fields.get(0).setText("¡Hola!");
        fields.get(1).setText("Exclamation marks");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("✓ ¡Hola!");
        // The correction shows the new text marked ✓ above the original marked ✗.
        assertTrue(screen().contains("✗ Hola"));
        // As the partner, message 1 is the correction that follows the original "Hola".
        JSONObject correction = call("/api/v1/tandem/messages?partner=" + me(), bo, null).getJSONArray("messages").getJSONObject(1);
        assertEquals("Exclamation marks", correction.getString("explanation"));
    }

    @Test
    public void myProfileIsSavedWithARecordedVoiceIntroAndShownToOthers() throws Exception {
        JSONObject bo = partner("Bo Reader", null);
        signIn("Ana Profile");
        // Granted up front so the intro recording starts on the first tap without a permission
        // prompt.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Screens.tap(a, "Edit profile");
        // The second text field is the city, as the later check of city_label shows.
        Screens.all(a.content, EditText.class).get(1).setText("Tehran");
        Screens.tap(a, "B2");
        Screens.tap(a, "Music");
        Screens.tap(a, "● Record a voice intro (max 12 s)");
        // The test writes the intro file itself, because Robolectric's recorder writes nothing.
        Files.write(a.partnerScreen.introFile.toPath(), "salam".getBytes(StandardCharsets.UTF_8));
        Screens.tap(a, "■ Recording… tap to stop");
        Screens.tap(a, "Save profile");
        await("View my profile");
        // Another user reads the saved profile: the interest goes out as its id, not its label.
        JSONObject seen = call("/api/v1/tandem/member?id=" + me(), bo, null).getJSONObject("member");
        assertEquals("Tehran B2 [\"music\"]", seen.getString("city_label") + " " + seen.getString("cefr_level") + " " + seen.getJSONArray("interests"));
        // The intro audio is served under "intro-" followed by the owner's sub.
        assertEquals("salam", new String(fetch("/api/v1/tandem/audio/intro-" + me(), bo, null), StandardCharsets.UTF_8));
        Screens.tap(a, "View my profile");
        await("📍 Tehran");
    }

    @Test
    public void theSafetyDialogReportsThenBlocksAndTheBlockHidesBothSides() throws Exception {
        JSONObject bo = partner("Bo Safety", null);
        signIn("Ana Safety");
        openChat("Bo Safety");
        Screens.tap(a, "Safety");
        // Item 1 reports the partner and confirms with a toast; item 0 below blocks and returns to
        // Discover.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Servers.await(() -> "گزارش ثبت شد.".equals(ShadowToast.getTextOfLatestToast()));
        Screens.tap(a, "Safety");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await("Discover");
        assertFalse(screen().contains("Bo Safety"));
        // The block is checked from the partner's side too: their hub no longer lists the app
        // user.
        assertFalse(call("/api/v1/tandem/hub", bo, null).toString().contains(me()));
        // A refused post surfaces as FileNotFoundException; a successful post reaches the
        // AssertionError and fails the test.
        try {
            say(bo, "Hola");
            throw new AssertionError("a blocked user's message was taken");
        } catch (FileNotFoundException refused) {
        }
    }

    @Test
    public void theRolePlaySpeaksThePartnersLineAndScoresTheRecognisedAnswer() throws Exception {
        a.switchTab("speak");
        Screens.tap(a, "🔊 Hola");
        // The tap comes before the engine reports ready, so the line is spoken only after onInit
        // succeeds.
        shadowOf(a.studio.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Hola", shadowOf(a.studio.tts).getLastSpokenText());
        Screens.tap(a, "🎤 Speak");
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        // The recognizer is asked for Spanish (Spain), with the expected reply as its prompt.
        assertEquals("es-ES ¿Cómo estás?", asked.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE) + " " + asked.getStringExtra(RecognizerIntent.EXTRA_PROMPT));
        ArrayList<String> heard = new ArrayList<>(Arrays.asList("como estas", "Cómo estás"));
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // The best alternative scores 100%, and the first alternative heard is shown under the
        // score.
        assertTrue(screen().contains("Score: 100%\ncomo estas"));
    }

    // ---- Rules ----

    @Test
    public void theRecognisedAnswerScoresTheBestShareOfTheLinesWords() {
        // Case, accents and punctuation are ignored, and the best alternative counts.
        assertEquals(100, MainActivity.bestOverlap("¿Cómo estás?", new ArrayList<>(Arrays.asList("como estas", "CÓMO ESTÁS"))));
        // One of the line's two words is matched: 1/2 → 50.
        assertEquals(50, MainActivity.bestOverlap("Estoy bien", new ArrayList<>(Arrays.asList("estoy mal"))));
        // Text without spaces is compared by character: 2 of 3 → 66, with the fraction truncated.
        assertEquals(66, MainActivity.bestOverlap("我很好", new ArrayList<>(Arrays.asList("我好"))));
        // A null result list scores 0.
        assertEquals(0, MainActivity.bestOverlap("Estoy bien", null));
        a.switchTab("speak");
        Screens.tap(a, "🎤 Speak");
        // A cancelled recognition leaves the score at -1.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(-1, a.scenario.score);
    }

    @Test
    public void theRolePlayTurnsFollowTheConversationModuleAndNextClearsTheScore() {
        a.switchTab("speak");
        // Five expected turns where the fifth repeats the first, so the module's turns wrap around
        // after four.
        String[] turns = {"🔊 Hola\nYour line\n¿Cómo estás?", "🔊 ¿Cómo estás?\nYour line\nEstoy bien", "🔊 Hola\nYour line\nMucho gusto",
                "🔊 Adiós\nYour line\nHasta luego", "🔊 Hola\nYour line\n¿Cómo estás?"};
        for (String turn : turns) {
            assertTrue(screen(), screen().contains(turn));
            // A score is set before each tap so that Next is shown to clear it.
            a.scenario.score = 40;
            Screens.tap(a, "Next turn →");
            assertFalse(screen().contains("Score"));
        }
    }

    @Test
    public void theTandemScreenShowsTheEditorOverAMemberOverTheChatAndWaitsForTheirOwnReplies() throws Exception {
        unnamed.PartnerScreen p = a.partnerScreen;
        // A 40-character token and the sub "me" make the screen count as signed in without the
        // server.
        a.getSharedPreferences("tandem-auth-v1", 0).edit().putString("token", "t".repeat(40)).putString("user_sub", "me").commit();
        p.myProfile = new JSONObject().put("me", new JSONObject().put("sub", "me").put("name", "Ana"));
        p.hubRequested = true;
        // A partner is pending as p1 while the loaded profile belongs to p2, so the chat must
        // wait: "Loading…".
        p.pendingPartnerName = "p1";
        p.activeProfile = new JSONObject().put("partner", new JSONObject().put("sub", "p2").put("name", "Pia"));
        a.switchTab("speak");
        assertTrue(screen().contains("Loading…"));
        // Once the loaded profile matches the pending partner, the chat renders.
        p.activeProfile.getJSONObject("partner").put("sub", "p1");
        a.renderScreen();
        assertTrue(screen().contains("Pia") && screen().contains("Quick phrases"));
        p.memberId = "m1";
        // A member id set over an open chat wins; a profile for a different member still means
        // "Loading…" and hides the chat.
        p.viewedProfile = new JSONObject().put("member", new JSONObject().put("sub", "m2").put("name", "Mo").put("city_label", "Rome"));
        a.renderScreen();
        assertTrue(screen().contains("Loading…") && !screen().contains("Pia"));
        p.viewedProfile.getJSONObject("member").put("sub", "m1");
        a.renderScreen();
        assertTrue(screen().contains("📍 Rome"));
        // Editing wins over the member view.
        p.editing = true;
        a.renderScreen();
        assertTrue(screen().contains("Save profile") && !screen().contains("Rome"));
    }
}
