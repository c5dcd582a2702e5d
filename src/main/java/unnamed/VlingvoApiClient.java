/*
 * Provides an HTTPS JSON API client, a startup component initializer, a factory and a download-row
 * refresher, all on one class whose untyped fields executor, context and prefs hold different
 * types depending on the constructor used. Each method casts those fields to the types it expects,
 * so a method called on an instance built by a different constructor fails with
 * ClassCastException. For network calls, requestJson gets a configured connection from
 * openConnection2 and streams any POST body. It then reads at most 500 KiB of reply through
 * readLimited and turns error statuses or a missing ok flag into IllegalStateException.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Trace;
import android.view.Choreographer;
import android.view.View;

import androidx.profileinstaller.ProfileInstallerInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import online.vazin.vlingvo.MainActivity;
import online.vazin.vlingvo.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class VlingvoApiClient implements Factory {

    /**
     * Starts with an empty row list in prefs; refreshDownloadRows later needs executor and context
     * assigned to a CourseCatalog and a LessonAudioCache, and returns early while either is null.
     */
    public VlingvoApiClient() {
        this.prefs = new ArrayList();
    }

    /**
     * Wires the parts that create() combines: prefs yields the ServiceClient, executor yields the
     * InstallStatusRegistry, and context is an AppContainer whose nested value holds the Context.
     */
    public VlingvoApiClient(Factory serviceFactory, Factory registryFactory, AppContainer appContainer) {
        this.prefs = serviceFactory;
        this.executor = registryFactory;
        this.context = appContainer;
    }

    /**
     * Startup setup: executor collects the discovered initializer classes and prefs maps each
     * finished class to its result; the application context is kept rather than the given one.
     */
    public VlingvoApiClient(Context context) {
        this.context = context.getApplicationContext();
        this.executor = new HashSet();
        this.prefs = new HashMap();
    }

    /**
     * Volatile, so a write made on one thread is visible to reads on other threads.
     */
    public static volatile VlingvoApiClient instance;
    public Object executor;
    public Object context;
    public final Object prefs;

    /**
     * Network setup: executor is a single-thread executor, so submitted tasks run one at a time in
     * submission order, and prefs is the tandem-auth-v1 preferences file opened with mode 0
     * (private).
     */
    public VlingvoApiClient(MainActivity mainActivity) {
        this.executor = Executors.newSingleThreadExecutor();
        Context applicationContext = mainActivity.getApplicationContext();
        this.context = applicationContext;
        this.prefs = applicationContext.getSharedPreferences("tandem-auth-v1", 0);
    }

    public static final Object lock = new Object();

    /**
     * Reads to the end of the stream in 4 KiB chunks and returns an empty array for a null stream.
     * Checked before each write: with maxBytes = 500 * 1024, a body of exactly 512000 bytes
     * is accepted, while one more byte makes Preconditions.failState throw IllegalStateException,
     * which always throws, so callers never receive null.
     */
    public static byte[] readLimited(InputStream inputStream, int maxBytes) throws IOException {
        if (inputStream == null) return new byte[0];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) return byteArrayOutputStream.toByteArray();
            if (byteArrayOutputStream.size() + read > maxBytes) break;
            byteArrayOutputStream.write(buffer, 0, read);
        }
        Preconditions.failState("Response too large");
        return null;
    }

    @Override // unnamed.Factory
    public Object create() {
        // Unwraps the Context from two nested AppContainer values and combines it with the objects
        // produced by both nested factories.
        UpdateService service = (UpdateService) ((Factory) this.prefs).create();
        InstallStatusRegistry installStatusRegistry = (InstallStatusRegistry) ((Factory) this.executor).create();
        return new UpdateInfoRequester(service, installStatusRegistry, (Context) ((AppContainer) ((AppContainer) this.context).value).value);
    }

    /**
     * Scans the bundle for keys whose string value equals the androidx_startup resource and loads
     * each such key as a class. Those assignable to ProfileInstallerInitializer are added to the
     * executor set, and each is then initialized with a fresh in-progress set. A null bundle does
     * nothing, and a key naming a missing class aborts with AppRuntimeException.
     */
    public void initializeFromMetadata(Bundle bundle) {
        HashSet discovered = (HashSet) this.executor;
        String startupValue = ((Context) this.context).getString(R.string.androidx_startup);
        if (bundle != null) {
            try {
                HashSet inProgress = new HashSet();
                for (String key : bundle.keySet()) {
                    if (startupValue.equals(bundle.getString(key, null))) {
                        Class<?> cls = Class.forName(key);
                        if (ProfileInstallerInitializer.class.isAssignableFrom(cls)) {
                            discovered.add(cls);
                        }
                    }
                }
                // The set may still hold classes from an earlier call; initializeComponent skips
                // any class already present in the result map.
                Iterator it = discovered.iterator();
                while (it.hasNext()) {
                    initializeComponent((Class) it.next(), inProgress);
                }
            } catch (ClassNotFoundException e) {
                throw new AppRuntimeException((Throwable) e);
            }
        }
    }

    /**
     * Depth-first initialization: the in-progress set marks classes being built, so meeting one
     * again reports a cycle, and the prefs map records finished classes so each is built once. The
     * instance comes from its no-argument constructor, its dependency list (always empty here) is
     * walked first, and the work is posted to the next Choreographer frame with the application
     * context. Any construction failure is wrapped in AppRuntimeException.
     */
    public void initializeComponent(Class cls, HashSet inProgress) {
        HashMap results = (HashMap) this.prefs;
        boolean tracingEnabled = TraceSupport.isTraceEnabled();
        try {
            if (tracingEnabled) {
                Trace.beginSection(cls.getSimpleName());
            }
            // A class still in the set is mid-initialization further up the call stack.
            if (inProgress.contains(cls)) {
                throw new IllegalStateException("Cannot initialize " + cls.getName() + ". Cycle detected.");
            }
            if (!results.containsKey(cls)) {
                inProgress.add(cls);
                try {
                    ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) cls.getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
                    profileInstallerInitializer.getClass();
                    List<Class> emptyList = Collections.emptyList();
                    if (!emptyList.isEmpty()) {
                        for (Class dependency : emptyList) {
                            if (!results.containsKey(dependency)) {
                                initializeComponent(dependency, inProgress);
                            }
                        }
                    }
                    android.content.Context applicationContext = ((Context) this.context).getApplicationContext();
                    Choreographer.getInstance().postFrameCallback(new InitializerFrameCallback(profileInstallerInitializer, applicationContext));
                    Object result = new ProfileInstallerState((byte) 7);
                    // Unmarked before storing, so later calls treat it as finished rather than in
                    // progress.
                    inProgress.remove(cls);
                    results.put(cls, result);
                } catch (Throwable th) {
                    throw new AppRuntimeException(th);
                }
            } else {
                // Already initialized: the stored result is looked up but not used.
                results.get(cls);
            }
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Signed in means a stored token of at least 32 characters; a missing token defaults to the
     * empty string and counts as signed out.
     */
    public boolean isSignedIn() {
        String token = ((SharedPreferences) prefs).getString("token", "");
        return token != null && token.length() >= 32;
    }

    /**
     * Falls back to a fixed placeholder when no user name has been stored.
     */
    public String getUserName() {
        return ((SharedPreferences) prefs).getString("user_name", "Example ID");
    }

    /**
     * Builds an unconnected request for the given path with an 8 s connect timeout, a 12 s read
     * timeout, redirects not followed, caching off and JSON accepted. A bearer token is attached
     * only when one is stored. Only POST gets output enabled plus Origin and JSON Content-Type
     * headers, so other methods carry no body.
     */
    public HttpURLConnection openConnection2(String path, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.apiBase() + path).openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(12000);
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        conn.setRequestMethod(method);
        conn.setRequestProperty("Accept", "application/json");
        conn.setRequestProperty("Cache-Control", "no-cache");
        conn.setRequestProperty("User-Agent", "VLingvoAndroid/3.1.0");

        String token = ((SharedPreferences) this.prefs).getString("token", "");
        if (token != null && !token.isEmpty()) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Origin", ServerConfig.apiBase());
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        }
        return conn;
    }

    /**
     * Rewrites every row in the prefs list from the cache state for its tag. The primary text
     * shows the cached and required counts, then either two formatSize values while the row is the
     * pending download, or the summed size of non-remote clips while it is incomplete. The
     * secondary label is cancel when active, ready when complete, download when at most 4 clips
     * are cached and the row is not the current clip, and retry otherwise.
     */
    public void refreshDownloadRows() {
        CourseCatalog catalog = (CourseCatalog) this.executor;
        if (catalog == null || (LessonAudioCache) context == null) return;
        String lang = (String) catalog.language;
        ArrayList<LabelledTextViews> rows = (ArrayList<LabelledTextViews>) prefs;
        for (LabelledTextViews row : rows) {
            int cachedCount = (Integer) ((LessonAudioCache) context).playGuard.getOrDefault(row.tag, 0);
            List<AudioEntry> pack = (List<AudioEntry>) ((LessonAudioCache) context).packClips.get(row.tag);
            int required = pack == null ? 0 : pack.size();
            boolean active = row.tag.equals(((LessonAudioCache) context).pendingKey);
            // An empty or missing pack never counts as complete, e.g. 0 cached of 0 required still
            // offers download or retry.
            boolean complete = required > 0 && cachedCount == required;

            StringBuilder builder = new StringBuilder();
            ViewUtils.appendCount((CourseCatalog) this.executor, cachedCount, builder, " / ");
            ViewUtils.appendCount((CourseCatalog) this.executor, required, builder, " ");
            String summary = builder.append(UiStrings.getLessonAudioText(lang, "partial")).toString();

            if (active) {
                summary = summary + " \u00B7 " + formatSize(((LessonAudioCache) context).lastUpdateTime) + " / " + formatSize(((LessonAudioCache) context).lastStartTime);
            } else if (!complete) {
                long supposedTotal = 0;
                if (pack != null) {
                    for (AudioEntry clip : pack)
                        if (!clip.isRemote) supposedTotal += clip.bytes;
                }
                summary = summary + " \u00B7 " + formatSize(supposedTotal);
            }
            row.primaryView.setText(summary);

            String actionKey = active ? "cancel" : (complete ? "ready" : (cachedCount <= 4 && !row.tag.equals(((LessonAudioCache) context).currentClipKey) ? "download" : "retry"));
            row.secondaryView.setText(UiStrings.getLessonAudioText(lang, actionKey));
            row.secondaryView.setContentDescription(UiStrings.getLessonAudioText(lang, actionKey) + ": " + catalog.localizedName(catalog.findCourse(row.tag)));
            // Enabled only while the cache is ready and the row is incomplete, and only if nothing
            // is pending or this row is the pending one, so at most one download runs at a time.
            row.secondaryView.setEnabled(((LessonAudioCache) context).isValid && !complete && (((LessonAudioCache) context).pendingKey.isEmpty() || active));
            row.tertiaryView.setText(UiStrings.getLessonAudioText(lang, "remove"));
            row.tertiaryView.setContentDescription(UiStrings.getLessonAudioText(lang, "remove") + ": " + catalog.localizedName(catalog.findCourse(row.tag)));
            // Remove appears only above 4 cached clips, the same threshold above which the action
            // can no longer be download.
            row.tertiaryView.setVisibility(cachedCount > 4 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Converts bytes to binary megabytes with exactly one decimal in the catalog language's number
     * format, e.g. 1572864 bytes becomes 1.5 MB in English.
     */
    public String formatSize(long bytes) {
        NumberFormat formatter = NumberFormat.getNumberInstance(Locale.forLanguageTag((String) ((CourseCatalog) this.executor).language));
        formatter.setMinimumFractionDigits(1);
        formatter.setMaximumFractionDigits(1);
        return formatter.format(bytes / (1024.0 * 1024.0)) + " MB";
    }

    /**
     * Performs the whole exchange on the calling thread and always disconnects in finally. The
     * JSON is returned only for a 2xx status whose body has ok set to true; otherwise
     * IllegalStateException carries the server's error field or a fallback such as HTTP 500.
     */
    public JSONObject requestJson(String path, String method, JSONObject body) throws IOException, JSONException {
        HttpURLConnection conn = null;
        try {
            conn = openConnection2(path, method);
            if ("POST".equals(method)) {
                // A POST with no body sends an empty JSON object; fixed-length streaming sends the
                // exact byte count without buffering the whole body in the connection.
                byte[] bytes = (body != null ? body.toString() : "{}").getBytes(StandardCharsets.UTF_8);
                conn.setFixedLengthStreamingMode(bytes.length);

                try (OutputStream outputStream = conn.getOutputStream()) {
                    outputStream.write(bytes);
                }
            }

            int code = conn.getResponseCode();
            // Error statuses are read from the error stream so the server's JSON error text can
            // still be parsed.
            InputStream stream = (code >= 200 && code < 300) ? conn.getInputStream() : conn.getErrorStream();

            byte[] raw = VlingvoApiClient.readLimited(stream, 500 * 1024);

            String text = new String(raw, StandardCharsets.UTF_8);
            // An empty body becomes an empty object, which then fails the ok check; a body that is
            // not JSON throws JSONException.
            JSONObject result = text.isEmpty() ? new JSONObject() : new JSONObject(text);

            // 401 is tested before ok, so it signs the user out even when the body claims success;
            // clearing removes every key, including the user name.
            if (code == 401) {
                // The session is no longer valid, so the stored credentials are dropped.
                ((SharedPreferences) prefs).edit().clear().apply();
                throw new IllegalStateException(result.optString("error", "Sign-in required"));
            } else if (code < 200 || code >= 300 || !result.optBoolean("ok", false)) {
                throw new IllegalStateException(result.optString("error", "HTTP " + code));
            }

            return result;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
