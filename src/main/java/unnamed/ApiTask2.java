/*
 * Packs twelve actions into one Runnable: an opcode and three untyped slots, which run() casts
 * back to the types that opcode expects. Opcodes 0 to 2 update screen state and then run a
 * callback. Opcodes 3 to 10 call the API client and report either the response or the exception
 * message. Any other opcode clears stored preferences and the partner screen's profile fields. A
 * caller that passes objects of the wrong types for its opcode gets a ClassCastException when the
 * task runs.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.CountDownTimer;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

/** Runs one of several UI or API actions, selected by the opcode. */
public final class ApiTask2 implements Runnable {
  public final byte opcode;
  public final Object target;
  public final Object value;
  public final Object callback;

  /**
   * Builds the daily-plan task: the first string is the task to toggle and the second the focus
   * language.
   */
  public ApiTask2(VlingvoApiClient client, String toggleTask, String focusLanguage, Preconditions preconditions) {
    this.opcode = 7;
    this.target = client;
    this.value = toggleTask;
    this.callback = focusLanguage;
  }

  @Override
  public final void run() {
    switch (opcode) {
      case 0:
          ExerciseSession session = (ExerciseSession) target;
          String text = (String) value;
          Callback done = (Callback) callback;
          SoundPlayer.playTick();
          // Keeps the first half of the text, rounded down, with at least one character. Nine
          // characters keep 4, three keep 1, and one keeps 1.
          session.hintText = text.substring(0, Math.max(1, text.length() / 2));
          done.run();
          return;
      case 1:
          ScenarioViewBuilder practice = (ScenarioViewBuilder) target;
          MainActivity mainActivity = (MainActivity) value;
          Callback runnable = (Callback) callback;
          // Works as a toggle: a call while recording stops it and runs the callback.
          if (!practice.recording) {
            // Without microphone permission (0 means granted), it only requests the permission and
            // returns, so nothing records and the callback does not run.
            if (mainActivity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
              mainActivity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 311);
              return;
            }
            try {
              // Playback is stopped first. The same cache file name is reused, so each take
              // overwrites the previous one.
              practice.stopPlayback();
              practice.recordFile = new File(mainActivity.getCacheDir(), "vlingvo-self-practice.m4a");
              // On API 31 and later the recorder comes from the factory with the activity; older
              // versions use the no-argument constructor.
              if (Build.VERSION.SDK_INT >= 31) {
                ViewUtils.checkRecorderApi();
                practice.recorder = MediaRecorderFactory.createRecorder(mainActivity);
              } else {
                practice.recorder = new MediaRecorder();
              }
              // Sets microphone source, MPEG-4 container and AAC encoder, at 32 kbps and 16 kHz,
              // capped at 20 seconds. MediaRecorder requires these settings and the output file
              // before prepare, and prepare before start.
              practice.recorder.setAudioSource(1);
              practice.recorder.setOutputFormat(2);
              practice.recorder.setAudioEncoder(3);
              practice.recorder.setAudioEncodingBitRate(32000);
              practice.recorder.setAudioSamplingRate(16000);
              practice.recorder.setMaxDuration(20000);
              practice.recorder.setOutputFile(practice.recordFile.getAbsolutePath());
              practice.recorder.prepare();
              practice.recorder.start();
              // Set only after start succeeds, so any failure above leaves the flag false.
              practice.recording = true;
              runnable.run();
              return;
            } catch (Exception e) {
              // Any setup failure calls stopRecording and shows a short toast, and the callback is
              // not run.
              practice.stopRecording();
              Toast.makeText(mainActivity, "Microphone unavailable on this device.", 0).show();
              return;
            }
          } else {
            practice.stopRecording();
            runnable.run();
            return;
          }
      case 2:
          LingvoStudio studio = (LingvoStudio) target;
          String text2 = (String) value;
          Callback done2 = (Callback) callback;
          SoundPlayer.playTick();
          // A running countdown is cancelled and dropped before the new selection is stored.
          CountDownTimer timer = studio.countDownTimer;
          if (timer != null) {
            timer.cancel();
            studio.countDownTimer = null;
          }
          studio.mode = text2;
          done2.run();
          return;
      case 3:
          VlingvoApiClient blockClient = (VlingvoApiClient) target;
          String blockedId = (String) value;
          ResponseCallback responseCallback = (ResponseCallback) callback;
          try {
            // Both outcomes go through one callback: the response with a null error, or null with
            // the exception's message.
            responseCallback.onResult(blockClient.requestJson("/api/v1/tandem/safety/block", "POST", new JSONObject().put("target_id", blockedId)), null);
            return;
          } catch (Exception e2) {
            responseCallback.onResult(null, e2.getMessage());
            return;
          }
      case 4:
          VlingvoApiClient audioClient = (VlingvoApiClient) target;
          String url = (String) value;
          AttemptRecorder audioCallback = (AttemptRecorder) callback;
          HttpURLConnection connection = null;
          try {
            connection = audioClient.openConnection2(url, "GET");
            // Any status other than 200, including other 2xx codes, throws here and is reported
            // through the catch.
            if (connection.getResponseCode() != 200) {
              throw new IllegalStateException("Audio unavailable");
            }
            String contentType = connection.getContentType();
            // The extension follows the content type. For example, "audio/ogg; codecs=opus" gives
            // .ogg, and a null or "audio/mpeg" type gives .m4a.
            String extension = contentType != null && contentType.contains("ogg") ? ".ogg"
                : contentType != null && contentType.contains("webm") ? ".webm" : ".m4a";
            byte[] bytes = VlingvoApiClient.readLimited(connection.getInputStream(), 260000);
            // The same URL always produces the same file name, so a repeat download overwrites the
            // earlier file.
            File file = new File(((Context) audioClient.context).getCacheDir(), "tandem-play-" + Math.abs(url.hashCode()) + extension);
            // Try-with-resources closes the stream, and a write error reaches the catch, so the
            // callback then gets null and the message.
            try (FileOutputStream stream = new FileOutputStream(file)) {
              stream.write(bytes);
            }
            audioCallback.onResult(file, null);
          } catch (Exception e) {
            audioCallback.onResult(null, e.getMessage());
          } finally {
            // Disconnects on every path, but only if openConnection2 returned a connection.
            if (connection != null) {
              connection.disconnect();
            }
          }
          return;
      case 5:
          VlingvoApiClient reportClient = (VlingvoApiClient) target;
          String reportedId = (String) value;
          ActivityCallback reportCallback = (ActivityCallback) callback;
          try {
            // The report always sends the fixed reason and details text with the caller's target
            // id.
            reportCallback.onResult(reportClient.requestJson("/api/v1/tandem/safety/report", "POST", new JSONObject().put("target_id", reportedId).put("reason", "harassment").put("details", "User reported inappropriate exchange message")), null);
            return;
          } catch (Exception e3) {
            reportCallback.onResult(null, e3.getMessage());
            return;
          }
      case 6:
          VlingvoApiClient ticketClient = (VlingvoApiClient) target;
          String ticket = (String) value;
          ActivityCallback ticketCallback = (ActivityCallback) callback;
          try {
            JSONObject response = ticketClient.requestJson("/api/v1/tandem/mobile-ticket", "POST", new JSONObject().put("ticket", ticket));
            // The user object is optional: without it, the sub is empty and the name is the
            // default. A missing token makes getString throw before apply, so nothing is saved and
            // the callback gets the error.
            JSONObject user = response.optJSONObject("user");
            ((SharedPreferences) ticketClient.prefs).edit()
                .putString("token", response.getString("token"))
                .putString("user_sub", user != null ? user.optString("sub", "") : "")
                .putString("user_name", user != null ? user.optString("name", "Member Account") : "Member Account").apply();
            ticketCallback.onResult(response, null);
            return;
          } catch (Exception e4) {
            ticketCallback.onResult(null, e4.getMessage());
            return;
          }
      case 7:
          VlingvoApiClient planClient = (VlingvoApiClient) target;
          String toggleTask = (String) value;
          String focusLanguage = (String) callback;
          try {
            // This opcode has no callback, so neither the response nor an error reaches the
            // caller.
            JSONObject plan = new JSONObject();
            plan.put("toggle_task", toggleTask);
            plan.put("focus_lang", focusLanguage);
            planClient.requestJson("/api/v1/learn/daily-plan", "POST", plan);
            return;
          } catch (Exception e5) {
            e5.getMessage();
            return;
          }
      case 8:
          VlingvoApiClient syncClient = (VlingvoApiClient) target;
          JSONObject snapshot = (JSONObject) value;
          AttemptRecorder syncCallback = (AttemptRecorder) callback;
          try {
            // The body pairs the fixed device label with the caller's snapshot object.
            JSONObject body = new JSONObject().put("device_label", "VLingvo Android 5.0.0");
            body.put("snapshot", snapshot);
            syncCallback.onResult(syncClient.requestJson("/api/v1/sync/progress", "POST", body), null);
            return;
          } catch (Exception e6) {
            syncCallback.onResult(null, e6.getMessage());
            return;
          }
      case 9:
          VlingvoApiClient messagesClient = (VlingvoApiClient) target;
          String partner = (String) value;
          ResponseRouter messagesCallback = (ResponseRouter) callback;
          try {
            // The partner value is URL-encoded as UTF-8, so "a b&c" becomes "a+b%26c" and can't
            // break the query string.
            messagesCallback.onResult(messagesClient.requestJson("/api/v1/tandem/messages?partner=" + URLEncoder.encode(partner, StandardCharsets.UTF_8.name()), "GET", (JSONObject) null), null);
            return;
          } catch (Exception e7) {
            messagesCallback.onResult(null, e7.getMessage());
            return;
          }
      case 10:
          VlingvoApiClient memberClient = (VlingvoApiClient) target;
          String memberId = (String) value;
          ResponseRouter memberCallback = (ResponseRouter) callback;
          try {
            // The member id is encoded the same way as the partner in opcode 9.
            memberCallback.onResult(memberClient.requestJson("/api/v1/tandem/member?id=" + URLEncoder.encode(memberId, StandardCharsets.UTF_8.name()), "GET", (JSONObject) null), null);
            return;
          } catch (Exception e8) {
            memberCallback.onResult(null, e8.getMessage());
            return;
          }
      default:
          PartnerScreen partnerScreen = (PartnerScreen) target;
          VlingvoApiClient logoutClient = (VlingvoApiClient) value;
          Callback refresh = (Callback) callback;
          ((SharedPreferences) logoutClient.prefs).edit().clear().apply();
          partnerScreen.myProfile = null;
          partnerScreen.pendingPartnerName = null;
          partnerScreen.memberId = null;
          refresh.run();
    }
  }

  /**
   * The three objects must match the casts of the chosen opcode.
   */
  public ApiTask2(Object target, Object value, Object callback, byte opcode) {
    this.opcode = opcode;
    this.target = target;
    this.value = value;
    this.callback = callback;
  }
}
