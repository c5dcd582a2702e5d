/*
 * The app's one activity. It reads the course catalog, opens the progress database and builds
 * every screen in code: a top bar, the current tab in a scroll view, and the bottom navigation.
 * Tabs: home (course map), courses, study (a lesson), quiz (lesson, unit exam or review session),
 * review, settings, profile, superapp (the practice studio) and speak. Back returns to the
 * previous tab and finishes the activity from home.
 */
package online.vazin.vlingvo;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.*;

/**
 * Rendering is rebuilt from scratch on each change: every render method clears and refills the
 * same top bar, content column and bottom bar. The public fields below are that shared state, and
 * the listener classes in this package read and write them between renders. The audio cache
 * reports back through the LessonAudioListener methods at the end.
 */
public class MainActivity extends BaseActivity2 implements LessonAudioListener {
    /** Read by StartupRunnable only to make sure this class is initialised; the value is unused. */
    public static int DEFAULT_INDEX;

    /** Days until the next review after a right answer, by review step. */
    static final int[] REVIEW_DAYS = {1, 3, 7, 14, 30};

    /**
     * Opened as "native-preferences" in onCreate. It stores the locale, translation, course, daily
     * goal and journey list mode, and the best unit-exam percentages that recordLessonResult
     * writes.
     */
    public SharedPreferences prefs;
    public CourseCatalog catalog;
    /** The course being learnt. */
    public String language;
    /**
     * Progress database read by the render methods. Its attempts, completions, reviews and saved
     * tables are written in recordLessonResult inside a block synchronized on this object.
     */
    public DatabaseHelper database;
    public UiFactory viewFactory;
    /**
     * Quiz state shared by renderQuiz and the exercise listeners: entries, currentIndex, started,
     * checked, locked, answered, streak and seed. startLesson and startReview reset it through
     * startSession.
     */
    public ExerciseSession session;
    public LingvoStudio studio;
    public VlingvoApiClient api;
    /** The speak tab's partner screen. */
    public PartnerScreen partnerScreen;
    public ScenarioViewBuilder scenario;
    public LessonAudioCache audio;
    /** Holds the lesson-audio rows of the settings tab. */
    public VlingvoApiClient audioRows;
    public UpdateManager updateManager;
    public BackDispatcher backDispatcher;
    public AttemptRecorder lessonRecorder;

    /**
     * Index of the lesson in the current course. startLesson caps it at the last module index, and
     * renderQuiz clamps it again into 0 to count-1 before building exercises.
     */
    public int lessonIndex;
    /**
     * Copied from session.currentIndex on each quiz render.
     */
    public int questionIndex;
    /**
     * Number of wrong terms that recordLessonResult newly inserted into the saved table.
     * renderResult shows it only when it is above zero.
     */
    public int missedAdded;
    public int currentPage;
    /**
     * Ten slots, matching the ten-question cap in quizTotal. newAttempt fills every slot with -1.
     */
    public int[] answers = new int[10];
    /** Id of the running lesson, exam or review attempt: the id of its attempts row. */
    public String attempt = "";
    /** True while a backup file is parsed or merged. */
    public boolean backupBusy;
    public String searchQuery = "";

    /**
     * Key that renderScreen switches on. Any value it does not list, including "home", renders the
     * home screen.
     */
    public String tab = "home";
    /**
     * Stack of earlier tabs. switchTab pushes onto it only when the tab changes, and goBack pops
     * from it.
     */
    public final ArrayDeque<String> history = new ArrayDeque<>();
    /** The attempt whose result the quiz tab shows, and the attempt that is a review session. */
    public String finishedAttempt = "";
    public String reviewAttempt = "";
    /**
     * Stars and XP from the last recordLessonResult, kept so renderResult can show them on later
     * re-renders of the result screen.
     */
    public int lastStars;
    public int lastPoints;
    /**
     * root stacks topBar, the scroll view holding content, and bottomNav. Only content and the two
     * bars are cleared on each render.
     */
    public LinearLayout root;
    public LinearLayout topBar;
    public LinearLayout content;
    public LinearLayout bottomNav;
    public ScrollView scroll;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("native-preferences", 0);
        try {
            // The interface locale defaults to the device language. A catalog failure is rethrown
            // as an unchecked exception carrying the catalog file name, so the activity does not
            // start without course data.
            catalog = new CourseCatalog(this, prefs.getString("locale", Locale.getDefault().getLanguage()));
        } catch (Exception e) {
            throw new IllegalStateException("catalog.v2.json", e);
        }
        // The translation language defaults to the catalog's interface language. It must be set
        // before the next line, because defaultCourse skips whichever course equals it.
        catalog.translation = prefs.getString("translation", (String) catalog.language);
        language = prefs.getString("course", defaultCourse());
        // Schema version 2 of the progress database.
        database = new DatabaseHelper(this, "vlingvo.db", null, 2);
        viewFactory = new UiFactory(this);
        session = new ExerciseSession();
        studio = new LingvoStudio();
        api = new VlingvoApiClient(this);
        audio = new LessonAudioCache(this, catalog, this);
        // Trims the audio cache once at startup, before any tab can request playback.
        audio.trimCache();
        // A second client used only as a holder for the settings tab's audio rows. Its executor
        // and context fields are given the catalog and the audio cache, and onDone, clear and
        // onPlaybackEnded call its refreshDownloadRows.
        audioRows = new VlingvoApiClient();
        audioRows.executor = catalog;
        audioRows.context = audio;
        updateManager = new UpdateManager(this, new ActivityTitleSupplier(this));
        partnerScreen = new PartnerScreen();
        scenario = new ScenarioViewBuilder();
        lessonRecorder = new AttemptRecorder(this, null, (byte) 2);

        root = viewFactory.createVerticalLayout();
        root.setBackgroundColor(UiFactory.colorBackground);
        // On API 30 and above the window stops fitting system windows, and the insets listener
        // turns the system bar insets into padding on root instead.
        if (Build.VERSION.SDK_INT >= 30) {
            WindowUtils.disableFitSystemWindows(getWindow());
            root.setOnApplyWindowInsetsListener(new InsetsPaddingListener());
        }
        topBar = viewFactory.createHorizontalLayout();
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setPaddingRelative(viewFactory.dp(12f), viewFactory.dp(8f), viewFactory.dp(12f), viewFactory.dp(8f));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. Here the bars span the width and take only
        // their own height.
        root.addView(topBar, new LinearLayout.LayoutParams(-1, -2));
        scroll = new ScrollView(this);
        content = viewFactory.createVerticalLayout();
        content.setPaddingRelative(viewFactory.dp(18f), viewFactory.dp(12f), viewFactory.dp(18f), viewFactory.dp(16f));
        scroll.addView(content);
        // Height 0 with weight 1 lets the scroll view take all the height left between the two
        // bars.
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1f));
        bottomNav = viewFactory.createHorizontalLayout();
        bottomNav.setBackgroundColor(0xFFFFFFFF);
        root.addView(bottomNav, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);

        ((BackStackOwner) backStackOwner.getValue()).addCallback(this, backDispatcher = new BackDispatcher(this));
        // Runs after root exists so the layout direction is applied, and checks that the stored
        // course id still matches a course.
        toggleLanguage();
        // A launch from a sign-in link carries its ticket in the starting intent. Later links
        // arrive through onNewIntent.
        handleTicket(getIntent());
        // tab already equals "home", so nothing is pushed onto history. The call still renders the
        // first screen.
        switchTab("home");
    }

    /** The first course that is not the translation language. */
    String defaultCourse() {
        // Example: with courses en, fa and ru and translation en, the result is fa. If every
        // course equals the translation, the loop finds nothing and the translation id itself is
        // returned.
        for (Object course : catalog.getCourses()) {
            String id = ((JSONObject) course).optString("id");
            if (!id.equals(catalog.translation)) {
                return id;
            }
        }
        return (String) catalog.translation;
    }

    public String pickByLanguage(String english, String persian, String russian) {
        return UiStrings.pickLocalized(catalog, english, persian, russian);
    }

    /** Keeps language a real course id and applies the interface language's direction. */
    public void toggleLanguage() {
        // When findCourse hands back a course whose id differs from language, language falls back
        // to defaultCourse.
        if (!catalog.findCourse(language).optString("id").equals(language)) {
            language = defaultCourse();
        }
        // Null checks let this run before the layout or the audio cache exist. Stopping playback
        // keeps audio from the previous language from continuing.
        if (root != null) {
            root.setLayoutDirection(catalog.isRtl() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        }
        if (audio != null) {
            audio.stopPlayback();
        }
    }

    public void switchTab(String next) {
        // Re-selecting the current tab pushes nothing, so history holds no back-to-back
        // duplicates. Every call still scrolls to the top and re-renders.
        if (!next.equals(tab)) {
            history.push(tab);
        }
        tab = next;
        scroll.scrollTo(0, 0);
        renderScreen();
    }

    /** Back: the previous tab, or home; on home the activity finishes. */
    public void goBack() {
        if ("home".equals(tab)) {
            // On home, back is handed to BaseActivity2.runDeferred instead of changing tab.
            BaseActivity2.runDeferred(this);
            return;
        }
        String previous = "home";
        // Entries equal to the current tab are popped and skipped. Example: on "quiz" with history
        // quiz, study, the result is study. If history runs out, the result is home. Nothing is
        // pushed, so repeated back presses walk down the stack, and the scroll position is not
        // reset.
        while (!history.isEmpty()) {
            String t = history.pop();
            if (!t.equals(tab)) {
                previous = t;
                break;
            }
        }
        tab = previous;
        renderScreen();
    }

    public void openUrl(String url) {
        try {
            // Any failure to start the viewer, such as no app able to open the link, shows the URL
            // in a toast instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, url, Toast.LENGTH_LONG).show();
        }
    }

    public void startLesson(int index) {
        // Only the upper bound is capped: with 12 modules, an index of 15 becomes 11. newAttempt
        // must run before switching tab so the study and quiz screens see fresh per-attempt state.
        lessonIndex = Math.min(index, catalog.getModuleCount(language) - 1);
        newAttempt();
        session.startSession(language, lessonIndex);
        switchTab("study");
    }

    /** Resets the per-attempt state under a new attempt id. */
    void newAttempt() {
        questionIndex = 0;
        java.util.Arrays.fill(answers, -1);
        // A new random id per attempt. It becomes the attempts row id, finishedAttempt and
        // reviewAttempt are compared against it, and a new one makes renderQuiz stop showing an
        // old result.
        attempt = java.util.UUID.randomUUID().toString();
        missedAdded = 0;
        currentPage = 0;
    }

    public void showLanguageDialog() {
        // names is built in the same order as courses and the listener receives that same list, so
        // the tapped index picks the matching course.
        ArrayList courses = catalog.getCourses();
        String[] names = new String[courses.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = catalog.localizedName((JSONObject) courses.get(i));
        }
        new AlertDialog.Builder(this).setTitle(UiStrings.learningText((String) catalog.language, "target"))
                .setItems(names, new PickerClickListener(this, courses, (byte) 0)).show();
    }

    public void populateLanguageList(LinearLayout list) {
        list.removeAllViews();
        // The query is trimmed and lower-cased with Locale.ROOT, so matching does not depend on
        // the device locale. An empty query shows every course.
        String query = searchQuery.trim().toLowerCase(Locale.ROOT);
        for (Object item : catalog.getCourses()) {
            JSONObject course = (JSONObject) item;
            String id = course.optString("id");
            String name = catalog.localizedName(course);
            // The searched text includes the course id, so typing an id such as "fa" finds that
            // course even though the row label shows only the names.
            String text = name + " · " + course.optString("native") + " · " + id;
            if (!query.isEmpty() && !text.toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            // The second argument marks the row of the course being learnt.
            TextView row = viewFactory.createSecondaryButton(name + "  ·  " + course.optString("native"), id.equals(language), null);
            row.setOnClickListener(new NavClickListener(this, id, (byte) 0));
            viewFactory.addWithBottomMargin(list, row);
        }
    }

    /**
     * forwardEvent and reportProgress both pass rate, term and course straight to audio.play.
     */
    public void forwardEvent(float rate, int term, String course) {
        audio.play(rate, term, course);
    }

    public void reportProgress(float rate, int term, String course) {
        audio.play(rate, term, course);
    }

    // ---- Rendering ----

    public void renderScreen() {
        // The bars are rebuilt first so the back button and the highlighted bottom item follow the
        // tab before the content is refilled.
        renderBars();
        content.removeAllViews();
        switch (tab) {
            case "courses":
                renderCourses();
                break;
            case "study":
                renderStudy();
                break;
            case "quiz":
                renderQuiz();
                break;
            case "review":
                renderReview();
                break;
            case "settings":
                renderSettings();
                break;
            case "profile":
                renderProfile();
                break;
            case "superapp":
                studio.buildPanel(api, catalog, new Callback(this, (byte) 0), viewFactory, content, language, this);
                break;
            case "speak":
                // The speak tab stacks the scenario builder's views and then the partner screen
                // into the same content column.
                scenario.build(this, viewFactory, catalog, language, content, new Callback(this, (byte) 0));
                partnerScreen.build(this, api, catalog, viewFactory, content, new Callback(this, (byte) 0));
                break;
            default:
                renderHome();
                break;
        }
    }

    void renderBars() {
        topBar.removeAllViews();
        if (!"home".equals(tab)) {
            // The back button is left out on home, where back finishes the activity instead.
            topBar.addView(iconButton("back", pickByLanguage("Back", "بازگشت", "Назад"), new NavClickListener2(this, (byte) 0)));
        }
        TextView title = viewFactory.createStyledText(catalog.localizedName(catalog.findCourse(language)), 18f, UiFactory.colorText, true);
        title.setPaddingRelative(viewFactory.dp(8f), 0, viewFactory.dp(8f), 0);
        topBar.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));
        topBar.addView(iconButton("courses", pickByLanguage("Courses", "دوره‌ها", "Курсы"), new NavClickListener2(this, (byte) 1)));
        topBar.addView(iconButton("profile", pickByLanguage("Account", "حساب", "Аккаунт"), new NavClickListener2(this, (byte) 2)));

        bottomNav.removeAllViews();
        // Maps the tab to the highlighted bottom item. superapp shows "exams" or "studio"
        // depending on studio.isExamMode(), profile and settings show "profile", speak shows
        // "speak", and every other tab (home, courses, study, quiz, review) shows "learn".
        String active = "superapp".equals(tab) ? (studio.isExamMode() ? "exams" : "studio")
                : "speak".equals(tab) ? "speak" : "profile".equals(tab) || "settings".equals(tab) ? "profile" : "learn";
        // Each row holds the item key, the icon name, then the English, Persian and Russian labels
        // passed to pickByLanguage.
        String[][] items = {
                {"learn", "learn", "Learn", "یادگیری", "Учёба"},
                {"exams", "exams", "Exams", "آزمون‌ها", "Экзамены"},
                {"speak", "speak", "Speak", "گفت‌وگو", "Общение"},
                {"studio", "superapp", "Studio", "استودیو", "Студия"},
                {"profile", "profile", "Profile", "نمایه", "Профиль"}};
        for (String[] item : items) {
            // Only the item whose key equals the active value gets the accent colour, so exactly
            // one item is highlighted.
            int color = item[0].equals(active) ? 0xFF5B34DA : UiFactory.colorHint;
            LinearLayout cell = viewFactory.createVerticalLayout();
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPaddingRelative(0, viewFactory.dp(8f), 0, viewFactory.dp(8f));
            cell.addView(new IconView(this, item[1], color), new LinearLayout.LayoutParams(viewFactory.dp(24f), viewFactory.dp(24f)));
            String label = pickByLanguage(item[2], item[3], item[4]);
            cell.addView(viewFactory.createText(label, 11f, color, viewFactory.typefaceMedium));
            UiFactory.makeAccessible(cell, label);
            // The listener receives the item key, such as "learn" or "studio", not the icon name
            // in item[1].
            cell.setOnClickListener(new NavClickListener(this, item[0], (byte) 1));
            // Width 0 with weight 1 gives each of the five items an equal share of the bar.
            bottomNav.addView(cell, new LinearLayout.LayoutParams(0, -2, 1f));
        }
    }

    View iconButton(String icon, String label, View.OnClickListener listener) {
        IconView view = new IconView(this, icon, 0xFF4321B0);
        int pad = viewFactory.dp(8f);
        view.setPadding(pad, pad, pad, pad);
        // A 40dp square with 8dp padding on each side leaves 24dp for the icon, the same icon size
        // as the bottom bar.
        view.setLayoutParams(new LinearLayout.LayoutParams(viewFactory.dp(40f), viewFactory.dp(40f)));
        // The visible button is only an icon, so the label is attached here for accessibility.
        UiFactory.makeAccessible(view, label);
        view.setOnClickListener(listener);
        return view;
    }

    TextView addText(String text, float size, int color, boolean bold) {
        TextView view = viewFactory.createStyledText(text, size, color, bold);
        content.addView(view);
        return view;
    }

    void renderHome() {
        JSONObject course = catalog.findCourse(language);
        int modules = catalog.getModuleCount(language);
        int done = database.countCourseCompletions(language);

        LinearLayout hero = viewFactory.createVerticalLayout();
        hero.setPaddingRelative(viewFactory.dp(18f), viewFactory.dp(17f), viewFactory.dp(18f), viewFactory.dp(17f));
        // The gradient is seeded by the course id's hash, so each course keeps the same card
        // colours across renders.
        hero.setBackground(new GradientCardDrawable(language.hashCode(), viewFactory.dp(18f)));
        hero.addView(viewFactory.createStyledText(catalog.localizedName(course) + " · " + course.optString("native"), 22f, 0xFFFFFFFF, true));
        hero.addView(viewFactory.createStyledText(UiStrings.learningText((String) catalog.language, "setup") + ": "
                + catalog.formatNumber(done) + " / " + catalog.formatNumber(modules), 13f, 0xBDFFFFFF, false));
        hero.addView(viewFactory.createStyledText("🔥 " + pickByLanguage("Streak: ", "پیاپی: ", "Серия: ")
                + catalog.formatNumber(database.getStreakDays()), 13f, 0xFFFFFFFF, false));
        viewFactory.addWithBottomMargin(content, hero);

        // Today's quest: points earned today against the daily goal.
        int goal = prefs.getInt("daily_goal_v1", 50);
        // XP for today is ten times the sum of correct answers in today's attempts rows. Example:
        // attempts scoring 7 and 5 give 120 XP. COALESCE turns a day with no rows into 0.
        int today = 10 * database.queryInt("SELECT COALESCE(SUM(score),0) FROM attempts WHERE day=?", DatabaseHelper.formatDate(Calendar.getInstance()));
        LinearLayout quest = viewFactory.createCard();
        quest.addView(viewFactory.createStyledText(UiStrings.learningText((String) catalog.language, "quest"), 15f, UiFactory.colorText, true));
        quest.addView(viewFactory.createStyledText(catalog.formatNumber(today) + " / " + catalog.formatNumber(goal) + " XP", 13f, UiFactory.colorTextSecondary, false));
        // The bar's value is capped at the goal, so extra XP still draws a full bar rather than
        // overflowing it.
        quest.addView(viewFactory.createProgressBar(Math.min(today, goal), goal, 0xFF5B34DA, 0xFF4321B0, UiFactory.colorSurface));
        // The goal message takes precedence. The all-lessons-done message shows only while today's
        // goal is not yet met.
        if (today >= goal) {
            quest.addView(viewFactory.createStyledText(UiStrings.learningText((String) catalog.language, "done"), 13f, 0xFF0D9B6C, true));
        } else if (done >= modules) {
            quest.addView(viewFactory.createStyledText(UiStrings.learningText((String) catalog.language, "all"), 13f, 0xFF0D9B6C, true));
        }
        quest.addView(viewFactory.createSecondaryButton(pickByLanguage("Daily goal", "هدف روزانه", "Дневная цель"), false, this::showGoalDialog));
        quest.addView(viewFactory.createSecondaryButton(pickByLanguage("Review", "مرور", "Повторение"), false, new MainNavigationRunnable(this, (byte) 0)));
        viewFactory.addWithBottomMargin(content, quest);

        boolean listMode = prefs.getBoolean("journey_list_mode_v1", false);
        content.addView(viewFactory.createSecondaryButton(listMode ? pickByLanguage("Show map", "نمایش نقشه", "Показать карту")
                : pickByLanguage("Show list", "نمایش فهرست", "Показать список"), false,
                new SaveJourneyModeTask(prefs, !listMode, new Callback(this, (byte) 0))));
        viewFactory.addSpacer(content, 10);
        if (listMode) {
            for (int i = 0; i < modules; i++) {
                JSONObject module = catalog.getModule(language, i);
                int best = database.queryInt("SELECT best FROM completions WHERE module=?", module.optString("id"));
                // A best of 4 or more shows three stars, 3 shows two, 1 or 2 shows one, and 0
                // shows none. This matches renderResult, which shows one star fewer than the
                // recorded value.
                String stars = best >= 4 ? "★★★" : best == 3 ? "★★☆" : best > 0 ? "★☆☆" : "☆☆☆";
                viewFactory.addWithBottomMargin(content, viewFactory.createSecondaryButton(catalog.getUiString("lesson") + " "
                        + catalog.formatNumber(i + 1) + " · " + catalog.getUiString(module.optString("title")) + "   " + stars,
                        false, new IntConsumerTask(new MainIntConsumer(this, (byte) 2), i, (byte) 0)));
            }
            // List mode ends here, so the map view is not built.
            return;
        }
        ModuleMapView map = new ModuleMapView(this, viewFactory, catalog, database, language,
                new ObjectFloatWrapper(new MainIntConsumer(this, (byte) 2), (byte) 0),
                new MainIntConsumer(this, (byte) 3), new MainIntConsumer(this, (byte) 0));
        content.addView(map, new LinearLayout.LayoutParams(-1, -2));
        // Posted to the view's message queue so the task runs after the map and content have been
        // laid out.
        scroll.post(new UiTask(map, scroll, content, viewFactory, (byte) 0));
    }

    void showGoalDialog() {
        // The same array is handed to the click listener, so the tapped label's index picks its XP
        // value.
        int[] goals = {20, 50, 100, 200};
        String[] labels = new String[goals.length];
        for (int i = 0; i < goals.length; i++) {
            labels[i] = catalog.formatNumber(goals[i]) + " XP";
        }
        new AlertDialog.Builder(this).setTitle(pickByLanguage("Daily goal", "هدف روزانه", "Дневная цель"))
                .setItems(labels, new ClickHandler2(this, goals, (byte) 0)).show();
    }

    void renderCourses() {
        addText(UiStrings.learningText((String) catalog.language, "target"), 20f, UiFactory.colorText, true);
        viewFactory.addSpacer(content, 8);
        EditText search = viewFactory.createInputField(pickByLanguage("Search languages", "جست‌وجوی زبان", "Поиск языка"), 1);
        // Restoring searchQuery keeps the filter across re-renders. The watcher is attached after
        // setText, so the restore itself does not fire it.
        search.setText(searchQuery);
        content.addView(search);
        viewFactory.addSpacer(content, 10);
        LinearLayout list = viewFactory.createVerticalLayout();
        content.addView(list);
        populateLanguageList(list);
        search.addTextChangedListener(new InputTextWatcher(this, list));
    }

    void renderStudy() {
        JSONObject module = catalog.getModule(language, lessonIndex);
        // The course's "direction" field decides the text direction of the course-language lines.
        // The translation lines keep the default.
        boolean rtl = "rtl".equals(catalog.findCourse(language).optString("direction"));
        addText(catalog.getUiString("lesson") + " " + catalog.formatNumber(lessonIndex + 1), 13f, UiFactory.colorHint, false);
        addText(catalog.getUiString(module.optString("title")), 22f, UiFactory.colorText, true);
        viewFactory.addSpacer(content, 10);
        ActivityCallback player = new ActivityCallback(this, (byte) 0);
        JSONArray indices = module.optJSONArray("indices");
        for (int i = 0; indices != null && i < indices.length(); i++) {
            int term = indices.optInt(i);
            JSONObject entry = catalog.getTerm(language, term);
            LinearLayout card = viewFactory.createCard();
            TextView text = viewFactory.createStyledText(entry.optString("text"), 19f, UiFactory.colorText, true);
            text.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
            card.addView(text);
            // The romanisation line is added only when the term has one.
            if (!entry.optString("roman").isEmpty()) {
                card.addView(viewFactory.createStyledText(entry.optString("roman"), 12.5f, 0xFF5B34DA, false));
            }
            card.addView(viewFactory.createStyledText(catalog.getTermText(term), 14f, UiFactory.colorTextSecondary, false));
            LinearLayout row = viewFactory.createHorizontalLayout();
            row.addView(viewFactory.createSecondaryButton("▶ " + catalog.getUiString("listen"), false, new ScoreCallback(player, language, term, (byte) 0)));
            row.addView(viewFactory.createSecondaryButton("0.7×", false,
                    new PlaybackRunnable(new ObjectFloatWrapper(player, (byte) 0), term, (byte) 1)));
            // The saved state is read once per render, and the toggle listener receives the button
            // so it can update its own label.
            boolean saved = database.isCourseSaved(language, term);
            TextView save = viewFactory.createSecondaryButton((saved ? "✓  " : "+  ") + catalog.getUiString(saved ? "saved" : "save"), false, null);
            save.setContentDescription(catalog.getUiString(saved ? "remove" : "save"));
            save.setOnClickListener(new SaveToggleListener(this, language, term, false, save));
            row.addView(save);
            card.addView(row);
            viewFactory.addWithBottomMargin(content, card);
        }
        // The tip row appears only when the catalog returns a non-empty tip for this lesson.
        String tip = catalog.getLessonTip(lessonIndex);
        if (!tip.isEmpty()) {
            viewFactory.addWithBottomMargin(content, viewFactory.createBadge("💡 " + tip, 0xFFEFEBFD, 0xFF4321B0));
        }
        content.addView(viewFactory.createPrimaryButton(pickByLanguage("Start practice", "شروع تمرین", "Начать практику"),
                0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF, new MainNavigationRunnable(this, (byte) 4)));
    }

    // ---- Quiz: a lesson, a unit exam (session.answered) or a review session ----

    int quizTotal() {
        // Example: a review with 14 due terms asks 10 questions. A review with 3 due terms asks 3.
        return Math.min(10, session.entries.size());
    }

    /** A lesson's ten items: its own terms first, then earlier terms of its unit, then its own again. */
    void fillLessonEntries() {
        JSONArray indices = catalog.getModule(language, lessonIndex).optJSONArray("indices");
        ArrayList<Integer> own = new ArrayList<>();
        for (int i = 0; indices != null && i < indices.length(); i++) {
            own.add(indices.optInt(i));
        }
        ArrayList<Integer> earlier = new ArrayList<>();
        // Lessons are grouped in units of six. The unit starts at (lessonIndex / 6) * 6, so lesson
        // 8 draws earlier terms from lessons 6 and 7 only.
        for (int l = (lessonIndex / 6) * 6; l < lessonIndex; l++) {
            JSONArray other = catalog.getModule(language, l).optJSONArray("indices");
            for (int i = 0; other != null && i < other.length(); i++) {
                earlier.add(other.optInt(i));
            }
        }
        // Shuffled with the session seed, so the same session always picks the same earlier terms.
        Collections.shuffle(earlier, new Random(session.seed));
        session.entries.addAll(own);
        // This loop assumes entries starts empty and already holds the own terms. It adds earlier
        // terms until the total reaches 10 minus the own count. Example: 4 own terms give 4 own, 2
        // earlier, then 4 own repeated. With 5 or more own terms, no earlier terms are added.
        for (int i = 0; i < earlier.size() && session.entries.size() < 10 - own.size(); i++) {
            session.entries.add(earlier.get(i));
        }
        // Repeats own terms in order until there are ten. With no own terms, this adds nothing and
        // earlier terms alone fill up to ten.
        for (int i = 0; session.entries.size() < 10 && !own.isEmpty(); i++) {
            session.entries.add(own.get(i % own.size()));
        }
    }

    void renderQuiz() {
        // A finished attempt is detected by id. Once recordLessonResult sets finishedAttempt,
        // every re-render of this tab shows the result until a new attempt id is made.
        if (attempt.equals(finishedAttempt)) {
            renderResult();
            return;
        }
        boolean review = attempt.equals(reviewAttempt);
        // Lesson entries are filled lazily on the first render. Review entries come from
        // startReview, and an empty review is never refilled with lesson terms.
        if (session.entries.isEmpty() && !review) {
            fillLessonEntries();
        }
        String heading = review ? pickByLanguage("Review", "مرور", "Повторение")
                : session.answered ? IconView.titleText(catalog, session.difficulty)
                : catalog.getUiString(catalog.getModule(language, lessonIndex).optString("title"));
        addText(heading, 20f, UiFactory.colorText, true);
        int total = quizTotal();
        // Covers a review with nothing due, or a lesson without terms. The start button is not
        // offered.
        if (total == 0) {
            addText(pickByLanguage("Nothing to practise.", "چیزی برای تمرین نیست.", "Нечего повторять."), 14f, UiFactory.colorHint, false);
            return;
        }
        if (!session.started) {
            addText(catalog.formatNumber(total) + pickByLanguage(" questions", " پرسش", " заданий"), 14f, UiFactory.colorTextSecondary, false);
            viewFactory.addSpacer(content, 12);
            TextView start = viewFactory.createPrimaryButton(pickByLanguage("Start", "شروع", "Старт"), 0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF, null);
            start.setOnClickListener(new NavClickListener(session, new Callback(this, (byte) 0), (byte) 2));
            content.addView(start);
            return;
        }
        int position = session.currentIndex;
        // The modulo keeps the lookup inside the list even when currentIndex has moved past its
        // end.
        int term = session.entries.get(position % session.entries.size());
        session.step = term;
        questionIndex = position;
        addText((session.locked ? pickByLanguage("Retry ", "تکرار ", "Повтор ") : "") + catalog.formatNumber(position + 1) + " / "
                + catalog.formatNumber(total) + (session.streak > 1 ? "   🔥 " + catalog.formatNumber(session.streak) : ""), 13f, UiFactory.colorHint, false);
        viewFactory.addSpacer(content, 8);
        LinearLayout box = viewFactory.createVerticalLayout();
        content.addView(box);
        Callback redraw = new Callback(this, (byte) 0);
        ActivityCallback player = new ActivityCallback(this, (byte) 0);
        boolean rtl = "rtl".equals(catalog.findCourse(language).optString("direction"));
        // Clamped on both sides: an index of -1 becomes 0, and one past the last module becomes
        // the last.
        int lesson = Math.max(0, Math.min(lessonIndex, catalog.getModuleCount(language) - 1));
        try {
            JSONObject checkpoint = new JSONObject().put("term", term);
            // The exercise type cycles by position. Positions 0 and 6 are listening, 4 is the
            // typed answer, and 5 is matching pairs.
            switch (position % 6) {
                case 0:
                    session.buildListeningQuiz(viewFactory, catalog, language, lesson, checkpoint, term, box, player, redraw);
                    break;
                case 1:
                    session.buildMasteryCheck(this, viewFactory, catalog, language, lesson, checkpoint, rtl, box, player, redraw);
                    break;
                case 2:
                    session.buildConversation(this, viewFactory, catalog, language, lesson, checkpoint, term, rtl, box, player, redraw);
                    break;
                case 3:
                    JSONArray indices = catalog.getModule(language, lesson).optJSONArray("indices");
                    // A module without "indices" gives an empty array instead of failing.
                    int[] moduleIndices = new int[indices == null ? 0 : indices.length()];
                    for (int i = 0; i < moduleIndices.length; i++) {
                        moduleIndices[i] = indices.optInt(i);
                    }
                    session.buildSentenceConstruction(this, viewFactory, catalog, language, term, moduleIndices, rtl, box, player, redraw);
                    break;
                case 4:
                    buildTypedAnswer(box, term, rtl, player, redraw);
                    break;
                default:
                    buildMatchingPairs(box, position, player, redraw);
                    break;
            }
        } catch (org.json.JSONException e) {
            // JSONObject.put declares a checked JSONException. It is rethrown unchecked because
            // the key and value here are fixed.
            throw new IllegalStateException(e);
        }
        // Until an answer has been checked, only the exercise is shown, with no verdict or
        // continue button.
        if (!session.checked) {
            return;
        }
        viewFactory.addSpacer(content, 10);
        addText(session.lastResult ? pickByLanguage("✓ Correct", "✓ درست است", "✓ Верно")
                : pickByLanguage("✗ Not quite", "✗ نادرست", "✗ Неверно"), 16f, session.lastResult ? 0xFF0D9B6C : 0xFFB91C1C, true);
        // The answer line also appears for a wrong typed answer with no feedback text, so the
        // learner sees the expected spelling.
        if (!session.feedbackText.isEmpty() || (!session.lastResult && position % 6 == 4)) {
            addText((session.feedbackText.isEmpty() ? pickByLanguage("Answer:", "پاسخ:", "Ответ:") : session.feedbackText) + " "
                    + catalog.getTerm(language, term).optString("text"), 13f, UiFactory.colorTextSecondary, false);
        }
        viewFactory.addSpacer(content, 10);
        // Example: 10 questions, position 9, not locked, with two recent misses gives retry, so
        // the button reads "Retry mistakes". With no misses, it reads "Finish". While locked,
        // misses left means continue.
        boolean more = !session.locked && position + 1 < total;
        boolean retry = !session.locked && !more && !session.recentIndices.isEmpty();
        boolean resume = session.locked && !session.recentIndices.isEmpty();
        String label = more || resume ? pickByLanguage("Continue", "ادامه", "Далее")
                : retry ? pickByLanguage("Retry mistakes", "تکرار اشتباه‌ها", "Исправить ошибки") : pickByLanguage("Finish", "پایان", "Завершить");
        content.addView(viewFactory.createPrimaryButton(label, 0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF,
                new QueueAdvanceTask(session, more, redraw, retry, resume, lessonRecorder)));
    }

    /** Typed answer: the learner writes the course text for the shown translation. */
    void buildTypedAnswer(LinearLayout box, int term, boolean rtl, ActivityCallback player, Callback redraw) {
        // The learner sees the translation and must type the course-language text. That text is
        // what the check task compares against.
        String expected = catalog.getTerm(language, term).optString("text");
        box.addView(viewFactory.createStyledText(pickByLanguage("Write in ", "بنویسید به ", "Напишите на языке: ")
                + catalog.localizedName(catalog.findCourse(language)), 13f, UiFactory.colorHint, false));
        box.addView(viewFactory.createBodyText(21f, UiFactory.colorText, catalog.getTermText(term)));
        viewFactory.addSpacer(box, 10);
        EditText input = viewFactory.createInputField(pickByLanguage("Your answer", "پاسخ شما", "Ваш ответ"), 1);
        input.setTextDirection(rtl ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        // The field is refilled from session.lastSpoken and disabled once checked, so a re-render
        // after checking shows the submitted answer read-only.
        input.setText(session.lastSpoken);
        input.setEnabled(!session.checked);
        box.addView(input);
        if (!session.hintText.isEmpty()) {
            box.addView(viewFactory.createStyledText("💡 " + session.hintText + "…", 13f, 0xFFD97706, false));
        }
        // After checking, the hint and check buttons are removed. renderQuiz adds the verdict and
        // the continue button instead.
        if (session.checked) {
            return;
        }
        viewFactory.addSpacer(box, 10);
        LinearLayout row = viewFactory.createHorizontalLayout();
        row.addView(viewFactory.createSecondaryButton(pickByLanguage("Hint", "راهنما", "Подсказка"), false,
                new ApiTask2(session, expected, redraw, (byte) 0)));
        ViewUtils.addWeighted(0, -2, 1f, row, viewFactory.createPrimaryButton(pickByLanguage("Check", "بررسی", "Проверить"),
                0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF,
                new FeedbackCheckTask(session, input, expected, catalog, player, term, box, redraw)));
        box.addView(row);
    }

    /** Matching pairs: tap a course word, then its translation; four pairs. */
    void buildMatchingPairs(LinearLayout box, int position, ActivityCallback player, Callback redraw) {
        int[] terms = new int[4];
        int size = session.entries.size();
        for (int i = 0; i < 4; i++) {
            // Four consecutive entries, wrapping at the end. Example: with 10 entries at position
            // 8, entries 8, 9, 0 and 1 are used. With fewer than four entries, some terms repeat.
            terms[i] = session.entries.get((position + i) % size);
        }
        box.addView(viewFactory.createStyledText(pickByLanguage("Match the pairs", "جفت‌ها را پیدا کنید", "Найдите пары"), 15f, UiFactory.colorText, true));
        viewFactory.addSpacer(box, 8);
        ArrayList<Integer> order = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            order.add(i);
        }
        // The seed is XORed with the position, so the right-hand order stays the same across
        // re-renders of one question but differs between questions.
        Collections.shuffle(order, new Random(session.seed ^ position));
        HashSet revealed = session.revealed;
        for (int row = 0; row < 4; row++) {
            LinearLayout line = viewFactory.createHorizontalLayout();
            // The left side is in row order and the right side in shuffled order. Each button
            // passes its own index, so a match means the two indices are equal. Indices in
            // revealed are shown as matched on both sides.
            int match = order.get(row);
            TextView left = viewFactory.createSecondaryButton(catalog.getTerm(language, terms[row]).optString("text"),
                    session.lastPicked == row || revealed.contains(row), new SelectionTask(session, revealed.contains(row), row, player, terms, redraw));
            TextView right = viewFactory.createSecondaryButton(catalog.getTermText(terms[match]), revealed.contains(match),
                    new ChoiceCheckRunnable(session, revealed.contains(match), match, box, redraw));
            ViewUtils.addWeighted(0, -2, 1f, line, left);
            ViewUtils.addWeighted(0, -2, 1f, line, right);
            box.addView(line);
        }
    }

    void renderResult() {
        boolean exam = session.answered;
        addText(pickByLanguage("Well done!", "آفرین!", "Отлично!"), 24f, UiFactory.colorText, true);
        // Shows one star fewer than the recorded value, kept between 1 and 3. Example: stars 4
        // shows three stars, and stars 1 still shows one.
        addText("★".repeat(Math.min(3, Math.max(1, lastStars - 1))) + "   +" + catalog.formatNumber(lastPoints) + " XP", 20f, 0xFFF59E0B, true);
        addText(catalog.formatNumber(session.correctCount) + " / " + catalog.formatNumber(quizTotal())
                + pickByLanguage(" correct", " درست", " верно"), 14f, UiFactory.colorTextSecondary, false);
        if (missedAdded > 0) {
            addText(catalog.formatNumber(missedAdded) + pickByLanguage(" words added to review", " واژه به مرور افزوده شد", " слов добавлено в повторение"),
                    13f, UiFactory.colorHint, false);
        }
        viewFactory.addSpacer(content, 12);
        // Only a normal lesson offers the next-lesson button. Unit exams and review sessions do
        // not.
        if (!exam && !attempt.equals(reviewAttempt)) {
            viewFactory.addWithBottomMargin(content, viewFactory.createPrimaryButton(UiStrings.learningText((String) catalog.language, "next"),
                    0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF, new MainNavigationRunnable(this, (byte) 1)));
        }
        content.addView(viewFactory.createSecondaryButton(pickByLanguage("Review", "مرور", "Повторение"), false, new MainNavigationRunnable(this, (byte) 0)));
    }

    /**
     * Lesson, exam or review finish: records the attempt, the completion (lessons), the exam score
     * (exams) or the review steps (reviews), and adds missed terms to the saved words and reviews.
     */
    public void recordLessonResult(int stars, ArrayList<Integer> wrong, int points) {
        boolean exam = session.answered;
        boolean review = attempt.equals(reviewAttempt);
        int total = quizTotal();
        long now = System.currentTimeMillis();
        // Example: course "fa" at difficulty 0 is recorded as module "fa-exam-u1", a review as
        // "fa-review", and a lesson under its catalog module id.
        String module = exam ? language + "-exam-u" + (session.difficulty + 1)
                : review ? language + "-review" : catalog.getModule(language, lessonIndex).optString("id");
        missedAdded = 0;
        // All writes share one transaction under the database lock. If any step throws,
        // endTransaction in finally rolls everything back, because the transaction was never
        // marked successful.
        synchronized (database) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                ContentValues row = new ContentValues();
                row.put("id", attempt);
                row.put("course", language);
                row.put("module", module);
                row.put("score", session.correctCount);
                row.put("total", total);
                row.put("day", DatabaseHelper.formatDate(Calendar.getInstance()));
                row.put("created", now);
                // CONFLICT_IGNORE keeps the first row if this attempt id was already recorded.
                db.insertWithOnConflict("attempts", null, row, SQLiteDatabase.CONFLICT_IGNORE);
                if (!exam && !review) {
                    int best = database.queryInt("SELECT best FROM completions WHERE module=?", module);
                    ContentValues done = new ContentValues();
                    done.put("module", module);
                    done.put("course", language);
                    // Keeps the higher of the old and new stars, so replaying a lesson never
                    // lowers its best.
                    done.put("best", Math.max(best, stars));
                    done.put("total", total);
                    done.put("created", now);
                    db.insertWithOnConflict("completions", null, done, SQLiteDatabase.CONFLICT_REPLACE);
                }
                if (review) {
                    // Only the first quizTotal entries were asked. Each one answered right moves
                    // up one review step.
                    for (int i = 0; i < total; i++) {
                        int term = session.entries.get(i);
                        if (wrong.contains(term)) {
                            continue;
                        }
                        int step = database.queryInt("SELECT step FROM reviews WHERE course=? AND term=?", language, Integer.toString(term));
                        ContentValues next = new ContentValues();
                        next.put("step", step + 1);
                        // The wait comes from REVIEW_DAYS at the current step, with any step past
                        // the end using 30 days. Example: step 2 becomes 3, due in 7 days. The L
                        // suffix keeps the milliseconds-per-day product in long arithmetic.
                        next.put("due", now + REVIEW_DAYS[Math.min(step, REVIEW_DAYS.length - 1)] * 86400000L);
                        next.put("reviewed", now);
                        db.update("reviews", next, "course=? AND term=?", new String[]{language, Integer.toString(term)});
                    }
                }
                for (int term : wrong) {
                    ContentValues saved = new ContentValues();
                    saved.put("course", language);
                    saved.put("term", term);
                    saved.put("created", now);
                    // insertWithOnConflict returns -1 when the ignore rule skips the row, so only
                    // terms not already saved count toward missedAdded. A term listed twice in
                    // wrong is counted once.
                    long added = db.insertWithOnConflict("saved", null, saved, SQLiteDatabase.CONFLICT_IGNORE);
                    ContentValues due = new ContentValues();
                    due.put("course", language);
                    due.put("term", term);
                    due.put("step", 0);
                    due.put("due", now);
                    due.put("reviewed", 0);
                    due.put("created", now);
                    // When a review row already exists, it is overwritten, putting the term back
                    // to step 0 and due now.
                    if (db.insertWithOnConflict("reviews", null, due, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
                        db.update("reviews", due, "course=? AND term=?", new String[]{language, Integer.toString(term)});
                    }
                    if (added != -1) {
                        missedAdded++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (exam) {
            String examKey = "unit_exam_" + language + "_u" + (session.difficulty + 1);
            // The score is stored as a percentage, keeping the higher value. Example: 7 of 10
            // gives 70. Math.max(1, total) avoids division by zero when there were no questions.
            prefs.edit().putInt(examKey, Math.max(prefs.getInt(examKey, 0), session.correctCount * 100 / Math.max(1, total))).apply();
        }
        lastStars = stars;
        lastPoints = points;
        // Setting finishedAttempt before re-rendering makes renderQuiz show the result screen.
        finishedAttempt = attempt;
        renderScreen();
    }

    // ---- Review ----

    ArrayList<Integer> dueTerms() {
        ArrayList<Integer> due = new ArrayList<>();
        // Terms whose due time has passed, earliest first. A review therefore asks the
        // longest-waiting terms within the ten-question cap.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT term FROM reviews WHERE course=? AND due<=? ORDER BY due",
                new String[]{language, Long.toString(System.currentTimeMillis())});
        try {
            while (cursor.moveToNext()) {
                due.add(cursor.getInt(0));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return due;
    }

    void startReview() {
        ArrayList<Integer> due = dueTerms();
        // A new attempt id is made first, and reviewAttempt is set to it so renderQuiz and
        // recordLessonResult treat this attempt as a review.
        newAttempt();
        reviewAttempt = attempt;
        session.startSession(language, lessonIndex);
        // The due terms are added after startSession, so lesson filling in renderQuiz is skipped
        // for a review.
        session.entries.addAll(due);
        switchTab("quiz");
    }

    void renderReview() {
        addText(pickByLanguage("Review", "مرور", "Повторение"), 22f, UiFactory.colorText, true);
        // The due count is queried again on every render, so it reflects reviews just finished.
        int due = dueTerms().size();
        addText(catalog.formatNumber(due) + pickByLanguage(" reviews due today", " مرور برای امروز", " повторений на сегодня"), 14f, UiFactory.colorTextSecondary, false);
        if (due > 0) {
            viewFactory.addSpacer(content, 8);
            content.addView(viewFactory.createPrimaryButton(pickByLanguage("Start review", "شروع مرور", "Начать повторение"),
                    0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF, this::startReview));
        }
        viewFactory.addSpacer(content, 14);
        addText(pickByLanguage("Saved words", "واژه‌های ذخیره‌شده", "Сохранённые слова"), 16f, UiFactory.colorText, true);
        ArrayList savedTerms = database.getSavedTerms();
        if (savedTerms.isEmpty()) {
            addText(pickByLanguage("No saved words yet.", "هنوز واژه‌ای ذخیره نشده.", "Пока нет сохранённых слов."), 13f, UiFactory.colorHint, false);
        }
        for (Object item : savedTerms) {
            SavedTerm saved = (SavedTerm) item;
            // Saved words the catalog no longer has are skipped rather than drawn.
            if (!catalog.hasTerm(saved.text, saved.language)) {
                continue;
            }
            LinearLayout card = viewFactory.createCard();
            card.addView(viewFactory.createStyledText(catalog.getTerm(saved.text, saved.language).optString("text"), 17f, UiFactory.colorText, true));
            card.addView(viewFactory.createStyledText(catalog.getTermText(saved.language) + " · " + catalog.localizedName(catalog.findCourse(saved.text)),
                    13f, UiFactory.colorTextSecondary, false));
            LinearLayout row = viewFactory.createHorizontalLayout();
            row.addView(viewFactory.createSecondaryButton("▶ " + catalog.getUiString("listen"), false, new BackgroundTask(this, saved, (byte) 4)));
            TextView remove = viewFactory.createSecondaryButton(catalog.getUiString("remove"), false, null);
            remove.setOnClickListener(new SaveToggleListener(this, saved.text, saved.language, true, remove));
            row.addView(remove);
            card.addView(row);
            viewFactory.addWithBottomMargin(content, card);
        }
    }

    // ---- Settings and profile ----

    void renderSettings() {
        String ui = (String) catalog.language;
        addText(pickByLanguage("Settings", "تنظیمات", "Настройки"), 22f, UiFactory.colorText, true);
        viewFactory.addSpacer(content, 8);
        ArrayList courses = catalog.getCourses();
        // All three pickers use the same course list. The mode byte tells PickerClickListener
        // whether the choice sets the interface, the translation or the target course.
        settingsPicker(UiStrings.learningText(ui, "interface"), catalog.localizedName(catalog.findCourse(ui)), courses, (byte) 1);
        settingsPicker(UiStrings.learningText(ui, "translation"), catalog.localizedName(catalog.findCourse((String) catalog.translation)), courses, (byte) 2);
        settingsPicker(UiStrings.learningText(ui, "target"), catalog.localizedName(catalog.findCourse(language)), courses, (byte) 0);
        viewFactory.addWithBottomMargin(content, viewFactory.createSecondaryButton(pickByLanguage("Daily goal: ", "هدف روزانه: ", "Дневная цель: ")
                + catalog.formatNumber(prefs.getInt("daily_goal_v1", 50)) + " XP", false, this::showGoalDialog));

        // Lesson audio: one row per course, with download and remove.
        LinearLayout audioCard = viewFactory.createCard();
        audioCard.addView(viewFactory.createStyledText(UiStrings.getLessonAudioText(ui, "title"), 15f, UiFactory.colorText, true));
        audioCard.addView(viewFactory.createStyledText(UiStrings.getLessonAudioText(ui, "intro"), 12.5f, UiFactory.colorHint, false));
        // The row list lives in audioRows and is cleared and rebuilt on every render.
        // refreshDownloadRows then updates only the views currently on screen.
        ArrayList rows = (ArrayList) audioRows.prefs;
        rows.clear();
        for (Object item : courses) {
            String id = ((JSONObject) item).optString("id");
            audioCard.addView(viewFactory.createStyledText(catalog.localizedName((JSONObject) item), 14f, UiFactory.colorText, true));
            TextView primary = viewFactory.createStyledText("", 12f, UiFactory.colorTextSecondary, false);
            audioCard.addView(primary);
            LinearLayout buttons = viewFactory.createHorizontalLayout();
            TextView secondary = viewFactory.createSecondaryButton("", false, new PlayerTask(id, audio));
            TextView tertiary = viewFactory.createSecondaryButton("", false, new PlayerTask(audio, id, (byte) 1));
            buttons.addView(secondary);
            buttons.addView(tertiary);
            audioCard.addView(buttons);
            rows.add(new LabelledTextViews(id, primary, secondary, tertiary));
        }
        viewFactory.addWithBottomMargin(content, audioCard);
        audioRows.refreshDownloadRows();

        LinearLayout backup = viewFactory.createCard();
        backup.addView(viewFactory.createStyledText(pickByLanguage("Backup", "پشتیبان", "Резервная копия"), 15f, UiFactory.colorText, true));
        // Request code 313 comes back to onActivityResult, which writes the backup JSON to the
        // chosen document.
        backup.addView(viewFactory.createSecondaryButton(pickByLanguage("Export progress", "برون‌بری پیشرفت", "Экспорт прогресса"), false, () ->
                startActivityForResult(new Intent(Intent.ACTION_CREATE_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                        .setType("application/json").putExtra(Intent.EXTRA_TITLE, "vlingvo-backup.json"), 313)));
        backup.addView(viewFactory.createSecondaryButton(pickByLanguage("Import progress", "درون‌بری پیشرفت", "Импорт прогресса"), false, () -> {
            // While an import is running, the picker is not opened, so a second import cannot
            // start.
            if (!backupBusy) {
                startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/json"), 312);
            }
        }));
        backup.addView(viewFactory.createSecondaryButton(pickByLanguage("Reset progress", "پاک کردن پیشرفت", "Сбросить прогресс"), false, () ->
                new AlertDialog.Builder(this).setMessage(pickByLanguage("Delete all progress?", "همهٔ پیشرفت پاک شود؟", "Удалить весь прогресс?"))
                        .setNegativeButton(catalog.getUiString("cancel"), null)
                        .setPositiveButton(pickByLanguage("Reset", "پاک کردن", "Сбросить"), new DialogClickListener(this, (byte) 0)).show()));
        viewFactory.addWithBottomMargin(content, backup);

        LinearLayout updates = viewFactory.createCard();
        updates.addView(viewFactory.createStyledText(UiStrings.getUpdateMessage(ui, "title"), 15f, UiFactory.colorText, true));
        updates.addView(viewFactory.createStyledText(UiStrings.getUpdateMessage(ui, "play"), 12.5f, UiFactory.colorHint, false));
        updates.addView(viewFactory.createSecondaryButton(UiStrings.getUpdateMessage(ui, "check"), false, updateManager::startUpdateCheck));
        viewFactory.addWithBottomMargin(content, updates);

        LinearLayout links = viewFactory.createHorizontalLayout();
        links.addView(viewFactory.createSecondaryButton(pickByLanguage("About", "درباره", "О приложении"), false, new MainNavigationRunnable(this, (byte) 2)));
        links.addView(viewFactory.createSecondaryButton(pickByLanguage("Privacy", "حریم خصوصی", "Конфиденциальность"), false, new MainNavigationRunnable(this, (byte) 3)));
        content.addView(links);
    }

    void settingsPicker(String title, String current, ArrayList choices, byte mode) {
        // The localized names are computed once per render. The dialog itself is built only when
        // the button is tapped.
        String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = catalog.localizedName((JSONObject) choices.get(i));
        }
        viewFactory.addWithBottomMargin(content, viewFactory.createSecondaryButton(title + ": " + current, false, () ->
                new AlertDialog.Builder(this).setTitle(title).setItems(names, new PickerClickListener(this, choices, mode)).show()));
    }

    void renderProfile() {
        addText(pickByLanguage("Profile", "نمایه", "Профиль"), 22f, UiFactory.colorText, true);
        viewFactory.addSpacer(content, 8);
        LinearLayout card = viewFactory.createCard();
        if (!api.isSignedIn()) {
            card.addView(viewFactory.createStyledText(pickByLanguage("Sign in to sync your progress and meet partners.",
                    "برای همگام‌سازی پیشرفت و یافتن هم‌زبان وارد شوید.", "Войдите, чтобы синхронизировать прогресс и найти партнёров."), 14f, UiFactory.colorTextSecondary, false));
            viewFactory.addSpacer(card, 10);
            card.addView(viewFactory.createPrimaryButton(pickByLanguage("Sign in", "ورود", "Войти"), 0xFF5B34DA, 0xFF4321B0, 0xFF2E1580, 0xFFFFFFFF,
                    new MainNavigationRunnable(this, (byte) 11)));
        } else {
            card.addView(viewFactory.createStyledText(api.getUserName(), 18f, UiFactory.colorText, true));
            TextView status = viewFactory.createStyledText("", 12.5f, UiFactory.colorHint, false);
            card.addView(viewFactory.createSecondaryButton(pickByLanguage("Sync progress", "همگام‌سازی پیشرفت", "Синхронизировать"), false,
                    new BackgroundTask(this, status, (byte) 3)));
            card.addView(status);
            // The studio's profile mode has no studio tab: it opens from here.
            card.addView(viewFactory.createSecondaryButton(pickByLanguage("Professional profile & badges", "نمایهٔ حرفه‌ای و نشان‌ها",
                    "Профиль и награды"), false, () -> {
                        studio.mode = "profile";
                        switchTab("superapp");
                    }));
            card.addView(viewFactory.createSecondaryButton(pickByLanguage("Sign out", "خروج", "Выйти"), false,
                    new ApiTask2(partnerScreen, api, new Callback(this, (byte) 0), (byte) 11)));
        }
        viewFactory.addWithBottomMargin(content, card);
        content.addView(viewFactory.createSecondaryButton(pickByLanguage("Settings", "تنظیمات", "Настройки"), false, () -> switchTab("settings")));
    }

    // ---- Sign-in ticket, results, lifecycle ----

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        handleTicket(intent);
    }

    /** The sign-in page returns to vlingvo://auth?ticket=…; the ticket is traded for a token. */
    void handleTicket(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Only a VIEW intent whose data carries a "ticket" query parameter is handled. Any other
        // intent is ignored.
        if (data == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || data.getQueryParameter("ticket") == null) {
            return;
        }
        ((java.util.concurrent.ExecutorService) api.executor).execute(
                new ApiTask2(api, data.getQueryParameter("ticket"), new ActivityCallback(this, (byte) 3), (byte) 6));
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (request == 310 && result == RESULT_OK && data != null) {
            ArrayList<String> heard = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Scores the recognised phrases against the scenario's expected line, keeps the first
            // phrase as feedback, and re-renders to show them.
            scenario.score = bestOverlap(scenario.expectedLine, heard);
            scenario.feedback = heard == null || heard.isEmpty() ? "" : heard.get(0);
            renderScreen();
        } else if (request == 25071 && result == RESULT_CANCELED) {
            updateManager.showToast("cancelled");
        } else if (request == 312 && result == RESULT_OK && data != null && data.getData() != null) {
            // backupBusy is set before the import thread starts, so the import button is blocked
            // while it runs. The file is parsed off the main thread.
            backupBusy = true;
            new Thread(new BackgroundTask(this, data.getData(), (byte) 2)).start();
        } else if (request == 313 && result == RESULT_OK && data != null && data.getData() != null) {
            try (OutputStream out = getContentResolver().openOutputStream(data.getData())) {
                // Writes the backup as JSON indented by two spaces, in UTF-8. try-with-resources
                // closes the stream, and any exception is shown as a toast with its message.
                out.write(ProgressSync.buildBackupJson(database, catalog, language).toString(2).getBytes(StandardCharsets.UTF_8));
                Toast.makeText(this, pickByLanguage("Backup saved", "پشتیبان ذخیره شد", "Копия сохранена"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                Toast.makeText(this, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        }
    }

    /** Best share, in percent, of the expected line's words found in one recognised result. */
    static int bestOverlap(String expected, ArrayList<String> heard) {
        ArrayList<String> words = ExerciseSession.splitTokens(expected == null ? "" : expected);
        int best = 0;
        for (int i = 0; heard != null && i < heard.size(); i++) {
            HashSet<String> got = new HashSet<>();
            for (String word : ExerciseSession.splitTokens(heard.get(i))) {
                got.add(ExerciseSession.normalizeText(word));
            }
            int found = 0;
            for (String word : words) {
                if (got.contains(ExerciseSession.normalizeText(word))) {
                    found++;
                }
            }
            best = Math.max(best, words.isEmpty() ? 0 : found * 100 / words.size());
        }
        return best;
    }

    @Override
    public void onRequestPermissionsResult(int request, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(request, permissions, results);
        // Request 311 re-renders so the current screen reflects the new permission state.
        if (request == 311) {
            renderScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A flexible update started earlier is checked again when the app returns.
        if (updateManager.prefs.getBoolean("pending", false)) {
            UpdateTask task = updateManager.requester.requestInfo();
            task.pending.addPending(new EventDispatcher(ExecutorHolder.defaultExecutor, new DownloadEventHandler(updateManager, (byte) 0), (byte) 0));
            task.notifyListeners();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops every player and recorder and the studio countdown, so nothing keeps playing or
        // recording while the activity is hidden.
        audio.stopPlayback();
        partnerScreen.stopPlayback();
        partnerScreen.stopRecording();
        scenario.stopPlayback();
        scenario.stopRecording();
        if (studio.countDownTimer != null) {
            studio.countDownTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // The update manager is marked disposed first, then its install listener is removed under
        // the requester's lock before the receiver is synced.
        updateManager.isDisposed = true;
        synchronized (updateManager.requester) {
            InstallStatusRegistry registry = updateManager.requester.listener;
            registry.listeners.remove(updateManager.installListener);
            registry.syncReceiver();
        }
        if (updateManager.dialog != null) {
            updateManager.dialog.dismiss();
        }
        // Downloads are cancelled and the cancelled flag is set before the executors shut down.
        // The text-to-speech engines are released if they were created.
        audio.cancelDownloads();
        audio.stopPlayback();
        audio.cancelled = true;
        if (audio.tts != null) {
            audio.tts.shutdown();
        }
        audio.playbackExecutor.shutdown();
        audio.downloadExecutor.shutdown();
        if (studio.tts != null) {
            studio.tts.shutdown();
        }
        // The database is closed last, after everything that might still write to it has been
        // stopped.
        database.close();
        super.onDestroy();
    }

    // ---- LessonAudioListener ----

    @Override
    public void onDone() {
        // onDone, clear and onPlaybackEnded all refresh the audio rows, so the settings tab shows
        // the current download and playback state.
        audioRows.refreshDownloadRows();
    }

    @Override
    public void clear() {
        audioRows.refreshDownloadRows();
    }

    @Override
    public void onPlaybackEnded() {
        audioRows.refreshDownloadRows();
    }

    @Override
    public void onFailure(String key) {
        // onFailure and postEvent both show the lesson-audio message for the given key in the
        // interface language.
        Toast.makeText(this, UiStrings.getLessonAudioText((String) catalog.language, key), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void postEvent(String key) {
        Toast.makeText(this, UiStrings.getLessonAudioText((String) catalog.language, key), Toast.LENGTH_SHORT).show();
    }
}
