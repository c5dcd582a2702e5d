/*
 * Runnable that forwards a term index and a string to the activity when run.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class TermClickRunnable implements Runnable {
   public final byte kind;
   public final MainActivity activity;
   public final String term;
   public final int index;

   public TermClickRunnable(MainActivity activity, String term, int index, byte kind) {
      this.kind = kind;
      this.activity = activity;
      this.term = term;
      this.index = index;
   }

   @Override
   public void run() {
      byte kind = this.kind;
      int index = this.index;
      String term = this.term;
      MainActivity activity = this.activity;
      // Kind 0 calls `forwardEvent` with 0.85. Every other kind calls `reportProgress` with 0.95,
      // so kinds 1 and 2 from the dictionary screen behave alike here.
      switch (kind) {
         case 0:
            activity.forwardEvent(0.85F, index, term);
            break;
         case 1:
            activity.reportProgress(0.95F, index, term);
            break;
         default:
            activity.reportProgress(0.95F, index, term);
      }
   }
}
