package online.vazin.vlingvo;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import standin.ApiServer;

/** The stand-in API server for tests and the start run, and the browser's part of sign-in. */
final class Servers {
    static ApiServer api;

    /** Starts the stand-in once on a free port of this machine and points the app at it. */
    static synchronized ApiServer start() throws Exception {
        if (api == null) {
            api = new ApiServer(0, new File(".")).start();
        }
        System.setProperty("vlingvo.server.base", api.baseUrl());
        return api;
    }

    /** What the sign-in page does: it returns to the app through its deep link with a ticket. */
    static void signIn(ActivityController<MainActivity> controller, String name) throws Exception {
        JSONObject page = new JSONObject(get(api.baseUrl() + "/auth/mobile/start?name=" + URLEncoder.encode(name, "UTF-8"), null));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getString("link"))));
        MainActivity activity = controller.get();
        await(() -> activity.api.isSignedIn() && activity.partnerScreen.profileLoaded);
    }

    static String get(String url, String token) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (token != null) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
