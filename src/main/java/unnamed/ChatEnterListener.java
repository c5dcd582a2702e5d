/*
 * Receives the reply of a tandem post and continues on the UI thread, by kind: 0 quick phrase and
 * 3 chat message reopen the current partner's thread, 1 profile save leaves the editor and reloads
 * the hub, 2 moment post and 4 moment correction reload the hub. A failure shows the error as a
 * long toast and runs onDone.
 */
package unnamed;

import android.widget.Toast;

import online.vazin.vlingvo.MainActivity;

public final class ChatEnterListener implements ResultCallback3, Runnable {
    public final byte kind;
    public final PartnerScreen screen;
    public final MainActivity activity;
    public final VlingvoApiClient client;
    public final Callback onDone;
    public volatile Object result;
    public volatile String error;

    public ChatEnterListener(PartnerScreen screen, MainActivity activity, VlingvoApiClient client, Callback onDone, byte kind) {
        this.kind = kind;
        this.screen = screen;
        this.activity = activity;
        this.client = client;
        this.onDone = onDone;
    }

    @Override // unnamed.ResultCallback3
    public final void onResult(Object result, String error) {
        this.result = result;
        this.error = error;
        this.activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        if (this.result == null) {
            Toast.makeText(this.activity, this.error, Toast.LENGTH_LONG).show();
            this.onDone.run();
            return;
        }
        switch (this.kind) {
            case 1:
                this.screen.editing = false;
                this.screen.loadMe(this.activity, this.client, this.onDone);
                return;
            case 2:
            case 4:
                this.screen.loadMe(this.activity, this.client, this.onDone);
                return;
            default:
                this.screen.openPartner(this.activity, this.client, this.screen.pendingPartnerName, this.onDone);
        }
    }
}
