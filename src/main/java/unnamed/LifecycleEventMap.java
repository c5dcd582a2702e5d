/*
 * Fills, once at class load, an array indexed by LifecycleEvent ordinal. Case numbers follow the
 * assignment order below, not the ordinals: ON_STOP gets 2 although its ordinal is 4.
 */
package unnamed;

// Ordinal-to-case table used when switching over LifecycleEvent.
public abstract class LifecycleEventMap {
   public static final int[] $SwitchMap$unnamed$LifecycleEvent;

   static {
      // Sized from values() so every ordinal has a slot. A slot never assigned stays 0, which
      // matches no case.
      int[] cases = new int[LifecycleEvent.values().length];
      // Each store is guarded on its own, so a constant missing at run time leaves only its slot
      // at 0.
      try {
         cases[LifecycleEvent.ON_CREATE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_STOP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_START.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_RESUME.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }
      try {
         cases[LifecycleEvent.ON_ANY.ordinal()] = 7;
      } catch (NoSuchFieldError e) {
      }
      $SwitchMap$unnamed$LifecycleEvent = cases;
   }
}
