/*
 * Builds a small JSON body from the captured id and text, posts it through the API client, and
 * reports the outcome to the callback. The request runs on whatever thread runs this task. The
 * mode selects the endpoint: a room message, a homework submission, or a certificate request.
 */
package unnamed;

import org.json.JSONObject;

/** Posts a request with the captured id and text, then hands the result to the callback. */
public final class ApiTask implements Runnable {

    public final VlingvoApiClient api;
    public final int id;

    public final String text;
    public final ResultCallback3 callback;
    /** Selects the concrete Runnable body. */
    public final byte mode;

    public ApiTask(VlingvoApiClient api, int id, String text, ResultCallback3 callback, byte mode) {
        this.mode = mode;
        this.api = api;
        this.id = id;
        this.text = text;
        this.callback = callback;
    }

    /**
     * Fixes mode 2, so run takes the default branch and sends a certificate request with text as
     * source_kind and id as source_row_id.
     */
    public ApiTask(VlingvoApiClient api, String text, int id, ResultCallback3 callback) {
        this.mode = 2;
        this.api = api;
        this.text = text;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void run() {
        byte b = mode;
        ResultCallback3 resultCallback = callback;
        int i = id;
        String str = text;
        VlingvoApiClient vlingvoApiClient = api;
        // Each branch calls onResult once with either the response and a null message or a null
        // response and the exception's message.
        switch (b) {
            case 0: {
                // Mode 0 needs a MessageCallback and mode 1 a ResultCallback2; any other callback
                // type fails the cast.
                MessageCallback messageCallback = (MessageCallback) resultCallback;
                try {
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("room_id", i);
                    jSONObject.put("body_text", str);
                    JSONObject response = vlingvoApiClient.requestJson("/api/v1/connect/rooms/message", "POST", jSONObject);
                    messageCallback.onResult(response, null);
                } catch (Exception e) {
                    messageCallback.onResult(null, e.getMessage());
                }
                break;
            }
            case 1: {
                ResultCallback2 resultCallback2 = (ResultCallback2) resultCallback;
                try {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("action", "submit");
                    jSONObject2.put("homework_id", i);
                    jSONObject2.put("student_answer", str);
                    JSONObject response1 = vlingvoApiClient.requestJson("/api/v1/classes/homework", "POST", jSONObject2);
                    resultCallback2.onResult(response1, null);
                } catch (Exception e2) {
                    resultCallback2.onResult(null, e2.getMessage());
                }
                break;
            }
            default: {
                try {
                    JSONObject jSONObject3 = new JSONObject();
                    jSONObject3.put("source_kind", str);
                    jSONObject3.put("source_row_id", i);
                    JSONObject response = vlingvoApiClient.requestJson("/api/v1/profile/certificates", "POST", jSONObject3);
                    resultCallback.onResult(response, null);
                } catch (Exception e3) {
                    resultCallback.onResult(null, e3.getMessage());
                }
            }
        }
    }
}
