/*
 * Abstract callback that receives one EntryNode through handle.
 */
package unnamed;

public abstract class Listener {
    public abstract void handle(EntryNode node);
}
