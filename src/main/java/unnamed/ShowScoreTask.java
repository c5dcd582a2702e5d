/*
 * Writes a JSON scoring result into a TextView as one of three text layouts, chosen by mode. Mode
 * 0 shows a pronunciation score with a per-word breakdown. Mode 1 shows a quiz score with
 * per-question review lines. Any other mode shows a CEFR placement estimate with the same review
 * lines. Every branch does nothing if the view is no longer attached to a window, because the
 * result can arrive after the screen is gone. Persian text is chosen when the catalog language is
 * "fa". The three-argument constructor always uses mode 0.
 */
package unnamed;

import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ShowScoreTask implements Runnable {
    public final byte mode;
    public final TextView view;
    public final CourseCatalog catalog;
    public final JSONObject result;

    public ShowScoreTask(TextView tv, CourseCatalog catalog, JSONObject result, byte mode) {
        this.mode = mode;
        this.view = tv;
        this.catalog = catalog;
        this.result = result;
    }

    public ShowScoreTask(TextView tv, JSONObject result, CourseCatalog catalog) {
        this.mode = 0;
        this.view = tv;
        this.result = result;
        this.catalog = catalog;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        JSONObject result = this.result;
        CourseCatalog catalog = this.catalog;
        TextView tv = this.view;
        switch (mode) {
            case 0:
                // A detached view is left untouched and the result is dropped.
                if (tv.isAttachedToWindow()) {
                    int acc = result.optInt("accuracy_pct", 0);
                    // When "fluency_order_pct" is missing, fluency takes the accuracy value. For
                    // example, accuracy 75 with 6 of 8 matched and no fluency key gives "75% (6/8
                    // · Order 75%) — " followed by the feedback text.
                    int fluency = result.optInt("fluency_order_pct", acc);
                    boolean fa = "fa".equals((String) catalog.language);
                    StringBuilder sb = new StringBuilder();
                    sb.append(acc);
                    sb.append("% (");
                    sb.append(result.optInt("matched"));
                    sb.append("/");
                    sb.append(result.optInt("total"));
                    sb.append(" \u00b7 ");
                    sb.append(fa ? "\u062a\u0631\u062a\u06cc\u0628 " : "Order ");
                    sb.append(fluency);
                    sb.append("%) ");
                    sb.append("\u2014");
                    sb.append(" ");
                    sb.append(result.optString(fa ? "feedback_fa" : "feedback_en"));
                    JSONArray align = result.optJSONArray("word_alignment");
                    if (align != null && align.length() > 0) {
                        sb.append("\n");
                        for (int i = 0; i < align.length(); i++) {
                            JSONObject w = align.optJSONObject(i);
                            if (w != null) {
                                String s = w.optString("status");
                                // "exact" gets a check mark and "near" gets a tilde. Any other
                                // status, including a missing one, gets a cross.
                                String sym = "exact".equals(s) ? "\u2713" : "near".equals(s) ? "~" : "\u2717";
                                String ph = w.optString("phonetic");
                                // Words after the first are separated by two spaces and placed on
                                // one line below the summary.
                                if (i > 0) sb.append("  ");
                                sb.append(sym).append(" ").append(w.optString("word"));
                                // The phonetic hint appears only for words that are not exact and
                                // that have a non-empty "phonetic" value, giving for example "~
                                // word (/ph/)".
                                if (!"exact".equals(s) && !ph.isEmpty()) {
                                    sb.append(" (/").append(ph).append("/)");
                                }
                            }
                        }
                    }
                    // An accuracy of 80 or more uses the first color. An accuracy of 79 or less
                    // uses the second.
                    tv.setTextColor(acc >= 80 ? 0xFF0D9B6C : 0xFFB45309);
                    tv.setText(sb.toString());
                    return;
                }
                return;
            case 1:
                if (tv.isAttachedToWindow()) {
                    boolean fa = "fa".equals((String) catalog.language);
                    StringBuilder sb = new StringBuilder(LingvoStudio.localize(catalog, "Score: ", "امتیاز: ", "Результат: "));
                    // Produces, for example, "Score: 7/10 — " followed by the "band_or_scale"
                    // text. Missing numbers print as 0.
                    sb.append(result.optInt("score")).append("/").append(result.optInt("total")).append(" \u2014 ").append(result.optString("band_or_scale"));
                    JSONArray review = result.optJSONArray("review");
                    if (review != null) {
                        for (int i = 0; i < review.length(); i++) {
                            JSONObject item = review.optJSONObject(i);
                            if (item != null) {
                                sb.append("\n").append(item.optBoolean("correct") ? "\u2713 " : "\u2717 ");
                                sb.append("Q").append(i + 1).append(": ");
                                // In Persian, "explanation_fa" falls back to "explanation_en" when
                                // it is absent. Question numbers are one-based array positions, so
                                // a skipped null entry still uses up its number.
                                sb.append(fa ? item.optString("explanation_fa", item.optString("explanation_en")) : item.optString("explanation_en"));
                            }
                        }
                    }
                    tv.setText(sb.toString());
                    return;
                }
                return;
            default:
                if (tv.isAttachedToWindow()) {
                    boolean fa = "fa".equals((String) catalog.language);
                    StringBuilder sb = new StringBuilder(LingvoStudio.localize(catalog, "Estimated CEFR: ", "سطح تخمینی CEFR: ", "Уровень CEFR: "));
                    // Produces, for example, "Estimated CEFR: B2 (12/15)". The review lines that
                    // follow use the same format as the quiz branch.
                    sb.append(result.optString("estimated_cefr")).append(" (").append(result.optInt("score")).append("/").append(result.optInt("total")).append(")");
                    JSONArray review = result.optJSONArray("review");
                    if (review != null) {
                        for (int i = 0; i < review.length(); i++) {
                            JSONObject item = review.optJSONObject(i);
                            if (item != null) {
                                sb.append("\n").append(item.optBoolean("correct") ? "\u2713 " : "\u2717 ");
                                sb.append("Q").append(i + 1).append(": ");
                                sb.append(fa ? item.optString("explanation_fa", item.optString("explanation_en")) : item.optString("explanation_en"));
                            }
                        }
                    }
                    tv.setText(sb.toString());
                    return;
                }
                return;
        }
    }
}
