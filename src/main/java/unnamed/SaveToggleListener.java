/*
 * Click listener that toggles whether a course and term pair is saved in the app database, then
 * updates the UI. Under the database helper's lock it either deletes the saved row and its reviews
 * in one transaction or inserts a saved row. It then either re-renders the whole screen or
 * restyles the given button to match the new state.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

public final class SaveToggleListener implements View.OnClickListener {

    public final MainActivity activity;
    public final String course;
    public final int term;
    public final boolean reloadAfter;
    public final TextView saveButton;

    public SaveToggleListener(MainActivity activity, String course, int term,
                              boolean reloadAfter, TextView saveButton) {
        this.activity = activity;
        this.course = course;
        this.term = term;
        this.reloadAfter = reloadAfter;
        this.saveButton = saveButton;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        String courseId = this.course;
        int termId = this.term;
        boolean reload = this.reloadAfter;
        TextView button = this.saveButton;

        DatabaseHelper db = act.database;
        boolean saved_ = false;
        // Locking the helper keeps the saved check and the following delete or insert together,
        // relative to other code that also locks the helper.
        synchronized (db) {
            SQLiteDatabase writableDb = db.getWritableDatabase();
            if (db.isCourseSaved(courseId, termId)) {
                // Reviews and the saved row for the pair are removed together; if either delete
                // throws, endTransaction rolls both back.
                writableDb.beginTransaction();
                try {
                    String[] args = new String[]{courseId, Integer.toString(termId)};
                    writableDb.delete("reviews", "course=? AND term=?", args);
                    writableDb.delete("saved", "course=? AND term=?", args);
                    writableDb.setTransactionSuccessful();
                } finally {
                    writableDb.endTransaction();
                }
            } else {
                ContentValues cv = new ContentValues();
                cv.put("course", courseId);
                cv.put("term", Integer.valueOf(termId));
                cv.put("created", Long.valueOf(System.currentTimeMillis()));
                // Conflict mode 4 is SQLiteDatabase.CONFLICT_IGNORE, so a row that violates a
                // constraint is skipped without an error.
                writableDb.insertWithOnConflict("saved", null, cv, 4);
                saved_ = true;
            }
        }

        // With reloadAfter set, the whole screen is re-rendered and the button is left as it is.
        if (reload) {
            act.renderScreen();
        } else {
            CourseCatalog catalog = act.catalog;
            // saved_ is true only after an insert, so the check mark, saved label and remove
            // description show the newly saved state. After a delete, the plus sign and save label
            // come back.
            String label = saved_ ? "\u2713  " : "+  ";
            String key = saved_ ? "saved" : "save";
            button.setText(ViewUtils.appendUiString(catalog, key, new StringBuilder(label)));

            CourseCatalog catalog2 = act.catalog;
            String desc = saved_ ? "remove" : "save";
            button.setContentDescription(catalog2.getUiString(desc));

            UiFactory viewFactory = act.viewFactory;
            Drawable background = saved_
                ? viewFactory.createRoundedBackground(-1442829, -6364218, 14.0f)
                : viewFactory.createRoundedBackground(-1, -2764314, 16.0f);
            button.setBackground(background);

            button.setTextColor(saved_ ? -15885460 : -10799910);
        }
    }
}
