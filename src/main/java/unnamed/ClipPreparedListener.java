/*
 * Starts a prepared lesson clip at the requested speed, unless the cache was cancelled, a newer
 * play request took over, or the player is no longer the cache's current one. A start failure
 * stops playback through IntCallbackTask kind 3, which reports "unavailable".
 */
package unnamed;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

public final class ClipPreparedListener implements MediaPlayer.OnPreparedListener {
    public final LessonAudioCache cache;
    public final int token;
    public final String course;
    public final float speed;

    public ClipPreparedListener(LessonAudioCache cache, int token, String course, float speed) {
        this.cache = cache;
        this.token = token;
        this.course = course;
        this.speed = speed;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public final void onPrepared(MediaPlayer mp) {
        LessonAudioCache cache = this.cache;
        if (cache.cancelled || this.token != cache.playbackToken.get() || cache.mediaPlayer != mp) {
            return;
        }
        try {
            mp.setPlaybackParams(new PlaybackParams().setSpeed(this.speed));
            mp.start();
        } catch (Exception e) {
            new IntCallbackTask(cache, this.token, (byte) 3).run();
        }
    }
}
