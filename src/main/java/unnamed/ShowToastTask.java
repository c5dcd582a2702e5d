/*
 * Runnable that gives feedback on a MainActivity. Kind 0 either shows a message or, when there is
 * none, resets and reloads the partner screen. Other kinds always show a toast.
 */
package unnamed;

import android.widget.Toast;

import online.vazin.vlingvo.MainActivity;

public final class ShowToastTask implements Runnable {
   public final byte kind;
   public final MainActivity activity;
   public final String message;

   public ShowToastTask(MainActivity activity, String message, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.message = message;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // Returns before any UI work once the activity is finishing or destroyed, so nothing
            // is shown or reloaded on an activity that is going away.
            if (this.activity.isFinishing() || this.activity.isDestroyed()) {
               return;
            }

            String text = this.message;
            if (text != null) {
               Toast.makeText(this.activity, text, Toast.LENGTH_LONG).show();
               this.activity.renderScreen();
            } else {
               // A null message resets the partner screen to tab 1, clears the partner and member,
               // and hides the register panel. It then calls loadMe with a kind 0 Callback and
               // redraws.
               PartnerScreen screen = this.activity.partnerScreen;
               VlingvoApiClient apiClient = this.activity.api;
               Callback onLoaded = new Callback(this.activity, (byte) 0);
               screen.tab = 1;
               screen.pendingPartnerName = null;
               screen.memberId = null;
               screen.isRegisterPanelShown = false;
               screen.loadMe(this.activity, apiClient, onLoaded);
               this.activity.renderScreen();
            }
            break;
         }
         default: {
            String text = this.message;
            // Falls back to a fixed default text when no message was given, so this branch always
            // shows a toast.
            if (text == null) {
               text = "\u06af\u0632\u0627\u0631\u0634 \u062b\u0628\u062a \u0634\u062f.";
            }

            Toast.makeText(this.activity, text, Toast.LENGTH_LONG).show();
         }
      }
   }
}
