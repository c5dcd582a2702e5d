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

    public SelectAndRunListener(PartnerScreen partnerScreen, String anotherString, Callback apiClient) {
        this.mainActivity = partnerScreen;
        this.value = anotherString;
        this.apiClient = apiClient;
    }

    @Override
    public final void onClick(View view) {
        PartnerScreen screen = mainActivity;
        screen.filter = value;

        this.apiClient.run();
    }
}
