/*
 * Runnable that applies a fixed factor to one index on the listener: 0.95 for kind 0, and 0.7 for
 * every other kind.
 */
package unnamed;

public final class PlaybackRunnable implements Runnable {
   public final byte kind;
   public final ObjectFloatWrapper listener;
   public final int index;

   public PlaybackRunnable(ObjectFloatWrapper listener, int index, byte kind) {
      this.kind = kind;
      this.listener = listener;
      this.index = index;
   }

   @Override
   public void run() {
      byte kind = this.kind;
      ObjectFloatWrapper listener = this.listener;
      int index = this.index;
      switch (kind) {
         case 0:
            listener.applyFloat(index, 0.95F);
            break;
         default:
            listener.applyFloat(index, 0.7F);
      }
   }
}
