/*
 * Draws small vector graphics straight onto a Canvas and supplies the localized text and row
 * layout that show them in lists. Each IconView is fixed at construction into one of two modes. In
 * mode 0, data holds an icon name and a line icon is stroked on a 24-unit square. In mode 1, data
 * holds a scratch RectF and a layered mascot is painted on a 64-unit square, with tint read as a
 * variant number. onDraw picks its branch by mode, reuses the single Paint and Path fields on
 * every pass, and sets the settings it depends on at the start of each branch. The static helpers
 * turn a CourseCatalog language and a level index into titles, tips and CEFR labels, and
 * createItemRow pairs a mascot with a gradient card.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class IconView extends View {
    /**
     * Holds 0, assigned by the static initializer at the bottom of the class.
     */
    public static final int defaultStyle;
    /**
     * Holds the icon name String when mode is 0 and a reusable RectF when mode is 1; onDraw casts
     * it by mode, so the two must stay paired as the constructors set them.
     */
    public final Object data;
    /**
     * 0 selects the named line icon; onDraw treats every other value as the mascot.
     */
    public final byte mode;
    /**
     * In mode 0 this is the ARGB stroke and fill color. In mode 1 it is a variant: 1 gives closed
     * eyes and a crown on the first backdrop, 2 gives open eyes on the second, 3 gives closed eyes
     * and a crown on the third, and any other value gives open eyes on the third.
     */
    public final int tint;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG. This one Paint is changed all through onDraw (style, width,
     * color, shader), so each branch first sets the style and color it relies on.
     */
    public final Paint paint = new Paint(1);
    /**
     * Scratch path that is reset before each shape and reused between frames, so drawing builds no
     * new Path.
     */
    public final Path path;

    /**
     * Builds a mode 0 line icon: type picks the glyph in onDraw, and a name that is not recognized
     * falls back to a circled check mark. type must not be null, because onDraw switches on it and
     * a switch over a null String throws NullPointerException.
     */
    public IconView(Context context, String type, int color) {
        super(context);
        this.mode = 0;
        this.path = new Path();
        this.data = type;
        this.tint = color;
        // 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so accessibility services skip this view.
        setImportantForAccessibility(2);
    }

    /**
     * Builds a mode 1 mascot. color is stored in tint but is read as a variant number, and the
     * RectF placed in data is rewritten for every oval, rounded rectangle and arc in onDraw.
     */
    public IconView(Context context, int color) {
        super(context);
        this.mode = 1;
        this.data = new RectF();
        this.path = new Path();
        this.tint = color;
        setImportantForAccessibility(2);
    }

    /**
     * Returns a horizontal row with a 58dp square mascot on the start side and a gradient card
     * filling the rest. startColor and endColor go to createGradientCard with -1 passed between
     * them, and the card stacks an optional badge above the bold title.
     */
    public static LinearLayout createItemRow(Context context, UiFactory ui, int visualStyle, String badgeText, String title, int startColor, int endColor) {
        LinearLayout row = ui.createHorizontalLayout();
        // Uses the mode 1 constructor, so visualStyle is read as a mascot variant, for example 1
        // or 3 for the crowned look.
        row.addView(new IconView(context, visualStyle), new LinearLayout.LayoutParams(ui.dp(58.0f), ui.dp(58.0f)));
        LinearLayout card = ui.createGradientCard(startColor, -1, endColor);
        card.setPaddingRelative(ui.dp(14.0f), ui.dp(11.0f), ui.dp(14.0f), ui.dp(11.0f));
        // The badge and the spacer of 4 after it are added only for non-empty text; a null or
        // empty badgeText leaves the title as the card's first child.
        if (badgeText != null && !badgeText.isEmpty()) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the badge
            // takes only the room its text needs.
            ViewUtils.addSized(-2, -2, card, ui.createBadge(badgeText, -1053699, -10799910));
            ui.addSpacer(card, 4);
        }
        card.addView(ui.createText(title, 13.5f, UiFactory.colorText, ui.typefaceBold));
        // Zero width with weight 1 makes the card take all the horizontal space left after the
        // mascot and the 10dp start margin; the -2 height lets the card grow with the title.
        ViewGroup.MarginLayoutParams contentParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        contentParams.setMarginStart(ui.dp(10.0f));
        row.addView(card, contentParams);
        return row;
    }

    /**
     * Returns persian when catalog.language is exactly "fa", russian when it is exactly "ru", and
     * english for anything else, including null, because the literal is the receiver of equals.
     * Matching is case-sensitive, so "FA" or "fa-IR" fall through to English. catalog itself must
     * not be null.
     */
    public static String pickByLocale(CourseCatalog catalog, String english, String persian, String russian) {
        if ("fa".equals(catalog.language)) {
            return persian;
        }
        if ("ru".equals(catalog.language)) {
            return russian;
        }
        return english;
    }

    /**
     * Maps a level index to its localized title. Indexes 0 to 3 each have their own text, and
     * every other value, negative or above 3, gets the last title; for example, levelIndex 9
     * yields the opinions and culture title.
     */
    public static String titleText(CourseCatalog catalog, int levelIndex) {
        switch (levelIndex) {
            case 0:
                return pickByLocale(catalog, "First Conversations & Politeness", "مکالمه\u200cهای پایه و ادب روزمره", "Первые разговоры и вежливость");
            case 1:
                return pickByLocale(catalog, "City Navigation, Food & Travel", "مسیر، خوراک و رفت\u200cوآمد شهری", "Город, еда и транспорт");
            case 2:
                return pickByLocale(catalog, "Café, Hotel, Time & Daily Life", "کافه، هتل، زمان و زندگی روزمره", "Кафе, отель, время и быт");
            case 3:
                return pickByLocale(catalog, "University, Work, Health & Flights", "دانشگاه، محیط کار، سلامت و پرواز", "Учёба, работа, здоровье и перелёты");
            default:
                return pickByLocale(catalog, "Opinions, Culture, Tech & Fluency", "بیان دیدگاه، فرهنگ، فناوری و تسلط", "Мнения, культура, технологии и беглость");
        }
    }

    /**
     * Follows the same index rule as titleText: 0 to 3 select their own tip, and any other value
     * gets the final one.
     */
    public static String tipText(CourseCatalog catalog, int levelIndex) {
        switch (levelIndex) {
            case 0:
                return pickByLocale(catalog, "Focus on natural rhythm and polite expressions first. Listen closely and repeat each phrase out loud twice.", "ابتدا بر آهنگ کلام و عبارت\u200cهای محترمانه تمرکز کنید؛ تلفظ هر جمله را بشنوید و دو بار بلند تکرار کنید.", "Слушайте интонацию вежливых фраз и повторяйте каждую фразу вслух по два раза.");
            case 1:
                return pickByLocale(catalog, "Combine location nouns with polite question frames to navigate stations, menus, and streets effortlessly.", "نام مکان\u200cها و اعداد را با قالب\u200cهای پرسشی ترکیب کنید تا در مترو، رستوران و خیابان روان بپرسید.", "Соединяйте названия мест и числительные с вежливыми вопросами.");
            case 2:
                return pickByLocale(catalog, "Notice full A2 sentence word order — polite modal verb + object + time/place modifier at the end.", "در جمله\u200cهای کامل سطح A2 به ترتیب فعل کمکی محترمانه، مفعول و قید زمان/مکان دقت کنید.", "Обращайте внимание на порядок слов в полных предложениях уровня A2.");
            case 3:
                return pickByLocale(catalog, "B1 sentences connect reasons and plans ('because', 'before', 'until'). Practice building them step by step.", "در سطح B1 جمله\u200cها با واژه\u200cهای ربط علت و زمان گسترش می\u200cیابند؛ چیدن کاشی\u200cها ساختار را در ذهن تثبیت می\u200cکند.", "На уровне B1 предложения соединяют причины и планы.");
            default:
                return pickByLocale(catalog, "Express clear opinions ('In my opinion...', 'I completely agree...') and cultural ideas with natural pacing.", "برای تسلط B1/B2 از عبارت\u200cهای بیان دیدگاه («به نظر من...»، «کاملا\u064b موافقم...») با مکث طبیعی استفاده کنید.", "Используйте вводные конструкции для уверенного выражения мнений.");
        }
    }

    /**
     * Unlike the other two level helpers, this label is not localized and takes no CourseCatalog. The
     * same fall-through rule sends levelIndex -1 or 4 to "CEFR B1.2–B2".
     */
    public static String cefrLabel(int levelIndex) {
        switch (levelIndex) {
            case 0:
                return "CEFR A1.1";
            case 1:
                return "CEFR A1.2";
            case 2:
                return "CEFR A2.1";
            case 3:
                return "CEFR B1.1";
            default:
                return "CEFR B1.2–B2";
        }
    }

    // Mode 0 draws a named line icon on a 24x24 grid; any other mode draws the mascot on a 64x64 grid.
    @Override
    public final void onDraw(Canvas canvas) {
        // Arrow-form cases do not fall through, so exactly one drawing branch runs per frame.
        switch (mode) {
            case 0 -> {
                int iconIndex;
                super.onDraw(canvas);
                // Both axes use the shorter side, so the 24-unit grid stays square. For example, a
                // 100 by 60 view gives size 60 and scale 2.5, and the translate shifts the origin
                // by (100 - 60) / 2 = 20 horizontally and 0 vertically, which centers the icon.
                float size = (float) Math.min(getWidth(), getHeight());
                float scale = size / 24.0f;
                // This save pairs with the restore after the icon switch, so the translate and
                // scale do not leak into later drawing on the same canvas.
                canvas.save();
                canvas.translate(((float) getWidth() - (24.0f * scale)) / 2.0f, ((float) getHeight() - (24.0f * scale)) / 2.0f);
                canvas.scale(scale, scale);
                // These stroke settings are applied again every frame because some icons switch
                // the shared Paint to FILL or a thicker stroke, and that change would otherwise
                // carry into the next draw.
                paint.setColor(tint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.9f);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                Path iconPath = path;
                // Clears whatever shape the previous frame left in the shared path before any icon
                // appends to it.
                iconPath.reset();
                String iconName = (String) data;
                // Turns the name into a drawing index with case-sensitive matching. Several names
                // share a drawing: sliders and settings, shield and exams, profile and user, and
                // book, home and learn. A name not listed gives -1 and the default drawing.
                switch (iconName) {
                    case "user":
                        iconIndex = 18;
                        break;
                    case "superapp":
                        iconIndex = 2;
                        break;
                    case "book":
                        iconIndex = 14;
                        break;
                    case "home":
                        iconIndex = 16;
                        break;
                    case "progress":
                        iconIndex = 4;
                        break;
                    case "volume":
                        iconIndex = 9;
                        break;
                    case "xp":
                        iconIndex = 11;
                        break;
                    case "courses":
                        iconIndex = 27;
                        break;
                    case "play":
                        iconIndex = 17;
                        break;
                    case "check":
                        iconIndex = 19;
                        break;
                    case "pen":
                        iconIndex = 12;
                        break;
                    case "shield":
                        iconIndex = 7;
                        break;
                    case "headphones":
                        iconIndex = 1;
                        break;
                    case "crown":
                        iconIndex = 21;
                        break;
                    case "globe":
                        iconIndex = 23;
                        break;
                    case "back":
                        iconIndex = 13;
                        break;
                    case "close":
                        iconIndex = 20;
                        break;
                    case "search":
                        iconIndex = 6;
                        break;
                    case "layers":
                        iconIndex = 3;
                        break;
                    case "profile":
                        iconIndex = 10;
                        break;
                    case "sliders":
                        iconIndex = 0;
                        break;
                    case "settings":
                        iconIndex = 28;
                        break;
                    case "streak":
                        iconIndex = 8;
                        break;
                    case "exams":
                        iconIndex = 22;
                        break;
                    case "review":
                        iconIndex = 5;
                        break;
                    case "speak":
                        iconIndex = 25;
                        break;
                    case "chevron":
                        iconIndex = 26;
                        break;
                    case "learn":
                        iconIndex = 24;
                        break;
                    case "chat":
                        iconIndex = 15;
                        break;
                    default:
                        iconIndex = -1;
                        break;
                }
                // Coordinates below are on the 24-unit grid with y growing downward. Cases that
                // need separate strokes reset the path between them so the pieces are not joined.
                switch (iconIndex) {
                    case 0:
                    case 28:
                        canvas.drawLine(4.0f, 6.0f, 20.0f, 6.0f, paint);
                        canvas.drawLine(4.0f, 12.0f, 20.0f, 12.0f, paint);
                        canvas.drawLine(4.0f, 18.0f, 20.0f, 18.0f, paint);
                        // Switching to FILL after the three lines makes the knobs solid; the
                        // change lasts only until the stroke setup at the start of the next frame.
                        paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(9.0f, 6.0f, 2.2f, paint);
                        canvas.drawCircle(15.0f, 12.0f, 2.2f, paint);
                        canvas.drawCircle(10.0f, 18.0f, 2.2f, paint);
                        break;
                    case 1:
                        // Two straight sides joined by two cubics over the top form the headband,
                        // left open so no bottom edge is stroked.
                        iconPath.moveTo(4.0f, 17.0f);
                        iconPath.lineTo(4.0f, 12.0f);
                        iconPath.cubicTo(4.0f, 7.5f, 7.5f, 4.0f, 12.0f, 4.0f);
                        iconPath.cubicTo(16.5f, 4.0f, 20.0f, 7.5f, 20.0f, 12.0f);
                        iconPath.lineTo(20.0f, 17.0f);
                        canvas.drawPath(iconPath, paint);
                        canvas.drawRoundRect(3.2f, 14.0f, 7.2f, 19.8f, 1.8f, 1.8f, paint);
                        canvas.drawRoundRect(16.8f, 14.0f, 20.8f, 19.8f, 1.8f, 1.8f, paint);
                        break;
                    case 2:
                        // Eight points alternate between outer tips at 2.8 and 21.2 and inner
                        // corners at 9.5 and 14.5, giving a four-pointed star.
                        iconPath.moveTo(12.0f, 2.8f);
                        iconPath.lineTo(14.5f, 9.5f);
                        iconPath.lineTo(21.2f, 12.0f);
                        iconPath.lineTo(14.5f, 14.5f);
                        iconPath.lineTo(12.0f, 21.2f);
                        iconPath.lineTo(9.5f, 14.5f);
                        iconPath.lineTo(2.8f, 12.0f);
                        iconPath.lineTo(9.5f, 9.5f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 3:
                        // The top diamond is closed and drawn first; the reset that follows starts
                        // two open chevrons below it so their strokes do not connect to the
                        // diamond.
                        iconPath.moveTo(12.0f, 3.5f);
                        iconPath.lineTo(20.5f, 8.0f);
                        iconPath.lineTo(12.0f, 12.5f);
                        iconPath.lineTo(3.5f, 8.0f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        iconPath.reset();
                        iconPath.moveTo(3.5f, 12.5f);
                        iconPath.lineTo(12.0f, 17.0f);
                        iconPath.lineTo(20.5f, 12.5f);
                        iconPath.moveTo(3.5f, 16.5f);
                        iconPath.lineTo(12.0f, 21.0f);
                        iconPath.lineTo(20.5f, 16.5f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 4:
                        // A baseline plus three bars, each 2.8 wide, all ending at 17.8 while
                        // their tops rise from 12 to 7.5 to 3.5.
                        canvas.drawLine(3.5f, 20.5f, 20.5f, 20.5f, paint);
                        canvas.drawRoundRect(5.0f, 12.0f, 7.8f, 17.8f, 1.2f, 1.2f, paint);
                        canvas.drawRoundRect(10.6f, 7.5f, 13.4f, 17.8f, 1.2f, 1.2f, paint);
                        canvas.drawRoundRect(16.2f, 3.5f, 19.0f, 17.8f, 1.2f, 1.2f, paint);
                        break;
                    case 5:
                        // A closed ribbon outline whose bottom dips to 16.5 at the center, between
                        // corners at 20.5.
                        iconPath.moveTo(6.0f, 3.5f);
                        iconPath.lineTo(18.0f, 3.5f);
                        iconPath.lineTo(18.0f, 20.5f);
                        iconPath.lineTo(12.0f, 16.5f);
                        iconPath.lineTo(6.0f, 20.5f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 6:
                        // The lens circle, centered at 10.8 with radius 6.6, reaches about 15.5
                        // along the diagonal (10.8 + 6.6 × 0.707), so the handle starting at 15.8
                        // leaves a small gap.
                        canvas.drawCircle(10.8f, 10.8f, 6.6f, paint);
                        canvas.drawLine(15.8f, 15.8f, 20.5f, 20.5f, paint);
                        break;
                    case 7:
                    case 22:
                        // The shield outline is closed and drawn, then the path is reset so the
                        // check mark inside is stroked as a separate open line.
                        iconPath.moveTo(12.0f, 2.8f);
                        iconPath.lineTo(19.5f, 5.6f);
                        iconPath.lineTo(19.5f, 11.8f);
                        iconPath.cubicTo(19.5f, 16.8f, 15.8f, 20.2f, 12.0f, 21.5f);
                        iconPath.cubicTo(8.2f, 20.2f, 4.5f, 16.8f, 4.5f, 11.8f);
                        iconPath.lineTo(4.5f, 5.6f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        iconPath.reset();
                        iconPath.moveTo(8.8f, 12.2f);
                        iconPath.lineTo(11.1f, 14.5f);
                        iconPath.lineTo(15.5f, 9.8f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 8:
                        // Five cubics trace the flame and end with an inner notch at (12, 9.4);
                        // close then returns to the tip at (12, 2.8).
                        iconPath.moveTo(12.0f, 2.8f);
                        iconPath.cubicTo(16.5f, 7.2f, 18.5f, 10.5f, 18.5f, 14.2f);
                        iconPath.cubicTo(18.5f, 18.0f, 15.6f, 21.0f, 12.0f, 21.0f);
                        iconPath.cubicTo(8.4f, 21.0f, 5.5f, 18.0f, 5.5f, 14.2f);
                        iconPath.cubicTo(5.5f, 11.2f, 7.4f, 8.8f, 9.6f, 6.8f);
                        iconPath.cubicTo(9.4f, 9.2f, 10.8f, 10.4f, 12.0f, 9.4f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 9:
                        iconPath.moveTo(11.0f, 5.5f);
                        iconPath.lineTo(6.5f, 9.2f);
                        iconPath.lineTo(3.0f, 9.2f);
                        iconPath.lineTo(3.0f, 14.8f);
                        iconPath.lineTo(6.5f, 14.8f);
                        iconPath.lineTo(11.0f, 18.5f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        // Android measures arc angles clockwise from the positive x axis, so start
                        // -45 with sweep 90 covers the right-facing quarter; the smaller and
                        // larger boxes give two nested waves.
                        canvas.drawArc(new RectF(11.0f, 8.2f, 16.5f, 15.8f), -45.0f, 90.0f, false, paint);
                        canvas.drawArc(new RectF(12.0f, 5.2f, 20.5f, 18.8f), -45.0f, 90.0f, false, paint);
                        break;
                    case 10:
                    case 18:
                        // A head circle, then an open pair of cubics for the shoulders; the path
                        // is not closed, so no bottom edge is stroked.
                        canvas.drawCircle(12.0f, 8.2f, 3.8f, paint);
                        iconPath.moveTo(5.2f, 20.2f);
                        iconPath.cubicTo(5.2f, 16.2f, 8.2f, 14.4f, 12.0f, 14.4f);
                        iconPath.cubicTo(15.8f, 14.4f, 18.8f, 16.2f, 18.8f, 20.2f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 11:
                        // A closed six-point bolt; the horizontal steps at y 13.2 and 10.8 form
                        // the zigzag in the middle.
                        iconPath.moveTo(13.2f, 2.5f);
                        iconPath.lineTo(5.5f, 13.2f);
                        iconPath.lineTo(11.6f, 13.2f);
                        iconPath.lineTo(10.8f, 21.5f);
                        iconPath.lineTo(18.5f, 10.8f);
                        iconPath.lineTo(12.4f, 10.8f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 12:
                        // The first subpath is a separate underline from (12, 20) to (20, 20).
                        // moveTo then starts the pencil body, and close joins only the pencil back
                        // to (16.2, 4.2), not to the underline.
                        iconPath.moveTo(12.0f, 20.0f);
                        iconPath.lineTo(20.0f, 20.0f);
                        iconPath.moveTo(16.2f, 4.2f);
                        iconPath.lineTo(19.8f, 7.8f);
                        iconPath.lineTo(8.2f, 19.4f);
                        iconPath.lineTo(4.0f, 20.0f);
                        iconPath.lineTo(4.6f, 15.8f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 13:
                        // An open left-pointing angle with its tip at x 8 and arms ending at x
                        // 14.8.
                        iconPath.moveTo(14.8f, 5.2f);
                        iconPath.lineTo(8.0f, 12.0f);
                        iconPath.lineTo(14.8f, 18.8f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 14:
                    case 16:
                    case 24:
                        // Two closed pages meet at the spine x = 12. They are mirrored in one
                        // path, so a single drawPath strokes both.
                        iconPath.moveTo(2.5f, 5.0f);
                        iconPath.lineTo(8.5f, 5.0f);
                        iconPath.cubicTo(10.5f, 5.0f, 12.0f, 6.5f, 12.0f, 8.5f);
                        iconPath.lineTo(12.0f, 20.0f);
                        iconPath.cubicTo(12.0f, 18.5f, 10.5f, 17.5f, 8.5f, 17.5f);
                        iconPath.lineTo(2.5f, 17.5f);
                        iconPath.close();
                        iconPath.moveTo(21.5f, 5.0f);
                        iconPath.lineTo(15.5f, 5.0f);
                        iconPath.cubicTo(13.5f, 5.0f, 12.0f, 6.5f, 12.0f, 8.5f);
                        iconPath.lineTo(12.0f, 20.0f);
                        iconPath.cubicTo(12.0f, 18.5f, 13.5f, 17.5f, 15.5f, 17.5f);
                        iconPath.lineTo(21.5f, 17.5f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 15:
                        // A closed speech bubble whose tail drops to (5, 19.8) from the lower left
                        // edge.
                        iconPath.moveTo(4.5f, 5.5f);
                        iconPath.lineTo(19.5f, 5.5f);
                        iconPath.lineTo(19.5f, 16.0f);
                        iconPath.lineTo(9.5f, 16.0f);
                        iconPath.lineTo(5.0f, 19.8f);
                        iconPath.lineTo(5.0f, 16.0f);
                        iconPath.lineTo(4.5f, 16.0f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 17:
                        // A solid triangle; FILL stays on the shared Paint until the next frame's
                        // stroke setup.
                        paint.setStyle(Paint.Style.FILL);
                        iconPath.moveTo(7.5f, 4.8f);
                        iconPath.lineTo(19.2f, 12.0f);
                        iconPath.lineTo(7.5f, 19.2f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 19:
                        // The stroke is 2.4 instead of the usual 1.9; the setup at the top of this
                        // branch resets it on the next frame.
                        paint.setStrokeWidth(2.4f);
                        iconPath.moveTo(5.2f, 12.5f);
                        iconPath.lineTo(9.8f, 17.0f);
                        iconPath.lineTo(18.8f, 7.5f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 20:
                        canvas.drawLine(6.5f, 6.5f, 17.5f, 17.5f, paint);
                        canvas.drawLine(17.5f, 6.5f, 6.5f, 17.5f, paint);
                        break;
                    case 21:
                        // A closed crown outline with three peaks, the middle one highest at (12,
                        // 5.5).
                        iconPath.moveTo(3.5f, 7.0f);
                        iconPath.lineTo(7.8f, 12.0f);
                        iconPath.lineTo(12.0f, 5.5f);
                        iconPath.lineTo(16.2f, 12.0f);
                        iconPath.lineTo(20.5f, 7.0f);
                        iconPath.lineTo(18.8f, 18.5f);
                        iconPath.lineTo(5.2f, 18.5f);
                        iconPath.close();
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 23:
                        // The circle of radius 8.8 spans 3.2 to 20.8, the same span as the
                        // meridian oval and the equator line, so all three meet at the rim.
                        canvas.drawCircle(12.0f, 12.0f, 8.8f, paint);
                        canvas.drawOval(7.5f, 3.2f, 16.5f, 20.8f, paint);
                        canvas.drawLine(3.2f, 12.0f, 20.8f, 12.0f, paint);
                        break;
                    case 25:
                        canvas.drawRoundRect(9.2f, 3.0f, 14.8f, 12.6f, 2.8f, 2.8f, paint);
                        iconPath.moveTo(6.2f, 10.6f);
                        iconPath.cubicTo(6.2f, 14.2f, 8.8f, 16.6f, 12.0f, 16.6f);
                        iconPath.cubicTo(15.2f, 16.6f, 17.8f, 14.2f, 17.8f, 10.6f);
                        canvas.drawPath(iconPath, paint);
                        canvas.drawLine(12.0f, 16.6f, 12.0f, 20.5f, paint);
                        canvas.drawLine(8.8f, 20.5f, 15.2f, 20.5f, paint);
                        break;
                    case 26:
                        iconPath.moveTo(6.5f, 9.5f);
                        iconPath.lineTo(12.0f, 15.0f);
                        iconPath.lineTo(17.5f, 9.5f);
                        canvas.drawPath(iconPath, paint);
                        break;
                    case 27:
                        // Both loops run only for 3 and 13, placing four 7.6-unit rounded squares
                        // at (3,3), (3,13), (13,3) and (13,13), with a gap of 13 - 10.6 = 2.4
                        // between them.
                        int col = 3;
                        while (col <= 13) {
                            int row = 3;
                            while (row <= 13) {
                                float x = (float) col;
                                float y = (float) row;
                                canvas.drawRoundRect(x, y, x + 7.6f, y + 7.6f, 2.4f, 2.4f, paint);
                                row += 10;
                            }
                            col += 10;
                        }
                        break;
                    default:
                        // The fallback for names not matched above: a circled check mark with the
                        // same ring size as the globe.
                        canvas.drawCircle(12.0f, 12.0f, 8.8f, paint);
                        iconPath.moveTo(7.5f, 12.2f);
                        iconPath.lineTo(10.6f, 15.3f);
                        iconPath.lineTo(16.8f, 8.8f);
                        canvas.drawPath(iconPath, paint);
                        break;
                }
                // Undoes the translate and scale applied after the save above.
                canvas.restore();
            }
            default -> {
                // The mode 1 constructor stored a RectF here, and set overwrites it for each
                // bounded shape below.
                RectF bounds = (RectF) data;
                super.onDraw(canvas);
                float width = (float) getWidth();
                float height = (float) getHeight();
                // A view with zero width or height, such as one not yet laid out, draws nothing
                // here.
                if (width > 0.0f && height > 0.0f) {
                    // Scales the 64-unit grid to fit the shorter side. For example, a 128 by 96
                    // view gives scale 96 / 64 = 1.5, scaledSize 96 and an offset of (128 - 96) /
                    // 2 = 16 horizontally and 0 vertically.
                    float scale = Math.min(width, height) / 64.0f;
                    float scaledSize = 64.0f * scale;
                    canvas.save();
                    canvas.translate((width - scaledSize) / 2.0f, (height - scaledSize) / 2.0f);
                    canvas.scale(scale, scale);
                    // Clears any gradient left on the shared Paint from the previous frame before
                    // the plain backdrop circle is filled.
                    paint.setShader(null);
                    paint.setStyle(Paint.Style.FILL);
                    // The backdrop color depends only on the variant: 1 and 2 each have their own
                    // value, and every other tint, 3 included, uses the third.
                    paint.setColor(tint == 1 ? 604871532 : tint == 2 ? 584677126 : 576402650);
                    canvas.drawCircle(32.0f, 35.0f, 28.0f, paint);
                    paint.setColor(-12377680);
                    // Two ovals at x 5–21 and 43–59 are drawn before the body and mirror each
                    // other around the center line x = 32.
                    bounds.set(5.0f, 26.0f, 21.0f, 50.0f);
                    canvas.drawOval(bounds, paint);
                    bounds.set(43.0f, 26.0f, 59.0f, 50.0f);
                    canvas.drawOval(bounds, paint);
                    bounds.set(12.0f, 13.0f, 52.0f, 56.0f);
                    // The gradient runs diagonally across the same box as the body, with stops at
                    // 0, 0.55 and 1; CLAMP holds the end colors beyond that line.
                    paint.setShader(new LinearGradient(12.0f, 13.0f, 52.0f, 56.0f, new int[]{-8694539, -10799910, -14607294}, new float[]{0.0f, 0.55f, 1.0f}, Shader.TileMode.CLAMP));
                    canvas.drawRoundRect(bounds, 20.0f, 20.0f, paint);
                    // The shader must be cleared here, or every later fill, including ears, belly
                    // and eyes, would be painted with the gradient.
                    paint.setShader(null);
                    Path shapePath = path;
                    shapePath.reset();
                    // Two mirrored closed triangles: the second reflects the first around x = 32
                    // (15 to 49, 10 to 54, 23 to 41).
                    shapePath.moveTo(15.0f, 18.0f);
                    shapePath.lineTo(10.0f, 8.0f);
                    shapePath.lineTo(23.0f, 14.0f);
                    shapePath.close();
                    paint.setColor(-10799910);
                    canvas.drawPath(shapePath, paint);
                    shapePath.reset();
                    shapePath.moveTo(49.0f, 18.0f);
                    shapePath.lineTo(54.0f, 8.0f);
                    shapePath.lineTo(41.0f, 14.0f);
                    shapePath.close();
                    canvas.drawPath(shapePath, paint);
                    // A lighter rounded patch on the lower body, from y 34 to 54, centered on x =
                    // 32.
                    bounds.set(19.0f, 34.0f, 45.0f, 54.0f);
                    paint.setColor(-592134);
                    canvas.drawRoundRect(bounds, 13.0f, 13.0f, paint);
                    // Two strokes meet at (32, 48) to form a V on the patch; FILL is set again
                    // right after for the eyes.
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.5f);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setColor(-680437);
                    canvas.drawLine(27.0f, 41.0f, 32.0f, 48.0f, paint);
                    canvas.drawLine(32.0f, 48.0f, 37.0f, 41.0f, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(-1);
                    // White eye circles of radius 7.2 are drawn for every variant; the branch
                    // below then draws either arcs or pupils over them.
                    canvas.drawCircle(24.5f, 25.5f, 7.2f, paint);
                    canvas.drawCircle(39.5f, 25.5f, 7.2f, paint);
                    if (tint == 1 || tint == 3) {
                        // Closed, smiling eyes
                        paint.setStyle(Paint.Style.STROKE);
                        paint.setStrokeWidth(2.6f);
                        paint.setColor(-15527642);
                        bounds.set(20.5f, 22.5f, 28.5f, 30.5f);
                        // The arcs run clockwise from 200 to 340 degrees, across the upper part of
                        // each 8-unit circle, so each stroke bends over the top like an inverted
                        // U.
                        canvas.drawArc(bounds, 200.0f, 140.0f, false, paint);
                        bounds.set(35.5f, 22.5f, 43.5f, 30.5f);
                        canvas.drawArc(bounds, 200.0f, 140.0f, false, paint);
                        // FILL is restored so the cheek and nose fills below are solid.
                        paint.setStyle(Paint.Style.FILL);
                    } else {
                        // Open eyes: dark pupils are shifted slightly toward the center line and
                        // down, then small white highlights go to the upper right of each pupil.
                        paint.setColor(-15527642);
                        canvas.drawCircle(25.2f, 25.8f, 3.8f, paint);
                        canvas.drawCircle(38.8f, 25.8f, 3.8f, paint);
                        paint.setColor(-1);
                        canvas.drawCircle(26.4f, 24.4f, 1.3f, paint);
                        canvas.drawCircle(40.0f, 24.4f, 1.3f, paint);
                    }
                    // Two small cheek dots at x 17.5 and 46.5, mirrored around x = 32.
                    paint.setColor(1157329285);
                    canvas.drawCircle(17.5f, 30.5f, 2.5f, paint);
                    canvas.drawCircle(46.5f, 30.5f, 2.5f, paint);
                    shapePath.reset();
                    // A small closed triangle pointing down, centered on x = 32 just below the
                    // eyes.
                    shapePath.moveTo(28.5f, 29.5f);
                    shapePath.lineTo(35.5f, 29.5f);
                    shapePath.lineTo(32.0f, 35.2f);
                    shapePath.close();
                    paint.setColor(-278748);
                    canvas.drawPath(shapePath, paint);
                    paint.setColor(-680437);
                    // Feet along the bottom from y 54 to 58.5, mirrored around x = 32 (21–28 and
                    // 36–43).
                    bounds.set(21.0f, 54.0f, 28.0f, 58.5f);
                    canvas.drawRoundRect(bounds, 3.0f, 3.0f, paint);
                    bounds.set(36.0f, 54.0f, 43.0f, 58.5f);
                    canvas.drawRoundRect(bounds, 3.0f, 3.0f, paint);
                    // The variants that get closed eyes (1 and 3) also get this crown. Its seven
                    // points are symmetric around x = 32, with the tallest at (32, 3.5).
                    if (tint == 3 || tint == 1) {
                        // Crown on top of the head
                        shapePath.reset();
                        shapePath.moveTo(23.0f, 12.5f);
                        shapePath.lineTo(25.0f, 5.0f);
                        shapePath.lineTo(29.5f, 9.5f);
                        shapePath.lineTo(32.0f, 3.5f);
                        shapePath.lineTo(34.5f, 9.5f);
                        shapePath.lineTo(39.0f, 5.0f);
                        shapePath.lineTo(41.0f, 12.5f);
                        shapePath.close();
                        paint.setColor(-278748);
                        canvas.drawPath(shapePath, paint);
                    }
                    // Sits inside the size check, so it runs only when the matching save above
                    // ran.
                    canvas.restore();
                }
            }
        }
    }

    static {
        // The only assignment of defaultStyle.
        defaultStyle = 0;
    }
}
