/*
 * Runs one of fourteen small UI or background jobs, chosen by the mode byte and fed by four
 * untyped slots whose real types depend on that mode. Callers build it with the five-argument
 * constructor and hand it to a view's post, a handler or an executor; run then casts the slots and
 * does the job. The jobs cover scrolling a module map to the resume row, applying a cloud sync
 * result, launching speech recognition, word-order and typed-answer exercises, posting tandem and
 * class-booking requests, partner-screen updates, and intro audio playback and recording. Mode 0
 * queues a second UiTask in mode 1, so the two run in sequence.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/** Runnable whose body is selected by {@code mode}; the captured values are typed per mode. */
public final class UiTask implements Runnable {
    /**
     * Selects the branch in run; the values 0 to 13 have their own cases, and any other value
     * falls to the recording toggle in default.
     */
    public final byte mode;
    /**
     * The four slots are typed only by the casts in run, so a mode paired with the wrong objects
     * fails with ClassCastException when the task runs, not when it is built.
     */
    public final Object first;
    public final Object third;
    public final Object second;
    public final Object fourth;

    /**
     * Shortcut for mode 1, used by mode 0; view goes to first, scroll to second and layout to
     * third, which is the order that mode 1 reads them back.
     */
    public UiTask(View view, LinearLayout layout, ScrollView scroll, UiFactory helper) {
        mode = 1;
        this.first = view;
        this.third = layout;
        this.second = scroll;
        this.fourth = helper;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        switch (mode) {
            case 0: {
                ModuleMapView map = (ModuleMapView) first;
                ScrollView scroll = (ScrollView) second;
                LinearLayout layout = (LinearLayout) third;
                UiFactory helper = (UiFactory) fourth;
                // Starts from the map itself, so if the map has no children either, the map view
                // is the scroll target.
                View frame = map;
                boolean found = false;
                // Linear search for the slot whose rowIndex equals resumeIndex; only the first
                // match is used.
                for (Object node : map.nodes) {
                    FrameSlot slot = (FrameSlot) node;
                    if (slot.rowIndex == map.resumeIndex) {
                        frame = slot.frame;
                        found = true;
                        break;
                    }
                }
                // Without a matching slot, fall back to the first child.
                if (!found && map.getChildCount() > 0) {
                    frame = map.getChildAt(0);
                }
                if (frame != null) {
                    // Posted rather than run inline, so the getTop walk in mode 1 runs on a later
                    // turn of the UI message queue and not during this call.
                    scroll.post(new UiTask(frame, layout, scroll, helper));
                }
                break;
            }
            case 1: {
                View view = (View) first;
                LinearLayout layout = (LinearLayout) third;
                ScrollView scroll = (ScrollView) second;
                UiFactory helper = (UiFactory) fourth;
                int offset = 0;
                // Sums each ancestor's getTop until layout is reached, which gives the view's top
                // measured inside layout.
                while (view != layout) {
                    offset += view.getTop();
                    if (!(view.getParent() instanceof View)) {
                        // Reaching a non-View parent means the view is not inside layout, so the
                        // task gives up without scrolling.
                        return;
                    }
                    view = (View) view.getParent();
                }
                // Scrolls so that the view's top sits the dp(42) amount above the scroll view's
                // centre. With offset 600, height 800 and a dp value d, the target is 200 + d;
                // with offset 100 the sum is d - 300, and Math.max turns it into 0 whenever d is
                // under 300.
                scroll.smoothScrollTo(0, Math.max(0, helper.dp(42.0F) + (offset - scroll.getHeight() / 2)));
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) first;
                TextView status = (TextView) second;
                String error = (String) third;
                JSONObject response = (JSONObject) fourth;
                // Skips all work once the activity is finishing or the status view is detached, so
                // a late sync result never touches a screen that has gone.
                if (activity.isFinishing()) break;
                if (!status.isAttachedToWindow()) break;
                // Success needs both a null error and a non-null response; any other pair ends up
                // in the status-text branch below.
                if (error == null && response != null) {
                    try {
                        JSONObject snapshot = response.optJSONObject("snapshot");
                        // A missing snapshot still counts as success: no progress is merged or
                        // stored, but the screen is re-rendered and the toast is shown.
                        if (snapshot != null) {
                            // The parsed snapshot is written to the database before renderScreen,
                            // so the new render reads the synced progress.
                            CourseCatalog local = ProgressSync.parseSnapshot(snapshot, activity.catalog);
                            ProgressSync.storeProgress(activity.database, local);
                        }
                        SoundPlayer.playLevel(1);
                        activity.renderScreen();
                        // pickByLanguage picks one of the three literal variants for the toast.
                        Toast.makeText(activity, activity.pickByLanguage("Cloud progress synced",
                                "\u067e\u06cc\u0634\u0631\u0641\u062a \u0634\u0645\u0627 \u0628\u0627 \u0641\u0636\u0627\u06cc \u0627\u0628\u0631\u06cc \u0647\u0645\u06af\u0627\u0645 \u0634\u062f",
                                "\u0421\u0438\u043d\u0445\u0440\u043e\u043d\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d\u043e"),
                                Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                        status.setText("Sync error");
                    }
                    // This break also covers the case where an exception cut the try short, after
                    // the status text reports the sync error.
                    break;
                }
                // A null response with no error message falls back to the generic text.
                status.setText(error == null ? "Sync error" : error);
                break;
            }
            case 3: {
                ScenarioViewBuilder scenario = (ScenarioViewBuilder) first;
                MainActivity activity = (MainActivity) second;
                JSONObject courseJson = (JSONObject) third;
                String prompt = (String) fourth;
                // The scenario's tts value becomes the recognizer language, with en-US used when
                // the key is absent.
                String tts = courseJson.optString("tts", "en-US");
                // The prompt is kept in expectedLine before the recognizer starts, so the value is
                // already set when the result for request code 310 arrives.
                scenario.expectedLine = prompt;
                try {
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", tts);
                    intent.putExtra("android.speech.extra.PROMPT", prompt);
                    // Asks the recognizer for up to three candidate transcripts.
                    intent.putExtra("android.speech.extra.MAX_RESULTS", 3);
                    activity.startActivityForResult(intent, 310);
                } catch (Exception ignored) {
                    // Any failure to start the recognizer, typically when no activity handles the
                    // intent, shows this toast instead.
                    Toast.makeText(activity, "Speech recognition service is not installed on this device; use Record My Voice!", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 4: {
                // cardIndex and flipped are one-element arrays, mutable cells shared with whoever
                // built this task.
                int[] cardIndex = (int[]) first;
                JSONArray cards = (JSONArray) second;
                boolean[] flipped = (boolean[]) third;
                TaskRunnable showCard = (TaskRunnable) fourth;
                // Advances the index cyclically; with three cards it goes 0, 1, 2, 0. cards must
                // be non-empty, because a zero length makes the modulo throw ArithmeticException.
                cardIndex[0] = (cardIndex[0] + 1) % cards.length();
                // The flip flag is cleared before showCard runs, so the next card shows its front.
                flipped[0] = false;
                showCard.run();
                break;
            }
            case 5: {
                TextView[] holder = (TextView[]) first;
                ArrayList<String> picks = (ArrayList<String>) second;
                String text = (String) third;
                TextView output = (TextView) fourth;
                // An enabled check on the tapped word, so a second tap on the same word adds
                // nothing.
                if (holder[0] != null && holder[0].isEnabled()) {
                    holder[0].setEnabled(false);
                    // The dimmed alpha marks the word as used; mode 7 sets it back to 1.
                    holder[0].setAlpha(0.45f);
                    picks.add(text);
                    StringBuilder answer = new StringBuilder();
                    Iterator<String> it = picks.iterator();
                    while (it.hasNext()) {
                        answer.append(it.next());
                        if (!it.hasNext()) continue;
                        answer.append(" ");
                    }
                    output.setText(answer.toString());
                }
                break;
            }
            case 6: {
                ArrayList<String> picked = (ArrayList<String>) first;
                ArrayList<String> expected = (ArrayList<String>) second;
                TextView feedback = (TextView) third;
                CourseCatalog catalog = (CourseCatalog) fourth;
                // Both lists are compared as space-joined strings, so [a, b] against [a, b] gives
                // "a b" equal to "a b", while any difference in order or wording fails.
                String built = picked.isEmpty() ? "" : String.join(" ", picked);
                String wanted = String.join(" ", expected);
                boolean ok = built.equals(wanted);
                // Two packed colour ints: the first for a correct answer, the second for a wrong
                // one; mode 8 uses the same pair.
                feedback.setTextColor(ok ? -15885460 : -4645860);
                // LingvoStudio.localize picks one of the three literal variants of the verdict,
                // based on the catalog.
                feedback.setText(ok
                        ? LingvoStudio.localize(catalog, "\u2713 Correct sentence!",
                        "\u2713 \u062c\u0645\u0644\u0647 \u06a9\u0627\u0645\u0644\u0627\u064b \u062f\u0631\u0633\u062a \u0627\u0633\u062a!",
                        "\u2713 \u0412\u0435\u0440\u043d\u043e!")
                        : LingvoStudio.localize(catalog, "Reset & try again (zero hearts!)",
                        "\u067e\u0627\u06a9 \u06a9\u0646\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0633\u0627\u0632\u06cc\u062f (\u0628\u062f\u0648\u0646 \u062c\u0631\u06cc\u0645\u0647)",
                        "\u0421\u0431\u0440\u043e\u0441\u044c\u0442\u0435 \u0438 \u043f\u043e\u043f\u0440\u043e\u0431\u0443\u0439\u0442\u0435 \u0441\u043d\u043e\u0432\u0430"));
                break;
            }
            case 7: {
                ArrayList<String> picks = (ArrayList<String>) first;
                TextView sentence = (TextView) second;
                TextView feedback = (TextView) third;
                ArrayList<TextView> tiles = (ArrayList<TextView>) fourth;
                // Clears the shared pick list used by modes 5 and 6, then resets both text views.
                picks.clear();
                sentence.setText("\u2026");
                feedback.setText("");
                // Undoes what mode 5 did to each tapped option: it is enabled again at full
                // opacity.
                for (TextView option : tiles) {
                    option.setEnabled(true);
                    option.setAlpha(1f);
                }
                break;
            }
            case 8: {
                EditText input = (EditText) first;
                String expected = (String) second;
                TextView feedback = (TextView) third;
                CourseCatalog catalog = (CourseCatalog) fourth;
                // Both strings are normalised the same way: Locale.ROOT lower-casing, removal of
                // the listed punctuation, collapsed whitespace and a trim. "Hello,  World!"
                // becomes "hello world".
                String typed = input.getText().toString().toLowerCase(Locale.ROOT).replaceAll("[.,!?\u061f\u060c]", "").replaceAll("\\s+", " ").trim();
                String expectedNorm = expected.toLowerCase(Locale.ROOT).replaceAll("[.,!?\u061f\u060c]", "").replaceAll("\\s+", " ").trim();
                // An expected answer that normalises to empty never counts as correct, even if the
                // typed text is empty too.
                boolean correct = !expectedNorm.isEmpty() && typed.equals(expectedNorm);
                feedback.setTextColor(correct ? -15885460 : -4645860);
                feedback.setText(correct
                        ? LingvoStudio.localize(catalog, "\u2713 Exact match!",
                        "\u2713 \u062f\u0642\u06cc\u0642\u0627\u064b \u062f\u0631\u0633\u062a \u0627\u0633\u062a!",
                        "\u2713 \u0422\u043e\u0447\u043d\u043e \u0432\u0435\u0440\u043d\u043e!")
                        : LingvoStudio.localize(catalog, "Expected: ", "\u067e\u0627\u0633\u062e \u0635\u062d\u06cc\u062d: ",
                        "\u041f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u043e: ") + expected);
                break;
            }
            case 9: {
                VlingvoApiClient api = (VlingvoApiClient) first;
                String lang = (String) second;
                String bodyText = (String) third;
                ChatEnterListener responseHandler = (ChatEnterListener) fourth;
                // The callback is called once with either the response and a null message or a
                // null response and the exception's message; the request runs on the thread that
                // runs this task.
                try {
                    responseHandler.onResult(api.requestJson("/api/v1/tandem/moments", "POST", new JSONObject().put("lang", lang).put("body_text", bodyText)), null);
                } catch (Exception e) {
                    responseHandler.onResult(null, e.getMessage());
                }
                break;
            }
            case 10: {
                VlingvoApiClient apiClientInstance = (VlingvoApiClient) first;
                String teacherSub = (String) second;
                String lang = (String) third;
                ResultDispatcher dispatcher = (ResultDispatcher) fourth;
                try {
                    JSONObject body = new JSONObject();
                    body.put("teacher_sub", teacherSub);
                    body.put("lang", lang);
                    // The preferred time is always this fixed value; only the teacher id and
                    // language vary.
                    body.put("preferred_time", "Flexible UTC");
                    JSONObject resBody = apiClientInstance.requestJson("/api/v1/classes/bookings/request", "POST", body);
                    dispatcher.onResult(resBody, null);
                } catch (Exception e) {
                    dispatcher.onResult(null, e.getMessage());
                }
                break;
            }
            case 11: {
                PartnerScreen partnerScreen = (PartnerScreen) first;
                MultiTask push = (MultiTask) second;
                String level = (String) third;
                Callback refresher = (Callback) fourth;
                // push runs first, then the level is stored, and refresher runs last, so the
                // refresh reads the new cefrLevel.
                push.run();
                partnerScreen.cefrLevel = level;
                refresher.run();
                break;
            }
            case 12: {
                PartnerScreen screen = (PartnerScreen) first;
                MainActivity activity2 = (MainActivity) second;
                VlingvoApiClient client = (VlingvoApiClient) third;
                Runnable after = (Runnable) fourth;
                // The pending partner name is cleared before loadMe, so the reload does not reuse
                // it.
                screen.pendingPartnerName = null;
                screen.loadMe(activity2, client, after);
                break;
            }
            case 13: {
                PartnerScreen playerScreen = (PartnerScreen) first;
                File audio = (File) second;
                MainActivity activity3 = (MainActivity) third;
                String error = (String) fourth;
                // A null file means the download failed; the error text, or "Audio error" when it
                // is null, is shown and nothing plays.
                if (audio == null) {
                    Toast.makeText(activity3, error == null ? "Audio error" : error, Toast.LENGTH_SHORT).show();
                    break;
                }
                try {
                    // Any earlier playback is stopped before the player field is replaced. The
                    // calls then follow MediaPlayer's required order: data source, listener,
                    // prepare, start.
                    playerScreen.stopPlayback();
                    playerScreen.player = new MediaPlayer();
                    playerScreen.player.setDataSource(audio.getAbsolutePath());
                    // Completion is handled by CompletionListener in mode 2 for this screen.
                    playerScreen.player.setOnCompletionListener(new CompletionListener(playerScreen, (byte) 2));
                    playerScreen.player.prepare();
                    playerScreen.player.start();
                } catch (Exception ignored) {
                    Toast.makeText(activity3, "Playback error", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                PartnerScreen local2 = (PartnerScreen) first;
                MultiTask onDone = (MultiTask) second;
                MainActivity activity4 = (MainActivity) third;
                Callback renderer = (Callback) fourth;
                // onDone runs before the toggle in both directions.
                onDone.run();
                // A second tap while recording stops it. recordTick stores the elapsed
                // milliseconds with a floor of 500, so stopping after 200 ms records 500 and
                // stopping after 3000 ms records 3000.
                if (local2.introRecording) {
                    local2.recordTick = (int) Math.max(500L, SystemClock.elapsedRealtime() - local2.recordStartMs);
                    local2.stopRecording();
                    renderer.run();
                    break;
                }
                // Without microphone permission this branch only requests it under code 311 and
                // returns, so no recording starts on this tap.
                if (activity4.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    activity4.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 311);
                    break;
                }
                try {
                    local2.stopPlayback();
                    // Each recording goes to the same cache file name, replacing the previous
                    // intro.
                    local2.introFile = new File(activity4.getCacheDir(), "tandem-intro.m4a");
                    MediaRecorder recorder;
                    // On API 31 and later the recorder comes from MediaRecorderFactory using the
                    // activity; older versions use the no-argument constructor.
                    if (Build.VERSION.SDK_INT >= 31) {
                        ViewUtils.checkRecorderApi();
                        recorder = MediaRecorderFactory.createRecorder(activity4);
                    } else {
                        recorder = new MediaRecorder();
                    }
                    local2.recorder = recorder;
                    // MediaRecorder needs this order: source, then format, then encoder and its
                    // settings, then output file, prepare and start. Changing the order makes the
                    // recorder throw.
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    local2.recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                    local2.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                    local2.recorder.setAudioEncodingBitRate(24000);
                    local2.recorder.setAudioSamplingRate(16000);
                    // The recorder is capped at 12000 ms of audio.
                    local2.recorder.setMaxDuration(12000);
                    local2.recorder.setOutputFile(local2.introFile.getAbsolutePath());
                    local2.recorder.prepare();
                    local2.recorder.start();
                    // The start time and the recording flag are set only after start succeeds, so
                    // a failed start leaves introRecording false.
                    local2.recordStartMs = SystemClock.elapsedRealtime();
                    local2.introRecording = true;
                    renderer.run();
                } catch (Exception ignored) {
                    // On any setup failure stopRecording releases whatever was created, and the
                    // user sees a microphone toast.
                    local2.stopRecording();
                    Toast.makeText(activity4, "Microphone unavailable.", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * General constructor; the argument order matches the field order used by the casts in run for
     * the chosen mode.
     */
    public UiTask(Object first, Object second, Object third, Object fourth, byte mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
