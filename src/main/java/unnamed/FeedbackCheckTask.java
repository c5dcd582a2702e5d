/*
 * Runs one of two jobs chosen by which constructor was used. Kind 0 grades a typed answer against
 * an expected text. It accepts an exact match after normalisation, a match after accents are
 * stripped, or, for expected texts of ten or more characters, exactly one edit away. It then sets
 * the feedback line, animates the step, records the result and refreshes. Kind 1 opens a login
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
    public FeedbackCheckTask(ExerciseSession session, EditText editText, String str, CourseCatalog catalog, ActivityCallback animator, int i, LinearLayout linearLayout, Callback refresher) {
        this.kind = 0;
        this.first = session;
        this.second = editText;
        this.text = str;
        this.catalog = catalog;
        this.third = animator;
        this.index = i;
        this.container = linearLayout;
        this.fourth = refresher;
    }

    /**
     * Kind 1: second holds the client and third the activity, the reverse of the parameter order.
     */
    public FeedbackCheckTask(LingvoStudio mKAppInitializer, MainActivity mainActivity, UiFactory factory, CourseCatalog catalog, int i, String str, VlingvoApiClient vlingvoApiClient, LinearLayout linearLayout) {
        this.kind = 1;
        this.first = mKAppInitializer;
        this.second = vlingvoApiClient;
        this.third = mainActivity;
        this.fourth = factory;
        this.catalog = catalog;
        this.index = i;
        this.text = str;
        this.container = linearLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        switch (this.kind) {
            case 0:
                ExerciseSession session = (ExerciseSession) this.first;
                EditText editText = (EditText) this.second;
                ActivityCallback animator = (ActivityCallback) this.third;
                Callback refresher = (Callback) this.fourth;
                session.getClass();
                String obj = editText.getText().toString();
                // The raw typed text is stored before it is normalised.
                session.lastSpoken = obj;
                String normalizeText = ExerciseSession.normalizeText(obj);
                String normalizeText2 = ExerciseSession.normalizeText(this.text);
                // An empty expected text is never matched by any of the three rules, so the answer
                // is always marked wrong.
                boolean z2 = !normalizeText2.isEmpty() && normalizeText.equals(normalizeText2);
                boolean z3 = !z2 && !normalizeText2.isEmpty() && ExerciseSession.stripAccents(normalizeText).equals(ExerciseSession.stripAccents(normalizeText2));
                // The one-typo allowance is tried only if neither match succeeded and the
                // normalised expected text has at least ten characters. So "cot" for "cat" is
                // rejected, while "restaurnt" for "restaurant" can pass.
                boolean z4 = (z2 || z3 || normalizeText2.length() < 10) ? false : true;
                if (!z4) {
                    z = false;
                } else {
                    // Edit distance of the accent-free texts; lengths more than 2 apart count as distance 3
                    String stripped = ExerciseSession.stripAccents(normalizeText);
                    String stripped2 = ExerciseSession.stripAccents(normalizeText2);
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
                    z = distance == 1;
                }
                // An accent-only match takes priority over the typo message. An exact match, or a
                // rejection, leaves the feedback empty.
                if (z3) {
                    session.feedbackText = ExerciseSession.pickByLanguage(this.catalog, "Accepted — note exact diacritics/accents:", "\u067e\u0630\u06cc\u0631\u0641\u062a\u0647 \u0634\u062f \u2014 \u0628\u0647 \u0639\u0644\u0627\u0645\u062a\u200c\u0647\u0627\u06cc \u062a\u0644\u0641\u0638\u06cc \u062f\u0642\u06cc\u0642 \u062f\u0642\u062a \u06a9\u0646\u06cc\u062f:", "Принято — обратите внимание на диакритику:");
                } else if (z) {
                    session.feedbackText = ExerciseSession.pickByLanguage(this.catalog, "Accepted (minor 1-letter typo) — exact spelling:", "\u067e\u0630\u06cc\u0631\u0641\u062a\u0647 \u0634\u062f (\u06f1 \u062d\u0631\u0641 \u0627\u062e\u062a\u0644\u0627\u0641 \u062c\u0632\u0626\u06cc) \u2014 \u0627\u0645\u0644\u0627\u06cc \u062f\u0642\u06cc\u0642:", "Принято (1 опечатка) — точное написание:");
                } else {
                    session.feedbackText = "";
                }
                // The step is animated before the answer is recorded, and the refresher runs last,
                // after the session is updated.
                animator.onSeek(this.index, 0.95f);
                session.recordAnswer(this.container, z2 || z3 || z, this.index);
                refresher.run();
                return;
            default:
                LingvoStudio mKAppInitializer = (LingvoStudio) this.first;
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
                MessageCallback listener = new MessageCallback(mKAppInitializer, mainActivity, this.container, factory, this.text, this.catalog, vlingvoApiClient, this.index);
                ((ExecutorService) vlingvoApiClient.executor).execute(new ScenarioSelector(vlingvoApiClient, this.index, listener, (byte) 1));
                return;
        }
    }
}
