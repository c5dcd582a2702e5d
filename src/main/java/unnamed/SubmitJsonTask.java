/*
 * Runnable that posts a language code and a map of answers as JSON, then hands the server's reply
 * to a CertificateResultTask on the UI thread. Kind 0 targets the script-quiz endpoint and any
 * other kind the conjugation grading one. Both paths build the same body and differ only in path
 * and result kind.
 */
package unnamed;

import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import online.vazin.vlingvo.MainActivity;

import org.json.JSONObject;

public final class SubmitJsonTask implements Runnable {
   public final byte kind;
   public final String language;
   public final HashMap answers;
   public final MainActivity activity;
   public final TextView resultView;

   public SubmitJsonTask(String language, HashMap answers, MainActivity activity, TextView resultView, byte kind) {
      this.kind = kind;
      this.language = language;
      this.answers = answers;
      this.activity = activity;
      this.resultView = resultView;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            // Any failure, from building the JSON to the request itself, shows the grading
            // network error in resultView.
            try {
               // The body has the shape {"lang": language, "answers": {key: value, ...}}. Each map
               // key is cast to String, so a non-String key throws ClassCastException and ends up
               // in the catch.
               JSONObject request = new JSONObject();
               request.put("lang", this.language);
               JSONObject answerJson = new JSONObject();
               for (Map.Entry entry : (Set<Map.Entry>) this.answers.entrySet()) {
                  answerJson.put((String)entry.getKey(), entry.getValue());
               }

               request.put("answers", answerJson);
               JSONObject response = LingvoStudio.postJson("/api/v1/learn/script-quiz", request);
               // runOnUiThread moves the result onto the main thread, where views may be touched.
               // The quiz reply uses result kind 2 and the grading reply kind 1.
               this.activity.runOnUiThread(new CertificateResultTask(this.resultView, response, (byte)2));
            } catch (Exception e) {
               this.activity.runOnUiThread(new StatusTextUpdater(this.resultView, this.activity.catalog, (byte)0));
            }
            break;
         default:
            try {
               JSONObject request = new JSONObject();
               request.put("lang", this.language);
               JSONObject answerJson = new JSONObject();
               for (Map.Entry entry : (Set<Map.Entry>) this.answers.entrySet()) {
                  answerJson.put((String)entry.getKey(), entry.getValue());
               }

               request.put("answers", answerJson);
               JSONObject response = LingvoStudio.postJson("/api/v1/learn/conjugation/grade", request);
               this.activity.runOnUiThread(new CertificateResultTask(this.resultView, response, (byte)1));
            } catch (Exception e) {
               this.activity.runOnUiThread(new StatusTextUpdater(this.resultView, this.activity.catalog, (byte)0));
            }
      }
   }
}
