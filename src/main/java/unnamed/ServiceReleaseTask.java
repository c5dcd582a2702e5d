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

    public ServiceReleaseTask(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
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
                        RoomGroup roomGroup2 = (RoomGroup) this.target;
                        // Unbinding happens only when a service is connected, but reset runs in
                        // either case.
                        if (roomGroup2.service != null) {
                            roomGroup2.logger.debug("Unbind from service.");
                            RoomGroup roomGroup3 = (RoomGroup) this.target;
                            roomGroup3.context.unbindService(roomGroup3.connection);
                            RoomGroup roomGroup4 = (RoomGroup) this.target;
                            roomGroup4.bound = false;
                            roomGroup4.service = null;
                            roomGroup4.connection = null;
                        }
                        RoomGroup roomGroup5 = (RoomGroup) this.target;
                        roomGroup5.reset();
                    } else {
                        ((RoomGroup) this.target).logger.debug("Leaving the connection open for other ongoing calls.");
                    }
                }
                return;
            default:
                RoomGroup roomGroup6 = ((ServiceConnectionHandler) this.target).group;
                roomGroup6.logger.debug("unlinkToDeath");
                // Unlinking has to come before service is nulled, because the binder is reached
                // through it.
                roomGroup6.service.asBinder().unlinkToDeath(roomGroup6.deathRecipient, 0);
                roomGroup6.service = null;
                roomGroup6.bound = false;
                return;
        }
    }
}
