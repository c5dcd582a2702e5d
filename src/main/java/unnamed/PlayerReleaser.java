/*
 * Runnable that passes its stored MediaPlayer to LessonAudioCache.releasePlayer when run.
 */
package unnamed;

import android.media.MediaPlayer;

public final class PlayerReleaser implements Runnable
{
    public final byte mode;
    public final MediaPlayer player;

    public PlayerReleaser(MediaPlayer player, byte mode)
    {
        this.mode = mode;
        this.player = player;
    }

    @Override
    public final void run()
    {
        // Every mode value, including unlisted ones, takes the same release call, so mode does not
        // change the outcome.
        switch (this.mode) {
            case 0:
                // 释放播放器
                LessonAudioCache.releasePlayer(this.player);
                return;
            case 1:
                LessonAudioCache.releasePlayer(this.player);
                return;
            case 2:
                LessonAudioCache.releasePlayer(this.player);
                return;
            default:
                LessonAudioCache.releasePlayer(this.player);
        }
    }
}
