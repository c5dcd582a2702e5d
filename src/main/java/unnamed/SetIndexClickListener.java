/*
 * Click listener that stores its fixed index as the target PartnerScreen's avatarTone and then
 * runs the callback, so the callback already sees the new value.
 */
package unnamed;

import android.view.View;

public final class SetIndexClickListener implements View.OnClickListener {

    public final PartnerScreen target;
    public final int index;
    public final Callback action;

    public SetIndexClickListener(PartnerScreen target, int index, Callback action) {
        this.target = target;
        this.index = index;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.target.avatarTone = this.index;
        this.action.run();
    }
}
