/*
 * Declares no members of its own; all of its behaviour comes from BaseTask.
 */
package unnamed;

public final class NoOpHandler extends BaseTask {
}
