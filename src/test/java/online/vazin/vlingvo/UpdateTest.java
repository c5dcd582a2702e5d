/*
 * Robolectric tests that drive the settings "Check for updates" action against an
 * UpdateServiceStandIn obtained from StartApp.playStore, then check the toasts, dialogs, saved
 * preferences and service counters the app leaves behind. Each test sets up the service before
 * starting the screen. The static settle helper then drains the main looper and the
 * "AppUpdateService" handler thread, so that results can be asserted. With "com.android.vending"
 * given to playStore the app queries the service; with another package it points the user to
 * Google Play instead.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.UpdateServiceStandIn;
import unnamed.BackupUtils;
import unnamed.RoomGroup;

/** Check for updates in settings, against the stand-in for the Play Store's update service. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void freshGraph() {
        // The update graph is static and would keep an earlier test's application.
        BackupUtils.bindingProvider = null;
    }

    /** Lets the binding (main looper), the calls (handler thread "AppUpdateService") and the results (main) run. */
    static void settle() {
        // Four rounds alternate between the loopers because each step posts work to the other:
        // binding runs on main, calls run on the handler thread, and results come back to main.
        for (int i = 0; i < 4; i++) {
            Handler handler = RoomGroup.handlers.get("AppUpdateService");
            // The handler is registered only once the service thread exists, so early rounds may
            // idle just the main looper.
            if (handler != null) {
                shadowOf(handler.getLooper()).idle();
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static String message() {
        // Reads only the newest dialog, so each assertion sees the last one the app opened;
        // String.valueOf turns a missing message into the text "null".
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static MainActivity checkForUpdates() {
        // Settling after the tap puts the toast, service calls and any resulting dialog in place
        // before the caller asserts.
        MainActivity a = Screens.start();
        a.switchTab("settings");
        Screens.tap(a, "Check for updates");
        settle();
        return a;
    }

    @Test
    public void noUpdateSaysTheAppIsTheLatest() {
        UpdateServiceStandIn play = StartApp.playStore("com.android.vending");
        MainActivity a = checkForUpdates();
        assertEquals("Checking for updates\u2026", ShadowToast.getTextOfLatestToast());
        assertEquals("No newer version is available in this release channel.", message());
        // The service records the package it was asked about, which shows the check queried the
        // app's own package.
        assertEquals(a.getPackageName(), play.lastPackage);
    }

    @Test
    public void availableUpdateIsDownloadedThenInstalledOnRestart() {
        UpdateServiceStandIn play = StartApp.playStore("com.android.vending");
        Intent flow = new Intent("play.update.flow");
        // With availability set and a flexible PendingIntent present, the check launches that
        // intent sender for a result instead of reporting that no update exists.
        play.availability = 2;
        play.flexible = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, flow, PendingIntent.FLAG_IMMUTABLE);
        MainActivity a = checkForUpdates();
        ShadowActivity.IntentSenderRequest launched = shadowOf(a).getLastIntentSenderRequest();
        // This is the same request code that cancellingThePlayFlowSaysSo feeds back to
        // onActivityResult.
        assertEquals(25071, launched.requestCode);
        // The started update is recorded as pending in the "vlingvo-updates" preferences;
        // returningWithAPendingUpdateOffersTheDownloadedOne sets this flag directly.
        assertTrue(a.getSharedPreferences("vlingvo-updates", 0).getBoolean("pending", false));

        a.sendBroadcast(new Intent("com.google.android.play.core.install.ACTION_INSTALL_STATUS")
                .putExtra("package.name", a.getPackageName()).putExtra("install.status", 11));
        // Idling only the main looper is enough here for the receiver to run and the restart
        // dialog to appear.
        ShadowLooper.idleMainLooper();
        AlertDialog ready = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The update is downloaded. Restart the app when you are ready to install it.", message());

        // The positive button asks the service to complete the update; completeCalls counts that
        // request.
        ready.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, play.completeCalls);
        assertSame(ready, ShadowAlertDialog.getLatestAlertDialog()); // no error shown
    }

    @Test
    public void appNotInstalledFromThePlayStoreIsToldToUseIt() {
        UpdateServiceStandIn play = StartApp.playStore("com.android.packageinstaller");
        checkForUpdates();
        assertTrue(message(), message().contains("Google Play"));
        // Zero info calls shows the app refused before querying the service at all.
        assertEquals(0, play.infoCalls);
    }

    @Test
    public void returningWithAPendingUpdateOffersTheDownloadedOne() {
        UpdateServiceStandIn play = StartApp.playStore("com.android.vending");
        play.installStatus = 11;
        // The pending flag and the service's install status are both set before start, so the
        // start path alone must find the downloaded update and offer it without any tap.
        RuntimeEnvironment.getApplication().getSharedPreferences("vlingvo-updates", 0).edit().putBoolean("pending", true).commit();
        Screens.start();
        settle();
        assertEquals("The update is downloaded. Restart the app when you are ready to install it.", message());
    }

    @Test
    public void cancellingThePlayFlowSaysSo() {
        MainActivity a = Screens.start();
        // Calls onActivityResult directly with the launch request code, so no service or settling
        // is needed; the answer is a toast.
        a.onActivityResult(25071, Activity.RESULT_CANCELED, null);
        assertEquals("Update cancelled. You can check again later in Settings.", ShadowToast.getTextOfLatestToast());
    }
}
