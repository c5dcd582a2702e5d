/*
 * A map kept in two parallel arrays, keys and values, addressed by index; size is the number of
 * entries. KeySetView, ValuesCollection and TableEntrySet are views over it. Keys and values are
 * compared with UiStrings.equalsNullSafe, so null is allowed for both.
 */
package unnamed;

import java.util.Collection;

public class ArrayMap {
    public Object[] keys = new Object[0];
    public Object[] values = new Object[0];
    public int size;

    public Object keyAt(int index) {
        return this.keys[index];
    }

    public Object valueAt(int index) {
        return this.values[index];
    }

    /**
     * Stores value at index and returns the value it replaces.
     */
    public Object setValueAt(int index, Object value) {
        Object old = this.values[index];
        this.values[index] = value;
        return old;
    }

    /**
     * Removes the entry at index, moving the later entries down one place, and returns its value.
     */
    public Object removeAt(int index) {
        Object old = this.values[index];
        int moved = this.size - index - 1;
        System.arraycopy(this.keys, index + 1, this.keys, index, moved);
        System.arraycopy(this.values, index + 1, this.values, index, moved);
        this.size--;
        this.keys[this.size] = null;
        this.values[this.size] = null;
        return old;
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < this.size; i++) {
            if (UiStrings.equalsNullSafe(key, this.keys[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Index of the first entry holding value, or -1.
     */
    public int indexOf(Object value) {
        for (int i = 0; i < this.size; i++) {
            if (UiStrings.equalsNullSafe(value, this.values[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsAll(Collection collection) {
        for (Object key : collection) {
            if (!containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the entry with key and returns its value, or null when there is none.
     */
    public Object remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public void clear() {
        this.keys = new Object[0];
        this.values = new Object[0];
        this.size = 0;
    }

    public boolean isEmpty() {
        return this.size == 0;
    }
}
