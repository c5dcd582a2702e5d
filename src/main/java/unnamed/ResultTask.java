/*
 * Abstract subclass of `AtomicStrategy` that adds no members of its own.
 */
package unnamed;

public abstract class ResultTask extends AtomicStrategy {
}
