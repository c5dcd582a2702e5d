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
        // Each branch calls onResult once with either the response and a null message or a null
        // response and the exception's message.
        switch (mode) {
            case 0: {
                // Mode 0 needs a MessageCallback and mode 1 a ResultCallback2; any other callback
                // type fails the cast.
                MessageCallback messageCallback = (MessageCallback) callback;
                try {
                    JSONObject body = new JSONObject();
                    body.put("room_id", id);
                    body.put("body_text", text);
                    JSONObject response = api.requestJson("/api/v1/connect/rooms/message", "POST", body);
                    messageCallback.onResult(response, null);
                } catch (Exception e) {
                    messageCallback.onResult(null, e.getMessage());
                }
                break;
            }
            case 1: {
                ResultCallback2 homeworkCallback = (ResultCallback2) callback;
                try {
                    JSONObject body = new JSONObject();
                    body.put("action", "submit");
                    body.put("homework_id", id);
                    body.put("student_answer", text);
                    JSONObject response = api.requestJson("/api/v1/classes/homework", "POST", body);
                    homeworkCallback.onResult(response, null);
                } catch (Exception e2) {
                    homeworkCallback.onResult(null, e2.getMessage());
                }
                break;
            }
            default: {
                try {
                    JSONObject body = new JSONObject();
                    body.put("source_kind", text);
                    body.put("source_row_id", id);
                    JSONObject response = api.requestJson("/api/v1/profile/certificates", "POST", body);
                    callback.onResult(response, null);
                } catch (Exception e3) {
                    callback.onResult(null, e3.getMessage());
                }
            }
        }
    }
}
