/*
 * Static helpers that always throw: failArgument raises IllegalArgumentException, failState
 * raises IllegalStateException, and failArgumentWithValue appends the int to the text, so
 * "bad index " and 3 give "bad index 3".
 */
package unnamed;

import org.json.JSONObject;

public final class Preconditions implements ResultCallback3 {
    public static void failArgument(String text) {
        throw new IllegalArgumentException(text);
    }

    @Override
    public void onResult(Object response, String error) {
        JSONObject json = (JSONObject) response;
    }

    public static void failState(String text) {
        throw new IllegalStateException(text);
    }

    public static void failArgumentWithValue(String text, int parameter) {
        StringBuilder sb = new StringBuilder(text);
        sb.append(parameter);
        throw new IllegalArgumentException(sb.toString());
    }
}
