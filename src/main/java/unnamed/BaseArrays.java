/*
 * Base of ArrayUtils; it has no members.
 */
package unnamed;

public abstract class BaseArrays {
}
