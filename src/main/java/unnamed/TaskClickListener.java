/*
 * Click listener that plays a tick and then runs its IntCallbackTask. Kind 0 also triggers
 * virtual-key haptic feedback before the tick.
 */
package unnamed;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class TaskClickListener implements View.OnClickListener {
    public final byte kind;
    public final IntCallbackTask action;

    public TaskClickListener(IntCallbackTask action, byte kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 skips the vibration; the tick always plays before the action runs.
        switch (kind) {
            case 0:
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                SoundPlayer.playTick();
                action.run();
                break;
            default:
                SoundPlayer.playTick();
                action.run();
                break;
        }
    }
}
