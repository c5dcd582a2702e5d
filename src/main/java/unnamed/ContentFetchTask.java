/*
 * Does one network lookup off the UI thread, with the mode fixed by the constructor used. Mode 0
 * fetches an offline bundle for a language code and saves it when its "ok" flag is true. Mode 1
 * verifies a certificate code. Both hand their result to the activity's UI thread.
 */
package unnamed;

import android.net.Uri;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ContentFetchTask implements Runnable {
    public final byte mode;
    public final String value;
    public final MainActivity activity;
    public final TextView status;
    public final CourseCatalog catalog;

    public ContentFetchTask(LingvoStudio studio, String languageCode, MainActivity activity, TextView status, CourseCatalog catalog) {
        this.mode = 0;
        this.value = languageCode;
        this.activity = activity;
        this.status = status;
        this.catalog = catalog;
    }

    public ContentFetchTask(String certificateCode, MainActivity activity, TextView status, CourseCatalog catalog) {
        this.mode = 1;
        this.value = certificateCode;
        this.activity = activity;
        this.status = status;
        this.catalog = catalog;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        CourseCatalog catalog = this.catalog;
        TextView status = this.status;
        MainActivity activity = this.activity;
        String value = this.value;
        switch (mode) {
            case 0:
                try {
                    JSONObject bundle = LingvoStudio.fetchJson("/api/v1/learn/offline-bundle?lang=".concat(value));
                    if (bundle.optBoolean("ok", false)) {
                        LingvoStudio.savePack(activity, value, bundle);
                    }
                    // Posted whether or not the bundle was ok; an exception posts the network error
                    // instead.
                    activity.runOnUiThread(new StatusTextUpdater(status, catalog, (byte) 4));
                } catch (Exception ignored) {
                    activity.runOnUiThread(new StatusTextUpdater(status, catalog, (byte) 5));
                }
                return;
            default:
                try {
                    JSONObject result = LingvoStudio.fetchJson("/api/v1/profile/certificates/verify?code=" + Uri.encode(value));
                    // The whole verify response goes to CertificateResultTask; a fetch failure
                    // posts StatusTextUpdater mode 1 instead.
                    activity.runOnUiThread(new CertificateResultTask(status, result, (byte) 0));
                } catch (Exception ignored) {
                    activity.runOnUiThread(new StatusTextUpdater(status, catalog, (byte) 1));
                }
                return;
        }
    }
}
