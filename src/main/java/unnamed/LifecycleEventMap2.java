/*
 * Maps each LifecycleEvent ordinal to a fixed case number from 1 to 7, so a switch can branch on
 * stable numbers rather than on ordinals. The table is built once in the static initializer and is
 * shared read-only.
 */
package unnamed;

public abstract class LifecycleEventMap2 {
    public static final int[] $SwitchMap$unnamed$LifecycleEvent;

    static {
        // The array is sized from the runtime enum, and any slot not written below stays 0.
        int[] EnumEntries = new int[LifecycleEvent.values().length];
        // Each write is guarded on its own, so an event constant missing at runtime skips only
        // that entry and the rest of the table still fills.
        try {
            EnumEntries[LifecycleEvent.ON_CREATE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_RESUME.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_PAUSE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_STOP.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_DESTROY.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            EnumEntries[LifecycleEvent.ON_ANY.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        $SwitchMap$unnamed$LifecycleEvent = EnumEntries;
    }
}
