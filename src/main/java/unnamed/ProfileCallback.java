/*
 * Hands an API reply to the UI thread. Kinds 0 (voice message), 1 (text message) and 2
 * (correction) post a RequestRunnable of kind + 1, which shows the error or reopens the partner.
 * The panel constructor (kind 3) posts UiActionTask kind 1, which renders the professional
 * profile into the panel body.
 */
package unnamed;

import android.widget.LinearLayout;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ProfileCallback implements ResultCallback3 {
    public final byte kind;
    public final PartnerScreen screen;
    public final MainActivity activity;
    public final VlingvoApiClient client;
    public final String partnerSub;
    public final Callback onDone;
    public final LinearLayout body;
    public final UiFactory ui;
    public final CourseCatalog catalog;

    public ProfileCallback(PartnerScreen screen, MainActivity activity, VlingvoApiClient client, String partnerSub, Callback onDone, byte kind) {
        this.kind = kind;
        this.screen = screen;
        this.activity = activity;
        this.client = client;
        this.partnerSub = partnerSub;
        this.onDone = onDone;
        this.body = null;
        this.ui = null;
        this.catalog = null;
    }

    public ProfileCallback(MainActivity activity, LinearLayout body, UiFactory ui, CourseCatalog catalog, VlingvoApiClient client) {
        this.kind = 3;
        this.screen = null;
        this.activity = activity;
        this.client = client;
        this.partnerSub = null;
        this.onDone = null;
        this.body = body;
        this.ui = ui;
        this.catalog = catalog;
    }

    @Override // unnamed.ResultCallback3
    public final void onResult(Object result, String error) {
        switch (this.kind) {
            case 3:
                this.activity.runOnUiThread(new UiActionTask(this.activity, this.body, (JSONObject) result, this.ui, error, this.catalog, this.client));
                return;
            default:
                this.activity.runOnUiThread(new RequestRunnable(this.screen, error, this.activity, this.client, this.partnerSub, this.onDone, (byte) (this.kind + 1)));
        }
    }
}
