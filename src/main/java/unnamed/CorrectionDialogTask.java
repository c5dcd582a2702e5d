/*
 * Builds and shows one of two correction dialogs, chosen by kind. Each has a sentence field
 * prefilled with hint and an optional note field below it. Kind 0 passes both fields, the hint and
 * the screen's pending partner name to an ImportDialogListener; every other kind passes the
 * fields, without the partner name or hint, to a ConfirmDialogListener. The negative button only
 * closes the dialog. Because it creates views and shows an AlertDialog, run() must execute on the
 * UI thread.
 */
package unnamed;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

import online.vazin.vlingvo.MainActivity;

public final class CorrectionDialogTask implements Runnable {
    /**
     * 0 selects the dialog that carries the partner name and hint; every other value selects the
     * simpler dialog.
     */
    public final byte kind;
    public final PartnerScreen helper;
    public final MainActivity activity;
    public final UiFactory layoutHelper;
    public final VlingvoApiClient apiClient;
    /**
     * sentence is handed to either listener unchanged. hint seeds the first input in both dialogs
     * and is passed on only for kind 0.
     */
    public final String sentence;
    public final String hint;
    public final Callback listener;

    public CorrectionDialogTask(PartnerScreen partnerScreen, MainActivity mainActivity, UiFactory uiFactory, VlingvoApiClient apiClient,
                                String sentence, String hint, Callback refresher, byte kind) {
        this.kind = kind;
        this.helper = partnerScreen;
        this.activity = mainActivity;
        this.layoutHelper = uiFactory;
        this.apiClient = apiClient;
        this.sentence = sentence;
        this.hint = hint;
        this.listener = refresher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UiFactory uiFactory = this.layoutHelper;
        MainActivity mainActivity = this.activity;

        switch (this.kind) {
            case 0:
                final PartnerScreen partnerScreen = this.helper;
                // The partner name is read when run() executes, not at construction, so it
                // reflects the screen's state at the moment the dialog opens.
                String partnerName = partnerScreen.pendingPartnerName;
                LinearLayout layout = uiFactory.createVerticalLayout();
                // The padding is given in dp and converted through uiFactory.dp, so the spacing
                // scales with screen density.
                layout.setPaddingRelative(uiFactory.dp(18.0f), uiFactory.dp(12.0f), uiFactory.dp(18.0f), uiFactory.dp(6.0f));
                EditText createTextInput = PartnerScreen.createTextInput(mainActivity, uiFactory, "\u062c\u0645\u0644\u0647\u0654 \u0627\u0635\u0644\u0627\u062d\u200c\u0634\u062f\u0647...", this.hint);
                EditText createTextInput2 = PartnerScreen.createTextInput(mainActivity, uiFactory, "\u062a\u0648\u0636\u06cc\u062d \u06a9\u0648\u062a\u0627\u0647 \u06af\u0631\u0627\u0645\u0631 \u06cc\u0627 \u0627\u0635\u0637\u0644\u0627\u062d (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)", "");
                layout.addView(createTextInput);
                uiFactory.addSpacer(layout, 8);
                layout.addView(createTextInput2);
                // The listener receives the EditText objects themselves, so it reads whatever the
                // user has typed when the positive button is pressed.
                new AlertDialog.Builder(mainActivity).setTitle("\u270f\ufe0f \u0627\u0635\u0644\u0627\u062d \u062c\u0645\u0644\u0647 (\u0648\u06cc\u200c\u0644\u06cc\u0646\u06af\u0648)").setView(layout).setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null).setPositiveButton("\u0627\u0631\u0633\u0627\u0644 \u0627\u0635\u0644\u0627\u062d\u06cc\u0647",
                        new ImportDialogListener(partnerScreen, this.apiClient, partnerName, this.sentence, this.hint, createTextInput, createTextInput2, mainActivity, this.listener)).show();
                return;
            default:
                // It uses the same layout as kind 0, but only the sentence and the two fields
                // reach the listener.
                LinearLayout layout2 = uiFactory.createVerticalLayout();
                layout2.setPaddingRelative(uiFactory.dp(18.0f), uiFactory.dp(12.0f), uiFactory.dp(18.0f), uiFactory.dp(6.0f));
                EditText createTextInput3 = PartnerScreen.createTextInput(mainActivity, uiFactory, "\u0634\u06a9\u0644 \u0637\u0628\u06cc\u0639\u06cc\u200c\u062a\u0631 \u062c\u0645\u0644\u0647...", this.hint);
                EditText createTextInput4 = PartnerScreen.createTextInput(mainActivity, uiFactory, "\u062a\u0648\u0636\u06cc\u062d \u06a9\u0648\u062a\u0627\u0647 (\u0627\u062e\u062a\u06cc\u0627\u0631\u06cc)", "");
                layout2.addView(createTextInput3);
                uiFactory.addSpacer(layout2, 8);
                layout2.addView(createTextInput4);
                new AlertDialog.Builder(mainActivity).setTitle("\u270f\ufe0f \u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0627\u0635\u0644\u0627\u062d \u062c\u0645\u0644\u0647").setView(layout2).setNegativeButton("\u0627\u0646\u0635\u0631\u0627\u0641", null).setPositiveButton("\u062b\u0628\u062a",
                        new ConfirmDialogListener(this.helper, this.apiClient, this.sentence, createTextInput3, createTextInput4, mainActivity, this.listener)).show();
                return;
        }
    }
}
