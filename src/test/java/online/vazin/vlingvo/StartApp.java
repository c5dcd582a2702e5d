/*
 * The README's start command: runs MainActivity under Robolectric, the app's host here, opens the
 * tab named by the system property vlingvo.tab (home when empty) and prints the text the screen
 * shows, one view per line. Surefire runs it only when asked for by name (-Dtest=StartApp).
 */
package online.vazin.vlingvo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String tab = System.getProperty("vlingvo.tab", "");
        if (!tab.isEmpty() && !tab.startsWith("$")) {
            activity.switchTab(tab);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("---- VLingvo · " + activity.tab + " ----\n" + text(activity));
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
