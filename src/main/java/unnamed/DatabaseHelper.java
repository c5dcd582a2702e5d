/*
 * Stores learning progress in SQLite tables for attempts, module completions, saved terms and
 * reviews, and answers counting queries over them. Read methods open the readable database, walk a
 * cursor and close it on both normal and failing paths. The streak count builds on the set of
 * distinct attempt days and matches them against dates produced by formatDate.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public static String formatDate(Calendar calendar) {
        // A fixed locale keeps the yyyy-MM-dd text the same whatever the device's default locale
        // is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public final HashSet getAttemptDays() {
        HashSet hashSet = new HashSet();
        // Only the 400 most recent distinct days are loaded, which also caps the streak.
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT DISTINCT day FROM attempts ORDER BY day DESC LIMIT 400", null);
        try {
            while (rawQuery.moveToNext()) {
                hashSet.add(rawQuery.getString(0));
            }
        } catch (Throwable th) {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        rawQuery.close();
        return hashSet;
    }

    /**
     * Returns the first column of the first row as an int, or 0 when the query yields no row.
     * Parameters bind to the ? placeholders in order.
     */
    public final int queryInt(String sql, String... args) {
        Cursor rawQuery = getReadableDatabase().rawQuery(sql, args);
        try {
            int i = rawQuery.moveToFirst() ? rawQuery.getInt(0) : 0;
            rawQuery.close();
            return i;
        } catch (Throwable th) {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
    }

    public final int countCourseCompletions(String course) {
        return queryInt("SELECT COUNT(*) FROM completions WHERE course=?", course);
    }

    public final int getStreakDays() {
        HashSet attemptDays = getAttemptDays();
        Calendar calendar = Calendar.getInstance();
        // With no attempt today, counting starts from yesterday, so the streak does not show as
        // broken before today's practice.
        if (!attemptDays.contains(formatDate(calendar))) {
            calendar.add(Calendar.DATE, -1);
        }
        int days = 0;
        // Example: attempts yesterday, two days ago and four days ago, none today. Counting starts
        // yesterday, finds 2 days, then stops at the gap.
        while (days < 400 && attemptDays.contains(formatDate(calendar))) {
            days++;
            calendar.add(Calendar.DATE, -1);
        }
        return days;
    }

    public final ArrayList getSavedTerms() {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT course,term FROM saved ORDER BY created DESC", null);
        try {
            while (rawQuery.moveToNext()) {
                // The term is read as an int from the second column, and rows come newest first.
                arrayList.add(new SavedTerm(rawQuery.getString(0), rawQuery.getInt(1)));
            }
        } catch (Throwable th) {
            if (rawQuery != null) {
                try {
                    rawQuery.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        rawQuery.close();
        return arrayList;
    }

    public final boolean isCourseSaved(String course, int term) {
        // The term is passed as text because rawQuery binds only string arguments.
        return queryInt("SELECT COUNT(*) FROM saved WHERE course=? AND term=?", course, Integer.toString(term)) > 0;
    }

    public final boolean isModuleCompleted(String module) {
        return queryInt("SELECT COUNT(*) FROM completions WHERE module=?", module) > 0;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onConfigure(SQLiteDatabase sQLiteDatabase) {
        // Runs on every open, before create or upgrade, so foreign keys are enforced on each
        // connection.
        sQLiteDatabase.setForeignKeyConstraintsEnabled(true);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE attempts(id TEXT PRIMARY KEY,course TEXT NOT NULL,module TEXT NOT NULL,score INTEGER NOT NULL,total INTEGER NOT NULL,day TEXT NOT NULL,created INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE completions(module TEXT PRIMARY KEY,course TEXT NOT NULL,best INTEGER NOT NULL,total INTEGER NOT NULL,created INTEGER NOT NULL)");
        sQLiteDatabase.execSQL("CREATE TABLE saved(course TEXT NOT NULL,term INTEGER NOT NULL,created INTEGER NOT NULL,PRIMARY KEY(course,term))");
        sQLiteDatabase.execSQL("CREATE INDEX attempt_day ON attempts(day)");
        // Fresh databases get the reviews table here directly, using the same IF NOT EXISTS
        // statements as the upgrade path.
        sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS reviews(course TEXT NOT NULL,term INTEGER NOT NULL,step INTEGER NOT NULL DEFAULT 0,due INTEGER NOT NULL,reviewed INTEGER NOT NULL,created INTEGER NOT NULL,PRIMARY KEY(course,term))");
        sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS reviews_due ON reviews(due)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // Any database older than version 2 gets the reviews table and its due index. IF NOT
        // EXISTS turns the step into a no-op when they already exist.
        if (oldVersion < 2) {
            sQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS reviews(course TEXT NOT NULL,term INTEGER NOT NULL,step INTEGER NOT NULL DEFAULT 0,due INTEGER NOT NULL,reviewed INTEGER NOT NULL,created INTEGER NOT NULL,PRIMARY KEY(course,term))");
            sQLiteDatabase.execSQL("CREATE INDEX IF NOT EXISTS reviews_due ON reviews(due)");
        }
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }
}
