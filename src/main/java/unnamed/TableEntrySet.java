/*
 * Presents an ArrayMap's entries as a Set. Size reads the table's size field, and iteration
 * walks the table through a MapEntryIterator.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

public final class TableEntrySet extends AbstractSet {
  public final ArrayMap table;

  public TableEntrySet(ArrayMap entryTable) {
    this.table = entryTable;
  }

  @Override
  public final int size() {
    return this.table.size;
  }

  @Override
  public final Iterator iterator() {
    return new MapEntryIterator(this.table);
  }
}
