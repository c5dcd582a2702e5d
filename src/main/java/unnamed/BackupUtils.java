/*
 * Base of the back gesture states (IdleState, InProgressState), with three shared statics: the
 * marker VolatileState stores for null, the update manager's shared BindingProvider and the
 * runtime class of an object.
 */
package unnamed;

public abstract class BackupUtils {
    public static final ProfileInstallerState NULL_STATE = new ProfileInstallerState((byte) 12);
    public static BindingProvider bindingProvider;

    public static Class javaClassOf(Object obj) {
        return obj.getClass();
    }
}
