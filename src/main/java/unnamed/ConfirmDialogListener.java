/*
 * Handles a dialog button press by reading title and body text from two fields. It queues a
 * MultiTask with opcode 4 on the API client's executor, passing the partner string, both texts and
 * a ChatEnterListener that reports the outcome to the screen, activity and callback.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
  public final PartnerScreen screen;
  public final VlingvoApiClient api;
  public final Callback callback;
  public final MainActivity activity;
  public final String partner;
  public final EditText bodyInput;
  public final EditText titleInput;

  /**
   * The first EditText argument becomes the title field and the second the body field, so swapping
   * them at the call site swaps the sent texts.
   */
  public ConfirmDialogListener(PartnerScreen screen, VlingvoApiClient api, String partner, EditText titleInput, EditText bodyInput, MainActivity activity, Callback callback) {
    this.screen = screen;
    this.api = api;
    this.partner = partner;
    this.titleInput = titleInput;
    this.bodyInput = bodyInput;
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int i) {
    String title = ViewUtils.readText(this.titleInput);
    String body = ViewUtils.readText(this.bodyInput);
    // Both fields are read when the button is clicked, not at construction, so the request uses
    // whatever the user typed last. The executor field is cast to ExecutorService here.
    ((ExecutorService) api.executor).execute(new MultiTask(api, partner, title, body, new ChatEnterListener(screen, activity, api, callback, (byte) 4), (byte) 4));
  }
}
