/*
 * Base of NoOpHandler; it has no members.
 */
package unnamed;

public abstract class BaseTask {
}
