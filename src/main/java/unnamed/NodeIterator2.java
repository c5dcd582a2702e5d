/*
 * Iterator over linked `EntryNode` objects, starting at the map's head. `first` means iteration
 * has not started yet. `handle` lets it survive removal of the node it is on.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator2 extends Listener implements Iterator {
   public final IterableEntryMap head;
   public EntryNode current;
   public boolean first;

   public NodeIterator2(IterableEntryMap map) {
      this.head = map;
      this.first = true;
   }

   @Override
   public final void handle(EntryNode removed) {
      EntryNode node = this.current;
      if (removed == node) {
         node = node.mPrevious;
         this.current = node;
         this.first = node == null;
      }

   }

   @Override
   public boolean hasNext() {
      boolean isFirst = this.first;
      boolean result = false;
      // Before starting, there is a next element exactly when the map's head is non-null.
      if (isFirst) {
         if (this.head.head != null) {
            result = true;
         }

         return result;
      } else {
         EntryNode node = this.current;
         if (node != null && node.mNext != null) {
            result = true;
         }

         return result;
      }
   }

   @Override
   public Object next() {
      if (this.first) {
         this.first = false;
         EntryNode start = this.head.head;
         this.current = start;
         return start;
      } else {
         EntryNode node = this.current;
         EntryNode following;
         // A null current node yields null and stays null.
         if (node != null) {
            following = node.mNext;
         } else {
            following = null;
         }

         this.current = following;
         return following;
      }
   }
}
