/*
 * Turns a dialog tap into a background request. Both paths wrap the same id in an ApiTask2 and
 * submit it to the client's executor, differing only in callback and task mode. Index 0 uses a
 * ResponseCallback tied to host and onDone (modes 2 and 3).
 */
package unnamed;

import android.content.DialogInterface;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

/**
 * Dialog click listener that runs a request for the given target id on the client's
 * executor, with a different callback for the first item than for the others.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {
    public final PartnerScreen host;
    public final VlingvoApiClient client;
    public final String targetId;
    public final MainActivity activity;
    public final Runnable onDone;

    public DialogChoiceListener(PartnerScreen host, VlingvoApiClient client,
                         String targetId, MainActivity activity, Runnable onDone) {
        this.host = host;
        this.client = client;
        this.targetId = targetId;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped index. Every other value, including the negative button constants,
        // takes the ActivityCallback path (modes 4 and 5), which never receives onDone.
        if (which == 0) {
            ResponseCallback cb = new ResponseCallback(host, activity, client, onDone, (byte) 2);
            ((ExecutorService) client.executor).execute(new ApiTask2(client, targetId, cb, (byte) 3));
            return;
        }
        ActivityCallback cb = new ActivityCallback(activity, (byte) 4);
        ((ExecutorService) client.executor).execute(new ApiTask2(client, targetId, cb, (byte) 5));
    }
}
