/*
 * Loads a conversation room: joins it on the server, which answers with the room's messages, and
 * hands the reply (or the error message) to the MessageCallback. Runs on the client's executor.
 */
package unnamed;

import org.json.JSONObject;

public final class ScenarioSelector implements Runnable {
    public final byte kind;
    public final VlingvoApiClient client;
    public final int roomId;
    public final MessageCallback callback;

    public ScenarioSelector(VlingvoApiClient client, int roomId, MessageCallback callback, byte kind) {
        this.kind = kind;
        this.client = client;
        this.roomId = roomId;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            JSONObject body = new JSONObject().put("room_id", this.roomId);
            this.callback.onResult(this.client.requestJson("/api/v1/connect/rooms/join", "POST", body), null);
        } catch (Exception e) {
            this.callback.onResult(null, e.getMessage());
        }
    }
}
