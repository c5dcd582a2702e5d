/*
 * Builds the app's styled views in code: buttons, cards, text, input fields, badges, progress bars
 * and avatars. The constructor reads the screen density and picks a set of typefaces once, and
 * every builder reuses them, turning its dp sizes into pixels through dp. Buttons stack two layers
 * from createLayeredBackground under a ripple. They then get an elevation shadow from applyShadow,
 * a click listener that wraps the caller's Runnable, and clickable, focusable, described state
 * from makeAccessible. Views come back unattached; callers add them, optionally through
 * addWithBottomMargin, addDivider or addSpacer.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import online.vazin.vlingvo.MainActivity;

public final class UiFactory {
    /**
     * Opaque colors shared across builders: colorBackground and colorHint feed createInputField,
     * and colorSurface is the default progress track.
     */
    public static final int colorBackground = Color.rgb(246, 246, 250);
    public static final int colorSurface = Color.rgb(241, 240, 247);
    public static final int colorText = Color.rgb(18, 16, 36);
    public static final int colorTextSecondary = Color.rgb(83, 78, 110);
    public static final int colorHint = Color.rgb(138, 132, 166);
    public final Typeface typefaceBold;
    public final Typeface typefaceHeading;
    public final Typeface typefaceMedium;
    public final Typeface typefaceRegular;
    public final MainActivity activity;
    /**
     * Pixels per dp from the activity's display metrics, read once here; dp multiplies by it.
     */
    public final float density;
    public final Typeface typefaceSemiBold;

    public UiFactory(MainActivity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
        // Fallback system faces; the second argument is the Typeface style, 0 for normal and 1 for
        // bold. They stay in place below API 26 or when loading fails.
        Typeface regular = Typeface.create("sans-serif", 0);
        Typeface medium = Typeface.create("sans-serif-medium", 0);
        Typeface semiBold = Typeface.create("sans-serif-medium", 1);
        Typeface bold = Typeface.create("sans-serif", 1);
        // Heading starts as the system bold, so if only the heading load fails it keeps this
        // fallback rather than the loaded bold face.
        Typeface heading = bold;
        if (Build.VERSION.SDK_INT >= 26) {
            // The heading font is only tried once the other fonts have loaded.
            try {
                // Each face is assigned as it loads, so if a later one throws, the faces already
                // loaded are kept and the rest stay on their fallbacks.
                regular = UiHelpers.createTypeface(activity.getResources());
                medium = UiHelpers.createMediumTypeface(activity.getResources());
                semiBold = UiHelpers.createSemiBoldTypeface(activity.getResources());
                bold = UiHelpers.createBoldTypeface(activity.getResources());
                try {
                    heading = UiHelpers.createHeadingTypeface(activity.getResources());
                } catch (Exception e2) {
                }
            } catch (Exception e) {
            }
        }
        this.typefaceRegular = regular;
        this.typefaceMedium = medium;
        this.typefaceSemiBold = semiBold;
        this.typefaceBold = bold;
        this.typefaceHeading = heading;
    }

    /**
     * Returns a filled rounded rectangle with radiusDp turned into pixels; a strokeColor of 0
     * means no border, any other value gives a border at least one pixel wide.
     */
    public final GradientDrawable createRoundedBackground(int fillColor, int strokeColor, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(dp(radiusDp));
        if (strokeColor != 0) {
            // Math.max keeps a hairline border on very low density screens, where dp(1) would
            // round to 0.
            drawable.setStroke(Math.max(1, dp(1.0f)), strokeColor);
        }
        return drawable;
    }

    // A base layer with a gradient layer on top, inset at the bottom so the base shows as an edge.
    public final LayerDrawable createLayeredBackground(int strokeTopColor, int strokeBottomColor, int fillColor,
                                          int shadowColor, float outerDp) {
        // fillColor goes on the bottom layer with a 14dp radius. The top layer is a vertical
        // gradient from strokeTopColor to strokeBottomColor, outlined by shadowColor when that is
        // non-zero.
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(fillColor);
        fillDrawable.setCornerRadius(dp(14.0f));
        GradientDrawable strokeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{strokeTopColor, strokeBottomColor});
        // Math.max(2.0f, 13.5f) is always 13.5, so the top layer's radius is slightly smaller than
        // the base's 14dp.
        strokeDrawable.setCornerRadius(dp(Math.max(2.0f, 13.5f)));
        if (shadowColor != 0) {
            strokeDrawable.setStroke(Math.max(1, dp(1.0f)), shadowColor);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fillDrawable, strokeDrawable});
        // Only the top layer's bottom edge is inset; for example outerDp 3 at density 2 leaves a 6
        // px strip of fillColor showing below the gradient.
        layerDrawable.setLayerInset(1, 0, 0, 0, dp(outerDp));
        return layerDrawable;
    }

    /**
     * Centered label in the heading face over a layered background; baseColor is both the exposed
     * bottom edge and the spot shadow color.
     */
    public final TextView createPrimaryButton(String text, int topColor, int bottomColor, int baseColor,
                                                int textColor, Runnable onClick) {
        TextView button = createText(text, 14.5f, textColor, typefaceHeading);
        button.setGravity(17);
        button.setMinHeight(dp(48.0f));
        // The bottom padding is 3dp larger than the top, the same as the 3dp edge inset passed
        // below, which keeps the label off the exposed edge.
        button.setPaddingRelative(
                dp(18.0f), dp(10.0f),
                dp(18.0f), dp(13.0f));
        // The outline color depends only on whether topColor is -1; every other top color gets the
        // second constant.
        LayerDrawable layerDrawable = createLayeredBackground(
                topColor, bottomColor, baseColor,
                topColor == -1 ? -2764314 : 620756991, 3.0f);
        // With a null mask, the ripple is clipped to the shape of the layered background it wraps.
        button.setBackground(new RippleDrawable(
                ColorStateList.valueOf(788529151), layerDrawable, null));
        applyShadow(button, 2.5f, baseColor);
        button.setOnClickListener(new ActionClickListener(onClick, (byte) 2));
        // makeAccessible runs last and also sets the content description to the visible text.
        makeAccessible(button, text);
        return button;
    }

    /**
     * primary switches between two fixed styles. One uses text color -1, the bold face and a
     * stronger shadow; the other uses colorText, semi-bold and a lighter shadow.
     */
    public final TextView createPrimaryChoiceButton(String text, boolean primary, Runnable onClick) {
        TextView button = createText(text, 14.0f, primary ? -1 : colorText,
                primary ? typefaceBold : typefaceSemiBold);
        button.setGravity(17);
        button.setMinHeight(dp(46.0f));
        button.setPaddingRelative(
                dp(16.0f), dp(10.0f),
                dp(16.0f), dp(10.0f));
        LayerDrawable layerDrawable;
        if (primary) {
            layerDrawable = createLayeredBackground(
                    -10799910, -10799910, -12377680,
                    587202559, 2.5f);
            applyShadow(button, 3.0f, 860037552);
        } else {
            layerDrawable = createLayeredBackground(
                    -1, -1, -2764314,
                    -2764314, 2.0f);
            applyShadow(button, 1.0f, 303173668);
        }
        button.setBackground(new RippleDrawable(
                ColorStateList.valueOf(primary ? 872415231 : 408630490),
                layerDrawable,
                null));
        button.setOnClickListener(new ActionClickListener(onClick, (byte) 3));
        makeAccessible(button, text);
        return button;
    }

    /**
     * Replaces the line spacing that createText set, from 2dp extra at 1.15 times to 1dp extra at
     * 1.12 times.
     */
    public final TextView createBodyText(float textSize, int color, String text) {
        TextView v = createText(text, textSize, color, typefaceHeading);
        v.setLineSpacing(dp(1.0f), 1.12f);
        return v;
    }

    /**
     * A lines value of 1 or less, including 0 or a negative, gives a single-line field; larger
     * values set a minimum height in lines.
     */
    public final EditText createInputField(String hint, int lines) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setHintTextColor(colorHint);
        field.setTextColor(colorText);
        field.setTextSize(14.5f);
        field.setTypeface(typefaceMedium);
        field.setPaddingRelative(
                dp(14.0f), dp(12.0f),
                dp(14.0f), dp(12.0f));
        field.setBackground(createRoundedBackground(
                colorBackground, -2764314, 13.0f));
        if (lines <= 1) {
            field.setSingleLine(true);
        } else {
            field.setMinLines(lines);
            // Gravity 8388659 is start and top, so multi-line text begins in the top corner rather
            // than centered vertically.
            field.setGravity(8388659);
        }
        return field;
    }

    /**
     * White-filled rounded card with a thin border and a light elevation shadow; its children
     * stack vertically.
     */
    public final LinearLayout createCard() {
        LinearLayout card = createVerticalLayout();
        card.setPaddingRelative(
                dp(18.0f), dp(17.0f),
                dp(18.0f), dp(17.0f));
        card.setBackground(createRoundedBackground(
                -1, -1645328, 18.0f));
        applyShadow(card, 1.5f, 336728100);
        return card;
    }

    public final LinearLayout createHorizontalLayout() {
        LinearLayout layout = new LinearLayout(activity);
        // Orientation 0 is horizontal, and gravity 16 centers children vertically.
        layout.setOrientation(0);
        layout.setGravity(16);
        return layout;
    }

    /**
     * Static, so it works on any view; each call installs a new delegate instance.
     */
    public static void makeAccessible(View view, String text) {
        view.setClickable(true);
        view.setFocusable(true);
        view.setContentDescription(text);
        view.setAccessibilityDelegate(new ButtonAccessibilityDelegate((byte) 2));
    }

    /**
     * Base for every text builder; the size is in sp, setTextSize's default unit. Text direction 1
     * follows the first strong character, so right-to-left text lays out correctly.
     */
    public final TextView createText(String text, float textSize, int color, Typeface typeface) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(textSize);
        textView.setTextColor(color);
        textView.setTypeface(typeface);
        textView.setIncludeFontPadding(true);
        textView.setLineSpacing(dp(2.0f), 1.15f);
        textView.setTextDirection(1);
        return textView;
    }

    public final LinearLayout createVerticalLayout() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(1);
        return layout;
    }

    /**
     * Appends a full-width line at least one pixel high, with 11dp of margin above and below.
     */
    public final void addDivider(LinearLayout linearLayout) {
        View line = new View(activity);
        line.setBackgroundColor(-1645328);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, Math.max(1, dp(1.0f)));
        lp.topMargin = dp(11.0f);
        lp.bottomMargin = dp(11.0f);
        linearLayout.addView(line, lp);
    }

    /**
     * The spacer is 1 px wide and size dp tall, so it only adds a gap in a vertical layout; size 0
     * adds a zero-height view.
     */
    public final void addSpacer(LinearLayout linearLayout, int size) {
        linearLayout.addView(new View(activity), new LinearLayout.LayoutParams(1, dp(size)));
    }

    public final void addWithBottomMargin(LinearLayout container, View child) {
        // Full width, wrapped height and 14dp below the child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.bottomMargin = dp(14.0f);
        container.addView(child, params);
    }

    /**
     * Picks the face by weight and size. Non-bold text uses medium at 12.5 sp and below and
     * regular above; bold text uses heading from 22, bold from 16 and semi-bold below that. For
     * example, bold at 18 gets typefaceBold and non-bold at 12 gets typefaceMedium.
     */
    public final TextView createStyledText(String text, float textSize, int color, boolean bold) {
        return createText(text, textSize, color, !bold ? textSize <= 12.5f ? typefaceMedium : typefaceRegular :
                textSize >= 22.0f ? typefaceHeading : textSize >= 16.0f ? typefaceBold : typefaceSemiBold);
    }

    /**
     * Elevation applies on every API level, but the shadow color call exists only from API 28, so
     * older devices keep the default shadow color.
     */
    public final void applyShadow(View view, float size, int color) {
        view.setElevation(dp(size));
        if (Build.VERSION.SDK_INT >= 28) {
            ShadowCompat.prepareShadow(view);
            view.setOutlineSpotShadowColor(color);
        }
    }

    /**
     * Single-line pill label; the 50dp radius fully rounds the ends at typical badge heights, and
     * a stroke color of 0 draws no border.
     */
    public final TextView createBadge(String text, int backgroundColor, int textColor) {
        TextView base = createText(text, 11.0f, textColor, typefaceBold);
        base.setPaddingRelative(dp(10.0f), dp(4.0f), dp(10.0f), dp(4.0f));
        base.setBackground(createRoundedBackground(backgroundColor, 0, 50.0f));
        base.setSingleLine(true);
        return base;
    }

    /**
     * Same padding and shadow as createCard, but filled with a top-left to bottom-right gradient
     * and always given a border.
     */
    public final LinearLayout createGradientCard(int startColor, int endColor, int strokeColor) {
        LinearLayout card = createVerticalLayout();
        card.setPaddingRelative(dp(18.0f), dp(17.0f), dp(18.0f), dp(17.0f));
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{startColor, endColor});
        gradientDrawable.setCornerRadius(dp(18.0f));
        gradientDrawable.setStroke(Math.max(1, dp(1.0f)), strokeColor);
        card.setBackground(gradientDrawable);
        applyShadow(card, 1.5f, 336728100);
        return card;
    }

    /**
     * Makes the end color by raising each channel of color by 26, capped at 255; for example
     * rgb(240, 100, 20) becomes rgb(255, 126, 46). The track uses colorSurface.
     */
    public final ProgressBar createShadedProgressBar(int progress, int max, int color) {
        return createProgressBar(progress, max, color, Color.rgb(Math.min(255, Color.red(color) + 26), Math.min(255, Color.green(color) + 26), Math.min(255, Color.blue(color) + 26)), colorSurface);
    }

    public final ProgressBar createProgressBar(int progress, int max, int startColor, int endColor, int trackColor) {
        // The horizontal style makes the bar determinate, so the progress drawable set below is
        // shown.
        ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        GradientDrawable track = new GradientDrawable();
        track.setColor(trackColor);
        track.setCornerRadius(dp(50.0f));
        GradientDrawable fill = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        fill.setCornerRadius(dp(50.0f));
        // Clip gravity start with orientation 1, horizontal, shows the fill from the start edge in
        // proportion to the level the bar sets.
        ClipDrawable clip = new ClipDrawable(fill, 8388611, 1);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{track, clip});
        // These ids let ProgressBar find the track and the clip layer whose level it updates.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.progress);
        bar.setProgressDrawable(layer);
        // Max is set before progress because ProgressBar clamps progress to the current max, and
        // max is never below 1. Progress is clamped to 0..max using the raw max, so a max of 0 or
        // less gives progress 0; progress 7 with max 5 gives 5.
        bar.setMax(Math.max(1, max));
        bar.setProgress(Math.max(0, Math.min(max, progress)));
        return bar;
    }

    /**
     * selected switches the text color, face and background colors together; gravity 8388627 is
     * start and center-vertical, so labels line up at the start edge.
     */
    public final TextView createSecondaryButton(String text, boolean selected, Runnable onClick) {
        TextView button = createText(text, 14.2f, selected ? -12377680 : colorText, selected ? typefaceBold : typefaceMedium);
        button.setGravity(8388627);
        button.setMinHeight(dp(48.0f));
        button.setPaddingRelative(dp(15.0f), dp(11.0f), dp(15.0f), dp(13.0f));
        LayerDrawable background = createLayeredBackground(selected ? -1053699 : -1, selected ? -1053699 : -1, selected ? -10799910 : -2764314, !selected ? -1645328 : -10799910, 2.5f);
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(509293786), background, null));
        button.setOnClickListener(new ActionClickListener(onClick, (byte) 1));
        makeAccessible(button, text);
        return button;
    }

    /**
     * Centered row of a 17dp IconView followed by a label 8dp after it, styled like
     * createPrimaryButton but with a 2.5dp edge.
     */
    public final LinearLayout createRowButton(String icon, String text, int topColor, int bottomColor, int baseColor, int textColor, int iconColor, Runnable onClick) {
        LinearLayout row = createHorizontalLayout();
        row.setGravity(17);
        row.setMinimumHeight(dp(46.0f));
        row.setPaddingRelative(dp(16.0f), dp(9.0f), dp(18.0f), dp(12.0f));
        LayerDrawable background = createLayeredBackground(topColor, bottomColor, baseColor, topColor == -1 ? -2764314 : 654311423, 2.5f);
        row.setBackground(new RippleDrawable(ColorStateList.valueOf(687865855), background, null));
        applyShadow(row, 2.0f, baseColor);
        row.addView(new IconView(activity, icon, iconColor), new LinearLayout.LayoutParams(dp(17.0f), dp(17.0f)));
        TextView label = createText(text, 13.8f, textColor, typefaceHeading);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-2, -2);
        labelParams.setMarginStart(dp(8.0f));
        row.addView(label, labelParams);
        row.setOnClickListener(new ActionClickListener(onClick, (byte) 4));
        // The row, not the label, takes the clicks and the content description.
        makeAccessible(row, text);
        return row;
    }

    /**
     * size and iconSize are in dp. At 48 or more the radius is half of size, which gives a circle
     * when the frame is size dp square; 56 gives a 28dp radius. Smaller avatars get an 11dp
     * rounded square.
     */
    public final FrameLayout createIconBadge(String icon, int backgroundColor, int iconColor, int size, int iconSize) {
        FrameLayout avatar = new FrameLayout(activity);
        avatar.setBackground(createRoundedBackground(backgroundColor, 0, size >= 48 ? size / 2.0f : 11.0f));
        // Value 2 means no, so screen readers skip this decorative avatar.
        avatar.setImportantForAccessibility(2);
        avatar.addView(new IconView(activity, icon, iconColor), new FrameLayout.LayoutParams(dp(iconSize), dp(iconSize), 17));
        return avatar;
    }

    /**
     * Rounds to the nearest pixel; for example 14.5 dp at density 2.75 is 39.875, returned as 40.
     * Small values can round to 0, so border widths are wrapped in Math.max(1, ...).
     */
    public final int dp(float value) {
        return Math.round(value * density);
    }

    /**
     * Turns the radius and a 1dp stroke width into pixels before passing them to RoundedShape.
     */
    public final RoundedShape createRoundedShape(int colorStart, int colorEnd, int strokeColor, float radiusDp) {
        return new RoundedShape(colorStart, colorEnd, strokeColor, dp(radiusDp), dp(1.0f));
    }
}
