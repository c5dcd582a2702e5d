/*
 * Redraws a single-choice option list after a tap. It records the chosen index in the styler map
 * under the selectedIndex key. It then restyles every TextView in selected: the row at position
 * views gets a filled marker and one set of fill, border and text colors, while the other rows get
 * an empty marker and the other set. Option labels come from the options JSON array by position.
 * All four kind values run the same steps.
 */
package unnamed;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public final class OptionSelectionUpdater implements Runnable {
    public final byte kind;
    public final JSONArray options;
    public final ArrayList selected;
    public final UiFactory selections;
    public final String selectedIndex;
    public final HashMap styler;
    public final int views;

    public OptionSelectionUpdater(HashMap answers, String key, int chosen, ArrayList rows, JSONArray options, UiFactory ui, byte kind) {
        this.kind = kind;
        this.styler = answers;
        this.selectedIndex = key;
        this.views = chosen;
        this.selected = rows;
        this.options = options;
        this.selections = ui;
    }

    @Override // java.lang.Runnable
    public final void run() {
        UiFactory ui = this.selections;
        JSONArray options = this.options;
        ArrayList rows = this.selected;
        int chosen = this.views;
        String key = this.selectedIndex;
        HashMap answers = this.styler;
        switch (this.kind) {
            case 0:
                SoundPlayer.playTick();
                // Overwrites any earlier choice stored under this key, so the map keeps one index
                // per key.
                answers.put(key, Integer.valueOf(chosen));
                // Every row is rewritten, not only the old and new choices, so the list never
                // shows two marked options.
                for (int row = 0; row < rows.size(); row++) {
                    TextView textView = (TextView) rows.get(row);
                    // Example: options ["x","y","z"] with chosen 1 show "◉  y" on row 1, and "○  x"
                    // and "○  z" on rows 0 and 2.
                    boolean isChosen = row == chosen;
                    // optString gives an empty label when the array is shorter than the list of
                    // views.
                    textView.setText((isChosen ? "◉  " : "○  ") + options.optString(row));
                    // A new background is built for every row on each tap, with a fixed third
                    // argument of 15.
                    textView.setBackground(ui.createRoundedBackground(isChosen ? -1053699 : -1, isChosen ? -10799910 : -2764314, 15.0f));
                    textView.setTextColor(isChosen ? -12377680 : UiFactory.colorText);
                }
                return;
            case 1:
                SoundPlayer.playTick();
                answers.put(key, Integer.valueOf(chosen));
                for (int row = 0; row < rows.size(); row++) {
                    TextView textView = (TextView) rows.get(row);
                    boolean isChosen = row == chosen;
                    textView.setText((isChosen ? "◉  " : "○  ") + options.optString(row));
                    textView.setBackground(ui.createRoundedBackground(isChosen ? -1053699 : -1, isChosen ? -10799910 : -2764314, 15.0f));
                    textView.setTextColor(isChosen ? -12377680 : UiFactory.colorText);
                }
                return;
            case 2:
                SoundPlayer.playTick();
                answers.put(key, Integer.valueOf(chosen));
                for (int row = 0; row < rows.size(); row++) {
                    TextView textView = (TextView) rows.get(row);
                    boolean isChosen = row == chosen;
                    textView.setText((isChosen ? "◉  " : "○  ") + options.optString(row));
                    textView.setBackground(ui.createRoundedBackground(isChosen ? -1053699 : -1, isChosen ? -10799910 : -2764314, 15.0f));
                    textView.setTextColor(isChosen ? -12377680 : UiFactory.colorText);
                }
                return;
            default:
                SoundPlayer.playTick();
                answers.put(key, Integer.valueOf(chosen));
                for (int row = 0; row < rows.size(); row++) {
                    TextView textView = (TextView) rows.get(row);
                    boolean isChosen = row == chosen;
                    textView.setText((isChosen ? "◉  " : "○  ") + options.optString(row));
                    textView.setBackground(ui.createRoundedBackground(isChosen ? -1053699 : -1, isChosen ? -10799910 : -2764314, 15.0f));
                    textView.setTextColor(isChosen ? -12377680 : UiFactory.colorText);
                }
                return;
        }
    }
}
