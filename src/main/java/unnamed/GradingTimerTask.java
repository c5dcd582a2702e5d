/*
 * Ends a timed attempt and hands it over for grading. It stops the owner's countdown, measures how
 * long the attempt took and shows a localized grading status. It then submits a TaskRunnable2 on
 * the owner's executor with the elapsed seconds, the results map, the activity, the status view
 * and the catalog.
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.HashMap;

import online.vazin.vlingvo.MainActivity;

public final class GradingTimerTask implements Runnable {

    public final LingvoStudio owner;
    public final long startTimeMillis;
    public final TextView statusView;
    public final CourseCatalog catalog;
    public final HashMap resultsMap;
    public final MainActivity activity;

    public GradingTimerTask(
        LingvoStudio owner,
        long startTimeMillis,
        TextView statusView,
        CourseCatalog catalog,
        HashMap resultsMap,
        MainActivity activity
    ) {
        this.owner = owner;
        this.startTimeMillis = startTimeMillis;
        this.statusView = statusView;
        this.catalog = catalog;
        this.resultsMap = resultsMap;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final CountDownTimer countDownTimer = this.owner.countDownTimer;
        // The timer is cancelled and the field cleared so no further ticks run and later code sees
        // no active countdown; a null field means none is running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            this.owner.countDownTimer = null;
        }
        // Elapsed time in whole seconds, at least one
        final int elapsedSec = (int) Math.max(1L, (System.currentTimeMillis() - this.startTimeMillis) / 1000L);
        // localize receives the catalog and three variants of the status text, one per language.
        this.statusView.setText(LingvoStudio.localize(this.catalog, "Grading\u2026",
                "\u062f\u0631 \u062d\u0627\u0644 \u0646\u0645\u0631\u0647\u200c\u062f\u0647\u06cc\u2026",
                "\u041f\u0440\u043e\u0432\u0435\u0440\u043a\u0430\u2026"));
        this.owner.executor.execute(new TaskRunnable2(owner, elapsedSec, resultsMap, activity, statusView, this.catalog));
    }

}
