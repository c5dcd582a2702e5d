/*
 * Performs one MainActivity action chosen by the action byte given at construction, so one class
 * can serve many click or completion callbacks. Actions 0 to 4 switch tabs, advance lessons or
 * start a quiz. Actions 5 to 7 end a backup import by clearing backupBusy and reporting the
 * result. The remaining actions open web pages through ACTION_VIEW intents.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.util.Arrays;
import java.util.UUID;

import online.vazin.vlingvo.MainActivity;

public final class MainNavigationRunnable implements Runnable {

    public final byte action;

    public final MainActivity activity;

    public MainNavigationRunnable(MainActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity instance = this.activity;
        switch (this.action) {
            case 0:
                {
                    instance.switchTab("review");
                    return;
                }
            case 1:
                {
                    // Advances only while a next lesson exists in the current language; for
                    // example lessonIndex 5 with 6 modules returns to the home tab instead.
                    if (instance.lessonIndex + 1 < instance.catalog.getModuleCount(instance.language)) {
                        instance.startLesson(instance.lessonIndex + 1);
                    } else {
                        instance.switchTab("home");
                    }
                    return;
                }
            case 2:
                {
                    instance.openUrl("https://company.example/");
                    return;
                }
            case 3:
                {
                    instance.openUrl("https://app.company.example/privacy/android/");
                    return;
                }
            case 4:
                {
                    // A quiz in the native language is refused: a long toast is shown and the
                    // language dialog opens again.
                    if (instance.language.equals((String) instance.catalog.translation)) {
                        Toast.makeText(instance, instance.catalog.getUiString("chooseDifferent"), Toast.LENGTH_LONG).show();
                        instance.showLanguageDialog();
                    } else {
                        // Resets the per-attempt state (question position, answers filled with -1,
                        // a new random attempt id, missed counter and page) before the session
                        // restarts, so the quiz tab opens on a clean attempt.
                        instance.questionIndex = 0;
                        Arrays.fill(instance.answers, -1);
                        instance.attempt = UUID.randomUUID().toString();
                        instance.missedAdded = 0;
                        instance.currentPage = 0;
                        instance.session.startSession(instance.language, instance.lessonIndex);
                        instance.switchTab("quiz");
                    }
                    return;
                }
            case 5:
                {
                    // backupBusy is cleared before the lifecycle check, so even an activity that
                    // is closing does not keep the import flag set.
                    instance.backupBusy = false;
                    // Toasts and tab switches are skipped while the activity is finishing or
                    // destroyed.
                    if (!instance.isFinishing() && !instance.isDestroyed()) {
                        Toast.makeText(instance, instance.catalog.getUiString("importInvalid"), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 6:
                {
                    instance.backupBusy = false;
                    if (!instance.isFinishing() && !instance.isDestroyed()) {
                        // On success the settings tab is shown before the confirmation toast.
                        instance.switchTab("settings");
                        Toast.makeText(instance, instance.catalog.getUiString("importSuccess"), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 7:
                {
                    instance.backupBusy = false;
                    if (!instance.isFinishing() && !instance.isDestroyed()) {
                        Toast.makeText(instance, instance.catalog.getUiString("importInvalid"), Toast.LENGTH_LONG).show();
                    }
                    return;
                }
            case 8:
                instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.company.example/")));
                return;
            case 9:
                instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.company.example/auth/login")));
                return;
            case 10:
                instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.company.example/")));
                return;
            default:
                // Only this link is guarded: if starting the intent throws, the target address is
                // shown in a long toast instead.
                try {
                    instance.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://app.company.example/auth/mobile/start")));
                } catch (Exception e) {
                    Toast.makeText(instance, "https://app.company.example/auth/mobile/start", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
