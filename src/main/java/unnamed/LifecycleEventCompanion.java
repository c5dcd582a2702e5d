package unnamed;

/** Companion object of LifecycleEvent; it holds no state. */
public final class LifecycleEventCompanion {
}
