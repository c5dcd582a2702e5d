/*
 * Robolectric tests that play whole quizzes by reading the live ExerciseSession to decide which
 * views to tap. answer() picks the item kind from the position modulo 6: kinds 0 to 2 are choices,
 * 3 is word tiles, 4 is a typed answer and 5 is matching pairs. It then taps the right answer or a
 * wrong one and drains the main looper so feedback is drawn. finishRightly repeats this, tapping
 * Continue, Retry mistakes or Finish, until the session's attempt is recorded as finished. The
 * tests cover a lesson quiz, a unit exam with its retake, and a review session.
 */
package online.vazin.vlingvo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import unnamed.FlowLayout;

/** Lesson quiz, unit exam and review, answered by tapping as a user does. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    /** Answers the item on screen, rightly or not, through its views. */
    static void answer(MainActivity a, boolean right) {
        // The entry index wraps at the list size: at position 10 with 10 entries it uses entry 0.
        int position = a.session.currentIndex;
        int term = a.session.entries.get(position % a.session.entries.size());
        // Example: position 9 gives 9 % 6 = 3, a word-tile item; position 4 gives a typed item.
        switch (position % 6) {
            case 0: case 1: case 2: {
                // A wrong pick takes the option after the correct one, wrapping: with 4 options
                // and correctIndex 3 it picks option 0.
                int pick = right ? a.session.correctIndex : (a.session.correctIndex + 1) % a.session.options.size();
                int option = a.session.options.get(pick);
                // Kind 0 labels its options with translation text; kinds 1 and 2 use the word in
                // the course language.
                String label = position % 6 == 0 ? a.catalog.getTermText(option) : a.catalog.getTerm(a.language, option).optString("text");
                // tapLast takes the last view with the label, so an earlier view showing the same
                // text is not tapped.
                tapLast(a, label);
                break;
            }
            case 3: {
                FlowLayout tiles = Screens.all(a.content, FlowLayout.class).get(0);
                // The tokens are copied so dropping the first one for a wrong answer leaves the
                // session untouched; the sentence then comes out one word short.
                ArrayList<String> tokens = new ArrayList<>(a.session.wordTokens);
                if (!right) {
                    tokens.remove(0);
                }
                for (String token : tokens) {
                    for (int i = 0; i < tiles.getChildCount(); i++) {
                        // Skipping placed tiles means a word that appears twice in the sentence
                        // uses two different tiles.
                        if (!a.session.placedIndices.contains(i) && token.equals(a.session.wordBank.get(i))) {
                            tiles.getChildAt(i).performClick();
                            // The tile row is looked up again after each click, since the view
                            // found before may have been replaced.
                            tiles = Screens.all(a.content, FlowLayout.class).get(0);
                            break;
                        }
                    }
                }
                Screens.tap(a, "Check Answer");
                break;
            }
            case 4:
                // "zzz" stands as an answer that cannot match any term.
                Screens.all(a.content, EditText.class).get(0).setText(right ? a.catalog.getTerm(a.language, term).optString("text") : "zzz");
                Screens.tap(a, "Check");
                break;
            default: {
                // Matching pairs has no wrong end: a wrong pair only plays the error tone. Each row
                // holds a course word and a translation: tap a word, then its translation.
                for (int i = 0; i < 4; i++) {
                    // Row i's course word belongs to entry (position + i). Its translation may sit
                    // in another row, so it is found by comparing text.
                    String translation = a.catalog.getTermText(a.session.entries.get((position + i) % a.session.entries.size()));
                    row(a, i).getChildAt(0).performClick();
                    for (int j = 0; j < 4; j++) {
                        if (((TextView) row(a, j).getChildAt(1)).getText().toString().equals(translation)) {
                            row(a, j).getChildAt(1).performClick();
                            break;
                        }
                    }
                    // Idling after each pair lets the match be handled before the next word is
                    // tapped.
                    ShadowLooper.idleMainLooper();
                }
            }
        }
        // Draining pending main-thread work puts the feedback on screen before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** Row i of the matching pairs: the box's rows after its heading and spacer. */
    static LinearLayout row(MainActivity a, int i) {
        // Rows are LinearLayouts with exactly two TextView children, and the last four found are
        // the matching rows. With 6 such layouts, row 0 is the third one found.
        ArrayList<LinearLayout> rows = new ArrayList<>();
        for (LinearLayout layout : Screens.all(a.content, LinearLayout.class)) {
            if (layout.getChildCount() == 2 && layout.getChildAt(0) instanceof TextView && layout.getChildAt(1) instanceof TextView) {
                rows.add(layout);
            }
        }
        return rows.get(rows.size() - 4 + i);
    }

    static void tapLast(MainActivity a, String label) {
        View last = null;
        for (TextView view : Screens.all(a.content, TextView.class)) {
            if (label.equals(view.getText().toString())) {
                last = view;
            }
        }
        // If no view has the label, last stays null and the test fails here.
        last.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Answers every item left rightly, retried misses too, and taps through to the result. */
    static void finishRightly(MainActivity a) {
        // Loops until the session's attempt is the finished one. Continue is preferred, then Retry
        // mistakes, then Finish, so retries are answered too.
        while (!a.attempt.equals(a.finishedAttempt)) {
            answer(a, true);
            String screen = StartApp.text(a);
            Screens.tap(a, screen.contains("Continue") ? "Continue" : screen.contains("Retry mistakes") ? "Retry mistakes" : "Finish");
        }
    }

    @Test
    public void lessonQuizRunsEveryKindRetriesAMissAndRecordsTheResult() {
        MainActivity a = Screens.start();
        Screens.tap(a, "START");
        Screens.tap(a, "Start practice");
        Screens.tap(a, "Start");
        for (int p = 0; p < 10; p++) {
            assertTrue(StartApp.text(a).contains((p + 1) + " / 10"));
            if (p == 4) {
                // The typed answer's hint shows the first half of the answer: Hola gives Ho.
                Screens.tap(a, "Hint");
                assertTrue(StartApp.text(a).contains("💡 Ho…"));
            }
            answer(a, p != 3);
            assertTrue(StartApp.text(a).contains(p != 3 ? "✓ Correct" : "✗ Not quite"));
            Screens.tap(a, p < 9 ? "Continue" : "Retry mistakes");
        }
        // After Retry mistakes the session is locked and sits back on index 3, the missed item.
        assertTrue(a.session.locked);
        assertEquals(3, a.session.currentIndex);
        answer(a, true);
        Screens.tap(a, "Finish");

        String result = StartApp.text(a);
        assertTrue(result, result.contains("9 / 10 correct"));
        // The attempt row is found by the session's attempt id with score 9.
        assertEquals(1, a.database.queryInt("SELECT COUNT(*) FROM attempts WHERE id=? AND score=9", a.attempt));
        assertEquals(4, a.database.queryInt("SELECT best FROM completions WHERE module='es-01'"));
        // The missed term is expected to be saved for the course and to get exactly one review
        // row.
        int missed = a.session.entries.get(3);
        assertTrue(a.database.isCourseSaved("es", missed));
        assertEquals(1, a.database.queryInt("SELECT COUNT(*) FROM reviews WHERE course='es' AND term=?", Integer.toString(missed)));
        // Next step opens study for lesson index 1, the lesson after the one just finished.
        Screens.tap(a, "Next step");
        assertEquals("study", a.tab);
        assertEquals(1, a.lessonIndex);
    }

    @Test
    public void unitExamIsScoredAndItsScoreShowsOnTheMap() {
        MainActivity a = Screens.start();
        Screens.tap(a, "Start");
        assertEquals("quiz", a.tab);
        assertEquals(24, a.session.entries.size());
        finishRightly(a);
        assertEquals(100, a.prefs.getInt("unit_exam_es_u1", 0));
        // A worse retake keeps the best score.
        Screens.tap(a, "Learn");
        // The exam's best score shows on the map as a "100%" badge, and tapping it starts the
        // retake.
        Screens.tap(a, "100%");
        // Positions 0 to 2 are all choice items, each answered with the option after the correct
        // one.
        for (int p = 0; p < 3; p++) {
            answer(a, false);
            Screens.tap(a, "Continue");
        }
        finishRightly(a);
        assertTrue(StartApp.text(a).contains("7 / 10 correct"));
        assertEquals(100, a.prefs.getInt("unit_exam_es_u1", 0));
        Screens.tap(a, "Learn");
        assertTrue(StartApp.text(a).contains("100%"));
    }

    @Test
    public void reviewListsSavedWordsAndItsSessionSchedulesTheNextReview() throws Exception {
        MainActivity a = Screens.start();
        for (int term : new int[]{20, 21}) {
            ContentValues saved = new ContentValues();
            saved.put("course", "es");
            saved.put("term", term);
            saved.put("created", term);
            a.database.getWritableDatabase().insert("saved", null, saved);
            ContentValues review = new ContentValues();
            review.put("course", "es");
            review.put("term", term);
            review.put("due", 0);
            review.put("reviewed", 0);
            review.put("created", 0);
            a.database.getWritableDatabase().insert("reviews", null, review);
        }
        Screens.tap(a, "Review");
        assertEquals("review", a.tab);
        String screen = StartApp.text(a);
        assertTrue(screen, screen.contains("2 reviews due today"));
        assertTrue(screen, screen.contains("Pan\nBread · Spanish"));

        Screens.tap(a, "▶ Listen");
        // Terms 20 and 21 have no starter clip: the clip download fails here and speech takes over.
        Servers.await(() -> a.audio.tts != null);
        ShadowTextToSpeech tts = org.robolectric.Shadows.shadowOf(a.audio.tts);
        // The test calls the init listener itself with SUCCESS so that the waiting text is spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        assertEquals("Pan", tts.getLastSpokenText());

        Screens.tap(a, "Remove");
        assertFalse(a.database.isCourseSaved("es", 21));
        assertFalse(StartApp.text(a).contains("Pan\n"));
        assertTrue(StartApp.text(a).contains("1 reviews due today"));

        Screens.tap(a, "Start review");
        Screens.tap(a, "Start");
        finishRightly(a);
        // One right answer moves term 20 to step 1, so it is no longer due today.
        assertEquals(1, a.database.queryInt("SELECT step FROM reviews WHERE term=20"));
        Screens.tap(a, "Review");
        assertTrue(StartApp.text(a).contains("0 reviews due today"));
    }
}
