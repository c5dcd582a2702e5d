/*
 * Starts an asynchronous request for update information about this app's package and returns a
 * task the caller waits on. Without a service connection, a failed task is returned at once.
 * Otherwise the request is posted to the connection's handler, and the task completes later
 * through the ErrorHandler completion source.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UpdateInfoRequester {
    public final UpdateService manager;
    public final InstallStatusRegistry listener;
    public final Context context;

    public UpdateInfoRequester(UpdateService manager, InstallStatusRegistry listener, Context context) {
        new Handler(Looper.getMainLooper());
        this.manager = manager;
        this.listener = listener;
        this.context = context;
    }

    public final unnamed.UpdateTask requestInfo() {
        final String packageName = context.getPackageName();
        UpdateService service = manager;
        RoomGroup connection = service.connection;
        if (connection == null) {
            return UpdateService.failedTask();
        }
        UpdateService.log.info("requestUpdateInfo(%s)", packageName);
        final ErrorHandler taskCompletionSource = new ErrorHandler();
        connection.getHandler().post(new RemoteCallTask(connection, taskCompletionSource, taskCompletionSource, new RemoteCallTask(service, taskCompletionSource, packageName, taskCompletionSource), (byte) 2));
        // The post only queues the work, so this task is usually still incomplete when it is
        // returned.
        return taskCompletionSource.task;
    }
}
