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

    public OptionSelectionUpdater(HashMap hashMap, String str, int i, ArrayList arrayList, JSONArray jSONArray, UiFactory uiFactory, byte b) {
        this.kind = b;
        this.styler = hashMap;
        this.selectedIndex = str;
        this.views = i;
        this.selected = arrayList;
        this.options = jSONArray;
        this.selections = uiFactory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        byte b = this.kind;
        UiFactory uiFactory = this.selections;
        JSONArray jSONArray = this.options;
        ArrayList arrayList = this.selected;
        int i = this.views;
        String str = this.selectedIndex;
        HashMap hashMap = this.styler;
        switch (b) {
            case 0:
                SoundPlayer.playTick();
                // Overwrites any earlier choice stored under this key, so the map keeps one index
                // per key.
                hashMap.put(str, Integer.valueOf(i));
                // Every row is rewritten, not only the old and new choices, so the list never
                // shows two marked options.
                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                    TextView textView = (TextView) arrayList.get(i2);
                    // Example: options ["x","y","z"] with views 1 show "◉  y" on row 1, and "○  x"
                    // and "○  z" on rows 0 and 2.
                    boolean z = i2 == i;
                    // optString gives an empty label when the array is shorter than the list of
                    // views.
                    textView.setText((z ? "◉  " : "○  ") + jSONArray.optString(i2));
                    // A new background is built for every row on each tap, with a fixed third
                    // argument of 15.
                    textView.setBackground(uiFactory.createRoundedBackground(z ? -1053699 : -1, z ? -10799910 : -2764314, 15.0f));
                    textView.setTextColor(z ? -12377680 : UiFactory.colorText);
                }
                return;
            case 1:
                SoundPlayer.playTick();
                hashMap.put(str, Integer.valueOf(i));
                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                    TextView textView2 = (TextView) arrayList.get(i3);
                    boolean z2 = i3 == i;
                    textView2.setText((z2 ? "◉  " : "○  ") + jSONArray.optString(i3));
                    textView2.setBackground(uiFactory.createRoundedBackground(z2 ? -1053699 : -1, z2 ? -10799910 : -2764314, 15.0f));
                    textView2.setTextColor(z2 ? -12377680 : UiFactory.colorText);
                }
                return;
            case 2:
                SoundPlayer.playTick();
                hashMap.put(str, Integer.valueOf(i));
                for (int i4 = 0; i4 < arrayList.size(); i4++) {
                    TextView textView3 = (TextView) arrayList.get(i4);
                    boolean z3 = i4 == i;
                    textView3.setText((z3 ? "◉  " : "○  ") + jSONArray.optString(i4));
                    textView3.setBackground(uiFactory.createRoundedBackground(z3 ? -1053699 : -1, z3 ? -10799910 : -2764314, 15.0f));
                    textView3.setTextColor(z3 ? -12377680 : UiFactory.colorText);
                }
                return;
            default:
                SoundPlayer.playTick();
                hashMap.put(str, Integer.valueOf(i));
                for (int i5 = 0; i5 < arrayList.size(); i5++) {
                    TextView textView4 = (TextView) arrayList.get(i5);
                    boolean z4 = i5 == i;
                    textView4.setText((z4 ? "◉  " : "○  ") + jSONArray.optString(i5));
                    textView4.setBackground(uiFactory.createRoundedBackground(z4 ? -1053699 : -1, z4 ? -10799910 : -2764314, 15.0f));
                    textView4.setTextColor(z4 ? -12377680 : UiFactory.colorText);
                }
                return;
        }
    }
}
