/*
 * Reacts to an update-status object. It checks its flags and request code and tells the
 * UpdateManager to show a dialog, start an update, show a message or clear the pending flag. Both
 * modes do nothing while the manager is not active, and a flags value of 11 always takes
 * precedence. Mode 0 only handles request codes 3 and 1. The other mode also handles the download
 * and availability cases.
 */
package unnamed;

import android.app.PendingIntent;

public final class DownloadEventHandler {
    public final byte mode;
    public final UpdateManager service;

    public DownloadEventHandler(UpdateManager service, byte mode) {
        this.mode = mode;
        this.service = service;
    }

    public void handleEvent(Object msg) {
        byte mode = this.mode;
        UpdateManager service = this.service;
        NotificationActions m = (NotificationActions) msg;
        switch (mode) {
            case 0:
                if (service.isActive()) {
                    if (m.flags == 11) {
                        service.showReadyDialog();
                    } else if (m.requestCode == 3) {
                        service.startUpdate(m, 1);
                    } else if (m.requestCode == 1) {
                        service.prefs.edit().putBoolean("pending", false).apply();
                    }
                }
                return;
            default:
                // The checking flag is cleared before the active test, so a new check can start
                // even when this event is otherwise ignored.
                service.isCheckInFlight = false;
                if (service.isActive()) {
                    if (m.flags == 11) {
                        service.showReadyDialog();
                    } else if (m.flags == 2 || m.flags == 1) {
                        service.showToast("downloading");
                    } else if (m.requestCode == 2) {
                        PendingIntent flexibleIntent = m.secondaryIntent;
                        // The conditional reduces to a null test. The secondary intent is
                        // preferred and starts update type 0; without it the primary intent starts
                        // type 1; with neither, "playRequired" is shown.
                        if ((flexibleIntent == null ? null : flexibleIntent) != null) {
                            service.startUpdate(m, 0);
                        } else {
                            PendingIntent immediateIntent = m.primaryIntent;
                            if ((immediateIntent != null ? immediateIntent : null) != null) {
                                service.startUpdate(m, 1);
                            } else {
                                service.showMessage("playRequired");
                            }
                        }
                    } else if (m.requestCode == 3) {
                        service.startUpdate(m, 1);
                    } else {
                        // Request code 1 shows "latest". Every other code not handled above shows
                        // "error".
                        service.showMessage(m.requestCode == 1 ? "latest" : "error");
                    }
                }
                return;
        }
    }
}
