/*
 * A click makes the ActivityCallback seek to the stored target, always with a second argument of
 * 0.94f.
 */
package unnamed;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ActivityCallback player;
    public final int target;

    public ItemClickListener(ActivityCallback player, int term) {
        this.player = player;
        this.target = term;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.player.onSeek(this.target, 0.94f);
    }
}
