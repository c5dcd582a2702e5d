/*
 * Speaks one text once the speech engine finishes initialising. On success it sets the language
 * from the tag and the speech rate, then speaks with queue mode 0, which replaces anything already
 * queued.
 */
package unnamed;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

public final class SpeechInitListener implements TextToSpeech.OnInitListener {
   public final LingvoStudio owner;
   public final String langTag;
   public final float rate;
   public final String text;

   public SpeechInitListener(LingvoStudio owner, String langTag, float rate, String text) {
      this.owner = owner;
      this.langTag = langTag;
      this.rate = rate;
      this.text = text;
   }

   @Override
   public void onInit(int status) {
      if (status == TextToSpeech.SUCCESS) {
         LingvoStudio studio = this.owner;
         TextToSpeech tts = studio.tts;
         // `studio.tts` is read at callback time, so nothing is spoken if it has been cleared
         // since initialisation started.
         if (tts != null) {
            tts.setLanguage(Locale.forLanguageTag(this.langTag));
            studio.tts.setSpeechRate(this.rate);
            studio.tts.speak(this.text, TextToSpeech.QUEUE_FLUSH, null, "vl_dict");
         }
      }
   }
}
