/*
 * Unchecked exception built from either a message or a cause.
 */
package unnamed;

public final class AppRuntimeException extends RuntimeException {
    public AppRuntimeException(String s) {
        super(s);
    }

    public AppRuntimeException(Throwable t) {
        super(t);
    }
}
