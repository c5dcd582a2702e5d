/*
 * Makes List.remove(int) and size() delegate to the abstract removeAt and count, so a subclass
 * supplies only those plus get to act as a list that supports indexed removal.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

public abstract class IndexedRemovableList extends AbstractList implements List, CollectionSource {
    public IndexedRemovableList() {}

    @Override
    public final Object remove(int index) {
        return removeAt(index);
    }

    @Override
    public final int size() {
        return count();
    }

    public abstract int count();

    public abstract Object removeAt(int index);

    public IndexedRemovableList(int marker) {}
}
