/*
 * Walks an ArrayMap by index and also acts as the Map.Entry for the current position, so next
 * returns this same object each time. The valid flag is set by next and cleared by remove. Every
 * entry method fails through Preconditions.failState while valid is false, so an entry cannot be
 * kept after the iterator moves on or removes it.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

public final class MapEntryIterator implements Iterator, Map.Entry {
    public final ArrayMap map;
    /**
     * Starts at -1 so the first next lands on index 0.
     */
    public int index = -1;
    public boolean valid = false;
    /**
     * Last index still to be visited; remove lowers it so the walk does not run past the shrunk
     * map.
     */
    public int lastIndex;

    public MapEntryIterator(ArrayMap arrayMap) {
        this.map = arrayMap;
        this.lastIndex = arrayMap.size - 1;
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object obj) {
        if (!this.valid) {
            Preconditions.failState("This container does not support retaining Map.Entry objects");
            return false;
        }
        if (!(obj instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) obj;
        Object key = entry.getKey();
        int i = this.index;
        ArrayMap arrayMap = this.map;
        return UiStrings.equalsNullSafe(key, arrayMap.keyAt(i)) && UiStrings.equalsNullSafe(entry.getValue(), arrayMap.valueAt(this.index));
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        if (!this.valid) {
            Preconditions.failState("This container does not support retaining Map.Entry objects");
            return null;
        }
        return this.map.keyAt(this.index);
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        if (!this.valid) {
            Preconditions.failState("This container does not support retaining Map.Entry objects");
            return null;
        }
        return this.map.valueAt(this.index);
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        // For a map of size 3, lastIndex is 2, so next succeeds while index is -1, 0 or 1.
        return this.index < this.lastIndex;
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        int keyHash;
        if (!this.valid) {
            Preconditions.failState("This container does not support retaining Map.Entry objects");
            return 0;
        }
        ArrayMap arrayMap = this.map;
        Object keyAt = arrayMap.keyAt(this.index);
        Object valueAt = arrayMap.valueAt(this.index);
        int valueHash = 0;
        if (keyAt == null) {
            keyHash = 0;
        } else {
            keyHash = keyAt.hashCode();
        }
        if (valueAt != null) {
            valueHash = valueAt.hashCode();
        }
        // Same formula as the Map.Entry contract, with a null key or value counting as 0, so equal
        // entries from other maps hash alike.
        return keyHash ^ valueHash;
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.index++;
        this.valid = true;
        return this;
    }

    @Override // java.util.Iterator
    public final void remove() {
        if (this.valid) {
            this.map.removeAt(this.index);
            // Stepping back keeps the walk aligned. With size 3 and index 1, removal leaves index
            // 0 and lastIndex 1, and the next call returns the element that shifted into slot 1.
            this.index--;
            this.lastIndex--;
            // A second remove without a call to next in between throws IllegalStateException.
            this.valid = false;
            return;
        }
        throw new IllegalStateException();
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object obj) {
        if (!this.valid) {
            Preconditions.failState("This container does not support retaining Map.Entry objects");
            return null;
        }
        return this.map.setValueAt(this.index, obj);
    }

    @Override // java.lang.Object
    public final String toString() {
        return getKey() + "=" + getValue();
    }
}
