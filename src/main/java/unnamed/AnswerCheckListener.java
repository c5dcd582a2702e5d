/*
 * Grade button of the scripts tab. It queues a SubmitJsonTask with the collected answers on the
 * studio's executor. Kind 0 is the verb conjugation drill and kind 1 the script quiz; SubmitJsonTask
 * numbers them the other way round (its kind 0 is the script quiz), so the kind is mapped here.
 */
package unnamed;

import android.widget.TextView;

import java.util.HashMap;

import online.vazin.vlingvo.MainActivity;

public final class AnswerCheckListener implements Runnable {
    public final byte kind;
    public final LingvoStudio studio;
    public final String language;
    public final HashMap answers;
    public final MainActivity activity;
    public final TextView resultView;

    public AnswerCheckListener(LingvoStudio studio, String language, HashMap answers, MainActivity activity, TextView resultView, byte kind) {
        this.kind = kind;
        this.studio = studio;
        this.language = language;
        this.answers = answers;
        this.activity = activity;
        this.resultView = resultView;
    }

    @Override
    public final void run() {
        byte submitKind = this.kind == 0 ? (byte) 1 : (byte) 0;
        this.studio.executor.execute(new SubmitJsonTask(this.language, this.answers, this.activity, this.resultView, submitKind));
    }
}
