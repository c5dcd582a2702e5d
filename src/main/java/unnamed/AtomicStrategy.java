/*
 * Implements UiStrings' compare-and-set and store hooks for WaiterNode and ListenerNode fields
 * using five AtomicReferenceFieldUpdaters supplied at construction. It never checks which class or
 * field each updater is bound to.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicStrategy extends UiStrings {
    /**
     * Each updater must target the class of the node passed to the matching method. Otherwise the
     * updater calls throw ClassCastException.
     */
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;

    public AtomicStrategy(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.listenersUpdater = listenersUpdater;
        this.waitersUpdater = waitersUpdater;
        this.valueUpdater = valueUpdater;
    }

    // Each compare-and-set retries while the field still holds the expected value.
    @Override
    public final boolean casStateField(WaiterNode future, Waiter expect) {
        AtomicReferenceFieldUpdater atomicreferencefieldupdater;

        do {
            atomicreferencefieldupdater = this.waitersUpdater;
            // On success the waiters field is replaced with Waiter.TOMBSTONE rather than a value
            // supplied by the caller.
            if (atomicreferencefieldupdater.compareAndSet(future, expect, Waiter.TOMBSTONE)) {
                return true;
            }
        } while (atomicreferencefieldupdater.get(future) == expect);

        // Returned once the field no longer holds expect, which means another thread changed it
        // first.
        return false;
    }

    /**
     * Returns true only when this call stored update in the value field, and false once the field
     * holds something other than expect.
     */
    @Override
    public final boolean casValueField(WaiterNode future, Object expect, Object update) {
        AtomicReferenceFieldUpdater atomicreferencefieldupdater;

        do {
            atomicreferencefieldupdater = this.valueUpdater;
            if (atomicreferencefieldupdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (atomicreferencefieldupdater.get(future) == expect);

        return false;
    }

    /**
     * Same retry pattern for the listeners field, used to swap the head ListenerNode.
     */
    @Override
    public final boolean casNodeField(WaiterNode future, ListenerNode expect, ListenerNode update) {
        AtomicReferenceFieldUpdater atomicreferencefieldupdater;

        do {
            atomicreferencefieldupdater = this.listenersUpdater;
            if (atomicreferencefieldupdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (atomicreferencefieldupdater.get(future) == expect);

        return false;
    }

    /**
     * lazySet is an ordered store without a full volatile fence, so other threads may see the new
     * link later than they would after a plain volatile write.
     */
    @Override
    public final void setNextNode(ListenerNode node, ListenerNode next) {
        this.nextUpdater.lazySet(node, next);
    }

    /**
     * Stores the thread with lazySet, which has the same delayed-visibility ordering as
     * setNextNode.
     */
    @Override
    public final void setWaiterThread(ListenerNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
