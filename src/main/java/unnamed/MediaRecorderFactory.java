/*
 * Creates a MediaRecorder through its context constructor, which exists from API 31.
 */
package unnamed;

import android.media.MediaRecorder;

import online.vazin.vlingvo.MainActivity;

public abstract class MediaRecorderFactory {
    public static MediaRecorder createRecorder(MainActivity activity) {
        return new MediaRecorder(activity);
    }
}
