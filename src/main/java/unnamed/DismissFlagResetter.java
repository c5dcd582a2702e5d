/*
 * Sets UpdateManager.isReadyDialogShown back to false whenever the dialog is dismissed, whether by a
 * button, the back key or code.
 */
package unnamed;

import android.content.DialogInterface;

public final class DismissFlagResetter implements DialogInterface.OnDismissListener {
    public final UpdateManager mainActivity;

    public DismissFlagResetter(UpdateManager manager) {
        mainActivity = manager;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        mainActivity.isReadyDialogShown = false;
    }
}
