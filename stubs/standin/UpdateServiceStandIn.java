/*
 * Stand-in for the Play Store's in-app update service: the service com.android.vending exposes for
 * the action com.google.android.play.core.install.BIND_UPDATE_SERVICE, which these machines lack.
 * A plain Binder (no local interface, so the app talks to it through AppUpdateServiceProxy) that
 * answers the app's transactions 2 (requestUpdateInfo) and 3 (completeUpdate) by calling the app's
 * callback binder back with the same code and the Bundle keys the app reads. It says "no update
 * available" unless a test or run sets the fields below; it counts the calls it gets.
 */
package standin;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class UpdateServiceStandIn extends Binder {
    static final String SERVICE = "com.google.android.play.core.appupdate.protocol.IAppUpdateService";
    static final String CALLBACK = "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback";

    /** update.availability: 0 unknown, 1 none, 2 available, 3 in progress. */
    public volatile int errorCode = 0, availability = 1, installStatus = 0, completeErrorCode = 0;
    /** blocking.intent (immediate flow) and nonblocking.intent (flexible flow), sent when set. */
    public volatile PendingIntent immediate, flexible;
    public volatile int infoCalls, completeCalls;
    public volatile String lastPackage;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 2 && code != 3) {
            return super.onTransact(code, data, reply, flags);
        }
        // Everything is read before answering: the app recycles the parcel once transact returns.
        data.enforceInterface(SERVICE);
        lastPackage = data.readString();
        if (data.readInt() == 1) {
            Bundle.CREATOR.createFromParcel(data);
        }
        IBinder callback = data.readStrongBinder();
        Bundle answer = new Bundle();
        if (code == 2) {
            infoCalls++;
            answer.putInt("error.code", errorCode);
            answer.putInt("update.availability", availability);
            answer.putInt("install.status", installStatus);
            if (immediate != null) {
                answer.putParcelable("blocking.intent", immediate);
            }
            if (flexible != null) {
                answer.putParcelable("nonblocking.intent", flexible);
            }
        } else {
            completeCalls++;
            answer.putInt("error.code", completeErrorCode);
        }
        Parcel out = Parcel.obtain();
        try {
            out.writeInterfaceToken(CALLBACK);
            out.writeInt(1);
            answer.writeToParcel(out, 0);
            callback.transact(code, out, null, FLAG_ONEWAY);
        } finally {
            out.recycle();
        }
        return true;
    }
}
