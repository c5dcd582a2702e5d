/*
 * Receives what a LessonAudioCache reports to its owner: a clip finished, a play or download
 * failed (a getLessonAudioText key such as "unavailable" or "downloadFailed"), the download rows
 * need a refresh, or playback ended before a spoken fallback.
 */
package unnamed;

public interface LessonAudioListener {
    void onDone();

    void onFailure(String key);

    void clear();

    void postEvent(String key);

    void onPlaybackEnded();
}
