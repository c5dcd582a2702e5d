/*
 * Runs deferred speech for a LessonAudioCache play request. It acts only if the cache is not
 * cancelled and the token still equals playRequestId, so an older request whose token was replaced
 * does nothing. In that case it clears the speaking key, tells the listener playback ended, then
 * speaks the query with the stored mode and value.
 */
package unnamed;

public final class TextResetRunnable implements Runnable {
    public final LessonAudioCache owner;
    public final int token;
    public final String query;
    public final int mode;
    public final float value;

    public TextResetRunnable(LessonAudioCache owner, int token, String query, int mode, float value) {
        this.owner = owner;
        this.token = token;
        this.query = query;
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void run() {
        LessonAudioCache owner = this.owner;
        int token = this.token;
        String query = this.query;
        int mode = this.mode;
        float value = this.value;
        // Only the most recent play request may fall back to speech.
        if (!owner.cancelled && token == owner.playbackToken.get()) {
            owner.speakingKey = "";
            LessonAudioListener listener = owner.listener;
            if (listener != null) {
                // The listener is notified before speakFallback, so its ended-playback handling
                // runs ahead of the new speech.
                listener.onPlaybackEnded();
            }
            owner.speakFallback(value, mode, query);
        }
    }
}
