/*
 * A node of a future's listener list. TOMBSTONE replaces the list once the listeners have been
 * taken for running.
 */
package unnamed;

public final class ListenerNode {
    public static final ListenerNode TOMBSTONE = new ListenerNode();
}
