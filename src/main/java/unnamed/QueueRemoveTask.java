/*
 * Removes a RoomMember from its RoomGroup, where both are taken from the dispatcher's callback
 * cast to ContextFactory. The UpdateTask constructor argument is not stored.
 */
package unnamed;

public final class QueueRemoveTask implements Runnable {
    public final EventDispatcher queue;

    public QueueRemoveTask(EventDispatcher dispatcher, UpdateTask updatetask) {
        this.queue = dispatcher;
    }

    @Override
    public final void run() {
        // The dispatcher lock is held while reading the callback pair, and the group's membersLock
        // is taken inside it for the removal.
        synchronized (this.queue.lock) {
            ContextFactory contextfactory = (ContextFactory) this.queue.callback;
            RoomGroup roomgroup = (RoomGroup) contextfactory.first;
            ErrorHandler roommember = (ErrorHandler) contextfactory.second;
            synchronized (roomgroup.membersLock) {
                roomgroup.members.remove(roommember);
            }
        }
    }
}
