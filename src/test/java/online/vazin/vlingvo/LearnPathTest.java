/*
 * Robolectric tests that drive MainActivity as a user would, covering the course map, course
 * choice, lesson study and tab navigation. Each test starts a fresh activity with Screens.start.
 * Some tests seed rows straight into the database. The tests then tap views by their visible
 * label, read the screen through StartApp.text, and check the activity's tab, lessonIndex,
 * language, prefs and database.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.StarView;

/** Course map, course choice, lesson study, bottom navigation and back. */
@RunWith(RobolectricTestRunner.class)
public class LearnPathTest {
    /**
     * Seeds one completed lesson (best 4 of 10) and attempts today and yesterday. The test expects
     * a streak of 2, the path at 1 of 12, and the first StarView at level 3.
     */
    @Test
    public void courseMapShowsStarsAndStreakAndOpensTheNextLesson() {
        MainActivity activity = Screens.start();
        ContentValues done = new ContentValues();
        done.put("module", "es-01");
        done.put("course", "es");
        done.put("best", 4);
        done.put("total", 10);
        done.put("created", 1L);
        // The rows go in after the activity has already drawn its screen, so renderScreen must run
        // before the screen text reflects them.
        activity.database.getWritableDatabase().insert("completions", null, done);
        // attemptDaysAgo writes an attempt dated n days back; days 0 and 1 give two consecutive
        // days.
        GradingRulesTest.attemptDaysAgo(activity.database, 0);
        GradingRulesTest.attemptDaysAgo(activity.database, 1);
        activity.renderScreen();

        String screen = StartApp.text(activity);
        assertTrue(screen, screen.contains("🔥 Streak: 2"));
        assertTrue(screen, screen.contains("Your learning path: 1 / 12"));
        assertEquals(3, Screens.all(activity.content, StarView.class).get(0).level);
        Screens.tap(activity, "Guide");
        StringBuilder guide = new StringBuilder();
        // The guide opens in a dialog, outside the activity's window, so its text is read from the
        // dialog's own decor view.
        StartApp.print(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), guide);
        assertTrue(guide.toString(), guide.toString().contains("Lesson 1 — Greetings"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Screens.tap(activity, "Show list");
        // The list or map choice is kept in prefs under journey_list_mode_v1, so it is expected to
        // outlast this screen.
        assertTrue(activity.prefs.getBoolean("journey_list_mode_v1", false));
        assertTrue(StartApp.text(activity).contains("Lesson 1 · Greetings   ★★★"));
        // Switching back to the map is needed because the START badge tapped next belongs to the
        // map view.
        Screens.tap(activity, "Show map");
        // The START badge sits on the first lesson not completed yet.
        Screens.tap(activity, "START");
        assertEquals("study", activity.tab);
        // lessonIndex counts from zero: lesson 0 (Greetings) is completed, so START opens index 1,
        // titled Basics.
        assertEquals(1, activity.lessonIndex);
        assertTrue(StartApp.text(activity).contains("Basics"));
    }

    @Test
    public void courseSearchFiltersTheListAndATapSwitchesTheCourse() {
        MainActivity activity = Screens.start();
        Screens.tap(activity, "Courses");
        assertEquals("courses", activity.tab);
        // Typing into the first EditText, the search box, filters the list as the text changes;
        // "fran" keeps French and drops Spanish.
        Screens.all(activity.content, EditText.class).get(0).setText("fran");
        String list = StartApp.text(activity);
        assertTrue(list, list.contains("French  ·  Français"));
        assertFalse(list, list.contains("Spanish  ·  Español"));

        // List rows use two spaces around the dot, while the home header at the end uses single
        // spaces.
        Screens.tap(activity, "French  ·  Français");
        assertEquals("home", activity.tab);
        assertEquals("fr", activity.language);
        assertEquals("fr", activity.prefs.getString("course", ""));
        assertTrue(StartApp.text(activity).contains("French · Français"));
    }

    @Test
    public void theTranslationLanguageIsRefusedAsACourse() {
        // English is also the translation language. Picking it as the course is not refused at
        // once; the refusal comes when practice starts, with a toast and a dialog, and the tab
        // stays on study.
        MainActivity activity = Screens.start();
        Screens.tap(activity, "Courses");
        Screens.tap(activity, "English  ·  English");
        activity.startLesson(0);
        Screens.tap(activity, "Start practice");
        assertEquals("study", activity.tab);
        assertEquals("Choose a course different from your translation language", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void studyShowsTermsAndTipAndSavesAWord() {
        MainActivity activity = Screens.start();
        // On a fresh database the START badge sits on lesson 0, Greetings.
        Screens.tap(activity, "START");
        String screen = StartApp.text(activity);
        assertTrue(screen, screen.contains("Greetings"));
        // Each term shows as the course word, a line break, then its translation.
        assertTrue(screen, screen.contains("Hola\nHello"));
        assertTrue(screen, screen.contains("Say each greeting aloud twice"));

        // Save and Remove toggle the same term; term 0 is the first term of the course.
        Screens.tap(activity, "Save");
        assertTrue(activity.database.isCourseSaved("es", 0));
        assertTrue(StartApp.text(activity).contains("✓  Saved"));
        Screens.tap(activity, "Remove");
        assertFalse(activity.database.isCourseSaved("es", 0));

        Screens.tap(activity, "Start practice");
        assertEquals("quiz", activity.tab);
    }

    @Test
    public void bottomNavigationSwitchesTabsAndBackReturns() {
        // Each tab switch is remembered for back. Back from profile returns to speak, and the
        // on-screen Back then lands on home. Back pressed on home finishes the activity.
        MainActivity activity = Screens.start();
        Screens.tap(activity, "Speak");
        assertEquals("speak", activity.tab);
        Screens.tap(activity, "Profile");
        assertEquals("profile", activity.tab);
        activity.onBackPressed();
        assertEquals("speak", activity.tab);
        Screens.tap(activity, "Back");
        assertEquals("home", activity.tab);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
