/*
 * Frame callback posted by VlingvoApiClient.initializeComponent: on the first frame it schedules
 * the baseline profile install (BackgroundTask2 kind 0) on the main thread five seconds later, so
 * the work stays out of app startup.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class InitializerFrameCallback implements Choreographer.FrameCallback {
    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public InitializerFrameCallback(ProfileInstallerInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask2(this.context, (byte) 0), 5000L);
    }
}
