/*
 * Builds one of three learning screens into a shared container, chosen by which constructor
 * created the task: a placement quiz with certificate lookup, a writing prompt with an
 * offline-pack card, or a teacher directory with homework and a tutor application form. Each
 * branch clears the container, builds cards from the JSON in data, and attaches click handlers
 * that get the views they later update. Some sections are filled later by a background job on the
 * client's executor. run touches Android views, so it must execute on the thread that owns the
 * container.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds everything one screen build needs, and its run method chooses the screen from mode alone.
 */
public final class LessonScreenTask implements Runnable {
    // 0 = placement check and certificates, 1 = writing practice and offline pack, other = teacher directory
    public final byte mode;
    /**
     * Shared app state; mode 1 reads its scoreCount to pick a prompt, and every branch hands it on
     * to click handlers.
     */
    public final LingvoStudio state;
    public final MainActivity activity;
    public final LinearLayout container;
    /**
     * Server payload for the chosen screen; each mode reads different keys, such as questions,
     * prompts or teachers.
     */
    public final JSONObject data;
    public final UiFactory views;
    public final CourseCatalog locale;
    /**
     * May be null; every background fetch and homework section checks it and isSignedIn first.
     */
    public final VlingvoApiClient worker;
    public final String languageCode;
    public final TextView statusView;

    /**
     * All three constructors share one parameter list in different orders, and the order alone
     * sets mode. Here languageCode comes before worker, which gives the writing screen, so
     * swapping two arguments silently picks a different screen.
     */
    public LessonScreenTask(LingvoStudio state, MainActivity activity, LinearLayout container, JSONObject data,
                            UiFactory views, CourseCatalog locale, String languageCode, VlingvoApiClient worker, TextView statusView) {
        this.mode = 1;
        this.state = state;
        this.activity = activity;
        this.container = container;
        this.data = data;
        this.views = views;
        this.locale = locale;
        this.languageCode = languageCode;
        this.worker = worker;
        this.statusView = statusView;
    }

    /**
     * Here worker comes before languageCode, which selects the teacher directory handled by the
     * default branch of run.
     */
    public LessonScreenTask(LingvoStudio state, MainActivity activity, LinearLayout container, JSONObject data,
                            UiFactory views, CourseCatalog locale, VlingvoApiClient worker, String languageCode, TextView statusView) {
        this.mode = 2;
        this.state = state;
        this.activity = activity;
        this.container = container;
        this.data = data;
        this.views = views;
        this.locale = locale;
        this.worker = worker;
        this.languageCode = languageCode;
        this.statusView = statusView;
    }

    /**
     * Here views and locale come before data, which selects the placement and certificate screen.
     */
    public LessonScreenTask(LingvoStudio state, MainActivity activity, LinearLayout container, UiFactory views,
                            CourseCatalog locale, JSONObject data, VlingvoApiClient worker, String languageCode, TextView statusView) {
        this.mode = 0;
        this.state = state;
        this.activity = activity;
        this.container = container;
        this.views = views;
        this.locale = locale;
        this.data = data;
        this.worker = worker;
        this.languageCode = languageCode;
        this.statusView = statusView;
    }

    @Override
    public void run() {
        // Each branch first checks that the activity is still alive and the container is attached.
        // A late run on a closed screen does nothing rather than inflate views into a dead
        // hierarchy.
        switch (mode) {
            case 0:
                if (!activity.isFinishing() && container.isAttachedToWindow()) {
                    container.removeAllViews();
                    LinearLayout card = views.createCard();
                    // optString gives an empty string when lang is missing, so the title then
                    // reads "CEFR Placement Check ()" rather than failing.
                    String title = "CEFR Placement Check (" + data.optString("lang").toUpperCase() + ")";
                    String tFa = "آزمون تعیین سطح (" + data.optString("lang").toUpperCase() + ")";
                    String tRu = "Тест уровня CEFR (" + data.optString("lang").toUpperCase() + ")";
                    card.addView(views.createStyledText(LingvoStudio.localize(locale, title, tFa, tRu), 15.5f, UiFactory.colorText, true));
                    card.addView(views.createStyledText(data.optString("disclaimer"), 12f, UiFactory.colorHint, false));
                    views.addWithBottomMargin(container, card);

                    // One map is shared by every option handler and by the check button's
                    // runnable, so it is the only link between the choices made and the level
                    // computed.
                    HashMap selectedAnswers = new HashMap<>();
                    JSONArray questions = data.optJSONArray("questions");
                    if (questions != null) {
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject q = questions.optJSONObject(i);
                            // A question entry that is not an object is skipped, so the question
                            // cards can number fewer than the array entries.
                            if (q == null) continue;
                            String qId = q.optString("id");
                            LinearLayout qCard = views.createCard();
                            qCard.addView(views.createStyledText("[" + q.optString("level") + "] " + q.optString("prompt"), 14f, UiFactory.colorText, true));
                            
                            LinearLayout optionsGroup = views.createVerticalLayout();
                            // The spacer goes into the question card before the options group
                            // does, so it sits between the prompt and the answers.
                            views.addSpacer(qCard, 6);
                            
                            JSONArray options = q.optJSONArray("options");
                            // The list is handed to each option's handler while still being
                            // filled. By the time a button is tapped it holds every button of that
                            // question, so the handler can reach all the buttons, not just its
                            // own.
                            ArrayList<TextView> optionButtons = new ArrayList<>();
                            if (options != null) {
                                for (int j = 0; j < options.length(); j++) {
                                    String optText = options.optString(j);
                                    // Each handler gets its own option index, so a tap reports the
                                    // position within this question's options.
                                    int finalJ = j;
                                    TextView optBtn = views.createSecondaryButton(optText, false,
                                            new OptionSelectionUpdater(selectedAnswers, qId, finalJ, optionButtons, options, views, (byte) 3));
                                    optionButtons.add(optBtn);
                                    optionsGroup.addView(optBtn);
                                    views.addSpacer(optionsGroup, 5);
                                }
                            }
                            qCard.addView(optionsGroup);
                            views.addWithBottomMargin(container, qCard);
                        }
                    }

                    // The result view is created before the check button so it can be handed to
                    // the button's runnable, but it is added below the button.
                    TextView result = views.createStyledText("", 14.5f, 0xFF0D9B6C, true);
                    container.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Check My CEFR Level", "محاسبهٔ سطح CEFR من", "Определить мой уровень"), 
                            true, new TaskRunnable(state, data, selectedAnswers, activity, result, locale, (byte) 2)));
                            
                    views.addSpacer(container, 8);
                    container.addView(result);

                    // --- Certificates & Verification ---
                    views.addSpacer(container, 10);
                    LinearLayout certCard = views.createGradientCard(0xFFECFDF5, 0xFFFFFFFF, 0xFFD5D1E6);
                    String cTit = LingvoStudio.localize(locale, "Verifiable Readiness Certificates", "گواهی\u200cهای قابل استعلام آمادگی زبان وی\u200cلینگو", "Проверяемые сертификаты VLingvo");
                    certCard.addView(views.createStyledText(cTit, 15.5f, UiFactory.colorText, true));
                    String cDesc = LingvoStudio.localize(locale, "Issued strictly from real graded placements & timed mocks on learn.arvel.example.", 
                            "صادره صرفاً بر اساس آزمون\u200cهای نمره\u200cدهی\u200cشدهٔ واقعی حساب Arvel ID شما.", "Выдаются только по реальным проверенным тестам Arvel ID.");
                    certCard.addView(views.createStyledText(cDesc, 12f, UiFactory.colorHint, false));
                    views.addSpacer(certCard, 6);

                    LinearLayout certListGroup = views.createVerticalLayout();
                    certCard.addView(certListGroup);

                    // The certificate list is fetched only for signed-in users and is filled in
                    // off the UI thread. Otherwise certListGroup stays empty while the verify form
                    // below still appears.
                    if (worker != null && worker.isSignedIn()) {
                        ((ExecutorService) worker.executor).execute(new BackgroundTask(worker, new ResultDispatcher2(state, activity, certListGroup, views, locale, worker, languageCode, container, statusView, (byte) 1), (byte) 10));
                    }

                    // The hint only shows the code format. Whatever is typed is read by the verify
                    // handler when the button is tapped.
                    TextView certInput = views.createInputField("", 1);
                    certInput.setHint("VL-2026-XXXXXXXX");
                    certInput.setTextSize(13.5f);
                    certCard.addView(certInput);

                    TextView certResult = views.createStyledText("", 12.5f, 0xFF0D9B6C, true);
                    certCard.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Verify Certificate Code", "استعلام کد گواهی", "Проверить код"), 
                            false, new MultiTask(state, certInput, activity, certResult, locale, (byte) 2)));
                    certCard.addView(certResult);

                    // certCard joins the container only after the fetch is queued. The dispatcher
                    // holds the group itself, so results can arrive before or after this line.
                    views.addWithBottomMargin(container, certCard);
                }
                break;

            case 1:
                if (!activity.isFinishing() && container.isAttachedToWindow()) {
                    container.removeAllViews();
                    JSONArray prompts = data.optJSONArray("prompts");
                    // The prompt rotates with the score count: with 5 prompts and scoreCount 7 the
                    // index is 7 % 5 = 2. A missing or empty array gives no prompt card, and only
                    // the offline card is shown.
                    JSONObject p = (prompts != null && prompts.length() > 0) ? prompts.optJSONObject(state.scoreCount % prompts.length()) : null;

                    if (p != null) {
                        LinearLayout promptCard = views.createCard();
                        // The badge joins genre, level and minimum word count, with 35 used when
                        // min_words is absent. For example, genre narrative and level B1 give
                        // "narrative · B1 (≥35w)". -2 matches Android's WRAP_CONTENT constant.
                        ViewUtils.addSized(-2, -2, promptCard, views.createBadge(p.optString("genre") + " · " + p.optString("level") + " (≥" + p.optInt("min_words", 35) + "w)", 0xFFE9FBF3, 0xFF0D9B6C));
                        views.addSpacer(promptCard, 6);

                        // Only a locale language of exactly "fa" picks prompt_fa. Every other
                        // language, Russian included, shows prompt_en.
                        String promptText = "fa".equals(locale.language) ? p.optString("prompt_fa") : p.optString("prompt_en");
                        promptCard.addView(views.createStyledText(promptText, 14.5f, UiFactory.colorText, true));

                        JSONArray connectors = p.optJSONArray("connectors");
                        if (connectors != null && connectors.length() > 0) {
                            List<String> cols = new ArrayList<>();
                            // At most six connectors are shown, so a list of nine shows the first
                            // six joined with " · ".
                            for (int i = 0; i < Math.min(6, connectors.length()); i++) cols.add(connectors.optString(i));
                            String tCon = LingvoStudio.localize(locale, "Connectors: ", "واژه\u200cهای ربط: ", "Связки: ");
                            promptCard.addView(views.createStyledText(tCon + TextUtils.join(" · ", cols), 12f, 0xFF0D9B6C, false));
                        }
                        views.addSpacer(promptCard, 6);

                        EditText input = views.createInputField("", 4);
                        input.setHint(LingvoStudio.localize(locale, "Write your response here…", "متن یا ایمیل خود را اینجا بنویسید…", "Напишите ваш текст…"));
                        input.setTextSize(14f);
                        promptCard.addView(input);

                        TextView fb = views.createStyledText("", 13f, 0xFF0D9B6C, false);
                        // Holds the detailed feedback that SubmissionTask adds below the short
                        // feedback line fb.
                        LinearLayout aiFul = views.createVerticalLayout();

                        String pid = p.optString("id");
                        promptCard.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Analyze & Score Writing (CEFR)", "تحلیل دستور، املا و نمره\u200cدهی نگارش (CEFR)", "Оценить письмо и грамматику (CEFR)"), 
                                true, new SubmissionTask(state, input, languageCode, pid, activity, fb, aiFul, locale, views)));
                        views.addSpacer(promptCard, 6);
                        promptCard.addView(fb);
                        promptCard.addView(aiFul);

                        // prompts cannot be null here because p was taken from it. The next-topic
                        // button appears only when there is more than one prompt to rotate to.
                        if (prompts.length() > 1) {
                            views.addSpacer(promptCard, 6);
                            String tNext = LingvoStudio.localize(locale, "↻ Next Writing Topic", "↻ موضوع نگارش بعدی", "↻ Следующая тема");
                            // LearnDataLoader mode 3 gets the same container and status view, so
                            // the rebuilt screen can take this one's place.
                            promptCard.addView(views.createPrimaryChoiceButton(tNext, false, new LearnDataLoader(state, activity, views, locale, languageCode, worker, container, statusView, (byte) 3)));
                        }

                        views.addWithBottomMargin(container, promptCard);
                    }

                    // --- Offline Study Pack Download UI ---
                    LinearLayout offCard = views.createGradientCard(0xFFECFDF5, 0xFFFFFFFF, 0xFFD5D1E6);
                    // The pack is loaded right here on the calling thread just to test whether it
                    // exists; a null result means nothing is cached for this language.
                    boolean isCached = LingvoStudio.loadPack(activity, languageCode) != null;
                    String tOff;
                    if (isCached) {
                        tOff = LingvoStudio.localize(locale, "✓ Offline Super-App Pack cached on device (" + languageCode.toUpperCase() + ")", 
                                "✓ بستهٔ آفلاین سوپراپ روی گوشی ذخیره شده (" + languageCode.toUpperCase() + ")", 
                                "✓ Офлайн-пакет сохранён (" + languageCode.toUpperCase() + ")");
                    } else {
                        tOff = LingvoStudio.localize(locale, "Save drills, grammar, stories, flashcards, writing & scripts for offline study.", 
                                "ذخیرهٔ یکجای گرامر، تمرین، داستان، فلش\u200cکارت، نگارش و الفبا برای استفادهٔ آفلاین.", 
                                "Сохраните грамматику, карточки, письмо и алфавит для работы офлайн.");
                    }
                    // The cached state picks both the wording and the colour: green when a pack
                    // exists, hint grey when it does not.
                    TextView offStatus = views.createStyledText(tOff, 12.5f, isCached ? 0xFF0D9B6C : UiFactory.colorHint, true);

                    offCard.addView(views.createStyledText(LingvoStudio.localize(locale, "Offline Super-App Study Pack", "بستهٔ مطالعهٔ آفلاین سوپراپ", "Офлайн-пакет Студии"), 15f, UiFactory.colorText, true));
                    offCard.addView(offStatus);
                    views.addSpacer(offCard, 6);
                    offCard.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Download / Refresh Offline Pack", "دانلود و ذخیرهٔ بستهٔ آفلاین", "Скачать офлайн-пакет"), 
                            false, new MultiTask(state, languageCode, activity, offStatus, locale, (byte) 1)));
                    // The offline card is added whether or not a prompt card was shown.
                    views.addWithBottomMargin(container, offCard);
                }
                break;

            default:
                if (!activity.isFinishing() && container.isAttachedToWindow()) {
                    container.removeAllViews();
                    // A missing or empty teachers array falls through to the empty-directory card
                    // below.
                    JSONArray profiles = data.optJSONArray("teachers");
                    if (profiles != null && profiles.length() > 0) {
                        for (int i = 0; i < profiles.length(); i++) {
                            JSONObject p = profiles.optJSONObject(i);
                            if (p == null) continue;
                            LinearLayout card = views.createCard();
                            // The "Verified Tutor" label is added to every listed card, whatever
                            // fields the profile holds.
                            card.addView(views.createStyledText(p.optString("display_name") + " · ✓ Verified Tutor", 15.5f, UiFactory.colorText, true));
                            // optInt gives 0 when availability_count is absent, so such a profile
                            // shows "Slots: 0".
                            card.addView(views.createStyledText("TZ: " + p.optString("timezone_label") + " · Slots: " + p.optInt("availability_count"), 12.5f, UiFactory.colorHint, false));
                            // The bio line is added only when bio is non-empty, so profiles
                            // without one get a shorter card.
                            if (!p.optString("bio").isEmpty()) card.addView(views.createStyledText(p.optString("bio"), 13f, UiFactory.colorText, false));
                            
                            String teacherSub = p.optString("teacher_sub");
                            TextView bookGate = views.createStyledText("", 12.5f, 0xFF0D9B6C, true);
                            card.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Request Free Trial Lesson", "درخواست جلسهٔ آزمایشی رایگان", "Запросить пробный урок"), 
                                    false, new TaskRunnable(worker, activity, teacherSub, languageCode, bookGate, locale, (byte) 1)));
                            card.addView(bookGate);
                            views.addWithBottomMargin(container, card);
                        }
                    } else {
                        LinearLayout emptyCard = views.createCard();
                        String tTitle = LingvoStudio.localize(locale, "Verified Teacher Directory (Zero Fake Profiles)", "فهرست مدرس\u200cهای تاییدشده (صفر مدرس جعلی)", "Проверенные преподаватели");
                        emptyCard.addView(views.createStyledText(tTitle, 15f, UiFactory.colorText, true));
                        views.addSpacer(emptyCard, 4);
                        String tEmp = LingvoStudio.localize(locale, "No verified tutors listed yet. Apply to teach or book free trials directly on learn.arvel.example.", 
                                "هنوز مدرس تاییدشده\u200cای ثبت نشده است. برای ثبت درخواست مدرسی یا رزرو جلسهٔ آزمایشی رایگان وارد پرتال وب شوید.", 
                                "Пока нет проверенных преподавателей. Подайте заявку на learn.arvel.example.");
                        emptyCard.addView(views.createStyledText(tEmp, 13f, UiFactory.colorHint, false));
                        views.addWithBottomMargin(container, emptyCard);
                    }

                    String tBook = LingvoStudio.localize(locale, "Open Teacher Enrollment & Trial Booking ↗", "ورود به بخش ثبت\u200cنام مدرس و رزرو جلسهٔ آزمایشی ↗", "Открыть запись и заявку преподавателя ↗");
                    // The enrollment button is added whether or not any teachers are listed.
                    // MainNavigationRunnable is given code 8.
                    container.addView(views.createPrimaryChoiceButton(tBook, false, new MainNavigationRunnable(activity, (byte) 8)));
                    views.addSpacer(container, 10);

                    // --- Classroom Homework & Notes (signed-in users only) ---
                    if (worker != null && worker.isSignedIn()) {
                        // The homework card is attached to the container before its list is
                        // filled, so the list shows empty until the background result arrives.
                        LinearLayout assignCard = views.createGradientCard(0xFFECFDF5, 0xFFFFFFFF, 0xFFD5D1E6);
                        String classTitle = LingvoStudio.localize(locale, "Classroom Homework & Notes", "تکالیف و جزوهٔ کلاس", "Домашние задания");
                        assignCard.addView(views.createStyledText(classTitle, 15f, UiFactory.colorText, true));

                        LinearLayout assignList = views.createVerticalLayout();
                        assignCard.addView(assignList);
                        views.addWithBottomMargin(container, assignCard);

                        ((ExecutorService) worker.executor).execute(new BackgroundTask(worker, new ResultDispatcher2(state, activity, assignList, views, locale, worker, languageCode, container, statusView, (byte) 0), (byte) 9));
                    }

                    // --- Teacher Enrollment Form ---
                    LinearLayout applyCard = views.createCard();
                    String tApTit = LingvoStudio.localize(locale, "Apply to Teach on VLingvo (In-App)", "ثبت درخواست مدرسی در وی\u200cلینگو", "Стать преподавателем VLingvo");
                    applyCard.addView(views.createStyledText(tApTit, 15f, UiFactory.colorText, true));

                    EditText tNameIn = views.createInputField("", 1);
                    tNameIn.setHint(LingvoStudio.localize(locale, "Display Name", "نام نمایشی مدرس", "Отображаемое имя"));
                    tNameIn.setTextSize(13.5f);

                    EditText tLangsIn = views.createInputField("", 1);
                    tLangsIn.setHint(LingvoStudio.localize(locale, "Languages you teach (e.g. en, ru)", "زبان\u200cهای تدریس (مثلاً en, ru)", "Языки преподавания (en, ru)"));
                    // The languages field starts with the current language code as real text, not
                    // as a hint, so an untouched form sends that code.
                    tLangsIn.setText(languageCode);
                    tLangsIn.setTextSize(13.5f);

                    EditText tCredIn = views.createInputField("", 1);
                    tCredIn.setHint(LingvoStudio.localize(locale, "Credentials / experience", "مدارک و سابقهٔ تدریس", "Опыт и сертификаты"));
                    tCredIn.setTextSize(13.5f);

                    EditText tBioIn = views.createInputField("", 1);
                    tBioIn.setHint(LingvoStudio.localize(locale, "Short teaching bio", "معرفی کوتاه شیوهٔ تدریس", "Коротко о методике"));
                    tBioIn.setTextSize(13.5f);

                    applyCard.addView(tNameIn);
                    applyCard.addView(tLangsIn);
                    applyCard.addView(tCredIn);
                    applyCard.addView(tBioIn);

                    TextView applyStatus = views.createStyledText("", 12.5f, 0xFF0D9B6C, true);
                    applyCard.addView(views.createPrimaryChoiceButton(LingvoStudio.localize(locale, "Submit Teacher Application", "ثبت درخواست مدرس", "Отправить заявку"), 
                            true, new QuizScreenTask(worker, activity, tNameIn, tLangsIn, tCredIn, tBioIn, applyStatus, locale)));
                    applyCard.addView(applyStatus);
                    views.addWithBottomMargin(container, applyCard);
                }
                break;
        }
    }
}
