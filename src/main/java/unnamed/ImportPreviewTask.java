/*
 * Runs one of two steps of a backup import, chosen by mode. Mode 0 shows a confirmation dialog
 * with the lengths of data's three arrays, and its confirm button hands the same data to
 * ClickHandler2 mode 1. Any other mode writes a recovery copy of the current data, then
 * merges data into the database and reports success or failure through MainNavigationRunnable.
 */
package unnamed;

import android.app.AlertDialog;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;

public final class ImportPreviewTask implements Runnable {
    public final byte mode;
    public final MainActivity activity;
    public final CourseCatalog data;

    public ImportPreviewTask(MainActivity activity, CourseCatalog data, byte mode) {
        super();
        this.mode = mode;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        CourseCatalog data = this.data;
        MainActivity activity = this.activity;

        switch (mode) {
            case 0:
                // Cleared before the finishing check, so the flag resets even when no dialog is
                // shown.
                activity.backupBusy = false;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                            .setTitle(activity.catalog.getUiString("importPreview"));
                    String countsLabel = activity.catalog.getUiString("backupCounts");
                    // Shown as "root / language / translation" counts, e.g. "12 / 3 / 0"; a field that
                    // is not a JSONArray throws ClassCastException here.
                    String counts = ((JSONArray) data.root).length() + " / " + ((JSONArray) data.language).length()
                            + " / " + ((JSONArray) data.translation).length();
                    builder.setMessage(countsLabel + "\n" + counts + "\n\n" + activity.catalog.getUiString("importMergeNote"))
                            .setNegativeButton(activity.catalog.getUiString("cancel"), null)
                            .setPositiveButton(activity.catalog.getUiString("importConfirm"),
                                    new ClickHandler2(activity, data, (byte) 1))
                            .show();
                }
                return;
            default:
                try {
                    // keep a recovery copy of the current data before merging the import
                    String backupJson = ProgressSync.buildBackupJson(activity.database, activity.catalog, activity.language).toString();
                    // Mode 0 is private mode, so each import overwrites the previous recovery
                    // file.
                    OutputStream stream = activity.openFileOutput("recovery-before-import.json", 0);
                    try {
                        stream.write(backupJson.getBytes(StandardCharsets.UTF_8));
                    } catch (Throwable e) {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (Throwable e1) {
                                e.addSuppressed(e1);
                            }
                        }
                        throw e;
                    }
                    stream.close();
                    // Runs only after the recovery copy is fully written and closed. A failure in
                    // either step posts MainNavigationRunnable mode 7 instead of 6.
                    ProgressSync.storeProgress(activity.database, data);
                    activity.runOnUiThread(new MainNavigationRunnable(activity, (byte) 6));
                } catch (Exception e) {
                    activity.runOnUiThread(new MainNavigationRunnable(activity, (byte) 7));
                }
                return;
        }
    }
}
