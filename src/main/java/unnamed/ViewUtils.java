/*
 * Static view helpers shared by the screens: reading an input field, adding a child to a
 * LinearLayout with a fixed size or a weight, appending localized numbers and UI strings, and the
 * outlined API check that runs before a MediaRecorder is created.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

public final class ViewUtils {
    /**
     * The field's text with leading and trailing whitespace removed, so a blank field reads as "".
     */
    public static String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Adds child to parent with width w and height h (pixels, or -1 match / -2 wrap).
     */
    public static void addSized(int w, int h, LinearLayout parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(w, h));
    }

    /**
     * Adds child to parent with width w, height h and the given layout weight; a width of 0 with
     * weight 1 shares the row's spare width.
     */
    public static void addWeighted(int w, int h, float weight, LinearLayout parent, View child) {
        parent.addView(child, new LinearLayout.LayoutParams(w, h, weight));
    }

    /**
     * Appends n in the catalog language's digits, then sep, and returns the same builder.
     */
    public static StringBuilder appendCount(CourseCatalog catalog, int n, StringBuilder sb, String sep) {
        return sb.append(catalog.formatNumber(n)).append(sep);
    }

    /**
     * Appends the catalog's UI string for key and returns the whole text.
     */
    public static String appendUiString(CourseCatalog catalog, String key, StringBuilder sb) {
        return sb.append(catalog.getUiString(key)).toString();
    }

    /**
     * Outlined API-31 check that precedes MediaRecorderFactory.createRecorder; the recorder
     * factory picks the constructor itself, so nothing is needed here.
     */
    public static void checkRecorderApi() {
    }
}
