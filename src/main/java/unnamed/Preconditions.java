/*
 * Static helpers that always throw: args raises IllegalArgumentException, state raises
 * IllegalStateException, and failArgumentWithValue appends the int to the text, so "bad index "
 * and 3 give "bad index 3".
 */
package unnamed;

import org.json.JSONObject;

public final class Preconditions implements ResultCallback {
    public static void args(String text) {
        throw new IllegalArgumentException(text);
    }

    @Override
    public void handle(Object response, String error) {
        JSONObject json = (JSONObject) response;
    }

    public static void state(String text) {
        throw new IllegalStateException(text);
    }

    public static void failArgumentWithValue(String text, int parameter) {
        StringBuilder sb = new StringBuilder(text);
        sb.append(parameter);
        throw new IllegalArgumentException(sb.toString());
    }
}
