/*
 * Countdown of a timed exam: ticks once a second and writes the time left into the badge as
 * "mm:ss", ending at "00:00".
 */
package unnamed;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

public final class ExamTimer extends CountDownTimer {
    public final TextView badge;

    public ExamTimer(long millis, TextView badge) {
        super(millis, 1000);
        this.badge = badge;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        this.badge.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        this.badge.setText("00:00");
    }
}
