/*
 * Applies the result of a profile request to a PartnerScreen and then runs a redraw callback. The
 * two constructors differ only in argument order: error before activity builds kind 0 for the
 * user's own profile, and error after activity builds kind 1 for a viewed profile. That order, not
 * the data, picks the branch. Both branches always call the callback last, whether the request
 * succeeded or not.
 */
package unnamed;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ProfileLoadTask implements Runnable {
    public final byte kind;
    public final PartnerScreen profile;
    public final JSONObject response;
    public final Activity activity;
    public final String error;
    public final Runnable callback;

    public ProfileLoadTask(PartnerScreen profile,
                           JSONObject response,
                           Activity activity,
                           String error,
                           Runnable callback) {
        this.kind = 1;
        this.profile = profile;
        this.response = response;
        this.activity = activity;
        this.error = error;
        this.callback = callback;
    }
    public ProfileLoadTask(PartnerScreen profile,
                           JSONObject partnerResponse,
                           String error,
                           Activity activity,
                           Runnable callback) {
        kind = 0;
        this.profile = profile;
        this.response = partnerResponse;
        this.error = error;
        this.activity = activity;
        this.callback = callback;
    }

    public final void run() {
        byte kind = this.kind;
        PartnerScreen profile = this.profile;
        Activity activity = this.activity;
        Runnable callback = this.callback;
        JSONObject response = this.response;
        String error = this.error;

        switch(kind) {
            case 0:
                // Cleared before anything else, so the loading flag drops even when the response
                // is null.
                profile.profileLoading = false;
                if (response != null) {
                    profile.myProfile = response;
                    JSONObject me = response.optJSONObject("me");
                    JSONObject p = null;
                    // Fields are copied only when both me and me.profile are objects; otherwise
                    // myProfile is still stored, but profileLoaded is left unchanged.
                    if(me != null) {
                        p = me.optJSONObject("profile");
                    }
                    if (p != null) {
                        // Nickname and city keep their current values when the key is absent,
                        // while the other fields reset to fixed defaults such as fa, en and B1.
                        profile.nickname = p.optString("nickname", profile.nickname);
                        profile.cityLabel = p.optString("city_label", profile.cityLabel);
                        profile.nativeLang = p.optString("native_lang", "fa");
                        profile.learningLang = p.optString("learning_lang", "en");
                        profile.cefrLevel = p.optString("cefr_level", "B1");
                        profile.correctionPref = p.optString("correction_pref", "all");
                        profile.learningGoal = p.optString("learning_goal", "conversation");
                        profile.bio = p.optString("bio", "");
                        profile.idealPartner = p.optString("ideal_partner", "");
                        String voiceIntroText = p.optString("voice_intro_text", "");
                        profile.avatarTone = p.optInt("avatar_tone", 0);
                        // Emptied before refilling, so interests the server no longer lists do not
                        // linger.
                        profile.interests.clear();
                        JSONArray interests = p.optJSONArray("interests");
                        if (interests != null) {
                            for (int i = 0; i < interests.length(); i++) {
                                profile.interests.add(interests.optString(i));
                            }
                        }
                        profile.profileLoaded = true;
                    }
                } else if (error != null) {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }
                callback.run();
                break;
            default:
                // Kind 1: a failure shows a long toast and clears pendingPartnerName before the redraw.
                if (response != null) {
                    profile.activeProfile = response;
                } else {
                    Toast.makeText(activity, error == null ? "Unavailable" : error, Toast.LENGTH_LONG).show();
                    profile.pendingPartnerName = null;
                }
                callback.run();
                break;
        }

    }
}
