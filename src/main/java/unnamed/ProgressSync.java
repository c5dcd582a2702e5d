/*
 * Backup and cloud-sync codec of the learning progress. A snapshot is one JSON object:
 * {"version":1, "language":<course>, "attempts":[{id,course,module,score,total,day,created}],
 * "completions":[{module,course,best,total,created}], "saved":[{course,term,created}],
 * "reviews":[{course,term,step,due,reviewed,created}]}, one array per DatabaseHelper table.
 * buildBackupJson dumps the tables (file export and cloud sync alike), parseSnapshot checks every
 * row against the catalog and throws on anything invalid, and storeProgress merges the checked
 * rows into the database in one transaction.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProgressSync {
    /**
     * Written into every snapshot by buildBackupJson, and parseSnapshot rejects any snapshot whose
     * version differs, so changing it makes snapshots carrying the old number fail to parse.
     */
    public static final int VERSION = 1;
    /**
     * Checks only the layout of four, two and two digits joined by hyphens; matches() needs the
     * whole string to fit, but a month of 13 or a day of 99 still passes because no value is
     * checked.
     */
    public static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    /**
     * Dumps the four progress tables; language is the current course id.
     */
    public static JSONObject buildBackupJson(DatabaseHelper db, CourseCatalog catalog, String language) throws JSONException {
        // Read access is enough since this method only queries; each table below is read with its
        // own cursor, reusing the variable c.
        SQLiteDatabase d = db.getReadableDatabase();
        JSONObject json = new JSONObject();
        json.put("version", VERSION);
        json.put("language", language);
        JSONArray attempts = new JSONArray();
        // Rows come out oldest first by created, so each JSON array keeps creation order; the
        // column order in the SELECT fixes the index given to each getter below, so adding a
        // column means shifting those indexes.
        Cursor c = d.rawQuery("SELECT id,course,module,score,total,day,created FROM attempts ORDER BY created", null);
        try {
            while (c.moveToNext()) {
                attempts.put(new JSONObject().put("id", c.getString(0)).put("course", c.getString(1))
                        .put("module", c.getString(2)).put("score", c.getInt(3)).put("total", c.getInt(4))
                        .put("day", c.getString(5)).put("created", c.getLong(6)));
            }
        } finally {
            // Closing in finally releases the cursor even when a getter or put throws partway
            // through the loop.
            c.close();
        }
        JSONArray completions = new JSONArray();
        c = d.rawQuery("SELECT module,course,best,total,created FROM completions ORDER BY created", null);
        try {
            while (c.moveToNext()) {
                completions.put(new JSONObject().put("module", c.getString(0)).put("course", c.getString(1))
                        .put("best", c.getInt(2)).put("total", c.getInt(3)).put("created", c.getLong(4)));
            }
        } finally {
            c.close();
        }
        JSONArray saved = new JSONArray();
        c = d.rawQuery("SELECT course,term,created FROM saved ORDER BY created", null);
        try {
            while (c.moveToNext()) {
                saved.put(new JSONObject().put("course", c.getString(0)).put("term", c.getInt(1))
                        .put("created", c.getLong(2)));
            }
        } finally {
            c.close();
        }
        JSONArray reviews = new JSONArray();
        c = d.rawQuery("SELECT course,term,step,due,reviewed,created FROM reviews ORDER BY created", null);
        try {
            while (c.moveToNext()) {
                reviews.put(new JSONObject().put("course", c.getString(0)).put("term", c.getInt(1))
                        .put("step", c.getInt(2)).put("due", c.getLong(3)).put("reviewed", c.getLong(4))
                        .put("created", c.getLong(5)));
            }
        } finally {
            c.close();
        }
        json.put("attempts", attempts);
        json.put("completions", completions);
        json.put("saved", saved);
        json.put("reviews", reviews);
        return json;
    }

    /**
     * Checks a snapshot row by row and returns the rows as a CourseCatalog of four arrays: courses =
     * attempts, root = completions, language = saved, translation = reviews. Any missing or
     * mistyped field, unknown course, unknown term or number out of range throws.
     */
    public static CourseCatalog parseSnapshot(JSONObject json, CourseCatalog catalog) throws Exception {
        // getInt throws when version is missing, so such a snapshot fails here before any row is
        // examined.
        if (json.getInt("version") != VERSION) {
            throw new JSONException("Unsupported snapshot version");
        }
        // Each row is rebuilt as a fresh object holding only the known keys, so extra input fields
        // are dropped and storeProgress always gets one fixed shape per table.
        JSONArray attempts = new JSONArray();
        JSONArray in = json.getJSONArray("attempts");
        for (int i = 0; i < in.length(); i++) {
            JSONObject row = in.getJSONObject(i);
            // total is read before score because it is score's upper bound: with total 10, a score
            // of 10 passes and a score of 11 throws "Out of range: score".
            int total = intField(row, "total", 0, Integer.MAX_VALUE);
            String day = text(row, "day");
            if (!DAY.matcher(day).matches()) {
                throw new JSONException("Bad day: " + day);
            }
            // The first failing field decides the exception message; any throw abandons the whole
            // snapshot, and since nothing is stored during parsing the database is untouched.
            attempts.put(new JSONObject().put("id", text(row, "id")).put("course", course(row, catalog))
                    .put("module", text(row, "module")).put("score", intField(row, "score", 0, total))
                    .put("total", total).put("day", day).put("created", longField(row, "created")));
        }
        JSONArray completions = new JSONArray();
        in = json.getJSONArray("completions");
        for (int i = 0; i < in.length(); i++) {
            JSONObject row = in.getJSONObject(i);
            completions.put(new JSONObject().put("module", text(row, "module")).put("course", course(row, catalog))
                    .put("best", intField(row, "best", 0, Integer.MAX_VALUE))
                    .put("total", intField(row, "total", 0, Integer.MAX_VALUE))
                    .put("created", longField(row, "created")));
        }
        JSONArray saved = new JSONArray();
        in = json.getJSONArray("saved");
        for (int i = 0; i < in.length(); i++) {
            JSONObject row = in.getJSONObject(i);
            // The course is validated first because the term lookup needs its id: a term index is
            // only valid within its own course.
            String course = course(row, catalog);
            saved.put(new JSONObject().put("course", course).put("term", term(row, course, catalog))
                    .put("created", longField(row, "created")));
        }
        JSONArray reviews = new JSONArray();
        in = json.getJSONArray("reviews");
        for (int i = 0; i < in.length(); i++) {
            JSONObject row = in.getJSONObject(i);
            String course = course(row, catalog);
            reviews.put(new JSONObject().put("course", course).put("term", term(row, course, catalog))
                    .put("step", intField(row, "step", 0, Integer.MAX_VALUE)).put("due", longField(row, "due"))
                    .put("reviewed", longField(row, "reviewed")).put("created", longField(row, "created")));
        }
        // These rows are not in the database yet; storeProgress must be called with this result to
        // merge them.
        return new CourseCatalog(attempts, completions, saved, reviews);
    }

    /**
     * Merges parsed rows (from parseSnapshot) into the database in one transaction: attempts are
     * kept by id, a completion replaces the stored one only with a higher best, and saved terms
     * and reviews are kept by (course, term).
     */
    public static void storeProgress(DatabaseHelper db, CourseCatalog data) throws JSONException {
        // Locking on the helper keeps this merge from interleaving with other blocks that
        // synchronize on the same DatabaseHelper object.
        synchronized (db) {
            SQLiteDatabase d = db.getWritableDatabase();
            // All four merges share one transaction: if any getter throws, endTransaction runs
            // without setTransactionSuccessful and every insert and update made by this call is
            // rolled back.
            d.beginTransaction();
            try {
                // Rows are read with plain getters and no range checks, so data must come from
                // parseSnapshot, which has already validated and reshaped every row.
                JSONArray rows = (JSONArray) data.courses;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("id", row.getString("id"));
                    values.put("course", row.getString("course"));
                    values.put("module", row.getString("module"));
                    values.put("score", row.getInt("score"));
                    values.put("total", row.getInt("total"));
                    values.put("day", row.getString("day"));
                    values.put("created", row.getLong("created"));
                    // CONFLICT_IGNORE leaves the stored row unchanged when the insert would break
                    // a uniqueness constraint of the table, so a local attempt with the same id
                    // wins over the imported one.
                    d.insertWithOnConflict("attempts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                rows = (JSONArray) data.root;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("module", row.getString("module"));
                    values.put("course", row.getString("course"));
                    values.put("best", row.getInt("best"));
                    values.put("total", row.getInt("total"));
                    values.put("created", row.getLong("created"));
                    // Worked case: stored best 7 of 10 and imported 9 of 12 end as 9 of 12;
                    // imported 5 leaves 7 of 10; with no stored row the insert writes the imported
                    // values and the update then matches nothing, since best<best is false.
                    d.insertWithOnConflict("completions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    // A module already stored keeps its row; only a higher best (with its total)
                    // replaces the stored score.
                    d.execSQL("UPDATE completions SET best=?, total=? WHERE module=? AND best<?",
                            new Object[]{row.getInt("best"), row.getInt("total"), row.getString("module"), row.getInt("best")});
                }
                rows = (JSONArray) data.language;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("course", row.getString("course"));
                    values.put("term", row.getInt("term"));
                    values.put("created", row.getLong("created"));
                    // Where the schema treats the row as a duplicate, the saved term already
                    // stored keeps its original created time.
                    d.insertWithOnConflict("saved", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                rows = (JSONArray) data.translation;
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("course", row.getString("course"));
                    values.put("term", row.getInt("term"));
                    values.put("step", row.getInt("step"));
                    values.put("due", row.getLong("due"));
                    values.put("reviewed", row.getLong("reviewed"));
                    values.put("created", row.getLong("created"));
                    // An imported review never overwrites a local one it clashes with, so the
                    // local step, due and reviewed values are what survive.
                    d.insertWithOnConflict("reviews", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                }
                // Success is marked only after all four tables are merged, so a partial merge
                // never commits.
                d.setTransactionSuccessful();
            } finally {
                d.endTransaction();
            }
        }
    }

    /** A non-empty string field. */
    public static String text(JSONObject row, String key) throws JSONException {
        // get throws JSONException when the key is absent; a JSON null arrives as a non-String
        // object and fails the type check.
        Object value = row.get(key);
        if (!(value instanceof String) || ((String) value).isEmpty()) {
            throw new JSONException("Bad " + key);
        }
        return (String) value;
    }

    /** A course id that the catalog knows (findCourse falls back to the first course). */
    public static String course(JSONObject row, CourseCatalog catalog) throws JSONException {
        String id = text(row, "course");
        JSONObject course = catalog.findCourse(id);
        // Comparing the returned id with the requested one turns the fallback into a rejection;
        // without it an unknown id would pass, since the first course would be found, and be
        // stored as given.
        if (course == null || !id.equals(course.optString("id"))) {
            throw new JSONException("Unknown course: " + id);
        }
        return id;
    }

    /** A term index that exists in the course. */
    public static int term(JSONObject row, String course, CourseCatalog catalog) throws JSONException {
        // Term indexes start at 0; the range check only bars negatives, and hasTerm sets the upper
        // bound per course.
        int term = intField(row, "term", 0, Integer.MAX_VALUE);
        if (!catalog.hasTerm(course, term)) {
            throw new JSONException("Unknown term: " + course + "/" + term);
        }
        return term;
    }

    /** A whole number in [min, max]. */
    public static int intField(JSONObject row, String key, int min, int max) throws JSONException {
        // Reading through longField first catches values beyond int range here instead of letting
        // them wrap; with int bounds, the cast at the return cannot overflow.
        long value = longField(row, key);
        if (value < min || value > max) {
            throw new JSONException("Out of range: " + key);
        }
        return (int) value;
    }

    /** A whole number that is not negative. */
    public static long longField(JSONObject row, String key) throws JSONException {
        Object value = row.get(key);
        // Only Integer and Long pass, so a decimal like 3.5, a quoted "3" or a boolean throws even
        // when it looks numeric; whole JSON numbers parse to Integer or Long.
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            throw new JSONException("Bad " + key);
        }
        long n = ((Number) value).longValue();
        // Negative values throw for every numeric field that comes through here, counts and
        // timestamps alike.
        if (n < 0) {
            throw new JSONException("Out of range: " + key);
        }
        return n;
    }
}
