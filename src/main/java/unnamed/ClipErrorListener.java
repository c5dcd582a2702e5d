/*
 * Handles a lesson clip player error by posting MediaStopper mode 0 to the cache's main handler,
 * which drops the player and reports "unavailable".
 */
package unnamed;

import android.media.MediaPlayer;

public final class ClipErrorListener implements MediaPlayer.OnErrorListener {
    public final LessonAudioCache cache;

    public ClipErrorListener(LessonAudioCache cache) {
        this.cache = cache;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        this.cache.mainHandler.post(new MediaStopper(this.cache, mp, (byte) 0));
        return true;
    }
}
