/*
 * Keeps entries in a HashMap; lookup returns the EntryNode under a key, or null when the key is
 * absent.
 */
package unnamed;

import java.util.HashMap;

public final class TypeRegistry extends IterableEntryMap {
    public final HashMap entries;

    public TypeRegistry() {
        this.entries = new HashMap();
    }

    public final EntryNode lookup(Object key) {
        return (EntryNode) this.entries.get(key);
    }
}
