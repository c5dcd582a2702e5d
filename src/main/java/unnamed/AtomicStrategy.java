/*
 * Implements UiStrings' compare-and-set and store hooks for FutureBase and WaiterNode fields
 * using five AtomicReferenceFieldUpdaters supplied at construction. It never checks which class or
 * field each updater is bound to.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class AtomicStrategy extends UiStrings {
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
    public final boolean replaceListenersWithTombstone(FutureBase future, ListenerNode expect) {
        AtomicReferenceFieldUpdater atomicreferencefieldupdater;

        do {
            atomicreferencefieldupdater = this.waitersUpdater;
            // On success the listeners field is replaced with ListenerNode.TOMBSTONE rather than a
            // value supplied by the caller.
            if (atomicreferencefieldupdater.compareAndSet(future, expect, ListenerNode.TOMBSTONE)) {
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
    public final boolean casValue(FutureBase future, Object expect, Object update) {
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
     * Same retry pattern for the waiters field, used to swap the head WaiterNode.
     */
    @Override
    public final boolean casWaiters(FutureBase future, WaiterNode expect, WaiterNode update) {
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
    public final void putNext(WaiterNode node, WaiterNode next) {
        this.nextUpdater.lazySet(node, next);
    }

    /**
     * Stores the thread with lazySet, which has the same delayed-visibility ordering as
     * putNext.
     */
    @Override
    public final void putThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
