/*
 * Lifecycle states declared in ascending order, so comparing ordinals follows that progression.
 */
package unnamed;

public enum LifecycleState {
   DESTROYED,
   INITIALIZED,
   CREATED,
   STARTED,
   RESUMED;
}
