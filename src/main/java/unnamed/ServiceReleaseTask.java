/*
 * Releases a service connection held by a RoomGroup, chosen by kind. Kind 0 drops one reference
 * and, once none remain, unbinds, clears the connection fields and resets the group. Any other
 * kind treats the target as a ServiceConnectionHandler and detaches its death recipient. All of
 * the work runs inside SafeRunnable's doWork.
 */
package unnamed;

public final class ServiceReleaseTask extends SafeRunnable {
    public final byte kind;
    public final Object target;

    public ServiceReleaseTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // unnamed.SafeRunnable
    public final void doWork() {
        switch (this.kind) {
            case 0:
                RoomGroup roomGroup = (RoomGroup) this.target;
                synchronized (roomGroup.lock) {
                    // The get check comes first, so a count already at zero or below is released
                    // without being decremented further. A count of 2 becomes 1 and the connection
                    // stays open.
                    if (roomGroup.refCount.get() <= 0 || roomGroup.refCount.decrementAndGet() <= 0) {
                        // Unbinding happens only when a service is connected, but reset runs in
                        // either case.
                        if (roomGroup.service != null) {
                            roomGroup.logger.debug("Unbind from service.");
                            roomGroup.context.unbindService(roomGroup.connection);
                            roomGroup.bound = false;
                            roomGroup.service = null;
                            roomGroup.connection = null;
                        }
                        roomGroup.reset();
                    } else {
                        roomGroup.logger.debug("Leaving the connection open for other ongoing calls.");
                    }
                }
                return;
            default:
                RoomGroup group = ((ServiceConnectionHandler) this.target).group;
                group.logger.debug("unlinkToDeath");
                // Unlinking has to come before service is nulled, because the binder is reached
                // through it.
                group.service.asBinder().unlinkToDeath(group.deathRecipient, 0);
                group.service = null;
                group.bound = false;
                return;
        }
    }
}
