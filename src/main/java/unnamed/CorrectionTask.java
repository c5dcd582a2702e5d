/*
 * Posts one tandem request on the calling thread and reports once to the callback. Mode 0 sends
 * text b to partner a as a chat message and passes on the reply. Mode 1 translates text a into
 * language b and passes on the translated text as a String.
 */
package unnamed;

import org.json.JSONObject;

public final class CorrectionTask implements Runnable {
    public final VlingvoApiClient client;
    public final String first;
    public final String second;
    public final ResultCallback3 callback;
    public final byte mode;

    public CorrectionTask(VlingvoApiClient client, String first, String second, ResultCallback3 callback, byte mode) {
        this.client = client;
        this.first = first;
        this.second = second;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public final void run() {
        try {
            switch (this.mode) {
                case 0: {
                    JSONObject body = new JSONObject()
                            .put("recipient_sub", this.first)
                            .put("kind", "text")
                            .put("body_text", this.second);
                    this.callback.onResult(this.client.requestJson("/api/v1/tandem/messages", "POST", body), null);
                    return;
                }
                default: {
                    JSONObject body = new JSONObject()
                            .put("text", this.first)
                            .put("target_lang", this.second);
                    this.callback.onResult(this.client.requestJson("/api/v1/tandem/translate", "POST", body).getString("translated_text"), null);
                }
            }
        } catch (Exception e) {
            this.callback.onResult(null, e.getMessage());
        }
    }
}
