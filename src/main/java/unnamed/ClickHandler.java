/*
 * Click listener with two behaviours chosen by `kind`. Kind 0 opens a member through the room
 * controller. Kind 1 queues a background task for a string id.
 */
package unnamed;

import android.view.View;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

public final class ClickHandler implements View.OnClickListener {
   public final byte kind;
   public final PartnerScreen host;
   public final Object payload;
   public final VlingvoApiClient client;
   public final MainActivity activity;

   /**
    * Kind 1 keeps only the host, id, client and activity; `first` and `second` are not stored.
    */
   public ClickHandler(PartnerScreen host, String payload, VlingvoApiClient client, MainActivity activity, String first, String second) {
      this.kind = 1;
      this.host = host;
      this.payload = payload;
      this.client = client;
      this.activity = activity;
   }

   public ClickHandler(PartnerScreen host, MainActivity activity, VlingvoApiClient client, Callback refresher) {
      this.kind = 0;
      this.host = host;
      this.activity = activity;
      this.client = client;
      this.payload = refresher;
   }

   @Override
   public final void onClick(View view) {
      byte kind = this.kind;
      MainActivity activity = this.activity;
      VlingvoApiClient client = this.client;
      Object payload = this.payload;
      PartnerScreen host = this.host;
      switch(kind) {
      case 0:
         Callback refresher = (Callback)payload;
         // `pendingPartnerName` is read at click time, not when the handler is built, so it
         // reflects the controller's latest value.
         host.openMember(activity, client, host.pendingPartnerName, refresher);
         break;
      default:
         String id = (String)payload;
         // Requires a non-empty id and a non-null client. Otherwise the click does nothing,
         // without any message.
         if (id != null && !id.isEmpty() && client != null) {
            AttemptRecorder recorder = new AttemptRecorder(host, activity);
            ApiTask2 task = new ApiTask2(client, id, recorder, (byte)4);
            ((ExecutorService)client.executor).execute(task);
         }
      }

   }
}
