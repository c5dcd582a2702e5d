/*
 * Base of IterableUtils; it has no members.
 */
package unnamed;

public abstract class UtilBase {
}
