/*
 * Loads a bundled audio manifest, checks it strictly against the course catalog, and then plays
 * per-term lesson clips from assets or verified local files, or downloads them over HTTPS with
 * size and SHA-256 checks. If the manifest fails any check, or a term has no clip, it speaks the
 * term with text-to-speech instead. Playback work and pack downloads each run on their own
 * single-thread executor and each has an AtomicInteger token. Bumping a token cancels any work
 * that captured the old value, because downloadClip and startPlayer recheck it between slow steps.
 * Every UI refresh is posted to the main thread through notifyStateChanged, and cancelled makes
 * most entry points do nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LessonAudioCache {
    public TextToSpeech tts;
    public volatile boolean paused;
    public volatile SpeechTask pendingTask;
    public volatile HttpURLConnection listenConnection;
    public volatile HttpURLConnection downloadConnection;
    /**
     * When true, play, stopPlayback-driven work, speakFallback, refreshCachedCounts,
     * cancelDownloads, downloadClip and startPlayer all return early or abort with
     * InterruptedIOException.
     */
    public volatile boolean cancelled;
    public MediaPlayer mediaPlayer;
    public volatile long lastUpdateTime;
    public volatile long lastStartTime;
    /**
     * Keyed "courseId:index" and filled only by the constructor, so after a failed manifest check
     * it may hold only part of the manifest.
     */
    public final LinkedHashMap<String, AudioEntry> clips = new LinkedHashMap<>();
    /**
     * Course id to an unmodifiable list of its clips in index order; the list's position matches
     * the number after the colon in each key.
     */
    public final LinkedHashMap<String, List<AudioEntry>> packClips = new LinkedHashMap<>();
    public final Handler mainHandler;
    public final ExecutorService playbackExecutor;
    public final ExecutorService downloadExecutor;
    /**
     * Captured by play and compared again by startPlayer and downloadClip; stopPlayback increments
     * it so any older request becomes stale.
     */
    public final AtomicInteger playbackToken;
    public final AtomicInteger downloadRequestId;
    /**
     * Per course, how many clips can be played now; seeded with 4 and later recounted by
     * refreshCachedCounts.
     */
    public final ConcurrentHashMap<String, Integer> playGuard;
    public volatile String pendingKey;
    public volatile String currentClipKey;
    /**
     * Key of the clip play started, or "" after stopPlayback.
     */
    public volatile String speakingKey;
    public final Context context;
    public final CourseCatalog catalog;
    public LessonAudioListener listener;
    /**
     * refreshCachedCounts looks here for "<sha256>.mp3" files when counting playable clips.
     */
    public final File audioDir;
    /**
     * trimCache keeps the files here under its size limit.
     */
    public final File cacheDir;
    /**
     * True only when every manifest check passed; false sends every play call to speakFallback.
     */
    public final boolean isValid;

    /**
     * Directory creation and every manifest check throw into one catch, so any failure, including
     * a JSON or cast error, only leaves isValid false. Clips put before a later check fails stay
     * in the maps.
     */
    public LessonAudioCache(MainActivity mainActivity, CourseCatalog catalog, LessonAudioListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        this.mainHandler = handler;
        this.playbackExecutor = Executors.newSingleThreadExecutor();
        this.downloadExecutor = Executors.newSingleThreadExecutor();
        this.playbackToken = new AtomicInteger();
        this.downloadRequestId = new AtomicInteger();
        this.playGuard = new ConcurrentHashMap<>();
        this.pendingKey = "";
        this.currentClipKey = "";
        this.speakingKey = "";
        this.context = mainActivity.getApplicationContext();
        this.catalog = catalog;
        this.listener = listener;
        File filesDir = mainActivity.getFilesDir();
        this.audioDir = new File(filesDir, "lesson-audio-v1");
        File cacheDir = mainActivity.getCacheDir();
        this.cacheDir = new File(cacheDir, "lesson-audio-v1");
        boolean valid;
        try {
            // A path that is not a directory and cannot be created aborts setup as invalid.
            if (!this.audioDir.isDirectory() && !this.audioDir.mkdirs()) {
                throw new IOException();
            }
            if (!this.cacheDir.isDirectory() && !this.cacheDir.mkdirs()) {
                throw new IOException();
            }
            InputStream manifest = mainActivity.getAssets().open("audio/manifest.json");
            JSONObject manifestJson;
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while (true) {
                    int read = manifest.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (((long) (output.size() + read)) > 2097152) {
                        // the manifest may not exceed 2 MiB
                        throw new IOException();
                    } else {
                        output.write(buffer, 0, read);
                    }
                }
                manifestJson = new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
            } catch (Throwable th) {
                // On failure the stream is closed here and the original error is rethrown, with
                // any close error attached as suppressed.
                if (manifest != null) {
                    try {
                        manifest.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            manifest.close();
            // Only schema 1 with exactly the expected content version string is accepted; any
            // other manifest disables clips.
            if (manifestJson.getInt("schema_version") != 1) {
                throw new IOException();
            } else if (!"2026-12-04.1".equals(manifestJson.getString("content_version"))) {
                throw new IOException();
            }
            HashSet<String> starter = new HashSet<>();
            JSONArray starterKeys = manifestJson.getJSONArray("starter_keys");
            for (int index = 0; index < starterKeys.length(); index++) {
                starter.add(starterKeys.getString(index));
            }
            // Duplicates in starter_keys collapse in the set, so the array must contain exactly 48
            // distinct keys.
            if (starter.size() != 48) {
                throw new IOException();
            }
            JSONObject clips = manifestJson.getJSONObject("clips");
            JSONObject packs = manifestJson.getJSONObject("packs");
            ArrayList courses = this.catalog.getCourses();
            for (Object course : courses) {
                String courseId = ((JSONObject) course).getString("id");
                ArrayList<AudioEntry> built = new ArrayList<>();
                // getJSONObject throws when a catalog course has no pack, so every course must
                // have one, with no more clip keys than the course has terms.
                JSONArray keys = packs.getJSONObject(courseId).getJSONArray("clip_keys");
                if (keys.length() > this.catalog.getTermCount(courseId)) {
                    throw new IOException();
                }
                long expectedBytes = 0;
                for (int index = 0; index < keys.length(); index++) {
                    String key = keys.getString(index);
                    // Keys must run in order from the course's first term, e.g. for course "es"
                    // the third key must be "es:2".
                    if (!key.equals(courseId + ":" + index)) {
                        throw new IOException();
                    }
                    AudioEntry clip = new AudioEntry(key, clips.getJSONObject(key), starter.contains(key), this.catalog);
                    // The first four clips of each pack must be flagged isRemote and every later
                    // one must not be.
                    if (clip.isRemote != (index < 4)) {
                        throw new IOException();
                    }
                    this.clips.put(key, clip);
                    built.add(clip);
                    expectedBytes += clip.bytes;
                }
                // The pack's declared byte total must equal the sum of its clips, e.g. clips of
                // 10,000 and 12,000 bytes need "bytes": 22000.
                if (packs.getJSONObject(courseId).getLong("bytes") != expectedBytes) {
                    throw new IOException();
                }
                this.packClips.put(courseId, Collections.unmodifiableList(built));
                // Matches the four isRemote clips, which refreshCachedCounts also counts as
                // available without a file.
                this.playGuard.put(courseId, 4);
            }
            // Equal counts mean no manifest clip is left outside the catalog's packs, and there
            // must be at least 480 clips in all.
            if (this.clips.size() != clips.length() || this.clips.size() < 480) {
                throw new IOException();
            }
            valid = true;
        } catch (Exception ignored) {
            valid = false;
        }
        this.isValid = valid;
        if (valid) {
            // The first SpeechCallbackTask is queued only after a fully valid manifest.
            this.downloadExecutor.execute(new SpeechCallbackTask(this, (byte) 0));
        }
    }

    /**
     * Masks each byte with 255 to avoid sign extension and pads it to two lowercase digits, e.g.
     * byte -1 becomes 255 and then "ff", matching the manifest's sha256 format.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 255));
        }
        return sb.toString();
    }

    /**
     * Accepts null and swallows release errors, so callers can pass a half-built player.
     */
    public static void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Checks the length first so a file of the wrong size is never hashed. The file is valid only
     * when its lowercase SHA-256 hex equals entry.sha256, and a read error counts as invalid.
     */
    public static boolean isValidFile(File file, AudioEntry entry) {
        if (file.isFile() && file.length() == entry.bytes) {
            try (InputStream stream = new FileInputStream(file)) {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = stream.read(buffer);
                    if (read == -1) {
                        return toHex(instance.digest()).equals(entry.sha256);
                    }
                    instance.update(buffer, 0, read);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Synchronized on the same monitor as the final move in downloadClip, so a cancel cannot slip
     * between its token check and the rename. Disconnecting unblocks a read that is waiting in the
     * download thread.
     */
    public final synchronized void cancelDownloads() {
        if (!this.cancelled) {
            this.downloadRequestId.incrementAndGet();
            HttpURLConnection connection = this.downloadConnection;
            if (connection != null) {
                connection.disconnect();
            }
            this.pendingKey = "";
            notifyStateChanged();
            this.downloadExecutor.execute(new SpeechCallbackTask(this, (byte) 0));
        }
    }

    /**
     * It only posts, so worker threads can call it.
     */
    public final void notifyStateChanged() {
        this.mainHandler.post(new SpeechCallbackTask(this, (byte) 2));
    }

    /**
     * Streams one clip into a uniquely named part file next to target while hashing it, then moves
     * it into place under the lock. forDownload selects which token and which connection slot
     * apply, and a stale token raises InterruptedIOException at each checkpoint.
     */
    public final void downloadClip(AudioEntry entry, File target, int token, boolean forDownload) throws IOException, NoSuchAlgorithmException {
        AtomicInteger counter = forDownload ? this.downloadRequestId : this.playbackToken;
        if (this.cancelled || counter.get() != token) {
            throw new InterruptedIOException();
        }
        // The random UUID keeps parallel fetches of the same clip from sharing a part file, and
        // putting it in target's directory lets renameTo work within one directory.
        File partFile = new File(target.getParentFile(), entry.sha256 + "." + UUID.randomUUID() + (forDownload ? ".download.part" : ".listen.part"));
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerConfig.audioBase() + entry.url).openConnection();
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(12000);
            // With redirects off, any 3xx response fails the 200 check below.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept", "audio/mpeg");
            // Asking for identity encoding keeps the received bytes equal to the stored file, so
            // the length and hash checks apply to them directly.
            connection.setRequestProperty("Accept-Encoding", "identity");
            // Publishing the connection lets stopPlayback or cancelDownloads disconnect it.
            if (forDownload) {
                this.downloadConnection = connection;
            } else {
                this.listenConnection = connection;
            }
            // Rechecked after publishing, because a cancel that ran between the first check and
            // publication would not have seen this connection.
            if (this.cancelled || counter.get() != token) {
                throw new InterruptedIOException();
            } else if (connection.getResponseCode() != 200) {
                throw new IOException("audio HTTP");
            }
            long contentLengthLong = connection.getContentLengthLong();
            // A length of -1 means the server sent no length; the count in the loop below still
            // checks it.
            if (contentLengthLong != -1 && contentLengthLong != entry.bytes) {
                throw new IOException("audio size");
            }
            String contentType = connection.getContentType();
            if (contentType == null || !contentType.toLowerCase(Locale.ROOT).startsWith("audio/mpeg")) {
                throw new IOException("audio type");
            }
            MessageDigest instance = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[16384];
            long totalBytes = 0;
            try (InputStream input = connection.getInputStream();
                 FileOutputStream output = new FileOutputStream(partFile)) {
                while (true) {
                    int read = input.read(buffer);
                    if (read == -1) {
                        break;
                    } else if (this.cancelled || counter.get() != token) {
                        throw new InterruptedIOException();
                    } else {
                        totalBytes += (long) read;
                        // Aborts as soon as the stream passes the expected size instead of writing
                        // the rest.
                        if (totalBytes > entry.bytes) {
                            throw new IOException("audio overflow");
                        }
                        instance.update(buffer, 0, read);
                        output.write(buffer, 0, read);
                    }
                }
                // Syncs the data to disk before the rename can make the file visible as target.
                output.getFD().sync();
            }
            if (totalBytes != entry.bytes || !toHex(instance.digest()).equals(entry.sha256)) {
                throw new IOException("audio integrity");
            }
            synchronized (this) {
                if (this.cancelled || counter.get() != token) {
                    throw new InterruptedIOException();
                } else if (isValidFile(target, entry)) {
                    if (!partFile.delete()) {
                        throw new IOException();
                    }
                } else if (!target.exists() || target.delete()) {
                    if (!partFile.renameTo(target)) {
                        throw new IOException();
                    }
                } else {
                    throw new IOException();
                }
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // The slot is cleared only if it still holds this connection, since a newer call may
            // already have replaced it.
            if (forDownload) {
                if (this.downloadConnection == connection) {
                    this.downloadConnection = null;
                }
            } else if (this.listenConnection == connection) {
                this.listenConnection = null;
            }
            // Any part file that was not renamed, after a failure or a cancel, is removed here.
            if (partFile.exists()) {
                partFile.delete();
            }
        }
    }

    /**
     * A null file means the clip comes from assets as "audio/<sha256>.mp3"; otherwise the given
     * path is used. The token is checked before building the player and again after setting the
     * data source, and a stale player is released without being stored.
     */
    public final void startPlayer(AudioEntry entry, File file, String course, float f, int token) {
        if (!this.cancelled && token == this.playbackToken.get()) {
            MediaPlayer mediaPlayer = null;
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build());
                if (file == null) {
                    // bundled clip shipped in the app's assets
                    AssetFileDescriptor assetFileDescriptor = this.context.getAssets().openFd("audio/" + entry.sha256 + ".mp3");
                    try {
                        mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                    } catch (Throwable th) {
                        if (assetFileDescriptor != null) {
                            try {
                                assetFileDescriptor.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                        }
                        throw th;
                    }
                    // The descriptor is closed once the data source is set, on success as well as
                    // on failure.
                    assetFileDescriptor.close();
                } else {
                    mediaPlayer.setDataSource(file.getAbsolutePath());
                }
                if (!this.cancelled && token == this.playbackToken.get()) {
                    // Stored before prepareAsync so stopPlayback can reach and release it while it
                    // prepares.
                    this.mediaPlayer = mediaPlayer;
                    mediaPlayer.setOnPreparedListener(new ClipPreparedListener(this, token, course, f));
                    mediaPlayer.setOnCompletionListener(new CompletionListener(this, (byte) 0));
                    mediaPlayer.setOnErrorListener(new ClipErrorListener(this));
                    mediaPlayer.prepareAsync();
                    return;
                }
                releasePlayer(mediaPlayer);
            } catch (Exception e) {
                releasePlayer(mediaPlayer);
                // Any setup error releases the partial player and posts IntCallbackTask mode 3
                // to the main thread.
                this.mainHandler.post(new IntCallbackTask(this, token, (byte) 3));
            }
        }
    }

    /**
     * Hashes every downloaded file of every pack, so its cost grows with the amount of downloaded
     * audio.
     */
    public final void refreshCachedCounts() {
        if (!this.cancelled) {
            for (Map.Entry<String, List<AudioEntry>> entry : this.packClips.entrySet()) {
                int successCount = 0;
                for (AudioEntry clip : entry.getValue()) {
                    if (clip.isRemote || isValidFile(new File(this.audioDir, clip.sha256 + ".mp3"), clip)) {
                        successCount++;
                    }
                }
                this.playGuard.put(entry.getKey(), successCount);
            }
            notifyStateChanged();
        }
    }

    public final void speakFallback(float f, int x, String course) {
        if (!this.cancelled) {
            CourseCatalog catalog = this.catalog;
            // The term's text is spoken in the course's "tts" language, or in the course id when
            // that field is absent; an empty text posts nothing.
            if (catalog != null && catalog.hasTerm(course, x)) {
                String text = this.catalog.getTerm(course, x).optString("text");
                String language = this.catalog.findCourse(course).optString("tts", course);
                if (!text.isEmpty()) {
                    this.mainHandler.post(new SpeechTask(this, language, f, text, x, (byte) 0));
                }
            }
        }
    }

    public final void stopPlayback() {
        // The increment comes first, so queued PlayClipTask work and an active listen download see
        // a stale token even before the connection is cut.
        this.playbackToken.incrementAndGet();
        this.pendingTask = null;
        TextToSpeech speech = this.tts;
        if (speech != null) {
            try {
                speech.stop();
            } catch (Exception ignored) {
            }
        }
        HttpURLConnection connection = this.listenConnection;
        if (connection != null) {
            connection.disconnect();
        }
        MediaPlayer current = this.mediaPlayer;
        this.mediaPlayer = null;
        if (current != null) {
            // The old player goes to PlayerReleaser on the playback executor instead of being
            // handled on the caller's thread.
            this.playbackExecutor.execute(new PlayerReleaser(current, (byte) 0));
        }
        this.speakingKey = "";
        notifyStateChanged();
    }

    public final void trimCache() {
        // Sums the sizes of files that CacheFileFilter accepts, sorts them by CacheFileSortKey,
        // and deletes in that order until the total is at most 50,331,648 bytes. For example, 60
        // MiB made of 5 MiB files loses three files (60 to 55 to 50 to 45). A failed delete leaves
        // the total unchanged, so the next file is tried.
        File[] files = this.cacheDir.listFiles(new CacheFileFilter());
        if (files != null) {
            long total = 0L;
            for (File file : files) {
                total += file.length();
            }
            Arrays.sort(files, Comparator.comparingLong(new CacheFileSortKey()));
            for (File file : files) {
                // keep the listening cache under 48 MiB
                if (total > 50331648L) {
                    long length = file.length();
                    if (file.delete()) {
                        total -= length;
                    }
                }
            }
        }
    }

    public final void play(float f, int x, String course) {
        if (this.cancelled) {
            return;
        }
        // stopPlayback runs before the checks, so even a fallback stops the current clip.
        stopPlayback();
        if (!this.isValid) {
            speakFallback(f, x, course);
            return;
        }
        AudioEntry entity = this.clips.get(course + ":" + x);
        if (entity == null) {
            speakFallback(f, x, course);
            return;
        }
        // Read after stopPlayback's increment, so this task holds the current token until the next
        // play or stop.
        int token = this.playbackToken.get();
        this.speakingKey = entity.key;
        notifyStateChanged();
        this.playbackExecutor.execute(new PlayClipTask(this, token, entity, f, course, x));
    }
}
