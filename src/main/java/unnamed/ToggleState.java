/*
 * Tracks whether a back callback is enabled: it is true only when it has been requested and the
 * source is also enabled. The catalog's root is notified only when that combined value changes.
 */
package unnamed;

public final class ToggleState {
   public final BackDispatcher source;
   public final BackPressedCallbackInfo owner;
   public boolean enabled;
   public CourseCatalog catalog;
   public boolean requested;

   public ToggleState(BackDispatcher source, BackPressedCallbackInfo owner) {
      this.source = source;
      this.requested = true;
      // Starts as requested, with `enabled` copied from the source.
      this.enabled = source.enabled;
      this.owner = owner;
   }

   public final void setRequested(boolean requested) {
      this.requested = requested;
      boolean active;
      if (requested && this.source.enabled) {
         active = true;
      } else {
         active = false;
      }

      // If the source is disabled, `setRequested(true)` computes false. When `enabled` is already
      // false, nothing is notified.
      if (this.enabled != active) {
         this.enabled = active;
         CourseCatalog catalog = this.catalog;
         if (catalog != null) {
            ((ChangeListener)catalog.root).onChanged();
         }
      }

   }
}
