/*
 * Receives results by kind. Kind 0 plays a downloaded tandem voice file on the partner screen
 * (UiTask 13), kind 1 applies a cloud sync reply to the status view (UiTask 2), both on the UI
 * thread. saveResult records a finished lesson on the activity (kind 2).
 */
package unnamed;

import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class AttemptRecorder implements ResultCallback3 {
    public final byte kind;
    public final MainActivity activity;
    public final TextView status;
    public final PartnerScreen screen;

    public AttemptRecorder(MainActivity activity, TextView status, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.status = status;
        this.screen = null;
    }

    public AttemptRecorder(PartnerScreen screen, MainActivity activity) {
        this.kind = 0;
        this.activity = activity;
        this.status = null;
        this.screen = screen;
    }

    @Override // unnamed.ResultCallback3
    public final void onResult(Object result, String error) {
        switch (this.kind) {
            case 0:
                this.activity.runOnUiThread(new UiTask(this.screen, (File) result, this.activity, error, (byte) 13));
                return;
            case 1:
                this.activity.runOnUiThread(new UiTask(this.activity, this.status, error, (JSONObject) result, (byte) 2));
                return;
        }
    }

    public final void saveResult(int stars, ArrayList<Integer> wrongTerms, int points) {
        this.activity.recordLessonResult(stars, wrongTerms, points);
    }
}
