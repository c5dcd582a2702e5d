package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ActivityCallback;
import unnamed.Callback;
import unnamed.DatabaseHelper;
import unnamed.ExerciseSession;
import unnamed.FeedbackCheckTask;

/** The rules the quiz and the streak rest on. */
@RunWith(RobolectricTestRunner.class)
public class GradingRulesTest {
    /** Grades a typed answer as the quiz does; returns the session it recorded into. */
    static ExerciseSession grade(MainActivity a, String typed, String expected) {
        ExerciseSession session = new ExerciseSession();
        EditText input = new EditText(a);
        input.setText(typed);
        new FeedbackCheckTask(session, input, expected, a.catalog, new ActivityCallback(a, (byte) 0), 0, a.content,
                new Callback(a, (byte) 0)).run();
        return session;
    }

    @Test
    public void typedAnswersAreNormalisedAndAllowAccentsAndOneTypoInLongTexts() {
        MainActivity a = Screens.start();
        // Case, punctuation, spaces and Arabic letter forms are folded away.
        assertTrue(grade(a, "  ¡HOLA! ", "Hola").lastResult);
        assertTrue(grade(a, "كتاب", "کتاب").lastResult);
        assertEquals("", grade(a, "Buenas  noches", "Buenas noches").feedbackText);
        // Missing accents pass with a note.
        ExerciseSession accents = grade(a, "Adios", "Adiós");
        assertTrue(accents.lastResult);
        assertTrue(accents.feedbackText.startsWith("Accepted — note exact diacritics"));
        // One wrong letter passes from ten characters on, with a note; two do not.
        ExerciseSession typo = grade(a, "Hasta luegp", "Hasta luego");
        assertTrue(typo.lastResult);
        assertTrue(typo.feedbackText.startsWith("Accepted (minor 1-letter typo)"));
        assertFalse(grade(a, "Hasta lueop", "Hasta luego").lastResult);
        assertFalse(grade(a, "Gracas", "Gracias").lastResult);
        assertFalse(grade(a, "", "").lastResult);
    }

    @Test
    public void recordAnswerKeepsTheStreakAndQueuesEachMissOnce() {
        ExerciseSession session = new ExerciseSession();
        session.recordAnswer(null, true, 4);
        session.recordAnswer(null, true, 5);
        assertEquals(2, session.streak);
        session.currentIndex = 2;
        session.recordAnswer(null, false, 6);
        session.recordAnswer(null, false, 6);
        assertEquals(0, session.streak);
        assertEquals(2, session.bestStreak);
        assertEquals(2, session.correctCount);
        assertEquals(1, session.recentIndices.size());
        assertTrue(session.wrongIndices.contains(6));
        // While retrying, right answers no longer count and misses are not queued again.
        session.locked = true;
        session.currentIndex = 3;
        session.recordAnswer(null, false, 7);
        session.recordAnswer(null, true, 7);
        assertEquals(2, session.correctCount);
        assertEquals(1, session.recentIndices.size());
        assertEquals(1, session.streak);
    }

    @Test
    public void theStreakCountsAttemptDaysBackFromTodayOrYesterday() {
        MainActivity a = Screens.start();
        DatabaseHelper db = a.database;
        assertEquals(0, db.getStreakDays());
        attemptDaysAgo(db, 1);
        attemptDaysAgo(db, 2);
        attemptDaysAgo(db, 4);
        // Today not practised yet: the run up to yesterday still counts; a gap ends it.
        assertEquals(2, db.getStreakDays());
        attemptDaysAgo(db, 0);
        assertEquals(3, db.getStreakDays());
    }

    static void attemptDaysAgo(DatabaseHelper db, int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        ContentValues row = new ContentValues();
        row.put("id", "d" + days);
        row.put("course", "es");
        row.put("module", "es-01");
        row.put("score", 5);
        row.put("total", 10);
        row.put("day", DatabaseHelper.formatDate(day));
        row.put("created", 0);
        db.getWritableDatabase().insert("attempts", null, row);
    }
}
