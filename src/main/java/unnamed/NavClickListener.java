/*
 * Handles navigation clicks in three kinds, each starting with a tick sound. Kind 0 switches the
 * course language, kind 1 routes a tab name to a screen, and any other kind starts an exercise
 * session and runs its callback. host and payload change type with kind, so each branch casts
 * them.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import online.vazin.vlingvo.MainActivity;

public final class NavClickListener implements View.OnClickListener {
    public final Object host;
    public final byte kind;
    public final Object payload;

    public NavClickListener(Object host, Object payload, byte kind) {
        this.kind = kind;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0: {
                MainActivity main = (MainActivity) this.host;
                String lang = (String) this.payload;
                SoundPlayer.playTick();
                main.language = lang;
                // The choice is stored under "course" before toggleLanguage runs; apply writes it
                // asynchronously.
                main.prefs.edit().putString("course", main.language).apply();
                main.toggleLanguage();
                main.switchTab("home");
                break;
            }
            case 1: {
                MainActivity main = (MainActivity) this.host;
                String tab = (String) this.payload;
                LingvoStudio studio = main.studio;
                SoundPlayer.playTick();
                // learn maps to home, while exams and studio both open superapp and differ only in
                // studio.mode. An unknown tab name only plays the tick.
                switch (tab) {
                    case "learn":
                        main.switchTab("home");
                        break;
                    case "exams": {
                        CountDownTimer tm = studio.countDownTimer;
                        // Any running countdown is cancelled and dropped before the mode changes,
                        // so it cannot keep firing in the new mode.
                        if (tm != null) {
                            tm.cancel();
                            studio.countDownTimer = null;
                        }
                        studio.mode = "exams";
                        main.switchTab("superapp");
                        break;
                    }
                    case "speak":
                        main.switchTab("speak");
                        break;
                    case "studio":
                        // Studio leaves the mode untouched unless exam mode is on. In that case it
                        // ends the timer and switches back to practice.
                        if (studio.isExamMode()) {
                            CountDownTimer tm = studio.countDownTimer;
                            if (tm != null) {
                                tm.cancel();
                                studio.countDownTimer = null;
                            }
                            studio.mode = "practice";
                        }
                        main.switchTab("superapp");
                        break;
                    case "profile":
                        main.switchTab("profile");
                        break;
                }
                break;
            }
            default: {
                ExerciseSession session = (ExerciseSession) this.host;
                Callback onStart = (Callback) this.payload;
                SoundPlayer.playTick();
                session.started = true;
                session.reset();
                onStart.run();
                break;
            }
        }
    }
}
