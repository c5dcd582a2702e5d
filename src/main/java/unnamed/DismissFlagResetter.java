/*
 * Sets UpdateManager.isReadyDialogShown back to false whenever the dialog is dismissed, whether by a
 * button, the back key or code.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissFlagResetter implements DialogInterface.OnDismissListener {
    public final UpdateManager manager;

    public DismissFlagResetter(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        manager.isReadyDialogShown = false;
    }
}
