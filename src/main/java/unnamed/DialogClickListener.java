/*
 * Dialog button handler whose target type depends on kind. Kind 0 expects a MainActivity and wipes
 * its stored progress, and any other kind expects an UpdateManager and asks the update service to
 * complete the update. A target of the wrong type throws ClassCastException when the button is
 * pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import online.vazin.vlingvo.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final byte kind;
   public final Object target;

   public DialogClickListener(Object target, byte kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0: {
            // Clears all stored progress and returns to the home screen.
            MainActivity activity = (MainActivity) this.target;
            SQLiteOpenHelper helper = activity.database;
            // Locking the helper keeps other code that locks it out of the database during the
            // wipe.
            synchronized (helper) {
               SQLiteDatabase db = helper.getWritableDatabase();
               // The four deletes share one transaction. If any of them throws, endTransaction
               // runs without setTransactionSuccessful and all of them roll back.
               db.beginTransaction();
               try {
                  // A null where clause deletes every row.
                  db.delete("reviews", null, null);
                  db.delete("attempts", null, null);
                  db.delete("completions", null, null);
                  db.delete("saved", null, null);
                  db.setTransactionSuccessful();
               } finally {
                  db.endTransaction();
               }
            }
            activity.switchTab("home");
            return;
         }
         default: {
            // Completes an already downloaded update.
            UpdateManager manager = (UpdateManager) this.target;
            UpdateInfoRequester requester = manager.requester;
            UpdateService service = requester.manager;
            String packageName = requester.context.getPackageName();
            RoomGroup connector = service.connection;
            UpdateTask task;
            // With no connector, the task comes from failedTask, and the same handler is
            // still attached below.
            if (connector == null) {
               task = UpdateService.failedTask();
            } else {
               UpdateService.log.info("completeUpdate(%s)", packageName);
               ErrorHandler source = new ErrorHandler();
               // A kind 1 RemoteCallTask carrying the package name is wrapped in a kind 2
               // RemoteCallTask and posted to the connector's handler. Both share source, whose
               // task is used below.
               RemoteCallTask call = new RemoteCallTask(service, source, source, packageName, (byte) 1);
               RemoteCallTask posted = new RemoteCallTask(connector, source, source, call, (byte) 2);
               connector.getHandler().post(posted);
               task = source.task;
            }
            // A kind 3 handler is queued on the default executor, and notifyListeners is called
            // right after it is added, as in UpdateManager.
            DownloadEventHandler onComplete = new DownloadEventHandler(manager, (byte) 3);
            DefaultExecutor executor = ExecutorHolder.defaultExecutor;
            task.pending.addPending(new EventDispatcher(executor, onComplete));
            task.notifyListeners();
            return;
         }
      }
   }
}
