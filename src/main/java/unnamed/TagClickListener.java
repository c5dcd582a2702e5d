/*
 * Click handler for a tag chip on a PartnerScreen. In state 0 it makes the tag the single current
 * role. In any other state it toggles the tag in a multi-select list. Both paths run action before
 * the change and callback after it, so the callback sees the updated selection.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class TagClickListener implements View.OnClickListener {
    public final byte state;
    public final PartnerScreen screen;
    public final MultiTask action;
    public final String tag;
    public final Callback callback;

    public TagClickListener(PartnerScreen screen, MultiTask action, String tag, Callback callback, byte state) {
        this.state = state;
        this.screen = screen;
        this.action = action;
        this.tag = tag;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.state) {
            case 0:
                this.action.run();
                this.screen.currentRole = this.tag;
                this.callback.run();
                return;
            default:
                this.action.run();
                ArrayList selected = this.screen.interests;
                // Toggle the tag; at most six tags can be selected.
                if (selected.contains(this.tag)) {
                    selected.remove(this.tag);
                } else if (selected.size() < 6) {
                    selected.add(this.tag);
                }
                this.callback.run();
        }
    }
}
