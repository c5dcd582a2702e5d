/*
 * Handles a tap in a selection dialog: it reads the "id" of the tapped JSON entry, stores it where
 * the mode says, saves it to preferences, closes the dialog and redraws the activity. Mode 0 sets
 * the course, mode 1 sets the interface locale, and any other mode sets the translation.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.ArrayList;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class PickerClickListener implements android.content.DialogInterface.OnClickListener {
    public final byte mode;
    public final MainActivity activity;
    public final ArrayList choices;

    public PickerClickListener(MainActivity activity, ArrayList choices, byte mode) {
        this.mode = mode;
        this.activity = activity;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        byte mode = this.mode;
        ArrayList choices = this.choices;
        MainActivity activity = this.activity;
        // The dialog position `which` indexes `choices` directly, so the list must be in the same
        // order as the dialog items. A position outside the list throws.
        switch (mode) {
            case 0:
                activity.language = ((JSONObject) choices.get(which)).optString("id");
                activity.prefs.edit().putString("course", activity.language).apply();
                dialog.dismiss();
                activity.renderScreen();
                return;
            case 1:
                activity.catalog.language = ((JSONObject) choices.get(which)).optString("id");
                activity.prefs.edit().putString("locale", (String) activity.catalog.language).apply();
                // When the new locale differs from the course language, the translation is changed
                // to match the locale. When they are equal, the earlier translation is kept.
                if (!((String) activity.catalog.language).equals(activity.language)) {
                    CourseCatalog catalog = activity.catalog;
                    catalog.translation = (String) catalog.language;
                }
                // toggleLanguage runs after both catalog fields are set and before the screen is
                // redrawn, so it sees the new locale.
                activity.toggleLanguage();
                dialog.dismiss();
                activity.renderScreen();
                return;
            default:
                activity.catalog.translation = ((JSONObject) choices.get(which)).optString("id");
                activity.prefs.edit().putString("translation", (String) activity.catalog.translation).apply();
                dialog.dismiss();
                activity.renderScreen();
                return;
        }
    }
}
