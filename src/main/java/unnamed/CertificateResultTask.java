/*
 * Shows a server reply in a TextView on the UI thread, only while the view is still attached.
 * Kind 0 is a certificate verification: a valid code shows the certificate in green, otherwise the
 * error in red. Kinds 1 (conjugation grading) and 2 (script quiz) show "score/total" and one
 * check or cross line per reviewed question.
 */
package unnamed;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CertificateResultTask implements Runnable {
    public final byte kind;
    public final TextView view;
    public final JSONObject result;

    public CertificateResultTask(TextView view, JSONObject result, byte kind) {
        this.kind = kind;
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        TextView view = this.view;
        JSONObject result = this.result;
        if (!view.isAttachedToWindow()) {
            return;
        }
        switch (this.kind) {
            case 0: {
                JSONObject cert = result.optJSONObject("certificate");
                if (result.optBoolean("ok", false) && cert != null) {
                    view.setTextColor(0xFF0D9B6C);
                    view.setText("\u2713 " + cert.optString("cert_code") + " \u00b7 " + cert.optString("holder_name")
                            + " \u00b7 " + cert.optString("subject_label") + " (" + cert.optString("result_label") + ")"
                            + " \u00b7 " + cert.optString("issued_at"));
                } else {
                    view.setTextColor(0xFFB91C1C);
                    view.setText(result.optString("error"));
                }
                return;
            }
            default: {
                StringBuilder sb = new StringBuilder();
                sb.append(result.optInt("score")).append("/").append(result.optInt("total"));
                JSONArray review = result.optJSONArray("review");
                if (review != null) {
                    for (int i = 0; i < review.length(); i++) {
                        JSONObject item = review.optJSONObject(i);
                        if (item != null) {
                            sb.append("\n").append(item.optBoolean("correct") ? "\u2713 " : "\u2717 ");
                            sb.append(item.optString("explanation_en"));
                        }
                    }
                }
                view.setText(sb.toString());
                return;
            }
        }
    }
}
