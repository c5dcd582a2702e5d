/*
 * Exercises the app's audio under Robolectric. The tests cover playing a lesson term from clips in
 * the app, from clips fetched from the audio host, or by TextToSpeech. They also cover downloading
 * and removing a course's audio pack, recording after the microphone permission is granted, the
 * tick tone on taps, and the checks that AudioEntry and downloadClip apply to manifest entries and
 * fetched bytes. Before each test, media players report a 400 ms clip and the servers are started;
 * a test that needs the offline path points the base address at a port nothing listens on.
 * SampleCountingAudioTrack replaces Robolectric's AudioTrack in the tone test so the samples
 * written can be counted.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import unnamed.AudioEntry;
import unnamed.LabelledTextViews;

/** Lesson clips, audio packs, recording and tones. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Before
    public void host() throws Exception {
        // Every data source gets media info with a 400 ms duration and no preparation delay, so
        // playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Servers.start();
    }

    /**
     * Waits until the app's player exists and is playing, then returns it.
     */
    static MediaPlayer playing(MainActivity a) throws Exception {
        Servers.await(() -> a.audio.mediaPlayer != null && a.audio.mediaPlayer.isPlaying());
        return a.audio.mediaPlayer;
    }

    /**
     * Finds the settings row tagged with the course code; audioRows.prefs holds the rows as a raw
     * list, hence the casts.
     */
    static LabelledTextViews row(MainActivity a, String course) {
        for (Object row : (ArrayList) a.audioRows.prefs) {
            if (((LabelledTextViews) row).tag.equals(course)) {
                return (LabelledTextViews) row;
            }
        }
        throw new AssertionError(course);
    }

    @Test
    public void aTermPlaysFromTheAppFromTheAudioHostOrByTextToSpeech() throws Exception {
        MainActivity a = Screens.start();
        a.startLesson(0);
        Screens.tap(a, "▶ Listen");
        playing(a);
        // A term whose clip is in the app plays without writing anything to the cache directory.
        assertEquals(0, a.audio.cacheDir.list().length);

        // "Uno" is not bundled: it is fetched from the audio host, checked, then played.
        a.startLesson(2);
        Screens.tap(a, "▶ Listen");
        playing(a);
        AudioEntry uno = a.audio.clips.get("es:8");
        // The fetched clip is cached under its sha256 name, and its size equals the entry's byte
        // count.
        assertEquals(uno.bytes, new File(a.audio.cacheDir, uno.sha256 + ".mp3").length());

        // Without the audio host the term is spoken by TextToSpeech.
        System.setProperty("vlingvo.server.base", "http://127.0.0.1:9");
        a.reportProgress(0.7f, 9, "es");
        Servers.await(() -> a.audio.tts != null);
        // Robolectric's TextToSpeech does not initialise on its own, so the test calls onInit with
        // SUCCESS.
        shadowOf(a.audio.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        Servers.await(() -> "Dos".equals(shadowOf(a.audio.tts).getLastSpokenText()));
    }

    @Test
    public void anAudioPackDownloadsWithItsCountsThenIsRemovedAndAFailureOffersRetry() throws Exception {
        MainActivity a = Screens.start();
        // Gives the audio directory's file system 100000 free and available blocks, so a StatFs
        // query there does not report zero space.
        ShadowStatFs.registerStats(a.audio.audioDir, 100000, 100000, 100000);
        a.switchTab("settings");
        LabelledTextViews spanish = row(a, "es");
        // Before the download, 4 of the 48 Spanish clips are present.
        assertTrue(spanish.primaryView.getText().toString().startsWith("4 / 48"));
        spanish.secondaryView.performClick();
        // Done when nothing is pending and playGuard counts all 48 clips as present.
        Servers.await(() -> a.audio.pendingKey.isEmpty() && a.audio.playGuard.get("es") == 48);
        assertTrue(spanish.primaryView.getText().toString().startsWith("48 / 48"));
        assertEquals("Ready offline", spanish.secondaryView.getText().toString());

        // The third view removes the pack; the count falls back to the 4 clips present before, and
        // the audio directory ends empty.
        spanish.tertiaryView.performClick();
        Servers.await(() -> a.audio.playGuard.get("es") == 4);
        assertEquals(0, a.audio.audioDir.list().length);

        // With the host unreachable, the French download stops, a toast reports the pause, and the
        // button offers to resume.
        System.setProperty("vlingvo.server.base", "http://127.0.0.1:9");
        row(a, "fr").secondaryView.performClick();
        Servers.await(() -> "fr".equals(a.audio.currentClipKey));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download paused"));
        assertEquals("Resume download", row(a, "fr").secondaryView.getText().toString());
    }

    @Test
    public void theLearnerRecordsAfterThePermissionAndReplays() throws Exception {
        MainActivity a = Screens.start();
        a.switchTab("speak");
        Screens.tap(a, "● Record my voice");
        // The first tap only requests RECORD_AUDIO with request code 311, the code the result
        // below is delivered with.
        assertEquals(311, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Robolectric does not deliver permission results, so the grant is set on the application
        // and the callback is called directly.
        a.onRequestPermissionsResult(311, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        Screens.tap(a, "● Record my voice");
        assertTrue(a.scenario.recording);
        // The recorder's output, which Robolectric's MediaRecorder does not write.
        Files.write(a.scenario.recordFile.toPath(), new byte[2048]);
        Screens.tap(a, "■ Stop");
        assertFalse(a.scenario.recording);
        // Replay plays the recorded file back.
        Screens.tap(a, "▶ Replay");
        assertTrue(a.scenario.player.isPlaying());
    }

    /** Robolectric's AudioTrack takes no 16-bit samples; this one counts them. */
    @Implements(AudioTrack.class)
    public static class SampleCountingAudioTrack extends ShadowAudioTrack {
        /**
         * The size of each short write, in call order; static so the test can read it, and cleared
         * before use.
         */
        static final ArrayList<Integer> written = new ArrayList<>();

        /**
         * Records each write and reports every sample as written.
         */
        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            written.add(size);
            return size;
        }
    }

    @Test
    @Config(shadows = SampleCountingAudioTrack.class)
    public void tapsPlayATickTone() throws Exception {
        MainActivity a = Screens.start();
        SampleCountingAudioTrack.written.clear();
        Screens.tap(a, "Speak");
        Servers.await(() -> !SampleCountingAudioTrack.written.isEmpty());
        // The first write holds 32 ms at 22050 Hz: 22050 × 0.032 = 705.6, truncated to 705
        // samples.
        assertEquals((int) (22050 * 0.032), (int) SampleCountingAudioTrack.written.get(0));
    }

    @Test
    public void manifestEntriesRejectClipsThatDoNotMatchTheCatalog() throws Exception {
        MainActivity a = Screens.start();
        // The hash the app already holds for the first Spanish clip, so the good entry matches in
        // every field.
        String sha = a.audio.clips.get("es:0").sha256;
        JSONObject good = new JSONObject().put("course", "es").put("index", 0).put("text", "Hola")
                .put("url", "/audio/v1/clips/" + sha + ".mp3").put("sha256", sha).put("bytes", 2000);
        // The matching entry must be built without throwing.
        new AudioEntry("es:0", good, true, a.catalog);
        // Each bad copy changes one field: text that differs from the catalog, an uppercase hash,
        // a URL not named by the hash, a size of 127 bytes, and index 48, one past the 48 clips (0
        // to 47).
        JSONObject[] bad = {
                new JSONObject(good.toString()).put("text", "Hello"),
                new JSONObject(good.toString()).put("sha256", sha.toUpperCase()),
                new JSONObject(good.toString()).put("url", "/audio/v1/clips/other.mp3"),
                new JSONObject(good.toString()).put("bytes", 127),
                new JSONObject(good.toString()).put("index", 48)};
        for (JSONObject entry : bad) {
            try {
                new AudioEntry("es:" + entry.getInt("index"), entry, true, a.catalog);
                fail(entry.toString());
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void downloadsRejectAClipOfTheWrongSizeTypeOrHash() throws Exception {
        MainActivity a = Screens.start();
        AudioEntry clip = a.audio.clips.get("es:8");
        // The clip's real bytes, which each reply alters for one fault.
        byte[] real = Files.readAllBytes(new File("stubs/standin/clips", clip.sha256 + ".mp3").toPath());
        String[] reply = new String[1];
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request gets the clip altered by the fault in reply[0]: the last byte flipped for
        // hash, one extra byte for size, or an HTML content type for type.
        host.createContext("/", exchange -> {
            byte[] body = real.clone();
            if (reply[0].equals("hash")) {
                body[body.length - 1] ^= 1;
            }
            if (reply[0].equals("size")) {
                body = java.util.Arrays.copyOf(body, body.length + 1);
            }
            exchange.getResponseHeaders().set("Content-Type", reply[0].equals("type") ? "text/html" : "audio/mpeg");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        host.start();
        System.setProperty("vlingvo.server.base", "http://127.0.0.1:" + host.getAddress().getPort());
        File target = new File(a.audio.cacheDir, clip.sha256 + ".mp3");
        try {
            for (String fault : new String[]{"size", "type", "hash"}) {
                reply[0] = fault;
                try {
                    // downloadClip must throw a message that names the fault, with integrity for a
                    // hash mismatch, and must leave no file at target.
                    a.audio.downloadClip(clip, target, a.audio.playbackToken.get(), false);
                    fail(fault);
                } catch (IOException e) {
                    assertEquals("audio " + (fault.equals("hash") ? "integrity" : fault), e.getMessage());
                }
                assertFalse(target.exists());
            }
        } finally {
            // The host is stopped even when an assertion fails, so it does not keep serving after
            // the test.
            host.stop(0);
        }
    }
}
