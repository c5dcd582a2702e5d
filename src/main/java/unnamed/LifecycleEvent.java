/*
 * Lifecycle events, each mapped by getTargetState to the state a component is in right after that
 * event.
 */
package unnamed;

public enum LifecycleEvent {
   ON_CREATE,
   ON_START,
   ON_RESUME,
   ON_PAUSE,
   ON_STOP,
   ON_DESTROY,
   ON_ANY;

   public static final LifecycleEventCompanion Companion = new LifecycleEventCompanion();

   /**
    * Paired events share a state: stop falls back to CREATED and pause to STARTED.
    */
   public final LifecycleState getTargetState() {
      switch (this) {
         case ON_CREATE:
         case ON_STOP:
            return LifecycleState.CREATED;
         case ON_START:
         case ON_PAUSE:
            return LifecycleState.STARTED;
         case ON_RESUME:
            return LifecycleState.RESUMED;
         case ON_DESTROY:
            return LifecycleState.DESTROYED;
         // ON_ANY has no single state, so it throws.
         default:
            throw new IllegalArgumentException(this + " has no target state");
      }
   }
}
