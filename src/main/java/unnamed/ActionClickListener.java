/*
 * Click listener whose mode chooses what accompanies running the Runnable. Mode 0 plays a tick,
 * mode 3 runs it with nothing extra, and every other mode first gives virtual-key haptic feedback.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

import online.vazin.vlingvo.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final byte mode;
    public final Runnable action;

    public ActionClickListener(Runnable action, byte mode) {
        this.mode = mode;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The tick is started before the action, so it plays even if the action throws.
                SoundPlayer.playTick();
                action.run();
                break;
            // Modes 1, 2 and the default branch behave identically: vibrate, then run the action.
            case 1:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                action.run();
                break;
            case 2:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                action.run();
                break;
            // Mode 3 adds neither sound nor vibration.
            case 3:
                action.run();
                break;
            default:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                action.run();
                break;
        }
    }
}
