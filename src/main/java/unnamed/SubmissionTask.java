/*
 * Handles writing and word-list submissions through four kinds. Kind 0 reads the answer field and,
 * if it has text, queues kind 2 on the repository's executor. Kind 2 posts lang, prompt_id and
 * text to the writing-submit path and sends either the response or a failure task to the UI
 * thread. Kinds 1 and 3 hand a MultiTask, with the verb add or master, to the API client's
 * executor, together with a ResultCallback2 that carries the screen context. The meanings of
 * first, second and third change with the kind.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class SubmissionTask implements Runnable {
    public final byte kind;
    public final Object first;
    public final String language;
    public final Object third;
    public final UiFactory factory;
    public final MainActivity activity;
    public final Object second;
    public final CourseCatalog catalog;
    public final LinearLayout container;
    public final TextView statusView;

    /**
     * Kind 2, built only by kind 0: first is the answer text, third the prompt id, and second the
     * field it came from.
     */
    public SubmissionTask(String language, String promptId, String answer, MainActivity mainActivity, TextView textView, LinearLayout linearLayout, CourseCatalog courseCatalog, UiFactory uiFactory, EditText editText) {
        this.kind = 2;
        this.first = answer;
        this.second = editText;
        this.language = language;
        this.third = promptId;
        this.activity = mainActivity;
        this.statusView = textView;
        this.container = linearLayout;
        this.catalog = courseCatalog;
        this.factory = uiFactory;
    }

    /**
     * Kind 1: third holds the client and second the field with the word to add.
     */
    public SubmissionTask(LingvoStudio repository, EditText editText, VlingvoApiClient vlingvoApiClient, String language, MainActivity mainActivity, UiFactory uiFactory, CourseCatalog courseCatalog, LinearLayout linearLayout, TextView textView) {
        this.kind = 1;
        this.first = repository;
        this.second = editText;
        this.third = vlingvoApiClient;
        this.language = language;
        this.activity = mainActivity;
        this.factory = uiFactory;
        this.catalog = courseCatalog;
        this.container = linearLayout;
        this.statusView = textView;
    }

    /**
     * Kind 3: second is the client and third a string passed both to the callback and to
     * MultiTask.
     */
    public SubmissionTask(LingvoStudio repository, VlingvoApiClient vlingvoApiClient, String phrase, String lang, MainActivity mainActivity, UiFactory uiFactory, CourseCatalog courseCatalog, LinearLayout linearLayout, TextView textView) {
        this.kind = 3;
        this.first = repository;
        this.second = vlingvoApiClient;
        this.language = phrase;
        this.third = lang;
        this.activity = mainActivity;
        this.factory = uiFactory;
        this.catalog = courseCatalog;
        this.container = linearLayout;
        this.statusView = textView;
    }

    /**
     * Kind 0: third is the prompt id, which is carried into the kind 2 task.
     */
    public SubmissionTask(LingvoStudio repository, EditText editText, String language, String promptId, MainActivity mainActivity, TextView textView, LinearLayout linearLayout, CourseCatalog courseCatalog, UiFactory uiFactory) {
        this.kind = 0;
        this.first = repository;
        this.second = editText;
        this.language = language;
        this.third = promptId;
        this.activity = mainActivity;
        this.statusView = textView;
        this.container = linearLayout;
        this.catalog = courseCatalog;
        this.factory = uiFactory;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LingvoStudio repository = (LingvoStudio) this.first;
                EditText editText = (EditText) this.second;
                String promptId = (String) this.third;
                String answer = ViewUtils.readText(editText);
                // An empty answer sends nothing and leaves the status view untouched.
                if (!answer.isEmpty()) {
                    // The arguments are reordered for the kind 2 constructor: language, prompt id,
                    // answer. The request therefore runs on the repository's executor, not on this
                    // thread.
                    repository.executor.execute(new SubmissionTask(this.language, promptId, answer, this.activity, this.statusView, this.container, this.catalog, this.factory, editText));
                    return;
                }
                return;
            case 1:
                LingvoStudio repository2 = (LingvoStudio) this.first;
                EditText editText2 = (EditText) this.second;
                VlingvoApiClient vlingvoApiClient = (VlingvoApiClient) this.third;
                String word = ViewUtils.readText(editText2);
                // An empty word is ignored in the same way.
                if (!word.isEmpty()) {
                    // Callback kind 4 gets the same screen context plus the language.
                    ResultCallback2 addCallback = new ResultCallback2(repository2, this.activity, this.factory, this.catalog, this.language, vlingvoApiClient, this.container, this.statusView, (byte) 4);
                    ((ExecutorService) vlingvoApiClient.executor).execute(new MultiTask(vlingvoApiClient, "add", word, this.language, addCallback, (byte) 5));
                    return;
                }
                return;
            case 2:
                String writingPromptId = (String) this.third;
                String writingText = (String) this.first;
                final MainActivity mainActivity = this.activity;
                final TextView textView = this.statusView;
                final LinearLayout linearLayout = this.container;
                final CourseCatalog courseCatalog = this.catalog;
                final UiFactory uiFactory = this.factory;
                final EditText answerField = (EditText) this.second;
                try {
                    JSONObject body = new JSONObject();
                    body.put("lang", this.language);
                    body.put("prompt_id", writingPromptId);
                    body.put("text", writingText);
                    // Any error while building the body or posting it goes to the failure task.
                    final JSONObject response = LingvoStudio.postJson("/api/v1/learn/writing-submit", body);
                    // The response, the views and the answer field are all handed to the UI thread
                    // together.
                    mainActivity.runOnUiThread(new TaskRunnable(textView, linearLayout, response, courseCatalog, uiFactory, answerField, (byte) 0));
                    return;
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new StatusTextUpdater(textView, courseCatalog, (byte) 2));
                    return;
                }
            default:
                LingvoStudio repository3 = (LingvoStudio) this.first;
                VlingvoApiClient vlingvoApiClient2 = (VlingvoApiClient) this.second;
                String lang = (String) this.third;
                // Callback kind 0 is used here, while adding a word uses kind 4.
                ResultCallback2 masterCallback = new ResultCallback2(repository3, this.activity, this.factory, this.catalog, lang, vlingvoApiClient2, this.container, this.statusView, (byte) 0);
                ((ExecutorService) vlingvoApiClient2.executor).execute(new MultiTask(vlingvoApiClient2, "master", this.language, lang, masterCallback, (byte) 5));
                return;
        }
    }
}
