/*
 * Abstract subclass of `AtomicStrategy` that adds no members of its own; its constructor passes
 * the five field updaters on.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class ResultTask extends AtomicStrategy {
    public ResultTask(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        super(threadUpdater, nextUpdater, listenersUpdater, waitersUpdater, valueUpdater);
    }
}
