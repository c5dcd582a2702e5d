/*
 * Runs one play request of a LessonAudioCache on its playback executor. A bundled starter clip
 * plays from assets; otherwise a verified file in the downloaded pack directory plays, or the
 * listening cache is used, downloading the clip there first when it is missing or damaged. A
 * cancel (InterruptedIOException) ends silently; any other failure falls back to speech for the
 * same token.
 */
package unnamed;

import java.io.File;
import java.io.InterruptedIOException;

public final class PlayClipTask implements Runnable {
    public final LessonAudioCache cache;
    public final int token;
    public final AudioEntry entry;
    public final float speed;
    public final String course;
    public final int index;

    public PlayClipTask(LessonAudioCache cache, int token, AudioEntry entry, float speed, String course, int index) {
        this.cache = cache;
        this.token = token;
        this.entry = entry;
        this.speed = speed;
        this.course = course;
        this.index = index;
    }

    @Override
    public final void run() {
        LessonAudioCache cache = this.cache;
        AudioEntry entry = this.entry;
        if (cache.cancelled || this.token != cache.playbackToken.get()) {
            return;
        }
        try {
            if (entry.isRemote) {
                // starter clip bundled as assets/audio/<sha256>.mp3
                cache.startPlayer(entry, null, this.course, this.speed, this.token);
                return;
            }
            File file = new File(cache.audioDir, entry.sha256 + ".mp3");
            if (LessonAudioCache.isValidFile(file, entry)) {
                cache.startPlayer(entry, file, this.course, this.speed, this.token);
                return;
            }
            file = new File(cache.cacheDir, entry.sha256 + ".mp3");
            if (LessonAudioCache.isValidFile(file, entry)) {
                // A cache hit becomes the newest file, so trimCache removes it last.
                file.setLastModified(System.currentTimeMillis());
            } else {
                cache.downloadClip(entry, file, this.token, false);
                cache.trimCache();
            }
            cache.startPlayer(entry, file, this.course, this.speed, this.token);
        } catch (InterruptedIOException e) {
            // stopped or superseded: nothing to report
        } catch (Exception e) {
            cache.mainHandler.post(new TextResetRunnable(cache, this.token, this.course, this.index, this.speed));
        }
    }
}
