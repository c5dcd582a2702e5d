package unnamed;

import android.view.View;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

/**
 * Sends a course correction request when clicked. It builds a ResponseCallback for the result and
 * runs a CorrectionTask on the API client's executor, so the click handler itself never waits on
 * the request.
 */
public final class CourseClickListener implements View.OnClickListener {
    public final PartnerScreen presenter;
    public final VlingvoApiClient client;
    public final String courseId;
    public final String title;
    public final MainActivity activity;
    public final Callback onDone;
    public final CourseCatalog catalog;
    public CourseClickListener(PartnerScreen presenter, VlingvoApiClient client, String courseId, CourseCatalog catalog, MainActivity activity, String title, Callback onDone) {
        this.presenter = presenter;
        this.client = client;
        this.courseId = courseId;
        this.catalog = catalog;
        this.activity = activity;
        this.title = title;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(View view) {
        PartnerScreen presenter = this.presenter;
        // Fails with NullPointerException at once when presenter is null, before any work is
        // queued.
        presenter.getClass();
        // The selected course is read at click time, so later clicks pick up changes to the
        // catalog's selection.
        String selectedCourse = (String) this.catalog.translation;
        ResponseCallback responseCallback = new ResponseCallback(presenter, this.activity, this.title, this.onDone, (byte) 0);
        VlingvoApiClient client = this.client;
        ((ExecutorService) client.executor).execute(new CorrectionTask(client, this.courseId, selectedCourse, responseCallback, (byte) 1));
    }

}
