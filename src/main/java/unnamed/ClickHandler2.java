/*
 * Handles taps on list dialogs in three ways chosen by mode: saving a daily goal, starting a
 * backup merge, or setting a partner language. target and payload are typed per mode, and the
 * tapped index i selects an entry in the payload.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class ClickHandler2 implements DialogInterface.OnClickListener {
    public final byte mode;
    public final Object target;
    public final Object payload;

    public ClickHandler2(Object target, Object payload, byte mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                int[] goals = (int[]) payload;
                // i indexes the goals array directly; with goals {10, 20, 30}, tapping the second
                // item saves 20. The preference is written before renderScreen so the new render
                // shows it.
                activity.prefs.edit().putInt("daily_goal_v1", goals[i]).apply();
                dialogInterface.dismiss();
                activity.renderScreen();
                Toast.makeText(activity, activity.catalog.getUiString("goalSaved"),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                CourseCatalog local = (CourseCatalog) payload;
                // backupBusy stops a second tap from starting a second merge thread. It is set
                // before the thread starts and is not cleared here.
                if (!activity.backupBusy) {
                    activity.backupBusy = true;
                    new Thread(new ImportPreviewTask(activity, local, (byte) 1),
                            "vlingvo-backup-merge").start();
                }
                break;
            }
            default: {
                PendingAction pendingAction = (PendingAction) target;
                ArrayList<JSONObject> options = (ArrayList<JSONObject>) payload;
                dialogInterface.dismiss();
                // The option's id field is the language token; with no id field, optString yields
                // an empty token.
                String token = options.get(i).optString("id");
                // kind 0 sets the native language; every other kind sets the learning language.
                // refresher runs after the assignment in both cases.
                switch (pendingAction.kind) {
                    case 0: {
                        PartnerScreen partnerScreen = pendingAction.target;
                        Callback refresher = pendingAction.listener;
                        partnerScreen.nativeLang = token;
                        refresher.run();
                        break;
                    }
                    default: {
                        PartnerScreen partnerScreen = pendingAction.target;
                        Callback refresher = pendingAction.listener;
                        partnerScreen.learningLang = token;
                        refresher.run();
                        break;
                    }
                }
                break;
            }
        }
    }
}
