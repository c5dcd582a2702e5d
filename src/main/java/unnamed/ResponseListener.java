/*
 * Callback for requestUpdateInfo. An "error.code" other than 0 (a missing code reads as -2) fails
 * the task with an InstallException; otherwise the task completes with the reply parsed into
 * NotificationActions.
 */
package unnamed;

import android.os.Bundle;

public final class ResponseListener extends BaseAuthFragment {
    public final String packageName;

    public ResponseListener(UpdateService service, ErrorHandler handler, String packageName) {
        super(service, new AppContainer("OnRequestInstallCallback"), handler);
        this.packageName = packageName;
    }

    @Override
    public final void deliverResult(Bundle bundle) {
        super.deliverResult(bundle);
        int errorCode = bundle.getInt("error.code", -2);
        if (errorCode != 0) {
            this.handler.fail(new InstallException(errorCode));
        } else {
            this.handler.complete(this.service.parseInfo(bundle));
        }
    }
}
