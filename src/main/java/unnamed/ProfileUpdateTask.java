/*
 * A background task that posts the professional profile: the headline, the timezone label and a
 * privacy object. In that object city, online status and non-partner direct messages are always
 * enabled, and only the leaderboard flag comes from the caller. Success passes the response JSON
 * with a null error. Any exception, including the HTTP and ok failures raised by requestJson,
 * passes null with the exception's message.
 */
package unnamed;

import org.json.JSONObject;

public final class ProfileUpdateTask implements Runnable {
    public final ResultDispatcher callback;
    public final boolean showOnLeaderboard;
    public final VlingvoApiClient api;
    public final String headline;
    public final String timezoneLabel;

    public ProfileUpdateTask(VlingvoApiClient api, String headline, String timezoneLabel, boolean showOnLeaderboard, ResultDispatcher callback) {
        this.api = api;
        this.headline = headline;
        this.timezoneLabel = timezoneLabel;
        this.showOnLeaderboard = showOnLeaderboard;
        this.callback = callback;
    }

    @Override
    public final void run() {
        VlingvoApiClient api = this.api;
        String headline = this.headline;
        String timezoneLabel = this.timezoneLabel;
        boolean showOnLeaderboard = this.showOnLeaderboard;
        ResultDispatcher callback = this.callback;
        // A null client throws NullPointerException here, before the try, so the callback is never
        // called.
        api.getClass();
        try {
            JSONObject body = new JSONObject();
            body.put("headline", headline);
            body.put("timezone_label", timezoneLabel);
            JSONObject privacy = new JSONObject();
            privacy.put("show_city", true);
            privacy.put("show_online", true);
            privacy.put("allow_non_partner_dm", true);
            privacy.put("show_on_leaderboard", showOnLeaderboard);
            body.put("privacy", privacy);
            callback.onResult(api.requestJson("/api/v1/profile/professional", "POST", body), null);
        } catch (Exception e) {
            callback.onResult(null, e.getMessage());
        }
    }
}
