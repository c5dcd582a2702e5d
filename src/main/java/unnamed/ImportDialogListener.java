/*
 * Runs when the confirm button of a dialog is pressed. It reads the two input fields at that
 * moment and submits a UiActionTask on the API client's executor. The result comes back through a
 * ProfileCallback in mode 2.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class ImportDialogListener implements DialogInterface.OnClickListener {
    public final PartnerScreen recorder;
    public final VlingvoApiClient api;
    public final String lang;

    public final String prompt;
    public final String targetLang;

    public final EditText inputField;
    public final EditText answerField;
    public final MainActivity activity;
    public final Callback onDone;

    public ImportDialogListener(PartnerScreen recorder, VlingvoApiClient api, String lang, String prompt, String targetLang, EditText inputField, EditText answerField, MainActivity activity, Callback onDone) {
        this.recorder = recorder;
        this.api = api;
        this.lang = lang;
        this.prompt = prompt;
        this.targetLang = targetLang;
        this.inputField = inputField;
        this.answerField = answerField;
        this.activity = activity;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The fields are read at click time, so edits made up to the tap are included; the button
        // index i is not used.
        String source = ViewUtils.readText(this.inputField);
        String pron = ViewUtils.readText(this.answerField);
        ProfileCallback callback = new ProfileCallback(this.recorder, this.activity, this.api, this.lang, this.onDone, (byte) 2);
        ((ExecutorService) this.api.executor).execute(new UiActionTask(this.api, this.lang, this.targetLang, source, pron, this.prompt, callback));
    }
}
