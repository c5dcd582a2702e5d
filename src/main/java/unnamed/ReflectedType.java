/*
 * Stand-in type whose name ClassIndex prints when reflection is not available; it has no members.
 */
package unnamed;

public final class ReflectedType {
}
