/*
 * Runnable with two modes, chosen by the constructor that stores loosely typed fields. Mode 1
 * grades a mock exam: it builds a JSON body from the course, elapsed seconds and an answer map,
 * posts it, and shows the graded result or a failure status on the UI thread. Mode 0 checks a
 * word-ordering exercise. It joins the placed word-bank words and the expected tokens with the
 * same separator, normalizes both, records whether they match, then runs the callback. Each
 * field's real type depends on the mode, and run() casts accordingly.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class TaskRunnable2 implements Runnable {
    public final View view;
    public final Object primary;
    public final Serializable payload;
    /**
     * Elapsed seconds in mode 1; in mode 0, the position passed to onSeek and recordAnswer.
     */
    public final int index;
    public final byte mode;
    public final Object holder;
    public final Object extra;

    public TaskRunnable2(LingvoStudio studio, int elapsedSeconds, HashMap answers, MainActivity activity, TextView textView, CourseCatalog catalog) {
        this.mode = 1;
        this.primary = studio;
        this.index = elapsedSeconds;
        this.payload = answers;
        this.extra = activity;
        this.view = textView;
        this.holder = catalog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 1:
                try {
                    JSONObject body = new JSONObject();
                    body.put("track", ((LingvoStudio) this.primary).course);
                    body.put("elapsed_sec", this.index);
                    JSONObject answers = new JSONObject();
                    // Keys must be Strings or the cast fails; that and any JSON or network
                    // exception land in the catch below.
                    for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
                        answers.put((String) entry.getKey(), entry.getValue());
                    }
                    body.put("answers", answers);
                    JSONObject graded = LingvoStudio.postJson("/api/v1/exams/mocks/grade", body);
                    ((MainActivity) this.extra).runOnUiThread(new ShowScoreTask((TextView) this.view, (CourseCatalog) this.holder, graded, (byte) 1));
                    return;
                } catch (Exception unused) {
                    ((MainActivity) this.extra).runOnUiThread(new StatusTextUpdater((TextView) this.view, (CourseCatalog) this.holder, (byte) 0));
                    return;
                }
            default:
                ArrayList placedWords = new ArrayList();
                Iterator it = ((ExerciseSession) this.primary).placedIndices.iterator();
                while (it.hasNext()) {
                    // Each placed index looks up its word; for example, wordBank
                    // ["I","tired","am"] with placedIndices [0,2,1] gives ["I","am","tired"].
                    placedWords.add((String) ((ExerciseSession) this.primary).wordBank.get(((Integer) it.next()).intValue()));
                }
                StringBuilder sb = new StringBuilder();
                Iterator it2 = placedWords.iterator();
                // Joins with the separator between items only; an empty list yields "", and one
                // item yields just that item.
                if (it2.hasNext()) {
                    sb.append((String) it2.next());
                    while (it2.hasNext()) {
                        sb.append((String) this.payload);
                        sb.append((String) it2.next());
                    }
                }
                String placedText = ExerciseSession.normalizeText(sb.toString());
                StringBuilder sb2 = new StringBuilder();
                Iterator it3 = ((ExerciseSession) this.primary).wordTokens.iterator();
                if (it3.hasNext()) {
                    sb2.append((String) it3.next());
                    while (it3.hasNext()) {
                        sb2.append((String) this.payload);
                        sb2.append((String) it3.next());
                    }
                }
                String expectedText = ExerciseSession.normalizeText(sb2.toString());
                ((ActivityCallback) this.extra).onSeek(this.index, 0.95f);
                ((ExerciseSession) this.primary).recordAnswer((LinearLayout) this.view, (!expectedText.isEmpty() && placedText.equals(expectedText)), this.index);
                ((Callback) this.holder).run();
        }
    }

    public TaskRunnable2(ExerciseSession session, String separator, ActivityCallback activityCallback, int position, LinearLayout layout, Callback callback) {
        this.mode = 0;
        this.primary = session;
        this.payload = separator;
        this.extra = activityCallback;
        this.index = position;
        this.view = layout;
        this.holder = callback;
    }
}
