/*
 * Iterator over an ArrayMap by index: its keys (kind 0) or its values (kind 1). remove takes out
 * the entry last returned.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapIterator implements Iterator {
    public final ArrayMap map;
    public final byte kind;
    public int index;
    public boolean canRemove;

    public MapIterator(ArrayMap map, byte kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = this.kind == 0 ? this.map.keyAt(this.index) : this.map.valueAt(this.index);
        this.index++;
        this.canRemove = true;
        return element;
    }

    @Override
    public void remove() {
        if (!this.canRemove) {
            throw new IllegalStateException();
        }
        // The entry just returned sits one place back; the later ones move down into it.
        this.index--;
        this.map.removeAt(this.index);
        this.canRemove = false;
    }
}
