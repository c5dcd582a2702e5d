/*
 * Runnable that sends the text of an EditText as the answer to one question. It passes the studio,
 * activity, catalog, item key and views along to a ResultCallback2 built for the request.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class SubmitAnswerTask implements Runnable {
   public final LingvoStudio studio;
   public final EditText input;
   public final VlingvoApiClient apiClient;
   public final int questionId;
   public final MainActivity activity;
   public final UiFactory uiFactory;
   public final CourseCatalog catalog;
   public final String itemKey;
   public final LinearLayout container;
   public final TextView statusView;

   public SubmitAnswerTask(LingvoStudio studio, EditText input, VlingvoApiClient apiClient, int questionId, MainActivity activity, UiFactory uiFactory, CourseCatalog catalog, String itemKey, LinearLayout container, TextView statusView) {
      this.studio = studio;
      this.input = input;
      this.apiClient = apiClient;
      this.questionId = questionId;
      this.activity = activity;
      this.uiFactory = uiFactory;
      this.catalog = catalog;
      this.itemKey = itemKey;
      this.container = container;
      this.statusView = statusView;
   }

   @Override
   public final void run() {
      String answer = ViewUtils.readText(this.input);
      // An empty answer sends no request and leaves the UI unchanged.
      if (!answer.isEmpty()) {
         VlingvoApiClient client = this.apiClient;
         // The request runs as a kind 1 ApiTask on the client's executor, which is cast to
         // ExecutorService, so run returns without waiting. The kind 1 callback built here is
         // handed to that task.
         ResultCallback2 callback = new ResultCallback2(this.studio, this.activity, this.uiFactory, this.catalog, this.itemKey, client, this.container, this.statusView, (byte)1);
         ((ExecutorService)client.executor).execute(new ApiTask(client, this.questionId, answer, callback, (byte)1));
      }
   }
}
