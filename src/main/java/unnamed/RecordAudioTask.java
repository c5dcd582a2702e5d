/*
 * Runnable that drives a PartnerScreen for a MainActivity. Kind 0 clears the partner and calls
 * loadMe, kind 1 opens the safety dialog for the current partner, and any other kind toggles voice
 * recording. The recording state lives on the screen (recorder, draftFile, recordStartMs,
 * isRecording), so starting and stopping happen in separate runs that share it. onUpdate runs
 * after each change so the screen can redraw.
 */
package unnamed;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class RecordAudioTask implements Runnable {
   public final byte kind;
   public final PartnerScreen screen;
   public final MainActivity activity;
   public final VlingvoApiClient apiClient;
   public final Callback onUpdate;

   public RecordAudioTask(PartnerScreen screen, MainActivity activity, VlingvoApiClient apiClient, Callback onUpdate, byte kind) {
      this.kind = kind;
      this.screen = screen;
      this.activity = activity;
      this.apiClient = apiClient;
      this.onUpdate = onUpdate;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            this.screen.stopPlayback();
            this.screen.pendingPartnerName = null;
            this.screen.loadMe(this.activity, this.apiClient, this.onUpdate);
            break;
         case 1:
            this.screen.showSafetyDialog(this.activity, this.apiClient, this.screen.pendingPartnerName, this.onUpdate);
            break;
         default: {
            // partnerId is read once here, before stopping, and is the id used for the upload.
            String partnerId = this.screen.pendingPartnerName;
            boolean recording = this.screen.isRecording;
            if (recording) {
               // Stop recording and upload the clip if one was written.
               int durationMs = (int)Math.max(500L, SystemClock.elapsedRealtime() - this.screen.recordStartMs);
               this.screen.stopRecording();
               File draft = this.screen.draftFile;
               // Uploads only when a draft file exists. The upload runs on the client's executor
               // and is given a kind 0 ProfileCallback.
               if (draft != null && draft.exists()) {
                  File upload = this.screen.draftFile;
                  VlingvoApiClient client = this.apiClient;
                  ProfileCallback uploaded = new ProfileCallback(this.screen, this.activity, client, partnerId, this.onUpdate, (byte)0);
                  ((ExecutorService)client.executor).execute(new LineSpeakClickListener(client, upload, partnerId, durationMs, uploaded));
               }

               // onUpdate runs whether or not an upload started, so the UI is refreshed after
               // every stop.
               this.onUpdate.run();
            } else if (this.activity.checkSelfPermission("android.permission.RECORD_AUDIO") != 0) {
               this.activity.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 311);
            } else {
               try {
                  this.screen.stopPlayback();
                  // Each take gets its own cache file, so a new take never rewrites a clip that
                  // is still uploading.
                  this.screen.draftFile = File.createTempFile("tandem-out", ".m4a", this.activity.getCacheDir());
                  MediaRecorder recorder;
                  // From API 31 the recorder comes from MediaRecorderFactory with the activity as
                  // context. Older versions use the no-argument constructor.
                  if (Build.VERSION.SDK_INT >= 31) {
                     ViewUtils.checkRecorderApi();
                     recorder = MediaRecorderFactory.createRecorder(this.activity);
                  } else {
                     recorder = new MediaRecorder();
                  }

                  this.screen.recorder = recorder;
                  // MediaRecorder needs this order: source, output format, encoder and its
                  // settings, output file, prepare, start. The values select the microphone, an
                  // MPEG-4 container and the AAC encoder at 24 kbps and 16 kHz, with recording
                  // capped at 20 s.
                  recorder.setAudioSource(1);
                  this.screen.recorder.setOutputFormat(2);
                  this.screen.recorder.setAudioEncoder(3);
                  this.screen.recorder.setAudioEncodingBitRate(24000);
                  this.screen.recorder.setAudioSamplingRate(16000);
                  this.screen.recorder.setMaxDuration(20000);
                  this.screen.recorder.setOutputFile(this.screen.draftFile.getAbsolutePath());
                  this.screen.recorder.prepare();
                  this.screen.recorder.start();
                  // The start time and flag are set only after start succeeds, so a failure leaves
                  // isRecording false.
                  this.screen.recordStartMs = SystemClock.elapsedRealtime();
                  this.screen.isRecording = true;
                  this.onUpdate.run();
               } catch (Exception e) {
                  // Any setup failure calls stopRecording to reset the screen's recorder state,
                  // then tells the user the microphone is unavailable.
                  this.screen.stopRecording();
                  Toast.makeText(this.activity, "Microphone unavailable.", Toast.LENGTH_SHORT).show();
               }
            }
         }
      }
   }
}
