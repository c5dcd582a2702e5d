/*
 * Runs one of three follow-ups on a LessonAudioCache, chosen by the action byte. Action 0
 * refreshes its cached counts, action 1 reports the failure "unavailable", and any other value
 * reports completion to the cache's listener.
 */
package unnamed;

public final class SpeechCallbackTask implements Runnable {
  public final byte action;
  public final LessonAudioCache cache;

  public SpeechCallbackTask(LessonAudioCache cache, byte action) {
    this.action = action;
    this.cache = cache;
  }

  @Override
  public final void run() {
    byte action = this.action;
    LessonAudioCache cache = this.cache;
    switch (action) {
      case 0:
          cache.refreshCachedCounts();
          return;
      case 1:
          // The listener is notified only while the cache is not cancelled, and a null listener is
          // skipped, so a cancelled task ends silently.
          if (!cache.cancelled) {
            LessonAudioListener listener = cache.listener;
            if (listener != null) {
              listener.onFailure("unavailable");
            }
          }
          return;
      default:
          if (!cache.cancelled) {
            LessonAudioListener listener = cache.listener;
            if (listener != null) {
              listener.onDone();
            }
          }
    }
  }
}
