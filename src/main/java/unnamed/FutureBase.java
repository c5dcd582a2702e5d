/*
 * The fields of a resolvable future that UiStrings' compare-and-set helpers change: its value, the
 * head of its listener list and the head of its waiter stack.
 */
package unnamed;

public class FutureBase {
    public volatile Object value;
    public volatile ListenerNode listeners;
    public volatile WaiterNode waiters;
}
