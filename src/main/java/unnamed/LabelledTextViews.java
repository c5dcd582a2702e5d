/*
 * Immutable bundle of a tag string and three TextViews, so one labelled group of views can be
 * passed around as one value.
 */
package unnamed;

import android.widget.TextView;

public final class LabelledTextViews {

  public final String tag;
  public final TextView primaryView;
  public final TextView secondaryView;
  public final TextView tertiaryView;

  public LabelledTextViews(String tag, TextView primaryView, TextView secondaryView, TextView tertiaryView) {
      super();
      this.tag = tag;
      this.primaryView = primaryView;
      this.secondaryView = secondaryView;
      this.tertiaryView = tertiaryView;
  }
}
