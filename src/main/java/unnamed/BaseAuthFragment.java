/*
 * Base of the callbacks the update service calls back on. Each is a binder with the
 * IAppUpdateServiceCallback descriptor; BundleBinder hands it the reply of transaction 2 in
 * deliverResult and of transaction 3 in handleBundle. Both release the call's hold on the service
 * connection and log; subclasses then complete or fail handler.
 */
package unnamed;

import android.os.Bundle;

public abstract class BaseAuthFragment extends BundleBinder {
    public final UpdateService service;
    public final AppContainer logger;
    public final ErrorHandler handler;

    public BaseAuthFragment(UpdateService service, AppContainer logger, ErrorHandler handler) {
        this.attachInterface(this, "com.google.android.play.core.appupdate.protocol.IAppUpdateServiceCallback");
        this.service = service;
        this.logger = logger;
        this.handler = handler;
    }

    public void deliverResult(Bundle bundle) {
        this.service.connection.release(this.handler);
        this.logger.info("onRequestInfo");
    }

    public void handleBundle(Bundle bundle) {
        this.service.connection.release(this.handler);
        this.logger.info("onCompleteUpdate");
    }
}
