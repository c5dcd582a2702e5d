/*
 * A node of a future's stack of waiting threads: the waiting thread and the next node.
 */
package unnamed;

public final class WaiterNode {
    public volatile WaiterNode next;
    public volatile Thread thread;
}
