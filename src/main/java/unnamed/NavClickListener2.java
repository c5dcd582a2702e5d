package unnamed;

import android.view.View;

import online.vazin.vlingvo.MainActivity;

/**
 * Handles clicks on navigation controls for MainActivity, picking the action from the kind byte.
 * Every action first plays the tick sound.
 */
public final class NavClickListener2 implements android.view.View.OnClickListener {
    public final byte kind;
    public final MainActivity activity;
    public NavClickListener2(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        MainActivity activity = this.activity;
        // Kind 0 goes back, kind 1 opens the "courses" tab, and kind 2 or any other value opens
        // the "profile" tab.
        switch (kind) {
            case 0: {
                SoundPlayer.playTick();
                // The tick sound plays before navigation, so it is heard even if going back closes
                // the screen.
                activity.goBack();
                return;
            }
            case 1: {
                SoundPlayer.playTick();
                activity.switchTab("courses");
                return;
            }
            case 2: {
                SoundPlayer.playTick();
                activity.switchTab("profile");
                return;
            }
            default: {
                SoundPlayer.playTick();
                activity.switchTab("profile");
            }
        }
    }
}
