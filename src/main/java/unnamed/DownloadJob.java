/*
 * Runs either a pack download or its failure report, chosen by constructor: (cache, String, int)
 * gives mode 0 and (cache, int, String) gives mode 1. Mode 0 checks free space, then fetches every
 * local clip whose file fails verification, tallying bytes and refreshing counts. Any exception,
 * including cancellation, posts a mode 1 job to the main handler. Both modes compare their
 * generation with downloadRequestId, so work from an outdated request is dropped.
 */
package unnamed;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.List;

public final class DownloadJob implements Runnable {
    public final byte mode;
    public final LessonAudioCache downloader;
    public final int generation;
    public final String trackId;

    public DownloadJob(LessonAudioCache downloader, String trackId, int downloadRequestId) {
        this.mode = 0;
        this.downloader = downloader;
        this.trackId = trackId;
        this.generation = downloadRequestId;
    }

    public DownloadJob(LessonAudioCache downloader, int downloadRequestId, String trackId) {
        this.mode = 1;
        this.downloader = downloader;
        this.generation = downloadRequestId;
        this.trackId = trackId;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                LessonAudioCache cache = this.downloader;
                String track = this.trackId;
                int gen = this.generation;
                try {
                    List<AudioEntry> clips = (List<AudioEntry>) cache.packClips.get(track);
                    long needed = 0L;
                    for (AudioEntry clip : clips) {
                        if (!clip.isRemote) {
                            File f = new File(cache.audioDir, clip.sha256 + ".mp3");
                            if (!LessonAudioCache.isValidFile(f, clip)) {
                                needed += (long) clip.bytes;
                            }
                        }
                    }
                    StatFs fs = new StatFs(cache.audioDir.getAbsolutePath());
                    // Requires 1 MiB of headroom beyond the missing bytes: if 5,000,000 bytes are
                    // missing, at least 6,048,576 must be free.
                    if (fs.getAvailableBytes() < (1048576L + needed)) {
                        throw new IOException("space");
                    }
                    List<AudioEntry> downloads = (List<AudioEntry>) cache.packClips.get(track);
                    for (AudioEntry clip : downloads) {
                        // Checked before each clip, so a cancel or a newer request stops the loop
                        // at a clip boundary.
                        if (cache.cancelled || gen != cache.downloadRequestId.get()) {
                            throw new InterruptedIOException();
                        }
                        if (clip.isRemote) continue;
                        File f = new File(cache.audioDir, clip.sha256 + ".mp3");
                        if (!LessonAudioCache.isValidFile(f, clip)) {
                            cache.downloadClip(clip, f, gen, true);
                        }
                        // Rechecked under the cache lock after the download. Clips that were
                        // already verified are counted too, so the tally covers the whole pack.
                        synchronized (cache) {
                            if (cache.cancelled || gen != cache.downloadRequestId.get()) {
                                throw new InterruptedIOException();
                            }
                            cache.lastUpdateTime += (long) clip.bytes;
                        }
                        cache.refreshCachedCounts();
                    }
                } catch (Exception ignored) {
                    cache.mainHandler.post(new DownloadJob(cache, gen, track));
                } finally {
                    // Only the current generation clears pendingKey, so a stale job that finishes
                    // late cannot wipe a newer download's key.
                    synchronized (cache) {
                        if (gen == cache.downloadRequestId.get()) {
                            cache.pendingKey = "";
                            cache.refreshCachedCounts();
                        }
                    }
                }
                break;
            }
            default: {
                LessonAudioCache cache = this.downloader;
                int gen = this.generation;
                String track = this.trackId;
                // A failure posted by a cancelled or superseded job is ignored here, so cancelling
                // never raises downloadFailed.
                if (!cache.cancelled && gen == cache.downloadRequestId.get()) {
                    cache.currentClipKey = track;
                    if (cache.listener != null) {
                        cache.listener.clear();
                        cache.listener.postEvent("downloadFailed");
                    }
                }
                break;
            }
        }
    }
}
