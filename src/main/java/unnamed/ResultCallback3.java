/*
 * Callback for one finished API task: called once, with the result and a null error, or with a
 * null result and the error message.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(Object result, String error);
}
