/*
 * Walks a doubly linked chain of EntryNode objects from mNextNode up to the bound mExpectedNode.
 * As a Listener, it repairs both pointers when a node is removed during the walk. Kind 0 steps
 * through mPrevious and any other kind through mNext, while the bound moves the opposite way.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends Listener implements Iterator {
   public final byte kind;
   public EntryNode mExpectedNode;
   public EntryNode mNextNode;

   public NodeIterator(EntryNode nextNode, EntryNode expectedNode, byte kind) {
      super();
      this.kind = kind;
      this.mExpectedNode = expectedNode;
      this.mNextNode = nextNode;
   }

   @Override
   public final void handle(EntryNode removed) {
      EntryNode expected = this.mExpectedNode;
      // Removing the only node left to visit ends the iteration.
      if (expected == removed && removed == this.mNextNode) {
         this.mNextNode = null;
         this.mExpectedNode = null;
         expected = null;
      }

      // A removed bound moves one step back toward the start, against the walk direction, so it
      // still marks the last node to visit.
      if (expected == removed) {
         switch (this.kind) {
            case 0:
               expected = expected.mNext;
               break;
            default:
               expected = expected.mPrevious;
               break;
         }
         this.mExpectedNode = expected;
      }

      EntryNode next = this.mNextNode;
      if (next == removed) {
         // A removed next node is replaced by its successor. Iteration ends instead if that node
         // was the bound or the bound is gone.
         this.mNextNode = next != expected && expected != null ? this.step(next) : null;
      }
   }

   public final EntryNode step(EntryNode node) {
      switch (this.kind) {
         case 0:
            return node.mPrevious;
         default:
            return node.mNext;
      }
   }

   @Override
   public final boolean hasNext() {
      return this.mNextNode != null;
   }

   @Override
   public final Object next() {
      EntryNode current = this.mNextNode;
      // The bound is returned last: once current equals mExpectedNode, mNextNode becomes null and
      // hasNext turns false.
      this.mNextNode = this.mNextNode == this.mExpectedNode || this.mExpectedNode == null ? null : this.step(this.mNextNode);
      return current;
   }
}
