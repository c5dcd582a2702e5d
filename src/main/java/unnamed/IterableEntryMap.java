/*
 * Equality, hashing and printing all walk the node chain in order through fresh iterators from
 * iterator(), and each of those iterators is recorded in activeIterators.
 */
package unnamed;

import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * Iterable over a chain of entry nodes; every iterator handed out is tracked in a weak map.
 */
public class IterableEntryMap implements Iterable {
    public EntryNode head;
    public EntryNode tail;
    /**
     * Only the keys matter here, since every value stored is FALSE; as a WeakHashMap it drops an
     * iterator once nothing else references it.
     */
    public final WeakHashMap activeIterators;
    public int size;

    public IterableEntryMap() {
        this.activeIterators = new WeakHashMap();
        this.size = 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof IterableEntryMap)) return false;
        IterableEntryMap otherMap = (IterableEntryMap) other;
        // Differing sizes end the comparison early; otherwise elements are compared pairwise in
        // order, and two nulls count as equal.
        if (this.size != otherMap.size) return false;
        NodeIterator thisIt = (NodeIterator) this.iterator();
        NodeIterator otherIt = (NodeIterator) otherMap.iterator();
        while (thisIt.hasNext() && otherIt.hasNext()) {
            Object a = thisIt.next();
            Object b = otherIt.next();
            if (a == null && b == null) continue;
            if (a != null && a.equals(b)) continue;
            return false;
        }
        // Both iterators must run out together, so a chain that is only a prefix of the other is
        // unequal.
        return !thisIt.hasNext() && !otherIt.hasNext();
    }

    @Override
    public final int hashCode() {
        int h = 0;
        Iterator it = this.iterator();
        while (((NodeIterator) it).hasNext()) {
            // Sum of element hashes, so the result does not depend on element order.
            h += it.next().hashCode();
        }
        return h;
    }

    @Override
    public final Iterator iterator() {
        NodeIterator it = new NodeIterator(this.head, this.tail, (byte) 1);
        this.activeIterators.put(it, Boolean.FALSE);
        return it;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator it = this.iterator();
        while (((NodeIterator) it).hasNext()) {
            // Example: elements a and b print as [a, b], and an empty chain prints [].
            sb.append(it.next().toString());
            if (((NodeIterator) it).hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
