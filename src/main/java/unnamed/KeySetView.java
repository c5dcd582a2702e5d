/*
 * Presents the keys of a t instance as a java.util.Set. Reads and removals go straight to that
 * map, so the view always reflects its current contents. Adding is refused, because a key cannot
 * be inserted without a value. Sizes and element lookups come from the map's c, g and e members.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {
    private final t map;

    public KeySetView(t arrayMap) {
        this.map = arrayMap;
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    public final void clear() {
        this.map.clear();
    }

    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    public final boolean containsAll(Collection collection) {
        return this.map.b(collection);
    }

    /**
     * Returns true for itself; otherwise the other object must be a Set of size map.c for which
     * map.b returns true. NullPointerException or ClassCastException during that check yields
     * false.
     */
    public final boolean equals(Object obj) {
        t arrayMap = this.map;
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    if (arrayMap.c == set.size() && arrayMap.b(set)) {
                        return true;
                    }
                } catch (NullPointerException | ClassCastException e) {}
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int i;
        t arrayMap = this.map;
        int hash = 0;
        // Sums element hash codes, counting null as zero, which is the Set contract and lets this
        // view equal other Set implementations with the same keys.
        for (i = arrayMap.c - 1; i >= 0; i += -1) {
            Object key = arrayMap.g(i);
            hash += key == null ? 0 : key.hashCode();
        }
        return hash;
    }

    public final boolean isEmpty() {
        return map.isEmpty();
    }

    public final Iterator iterator() {
        return new MapIterator(map, (byte) 0);
    }

    public final boolean remove(Object obj) {
        t arrayMap = this.map;
        int index = arrayMap.e(obj);
        boolean removed = false;
        if (index >= 0) {
            arrayMap.i(index);
            removed = true;
        }
        return removed;
    }

    public final boolean removeAll(Collection collection) {
        boolean changed;
        // Reports a change by comparing map.c before and after calling map.h for every element.
        int size = this.map.c;
        for (Object key : collection) {
            this.map.h(key);
        }
        changed = size != this.map.c;
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int size = this.map.c;
        // Walks indices downward from map.c - 1 and reports whether map.c changed afterwards.
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(this.map.g(index))) {
                this.map.i(index);
            }
        }
        return size != this.map.c;
    }

    public final int size() {
        return this.map.c;
    }

    public final Object[] toArray(Object[] objArr) {
        t arrayMap = this.map;
        int size = arrayMap.c;
        // A too-small array is replaced by a new one with the same component type; in a larger
        // array, the slot after the last element is set to null.
        Object[] result = objArr.length < size ? (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size) : objArr;
        for (int index = 0; index < size; index++) {
            result[index] = arrayMap.g(index);
        }
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    @Override
    public final Object[] toArray() {
        t arrayMap = this.map;
        int size = arrayMap.c;
        Object[] result = new Object[size];
        for (int index = 0; index < size; index++) {
            result[index] = arrayMap.g(index);
        }
        return result;
    }
}
