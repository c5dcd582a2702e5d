/*
 * The README's start command. It does the host's part: starts the stand-in server on a free port
 * of this machine, creates the manifest's startup provider, runs MainActivity under Robolectric,
 * signs in as vlingvo.user when given (the browser's part: the sign-in page's deep link), opens
 * the tab named by vlingvo.tab, taps the view labelled vlingvo.tap as a user would (labels
 * separated by ";" in turn), and prints the text the screen shows, one view per line, then that
 * of a dialog left open. The Play Store is arranged as installed, as this app's installer, and
 * bound to the stand-in update service.
 * Surefire runs it only when asked by name.
 */
package online.vazin.vlingvo;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import standin.UpdateServiceStandIn;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Servers.start();
        playStore("com.android.vending");
        // A starting process creates the manifest's providers.
        Robolectric.setupContentProvider(InitializationProvider.class, "online.vazin.vlingvo.androidx-startup");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        String user = property("vlingvo.user");
        if (!user.isEmpty()) {
            Servers.signIn(controller, user);
        }
        // The device's free space, which Robolectric reports as none.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        String tab = property("vlingvo.tab");
        if (!tab.isEmpty()) {
            activity.switchTab(tab);
        }
        // Labels separated by ";" are tapped in turn, each later one once it shows.
        String[] taps = property("vlingvo.tap").split(";");
        for (int t = 0; t < taps.length; t++) {
            String tap = taps[t];
            if (t > 0) {
                Servers.await(() -> text(activity).contains(tap));
            }
            if (!tap.isEmpty()) {
                Screens.tap(activity, tap);
            }
        }
        // Lets loads started by the screen (studio sections, partner lists, audio packs) arrive.
        for (int i = 0; i < 100 || (i < 3000 && !activity.audio.pendingKey.isEmpty()); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("---- VLingvo · " + activity.tab + " ----\n" + text(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder out = new StringBuilder();
            print(dialog.getWindow().getDecorView(), out);
            System.out.println("---- dialog ----\n" + out);
        }
    }

    /** The Play Store installed, this app installed by installer, and its update service bound to the stand-in. */
    static UpdateServiceStandIn playStore(String installer) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(pm).installPackage(play);
        shadowOf(pm).setInstallSourceInfo(RuntimeEnvironment.getApplication().getPackageName(), installer, installer);
        UpdateServiceStandIn service = new UpdateServiceStandIn();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.google.android.play.core.install.BIND_UPDATE_SERVICE").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", UpdateServiceStandIn.class.getName()), service);
        return service;
    }

    static String property(String name) {
        String value = System.getProperty(name, "");
        return value.startsWith("$") ? "" : value;
    }

    /** The text of every view on the activity's screen, one per line. */
    static String text(MainActivity activity) {
        StringBuilder out = new StringBuilder();
        print(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    static void print(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
