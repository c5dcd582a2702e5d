/*
 * Runs one of three pack operations against a shared LessonAudioCache, chosen by mode: mode 0
 * starts or cancels a pack download, mode 1 stops work on a pack and queues its deletion, and any
 * other mode deletes the pack's local mp3 files. Mode 1 reaches the delete step by submitting a
 * new PlayerTask with mode 2 to the cache's downloadExecutor, so deletion runs there rather than
 * on the calling thread. The second constructor always builds a mode 0 task.
 */
package unnamed;

import java.io.File;
import java.util.List;

public final class PlayerTask implements Runnable{

    public final byte mode;
    public final LessonAudioCache player;
    public final String trackName;

    public PlayerTask(LessonAudioCache player, String trackName, byte mode) {
        this.mode = mode;
        this.player = player;
        this.trackName = trackName;
    }

    public PlayerTask(String trackName, LessonAudioCache player) {
        this.mode = 0;
        this.trackName = trackName;
        this.player = player;
    }

    @Override
    public final void run() {
        switch (this.mode){

            case 0: {
                // Starts downloading the pack, or cancels it if it is already the pending one
                final LessonAudioCache player = this.player;
                final String trackName = this.trackName;
                // Asking again for the pack that is already pending acts as a toggle and cancels
                // it instead of restarting it.
                if (trackName.equals(player.pendingKey)) {
                    player.cancelDownloads();
                } else {
                    // The checks and writes below happen while holding the cache's lock; the break
                    // inside leaves the switch and releases that lock.
                    synchronized (player) {
                        // Only one pack can be pending at a time: a non-empty pendingKey blocks a
                        // new start, as do a cancelled or not-ready cache and a name with no clip
                        // list.
                        if (player.cancelled
                                || !player.isValid
                                || !player.pendingKey.isEmpty()
                                || !player.packClips.containsKey(trackName)) {
                            break;
                        }
                        final int requestId = player.downloadRequestId.incrementAndGet();
                        player.pendingKey = trackName;
                        player.currentClipKey = "";
                        player.lastUpdateTime = 0L;
                        player.lastStartTime = 0L;
                        // lastStartTime is filled with the total bytes of the non-remote clips;
                        // for clips of 1000 (remote), 2000 and 500 bytes it ends at 2500.
                        for (final AudioEntry clip : (List<AudioEntry>) player.packClips.get(trackName)) {
                            if (!clip.isRemote) {
                                player.lastStartTime += (long) clip.bytes;
                            }
                        }
                        player.notifyStateChanged();
                        player.downloadExecutor.execute(new DownloadJob(player, trackName, requestId));
                    }
                }
                break;
            }
            case 1: {
                // Stops any work on the pack and schedules removal of its files
                final LessonAudioCache player = this.player;
                final String trackName = this.trackName;
                if (!player.cancelled) {
                    if (trackName.equals(player.pendingKey)) {
                        player.cancelDownloads();
                    }
                    // The trailing colon limits the match to keys of this pack: for pack1, the key
                    // pack1:3 matches but pack10:3 does not.
                    if (player.speakingKey.startsWith(trackName.concat(":"))) {
                        player.stopPlayback();
                    }
                    player.downloadExecutor.execute(new PlayerTask(player, trackName, (byte) 2));
                }
                break;
            }

            default: {
                // Deletes the pack's cached mp3 files from both directories
                final LessonAudioCache player = this.player;
                final String trackName = this.trackName;
                // A name with no clip list deletes nothing and skips the count refresh.
                final List<AudioEntry> clips = (List<AudioEntry>) player.packClips.get(trackName);
                if (clips != null) {
                    for (AudioEntry clip : clips) {
                        if (clip.isRemote) {
                            continue;
                        }
                        String sha256 = clip.sha256;
                        // A local clip may be stored under its sha256 name in either directory, so
                        // both are checked; a missing file is skipped.
                        File packFile = new File(player.audioDir, sha256 + ".mp3");
                        if (packFile.isFile()) {
                            packFile.delete();
                        }
                        packFile = new File(player.cacheDir, sha256 + ".mp3");
                        if (packFile.isFile()) {
                            packFile.delete();
                        }
                    }
                    player.refreshCachedCounts();
                }
                break;
            }
        }
    }
}
