package online.vazin.vlingvo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: start the app, read its screen, and tap what a user taps. */
final class Screens {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Views of a type below root, in drawing order. */
    static <T extends View> ArrayList<T> all(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, ArrayList<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Taps the first view whose text or content description equals label. */
    static void tap(MainActivity activity, String label) {
        tapIn(activity.getWindow().getDecorView(), label);
    }

    static void tapIn(View root, String label) {
        for (View view : all(root, View.class)) {
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            if (label.equals(String.valueOf(text)) || label.equals(String.valueOf(view.getContentDescription()))) {
                view.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no view labelled " + label);
    }
}
