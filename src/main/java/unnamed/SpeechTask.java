package unnamed;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks feedback text through the TextToSpeech engine held by a LessonAudioCache in two stages.
 * Kind 0 creates a kind 1 copy and decides whether to run it now, keep it as the cache's pending
 * task, or first create the engine. Kind 1 sets the language and rate and speaks. Both stages do
 * nothing once the cache is cancelled.
 */
public final class SpeechTask implements Runnable {
    public final String text;
    public final byte kind;
    public final float rate;
    public final String language;
    public final LessonAudioCache cache;
    public final int utteranceId;
    public SpeechTask(LessonAudioCache cache, String language, float rate, String text, int utteranceId, byte kind) {
        this.kind = kind;
        this.cache = cache;
        this.language = language;
        this.rate = rate;
        this.text = text;
        this.utteranceId = utteranceId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                LessonAudioCache cache = this.cache;
                String language = this.language;
                float rate = this.rate;
                String text = this.text;
                int id = this.utteranceId;
                if (!cache.cancelled) {
                    SpeechTask task = new SpeechTask(cache, language, rate, text, id, (byte) 1);
                    // With no engine yet, the speech step is kept as pendingTask, and an engine is
                    // created with a TtsInitListener bound to the same cache.
                    if (cache.tts == null) {
                        cache.pendingTask = task;
                        cache.tts = new TextToSpeech(cache.context, new TtsInitListener(cache));
                    } else if (cache.paused) {
                        task.run();
                    } else {
                        cache.pendingTask = task;
                    }
                    return;
                }
                return;
            }
            default: {
                LessonAudioCache cache = this.cache;
                String language = this.language;
                float rate = this.rate;
                String text = this.text;
                int utteranceId = this.utteranceId;
                if (!cache.cancelled) {
                    TextToSpeech tts = cache.tts;
                    if (tts != null) {
                        try {
                            tts.setLanguage(Locale.forLanguageTag(language));
                            // Clamps the rate to between 0.55 and 1.25. For example, 2.0 becomes
                            // 1.25 and 0.3 becomes 0.55.
                            cache.tts.setSpeechRate(Math.max(0.55f, Math.min(1.25f, rate)));
                            // Queue mode 0 flushes any speech in progress. The utterance id is the
                            // request id with the "vl_fb_" prefix, and any engine exception is
                            // swallowed so nothing is spoken.
                            cache.tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "vl_fb_" + utteranceId);
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        }
    }
}
