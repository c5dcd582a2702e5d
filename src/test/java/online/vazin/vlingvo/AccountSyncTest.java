/*
 * Drives MainActivity under Robolectric through signing in from the profile tab and syncing
 * progress with the HTTP server that Servers starts before each test. The first test follows the
 * sign-in link the app opens and checks the stored token and the profile text. The second test
 * seeds progress on both the server and the local database, taps sync, and checks that each side
 * received the other's data. post sends authenticated JSON straight to the server, so a test can
 * seed a snapshot and read back the merged one without going through the app.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in through the deep link and cloud sync, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void startApp() throws Exception {
        // Started before the activity is built, so the server is already listening when setup
        // runs.
        Servers.start();
        // setup() takes the activity through create, start and resume, so its views exist when the
        // tests tap them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void signInKeepsTheIssuedTokenAndTheProfileShowsTheName() throws Exception {
        activity.switchTab("profile");
        Screens.tap(activity, "Sign in");
        // Tapping Sign in starts an activity for the sign-in start address instead of showing a
        // screen, so the test checks the data of the next started intent.
        assertEquals("https://app.company.example/auth/mobile/start", shadowOf(activity).getNextStartedActivity().getDataString());

        // Servers.signIn completes the flow through the controller; afterwards the token must be
        // in the tandem-auth-v1 preferences.
        Servers.signIn(controller, "Ana Sign-in");
        SharedPreferences auth = activity.getSharedPreferences("tandem-auth-v1", 0);
        // Only the length is checked because the server issues the value; a missing token reads as
        // "" and fails with length 0.
        assertEquals(40, auth.getString("token", "").length());
        // The profile tab is opened again after sign-in, so its text reflects the signed-in state.
        activity.switchTab("profile");
        String screen = StartApp.text(activity);
        // The whole screen text is the failure message, so a failure shows what was on screen.
        assertTrue(screen, screen.contains("Ana Sign-in"));
        assertTrue(screen, screen.contains("Sync progress"));
    }

    @Test
    public void syncUploadsLocalProgressAndMergesTheServerSnapshot() throws Exception {
        Servers.signIn(controller, "Ana Sync");
        String token = activity.getSharedPreferences("tandem-auth-v1", 0).getString("token", "");
        // Another device of the same user synced a French lesson before.
        JSONObject other = new JSONObject().put("version", 1).put("language", "fr").put("attempts", new JSONArray())
                .put("saved", new JSONArray()).put("reviews", new JSONArray())
                .put("completions", new JSONArray().put(new JSONObject().put("module", "fr-01").put("course", "fr")
                        .put("best", 3).put("total", 10).put("created", 1)));
        // Uploading under the same token puts that snapshot on the server before the app's own
        // sync, so the sync has to pull it down.
        post("/api/v1/sync/progress", token, new JSONObject().put("device_label", "tablet").put("snapshot", other));
        // A saved row for Spanish term 9 goes straight into the local database, so the sync has
        // local progress to upload.
        ContentValues saved = new ContentValues();
        saved.put("course", "es");
        saved.put("term", 9);
        saved.put("created", 2L);
        activity.database.getWritableDatabase().insert("saved", null, saved);

        activity.switchTab("profile");
        // The status view follows the button; its text is set on the UI thread, as the tap runs.
        ArrayList<TextView> views = Screens.all(activity.content, TextView.class);
        // Finds the position of the button label among all TextViews in tree order; views.get
        // throws if the label is absent.
        int button = 0;
        while (!"Sync progress".equals(views.get(button).getText().toString())) {
            button++;
        }
        // The status is the TextView right after the button.
        TextView status = views.get(button + 1);
        // A one-element array lets the anonymous watcher record which thread last changed the
        // text.
        Thread[] setBy = new Thread[1];
        status.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) { setBy[0] = Thread.currentThread(); }
            public void afterTextChanged(Editable s) {}
        });
        Screens.tap(activity, "Sync progress");
        // Right after the tap, still on the test thread, the status already shows the syncing
        // message, and the watcher saw that change on the test thread, which Robolectric runs as
        // the main thread.
        assertEquals("Syncing with Acme ID Cloud…", status.getText().toString());
        assertSame(Thread.currentThread(), setBy[0]);
        // The rest of the sync finishes later, so the test waits until the latest toast is the
        // success message.
        Servers.await(() -> "Cloud progress synced".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The French completion from the other device now exists locally with best 3.
        assertEquals(3, activity.database.queryInt("SELECT best FROM completions WHERE module='fr-01'"));
        // Posting the same snapshot again returns the server's merged snapshot. Its saved list
        // must hold the app's term 9, since the seeded snapshot had no saved entries.
        JSONObject merged = new JSONObject(post("/api/v1/sync/progress", token, new JSONObject().put("device_label", "tablet")
                .put("snapshot", other))).getJSONObject("snapshot");
        assertEquals(9, merged.getJSONArray("saved").getJSONObject(0).getInt("term"));
    }

    /**
     * Sends body as UTF-8 JSON with the bearer token and returns the reply text. getInputStream
     * throws on an error status, so a failed request fails the test.
     */
    static String post(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Servers.api.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
