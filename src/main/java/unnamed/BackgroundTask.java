/*
 * Runs one of a dozen small jobs picked by a kind byte, with two untyped slots holding the objects
 * that job needs; run casts them to the types that kind expects. Some kinds act on views or
 * players directly: forwarding a loaded lesson, animating a step, replaying a recording, filling a
 * text field or toggling a shared flag. Others do blocking work and report through a callback or
 * runOnUiThread: importing a JSON catalog file, starting a sync, or fetching JSON from fixed API
 * paths. Callers must pair each kind with objects of the matching types, or run fails with
 * ClassCastException.
 */
package unnamed;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the case in run; any value other than 0 to 11 falls to the default case, the
     * professional-profile request.
     */
    public final byte kind;
    /**
     * Its meaning depends on kind: an activity, session, builder, text field, flag array or API
     * client.
     */
    public final Object first;
    public final Object second;

    /**
     * Argument order differs from field order: the two objects come first and the kind comes last.
     */
    public BackgroundTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                final BaseActivity2 activity = (BaseActivity2) this.first;
                BackStackOwner backStackOwner = (BackStackOwner) this.second;
                // Nothing is loaded here; the back stack owner and activity are wrapped in a
                // LessonLoadedTask and added as an observer of the activity's lifecycle.
                activity.lifecycleRegistry.addObserver(new LessonLoadedTask(backStackOwner, activity));
                return;
            case 1:
                ExerciseSession session = (ExerciseSession) this.first;
                ((ActivityCallback) this.second).onSeek(session.step, 0.95f);
                return;
            case 2:
                final MainActivity mainActivity = (MainActivity) this.first;
                Uri uri = (Uri) this.second;
                try {
                    InputStream openInputStream = mainActivity.getContentResolver().openInputStream(uri);
                    byte[] byteArray;
                    try {
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        try {
                            // A null stream from the resolver becomes an IOException, so the outer
                            // catch sends it down the same failure path as a read error.
                            if (openInputStream == null) {
                                throw new IOException();
                            }
                            // Imported files are limited to 2 MiB
                            byte[] buffer = new byte[8192];
                            while (true) {
                                // The limit is checked before each chunk is written. With
                                // 2,096,000 bytes held and a full 8192-byte read, the sum
                                // 2,104,192 exceeds 2,097,152 and the import fails without storing
                                // that chunk. A file of exactly 2,097,152 bytes is accepted.
                                int read = openInputStream.read(buffer);
                                if (read == -1) {
                                    break;
                                } else if (byteArrayOutputStream.size() + read > 2097152) {
                                    throw new IOException("Too large");
                                } else {
                                    byteArrayOutputStream.write(buffer, 0, read);
                                }
                            }
                            byteArray = byteArrayOutputStream.toByteArray();
                        } catch (Throwable th) {
                            // Closes the buffer on failure. A second error from close is attached
                            // as suppressed to the first, which is rethrown unchanged.
                            try {
                                byteArrayOutputStream.close();
                            } catch (Throwable th2) {
                                th.addSuppressed(th2);
                            }
                            throw th;
                        }
                        byteArrayOutputStream.close();
                    } catch (Throwable th3) {
                        // The stream is closed on the failure path only when it was opened; close
                        // errors are again kept as suppressed.
                        if (openInputStream != null) {
                            try {
                                openInputStream.close();
                            } catch (Throwable th4) {
                                th3.addSuppressed(th4);
                            }
                        }
                        throw th3;
                    }
                    // The stream cannot be null here, because null was turned into an exception
                    // above. An error from this close still reaches the general catch and shows
                    // the failure.
                    openInputStream.close();
                    // With REPORT, bytes that are not valid UTF-8 throw instead of being replaced,
                    // so such a file fails the import. A JSON syntax error or an exception from
                    // parseSnapshot, which also receives the activity's current catalog, takes the
                    // same path.
                    CourseCatalog imported = ProgressSync.parseSnapshot(new JSONObject(StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(byteArray)).toString()), mainActivity.catalog);
                    // The parsed catalog is not applied here; it goes to the UI thread inside
                    // ImportPreviewTask.
                    mainActivity.runOnUiThread(new ImportPreviewTask(mainActivity, imported, (byte) 0));
                    return;
                } catch (Exception unused) {
                    // Every Exception, whether from size, IO, decoding or parsing, ends here and
                    // is reported on the UI thread. A Throwable that is not an Exception is not
                    // caught.
                    mainActivity.runOnUiThread(new MainNavigationRunnable(mainActivity, (byte) 5));
                    return;
                }
            case 3:
                final MainActivity mainActivity2 = (MainActivity) this.first;
                TextView textView = (TextView) this.second;
                // The status text is set first, picked by the activity's language from three fixed
                // strings.
                textView.setText(mainActivity2.pickByLanguage("Syncing with Acme ID Cloud…", "\u062f\u0631 \u062d\u0627\u0644 \u0647\u0645\u06af\u0627\u0645\u200c\u0633\u0627\u0632\u06cc \u0628\u0627 \u0641\u0636\u0627\u06cc \u0627\u0628\u0631\u06cc Acme ID\u2026", "Синхронизация…"));
                try {
                    // If building the sync payload throws, the status text reports a sync error.
                    JSONObject payload = ProgressSync.buildBackupJson(mainActivity2.database, mainActivity2.catalog, mainActivity2.language);
                    VlingvoApiClient vlingvoApiClient = mainActivity2.api;
                    // Takes the activity and the same status view, so the sync outcome can update
                    // that view.
                    AttemptRecorder attemptRecorder = new AttemptRecorder(mainActivity2, textView, (byte) 1);
                    ((ExecutorService) vlingvoApiClient.executor).execute(new ApiTask2(vlingvoApiClient, payload, attemptRecorder, (byte) 8));
                    return;
                } catch (Exception unused2) {
                    textView.setText("Sync error");
                    return;
                }
            case 4:
                MainActivity mainActivity3 = (MainActivity) this.first;
                SavedTerm flashcard = (SavedTerm) this.second;
                // Only the card's text and language are forwarded, with a fixed 0.85f argument.
                mainActivity3.forwardEvent(0.85f, flashcard.language, flashcard.text);
                return;
            case 5:
                ScenarioViewBuilder builder = (ScenarioViewBuilder) this.first;
                MainActivity mainActivity4 = (MainActivity) this.second;
                File recordFile = builder.recordFile;
                // A missing or deleted recording file makes this a no-op with no message.
                if (recordFile != null && recordFile.exists()) {
                    try {
                        // Called before builder.player is replaced, so an existing player goes
                        // through stopPlayback rather than just being overwritten.
                        builder.stopPlayback();
                        builder.player = new MediaPlayer();
                        builder.player.setDataSource(builder.recordFile.getAbsolutePath());
                        builder.player.setOnCompletionListener(new CompletionListener(builder, (byte) 1));
                        // prepare is synchronous. A failure here, in setDataSource or in start
                        // shows the short toast instead.
                        builder.player.prepare();
                        builder.player.start();
                        return;
                    } catch (Exception unused3) {
                        Toast.makeText(mainActivity4, "Playback unavailable.", 0).show();
                        return;
                    }
                } else {
                    return;
                }
            case 6:
                final EditText editText = (EditText) this.first;
                final String text = (String) this.second;
                SoundPlayer.playTick();
                editText.setText(text);
                return;
            case 7:
                final boolean[] flag = (boolean[]) this.first;
                TaskRunnable task = (TaskRunnable) this.second;
                // The flag sits in a one-element array, so the caller holding the same array sees
                // the flip. The flag is changed before the task runs.
                flag[0] = !flag[0];
                task.run();
                return;
            case 8:
                final VlingvoApiClient mistakesClient = (VlingvoApiClient) this.first;
                ResultDispatcher2 callback = (ResultDispatcher2) this.second;
                // Throws NullPointerException for a null client. This is outside the try, so the
                // callback is never called in that case.
                mistakesClient.getClass();
                try {
                    // On success the callback gets the JSON and a null error. On failure it gets a
                    // null result and the exception's message, which may itself be null.
                    callback.onResult(mistakesClient.requestJson("/api/v1/learn/mistakes", "GET", null), null);
                    return;
                } catch (Exception e) {
                    callback.onResult(null, e.getMessage());
                    return;
                }
            case 9:
                final VlingvoApiClient homeworkClient = (VlingvoApiClient) this.first;
                ResultDispatcher2 homeworkCallback = (ResultDispatcher2) this.second;
                homeworkClient.getClass();
                try {
                    // Same request and report pattern, for the homework path.
                    homeworkCallback.onResult(homeworkClient.requestJson("/api/v1/classes/homework", "GET", null), null);
                    return;
                } catch (Exception e2) {
                    homeworkCallback.onResult(null, e2.getMessage());
                    return;
                }
            case 10:
                final VlingvoApiClient certificatesClient = (VlingvoApiClient) this.first;
                ResultDispatcher2 certificatesCallback = (ResultDispatcher2) this.second;
                certificatesClient.getClass();
                try {
                    // Same pattern, for the certificates path.
                    certificatesCallback.onResult(certificatesClient.requestJson("/api/v1/profile/certificates", "GET", null), null);
                    return;
                } catch (Exception e3) {
                    certificatesCallback.onResult(null, e3.getMessage());
                    return;
                }
            case 11:
                final VlingvoApiClient hubClient = (VlingvoApiClient) this.first;
                ResponseRouter responseRouter = (ResponseRouter) this.second;
                hubClient.getClass();
                try {
                    // Same pattern, but the result goes to a ResponseRouter.
                    responseRouter.onResult(hubClient.requestJson("/api/v1/tandem/hub", "GET", null), null);
                    return;
                } catch (Exception e4) {
                    responseRouter.onResult(null, e4.getMessage());
                    return;
                }
            default:
                final VlingvoApiClient profileClient = (VlingvoApiClient) this.first;
                ProfileCallback profileCallback = (ProfileCallback) this.second;
                profileClient.getClass();
                try {
                    // Only this first request decides between success and failure.
                    final JSONObject profile = profileClient.requestJson("/api/v1/profile/professional", "GET", null);
                    try {
                        // The achievements response is added into the profile object under
                        // achievements_pack. If that request fails, the profile is still
                        // delivered, just without that key.
                        profile.put("achievements_pack", profileClient.requestJson("/api/v1/profile/achievements", "GET", null));
                    } catch (Exception unused4) {
                    }
                    profileCallback.onResult(profile, null);
                    return;
                } catch (Exception e5) {
                    profileCallback.onResult(null, e5.getMessage());
                    return;
                }
        }
    }
}
