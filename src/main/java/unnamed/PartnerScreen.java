/*
 * The tandem screen of the "speak" tab. It keeps the state the tandem click and task classes read
 * and write (hub reply, current chat partner, viewed member, the profile form, recording and
 * playback), starts the hub, thread and member requests, and renders one of five views from that
 * state: the sign-in panel when signed out, the profile editor while editing, a member's profile,
 * the conversation with the current partner, or the hub with its chats, discover and moments
 * sections chosen by tab.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PartnerScreen {
    /** Avatar colours picked by avatarTone. */
    public static final int[] TONES = {-10799910, -15885460, -2525434, -14326805, -2414729, -16215630};
    /** Interest tags with their English, Persian and Russian labels. */
    public static final String[][] INTERESTS = {
            {"travel", "Travel", "\u0633\u0641\u0631", "\u041f\u0443\u0442\u0435\u0448\u0435\u0441\u0442\u0432\u0438\u044f"},
            {"music", "Music", "\u0645\u0648\u0633\u06cc\u0642\u06cc", "\u041c\u0443\u0437\u044b\u043a\u0430"},
            {"movies", "Movies", "\u0641\u06cc\u0644\u0645", "\u041a\u0438\u043d\u043e"},
            {"books", "Books", "\u06a9\u062a\u0627\u0628", "\u041a\u043d\u0438\u0433\u0438"},
            {"food", "Food", "\u063a\u0630\u0627", "\u0415\u0434\u0430"},
            {"sports", "Sports", "\u0648\u0631\u0632\u0634", "\u0421\u043f\u043e\u0440\u0442"},
            {"tech", "Technology", "\u0641\u0646\u0627\u0648\u0631\u06cc", "\u0422\u0435\u0445\u043d\u043e\u043b\u043e\u0433\u0438\u0438"},
            {"art", "Art", "\u0647\u0646\u0631", "\u0418\u0441\u043a\u0443\u0441\u0441\u0442\u0432\u043e"},
            {"games", "Games", "\u0628\u0627\u0632\u06cc", "\u0418\u0433\u0440\u044b"},
            {"science", "Science", "\u0639\u0644\u0645", "\u041d\u0430\u0443\u043a\u0430"},
            {"business", "Business", "\u06a9\u0633\u0628\u200c\u0648\u06a9\u0627\u0631", "\u0411\u0438\u0437\u043d\u0435\u0441"},
            {"nature", "Nature", "\u0637\u0628\u06cc\u0639\u062a", "\u041f\u0440\u0438\u0440\u043e\u0434\u0430"}};
    public static final String[][] CORRECTION_PREFS = {
            {"all", "Correct everything", "\u0647\u0645\u0647\u200c\u06cc \u0627\u0634\u062a\u0628\u0627\u0647\u200c\u0647\u0627 \u0631\u0627 \u0627\u0635\u0644\u0627\u062d \u06a9\u0646", "\u0418\u0441\u043f\u0440\u0430\u0432\u043b\u044f\u0442\u044c \u0432\u0441\u0451"},
            {"major", "Only big mistakes", "\u0641\u0642\u0637 \u0627\u0634\u062a\u0628\u0627\u0647\u200c\u0647\u0627\u06cc \u0645\u0647\u0645", "\u0422\u043e\u043b\u044c\u043a\u043e \u0432\u0430\u0436\u043d\u044b\u0435 \u043e\u0448\u0438\u0431\u043a\u0438"},
            {"none", "No corrections", "\u0628\u062f\u0648\u0646 \u0627\u0635\u0644\u0627\u062d", "\u0411\u0435\u0437 \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0439"}};
    public static final String[][] GOALS = {
            {"conversation", "Conversation", "\u0645\u06a9\u0627\u0644\u0645\u0647", "\u0420\u0430\u0437\u0433\u043e\u0432\u043e\u0440"},
            {"travel", "Travel", "\u0633\u0641\u0631", "\u041f\u0443\u0442\u0435\u0448\u0435\u0441\u0442\u0432\u0438\u044f"},
            {"work", "Work", "\u06a9\u0627\u0631", "\u0420\u0430\u0431\u043e\u0442\u0430"},
            {"exam", "Exams", "\u0622\u0632\u0645\u0648\u0646", "\u042d\u043a\u0437\u0430\u043c\u0435\u043d\u044b"}};
    public static final String[] LEVELS = {"A1", "A2", "B1", "B2", "C1", "C2"};
    /** Terms of the learning course offered as quick phrases in a chat. */
    public static final int[] QUICK_PHRASES = {0, 44, 3, 46};

    /** Hub section: 0 chats, 1 discover, 2 moments. */
    public int tab;
    /** Sub of the current chat partner; set while the conversation is open. */
    public String pendingPartnerName;
    /** Sub of the member whose profile is shown. */
    public String memberId;
    /** The hub reply: me, partners, suggestions, moments. */
    public JSONObject myProfile;
    /** The thread reply of the current partner: partner, messages. */
    public JSONObject activeProfile;
    /** The member reply of the viewed member: member. */
    public JSONObject viewedProfile;
    public final ArrayList<String> interests = new ArrayList<>();
    /** Translations by item key (message or moment key, member sub). */
    public final HashMap<String, String> translations = new HashMap<>();
    public boolean profileLoading;
    public boolean profileLoaded;
    /** Set once build has asked for the hub by itself, so a failed load is not retried on every render. */
    public boolean hubRequested;
    public boolean editing;
    public boolean isRegisterPanelShown;
    public boolean isRecording;
    public boolean introRecording;
    public String nickname = "";
    public String cityLabel = "";
    public String nativeLang = "fa";
    public String learningLang = "en";
    public String cefrLevel = "B1";
    public String correctionPref = "all";
    public String learningGoal = "conversation";
    public String bio = "";
    public String idealPartner = "";
    public int avatarTone;
    public String currentRole = "";
    /** Discover filter: all, native (speaks my learning language) or level (same CEFR level). */
    public String filter = "all";
    public MediaPlayer player;
    public MediaRecorder recorder;
    public File draftFile;
    public File introFile;
    public long recordStartMs;
    /** Length of the recorded voice intro in milliseconds. */
    public int recordTick;

    /**
     * Requests the hub on the client's executor; the reply reaches ProfileLoadTask kind 0, which
     * clears profileLoading, and then after runs.
     */
    public void loadMe(MainActivity activity, VlingvoApiClient client, Runnable after) {
        this.profileLoading = true;
        ((ExecutorService) client.executor).execute(new BackgroundTask(client, new ResponseRouter(this, activity, after, (byte) 0), (byte) 11));
    }

    /**
     * Opens the conversation with sub: the thread reply reaches ProfileLoadTask kind 1, which
     * stores it in activeProfile. A member profile open before is closed, so the chat shows.
     */
    public void openPartner(MainActivity activity, VlingvoApiClient client, String sub, Runnable cb) {
        this.pendingPartnerName = sub;
        this.memberId = null;
        ((ExecutorService) client.executor).execute(new ApiTask2(client, sub, new ResponseRouter(this, activity, cb, (byte) 1), (byte) 9));
    }

    /**
     * Opens the profile of sub: the member reply reaches MultiTask kind 12, which stores it in
     * viewedProfile.
     */
    public void openMember(MainActivity activity, VlingvoApiClient client, String sub, Callback cb) {
        this.memberId = sub;
        ((ExecutorService) client.executor).execute(new ApiTask2(client, sub, new ResponseRouter(this, activity, cb, (byte) 2), (byte) 10));
    }

    /** Block (item 0) or report (item 1) sub; Cancel only closes the dialog. */
    public void showSafetyDialog(MainActivity activity, VlingvoApiClient client, String sub, Runnable cb) {
        CourseCatalog catalog = activity.catalog;
        new AlertDialog.Builder(activity)
                .setTitle(LingvoStudio.localize(catalog, "Safety", "\u0627\u06cc\u0645\u0646\u06cc", "\u0411\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0441\u0442\u044c"))
                .setItems(new String[]{LingvoStudio.localize(catalog, "Block", "\u0645\u0633\u062f\u0648\u062f \u06a9\u0631\u062f\u0646", "\u0417\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u0442\u044c"),
                                LingvoStudio.localize(catalog, "Report", "\u06af\u0632\u0627\u0631\u0634", "\u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f")},
                        new DialogChoiceListener(this, client, sub, activity, cb))
                .setNegativeButton(LingvoStudio.localize(catalog, "Cancel", "\u0627\u0646\u0635\u0631\u0627\u0641", "\u041e\u0442\u043c\u0435\u043d\u0430"), null)
                .show();
    }

    public void stopPlayback() {
        MediaPlayer current = this.player;
        this.player = null;
        LessonAudioCache.releasePlayer(current);
    }

    /** Also clears both recording flags. */
    public void stopRecording() {
        MediaRecorder current = this.recorder;
        this.recorder = null;
        ScenarioViewBuilder.releaseRecorder(current);
        this.isRecording = false;
        this.introRecording = false;
    }

    /**
     * Lists the courses by localized name with current checked; the tap goes to ClickHandler2
     * mode 2, which stores the course id through pendingAction.
     */
    public static void showLanguagePicker(MainActivity activity, CourseCatalog catalog, String title, String current, PendingAction pendingAction) {
        ArrayList<JSONObject> options = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int checked = -1;
        for (Object item : catalog.getCourses()) {
            JSONObject course = (JSONObject) item;
            if (course == null) {
                continue;
            }
            if (course.optString("id").equals(current)) {
                checked = options.size();
            }
            options.add(course);
            labels.add(catalog.localizedName(course));
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels.toArray(new String[0]), checked, new ClickHandler2(pendingAction, options, (byte) 2))
                .show();
    }

    public static EditText createTextInput(MainActivity activity, UiFactory ui, String hint, String text) {
        EditText input = ui.createInputField(hint, 1);
        input.setText(text);
        return input;
    }

    /** Renders the tab into container; redraw re-renders the activity after each change. */
    public void build(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        if (!client.isSignedIn()) {
            buildSignedOut(activity, catalog, ui, container, redraw);
            return;
        }
        if (this.myProfile == null && !this.profileLoading && !this.hubRequested) {
            this.hubRequested = true;
            loadMe(activity, client, redraw);
        }
        if (this.editing) {
            buildEditor(activity, client, catalog, ui, container, redraw);
        } else if (this.memberId != null) {
            buildMember(activity, client, catalog, ui, container, redraw);
        } else if (this.pendingPartnerName != null) {
            buildConversation(activity, client, catalog, ui, container, redraw);
        } else {
            buildHub(activity, client, catalog, ui, container, redraw);
        }
    }

    public void buildSignedOut(MainActivity activity, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        LinearLayout card = ui.createGradientCard(-1, -1053699, -1645328);
        card.addView(ui.createBadge(LingvoStudio.localize(catalog, "TANDEM EXCHANGE", "\u062a\u0628\u0627\u062f\u0644 \u0632\u0628\u0627\u0646", "\u042f\u0417\u042b\u041a\u041e\u0412\u041e\u0419 \u0422\u0410\u041d\u0414\u0415\u041c"), -1053699, -10799910), new LinearLayout.LayoutParams(-2, -2));
        ui.addSpacer(card, 10);
        card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Practise with real native speakers", "\u0628\u0627 \u06af\u0648\u06cc\u0634\u0648\u0631\u0627\u0646 \u0648\u0627\u0642\u0639\u06cc \u062a\u0645\u0631\u06cc\u0646 \u06a9\u0646\u06cc\u062f",
                "\u041f\u0440\u0430\u043a\u0442\u0438\u043a\u0443\u0439\u0442\u0435\u0441\u044c \u0441 \u043d\u043e\u0441\u0438\u0442\u0435\u043b\u044f\u043c\u0438 \u044f\u0437\u044b\u043a\u0430"), 17.0f, UiFactory.colorText, true));
        ui.addSpacer(card, 4);
        card.addView(ui.createStyledText(LingvoStudio.localize(catalog,
                "Swap languages with a partner: chat, send voice messages and correct each other's sentences.",
                "\u0628\u0627 \u06cc\u06a9 \u0647\u0645\u200c\u0632\u0628\u0627\u0646 \u0632\u0628\u0627\u0646\u200c\u062a\u0627\u0646 \u0631\u0627 \u0645\u0628\u0627\u062f\u0644\u0647 \u06a9\u0646\u06cc\u062f: \u06af\u0641\u062a\u06af\u0648\u060c \u067e\u06cc\u0627\u0645 \u0635\u0648\u062a\u06cc \u0648 \u0627\u0635\u0644\u0627\u062d \u062c\u0645\u0644\u0647\u200c\u0647\u0627\u06cc \u06cc\u06a9\u062f\u06cc\u06af\u0631.",
                "\u041e\u0431\u043c\u0435\u043d\u0438\u0432\u0430\u0439\u0442\u0435\u0441\u044c \u044f\u0437\u044b\u043a\u0430\u043c\u0438 \u0441 \u043f\u0430\u0440\u0442\u043d\u0451\u0440\u043e\u043c: \u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430, \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u044b\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u044f \u0438 \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f \u0434\u0440\u0443\u0433 \u0434\u0440\u0443\u0433\u0430."),
                13.0f, UiFactory.colorTextSecondary, false));
        ui.addSpacer(card, 12);
        if (!this.isRegisterPanelShown) {
            card.addView(ui.createPrimaryButton(LingvoStudio.localize(catalog, "Sign in or register", "\u0648\u0631\u0648\u062f \u06cc\u0627 \u062b\u0628\u062a\u200c\u0646\u0627\u0645", "\u0412\u043e\u0439\u0442\u0438 \u0438\u043b\u0438 \u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u044f"),
                    -10799910, -12377680, -13757056, -1, () -> {
                        this.isRegisterPanelShown = true;
                        redraw.run();
                    }));
        } else {
            card.addView(ui.createStyledText(LingvoStudio.localize(catalog,
                    "1. Sign in or create a free account in your browser.\n2. Come back to the app: you are signed in automatically.",
                    "\u06f1. \u062f\u0631 \u0645\u0631\u0648\u0631\u06af\u0631 \u0648\u0627\u0631\u062f \u0634\u0648\u06cc\u062f \u06cc\u0627 \u06cc\u06a9 \u062d\u0633\u0627\u0628 \u0631\u0627\u06cc\u06af\u0627\u0646 \u0628\u0633\u0627\u0632\u06cc\u062f.\n\u06f2. \u0628\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0631\u06af\u0631\u062f\u06cc\u062f\u061b \u0648\u0631\u0648\u062f \u062e\u0648\u062f\u06a9\u0627\u0631 \u0627\u0646\u062c\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f.",
                    "1. \u0412\u043e\u0439\u0434\u0438\u0442\u0435 \u0438\u043b\u0438 \u0441\u043e\u0437\u0434\u0430\u0439\u0442\u0435 \u0431\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439 \u0430\u043a\u043a\u0430\u0443\u043d\u0442 \u0432 \u0431\u0440\u0430\u0443\u0437\u0435\u0440\u0435.\n2. \u0412\u0435\u0440\u043d\u0438\u0442\u0435\u0441\u044c \u0432 \u043f\u0440\u0438\u043b\u043e\u0436\u0435\u043d\u0438\u0435: \u0432\u0445\u043e\u0434 \u0432\u044b\u043f\u043e\u043b\u043d\u0438\u0442\u0441\u044f \u0430\u0432\u0442\u043e\u043c\u0430\u0442\u0438\u0447\u0435\u0441\u043a\u0438."),
                    13.0f, UiFactory.colorText, false));
            ui.addSpacer(card, 12);
            card.addView(ui.createPrimaryButton(LingvoStudio.localize(catalog, "Open sign-in page", "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u0635\u0641\u062d\u0647\u200c\u06cc \u0648\u0631\u0648\u062f", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0443 \u0432\u0445\u043e\u0434\u0430"),
                    -10799910, -12377680, -13757056, -1, new MainNavigationRunnable(activity, (byte) 11)));
            ui.addSpacer(card, 8);
            card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Back", "\u0628\u0627\u0632\u06af\u0634\u062a", "\u041d\u0430\u0437\u0430\u0434"), false, () -> {
                this.isRegisterPanelShown = false;
                redraw.run();
            }));
        }
        ui.addWithBottomMargin(container, card);
    }

    public void buildHub(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        JSONObject hub = this.myProfile;
        if (hub == null) {
            LinearLayout card = ui.createCard();
            if (this.profileLoading) {
                card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Loading\u2026", "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc\u2026", "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026"), 13.0f, UiFactory.colorHint, false));
            } else {
                card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Could not load the tandem hub.", "\u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc \u062a\u0628\u0627\u062f\u0644 \u0632\u0628\u0627\u0646 \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f.",
                        "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0437\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0442\u0430\u043d\u0434\u0435\u043c."), 13.0f, UiFactory.colorTextSecondary, false));
                ui.addSpacer(card, 10);
                card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Retry", "\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647", "\u041f\u043e\u0432\u0442\u043e\u0440\u0438\u0442\u044c"), true,
                        new RecordAudioTask(this, activity, client, redraw, (byte) 0)));
            }
            ui.addWithBottomMargin(container, card);
            return;
        }
        JSONObject me = hub.optJSONObject("me");
        String mySub = mySub(client);

        // My card.
        LinearLayout mine = ui.createCard();
        LinearLayout head = ui.createHorizontalLayout();
        head.addView(createAvatar(ui, this.avatarTone, 46), new LinearLayout.LayoutParams(ui.dp(46), ui.dp(46)));
        LinearLayout names = ui.createVerticalLayout();
        String myName = !this.nickname.isEmpty() ? this.nickname : me != null ? me.optString("name") : "";
        names.addView(ui.createStyledText(myName, 16.0f, UiFactory.colorText, true));
        names.addView(ui.createStyledText(languageLine(catalog, this.nativeLang, this.learningLang, this.cefrLevel), 12.5f, UiFactory.colorTextSecondary, false));
        LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        namesParams.setMarginStart(ui.dp(12));
        head.addView(names, namesParams);
        mine.addView(head);
        if (!this.profileLoaded) {
            ui.addSpacer(mine, 8);
            mine.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Set up your tandem profile so partners can find you.",
                    "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u062a\u0628\u0627\u062f\u0644 \u0632\u0628\u0627\u0646 \u062e\u0648\u062f \u0631\u0627 \u0628\u0633\u0627\u0632\u06cc\u062f \u062a\u0627 \u0647\u0645\u200c\u0632\u0628\u0627\u0646\u200c\u0647\u0627 \u0634\u0645\u0627 \u0631\u0627 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u0646\u062f.",
                    "\u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u0435 \u043f\u0440\u043e\u0444\u0438\u043b\u044c, \u0447\u0442\u043e\u0431\u044b \u043f\u0430\u0440\u0442\u043d\u0451\u0440\u044b \u043c\u043e\u0433\u043b\u0438 \u0432\u0430\u0441 \u043d\u0430\u0439\u0442\u0438."), 12.5f, -2525434, false));
        }
        ui.addSpacer(mine, 10);
        LinearLayout actions = ui.createHorizontalLayout();
        addWeighted(ui, actions, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Edit profile", "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644", "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u043e\u0444\u0438\u043b\u044c"), true,
                new StateResetTask2(this, redraw, (byte) 2)), false);
        if (!mySub.isEmpty()) {
            TextView preview = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "View my profile", "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0645\u0646", "\u041c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c"), false, null);
            preview.setOnClickListener(new ButtonClickListener(this, activity, client, mySub, redraw, (byte) 0));
            addWeighted(ui, actions, preview, true);
        }
        mine.addView(actions);
        ui.addWithBottomMargin(container, mine);

        // Section tabs.
        String[] tabs = {LingvoStudio.localize(catalog, "Chats", "\u06af\u0641\u062a\u06af\u0648\u0647\u0627", "\u0427\u0430\u0442\u044b"), LingvoStudio.localize(catalog, "Discover", "\u06cc\u0627\u0641\u062a\u0646 \u0647\u0645\u200c\u0632\u0628\u0627\u0646", "\u041f\u043e\u0438\u0441\u043a"),
                LingvoStudio.localize(catalog, "Moments", "\u0644\u062d\u0638\u0647\u200c\u0647\u0627", "\u041c\u043e\u043c\u0435\u043d\u0442\u044b")};
        LinearLayout tabRow = ui.createHorizontalLayout();
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tabButton = this.tab == i
                    ? ui.createPrimaryButton(tabs[i], -10799910, -12377680, -13757056, -1, redraw)
                    : ui.createPrimaryChoiceButton(tabs[i], false, () -> {
                        this.tab = index;
                        redraw.run();
                    });
            tabButton.setTextSize(12.5f);
            addWeighted(ui, tabRow, tabButton, i > 0);
        }
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(-1, -2);
        tabParams.bottomMargin = ui.dp(12);
        container.addView(tabRow, tabParams);

        switch (this.tab) {
            case 1:
                buildDiscover(activity, client, catalog, ui, container, redraw, hub.optJSONArray("suggestions"));
                break;
            case 2:
                buildMoments(activity, client, catalog, ui, container, redraw, hub.optJSONArray("moments"), mySub);
                break;
            default:
                buildChats(activity, client, catalog, ui, container, redraw, hub.optJSONArray("partners"));
                break;
        }
    }

    public void buildChats(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw, JSONArray partners) {
        JSONObject me = this.myProfile.optJSONObject("me");
        JSONObject ownProfile = me == null ? null : me.optJSONObject("profile");
        if (partners == null || partners.length() == 0) {
            LinearLayout empty = ui.createCard();
            empty.addView(ui.createStyledText(LingvoStudio.localize(catalog, "No conversations yet. Find a partner in Discover.",
                    "\u0647\u0646\u0648\u0632 \u06af\u0641\u062a\u06af\u0648\u06cc\u06cc \u0646\u062f\u0627\u0631\u06cc\u062f. \u062f\u0631 \u00ab\u06cc\u0627\u0641\u062a\u0646 \u0647\u0645\u200c\u0632\u0628\u0627\u0646\u00bb \u0634\u0631\u06cc\u06a9 \u067e\u06cc\u062f\u0627 \u06a9\u0646\u06cc\u062f.",
                    "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0447\u0430\u0442\u043e\u0432. \u041d\u0430\u0439\u0434\u0438\u0442\u0435 \u043f\u0430\u0440\u0442\u043d\u0451\u0440\u0430 \u0432 \u0440\u0430\u0437\u0434\u0435\u043b\u0435 \u00ab\u041f\u043e\u0438\u0441\u043a\u00bb."), 13.0f, UiFactory.colorHint, false));
            ui.addWithBottomMargin(container, empty);
            return;
        }
        for (int i = 0; i < partners.length(); i++) {
            JSONObject partner = partners.optJSONObject(i);
            if (partner == null) {
                continue;
            }
            String sub = partner.optString("sub");
            LinearLayout card = ui.createCard();
            LinearLayout row = memberRow(catalog, ui, partner);
            row.setOnClickListener(new ActionClickListener(new MultiTask(this, activity, client, partner, redraw), (byte) 1));
            UiFactory.makeAccessible(row, displayName(partner));
            card.addView(row);
            String last = lastMessage(catalog, partner);
            if (!last.isEmpty()) {
                ui.addSpacer(card, 8);
                TextView lastView = ui.createStyledText(last, 13.0f, UiFactory.colorTextSecondary, false);
                lastView.setMaxLines(2);
                card.addView(lastView);
            }
            ui.addSpacer(card, 10);
            card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Open chat", "\u0628\u0627\u0632 \u06a9\u0631\u062f\u0646 \u06af\u0641\u062a\u06af\u0648", "\u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0447\u0430\u0442"), true,
                    new UiActionTask(this, ownProfile, activity, (String) catalog.language, redraw, client, sub)));
            ui.addWithBottomMargin(container, card);
        }
    }

    public void buildDiscover(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw, JSONArray suggestions) {
        String[][] filters = {{"all", LingvoStudio.localize(catalog, "All", "\u0647\u0645\u0647", "\u0412\u0441\u0435")},
                {"native", LingvoStudio.localize(catalog, "Speaks my target language", "\u06af\u0648\u06cc\u0634\u0648\u0631 \u0632\u0628\u0627\u0646 \u0647\u062f\u0641 \u0645\u0646", "\u041d\u043e\u0441\u0438\u0442\u0435\u043b\u0438 \u0438\u0437\u0443\u0447\u0430\u0435\u043c\u043e\u0433\u043e \u044f\u0437\u044b\u043a\u0430")},
                {"level", LingvoStudio.localize(catalog, "My level", "\u0647\u0645\u200c\u0633\u0637\u062d \u0645\u0646", "\u041c\u043e\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c")}};
        FlowLayout filterRow = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (String[] item : filters) {
            TextView chip = createChip(ui, item[1], item[0].equals(this.filter));
            chip.setOnClickListener(new SelectAndRunListener(this, item[0], redraw));
            filterRow.addView(chip);
        }
        LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(-1, -2);
        filterParams.bottomMargin = ui.dp(12);
        container.addView(filterRow, filterParams);

        int shown = 0;
        for (int i = 0; suggestions != null && i < suggestions.length(); i++) {
            JSONObject member = suggestions.optJSONObject(i);
            if (member == null) {
                continue;
            }
            if ("native".equals(this.filter) && !member.optString("native_lang").equals(this.learningLang)) {
                continue;
            }
            if ("level".equals(this.filter) && !member.optString("cefr_level").equals(this.cefrLevel)) {
                continue;
            }
            shown++;
            String sub = member.optString("sub");
            LinearLayout card = ui.createCard();
            LinearLayout row = memberRow(catalog, ui, member);
            row.setOnClickListener(new ButtonClickListener(this, activity, client, sub, redraw, (byte) 2));
            UiFactory.makeAccessible(row, displayName(member));
            card.addView(row);
            String about = member.optString("bio");
            if (!about.isEmpty()) {
                ui.addSpacer(card, 8);
                TextView aboutView = ui.createStyledText(about, 13.0f, UiFactory.colorTextSecondary, false);
                aboutView.setMaxLines(3);
                card.addView(aboutView);
            }
            addInterestBadges(catalog, ui, card, member.optJSONArray("interests"));
            ui.addSpacer(card, 10);
            card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Say hello", "\u0633\u0644\u0627\u0645 \u06a9\u0646\u06cc\u062f", "\u041f\u043e\u0437\u0434\u043e\u0440\u043e\u0432\u0430\u0442\u044c\u0441\u044f"), true,
                    new RequestRunnable(this, client, sub, greeting(catalog), activity, redraw)));
            ui.addWithBottomMargin(container, card);
        }
        if (shown == 0) {
            LinearLayout empty = ui.createCard();
            empty.addView(ui.createStyledText(LingvoStudio.localize(catalog, "No partners match this filter yet.", "\u0647\u0646\u0648\u0632 \u0647\u0645\u200c\u0632\u0628\u0627\u0646\u06cc \u0628\u0627 \u0627\u06cc\u0646 \u0641\u06cc\u0644\u062a\u0631 \u0646\u06cc\u0633\u062a.",
                    "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043f\u0430\u0440\u0442\u043d\u0451\u0440\u043e\u0432 \u043f\u043e \u044d\u0442\u043e\u043c\u0443 \u0444\u0438\u043b\u044c\u0442\u0440\u0443."), 13.0f, UiFactory.colorHint, false));
            ui.addWithBottomMargin(container, empty);
        }
    }

    public void buildMoments(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw, JSONArray moments, String mySub) {
        LinearLayout composer = ui.createCard();
        EditText input = ui.createInputField(LingvoStudio.localize(catalog, "Share a sentence in the language you are learning\u2026",
                "\u062c\u0645\u0644\u0647\u200c\u0627\u06cc \u0628\u0647 \u0632\u0628\u0627\u0646\u06cc \u06a9\u0647 \u06cc\u0627\u062f \u0645\u06cc\u200c\u06af\u06cc\u0631\u06cc\u062f \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026", "\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0444\u0440\u0430\u0437\u0443 \u043d\u0430 \u0438\u0437\u0443\u0447\u0430\u0435\u043c\u043e\u043c \u044f\u0437\u044b\u043a\u0435\u2026"), 3);
        composer.addView(input, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(composer, 10);
        composer.addView(ui.createPrimaryButton(LingvoStudio.localize(catalog, "Post", "\u0627\u0646\u062a\u0634\u0627\u0631", "\u041e\u043f\u0443\u0431\u043b\u0438\u043a\u043e\u0432\u0430\u0442\u044c"), -10799910, -12377680, -13757056, -1,
                new TaskRunnable(this, input, client, this.learningLang, activity, redraw)));
        ui.addWithBottomMargin(container, composer);

        if (moments == null || moments.length() == 0) {
            LinearLayout empty = ui.createCard();
            empty.addView(ui.createStyledText(LingvoStudio.localize(catalog, "No moments yet.", "\u0647\u0646\u0648\u0632 \u0644\u062d\u0638\u0647\u200c\u0627\u06cc \u0645\u0646\u062a\u0634\u0631 \u0646\u0634\u062f\u0647.", "\u041f\u043e\u043a\u0430 \u043d\u0435\u0442 \u043c\u043e\u043c\u0435\u043d\u0442\u043e\u0432."),
                    13.0f, UiFactory.colorHint, false));
            ui.addWithBottomMargin(container, empty);
            return;
        }
        for (int i = 0; i < moments.length(); i++) {
            JSONObject moment = moments.optJSONObject(i);
            if (moment == null) {
                continue;
            }
            String id = moment.optString("id");
            String authorSub = moment.optString("author_sub");
            String body = moment.optString("body_text");
            LinearLayout card = ui.createCard();
            LinearLayout top = ui.createHorizontalLayout();
            TextView author = ui.createStyledText(moment.optString("author_name"), 14.5f, -12377680, true);
            if (!authorSub.isEmpty()) {
                author.setOnClickListener(new ButtonClickListener(this, activity, client, authorSub, redraw, (byte) 0));
                UiFactory.makeAccessible(author, moment.optString("author_name"));
            }
            top.addView(author, new LinearLayout.LayoutParams(0, -2, 1.0f));
            top.addView(ui.createBadge(catalog.localizedName(catalog.findCourse(moment.optString("lang"))), -1053699, -10799910));
            card.addView(top);
            ui.addSpacer(card, 6);
            card.addView(ui.createStyledText(body, 15.0f, UiFactory.colorText, false));
            String key = "moment-" + id;
            addTranslation(ui, card, key);
            JSONArray corrections = moment.optJSONArray("corrections");
            for (int j = 0; corrections != null && j < corrections.length(); j++) {
                JSONObject correction = corrections.optJSONObject(j);
                if (correction != null) {
                    ui.addSpacer(card, 8);
                    card.addView(correctionBox(catalog, ui, null, correction.optString("corrected_text"),
                            correction.optString("explanation"), correction.optString("author_name")));
                }
            }
            ui.addSpacer(card, 10);
            LinearLayout buttons = ui.createHorizontalLayout();
            if (!authorSub.equals(mySub)) {
                addWeighted(ui, buttons, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Suggest a correction", "\u067e\u06cc\u0634\u0646\u0647\u0627\u062f \u0627\u0635\u0644\u0627\u062d", "\u041f\u0440\u0435\u0434\u043b\u043e\u0436\u0438\u0442\u044c \u0438\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435"),
                        false, new CorrectionDialogTask(this, activity, ui, client, id, body, redraw, (byte) 1)), false);
            }
            TextView translate = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Translate", "\u062a\u0631\u062c\u0645\u0647", "\u041f\u0435\u0440\u0435\u0432\u0435\u0441\u0442\u0438"), false, null);
            translate.setOnClickListener(new CourseClickListener(this, client, body, catalog, activity, key, redraw));
            addWeighted(ui, buttons, translate, buttons.getChildCount() > 0);
            card.addView(buttons);
            ui.addWithBottomMargin(container, card);
        }
    }

    public void buildConversation(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        JSONObject thread = this.activeProfile;
        JSONObject partner = thread == null ? null : thread.optJSONObject("partner");
        LinearLayout header = ui.createCard();
        LinearLayout nav = ui.createHorizontalLayout();
        addWeighted(ui, nav, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Back", "\u0628\u0627\u0632\u06af\u0634\u062a", "\u041d\u0430\u0437\u0430\u0434"), false,
                new RecordAudioTask(this, activity, client, redraw, (byte) 0)), false);
        if (partner == null || !this.pendingPartnerName.equals(partner.optString("sub"))) {
            header.addView(nav);
            ui.addSpacer(header, 10);
            header.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Loading\u2026", "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc\u2026", "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026"), 13.0f, UiFactory.colorHint, false));
            ui.addWithBottomMargin(container, header);
            return;
        }
        TextView profile = ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Profile", "\u067e\u0631\u0648\u0641\u0627\u06cc\u0644", "\u041f\u0440\u043e\u0444\u0438\u043b\u044c"), false, null);
        profile.setOnClickListener(new ClickHandler(this, activity, client, redraw));
        addWeighted(ui, nav, profile, true);
        addWeighted(ui, nav, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Safety", "\u0627\u06cc\u0645\u0646\u06cc", "\u0411\u0435\u0437\u043e\u043f\u0430\u0441\u043d\u043e\u0441\u0442\u044c"), false,
                new RecordAudioTask(this, activity, client, redraw, (byte) 1)), true);
        header.addView(nav);
        ui.addSpacer(header, 12);
        header.addView(memberRow(catalog, ui, partner));
        ui.addWithBottomMargin(container, header);

        String mySub = mySub(client);
        JSONArray messages = thread.optJSONArray("messages");
        LinearLayout list = ui.createVerticalLayout();
        if (messages == null || messages.length() == 0) {
            list.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Say hi to start the conversation.", "\u0628\u0631\u0627\u06cc \u0634\u0631\u0648\u0639 \u06af\u0641\u062a\u06af\u0648 \u0633\u0644\u0627\u0645 \u06a9\u0646\u06cc\u062f.",
                    "\u041f\u043e\u0437\u0434\u043e\u0440\u043e\u0432\u0430\u0439\u0442\u0435\u0441\u044c, \u0447\u0442\u043e\u0431\u044b \u043d\u0430\u0447\u0430\u0442\u044c \u0440\u0430\u0437\u0433\u043e\u0432\u043e\u0440."), 13.0f, UiFactory.colorHint, false));
        }
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message != null) {
                addMessage(activity, client, catalog, ui, list, redraw, message, message.optString("sender_sub").equals(mySub));
            }
        }
        ui.addWithBottomMargin(container, list);

        // Quick phrases come from the learning course, so they are in the partner's language.
        LinearLayout compose = ui.createCard();
        compose.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Quick phrases", "\u0639\u0628\u0627\u0631\u062a\u200c\u0647\u0627\u06cc \u0622\u0645\u0627\u062f\u0647", "\u0411\u044b\u0441\u0442\u0440\u044b\u0435 \u0444\u0440\u0430\u0437\u044b"), 12.5f, UiFactory.colorHint, false));
        ui.addSpacer(compose, 6);
        FlowLayout phrases = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (int index : QUICK_PHRASES) {
            if (catalog.hasTerm(this.learningLang, index)) {
                String phrase = catalog.getTerm(this.learningLang, index).optString("text");
                TextView chip = createChip(ui, phrase, false);
                chip.setOnClickListener(new ButtonClickListener(this, client, phrase, activity, redraw));
                phrases.addView(chip);
            }
        }
        compose.addView(phrases);
        ui.addSpacer(compose, 10);
        EditText input = ui.createInputField(LingvoStudio.localize(catalog, "Type a message\u2026", "\u067e\u06cc\u0627\u0645\u06cc \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026", "\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u2026"), 2);
        compose.addView(input, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(compose, 10);
        LinearLayout sendRow = ui.createHorizontalLayout();
        addWeighted(ui, sendRow, ui.createPrimaryButton(LingvoStudio.localize(catalog, "Send", "\u0627\u0631\u0633\u0627\u0644", "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c"), -10799910, -12377680, -13757056, -1,
                new MultiTask(this, input, client, activity, redraw, (byte) 10)), false);
        String recordLabel = this.isRecording ? "\u25a0 " + LingvoStudio.localize(catalog, "Stop and send", "\u062a\u0648\u0642\u0641 \u0648 \u0627\u0631\u0633\u0627\u0644", "\u041e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c \u0438 \u043e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c")
                : "\u25cf " + LingvoStudio.localize(catalog, "Record voice", "\u0636\u0628\u0637 \u0635\u062f\u0627", "\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u0433\u043e\u043b\u043e\u0441");
        addWeighted(ui, sendRow, ui.createPrimaryChoiceButton(recordLabel, this.isRecording,
                new RecordAudioTask(this, activity, client, redraw, (byte) 2)), true);
        compose.addView(sendRow);
        ui.addWithBottomMargin(container, compose);
    }

    /** One chat bubble: mine at the end in violet, the partner's at the start in white. */
    public void addMessage(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout list, Callback redraw, JSONObject message, boolean mine) {
        String id = message.optString("id");
        String kind = message.optString("kind", "text");
        LinearLayout bubble = ui.createVerticalLayout();
        bubble.setPaddingRelative(ui.dp(14), ui.dp(10), ui.dp(14), ui.dp(10));
        bubble.setBackground(ui.createRoundedBackground(mine ? -1053699 : -1, mine ? 0 : -1645328, 16.0f));
        bubble.addView(ui.createStyledText(mine ? LingvoStudio.localize(catalog, "You", "\u0634\u0645\u0627", "\u0412\u044b") : message.optString("sender_name"), 11.5f, UiFactory.colorHint, false));
        String body = message.optString("body_text");
        if ("voice".equals(kind)) {
            int seconds = (message.optInt("duration_ms") + 999) / 1000;
            String label = "\u25b6 " + LingvoStudio.localize(catalog, "Voice message", "\u067e\u06cc\u0627\u0645 \u0635\u0648\u062a\u06cc", "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435") + " \u00b7 " + catalog.formatNumber(seconds) + " " + LingvoStudio.localize(catalog, "s", "\u062b\u0627\u0646\u06cc\u0647", "\u0441");
            TextView play = ui.createPrimaryChoiceButton(label, false, null);
            play.setOnClickListener(new ClickHandler(this, message.optString("audio_url"), client, activity, message.optString("sender_name"), label));
            ui.addSpacer(bubble, 4);
            bubble.addView(play);
        } else if ("correction".equals(kind)) {
            ui.addSpacer(bubble, 4);
            bubble.addView(correctionBox(catalog, ui, message.optString("original_text"), message.optString("corrected_text"),
                    message.optString("explanation"), null));
        } else {
            bubble.addView(ui.createStyledText(body, 15.0f, UiFactory.colorText, false));
            String key = "message-" + id;
            addTranslation(ui, bubble, key);
            if (!mine) {
                ui.addSpacer(bubble, 6);
                LinearLayout buttons = ui.createHorizontalLayout();
                TextView correct = createChip(ui, "\u270f\ufe0f " + LingvoStudio.localize(catalog, "Correct", "\u0627\u0635\u0644\u0627\u062d", "\u0418\u0441\u043f\u0440\u0430\u0432\u0438\u0442\u044c"), false);
                correct.setOnClickListener(new ActionClickListener(new CorrectionDialogTask(this, activity, ui, client, id, body, redraw, (byte) 0), (byte) 1));
                buttons.addView(correct);
                TextView translate = createChip(ui, LingvoStudio.localize(catalog, "Translate", "\u062a\u0631\u062c\u0645\u0647", "\u041f\u0435\u0440\u0435\u0432\u0435\u0441\u0442\u0438"), false);
                translate.setOnClickListener(new CourseClickListener(this, client, body, catalog, activity, key, redraw));
                LinearLayout.LayoutParams translateParams = new LinearLayout.LayoutParams(-2, -2);
                translateParams.setMarginStart(ui.dp(6));
                buttons.addView(translate, translateParams);
                bubble.addView(buttons);
            }
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = mine ? 8388613 : 8388611;
        params.bottomMargin = ui.dp(8);
        list.addView(bubble, params);
    }

    public void buildMember(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        JSONObject member = this.viewedProfile == null ? null : this.viewedProfile.optJSONObject("member");
        LinearLayout card = ui.createCard();
        card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Back", "\u0628\u0627\u0632\u06af\u0634\u062a", "\u041d\u0430\u0437\u0430\u0434"), false, new StateResetTask2(this, redraw, (byte) 0)),
                new LinearLayout.LayoutParams(-2, -2));
        ui.addSpacer(card, 12);
        if (member == null || !this.memberId.equals(member.optString("sub"))) {
            card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Loading\u2026", "\u062f\u0631 \u062d\u0627\u0644 \u0628\u0627\u0631\u06af\u0630\u0627\u0631\u06cc\u2026", "\u0417\u0430\u0433\u0440\u0443\u0437\u043a\u0430\u2026"), 13.0f, UiFactory.colorHint, false));
            ui.addWithBottomMargin(container, card);
            return;
        }
        String sub = member.optString("sub");
        card.addView(memberRow(catalog, ui, member));
        String city = member.optString("city_label");
        if (!city.isEmpty()) {
            ui.addSpacer(card, 6);
            card.addView(ui.createStyledText("\ud83d\udccd " + city, 12.5f, UiFactory.colorTextSecondary, false));
        }
        addInterestBadges(catalog, ui, card, member.optJSONArray("interests"));
        String about = member.optString("bio");
        if (!about.isEmpty()) {
            ui.addDivider(card);
            card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "About me", "\u062f\u0631\u0628\u0627\u0631\u0647\u200c\u06cc \u0645\u0646", "\u041e\u0431\u043e \u043c\u043d\u0435"), 12.5f, UiFactory.colorHint, false));
            card.addView(ui.createStyledText(about, 14.0f, UiFactory.colorText, false));
            addTranslation(ui, card, sub);
            ui.addSpacer(card, 6);
            card.addView(ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Translate", "\u062a\u0631\u062c\u0645\u0647", "\u041f\u0435\u0440\u0435\u0432\u0435\u0441\u0442\u0438"), false,
                    new UiActionTask(this, client, about, catalog, activity, sub, redraw)), new LinearLayout.LayoutParams(-2, -2));
        }
        ui.addDivider(card);
        TextView intro = ui.createPrimaryChoiceButton("\u25b6 " + LingvoStudio.localize(catalog, "Voice intro", "\u0645\u0639\u0631\u0641\u06cc \u0635\u0648\u062a\u06cc", "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435 \u043f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435"), false, null);
        intro.setOnClickListener(new ClickHandler(this, "/api/v1/tandem/audio/intro-" + sub, client, activity, displayName(member), null));
        card.addView(intro);
        ui.addSpacer(card, 8);
        if (sub.equals(mySub(client))) {
            card.addView(ui.createPrimaryButton(LingvoStudio.localize(catalog, "Edit profile", "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644", "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u043e\u0444\u0438\u043b\u044c"), -10799910, -12377680, -13757056, -1,
                    new StateResetTask2(this, redraw, (byte) 1)));
        } else {
            JSONObject me = this.myProfile == null ? null : this.myProfile.optJSONObject("me");
            card.addView(ui.createPrimaryButton(LingvoStudio.localize(catalog, "Message", "\u067e\u06cc\u0627\u0645", "\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c"), -10799910, -12377680, -13757056, -1,
                    new UiActionTask(this, me == null ? null : me.optJSONObject("profile"), activity, (String) catalog.language, redraw, client, sub)));
        }
        ui.addWithBottomMargin(container, card);
    }

    public void buildEditor(MainActivity activity, VlingvoApiClient client, CourseCatalog catalog, UiFactory ui, LinearLayout container, Callback redraw) {
        String lang = (String) catalog.language;
        EditText nicknameInput = createTextInput(activity, ui, LingvoStudio.localize(catalog, "Nickname", "\u0646\u0627\u0645 \u0645\u0633\u062a\u0639\u0627\u0631", "\u041f\u0441\u0435\u0432\u0434\u043e\u043d\u0438\u043c"), this.nickname);
        EditText cityInput = createTextInput(activity, ui, LingvoStudio.localize(catalog, "City", "\u0634\u0647\u0631", "\u0413\u043e\u0440\u043e\u0434"), this.cityLabel);
        EditText bioInput = ui.createInputField(LingvoStudio.localize(catalog, "About me", "\u062f\u0631\u0628\u0627\u0631\u0647\u200c\u06cc \u0645\u0646", "\u041e\u0431\u043e \u043c\u043d\u0435"), 3);
        bioInput.setText(this.bio);
        EditText idealInput = ui.createInputField(LingvoStudio.localize(catalog, "Ideal partner", "\u0647\u0645\u200c\u0632\u0628\u0627\u0646 \u0627\u06cc\u062f\u0647\u200c\u0622\u0644", "\u0418\u0434\u0435\u0430\u043b\u044c\u043d\u044b\u0439 \u043f\u0430\u0440\u0442\u043d\u0451\u0440"), 2);
        idealInput.setText(this.idealPartner);
        // Copies the typed text into the fields; every choice below runs it first, so the redraw
        // that rebuilds the inputs keeps what was typed.
        MultiTask copyForm = new MultiTask(this, nicknameInput, cityInput, bioInput, idealInput, (byte) 11);

        LinearLayout card = ui.createCard();
        card.addView(ui.createStyledText(LingvoStudio.localize(catalog, "Edit profile", "\u0648\u06cc\u0631\u0627\u06cc\u0634 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644", "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u043e\u0444\u0438\u043b\u044c"), 17.0f, UiFactory.colorText, true));
        ui.addSpacer(card, 10);
        card.addView(label(catalog, ui, "Avatar colour", "\u0631\u0646\u06af \u0622\u0648\u0627\u062a\u0627\u0631", "\u0426\u0432\u0435\u0442 \u0430\u0432\u0430\u0442\u0430\u0440\u0430"));
        LinearLayout tones = ui.createHorizontalLayout();
        for (int i = 0; i < TONES.length; i++) {
            FrameLayout swatch = createAvatar(ui, i, 36);
            if (i == this.avatarTone) {
                swatch.setForeground(ui.createRoundedBackground(0, -12377680, 18.0f));
            }
            swatch.setOnClickListener(new SetIndexClickListener(this, i, redraw));
            UiFactory.makeAccessible(swatch, String.valueOf(i + 1));
            LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(ui.dp(36), ui.dp(36));
            swatchParams.setMarginEnd(ui.dp(8));
            tones.addView(swatch, swatchParams);
        }
        card.addView(tones);
        ui.addSpacer(card, 12);
        card.addView(nicknameInput, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(card, 8);
        card.addView(cityInput, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(card, 12);
        card.addView(ui.createSecondaryButton(Strings.getConfig(lang, "nativeLang") + ": " + catalog.localizedName(catalog.findCourse(this.nativeLang)), false,
                new LanguageTask(this, copyForm, activity, catalog, lang, redraw, (byte) 0)));
        ui.addSpacer(card, 8);
        card.addView(ui.createSecondaryButton(Strings.getConfig(lang, "learningLang") + ": " + catalog.localizedName(catalog.findCourse(this.learningLang)), false,
                new LanguageTask(this, copyForm, activity, catalog, lang, redraw, (byte) 1)));
        ui.addSpacer(card, 12);
        card.addView(label(catalog, ui, "Level", "\u0633\u0637\u062d", "\u0423\u0440\u043e\u0432\u0435\u043d\u044c"));
        FlowLayout levels = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (String level : LEVELS) {
            TextView chip = createChip(ui, level, level.equals(this.cefrLevel));
            chip.setOnClickListener(new ActionClickListener(new UiTask(this, copyForm, level, redraw, (byte) 11), (byte) 1));
            levels.addView(chip);
        }
        card.addView(levels);
        ui.addSpacer(card, 12);
        card.addView(label(catalog, ui, "Corrections", "\u0627\u0635\u0644\u0627\u062d\u200c\u0647\u0627", "\u0418\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f"));
        FlowLayout prefs = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (String[] item : CORRECTION_PREFS) {
            TextView chip = createChip(ui, LingvoStudio.localize(catalog, item[1], item[2], item[3]), item[0].equals(this.correctionPref));
            chip.setOnClickListener(new ActionClickListener(() -> {
                copyForm.run();
                this.correctionPref = item[0];
                redraw.run();
            }, (byte) 1));
            prefs.addView(chip);
        }
        card.addView(prefs);
        ui.addSpacer(card, 12);
        card.addView(label(catalog, ui, "Goal", "\u0647\u062f\u0641", "\u0426\u0435\u043b\u044c"));
        FlowLayout goals = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (String[] item : GOALS) {
            TextView chip = createChip(ui, LingvoStudio.localize(catalog, item[1], item[2], item[3]), item[0].equals(this.learningGoal));
            chip.setOnClickListener(new ActionClickListener(() -> {
                copyForm.run();
                this.learningGoal = item[0];
                redraw.run();
            }, (byte) 1));
            goals.addView(chip);
        }
        card.addView(goals);
        ui.addSpacer(card, 12);
        card.addView(label(catalog, ui, "Interests (up to 6)", "\u0639\u0644\u0627\u0642\u0647\u200c\u0645\u0646\u062f\u06cc\u200c\u0647\u0627 (\u062d\u062f\u0627\u06a9\u062b\u0631 \u06f6)", "\u0418\u043d\u0442\u0435\u0440\u0435\u0441\u044b (\u0434\u043e 6)"));
        FlowLayout tags = new FlowLayout(activity, ui.dp(6), ui.dp(6));
        for (String[] item : INTERESTS) {
            TextView chip = createChip(ui, LingvoStudio.localize(catalog, item[1], item[2], item[3]), this.interests.contains(item[0]));
            chip.setOnClickListener(new TagClickListener(this, copyForm, item[0], redraw, (byte) 1));
            tags.addView(chip);
        }
        card.addView(tags);
        ui.addSpacer(card, 12);
        card.addView(bioInput, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(card, 8);
        card.addView(idealInput, new LinearLayout.LayoutParams(-1, -2));
        ui.addSpacer(card, 12);
        String introLabel;
        if (this.introRecording) {
            introLabel = "\u25a0 " + LingvoStudio.localize(catalog, "Recording\u2026 tap to stop", "\u062f\u0631 \u062d\u0627\u0644 \u0636\u0628\u0637\u2026 \u0628\u0631\u0627\u06cc \u062a\u0648\u0642\u0641 \u0628\u0632\u0646\u06cc\u062f", "\u0418\u0434\u0451\u0442 \u0437\u0430\u043f\u0438\u0441\u044c\u2026 \u043d\u0430\u0436\u043c\u0438\u0442\u0435, \u0447\u0442\u043e\u0431\u044b \u043e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c");
        } else if (this.introFile != null && this.introFile.exists() && this.recordTick > 0) {
            introLabel = "\u25cf " + LingvoStudio.localize(catalog, "Re-record voice intro", "\u0636\u0628\u0637 \u062f\u0648\u0628\u0627\u0631\u0647\u200c\u06cc \u0645\u0639\u0631\u0641\u06cc \u0635\u0648\u062a\u06cc", "\u041f\u0435\u0440\u0435\u0437\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435")
                    + " \u00b7 " + catalog.formatNumber((this.recordTick + 999) / 1000) + " " + LingvoStudio.localize(catalog, "s", "\u062b\u0627\u0646\u06cc\u0647", "\u0441");
        } else {
            introLabel = "\u25cf " + LingvoStudio.localize(catalog, "Record a voice intro (max 12 s)", "\u0636\u0628\u0637 \u0645\u0639\u0631\u0641\u06cc \u0635\u0648\u062a\u06cc (\u062d\u062f\u0627\u06a9\u062b\u0631 \u06f1\u06f2 \u062b\u0627\u0646\u06cc\u0647)", "\u0417\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435 (\u0434\u043e 12 \u0441)");
        }
        card.addView(ui.createPrimaryChoiceButton(introLabel, this.introRecording, new UiTask(this, copyForm, activity, redraw, (byte) 14)));
        ui.addSpacer(card, 14);
        LinearLayout buttons = ui.createHorizontalLayout();
        addWeighted(ui, buttons, ui.createPrimaryChoiceButton(LingvoStudio.localize(catalog, "Cancel", "\u0627\u0646\u0635\u0631\u0627\u0641", "\u041e\u0442\u043c\u0435\u043d\u0430"), false,
                new StateResetTask2(this, redraw, (byte) 3)), false);
        addWeighted(ui, buttons, ui.createPrimaryButton(LingvoStudio.localize(catalog, "Save profile", "\u0630\u062e\u06cc\u0631\u0647\u200c\u06cc \u067e\u0631\u0648\u0641\u0627\u06cc\u0644", "\u0421\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043f\u0440\u043e\u0444\u0438\u043b\u044c"), -10799910, -12377680, -13757056, -1,
                new MultiTask(this, copyForm, client, activity, redraw, (byte) 8)), true);
        card.addView(buttons);
        ui.addWithBottomMargin(container, card);
    }

    /** Avatar, name and language line of a member. */
    public LinearLayout memberRow(CourseCatalog catalog, UiFactory ui, JSONObject member) {
        LinearLayout row = ui.createHorizontalLayout();
        row.addView(createAvatar(ui, member.optInt("avatar_tone"), 42), new LinearLayout.LayoutParams(ui.dp(42), ui.dp(42)));
        LinearLayout names = ui.createVerticalLayout();
        names.addView(ui.createStyledText(displayName(member), 15.0f, UiFactory.colorText, true));
        names.addView(ui.createStyledText(languageLine(catalog, member.optString("native_lang"), member.optString("learning_lang"),
                member.optString("cefr_level")), 12.0f, UiFactory.colorTextSecondary, false));
        LinearLayout.LayoutParams namesParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        namesParams.setMarginStart(ui.dp(12));
        row.addView(names, namesParams);
        return row;
    }

    /** A correction: the original struck through (when given), the corrected text and the note. */
    public static LinearLayout correctionBox(CourseCatalog catalog, UiFactory ui, String original, String corrected, String explanation, String author) {
        LinearLayout box = ui.createVerticalLayout();
        box.setPaddingRelative(ui.dp(12), ui.dp(8), ui.dp(12), ui.dp(8));
        box.setBackground(ui.createRoundedBackground(-1442829, 0, 12.0f));
        box.addView(ui.createStyledText("\u270f\ufe0f " + LingvoStudio.localize(catalog, "Correction", "\u0627\u0635\u0644\u0627\u062d", "\u0418\u0441\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435")
                + (author != null && !author.isEmpty() ? " \u00b7 " + author : ""), 11.5f, -15885460, true));
        if (original != null && !original.isEmpty()) {
            TextView before = ui.createStyledText("\u2717 " + original, 13.5f, -4645860, false);
            before.setPaintFlags(before.getPaintFlags() | 16);
            box.addView(before);
        }
        box.addView(ui.createStyledText("\u2713 " + corrected, 14.0f, -15885460, true));
        if (explanation != null && !explanation.isEmpty()) {
            box.addView(ui.createStyledText(explanation, 12.5f, UiFactory.colorTextSecondary, false));
        }
        return box;
    }

    /** Shows the stored translation of key, if any. */
    public void addTranslation(UiFactory ui, LinearLayout parent, String key) {
        String translated = this.translations.get(key);
        if (translated != null) {
            ui.addSpacer(parent, 4);
            parent.addView(ui.createStyledText("\u21b3 " + translated, 13.0f, -12377680, false));
        }
    }

    public static void addInterestBadges(CourseCatalog catalog, UiFactory ui, LinearLayout parent, JSONArray tags) {
        if (tags == null || tags.length() == 0) {
            return;
        }
        FlowLayout row = new FlowLayout(ui.activity, ui.dp(6), ui.dp(6));
        for (int i = 0; i < tags.length(); i++) {
            row.addView(ui.createBadge(tagLabel(catalog, INTERESTS, tags.optString(i)), -1053699, -12377680));
        }
        ui.addSpacer(parent, 8);
        parent.addView(row);
    }

    public static FrameLayout createAvatar(UiFactory ui, int tone, int size) {
        return ui.createIconBadge("user", TONES[Math.floorMod(tone, TONES.length)], -1, size, size / 2);
    }

    /** A rounded pill for choices; selected pills are filled violet. */
    public static TextView createChip(UiFactory ui, String label, boolean selected) {
        TextView chip = ui.createText(label, 12.5f, selected ? -1 : UiFactory.colorText, selected ? ui.typefaceBold : ui.typefaceMedium);
        chip.setPaddingRelative(ui.dp(12), ui.dp(7), ui.dp(12), ui.dp(8));
        chip.setBackground(ui.createRoundedBackground(selected ? -10799910 : -1, selected ? 0 : -2764314, 50.0f));
        UiFactory.makeAccessible(chip, label);
        return chip;
    }

    public static TextView label(CourseCatalog catalog, UiFactory ui, String en, String fa, String ru) {
        TextView view = ui.createStyledText(LingvoStudio.localize(catalog, en, fa, ru), 12.5f, UiFactory.colorHint, false);
        view.setPaddingRelative(0, 0, 0, ui.dp(6));
        return view;
    }

    /** Adds child with weight 1; every child after the first gets an 8 dp start margin. */
    public static void addWeighted(UiFactory ui, LinearLayout row, View child, boolean gap) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2, 1.0f);
        if (gap) {
            params.setMarginStart(ui.dp(8));
        }
        row.addView(child, params);
    }

    /** "Persian -> English, B1" (with an arrow and a dot) from the native and learning course ids and the level. */
    public static String languageLine(CourseCatalog catalog, String nativeCode, String learningCode, String level) {
        StringBuilder line = new StringBuilder();
        if (!nativeCode.isEmpty()) {
            line.append(catalog.localizedName(catalog.findCourse(nativeCode)));
        }
        if (!learningCode.isEmpty()) {
            line.append(" \u2192 ").append(catalog.localizedName(catalog.findCourse(learningCode)));
        }
        if (!level.isEmpty()) {
            line.append(" \u00b7 ").append(level);
        }
        return line.toString();
    }

    public static String displayName(JSONObject member) {
        String nick = member.optString("nickname");
        return nick.isEmpty() ? member.optString("name") : nick;
    }

    /** The partner's last message as text: its body, or a voice or correction marker. */
    public static String lastMessage(CourseCatalog catalog, JSONObject partner) {
        JSONObject last = partner.optJSONObject("last_message");
        if (last == null) {
            return partner.optString("last_message");
        }
        String kind = last.optString("kind", "text");
        if ("voice".equals(kind)) {
            return "\u25b6 " + LingvoStudio.localize(catalog, "Voice message", "\u067e\u06cc\u0627\u0645 \u0635\u0648\u062a\u06cc", "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435");
        }
        if ("correction".equals(kind)) {
            return "\u270f\ufe0f " + last.optString("corrected_text");
        }
        return last.optString("body_text");
    }

    public static String tagLabel(CourseCatalog catalog, String[][] table, String key) {
        for (String[] item : table) {
            if (item[0].equals(key)) {
                return LingvoStudio.localize(catalog, item[1], item[2], item[3]);
            }
        }
        return key;
    }

    /** The first term of the learning course ("Hello"), else a plain greeting. */
    public String greeting(CourseCatalog catalog) {
        return catalog.hasTerm(this.learningLang, 0) ? catalog.getTerm(this.learningLang, 0).optString("text") : "Hi!";
    }

    /** My sub from the hub reply, else the one stored at sign-in. */
    public String mySub(VlingvoApiClient client) {
        JSONObject me = this.myProfile == null ? null : this.myProfile.optJSONObject("me");
        String sub = me == null ? "" : me.optString("sub");
        return !sub.isEmpty() ? sub : ((SharedPreferences) client.prefs).getString("user_sub", "");
    }
}
