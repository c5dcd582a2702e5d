/*
 * Click handler for partner-screen buttons that chooses one of three actions by a mode byte. Mode
 * 0 opens a member through PartnerScreen.openMember, and the default mode does the same after
 * setting the screen's tab to 1. Mode 1 reads the pending partner name at click time, wraps the
 * screen, activity, client and callback in a ChatEnterListener, and hands a CorrectionTask carrying
 * that name and the stored string to the client's executor instead of doing the work inside
 * onClick.
 */
package unnamed;

import android.view.View;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class ButtonClickListener implements View.OnClickListener {
    public final byte mode;
    public final PartnerScreen roomController;
    public final VlingvoApiClient services;
    public final String query;
    public final MainActivity activity;
    public final Callback session;

    /**
     * Always builds mode 1. The second constructor takes the mode explicitly.
     */
    public ButtonClickListener(PartnerScreen partnerScreen, VlingvoApiClient client, String phrase, MainActivity activity, Callback callback) {
        this.mode = 1;
        this.roomController = partnerScreen;
        this.services = client;
        this.query = phrase;
        this.activity = activity;
        this.session = callback;
    }

    @Override
    public final void onClick(View view) {
        PartnerScreen partnerScreen = this.roomController;
        String sub = this.query;
        MainActivity activity = this.activity;
        VlingvoApiClient client = this.services;
        Callback callback = this.session;

        switch (this.mode) {
            case 0:
                partnerScreen.openMember(activity, client, sub, callback);
                break;

            case 1:
                PartnerScreen partnerScreen1 = this.roomController;
                // Read when the button is clicked rather than when the listener is built, so a
                // name set on the screen later is still picked up.
                String partnerName = partnerScreen1.pendingPartnerName;

                ChatEnterListener listener = new ChatEnterListener(partnerScreen1, this.activity, client, callback, (byte) 0);
                ((ExecutorService) client.executor).execute(new CorrectionTask(client, partnerName, this.query, listener, (byte) 0));
                break;

            default:
                // Setting the tab before openMember makes the member open with tab 1 selected.
                // Mode 0 leaves the tab as it was.
                partnerScreen.tab = 1;
                partnerScreen.openMember(activity, client, sub, callback);
                break;
        }
    }

    public ButtonClickListener(PartnerScreen partnerScreen, MainActivity activity, VlingvoApiClient client, String sub, Callback callback, byte mode) {
        this.mode = mode;
        this.roomController = partnerScreen;
        this.activity = activity;
        this.services = client;
        this.query = sub;
        this.session = callback;
    }
}
