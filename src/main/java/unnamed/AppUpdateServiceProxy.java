/*
 * Client-side binder proxy that sends two one-shot calls to a remote app update service. Each call
 * packs the package name, a Bundle and a listener binder into a Parcel. The two share this layout
 * and differ only in transaction code: 2 for requestCall and 3 for postCall.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class AppUpdateServiceProxy implements ICallbackService, IInterface {

  public final IBinder remote;

  public AppUpdateServiceProxy(IBinder remote) {
      super();
      this.remote = remote;
  }

  @Override
  public final void requestCall(String packageName, Bundle extras, ResponseListener listener) throws RemoteException {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
      data.writeString(packageName);
      int flag = TransactionCodes.FLAG;
      // The 1 written ahead of the Bundle marks that a bundle follows, so extras must not be null
      // here.
      data.writeInt(1);
      extras.writeToParcel(data, 0);
      data.writeStrongBinder(listener);

      try {
         // No reply parcel is passed, so nothing is read back. finally recycles the request parcel
         // even if transact throws.
         this.remote.transact(2, data, null, 1);
      } finally {
         data.recycle();
      }

   }

   @Override
   public final IBinder asBinder() {
      return this.remote;
   }

   @Override
   public final void postCall(String packageName, Bundle extras, AuthErrorHandler listener) throws RemoteException {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken("com.google.android.play.core.appupdate.protocol.IAppUpdateService");
      data.writeString(packageName);
      int flag = TransactionCodes.FLAG;
      data.writeInt(1);
      extras.writeToParcel(data, 0);
      data.writeStrongBinder(listener);

      try {
         this.remote.transact(3, data, null, 1);
      } finally {
         data.recycle();
      }

   }
}
