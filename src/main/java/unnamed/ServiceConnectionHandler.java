/*
 * Receives the bind and unbind callbacks for a RoomGroup and logs each with the component name. It
 * then posts the follow-up work to the group's handler instead of running it inside the callback.
 * The binder is passed on to ServiceConnectedTask.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnectionHandler implements ServiceConnection {
    public final RoomGroup group;

    public ServiceConnectionHandler(RoomGroup roomGroup) {
        this.group = roomGroup;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        RoomGroup roomGroup = this.group;
        roomGroup.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", new Object[]{name});
        roomGroup.getHandler().post(new ServiceConnectedTask(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        RoomGroup roomGroup = this.group;
        roomGroup.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", new Object[]{name});
        roomGroup.getHandler().post(new ServiceReleaseTask(this, (byte) 1));
    }
}
