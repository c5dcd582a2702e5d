/*
 * Runs in-app update checks for a MainActivity and reports them through toasts and dialogs. The
 * constructor gets an UpdateInfoRequester from one shared BindingProvider and registers
 * installListener with it. Every user-facing method first checks isActive, so nothing is shown
 * once isDisposed is set or the activity is closing. isCheckInFlight stops checks from
 * overlapping, isReadyDialogShown limits the ready prompt to a single showing, and dialog holds
 * the current dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import online.vazin.vlingvo.MainActivity;

public final class UpdateManager {
   public final MainActivity activity;
   public final ActivityTitleSupplier titleSupplier;
   public final UpdateInfoRequester requester;
   public final SharedPreferences prefs;
   public final InstallResultHandler installListener;
   public boolean isCheckInFlight = false;
   public boolean isDisposed = false;
   public boolean isReadyDialogShown = false;
   public AlertDialog dialog;

   public UpdateManager(MainActivity activity, ActivityTitleSupplier titleSupplier) {
      this.activity = activity;
      this.titleSupplier = titleSupplier;
      BindingProvider provider;
      // The provider is created at most once, under the BackupUtils class lock, and kept in
      // BackupUtils.bindingProvider so every manager shares it.
      synchronized (BackupUtils.class) {
         provider = BackupUtils.bindingProvider;
         if (provider == null) {
            Context applicationContext = activity.getApplicationContext();
            // The application context is preferred so the shared, long-lived container does not
            // hold this activity. The activity is used only when no application context is
            // returned.
            AppContainer container = new AppContainer(applicationContext == null ? activity : applicationContext);
            provider = BackupUtils.bindingProvider = new BindingProvider(container);
         }
      }
      this.requester = (UpdateInfoRequester) provider.factory.create();
      // Mode 0 is MODE_PRIVATE. This file holds the "pending" flag written in startUpdate.
      this.prefs = activity.getSharedPreferences("vlingvo-updates", 0);
      this.installListener = new InstallResultHandler(this);
      // The requester lock is taken before the registry lock, and code that takes both should keep
      // that order.
      synchronized (this.requester) {
         InstallStatusRegistry registry = this.requester.listener;
         synchronized (registry) {
            registry.logger.info("registerListener");
            registry.listeners.add(this.installListener);
            registry.syncReceiver();
         }
      }
   }

   public final boolean isActive() {
      return !this.isDisposed && !this.activity.isFinishing() && !this.activity.isDestroyed();
   }

   public final void startUpdateCheck() {
      // A call made while a check is running, or after the manager is inactive, does nothing.
      if (this.isActive() && !this.isCheckInFlight) {
         // Installs not from the Play Store only get the playRequired message, and no request is
         // made.
         if (!UiStrings.isInstalledFromPlayStore(this.activity)) {
            this.showMessage("playRequired");
         } else {
            // The flag is set before the request, so repeated calls cannot start a second check.
            this.isCheckInFlight = true;
            this.showToast("checking");
            UpdateTask task = this.requester.requestInfo();
            SavedStateController pending = task.pending;
            DownloadEventHandler onInfo = new DownloadEventHandler(this, (byte)1);
            DefaultExecutor executor = ExecutorHolder.defaultExecutor;
            // Two DownloadEventHandler callbacks, kinds 1 and 2, are queued on the task with the
            // default executor. notifyListeners is called after each one is added.
            pending.addPending(new EventDispatcher(executor, onInfo, (byte)0));
            task.notifyListeners();
            DownloadEventHandler onFailure = new DownloadEventHandler(this, (byte)2);
            pending.addPending(new EventDispatcher(executor, onFailure));
            task.notifyListeners();
         }
      }
   }

   public final void showMessage(String key) {
      if (this.isActive()) {
         Dialog current = this.dialog;
         // Only one dialog is kept: a showing dialog is dismissed before the new one replaces the
         // field.
         if (current != null && current.isShowing()) {
            this.dialog.dismiss();
         }

         this.dialog = new AlertDialog.Builder(this.activity)
            .setTitle(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "title"))
            .setMessage(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), key))
            .setPositiveButton(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "close"), null)
            .show();
      }
   }

   public final void showReadyDialog() {
      // isReadyDialogShown is never cleared here, so this manager prompts at most once.
      if (this.isActive() && !this.isReadyDialogShown) {
         this.isReadyDialogShown = true;
         // The restart button uses DialogClickListener kind 1, which asks the update service to
         // complete the update. Calling create before show lets the dismiss listener be attached
         // first.
         this.dialog = new AlertDialog.Builder(this.activity)
            .setTitle(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "available"))
            .setMessage(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "ready"))
            .setNegativeButton(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "later"), null)
            .setPositiveButton(UiStrings.getUpdateMessage((String) this.titleSupplier.get(), "restart"), new DialogClickListener(this, (byte)1))
            .create();
         this.dialog.setOnDismissListener(new DismissFlagResetter(this));
         this.dialog.show();
      }
   }

   public final void startUpdate(NotificationActions info, int updateType) {
      if (this.isActive()) {
         try {
            BaseActivity launcher = this.activity;
            // Both required options are always set, so this check never fails.
            byte setFlags = (byte) ((byte) ((byte) (0 | 1) | 2) | 2);
            if (setFlags != 3) {
               StringBuilder missing = new StringBuilder();
               if ((setFlags & 1) == 0) {
                  missing.append(" appUpdateType");
               }
               if ((setFlags & 2) == 0) {
                  missing.append(" allowAssetPackDeletion");
               }
               throw new IllegalStateException("Missing required properties:".concat(missing.toString()));
            }
            AppUpdateOptions options = new AppUpdateOptions(updateType);
            // The intent is launched once per UpdateInfo. intentUsed is set before launching, so a
            // later call for the same info falls through to the error message.
            if (info.pickIntent(options) != null && !info.intentUsed) {
               info.intentUsed = true;
               // Launched with request code 25071 and no fill-in intent or flags. Afterwards
               // "pending" is stored in prefs so it persists beyond this activity.
               launcher.startIntentSenderForResult(info.pickIntent(options).getIntentSender(), 25071, null, 0, 0, 0, null);
               this.prefs.edit().putBoolean("pending", true).apply();
               return;
            }
         } catch (Exception e) {
            // Reported as an error below.
         }

         // Reached when the activity is active but no intent was available, it was already used,
         // or launching threw.
         this.showMessage("error");
      }
   }

   public final void showToast(String key) {
      if (this.isActive()) {
         String text = UiStrings.getUpdateMessage((String) this.titleSupplier.get(), key);
         Toast.makeText(this.activity, text, Toast.LENGTH_LONG).show();
      }
   }
}
