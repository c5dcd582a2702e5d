/*
 * Binder stub that unmarshals two incoming transactions, each carrying an optional Bundle, and
 * hands the Bundle to the receiver. Codes 2 and 3 route to deliverResult and handleBundle.
 * Codes within the user range must carry this object's interface token first. Each transaction
 * must consume the whole parcel before anything is delivered. Subclasses must be BaseAuthFragment,
 * because onTransact casts itself to that type.
 */
package unnamed;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class BundleBinder extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes past the last user transaction go to Binder's own handling first.
        if (code > 16777215) {
            // If Binder does not handle a high code, control falls through to the switch, which
            // returns false for it.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Checks the interface token at the head of the parcel and rejects a caller that wrote
            // another descriptor.
            data.enforceInterface(this.getInterfaceDescriptor());
        }

        BaseAuthFragment receiver = (BaseAuthFragment) this;
        Bundle bundle = null;
        switch (code) {
            case 2:
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                int constant = AppUpdateConstants.VALUE;
                // A leading int of zero marks a null Bundle; any other value means a Bundle
                // follows.
                if (data.readInt() != 0) {
                    bundle = (Bundle) creator.createFromParcel(data);
                }
                // flags is reused to hold the count of unread bytes; trailing data aborts before
                // the receiver is called.
                flags = data.dataAvail();
                if (flags > 0) {
                    throw new BadParcelableException("Parcel data not fully consumed, unread size: " + flags);
                } else {
                    receiver.deliverResult(bundle);
                    return true;
                }
            case 3:
                Parcelable.Creator<Bundle> completionCreator = Bundle.CREATOR;
                code = AppUpdateConstants.VALUE;
                Bundle completionBundle;
                if (data.readInt() != 0) {
                    completionBundle = (Bundle) completionCreator.createFromParcel(data);
                } else {
                    completionBundle = null;
                }

                flags = data.dataAvail();
                if (flags > 0) {
                    throw new BadParcelableException("Parcel data not fully consumed, unread size: " + flags);
                }

                // Neither transaction writes anything to reply.
                receiver.handleBundle(completionBundle);
                return true;
            default:
                return false;
        }
    }
}
