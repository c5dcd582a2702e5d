/*
 * Runs a PartnerScreen request in two stages chosen by kind. Kind 0 sends message and argument
 * through CorrectionTask on the client's executor, with a ProfileCallback of kind 1 to receive the
 * reply. Kinds 1 and above handle that reply: a non-null message is shown as a long toast;
 * otherwise openPartner goes on with the same activity, client, argument and callback.
 */
package unnamed;

import android.widget.Toast;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class RequestRunnable implements Runnable {
    public final byte kind;
    public final PartnerScreen presenter;
    public final String message;
    public final MainActivity activity;
    public final VlingvoApiClient client;
    public final String argument;
    public final Callback callback;

    /**
     * Constructor for the sending stage, so kind is always 0.
     */
    public RequestRunnable(PartnerScreen screen, VlingvoApiClient client, String message, String argument, MainActivity activity, Callback callback) {
        kind = 0;
        presenter = screen;
        this.client = client;
        this.message = message;
        this.argument = argument;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Callback callback = this.callback;
        String argument = this.argument;
        VlingvoApiClient client = this.client;
        MainActivity activity = this.activity;
        String message = this.message;
        PartnerScreen presenter = this.presenter;
        switch (kind) {
            case 0:
                {
                    PartnerScreen screen = this.presenter;
                    // getClass() throws NullPointerException if the screen is null, before any
                    // request is queued.
                    screen.getClass();
                    String text = this.message;
                    ProfileCallback profileCallback = new ProfileCallback(screen, this.activity, client, text, this.callback, (byte) 1);
                    ((ExecutorService) client.executor).execute(new CorrectionTask(client, text, this.argument, profileCallback, (byte) 0));
                    return;
                }
            case 1:
                // A null message is the signal to continue; any text is shown, and openPartner is
                // skipped.
                if (message != null) {
                    presenter.getClass();
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    presenter.openPartner(activity, client, argument, callback);
                }
                return;
            case 2:
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    presenter.openPartner(activity, client, argument, callback);
                }
                return;
            default:
                if (message != null) {
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                } else {
                    presenter.openPartner(activity, client, argument, callback);
                }
                return;
        }
    }

    /**
     * Constructor for the reply stages. Kinds 1, 2 and above all behave the same way: show the
     * toast or open the partner.
     */
    public RequestRunnable(PartnerScreen screen, String toastMsg, MainActivity act, VlingvoApiClient client, String partnerId, Callback onSuccess, byte kind) {
        this.kind = kind;
        this.presenter = screen;
        this.message = toastMsg;
        this.activity = act;
        this.client = client;
        this.argument = partnerId;
        this.callback = onSuccess;
    }
}
