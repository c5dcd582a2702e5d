package online.vazin.vlingvo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The startup provider runs the profile installer a few seconds after the first frame. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void theBaselineProfileInstallRunsAfterStartAndRecordsItsAttempt() throws Exception {
        // The host's part: a starting process creates the manifest's providers.
        Robolectric.setupContentProvider(InitializationProvider.class, "online.vazin.vlingvo.androidx-startup");
        MainActivity activity = Screens.start();
        File record = new File(activity.getCacheDir(), "profileInstalled");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(record.exists());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Servers.await(record::exists);
        assertTrue(record.length() > 0);
    }
}
