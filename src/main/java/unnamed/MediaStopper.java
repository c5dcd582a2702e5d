/*
 * Clears an owner's MediaPlayer when playback ends, but only if that player is still the current
 * one. It resets the owner's state, releases the player on the playback executor and notifies
 * listeners. Mode 0 also posts a speech callback to the main handler.
 */
package unnamed;

import android.media.MediaPlayer;

public final class MediaStopper implements Runnable {
    public final byte mode;
    public final LessonAudioCache owner;
    public final MediaPlayer player;

    public MediaStopper(LessonAudioCache owner, MediaPlayer player, byte mode) {
        this.mode = mode;
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // A player already replaced by a newer one is ignored, so a late callback cannot
                // clear fresh playback.
                if (this.owner.mediaPlayer != this.player) {
                    return;
                }
                this.owner.mediaPlayer = null;
                this.owner.speakingKey = "";
                // Release is handed to the playback executor after the owner's reference is
                // cleared, so no other code reaches the old player through the owner.
                this.owner.playbackExecutor.execute(new PlayerReleaser(this.player, (byte) 3));
                this.owner.notifyStateChanged();
                this.owner.mainHandler.post(new SpeechCallbackTask(this.owner, (byte) 1));
                return;
            default:
                if (this.owner.mediaPlayer != this.player) {
                    return;
                }
                this.owner.mediaPlayer = null;
                this.owner.speakingKey = "";
                this.owner.playbackExecutor.execute(new PlayerReleaser(this.player, (byte) 2));
                this.owner.notifyStateChanged();
        }
    }
}
