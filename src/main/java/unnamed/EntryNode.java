/*
 * Key/value pair whose mPrevious and mNext links let NodeIterator walk the chain in either
 * direction. Key and value are fixed, and setValue always throws.
 */
package unnamed;

import java.util.Map;

public final class EntryNode implements Map.Entry {
   public EntryNode mPrevious;
   public EntryNode mNext;
   public final Object key;
   public final Object value;

   public EntryNode(Object key, Object value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public final boolean equals(Object obj) {
      if (obj != this) {
         if (obj instanceof EntryNode) {
            EntryNode other = (EntryNode)obj;
            // Compares key and value with equals. A null key or value in this node throws
            // NullPointerException.
            return this.key.equals(other.key) && this.value.equals(other.value);
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   public final Object getKey() {
      return this.key;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final int hashCode() {
      // XOR of the two hashes follows the Map.Entry rule, so equal entries hash alike. A null key
      // or value throws here too.
      return this.key.hashCode() ^ this.value.hashCode();
   }

   @Override
   public final Object setValue(Object newValue) {
      throw new UnsupportedOperationException("An entry modification is not supported");
   }

   @Override
   public final String toString() {
      return this.key + "=" + this.value;
   }
}
