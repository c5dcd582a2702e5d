/*
 * Writes the result of a finished server request into a status TextView, with the success message
 * chosen by mode: 0 for saved cards, 1 for a trial request, 2 for an application, and any other
 * value for a generic save. Success means the JSON result has ok set to true. Otherwise the error
 * string is shown, or "Error" when there is none. Every branch first checks that the view is still
 * attached, so a result arriving after the screen is gone changes nothing.
 */
package unnamed;

import android.widget.TextView;

import org.json.JSONObject;

public final class StatusTextRunnable implements Runnable {
    public final byte mode;
    public final TextView view;
    public final JSONObject result;
    public final CourseCatalog catalog;
    public final String error;

    public StatusTextRunnable(TextView view, JSONObject result, CourseCatalog catalog, String error, byte mode) {
        this.mode = mode;
        this.view = view;
        this.result = result;
        this.catalog = catalog;
        this.error = error;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        // Colour used on failure; success uses -15885460.
        int errorColor = -4645860;
        boolean isOk = true;
        String text = "Error";
        String error = this.error;
        CourseCatalog catalog = this.catalog;
        JSONObject result = this.result;
        TextView view = this.view;
        switch (mode) {
            // Mode 0 only sets the text and keeps the view's current colour. Its optBoolean("ok")
            // also defaults to false.
            case 0:
                if (view.isAttachedToWindow()) {
                    if (result != null && result.optBoolean("ok")) {
                        text = LingvoStudio.localize(catalog, "\u2713 Saved to your Example ID cards!",
                                "\u2713 \u062f\u0631 \u0641\u0644\u0634\u200c\u06a9\u0627\u0631\u062a\u200c\u0647\u0627\u06cc Example ID \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f!",
                                "\u2713 \u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e!");
                    } else if (error != null) {
                        text = error;
                    }
                    view.setText(text);
                }
                return;
            case 1:
                if (view.isAttachedToWindow()) {
                    // A null result counts as failure just like ok false, so a failed request with
                    // no body still gets the failure colour.
                    if (result == null || !result.optBoolean("ok", false)) {
                        isOk = false;
                    }
                    view.setTextColor(isOk ? -15885460 : errorColor);
                    if (isOk) {
                        text = LingvoStudio.localize(catalog, "\u2713 Free trial request sent!",
                                "\u2713 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u062c\u0644\u0633\u0647\u0654 \u0622\u0632\u0645\u0627\u06cc\u0634\u06cc \u0627\u0631\u0633\u0627\u0644 \u0634\u062f!",
                                "\u2713 \u0417\u0430\u043f\u0440\u043e\u0441 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d!");
                    } else if (error != null) {
                        text = error;
                    }
                    view.setText(text);
                }
                return;
            case 2:
                // Same flow as mode 1, with the application message.
                if (view.isAttachedToWindow()) {
                    if (result == null || !result.optBoolean("ok", false)) {
                        isOk = false;
                    }
                    view.setTextColor(isOk ? -15885460 : errorColor);
                    if (isOk) {
                        text = LingvoStudio.localize(catalog, "\u2713 Application submitted for owner review!",
                                "\u2713 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0645\u062f\u0631\u0633\u06cc \u062b\u0628\u062a \u0634\u062f \u0648 \u062f\u0631 \u0635\u0641 \u0628\u0631\u0631\u0633\u06cc \u0627\u0633\u062a!",
                                "\u2713 \u0417\u0430\u044f\u0432\u043a\u0430 \u043e\u0442\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0430!");
                    } else if (error != null) {
                        text = error;
                    }
                    view.setText(text);
                }
                return;
            default:
                // Any other mode byte lands here, with the generic saved message.
                if (view.isAttachedToWindow()) {
                    if (result == null || !result.optBoolean("ok", false)) {
                        isOk = false;
                    }
                    view.setTextColor(isOk ? -15885460 : errorColor);
                    if (isOk) {
                        text = LingvoStudio.localize(catalog, "\u2713 Saved!", "\u2713 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f!",
                                "\u2713 \u0421\u043e\u0445\u0440\u0430\u043d\u0435\u043d\u043e!");
                    } else if (error != null) {
                        text = error;
                    }
                    view.setText(text);
                }
                return;
        }
    }
}
