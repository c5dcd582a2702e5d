/*
 * A Runnable with two modes, set by the constructor used and told apart by the kind byte and the
 * shared input field. Kind 0 is the send action: it reads the EditText and, for non-empty text,
 * submits an ApiTask to the client's executor with a MessageCallback holding the same
 * screen references. Kind 1 renders a chat response into the container as a card with the heading,
 * the recent messages, a fresh input field and a send button. That button's action is a new kind 0
 * updater bound to the fresh field, so each render wires up the next send.
 */
package unnamed;

import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChatViewUpdater implements Runnable {
    public final byte kind;
    public final LingvoStudio localizer;
    public final UiFactory viewFactory;
    public final CourseCatalog catalog;
    public final String heading;
    public final VlingvoApiClient api;
    public final int chatId;
    public final MainActivity activity;
    /**
     * Holds the EditText for kind 0 and the response JSONObject for kind 1; run casts it according
     * to kind.
     */
    public final Object input;
    public final LinearLayout container;

    /**
     * Send-mode constructor; the container and heading are kept only so they can be handed on to
     * the MessageCallback.
     */
    public ChatViewUpdater(LingvoStudio lingvoStudio, EditText editText, VlingvoApiClient vlingvoApiClient, int chatId, MainActivity mainActivity, UiFactory uiFactory, CourseCatalog courseCatalog, String heading, LinearLayout linearLayout) {
        this.kind = (byte) 0;
        this.localizer = lingvoStudio;
        this.input = editText;
        this.api = vlingvoApiClient;
        this.chatId = chatId;
        this.activity = mainActivity;
        this.viewFactory = uiFactory;
        this.catalog = courseCatalog;
        this.heading = heading;
        this.container = linearLayout;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object input = this.input;
        switch (kind) {
            case 0:
                // An empty result from ViewUtils.readText sends nothing and leaves the field as it is.
                String message = ViewUtils.readText((EditText) input);
                if (!message.isEmpty()) {
                    // The request runs on the client's executor rather than the calling thread;
                    // ApiTask receives the chat id, the text and the callback.
                    MessageCallback callback = new MessageCallback(this.localizer, this.activity, this.viewFactory, this.catalog, this.chatId, this.heading, this.api, this.container);
                    ((ExecutorService) this.api.executor).execute(new ApiTask(this.api, this.chatId, message, callback, (byte) 0));
                    return;
                }
                return;
            default:
                JSONObject response = (JSONObject) input;
                LinearLayout linearLayout = this.container;
                // A container no longer attached to a window is left untouched.
                if (linearLayout.isAttachedToWindow()) {
                    // Clearing first makes each render replace the previous card rather than stack
                    // another one below it.
                    linearLayout.removeAllViews();
                    UiFactory uiFactory = this.viewFactory;
                    LinearLayout card = uiFactory.createGradientCard(-1245707, -1, -2764314);
                    String heading = this.heading;
                    card.addView(uiFactory.createStyledText("" + heading, 15.5f, UiFactory.colorText, true));
                    uiFactory.addSpacer(card, 6);
                    // A null response, or one without a messages array, shows the empty-state
                    // text.
                    JSONArray messages = response != null ? response.optJSONArray("messages") : null;
                    CourseCatalog courseCatalog = this.catalog;
                    if (messages == null || messages.length() <= 0) {
                        card.addView(uiFactory.createStyledText(LingvoStudio.localize(courseCatalog, "No messages yet \u2014 say hello!", "\u0647\u0646\u0648\u0632 \u067e\u06cc\u0627\u0645\u06cc \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u2014 \u0633\u0644\u0627\u0645 \u06a9\u0646\u06cc\u062f!", "\u0421\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0439 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442!"), 12.5f, UiFactory.colorHint, false));
                    } else {
                        // Only the last 12 messages are shown.
                        for (int index = Math.max(0, messages.length() - 12); index < messages.length(); index++) {
                            // Entries that are not JSON objects are skipped, so fewer than 12
                            // lines may appear; a missing sender or body field becomes empty text.
                            JSONObject item = messages.optJSONObject(index);
                            if (item != null) {
                                card.addView(uiFactory.createStyledText(item.optString("sender_name") + ": " + item.optString("body_text"), 13.5f, UiFactory.colorText, false));
                            }
                        }
                    }
                    EditText messageField = uiFactory.createInputField("", 1);
                    messageField.setHint(LingvoStudio.localize(courseCatalog, "Write a message\u2026", "\u067e\u06cc\u0627\u0645 \u062e\u0648\u062f \u0631\u0627 \u0628\u0646\u0648\u06cc\u0633\u06cc\u062f\u2026", "\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u043e\u043e\u0431\u0449\u0435\u043d\u0438\u0435\u2026"));
                    messageField.setTextSize(13.5f);
                    card.addView(messageField);
                    // The action holds this render's field, so a send always reads the field from
                    // the latest render.
                    card.addView(uiFactory.createPrimaryChoiceButton(LingvoStudio.localize(courseCatalog, "Send Message", "\u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645", "\u041e\u0442\u043f\u0440\u0430\u0432\u0438\u0442\u044c"), true, new ChatViewUpdater(this.localizer, messageField, this.api, this.chatId, this.activity, uiFactory, courseCatalog, heading, linearLayout)));
                    uiFactory.addWithBottomMargin(linearLayout, card);
                    return;
                }
                return;
        }
    }

    public ChatViewUpdater(LingvoStudio lingvoStudio, LinearLayout linearLayout, UiFactory uiFactory, String heading, JSONObject response, CourseCatalog courseCatalog, VlingvoApiClient vlingvoApiClient, int chatId, MainActivity mainActivity) {
        this.kind = (byte) 1;
        this.localizer = lingvoStudio;
        this.container = linearLayout;
        this.viewFactory = uiFactory;
        this.heading = heading;
        this.input = response;
        this.catalog = courseCatalog;
        this.api = vlingvoApiClient;
        this.chatId = chatId;
        this.activity = mainActivity;
    }
}
