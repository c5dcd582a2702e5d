/*
 * Base of ComponentBase; it has no members.
 */
package unnamed;

public abstract class ComponentRoot {
}
