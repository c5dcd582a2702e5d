/*
 * Plays one studio drill line at a speed picked by kind: 0 "Listen" and 2 "Listen Model" at 0.95,
 * 1 "Slow" at 0.75. A line tied to a catalog term (index 0 or above) goes through the activity's
 * lesson audio; any other line is spoken by the studio's text-to-speech in the given voice.
 */
package unnamed;

import online.vazin.vlingvo.MainActivity;

public final class SpeedPlaybackTask implements Runnable {
    public final LingvoStudio studio;
    public final int termIndex;
    public final MainActivity activity;
    public final String lang;
    public final String text;
    public final String ttsLang;
    public final byte kind;

    public SpeedPlaybackTask(LingvoStudio studio, int termIndex, MainActivity activity, String lang, String text, String ttsLang, byte kind) {
        this.studio = studio;
        this.termIndex = termIndex;
        this.activity = activity;
        this.lang = lang;
        this.text = text;
        this.ttsLang = ttsLang;
        this.kind = kind;
    }

    @Override
    public final void run() {
        float rate;
        switch (this.kind) {
            case 1:
                rate = 0.75f;
                break;
            default:
                rate = 0.95f;
        }
        if (this.termIndex >= 0) {
            this.activity.reportProgress(rate, this.termIndex, this.lang);
        } else {
            this.studio.speak(this.activity, this.text, this.ttsLang, rate);
        }
    }
}
