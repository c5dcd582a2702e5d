/*
 * Click listener that sets the screen's filter to its value and then runs the callback, so the
 * callback already sees the new filter.
 */
package unnamed;

import android.view.View;

public final class SelectAndRunListener implements View.OnClickListener {
    public final PartnerScreen mainActivity;
    public final String value;
    public final Callback apiClient;

    public SelectAndRunListener(PartnerScreen screen, String filter, Callback callback) {
        this.mainActivity = screen;
        this.value = filter;
        this.apiClient = callback;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.filter = this.value;

        this.apiClient.run();
    }
}
