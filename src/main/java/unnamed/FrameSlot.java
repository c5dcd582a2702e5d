/*
 * Holds a `FrameLayout` together with a row index and a column index. All three fields are final
 * and set once, in the constructor.
 */
package unnamed;

import android.widget.FrameLayout;

public final class FrameSlot {
   public final FrameLayout frame;
   public final int rowIndex;
   public final int colIndex;

   public FrameSlot(FrameLayout frame, int rowIndex, int colIndex) {
      this.frame = frame;
      this.rowIndex = rowIndex;
      this.colIndex = colIndex;
   }
}
