/*
 * Reacts to a MediaPlayer finishing, by kind. Kind 0 hands the player to a MediaStopper posted on
 * the LessonAudioCache's main handler. Kind 1 stops a ScenarioViewBuilder's playback, and other
 * kinds stop a PartnerScreen's playback.
 */
package unnamed;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final byte kind;
    public final Object target;

    public CompletionListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                LessonAudioCache cache = (LessonAudioCache) this.target;
                // Posting moves the stop onto the main handler's thread instead of the thread that
                // delivers the completion.
                cache.mainHandler.post(new MediaStopper(cache, mediaPlayer, (byte) 1));
                return;
            case 1:
                ((ScenarioViewBuilder) this.target).stopPlayback();
                return;
            default:
                ((PartnerScreen) this.target).stopPlayback();
                return;
        }
    }
}
