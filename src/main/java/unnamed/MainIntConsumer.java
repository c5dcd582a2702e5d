/*
 * Handles an integer chosen in MainActivity, with its meaning set by the kind byte. Kind 0 picks a
 * level and starts a fresh quiz session, 1 opens the study tab at a lesson, 2 starts a lesson, and
 * any other kind shows a dialog that lists a unit's lessons and terms. The level case resets
 * MainActivity's attempt state and the shared ExerciseSession together before switching to the
 * quiz tab, so the tab never shows leftover state.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;
import java.util.function.IntConsumer;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MainIntConsumer implements IntConsumer {

    public final byte kind;

    public final MainActivity activity;

    public MainIntConsumer(MainActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void accept(int value) {
        MainActivity owner = this.activity;

        switch (this.kind) {
            case 0:
                {
                    // Called before owner.language is read, so the counts below use whatever
                    // language it leaves in place.
                    owner.toggleLanguage();
                    // The value is clamped to levels 0 to 4, and each level starts six lessons
                    // further in. For example, level 3 gives lesson 18, capped at the last module.
                    int level = Math.max(0, Math.min(4, value));
                    int lastLesson = owner.catalog.getModuleCount(owner.language) - 1;
                    int firstLesson = level * 6;
                    owner.lessonIndex = Math.max(0, Math.min(lastLesson, firstLesson));
                    owner.questionIndex = 0;
                    Arrays.fill(owner.answers, -1);
                    owner.attempt = UUID.randomUUID().toString();
                    owner.missedAdded = 0;
                    owner.currentPage = 0;
                    ExerciseSession session = owner.session;
                    String language = owner.language;
                    int maxIndex = owner.catalog.getTermCount(language);
                    session.courseCode = language;
                    // lessonId gets the uncapped firstLesson while owner.lessonIndex holds the
                    // capped one; they differ when there are fewer than level*6+1 modules.
                    session.lessonId = firstLesson;
                    session.answered = true;
                    session.difficulty = Math.max(0, Math.min(4, level));
                    // The seed mixes the clock with the level, and it is stored so the shuffle
                    // below can be repeated from it.
                    session.seed = System.nanoTime() ^ (long) level * 0x1FFFF;
                    ArrayList entries = session.entries;
                    entries.clear();
                    // Core terms for the level, then a smaller slice from the extended range.
                    int start = session.difficulty * 24;
                    // The core slice is 24 terms per difficulty and never goes past index 120 or
                    // the term count; for example, difficulty 2 takes 48 to 71.
                    int end = Math.min(Math.min(120, maxIndex), start + 24);
                    for (; start < end; ++start) {
                        entries.add(start);
                    }
                    // The extended slice runs from 120 plus 12 per difficulty up to
                    // difficulty*12+132, which is 12 terms; for example, difficulty 2 takes 144 to
                    // 155, cut short by the term count.
                    int extraStart = session.difficulty * 12;
                    int extraEnd = Math.min(maxIndex, extraStart + 132);
                    for (int index = extraStart + 120; index < extraEnd; ++index) {
                        entries.add(index);
                    }
                    Collections.shuffle(entries, new Random(session.seed));
                    // Counters, streaks and index sets are cleared so nothing from the previous
                    // run carries over; reset() then finishes the session's own reset before the
                    // tab is shown.
                    session.started = true;
                    session.currentIndex = 0;
                    session.locked = false;
                    session.round = 0;
                    session.score = 0;
                    session.recentIndices.clear();
                    session.seenIndices.clear();
                    session.streak = 0;
                    session.bestStreak = 0;
                    session.correctCount = 0;
                    session.wrongIndices.clear();
                    session.reset();
                    owner.switchTab("quiz");
                    return;
                }
            case 1:
                {
                    // The value is used as the lesson index without any bounds check.
                    owner.lessonIndex = value;
                    owner.switchTab("study");
                    return;
                }
            case 2:
                {
                    owner.startLesson(value);
                    return;
                }
            default:
                {
                    // Builds a scrollable dialog body: a unit header row, then for each of the
                    // unit's lessons a heading and one card per term with a Listen button.
                    MainActivity host = this.activity;
                    UiFactory factory = host.viewFactory;
                    CourseCatalog catalog = host.catalog;
                    String language = host.language;
                    ActivityCallback player = new ActivityCallback(host, (byte) 2);
                    int defaultStyle = IconView.defaultStyle;
                    ScrollView scroll = new ScrollView(host);
                    LinearLayout content = factory.createVerticalLayout();
                    content.setPaddingRelative(factory.dp(18.0F), factory.dp(16.0F), factory.dp(18.0F), factory.dp(16.0F));
                    scroll.addView(content);
                    content.addView(IconView.createItemRow(host, factory, 3,
                            new StringBuilder(IconView.pickByLocale(catalog, "UNIT ", "\u0648\u0627\u062d\u062f ",
                            "\u0420\u0410\u0417\u0414\u0415\u041b ")).append(catalog.formatNumber(value + 1)).append(" \u00b7 ")
                            .append(IconView.cefrLabel(value)).toString(), IconView.tipText(catalog, value), -790786, -2764314));
                    factory.addSpacer(content, 12);
                    // Unit value covers lessons value*6 through the next five, trimmed to the
                    // module count; for example, unit 1 lists lessons 6 to 11.
                    int lesson = value * 6;
                    int lessonEnd = Math.min(catalog.getModuleCount(language), lesson + 6);
                    // Terms in a course whose direction is "rtl" get text direction 4 (RTL); all
                    // others get 3 (LTR).
                    boolean rtl = "rtl".equals(catalog.findCourse(language).optString("direction"));
                    while (lesson < lessonEnd) {
                        JSONObject module = catalog.getModule(language, lesson);
                        StringBuilder heading = new StringBuilder();
                        heading.append(catalog.getUiString("lesson"));
                        heading.append(" ");
                        // The lesson counter is incremented before numbering, so headings show
                        // one-based numbers while the loop still advances.
                        lesson++;
                        ViewUtils.appendCount(catalog, lesson, heading, " \u2014 ");
                        content.addView(factory.createText(heading.append(catalog.getUiString(module.optString("title"))).toString(), 14.0F,
                                -12377680, factory.typefaceHeading));
                        factory.addSpacer(content, 6);
                        JSONArray indices = module.optJSONArray("indices");
                        // A module without an indices array gets only its heading and spacers.
                        if (indices != null) {
                            for (int position = 0; position < indices.length(); position++) {
                                int termIndex = indices.optInt(position);
                                JSONObject term = catalog.getTerm(language, termIndex);
                                LinearLayout card = factory.createCard();
                                card.setPaddingRelative(factory.dp(13.0F), factory.dp(10.0F), factory.dp(13.0F), factory.dp(10.0F));
                                ViewGroup row = factory.createHorizontalLayout();
                                ViewGroup texts = factory.createVerticalLayout();
                                View textView = factory.createText(term.optString("text"), 15.5F, UiFactory.colorText, factory.typefaceBold);
                                textView.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
                                texts.addView(textView);
                                String roman = term.optString("roman");
                                if (!roman.isEmpty()) {
                                    texts.addView(factory.createText(roman, 11.5F, -10799910, factory.typefaceMedium));
                                }
                                String termText = catalog.getTermText(termIndex);
                                // The catalog's text for the term is shown as a hint only when it
                                // differs from the term's own text.
                                if (!termText.equals(term.optString("text"))) {
                                    texts.addView(factory.createStyledText(termText, 13.0F, UiFactory.colorHint, false));
                                }
                                row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1.0F));
                                String listenLabel = IconView.pickByLocale(catalog, "Listen", "\u067e\u062e\u0634",
                                        "\u0421\u043b\u0443\u0448\u0430\u0442\u044c");
                                int surface = UiFactory.colorSurface;
                                // The Listen button passes the term index to player through
                                // IntCallbackTask kind 4.
                                row.addView(factory.createRowButton("volume", listenLabel, surface, surface, -2764314, -12377680, -10799910,
                                        new IntCallbackTask(player, termIndex, (byte) 4)), new LinearLayout.LayoutParams(-2, -2));
                                card.addView(row);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
                                params.bottomMargin = factory.dp(8.0F);
                                content.addView(card, params);
                            }
                        }
                        factory.addSpacer(content, 6);
                    }
                    // Close has a null listener, so it only dismisses the dialog.
                    new AlertDialog.Builder(host).setTitle(IconView.titleText(catalog, value)).setView(scroll)
                            .setPositiveButton(IconView.pickByLocale(catalog, "Close", "\u0628\u0633\u062a\u0646",
                            "\u0417\u0430\u043a\u0440\u044b\u062a\u044c"), null).show();
                    return;
                }
        }
    }
}
