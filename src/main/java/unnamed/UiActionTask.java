/*
 * Runs one of several screen or background actions, chosen by `kind`. Each constructor packs its
 * arguments into the same seven untyped slots, and `run()` casts them back. Several kinds hand
 * work on to one another. Kind 3 reads a search box and queues kind 6 on a background executor.
 * Kind 6 fetches dictionary JSON and posts kind 0 to the UI thread, which renders the results into
 * a layout. Kind 1 renders a profile screen whose save button is a kind 2 task that queues a
 * profile update. What each slot holds depends only on the kind, so each constructor and its
 * matching case must agree.
 */
package unnamed;

import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UiActionTask implements Runnable {
   /**
    * Selects the case in `run()`. Each constructor sets it, and nothing changes it afterwards.
    */
   public final byte kind;
   /**
    * These seven `Object` slots carry different values for each kind. The constructors and the
    * matching case in `run()` are the only record of what each slot means.
    */
   public final Object owner;
   public final Object data;
   public final Object query;
   public final Object prefs;
   public final Object activity;
   public final Object text;
   public final Object helper;

   /**
    * Kind 9, handled by the default case. It queues a request for `userId` and routes the response
    * to a `ResponseCallback` holding the controller, activity, partner id and refresher.
    */
   public UiActionTask(PartnerScreen controller, VlingvoApiClient client, String userId, CourseCatalog state, MainActivity activity, String partnerId, Callback refresher) {
      this.kind = 9;
      this.owner = controller;
      this.data = client;
      this.query = userId;
      this.prefs = state;
      this.activity = activity;
      this.text = partnerId;
      this.helper = refresher;
   }

   /**
    * Kind 0 is posted to the UI thread by kind 6. `result` is null when the fetch failed, and
    * `query` is the word that was searched.
    */
   public UiActionTask(LinearLayout layout, CourseCatalog state, JSONObject result, String query, UiFactory ui, MainActivity activity, String lang) {
      this.kind = 0;
      this.owner = layout;
      this.prefs = state;
      this.data = result;
      this.query = query;
      this.helper = ui;
      this.activity = activity;
      this.text = lang;
   }

   /**
    * Kind 1 renders the profile. The `VlingvoApiClient` goes into the text slot and is passed on to the
    * save button.
    */
   public UiActionTask(MainActivity activity, LinearLayout layout, JSONObject result, UiFactory ui, String error, CourseCatalog state, VlingvoApiClient client) {
      this.kind = 1;
      this.activity = activity;
      this.owner = layout;
      this.data = result;
      this.helper = ui;
      this.query = error;
      this.prefs = state;
      this.text = client;
   }

   /**
    * Kind 3 starts a dictionary search. `lang` is passed through unchanged to the lookup and to
    * the result rendering.
    */
   public UiActionTask(LingvoStudio api, EditText input, CourseCatalog state, String lang, MainActivity activity, LinearLayout layout, UiFactory ui) {
      this.kind = 3;
      this.data = api;
      this.text = input;
      this.prefs = state;
      this.query = lang;
      this.activity = activity;
      this.owner = layout;
      this.helper = ui;
   }

   /**
    * Kind 4 sends the text of the two inputs to `recipient`, and only when both are non-empty.
    */
   public UiActionTask(EditText firstInput, EditText secondInput, VlingvoApiClient client, String recipient, MainActivity activity, TextView status, CourseCatalog state) {
      this.kind = 4;
      this.owner = firstInput;
      this.data = secondInput;
      this.text = client;
      this.query = recipient;
      this.activity = activity;
      this.helper = status;
      this.prefs = state;
   }

   /**
    * Kind 6 is the background dictionary lookup created by kind 3.
    */
   public UiActionTask(String lang, String trans, String word, MainActivity activity, LinearLayout layout, CourseCatalog state, UiFactory ui) {
      this.kind = 6;
      this.query = lang;
      this.text = trans;
      this.data = word;
      this.activity = activity;
      this.owner = layout;
      this.prefs = state;
      this.helper = ui;
   }

   /**
    * Kind 7 posts a correction message. The callback is stored in the activity slot and the
    * corrected text in the prefs slot.
    */
   public UiActionTask(VlingvoApiClient client, String recipient, String original, String corrected, String explanation, String replyToId, ProfileCallback callback) {
      this.kind = 7;
      this.owner = client;
      this.query = recipient;
      this.text = original;
      this.prefs = corrected;
      this.data = explanation;
      this.helper = replyToId;
      this.activity = callback;
   }

   /**
    * Kind 8 reacts to a result for `partnerId`. A null result puts the controller into editing
    * mode instead of opening the partner.
    */
   public UiActionTask(PartnerScreen controller, JSONObject result, MainActivity activity, String lang, Callback refresher, VlingvoApiClient client, String partnerId) {
      this.kind = 8;
      this.owner = controller;
      this.data = result;
      this.activity = activity;
      this.query = lang;
      this.prefs = refresher;
      this.helper = client;
      this.text = partnerId;
   }

   /**
    * Generic constructor whose kind comes from the caller. Kind 1 uses it to build the kind 2 save
    * task, and case 5 reads its slots in this same layout.
    */
   public UiActionTask(Object first, EditText input, Object second, Object third, MainActivity activity, TextView status, CourseCatalog state, byte kind) {
      this.kind = kind;
      this.owner = first;
      this.data = input;
      this.query = second;
      this.text = third;
      this.activity = activity;
      this.helper = status;
      this.prefs = state;
   }

   @Override
   public void run() {
      byte kind = this.kind;
      switch (kind) {
         case 0: {
            LinearLayout layout = (LinearLayout)this.owner;
            CourseCatalog state = (CourseCatalog)this.prefs;
            JSONObject result = (JSONObject)this.data;
            String query = (String)this.query;
            UiFactory ui = (UiFactory)this.helper;
            MainActivity activity = (MainActivity)this.activity;
            String lang = (String)this.text;
            // Rendering happens only into a layout still attached to a window, so results that
            // arrive after the screen was left are dropped.
            if (layout.isAttachedToWindow()) {
               layout.removeAllViews();
               // Persian field keys are used only when `state.language` is exactly "fa". Any other
               // value, including null, selects the English keys.
               boolean farsi = "fa".equals((String)state.language);
               if (result != null) {
                  byte limit = 3;
                  JSONArray lemmas = result.optJSONArray("verb_lemmas");
                  // Verb lemmas appear only for a non-empty query and are capped at three.
                  // Dictionary entries below are capped at eight.
                  if (lemmas != null && !query.isEmpty()) {
                     for(int i = 0; i < Math.min(limit, lemmas.length()); ++i) {
                        JSONObject lemma = lemmas.optJSONObject(i);
                        if (lemma != null) {
                           ui.addSpacer(layout, 4);
                           // Builds a line of the form "◆ form → infinitive (meaning) pronoun
                           // tense" from the lemma. Missing fields become empty strings through
                           // `optString`.
                           StringBuilder line = (new StringBuilder()).append("◆ ").append(lemma.optString("matched_form")).append(" → ").append(lemma.optString("infinitive")).append(" (");
                           String meaningKey;
                           if (farsi) {
                              meaningKey = "meaning_fa";
                           } else {
                              meaningKey = "meaning_en";
                           }

                           StringBuilder withMeaning = line.append(lemma.optString(meaningKey)).append(") ").append(lemma.optString("pronoun")).append(" ");
                           String tenseKey;
                           if (farsi) {
                              tenseKey = "tense_fa";
                           } else {
                              tenseKey = "tense_en";
                           }

                           layout.addView(ui.createStyledText(withMeaning.append(lemma.optString(tenseKey)).toString(), 13.0F, -12377680, true));
                        }
                     }
                  }

                  JSONArray entries = result.optJSONArray("entries");
                  if (entries != null) {
                     limit = 8;

                     for(int i = 0; i < Math.min(limit, entries.length()); ++i) {
                        JSONObject entry = entries.optJSONObject(i);
                        if (entry != null) {
                           // A missing `term_index` yields -1, which is passed unchanged to
                           // `TermClickRunnable` kind 1.
                           int termIndex = entry.optInt("term_index", -1);
                           ui.addSpacer(layout, 5);
                           // The romanization is appended after two spaces only when present, and
                           // `meaning_trans` goes on a second line.
                           layout.addView(ui.createPrimaryChoiceButton("🔊 [" + entry.optString("cefr") + "] " + entry.optString("text") + (entry.optString("roman").isEmpty() ? "" : "  " + entry.optString("roman")) + "\n" + entry.optString("meaning_trans"), false, new TermClickRunnable(activity, lang, termIndex, (byte)1)));
                        }
                     }
                  }
               } else {
                  // Fallback for a failed fetch: it filters the locally stored terms for `lang`
                  // case-insensitively. `Locale.ROOT` keeps the matching independent of the device
                  // locale.
                  query = query.toLowerCase(Locale.ROOT);
                  int shown = 0;

                  // Stops after eight matches or at the end of the terms. An empty query matches
                  // every term, so the first eight are shown. Query "Ab" becomes "ab" and matches
                  // a term "Table", because "table" contains "ab".
                  for(int i = 0; i < state.getTermCount(lang) && shown < 8; ++i) {
                     JSONObject term = state.getTerm(lang, i);
                     String word = term.optString("text");
                     String meaning = state.getTermText(i);
                     if (query.isEmpty() || word.toLowerCase(Locale.ROOT).contains(query) || meaning.toLowerCase(Locale.ROOT).contains(query)) {
                        ui.addSpacer(layout, 5);
                        // Local matches use `TermClickRunnable` kind 2 with the loop index `i`.
                        // Server entries use kind 1 with `term_index`.
                        layout.addView(ui.createPrimaryChoiceButton("🔊 " + word + "  " + term.optString("roman") + "\n" + meaning, false, new TermClickRunnable(activity, lang, i, (byte)2)));
                        ++shown;
                     }
                  }
               }
            }
            break;
         }
         case 1: {
            MainActivity activity = (MainActivity)this.activity;
            LinearLayout layout = (LinearLayout)this.owner;
            JSONObject result = (JSONObject)this.data;
            UiFactory ui = (UiFactory)this.helper;
            String error = (String)this.query;
            CourseCatalog state = (CourseCatalog)this.prefs;
            VlingvoApiClient client = (VlingvoApiClient)this.text;
            // Skips rendering when the activity is finishing or the layout is detached, since this
            // runs after a network response.
            if (!activity.isFinishing() && layout.isAttachedToWindow()) {
               layout.removeAllViews();
               JSONObject profile;
               if (result != null) {
                  profile = result.optJSONObject("profile");
               } else {
                  profile = null;
               }

               // When the result is null or has no profile object, the error text is shown, or
               // "Unavailable" when the error is null.
               if (profile == null) {
                  layout.addView(ui.createStyledText(error == null ? "Unavailable" : error, 13.0F, -4645860, false));
               } else {
                  JSONObject stats;
                  if (profile.optJSONObject("stats") != null) {
                     stats = profile.optJSONObject("stats");
                  } else {
                     // An empty object makes every stat below read as 0 through `optInt`.
                     stats = new JSONObject();
                  }

                  ViewGroup header = ui.createGradientCard(-593154, -1, -2764314);
                  String displayName = profile.optString("display_name");
                  StringBuilder title = (new StringBuilder()).append(displayName).append(" · ✓ Acme ID");
                  int textColor = UiFactory.colorText;
                  header.addView(ui.createStyledText(title.toString(), 16.0F, textColor, true));
                  header.addView(ui.createStyledText("XP: " + stats.optInt("xp") + " · " + stats.optInt("streak") + " · Lessons: " + stats.optInt("completed_lessons_count") + " · Corrections: " + stats.optInt("helpful_corrections_given"), 13.0F, -15885460, true));
                  ui.addWithBottomMargin(layout, header);
                  JSONObject pack = result.optJSONObject("achievements_pack");
                  JSONArray badges;
                  if (pack != null) {
                     badges = pack.optJSONArray("badges");
                  } else {
                     badges = null;
                  }

                  // The badge card appears only when there is at least one badge. Its heading
                  // shows `earned_count` over the badge count, for example (3/10).
                  if (badges != null && badges.length() > 0) {
                     ViewGroup badgeCard = ui.createCard();
                     StringBuilder heading = new StringBuilder();
                     String label = LingvoStudio.localize(state, "Achievements", "نشان‌های دستاورد", "Достижения");
                     badgeCard.addView(ui.createStyledText(heading.append(label).append(" (").append(pack.optInt("earned_count")).append("/").append(badges.length()).append(")").toString(), 15.0F, textColor, true));

                     int index = 0;

                     // Visits every badge and adds the card to the layout once the index passes
                     // the end. Null badge entries are skipped but still count toward the total in
                     // the heading.
                     while(true) {
                        if (index >= badges.length()) {
                           ui.addWithBottomMargin(layout, badgeCard);
                           break;
                        }

                        JSONObject badge = badges.optJSONObject(index);
                        if (badge != null) {
                           // Earned badges get a check mark and bold text in the accent colour.
                           // Others get a circle and the muted colour.
                           boolean earned = badge.optBoolean("earned", false);
                           StringBuilder badgeLine = new StringBuilder();
                           String mark;
                           if (earned) {
                              mark = "✓ ";
                           } else {
                              mark = "○ ";
                           }

                           String badgeText = badgeLine.append(mark).append(badge.optString("title")).toString();
                           int color;
                           if (earned) {
                              color = -15885460;
                           } else {
                              color = UiFactory.colorHint;
                           }

                           badgeCard.addView(ui.createStyledText(badgeText, 13.0F, color, earned));
                        }

                        ++index;
                     }
                  }

                  ViewGroup editCard = ui.createCard();
                  String editTitle = LingvoStudio.localize(state, "Edit Headline & Privacy", "ویرایش عنوان حرفه‌ای و حریم خصوصی", "Редактировать профиль");
                  editCard.addView(ui.createStyledText(editTitle, 15.0F, UiFactory.colorText, true));
                  EditText headline = ui.createInputField("", 1);
                  headline.setHint(LingvoStudio.localize(state, "Professional headline…", "عنوان حرفه‌ای شما…", "Заголовок профиля…"));
                  headline.setText(profile.optString("headline"));
                  headline.setTextSize(13.5F);
                  EditText timezone = ui.createInputField("", 1);
                  timezone.setHint("Timezone (e.g. Asia/Tehran)");
                  // The timezone defaults to "UTC" when the profile has no `timezone_label`.
                  timezone.setText(profile.optString("timezone_label", "UTC"));
                  timezone.setTextSize(13.5F);
                  CheckBox leaderboard = new CheckBox(activity);
                  JSONObject privacy = profile.optJSONObject("privacy");
                  boolean visible = false;
                  // The checkbox starts checked unless a privacy object exists and sets
                  // `show_on_leaderboard` to false.
                  if (privacy == null || privacy.optBoolean("show_on_leaderboard", true)) {
                     visible = true;
                  }

                  leaderboard.setChecked(visible);
                  String leaderboardLabel = LingvoStudio.localize(state, "Show on XP Leaderboard", "نمایش در جدول امتیازات XP", "Показывать в рейтинге XP");
                  leaderboard.setText(leaderboardLabel);
                  editCard.addView(headline);
                  editCard.addView(timezone);
                  editCard.addView(leaderboard);
                  TextView status = ui.createStyledText("", 12.5F, -15885460, true);
                  // The field views themselves are passed to the save task, so their contents are
                  // read when the button is clicked, not while the screen is being built.
                  TextView saveButton = ui.createPrimaryChoiceButton(LingvoStudio.localize(state, "Save Profile", "ذخیرهٔ پروفایل", "Сохранить"), true, new UiActionTask(client, headline, timezone, leaderboard, activity, status, state, (byte)2));
                  editCard.addView(saveButton);
                  editCard.addView(status);
                  ui.addWithBottomMargin(layout, editCard);
               }
            }
            break;
         }
         case 2: {
            VlingvoApiClient client = (VlingvoApiClient)this.owner;
            EditText headlineField = (EditText)this.data;
            EditText timezoneField = (EditText)this.query;
            CheckBox leaderboardBox = (CheckBox)this.text;
            MainActivity activity = (MainActivity)this.activity;
            TextView status = (TextView)this.helper;
            CourseCatalog state = (CourseCatalog)this.prefs;
            // Values are read on the calling thread before the hand-off, because
            // `ProfileUpdateTask` runs on the client's executor. `ResultDispatcher` kind 3 reports
            // the outcome into `status`.
            String headline = ViewUtils.readText(headlineField);
            String timezone = ViewUtils.readText(timezoneField);
            boolean showOnLeaderboard = leaderboardBox.isChecked();
            ResultDispatcher dispatcher = new ResultDispatcher(activity, status, state, (byte)3);
            ((ExecutorService)client.executor).execute(new ProfileUpdateTask(client, headline, timezone, showOnLeaderboard, dispatcher));
            break;
         }
         case 3: {
            LingvoStudio api = (LingvoStudio)this.data;
            EditText input = (EditText)this.text;
            CourseCatalog state = (CourseCatalog)this.prefs;
            String lang = (String)this.query;
            MainActivity activity = (MainActivity)this.activity;
            LinearLayout layout = (LinearLayout)this.owner;
            UiFactory ui = (UiFactory)this.helper;
            String word = ViewUtils.readText(input);
            // The translation language falls back to "fa" when the state has no
            // `translation`.
            String trans = (String)state.translation;
            if (trans == null) {
               trans = "fa";
            }

            // The lookup runs off the UI thread as kind 6, which posts kind 0 back with the
            // result.
            api.executor.execute(new UiActionTask(lang, trans, word, activity, layout, state, ui));
            break;
         }
         case 4: {
            EditText firstInput = (EditText)this.owner;
            EditText secondInput = (EditText)this.data;
            VlingvoApiClient client = (VlingvoApiClient)this.text;
            String recipient = (String)this.query;
            MainActivity activity = (MainActivity)this.activity;
            TextView status = (TextView)this.helper;
            CourseCatalog state = (CourseCatalog)this.prefs;
            String first = ViewUtils.readText(firstInput);
            String second = ViewUtils.readText(secondInput);
            // Nothing is sent and no message is shown unless both fields are non-empty.
            if (first.isEmpty()) {
               break;
            }

            if (second.isEmpty()) {
               break;
            }

            // `ResultDispatcher` kind 2 reports into `status`, while `MultiTask` kind 7 performs
            // the send on the client's executor.
            ResultDispatcher dispatcher = new ResultDispatcher(activity, status, state, (byte)2);
            ((ExecutorService)client.executor).execute(new MultiTask(client, recipient, first, second, dispatcher, (byte)7));
            break;
         }
         case 5: {
            LingvoStudio api = (LingvoStudio)this.owner;
            EditText input = (EditText)this.data;
            String first = (String)this.query;
            String second = (String)this.text;
            MainActivity activity = (MainActivity)this.activity;
            TextView status = (TextView)this.helper;
            CourseCatalog state = (CourseCatalog)this.prefs;
            // Reads the field now and passes it, with the two strings from the slots, to
            // `TaskRunnable` kind 5 on the api executor.
            String value = ViewUtils.readText(input);
            TaskRunnable task = new TaskRunnable(first, second, value, activity, status, state, (byte)5);
            api.executor.execute(task);
            break;
         }
         case 6: {
            String lang = (String)this.query;
            String trans = (String)this.text;
            String word = (String)this.data;
            MainActivity activity = (MainActivity)this.activity;
            LinearLayout layout = (LinearLayout)this.owner;
            CourseCatalog state = (CourseCatalog)this.prefs;
            UiFactory ui = (UiFactory)this.helper;
            JSONObject result;

            try {
               // Only the word is URL-encoded; `lang` and `trans` are inserted as given. Any
               // exception becomes a null result, which kind 0 answers by searching local terms.
               result = LingvoStudio.fetchJson("/api/v1/learn/dictionary?lang=" + lang + "&trans=" + trans + "&q=" + Uri.encode(word));
            } catch (Exception e) {
               result = null;
            }

            // Posts back to the UI thread because kind 0 touches views.
            activity.runOnUiThread(new UiActionTask(layout, state, result, word, ui, activity, lang));
            break;
         }
         case 7: {
            VlingvoApiClient client = (VlingvoApiClient)this.owner;
            String recipient = (String)this.query;
            String original = (String)this.text;
            String corrected = (String)this.prefs;
            String explanation = (String)this.data;
            String replyToId = (String)this.helper;
            ProfileCallback callback = (ProfileCallback)this.activity;

            try {
               // A null explanation is sent as an empty string. `reply_to_id` is added only when
               // non-empty.
               JSONObject body = (new JSONObject()).put("recipient_sub", recipient).put("kind", "correction").put("original_text", original).put("corrected_text", corrected).put("explanation", (Object)(explanation != null ? explanation : ""));
               if (replyToId != null && !replyToId.isEmpty()) {
                  body.put("reply_to_id", replyToId);
               }

               // The callback receives either the response with a null error, or, on any
               // exception, a null result with the exception's message.
               callback.onResult(client.requestJson("/api/v1/tandem/messages", "POST", body), (String)null);
            } catch (Exception e) {
               callback.onResult((JSONObject)null, e.getMessage());
            }
            break;
         }
         case 8: {
            PartnerScreen controller = (PartnerScreen)this.owner;
            JSONObject result = (JSONObject)this.data;
            MainActivity activity = (MainActivity)this.activity;
            String lang = (String)this.query;
            Callback refresher = (Callback)this.prefs;
            VlingvoApiClient client = (VlingvoApiClient)this.helper;
            String partnerId = (String)this.text;
            if (result == null) {
               // A null result switches the controller to editing. It then shows a short toast
               // (duration 0) with the localized "saveProfile" string and runs the refresher.
               controller.editing = true;
               Toast.makeText(activity, Strings.getConfig(lang, "saveProfile"), 0).show();
               refresher.run();
            } else {
               controller.openPartner(activity, client, partnerId, refresher);
            }
            break;
         }
         // Covers kind 9 and any other kind not listed above.
         default: {
            PartnerScreen controller = (PartnerScreen)this.owner;
            VlingvoApiClient client = (VlingvoApiClient)this.data;
            String userId = (String)this.query;
            CourseCatalog state = (CourseCatalog)this.prefs;
            MainActivity activity = (MainActivity)this.activity;
            String partnerId = (String)this.text;
            Callback refresher = (Callback)this.helper;
            // The request language is taken from `translation` as it stands, with no default
            // applied.
            String language = (String)state.translation;
            ResponseCallback callback = new ResponseCallback(controller, activity, partnerId, refresher, (byte)1);
            ((ExecutorService)client.executor).execute(new CorrectionTask(client, userId, language, callback, (byte)1));
         }
      }

   }
}
