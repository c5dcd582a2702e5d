/*
 * Handles TextToSpeech initialization. On success (status 0) it sets the cache's paused flag and
 * runs any waiting speech task once. On failure nothing changes, and the pending task stays
 * queued.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
  public final LessonAudioCache engine;

  public TtsInitListener(LessonAudioCache cache) {
    this.engine = cache;
  }

  @Override
  public final void onInit(int status) {
    LessonAudioCache cache = this.engine;
    if (status == 0) {
      cache.paused = true;
      SpeechTask runnable = cache.pendingTask;
      // Cleared before running, so a task that queues a new pending task during run() keeps it.
      cache.pendingTask = null;
      if (runnable != null) {
        runnable.run();
      }
    }
  }
}
