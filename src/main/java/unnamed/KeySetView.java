/*
 * Presents the keys of an ArrayMap as a java.util.Set. Reads and removals go straight to that
 * map, so the view always reflects its current contents. Adding is refused, because a key cannot
 * be inserted without a value. Sizes and element lookups come from the map's size, keyAt and
 * indexOfKey members.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class KeySetView implements Set {
    private final ArrayMap map;

    public KeySetView(ArrayMap arrayMap) {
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
        return this.map.containsAll(collection);
    }

    /**
     * Returns true for itself; otherwise the other object must be a Set of size map.size for which
     * map.containsAll returns true. NullPointerException or ClassCastException during that check
     * yields false.
     */
    public final boolean equals(Object obj) {
        ArrayMap arrayMap = this.map;
        if (this != obj) {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                try {
                    if (arrayMap.size == set.size() && arrayMap.containsAll(set)) {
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
        ArrayMap arrayMap = this.map;
        int hash = 0;
        // Sums element hash codes, counting null as zero, which is the Set contract and lets this
        // view equal other Set implementations with the same keys.
        for (i = arrayMap.size - 1; i >= 0; i += -1) {
            Object key = arrayMap.keyAt(i);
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
        ArrayMap arrayMap = this.map;
        int index = arrayMap.indexOfKey(obj);
        boolean removed = false;
        if (index >= 0) {
            arrayMap.removeAt(index);
            removed = true;
        }
        return removed;
    }

    public final boolean removeAll(Collection collection) {
        boolean changed;
        // Reports a change by comparing map.size before and after calling map.remove for every
        // element.
        int size = this.map.size;
        for (Object key : collection) {
            this.map.remove(key);
        }
        changed = size != this.map.size;
        return changed;
    }

    @Override
    public final boolean retainAll(Collection collection) {
        int size = this.map.size;
        // Walks indices downward from map.size - 1 and reports whether map.size changed afterwards.
        for (int index = size - 1; index >= 0; index--) {
            if (!collection.contains(this.map.keyAt(index))) {
                this.map.removeAt(index);
            }
        }
        return size != this.map.size;
    }

    public final int size() {
        return this.map.size;
    }

    public final Object[] toArray(Object[] objArr) {
        ArrayMap arrayMap = this.map;
        int size = arrayMap.size;
        // A too-small array is replaced by a new one with the same component type; in a larger
        // array, the slot after the last element is set to null.
        Object[] result = objArr.length < size ? (Object[]) Array.newInstance(objArr.getClass().getComponentType(), size) : objArr;
        for (int index = 0; index < size; index++) {
            result[index] = arrayMap.keyAt(index);
        }
        if (result.length > size) {
            result[size] = null;
        }
        return result;
    }

    @Override
    public final Object[] toArray() {
        ArrayMap arrayMap = this.map;
        int size = arrayMap.size;
        Object[] result = new Object[size];
        for (int index = 0; index < size; index++) {
            result[index] = arrayMap.keyAt(index);
        }
        return result;
    }
}
