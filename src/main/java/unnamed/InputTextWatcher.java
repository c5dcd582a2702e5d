/*
 * On every text change, copies the current text into the activity's search query and rebuilds the
 * language list in the given container. The before- and after-change callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;

import online.vazin.vlingvo.MainActivity;

public final class InputTextWatcher implements TextWatcher {
  public final MainActivity activity;
  public final LinearLayout container;

  public InputTextWatcher(MainActivity mainActivity, LinearLayout linearLayout) {
    this.activity = mainActivity;
    this.container = linearLayout;
  }

  @Override
  public final void afterTextChanged(Editable editable) {
  }

  @Override
  public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
  }

  /**
   * This runs on each inserted or deleted character, so the list is rebuilt once per keystroke.
   */
  @Override
  public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    this.activity.searchQuery = charSequence.toString();
    this.activity.populateLanguageList(container);
  }
}
