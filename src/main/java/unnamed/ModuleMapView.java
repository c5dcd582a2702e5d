/*
 * Builds a scrolling course map from the "modules" array of the selected course, with one
 * fixed-height frame per module holding a round node, a trophy strip and a title. Modules are
 * grouped six at a time: a unit header card opens each group, and an exam card closes it when an
 * exam listener is supplied. Completion and best scores come from the database and exam scores
 * from SharedPreferences. The constructor fixes resumeIndex and fills nodes before any drawing
 * happens. onDraw then reads both to join consecutive nodes with curves, using xFor, which mirrors
 * the side placement set by gravityFor.
 */
package unnamed;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ModuleMapView extends LinearLayout {
    public final UiFactory factory;
    /**
     * One slot per module frame, added in module order; onDraw connects neighbouring entries of
     * this list.
     */
    public final ArrayList<FrameSlot> nodes = new ArrayList<>();
    public final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;
    public final int nodeSize;
    public final int rowHeight;
    /**
     * Zigzag pattern repeated every six modules: 0 puts a node at the start edge, 2 at the end
     * edge and 1 in the centre; gravityFor, the margin branches and xFor all read it the same way.
     */
    public final int[] sides = new int[]{1, 0, 1, 2, 1, 0};
    /**
     * Indexed by a module's position within its group of six, so its length must stay at least
     * six.
     */
    public final static String[] iconNames = new String[]{"headphones", "chat", "layers", "book", "pen", "crown"};
    /**
     * Set once in the constructor; it picks the module given the halo and START badge, and in
     * onDraw it decides which connectors are drawn solid.
     */
    public int resumeIndex = 0;

    /**
     * Any language other than "fa" or "ru", including null, falls through to the English text,
     * because the equals calls are made on the literals.
     */
    public static String localized(final CourseCatalog catalog, final String english, final String persian, final String russian) {
        if ("fa".equals(catalog.language)) return persian;
        if ("ru".equals(catalog.language)) return russian;
        return english;
    }

    public ModuleMapView(final MainActivity activity, final UiFactory factory, final CourseCatalog catalog, final DatabaseHelper db, final String courseId, final ObjectFloatWrapper moduleListener, final MainIntConsumer guideListener, final MainIntConsumer examListener) {
        super(activity);
        this.factory = factory;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.nodeSize = dp(34f);
        this.rowHeight = dp(138f);
        setOrientation(VERTICAL);
        // A LinearLayout skips its own drawing by default, so without this onDraw would never
        // paint the connecting curves.
        setWillNotDraw(false);
        // Lets the halo and the START badge, which has a negative top margin, spill outside their
        // frame without being cut off.
        setClipChildren(false);
        setClipToPadding(false);
        setPaddingRelative(0, dp(2f), 0, dp(20f));

        final JSONObject courseObject = catalog.findCourse(courseId);
        final JSONArray modules = courseObject.optJSONArray("modules");
        // A missing array gives zero modules, which builds no views at all; onDraw then returns
        // early because nodes stays empty.
        final int count = modules == null ? 0 : modules.length();
        // First module not yet completed, or the last one when all are done.
        for (int i = 0; i < count; i++) {
            final String id = modules.optJSONObject(i).optString("id");
            if (!db.isModuleCompleted(id)) {
                resumeIndex = i;
                break;
            }
            // This runs only for a completed module, so a pass with nothing pending leaves the
            // last index, and an empty course keeps 0. Example: completion flags true, true, false
            // give resumeIndex 2.
            resumeIndex = count - 1;
        }

        for (int index = 0; index < count; index++) {
            // Units are capped at 4, so every group from module index 24 onward reuses unit 4.
            // Example: index 31 gives unit min(4, 5) = 4 and position 1.
            final int unit = Math.min(4, index / 6);
            final int position = index % 6;
            if (position == 0) {
                final int end = Math.min(count, index + 6);
                int completedInUnit = 0;
                for (int i = index; i < end; i++) {
                    final String id = modules.optJSONObject(i).optString("id");
                    if (db.isModuleCompleted(id)) completedInUnit++;
                }
                // The group is complete only when every module in its slice is done. Example: with
                // 15 modules, the group starting at index 12 ends at 15 and needs 3 completions.
                final boolean complete = completedInUnit == Math.max(1, end - index);
                final LinearLayout header = factory.createHorizontalLayout();
                header.setPaddingRelative(dp(16f), dp(13f), dp(16f), dp(13f));
                final Drawable cardBackground = factory.createRoundedBackground(-1, -1645328, 18f);
                header.setBackground(cardBackground);
                factory.applyShadow(header, 1.5f, 0x12121024);

                final TextView number = factory.createText(catalog.formatNumber(unit + 1), 14f, complete ? -15885460 : -10799910, factory.typefaceHeading);
                number.setGravity(Gravity.CENTER);
                number.setBackground(factory.createRoundedBackground(complete ? -1442829 : -1053699, 0, 11f));
                header.addView(number, new LayoutParams(dp(38f), dp(38f)));

                final LinearLayout copy = factory.createVerticalLayout();
                copy.setPaddingRelative(dp(12f), 0, dp(10f), 0);
                copy.addView(factory.createText(
                        localized(catalog, "Unit ", "واحد ", "Раздел ") + catalog.formatNumber(unit + 1) + " · " + IconView.cefrLabel(unit) + " · " + catalog.formatNumber(completedInUnit) + "/" + catalog.formatNumber(Math.max(1, end - index)),
                        11.5f, UiFactory.colorHint, factory.typefaceSemiBold
                ));
                final TextView title = factory.createText(IconView.titleText(catalog, unit), 14.5f, UiFactory.colorText, factory.typefaceHeading);
                copy.addView(title);
                header.addView(copy, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                if (guideListener != null) {
                    // The guide button reports the unit number, not a module index, to its
                    // listener.
                    final View guide = factory.createRowButton("book", localized(catalog, "Guide", "راهنما", "Гид"), -1, -1, -2764314, UiFactory.colorText, -10799910, new IntConsumerTask(guideListener, unit, (byte) 1));
                    guide.setMinimumHeight(dp(38f));
                    guide.setPaddingRelative(dp(12f), dp(6f), dp(13f), dp(8f));
                    header.addView(guide, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only the very first header sits close to the top. Later headers, including
                // repeated unit-4 ones, get extra space after the previous group.
                lp.topMargin = unit == 0 ? dp(2f) : dp(22f);
                lp.bottomMargin = dp(24f);
                header.setLayoutParams(lp);
                addView(header);
            }

            final JSONObject module = modules.optJSONObject(index);
            final String moduleId = module.optString("id");
            final boolean completed = db.isModuleCompleted(moduleId);
            // The best score is only queried for completed modules; unfinished ones count as zero
            // stars.
            final int stars = completed ? db.queryInt("SELECT best FROM completions WHERE module=?", moduleId) : 0;
            // Because resumeIndex falls on the last module when everything is done, no node is
            // marked resume in a fully completed course.
            final boolean resume = !completed && index == resumeIndex;
            final IntCallbackTask openListener = new IntCallbackTask(moduleListener, index, (byte) 1);
            final int circle = nodeSize;

            final FrameLayout frame = new FrameLayout(getContext());
            frame.setClipChildren(false);
            frame.setClipToPadding(false);

            if (resume) {
                final View cue = new View(getContext());
                final GradientDrawable cueBackground = new GradientDrawable();
                cueBackground.setShape(GradientDrawable.OVAL);
                cueBackground.setColor(0x1E5B34DA);
                cue.setBackground(cueBackground);
                cue.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
                // The halo is wider than the circle, so its side margin is 7dp smaller than the
                // circle's, keeping the two roughly concentric on edge-aligned rows.
                final FrameLayout.LayoutParams cueParams = new FrameLayout.LayoutParams(dp(92f), dp(92f), Gravity.TOP | gravityFor(index));
                cueParams.topMargin = dp(1f);
                if (sides[index % sides.length] == 0) cueParams.setMarginStart(circle - dp(7f));
                else if (sides[index % sides.length] == 2) cueParams.setMarginEnd(circle - dp(7f));
                frame.addView(cue, cueParams);
            }

            final FrameLayout circleView = new FrameLayout(getContext());
            circleView.setBackground(completed ? rippleBackground(-15288703, -15886744, -16292282, -3737628) : resume ? rippleBackground(-9550094, -11326519, -13100900, -1712385) : rippleBackground(-1, -1, -2764314, -2764314));
            factory.applyShadow(circleView, resume ? 7f : completed ? 4f : 1.5f, resume ? 1144527004 : 370282532);
            // Completed modules always show a check; other modules take the icon for their slot in
            // the group of six.
            final String modulIcon = completed ? "check" : iconNames[position];
            final View iconView = new IconView(getContext(), modulIcon, completed || resume ? 0xFFFFFFFF : UiFactory.colorHint);
            final FrameLayout.LayoutParams ipar = new FrameLayout.LayoutParams(dp(26f), dp(26f), Gravity.CENTER);
            ipar.bottomMargin = dp(2.5f);
            circleView.addView(iconView, ipar);
            final String title = catalog.getUiString(module.optString("title"));
            circleView.setClickable(true);
            circleView.setFocusable(true);
            circleView.setContentDescription((index + 1) + ". " + title);
            circleView.setOnClickListener(new TaskClickListener(openListener, (byte) 0));
            circleView.setAccessibilityDelegate(new ButtonAccessibilityDelegate((byte) 0));

            // Edge-aligned circles are pushed inward by nodeSize, and xFor assumes this offset
            // when it places the curve ends.
            final FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(dp(78f), dp(83f), Gravity.TOP | gravityFor(index));
            clp.topMargin = dp(6f);
            if (sides[index % sides.length] == 0) clp.setMarginStart(circle);
            if (sides[index % sides.length] == 2) clp.setMarginEnd(circle);
            frame.addView(circleView, clp);

            // Maps the best score to a trophy level. Example: 4 or more gives 3, exactly 3 gives
            // 2, and any lower score on a completed module gives 1.
            final int trophy;
            if (!completed) trophy = 0;
            else if (stars >= 4) trophy = 3;
            else if (stars >= 3) trophy = 2;
            else trophy = 1;
            final StarView trophyView = new StarView(getContext(), trophy);
            final FrameLayout.LayoutParams stlp = new FrameLayout.LayoutParams(dp(62f), dp(14f), Gravity.TOP | gravityFor(index));
            stlp.topMargin = dp(92f);
            if (sides[index % sides.length] == 0) stlp.setMarginStart(circle + dp(8f));
            else if (sides[index % sides.length] == 2) stlp.setMarginEnd(circle + dp(8f));
            frame.addView(trophyView, stlp);

            final TextView label = factory.createText(catalog.formatNumber(index + 1) + ". " + title, 12.2f, resume ? -10799910 : UiFactory.colorTextSecondary, resume || completed ? factory.typefaceHeading : factory.typefaceSemiBold);
            label.setGravity(Gravity.CENTER);
            label.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            label.setMaxLines(2);
            label.setEllipsize(TextUtils.TruncateAt.END);
            final FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(dp(156f), dp(36f), Gravity.TOP | gravityFor(index));
            labelParams.topMargin = dp(107f);
            // The label is far wider than the circle, so its inward offset is reduced and clamped.
            // Example: at density 2, 68 minus 76 is negative, so the margin becomes dp(4) = 8.
            if (sides[index % sides.length] == 0) labelParams.setMarginStart(Math.max(dp(4f), circle - dp(38f)));
            else if (sides[index % sides.length] == 2) labelParams.setMarginEnd(Math.max(dp(4f), circle - dp(38f)));
            frame.addView(label, labelParams);

            if (resume) {
                final TextView start = factory.createBadge(localized(catalog, "START", "شروع درس", "СТАРТ"), -15527642, 0xFFFFFFFF);
                start.setGravity(Gravity.CENTER);
                factory.applyShadow(start, 10f, 856887590);
                start.setClickable(true);
                start.setOnClickListener(new TaskClickListener(openListener, (byte) 1));
                final FrameLayout.LayoutParams slp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(26f), Gravity.TOP | gravityFor(index));
                if (sides[index % sides.length] == 0) slp.setMarginStart(circle);
                if (sides[index % sides.length] == 2) slp.setMarginEnd(circle);
                // The negative margin lifts the badge above the frame's top edge, where it
                // overlaps the previous row; this only shows because clipping is off.
                slp.topMargin = -dp(16f);
                frame.addView(start, slp);
            }

            final LayoutParams frp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
            addView(frame, frp);
            // Recorded after the frame is added, so the frame's getTop in onDraw reflects its
            // laid-out position in this view.
            nodes.add(new FrameSlot(frame, index, unit));

            // The exam card closes a full group at position 5, or a shorter final group at the
            // last module.
            if ((position == 5 || index == count - 1) && examListener != null) {
                final SharedPreferences prefs = activity.getSharedPreferences("native-preferences", 0);
                final int unitNumber = unit + 1;
                // Example: course "x" and unit 0 read the key "unit_exam_x_u1". Because units are
                // capped, every group past index 24 shares the "_u5" key.
                final int examScore = prefs.getInt("unit_exam_" + courseId + "_u" + unitNumber, 0);
                // A score of 80 or more counts as passed; a missing key reads as 0, so the card
                // shows as not passed.
                final boolean passed = examScore >= 80;
                final LinearLayout examCard = factory.createHorizontalLayout();
                examCard.setPaddingRelative(dp(16f), dp(13f), dp(16f), dp(13f));
                examCard.setBackground(factory.createRoundedBackground(passed ? -1442829 : -1, passed ? -15885460 : -2764314, 18f));
                factory.applyShadow(examCard, 1.5f, 0x12121024);
                examCard.addView(factory.createIconBadge(passed ? "done" : "crown", passed ? -3015963 : -68382, passed ? -15885460 : -2525434, 38, 19), new LayoutParams(dp(38f), dp(38f)));

                final LinearLayout examCopy = factory.createVerticalLayout();
                examCopy.setPaddingRelative(dp(12f), 0, dp(10f), 0);
                examCopy.addView(factory.createText(
                        localized(catalog, "Unit " + catalog.formatNumber(unitNumber) + " Mastery Exam", "آزمون جامع تسلط واحد " + catalog.formatNumber(unitNumber), "Зачёт раздела " + catalog.formatNumber(unitNumber)) + " · " + IconView.cefrLabel(unit),
                        13.5f, UiFactory.colorText, factory.typefaceHeading
                ));
                examCopy.addView(factory.createStyledText(
                        localized(catalog, "10 multi-skill questions across 24 expressions", "۱۰ پرسش چندمهارته از ۲۴ عبارت واحد", "10 заданий по 24 фразам раздела"),
                        11.5f, UiFactory.colorTextSecondary, false
                ));
                examCard.addView(examCopy, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                // A passed exam shows its score as a percentage instead of a start label; both
                // open the exam through the same listener with the unit number.
                final TextView examButton = factory.createPrimaryButton(
                        passed ? catalog.formatNumber(examScore) + "%" : localized(catalog, "Start", "آزمون", "Старт"),
                        passed ? -15885460 : -10799910, passed ? -16087716 : -12377680, passed ? -16359610 : -13757056, -1,
                        new IntConsumerTask(examListener, unit, (byte) 0)
                );
                examButton.setMinHeight(dp(38f));
                examButton.setTextSize(12.2f);
                examButton.setPaddingRelative(dp(14f), dp(6f), dp(14f), dp(8f));
                examCard.addView(examButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                final LayoutParams examParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                examParams.topMargin = dp(10f);
                examParams.bottomMargin = dp(8f);
                examCard.setLayoutParams(examParams);
                addView(examCard);
            }
        }
    }

    /**
     * Two stacked ovals make the node's face: the flat fill is the lower layer and the gradient
     * with its stroke is the upper one.
     */
    public final RippleDrawable rippleBackground(final int startColor, final int endColor, final int fillColor, final int strokeColor) {
        final GradientDrawable fill = new GradientDrawable();
        fill.setShape(GradientDrawable.OVAL);
        fill.setColor(fillColor);
        final GradientDrawable halo = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        halo.setShape(GradientDrawable.OVAL);
        halo.setStroke(dp(2.5f), strokeColor);
        final LayerDrawable layers = new LayerDrawable(new Drawable[]{fill, halo});
        // The fill is inset 5dp at the top and the gradient 5dp at the bottom, so the fill shows
        // as a 5dp rim below the face.
        layers.setLayerInset(0, 0, dp(5f), 0, 0);
        layers.setLayerInset(1, 0, 0, 0, dp(5f));
        // With a null mask, the ripple is clipped to the combined shape of the layers, so the
        // press highlight stays inside the ovals.
        return new RippleDrawable(ColorStateList.valueOf(0x38FFFFFF), layers, null);
    }

    /**
     * Converts dp to whole pixels by rounding. Example: density 2.625 turns 34dp into round(89.25)
     * = 89.
     */
    public final int dp(final float value) {
        return Math.round(value * density);
    }

    /**
     * Applies the same six-step pattern as the margins, so edge nodes are aligned to the start or
     * end and middle nodes are centred.
     */
    public final int gravityFor(final int index) {
        final int side = sides[index % sides.length];
        if (side == 0) return Gravity.START;
        if (side == 2) return Gravity.END;
        return Gravity.CENTER_HORIZONTAL;
    }

    /**
     * Returns the x-coordinate of a node's centre for the connector. An edge node sits at nodeSize
     * plus 40dp from its edge, close to its start margin plus half of the 78dp circle; a centre
     * node sits at half the width.
     */
    public final float xFor(final int index, final int width) {
        final int side = sides[index % sides.length];
        final int centerX = nodeSize;
        final float x = side == 0 ? centerX + dp(40f) : side == 2 ? width - centerX - dp(40f) : width / 2f;
        // Gravity START and END flip under a right-to-left layout, so the coordinate is mirrored
        // to match.
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? width - x : x;
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // A single node has nothing to connect to.
        if (nodes.size() < 2) return;

        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(dp(2.5f));
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setColor(0xFFD8D4EA);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dp(5f), dp(8f)}, 0));

        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(3.5f));
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(0xFF0D9B6C);

        for (int i = 0; i < nodes.size() - 1; i++) {
            final FrameSlot current = nodes.get(i);
            final FrameSlot next = nodes.get(i + 1);
            // Only neighbours whose colIndex values match are joined.
            if (current.colIndex != next.colIndex) continue;
            final int currentRow = current.rowIndex;
            final int nextRow = next.rowIndex;

            final float x1 = xFor(currentRow, getWidth());
            final float x2 = xFor(nextRow, getWidth());
            // A fixed 46dp below each frame's top is near the vertical middle of the circle, which
            // starts 6dp down and is 83dp tall.
            final float y1 = current.frame.getTop() + dp(46f);
            final float y2 = next.frame.getTop() + dp(46f);
            final Path path = new Path();
            path.moveTo(x1, y1);
            // Both control points are 48dp off vertically, so each curve leaves one node heading
            // down and enters the next from above, forming an S between offset columns.
            path.cubicTo(x1, y1 + dp(48f), x2, y2 - dp(48f), x2, y2);
            // Links that start before the resume module are solid; the rest are dashed. Since
            // super.onDraw runs before the children are drawn, the lines pass under the nodes.
            final Paint paint = currentRow < resumeIndex ? linePaint : dashPaint;
            canvas.drawPath(path, paint);
        }
    }
}
