/*
 * Handles a result bundle after the base class has processed it. Error code 0 completes the
 * handler with null, and any other code fails it with an InstallException carrying that code.
 */
package unnamed;

import android.os.Bundle;

public final class AuthErrorHandler extends BaseAuthFragment {
  public AuthErrorHandler(UpdateService connection, AppContainer container, ErrorHandler errorHandler) {
    super(connection, container, errorHandler);
  }

  @Override
  public final void handleBundle(Bundle bundle) {
    super.handleBundle(bundle);
    ErrorHandler errorHandler = this.handler;
    // A missing key reads as -2, so an absent code counts as failure.
    int errorCode = bundle.getInt("error.code", -2);
    if (errorCode == 0) {
      errorHandler.complete(null);
    } else {
      errorHandler.fail(new InstallException(bundle.getInt("error.code", -2)));
    }
  }
}
