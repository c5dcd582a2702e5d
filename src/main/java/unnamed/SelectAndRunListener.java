/*
 * Click listener that sets the screen's filter to its value and then runs the callback, so the
 * callback already sees the new filter.
 */
package unnamed;

import android.view.View;

public final class SelectAndRunListener implements View.OnClickListener {
    public final PartnerScreen screen;
    public final String value;
    public final Callback callback;

    public SelectAndRunListener(PartnerScreen screen, String filter, Callback callback) {
        this.screen = screen;
        this.value = filter;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        this.screen.filter = this.value;

        this.callback.run();
    }
}
