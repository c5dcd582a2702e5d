/*
 * Accessibility delegate that makes a view report itself to accessibility services as a button.
 */
package unnamed;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {
   public final byte kind;

   public ButtonAccessibilityDelegate(byte kind) {
      this.kind = kind;
   }

   @Override
   public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
      switch (this.kind) {
         case 0:
            // The default info is filled first, so the class name set next replaces the one it
            // wrote. All kinds behave the same way.
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setClassName("android.widget.Button");
            break;
         case 1:
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setClassName("android.widget.Button");
            break;
         default:
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.setClassName("android.widget.Button");
      }
   }
}
