/*
 * Runs one of two jobs chosen by which constructor was used. Kind 0 grades a typed answer against
 * an expected text. It accepts an exact match after normalisation, a match after accents are
 * stripped, or, for expected texts of ten or more characters, exactly one edit away. It then sets
 * the feedback line, plays the term's audio, records the result and refreshes. Kind 1 opens a login
 * page in the browser when there is no signed-in client; otherwise it runs a ScenarioSelector on
 * the client's executor with a MessageCallback carrying the screen context.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class FeedbackCheckTask implements Runnable {
    public final byte kind;
    public final String text;
    public final CourseCatalog catalog;
    /**
     * first to fourth hold different types per kind; index, text, catalog and container are shared
     * by both.
     */
    public final Object third;
    public final int index;
    public final LinearLayout container;
    public final Object fourth;
    public final Object first;
    public final Object second;

    /**
     * Kind 0: text is the expected answer and index is the exercise step being graded.
     */
    public FeedbackCheckTask(ExerciseSession session, EditText editText, String expected, CourseCatalog catalog, ActivityCallback player, int term, LinearLayout linearLayout, Callback refresher) {
        this.kind = 0;
        this.first = session;
        this.second = editText;
        this.text = expected;
        this.catalog = catalog;
        this.third = player;
        this.index = term;
        this.container = linearLayout;
        this.fourth = refresher;
    }

    /**
     * Kind 1: second holds the client and third the activity, the reverse of the parameter order.
     */
    public FeedbackCheckTask(LingvoStudio studio, MainActivity mainActivity, UiFactory factory, CourseCatalog catalog, int roomId, String roomTitle, VlingvoApiClient vlingvoApiClient, LinearLayout linearLayout) {
        this.kind = 1;
        this.first = studio;
        this.second = vlingvoApiClient;
        this.third = mainActivity;
        this.fourth = factory;
        this.catalog = catalog;
        this.index = roomId;
        this.text = roomTitle;
        this.container = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean typoAccepted;
        switch (this.kind) {
            case 0:
                ExerciseSession session = (ExerciseSession) this.first;
                EditText editText = (EditText) this.second;
                ActivityCallback player = (ActivityCallback) this.third;
                Callback refresher = (Callback) this.fourth;
                session.getClass();
                String typed = editText.getText().toString();
                // The raw typed text is stored before it is normalised.
                session.lastSpoken = typed;
                String answer = ExerciseSession.normalizeText(typed);
                String expected = ExerciseSession.normalizeText(this.text);
                // An empty expected text is never matched by any of the three rules, so the answer
                // is always marked wrong.
                boolean exact = !expected.isEmpty() && answer.equals(expected);
                boolean accentOnly = !exact && !expected.isEmpty() && ExerciseSession.stripAccents(answer).equals(ExerciseSession.stripAccents(expected));
                // The one-typo allowance is tried only if neither match succeeded and the
                // normalised expected text has at least ten characters. So "cot" for "cat" is
                // rejected, while "restaurnt" for "restaurant" can pass.
                boolean tryTypo = (exact || accentOnly || expected.length() < 10) ? false : true;
                if (!tryTypo) {
                    typoAccepted = false;
                } else {
                    // Edit distance of the accent-free texts; lengths more than 2 apart count as distance 3
                    String stripped = ExerciseSession.stripAccents(answer);
                    String stripped2 = ExerciseSession.stripAccents(expected);
                    int length = stripped.length();
                    int length2 = stripped2.length();
                    int distance;
                    if (Math.abs(length - length2) > 2) {
                        distance = 3;
                    } else {
                        // Only two rows are kept: previous is row row-1 and current is being
                        // filled, so memory grows with the expected length only.
                        int[] previous = new int[length2 + 1];
                        int[] current = new int[length2 + 1];
                        for (int col = 0; col <= length2; col++) {
                            previous[col] = col;
                        }
                        for (int row = 1; row <= length; row++) {
                            current[0] = row;
                            char ch = stripped.charAt(row - 1);
                            for (int col = 1; col <= length2; col++) {
                                int cost = ch == stripped2.charAt(col - 1) ? 0 : 1;
                                // Takes the cheapest of an insertion, a deletion, or a match or
                                // substitution from the diagonal.
                                current[col] = Math.min(Math.min(current[col - 1] + 1, previous[col] + 1), previous[col - 1] + cost);
                            }
                            // The rows are swapped rather than copied; after the last swap,
                            // previous holds the final row, which is why the distance is read from
                            // it.
                            int[] swap = previous;
                            previous = current;
                            current = swap;
                        }
                        distance = previous[length2];
                    }
                    // A distance of 0 cannot occur here, because equal accent-free texts were
                    // already accepted by the accent rule.
                    typoAccepted = distance == 1;
                }
                // An accent-only match takes priority over the typo message. An exact match, or a
                // rejection, leaves the feedback empty.
                if (accentOnly) {
                    session.feedbackText = ExerciseSession.pickByLanguage(this.catalog, "Accepted — note exact diacritics/accents:", "\u067e\u0630\u06cc\u0631\u0641\u062a\u0647 \u0634\u062f \u2014 \u0628\u0647 \u0639\u0644\u0627\u0645\u062a\u200c\u0647\u0627\u06cc \u062a\u0644\u0641\u0638\u06cc \u062f\u0642\u06cc\u0642 \u062f\u0642\u062a \u06a9\u0646\u06cc\u062f:", "Принято — обратите внимание на диакритику:");
                } else if (typoAccepted) {
                    session.feedbackText = ExerciseSession.pickByLanguage(this.catalog, "Accepted (minor 1-letter typo) — exact spelling:", "\u067e\u0630\u06cc\u0631\u0641\u062a\u0647 \u0634\u062f (\u06f1 \u062d\u0631\u0641 \u0627\u062e\u062a\u0644\u0627\u0641 \u062c\u0632\u0626\u06cc) \u2014 \u0627\u0645\u0644\u0627\u06cc \u062f\u0642\u06cc\u0642:", "Принято (1 опечатка) — точное написание:");
                } else {
                    session.feedbackText = "";
                }
                // The audio starts before the answer is recorded, and the refresher runs last,
                // after the session is updated.
                player.onSeek(this.index, 0.95f);
                session.recordAnswer(this.container, exact || accentOnly || typoAccepted, this.index);
                refresher.run();
                return;
            default:
                LingvoStudio studio = (LingvoStudio) this.first;
                VlingvoApiClient vlingvoApiClient = (VlingvoApiClient) this.second;
                MainActivity mainActivity = (MainActivity) this.third;
                UiFactory factory = (UiFactory) this.fourth;
                // A null client is treated the same as signed out: the login page opens through a
                // VIEW intent and nothing is fetched.
                if (vlingvoApiClient == null || !vlingvoApiClient.isSignedIn()) {
                    mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.example/auth/login")));
                    return;
                }
                // The listener gets every piece of screen context, so the selector only needs the
                // client, the index and this listener.
                MessageCallback listener = new MessageCallback(studio, mainActivity, this.container, factory, this.text, this.catalog, vlingvoApiClient, this.index);
                ((ExecutorService) vlingvoApiClient.executor).execute(new ScenarioSelector(vlingvoApiClient, this.index, listener, (byte) 1));
                return;
        }
    }
}
