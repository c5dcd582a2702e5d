/*
 * Binder interface with two remote calls. Each takes a script string and Bundle arguments; they
 * differ in whether a ResponseListener or an AuthErrorHandler receives the outcome.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICallbackService extends IInterface {
    void requestCall(String script, Bundle args, ResponseListener listener) throws RemoteException;

    void postCall(String script, Bundle args, AuthErrorHandler errorHandler) throws RemoteException;
}
