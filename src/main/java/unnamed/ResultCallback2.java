/*
 * Reacts to a finished request by restarting a learning section or by queuing a LearnDataLoader on
 * the service's executor. It ignores both the result and the error message.
 */
package unnamed;

import android.widget.LinearLayout;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

public final class ResultCallback2 implements ResultCallback3 {
    /**
     * Modes 0 and default call startSection directly; mode 1 queues loader mode 9; modes 2 and 3
     * queue loader mode 8.
     */
    public final byte mode;

    public final LingvoStudio service;
    public final MainActivity activity;
    public final UiFactory ui;
    public final CourseCatalog catalog;
    public final String answer;

    public final VlingvoApiClient api;
    public final LinearLayout container;
    public final TextView feedback;

    public ResultCallback2(LingvoStudio service, MainActivity activity, UiFactory ui, CourseCatalog catalog, String answer, VlingvoApiClient api, LinearLayout container, TextView feedback, byte mode) {
        this.mode = mode;
        this.service = service;
        this.activity = activity;
        this.ui = ui;
        this.catalog = catalog;
        this.answer = answer;
        this.api = api;
        this.container = container;
        this.feedback = feedback;
    }

    @Override
    public final void onResult(Object result, String errorMessage) {
        switch (this.mode) {
            case 0:
                this.service.startSection(this.activity,
                        this.ui, this.catalog, this.answer, this.api, this.container, this.feedback);
                return;
            case 1:
                this.service.executor.execute(new LearnDataLoader(this.service, this.activity, this.container, this.ui, this.catalog, this.api, this.answer, this.feedback, (byte) 9));
                return;
            case 2:
                // Modes 2 and 3 use the loader constructor that takes the answer before the
                // activity, which differs from the order used in mode 1.
                this.service.executor.execute(new LearnDataLoader(this.service, this.answer, this.activity, this.container, this.ui, this.catalog, this.api, this.feedback, (byte) 8));
                return;
            case 3:
                this.service.executor.execute(new LearnDataLoader(this.service, this.answer, this.activity, this.container, this.ui, this.catalog, this.api, this.feedback, (byte) 8));
                return;
            default:
                this.service.startSection(this.activity, this.ui, this.catalog, this.answer, this.api, this.container, this.feedback);
        }
    }
}
